/*
 * Reports a ride status flag with a confirmation status string, or reports failure.
 */
package com.bratador.trakomtransport.interfaces;

public interface StatusRidesDataListener {
    void onStatusRidesSuccess(boolean status, String confirmRidesStatus);

    void onStatusRidesFailed();
}
