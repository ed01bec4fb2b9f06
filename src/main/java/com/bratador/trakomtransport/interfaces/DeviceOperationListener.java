/*
 * Two callbacks: one hands over a DeviceDtlsPojo to modify, the other reports a release.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.DeviceDtlsPojo;

public interface DeviceOperationListener {
    void onDeviceModify(DeviceDtlsPojo deviceDtlsPojo);

    void onDeviceReleased();
}
