/*
 * Shows one list of radios, chosen by the Filter from the intent, inside BasePlayer's screen with
 * a sliding player panel. On first creation onCreate hands that Filter to a new FragmentRadios
 * under the same "filter" key. Back collapses an expanded panel before it leaves the screen.
 */
package com.fenletia.radiosdechile.activities;

import android.os.Bundle;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.fragments.FragmentRadios;
import com.fenletia.radiosdechile.models.Filter;

/**
 * Radios of a filter ("filter" extra) under a toolbar with the "title" extra.
 */
public class ActivityStations extends BasePlayer {

    /**
     * This screen's layout resource.
     */
    protected int getLayout() {
        return R.layout.activity_stations;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Filter is passed on unchanged, so the fragment lists exactly what the caller asked
        // for.
        Filter filter = (Filter) getIntent().getSerializableExtra("filter");
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation: after a recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second list over it.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("filter", filter);
            FragmentRadios fragment = new FragmentRadios();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // mSUPL comes from BasePlayer; while it is expanded, back only collapses it, and a second
        // back leaves the screen.
        if (mSUPL.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSUPL.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
