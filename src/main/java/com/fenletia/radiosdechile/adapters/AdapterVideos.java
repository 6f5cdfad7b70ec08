/*
 * Shows videos in row_new rows with like and share buttons, with native ad rows mixed in. setItems
 * replaces the list as given. addItems puts a VideoBean marked "ad" at index 1 of each batch that
 * has more than one item, then appends the batch. getItemViewType maps those markers to TYPE_AD,
 * and onCreateViewHolder gives them a StartApp ad row or an 8sp spacer, depending on the large
 * native ad setting. Likes are stored in Pref by video id and also sent to Api as a log entry.
 */
package com.fenletia.radiosdechile.adapters;

import acs.utils.Acs;
import acs.utils.AcsButton;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.models.yt.video.VideoBean;
import com.fenletia.radiosdechile.utils.Player;
import com.fenletia.radiosdechile.utils.Pref;
import com.fenletia.radiosdechile.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterVideos extends RecyclerView.Adapter<AdapterVideos.ViewHolder> {

    /**
     * Marker rows report this view type and videos report 0.
     */
    private static final int TYPE_AD = 111;

    private Context ctx;
    private Pref pref;
    private Api api;
    private List<VideoBean> mVideos;
    /**
     * Taken from the large native ad setting; when empty, ad rows are blank spacers and no
     * impressions are sent.
     */
    private String ad_native;

    // Constructor
    public AdapterVideos(Context ctx) {
        this.ctx = ctx;
        pref = Pref.getInstance(ctx);
        api = Api.getInstance();

        ad_native = App.getStg().getAd_native_big();

        mVideos = new ArrayList<>();
    }

    /**
     * Copies the list and adds no ad marker, unlike addItems.
     */
    public void setItems(List<VideoBean> items) {
        mVideos = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void addItems(List<VideoBean> items) {
        // The marker goes into the caller's own list before it is appended; e.g. a batch of 5
        // becomes 6, with the ad right after the first video, while a batch of 0 or 1 gets no ad.
        if (items.size() > 1) {
            items.add(1, new VideoBean("ad"));
        }
        mVideos.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying, so the screen updates at the next add, set or notify.
     */
    public void clear() {
        mVideos.clear();
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing with "ad".equals also handles a null type, which counts as a video.
        return "ad".equals(mVideos.get(position).getType()) ? TYPE_AD : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get item at this position
        final VideoBean item = mVideos.get(position);
        // Set data for this item
        if (!"ad".equals(item.getType())) {
            viewHolder.name.setText(item.getVideoTitle());
            viewHolder.gender.setText(item.getPublishedAt());

            // Thumbnails are scaled and center-cropped to 450x250 so rows keep the same size.
            Picasso.with(ctx).load(item.getVideoThumb()).resize(450, 250).centerCrop().placeholder(R.drawable.ph_radio).error(R.drawable.ph_radio).into(viewHolder.image);
            // Icon state comes from Pref for each video id, so it survives recycling and restarts.
            viewHolder.like.setIcon(pref.isLikeVideo(item.getVideoId()) ? R.drawable.ic_like_on : R.drawable.ic_like_off);

            setButtonEvents(viewHolder, item);
        }
    }

    // Get item event handlers
    private void setButtonEvents(ViewHolder holder, final VideoBean media) {
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Player.playAt(media);
            }
        });
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first like of a video logs to Api and stores it; later taps do nothing.
                // notifyDataSetChanged rebinds the rows so the icon switches on.
                if (!pref.isLikeVideo(media.getVideoId())) {
                    api.addLog("like_media", media.getVideoId());
                    pref.setLikeVideo(media.getVideoId());
                    notifyDataSetChanged();
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.share();
            }
        });
    }

    /**
     * As with the radio list, each ad holder created starts its own native ad request, and the
     * result is filled in asynchronously.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        ViewHolder vh;
        if(type == TYPE_AD){
            //instantiate native ad
            StartAppNativeAd startAppNativeAd = new StartAppNativeAd(ctx);
            // Filled by the listener and attached only when ad_native is non-empty.
            final View adView = View.inflate(viewGroup.getContext(), R.layout.row_radio, null);


            //load it with Ad Preferences
            NativeAdPreferences nativeAdPreferences = new NativeAdPreferences();
            startAppNativeAd.loadAd(nativeAdPreferences);

            // Requests 3 ads with images; only the first one returned is shown.
            NativeAdPreferences prefs = new NativeAdPreferences()
                    .setAdsNumber(3)            // Load 3 Native Ads
                    .setAutoBitmapDownload(true)    // Retrieve  images objects
                    .setPrimaryImageSize(2);

            // Set Ad Event Listener
            AdEventListener adListener = new AdEventListener() {

                protected TextView name;
                protected TextView gender;
                protected ImageView image;
                protected View card;
                @Override
                public void onReceiveAd(Ad ad) {
                    // Looked up inside adView, the view the ad content is drawn into.
                    name = (TextView) adView.findViewById(R.id.name);
                    gender = (TextView) adView.findViewById(R.id.gender);
                    image = (ImageView) adView.findViewById(R.id.image);
                    card = adView.findViewById(R.id.card);

                    ArrayList<NativeAdDetails> myNativeAds = startAppNativeAd.getNativeAds();
                    if (myNativeAds.size() > 0) {
                        // Kept for this row alone, so its click reports the ad it shows.
                        final NativeAdDetails nativeAd = myNativeAds.get(0);
                        name.setText(nativeAd.getTitle());
                        gender.setText(nativeAd.getDescription());
                        Picasso.with(ctx).load(nativeAd.getImageUrl()).placeholder(R.drawable.ph_radio).error(R.drawable.ph_radio).into(image);
                        // A blank spacer row (empty ad_native) never shows the ad, so it reports no
                        // impression.
                        if (!ad_native.isEmpty()) nativeAd.sendImpression(ctx);
                        card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nativeAd.sendClick(ctx);
                            }
                        });
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    // On failure the row keeps its empty layout.
                    Log.e("MyApplication", "Error while loading Ad");
                }

            };

            // Load with the Ad Event Listener
            startAppNativeAd.loadAd(prefs,adListener);

            // The spacer has no children, so all the holder's fields are null, including like and
            // share; onBindViewHolder never binds ad rows, so they are not used.
            if (ad_native.isEmpty()) {
                View blank = new View(ctx);
                blank.setMinimumHeight(Acs.spToPx(ctx, 8));
                vh = new ViewHolder(blank);
            } else {
                // Inflated with the RecyclerView's layout params and not attached; adView becomes
                // its last child.
                ViewGroup parent = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_radio, viewGroup, false);
                parent.addView(adView);
                vh = new ViewHolder(parent);
            }
        }else {
            // Video rows use row_new, which holds the like and share buttons.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_new, viewGroup, false);
            vh = new ViewHolder(v);
        }

        // Return view holder
        return vh;
    }

    /**
     * One holder type serves both videos and ads; only video rows have their fields used.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Define main image view
        protected View card;
        protected TextView name;
        protected TextView gender;
        protected ImageView image;
        protected AcsButton like;
        protected AcsButton share;

        public ViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.card);
            name = (TextView) v.findViewById(R.id.name);
            gender = (TextView) v.findViewById(R.id.gender);
            image = (ImageView) v.findViewById(R.id.image);

            like = (AcsButton) v.findViewById(R.id.like);
            share = (AcsButton) v.findViewById(R.id.share);
        }
    }
}
