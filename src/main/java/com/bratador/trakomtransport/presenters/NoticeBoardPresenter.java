/*
 * Loads and publishes notice-board messages for the school id kept in preferences.
 * fetchNoticeBoardDtls sends a GET through HttpRequester1, and publishNoticeBoard sends a POST
 * through HttpRequester, each tagged with its own service code. onTaskCompleted and onError switch
 * on that code to pick the reply parser and the listener callback. Gson maps fetched notices into
 * a list of NoticeBoardPojo, while a publish reply is reduced to its Success flag and Message
 * text. Every listener call is guarded by a null check.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.NoticeBoardDatatListener;
import com.bratador.trakomtransport.models.NoticeBoardPojo;
import com.bratador.trakomtransport.models.PreferenceHelper;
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
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBoardPresenter implements AsyncTaskCompleteListener {
    private static final String TAG = "NoticeBoardPresenter";
    private NoticeBoardDatatListener noticeBoardDataListener;
    private Context context;
    private PreferenceHelper preferenceHelper;

    public NoticeBoardPresenter(NoticeBoardDatatListener noticeBoardDataListener) {
        this.noticeBoardDataListener = noticeBoardDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        // Both the school id and the school name sent with requests are read from this helper
        // instance.
        preferenceHelper = new PreferenceHelper(context);
    }

    public void fetchNoticeBoardDtls() {
        String school_id = preferenceHelper.getSchoolId();
        HashMap<String, String> hMap = new HashMap<String, String>();
        // The school id is appended to the service path as it is, so this GET carries no body. In
        // Java string concatenation, a null id would add the text null to the URL.
        hMap.put("url", Const.ServiceType.NOTICE_BOARD + school_id);
        CustomLog.e(TAG, "MAP --> " + hMap);
        new HttpRequester1(context, Const.GET, hMap, Const.ServiceCode.NOTICE_BOARD, this);
    }

    public void publishNoticeBoard(String message, String noticeType, String noticeToStr) {
        HashMap<String, String> hMap = new HashMap<String, String>();
        hMap.put("url", Const.ServiceType.PUBLISH_NOTICE);
        hMap.put("message", message);
        hMap.put("schoolId", preferenceHelper.getSchoolId());
        // createdBy takes the stored school name rather than a caller argument, so publishing
        // needs a saved school name.
        hMap.put("createdBy", preferenceHelper.getSchoolName());
        hMap.put("NoticeBoardType", noticeType);
        hMap.put("NoticeTo", noticeToStr);

        CustomLog.e(TAG, "MAP --> " + hMap);
        new HttpRequester(context, Const.POST, hMap, Const.ServiceCode.PUBLISH_NOTICE_BOARD, this);
    }

    @Override
    public void onTaskCompleted(String result, int serviceCode) {
        CustomLog.e(TAG, "Responce --> " + result);
        switch (serviceCode) {
            case Const.ServiceCode.NOTICE_BOARD:
                // The TypeToken subclass keeps List<NoticeBoardPojo> at runtime, so Gson builds
                // typed elements instead of generic maps.
                Type noticeBoardDtlsPojoType = new TypeToken<List<NoticeBoardPojo>>() {
                }.getType();
                try {
                    JSONObject noticeBoardDtlsJsonObject = new JSONObject(result);
                    boolean isSuccess = noticeBoardDtlsJsonObject.getBoolean("Success");
                    // A reply with Success false, or with res_Obj null or missing, is still
                    // reported as success with a null list, so the listener must treat null as no
                    // notices. In this branch, only a JSONException reaches
                    // onNoticeBoardDtlsFetchFailed.
                    if (isSuccess && !noticeBoardDtlsJsonObject.isNull("res_Obj")) {
                        JSONArray jsonArray = noticeBoardDtlsJsonObject.getJSONArray("res_Obj");
                        List<NoticeBoardPojo> lstNoticeBoardPojo = new Gson().fromJson(jsonArray.toString(), noticeBoardDtlsPojoType);
                        if (!Commonutils.isNull(noticeBoardDataListener))
                            noticeBoardDataListener.onNoticeBoardDtlsFetchSuccess(lstNoticeBoardPojo);
                    } else {
                        if (!Commonutils.isNull(noticeBoardDataListener))
                            noticeBoardDataListener.onNoticeBoardDtlsFetchSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!Commonutils.isNull(noticeBoardDataListener))
                        noticeBoardDataListener.onNoticeBoardDtlsFetchFailed();
                }
                break;
            case Const.ServiceCode.PUBLISH_NOTICE_BOARD:
                try {
                    JSONObject publishJsonObject = new JSONObject(result);
                    // Both Success and Message must be present; if either is missing, the
                    // JSONException path runs. A Success of false still goes to
                    // onNoticeBoardPublishSuccess together with the server's message.
                    boolean isSuccess = publishJsonObject.getBoolean("Success");
                    String msg = publishJsonObject.getString("Message");
                    if (!Commonutils.isNull(noticeBoardDataListener))
                        noticeBoardDataListener.onNoticeBoardPublishSuccess(isSuccess, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The toast uses the application context and appears only for a malformed
                    // publish reply, not for a request error handled in onError.
                    Toast.makeText(context, "Something went wrong, Please try again!", Toast.LENGTH_LONG).show();
                    if (!Commonutils.isNull(noticeBoardDataListener))
                        noticeBoardDataListener.onNoticeBoardPublishFailed();
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode) {
        switch (serviceCode) {
            case Const.ServiceCode.NOTICE_BOARD:
                if (!Commonutils.isNull(noticeBoardDataListener))
                    noticeBoardDataListener.onNoticeBoardDtlsFetchFailed();
                break;
            case Const.ServiceCode.PUBLISH_NOTICE_BOARD:
                if (!Commonutils.isNull(noticeBoardDataListener))
                    noticeBoardDataListener.onNoticeBoardPublishFailed();
                break;
        }
    }
}
