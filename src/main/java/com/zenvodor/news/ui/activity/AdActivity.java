/*
 * Hosts a single AdFragment in the layout_ad container of its own screen.
 */
package com.zenvodor.news.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.extremeenjoy.news.R;
import com.zenvodor.news.ui.fragment.AdFragment;

public class AdActivity extends AppCompatActivity {

    public static final String ARG_URL = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lyt_act_ad);

        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment adFragment = AdFragment.newInstance();
            adFragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_ad, adFragment).commit();
        }
    }

}
