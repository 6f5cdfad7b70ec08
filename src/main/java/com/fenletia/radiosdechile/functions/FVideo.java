/*
 * Plays media through one shared Videov kept in a static field and tells the SVideo service to
 * play the same media. playAt must run before play, pause, getState or getVideoView, because until
 * then the field is null.
 */
package com.fenletia.radiosdechile.functions;

import android.content.Context;
import android.content.Intent;

import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.services.SRadio;
import com.fenletia.radiosdechile.services.SVideo;
import com.fenletia.radiosdechile.widgets.Videov;

public class FVideo {
    private static Videov videov;

    public static void playAt(Context ctx, Media media) {
        // The first call creates the view with this context; later calls reuse it and only switch
        // its media.
        if(videov == null) videov = new Videov(ctx, media);
        else videov.playAt(media);

        Intent i = new Intent(ctx, SVideo.class);
        i.setAction("com.radio.radits.VIDEO_PLAY_AT");
        i.putExtra("media", media);
        ctx.startService(i);

        // A radio that is playing is stopped, so the video does not play over it.
        if(FRadio.getState() == SRadio.State.PLAYING) FRadio.stop(ctx);
    }

    public static void play() {
        videov.play();
    }

    public static void pause() {
        videov.pause();
    }

    public static Videov getVideoView(Videov.OnProgressListener callback) {
        videov.setOnProgressListener(callback);

        return videov;
    }

    public static int getState() {
        return videov.getState();
    }

    public static Intent getIntent(Context ctx, String action) {
        Intent i = new Intent(ctx, SVideo.class);
        i.setAction(action);

        return i;
    }

    public static Videov getVideo() {
        return videov;
    }
}
