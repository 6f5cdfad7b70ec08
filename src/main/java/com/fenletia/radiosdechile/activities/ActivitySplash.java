package com.fenletia.radiosdechile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.First;
import com.fenletia.radiosdechile.models.Radio;

/**
 * Launcher: registers the device with the api, keeps the settings and events it returns and opens
 * the main screen. Without saved settings a failed start offers a retry.
 */
public class ActivitySplash extends Base {

    /**
     * Hidden while a call runs; shown only when a start fails with no saved device id.
     */
    private View mProgress;
    private View mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mProgress = findViewById(R.id.progress);
        mError = findViewById(R.id.error);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                first();
            }
        });
        first();
    }

    /**
     * Also runs from the retry button, and onStart resets the error and progress views on each
     * run.
     */
    private void first() {
        api.first(ctx, new L<First>() {
            @Override
            public void onStart() {
                mError.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(First first) {
                // Stored before the api is rebuilt, since the new instance takes the id_device
                // from these settings.
                pref.setSettings(first.getSettings());
                App.setEvents(first.getEvents());
                // The home country starts as the one the api gave, until the user picks another.
                if (pref.getIdCountry() == 0)
                    pref.setIdCountry(first.getSettings().getId_country());
                // Rebuilt so the new id_device goes as a base param of every call.
                api = Api.newInstance();
                start();
            }

            @Override
            public void onError(String error) {
                // A non-zero id means an earlier start saved settings, so the app opens with them.
                // With no id there is nothing to go on, and the retry view is shown.
                if (App.getStg().getId_device() != 0) {
                    start();
                } else {
                    mProgress.setVisibility(View.GONE);
                    mError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * finish() removes the splash, so back from the main screen does not land here.
     */
    private void start() {
        if (pref.playLast()) {
            Radio radio = data.getLastStation();
            // A stored last station is needed; with none, only the main screen opens.
            if (radio != null) FRadio.play(ctx, radio);
        }
        startActivity(new Intent(ctx, ActivityMain.class));
        finish();
    }
}
