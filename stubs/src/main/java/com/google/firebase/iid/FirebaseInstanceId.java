// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): this install's
// token is a random UUID, made once and kept in the SharedPreferences file "firebase_instance_id"
// of the application; with no application to be found it is kept in memory only.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String PREFS_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static Context initContext;
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Gives the application context; the Firebase service bases call this from onCreate. */
    public static void init(Context context) {
        initContext = context.getApplicationContext();
    }

    public synchronized String getToken() {
        Context context = applicationContext();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (token == null && prefs != null) {
            token = prefs.getString(KEY_TOKEN, null);
        }
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        if (prefs != null && !prefs.contains(KEY_TOKEN)) {
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * The running application, asked of the framework so that callers outside the service bases
     * (an IntentService, say) also get the kept token; else the context given to init; else null.
     */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
            // Not on a device or in a test sandbox: fall back to init's context.
        }
        return initContext;
    }
}
