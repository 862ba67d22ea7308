// Stand-in for the Android support library's LinearLayoutManager, laying out one column.
package android.support.v7.widget;

import android.content.Context;

/**
 * Lays out the items top to bottom, one per row.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public int getOrientation() {
        return VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        removeAllViews();
        // Makes every item's view; the library makes only the visible ones.
        for (int i = 0; i < state.getItemCount(); i++) {
            addView(recycler.getViewForPosition(i));
        }
    }
}
