/*
 * Handles incoming Firebase messages about ride events. A message with data takes its
 * NotificationMessage text, increments the static MenuFragment counter, broadcasts
 * "refreshnotificationcount" and maps the numeric NotificationType to a label. When both message
 * and label are present, a matching preference flag is set and the matching manager class shows a
 * notification. Separately, any message whose data text contains "EndedRide" sets the ride-ended
 * flag, shows a toast and opens BaseActivity. Each helper method builds its manager with this
 * service as context and passes the label as the title.
 */
package com.bratador.trakomtransport.others.fcm;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.managers.DiversionNotificationManager;
import com.bratador.trakomtransport.others.managers.HoldNotificationManager;
import com.bratador.trakomtransport.others.managers.OverSpeedingNotificationManager;
import com.bratador.trakomtransport.others.managers.ReachedToDestinationNotificationManager;
import com.bratador.trakomtransport.others.managers.StartedFromSourceNotificationManager;
import com.bratador.trakomtransport.others.managers.StartedLateOrEarlyNotificationManager;
import com.bratador.trakomtransport.views.activities.BaseActivity;
import com.bratador.trakomtransport.views.fragments.MenuFragment;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Recreated on every incoming message.
     */
    private PreferenceHelper mPreferenceHelper;

    /**
     * Each message sets these anew; a message with no data clears them.
     */
    private String notification_message;
    private String notification_title;
    private String notification_type;



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        Log.e(TAG,"FCM notification received..");



        Log.e(TAG, "&&&onMessageReceived " + remoteMessage.getData().toString());

        // This is the string form of the whole data map, so the later "EndedRide" check matches
        // that text in any key or value, even when no NotificationMessage is present.
        String msg = remoteMessage.getData().toString();
        mPreferenceHelper = new PreferenceHelper(this);

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            if (data.get("NotificationMessage") != null) {

                    notification_message = data.get("NotificationMessage").toString();


            } else {
                notification_message = null;
            }
            // Counted for every message that carries data, including messages without text or with
            // an unknown type.
            MenuFragment.sNotificationCount++;
            refreshNotificationCount();


            if (data.get("NotificationType") != null) {

                // For example, NotificationType "4" becomes "Over Speeding" and later reaches
                // overSpeeding; any code other than "1" to "6" becomes "Unknown", which matches no
                // branch below, so no notification is shown.
                notification_type = getNotificationTypeString(data.get("NotificationType").toString());


            } else {
                notification_type = null;
            }

        } else {
            notification_message = null;
            notification_type = null;
        }
        if (notification_message != null) {


            Log.e("GCM", "Inside Messege check if.....");
            // Each branch sets its preference flag before showing the notification, and each
            // comparison uses the exact label returned by getNotificationTypeString.
            if (notification_type != null) {

                if (notification_type.equalsIgnoreCase("Started Late Or Early")) {
                    mPreferenceHelper.setIsShowManageRide(true);
                    startedLateOrEarlyNotification(notification_message, notification_type);
                } else if (notification_type.equalsIgnoreCase("Started From Source")) {
                    mPreferenceHelper.setIsStartedFromSourceRide(true);
                    startedFromSourceNotification(notification_message, notification_type);

                } else if (notification_type.equalsIgnoreCase("Reached To Destination")) {
                    mPreferenceHelper.setIsReachedToDestinationRide(true);
                    reachedToDestination(notification_message, notification_type);

                } else if (notification_type.equalsIgnoreCase("Over Speeding")) {
                    mPreferenceHelper.setIsOverSpeeding(true);
                    overSpeeding(notification_message, notification_type);

                } else if (notification_type.equalsIgnoreCase("Diversion")) {
                    mPreferenceHelper.setIsDiversion(true);
                    diversion(notification_message, notification_type);

                } else if (notification_type.equalsIgnoreCase("Hold")) {
                    mPreferenceHelper.setIsHold(true);
                    hold(notification_message, notification_type);

                }
            }

        }
        if (msg.contains("EndedRide")) {
            mPreferenceHelper.setIsShowRideEnded(true);


            // The toast is posted to a Handler on the main looper so that it is shown on the UI
            // thread, whatever thread this callback runs on.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Ride has ended", Toast.LENGTH_SHORT).show();

                }
            });
            Intent intent = new Intent(this, BaseActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }

    }

    /**
     * The broadcast carries no extras; only its action string signals that the count changed.
     */
    private void refreshNotificationCount() {
        Intent i = new Intent("refreshnotificationcount");
        sendBroadcast(i);
    }


    public void startedLateOrEarlyNotification(String msgStr, String msgTitle) {
        StartedLateOrEarlyNotificationManager startedLateOrEarlyNotificationManager = new StartedLateOrEarlyNotificationManager(this);
        startedLateOrEarlyNotificationManager.showStartedEarlyorLatePushNotification(msgStr, msgTitle, this);
    }

    public void startedFromSourceNotification(String msgStr, String msgTitle) {
        StartedFromSourceNotificationManager startedFromSourceNotificationManager = new StartedFromSourceNotificationManager(this);
        startedFromSourceNotificationManager.showStartedFromSourcePushNotification(msgStr, msgTitle, this);
    }

    public void reachedToDestination(String msgStr, String msgTitle) {
        ReachedToDestinationNotificationManager reachedToDestinationNotificationManager = new ReachedToDestinationNotificationManager(this);
        reachedToDestinationNotificationManager.showReachedToDestinationPushNotification(msgStr, msgTitle, this);
    }

    public void overSpeeding(String msgStr, String msgTitle) {
        OverSpeedingNotificationManager overSpeedingNotificationManager = new OverSpeedingNotificationManager(this);
        overSpeedingNotificationManager.showOverSpeedingPushNotification(msgStr, msgTitle, this);
    }

    public void diversion(String msgStr, String msgTitle) {
        DiversionNotificationManager diversionNotificationManager = new DiversionNotificationManager(this);
        diversionNotificationManager.showDiversionPushNotification(msgStr, msgTitle, this);
    }

    public void hold(String msgStr, String msgTitle) {
        HoldNotificationManager holdNotificationManager = new HoldNotificationManager(this);
        holdNotificationManager.showHoldPushNotification(msgStr, msgTitle, this);
    }



    /**
     * A switch on a String throws NullPointerException for null, and the only caller passes a
     * value it has already checked is non-null.
     */
    private String getNotificationTypeString(String notificationType) {
        String type = "";
        switch (notificationType) {

            case "1":
                type = "Started Late Or Early";
                break;
            case "2":
                type = "Started From Source";
                break;
            case "3":
                type = "Reached To Destination";
                break;
            case "4":
                type = "Over Speeding";
                break;
            case "5":
                type = "Diversion";
                break;
            case "6":
                type = "Hold";
                break;
            default:
                type = "Unknown";
        }

        return type;


    }






}
