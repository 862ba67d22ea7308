/*
 * Builds the launcher activity, then the activity that it starts, waits for its news list, and
 * prints the home screen's tab titles, its header when visible, and the titles of its news and
 * video rows. main runs only the start method through JUnitCore and turns the result into the
 * process exit code.
 */
package com.zenvodor.news;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.extremeenjoy.news.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in Robolectric as Android starts it and prints what its home screen shows. It is
 * no test: JUnit only opens Robolectric's sandbox for it. Run: mvn -q -B test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Request.method picks just start, which still runs under RobolectricTestRunner from the
        // class annotation.
        Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 1 when start failed or threw, after its traces were printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Activity home = AppRun.next(AppRun.launch());
        View content = home.findViewById(android.R.id.content);
        // Lets the list's refresh finish, for 20 seconds at most, so that the rows read below are
        // loaded ones.
        AppRun.awaitList(content);

        TabLayout tabs = home.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        System.out.println(home.getClass().getSimpleName() + " tabs: " + String.join(" | ", titles));

        TextView header = home.findViewById(R.id.screenHeader);
        if (header.getVisibility() == View.VISIBLE) {
            System.out.println("Header: " + header.getText());
        }
        List<String> rows = AppRun.titles(content);
        System.out.println("Rows: " + rows.size());
        for (String row : rows) {
            System.out.println("  " + row);
        }
    }
}
