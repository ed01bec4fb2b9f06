/*
 * Lists the devices allotted to the school in preferences and releases a device by phone number,
 * reporting both to a DeviceDataListener. fetchDeviceInfo sends a GET through HttpRequester1, and
 * releaseDevice sends a POST through HttpRequester. Each request carries a map that holds only the
 * url. Replies return to onTaskCompleted or onError, which switch on the service code passed with
 * the request.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.DeviceDataListener;
import com.bratador.trakomtransport.models.DeviceDtlsPojo;
import com.bratador.trakomtransport.models.PreferenceHelper;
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

public class DevicesPresenter implements AsyncTaskCompleteListener {
    private static final String TAG = "DevicesPresenter";
    private DeviceDataListener deviceDataListener;
    private PreferenceHelper preferenceHelper;
    private Context context;

    public DevicesPresenter(DeviceDataListener deviceDataListener) {
        this.deviceDataListener = deviceDataListener;
        initComponents();
    }

    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }
    public void fetchDeviceInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The school id is appended directly to the SHOW_DEVICES value, so for id 5 the path is
        // SHOW_DEVICES + "5".
        String url = Const.ServiceType.SHOW_DEVICES + preferenceHelper.getSchoolId();
        map.put("url", url);
        CustomLog.e(TAG, "MAP --> " + map);
        HttpRequester1 httpRequester1 = new HttpRequester1(context, Const.GET, map, Const.ServiceCode.SHOW_DEVICES, this);
    }
    public void releaseDevice(String phoneNo) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The phone number is the final path segment. The POST carries no JSON body, only the url
        // map.
        String url = Const.ServiceType.RELEASE_DEVICES + "/" + phoneNo;
        map.put("url", url);
        CustomLog.e(TAG, "MAP --> " + map);
        HttpRequester httpRequester = new HttpRequester(context, Const.POST, map, Const.ServiceCode.RELEASE_DEVICES, this);
    }
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        CustomLog.e(TAG, "Responce --> " + response);
        switch (serviceCode) {
            case Const.ServiceCode.SHOW_DEVICES:
                Type type = new TypeToken<List<DeviceDtlsPojo>>() { }.getType();
                List<DeviceDtlsPojo> showDevicePojo ;
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    boolean isSuccess = jsonObject1.getBoolean("Success");
                    // The result depends on res_Obj alone. When present it must be an array, which
                    // is parsed into DeviceDtlsPojo objects; an empty array gives an empty list.
                    // When res_Obj is JSON null or absent, the fetch fails. Success must still
                    // exist, because getBoolean throws without it and the catch then reports
                    // failure.
                    if (!jsonObject1.isNull("res_Obj")) {
                        JSONArray jsonArray = jsonObject1.getJSONArray("res_Obj");
                        showDevicePojo = new Gson().fromJson(jsonArray.toString(),
                                type);
                        deviceDataListener.onShowDeviceDtlsFetchSuccess(showDevicePojo);
                    } else {
                        deviceDataListener.onShowDeviceDtlsFetchFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    deviceDataListener.onShowDeviceDtlsFetchFailed();
                }
                break;
            case Const.ServiceCode.RELEASE_DEVICES:
                JSONObject jsonObject2 = null;
                try {
                    jsonObject2 = new JSONObject(response);
                    // Success and Message are both required. The message appears in a short toast,
                    // and then onReleaseDeviceSuccess receives the server's flag, so a false flag
                    // still arrives through the success callback.
                    boolean isSuccess = jsonObject2.getBoolean("Success");
                    String msg=jsonObject2.getString("Message");
                    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    deviceDataListener.onReleaseDeviceSuccess(isSuccess);
                } catch (JSONException e) {
                    e.printStackTrace();
                    deviceDataListener.onReleaseDeviceFailed();
                }

                break;

        }
    }

    @Override
    public void onError(int serviceCode) {
        // A transport failure calls the failed callback of the matching request. Any other code is
        // ignored.
        switch (serviceCode) {
            case Const.ServiceCode.SHOW_DEVICES:
                deviceDataListener.onShowDeviceDtlsFetchFailed();
                break;
            case Const.ServiceCode.RELEASE_DEVICES:
                deviceDataListener.onReleaseDeviceFailed();
                break;
        }
    }
}
