/*
 * Foreground service that streams one radio station with ExoPlayer and publishes its state and
 * station in static fields that other code can read. Start commands PLAY, STOP and CLOSE drive it.
 * play stops any current player, marks LOADING and builds a new player, whose listener moves to
 * PLAYING on the first READY or reports an error. Every state change goes through updateStatus,
 * which broadcasts a player update and, while the service is alive, rebuilds the notification
 * whose buttons send those same commands back. onDestroy clears running before stopping, so the
 * final STOPPED update posts no notification.
 */
package com.fenletia.radiosdechile.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.activities.ActivityMain;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Analytics;
import com.fenletia.radiosdechile.utils.ImageLoader;

import java.io.Serializable;

public class SRadio extends Service {

    public static final String KEY_RADIO = "radio";
    private static final String TAG = "ACS.SRadio";

    private SimpleExoPlayer mExo;

    /**
     * Static so it outlives the service instance; ERROR is never stored here because updateStatus
     * maps it to STOPPED.
     */
    public static State state = State.STOPPED;
    /**
     * Last station played; it stays set after the service ends, so a PLAY intent without the radio
     * extra plays it again.
     */
    public static Radio radio = null;


    public enum State {
        LOADING, PLAYING, STOPPED, ERROR
    }

    private NotificationManager nManager;
    private NotificationCompat.Builder nBuilder;
    /**
     * Shared by startForeground and the late image update, so both change the same notification.
     */
    private int NOTIFICATION_ID = 101;

    private ImageLoader imageLoader;
    private Data data;
    private Api api;
    private Handler handler;
    /**
     * The image download of the last notification; the next one cancels it, so a late image
     * never brings back an older state.
     */
    private AsyncTask<Void, Void, Bitmap> imageTask;

    /**
     * True from onCreate until onDestroy; it gates notification rebuilds and late image results.
     */
    private boolean running = false;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        running = true;
        data = new Data(this);
        api = Api.getInstance();
        handler = new Handler();
        imageLoader = new ImageLoader(this);

        // The channel id must match the channel created below on Android O and later.
        nBuilder = new NotificationCompat.Builder(this, "ID01");

        // The id of the channel.
        String id = "ID01";
        // The user-visible name of the channel.
        CharSequence name = "TT01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        nManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        // Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        // This first player is never prepared; play releases it through stop before playExo builds
        // the one that streams.
        mExo = new SimpleExoPlayer.Builder(this.getApplicationContext()).setTrackSelector(trackSelector).build();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        Log.i(TAG, "onStartCommand() :: "+action);

        switch (action) {
            case "com.radio.radits.PLAY":
                play(intent);
                break;


            case "com.radio.radits.STOP":
                stop();
                break;


            case "com.radio.radits.CLOSE":
                // stopSelf leads to onDestroy, which stops playback.
                stopSelf();
                break;

        }

        // If the system kills the service it is not recreated, so playback does not resume on its
        // own.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        // Cleared before stop so the final STOPPED update still broadcasts but does not rebuild
        // the foreground notification.
        running = false;

