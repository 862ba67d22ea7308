// Stand-in for the Android support library's GridLayoutManager, laying out rows of equal cells.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lays out the items spanCount to a row, each row split into spanCount equal cells.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unlike the library, counts below one pass; zero throws when there are items to lay out.
        this.spanCount = spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < state.getItemCount(); i++) {
            if (i % spanCount == 0) {
                row = new LinearLayout(recyclerView.getContext());
                row.setWeightSum(spanCount);
                addView(row);
            }
            View view = recycler.getViewForPosition(i);
            // The cell keeps the item's margins and height and takes its share of the width.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) view.getLayoutParams());
            params.width = 0;
            params.weight = 1;
            row.addView(view, params);
        }
    }

    @Override
    int getItemsPerRow() {
        return spanCount;
    }
}
