package com.bratador.trakomtransport.others.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers shared by the screens, the presenters and the networking classes.
 */
public class Commonutils {

    private static final String TAG = "Commonutils";
    /** The format of the LogTime values the trip-history service sends. */
    private static final String LOG_TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";
    /** The format of the times shown above the trip-history seek bar. */
    private static final String DISPLAY_TIME_FORMAT = "hh:mm a";

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * True for null, an empty string, or one made only of white space.
     */
    public static boolean isNullString(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Creates a progress dialog with the message and shows it at once. The Context must be an
     * Activity.
     */
    public static ProgressDialog getProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Same as getProgressDialog, but a touch outside the dialog does not close it.
     */
    public static ProgressDialog getProgressDialog1(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Dismisses the dialog if it is showing. A null dialog is ignored.
     */
    public static void progressdialog_hide(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showtoast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Drops one trailing comma, if there is one.
     */
    public static String removeLastComma(String text) {
        if (text != null && text.endsWith(",")) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Parses a LogTime ("dd-MM-yyyy HH:mm:ss"). Returns null when it does not parse.
     */
    public static Date getDateTime(String logTime) {
        try {
            return new SimpleDateFormat(LOG_TIME_FORMAT, Locale.US).parse(logTime);
        } catch (ParseException e) {
            CustomLog.e(TAG, "Unparseable log time: " + logTime);
            return null;
        }
    }

    /**
     * The minute of the day of a LogTime (hours * 60 + minutes, seconds dropped), or 0 when it
     * does not parse. For example "05-03-2024 10:15:40" gives 615.
     */
    public static int getTime(String logTime) {
        Date date = getDateTime(logTime);
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * The LogTime as a display time ("hh:mm a"), or "" when it does not parse.
     */
    public static String getDateTimeText(String logTime) {
        return getDisplayTime(getDateTime(logTime));
    }

    /**
     * The display time of the LogTime plus min minutes.
     */
    public static String getDateTimeText1(String logTime, int min) {
        return getDisplayTime(addMinutes(logTime, min));
    }

    /**
     * The display time of the LogTime minus min minutes.
     */
    public static String getDateTimeText2(String logTime, int min) {
        return getDisplayTime(addMinutes(logTime, -min));
    }

    /**
     * The LogTime plus min minutes, or null when it does not parse.
     */
    public static Date getDateTimeTextForPoly(String logTime, int min) {
        return addMinutes(logTime, min);
    }

    /**
     * The LogTime minus min minutes, or null when it does not parse.
     */
    public static Date getDateTimeTextForPoly1(String logTime, int min) {
        return addMinutes(logTime, -min);
    }

    private static Date addMinutes(String logTime, int min) {
        Date date = getDateTime(logTime);
        if (date == null) {
            return null;
        }
        return new Date(date.getTime() + min * 60000L);
    }

    private static String getDisplayTime(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(DISPLAY_TIME_FORMAT, Locale.US).format(date);
    }
}
