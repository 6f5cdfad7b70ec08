/*
 * Lists the countries fetched from the api and filters them locally as the user types.
 * loadCountries moves the AcsBox through loading and then empty, hidden or error. The box's retry
 * calls loadCountries again. A tapped country is either returned as a Serializable extra,
 * finishing the screen, or used to open the stations filtered by its id.
 */
package com.fenletia.radiosdechile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.adapters.AdapterCountries;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.listeners.LString;
import com.fenletia.radiosdechile.listeners.LCountry;
import com.fenletia.radiosdechile.models.Country;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.utils.Nav;
import com.fenletia.radiosdechile.widgets.AcsBox;

import java.util.List;

/**
 * Countries with a filter box. With "for_result" a pick is returned in the "country" extra,
 * otherwise it opens the country's stations.
 */
public class ActivityCountries extends Base implements LCountry, AcsBox.OnRetrying {

    private AdapterCountries mAdapter;
    private AcsBox mBox;
    private boolean forResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.countries);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        forResult = getIntent().getBooleanExtra("for_result", false);
        mAdapter = new AdapterCountries(ctx, this);

        mBox = (AcsBox) findViewById(R.id.box);
        mBox.onRetrying(this);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(mAdapter);

        // Each text change filters the adapter's current list without a new api call.
        onTextChanged((EditText) findViewById(R.id.filter), new LString() {
            @Override
            public void onString(String text) {
                mAdapter.filter(text);
            }
        });

        loadCountries();
    }

    private void loadCountries() {
        api.getCountries(new L<List<Country>>() {
            @Override
            public void onStart() {
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<Country> countries) {
                mAdapter.setCountries(countries);
                // An empty result shows the box's empty state instead of a blank list.
                if (countries.size() == 0)
                    mBox.setEmpty();
                else
                    mBox.hide();
            }

            @Override
            public void onError(String error) {
                mBox.setError();
            }
        });
    }

    @Override
    public void onCountry(Country country) {
        if (forResult) {
            Intent intent = new Intent();
            // ActivitySend and ActivitySettings both read this "country" extra back with
            // getSerializableExtra.
            intent.putExtra("country", country);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The id is turned into a string for a Filter keyed "country", and the country's name
            // is passed along with it.
            Nav.openStations(ctx, new Filter("country", String.valueOf(country.getId())), country.getName());
        }
    }

    @Override
    public void onRetrying() {
        loadCountries();
    }
}
