/*
 * Holds one trip: a route id, its start and end as text, and the recorded positions as a list of
 * TripHistoryLatLngPojo.
 */
package com.bratador.trakomtransport.models;

import java.util.ArrayList;

/**
 * One trip of a vehicle on a date. StartTime and EndTime are seconds, kept as text.
 */
public class TripHistoryPojo {
    private String RouteID;
    private String StartTime;
    private String EndTime;
    private ArrayList<TripHistoryLatLngPojo> tripHistoryLatLngPojos;

    public TripHistoryPojo() {
    }

    public void setRouteID(String routeID) {
        RouteID = routeID;
    }

    /**
     * The value is returned exactly as stored, so a caller must parse the text to get a number.
     */
    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show here; the value is
     * null until the setter runs.
     */
    public ArrayList<TripHistoryLatLngPojo> getTripHistoryLatLngPojos() {
        return tripHistoryLatLngPojos;
    }

    public void setTripHistoryLatLngPojos(ArrayList<TripHistoryLatLngPojo> tripHistoryLatLngPojos) {
        this.tripHistoryLatLngPojos = tripHistoryLatLngPojos;
    }
}
