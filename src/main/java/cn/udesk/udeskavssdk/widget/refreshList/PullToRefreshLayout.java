/*
 * Watches touches in dispatchTouchEvent before children see them, measuring vertical travel from
 * the last finger-down point. Only the first child is considered, and only when it is a
 * PullListView; the refreshing flag acts as a lock that refreshFinish releases.
 */
package cn.udesk.udeskavssdk.widget.refreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

/**
 * 包含一个 PullListView：列表在顶部时下拉调用 onRefresh，在底部时上拉调用 onLoadMore，
 * 直到 refreshFinish 前不再触发
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public OnRefreshListener listener;
    /**
     * Set when a callback fires and cleared only by refreshFinish, so the listener must call it or
     * no further pulls trigger.
     */
    public boolean refreshing;
    public float downY;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(boolean success) {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null) {
            float dy = ev.getY() - downY;
            View child = getChildAt(0);
            // Travel must exceed 50 dp; the check repeats on every move, so one long drag triggers
            // at its first move past the threshold.
            if (child instanceof PullListView && Math.abs(dy) > UdeskUtil.dip2px(getContext(), 50)) {
                PullListView listView = (PullListView) child;
                // canScrollVertically(-1) being false means the list is at its top, and
                // canScrollVertically(1) being false means it is at its bottom.
                if (dy > 0 && listView.pullDownEnable && !listView.canScrollVertically(-1)) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else if (dy < 0 && listView.pullUpEnable && !listView.canScrollVertically(1)) {
                    refreshing = true;
                    listener.onLoadMore(this);
                }
            }
        }
        // The event is always passed on, so the list keeps scrolling whether or not a callback
        // fired.
        return super.dispatchTouchEvent(ev);
    }
}
