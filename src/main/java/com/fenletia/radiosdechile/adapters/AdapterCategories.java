/*
 * RecyclerView adapter that lists categories with an optional count and reports taps to an
 * LCategory listener, with one native ad row mixed in. setCategories copies the given list and,
 * when it has more than three entries, inserts an ad placeholder at index 3. filter narrows the
 * visible rows by name and leaves out the ad row while a query is active. getItemViewType maps the
 * placeholder to type 1, and onCreateViewHolder fills that type with a StartApp native ad, or with
 * a blank spacer when no native ad id is set.
 */
package com.fenletia.radiosdechile.adapters;

import acs.utils.Acs;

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
import com.fenletia.radiosdechile.listeners.LCategory;
import com.fenletia.radiosdechile.models.Category;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategories extends RecyclerView.Adapter<AdapterCategories.ViewHolder> {
    private Context ctx;
    /**
     * Full list including the ad placeholder. mItemsFiltered is what the RecyclerView shows, and
     * every adapter position indexes into it.
     */
    private List<Category> mItems = new ArrayList<>();
    private List<Category> mItemsFiltered = new ArrayList<>();
    private LCategory mLCategory;
    /**
     * Native ad id read once from the settings at construction; an empty value turns ad rows into
     * blank spacers.
     */
    private String ad_native;

    public AdapterCategories( Context ctx, LCategory lCategory ){
        this.ctx = ctx;
        ad_native = App.getStg().getAd_native();
        mLCategory = lCategory;
    }

    public void setCategories( List<Category> items ){
        mItems.clear();
        mItems.addAll( items );
        // Example: five categories become six rows, with the ad at position 3 between the third
        // and fourth. Three or fewer categories get no ad row.
        if( mItems.size() > 3 ) mItems.add( 3, new Category( true ) );
        // The shown list is the same object as mItems until filter replaces it.
        mItemsFiltered = mItems;
        notifyDataSetChanged();
    }

    public void filter( String query ) {
        // The match is a case-insensitive substring test: "ro" matches "Rock" and "Retro". The
        // placeholder is skipped, so ads never appear in results, while a null or empty query
        // restores every row, the ad included.
        if ( query != null && ! query.equals( "" )) {
            List<Category> filteredItems = new ArrayList<>();
            for ( Category item : mItems ) {
                if( ! item.isAd() )
                    if ( item.getName().toLowerCase().contains( query.toLowerCase())) filteredItems.add( item );
            }
            mItemsFiltered = filteredItems;
        } else {
            mItemsFiltered = new ArrayList<>( mItems );
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemsFiltered.size();
    }

    @Override
    public int getItemViewType( int position ) {
        Category item = mItemsFiltered.get( position );
        // Type 1 marks the ad placeholder and selects the ad branch of onCreateViewHolder; 0 is a
        // normal category row.
        return item.isAd() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position ) {
        final Category category = mItemsFiltered.get( position );
        // Ad rows are not bound here; their content is set when the ad arrives in
        // onCreateViewHolder's listener.
        if( ! category.isAd() ) {
            holder.name.setText( category.getName() );

            // A total of zero or less hides the count instead of showing "0".
            if ( category.getTotal() > 0 ) {
                holder.total.setText( String.valueOf( category.getTotal() ) );
                holder.total.setVisibility( View.VISIBLE );
            } else {
                holder.total.setVisibility( View.GONE );
            }
            setButtonEvents( holder, category );
        }
    }

    private void setButtonEvents( ViewHolder holder, final Category category ) {
        // The listener is replaced on every bind, so a recycled row reports the category it now
        // shows.
        holder.card.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if( mLCategory != null ) mLCategory.onCategory( category );
            }
        } );
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        ViewHolder holder;
        if( viewType == 1 ){
            final StartAppNativeAd startAppNativeAd = new StartAppNativeAd( ctx );
            // The listener below fills adView when an ad arrives. adView is attached to the row
            // only in the branch where ad_native is non-empty.
            final View adView = View.inflate( parent.getContext(), R.layout.row_radio, null );
            startAppNativeAd.loadAd( new NativeAdPreferences() );
            NativeAdPreferences nativeAdPreferences = new NativeAdPreferences()
                    .setAdsNumber( 3 )
                    .setAutoBitmapDownload( true )
                    .setPrimaryImageSize( 2 );
            AdEventListener adListener = new AdEventListener() {
                protected View card;
                protected TextView name;
                protected TextView gender;
                protected ImageView image;

                @Override
                public void onReceiveAd(Ad ad) {
                    name = (TextView) adView.findViewById( R.id.name );
                    gender = (TextView) adView.findViewById( R.id.gender );
                    image = (ImageView) adView.findViewById( R.id.image );
                    card = adView.findViewById( R.id.card );

                    ArrayList< NativeAdDetails > ads = startAppNativeAd.getNativeAds();
                    // Three ads are requested but only the first is displayed. If none come back,
                    // the row keeps its inflated contents.
                    if( ads.size() > 0 ){
                        // nativeAd belongs to this holder, so its click reports the ad it shows.
                        final NativeAdDetails nativeAd = ads.get( 0 );
                        name.setText( nativeAd.getTitle() );
                        gender.setText( nativeAd.getDescription() );
                        Picasso.with( ctx )
                            .load( nativeAd.getImageUrl() )
                            .placeholder( R.drawable.ph_radio )
                            .error( R.drawable.ph_radio )
                            .into( image );
                        if( !ad_native.isEmpty() ) nativeAd.sendImpression( ctx );
                        card.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nativeAd.sendClick( ctx );
                            }
                        } );
                    }
                }
                @Override
                public void onFailedToReceiveAd( Ad ad ) {
                    Log.e("MyApplication", "Error while loading Ad");
                }
            };
            startAppNativeAd.loadAd( nativeAdPreferences, adListener );
            // With no native ad id, the row is a plain View whose minimum height is Acs.spToPx of
            // 8.0F. It has none of the holder's ids, so card, name and total stay null, and
            // onBindViewHolder skips ad rows.
            if( ad_native.isEmpty() ){
                View view = new View( ctx );
                view.setMinimumHeight( Acs.spToPx( ctx, 8.0F ) );
                holder = new ViewHolder( view );
            } else {
                // The ad content is nested inside a second row_radio inflation, which becomes the
                // holder's root view.
                ViewGroup parentView = (ViewGroup) LayoutInflater.from( parent.getContext() ).inflate( R.layout.row_radio, parent, false );
                parentView.addView( adView );
                holder = new ViewHolder( parentView );
            }

        } else holder = new ViewHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.row_category, parent, false ) );

        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View card;
        protected TextView name;
        protected TextView total;

        public ViewHolder( View view ){
            super( view );

            // Any id missing from the row's layout leaves its field null; ad rows rely on never
            // being bound.
            card = view.findViewById( R.id.card );
            name = (TextView) view.findViewById( R.id.name );
            total = (TextView) view.findViewById( R.id.total );
        }
    }
}
