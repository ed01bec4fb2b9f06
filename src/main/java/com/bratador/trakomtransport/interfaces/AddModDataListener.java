/*
 * Callbacks for adding a device, fetching its details and modifying it; each operation has a
 * success call and a failure call that takes no argument.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.DevicePojo;

public interface AddModDataListener {
    void onDeviceAddSuccess(boolean isSuccess);

    void onDeviceAddFailed();

    void onDeviceDetailsFetchSuccess(DevicePojo devicePojo);

    void onDeviceDetailsFetchFailed();

    void onDeviceModifySuccess(boolean isSuccess);

    void onDeviceModifyFailed();
}
