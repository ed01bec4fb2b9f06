/*
 * Holds one bus record: registration number, driver name, route, school id and name, IMEI,
 * transporter id, log time, a running flag, latitude and longitude as strings, and a Google Maps
 * Marker. No constructor is declared, so only the implicit no-argument one exists. Every instance
 * therefore starts with null strings, a null marker and IsRunning false, and is filled only
 * through setters.
 */
package com.bratador.trakomtransport.models;

import com.google.android.gms.maps.model.Marker;

public class TransportBusDetailsPojo {

    private String Bus_RegisterNo,
            driver_name,
            RouteId,
            SchoolId,
            school_name,
            IMEI,
            TransporterId,
            LogTime;

    private boolean IsRunning;

    /**
     * The coordinates are strings, so placing a marker needs both parsed to numbers.
     * Double.parseDouble throws on null or non-numeric text, which is what these fields hold
     * before setLatitude and setLongitude are called.
     */
    private String Latitude, Longitude;

    /**
     * The marker is stored by reference, and nothing here moves it when setLatitude or
     * setLongitude changes the coordinate strings.
     */
    private Marker marker;


    public String getLogTime() {
        return LogTime;
    }

    public void setLogTime(String logTime) {
        LogTime = logTime;
    }

    public boolean isRunning() {
        return IsRunning;
    }

    public void setRunning(boolean running) {
        IsRunning = running;
    }

    public String getTransporterId() {
        return TransporterId;
    }

    public void setTransporterId(String transporterId) {
        TransporterId = transporterId;
    }

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public String getRouteId() {
        return RouteId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getBus_RegisterNo() {
        return Bus_RegisterNo;
    }

    public void setBus_RegisterNo(String bus_RegisterNo) {
        Bus_RegisterNo = bus_RegisterNo;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
