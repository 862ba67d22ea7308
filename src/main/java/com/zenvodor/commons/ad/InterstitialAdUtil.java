package com.zenvodor.commons.ad;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one full-screen ad loaded, so it can be shown at once.
 */
public class InterstitialAdUtil {

    private static final InterstitialAdUtil INSTANCE = new InterstitialAdUtil();

    private InterstitialAd interstitialAd;

    public static InterstitialAdUtil getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        // The application context, so the kept ad does not hold on to a closed activity.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(AdUtil.INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.loadAd(AdUtil.getAdRequest());
    }

    /**
     * Shows the loaded ad, then loads the next one.
     */
    public void show() {
        // Nothing is shown before load, or while the ad is still loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The next ad is loaded on the same object, so it is ready for the next show.
            interstitialAd.loadAd(AdUtil.getAdRequest());
        }
    }
}
