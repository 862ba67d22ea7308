/*
 * Shows a medium-rectangle ad. An ad is requested only when the view exists and the fragment is
 * marked visible to the user. Either event may come first, so both trigger the check.
 */
package com.zenvodor.news.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.extremeenjoy.news.R;
import com.google.android.gms.ads.AdView;
import com.zenvodor.commons.ad.AdUtil;

public class AdFragment extends Fragment {

    private AdView adView;
    /**
     * Set through setUserVisibleHint; it starts false, so a fragment that gets no hint never loads
     * an ad.
     */
    private boolean isVisibleToUser;

    public static Fragment newInstance() {
        return new AdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.lyt_frg_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adView = view.findViewById(R.id.adViewMediumRectangle);
        loadAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad is released with its view; a new view loads a new ad.
        adView.destroy();
        // Cleared so that a visibility change after the view is gone skips loading.
        adView = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        loadAd();
    }

    private void loadAd() {
        // Example: a hint of true arriving before onViewCreated finds adView null and does
        // nothing. The load then happens in onViewCreated, when the flag is already true.
        if (isVisibleToUser && adView != null) {
            adView.loadAd(AdUtil.getAdRequest());
        }
    }
}
