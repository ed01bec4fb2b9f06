/*
 * Polls the confirmation status of one ride and reports it to a listener. getRideStatus sends a
 * single GET for a ride id, and onTaskCompleted passes the res_Obj string on or reports failure.
 * initRideStatusThread wraps that call in a background loop, and stopStatusThread ends the loop by
 * interrupting the thread and clearing the shared isThreadRunning flag. Starting a new loop always
 * stops the previous one first, so the field holds at most one polling thread.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;

import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.StatusRidesDataListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester1;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.util.HashMap;

import org.json.JSONObject;

public class RidesStatusPresenter implements AsyncTaskCompleteListener {
    private static final String TAG = "ConfirmRideStatusPresenter";
    private StatusRidesDataListener statusRidesDataListener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Holds the current polling thread, or null when there is none; only initRideStatusThread sets
     * it and only stopStatusThread clears it.
     */
    private Thread statusRideFetchThread;
    /**
     * Shared between the polling thread and its callers: the thread sets it to true when it starts
     * and keeps looping while it stays true.
     */
    private boolean isThreadRunning = false;

    public RidesStatusPresenter(StatusRidesDataListener statusRidesDataListener) {
        this.statusRidesDataListener = statusRidesDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    public void getRideStatus(String rideId) {
        HashMap<String, String> hMap = new HashMap<String, String>();
        // The ride id follows the service path after a slash, and nothing is sent in a body.
        hMap.put("url", Const.ServiceType.STATUS_OF_RIDES_CONFIRMATION + "/" + rideId);
        CustomLog.e(TAG, "MAP --> " + hMap);
        new HttpRequester1(context, Const.GET, hMap, Const.ServiceCode.STATUS_OF_RIDES_CONFIRMATION, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Response --> " + response);
        switch (serviceCode) {
            case Const.ServiceCode.STATUS_OF_RIDES_CONFIRMATION:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    // Success false, or a null or missing res_Obj, calls onStatusRidesFailed; the
                    // status text itself is passed on without being parsed.
                    if (isSuccess && !jsonObject.isNull("res_Obj")) {
                        String ridesStatus = jsonObject.getString("res_Obj");
                        CustomLog.e(TAG, "ConfirmRidesStatus --> " + ridesStatus);
                        if (!Commonutils.isNull(statusRidesDataListener))
                            statusRidesDataListener.onStatusRidesSuccess(isSuccess, ridesStatus);
                    } else {
                        if (!Commonutils.isNull(statusRidesDataListener))
                            statusRidesDataListener.onStatusRidesFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!Commonutils.isNull(statusRidesDataListener))
                        statusRidesDataListener.onStatusRidesFailed();
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode) {
        switch (serviceCode) {
            case Const.ServiceCode.STATUS_OF_RIDES_CONFIRMATION:
                statusRidesDataListener.onStatusRidesFailed();
                break;
        }
    }

    public void initRideStatusThread(final String rideId) {
        // Any earlier loop is interrupted and dropped before the new thread is created.
        stopStatusThread();
        // Polls the ride status every 10 seconds until stopStatusThread() is called
        statusRideFetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                isThreadRunning = true;
                while (isThreadRunning) {
                    // The first request goes out as soon as the thread starts, then one more after
                    // each sleep. Each call is a separate GET, and its reply arrives through
                    // onTaskCompleted.
                    getRideStatus(rideId);
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        // A stopped thread ends here, even when a newer thread has set the flag
                        // again.
                        break;
                    }
                }
            }
        });
        statusRideFetchThread.start();
    }

    public void stopStatusThread() {
        // Does nothing when no thread exists. The interrupt wakes a sleeping loop, so it exits at
        // once instead of after up to 10 seconds.
        if (!Commonutils.isNull(statusRideFetchThread)) {
            statusRideFetchThread.interrupt();
            isThreadRunning = false;
            statusRideFetchThread = null;
        }
    }
}
