/*
 * Tests the alarm feature. DAlarm edits and saves an alarm, and FAlarm schedules it on
 * AlarmManager and works out next times and countdown text. A fired alarm opens ActivityAlarm,
 * which plays the last recent station until stopped. The first test walks that whole path; the
 * other two check FAlarm's date arithmetic and a repeating alarm delivered exactly on its minute.
 */
package com.fenletia.radiosdechile.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.activities.ActivityAlarm;
import com.fenletia.radiosdechile.activities.Base;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.dialogs.DAlarm;
import com.fenletia.radiosdechile.models.Alarm;
import com.fenletia.radiosdechile.models.Radio;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void dialogSavesAlarmThatRingsTheLastStationUntilStopped() throws Exception {
        // With no recent station the dialog refuses to open: it shows a toast and dismisses
        // itself.
        Base atv = Robolectric.buildActivity(Base.class).setup().get();
        DAlarm d = new DAlarm(atv);
        d.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Debes escuchar una radio para definir la Alarma", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        // Adding a recent station gives the alarm a station to ring.
        new Data(app).addRadioRecent(new Radio(5, "Radio Uno", "Pop", "http://127.0.0.1:9/5", "http://127.0.0.1:9/5"));
        d = new DAlarm(atv);
        d.show();
        // A new alarm starts at volume 7, with vibrate disabled until the state switch is turned
        // on.
        assertEquals(7, ((SeekBar) d.findViewById(R.id.volume)).getProgress());
        assertEquals("Radio Uno", ((TextView) d.findViewById(R.id.radio)).getText().toString());
        assertFalse(d.findViewById(R.id.vibrate).isEnabled());
        d.findViewById(R.id.state).performClick();
        assertTrue(d.findViewById(R.id.vibrate).isEnabled());
        Calendar at = Calendar.getInstance();
        // The picker keeps only hour and minute, so the time left is just under 150 minutes and
        // the description reads 2 h, 29 m.
        at.add(Calendar.MINUTE, 150);
        TimePicker time = d.findViewById(R.id.timePicker);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        assertTrue(((TextView) d.findViewById(R.id.description)).getText().toString().startsWith("La alarma sonará en 2 h, 29 m"));
        d.findViewById(R.id.vibrate).performClick();
        ((SeekBar) d.findViewById(R.id.volume)).setProgress(4);
        d.findViewById(R.id.btnSave).performClick();
        // A fresh dialog reads the saved volume 4 back.
        assertEquals(4, ((SeekBar) new DAlarm(atv).findViewById(R.id.volume)).getProgress());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        // Compared in whole minutes, since the scheduled time carries no seconds from the picker.
        assertEquals(at.getTimeInMillis() / 60000, scheduled.getTriggerAtMs() / 60000);

        // Sending the scheduled PendingIntent fires the alarm as AlarmManager would.
        scheduled.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityAlarm ring = Robolectric.buildActivity(ActivityAlarm.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Ringing holds a wake lock, sets the music volume to 4, starts the radio service with
        // station 5 and vibrates.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(4, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, ((Radio) shadowOf(app).getNextStartedService().getSerializableExtra("radio")).getId());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        ring.findViewById(R.id.alarm_stop).performClick();
        // Stop sends STOP to the radio, releases the wake lock, finishes the activity and leaves
        // the non-repeating alarm inactive.
        assertEquals("com.radio.radits.STOP", shadowOf(app).getNextStartedService().getAction());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(ring.isFinishing());
        assertFalse(FAlarm.getAlarmFromPreferences(app).isActive());
    }

    /**
     * Seconds are zeroed to match the minute precision of the alarm.
     */
    private static Calendar inMinutes(int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        at.set(Calendar.SECOND, 0);
        return at;
    }

    /**
     * Seconds from at to the next time of its hour and minute: 0 when at is still ahead today, one
     * day when it has passed, as the test's 90 and -90 minute cases show.
     */
    private static long secondsToNext(Calendar at) {
        return FAlarm.getCalendarFromTimes(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)).getTimeInMillis() / 1000 - at.getTimeInMillis() / 1000;
    }

    /**
     * The extra 500 ms keeps whole seconds from rounding down while the code runs; substring(20)
     * drops the 20-character lead-in "La alarma sonará en ".
     */
    private static String left(long ms) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(System.currentTimeMillis() + ms + 500);
        return FAlarm.getTimeUntilNextAlarmMessage(at).substring(20);
    }

    @Test
    public void nextOccurrenceIsTodayOrTomorrowAndTimeLeftLeavesOutZeroUnits() {
        assertEquals(0, secondsToNext(inMinutes(90)));
        assertEquals(DAY / 1000, secondsToNext(inMinutes(-90)));
        // 90061000 ms is 1 d, 1 h, 1 m, 1 s; 125000 ms is 2 m, 5 s with no zero days or hours
        // shown.
        assertEquals("1 d, 1 h, 1 m, 1 s", left(90061000));
        assertEquals("2 m, 5 s", left(125000));
        assertEquals("42 s", left(42000));
    }

    @Test
    public void repeatingAlarmDeliveredAtItsTimeRingsOnceAndAgainTomorrow() {
        // A zone whose clock reads a whole minute now, so the alarm is delivered at its exact time.
        TimeZone.setDefault(new SimpleTimeZone((int) -(System.currentTimeMillis() % 60000), "AtTheMinute"));
        Calendar now = Calendar.getInstance();
        FAlarm.setAlarm(app, new Gson().fromJson("{active:true,repeat:true,hour:" + now.get(Calendar.HOUR_OF_DAY) + ",minute:" + now.get(Calendar.MINUTE) + "}", Alarm.class));
        // The scheduled alarm is cancelled and the ALARM broadcast sent directly, so delivery
        // happens now rather than at the trigger time.
        alarms.getNextScheduledAlarm().operation.cancel();
        app.sendBroadcast(new Intent("com.radio.radits.ALARM"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        long left = alarms.getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        // A repeating alarm reschedules for the same time tomorrow, just under one day away, and
        // stays active.
        assertTrue(left > DAY - 60000 && left < DAY);
        assertTrue(FAlarm.getAlarmFromPreferences(app).isActive());
    }
}
