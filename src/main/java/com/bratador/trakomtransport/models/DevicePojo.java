/*
 * Holds the details for one device and its driver: driver name, phone, bus registration number,
 * login username and password, scanner id, a route id, a downward route id, and a list of
 * ExtraRoutesPojo entries. Every field has a getter and setter with no checks, and the scanner id
 * is the only field that starts with a value of its own.
 */
package com.bratador.trakomtransport.models;

import java.util.List;

public class DevicePojo {




    private String drivername;
    private String Bus_RegisterNo;
    private String phone;
    private String route_id;
    private String password;
    private String username;
    /**
     * Starts as the string "0" when the no-arg constructor is used and no setter runs. The full
     * constructor replaces it with whatever is passed, null included.
     */
    private String Scanner_Id="0";
    private String downward_route_id;
    /**
     * Holds ExtraRoutesPojo entries, unlike DeviceAddInfoPojo, whose list of the same name holds
     * AvailableRoutesPojo; it is kept by reference.
     */
    private List<ExtraRoutesPojo> availableRoutes;

    public DevicePojo() {
    }

    /**
     * Sets each field from its argument in order, with no checks. Eight of the parameters are
     * Strings, so swapping two of them still compiles.
     */
    public DevicePojo(String drivername, String bus_RegisterNo, String phone, String route_id, String password, String username, String scanner_Id, String downward_route_id, List<ExtraRoutesPojo> availableRoutes) {
        this.drivername = drivername;
        Bus_RegisterNo = bus_RegisterNo;
        this.phone = phone;
        this.route_id = route_id;
        this.password = password;
        this.username = username;
        Scanner_Id = scanner_Id;
        this.downward_route_id = downward_route_id;
        this.availableRoutes = availableRoutes;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public String getBus_RegisterNo() {
        return Bus_RegisterNo;
    }

    public void setBus_RegisterNo(String bus_RegisterNo) {
        Bus_RegisterNo = bus_RegisterNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getScanner_Id() {
        return Scanner_Id;
    }

    public void setScanner_Id(String scanner_Id) {
        Scanner_Id = scanner_Id;
    }

    public String getDownward_route_id() {
        return downward_route_id;
    }

    public void setDownward_route_id(String downward_route_id) {
        this.downward_route_id = downward_route_id;
    }

    public List<ExtraRoutesPojo> getAvailableRoutes() {
        return availableRoutes;
    }

    public void setAvailableRoutes(List<ExtraRoutesPojo> availableRoutes) {
        this.availableRoutes = availableRoutes;
    }




}
