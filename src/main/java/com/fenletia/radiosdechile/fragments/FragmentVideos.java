/*
 * Shows a paged list of popular videos and loads more pages as the user scrolls to the bottom.
 * loadValues asks Api for one page using the stored pageToken and appends the results to the
 * adapter. The load_more flag gates the scroll listener, so only one request runs at a time and
 * requests stop once no next token remains. The AcsBox shows the loading and error states, and its
 * retry callback runs loadValues again. The inflated view is cached in v, so later onCreateView
 * calls reuse it.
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
import com.fenletia.radiosdechile.adapters.AdapterVideos;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.yt.PopularVideo;
import com.fenletia.radiosdechile.models.yt.video.VideoBean;
import com.fenletia.radiosdechile.utils.Analytics;
import com.fenletia.radiosdechile.utils.Util;
import com.fenletia.radiosdechile.widgets.AcsBox;

import java.util.List;

public class FragmentVideos extends Fragment implements AcsBox.OnRetrying {
    private static final String TAG = "ACS";

    private View v;
    private Context ctx;
    private Api api;

    private AcsBox mBox;
    private RecyclerView mRecyclerView;
    private AdapterVideos mAdapterEntries;
    /**
     * Starts null, so the first request carries no token; each successful non-empty page replaces
     * it with the token for the next page.
     */
    private String pageToken = null;
    private boolean load_more = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getContext();
        api = Api.getInstance();
        mAdapterEntries = new AdapterVideos(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built on the first call, so the list, its scroll listener and the box
        // are set up only once per fragment instance.
        if(v != null) return v;

        v = inflater.inflate(R.layout.fragment_media, container, false);
        mBox = v.findViewById(R.id.box);
        mBox.onRetrying(this);

        mRecyclerView = v.findViewById(R.id.list);
        final LinearLayoutManager lm = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(mAdapterEntries);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0) {
                    // Fires when the last item is on screen: with 20 items, first visible position
                    // 13 and 7 children, 13 + 7 >= 20 calls loadValues. Only downward scrolls (dy
                    // > 0) are checked.
                    if(load_more && (lm.getChildCount() + lm.findFirstVisibleItemPosition() >= lm.getItemCount()))
                        loadValues();
                }
            }
        });

        // The first page is requested only while the adapter is empty, so a reused view does not
        // load page one again.
        if(mAdapterEntries.getItemCount() == 0) loadValues();

        return v;
    }

    private void loadValues() {
        api.getPopular(Util.getISO(), pageToken, new L<PopularVideo>() {
            @Override
            public void onStart() {
                // Cleared before the request runs, so scroll events during loading cannot start a
                // duplicate request.
                load_more = false;
                mBox.setLoading();
            }

            @Override
            public void onSuccess(PopularVideo response) {
                // The last page has no nextPageToken, so load_more stays false and scrolling stops
                // requesting more.
                List<VideoBean> videos = VideoBean.getListFromResource(response);
                // An empty page changes neither the token nor load_more, which stays false from
                // onStart.
                if(videos.size() > 0) {
                    pageToken = response.getNextPageToken();
                    load_more = pageToken != null;
                    mAdapterEntries.addItems(videos);
                }

                mBox.hide();
            }

            @Override
            public void onError(String error) {
                // Re-enabled after a failure, so a later scroll or the box's retry can request the
                // same page again with the unchanged pageToken.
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

        if(isVisible) Analytics.getInstance().screen(Analytics.SCREEN_NEWS);
    }
}
