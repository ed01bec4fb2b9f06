/*
 * Nests one route's RouteDtlsPojo together with a list of StopsDtlsPojo stops, and itself serves
 * as the RouteInfo part of RouteDetailsCombinedPojo.
 */
package com.bratador.trakomtransport.models;

import java.util.List;

public class RouteMapPojo {

    private RouteDtlsPojo RouteTable;
   private List<StopsDtlsPojo> stoppage_detail;

    public RouteMapPojo() {
    }

    /**
     * Both arguments are stored as given, so the list is shared with the caller rather than
     * copied.
     */
    public RouteMapPojo(RouteDtlsPojo routeTable, List<StopsDtlsPojo> stoppage_detail) {
        RouteTable = routeTable;
        this.stoppage_detail = stoppage_detail;
    }


    public RouteDtlsPojo getRouteTable() {
        return RouteTable;
    }

    public void setRouteTable(RouteDtlsPojo routeTable) {
        RouteTable = routeTable;
    }


    public List<StopsDtlsPojo> getStoppage_detail() {
        return stoppage_detail;
    }

    public void setStoppage_detail(List<StopsDtlsPojo> stoppage_detail) {
        this.stoppage_detail = stoppage_detail;
    }
}
