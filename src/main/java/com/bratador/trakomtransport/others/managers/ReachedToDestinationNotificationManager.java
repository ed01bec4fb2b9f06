/*
 * Posts a notification on the "reached_destination" channel; tapping it restarts the app at
 * BaseActivity. showReachedToDestinationPushNotification takes the title, message and context. It
 * builds the alert into a static builder shared across instances, makes sure the channel exists on
 * Android 8.0 and later, and posts it with the title's hash code as its id.
 */
package com.bratador.trakomtransport.others.managers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.views.activities.BaseActivity;

public class ReachedToDestinationNotificationManager {
    Context context;
    NotificationManager mNotificationManager;
    /**
     * Shared by all instances and replaced on every call; it only ever holds the builder of the
     * most recent alert.
     */
    public static android.support.v4.app.NotificationCompat.Builder PUSH_NOTIFICATION;

    public ReachedToDestinationNotificationManager(Context context){
        this.context = context;
    }

    public void showReachedToDestinationPushNotification(String title, String notificationMessage, Context ctx){

        Intent notificationIntent = null;

        String val = "reached_destination";

        // A null ctx skips everything, so no notification appears and no error is raised.
        if (ctx != null) {
            notificationIntent = new Intent(ctx, BaseActivity.class);
            // NEW_TASK is needed when ctx is not an activity; CLEAR_TASK discards any open
            // screens, so the tap lands on a new BaseActivity.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The same title hash serves as request code and notification id. Two alerts with one
            // title collapse into one entry whose pending intent FLAG_UPDATE_CURRENT refreshes,
            // while distinct titles appear side by side unless their hashes collide.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, title.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap image = null;

            PUSH_NOTIFICATION =
                    new NotificationCompat.Builder(ctx)
                            .setContentTitle(title)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
                                    R.drawable.ic_launcher))
                            .setContentText(notificationMessage)
                            .setColor(ctx.getResources().getColor(R.color.lightgray))
                            .setAutoCancel(true)

                            .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                            .setContentIntent(contentIntent);

            if (image != null)
                PUSH_NOTIFICATION.setLargeIcon(image);
            PUSH_NOTIFICATION.setLights(0xffff0000, 400, 400);
            Uri mSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            PUSH_NOTIFICATION.setSound(mSound);
            // Ties the notification to the channel created in notificationoreo; from Android 8.0
            // the channel's settings override the builder's sound and importance.
            PUSH_NOTIFICATION.setChannelId(val);

            mNotificationManager =
                    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // Without the channel, notify would post nothing on Android 8.0 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationoreo(val, val, mNotificationManager);
                }

                Log.e("Notification", "hashCode() value : " + title.hashCode());

                mNotificationManager.notify(title.hashCode(), PUSH_NOTIFICATION.build());

            }
        }
    }


    /**
     * Registers val as channel id and name with IMPORTANCE_HIGH. The caller only reaches it on
     * Android 8.0 or later, so both inner checks are always true. Registering an existing id again
     * keeps the user's choices.
     */
    private void notificationoreo(String Channelid, CharSequence nam, NotificationManager notificatioMng) {
        String CHANNEL_ID = Channelid;                                  // The id of the channel.
        CharSequence name = nam;                 // The user-visible name of the channel.
        int importance = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificatioMng.createNotificationChannel(mChannel);
        }
    }
}
