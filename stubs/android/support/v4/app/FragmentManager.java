// Stand-in for the Android support library's FragmentManager, over the platform FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;

import java.util.List;

/**
 * The activity's platform fragment manager under the support library's name.
 */
public class FragmentManager {

    final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the platform transaction type, not the library's own.
     */
    public FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }

    /**
     * The fragments currently added, in the order they were added.
     */
    public List<android.app.Fragment> getFragments() {
        return fragmentManager.getFragments();
    }
}
