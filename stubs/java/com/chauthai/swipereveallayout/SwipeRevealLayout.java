// Stand-in for com.chauthai.swipereveallayout, which no registry serves: a layout with a secondary
// view (first child) lying under the main view (second child); dragging the main view sideways,
// or open()/close(), reveals or hides the secondary view at the left edge.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    public static class SimpleSwipeListener implements SwipeListener {
        @Override
        public void onClosed(SwipeRevealLayout view) {
        }

        @Override
        public void onOpened(SwipeRevealLayout view) {
        }

        @Override
        public void onSlide(SwipeRevealLayout view, float slideOffset) {
        }
    }

    /** Used by ViewBinderHelper only. */
    interface DragStateListener {
        void onDragStarted(SwipeRevealLayout view);

        void onStateChanged(SwipeRevealLayout view, boolean opened);
    }

    private final int touchSlop;
    private View mainView;
    private View secondaryView;
    private boolean opened;
    private boolean lockDrag;
    /** How far the main view is moved from its closed place, 0..secondary width. */
    private int offset;
    private boolean dragging;
    private float downX, downY;
    private int startOffset;
    private SwipeListener swipeListener;
    private DragStateListener dragStateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    void setDragStateListener(DragStateListener listener) {
        this.dragStateListener = listener;
    }

    /**
     * The animation flag is ignored in this stub, which jumps the main view straight to the open
     * place, unlike the library, where open(true) slides it there with an animation.
     */
    public void open(boolean animation) {
        setOpened(true);
    }

    /**
     * The animation flag is ignored here as well, so the main view jumps straight back, unlike the
     * library, where close(true) slides it closed.
     */
    public void close(boolean animation) {
        setOpened(false);
    }

    public void setLockDrag(boolean lock) {
        this.lockDrag = lock;
    }

    private void setOpened(boolean open) {
        boolean changed = opened != open;
        opened = open;
        dragging = false;
        moveMainTo(open ? range() : 0);
        if (changed) {
            if (swipeListener != null) {
                if (open) swipeListener.onOpened(this);
                else swipeListener.onClosed(this);
            }
            if (dragStateListener != null) dragStateListener.onStateChanged(this, open);
        }
    }

    private void findChildren() {
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            secondaryView = null;
            mainView = getChildAt(0);
        } else {
            secondaryView = null;
            mainView = null;
        }
    }

    private int range() {
        if (secondaryView == null || secondaryView.getVisibility() == GONE) return 0;
        int available = getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight() : Integer.MAX_VALUE;
        return Math.max(0, Math.min(secondaryView.getMeasuredWidth(), available));
    }

    private void moveMainTo(int newOffset) {
        if (newOffset == offset) return;
        if (mainView != null && mainView.getWidth() > 0) {
            mainView.offsetLeftAndRight(newOffset - offset);
        }
        offset = newOffset;
        invalidate();
        if (swipeListener != null) {
            int r = range();
            swipeListener.onSlide(this, r == 0 ? 0f : offset / (float) r);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        int w = resolveSize(Math.max(maxW + padW, getSuggestedMinimumWidth()), widthMeasureSpec);
        int h = resolveSize(Math.max(maxH + padH, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(w, h);
        // Children that match the parent take its final size.
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int exactH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            if (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT) {
                child.measure(getChildMeasureSpec(exactW, padW, lp.width),
                        getChildMeasureSpec(exactH, padH, lp.height));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        findChildren();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int maxW = r - l - getPaddingLeft() - getPaddingRight();
        int maxH = b - t - getPaddingTop() - getPaddingBottom();
        if (secondaryView != null) {
            secondaryView.layout(left, top,
                    left + Math.min(secondaryView.getMeasuredWidth(), maxW),
                    top + Math.min(secondaryView.getMeasuredHeight(), maxH));
        }
        if (!dragging) offset = opened ? range() : 0;
        if (mainView != null) {
            // This stub only shifts the main view to the right, so the secondary view can only
            // show at the left edge. The library instead reads a dragEdge attribute from attrs
            // that can also reveal it from the right, top or bottom.
            int mainLeft = left + offset;
            mainView.layout(mainLeft, top,
                    mainLeft + Math.min(mainView.getMeasuredWidth(), maxW),
                    top + Math.min(mainView.getMeasuredHeight(), maxH));
        }
    }

    private boolean canDrag() {
        return !lockDrag && mainView != null && secondaryView != null;
    }

    private boolean startsHorizontalDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = offset;
        dragging = false;
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (dragStateListener != null) dragStateListener.onDragStarted(this);
    }

    private void settle() {
        dragging = false;
        int r = range();
        boolean open = r > 0 && offset > r / 2;
        if (open == opened) {
            moveMainTo(open ? r : 0);
        } else {
            setOpened(open);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsHorizontalDrag(ev)) {
                    startDrag();
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsHorizontalDrag(ev)) startDrag();
                if (dragging) {
                    int wanted = startOffset + Math.round(ev.getX() - downX);
                    moveMainTo(Math.max(0, Math.min(range(), wanted)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) settle();
                return true;
            default:
                return true;
        }
    }
}
