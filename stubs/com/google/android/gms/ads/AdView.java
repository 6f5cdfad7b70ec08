// Stand-in for AdMob's banner (play-services-ads), not served here: an empty view that never loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Does nothing and never calls a listener, unlike AdMob, which loads an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
