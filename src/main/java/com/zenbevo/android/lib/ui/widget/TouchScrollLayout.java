/*
 * A base view group that turns touch gestures into scroll offsets, clamps them to a settable
 * maximum and reports each offset change to one listener. onTouchEvent feeds every event to a
 * VelocityTracker obtained on demand, then dispatches by action. A press records the pointer
 * position, movement past the touch slop switches to dragging, and a release either starts a fling
 * or returns to rest. Flinging runs in FlingRunner, which keeps reposting itself, steps a Scroller
 * and applies each change in position through scrollByDelta. The touchMode field is shared by the
 * touch handlers, FlingRunner and VelocityCheck, and it decides what each of them does next.
 */
package com.zenbevo.android.lib.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

public abstract class TouchScrollLayout extends ViewGroup {
    private int touchSlop;
    private FlingRunner flinger;
    private ScrollChangedListener scrollListener;
    /**
     * Id of the pointer that drives the drag, or -1 when no gesture is active. VelocityCheck stops
     * rescheduling itself once this is -1.
     */
    int activePointerId = -1;
    /**
     * Multiplier applied to the release velocity before the fling decision; 1.0 keeps the
     * tracker's value.
     */
    private float velocityScale = 1.0f;

    /**
     * Touch state. It is DOWN after a press, SCROLL once movement passes the touch slop or a press
     * lands during a fling, FLING while the scroller animates, and REST otherwise.
     */
    protected enum TouchMode {
        TOUCH_MODE_REST, TOUCH_MODE_DOWN, TOUCH_MODE_TAP,

        TOUCH_MODE_DONE_WAITING,

        // Indicates the touch has been interpreted as scrolling
        TOUCH_MODE_SCROLL,

        TOUCH_MODE_FLING, TOUCH_MODE_MULTI
    }

    TouchMode touchMode = TouchMode.TOUCH_MODE_REST;

    /**
     * Repeats every 40 ms while a finger is pressed during a fling. If the finger is slower than
     * minFlingVelocity, it stops the fling; otherwise it checks again.
     */
    private class VelocityCheck implements Runnable {
        final FlingRunner runner;

        VelocityCheck(FlingRunner r) {
            runner = r;
        }

        @Override
        public void run() {
            int pointerId = activePointerId;
            VelocityTracker velocityTracker = TouchScrollLayout.this.velocityTracker;
            // A missing tracker or pointer means handleUp or handleCancel has ended the gesture,
            // so the loop ends without reposting.
            if (velocityTracker == null || pointerId == -1) {
                return;
            }

            // Units of 1000 give pixels per second, capped at maxFlingVelocity. The signs are
            // flipped, but only the magnitude is compared.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

            float initialVelocity = distance(-velocityTracker.getXVelocity(),
                    -velocityTracker.getYVelocity());

            if (initialVelocity < minFlingVelocity) {
                runner.stopFling();
                // stopFling sets REST, so the mode is set back to SCROLL afterwards; that lets
                // handleMove go on dragging with the pressed finger.
                touchMode = TouchMode.TOUCH_MODE_SCROLL;
                return;
            }

            postDelayed(this, 20 * 2);
        }
    }

    /**
     * Animates a fling. fling() starts the Scroller and posts this runner, each posted run applies
     * one step, and stopFling() aborts the animation and removes both posted runnables.
     */
    private class FlingRunner implements Runnable {
        private Point lastPosition = new Point();
        private final Runnable velocityCheck = new VelocityCheck(this);
        private Scroller scroller;

        public FlingRunner() {
            scroller = new Scroller(getContext());
        }

        public void fling(int velocityX, int velocityY) {
            // The Scroller is bounded to 0..Integer.MAX_VALUE, so a negative velocity starts at
            // the top of that range to leave room to move down. Only differences between positions
            // are used: velocityX -800 starts X at MAX_VALUE, while 800 starts it at 0.
            int initX = (velocityX < 0) ? Integer.MAX_VALUE : 0;
            int initY = (velocityY < 0) ? Integer.MAX_VALUE : 0;
            lastPosition.set(initX, initY);
            scroller.fling(initX, initY, velocityX, velocityY, 0, Integer.MAX_VALUE, 0,
                    Integer.MAX_VALUE);
            touchMode = TouchMode.TOUCH_MODE_FLING;
            post(this);
        }

        public void stopFling() {
            touchMode = TouchMode.TOUCH_MODE_REST;
            removeCallbacks(this);
            removeCallbacks(velocityCheck);
            scroller.abortAnimation();
        }

