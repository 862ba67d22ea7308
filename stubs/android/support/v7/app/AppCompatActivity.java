// Stand-in for the Android support library's AppCompatActivity, built on the platform Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/**
 * An activity whose fragments and action bar are the platform's, under the support library's
 * names.
 */
public class AppCompatActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    /**
     * Makes the toolbar the action bar; the theme must not give the window one of its own.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * The action bar, or null when the activity has none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // A new wrapper on each call, where the library returns one instance.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
