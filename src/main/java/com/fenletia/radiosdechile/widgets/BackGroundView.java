/*
 * Frame layout that turns a Back or Menu key press into a collapse request sent to the SPlayer
 * service. Key events the children leave unhandled are passed back to this view's own onKeyDown
 * and onKeyUp, so the press reaches the handlers even when nothing inside consumes it.
 */
package com.fenletia.radiosdechile.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.fenletia.radiosdechile.services.SPlayer;

public class BackGroundView extends FrameLayout {

    public BackGroundView(Context context) {
        super(context);
    }

    public BackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackGroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Protected so a subclass can replace the collapse with its own Back handling.
     */
    protected void onBackPressed() {
        turnMini();
    }

    private void turnMini() {
        // Starting the service with this action is all the view does; how the player collapses is
        // decided by SPlayer.
        Intent intent = new Intent(getContext(), SPlayer.class);
        intent.setAction("com.deli.partner.video.service.action.COLLAPSE");
        getContext().startService(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // Runs this view's own key callbacks with its dispatcher state, which is what lets
        // startTracking in onKeyDown take effect.
        return event.dispatch(this, getKeyDispatcherState(), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode==KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_MENU) {
            // Claiming the down event and tracking it makes the matching up event arrive here as a
            // tracked press.
            event.startTracking();
            handled = true;
        }
        return handled;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Fires on key up, so a single press collapses once, and Menu acts the same as Back; the
        // up is reported handled, so dispatchKeyEvent does not deliver it a second time.
        if (keyCode==KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_MENU) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
