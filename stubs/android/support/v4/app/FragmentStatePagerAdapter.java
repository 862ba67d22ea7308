// Stand-in for the Android support library's FragmentStatePagerAdapter, keeping only the shown page's fragment.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * Gives a pager its pages as fragments. Only the shown page exists: it is added to the pager and
 * marked visible, and the page it replaces is marked hidden and removed.
 */
public abstract class FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Replaces whatever page the container holds (of this adapter, an earlier one, or restored
     * with the activity) by the page at position; an adapter without pages only removes.
     */
    public void showItem(ViewGroup container, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the shown page exists; in the library, neighbouring pages stay too and removed
        // pages' state is saved.
        for (android.app.Fragment shown : fragmentManager.getFragments()) {
            if (shown.getId() == container.getId()) {
                shown.setUserVisibleHint(false);
                transaction.remove(shown);
            }
        }
        if (position < getCount()) {
            Fragment fragment = getItem(position);
            // The hint comes first, so the page knows it is shown when its view is made.
            fragment.setUserVisibleHint(true);
            transaction.add(container.getId(), fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }
}
