/*
 * Delivers one fetched TripHistoryPojo, or reports with no argument that fetching failed.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.TripHistoryPojo;

public interface TipHistoryListener {
    void onFetchSuccess(TripHistoryPojo tripHistoryPojo);

    void onFetchFailed();
}
