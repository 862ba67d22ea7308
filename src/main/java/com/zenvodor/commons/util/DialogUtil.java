/*
 * Builds the app's dialogs and the intents that hand work to other apps: sharing, feedback mail,
 * the store page, the browser and toasts. Dialogs are built with AlertDialog.Builder and shown at
 * once, so the context must be able to show a window, as an activity can. The rater dialog's
 * buttons call AppRater.setDone, which ends the prompt on start. The app name for titles and
 * subjects is read from the application label on each use.
 */
package com.zenvodor.commons.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.zenvodor.commons.ui.dialog.AppRater;

/**
 * Dialogs and the screens of other apps that this app opens.
 */
public class DialogUtil {

    /**
     * The market scheme is opened on this device to reach the store app, while the https form is
     * what goes into shared text.
     */
    private static final String MARKET_URL = "market://details?id=";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static void showShareThisApp(Context context) {
        // The shared text is the app name, a line break, then STORE_URL followed by the package
        // name.
        showShareDialog(context, "Share this app using", getAppName(context),
                STORE_URL + context.getPackageName());
    }

    public static void showFeedback(Context context) {
        // A mailto uri with no address offers only apps that handle mailto and leaves the
        // recipient to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppName(context));
        context.startActivity(Intent.createChooser(intent, "Send feedback using"));
    }

    /**
     * Rate now opens the app's store page; rate now and no thanks both end the asking on start.
     */
    public static void showAppRater(final Context context) {
        // Later has no listener and only dismisses, so the stored start count stays at five or
        // more and the dialog comes back on the next start.
        new AlertDialog.Builder(context)
                .setTitle("Rate " + getAppName(context))
                .setMessage("If you enjoy " + getAppName(context)
                        + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // setDone runs before the store is opened, so the prompt ends even when
                        // opening the store link throws.
                        AppRater.setDone(context);
                        openInAppStore(context, context.getPackageName());
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppRater.setDone(context);
                    }
                })
                .show();
    }

    public static void showAboutApp(Context context) {
        String version;
        try {
            // If the lookup fails, the version is empty and the message reads just "Version ".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        new AlertDialog.Builder(context)
                .setTitle(getAppName(context))
                .setMessage("Version " + version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openInAppStore(Context context, String packageId) {
        // The package id is appended to the market prefix, and the view intent goes to whichever
        // app handles that scheme.
        openInBrowser(context, MARKET_URL + packageId);
    }

    public static void toastMakeText(Context context, int resId, int duration) {
        // resId must be a string resource, and duration is Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, resId, duration).show();
    }

    public static void showShareDialog(Context context, String chooserTitle, String title, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The title serves as the subject and as the first line of the text, with the link on the
        // next line.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    private static String getAppName(Context context) {
        // loadLabel gives the manifest label, or the package name when no label is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
