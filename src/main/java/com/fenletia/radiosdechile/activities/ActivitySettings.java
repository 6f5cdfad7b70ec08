/*
 * Binds three switches to Pref booleans and adds a row that picks the home country. Each switch
 * starts from Pref's current value and writes its key on every change. The country is chosen
 * through ActivityCountries for a result and saved twice: its id through setIdCountry and its name
 * under COUNTRY_NAME.
 */
package com.fenletia.radiosdechile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.models.Country;
import com.fenletia.radiosdechile.utils.Nav;

/**
 * Play the last station at start, push notifications, car mode at start and the home country, all
 * stored through Pref on the default shared preferences.
 */
public class ActivitySettings extends Base implements CompoundButton.OnCheckedChangeListener {

    private static final int REQUEST_COUNTRY = 1;
    /**
     * Key under which the chosen country's name is kept so the row can show it on the next visit.
     */
    private static final String COUNTRY_NAME = "country_name";

    private TextView mCountryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.settings_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initSwitch(R.id.play_last, pref.playLast());
        initSwitch(R.id.ntf_push, pref.ntfPush());
        initSwitch(R.id.car_mode, pref.carMode());

        mCountryName = (TextView) findViewById(R.id.home_country_name);
        // The saved name replaces the layout's text only when it is non-empty.
        if (!pref.getString(COUNTRY_NAME).isEmpty()) mCountryName.setText(pref.getString(COUNTRY_NAME));
        findViewById(R.id.home_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.openCountries(ActivitySettings.this, REQUEST_COUNTRY);
            }
        });
    }

    private void initSwitch(int id, boolean checked) {
        SwitchCompat sw = (SwitchCompat) findViewById(id);
        // setChecked runs before the listener is attached, so filling in the initial values writes
        // nothing back to Pref.
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch id maps to one Pref key, and any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.play_last:
                pref.setBoolean("play_last", isChecked);
                break;
            case R.id.ntf_push:
                pref.setBoolean("ntf_push", isChecked);
                break;
            case R.id.car_mode:
                pref.setBoolean("car_mode", isChecked);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or a missing intent leaves the stored country unchanged.
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK && intent != null) {
            Country country = (Country) intent.getSerializableExtra("country");
            // FragmentHome lists the stations of Pref's id_country.
            pref.setIdCountry(country.getId());
            pref.setString(COUNTRY_NAME, country.getName());
            mCountryName.setText(country.getName());
        }
    }
}
