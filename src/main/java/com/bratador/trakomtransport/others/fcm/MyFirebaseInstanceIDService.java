/*
 * Receives Firebase token refreshes and stores the new token through PreferenceHelper. When a
 * username is already stored, it also starts DeviceDtlsSyncService. onTokenRefresh must create
 * preferenceHelper before calling sendRegistrationToServer, which reads that field.
 */
package com.bratador.trakomtransport.others.fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.gcm.DeviceDtlsSyncService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    PreferenceHelper preferenceHelper;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        preferenceHelper=new PreferenceHelper(getApplicationContext());

        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }


    private void sendRegistrationToServer(String token) {
        try {

            preferenceHelper.setGcmToken(token);
            // With no stored username the token is only saved, and the sync service is not started
            // from here.
            if(preferenceHelper.getUsername() != null) {

                startService(new Intent(getApplicationContext(),
                        DeviceDtlsSyncService.class));

            }
        } catch (Exception error) {
            error.toString();
        }
    }


}
