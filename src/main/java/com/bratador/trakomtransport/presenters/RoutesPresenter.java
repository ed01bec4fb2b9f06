/*
 * Loads a school's routes, fetches the path of a single route and deletes routes, reporting each
 * outcome to a RoutesDataListener. Each public method sends one request tagged with a service
 * code, and onTaskCompleted and onError switch on that code. Gson maps route lists into
 * RouteDtlsPojo, route paths are passed on as raw JSON text, and delete replies are reduced to
 * Success and Message. fetchRoutePath sends its reply through a wrapper listener that first stores
 * the caller's position in the pos field, which the ROUTE_PATH branch then passes back.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.RoutesDataListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.models.RouteDtlsPojo;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester;
import com.bratador.trakomtransport.others.networking.HttpRequester1;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutesPresenter implements AsyncTaskCompleteListener {
    private static final String TAG = "RoutesPresenter";
    private RoutesDataListener routesDataListener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * The position returned with a route path reply. Only the fetchRoutePath wrapper sets it, just
     * before the shared handler runs, so it holds the value for the reply being handled.
     */
    private int pos;

    public RoutesPresenter(RoutesDataListener routesDataListener) {
        this.routesDataListener = routesDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    public void fetchRouteDetails() {
        HashMap<String, String> hMap = new HashMap<String, String>();
        // The school id from preferences follows the service path after a slash.
        hMap.put("url", Const.ServiceType.ROUTE_DTLS + "/" + preferenceHelper.getSchoolId());
        CustomLog.e(TAG, "MAP --> " + hMap);
        new HttpRequester1(context, Const.GET, hMap, Const.ServiceCode.ROUTE_DTLS, this);
    }

    public void fetchRoutePath(String route_id, final int pos) {
        HashMap<String, String> hMap = new HashMap<String, String>();
        hMap.put("url", Const.ServiceType.ROUTE_PATH + "/" + route_id);
        CustomLog.e(TAG, "MAP --> " + hMap);
        // Each reply carries the position of its own request, even when another request was sent
        // before it came back.
        new HttpRequester1(context, Const.GET, hMap, Const.ServiceCode.ROUTE_PATH, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int serviceCode) {
                // Writing the field and then calling the handler at once is what ties pos to this
                // reply; the ROUTE_PATH branch reads it back.
                RoutesPresenter.this.pos = pos;
                RoutesPresenter.this.onTaskCompleted(response, serviceCode);
            }

            @Override
            public void onError(int serviceCode) {
                // Errors carry no position, so they go straight to the shared handler.
                RoutesPresenter.this.onError(serviceCode);
            }
        });
    }

    public void deleteRoute(String route_id) {
        HashMap<String, String> hMap = new HashMap<String, String>();
        hMap.put("url", Const.ServiceType.DELETE_ROUTE + "/" + route_id);
        CustomLog.e(TAG, "MAP --> " + hMap);
        // Delete is a POST whose only data is the route id in the URL.
        new HttpRequester(context, Const.POST, hMap, Const.ServiceCode.DELETE_ROUTE, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Response --> " + response);

        switch (serviceCode) {
            case Const.ServiceCode.ROUTE_DTLS:
                Type RouteDtlsPojoType = new TypeToken<List<RouteDtlsPojo>>() {
                }.getType();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    // Success false or a null res_Obj calls onRoutesDataFetchFailed, while an
                    // empty array gives an empty list through the success callback.
                    if (isSuccess && !jsonObject.isNull("res_Obj")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                        List<RouteDtlsPojo> lstRouteDtlsPojo = new Gson().fromJson(jsonArray.toString(), RouteDtlsPojoType);
                        routesDataListener.onRoutesDataFetchSuccess(lstRouteDtlsPojo);
                    } else {
                        routesDataListener.onRoutesDataFetchFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    routesDataListener.onRoutesDataFetchFailed();
                }
                break;
            case Const.ServiceCode.ROUTE_PATH:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    if (isSuccess && !jsonObject.isNull("res_Obj")) {
                        JSONObject obj = jsonObject.getJSONObject("res_Obj");
                        // The path object is passed on as JSON text for the listener to parse,
                        // along with the position; for example, fetchRoutePath(id, 3) leads to
                        // onRoutePathFetchSuccess(text, 3).
                        routesDataListener.onRoutePathFetchSuccess(obj.toString(), pos);
                    } else {
                        routesDataListener.onRoutePathFetchFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    routesDataListener.onRoutePathFetchFailed();
                }
                break;
            case Const.ServiceCode.DELETE_ROUTE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    String msg = jsonObject.getString("Message");
                    // A Success of false still goes to onRouteDeleteSuccess with the server's
                    // message. Only a reply that lacks Success or Message, or is not valid JSON,
                    // calls onRouteDeleteFailed.
                    routesDataListener.onRouteDeleteSuccess(isSuccess, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    routesDataListener.onRouteDeleteFailed();
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode) {
        switch (serviceCode) {
            // A request error for each service code calls the same failure callback as a parse
            // failure of that request.
            case Const.ServiceCode.ROUTE_DTLS:
                routesDataListener.onRoutesDataFetchFailed();
                break;
            case Const.ServiceCode.ROUTE_PATH:
                routesDataListener.onRoutePathFetchFailed();
                break;
            case Const.ServiceCode.DELETE_ROUTE:
                routesDataListener.onRouteDeleteFailed();
                break;
        }
    }
}
