/*
 * Fetches the SMS templates for the school id kept in preferences and hands them to a
 * SmsTemplateDataListener. fetchSmsTemplates builds a GET URL from the SMS_TEMPLATES path and the
 * school id, then passes it to HttpRequester1 with this presenter as the callback. The reply comes
 * back through onTaskCompleted, or a transport failure through onError, and both are matched by
 * the SMS_TEMPLATES service code. The constructor sets up the context and preferences, so
 * fetchSmsTemplates can be called right after construction.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.SmsTemplateDataListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.models.SmsTemplatePojo;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester1;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsTemplatePresenter implements AsyncTaskCompleteListener {

    private final static String TAG = "SmsTemplatePresenter";
    private Context context;
    /**
     * Receives one of three outcomes: a parsed list, a null list for an empty or unsuccessful
     * reply, or the failed call.
     */
    private SmsTemplateDataListener smsTemplateDataListener;
    private PreferenceHelper preferenceHelper;

    public SmsTemplatePresenter(SmsTemplateDataListener smsTemplateDataListener) {
        this.smsTemplateDataListener = smsTemplateDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    public void fetchSmsTemplates() {
        // The id is appended with no separator, so the SMS_TEMPLATES path itself must end with
        // whatever slash or query key the server expects.
        String school_id = preferenceHelper.getSchoolId();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.ServiceType.SMS_TEMPLATES + school_id);
        CustomLog.e(TAG, "MAP --> " + map);
        new HttpRequester1(context, Const.GET, map, Const.ServiceCode.SMS_TEMPLATES, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG,"Response --> "+response);
        switch (serviceCode) {
            case Const.ServiceCode.SMS_TEMPLATES:
                // The TypeToken keeps the generic element type, so Gson builds SmsTemplatePojo
                // objects rather than untyped maps.
                Type type = new TypeToken<List<SmsTemplatePojo>>() {}.getType();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("Success");
                    // An answer with Success false, or with res_Obj missing or JSON null, still
                    // goes to the success callback, with a null list; listeners must treat null as
                    // "no templates".
                    if (success && !jsonObject.isNull("res_Obj")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                        List<SmsTemplatePojo> smsTemplatePojo = new Gson().fromJson(jsonArray.toString(), type);
                        CustomLog.e(TAG,"SMSTemplatesPojo --> "+smsTemplatePojo);
                        CustomLog.e(TAG,"SMSTemplatesPojo --> "+smsTemplatePojo.size());
                        smsTemplateDataListener.onSmsTemplateDtlsFetchSuccess(smsTemplatePojo);
                    } else {
                        smsTemplateDataListener.onSmsTemplateDtlsFetchSuccess(null);
                    }

                } catch (JSONException e) {
                    // Malformed text, a missing Success key or a res_Obj that is not an array all
                    // end up here and are reported as a failed fetch.
                    e.printStackTrace();
                    smsTemplateDataListener.onSmsTemplateDtlsFetchFailed();
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode) {
        // Only SMS_TEMPLATES errors reach the listener; errors under any other code are dropped.
        switch (serviceCode) {
            case Const.ServiceCode.SMS_TEMPLATES:
                smsTemplateDataListener.onSmsTemplateDtlsFetchFailed();
                break;
        }
    }
}
