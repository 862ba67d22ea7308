/*
 * Hosts a WebView with JavaScript on that shows the url newInstance stored in the fragment's
 * arguments. onCreateView and setUserVisibleHint share the webView and visibility fields, and both
 * call loadPage, the only place where a load starts.
 */
package com.zenvodor.news.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page; the links it follows open inside it.
 */
public class WebFragment extends Fragment {

    private static final String ARG_URL = "url";

    private WebView webView;
    private boolean isVisibleToUser;

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        loadPage();
        return webView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView while webView is still null; the flag keeps it
        // so that onCreateView can load the page later.
        this.isVisibleToUser = isVisibleToUser;
        loadPage();
    }

    /**
     * The page loads once the view exists and the page is shown, whichever comes last.
     */
    private void loadPage() {
        // A null url means nothing has been loaded yet, so another visible hint does not reload
        // the page.
        if (isVisibleToUser && webView != null && webView.getUrl() == null) {
            webView.loadUrl(getArguments().getString(ARG_URL));
        }
    }
}
