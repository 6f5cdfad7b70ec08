/*
 * Checks the sleep timer dialog end to end. Picking 15 minutes schedules an alarm, shows a toast
 * and logs it. Reopening shows the countdown. Firing the alarm stops the radio service, and
 * cancelling removes the alarm and hides the countdown. open shows the dialog through DTimer.init
 * and drains the main looper before it reads the dialog back.
 */
package com.fenletia.radiosdechile.dialogs;

import static com.fenletia.radiosdechile.Start.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.services.SRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DTimerTest {

    private DTimer open(Activity activity) {
        DTimer.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return (DTimer) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fifteenMinutesScheduleTheTimerThatStopsTheRadioAndCancelRemovesIt() throws Exception {
        // The server is started and Api rebuilt so the timer's log request has somewhere to go.
        StandIn.start();
        Api.newInstance();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        Activity activity = Robolectric.setupActivity(Activity.class);
        DTimer timer = open(activity);
        // The time is read just before the pick; the alarm check below allows 2000 ms of slack
        // around now + 900000 ms.
        long now = System.currentTimeMillis();
        ((ListView) timer.findViewById(R.id.listView)).performItemClick(null, 2, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(now + 15 * 60 * 1000, alarm.triggerAtTime, 2000);
        assertEquals(app.getString(R.string.timer_created, 15), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("api=add_log&type=timer&id_ref=0&text=15"));

        timer = open(activity);
        // The countdown may read 15 or already 14 minutes, depending on how many seconds have
        // passed.
        assertTrue(((TextView) timer.findViewById(R.id.tvTime)).getText().toString().matches("00:1[45]:\\d\\d"));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.btnStop).getVisibility());

        // At its time the broadcast reaches RRadio, which stops the radio service.
        alarm.operation.send();
        // Draining the looper delivers the broadcast that the alarm's PendingIntent sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SRadio.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        timer.findViewById(R.id.btnStop).performClick();
        // Stopping the timer must cancel the alarm, not just hide it.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(app.getString(R.string.timer_canceled), ShadowToast.getTextOfLatestToast());
        // A dialog opened after the cancel no longer shows a countdown.
        assertEquals(View.GONE, open(activity).findViewById(R.id.tvTime).getVisibility());
    }
}
