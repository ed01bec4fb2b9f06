/*
 * Sends device allotment data to the server and passes each reply to an AddModDataListener. There
 * are three requests. Add and modify POST a DevicePojo that Gson has turned into a JSON object,
 * and the fetch is a GET whose URL ends in the phone number. Each request passes this presenter
 * and a service code, and onTaskCompleted and onError switch on that code to choose the listener
 * callback. Replies to add and modify also show the server's Message in a long toast.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratador.trakomtransport.interfaces.AddModDataListener;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.models.DevicePojo;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester;
import com.bratador.trakomtransport.others.networking.HttpRequester1;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddModDevicePresenter implements AsyncTaskCompleteListener {
    private static final String TAG = "AddModDevicePresenter";
    /**
     * Receives every outcome. It is set once in the constructor and called without a null check.
     */
    private AddModDataListener addModDataListener;
    private PreferenceHelper preferenceHelper;
    private Context context;

    public AddModDevicePresenter(AddModDataListener addModDataListener) {
        this.addModDataListener = addModDataListener;
        initComponents();
    }

    private void initComponents() {
        // The context comes from the application singleton, so no activity is needed to build this
        // presenter.
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    public void sendDeviceDetailsToServer(DevicePojo deviceInfoObj) {
        JSONObject jsonObject = null;
        try {
            // Gson writes the pojo as JSON text, which is parsed again into a JSONObject to serve
            // as the HttpRequester body. If a JSONException is thrown here, no request is made.
            jsonObject = new JSONObject(new Gson().toJson(deviceInfoObj));
            HttpRequester httpRequester = new HttpRequester(context, Const.POST,
                    Const.ServiceType.ADD_ALLOTED_DEVICES, jsonObject, Const.ServiceCode.ADD_ALLOTTED_DEVICES, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void getDeviceInfo(String phoneNo) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The phone number is the last path segment, so phone 12345 gives MODIFY_ALLOTED_DEVICES +
        // "/12345". The modify POST uses the same base path.
        String url = Const.ServiceType.MODIFY_ALLOTED_DEVICES + "/" + phoneNo;
        map.put("url", url);
        CustomLog.e(TAG, "MAP --> " + map);
        // HttpRequester1 receives the target in the map under the key "url", not as a separate
        // argument.
        HttpRequester1 httpRequester1 = new HttpRequester1(context, Const.GET, map, Const.ServiceCode.GET_ALLOTTED_DEVICE_INFO, this);
    }
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Responce --> " + response);
        switch (serviceCode) {
            case Const.ServiceCode.ADD_ALLOTTED_DEVICES:
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // Both Success and Message must be present. If either is missing, the
                    // JSONException path calls onDeviceAddFailed and no toast appears. A reply
                    // with Success false still goes to onDeviceAddSuccess(false).
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    String msg = jsonObject.getString("Message");
                    Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
                    addModDataListener.onDeviceAddSuccess(isSuccess);
                } catch (JSONException e) {
                    e.printStackTrace();
                    addModDataListener.onDeviceAddFailed();
                }

                break;
            case Const.ServiceCode.GET_ALLOTTED_DEVICE_INFO:
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(response);
                    boolean isSuccess = jsonObject1.getBoolean("Success");
                    // Details count as found only when Success is true, res_Obj is not JSON null,
                    // and Commonutils.isNullString does not flag the parsed phone. Every other
                    // outcome, including a parse error, ends in onDeviceDetailsFetchFailed.
                    if (isSuccess && !jsonObject1.isNull("res_Obj")) {
                        jsonObject1 = jsonObject1.getJSONObject("res_Obj");
                        DevicePojo devicePojo = new Gson().fromJson(jsonObject1.toString(),
                                DevicePojo.class);
                        if (!Commonutils.isNullString(devicePojo.getPhone())) {
                            addModDataListener.onDeviceDetailsFetchSuccess(devicePojo);
                        } else {
                            addModDataListener.onDeviceDetailsFetchFailed();
                        }
                    } else {
                        addModDataListener.onDeviceDetailsFetchFailed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    addModDataListener.onDeviceDetailsFetchFailed();
                }
                break;
            case Const.ServiceCode.MODIFY_ALLOTTED_DEVICE_INFO:
                JSONObject jsonObject2 = null;
                try {
                    jsonObject2 = new JSONObject(response);
                    // Handled like the add reply: the toast comes first, then
                    // onDeviceModifySuccess receives the server's flag, which may be false.
                    boolean isSuccess = jsonObject2.getBoolean("Success");
                    String msg = jsonObject2.getString("Message");
                    Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
                    addModDataListener.onDeviceModifySuccess(isSuccess);
                } catch (JSONException e) {
                    e.printStackTrace();
                    addModDataListener.onDeviceModifyFailed();
                }

                break;
        }
    }

    @Override
    public void onError(int serviceCode) {
        // A transport failure calls the failed callback of the matching request. Any other code is
        // ignored.
        switch (serviceCode) {
            case Const.ServiceCode.ADD_ALLOTTED_DEVICES:
                addModDataListener.onDeviceAddFailed();
                break;
            case Const.ServiceCode.GET_ALLOTTED_DEVICE_INFO:
                addModDataListener.onDeviceDetailsFetchFailed();
                break;
            case Const.ServiceCode.MODIFY_ALLOTTED_DEVICE_INFO:
                addModDataListener.onDeviceModifyFailed();
                break;
        }
    }
    public void sendModifiedDeviceDetailsToServer(DevicePojo deviceInfoObj) {
        JSONObject jsonObject = null;
        try {
            // Posts to the same MODIFY_ALLOTED_DEVICES path that getDeviceInfo reads from. The
            // whole pojo is the body, and the modify service code routes the reply to the third
            // case.
            jsonObject = new JSONObject(new Gson().toJson(deviceInfoObj));
            HttpRequester httpRequester = new HttpRequester(context, Const.POST,
                    Const.ServiceType.MODIFY_ALLOTED_DEVICES, jsonObject, Const.ServiceCode.MODIFY_ALLOTTED_DEVICE_INFO, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
