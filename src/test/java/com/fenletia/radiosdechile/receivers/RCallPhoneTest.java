/*
 * Tests that RCallPhone stops the playing radio for a phone call and restarts it when the call
 * ends. call() sets the shadow call state, feeds a PHONE_STATE broadcast to the receiver and
 * returns the intent it started for SRadio. The test passes that intent to the running service
 * controller so SRadio.state follows. Order matters: an IDLE resume happens only after a stop the
 * receiver itself caused.
 */
package com.fenletia.radiosdechile.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.telephony.TelephonyManager.*;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.services.SRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RCallPhoneTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone enters a call state and the receiver gets PHONE_STATE; returns what it sent SRadio. */
    private Intent call(int state, String number) {
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(state, number);
        // The intent carries only the action; the receiver reads the state from the shadow
        // TelephonyManager.
        new RCallPhone().onReceive(app, new Intent(ACTION_PHONE_STATE_CHANGED));
        // Robolectric calls back inside listen(), so the listener's own removal came too early.
        phone.listen(shadowOf(phone).getListener(), PhoneStateListener.LISTEN_NONE);
        shadowOf(Looper.getMainLooper()).idle();
        // null when the receiver started nothing for this state.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void callStopsThePlayingRadioAndItsEndResumesIt() throws Exception {
        StandIn.start();
        Api.newInstance();
        Radio radio = new Radio(1, "Radio Aurora", "Pop", StandIn.base + "/stream/1.mp3", StandIn.base + "/img/radio1.png");
        // Starts SRadio playing station 1 directly from a PLAY intent.
        ServiceController<SRadio> sc = Robolectric.buildService(SRadio.class, FRadio.getIntent(app, "com.radio.radits.PLAY", radio)).create().startCommand(0, 0);
        Loop.until(() -> SRadio.state == SRadio.State.PLAYING);
        // Ringing with an empty number starts nothing.
        assertNull(call(CALL_STATE_RINGING, "")); // no number: left alone

        // Ringing from a number yields a STOP that the service carries out.
        sc.withIntent(call(CALL_STATE_RINGING, "5551234")).startCommand(0, 0);
        assertEquals(SRadio.State.STOPPED, SRadio.state);
        assertNull(call(CALL_STATE_OFFHOOK, null)); // answered
        // When the call ends the receiver resumes the same station.
        sc.withIntent(call(CALL_STATE_IDLE, null)).startCommand(0, 0);
        Loop.until(() -> SRadio.state == SRadio.State.PLAYING);
        assertEquals(1, SRadio.radio.getId());

        // Going off-hook while playing, with no ringing first, also sends STOP.
        assertEquals("com.radio.radits.STOP", call(CALL_STATE_OFFHOOK, null).getAction()); // an outgoing call
        sc.withIntent(call(CALL_STATE_IDLE, null)).startCommand(0, 0);

        // A radio the user stopped stays stopped.
        sc.withIntent(FRadio.getIntent(app, "com.radio.radits.STOP")).startCommand(0, 0);
        assertNull(call(CALL_STATE_OFFHOOK, null));
        assertNull(call(CALL_STATE_IDLE, null));
    }
}
