/*
 * Routes two custom broadcast actions. The timer action stops the SRadio service, which ends
 * playback, and the alarm action is handed to FAlarm.processAlarm. Other actions are only logged.
 */
package com.fenletia.radiosdechile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenletia.radiosdechile.functions.FAlarm;
import com.fenletia.radiosdechile.services.SRadio;

public class RRadio extends BroadcastReceiver {

    private static String TAG = "ACS";


    @Override
    public void onReceive(Context ctx, Intent i) {
        String action = i.getAction();
        Log.i(TAG, "RRadio::onReceive() | action = " + action);

        switch (action) {
            case "com.radio.radits.TIMER":
                ctx.stopService( new Intent(ctx, SRadio.class) );
                break;

            case "com.radio.radits.ALARM":
                FAlarm.processAlarm(ctx);
                break;

        }

    }



}
