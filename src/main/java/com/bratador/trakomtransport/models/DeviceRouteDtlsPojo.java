package com.bratador.trakomtransport.models;

/**
 * A route assigned to a device, as listed under Upward or Downward of DeviceDtlsPojo.
 */
public class DeviceRouteDtlsPojo {
    private String RouteId;
    private String RouteName;

    public DeviceRouteDtlsPojo() {
    }

    public String getRouteName() {
        return RouteName;
    }
}