        stop();
    }


    private void play(Intent intent) {
        Serializable serializable = intent.getSerializableExtra(KEY_RADIO);
        // Without the extra, the station from the previous play is reused.
        if (serializable!=null)
            radio = (Radio) serializable;

        Log.i(TAG, "play()::serializable = "+serializable);
        Log.i(TAG, "play()::radio.name = "+radio.getName());

        // Releasing the old player first keeps two streams from playing at once; listeners briefly
        // see STOPPED before LOADING.
        stop();
        updateStatus(State.LOADING);
        playExo();
    }

    private void playExo() {
        Log.i(TAG, "radio.getUrl() = "+radio.getUrl());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getClass().getSimpleName()), bandwidthMeter);
            // Produces Extractor instances for parsing the media data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // This is the MediaSource representing the media to be played.
        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(radio.getUrl())));

        // Create a default TrackSelector
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        // A new player is built for every play; the previous one was released by stop.
        mExo = new SimpleExoPlayer.Builder(this.getApplicationContext()).setTrackSelector(trackSelector).build();

        // Prepare the player with the audio source.
        mExo.prepare(audioSource);
        mExo.setPlayWhenReady(true);



        mExo.addListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                Log.i(TAG, "onPlayerStateChanged()::state = " + state);
                switch (state) {
                    case Player.STATE_READY:
                        Log.i(TAG, "onPlayerStateChanged()::STATE_READY");
                        // Reaching READY from LOADING marks PLAYING, saves the station to recents,
                        // logs the visit and tells the UI to refresh recents; a return to READY
                        // after rebuffering changes nothing.
                        if (SRadio.state == State.PLAYING) break;
                        // Recents, the visit log and analytics run once per play because of the
                        // PLAYING check above.
                        updateStatus(State.PLAYING);
                        data.addRadioRecent(radio);

                        api.addLog("visit_station", SRadio.radio.getId());
                        sendBroadcast(new Intent("com.radio.radits.UPDATE_RECENTS"));

                        Analytics.getInstance().event(Analytics.EVENT_PLAYER_PLAY, radio.getName());
                        break;
                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e(TAG, "onPlayerError()::" + error.getMessage());
                // updateStatus turns ERROR into STOPPED plus a toast, and the failing station is
                // then removed from local data.
                updateStatus(State.ERROR);
                api.addLog("error_station", SRadio.radio.getId());
                data.removeStation(SRadio.radio.getId());
                Analytics.getInstance().event(Analytics.EVENT_PLAYER_ERROR, radio.getName());
            }
        });
    }


    private void stop() {
        updateStatus(State.STOPPED);
        stopExo();
    }


    private void stopExo() {
        if (mExo!= null)
            mExo.release();
    }


    private void updateStatus(State _state) {
        // Example: onPlayerError calls this with ERROR, state becomes STOPPED, the error toast
        // shows, and the notification shows the play button.
        state = _state == State.ERROR ? State.STOPPED : _state;
        if (_state.equals(State.ERROR))
            com.fenletia.radiosdechile.utils.Util.toast(this, R.string.error_station);

        // Sent on every call, including repeats of the same state.
        sendBroadcast(new Intent("com.radio.radits.PLAYER"));

        if (running)
            makeNotification();
    }


    /**
     * Reads the static state, which is never ERROR here, and the static radio for the name,
     * category and image.
     */
    private void makeNotification() {
        final RemoteViews rv = new RemoteViews(getPackageName(), R.layout.ntf_player);
        rv.setImageViewResource(R.id.image, R.drawable.ph_radio_white);
        rv.setTextViewText(R.id.name, radio.getName());
        rv.setTextViewText(R.id.gender, radio.getCategory());

        // The pause icon is the default for LOADING and STOPPED; only PLAYING switches to the
        // animated icon.
        int icon = R.drawable.status_pause;
        switch (state) {
            case LOADING:
                rv.setViewVisibility(R.id.load, View.VISIBLE);
                rv.setViewVisibility(R.id.play, View.GONE);
                rv.setViewVisibility(R.id.pause, View.GONE);
                break;

            case PLAYING:
                icon = R.drawable.gif_ntf_play;
                rv.setViewVisibility(R.id.load, View.GONE);
                rv.setViewVisibility(R.id.play, View.GONE);
                rv.setViewVisibility(R.id.pause, View.VISIBLE);
                break;

            case STOPPED:
                rv.setViewVisibility(R.id.load, View.GONE);
                rv.setViewVisibility(R.id.play, View.VISIBLE);
                rv.setViewVisibility(R.id.pause, View.GONE);
                break;
        }

        // Each button sends its command back into onStartCommand through a separate pending
        // intent.
        rv.setOnClickPendingIntent(R.id.play, PendingIntent.getService(this, 10, FRadio.getIntent(this, "com.radio.radits.PLAY"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(this, 11, FRadio.getIntent(this, "com.radio.radits.STOP"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.close, PendingIntent.getService(this, 12, FRadio.getIntent(this, "com.radio.radits.CLOSE"), PendingIntent.FLAG_UPDATE_CURRENT));

        Intent intent = new Intent(this, ActivityMain.class);
        intent.setAction("com.radio.radits.OPEN_PLAYER");
        // Tapping the notification body opens ActivityMain with the open-player action.
        nBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));

        nBuilder.setContent(rv);
        nBuilder.setSmallIcon(icon);
        nBuilder.setTicker(radio.getName());

        if (imageTask != null) imageTask.cancel(false);
        imageTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return imageLoader.getBitmap(radio.getImage());
            }

            @Override
            protected void onPostExecute(Bitmap bt) {
                // A task cancelled with cancel(false) never reaches onPostExecute, and the running
                // check drops images that arrive after onDestroy.
                if (running && bt != null) {
                    rv.setImageViewBitmap(R.id.image, bt);
                    nBuilder.setContent(rv);
                    nManager.notify(NOTIFICATION_ID, nBuilder.build());
                }
            }
        };
        // Runs on the thread pool, so the download does not wait behind other AsyncTasks.
        imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        // Posted at once with the placeholder image; the downloaded image later re-notifies the
        // same id, and each call keeps the service in the foreground.
        startForeground(NOTIFICATION_ID, nBuilder.build());
    }


}
