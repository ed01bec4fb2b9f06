/*
 * Ties a route id and name to a CabLocationCoOrdintes value held as CurrentLocations and to a
 * StopsDtlsPojo list. It also carries a Google Maps Marker with a markerLocated flag, so the same
 * object holds its on-map state. The four-argument constructor sets only the route, location and
 * stop data; the marker and its flag are set separately.
 */
package com.bratador.trakomtransport.models;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class TraceBusDtlsPojo {
    private String RouteId, RouteName;
    private CabLocationCoOrdintes CurrentLocations;
    private List<StopsDtlsPojo> StopDetail;
    /**
     * Both start as null and false after either constructor, and nothing here updates
     * markerLocated when the marker is set.
     */
    private Marker marker;
    private boolean markerLocated;

    public TraceBusDtlsPojo() {
    }

    public TraceBusDtlsPojo(String routeId, String routeName, CabLocationCoOrdintes cabLocationCoOrdintes, List<StopsDtlsPojo> stopDetail) {
        RouteId = routeId;
        RouteName = routeName;
        CurrentLocations = cabLocationCoOrdintes;
        StopDetail = stopDetail;
    }

    public String getRouteId() {
        return RouteId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public CabLocationCoOrdintes getCurrentLocations() {
        return CurrentLocations;
    }

    public void setCurrentLocations(CabLocationCoOrdintes currentLocations) {
        CurrentLocations = currentLocations;
    }

    public List<StopsDtlsPojo> getStopDetail() {
        return StopDetail;
    }

    public void setStopDetail(List<StopsDtlsPojo> stopDetail) {
        StopDetail = stopDetail;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public boolean isMarkerLocated() {
        return markerLocated;
    }

    public void setMarkerLocated(boolean markerLocated) {
        this.markerLocated = markerLocated;
    }
}
