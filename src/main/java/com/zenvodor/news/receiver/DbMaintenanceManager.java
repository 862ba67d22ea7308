/*
 * Trims the news archive per category once a day. schedule sets an inexact daily alarm, first due
 * one day from now, whose broadcast comes back to this receiver. onReceive then asks NewsArchiveDs
 * to delete old items for each category id.
 */
package com.zenvodor.news.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zenvodor.news.db.ds.CategoryDs;
import com.zenvodor.news.db.ds.NewsArchiveDs;

/**
 * Trims the news archive once a day.
 */
public class DbMaintenanceManager extends BroadcastReceiver {

    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and intent give the same PendingIntent, so a second schedule call
        // replaces the alarm instead of adding one.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(context, 0, new Intent(context, DbMaintenanceManager.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NewsArchiveDs newsArchiveDs = new NewsArchiveDs();
        // This work runs synchronously inside onReceive, with deleteOld called once for each id
        // that CategoryDs.getAllIds returns.
        for (int categoryId : new CategoryDs().getAllIds()) {
            newsArchiveDs.deleteOld(categoryId);
        }
    }
}
