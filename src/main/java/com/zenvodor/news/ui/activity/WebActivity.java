/*
 * Shows a single WebFragment for the URL passed in the ARG_URL extra.
 */
package com.zenvodor.news.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.extremeenjoy.news.R;
import com.zenvodor.commons.ui.helper.ActivityHelper;
import com.zenvodor.news.ui.fragment.WebFragment;

public class WebActivity extends AppCompatActivity {

    public static final String ARG_URL = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_act_web);
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            WebFragment webFragment = WebFragment.newInstance(ActivityHelper.getArg(this, ARG_URL));
            // The fragment is marked visible from the start, as no pager sets this hint for it
            // here.
            webFragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_web, webFragment)
                    .commit();
        }
    }
}
