// Stand-in for the Android design library's TabLayout, a scrolling row of tab titles.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per page of a pager, titled by the page title; tapping a tab shows its page.
 */
public class TabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the tabs again for the pager's current adapter.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        strip.removeAllViews();
        tabs.clear();
        // A pager without an adapter throws here; the library then just clears the tabs.
        FragmentStatePagerAdapter adapter = viewPager.getAdapter();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        // The tabs are made once; the library also redoes them when the adapter's pages change.
        for (int i = 0; i < adapter.getCount(); i++) {
            final Tab tab = new Tab(viewPager, i, adapter.getPageTitle(i));
            tabs.add(tab);
            TextView view = new TextView(getContext());
            view.setText(tab.text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, 0, padding, 0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab.select();
                }
            });
            strip.addView(view,
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Fixed tabs share the width; scrollable ones keep their own width and scroll.
     */
    public void setTabMode(int mode) {
        setFillViewport(mode == MODE_FIXED);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    public static class Tab {

        private final ViewPager viewPager;
        private final int position;
        private final CharSequence text;

        Tab(ViewPager viewPager, int position, CharSequence text) {
            this.viewPager = viewPager;
            this.position = position;
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * Shows the tab's page.
         */
        public void select() {
            viewPager.setCurrentItem(position);
        }
    }
}
