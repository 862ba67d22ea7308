/*
 * Holds the interstitial ad unit id and builds a plain ad request with nothing added to it.
 */
package com.zenvodor.commons.ad;

import com.google.android.gms.ads.AdRequest;

public class AdUtil {

    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
