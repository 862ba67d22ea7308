/*
 * Runs the news alert cycle. schedule sets an inexact repeating alarm whose broadcast comes back
 * to this receiver, and onReceive starts a background pull through NewsPullService.pullFavorites
 * for both feed and YouTube categories. Each time the pull publishes progress, the task counts it.
 * When the count is above zero at the end, a notification shows the archive's unread count and
 * opens ReceptionActivity. goAsync keeps the broadcast pending until the task finishes it, so the
 * pull can outlast onReceive.
 */
package com.zenvodor.news.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.extremeenjoy.news.R;
import com.zenvodor.news.db.ds.NewsArchiveDs;
import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.pref.Pref;
import com.zenvodor.news.rss.NewsBucket;
import com.zenvodor.news.rss.RssItem;
import com.zenvodor.news.service.NewsPullService;
import com.zenvodor.news.ui.activity.ReceptionActivity;
import com.zenvodor.news.util.NewsPullAsyncTask;

/**
 * Pulls the news of the categories with alerts on at the alert interval, and tells the user when
 * something new came.
 */
public class AlertAlarmReceiver extends BroadcastReceiver {

    /**
     * The default of the alertInterval setting, one hour.
     */
    private static final String DEFAULT_ALERT_INTERVAL = "3600000";

    /**
     * This is the channel for Android 8 and later; creating a channel that already exists keeps
     * it, so it is safe to create it on every notify.
     */
    private static final String CHANNEL_ID = "news_alerts";

    /**
     * One fixed id means each alert replaces the previous notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Sets the repeating alarm at the chosen interval, replacing the one before.
     */
    public static void schedule(Context context) {
        // The setting is stored as text in milliseconds, such as 3600000 for one hour, and text
        // that is not a number throws NumberFormatException.
        long interval = Long.parseLong(Pref.get(context).getString("alertInterval", DEFAULT_ALERT_INTERVAL));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so an alarm due during sleep fires at the
        // next wake. The first run is one interval from now. The same request code and intent give
        // the same PendingIntent, so calling this again replaces the alarm.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval,
                PendingIntent.getBroadcast(context, 0, new Intent(context, AlertAlarmReceiver.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this onReceive call; the task is given a null site
        // context.
        new AlertPullAsyncTask(context.getApplicationContext(), goAsync()).execute((SiteContext) null);
    }

    private static void notifyNews(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_IMMUTABLE meets Android 12's rule that a PendingIntent declare its mutability, and
        // auto cancel removes the notification when it is tapped.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, ReceptionActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The text shows the archive's unread count at this moment, not the number of items just
        // pulled.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(new NewsArchiveDs().getUnreadCount() + " unread news")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Channels exist only from API 26, so older versions post the notification without one.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "News alerts", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Stores the new items as the lists do, and counts them.
     */
    private static class AlertPullAsyncTask extends NewsPullAsyncTask {
        private final Context context;
        private final PendingResult pendingResult;
        /**
         * newCount is read and written only in onProgressUpdate and onPostExecute, which both run
         * on the main thread.
         */
        private int newCount;

        AlertPullAsyncTask(Context context, PendingResult pendingResult) {
            this.context = context;
            this.pendingResult = pendingResult;
        }

        @Override
        protected NewsBucket doInBackground(SiteContext... params) {
            // The parent's doInBackground runs first with the same params, and its result is
            // dropped. Then both kinds of favourites are pulled with this task passed as the
            // listener, and null is returned.
            super.doInBackground(params);
            NewsPullService newsPullService = new NewsPullService();
            newsPullService.pullFavorites(SiteType.FEED, this);
            newsPullService.pullFavorites(SiteType.YOUTUBE, this);
            return null;
        }

        @Override
        protected void onProgressUpdate(RssItem... values) {
            // This counts publishes, not items: two publishes of three items each give 2.
            newCount++;
        }

        @Override
        protected void onPostExecute(NewsBucket newsBucket) {
            // Without a publish there is no notification.
            if (newCount > 0) {
                notifyNews(context);
            }
            // finish ends the broadcast held open by goAsync, after any notification has been
            // posted.
            pendingResult.finish();
        }
    }
}
