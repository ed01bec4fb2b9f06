package com.bratador.trakomtransport.others.utils;

import android.util.Log;

/**
 * Writes to the Android log only while Const.IS_LOG_ENABLE is true.
 */
public class CustomLog {

    public static void e(String tag, String message) {
        if (Const.IS_LOG_ENABLE) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        if (Const.IS_LOG_ENABLE) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
