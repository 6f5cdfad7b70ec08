/*
 * Feeds a RecyclerView with news Media mixed with native ad rows. Items flagged as ads get TYPE_AD
 * and a StartApp ad card, or a thin spacer when the big native ad setting is empty. Other items
 * get a row_new card with a title, content, picture, a like button backed by Pref and a share
 * button. addItems places one ad marker into each batch it appends, while setItems takes the list
 * as given.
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
import com.fenletia.radiosdechile.functions.FVideo;
import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.utils.Nav;
import com.fenletia.radiosdechile.utils.Pref;
import com.fenletia.radiosdechile.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterNews extends RecyclerView.Adapter<AdapterNews.ViewHolder> {

    /**
     * Must differ from 0, which is the news row type.
     */
    private static final int TYPE_AD = 111;
    private Api api;
    private Context ctx;
    private List<Media> mNews;
    private String ad_native;
    private Pref pref;

    public AdapterNews(Context ctx) {
        this.ctx = ctx;
        this.pref = Pref.getInstance(ctx);
        this.api = Api.getInstance();
        // Read once. It must not be null, because ad rows call isEmpty on it.
        this.ad_native = App.getStg().getAd_native_big();
        this.mNews = new ArrayList<>();
    }

    public void setItems(List<Media> items) {
        // Copies the list and adds no ad marker, unlike addItems.
        mNews = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void addItems(List<Media> items) {
        // Inserts the marker into the caller's list, which must therefore be modifiable. For
        // example, a batch of 5 becomes 6 with the ad second in that batch, while a batch of 1
        // gets no ad.
        if (items.size() > 1)
            items.add(1, new Media(true));
        this.mNews.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // Unlike setItems and addItems, this does not call notifyDataSetChanged.
        this.mNews.clear();
    }

    @Override
    public int getItemCount() {
        return mNews.size();
    }

    @Override
    public int getItemViewType(int index) {
        return mNews.get(index).isAd() ? TYPE_AD : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int i) {
        Media item = mNews.get(i);

        // Ad rows are skipped because the ad listener fills their content, and a spacer holder has
        // all its fields null.
        if (!item.isAd()) {
            vh.name.setText(item.getTitle());
            vh.gender.setText(item.getContent());

            Picasso.with(ctx)
                    .load(item.getImage())
                    .resize(450, 250)
                    .centerCrop()
                    .placeholder(R.drawable.ph_radio)
                    .error(R.drawable.ph_radio)
                    .into(vh.image);

            // The icon follows the stored like state, so the rebind after a like shows it on.
            vh.like.setIcon(pref.isLikeMedia(item.getId()) ? R.drawable.ic_like_on : R.drawable.ic_like_off);

            setButtonEvents(vh, item);
        }
    }

    private void setButtonEvents(final ViewHolder vh, final Media media) {
        vh.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A video is started with FVideo and then also opened with Nav.
                if (media.isVideo()) {
                    FVideo.playAt(ctx, media);
                }
                Nav.openMedia(ctx, media);
            }
        });

        vh.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likes are one-way: the first tap logs like_media, stores the like and rebinds
                // every row so the icon turns on. Later taps do nothing.
                if (!pref.isLikeMedia(media.getId())) {
                    api.addLog("like_media", media.getId());
                    pref.setLikeMedia(media.getId());
                    notifyDataSetChanged();
                }
            }
        });

        vh.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the title and the link, separated by one space.
                Util.share(media.getTitle() + " " + media.getLink());
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup vg, int type) {
        ViewHolder holder;
        // Loading starts when an ad holder is created. A first load without a listener comes
        // before the load that fills adView with the first ad received.
        if (type == TYPE_AD) {
            final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(ctx);
            final View adView = View.inflate(vg.getContext(), R.layout.row_radio, null);

            startAppNativeAd.loadAd(new NativeAdPreferences());

            NativeAdPreferences nativePrefs = new NativeAdPreferences()
                    .setAdsNumber(3)
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(2);

            AdEventListener adListener = new AdEventListener() {
                // UI
                protected TextView name;
                protected TextView gender;
                protected ImageView image;
                protected View card;

                @Override
                public void onReceiveAd(Ad ad) {
                    name = (TextView) adView.findViewById(R.id.name);
                    gender = (TextView) adView.findViewById(R.id.gender);
                    image = (ImageView) adView.findViewById(R.id.image);
                    card = adView.findViewById(R.id.card);

                    ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();

                    if (ads.size() > 0) {
                        final NativeAdDetails nativeAd = ads.get(0);

                        name.setText(nativeAd.getTitle());
                        gender.setText(nativeAd.getDescription());

                        Picasso.with(ctx)
                                .load(nativeAd.getImageUrl())
                                .placeholder(R.drawable.ph_radio)
                                .error(R.drawable.ph_radio)
                                .into(image);

                        // An empty setting means the spacer row is used and adView is never shown,
                        // so no impression is sent.
                        if (!ad_native.isEmpty()) nativeAd.sendImpression(ctx);

                        card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nativeAd.sendClick(ctx);
                            }
                        });
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.e("MyApplication", "Error while loading Ad");
                }

            };

            startAppNativeAd.loadAd(nativePrefs, adListener);

            // With an empty setting, a spacer at least 8sp high, converted to pixels, takes the
            // ad's place.
            if (ad_native.isEmpty()) {
                View v = new View(ctx);
                v.setMinimumHeight(Acs.spToPx(ctx, 8));
                holder = new ViewHolder(v);
            } else {
                // The inflated row_radio is not attached to vg, and adView is nested inside it.
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(vg.getContext()).inflate(R.layout.row_radio, vg, false);
                viewGroup.addView(adView);
                holder = new ViewHolder(viewGroup);
            }
        } else {
            holder = new ViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.row_new, vg, false));
        }
        return holder;
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        // UI
        protected View card;
        protected TextView name;
        protected TextView gender;
        protected ImageView image;
        protected AcsButton like;
        protected AcsButton share;

        public ViewHolder(View v) {
            super(v);
            // UI
            card = v.findViewById(R.id.card);
            name = (TextView) v.findViewById(R.id.name);
            gender = (TextView) v.findViewById(R.id.gender);
            image = (ImageView) v.findViewById(R.id.image);
            like = (AcsButton) v.findViewById(R.id.like);
            share = (AcsButton) v.findViewById(R.id.share);
        }
    }
}
