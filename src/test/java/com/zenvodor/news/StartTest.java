/*
 * Launches the app and checks that the launcher, ReceptionActivity, hands on to MainActivity. Its
 * tabs must be "Latest" followed by one tab per FEED site in SiteService order, and its screen
 * must hold the news list.
 */
package com.zenvodor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.extremeenjoy.news.R;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.service.SiteService;
import com.zenvodor.news.ui.activity.MainActivity;
import com.zenvodor.news.ui.activity.ReceptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheFeedHome() {
        Activity reception = AppRun.launch();
        assertTrue(reception instanceof ReceptionActivity);

        Activity home = AppRun.next(reception);
        assertTrue(home instanceof MainActivity);
        TabLayout tabs = home.findViewById(R.id.tabs);
        List<NewsSite> sites = new SiteService().getSites(SiteType.FEED);
        // One tab per feed site plus the leading Latest tab, so five feed sites give six tabs.
        assertEquals(sites.size() + 1, tabs.getTabCount());
        assertEquals("Latest", tabs.getTabAt(0).getText());
        for (int i = 0; i < sites.size(); i++) {
            // Site i sits at tab i + 1 because tab 0 is Latest.
            assertEquals(sites.get(i).getName(), tabs.getTabAt(i + 1).getText());
        }
        assertNotNull(home.findViewById(R.id.newsList));
    }
}
