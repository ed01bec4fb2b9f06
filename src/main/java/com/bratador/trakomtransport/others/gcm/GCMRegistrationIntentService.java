package com.bratador.trakomtransport.others.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.utils.CustomLog;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Started after a successful login. Stores this install's push token and starts
 * DeviceDtlsSyncService to send it with the device details. Without a token it does nothing; the
 * token refresh that follows starts the sync itself.
 */
public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "GCMRegIntentService";

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read from FirebaseInstanceId, not from the preferences: a logout clears the stored token.
        String token = FirebaseInstanceId.getInstance().getToken();
        CustomLog.d(TAG, "Token: " + token);
        if (token != null) {
            new PreferenceHelper(this).setGcmToken(token);
            startService(new Intent(this, DeviceDtlsSyncService.class));
        }
    }
}