        @Override
        public void run() {
            // The default branch covers REST and every other mode, and it stops the fling. SCROLL,
            // meaning a finger pressed during a fling, falls through into FLING, so the animation
            // keeps stepping until VelocityCheck or the scroller ends it. A finished scroller in
            // SCROLL just stops posting.
            switch (touchMode) {
            default:
                stopFling();
                return;

            case TOUCH_MODE_SCROLL:
                if (scroller.isFinished()) {
                    return;
                }
            case TOUCH_MODE_FLING:
                boolean more = scroller.computeScrollOffset();
                final int newX = scroller.getCurrX();
                final int newY = scroller.getCurrY();

                // Each delta is the scroller's movement since the last applied step; lastPosition
                // advances only when stepping goes on, below.
                int deltaX = newX - lastPosition.x;
                int deltaY = newY - lastPosition.y;

                // Each step is kept below half the view size on each axis. For example, a width of
                // 600 caps deltaX at ±299 even if the scroller jumped further.
                int halfWidth = getWidth() / 2;
                if (deltaX > 0) {
                    deltaX = Math.min(halfWidth - 1, deltaX);
                } else {
                    deltaX = Math.max(-(halfWidth - 1), deltaX);
                }

                int halfHeight = getHeight() / 2;
                if (deltaY > 0) {
                    deltaY = Math.min(halfHeight - 1, deltaY);
                } else {
                    deltaY = Math.max(-(halfHeight - 1), deltaY);
                }

                boolean atEnd = scrollByDelta(deltaX, deltaY);
                // If neither offset moved although a delta was non-zero, settleScroll switches to
                // REST, so the next run takes the default branch and stops.
                if (atEnd && (deltaX != 0 || deltaY != 0)) {
                    if (more) {
                        settleScroll();
                    } else {
                        stopFling();
                    }
                } else {
                    // Either the content moved or both deltas were zero. While the scroller has
                    // more to go, the position is recorded and the runner is posted again.
                    if (more) {
                        if (atEnd) {
                            invalidate();
                        }
                        lastPosition.set(newX, newY);
                        post(this);
                    } else {
                        stopFling();
                    }
                }
            }
        }

        /**
         * Switches to REST and posts once more. That run takes the default branch and calls
         * stopFling, which aborts the scroller and removes the posted callbacks.
         */
        public void settleScroll() {
            touchMode = TouchMode.TOUCH_MODE_REST;
            invalidate();
            post(this);
        }

        /**
         * Starts the 40 ms VelocityCheck loop; handleDown calls this when a press interrupts a
         * fling.
         */
        public void postVelocityCheck() {
            postDelayed(velocityCheck, 20 * 2);
        }
    }

    /**
     * Last known position for each pointer id. getPointerPosition creates entries on demand and
     * reuses them, and drag deltas are measured against them.
     */
    private final SparseArray<Point> pointerPositions = new SparseArray<Point>();
    VelocityTracker velocityTracker;

    /**
     * Total content size in pixels; it is used only as the scroll range reported to the framework.
     */
    private final Point fullCanvasSize = new Point();
    /**
     * Largest allowed scroll offsets, and scrollTo clamps to 0..these values. It starts at (0,0),
     * so nothing scrolls until setMaxScrollArea is called.
     */
    private final Point maxScrollArea = new Point();
    private boolean horizontalScrollEnabled = true;
    private boolean verticalScrollEnabled = true;
    /**
     * When true, a fling keeps only the axis with the larger release velocity.
     */
    private boolean rectilinearModeEnabled = true;

    /**
     * Fling limits in pixels per second, set by initTouchConfig. The maximum caps the tracker, and
     * the minimum is the threshold for starting a fling or keeping one going while a finger is
     * pressed.
     */
    int maxFlingVelocity;

    int minFlingVelocity;
    
    public interface ScrollChangedListener {
        public void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    /**
     * Returns the live Point, so changing it changes the clamp that scrollTo uses.
     */
    public Point getMaxScrollArea() {
        return maxScrollArea;
    }

    protected TouchMode getTouchMode() {
        return touchMode;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flinger != null) {
            // Keeps a running fling from posting itself again after the view leaves the window.
            removeCallbacks(flinger);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every offset change is passed on, whether it comes from a drag, a fling or a direct
        // scrollTo; SpreadSheetView uses this to move its headers.
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is obtained on the first event of a gesture and recycled in handleUp or
        // handleCancel, so each gesture measures its own velocity.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // ACTION_MASK strips the pointer index bits, so multi-touch actions match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            handleDown(event);
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            handleMove(event);
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
            handlePointerDown(event);
            break;
        }
        case MotionEvent.ACTION_UP: {
            handleUp();
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            handleCancel();
            break;
        }
        }

