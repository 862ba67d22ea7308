package com.zenvodor.commons.ui.graphic;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives every image of an html text an empty drawable, so images take no room.
 */
public class EmptyImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = new ColorDrawable(0);
        // Zero bounds give the image no size, and color 0 is fully transparent.
        drawable.setBounds(0, 0, 0, 0);
        return drawable;
    }
}
