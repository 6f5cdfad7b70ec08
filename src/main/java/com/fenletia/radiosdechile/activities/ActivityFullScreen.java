/*
 * Moves the shared video view out of the windowed player into this full-screen activity and starts
 * playback, then listens for hardware events through RHardware. The windowed container and the
 * video wrapper both come from SPlayer, and each exit path (back, home, long home press or
 * backApp) puts the wrapper back between that container's action bar and bottom bar. Each exit
 * path then stops listening and sends SPlayer an action naming the exit. Screen off, on and unlock
 * events are only forwarded to the service as actions. The static flags tell other code whether a
 * full-screen instance is live.
 */
package com.fenletia.radiosdechile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.receivers.RHardware;
import com.fenletia.radiosdechile.services.SPlayer;
import com.fenletia.radiosdechile.widgets.PlayerView;

public class ActivityFullScreen extends Activity implements RHardware.HardwareActionListener {

    private PlayerView player;
    private ViewGroup parent;
    private View playerVideoWrapper;
    private RHardware mHardwareReceiver;

    /**
     * True from onCreate until back is pressed or the current instance is destroyed.
     */
    public static boolean active = false;
    /**
     * Points at the latest created instance; onDestroy clears it only while it still points at the
     * instance being destroyed.
     */
    public static Activity fullScreenAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flags are already up while the layout is built.
        active = true;
        fullScreenAct = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_player);

        mHardwareReceiver = new RHardware(this);
        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_fullscreen);
        player = SPlayer.getPlayer();
        // Both dimensions are MATCH_PARENT so the video fills the full-screen layout.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Kept in a field because every exit path re-inserts the wrapper into this same container.
        parent = SPlayer.getWrapWindowPlayer();
        playerVideoWrapper = SPlayer.getWrapPlayer();

        // Move the video wrapper from the windowed player into this layout
        parent.removeView(playerVideoWrapper);

        // Android refuses to add a view that still has a parent, which is why the wrapper is
        // detached first.
        ll.addView(playerVideoWrapper, params);
        player.play();

        // The listener is attached before startListen so that no event arrives without a handler.
        mHardwareReceiver.setHomeActionListener(this);
        mHardwareReceiver.startListen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer full screen may already have taken the flags over.
        if (fullScreenAct == this) {
            active = false;
            fullScreenAct = null;
        }
        // Exceptions from stopListen are ignored so onDestroy always completes; the back and home
        // paths have usually already called it.
        if(mHardwareReceiver!=null){
            try{
                mHardwareReceiver.stopListen();
            }catch (Exception e){}

        }
    }

    @Override
    public void onBackPressed() {
        // Views are restored only while active; otherwise back just falls through to the default
        // handling.
        if (active) {
            ((ViewGroup) playerVideoWrapper.getParent()).removeView(playerVideoWrapper);
            // The windowed layout is expected to hold its action bar at index 0 and its bottom bar
            // at index 1; both are read before removeAllViews clears them and are added back in
            // the order action bar, video, bottom bar.
            View actionBar = parent.getChildAt(0);
            View bottomBar = parent.getChildAt(1);
            parent.removeAllViews();
            parent.addView(actionBar);
            parent.addView(playerVideoWrapper);
            parent.addView(bottomBar);

            mHardwareReceiver.stopListen();

            Intent serviceIntent = new Intent(this, SPlayer.class);
            serviceIntent.setAction("com.deli.partner.video.service.action.FULL_BACKPRESS");
            startService(serviceIntent);
        }
        // Cleared whether or not the views were restored, so a second back press skips the
        // restore.
        active = false;
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    //==============================================HOME LISTENER===========================
    @Override
    public void onHomePressed() {
        ((ViewGroup) playerVideoWrapper.getParent()).removeView(playerVideoWrapper);
        View actionBar = parent.getChildAt(0);
        View bottomBar = parent.getChildAt(1);

        parent.removeAllViews();
        parent.addView(actionBar);
        parent.addView(playerVideoWrapper);
        parent.addView(bottomBar);

        mHardwareReceiver.stopListen();
        Intent serviceIntent = new Intent(this, SPlayer.class);
        serviceIntent.setAction("com.deli.partner.video.service.action.FULL_SCREENHOMEPRESS");
        startService(serviceIntent);

        finish();
    }

    /**
     * Public exit that performs the home-press restore and reports the same FULL_SCREENHOMEPRESS
     * action to the service.
     */
    public void backApp() {
        ((ViewGroup) playerVideoWrapper.getParent()).removeView(playerVideoWrapper);
        View actionBar = parent.getChildAt(0);
        View bottomBar = parent.getChildAt(1);
        parent.removeAllViews();
        parent.addView(actionBar);
        parent.addView(playerVideoWrapper);
        parent.addView(bottomBar);
        mHardwareReceiver.stopListen();

        Intent serviceIntent = new Intent(this, SPlayer.class);
        serviceIntent.setAction("com.deli.partner.video.service.action.FULL_SCREENHOMEPRESS");
        startService(serviceIntent);
        finish();
    }

    @Override
    public void onHomeLongPressed() {
        ((ViewGroup) playerVideoWrapper.getParent()).removeView(playerVideoWrapper);
        View actionBar = parent.getChildAt(0);
        View bottomBar = parent.getChildAt(1);
        parent.removeAllViews();
        parent.addView(actionBar);
        parent.addView(playerVideoWrapper);
        parent.addView(bottomBar);
        mHardwareReceiver.stopListen();

        Intent serviceIntent = new Intent(this, SPlayer.class);
        serviceIntent.setAction("com.deli.partner.video.service.action.FULL_SCREENHOMEPRESS");
        startService(serviceIntent);
        finish();
    }

    @Override
    public void onScreenOff() {
        Intent serviceIntent = new Intent(this, SPlayer.class);
        serviceIntent.setAction("com.deli.partner.video.service.action.FULL_SCREENOFF");
        startService(serviceIntent);
    }

    @Override
    public void onScreenOn() {
        Intent serviceIntent = new Intent(this, SPlayer.class);
        serviceIntent.setAction("com.deli.partner.video.service.action.FULL_SCREENON");
        startService(serviceIntent);
    }

    @Override
    public void onUnlockScreen() {
        Intent serviceIntent = new Intent(this, SPlayer.class);
        serviceIntent.setAction("com.deli.partner.video.service.action.FULL_SCREENUNLOCK");
        startService(serviceIntent);
    }
}
