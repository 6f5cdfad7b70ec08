/*
 * Shows a paged list of videos in which some items are markers: "ad" for AdMob native ad rows and
 * "load" for a loading row at the end. setList and addList insert ad markers at firstAdIndex and,
 * in long batches, at 20 and 35. onBindViewHolder calls the load-more listener when a row near the
 * end is bound. isLoading links the steps: it is set when a page is requested and cleared by
 * notifyDataChanged or removeLoading, so only one request runs at a time. Taps go to
 * OnClickItemListener when one is set, or else play the video directly.
 */
package com.fenletia.radiosdechile.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.models.yt.video.VideoBean;
import com.fenletia.radiosdechile.utils.Ad;
import com.fenletia.radiosdechile.utils.Player;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    /**
     * setType stores one of these list kinds in type.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PLAY_QUEUE = 1;
    public static final int TYPE_FAVORITE_VIDEO = 2;
    public static final int TYPE_SUGGEST_LIST = 3;
    public static final int TYPE_PLAYLIST = 4;
    public static final int TYPE_RECENT = 5;
    /**
     * View types, separate from the list-type constants above.
     */
    public final int TYPE_LOAD = 0;
    /**
     * getItemViewType returns these three; any type other than "ad" or "load" falls to TYPE_MOVIE.
     */
    public final int TYPE_MOVIE = 1;
    public final int TYPE_AD = 2;


    private List<VideoBean> list = new ArrayList<>();
    private Context ctx;
    /**
     * Index, within each batch, where the first ad marker goes; it defaults to 3.
     */
    private int firstAdIndex = 3;
    private int type;
    private Intent serviceIntent;
    private Data data;
    private OnLoadMoreListener loadMoreListener;
    private OnClickItemListener listener;
    private OnClickMenuListener onClickMenuListener;
    /**
     * True from the moment a page is requested until notifyDataChanged or removeLoading clears it;
     * this stops binds near the end from firing onLoadMore again.
     */
    public boolean isLoading;
    private boolean isMoreDataAvailable;
    /**
     * Used as the AdMob ad unit id; an empty value turns ad rows into empty views.
     */
    private String ad_native;

    public VideoAdapter(Context context) {
        ctx = context;
        type = TYPE_DEFAULT;
        this.isLoading = false;
        this.isMoreDataAvailable = true;
        ad_native = App.getStg().getAd_native();
    }

    @Override
    public int getItemViewType(int position) {
        switch (list.get(position).getType()) {
            case "ad":
                return TYPE_AD;
            case "load":
                return TYPE_LOAD;
            default:
                return TYPE_MOVIE;
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        VideoHolder holder;
        switch (viewType) {
            case TYPE_LOAD:
                holder = new LoadHolder(LayoutInflater.from(ctx).inflate(R.layout.video_row_load, vg, false));
                break;
            case TYPE_AD:
                // With no unit id the ad row is a bare View with no size.
                if (ad_native.isEmpty()) {
                    holder = new LoadHolder(new View(ctx));
                } else {
                    final NativeExpressAdView adView = new NativeExpressAdView(ctx);
                    // Full width by 80 dp; the ad request starts as soon as the holder is created.
                    AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 80);
                    adView.setAdSize(adSize);

                    adView.setAdUnitId(ad_native);
                    adView.loadAd(new AdRequest.Builder().build());
                    // row_ad gets RecyclerView layout params from vg, and the ad view is added as
                    // its child.
                    ViewGroup parent = (ViewGroup) LayoutInflater.from(vg.getContext()).inflate(R.layout.row_ad, vg, false);
                    parent.addView(adView);
                    holder = new LoadHolder(parent);
                }
                break;
            case TYPE_MOVIE:
            default:
                holder = new VideoHolder(LayoutInflater.from(ctx).inflate(R.layout.item_youtube_video, vg, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoHolder vh, int position) {
        // Fetches ahead: with 30 items, binding position 25 or later triggers it. isLoading is set
        // first, so the binds that follow do not call again.
        if (position >= getItemCount() - 5 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Ad and load rows are LoadHolders with nothing to bind.
        if (getItemViewType(position) == TYPE_MOVIE) {
            final VideoBean bean = list.get(position);
            // Each text field is set only when its value is non-null.
            if (bean.getVideoTitle() != null) {
                vh.title.setText(bean.getVideoTitle());
            }
            if (bean.getChannelTitle() != null) {
                vh.descript.setText(bean.getChannelTitle());
            }
            if (bean.getPublishedAt() != null) {
            }
            Picasso.with(ctx).load(bean.getVideoThumb()).placeholder(R.drawable.ic_ph_track).into(vh.thumb);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets the whole list, markers included, so position counts
                        // ad and load rows too.
                        listener.onClick(list, position);
                    } else {
                        // With no listener, the tapped video plays directly and then an
                        // interstitial is shown.
                        Player.playAt(bean);
                        Ad.getInstance(ctx).showInterstitial();
                    }
                }
            });
        }
    }

    private void updateIcon(VideoHolder vh) {

    }

    @Override
    public int getItemCount() {
        // Returns 0 when list is null.
        return list == null ? 0 : list.size();
    }

    /**
     * Affects only later setList or addList calls; markers already inserted stay where they are.
     */
    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }

    public void setList(List<VideoBean> _list) {
        list.clear();
        list.addAll(_list);
        // Indexes refer to the list as it grows; e.g. with 50 videos and firstAdIndex 3, markers
        // go to 3 (51 items), 20 (52) and 35 (53). With 10 videos only index 3 gets one, and with
        // exactly 3 the marker is appended at the end.
        if (list.size() >= firstAdIndex) {
            list.add(firstAdIndex, new VideoBean("ad"));
        }
        if (list.size() >= 40) {
            list.add(20, new VideoBean("ad"));
        }
        if (list.size() >= 40) {
            list.add(35, new VideoBean("ad"));
        }
        // Besides refreshing, this clears isLoading so the next page can be requested.
        notifyDataChanged();
    }

    /**
     * Markers go into the caller's batch at batch-relative indexes, and the batch is then
     * appended; e.g. 20 videos after 53 items get one marker, which lands at overall index 56.
     */
    public void addList(List<VideoBean> list) {
        if (list.size() >= firstAdIndex) {
            list.add(firstAdIndex, new VideoBean("ad"));
        }
        if (list.size() >= 40) {
            list.add(20, new VideoBean("ad"));
        }
        if (list.size() >= 40) {
            list.add(35, new VideoBean("ad"));
        }
        this.list.addAll(list);
        notifyDataChanged();
    }

    public void addItem(VideoBean vi) {
        list.add(vi);
        // Announces only the new last position rather than refreshing everything.
        notifyItemInserted(list.size() - 1);
    }

    public void setLoading() {
        // Appends a "load" marker, shown as a row with the video_row_load layout.
        addItem(new VideoBean("load"));
    }

    public void removeLoading() {
        // Removes the last item only while isLoading is true, on the assumption that it is the
        // load marker. Call it before setList or addList, because their notifyDataChanged clears
        // isLoading and this would then remove nothing.
        if (isLoading) {
            list.remove(list.size() - 1);
            notifyItemRemoved(list.size());
            isLoading = false;
        }
    }

    /**
     * Builds a new list holding only items with a null or empty type, so ad and load markers are
     * left out.
     */
    public List<VideoBean> getVideos() {
        List<VideoBean> videos = new ArrayList<>();
        for (VideoBean video : list) {
            if (video.getType() == null || video.getType().isEmpty()) {
                videos.add(video);
            } else {
                Log.e("ACS.Adapter", "No es video, type: " + video.getType());
            }
        }

        return videos;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Set the flag for loading
     * to false accordingly
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Clearing the flag here lets the next bind near the end ask for another page once new
        // data has arrived.
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnClickMenuListener(OnClickMenuListener onClickMenuListener) {
        this.onClickMenuListener = onClickMenuListener;
    }

    /**
     * Stored by setOnClickMenuListener.
     */
    public interface OnClickMenuListener {
        void onItemClickListener(MenuItem item, int position);
    }

    public interface OnClickItemListener {
        void onClick(List<VideoBean> list, int position);
    }

    /**
     * Called from onBindViewHolder when a row within the last 5 positions is bound and no page is
     * loading.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Inner classes ViewHolder
     */
    class VideoHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up by id in item_youtube_video; only title, descript and thumb are bound.
         */
        TextView count, descript, title;
        ImageView thumb;

        VideoHolder(View v) {
            super(v);
            count = (TextView) v.findViewById(R.id.tv_video_count);
            descript = (TextView) v.findViewById(R.id.tv_video_descript);
            thumb = (ImageView) v.findViewById(R.id.iv_video_thumb);
            title = (TextView) v.findViewById(R.id.tv_video_title);
        }
    }

    /**
     * Marks rows with no video data (loading rows and ad rows); onBindViewHolder binds only
     * TYPE_MOVIE rows, so its fields are never read.
     */
    public class LoadHolder extends VideoHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
