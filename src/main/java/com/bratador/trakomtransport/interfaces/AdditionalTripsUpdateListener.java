/*
 * Receives an updated list of ExtraRoutesPojo trips in a single call.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.ExtraRoutesPojo;

import java.util.List;

public interface AdditionalTripsUpdateListener {
    void onAdditionalTripsUpdated(List<ExtraRoutesPojo> lstExtraRoutesPojo);
}
