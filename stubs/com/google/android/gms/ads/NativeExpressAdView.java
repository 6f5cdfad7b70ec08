// Stand-in for AdMob's native express view (play-services-ads), not served here: an empty view that never loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing, unlike AdMob, which loads an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
