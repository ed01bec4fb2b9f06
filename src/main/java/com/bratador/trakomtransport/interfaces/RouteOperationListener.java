/*
 * Hands over a fetched route path as text, together with the route list and a position, or reports
 * a deletion.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.RouteDtlsPojo;

import java.util.List;

public interface RouteOperationListener {
    void onRoutePathFetched(String routeDetailsCombinedPojoStr, List<RouteDtlsPojo> lstRouteDtlsPojo, int pos);

    void onRouteDeleted();
}
