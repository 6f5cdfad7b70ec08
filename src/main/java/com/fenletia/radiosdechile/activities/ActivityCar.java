/*
 * Shows the station FRadio currently holds and keeps the play/pause button in step with it.
 * updatePlayer copies the station and its state into the views. It runs on every resume and
 * whenever the player broadcast arrives. The receiver is registered only between onResume and
 * onPause, so changes made while the screen is hidden are caught by the updatePlayer call in
 * onResume. The favourites list is reloaded from local data on each resume.
 */
package com.fenletia.radiosdechile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.adapters.AdapterRadios;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.widgets.PlayPause;

/**
 * Car mode: the current station with a large play/pause that follows SRadio, and the favourites
 * to pick from. Back returns to ActivityMain, which opened it.
 */
public class ActivityCar extends Base {

    private PlayPause mPlayPause;
    private ImageView mImage;
    private TextView mName;
    private TextView mGender;
    private AdapterRadios mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.car_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPlayPause = (PlayPause) findViewById(R.id.car_play_pause);
        mImage = (ImageView) findViewById(R.id.car_image);
        mName = (TextView) findViewById(R.id.car_name);
        mGender = (TextView) findViewById(R.id.car_gender);

        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current station the button does nothing. Otherwise its displayed state
                // decides the action: play restarts FRadio and pause stops it. The loading state
                // matches neither case and is ignored.
                if (FRadio.getRadio() == null) return;
                switch (mPlayPause.getState()) {
                    case PLAY:
                        FRadio.play(ctx);
                        break;
                    case PAUSE:
                        FRadio.stop(ctx);
                        break;
                }
            }
        });

        mAdapter = new AdapterRadios(ctx);
        RecyclerView list = (RecyclerView) findViewById(R.id.car_list);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the player's broadcast action. The onPause unregister must stay paired with
        // this call.
        registerReceiver(receiver, new IntentFilter("com.radio.radits.PLAYER"));
        mAdapter.setRadios(data.getFavoriteRadios());
        updatePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updatePlayer();
        }
    };

    private void updatePlayer() {
        Radio radio = FRadio.getRadio();
        // With no station, the views keep what the layout gave them and the button is left as it
        // was.
        if (radio == null) return;
        // Picasso shows the placeholder while loading and again if the image fails.
        Picasso.with(this).load(radio.getImage()).placeholder(R.drawable.ph_radio).error(R.drawable.ph_radio).into(mImage);
        mName.setText(radio.getName());
        mGender.setText(radio.getCategory());
        // Maps the player state to the button: loading shows the spinner, playing offers pause,
        // and stopped offers play.
        switch (FRadio.getState()) {
            case LOADING:
                mPlayPause.setLoading();
                break;
            case PLAYING:
                mPlayPause.setPause();
                break;
            case STOPPED:
                mPlayPause.setPlay();
                break;
        }
    }
}
