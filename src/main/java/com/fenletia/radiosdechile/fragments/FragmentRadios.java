/*
 * Station list driven by a Filter: with no arguments it uses a none filter, otherwise the filter
 * stored under filter in the arguments, and filter() swaps in a new one at runtime. Pages come
 * from Api.getRadios and are appended to both mStations and the adapter; mStations lives on the
 * fragment, so a rebuilt view is refilled from it without a request. Scrolling to the last row
 * advances the filter's page and loads the next one, guarded by is_loading. setUserVisibleHint
 * reports an analytics screen chosen by the filter type.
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
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Analytics;
import com.fenletia.radiosdechile.widgets.AcsBox;

import java.util.ArrayList;
import java.util.List;

public class FragmentRadios extends Fragment implements AcsBox.OnRetrying {
    
    private Context ctx;
    private Api api;

    private AdapterRadios mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Shared by the scroll listener and the request callbacks; it is replaced on each view
     * creation and by filter(), and its page is advanced in place while scrolling.
     */
    private Filter mFilter;

    private List<Radio> mStations;
    private AcsBox mBox;
    /**
     * Set in onStart and cleared by either callback; the scroll listener loads only while it is
     * false, so one bottom reach does not start overlapping requests.
     */
    private boolean is_loading;

    public FragmentRadios() {
        mStations = new ArrayList<>();
        is_loading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getContext();
        api = Api.getInstance();
        mAdapter = new AdapterRadios(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radios, container, false);

        Bundle bundle = getArguments();

        // The filter is read again on every view creation; filter() keeps its filter in the
        // arguments, so a rebuilt view goes on with it.
        if (bundle != null)
            mFilter = (Filter)getArguments().getSerializable("filter");
        else
            mFilter = new Filter("none", "");

        mBox = (AcsBox)v.findViewById(R.id.box);
        mBox.onRetrying(this);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(llmanager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count; visible rows plus the first visible position
                // reaching the row count means the end is on screen, e.g. 8 rows visible from
                // position 12 of 20 gives 20 ≥ 20.
                if(dy > 0) {
                    int visibleItemCount = llmanager.getChildCount();
                    int totalItemCount = llmanager.getItemCount();
                    int pastVisiblesItems = llmanager.findFirstVisibleItemPosition();

                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && !is_loading) {
                        // Advanced before the request so that loadRadios sends the next page.
                        mFilter.sumPage();
                        Log.v("ACS", "Cargar mas: " + mFilter.getPage());
                        loadRadios();
                    }
                }
            }
        });

        // Stations already held are pushed back into the adapter; only an empty mStations triggers
        // a fetch.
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
                // Only an empty first page counts as no results, and for a search filter the box
                // gets search-specific icon and texts before switching to the empty state; an
                // empty later page appends nothing and just hides the box.
                if (radios.size() == 0 && (mFilter.getPage() == 1)) {
                    if ("search".equals(mFilter.getType())) {
                        mBox.setEmptyIcon(R.drawable.ic_empty_search);
                        mBox.setEmptyTitle(ctx.getString(R.string.empty_search_title));
                        mBox.setEmptySubtitle(ctx.getString(R.string.empty_search_subtitle));
                    }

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
                // The page advanced by the scroll listener is not rolled back, so onRetrying asks
                // for the same page that failed.
                mBox.setError();
            }
        });
    }

    /**
     * Starts over with a new filter: held stations and adapter rows are cleared before the load,
     * and the filter is saved in the arguments, created if absent, so onCreateView picks it up
     * again. It touches mAdapter and its request's callbacks use mBox, so it needs onCreate and a
     * built view first.
     */
    public void filter(Filter filter) {
        Log.i("ACS", "text = " + filter.getQuery());
        mStations.clear();
        mFilter = filter;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putSerializable("filter", filter);
        mAdapter.clear();
        loadRadios();
    }

    @Override
    public void onRetrying() {
        loadRadios();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        // mFilter stays null until the first onCreateView and the hint can arrive earlier, so
        // nothing is sent then; filter types other than the four listed, such as search, send no
        // screen.
        if (isVisible && mFilter != null) {
            switch (mFilter.getType()) {
                case "none":
                    Analytics.getInstance().screen(Analytics.SCREEN_HOME);
                    break;
                case "ranking":
                    Analytics.getInstance().screen(Analytics.SCREEN_RANKING);
                    break;
                case "country":
                    Analytics.getInstance().screen(Analytics.SCREEN_COUNTRY, mFilter.getQuery());
                    break;
                case "category":
                    Analytics.getInstance().screen(Analytics.SCREEN_CATEGORY, mFilter.getQuery());
                    break;
            }
        }
    }
}
