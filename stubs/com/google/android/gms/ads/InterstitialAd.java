// Stand-in for the Mobile Ads SDK's full-screen ad: showing it puts up a toast that says so.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private boolean isLoaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // Loads at once; the SDK loads asynchronously.
        isLoaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void show() {
        if (isLoaded) {
            isLoaded = false;
            Toast.makeText(context, "Advertisement", Toast.LENGTH_SHORT).show();
        }
    }
}
