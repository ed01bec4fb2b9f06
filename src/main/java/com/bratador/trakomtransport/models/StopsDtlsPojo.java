/*
 * Describes one stop on a route: its id, the route id and name, the stop's name and address,
 * latitude and longitude, upward and downward times, two message-sent markers and a student count
 * for each direction. Every value, markers and counts included, is a String, filled through the
 * thirteen-argument constructor or setters and returned unchanged. It is the element type of the
 * stop lists in RouteMapPojo and TraceBusDtlsPojo.
 */
package com.bratador.trakomtransport.models;

public class StopsDtlsPojo {

    /**
     * IsMessageSent and IsStudentDropMessageSent are strings, not booleans, so any test on them is
     * a text comparison. The student counts must be parsed before arithmetic, and a null or empty
     * count makes Integer.parseInt throw.
     */
    private String
            stoppage_id,
            Route_id,
            stoppage_name,
            stoppage_address,
            route_name,
            latitude,
            longitude,
            upward_time,
            downward_time,
            IsMessageSent,
            IsStudentDropMessageSent,
            NumberOfStudentsUpwards,
            NumberOfStudentsDownwards;

    public StopsDtlsPojo() {
    }

    /**
     * All thirteen parameters are String and follow the field declaration order, so the compiler
     * cannot catch two swapped arguments such as latitude and longitude.
     */
    public StopsDtlsPojo(String stoppage_id, String route_id, String stoppage_name, String stoppage_address, String route_name, String latitude, String longitude, String upward_time, String downward_time, String isMessageSent, String isStudentDropMessageSent, String numberOfStudentsUpwards, String numberOfStudentsDownwards) {
        // The lowercase fields share their parameter names, so this. is needed for them. Route_id
        // and the capitalised fields differ in case from their parameters, so they are assigned
        // directly.
        this.stoppage_id = stoppage_id;
        Route_id = route_id;
        this.stoppage_name = stoppage_name;
        this.stoppage_address = stoppage_address;
        this.route_name = route_name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.upward_time = upward_time;
        this.downward_time = downward_time;
        IsMessageSent = isMessageSent;
        IsStudentDropMessageSent = isStudentDropMessageSent;
        NumberOfStudentsUpwards = numberOfStudentsUpwards;
        NumberOfStudentsDownwards = numberOfStudentsDownwards;
    }

    public String getStoppage_id() {
        return stoppage_id;
    }

    public void setStoppage_id(String stoppage_id) {
        this.stoppage_id = stoppage_id;
    }

    public String getRoute_id() {
        return Route_id;
    }

    public void setRoute_id(String route_id) {
        Route_id = route_id;
    }

    public String getStoppage_name() {
        return stoppage_name;
    }

    public void setStoppage_name(String stoppage_name) {
        this.stoppage_name = stoppage_name;
    }

    public String getStoppage_address() {
        return stoppage_address;
    }

    public void setStoppage_address(String stoppage_address) {
        this.stoppage_address = stoppage_address;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUpward_time() {
        return upward_time;
    }

    public void setUpward_time(String upward_time) {
        this.upward_time = upward_time;
    }

    public String getDownward_time() {
        return downward_time;
    }

    public void setDownward_time(String downward_time) {
        this.downward_time = downward_time;
    }

    /**
     * The getters and setters for the two markers keep the Is prefix in their names
     * (getIsMessageSent) because the values are strings rather than booleans.
     */
    public String getIsMessageSent() {
        return IsMessageSent;
    }

    public void setIsMessageSent(String isMessageSent) {
        IsMessageSent = isMessageSent;
    }

    public String getIsStudentDropMessageSent() {
        return IsStudentDropMessageSent;
    }

    public void setIsStudentDropMessageSent(String isStudentDropMessageSent) {
        IsStudentDropMessageSent = isStudentDropMessageSent;
    }

    public String getNumberOfStudentsUpwards() {
        return NumberOfStudentsUpwards;
    }

    public void setNumberOfStudentsUpwards(String numberOfStudentsUpwards) {
        NumberOfStudentsUpwards = numberOfStudentsUpwards;
    }

    public String getNumberOfStudentsDownwards() {
        return NumberOfStudentsDownwards;
    }

    public void setNumberOfStudentsDownwards(String numberOfStudentsDownwards) {
        NumberOfStudentsDownwards = numberOfStudentsDownwards;
    }
}
