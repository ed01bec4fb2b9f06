/*
 * Callbacks for fetching bus locations as TransportBusDetailsPojo items and for fetching a route
 * path as text; each fetch also has a failure call with no argument.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.TransportBusDetailsPojo;

import java.util.List;

public interface TraceBusDataListener {
    void onBusLocationFetchSuccess(List<TransportBusDetailsPojo> lstTraceBusPojo);

    void onBusLocationFetchFailed();

    void onRoutePathFetchSuccess(String routeDetailsCombinedPojoStr);

    void onRoutePathFetchFailed();
}
