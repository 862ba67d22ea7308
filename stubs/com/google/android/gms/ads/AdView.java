// Stand-in for the Mobile Ads SDK's banner view: a plain box that says it is an ad once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight(100);
        setBackgroundColor(Color.rgb(255, 248, 200));
        setTextColor(Color.DKGRAY);
    }

    public void loadAd(AdRequest adRequest) {
        // Loads at once, not asynchronously as the SDK.
        setText("Advertisement");
    }

    /**
     * Releases the ad: the box no longer says it is an ad.
     */
    public void destroy() {
        setText(null);
    }

    /**
     * Loading ends within loadAd here.
     */
    public boolean isLoading() {
        return false;
    }
}
