/*
 * Shows the detail screen for a Media item passed in the "media" extra: its image, title, HTML
 * description and, for events, a relative start date. It also lists the radios fetched with an
 * "event" filter on the item's id. Video items also get a player whose controls drive FVideo. The
 * shared video view is attached in onResume and detached in onPause, and state and stop broadcasts
 * are received only in between. The full-screen button requests the opposite orientation; when the
 * change arrives, onConfigurationChanged moves the player between the default and full containers
 * and switches the system UI flags. onProgress feeds the seek bar.
 */
package com.fenletia.radiosdechile.activities;

import acs.utils.AcsButton;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.adapters.AdapterRadios;
import com.fenletia.radiosdechile.functions.FVideo;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Ad;
import com.fenletia.radiosdechile.utils.Analytics;
import com.fenletia.radiosdechile.widgets.PlayPause;
import com.fenletia.radiosdechile.widgets.Videov;

import java.util.List;

public class ActivityMedia extends BasePlayer implements Videov.OnProgressListener {

    private AcsButton mDate, mLoading;
    private AdapterRadios mAdapter;
    /**
     * Registered only in onResume and only for video media, and unregistered in onPause, so it
     * never fires while the screen is paused.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.radio.radits.VIDEO_PLAYER_STATE":
                    stateChanged();
                    break;
                case "com.radio.radits.VIDEO_STOP":
                    // A stop broadcast closes the whole screen, not just the player.
                    finish();
                    break;
            }
        }
    };
    private Filter mFilter;
    private ImageView mFull;
    private Media media;
    private PlayPause mPlayPause;
    /**
     * mPlayer is the view that moves between mVidDef (portrait) and mVidFull (landscape).
     */
    private RelativeLayout mPlayer, mPlayerCont, mVidDef, mVidFull;
    private SeekBar mSeek;
    private TextView mDescription, mEvTitle;
    private View mControls, mOverlay;

    protected int getLayout() {
        return R.layout.activity_media;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();

        // Everything below reads media without a null check, so the intent must carry a Media
        // under "media".
        media = (Media) intent.getSerializableExtra("media");

        // Playback starts only when launched with the PLAY action; other launches show whatever
        // FVideo is already doing.
        if ("com.radio.radits.PLAY".equals(action)) {
            FVideo.playAt(this, media);
        }

        Picasso.with(this).load(media.getImage()).into((ImageView) findViewById(R.id.ev_image));

        // The id is sent as text, e.g. id 42 gives Filter("event", "42").
        mFilter = new Filter("event", String.valueOf(media.getId()));
        mAdapter = new AdapterRadios(this);
        mDate = (AcsButton) findViewById(R.id.date);
        mEvTitle = (TextView) findViewById(R.id.ev_title);
        mDescription = (TextView) findViewById(R.id.ev_description);
        mLoading = (AcsButton) findViewById(R.id.loading);
        mVidDef = (RelativeLayout) findViewById(R.id.vid_def);
        mVidFull = (RelativeLayout) findViewById(R.id.vid_full);

        if (media.isEvent()) {
            // The start time is shown relative to now, such as a phrase for "in 3 hours" or "2
            // days ago".
            mDate.setText(DateUtils.getRelativeTimeSpanString(media.getStart()).toString());
            mDate.setVisibility(View.VISIBLE);
        } else {
            mDate.setVisibility(View.GONE);
        }
        mEvTitle.setText(media.getTitle());
        // The description is made visible only for non-empty content; otherwise it keeps its
        // layout visibility.
        if (media.getContent() != null && media.getContent().length() > 0) {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(Html.fromHtml(media.getContent()));
        }

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        mRecyclerView.setAdapter(mAdapter);

        // Needs mLoading and mAdapter, both assigned above.
        loadRadios();

        api.addLog("visit_media", media.getId());

        //Send event to analytics
        Analytics.getInstance().screen(Analytics.SCREEN_EVENT, media.getTitle());

        // Player views exist only for video media; onResume, onPause and onConfigurationChanged
        // check isVideo before touching them.
        if (media.isVideo()) initPlayerViews();

        Ad.getInstance(this).showInterstitial();

    }

