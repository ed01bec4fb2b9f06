/*
 * Builds and posts a diversion alert that opens BaseActivity when tapped. On Android O and later
 * it first registers the "diversion" channel that the builder names. The builder is kept in a
 * static field, which all instances share and each call replaces. The notification id is the hash
 * of the title.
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

/**
 * Posts the diversion alert on its own "diversion" channel.
 */
public class DiversionNotificationManager {

    Context context;
    NotificationManager mNotificationManager;
    public static android.support.v4.app.NotificationCompat.Builder PUSH_NOTIFICATION;

    public DiversionNotificationManager(Context context){
         this.context = context;

    }

    /**
     * With a null ctx nothing is built or posted. Equal titles give equal ids, so a second alert
     * with the same title replaces the first in the shade instead of adding another.
     */
    public void showDiversionPushNotification(String title, String notificationMessage, Context ctx){

        Intent notificationIntent = null;

        String val = "diversion";

        if (ctx != null) {
            notificationIntent = new Intent(ctx, BaseActivity.class);
            // NEW_TASK lets the intent start from a non-Activity context, and CLEAR_TASK drops the
            // app's current task, so a tap opens BaseActivity on its own.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The title hash is also the request code. FLAG_UPDATE_CURRENT makes an existing
            // PendingIntent with that code take this intent instead of a second one being made.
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
            // ARGB red light, 400 ms on and 400 ms off.
            PUSH_NOTIFICATION.setLights(0xffff0000, 400, 400);
            Uri mSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            PUSH_NOTIFICATION.setSound(mSound);
            // From Android O a notification is only shown on a channel that exists, so
            // notificationoreo registers "diversion" before notify.
            PUSH_NOTIFICATION.setChannelId(val);

            mNotificationManager =
                    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationoreo(val, val, mNotificationManager);
                }

                Log.e("Notification", "hashCode() value : " + title.hashCode());

                mNotificationManager.notify(title.hashCode(), PUSH_NOTIFICATION.build());

            }
        }
    }


    /**
     * Registers a high-importance channel whose id and visible name are the same string.
     * Registering an id that already exists keeps that channel's importance, so the first
     * registration's setting stays.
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
