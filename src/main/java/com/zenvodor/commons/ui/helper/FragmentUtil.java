package com.zenvodor.commons.ui.helper;

import android.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class FragmentUtil {

    /**
     * Lets the shown page use the back press first: a web page with history goes one page back.
     *
     * @return false when the page used it, true when the activity may go back.
     */
    public static boolean onBackPressed(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a visible fragment is asked, so a page with history in a hidden tab does not
            // take the back press.
            if (fragment.getUserVisibleHint() && fragment.getView() instanceof WebView) {
                WebView webView = (WebView) fragment.getView();
                if (webView.canGoBack()) {
                    webView.goBack();
                    // The first page that goes back ends the search.
                    return false;
                }
            }
        }
        return true;
    }
}
