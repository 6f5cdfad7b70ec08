/*
 * Runs the alarm screen. onCreate lets the window show over the lock screen, keeps the screen on,
 * takes a lock through FAlarm.lockOn and reads the saved Alarm. It then sets the music volume,
 * starts the matching station, and vibrates if the alarm asks for it. stop releases all of this:
 * it stops FRadio, cancels vibration, calls FAlarm.lockOff and finishes. Both the stop button and
 * Back lead to stop.
 */
package com.fenletia.radiosdechile.activities;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.functions.FAlarm;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.models.Alarm;
import com.fenletia.radiosdechile.models.Radio;

import java.util.Locale;

/**
 * Opened by FAlarm.processAlarm: wakes the screen, plays the alarm's station at the alarm's volume
 * and vibrates when asked, until the stop button is pressed.
 */
public class ActivityAlarm extends Base {

    /**
     * Vibration pattern of no delay, 800 ms on, then 800 ms off. The repeat index 0 passed to
     * vibrate loops it from the start until cancel is called.
     */
    private static final long[] PATTERN = {0, 800, 800};

    private Vibrator mVibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_alarm);
        FAlarm.lockOn(this);

        Alarm alarm = FAlarm.getAlarmFromPreferences(this);
        Radio radio = data.getRadio(alarm.getRadioID());

        ((TextView) findViewById(R.id.alarm_time)).setText(String.format(Locale.getDefault(), "%02d:%02d", alarm.getHour(), alarm.getMinute()));

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume is set on the music stream even when no station is found. Flags 0 means no
        // volume panel is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarm.getVolume(), 0);
        // The station comes from the local database, where DAlarm found it as the last one played.
        if (radio != null) {
            ((TextView) findViewById(R.id.alarm_radio)).setText(radio.getName());
            FRadio.play(ctx, radio);
        }

        if (alarm.isVibrate()) {
            // mVibrator stays null when vibration is off, which is how stop knows to skip cancel.
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            mVibrator.vibrate(PATTERN, 0);
        }

        findViewById(R.id.alarm_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
    }

    private void stop() {
        FRadio.stop(ctx);
        if (mVibrator != null) mVibrator.cancel();
        FAlarm.lockOff(ctx);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back runs stop instead of only closing, so playback, vibration and the lock are all
        // released.
        stop();
    }
}
