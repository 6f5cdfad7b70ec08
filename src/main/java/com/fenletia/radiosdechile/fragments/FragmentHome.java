/*
 * Home screen: an optional pager of events from App.getEvents() above a paged list of radios for
 * the country id stored in Pref. Radios come from Api.getRadios with a country filter, and each
 * successful page is appended to both mStations and the adapter. mStations lives on the fragment,
 * so a rebuilt view is refilled from it instead of fetched again. Reaching the bottom of the
 * nested scroll view requests the next page, guarded by is_loading, which the request's onStart
 * sets and onSuccess or onError clear.
 */
package com.fenletia.radiosdechile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.adapters.AdapterEvents;
import com.fenletia.radiosdechile.adapters.AdapterRadios;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Analytics;
import com.fenletia.radiosdechile.utils.Pref;
import com.fenletia.radiosdechile.widgets.AcsBox;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class FragmentHome extends Fragment implements AcsBox.OnRetrying {

    private Context ctx;
    private Api api;

    private AdapterEvents mAdapterEvents;
    private AdapterRadios mAdapter;
    private AcsBox mBox;
    /**
     * Built once per instance from the stored country id; the scroll listener advances its page in
     * place, so it carries the paging position across requests.
     */
    private Filter mFilter;
    /**
     * True from a request's onStart until its success or error callback; the scroll listener skips
     * loading while it is set, so one bottom reach does not fire several requests.
     */
    private boolean is_loading;

    /**
     * Every loaded radio in order, kept on the fragment rather than the view, and used to refill a
     * rebuilt list without a network call.
     */
    private List<Radio> mStations;

    public FragmentHome() {
        mStations = new ArrayList<>();
        is_loading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getContext();
        api = Api.getInstance();
        mFilter = new Filter("country", String.valueOf(Pref.getInstance(ctx).getIdCountry()));
        mAdapterEvents = new AdapterEvents(ctx);
        mAdapterEvents.setItems(App.getEvents());
        mAdapter = new AdapterRadios(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        mBox = (AcsBox)v.findViewById(R.id.box);
        mBox.onRetrying(this);

        // The pager and its dot indicator are wired only when there are events; otherwise the
        // container keeps whatever visibility the layout gives it.
        if (mAdapterEvents.getCount() > 0) {
            v.findViewById(R.id.ev_cont).setVisibility(View.VISIBLE);
            ViewPager mEvPager = (ViewPager)v.findViewById(R.id.ev_pager);
            mEvPager.setAdapter(mAdapterEvents);
            CircleIndicator mEvIndicator = (CircleIndicator)v.findViewById(R.id.ev_indicator);
            mEvIndicator.setViewPager(mEvPager);
            Log.i("ACS", "Hay eventos");
        } else {
            Log.i("ACS", "No hay eventos");
        }

        RecyclerView mRecyclerView = (RecyclerView)v.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        mRecyclerView.setAdapter(mAdapter);



        NestedScrollView scroll = (NestedScrollView)v.findViewById(R.id.scroll);
        scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The child's height minus the viewport height is the largest possible scrollY, so
                // equality means the bottom: content 2400 px tall in a 1600 px view fires at
                // scrollY 800. The test is exact equality, so a scroll that stops one pixel short
                // does not load.
                if (!is_loading && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The page is advanced before the request so that loadRadios sends the next
                    // page.
                    mFilter.sumPage();
                    Log.v("ACS", "Cargar mas: " + mFilter.getPage());
                    loadRadios();
                }
            }
        });

        // An empty mStations means nothing has loaded yet, so fetch; otherwise restore the held
        // stations into the adapter.
        if (mStations.size() == 0)
            loadRadios();
        else
            mAdapter.setRadios(mStations);

        return v;
    }

    private void loadRadios() {
        api.getRadios(mFilter, new L<List<Radio>>() {
            @Override
            public void onStart() {
                is_loading = true;
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<Radio> radios) {
                is_loading = false;
                // Empty on the first page means no stations at all and shows the empty state;
                // empty on a later page means the list has ended, so nothing is appended and the
                // box is just hidden.
                if (radios.size() == 0 && (mFilter.getPage() == 1)) {
                    mBox.setEmpty();
                } else {
                    if (radios.size() > 0) {
                        mStations.addAll(radios);
                        mAdapter.addRadios(radios);
                    }
                    mBox.hide();
                }
            }

            @Override
            public void onError(String error) {
                is_loading = false;
                // The page already advanced by the scroll listener is not rolled back, so a retry
                // through onRetrying asks for that same page again.
                mBox.setError();
            }
        });
    }

    @Override
    public void onRetrying() {
        loadRadios();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        if (isVisible)
            Analytics.getInstance().screen(Analytics.SCREEN_HOME);
    }
}
