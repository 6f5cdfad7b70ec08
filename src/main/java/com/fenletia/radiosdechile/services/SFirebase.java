/*
 * Handles incoming Firebase data messages whose "message" entry is JSON for a Message with a type
 * and a data payload. The type decides whether a station is saved, playback starts, or a
 * notification is posted through makeNotificationLink. Station payloads are saved first.
 * "notification" then posts a tap-to-open link only if push notifications are enabled in Pref,
 * while "play_station" starts playback directly. makeNotificationLink posts from an asynchronous
 * image callback under a fixed id, so each new notification replaces the previous one.
 */
package com.fenletia.radiosdechile.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.activities.ActivityMain;
import com.fenletia.radiosdechile.activities.ActivityMedia;
import com.fenletia.radiosdechile.activities.ActivitySplash;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.listeners.LBitmap;
import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.models.Message;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Pref;
import com.fenletia.radiosdechile.utils.Util;

public class SFirebase extends FirebaseMessagingService {

    private static final String TAG = "ACS";
    /**
     * Reassigned in every branch that notifies, just before makeNotificationLink receives it.
     */
    Intent intent;

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        String msg = remoteMessage.getData().get("message");
        Log.i(TAG, "msg: "+msg);

        final Message message = new Gson().fromJson(msg, Message.class);
        // A push without the message entry (such as a console notification) carries nothing to do.
        if (message == null) return;

        switch (message.getType()) {
            case "notification":
            case "play_station":
                // The data field is itself a JSON string, parsed a second time into a Radio.
                final Radio station = new Gson().fromJson(message.getData(), Radio.class);
                // Stations with id 0 or below, or with an unparsable payload, are neither saved
                // nor played.
                if (station!=null && station.getId() > 0) {
                    new Data(this).addStation(station);
                    if (message.getType().equals("notification") && Pref.getInstance(this).ntfPush()) {
                        intent = new Intent(this, ActivityMain.class);
                        // The shortcut action plus the id extra let ActivityMain open the saved
                        // station.
                        intent.setAction("com.radio.radits.SHORTCUT");
                        intent.putExtra("id", station.getId());
                        makeNotificationLink(this, intent, message, getString(R.string.play_station));
                    }
                    else if (message.getType().equals("play_station"))
                        FRadio.play(this, station);
                }

            break;

            case "link":
                // For "link" the data is the URL; when it is null or empty the notification opens
                // the splash screen and has no action button.
                String url = message.getData();
                if (url != null && !url.isEmpty()) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    makeNotificationLink(this, intent, message, getString(R.string.more_info));
                } else {
                    intent = new Intent(this, ActivitySplash.class);
                    makeNotificationLink(this, intent, message, null);
                }
                break;

            case "event":
                final Media event = new Gson().fromJson(message.getData(), Media.class);
                if (event!=null && event.getId() > 0) {
                    intent = new Intent(this, ActivityMedia.class);
                    intent.setAction("com.radio.radits.PLAY");
                    // The parsed Media travels as an extra so ActivityMedia can play it.
                    intent.putExtra("media", event);
                    makeNotificationLink(this, intent, message, getString(R.string.more_info));
                }
                break;


            default:
                Log.i(TAG, "Otro tipo: "+message.getType());
        }
    }

    public static void makeNotificationLink(final Context ctx, Intent intent, final Message msg, final String action_txt) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later intent that matches on action and
        // component overwrites the extras of an earlier pending intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Util.getBitmap(msg.getImage(), new LBitmap() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // The launcher icon is the large icon whenever the image download yields no
                // bitmap.
                Bitmap bmpLarge = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
                if (bitmap!=null)
                    bmpLarge = Util.scaleCenterCrop(bitmap, 300, 300);

                NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.ic_ntf)
                        .setLargeIcon(bmpLarge)
                        .setContentTitle(msg.getTitle())
                        .setContentText(msg.getContent())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL);

                if (bitmap != null) {
                    nb.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setSummaryText(msg.getContent()));
                }

                // The action button reuses the same pending intent as tapping the notification.
                if (action_txt!=null && !action_txt.isEmpty())
                    nb.addAction(0, action_txt, pendingIntent);

                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed id of 0 makes each push replace the previous push notification.
                notificationManager.notify(0 , nb.build());
            }

        });
    }

}