        // Every event is consumed, including actions that no case above handles.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example: with maxScrollArea at (500, 200), scrollTo(-10, 350) lands on (0, 200).
        // scrollBy also goes through here, which is how scrollByDelta detects an edge.
        if (x < 0) {
            x = 0;
        } else if (x > maxScrollArea.x) {
            x = maxScrollArea.x;
        }
        if (y < 0) {
            y = 0;
        } else if (y > maxScrollArea.y) {
            y = maxScrollArea.y;
        }
        super.scrollTo(x, y);
    }

    public void setHorizontalScrollEnabled(boolean enable) {
        horizontalScrollEnabled = enable;
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        scrollListener = listener;
    }

    public void setRectilinearModeEnabled(boolean enable) {
        rectilinearModeEnabled = enable;
    }

    public void setVelocityScale(float scale) {
        velocityScale = scale;
    }

    public void setVerticalScrollEnabled(boolean enable) {
        verticalScrollEnabled = enable;
    }

    private void handleMove(MotionEvent event) {
        // If the active pointer is not in this event, the first pointer becomes the active one,
        // and the drag goes on from where that pointer is now.
        int index = event.findPointerIndex(activePointerId);
        if (index == -1) {
            index = 0;
            activePointerId = event.getPointerId(index);
            getPointerPosition(activePointerId).set((int) event.getX(index), (int) event.getY(index));
        }
        final int x = (int) event.getX(index);
        final int y = (int) event.getY(index);

        switch (touchMode) {
        // Before a drag starts, movement is measured from the press point against the touch slop.
        // Once scrolling, each move scrolls by the change since the previous move, and other modes
        // ignore moves.
        case TOUCH_MODE_DOWN:
        case TOUCH_MODE_TAP:
            Point pointerPosition = getPointerPosition(activePointerId);
            startScrollIfMoved(x, y, pointerPosition);
            break;
        case TOUCH_MODE_SCROLL:
            pointerPosition = getPointerPosition(activePointerId);
            dragScroll(x, y, pointerPosition);
            break;
        }
    }

    /**
     * Only a release while dragging can start a fling; any other mode, such as a press that never
     * passed the slop, goes to REST.
     */
    private void handleUp() {
        switch (touchMode) {
        case TOUCH_MODE_SCROLL: {
            VelocityTracker velocityTracker = TouchScrollLayout.this.velocityTracker;
            final int initialVelocityX, initialVelocityY, pointerId = activePointerId;

            // A disabled axis contributes zero velocity, and velocityScale multiplies the enabled
            // ones.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            if (!horizontalScrollEnabled) {
                initialVelocityX = 0;
            } else {
                initialVelocityX = (int) (velocityScale * velocityTracker.getXVelocity(pointerId));
            }
            if (!verticalScrollEnabled) {
                initialVelocityY = 0;
            } else {
                initialVelocityY = (int) (velocityScale * velocityTracker.getYVelocity(pointerId));
            }

            // Example: a release at (900, -300) px/s in rectilinear mode flings (900, 0). If the
            // combined magnitude is at or below minFlingVelocity, any running fling is stopped
            // instead.
            if (distance(initialVelocityX, initialVelocityY) > minFlingVelocity) {
                if (flinger == null) {
                    flinger = new FlingRunner();
                }
                
                if (rectilinearModeEnabled) {
                    if (Math.abs(initialVelocityX) > Math.abs(initialVelocityY)) {
                        flinger.fling(initialVelocityX, 0);
                    } else {
                        flinger.fling(0, initialVelocityY);
                    }
                } else {
                    flinger.fling(initialVelocityX, initialVelocityY);
                }
            } else {
                touchMode = TouchMode.TOUCH_MODE_REST;
                if (flinger != null) {
                    flinger.stopFling();
                }
            }
            break;
        }
        default: {
            touchMode = TouchMode.TOUCH_MODE_REST;
            break;
        }
        }
        // Cleanup shared with handleCancel: it clears the pressed state, drops the tracker and
        // marks no active pointer, which also ends the VelocityCheck loop.
        setPressed(false);
        recycleVelocityTracker();
        activePointerId = -1;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Negative values are rejected. The current offset is not re-clamped here; the new limits
     * apply from the next scrollTo.
     */
    public void setMaxScrollArea(int x, int y) {
        if (x < 0 || y < 0)
            throw new IllegalArgumentException("Max scroll size must be not less than 0");
        maxScrollArea.x = x;
        maxScrollArea.y = y;
    }

    /**
     * Touch slop and both fling limits come from the platform's ViewConfiguration for this
     * context, already scaled for screen density; every constructor calls this.
     */
    private void initTouchConfig(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public boolean isVerticalScrollEnabled() {
        return verticalScrollEnabled;
    }

    private void handleDown(MotionEvent event) {
        // A press during a fling does not stop it at once. The mode becomes SCROLL, the fling
        // keeps stepping, and VelocityCheck stops it if the finger stays slow. flinger is non-null
        // here because only FlingRunner.fling sets FLING.
        if (touchMode == TouchMode.TOUCH_MODE_FLING) {
            touchMode = TouchMode.TOUCH_MODE_SCROLL;
            flinger.postVelocityCheck();
        } else {
            touchMode = TouchMode.TOUCH_MODE_DOWN;
        }
        // The first pointer becomes the active one, and its press point is the reference for the
        // slop test and for drag deltas.
        activePointerId = event.getPointerId(0);
        Point pointerPosition = getPointerPosition(activePointerId);
        pointerPosition.set((int) event.getX(), (int) event.getY());
    }

    public void setFullCanvasSize(int width, int height) {
        if (width < 0 || height < 0)
            throw new IllegalArgumentException("Full canvas size must be not less than 0");
        fullCanvasSize.x = width;
        fullCanvasSize.y = height;
    }

    private void handleCancel() {
        touchMode = TouchMode.TOUCH_MODE_REST;
        setPressed(false);
        recycleVelocityTracker();
        activePointerId = -1;
    }

    public TouchScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchConfig(context);
    }

    public TouchScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchConfig(context);
    }

    public boolean isHorizontalScrollEnabled() {
        return horizontalScrollEnabled;
    }

    private Point getPointerPosition(int pointerId) {
        Point pointerPosition = pointerPositions.get(pointerId);
        if (pointerPosition == null) {
            pointerPosition = new Point();
            pointerPositions.put(pointerId, pointerPosition);
        }
        return pointerPosition;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return fullCanvasSize.x;
    }

    @Override
    protected int computeVerticalScrollRange() {
        super.computeHorizontalScrollOffset();
        return fullCanvasSize.y;
    }

    public TouchScrollLayout(Context context) {
        super(context);
        initTouchConfig(context);
    }

    /**
     * Euclidean length of (x0, y0); for example, (3, 4) gives 5.
     */
    private static float distance(float x0, float y0) {
        return (float) Math.sqrt(x0 * x0 + y0 * y0);
    }

    /**
     * Starts dragging once the pointer is farther than touchSlop from its press point. With a slop
     * of 8, a move of (6, 6) measures about 8.49, so the drag begins and scrolls by the whole (6,
     * 6), not only the excess.
     */
    private boolean startScrollIfMoved(int x, int y, Point pointerPosition) {
        int xMoved = x - pointerPosition.x;
        int yMoved = y - pointerPosition.y;
        float slop = distance(xMoved, yMoved);
        if (slop > touchSlop) {
            touchMode = TouchMode.TOUCH_MODE_SCROLL;
            setPressed(false);
            dragScroll(x, y, pointerPosition);
            return true;
        }
        return false;
    }

    /**
     * Scrolls opposite to the finger delta, so the content follows the finger. It returns true
     * when neither offset changed because scrollTo clamped both.
     */
    private boolean scrollByDelta(int deltaX, int deltaY) {
        int oldX = getScrollX();
        int oldY = getScrollY();

        scrollBy(-deltaX, -deltaY);

        int newX = getScrollX();
        int newY = getScrollY();
        return newX == oldX && newY == oldY;
    }

    /**
     * A new finger becomes the active pointer with its own press point as the reference, so the
     * drag goes on from it without a jump.
     */
    private void handlePointerDown(MotionEvent event) {
        int i = event.getActionIndex();
        activePointerId = event.getPointerId(i);
        Point pointerPosition = getPointerPosition(activePointerId);
        pointerPosition.set((int) event.getX(i), (int) event.getY(i));
    }

    /**
     * A disabled axis gets a zero delta, but the stored position still moves to (x, y), so each
     * move scrolls only by the change since the previous one.
     */
    private void dragScroll(int x, int y, Point pointerPosition) {
        int deltaX = (horizontalScrollEnabled) ? x - pointerPosition.x : 0;
        int deltaY = (verticalScrollEnabled) ? y - pointerPosition.y : 0;

        if (touchMode == TouchMode.TOUCH_MODE_SCROLL) {
            if (y != pointerPosition.y || x != pointerPosition.x) {
                if (deltaY != 0 || deltaX != 0) {
                    boolean atEnd = scrollByDelta(deltaX, deltaY);
                    // At an edge the parent may intercept touches again, so an enclosing scrolling
                    // view can take over the gesture.
                    if (atEnd) {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                pointerPosition.set(x, y);
            }
        }
    }
}
