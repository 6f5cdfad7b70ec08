// Stand-in for AdMob (play-services-ads), not served here: no ad ever loads.
package com.google.android.gms.ads;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    /**
     * Both sizes are ignored; AdMob's AdSize keeps them.
     */
    public AdSize(int width, int height) {
    }
}
