/*
 * Replacement for the pull-to-refresh library (not served): a frame around one scrolling child. A
 * pull down while the child is at its top asks for refresh(); a pull up while it is at its end asks
 * for loadMore(). One request at a time, until finishRefresh or finishLoadMore.
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    private BaseRefreshListener listener;
    private float downY;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private int pull(float y) {
        float dy = y - downY;
        View child = child();
        if (child == null || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        if (dy > 0 && !child.canScrollVertically(-1)) {
            return 1;
        }
        return dy < 0 && !child.canScrollVertically(1) ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev.getY()) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !refreshing && !loading) {
            int pull = pull(ev.getY());
            if (pull > 0) {
                refreshing = true;
                listener.refresh();
            } else if (pull < 0) {
                loading = true;
                listener.loadMore();
            }
        }
        return true;
    }
}
