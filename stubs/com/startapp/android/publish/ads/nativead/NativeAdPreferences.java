// Stand-in for the StartApp SDK, not served here: no ad ever loads.
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {

    /**
     * These setters ignore their values, unlike StartApp's.
     */
    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }
}
