// Stand-in for the Android support library's ViewPager, built on FrameLayout.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of its adapter at a time; pages change by setCurrentItem (there is no swiping).
 */
public class ViewPager extends FrameLayout {

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private FragmentStatePagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the first page of the new adapter in place of the old adapter's page.
     */
    public void setAdapter(FragmentStatePagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        adapter.showItem(this, currentItem);
    }

    public FragmentStatePagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        // The item is not clamped to the page range as in the library; past the end, the pager
        // empties.
        if (item != currentItem) {
            currentItem = item;
            adapter.showItem(this, item);
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
