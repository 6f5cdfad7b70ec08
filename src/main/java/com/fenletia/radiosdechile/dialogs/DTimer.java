/*
 * Shows a list of timer durations, schedules an alarm broadcast for the chosen one and counts down
 * to it. Choosing an entry sets an AlarmManager alarm for now plus that many minutes and saves the
 * target time under Pref.TIMER. A Handler loop reads that value each second to show the remaining
 * time and the stop button. Stop cancels the matching broadcast and stores 0, which hides the
 * countdown. The loop starts in the constructor and is removed in onDismiss.
 */
package com.fenletia.radiosdechile.dialogs;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.models.Timer;
import com.fenletia.radiosdechile.utils.Pref;
import com.fenletia.radiosdechile.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DTimer extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {

    private final static String TAG = "ACS";
    private TextView tvTime;
    private ListView mListView;
    private Button btnCancel, btnStop;
    /**
     * Choices in minutes, filled by prepareData; a list position indexes this list directly.
     */
    private List<Timer> mTimes;

    private Context ctx;
    private Handler mHandler;
    private Pref pref;

    /**
     * Reposts itself every second until onDismiss removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            detectCurrentTimer();
            mHandler.postDelayed(this, 1000);
        }
    };

    public DTimer(Context ctx) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_timer);
        setOnDismissListener(this);

        this.ctx = ctx;
        pref = new Pref(ctx);

        mHandler = new Handler();
        // post queues the first tick on the looper, so initViews below has found tvTime and
        // btnStop before detectCurrentTimer first runs.
        mHandler.post(runnable);

        prepareData();
        initViews();
    }

    public static void init(Context ctx) {
        new DTimer(ctx).show();
    }

    private void initViews() {
        tvTime = findViewById(R.id.tvTime);
        mListView = findViewById(R.id.listView);
        btnCancel = findViewById(R.id.btnCancel);
        btnStop = findViewById(R.id.btnStop);
        btnCancel.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        mListView.setAdapter(new Adapter());
        mListView.setOnItemClickListener(this);
    }

    /**
     * Durations run from 1 to 480 minutes; the longest, 8 hours, stays under the 24-hour wrap in
     * detectCurrentTimer.
     */
    private void prepareData() {
        mTimes = new ArrayList<>();
        mTimes.add(new Timer(1));
        mTimes.add(new Timer(5));
        mTimes.add(new Timer(15));
        mTimes.add(new Timer(20));
        mTimes.add(new Timer(30));
        mTimes.add(new Timer(45));
        mTimes.add(new Timer(60));
        mTimes.add(new Timer(90));
        mTimes.add(new Timer(120));
        mTimes.add(new Timer(180));
        mTimes.add(new Timer(480));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnStop:
                goStop();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "Click item menu");
        Timer timer = mTimes.get(position);

        // Example: the 15 entry gives now plus 900000 ms.
        long millis = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(timer.getMinutes());
        Log.i(TAG, "millis: " + millis);
        // for my own broadcast action
        Intent intent = new Intent("com.radio.radits.TIMER");
        // This action with request code 0 identifies the broadcast; goStop builds the same pair so
        // its cancel finds this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // register timer
        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        // save time of timer for countdown timer
        pref.setLong(Pref.TIMER, millis);

        Api.getInstance().addLog("timer", String.valueOf(timer.getMinutes()));

        Util.toast(ctx, ctx.getString(R.string.timer_created, timer.getMinutes()));

        dismiss();
    }

    /**
     * Remaining time is the stored target minus now; after goStop stores 0, or once the target has
     * passed, the value is 0 or less and the countdown and stop button are hidden.
     */
    private void detectCurrentTimer() {
        long stamp = pref.getLong(Pref.TIMER);
        long time = stamp - System.currentTimeMillis();
        Log.i(TAG, "diff: " + time);
        if (time > 0) {
            tvTime.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.VISIBLE);
            // tiempo total en hora, minuto, segundos
            long hour = time / (60 * 60 * 1000) % 24;
            long minute = time / (60 * 1000) % 60;
            long second = time / 1000 % 60;
            // Example: 3725000 ms left gives hour 1, minute 2, second 5, shown as 01:02:05.
            String txt = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
            tvTime.setText(txt);
        } else {
            tvTime.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
        }
    }

    private void goStop() {
        Intent intent = new Intent("com.radio.radits.TIMER");
        // FLAG_UPDATE_CURRENT affects only extras; matching uses action and request code, so this
        // yields the PendingIntent that onItemClick registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Zero makes the next countdown tick hide the timer display.
        pref.setLong(Pref.TIMER, 0);
        Util.toast(ctx, R.string.timer_canceled);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.i(TAG, "onDismiss():");
        // Stops the one-second loop; without this the runnable keeps reposting and updating this
        // dialog's views after it closes.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Renders each mTimes entry as a minutes label in a stock one-line row; getItem and getItemId
     * return fixed values because onItemClick reads mTimes by position.
     */
    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (v == null)
                v = LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_1, null);

            String title = ctx.getString(R.string.x_minutes, mTimes.get(position).getMinutes());
            ((TextView) v.findViewById(android.R.id.text1)).setText(title);

            return v;
        }
    }

}
