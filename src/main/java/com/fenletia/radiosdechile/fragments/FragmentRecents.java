/*
 * Shows the recently played radios in a vertical list, with an empty-state box when there are
 * none. onCreate builds the Data source and the adapter once per fragment instance. onCreateView
 * inflates the layout, wires the box and list, then calls loadData, which fills the adapter and
 * switches the box between its empty state and hidden. update lets other code refresh the list
 * later, and the visibility hint reports the screen to Analytics.
 */
package com.fenletia.radiosdechile.fragments;

import android.content.Context;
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
import com.fenletia.radiosdechile.widgets.AcsBox;

import java.util.List;

public class FragmentRecents extends Fragment {
    private static final String TAG = "FragmentRecents";
    private Context ctx;

    private Data data;

    private AcsBox mBox;
    private RecyclerView mList;
    private AdapterRadios mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "FragmentRecents::onCreate()");

        ctx = getContext();

        // Both are created in onCreate rather than onCreateView, so the same adapter is reattached
        // to each new list when the view is rebuilt.
        data = new Data(ctx);
        mAdapter = new AdapterRadios(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "FragmentRecents::onCreateView()");

        View v = inflater.inflate(R.layout.fragment_radios, container, false);

        mBox = v.findViewById(R.id.box);
        mBox.setEmptyIcon(R.drawable.ic_empty_recents);
        mBox.setEmptyTitle(getString(R.string.recents));
        mBox.setEmptySubtitle(getString(R.string.empty_recents_subtitle));

        mList = v.findViewById(R.id.list);
        mList.setHasFixedSize(true);

        LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);

        mList.setLayoutManager(llmanager);
        mList.setAdapter(mAdapter);

        loadData();

        return v;
    }

    private void loadData() {
        List<Radio> radios = data.getRecentRadios();

        mAdapter.setRadios(radios);

        // An empty list shows the empty state configured in onCreateView; otherwise the box is
        // hidden so the list shows through.
        if(radios.size() == 0) mBox.setEmpty();
        else mBox.hide();

        Log.i(TAG, "FragmentRecents::loadData()::total = " + radios);
    }

    public void update() {
        // mBox and the list exist only after onCreateView, so calls that arrive before the view is
        // built, or after it is destroyed, are ignored.
        if(getView() != null) loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        // A false hint does nothing, so only becoming visible logs the screen.
        if(isVisible) Analytics.getInstance().screen(Analytics.SCREEN_RECENTS);
    }
}
