/*
 * Keeps a foreground notification that mirrors the video player and sends its button presses back
 * to this service and on to FVideo. Start intents and "VIDEO_PLAYER_STATE" broadcasts both pass
 * through processIntent. "VIDEO_PLAY_AT" stores the Media, and both it and each state broadcast
 * rebuild the notification from FVideo.getState(). The play, pause and close buttons start this
 * same service with matching actions, so control loops from the notification through processIntent
 * to FVideo. Artwork loads asynchronously through Picasso and replaces the notification under the
 * same id once it arrives.
 */
package com.fenletia.radiosdechile.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.activities.ActivityMedia;
import com.fenletia.radiosdechile.functions.FVideo;
import com.fenletia.radiosdechile.models.Media;

public class SVideo extends Service {

    public static final String TAG = "ACS.SVideo";
	/**
	 * startForeground and the artwork notify call share this id, so the late bitmap replaces the
	 * foreground notification instead of adding a second one.
	 */
	private int NOTIFICATION_ID = 102 ;
    private NotificationCompat.Builder nBuilder;
    private NotificationManager nManager;

    /**
     * Holds the last media set by "VIDEO_PLAY_AT". makeNotification reads its title and image, so
     * one such start carrying a "media" extra must come before any rebuild.
     */
    private Media media;
    /**
     * Picasso keeps only a weak reference to its target, so the artwork's target is held here
     * until it loads or the service is destroyed.
     */
    private Target target;

	public SVideo() {

	}	    
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()") ;

        // Same channel as SRadio's, created here too on Android O and later.
        nBuilder = new NotificationCompat.Builder(this, "ID01");
        nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nManager.createNotificationChannel(new NotificationChannel("ID01", "TT01", NotificationManager.IMPORTANCE_DEFAULT));

        // Lets player state changes redraw the notification while the service runs; the receiver
        // stays registered until onDestroy.
        registerReceiver(mReceiver, new IntentFilter("com.radio.radits.VIDEO_PLAYER_STATE"));
    }


	@Override
	public int onStartCommand(Intent intent, int flags, int id) {
        processIntent(intent) ;

        // Not sticky: if the system kills the service it is not recreated, so the notification
        // only comes back with a new start.
        return Service.START_NOT_STICKY;
	}


	private void processIntent(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "processAction() -> action=" + action);
        // Intents with a null action, or with an action not listed below, are ignored.
        if (action != null){
        	switch (action) {
        		case "com.radio.radits.VIDEO_PLAY_AT":
        		    Media md = (Media) intent.getSerializableExtra("media");
        		    // A missing extra keeps the previous media, so sending the action again just
        		    // refreshes the notification.
        		    if (md != null) media = md;
					makeNotification();
        		    break;
				case "com.radio.radits.VIDEO_PLAY":
					FVideo.play();
					break;
				case "com.radio.radits.VIDEO_PAUSE":
				    FVideo.pause();
				    break;
				case "com.radio.radits.VIDEO_STOP":
				    FVideo.pause();
                    // Stop pauses playback, tells listeners through a "VIDEO_STOP" broadcast and
                    // then ends the service, whose onDestroy drops the receiver and any pending
                    // artwork.
                    sendBroadcast(new Intent("com.radio.radits.VIDEO_STOP"));
				    stopSelf();
				    break;
				case "com.radio.radits.VIDEO_PLAYER_STATE":
					makeNotification();
					break;
			}
        }
	}


    private void makeNotification() {
        // rv is final because the Picasso target below writes the bitmap into this same view tree
        // later.
        @SuppressLint("InflateParams") final RemoteViews rv = new RemoteViews(getPackageName(),
               R.layout.ntf_player_video);

        // The placeholder icon shows until the artwork loads, or stays for good if loading fails.
        rv.setImageViewResource(R.id.image, R.drawable.ph_radio_white);
        rv.setTextViewText(R.id.name, media.getTitle());

        // Muestra carga, play o pausa según el estado del reproductor
        switch (FVideo.getState()){
            case -2:
            case 3:
                rv.setViewVisibility(R.id.load, View.VISIBLE);
                rv.setViewVisibility(R.id.play, View.GONE);
                rv.setViewVisibility(R.id.pause, View.GONE);
                break;
            case -1:
            case 0:
            case 2:
                rv.setViewVisibility(R.id.load, View.GONE);
                rv.setViewVisibility(R.id.play, View.VISIBLE);
                rv.setViewVisibility(R.id.pause, View.GONE);
                break;
            case 1:
                rv.setViewVisibility(R.id.load, View.GONE);
                rv.setViewVisibility(R.id.play, View.GONE);
                rv.setViewVisibility(R.id.pause, View.VISIBLE);
                break;
        }


        // Distinct request codes 10, 11 and 12 keep one PendingIntent per button;
        // FLAG_UPDATE_CURRENT refreshes an existing one on each rebuild.
        rv.setOnClickPendingIntent(R.id.play, PendingIntent.getService(this, 10,
                FVideo.getIntent(this, "com.radio.radits.VIDEO_PLAY"), PendingIntent.FLAG_UPDATE_CURRENT));

        rv.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(this, 11,
                FVideo.getIntent(this, "com.radio.radits.VIDEO_PAUSE"), PendingIntent.FLAG_UPDATE_CURRENT));

        rv.setOnClickPendingIntent(R.id.close, PendingIntent.getService(this, 12,
                FVideo.getIntent(this, "com.radio.radits.VIDEO_STOP"), PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nIntent = new Intent(this, ActivityMedia.class);
        nIntent.putExtra("media", media);

        // FLAG_UPDATE_CURRENT replaces the "media" extra in the existing PendingIntent, so a tap
        // opens ActivityMedia on the current media.
        nBuilder.setContentIntent(PendingIntent.getActivity(this, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        nBuilder.setContent(rv);
        nBuilder.setSmallIcon(R.drawable.ic_ntf);
        nBuilder.setTicker(media.getTitle());

        // Artwork is cropped to 500x500. When it arrives, the callback writes it into rv and posts
        // the notification again under NOTIFICATION_ID.
        Picasso.with(this).load(media.getImage()).resize(500, 500).centerCrop().into(target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                rv.setImageViewBitmap(R.id.image, bitmap);

                nBuilder.setContent(rv);

                nManager.notify(NOTIFICATION_ID, nBuilder.build());
            }

            // On failure nothing is posted and the placeholder stays.
            @Override public void onBitmapFailed(Drawable errorDrawable) {}
            @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
        });


        // Posted right away with the placeholder, so the service enters the foreground without
        // waiting for the image.
        startForeground(NOTIFICATION_ID, nBuilder.build());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // A late artwork would post the notification again after the service stopped.
        if (target != null) Picasso.with(this).cancelRequest(target);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    /**
     * Created with the instance, so it exists before onCreate registers it. Broadcasts take the
     * same path as start intents.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processIntent(intent) ;
        }
    };


}
