// Stand-in for the Android design library's BottomNavigationView, a row of its menu's items.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

/**
 * The items of its app:menu side by side; tapping one tells the listener.
 */
public class BottomNavigationView extends MenuLayout {

    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs, HORIZONTAL);
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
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
