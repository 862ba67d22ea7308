// Stand-in for the Android design library's NavigationView, a list of its menu's items.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

/**
 * The items of its app:menu one under the other, as a drawer shows them; tapping one tells the
 * listener.
 */
public class NavigationView extends MenuLayout {

    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL);
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(MenuItem item) {
        // Throws when no listener is set; the library checks first.
        listener.onNavigationItemSelected(item);
    }

    public interface OnNavigationItemSelectedListener {

        boolean onNavigationItemSelected(MenuItem item);
    }
}
