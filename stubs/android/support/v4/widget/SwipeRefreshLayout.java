// Stand-in for the Android support library's SwipeRefreshLayout, built on FrameLayout.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child. Pulling down while the child is at its top, and letting go after
 * 64dp or more, starts a refresh.
 */
public class SwipeRefreshLayout extends FrameLayout {

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Shows no spinner; only the flag that blocks new pulls changes.
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taken from the child once the finger has gone down past the touch slop.
        return followPull(event) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        followPull(event);
        return true;
    }

    /**
     * Returns how far the gesture has pulled down (0 when it cannot pull), and starts the refresh
     * when a long enough pull ends.
     */
    private float followPull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        float pulled = event.getY() - downY;
        if (refreshing || getChildAt(0).canScrollVertically(-1)) {
            return 0;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && pulled >= 64 * getResources().getDisplayMetrics().density) {
            setRefreshing(true);
            // Throws when no listener is set; the library checks first.
            listener.onRefresh();
        }
        return pulled;
    }

    public interface OnRefreshListener {

        void onRefresh();
    }
}
