// Stand-in for the Android support library's RecyclerView, built on ScrollView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scrolling list that makes and binds a view for every item of its adapter (there is no
 * recycling). After each change of the adapter the layout manager lays out the rows again on the
 * next measure, when the list's width is known.
 */
public class RecyclerView extends ScrollView {

    /**
     * The scroll view's one child; the layout manager puts the rows in it.
     */
    final LinearLayout rows;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private boolean dirty;
    private int width;
    private int height;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null adapter throws here, unlike RecyclerView, which accepts null and empties the list.
     */
    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        adapter.recyclerView = this;
        dataChanged();
    }

    /**
     * A null layout manager throws here, unlike RecyclerView, which accepts null.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        dataChanged();
    }

    /**
     * Scrolls the row holding the item at position to the top, or to the top of the list when
     * that row is not made yet.
     */
    public void scrollToPosition(int position) {
        View row = rows.getChildAt(position / layoutManager.getItemsPerRow());
        scrollTo(0, row == null ? 0 : row.getTop() - ((MarginLayoutParams) row.getLayoutParams()).topMargin);
    }

    private void dataChanged() {
        dirty = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dirty && adapter != null && layoutManager != null) {
            // Cleared first, so a change made while binding is laid out on the next pass.
            dirty = false;
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            layoutManager.onLayoutChildren(new Recycler(), new State());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.dataChanged();
            }
        }

        public final void notifyItemInserted(int position) {
            // Each notify lays out every item again, with none of RecyclerView's item animations.
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        /**
         * A new holder's view for the item, bound, and taken out of any row that held it (an
         * adapter may hand back the same holder for several items).
         */
        private View createBoundView(RecyclerView parent, int position) {
            VH holder = onCreateViewHolder(parent, getItemViewType(position));
            if (holder.itemView.getParent() != null) {
                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            }
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Puts the items' views in the list; the subclass decides how they are arranged.
     */
    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        public abstract void onLayoutChildren(Recycler recycler, State state);

        /**
         * How many items one row of the list holds.
         */
        int getItemsPerRow() {
            return 1;
        }

        public int getWidth() {
            return recyclerView.width;
        }

        public int getHeight() {
            return recyclerView.height;
        }

        public int getPaddingLeft() {
            return recyclerView.getPaddingLeft();
        }

        public int getPaddingRight() {
            return recyclerView.getPaddingRight();
        }

        public int getPaddingTop() {
            return recyclerView.getPaddingTop();
        }

        public int getPaddingBottom() {
            return recyclerView.getPaddingBottom();
        }

        public void addView(View child) {
            recyclerView.rows.addView(child);
        }

        public void removeAllViews() {
            recyclerView.rows.removeAllViews();
        }
    }

    /**
     * Gives the layout manager the items' views.
     */
    public final class Recycler {

        public View getViewForPosition(int position) {
            return adapter.createBoundView(RecyclerView.this, position);
        }
    }

    /**
     * The adapter's state during a layout; the item count is read afresh on each call, since
     * binding may change it.
     */
    public class State {

        public int getItemCount() {
            return adapter.getItemCount();
        }
    }
}
