/*
 * Starts the app under Robolectric, fires the alarms it scheduled, and checks what the receivers
 * did. fire matches an alarm to a receiver by the class named in its pending intent, fires it, and
 * then waits for the AsyncTasks queued on the serial executor and for the main looper, so the
 * assertions see finished work. One test covers new-news alerts and their notification, the other
 * the daily trim of the archive.
 */
package com.zenvodor.news.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import com.zenvodor.news.AppRun;
import com.zenvodor.news.FeedServer;
import com.zenvodor.news.db.ds.CategoryDs;
import com.zenvodor.news.db.ds.NewsArchiveDs;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.db.schema.NewsDb;
import com.zenvodor.news.dto.NewsMaster;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.pref.Pref;
import com.zenvodor.news.rss.RssItem;
import com.zenvodor.news.service.CategoryService;
import com.zenvodor.news.service.SiteService;
import com.zenvodor.news.ui.activity.ReceptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {

    private Context context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Starts the app and fires the alarm it set for the receiver; gives the alarm's interval.
     */
    private long fire(Class<?> receiver) {
        // Launching the app is what schedules the alarms, so each fire starts the app again.
        AppRun.launch();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                alarms.fireAlarm(alarm);
                AppRun.awaitTasks();
                return alarm.interval;
            }
        }
        throw new AssertionError("No alarm for " + receiver);
    }

    @Test
    public void alertAlarmStoresNewNewsAndNotifiesUnreadCount() throws Exception {
        NewsCategory chosen = null;
        NewsCategory unticked = null;
        // Sets an alert interval of 900000 ms, which is 15 minutes, and fire must report it back.
        SharedPreferences.Editor editor = Pref.get(context).edit().putString("alertInterval", "900000");
        for (NewsSite site : new SiteService().getSites()) {
            for (NewsCategory category : site.getNewsCategories()) {
                // The first FEED category with alerts on by default stays on. Every other
                // default-on category is switched off, and the last FEED one among those becomes
                // unticked.
                if (chosen == null && category.isAlertEnabledByDefault() && category.getSiteType() == SiteType.FEED) {
                    chosen = category;
                } else if (category.isAlertEnabledByDefault()) {
                    editor.putBoolean(NewsMaster.getAlertKey(site, category), false);
                    unticked = category.getSiteType() == SiteType.FEED ? category : unticked;
                }
            }
        }
        // commit writes synchronously, so the settings are in place before fire launches the app.
        editor.commit();
        RssItem unread = new RssItem();
        unread.setNew(true);
        // One unread item is already in the chosen category, so after the two pulled items the
        // unread count is 1 + 2 = 3.
        new NewsArchiveDs().add(chosen, unread);
        FeedServer server = new FeedServer();
        FeedServer.pointCategoryAt(chosen, server.put("/a", FeedServer.rss("A1", "http://a/1", "", "A2", "http://a/2", "")));
        // /b has no feed and would answer 404; its hit count shows whether a switched-off category
        // is fetched at all.
        FeedServer.pointCategoryAt(unticked, server.url("/b"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        assertEquals(900000, fire(AlertAlarmReceiver.class));
        assertEquals(3, new NewsArchiveDs().getCount());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification text carries the unread count of 3.
        assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("3"));
        assertEquals(ReceptionActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        manager.cancelAll();
        fire(AlertAlarmReceiver.class);
        // The second fire fetched /a again but found its two items already stored, so nothing new
        // was posted, and /b was never asked.
        assertEquals(2, server.hits("/a"));
        assertEquals(0, server.hits("/b"));
        assertEquals(0, shadowOf(manager).size());
        server.stop();
    }

    @Test
    public void maintenanceAlarmKeepsNewest250OfEachCategory() {
        List<Integer> ids = new CategoryDs().getAllIds();
        NewsCategory full = new CategoryService().getCategory(ids.get(1));
        NewsCategory small = new CategoryService().getCategory(ids.get(0));
        NewsArchiveDs archive = new NewsArchiveDs();
        long firstKept = 0;
        // Items 0 to 259 go to the full category and items 260 to 262 to the small one.
        for (int i = 0; i < 263; i++) {
            RssItem item = new RssItem();
            item.setTitle("N" + i);
            archive.add(i < 260 ? full : small, item);
            // firstKept is the id of item 10, the oldest of the 250 that should survive.
            firstKept = i == 10 ? item.getId() : firstKept;
        }

        assertEquals(AlarmManager.INTERVAL_DAY, fire(DbMaintenanceManager.class));
        assertEquals(250, DatabaseUtils.queryNumEntries(new NewsDb().getReadableDatabase(), "news_archive",
                "category_id=? AND _id>=?", new String[]{ids.get(1) + "", firstKept + ""}));
        // That is 250 kept in the full category plus the 3 in the small one, which is under the
        // limit and left alone.
        assertEquals(253, archive.getCount());
    }
}
