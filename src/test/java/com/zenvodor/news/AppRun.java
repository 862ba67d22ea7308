package com.zenvodor.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.extremeenjoy.news.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app in Robolectric the way Android does; used by the tests and by StartApp.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Creates and resumes the launcher activity of the manifest.
     */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent names the first activity, as a device launcher would
        // start it.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Creates and resumes the activity that the given one started last.
     */
    public static Activity next(Activity activity) {
        // The next started intent is taken from the queue, so each started activity is returned
        // once.
        return start(shadowOf(activity).getNextStartedActivity());
    }

    public static Activity start(Intent intent) {
        try {
            // The intent only names the class, and Robolectric needs the class itself to build the
            // activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, as a real launch does.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the shown list has finished loading, 20 seconds at most.
     */
    public static void awaitList(View view) {
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipeContainer);
        // Loading runs on background threads, so a wall-clock deadline bounds the wait, not looper
        // time.
        long end = System.currentTimeMillis() + 20000;
        do {
            // The do-while idles at least once, so a refresh that has not begun yet can begin.
            idle(50);
        } while (swipe != null && swipe.isRefreshing() && System.currentTimeMillis() < end);
        // A last idle lets work posted as the refresh ended run before rows are read.
        idle(300);
    }

    /**
     * Idles the main looper, waits (20 seconds at most) for the AsyncTasks queued so far on the
     * default serial executor to end, then idles the main looper again for their results.
     */
    public static void awaitTasks() {
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        // The serial executor runs tasks in order, so the marker ends only after every task queued
        // before it.
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        try {
            marker.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Task results are posted to the main looper and run only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long millis) {
        try {
            // The real sleep gives background threads time, and idleFor advances the main looper's
            // clock by the same amount.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The rows the shown news list holds, in order.
     */
    public static List<View> rows(View view) {
        RecyclerView list = view.findViewById(R.id.newsList);
        // The rows sit in the list's first child, not directly in the RecyclerView.
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            views.add(rows.getChildAt(i));
        }
        return views;
    }

    /**
     * The titles of the news and video rows of the shown list, in order.
     */
    public static List<String> titles(View view) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(view)) {
            // Rows with a hidden news layout are left out.
            if (row.findViewById(R.id.newsLayout).getVisibility() == View.VISIBLE) {
                // A visible news container marks a news row; otherwise the title is read from the
                // video part.
                int id = row.findViewById(R.id.newsContainer).getVisibility() == View.VISIBLE
                        ? R.id.newsTitle : R.id.youtubeTitle;
                titles.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return titles;
    }
}
