/*
 * Callbacks for fetching DeviceDtlsPojo entries and for releasing a device; success calls carry
 * data or a flag, failure calls carry nothing.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.DeviceDtlsPojo;

import java.util.List;

public interface DeviceDataListener {
    void onShowDeviceDtlsFetchSuccess(List<DeviceDtlsPojo> lstDeviceDtlsPojo);

    void onShowDeviceDtlsFetchFailed();

    void onReleaseDeviceSuccess(boolean isSuccess);

    void onReleaseDeviceFailed();
}
