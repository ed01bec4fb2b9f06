// Stand-in for the rampo UpdateChecker library (com.rampo.updatechecker.UpdateChecker): there is
// no app store to ask, so a check finds no newer version, logs that, and does nothing else.
package com.rampo.updatechecker;

import android.app.Activity;
import android.util.Log;

public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private static String packageName;

    public UpdateChecker(Activity activity) {
        packageName = activity.getPackageName();
    }

    public static void start() {
        Log.i(TAG, "No newer version of " + packageName + " found");
    }
}
