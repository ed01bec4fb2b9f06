/*
 * Tracks buses by polling a location service and reports parsed bus details, or failures, to a
 * TraceBusDataListener. traceBusById stores the route id and starts a background thread that posts
 * TRACE_BUS requests through HttpRequester every 15 seconds until stopLocationThread interrupts
 * it. fetchTransporterBuses sends a single TRANSPORT_TRACK request, and both kinds of reply share
 * one parsing path in onTaskCompleted, which also handles ROUTE_PATH replies as a raw JSON object
 * string. The polling loop runs until it is stopped, so callers must call stopLocationThread when
 * tracking ends. Bus data failures show a short toast whenever a listener is present.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.TraceBusDataListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.models.TransportBusDetailsPojo;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceBusPresenter implements AsyncTaskCompleteListener {

    private final static String TAG = "TraceBusPresenter";
    private Context context;
    private TraceBusDataListener traceBusDataListener;
    private PreferenceHelper preferenceHelper;
    /**
     * Read by each poll on the polling thread; a new traceBusById call replaces it and restarts
     * polling.
     */
    private String route_id;
    /**
     * Shared between the polling loop and stopLocationThread; the polling thread sets it to true
     * itself as it starts.
     */
    private boolean isThreadRunning = false;
    /**
     * Holds the only polling thread this presenter keeps a reference to; each traceBusById call
     * replaces it.
     */
    private Thread locationFetchThread;

    public TraceBusPresenter(TraceBusDataListener traceBusDataListener) {
        this.traceBusDataListener = traceBusDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    public void traceBusById(String route_id) {
        this.route_id = route_id;
        initGetLocationThread();
    }

    private void initGetLocationThread() {
        // Stopping first interrupts and drops any earlier poller, so repeated calls to
        // traceBusById keep a single referenced thread.
        stopLocationThread();
        // Polls the bus location every 15 seconds until stopped
        locationFetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                isThreadRunning = true;
                while (isThreadRunning) {
                    // The first request goes out at once, then one follows each 15 second sleep:
                    // starting at t=0 gives requests at about 0, 15 and 30 seconds, plus whatever
                    // time getBusLocation takes.
                    getBusLocation();
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        // A stopped thread ends here, even when a newer thread has set the flag
                        // again.
                        break;
                    }
                }
            }
        });
        locationFetchThread.start();
    }

    public void stopLocationThread() {
        if (!Commonutils.isNull(locationFetchThread)) {
            // The interrupt wakes the thread from its sleep and ends its loop.
            locationFetchThread.interrupt();
            // Clearing the reference makes a second stop call do nothing, because the null check
            // above then skips it.
            locationFetchThread = null;
            // The false flag also ends the loop at its next test if the interrupt arrives while
            // the thread is not sleeping.
            isThreadRunning = false;
        }
    }

    /**
     * Each poll posts the school id from preferences and the current route_id under service code
     * TRACE_BUS.
     */
    private void getBusLocation() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.ServiceType.TRACE_BUS);
        map.put("schoolId", preferenceHelper.getSchoolId());
        map.put("routeID", route_id);
        CustomLog.e(TAG, "MAP --> " + map);
        new HttpRequester(context, Const.POST, map, Const.ServiceCode.TRACE_BUS, this);
    }

    /**
     * Posts the transporter id under service code TRANSPORT_TRACK. The reply, like the polled one, is
     * parsed as a list of bus details and passed to onBusLocationFetchSuccess.
     */
    public void fetchTransporterBuses(String transportID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.ServiceType.TRANSPORT_TRACK);
        map.put("TransporterId", transportID);
        new HttpRequester(context, Const.POST, map, Const.ServiceCode.TRANSPORT_TRACK, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Response -> " + response);
        // An empty response is reported as a bus location failure with the toast, even under the
        // ROUTE_PATH code.
        if (!Commonutils.isNullString(response)) {
            switch (serviceCode) {
                // For ROUTE_PATH, res_Obj is passed on as a JSON string for the listener to parse.
                // Catching Exception turns any error here into onRoutePathFetchFailed.
                case Const.ServiceCode.ROUTE_PATH:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean isSuccess = jsonObject.getBoolean("Success");
                        if (isSuccess && !jsonObject.isNull("res_Obj")) {
                            jsonObject = jsonObject.getJSONObject("res_Obj");
                            traceBusDataListener.onRoutePathFetchSuccess(jsonObject.toString());
                        } else {
                            traceBusDataListener.onRoutePathFetchFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        traceBusDataListener.onRoutePathFetchFailed();
                    }
                    break;
                // Both codes fall through to one block, so polled replies and track replies are
                // parsed the same way and end in onBusLocationFetchSuccess.
                case Const.ServiceCode.TRACE_BUS:
                case Const.ServiceCode.TRANSPORT_TRACK:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean isSuccess = jsonObject.getBoolean("Success");
                        // Success false, or a res_Obj that is missing or JSON null, counts as "no
                        // running buses", with a toast and the failed callback.
                        if (isSuccess && !jsonObject.isNull("res_Obj")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                            Type type = new TypeToken<List<TransportBusDetailsPojo>>() {}.getType();
                            List<TransportBusDetailsPojo> transportBusDetailsPojos =
                                    new Gson().fromJson(jsonArray.toString(), type);
                            if (!Commonutils.isNull(traceBusDataListener)) {
                                traceBusDataListener.onBusLocationFetchSuccess(transportBusDetailsPojos);
                            }
                        } else {
                            if (!Commonutils.isNull(traceBusDataListener)) {
                                Toast.makeText(context, "No running buses on the route!", Toast.LENGTH_SHORT).show();
                                traceBusDataListener.onBusLocationFetchFailed();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed text, a missing Success key or a res_Obj that is not an array
                        // are handled like an unsuccessful reply.
                        e.printStackTrace();
                        if (!Commonutils.isNull(traceBusDataListener)) {
                            Toast.makeText(context, "No running buses on the route!", Toast.LENGTH_SHORT).show();
                            traceBusDataListener.onBusLocationFetchFailed();
                        }
                    }
                    break;
            }
        } else {
            if (!Commonutils.isNull(traceBusDataListener)) {
                Toast.makeText(context, "No running buses on the route!", Toast.LENGTH_SHORT).show();
                traceBusDataListener.onBusLocationFetchFailed();
            }
        }
    }

    /**
     * Transport errors for both the polling request and the track request are reported
     * as a bus location failure with the same toast.
     */
    @Override
    public void onError(int serviceCode) {
        // Errors under any other code, including ROUTE_PATH, are ignored here.
        switch (serviceCode) {
            case Const.ServiceCode.TRACE_BUS:
                if (!Commonutils.isNull(traceBusDataListener)) {
                    Toast.makeText(context, "No running buses on the route!", Toast.LENGTH_SHORT).show();
                    traceBusDataListener.onBusLocationFetchFailed();
                }
                break;
            case Const.ServiceCode.TRANSPORT_TRACK:
                if (!Commonutils.isNull(traceBusDataListener)) {
                    Toast.makeText(context, "No running buses on the route!", Toast.LENGTH_SHORT).show();
                    traceBusDataListener.onBusLocationFetchFailed();
                }
                break;
        }
    }
}
