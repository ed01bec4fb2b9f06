/*
 * Reads and writes a school's alert settings as a list of AlertsConfiguration entries, each tied
 * to the school id stored in preferences. fetchConfigData sends a GET on the ALERT_CONFIG path
 * with the school id appended. sendAlertConfigToServer POSTs a JSON array of six name-value
 * entries to the same base path. Replies reach onTaskCompleted or onError by service code, which
 * then call the fetch or send callbacks on the ConfigurationAlertsDataListener.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.ConfigurationAlertsDataListener;
import com.bratador.trakomtransport.models.AlertsConfiguration;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester;
import com.bratador.trakomtransport.others.networking.HttpRequester1;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigAlertsPresenter implements AsyncTaskCompleteListener {
    private static final String TAG = "ConfigAlertsPresenter";
    private ConfigurationAlertsDataListener configurationAlertsDataListener;
    private PreferenceHelper preferenceHelper;
    private Context context;

    public ConfigAlertsPresenter(ConfigurationAlertsDataListener configurationAlertsDataListener) {
        this.configurationAlertsDataListener = configurationAlertsDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    public void fetchConfigData() {
        // For school id 7 the request path is ALERT_CONFIG + "/7".
        String school_id = preferenceHelper.getSchoolId();
        HashMap<String, String> map = new HashMap<String, String>();
        String url = Const.ServiceType.ALERT_CONFIG + "/" + school_id;
        map.put("url", url);
        CustomLog.e(TAG, "MAP --> " + map);
        HttpRequester1 httpRequester1 = new HttpRequester1(context, Const.GET, map, Const.ServiceCode.GET_ALERT_CONFIG, this);
    }

    /**
     * Each argument becomes one entry, in a fixed order and under a fixed name. The values are
     * sent to the server as given, with no check on their format or on whether they are empty.
     */
    public void sendAlertConfigToServer(String holdTimeValue, String holdSmsTimeValue, String busDiversionValue, String diversionSmsTimeValue, String speedLimitValue, String speedSmsTimeValue){
        String schoolId = preferenceHelper.getSchoolId();
        List<AlertsConfiguration> lstAlertsConfiguration = new ArrayList<AlertsConfiguration>();
        lstAlertsConfiguration.add(new AlertsConfiguration(schoolId, "HoldTime", holdTimeValue));
        lstAlertsConfiguration.add(new AlertsConfiguration(schoolId, "HoldSmsTime", holdSmsTimeValue));
        lstAlertsConfiguration.add(new AlertsConfiguration(schoolId, "BusDiversion", busDiversionValue));
        lstAlertsConfiguration.add(new AlertsConfiguration(schoolId, "DiversionSmsTime", diversionSmsTimeValue));
        lstAlertsConfiguration.add(new AlertsConfiguration(schoolId, "SpeedLimit", speedLimitValue));
        lstAlertsConfiguration.add(new AlertsConfiguration(schoolId, "SpeedSmsTime", speedSmsTimeValue));
        Type type = new TypeToken<List<AlertsConfiguration>>() { }.getType();
        // Because the TypeToken type is passed, Gson writes the list as a JSON array of entries.
        // That array is parsed again into a JSONArray for the HttpRequester body. Any failure in
        // this step is caught and no request is sent.
        String json = new Gson().toJson(lstAlertsConfiguration, type);
        CustomLog.e(TAG, " Json --> " + json);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
            // The POST path carries no school id, unlike the fetch path. The id travels inside
            // each entry instead.
            HttpRequester httpRequester = new HttpRequester(context, Const.POST, Const.ServiceType.ALERT_CONFIG, jsonArray, Const.ServiceCode.SET_ALERT_CONFIG, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Responce --> " + response);
        switch (serviceCode) {
            case Const.ServiceCode.GET_ALERT_CONFIG:
                // A reply flagged by Commonutils.isNullString is reported as a failure without
                // being parsed.
                if (!Commonutils.isNullString(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success is not read for the fetch. If res_Obj is JSON null or absent,
                        // the listener gets onFetchConfigSuccess with a null list. A non-array
                        // res_Obj or a Gson error falls into the broad catch and reports failure.
                        if (!jsonObject.isNull("res_Obj")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                            Type type = new TypeToken<List<AlertsConfiguration>>() { }.getType();
                            List<AlertsConfiguration> lstAlertsConfiguration = new Gson().fromJson(jsonArray.toString(),
                                    type);
                            configurationAlertsDataListener.onFetchConfigSuccess(lstAlertsConfiguration);
                        } else {
                            configurationAlertsDataListener.onFetchConfigSuccess(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        configurationAlertsDataListener.onFetchConfigFailed();
                    }
                } else {
                    configurationAlertsDataListener.onFetchConfigFailed();
                }
                break;
            case Const.ServiceCode.SET_ALERT_CONFIG:
                if (!Commonutils.isNullString(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The listener receives the server's flag and message together. A missing
                        // Success or Message key ends in onSendConfigFailed.
                        boolean isSuccess = jsonObject.getBoolean("Success");
                        String msg = jsonObject.getString("Message");
                        configurationAlertsDataListener.onSendConfigSuccess(isSuccess,msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        configurationAlertsDataListener.onSendConfigFailed();
                    }
                } else {
                    configurationAlertsDataListener.onSendConfigFailed();
                }
                break;
        }

    }

    @Override
    public void onError(int serviceCode) {
        // A transport failure calls the matching fetch or send failure callback. Any other code is
        // ignored.
        switch (serviceCode) {
            case Const.ServiceCode.GET_ALERT_CONFIG:
                configurationAlertsDataListener.onFetchConfigFailed();
                break;
            case Const.ServiceCode.SET_ALERT_CONFIG:
                configurationAlertsDataListener.onSendConfigFailed();
                break;
        }

    }
}
