/*
 * Tracks a two-finger touch sequence and derives pinch measurements from it: finger spread, focus
 * point, time between events and summed pressure. onTouchEvent drives it: a second finger going
 * down stores the event as the previous state, setContext computes the current values against that
 * state, and checkSloppiness decides whether either finger lies in the screen-edge band. Only when
 * neither does is the gesture marked in progress. While it is in progress, moves refresh the
 * current values, and a pointer going up or a cancel ends it through bringGesturetoEnd and reset.
 * The span and scale getters compute lazily from the finger differences that setContext stores,
 * and cache the result until the next setContext sets them back to -1.
 */
package com.alrero.android.scientificplotter.plot.interaction;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;
import com.alrero.android.scientificplotter.util.customviews.MyPinchGestureDetector;

public class PinchGestureDetector {
    private Context mContext;
    /**
     * Width in pixels of the edge band, taken from the system's scaled edge slop for this context.
     */
    private float mEdgeSlop;
    /**
     * Right and bottom borders of the band, recomputed from the display size each time two fingers
     * go down.
     */
    private float mRightSlopEdge;
    private float mBottomSlopEdge;
    /**
     * True while at least one finger is inside the edge band; while set, moves recheck the band so
     * the pinch can still start once both fingers leave it.
     */
    private boolean mSloppyGesture;

    private OnPinchGestureListener mListener;

    /**
     * Snapshot of the previous event: positions and pressures of pointers 0 and 1, with its event
     * time in pet.
     */
    private float px0;
    private float py0;
    private float px1;
    private float py1;
    private float pp0;
    private float pp1;
    private float mPrevFingerDiffX;
    private float mPrevFingerDiffY;
    private float mCurrFingerDiffX;
    private float mCurrFingerDiffY;
    /**
     * Cached spans; -1 means not yet computed since the last setContext.
     */
    private float mCurrLen;
    private float mPrevLen;
    private float mFocusX;
    private float mFocusY;
    private long pet;

    private long mTimeDelta;
    private float mPrevPressure;
    private float mCurrPressure;
    private float mScaleFactor;
    /**
     * Copy obtained in setContext, recycled before it is replaced and in reset.
     */
    private WrapMotionEvent mCurrEvent;
    private boolean mGestureInProgress;

    /**
     * A move counts only when the current summed pressure exceeds this share of the previous one,
     * e.g. previous 1.0 and current 0.6 give 0.6 and the move is skipped.
     */
    private static final float PRESSURE_THRESHOLD = 0.67f;

    //Flag for Internal Option
    private static final boolean INTERNAL_LOGSWITCH = false;

    /**
     * Callbacks receive a MyPinchGestureDetector rather than this class.
     */
    public interface OnPinchGestureListener {
        public boolean onScale(MyPinchGestureDetector detector);

        public boolean onScaleBegin(MyPinchGestureDetector detector);

        public void onScaleEnd(MyPinchGestureDetector detector);
    }

    /**
     * No-op listener whose boolean callbacks return false, for callers that override only some of
     * them.
     */
    public static class SimpleOnScaleGestureListener implements OnPinchGestureListener {
        public boolean onScale(MyPinchGestureDetector detector) {
            return false;
        }

        public boolean onScaleBegin(MyPinchGestureDetector detector) {
            return false;
        }

        public void onScaleEnd(MyPinchGestureDetector detector) {
        }
    }

    /**
     * Constructor
     *
     * @param context  : reference to the owner context
     * @param listener : the listener
     */
    public PinchGestureDetector(Context context, OnPinchGestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mContext = context;
        mListener = listener;

        mEdgeSlop = configuration.getScaledEdgeSlop();
    }

