/*
 * Serves as the app's start and exit screen: a set of buttons leads to home screens per site type,
 * settings, sharing, feedback, rating, promotions and advertisement. onCreate restores isStarted
 * from saved state and wires each button, hiding site buttons that have no sites. onResume uses
 * isStarted to decide what to do. On the first resume it runs startup work, opens the feed home
 * screen and shows the entry layout. On any later resume, such as coming back from home, it shows
 * the exit layout instead. isStarted is saved with the instance state, so a recreated activity
 * does not repeat startup.
 */
package com.zenvodor.news.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.widget.Button;

import com.extremeenjoy.news.R;
import com.zenvodor.commons.collection.CollectionUtil;
import com.zenvodor.commons.ui.helper.ScreenNavigator;
import com.zenvodor.commons.util.DialogUtil;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.service.SiteService;
import com.zenvodor.news.service.StartupService;

public class ReceptionActivity extends AppCompatActivity {

    /**
     * Key under which isStarted is kept in the saved instance state bundle.
     */
    private static final String ARG_IS_STARTED = "is_started";

    /**
     * False until the first onResume of a fresh launch; after that it stays true for this activity
     * and any recreation of it.
     */
    private boolean isStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_act_reception);
        // Must run before onResume reads isStarted; onCreate always comes first in the lifecycle.
        restoreState(savedInstanceState);
        // A null site type keeps the button always visible; the site-type buttons below are hidden
        // when their type has no sites.
        initButton(R.id.newsBtn, R.drawable.ic_nav_art_track_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenNavigator.toHome(ReceptionActivity.this, SiteType.FEED);
            }
        }, null);
        initButton(R.id.tvBtn, R.drawable.ic_nav_live_tv_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenNavigator.toHome(ReceptionActivity.this, SiteType.YOUTUBE_LIVE);
            }
        }, SiteType.YOUTUBE_LIVE);
        initButton(R.id.videoBtn, R.drawable.ic_nav_video_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenNavigator.toHome(ReceptionActivity.this, SiteType.YOUTUBE);
            }
        }, SiteType.YOUTUBE);
        initButton(R.id.webBtn, R.drawable.ic_nav_language_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenNavigator.toHome(ReceptionActivity.this, SiteType.WEB);
            }
        }, SiteType.WEB);
        // -1 keeps whatever drawable the layout already gives this button.
        initButton(R.id.settingsBtn, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenNavigator.toSettings(ReceptionActivity.this);
            }
        }, null);
        initButton(R.id.shareBtn, R.drawable.ic_share_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showShareThisApp(ReceptionActivity.this);
            }
        }, null);
        initButton(R.id.feedbackBtn, R.drawable.ic_send_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showFeedback(ReceptionActivity.this);
            }
        }, null);
        initButton(R.id.rateBtn, R.drawable.ic_star_border_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showAppRater(ReceptionActivity.this);
            }
        }, null);
        initButton(R.id.freeAppsBtn, R.drawable.ic_add_shopping_cart_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenNavigator.toPromo(ReceptionActivity.this);
            }
        }, null);
        initButton(R.id.advertisementBtn, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenNavigator.toAdvertisement(ReceptionActivity.this);
            }
        }, null);
    }

    /**
     * Hides the button when a site type is given and SiteService returns an empty collection for
     * it. Otherwise it attaches the listener and, unless imgId is -1, puts the drawable above the
     * text. A hidden button gets no listener.
     */
    private void initButton(int btnId, int imgId, View.OnClickListener listener, SiteType siteType) {
        if (siteType != null && CollectionUtil.isEmpty(new SiteService().getSites(siteType))) {
            findViewById(btnId).setVisibility(View.GONE);
        } else {
            Button btn = findViewById(btnId);
            btn.setOnClickListener(listener);
            if (imgId != -1) {
                // The arguments are left, top, right, bottom, so the icon sits on top;
                // AppCompatResources loads it so vector drawables also work on older platform
                // versions.
                btn.setCompoundDrawablesWithIntrinsicBounds(null,
                        AppCompatResources.getDrawable(this,imgId),
                        null,
                        null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: a fresh launch has isStarted false, so startup runs and the feed opens.
        // Pressing back from there resumes this activity with isStarted true, so the exit layout
        // shows.
        if (isStarted) {
            findViewById(R.id.entryLayout).setVisibility(View.GONE);
            findViewById(R.id.exitLayout).setVisibility(View.VISIBLE);
        } else {
            // Startup work runs before navigation, once per launch rather than on each resume.
            new StartupService().onAppStart(this);
            ScreenNavigator.toHome(this, SiteType.FEED);
            findViewById(R.id.entryLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.exitLayout).setVisibility(View.GONE);
        }
        // Set after both branches so that only the first resume takes the startup path.
        isStarted = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_IS_STARTED, isStarted);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh launch, so isStarted starts false.
        this.isStarted = savedInstanceState != null
                && savedInstanceState.getBoolean(ARG_IS_STARTED);
    }
}
