/*
 * Shows a dialog for editing the alarm, tied to the last station from Data, or shows a toast and
 * closes itself as soon as it is shown when there is no such station. When a station exists, the
 * constructor wires the views, loads the stored Alarm from FAlarm into them, and computes the next
 * trigger Calendar. Each TimePicker change recomputes that Calendar and the description text.
 * Saving builds a new Alarm from the switches, the seek bar and that Calendar, passes it to
 * FAlarm.setAlarm and closes. The state switch enables or disables every view under the views
 * layout.
 */
package com.fenletia.radiosdechile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.functions.FAlarm;
import com.fenletia.radiosdechile.models.Alarm;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Pref;
import com.fenletia.radiosdechile.utils.Util;

import java.util.Calendar;

public class DAlarm extends Dialog implements View.OnClickListener, TimePicker.OnTimeChangedListener, CompoundButton.OnCheckedChangeListener {
    private final static String TAG = "ACS";

    private SwitchCompat mState, mRepeat, mVibrate;
    private TimePicker mTime;
    private TextView mDescription, mRadio;
    private SeekBar mVolume;
    private Button btnCancel, btnSave;

    private Pref pref;
    private Radio radio;
    private Context ctx;
    /**
     * Next trigger time set by getTimes; goSave reads hour and minute from it rather than from the
     * picker, so it must be set before Save can be pressed.
     */
    private Calendar calendar;

    public DAlarm(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alarm);
        ctx = context;
        pref = new Pref(context);
        radio = new Data(ctx).getLastStation();
        // Without a station the views are never wired, and dismissing from the show listener
        // closes the dialog right after a caller shows it.
        if (radio == null) {
            Util.toast(ctx, "Debes escuchar una radio para definir la Alarma");
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    dismiss();
                }
            });
        } else {
            // Order matters: listeners are attached before prepareData fills the controls, and
            // getTimes runs last so calendar is set even if filling the picker fires no
            // time-change callback.
            initViews();
            prepareData();
            getTimes();
        }
    }

    private void initViews() {
        mState = findViewById(R.id.state);
        mTime = findViewById(R.id.timePicker);
        mDescription = findViewById(R.id.description);
        mRadio = findViewById(R.id.radio);
        mRepeat = findViewById(R.id.repeat);
        mVibrate = findViewById(R.id.vibrate);
        mVolume = findViewById(R.id.volume);
        btnCancel = findViewById(R.id.btnCancel);
        btnSave = findViewById(R.id.btnSave);

        mState.setOnCheckedChangeListener(this);
        mTime.setOnTimeChangedListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        getTimes();
    }

    /**
     * Rebuilds calendar from the picker's hour and minute through FAlarm, then shows FAlarm's text
     * for the time left until that moment.
     */
    private void getTimes() {
        calendar = FAlarm.getCalendarFromTimes(mTime.getCurrentHour(), mTime.getCurrentMinute());
        String text = FAlarm.getTimeUntilNextAlarmMessage(calendar);
        mDescription.setText(text);
        Log.i(TAG, text);
    }

    private void prepareData() {
        Alarm alarm = FAlarm.getAlarmFromPreferences(ctx);
        mState.setChecked(alarm.isActive());
        mTime.setCurrentHour(alarm.getHour());
        mTime.setCurrentMinute(alarm.getMinute());
        mRadio.setText(radio.getName());
        mRepeat.setChecked(alarm.isRepeat());
        mVibrate.setChecked(alarm.isVibrate());
        mVolume.setProgress(alarm.getVolume());
        // Called directly because setChecked notifies the listener only when the checked value
        // changes, so an unchanged state would leave the controls in their layout default.
        disableEnableControls(alarm.isActive());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnSave:
                goSave();
                break;
        }
    }

    /**
     * The new Alarm takes hour and minute from calendar and the radio id from the last station,
     * not from the values loaded in prepareData.
     */
    private void goSave() {
        Alarm alarm = new Alarm();
        alarm.setActive(mState.isChecked());
        alarm.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        alarm.setMinute(calendar.get(Calendar.MINUTE));
        alarm.setRadioID(radio.getId());
        alarm.setRepeat(mRepeat.isChecked());
        alarm.setVibrate(mVibrate.isChecked());
        alarm.setVolume(mVolume.getProgress());

        FAlarm.setAlarm(ctx, alarm);
        Util.toast(ctx, "Cambios guardados");

        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        disableEnableControls(isChecked);
    }

    /**
     * Depth-first walk that sets every child's enabled state and recurses into nested ViewGroups,
     * so deeply nested controls follow the switch too.
     */
    private void disableEnableControls(boolean enabled, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                disableEnableControls(enabled, (ViewGroup) child);
            }
        }
    }

    private void disableEnableControls(boolean enable) {
        LinearLayout layout = findViewById(R.id.views);
        disableEnableControls(enable, layout);
    }

}
