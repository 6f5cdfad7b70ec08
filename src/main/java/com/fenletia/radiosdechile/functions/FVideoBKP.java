/*
 * Keeps one lazily created full-size Videov in a static field and starts SVideo with a media
 * extra, stopping the radio whenever video is requested. destroy tears the view down and clears
 * the field, so the next getVideoView builds a new one.
 */
package com.fenletia.radiosdechile.functions;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.services.SRadio;
import com.fenletia.radiosdechile.services.SVideo;
import com.fenletia.radiosdechile.widgets.Videov;

public class FVideoBKP {
    private static Videov videov;

    public static Videov getVideoView(Context ctx, Media media) {
        if(videov == null) {
            videov = new Videov(ctx, media);
            // Match-parent parameters make the view fill a RelativeLayout parent; they are set
            // only when the view is first created.
            videov.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        if(FRadio.getState() == SRadio.State.PLAYING) FRadio.stop(ctx);

        return videov;
    }

    public static void play(Context ctx, Media media) {
        Intent i = new Intent(ctx, SVideo.class);
        i.setAction("com.radio.radits.PLAY");
        i.putExtra("media", media);
        ctx.startService(i);

        // Stops a playing radio so that it and the video do not sound together.
        if(FRadio.getState() == SRadio.State.PLAYING) FRadio.stop(ctx);
    }

    public static void destroy() {
        if(videov != null) {
            videov.destroy();
            videov.removeAllViews();
            videov = null;
        }
    }

    public static Videov getVideo() {
        return videov;
    }
}