    /**
     * @param event :touchEvent
     */
    public boolean onTouchEvent(WrapMotionEvent event) {
        final int action = event.getAction();
        boolean handled = false;

        Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent: inprogress " + mGestureInProgress, false);

        if (!mGestureInProgress) {
            if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_2_DOWN) && event.getPointerCount() >= 2) {
                Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent:  2 finger are down", false);

                // Example: a width of 1080 and a slop of 24 put the right border at 1056.
                final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                mRightSlopEdge = metrics.widthPixels - mEdgeSlop;
                mBottomSlopEdge = metrics.heightPixels - mEdgeSlop;
                // Clears any earlier snapshot and held event before this gesture's first snapshot
                // is taken.
                reset();

                // The snapshot must come before setContext, which diffs against px0..py1 and pet;
                // both come from the same event here, so previous and current spans start equal.
                updatePreviousEventMembers(event);

                mTimeDelta = 0;
                setContext(event);
                // May start the gesture right away when both fingers are clear of the band.
                checkSloppiness(event);
                Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-DOWN: sloppy: " + mSloppyGesture, false);
            }
            else if (action == MotionEvent.ACTION_MOVE && mSloppyGesture) {
                // The previous snapshot stays the one taken at the down event, so once the gesture
                // starts its first measurements run from there.
                checkSloppiness(event);
                Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-MOVE: sloppy:" + mSloppyGesture, false);
            }
            else if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_2_UP) && mSloppyGesture) {
                // Set focus point to the remaining finger
                final int index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) ? 1 : 0;
                mFocusX = event.getX(index);
                mFocusY = event.getY(index);
            }
        }
        else {
            switch(action) {
                case MotionEvent.ACTION_CANCEL:

                    Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-CANCEL onScaleEnd", false);
                    bringGesturetoEnd(event);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP:

                    Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-1/2 UP", false);
                    bringGesturetoEnd(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    setContext(event);
                    if ((mCurrPressure / mPrevPressure) > PRESSURE_THRESHOLD) {
                        Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-MOVE: call onScale ", false);

                        // The snapshot advances only when the move was handled, so otherwise time
                        // delta and previous span keep measuring from the last handled event.
                        if (handled) updatePreviousEventMembers(event);
                    }
                    break;
            }
        }
        return handled;
    }

    /**
     * Recomputes the values from the ending event, moves focus to the remaining finger, then reset
     * clears the in-progress flag and recycles the held event.
     */
    private void bringGesturetoEnd(WrapMotionEvent event) {
        setContext(event);
        // Set focus point to the remaining finger
        final int index = ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) ? 1 : 0;
        mFocusX = event.getX(index);
        mFocusY = event.getY(index);

        if (!mSloppyGesture) {
            Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-onScaleEnd", false);
        }
        reset();
    }

    /**
     * Sets the focus to the one finger outside the edge band, or to -1,-1 when both are inside it.
     * A finger in the band marks the gesture sloppy; with neither finger in it the pinch starts.
     */
    private void checkSloppiness(WrapMotionEvent event) {

        final float edgeSlop = mEdgeSlop;
        final float rightSlop = mRightSlopEdge;
        final float bottomSlop = mBottomSlopEdge;

        final float x0 = event.getRawX();
        final float y0 = event.getRawY();
        // Only pointer 0 has a raw accessor; pointer 1 is shifted by the same view-to-screen
        // offset.
        final float x1 = getRawX(event, 1);
        final float y1 = getRawY(event, 1);

        // A finger is in the band when it lies within edgeSlop of the left or top edge or past the
        // right or bottom border; with slop 24 and width 1080, x of 10 or 1060 counts, 500 does
        // not.
        final boolean p0sloppy = x0 < edgeSlop || y0 < edgeSlop || x0 > rightSlop || y0 > bottomSlop;
        final boolean p1sloppy = x1 < edgeSlop || y1 < edgeSlop || x1 > rightSlop || y1 > bottomSlop;
        mSloppyGesture = p0sloppy || p1sloppy;

        Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-DOWN: edgeSlop: " + edgeSlop, false);
        Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-DOWN: rightSlop: " + rightSlop, false);
        Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-DOWN: bottomSlop: " + bottomSlop, false);
        Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-DOWN: p0sloppy: " + p0sloppy, false);
        Logger.Log(Enumerator.LogLevel.TouchInteraction, "PinchGestureDetector - onTouchEvent-DOWN: p1sloppy: " + p1sloppy, false);


        if (p0sloppy && p1sloppy) {
            mFocusX = -1;
            mFocusY = -1;
        }
        else if (p0sloppy) {
            mFocusX = event.getX(1);
            mFocusY = event.getY(1);
        }
        else if (p1sloppy) {
            mFocusX = event.getX(0);
            mFocusY = event.getY(0);
        }
        else {
            mSloppyGesture = false;
            mGestureInProgress = true;
        }
    }

    private static float getRawX(WrapMotionEvent event, int pointerIndex) {
        // Worked example: getX 100 and getRawX 300 give an offset of 200. Adding it to pointer 1
        // at 150 gives its raw screen position 350.
        float offset = event.getRawX() - event.getX();
        return event.getX(pointerIndex) + offset;
    }

    /**
     * Same offset method as getRawX, on the vertical axis.
     */
    private static float getRawY(WrapMotionEvent event, int pointerIndex) {
        float offset = event.getRawY() - event.getY();
        return event.getY(pointerIndex) + offset;
    }

    /**
     * Reads pointers 0 and 1, so the event must carry at least two pointers.
     */
    private void updatePreviousEventMembers(WrapMotionEvent prev) {

        px0 = prev.getX(0);
        py0 = prev.getY(0);
        px1 = prev.getX(1);
        py1 = prev.getY(1);  //The finger is on the screen at this point

        pet = prev.getEventTime();
        pp0 = prev.getPressure(0);
        pp1 = prev.getPressure(1);
    }

    /**
     * After this, a setContext before any new snapshot measures against the origin and time 0.
     */
    private void resetPreviousEventMembers() {
        px0 = 0;
        py0 = 0;
        px1 = 0;
        py1 = 0;
        pet = 0;
        pp0 = 0;
        pp1 = 0;
    }


    /**
     * This deals with the touch movements which counts as pinch.
     * Members are set and updated here while processing the scale event
     *
     * @param event
     **/
    private void setContext(WrapMotionEvent event) {

        // The previous copy is recycled before a new one is obtained, so only one copy is held at
        // a time.
        if (mCurrEvent != null) {
            mCurrEvent.recycle();
        }
        mCurrEvent = event.obtain();

        // Marks the lazy caches stale so the getters recompute from the new differences.
        mCurrLen = -1;
        mPrevLen = -1;
        mScaleFactor = -1;

        final float cx0 = event.getX(0);  // expects two fingers on the screen
        final float cy0 = event.getY(0);
        final float cx1 = event.getX(1);
        final float cy1 = event.getY(1);

        final float pvx = px1 - px0;
        final float pvy = py1 - py0;
        final float cvx = cx1 - cx0;
        final float cvy = cy1 - cy0;
        mPrevFingerDiffX = pvx;
        mPrevFingerDiffY = pvy;
        mCurrFingerDiffX = cvx;
        mCurrFingerDiffY = cvy;

        // Focus is the midpoint of the two fingers, e.g. x of 100 and 300 give 200.
        mFocusX = cx0 + cvx * 0.5f;
        mFocusY = cy0 + cvy * 0.5f;
        // Time elapsed since the stored snapshot.
        mTimeDelta = event.getEventTime() - pet;
        mCurrPressure = event.getPressure(0) + event.getPressure(1);
        mPrevPressure = pp0 + pp1;
    }

    /**
     * Ends any gesture: recycles the held copy, zeroes the snapshot and clears both flags.
     */
    private void reset() {
        if (mCurrEvent != null) {
            mCurrEvent.recycle();
            mCurrEvent = null;
        }
        resetPreviousEventMembers();
        mSloppyGesture = false;
        mGestureInProgress = false;
    }

    public boolean isInProgress() {
        return mGestureInProgress;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    /**
     * Example: differences 30 and 40 give a span of 50, which is cached until the next setContext.
     */
    public float getCurrentSpan() {
        if (mCurrLen == -1) {
            final float cvx = mCurrFingerDiffX;
            final float cvy = mCurrFingerDiffY;
            mCurrLen = (float) Math.sqrt(cvx * cvx + cvy * cvy);
        }
        return mCurrLen;
    }

    /**
     * Reads the copy held since the last setContext; between reset and the next setContext no copy
     * is held.
     */
    public float getCurrentX(int index) {
        return mCurrEvent.getX(index);
    }

    public float getCurrentY(int index) {
        return mCurrEvent.getY(index);
    }

    public float getPreviousSpan() {
        if (mPrevLen == -1) {
            final float pvx = mPrevFingerDiffX;
            final float pvy = mPrevFingerDiffY;
            mPrevLen = (float) Math.sqrt(pvx * pvx + pvy * pvy);
        }
        return mPrevLen;
    }

    /**
     * Ratio of the current to the previous span, e.g. 150 over 100 gives 1.5; spans are never
     * negative, so -1 cannot arise as a real ratio.
     */
    public float getScaleFactor() {
        if (mScaleFactor == -1) {
            mScaleFactor = getCurrentSpan() / getPreviousSpan();
        }
        return mScaleFactor;
    }

    public long getTimeDelta() {
        return mTimeDelta;
    }

    public long getEventTime() {
        return mCurrEvent.getEventTime();
    }
}
