/*
 * Main screen with a drawer, an options menu, a bottom bar that switches between site types, and a
 * tabbed ViewPager holding one page per site of the chosen type. The selected type lives in
 * navSiteType: it is read from the launching intent or saved state before any view is built,
 * changed by the bottom bar, and saved on recreation. Each switch builds a fresh
 * SectionsPagerAdapter that asks SiteService for the sites and picks a fragment per page. The
 * action bar is hidden for live video and web pages.
 */
package com.zenvodor.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.extremeenjoy.news.R;
import com.zenvodor.commons.ad.InterstitialAdUtil;
import com.zenvodor.commons.analytics.Analytics;
import com.zenvodor.commons.collection.CollectionUtil;
import com.zenvodor.commons.ui.helper.ActivityHelper;
import com.zenvodor.commons.ui.helper.FragmentUtil;
import com.zenvodor.commons.ui.helper.ScreenNavigator;
import com.zenvodor.commons.util.DialogUtil;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.service.CategoryService;
import com.zenvodor.news.service.SiteService;
import com.zenvodor.news.ui.fragment.AdFragment;
import com.zenvodor.news.ui.fragment.NewsListFragment;
import com.zenvodor.news.ui.fragment.WebFragment;
import com.zenvodor.news.ui.fragment.YoutubeFragment;
import com.zenvodor.news.util.Const;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Key for both the intent extra and the saved state, holding a SiteType name.
     */
    private static final String ARG_SITE_TYPE = "site_type";

    private ViewPager viewPager;
    private NavigationView navigationView;

    /**
     * Currently shown site type; stays FEED unless the intent or saved state names another.
     */
    private SiteType navSiteType = SiteType.FEED;

    /**
     * Stores the enum name so restoreState can turn it back into a SiteType with SiteType.valueOf.
     */
    public static Intent withSiteType(Intent intent, SiteType siteType) {
        intent.putExtra(ARG_SITE_TYPE, siteType.name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupViewPager below, which builds its pages from navSiteType.
        restoreState(savedInstanceState);

        setContentView(R.layout.lyt_act_main_1_drawer);

        viewPager = findViewById(R.id.viewPager);
        navigationView = findViewById(R.id.nav_view);

        setupDrawer();
        setupBottomNav();
        setupViewPager(navSiteType);

        // Live video and web pages show without the action bar, matching what the bottom bar does
        // when those tabs are chosen.
        if (navSiteType == SiteType.YOUTUBE_LIVE || navSiteType == SiteType.WEB) {
            hideActionBar();
        }
    }

    /**
     * A fresh start reads the intent extra, defaulting to FEED's name; a recreation reads the
     * saved value and keeps the current type if none was saved. An unknown name makes
     * SiteType.valueOf throw IllegalArgumentException.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            navSiteType = SiteType.valueOf(ActivityHelper.getArg(this, ARG_SITE_TYPE, navSiteType.name()));
        } else {
            String siteTypeStr = savedInstanceState.getString(ARG_SITE_TYPE);
            if (siteTypeStr != null) {
                navSiteType = SiteType.valueOf(siteTypeStr);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets restoreState bring back the last type chosen in the bottom bar after recreation.
        outState.putString(ARG_SITE_TYPE, navSiteType.name());
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; otherwise FragmentUtil may consume it, and only when
        // it allows leaving is an interstitial shown before the default back handling runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            boolean isAllowBack = FragmentUtil.onBackPressed(this);
            if (isAllowBack) {
                InterstitialAdUtil.getInstance().show();
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Items not known to handleDrawerOrMenuClick fall back to the default handling.
        return handleDrawerOrMenuClick(item) || super.onOptionsItemSelected(item);
    }

    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer; syncState draws the icon to
        // match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes after every selection, even for items that are not handled.
                boolean isHandled = handleDrawerOrMenuClick(item);
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                return isHandled;
            }
        });
    }

    /**
     * Shared by the options menu and the drawer: each action has a menu_ id and a nav_ id that
     * lead to the same screen or dialog, and false is returned for any other id.
     */
    private boolean handleDrawerOrMenuClick(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_promo:
            case R.id.nav_promo:
                ScreenNavigator.toPromo(this);
                return true;
            case R.id.menu_advertisement:
            case R.id.nav_advertisement:
                ScreenNavigator.toAdvertisement(this);
                return true;
            case R.id.menu_settings:
            case R.id.nav_settings:
                ScreenNavigator.toSettings(this);
                return true;
            case R.id.menu_share_this_app:
            case R.id.nav_share_this_app:
                DialogUtil.showShareThisApp(this);
                return true;
            case R.id.menu_feedback:
            case R.id.nav_feedback:
                DialogUtil.showFeedback(this);
                return true;
            case R.id.menu_rate_this_app:
            case R.id.nav_rate_this_app:
                DialogUtil.showAppRater(this);
                return true;
            case R.id.menu_about_app:
            case R.id.nav_about_app:
                DialogUtil.showAboutApp(this);
                return true;
        }
        return false;
    }

    private void setupBottomNav() {
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                boolean isHandled = false;
                switch (item.getItemId()) {
                    case R.id.navigation_feed:
                        showActionBar();
                        // The assignment inside the call records the chosen type, so the new
                        // adapter is built for it and onSaveInstanceState saves it.
                        setupViewPager(navSiteType = SiteType.FEED);
                        isHandled = true;
                        break;
                    case R.id.navigation_youtube:
                        showActionBar();
                        setupViewPager(navSiteType = SiteType.YOUTUBE);
                        isHandled = true;
                        break;
                    case R.id.navigation_youtube_live:
                        hideActionBar();
                        setupViewPager(navSiteType = SiteType.YOUTUBE_LIVE);
                        isHandled = true;
                        break;
                    case R.id.navigation_web:
                        hideActionBar();
                        setupViewPager(navSiteType = SiteType.WEB);
                        isHandled = true;
                        break;
                }
                return isHandled;
            }
        });

        // FEED is always kept; each other tab is removed when SiteService has no sites of its
        // type.
        boolean isYoutubeLiveAvailable = true;
        boolean isYoutubeAvailable = true;
        boolean isWebAvailable = true;

        if (CollectionUtil.isEmpty(new SiteService().getSites(SiteType.YOUTUBE_LIVE))) {
            navigation.getMenu().removeItem(R.id.navigation_youtube_live);
            isYoutubeLiveAvailable = false;
        }
        if (CollectionUtil.isEmpty(new SiteService().getSites(SiteType.YOUTUBE))) {
            navigation.getMenu().removeItem(R.id.navigation_youtube);
            isYoutubeAvailable = false;
        }
        if (CollectionUtil.isEmpty(new SiteService().getSites(SiteType.WEB))) {
            navigation.getMenu().removeItem(R.id.navigation_web);
            isWebAvailable = false;
        }

        // With only FEED left the bar has nothing to switch between, so it is hidden.
        if (!isYoutubeLiveAvailable && !isYoutubeAvailable && !isWebAvailable) {
            navigation.setVisibility(View.GONE);
        }
    }

    private void setupViewPager(SiteType siteType) {
        // Each call makes a new adapter, so switching types rebuilds every page from SiteService.
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), siteType));

        // The listener of an earlier setup is removed first, so only one is kept across switches.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tabs are rebound to the new adapter and take their titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Logs every switch under the NAVIGATION event, including the first set-up from onCreate.
        Analytics.sendEvent(this, "NAVIGATION", siteType.name(), null);
    }

    /**
     * Page source for one site type; its site list is fixed when the adapter is built.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private List<NewsSite> newsSites;
        private SiteType siteType;

        SectionsPagerAdapter(FragmentManager fm, SiteType siteType) {
            super(fm);
            this.siteType = siteType;
            // Only FEED and YOUTUBE ask for the "Latest" entry; for example 3 feed sites give 4
            // tabs with "Latest" at 0, while 1 feed site gives just 1 tab.
            this.newsSites = new SiteService().getSites(siteType, siteType == SiteType.FEED || siteType == SiteType.YOUTUBE);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            NewsSite newsSite = newsSites.get(position);
            int siteId = newsSite.getId();

            // Position 0 is the aggregate tab for FEED and YOUTUBE only when "Latest" was added,
            // which SiteService marks with its fixed id; a single site's page shows that site.
            if (position == 0 && siteId == Const.LATEST_TAB_SITE_ID) {
                if (siteType == SiteType.FEED) {
                    return NewsListFragment.newInstance(SiteType.FEED);
                } else if (siteType == SiteType.YOUTUBE) {
                    return NewsListFragment.newInstance(SiteType.YOUTUBE);
                }
            }

            Fragment fragment;

            // A site flagged as an ad site becomes an ad page whatever the current type.
            if (newsSite.isAdSite()) {
                fragment = AdFragment.newInstance();
            } else {
                // For other sites, the site's first category of the current type supplies the id
                // or URL the fragment needs.
                NewsCategory newsCategory = new CategoryService().getFirstCategory(newsSite, siteType);
                int categoryId = newsCategory.getId();
                fragment = switch (siteType) {
                    case FEED, YOUTUBE -> NewsListFragment.newInstance(siteId, categoryId);
                    case WEB -> WebFragment.newInstance(newsCategory.getUrl());
                    case YOUTUBE_LIVE -> YoutubeFragment.newInstance(newsCategory.getUrl());
                    case ADVERTISEMENT -> AdFragment.newInstance();
                    default -> null;
                };
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Matches the list used by getItem and getPageTitle, including any "Latest" entry.
            return newsSites.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return newsSites.get(position).getName();
        }
    }

    /**
     * Both this and showActionBar do nothing when the activity has no action bar set.
     */
    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

}
