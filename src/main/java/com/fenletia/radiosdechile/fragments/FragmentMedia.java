/*
 * News feed that loads pages of Media items from Api.getNews and appends them to a vertical list
 * as the user scrolls down. The inflated view is cached in v and returned unchanged on later
 * onCreateView calls, so the list, its listener and loaded items survive view rebuilds. page and
 * load_more hold the paging state: onStart closes load_more, a non-empty page reopens it and
 * advances page, and an error reopens it without advancing so the same page is requested again.
 */
package com.fenletia.radiosdechile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.adapters.AdapterNews;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.utils.Analytics;
import com.fenletia.radiosdechile.widgets.AcsBox;

import java.util.List;

public class FragmentMedia extends Fragment implements AcsBox.OnRetrying {

    private static final String TAG = "ACS";
    private Context ctx;
    private Api api;

    private RecyclerView mRecyclerView;
    private AdapterNews mAdapterEntries;
    private AcsBox mBox;

    private View v;

    /**
     * Next page to request; starts at 1 and rises only after a page comes back with items.
     */
    private int page = 1;
    /**
     * Cleared while a request runs and left false after an empty page, which stops further scroll
     * loads once the feed ends; onError sets it again.
     */
    private boolean load_more = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getContext();
        api = Api.getInstance();

        mAdapterEntries = new AdapterNews(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the cached view skips inflation, listener setup and the initial load.
        if (v != null)
            return v;

        v = inflater.inflate(R.layout.fragment_media, container, false);

        mBox = v.findViewById(R.id.box);
        mBox.onRetrying(this);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.list);
        final LinearLayoutManager lm = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(mAdapterEntries);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0 && load_more) {
                    // Visible rows plus the first visible position reaching the item count means
                    // the last item is on screen: 5 rows visible from position 15 of 20 items
                    // gives 20 ≥ 20.
                    if(lm.getChildCount() + lm.findFirstVisibleItemPosition() >= lm.getItemCount()) {
                        loadValues();
                    }
                }
            }
        });

        // The first page loads only while the adapter holds no items, which is only on the first
        // build since the view is cached afterwards.
        if (mAdapterEntries.getItemCount() == 0)
            loadValues();

        return v;
    }

    private void loadValues() {
        api.getNews(page, new L<List<Media>>() {
            @Override
            public void onStart() {
                load_more = false;
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<Media> news) {
                if (news.size() > 0) {
                    load_more = true;
                    page++;
                    mAdapterEntries.addItems(news);
                }
                mBox.hide();
            }

            @Override
            public void onError(String error) {
                load_more = true;
                mBox.setError();
            }
        });
    }

    @Override
    public void onRetrying() {
        loadValues();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        if (isVisible)
            Analytics.getInstance().screen(Analytics.SCREEN_NEWS);
    }
}
