/*
 * Fetches one vehicle's trip for a given date and hands it to a TipHistoryListener as a
 * TripHistoryPojo. getTripHistory posts the date and IMEI through HttpRequester. onTaskCompleted
 * copies RouteID, StartTime and EndTime from the res_Obj object and uses Gson to parse its
 * ActualCoordinates array into TripHistoryLatLngPojo items. Each failure path shows the same "No
 * vehicle travelled" toast and calls onFetchFailed when a listener is present: a transport error,
 * an empty or unsuccessful reply, a JSON error, or missing coordinates.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.TipHistoryListener;
import com.bratador.trakomtransport.models.TripHistoryLatLngPojo;
import com.bratador.trakomtransport.models.TripHistoryPojo;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripHistoryPresenter implements AsyncTaskCompleteListener {

    private final static String TAG = "TripHistoryPresenter";

    private Context context;
    /**
     * May be null; each callback and toast below is guarded by a null check on it.
     */
    private TipHistoryListener tipHistoryListener;

    public TripHistoryPresenter(TipHistoryListener tipHistoryListener) {
        this.tipHistoryListener = tipHistoryListener;
        initComponents();
    }

    /**
     * This method is public, and calling it again only fetches the application context once more.
     */
    public void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
    }

    /**
     * date and Imei are posted unchanged under the keys dateToProject and IMEI. Service code
     * TRIP_HISTORY routes the reply to onTaskCompleted.
     */
    public void getTripHistory(String date,String Imei) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.ServiceType.TRIP_HISTORY);
        map.put("dateToProject", date);
        map.put("IMEI", Imei);
        CustomLog.e(TAG, "MAP --> " + map);
        new HttpRequester(context, Const.POST, map, Const.ServiceCode.TRIP_HISTORY, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Response -> " + response);
        // A response that Commonutils.isNullString flags skips parsing and goes straight to the
        // failure toast and callback.
        if (!Commonutils.isNullString(response)) {
            switch (serviceCode) {
                case Const.ServiceCode.TRIP_HISTORY:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean isSuccess = jsonObject.getBoolean("Success");
                        // Here res_Obj must be a single object; an array or any other type makes
                        // getJSONObject throw, and the catch below reports a failure.
                        if (isSuccess && !jsonObject.isNull("res_Obj")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("res_Obj");
                            TripHistoryPojo tripHistoryPojo = new TripHistoryPojo();
                            // getString throws when a key is absent, so a missing RouteID, EndTime
                            // or StartTime fails the whole fetch through the catch block.
                            tripHistoryPojo.setRouteID(jsonObject1.getString("RouteID"));
                            tripHistoryPojo.setEndTime(jsonObject1.getString("EndTime"));
                            tripHistoryPojo.setStartTime(jsonObject1.getString("StartTime"));
                            // A trip whose coordinates are absent or JSON null counts as no travel
                            // on that date; the return leaves the method before any parsing.
                            if (jsonObject1.isNull("ActualCoordinates")) {
                                if(!Commonutils.isNull(tipHistoryListener)) {
                                    Toast.makeText(context, "No vehicle travelled on this date!", Toast.LENGTH_SHORT).show();
                                    tipHistoryListener.onFetchFailed();
                                }
                                return;
                            }
                            JSONArray jsonArray = jsonObject1.getJSONArray("ActualCoordinates");
                            Type type = new TypeToken<List<TripHistoryLatLngPojo>>() {}.getType();
                            // Assigning to ArrayList works because Gson builds an ArrayList when
                            // asked for a List type.
                            ArrayList<TripHistoryLatLngPojo> tripHistoryLatLngPojosPojos =
                                    new Gson().fromJson(jsonArray.toString(), type);
                            tripHistoryPojo.setTripHistoryLatLngPojos(tripHistoryLatLngPojosPojos);
                            // With no listener, a successful result is dropped without a toast.
                            if(!Commonutils.isNull(tipHistoryListener))
                                tipHistoryListener.onFetchSuccess(tripHistoryPojo);
                        }
                        else {
                            if(!Commonutils.isNull(tipHistoryListener)) {
                                Toast.makeText(context, "No vehicle travelled on this date!", Toast.LENGTH_SHORT).show();
                                tipHistoryListener.onFetchFailed();
                            }
                        }
                    } catch (JSONException e) {
                        // JSON errors get the same toast as an empty trip, so the user cannot tell
                        // a bad reply from a day with no travel.
                        e.printStackTrace();
                        if(!Commonutils.isNull(tipHistoryListener)) {
                            Toast.makeText(context, "No vehicle travelled on this date!", Toast.LENGTH_SHORT).show();
                            tipHistoryListener.onFetchFailed();
                        }
                    }
                    break;
            }
        } else if (!Commonutils.isNull(tipHistoryListener)) {
            Toast.makeText(context, "No vehicle travelled on this date!", Toast.LENGTH_SHORT).show();
            tipHistoryListener.onFetchFailed();
        }
    }

    @Override
    public void onError(int serviceCode) {
        switch (serviceCode) {
            // Errors under other service codes are ignored.
            case Const.ServiceCode.TRIP_HISTORY:
                if(!Commonutils.isNull(tipHistoryListener)) {
                    Toast.makeText(context, "No vehicle travelled on this date!", Toast.LENGTH_SHORT).show();
                    tipHistoryListener.onFetchFailed();
                }
                break;
        }
    }
}
