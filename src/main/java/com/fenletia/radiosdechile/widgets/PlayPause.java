/*
 * Play/pause button that stacks a play icon, a pause icon and a white loading spinner in one
 * layout. Each state setter shows exactly one of the three children and records the state, so
 * getState always matches what is visible. It starts in the play state.
 */
package com.fenletia.radiosdechile.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenletia.radiosdechile.R;

public class PlayPause extends RelativeLayout {
    public enum State {
        PLAY, PAUSE, LOAD
    }

    /**
     * Begins as PLAY to match init, which leaves only the play icon visible.
     */
    private State mState = State.PLAY;
    private ImageView mPlay;
    private ImageView mPause;
    private ProgressBar mLoad;

    /**
     * Builds the children in code, so no layout resource is needed; the two-argument form also
     * serves XML inflation.
     */
    public PlayPause(Context context) {
        super(context);
        init(context);
    }

    public PlayPause(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        mPlay = new ImageView(ctx);
        mPlay.setImageResource(R.drawable.ic_play);
        mPlay.setVisibility(VISIBLE);

        mPause = new ImageView(ctx);
        mPause.setImageResource(R.drawable.ic_pause);
        mPause.setVisibility(GONE);

        mLoad = new ProgressBar(ctx);
        // Tints the indeterminate spinner white so it shows like the icons.
        mLoad.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mLoad.setVisibility(GONE);

        // Added without layout rules, so all three sit at the top-left corner and overlap, with
        // later children drawn over earlier ones.
        addView(mPlay);
        addView(mPause);
        addView(mLoad);
    }

    public State getState() {
        return mState;
    }

    /**
     * Changes visibility only; what playback does is left to the caller.
     */
    public void setPlay() {
        mState = State.PLAY;
        mPlay.setVisibility(VISIBLE);
        mPause.setVisibility(GONE);
        mLoad.setVisibility(GONE);
    }

    public void setPause() {
        mState = State.PAUSE;
        mPlay.setVisibility(GONE);
        mPause.setVisibility(VISIBLE);
        mLoad.setVisibility(GONE);
    }

    /**
     * Hides both icons so only the spinner shows while playback is loading.
     */
    public void setLoading() {
        mState = State.LOAD;
        mPlay.setVisibility(GONE);
        mPause.setVisibility(GONE);
        mLoad.setVisibility(VISIBLE);
    }
}
