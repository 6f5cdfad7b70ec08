package com.fenletia.radiosdechile.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.fenletia.radiosdechile.models.Media;

/**
 * The media screen's video player. Each state change is broadcast as
 * com.radio.radits.VIDEO_PLAYER_STATE (listeners read it back with getState), and progress goes to
 * the OnProgressListener.
 */
public class Videov extends PlayerView {

    public interface OnProgressListener {
        void onProgress(int percent);
    }

    private OnProgressListener mProgressListener;

    public Videov(Context ctx, Media media) {
        super(ctx);
        // Fills whichever container it is added to.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading starts as soon as the view is built.
        playAt(media);
    }

    /**
     * The media's link is a YouTube address (watch?v=ID or .../ID) or the bare video id.
     */
    public void playAt(Media media) {
        Uri uri = Uri.parse(media.getLink());
        String id = uri.getQueryParameter("v");
        load(id != null ? id : uri.getLastPathSegment());
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public void onStateChange(int state) {
        super.onStateChange(state);
        // The intent carries no extras; receivers call getState, which super has already updated.
        getContext().sendBroadcast(new Intent("com.radio.radits.VIDEO_PLAYER_STATE"));
    }

    @Override
    public void onProgress(int percent) {
        // PlayerView's onProgress does nothing, so the listener is the only consumer.
        super.onProgress(percent);
        if (mProgressListener != null) mProgressListener.onProgress(percent);
    }
}
