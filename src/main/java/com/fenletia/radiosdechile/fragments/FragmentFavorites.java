/*
 * Shows the user's favorite radios as a vertical list, and when there are none turns the shared
 * box into an empty-state prompt whose button opens search. The list is read from Data when the
 * view is built and again through update(), which reloads only once a view exists; loadData uses
 * mBox, so it must run after onCreateView has found it.
 */
package com.fenletia.radiosdechile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.adapters.AdapterRadios;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Analytics;
import com.fenletia.radiosdechile.utils.Nav;
import com.fenletia.radiosdechile.widgets.AcsBox;

import java.util.List;

public class FragmentFavorites extends Fragment implements AcsBox.OnRetrying {

    private static final String TAG = "ACS";
    private Activity ctx;
    private Data data;

    private AdapterRadios mAdapter;
    private RecyclerView mRecyclerView;
    private AcsBox mBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "FragmentFavorites::onCreate()");

        // Data and the adapter are built once per fragment instance from the host activity, so
        // they outlive view rebuilds, and each onCreateView attaches the same adapter to the new
        // list.
        ctx = getActivity();
        data = new Data(ctx);
        mAdapter = new AdapterRadios(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "FragmentFavorites::onCreateView()");
        View v = inflater.inflate(R.layout.fragment_radios, container, false);

        mBox = v.findViewById(R.id.box);
        // The box's error state is reused as the empty-favorites screen, and its button is routed
        // to onRetrying below, which opens search rather than retrying anything.
        mBox.setErrorIcon(R.drawable.ic_empty_favorites);
        mBox.setErrorTitle(getString(R.string.empty_favorites_title));
        mBox.setErrorSubtitle(getString(R.string.empty_favorites_subtitle));
        mBox.setButtonText(getString(R.string.explore));
        mBox.onRetrying(this);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(llmanager);
        mRecyclerView.setAdapter(mAdapter);

        loadData();
        return v;
    }

    public void loadData() {
        List<Radio> radios = data.getFavoriteRadios();
        mAdapter.setRadios(radios);

        // Zero favorites puts the box into that error state; any other count hides it.
        if (radios.size() == 0)
            mBox.setError();
        else
            mBox.hide();

        Log.i(TAG, "FragmentFavorites::loadData()::total = " + radios.size());
    }

    public void update() {
        // Before onCreateView there is no view and mBox is unset, so the call is skipped; the
        // first onCreateView loads the list anyway.
        if (getView() != null)
            loadData();
    }

    @Override
    public void onRetrying() {
        Nav.openSearch(ctx);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        if (isVisible)
            Analytics.getInstance().screen(Analytics.SCREEN_FAVORITES);
    }
}
