/*
 * Runs the app's start-up steps in a fixed order: installs the uncaught exception handler,
 * initialises the mobile ads SDK, schedules the alert alarm and database maintenance, preloads an
 * interstitial ad and may show the rating prompt.
 */
package com.zenvodor.news.service;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.zenvodor.commons.ad.InterstitialAdUtil;
import com.zenvodor.commons.exception.CustomUncaughtExceptionHandler;
import com.zenvodor.commons.ui.dialog.AppRater;
import com.zenvodor.news.receiver.AlertAlarmReceiver;
import com.zenvodor.news.receiver.DbMaintenanceManager;

public class StartupService {

    public void onAppStart(Context context) {
        // Installed first so that failures in the later steps reach it.
        CustomUncaughtExceptionHandler.setUncaughtExceptionHandler(context);

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        //Initialize AlarmManager
        AlertAlarmReceiver.schedule(context);

        //Initialize Db Maintenance
        DbMaintenanceManager.schedule(context);

        //Pre load full screen admob
        InterstitialAdUtil.getInstance().load(context);

        //Show AppRater
        AppRater.showOnStart(context);
    }

}