    private void initPlayerViews() {
        mPlayer = (RelativeLayout) findViewById(R.id.player);
        mPlayerCont = (RelativeLayout) findViewById(R.id.player_cont);
        mOverlay = findViewById(R.id.overlay);
        mControls = findViewById(R.id.controls);
        mPlayPause = (PlayPause) findViewById(R.id.play_pause_vid);
        mSeek = (SeekBar) findViewById(R.id.seek);
        mFull = (ImageView) findViewById(R.id.full);
        mPlayer.setVisibility(View.VISIBLE);
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay toggles the control bar.
                if (mControls.getVisibility() == View.VISIBLE) {
                    mControls.setVisibility(View.GONE);
                } else {
                    mControls.setVisibility(View.VISIBLE);
                }
            }
        });
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 1 means the video is playing
                if (FVideo.getVideo().getState() == 1) {
                    FVideo.getVideo().pause();
                } else {
                    FVideo.getVideo().play();
                }
            }
        });
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress from onProgress reports fromUser false, so it
                // does not seek back into the video.
                if (fromUser) {
                    FVideo.getVideo().seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFull();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (media.isVideo()) {
            // The shared video view is re-attached on every resume and removed in onPause by
            // removeAllViews, so it can sit in one container at a time.
            mPlayerCont.addView(FVideo.getVideoView(this));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.radio.radits.VIDEO_PLAYER_STATE");
            intentFilter.addAction("com.radio.radits.VIDEO_STOP");
            registerReceiver(mReceiver, intentFilter);
            // Syncs the controls at once, since state broadcasts sent while paused were never
            // received.
            stateChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (media.isVideo()) {
            mPlayerCont.removeAllViews();
            unregisterReceiver(mReceiver);
        }
    }

    private void stateChanged() {
        // Mapping: -2 and 3 show loading; -1 shows play without touching the controls; 0 and 2
        // show the controls with play; 1 hides the controls and shows pause. Any other value
        // changes nothing.
        switch (FVideo.getState()) {
            case -2:
                mPlayPause.setLoading();
                break;
            case -1:
                mPlayPause.setPlay();
                break;
            case 0:
                mControls.setVisibility(View.VISIBLE);
                mPlayPause.setPlay();
                break;
            case 1:
                mControls.setVisibility(View.GONE);
                mPlayPause.setPause();
                break;
            case 2:
                mControls.setVisibility(View.VISIBLE);
                mPlayPause.setPlay();
                break;
            case 3:
                mPlayPause.setLoading();
                break;
            default:
                break;
        }
    }

    private void loadRadios() {
        // Both success and error hide the indicator; an empty result leaves the list unchanged.
        mLoading.setLoading();
        api.getRadios(mFilter, new L<List<Radio>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<Radio> radios) {
                mLoading.hideLoading();
                if (radios.size() > 0) {
                    mAdapter.addRadios(radios);
                }
            }

            @Override
            public void onError(String error) {
                mLoading.hideLoading();
            }
        });
    }

    public void onBackPressed() {
        //If panel is expanded collapse it
        if (mSUPL.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSUPL.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    private void toggleFull() {
        // Only requests the other orientation; any other orientation value is ignored. The player
        // moves in onConfigurationChanged once the change is delivered there.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only video media has the player views to move.
        if (!media.isVideo()) return;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mFull.setImageResource(R.drawable.ic_fullscreen_exit);
                toggleFullscreen(ActivityMedia.this, true);
                // removeAllViews detaches mPlayer from mVidDef first, because addView needs a view
                // without a parent.
                mVidDef.removeAllViews();
                mVidFull.addView(mPlayer);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mFull.setImageResource(R.drawable.ic_fullscreen);
                toggleFullscreen(ActivityMedia.this, false);
                mVidFull.removeAllViews();
                mVidDef.addView(mPlayer);
                break;
        }
    }

    /**
     * From HONEYCOMB on, the flags are flipped with XOR from their current value and the
     * fullscreen argument is not read. For example, flags 0 become
     * HIDE_NAVIGATION|FULLSCREEN|IMMERSIVE_STICKY on a newer device, and the next call clears them
     * again, so results rely on alternating calls.
     */
    private void toggleFullscreen(Activity activity, boolean fullscreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
            int newUiOptions = uiOptions;
            // True when the IMMERSIVE_STICKY bit is already set; the result only selects the log
            // message.
            boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
            if (isImmersiveModeEnabled) {
                Log.i(ctx.getPackageName(), "Turning immersive mode mode off. ");
            } else {
                Log.i(ctx.getPackageName(), "Turning immersive mode mode on.");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        } else {
            // Before HONEYCOMB, the window's FLAG_FULLSCREEN is set or cleared directly according
            // to the argument.
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            activity.getWindow().setAttributes(attrs);
        }
    }

    @Override
    public void onProgress(int percent) {
        // The value is used unchanged as seek bar progress, and user drags send the same scale
        // back to FVideo.seekTo.
        mSeek.setProgress(percent);
    }
}
