/*
 * Singleton that preloads an interstitial ad and shows it when the preferences say one is due. The
 * constructor loads the first ad and the listener loads the next one after each close. pendingShow
 * carries a due show that arrived before any ad was ready over to the next onAdLoaded.
 */
package com.fenletia.radiosdechile.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.models.Settings;

public class Ad {
    private static final String TAG = "ACS.Ad";

    private static Ad instance = null;

    private InterstitialAd mInterstitial;
    /**
     * Set when a show was due but no ad was loaded; the next load consumes it.
     */
    private boolean pendingShow = false;
    private Settings stg;


    private Ad(Context ctx) {
        this.stg = App.getStg();

        mInterstitial = new InterstitialAd(ctx);
        mInterstitial.setAdUnitId(this.stg.getAd_interstitial());
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (pendingShow) mInterstitial.show();
               // Cleared whether or not the ad was shown, so one due request shows at most one ad.
               pendingShow = false;
            }

            @Override
            public void onAdClosed() {
                mInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });

        mInterstitial.loadAd(new AdRequest.Builder().build());
    }

    public static Ad getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance.
        if (instance == null) instance = new Ad(context);
        return instance;
    }

    public void showInterstitial() {
        boolean showInterstitial = App.getPref().showInterstitial(stg.getItt_period());
        Log.i(TAG, "onAdLoaded::showInterstitial: " + showInterstitial);
        if (showInterstitial) {
            if (mInterstitial.isLoaded()) {
                pendingShow = false;
                // Handler() binds to the calling thread's Looper, so this must be called from a
                // thread that has one, such as the main thread. The ad then appears one second
                // later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitial.show();
                    }
                }, 1000);
            } else {
                pendingShow = true;
                Log.i(TAG, "mInterstitial no loaded");
            }
        }
    }


}
