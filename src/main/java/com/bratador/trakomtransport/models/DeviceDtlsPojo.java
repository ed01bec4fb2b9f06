/*
 * Holds one device record: device id, driver name, phone number, bus registration number, and two
 * lists of DeviceRouteDtlsPojo entries, one for Upward and one for Downward. It only stores and
 * returns these values, with a setter for every field.
 */
package com.bratador.trakomtransport.models;

import java.util.List;

public class DeviceDtlsPojo {

    private String DeviceId;
    private String DriverName;
    private String PhoneNo;
    private String BusRegdNo;
    /**
     * Upward and Downward are separate lists. Either stays null when the no-arg constructor is
     * used and no setter runs.
     */
    private List<DeviceRouteDtlsPojo> Upward;
    private List<DeviceRouteDtlsPojo> Downward;

    public DeviceDtlsPojo() {
    }

    /**
     * Both lists are stored by reference and not copied, so later changes to the caller's lists
     * show up here.
     */
    public DeviceDtlsPojo(String deviceId, String driverName, String phoneNo, String busRegdNo, List<DeviceRouteDtlsPojo> upward, List<DeviceRouteDtlsPojo> downward) {
        DeviceId = deviceId;
        DriverName = driverName;
        PhoneNo = phoneNo;
        BusRegdNo = busRegdNo;
        Upward = upward;
        Downward = downward;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getBusRegdNo() {
        return BusRegdNo;
    }

    public void setBusRegdNo(String busRegdNo) {
        BusRegdNo = busRegdNo;
    }

    public List<DeviceRouteDtlsPojo> getUpward() {
        return Upward;
    }

    public void setUpward(List<DeviceRouteDtlsPojo> upward) {
        Upward = upward;
    }

    public List<DeviceRouteDtlsPojo> getDownward() {
        return Downward;
    }

    public void setDownward(List<DeviceRouteDtlsPojo> downward) {
        Downward = downward;
    }

}
