package com.bratador.trakomtransport.models;

/**
 * A point of a route path. Coordinates are text and are parsed as double by the map screen.
 */
public class RouteCoOrdinatesPojo {
    private String Latitude;
    private String Longitude;
    private String LogTime;

    public RouteCoOrdinatesPojo() {
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }
}
