/*
 * Forwards route drawing requests (markers, new polylines and polyline rebuilds) to one registered
 * RoutePathListener through a shared, lazily created instance. RoutePathProcessor calls it, partly
 * from a background thread. Each request is dropped when no listener is registered.
 */
package com.bratador.trakomtransport.others.managers;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratador.trakomtransport.interfaces.RoutePathListener;

public class RoutePathManager {

    /**
     * Set on the first getRoutePathManager call; instances made with the public constructor keep
     * their own listener slot.
     */
    static RoutePathManager routePathManager;
    /**
     * One slot only: registering another listener replaces this one.
     */
    RoutePathListener routePathListener;

    public static  RoutePathManager getRoutePathManager(){

        if (routePathManager == null){

            routePathManager = new RoutePathManager();

        }
        return routePathManager;
    }

    public RoutePathManager(){

    }

    public void addRoutePathListener(RoutePathListener routePathListener){

        this.routePathListener = routePathListener;
    }

    /**
     * Drops the listener if it is still the given one, so a closed screen isn't kept.
     */
    public void removeRoutePathListener(RoutePathListener routePathListener){
        if (this.routePathListener == routePathListener) {
            this.routePathListener = null;
        }
    }

    public void addMarker(String title,LatLng source_point, boolean isStartPoint, boolean isEndPoint){

        // A call made while no listener is set is lost, not queued.
        if (routePathListener != null) {
            routePathListener.addMarkerOnMap(title, source_point, isStartPoint, isEndPoint);
        }
    }

    public void addPolyLine(PolylineOptions lineOptions) {
        if (routePathListener != null) {
            routePathListener.addPolyLine(lineOptions);
        }
    }

    /**
     * lineOptions may be null; the processor sends null when a time window holds no points.
     */
    public void recreatePolyLine(PolylineOptions lineOptions) {
        if (routePathListener != null) {
            routePathListener.recreatePolyLine(lineOptions);
        }
    }

}
