/*
 * Pauses radio playback while a call is ringing or active, and resumes it when the phone goes back
 * to idle. Each broadcast creates a new listener and registers it for call-state changes. That
 * listener handles one callback and then unregisters itself. The static isStopped flag carries
 * over between receiver instances, so idle only restarts radio that this code stopped for a call.
 */
package com.fenletia.radiosdechile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.services.SRadio;

public class RCallPhone extends BroadcastReceiver {

    private static final String TAG = "ACS.RCallPhone";
    private CustomPhoneStateListener customPhoneListener;
    private TelephonyManager telephony;
    /**
     * Static so it survives the new receiver instance Android creates per broadcast; set only when
     * a playing radio was stopped, cleared when idle restarts it.
     */
    private static boolean isStopped = false;
    private Context ctx;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because the listener's callbacks run later and need a context for
        // FRadio.
        ctx = context;
        customPhoneListener = new CustomPhoneStateListener();
        telephony  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    public class CustomPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged (int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "onCallStateChanged::IDLE");
                    if (isStopped) {
                        isStopped = false;
                        FRadio.play(ctx);
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "onCallStateChanged::OFFHOOK");
                    if (FRadio.getState() == SRadio.State.PLAYING) {
                        FRadio.stop(ctx);
                        isStopped = true;
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing only acts when an incoming number is reported; an empty number
                    // leaves playback as it is.
                    if (!incomingNumber.equalsIgnoreCase("")) {
                        Log.i(TAG, "onCallStateChanged::RINGING");
                        if (FRadio.getState() == SRadio.State.PLAYING) {
                            FRadio.stop(ctx);
                            isStopped = true;
                        }
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
            // Unregisters after a single callback, so each listener reacts to one state and a
            // later broadcast must register a new one.
            telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

}
