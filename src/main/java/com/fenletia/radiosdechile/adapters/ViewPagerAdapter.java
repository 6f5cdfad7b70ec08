/*
 * Builds a two-page pager: page 0 is an inflated play-queue layout with video title, details,
 * description, share and collapse controls, and page 1 is a bare RecyclerView for suggestions.
 * Both pages are created once in the constructor and the same instances are handed to the pager
 * whenever it asks for a page. Callers fill the pages through the list getters and the text and
 * share setters. A click on the collapse icon flips a shared flag that shows or hides the
 * description and swaps the chevron icon.
 */
package com.fenletia.radiosdechile.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletia.radiosdechile.R;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * True while the next collapse click should reveal the description; the click listener flips
     * it on every tap.
     */
    private boolean isCollapse = true;
    private RecyclerView queueList;
    private RecyclerView suggestList;
    private View playQueue;
    private TextView videoTitle, videoDetail, videoDescript;
    private ImageView share, collapse;

    public ViewPagerAdapter(Context context) {
        this.context = context;

        // Wrapping the context in AppTheme makes the inflated views take that theme's attributes
        // whatever theme the given context carries.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme));
        // Inflated with no parent so the pager can add this single instance to its container
        // later; no root means the root's layout params are not applied here.
        playQueue = inflater.inflate(R.layout.view_player_queue_entry, null);

        videoTitle = (TextView) playQueue.findViewById(R.id.view_video_details_title);
        videoDetail = (TextView) playQueue.findViewById(R.id.view_video_details_views);
        videoDescript = (TextView) playQueue.findViewById(R.id.view_video_details_description);

        share = (ImageView)  playQueue.findViewById(R.id.view_video_details_share);
        collapse = (ImageView) playQueue.findViewById(R.id.view_video_details_collapse_expand_icon);
        queueList  = (RecyclerView) playQueue.findViewById(R.id.rv_play_queue);
        // The suggestions page has no layout of its own; callers configure this list through
        // getSuggestList.
        suggestList  = new RecyclerView(this.context);


        collapse.setOnClickListener(new CollapseClickListener());
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View v;
        if (position == 0) {
            collection.addView(playQueue);
            v = playQueue;
        } else if (position == 1) {
            collection.addView(suggestList);
            v = suggestList;
        } else {
            // Only positions 0 and 1 exist, matching getCount.
            throw new IllegalArgumentException("Unsupported position. Found: " + position);
        }

        return v;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching the view is required before instantiateItem adds the same instance again,
        // since Android refuses to add a view that already has a parent.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fallback title for any position other than 0 and 1.
        String title = "---";

        switch (position){
            case 0:
                title = context.getString(R.string.play_queue);
                break;
            case 1:
                title = context.getString(R.string.suggest_list);
                break;
        }
        return title;
    }
    /**
     * Exposes the suggestions list so code outside the adapter can give it an adapter and data.
     */
    public RecyclerView getSuggestList() {
        return suggestList;
    }

    public RecyclerView getQueueList() {
        return queueList;
    }

    /**
     * Toggles between two states: collapsed hides the description with GONE and shows the down
     * chevron, expanded shows it with the up chevron.
     */
    private class CollapseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isCollapse) {
                videoDescript.setVisibility(View.VISIBLE);
                collapse.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chevron_up));
                isCollapse = false;
            }else {
                videoDescript.setVisibility(View.GONE);
                collapse.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chevron_down));
                isCollapse = true;
            }
        }
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle.setText(videoTitle);
    }

    /**
     * A null listener is ignored, so any listener set earlier stays attached.
     */
    public void setShareListener(View.OnClickListener listener){
        if (listener != null) {
            this.share.setOnClickListener(listener);
        }
    }
    public void setVideoDescript(String videoDescript) {
        this.videoDescript.setText(videoDescript);
    }

    public void setVideoDetail(String videoDetail) {
        this.videoDetail.setText(videoDetail);
    }
}
