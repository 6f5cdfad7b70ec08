/*
 * Turns system broadcasts for screen on, screen off, unlock, and the Home or Recents dismissal of
 * system dialogs into calls on a HardwareActionListener. The caller constructs it with a context,
 * sets a listener, and then calls startListen to register this receiver at runtime with the
 * prebuilt filter. stopListen unregisters it and must be called on a receiver that is currently
 * registered.
 */
package com.fenletia.radiosdechile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

public class RHardware extends BroadcastReceiver
{
    private static final String TAG = "ACS.RHardware";
    private Context mContext;
    private IntentFilter mFilter;
    private HardwareActionListener mListener;

    /**
     * Extra key carried by ACTION_CLOSE_SYSTEM_DIALOGS, and the two reason values this receiver
     * tells apart.
     */
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private KeyEvent event;


    public RHardware(Context context) {
        mContext = context;
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_ANSWER);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
    }


    /**
     * While no listener is set, onReceive drops every broadcast.
     */
    public void setHomeActionListener(HardwareActionListener listener) {
        mListener = listener;
    }

    public void startListen() {
        mContext.registerReceiver(this, mFilter);
    }

    public void stopListen() {
        // Android throws IllegalArgumentException if this receiver is not registered, so call this
        // only after startListen.
        mContext.unregisterReceiver(this);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (mListener != null) {
            // Home o Recientes
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The reason extra may be absent; absent or other reasons trigger no callback.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        mListener.onHomePressed();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        // The Recents reason is reported through onHomeLongPressed.
                        mListener.onHomeLongPressed();
                    }
                }
            }
            // Apagado de pantalla
            else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                mListener.onScreenOff();
            }
            // Encendido de pantalla
            else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                mListener.onScreenOn();
            }

            else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                mListener.onUnlockScreen();
            }
        }
    }

    public interface HardwareActionListener {
        void onScreenOn();
        void onScreenOff();
        void onHomePressed();
        void onHomeLongPressed();
        void onUnlockScreen();
    }
}
