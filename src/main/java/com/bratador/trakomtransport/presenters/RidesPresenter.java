/*
 * Starts or stops rides and loads the trip status of each route for the school. fetchRidesDetails
 * sends a GET with the school id, and sendStartRidesRequest posts a route, a direction and a
 * toggle type. Both replies come back through onTaskCompleted or onError, keyed by service code.
 * The toggle type of the latest request is kept in a field, so the success callback can hand it
 * back along with the ride id the server returns. Gson maps the trip status array into RidesPojo
 * objects.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.RidesDataListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.models.RidesPojo;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester;
import com.bratador.trakomtransport.others.networking.HttpRequester1;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RidesPresenter implements AsyncTaskCompleteListener {
    private static final String TAG = "RidesPresenter";
    private RidesDataListener ridesDataListener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Written by each sendStartRidesRequest call and read only in the success branch for
     * RIDES_TOGGLE_STATUS.
     */
    private String toggleType;

    public RidesPresenter(RidesDataListener ridesDataListener) {
        this.ridesDataListener = ridesDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    public void fetchRidesDetails() {
        HashMap<String, String> hMap = new HashMap<String, String>();
        // The path is built from the service path, a slash and the stored school id.
        hMap.put("url", Const.ServiceType.RIDES_ROUTE_TRIP_STATUS + "/" + preferenceHelper.getSchoolId());
        CustomLog.e(TAG, "MAP --> " + hMap);
        new HttpRequester1(context, Const.GET, hMap, Const.ServiceCode.RIDES_ROUTE_TRIP_STATUS, this);
    }

    public void sendStartRidesRequest(String routeId, String direction, String toggleType) {
        this.toggleType = toggleType;
        HashMap<String, String> hMap = new HashMap<String, String>();
        hMap.put("url", Const.ServiceType.RIDES_TOGGLE_STATUS);
        hMap.put("RouteId", routeId);
        hMap.put("Direction", direction);
        hMap.put("ToggleType", toggleType);
        CustomLog.e(TAG, "MAP --> " + hMap);
        new HttpRequester(context, Const.POST, hMap, Const.ServiceCode.RIDES_TOGGLE_STATUS, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Response --> " + response);

        switch (serviceCode) {
            case Const.ServiceCode.RIDES_TOGGLE_STATUS:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    // Message is read before Success is tested, so a reply without Message throws
                    // JSONException even when Success is true, which ends in onStartRidesFailed.
                    String msg = jsonObject.getString("Message");

                    if (isSuccess && !jsonObject.isNull("res_Obj")) {
                        // res_Obj is taken as a ride id string; getString also turns a number into
                        // its text, so 42 becomes "42".
                        String rideId = jsonObject.getString("res_Obj");
                        if (!Commonutils.isNull(ridesDataListener))
                            ridesDataListener.onStartRidesSuccess(isSuccess, rideId, toggleType);
                    } else {
                        if (!Commonutils.isNull(ridesDataListener)) {
                            ridesDataListener.onStartRidesFailed();
                            // The server's message is shown only when a listener exists, and
                            // concatenating it with "" turns the value into text for the toast.
                            Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ridesDataListener.onStartRidesFailed();
                }
                break;
            case Const.ServiceCode.RIDES_ROUTE_TRIP_STATUS:
                Type RidesDtlsPojoType = new TypeToken<List<RidesPojo>>() {
                }.getType();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    // Success false or a null res_Obj calls ridesDtlsFetchFailed, while an empty
                    // array "[]" gives an empty list through ridesDtlsFetchSuccess.
                    if (isSuccess && !jsonObject.isNull("res_Obj")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                        List<RidesPojo> lstRidesDtlsPojo = new Gson().fromJson(jsonArray.toString(), RidesDtlsPojoType);
                        ridesDataListener.ridesDtlsFetchSuccess(lstRidesDtlsPojo);
                    } else {
                        ridesDataListener.ridesDtlsFetchFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ridesDataListener.ridesDtlsFetchFailed();
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode) {
        // A request error for each service code calls the same failure callback as a parse failure
        // of that request.
        switch (serviceCode) {
            case Const.ServiceCode.RIDES_TOGGLE_STATUS:
                ridesDataListener.onStartRidesFailed();
                break;
            case Const.ServiceCode.RIDES_ROUTE_TRIP_STATUS:
                ridesDataListener.ridesDtlsFetchFailed();
                break;
        }
    }
}
