/*
 * Combines a RouteMapPojo with an ordered list of RouteCoOrdinatesPojo entries and exposes both
 * through getters and setters.
 */
package com.bratador.trakomtransport.models;

import java.util.List;

public class RouteDetailsCombinedPojo {
    private RouteMapPojo RouteInfo;
    private List<RouteCoOrdinatesPojo> RoutePath;

    public RouteDetailsCombinedPojo() {
    }

    /**
     * Stores the given list reference itself, so later changes made through the caller's list or
     * through getRoutePath() are seen by both.
     */
    public RouteDetailsCombinedPojo(RouteMapPojo routeInfo, List<RouteCoOrdinatesPojo> routePath) {
        RouteInfo = routeInfo;
        RoutePath = routePath;
    }

    public RouteMapPojo getRouteInfo() {
        return RouteInfo;
    }

    public void setRouteInfo(RouteMapPojo routeInfo) {
        RouteInfo = routeInfo;
    }

    public List<RouteCoOrdinatesPojo> getRoutePath() {
        return RoutePath;
    }

    public void setRoutePath(List<RouteCoOrdinatesPojo> routePath) {
        RoutePath = routePath;
    }
}
