/*
 * Schedules, saves and fires a single daily radio alarm, and holds the screen awake while it
 * rings. The alarm is kept as JSON under Pref.ALARM. getAlarmFromPreferences reads it or builds an
 * inactive default. setAlarm turns the alarm's time into the next occurrence, registers one
 * broadcast with AlarmManager and saves the alarm. processAlarm opens ActivityAlarm for an active
 * alarm and then reschedules or deactivates it. lockOn and lockOff share one static wake lock and
 * must be paired.
 */
package com.fenletia.radiosdechile.functions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.fenletia.radiosdechile.activities.ActivityAlarm;
import com.fenletia.radiosdechile.models.Alarm;
import com.fenletia.radiosdechile.utils.Pref;

import java.util.Calendar;
import java.util.Locale;

public class FAlarm {
    public static final String TAG = "ACS";

    /**
     * Created on the first lockOn and kept for the life of the process, so lockOn and lockOff act
     * on the same lock.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Returns the next time at hours:minutes with seconds and milliseconds set to 0. If that time
     * today has already come, it moves to the same time tomorrow.
     */
    public static Calendar getCalendarFromTimes(int hours, int minutes) {
        Calendar current  = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Adding 24 hours goes through Calendar, so day and month rollover are handled. An exactly
        // equal time moves too, so an alarm delivered at its time is not scheduled again at once.
        if (!calendar.after(current)) calendar.add(Calendar.HOUR_OF_DAY, 24);

        return calendar;
    }

    public static Calendar getCalendarFromMillis(long time) {
        Calendar calendar = Calendar.getInstance();

        // A time of zero or less leaves the calendar at the current moment.
        if(time > 0) calendar.setTimeInMillis(time);

        return calendar;
    }

    public static String getTimeUntilNextAlarmMessage(Calendar calendar) {
        // Remaining milliseconds until the alarm; each unit is what is left after the larger ones
        // are removed. For 90,061,000 ms: days = 1, hours = 25 - 24 = 1, minutes = 1501 - 1440 -
        // 60 = 1, seconds = 90061 - 86400 - 3600 - 60 = 1, giving "1 d, 1 h, 1 m, 1 s".
        long time = calendar.getTimeInMillis() - System.currentTimeMillis();
        long days = time / (24 * 60 * 60 * 1000);
        long hours = time / (60 * 60 * 1000) - (days * 24);
        long minutes = time / (60 * 1000) - (days * 24 * 60) - (hours * 60);
        long seconds = time / 1000 - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);

        String str = "La alarma sonará en ";
        
        // The largest non-zero unit picks the format, and every smaller unit is shown after it; a
        // time already past makes each unit non-positive and falls through to the seconds-only
        // form.
        if(days > 0) {
            str += String.format(Locale.getDefault(), "%d d, %d h, %d m, %d s", days, hours, minutes, seconds);
        } else if(hours > 0) {
            str += String.format(Locale.getDefault(), "%d h, %d m, %d s", hours, minutes, seconds);
        } else if(minutes > 0) {
            str += String.format(Locale.getDefault(), "%d m, %d s", minutes, seconds);
        } else {
            str += String.format(Locale.getDefault(), "%d s", seconds);
        }

        return str;
    }

    public static Alarm getAlarmFromPreferences(Context ctx) {
        Pref prefs = new Pref(ctx);

        String json = prefs.getString(Pref.ALARM);

        Alarm alarm;

        // With nothing stored, the alarm is built in memory and not saved: inactive, at the
        // current hour and minute, radio ID 0, no repeat or vibration, volume 7.
        if(!json.isEmpty()) {
            alarm = new Gson().fromJson(json, Alarm.class);
        } else {
            Calendar calendar = Calendar.getInstance();
            int hour   = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            alarm = new Alarm();
            alarm.setActive(false);
            alarm.setHour(hour);
            alarm.setMinute(minute);
            alarm.setRadioID(0);
            alarm.setRepeat(false);
            alarm.setVibrate(false);
            alarm.setVolume(7);
        }

        return alarm;
    }

    public static void setAlarm(Context ctx, Alarm alarm) {
        Pref prefs = new Pref(ctx);

        // The stored hour and minute become the next future moment, today or tomorrow; the alarm
        // is scheduled whatever its active flag.
        Calendar calendar = getCalendarFromTimes(alarm.getHour(), alarm.getMinute());

        Intent i = new Intent("com.radio.radits.ALARM");
        // A fixed request code and action make every call match the same PendingIntent, so
        // AlarmManager replaces any earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        // Saved after scheduling, so processAlarm later reads the same alarm that was set.
        prefs.setString(Pref.ALARM, alarm.toJSON());
    }

    public static void processAlarm(Context ctx) {
        Pref prefs = new Pref(ctx);

        Alarm alarm = getAlarmFromPreferences(ctx);

        if(alarm.isActive()) {
            Intent intentPlayer = new Intent(ctx, ActivityAlarm.class);
            // Required to start an activity from a context that is not an activity.
            intentPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentPlayer);

            // A repeating alarm is scheduled again; when this runs at or after its set minute,
            // getCalendarFromTimes moves it to the same time tomorrow. A one-time alarm is
            // switched off and saved, so it is not treated as active again.
            if (alarm.isRepeat()) setAlarm(ctx, alarm);
            else {
                alarm.setActive(false);
                prefs.setString(Pref.ALARM, alarm.toJSON());
            }
        }
    }

    public static void lockOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null) {
            // Together these flags turn the screen on at full brightness when the lock is
            // acquired, even if it was off.
            int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
            wakeLock = pm.newWakeLock(flags, "MATH_ALARM");
        }

        // Acquired with no timeout, so the screen stays on until lockOff releases it; wake locks
        // count acquisitions by default, so each lockOn needs its own lockOff.
        wakeLock.acquire();
    }

    public static void lockOff(Context context) {
        try {
            // Any exception from release, such as releasing a lock that is not held, is swallowed.
            if (wakeLock != null) wakeLock.release();
        } catch (Exception ignored) {}
    }
}
