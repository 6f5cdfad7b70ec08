/*
 * Shows a list of radios in row_radio rows, with ad rows mixed in. Each batch passed to setRadios
 * or addRadios is stored in mRadios behind a marker Radio built with true, and getItemViewType
 * turns each marker into TYPE_AD. For an ad row, onCreateViewHolder starts a StartApp native ad
 * load and returns either an 8sp blank spacer or a row holding the ad view, depending on
 * ad_native. The ad listener fills that row later. Normal rows are filled in onBindViewHolder, and
 * tapping one plays the radio, asks the player UI to open and shows an interstitial.
 */
package com.fenletia.radiosdechile.adapters;

import acs.utils.Acs;

import android.content.Context;
import android.content.Intent;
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
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Ad;
import com.fenletia.radiosdechile.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterRadios extends RecyclerView.Adapter<AdapterRadios.ViewHolder> {

    /**
     * View type for marker rows; every other row reports 0, so this value only has to differ from
     * 0.
     */
    private static final int TYPE_AD = 111;
    /**
     * Read once in the constructor; when empty, ad rows become blank spacers and no impression is
     * reported.
     */
    private String ad_native;

    /**
     * Radios and ad markers share this list, so an adapter position indexes it directly.
     */
    private List<Radio> mRadios;
    private ImageLoader imageLoader;
    private Context ctx;

    // Constructor
    public AdapterRadios(Context ctx) {
        this.ctx = ctx;
        ad_native = App.getStg().getAd_native();
        this.imageLoader = new ImageLoader(ctx);
        mRadios = new ArrayList<>();
    }

    /**
     * Replaces everything, with the marker first, so position 0 is always an ad row; e.g. 10
     * radios give 11 items with radios at 1..10.
     */
    public void setRadios(List<Radio> radios) {
        mRadios.clear();
        mRadios.add(new Radio(true));
        mRadios.addAll(radios);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, and each batch gets its own leading marker; after setRadios with
     * 10 and addRadios with 5, the 17 items have markers at 0 and 11.
     */
    public void addRadios(List<Radio> radios) {
        mRadios.add(new Radio(true));
        mRadios.addAll(radios);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying RecyclerView, so the screen changes only on the next
     * setRadios, addRadios or notify call.
     */
    public void clear() {
        mRadios.clear();
    }

    @Override
    // Return items amount
    public int getItemCount() {
        return this.mRadios.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRadios.get(position).isAd() ? TYPE_AD : 0;
    }

    @Override
    // Set single item data
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get item at this position
        final Radio radio = mRadios.get(position);
        // Set data for this item
        if (!radio.isAd()) {
            viewHolder.name.setText(radio.getName());
            viewHolder.gender.setText(radio.getCategory());

            // The ph_radio drawable shows both while the image loads and when it fails.
            Picasso.with(ctx).load(radio.getImage()).placeholder(R.drawable.ph_radio).error(R.drawable.ph_radio).into(viewHolder.image);

            // Listeners are set on every bind because a recycled holder may now show a different
            // radio.
            setButtonEvents(viewHolder, radio);
        }
    }

    // Get item event handlers
    private void setButtonEvents(ViewHolder holder, final Radio radio) {
        // When user clicks "card" button on image item
        holder.card.setOnClickListener(new View.OnClickListener() {
            // Order on tap: start playback first, then broadcast to open the player, then show the
            // interstitial.
            @Override
            public void onClick(View v) {
                // Add Radio to player
                FRadio.play(ctx, radio);
                // Open Player UI
                ctx.sendBroadcast(new Intent("com.radio.radits.OPEN_PLAYER"));
                Ad.getInstance(ctx).showInterstitial();
            }
        });
    }

    /**
     * A new native ad request starts each time RecyclerView creates an ad holder, and the ad is
     * filled in asynchronously after the holder is returned.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Create view holder
        View v ;
        ViewHolder vh;
        if(type == TYPE_AD) {
            //instantiate native ad
            StartAppNativeAd startAppNativeAd = new StartAppNativeAd(ctx);
            // Inflated with no parent; the listener fills it, and it is attached only when
            // ad_native is non-empty.
            final View adView = View.inflate(viewGroup.getContext(), R.layout.row_radio, null);


            //load it with Ad Preferences
            NativeAdPreferences nativeAdPreferences = new NativeAdPreferences();
            startAppNativeAd.loadAd(nativeAdPreferences);

            // Asks for 3 ads, but the listener shows only the first one it gets back.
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
                public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                    // These lookups run inside adView, not in the holder's row, so they reach the
                    // views the ad is drawn into.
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
                public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                    // On failure the row stays as inflated, with no ad content.
                    Log.e("MyApplication", "Error while loading Ad");
                }

            };

            // Load with the Ad Event Listener
            startAppNativeAd.loadAd(prefs,adListener);

            // The blank spacer has no child views, so the holder's fields are null; this works
            // because onBindViewHolder never touches ad rows.
            if (ad_native.isEmpty()) {
                View blank = new View(ctx);
                blank.setMinimumHeight(Acs.spToPx(ctx, 8));
                vh = new ViewHolder(blank);
            } else {
                // Inflating against viewGroup without attaching gives the wrapper RecyclerView
                // layout params; adView is then added as its last child.
                ViewGroup parent = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_radio, viewGroup, false);
                parent.addView(adView);
                vh = new ViewHolder(parent);
            }
        }else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_radio, viewGroup, false);
            // Return view holder
            vh = new ViewHolder(v);
        }
        return vh;
    }

    /**
     * Caches the row's views by id so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Define main image view
        protected View card;
        protected TextView name;
        protected TextView gender;
        protected ImageView image;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            gender = (TextView) v.findViewById(R.id.gender);
            image = (ImageView) v.findViewById(R.id.image);
            card = v.findViewById(R.id.card);
        }
    }
}
