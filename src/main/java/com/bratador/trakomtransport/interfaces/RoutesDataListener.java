/*
 * Callbacks for three route operations: fetching the list, fetching one path as text with its list
 * position, and deleting, whose result carries a flag and a message.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.RouteDtlsPojo;

import java.util.List;

public interface RoutesDataListener {
    void onRoutesDataFetchSuccess(List<RouteDtlsPojo> lstRouteDtlsPojo);

    void onRoutesDataFetchFailed();

    void onRoutePathFetchSuccess(String routeDetailsCombinedPojoStr, int pos);

    void onRoutePathFetchFailed();

    void onRouteDeleteSuccess(boolean isSuccess, String msg);

    void onRouteDeleteFailed();
}
