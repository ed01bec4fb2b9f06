/*
 * Callbacks for fetching RidesPojo items and for starting a ride; the start success call carries a
 * flag, the ride id and a toggle type.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.RidesPojo;

import java.util.List;

public interface RidesDataListener {
    void ridesDtlsFetchSuccess(List<RidesPojo> ridesPojo);

    void ridesDtlsFetchFailed();

    void onStartRidesSuccess(boolean isSuccess, String rideId, String toggleType);

    void onStartRidesFailed();
}
