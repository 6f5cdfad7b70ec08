// Stand-in for AdMob's interstitial (play-services-ads), not served here: it never loads, so nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false, unlike AdMob, where it turns true after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
