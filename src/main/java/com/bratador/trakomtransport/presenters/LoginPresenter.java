/*
 * Sends the transport login request and turns the reply into listener callbacks and stored
 * preferences. fetchAdminLoginDtls posts the credentials tagged with the TRANSPORT_LOGIN service
 * code, and the reply comes back through onTaskCompleted or onError, which switch on that code. On
 * success, Gson maps res_Obj into a TransportDtlsPojo, and saveDtlsInPrefs copies its fields into
 * the shared PreferenceHelper instance. checkInitialLoginDtls later reads two of those fields back
 * to tell whether a stored login exists. The login flag in preferences is written when a reply's
 * Success value is read and when the request fails.
 */
package com.bratador.trakomtransport.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.interfaces.LoginDataListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.models.TransportDtlsPojo;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.networking.HttpRequester;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginPresenter implements AsyncTaskCompleteListener {
    private static final String TAG = "LoginPresenter";
    /**
     * Receives every login outcome; onTaskCompleted checks it for null before each callback.
     */
    private LoginDataListener loginDataListener;
    private Context context;
    private PreferenceHelper preferenceHelper;
    private String password;

    public LoginPresenter(LoginDataListener loginDataListener) {
        this.loginDataListener = loginDataListener;
        initComponents();
    }

    /**
     * Takes the application context, so the presenter does not hold a reference to any one screen.
     */
    private void initComponents() {
        context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = new PreferenceHelper(context);
    }

    public void fetchAdminLoginDtls(String username, String password) {
        this.password = password;
        HashMap<String, String> hMap = new HashMap<>();
        hMap.put("url", Const.ServiceType.TRANSPORT_LOGIN);
        hMap.put("username", username);
        hMap.put("password", password);
        // The map holds the password, so only the url is logged
        CustomLog.e(TAG, "URL --> " + hMap.get("url"));
        // The request object is not kept; the service code passed here is the value that
        // onTaskCompleted and onError switch on.
        new HttpRequester(context, Const.POST, hMap, Const.ServiceCode.TRANSPORT_LOGIN, this);
    }

    @Override
    public void onTaskCompleted(String result, int serviceCode) {
        // The login response carries the user's credentials, so its body is not logged
        CustomLog.e(TAG, "Response received for service code " + serviceCode);
        switch (serviceCode) {
            case Const.ServiceCode.TRANSPORT_LOGIN:
                // The anonymous TypeToken subclass yields the runtime Type of TransportDtlsPojo
                // for Gson's fromJson.
                Type trasnportDtlsPojoType = new TypeToken<TransportDtlsPojo>() {
                }.getType();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws JSONException when Success is missing or not a boolean,
                    // which ends in the catch and the failure callback.
                    boolean isSuccess = jsonObject.getBoolean("Success");
                    // The flag is stored before res_Obj is checked, so a reply with Success true
                    // and a null res_Obj stores true yet still calls onLoginDtlsFetchFailed.
                    PreferenceHelper.getInstance().setLoginSuccess(isSuccess);
                    if (isSuccess && !jsonObject.isNull("res_Obj")) {
                        JSONObject obj = jsonObject.getJSONObject("res_Obj");
                        TransportDtlsPojo transportDtlsPojo = new Gson().fromJson(obj.toString(), trasnportDtlsPojoType);
                        // The success callback receives whether the details were saved, not the
                        // server's Success value, so false here means the server accepted the
                        // login but nothing was written.
                        isSuccess = saveDtlsInPrefs(transportDtlsPojo);
                        if (!Commonutils.isNull(loginDataListener))
                            loginDataListener.onLoginDtlsFetchSuccess(isSuccess);
                    } else {
                        if (!Commonutils.isNull(loginDataListener))
                            loginDataListener.onLoginDtlsFetchFailed();
                    }
                } catch (Exception e) {
                    // Any exception, from JSON parsing or from Gson, ends in the failure callback.
                    // If getBoolean threw, the stored login flag keeps its earlier value.
                    e.printStackTrace();
                    if (!Commonutils.isNull(loginDataListener))
                        loginDataListener.onLoginDtlsFetchFailed();
                }
                break;
        }
    }

    /**
     * Returns true only when the pojo is non-null and validate accepts it. It then writes seven
     * fields to the shared PreferenceHelper instance, and checkInitialLoginDtls reads two of them
     * back.
     */
    private boolean saveDtlsInPrefs(TransportDtlsPojo transportDtlsPojo) {
        CustomLog.e(TAG, "Inside save dtls");
        boolean saved = false;
        if (!Commonutils.isNull(transportDtlsPojo)) {
            if (validate(transportDtlsPojo)) {
                CustomLog.e(TAG, "saving dtls...");
                PreferenceHelper.getInstance().setTransporterId(transportDtlsPojo.getTransporterId());
                PreferenceHelper.getInstance().setTransporterName(transportDtlsPojo.getTransporterName());
                PreferenceHelper.getInstance().setUsername(transportDtlsPojo.getUserName());
                PreferenceHelper.getInstance().setPassword(transportDtlsPojo.getPassword());
                PreferenceHelper.getInstance().setPhoneNumber(transportDtlsPojo.getPhoneNumber());
                PreferenceHelper.getInstance().setTransporterCompanyName(transportDtlsPojo.getTransporterCompanyName());
                PreferenceHelper.getInstance().setTransporterEmailId(transportDtlsPojo.getTransporterEmailId());
                saved = true;
            } else {
                CustomLog.e(TAG, "saving dtls Cancelled...");
            }
        } else {
            CustomLog.e(TAG, "Dtls are null...");
        }
        return saved;
    }

    private boolean validate(TransportDtlsPojo transportDtlsPojo) {
        return true;
    }

    @Override
    public void onError(int serviceCode) {
        // A failed request tells the listener first and then clears the stored login flag.
        switch (serviceCode) {
            case Const.ServiceCode.TRANSPORT_LOGIN:
                loginDataListener.onLoginDtlsFetchFailed();
                PreferenceHelper.getInstance().setLoginSuccess(false);
                break;
        }
    }

    /**
     * True only when Commonutils.isNullString reports neither the stored username nor the
     * transporter id as null, that is, after saveDtlsInPrefs has written both; if either is
     * absent, no stored login is assumed.
     */
    public boolean checkInitialLoginDtls() {
        String userName = PreferenceHelper.getInstance().getUsername();
        String transporterId = PreferenceHelper.getInstance().getTransporterId();

        return !Commonutils.isNullString(userName) && !Commonutils.isNullString(transporterId);
    }
}
