/*
 * Drives the navigation menu list: the constructor fills a fixed list of IMenu entries, both
 * section dividers and labelled entries with an icon and colour, and the RecyclerView renders
 * them. Position 0 has its own view type and shows a StartApp native ad, or a thin spacer when the
 * ad_native setting is empty. Every other position is bound from the list. Taps on entries go to
 * the listener given to onClick, which is read on each tap, so it can be set at any time.
 */
package com.fenletia.radiosdechile.adapters;

import acs.utils.Acs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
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
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.IMenu;

import java.util.ArrayList;
import java.util.List;

public class AdapterMenu extends RecyclerView.Adapter<AdapterMenu.ViewHolder> {
    private Context ctx;
    /**
     * Null until onClick is called, and taps before then are ignored.
     */
    private L<IMenu> callback;
    private List<IMenu> mItems;
    /**
     * Read once, in the constructor. It must not be null, because isEmpty is called on it when the
     * ad row is built and when the ad loads.
     */
    private String ad_native;

    public AdapterMenu(Context context) {
        ctx = context;

        ad_native = App.getStg().getAd_native();

        mItems = new ArrayList<>();
        // Index 0 is taken by the ad row, so this first divider is never bound. It keeps every
        // list index equal to its adapter position.
        mItems.add(new IMenu(R.id.divider));
        mItems.add(new IMenu(R.id.local, R.drawable.ic_locales, R.color.grey, ctx.getString(R.string.local_stations), 0));

        mItems.add(new IMenu(R.id.divider));
        mItems.add(new IMenu(R.id.countries, R.drawable.ic_countries, R.color.blue, ctx.getString(R.string.countries), 0));
        mItems.add(new IMenu(R.id.music, R.drawable.ic_music, R.color.orange, ctx.getString(R.string.music), 0));
        mItems.add(new IMenu(R.id.news, R.drawable.ic_news, R.color.pink, ctx.getString(R.string.news), 0));
        mItems.add(new IMenu(R.id.sports, R.drawable.ic_sports, R.color.green, ctx.getString(R.string.sports), 0));

        mItems.add(new IMenu(R.id.divider));
        mItems.add(new IMenu(R.id.most_played, R.drawable.ic_most_played, R.color.colorPrimary, ctx.getString(R.string.most_player), 0));

        mItems.add(new IMenu(R.id.divider));
        mItems.add(new IMenu(R.id.share, R.drawable.ic_share, R.color.grey, ctx.getString(R.string.share), 0));
        mItems.add(new IMenu(R.id.request, R.drawable.ic_station_request, R.color.grey, ctx.getString(R.string.station_request), 0));
        mItems.add(new IMenu(R.id.alarm, R.drawable.ic_alarm, R.color.grey, ctx.getString(R.string.alarm), 0));
        mItems.add(new IMenu(R.id.qualify, R.drawable.ic_qualify, R.color.grey, ctx.getString(R.string.qualify), 0));
        mItems.add(new IMenu(R.id.contact, R.drawable.ic_contact, R.color.grey, ctx.getString(R.string.contact), 0));

        mItems.add(new IMenu(R.id.divider));
        mItems.add(new IMenu(R.id.settings, R.drawable.ic_settings, R.color.grey, ctx.getString(R.string.settings), 0));

        mItems.add(new IMenu(R.id.divider));
        mItems.add(new IMenu(R.id.terms, R.drawable.ic_legal, R.color.red, ctx.getString(R.string.terms), 0));
        mItems.add(new IMenu(R.id.polices, R.drawable.ic_legal, R.color.red, ctx.getString(R.string.polices), 0));
    }

    public void onClick(L<IMenu> callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the ad row at position 0. All other positions use type 0 and the row_menu
        // layout.
        return position == 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int i) {
        // Position 0 is skipped: the ad row has nothing to bind from the list, and a spacer holder
        // has all four fields null.
        if (i != 0) {
            IMenu item = mItems.get(i);

            if (item.getId() == R.id.divider) {
                // A divider gets a disabled card that shows only the divider line.
                vh.card.setEnabled(false);
                vh.divider.setVisibility(View.VISIBLE);
                vh.icon.setVisibility(View.GONE);
                vh.title.setVisibility(View.GONE);
            } else {
                vh.card.setEnabled(true);
                vh.divider.setVisibility(View.GONE);
                vh.icon.setVisibility(View.VISIBLE);
                vh.title.setVisibility(View.VISIBLE);
                // The icon background in row_menu has to be a GradientDrawable or this cast
                // throws. It is tinted with the entry's colour resource.
                GradientDrawable drawable = (GradientDrawable) vh.icon.getBackground();
                drawable.setColor(ContextCompat.getColor(ctx, item.getIconColor()));
            }

            // Icon and title are set for dividers too, even though they are hidden.
            vh.icon.setImageResource(item.getIcon());
            vh.title.setText(item.getTitle());

            // Listeners are set again on every bind, because a recycled holder may show a
            // different entry.
            setButtonEvents(vh, item);
        }
    }

    private void setButtonEvents(final ViewHolder vh, final IMenu iMenu) {
        vh.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onSuccess(iMenu);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup vg, int type) {
        ViewHolder holder;

        if (type == 1) {
            // The ad object and its view are made per holder, so loading starts when the ad row's
            // holder is created, not when it is bound.
            final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(ctx);
            final View adView = View.inflate(vg.getContext(), R.layout.row_radio, null);

            // A first load with default preferences and no listener. Only the load below reports
            // back to adListener.
            startAppNativeAd.loadAd(new NativeAdPreferences());

            // Asks for up to three ads with their images downloaded. Only the first one received
            // is shown.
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
                    // Views are looked up inside adView, which the else branch below nests in the
                    // row. For the spacer row, adView is filled but never attached, so it is not
                    // shown.
                    name = (TextView) adView.findViewById(R.id.name);
                    gender = (TextView) adView.findViewById(R.id.gender);
                    image = (ImageView) adView.findViewById(R.id.image);
                    card = adView.findViewById(R.id.card);

                    ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();

                    // With an empty list, nothing is filled and no click handler is set.
                    if (ads.size() > 0) {
                        final NativeAdDetails nativeAd = ads.get(0);

                        name.setText(nativeAd.getTitle());
                        gender.setText(nativeAd.getDescription());

                        Picasso.with(ctx)
                                .load(nativeAd.getImageUrl())
                                .placeholder(R.drawable.ph_radio)
                                .error(R.drawable.ph_radio)
                                .into(image);

                        // A blank spacer row (empty ad_native) never shows the ad, so it reports no
                        // impression.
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

            // An empty setting yields a spacer at least 8sp high, converted to pixels, in place of
            // an ad card.
            if (ad_native.isEmpty()) {
                View v = new View(ctx);
                v.setMinimumHeight(Acs.spToPx(ctx, 8));
                holder = new ViewHolder(v);
            } else {
                // row_radio is inflated against vg for its layout params without being attached,
                // and the separately inflated adView is nested inside it.
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(vg.getContext()).inflate(R.layout.row_radio, vg, false);
                viewGroup.addView(adView);
                holder = new ViewHolder(viewGroup);
            }
        } else {
            holder = new ViewHolder(LayoutInflater.from(vg.getContext()).inflate(R.layout.row_menu, vg, false));
        }
        return holder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        protected View card;
        protected View divider;
        protected ImageView icon;
        protected TextView title;

        ViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.card);
            divider = v.findViewById(R.id.divider);
            icon = (ImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.title);
        }
    }
}
