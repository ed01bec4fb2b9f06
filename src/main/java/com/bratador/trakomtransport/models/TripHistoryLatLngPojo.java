package com.bratador.trakomtransport.models;

/**
 * A recorded position of a trip: coordinates as text and the time it was logged.
 */
public class TripHistoryLatLngPojo {
    private String Latitude;
    private String Longitude;
    private String LogTime;

    public TripHistoryLatLngPojo() {
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getLogTime() {
        return LogTime;
    }
}
