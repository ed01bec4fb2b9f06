/*
 * Runs once per start: reads the stored username, push token and transporter id, builds a form map
 * of device, OS, app version and IPv4 details, and passes it to HttpRequester1 with itself as the
 * listener. The reply or error comes back to onTaskCompleted or onError, each of which logs the
 * outcome and stops the service; the service cannot be bound and is not restarted if it is killed.
 */
package com.bratador.trakomtransport.others.gcm;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.bratador.trakomtransport.interfaces.AsyncTaskCompleteListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.networking.HttpRequester1;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Sends the logged-in user's device details and push token to the server (a form POST), then
 * stops. Nothing is sent while the username or the token is not stored.
 */
public class DeviceDtlsSyncService extends Service implements AsyncTaskCompleteListener {

    private static final String TAG = "DeviceDtlsSyncService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        String username = preferenceHelper.getUsername();
        String token = preferenceHelper.getGcmToken();
        // If either value is missing, this start ends at once; START_NOT_STICKY keeps the system
        // from restarting the service for it.
        if (username == null || token == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Volley cannot encode null values, so every value is a string.
        HashMap<String, String> map = new HashMap<>();
        // The target service travels in the same map as the form fields, under Const.URL.
        map.put(Const.URL, Const.ServiceType.GCM_DEVICE_DETAIL);
        map.put(Const.Params.USERNAME, username);
        map.put(Const.Params.DEVICE_TOKEN, token);
        map.put(Const.Params.DEVICE_TYPE, "android");
        map.put(Const.Params.OS_VERSION, nonNull(Build.VERSION.RELEASE));
        map.put(Const.Params.APP_VERSION, getAppVersion());
        map.put(Const.Params.LOGIN_IP, getIpAddress());
        // A missing transporter id is sent as an empty string rather than left out.
        map.put(Const.Params.TRANSPOTERID, nonNull(preferenceHelper.getTransporterId()));
        // The service is its own listener, so it stays running until one of the two callbacks
        // below calls stopSelf.
        new HttpRequester1(this, Const.POST, map, Const.ServiceCode.GCM_DEVICE_DETAIL, this);
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        try {
            // A reply that is not JSON is only logged; in either case the service stops below.
            JSONObject jsonObject = new JSONObject(response);
            CustomLog.d(TAG, "Device details sent: " + jsonObject.optBoolean(Const.Params.SUCCESS)
                    + " " + jsonObject.optString(Const.Params.RES_MESSAGE));
        } catch (JSONException e) {
            CustomLog.e(TAG, "Unreadable reply: " + response);
        }
        stopSelf();
    }

    @Override
    public void onError(int serviceCode) {
        CustomLog.e(TAG, "Device details could not be sent");
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Yields an empty string when the package lookup fails or versionName is null.
     */
    private String getAppVersion() {
        try {
            return nonNull(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The first IPv4 address of the device that is not a loopback address, or "".
     */
    private static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // The null check covers a platform that returns no interface enumeration; the empty
            // string is then returned.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped; with a loopback interface and a
                    // Wi-Fi interface that holds both kinds, the Wi-Fi IPv4 address is returned,
                    // as the first match in enumeration order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            CustomLog.e(TAG, "No network interfaces: " + e);
        }
        return "";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
