package com.alrero.android.scientificplotter.util.customviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alrero.android.scientificplotter.plot.interaction.PinchGestureDetector;
import com.alrero.android.scientificplotter.plot.interaction.WrapMotionEvent;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;

/**
 * <p>Detects pinch gestures involving two pointers ("multitouch") using
 * the supplied {@link WrapMotionEvent}s. The {@link PinchGestureDetector.OnPinchGestureListener} callback will notify users
 * when a particular gesture event has occurred.</p>
 */
public class MyPinchGestureDetector {
	/**
	 * Detects a two-finger pinch and reports begin, scale and end to the listener. Span and factor
	 * values are computed lazily for each event.
	 */
	private static final boolean INTERNAL_LOGSWITCH = true;
	private Context mContext;
	private PinchGestureDetector.OnPinchGestureListener mListener;

	private float px0;
	private float py0;
	private float px1;
	private float py1;
	private float mCurrFingerDiffX;
	private float mCurrFingerDiffY;
	private float mPrevFingerDiffX;
	private float mPrevFingerDiffY;
	private float mCurrLen;
	private float mPrevLen;
	private float mScaleFactor;
	private WrapMotionEvent mCurrEvent;

	private float mRightSlopEdge;
	private float mBottomSlopEdge;
	private float mEdgeSlop;
	private boolean mGestureInProgress;

	/**
	 * Creates a MyPinchGestureDetector with the supplied listener.
	 *
	 * @param context the application's context
	 * @param listener the listener invoked for all the callbacks
	 */
	public MyPinchGestureDetector(Context context, PinchGestureDetector.OnPinchGestureListener listener) {

		final ViewConfiguration config = ViewConfiguration.get(context);

		mContext = context;
		mListener = listener;
		// Edge slop is scaled for the screen density. It is used only to compute the right and
		// bottom slop edges.
		mEdgeSlop = config.getScaledEdgeSlop();
	}

	/**
	 * Accepts WrapMotionEvents and dispatches events to a {@link PinchGestureDetector.OnPinchGestureListener} when appropriate.
	 *
	 * @param event The event to process
	 * @return true if the listener handled a scale event
	 */
	public boolean onTouchEvent(WrapMotionEvent event) {
		final int action = event.getAction();

		boolean handled = false;

		String message = "MyPinchGestureDetector - onTouchEvent";
		Logger.Log(Enumerator.LogLevel.TouchInteraction, message, INTERNAL_LOGSWITCH);

		switch (action)
		{
		case MotionEvent.ACTION_POINTER_DOWN:
		// Other pointer-down action codes are handled the same way. Without them, a second finger
		// reported under those codes would start no gesture.
		case MotionEvent.ACTION_POINTER_2_DOWN:
		if (event.getPointerCount() >= 2)
		{
			message = "MyPinchGestureDetector - Action_Down Start";
			Logger.Log(Enumerator.LogLevel.TouchInteraction, message, INTERNAL_LOGSWITCH);
			{ // A gesture already in progress is cancelled before a new one starts
				if (mGestureInProgress) {
					cancelGesture(event);
				}

				final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
				// Example: a width of 1080 with a slop of 24 gives a right edge of 1056.
				mRightSlopEdge = metrics.widthPixels - mEdgeSlop;
				mBottomSlopEdge = metrics.heightPixels - mEdgeSlop;

				// Clears the previous coordinates, so they must be recorded again right after
				// this.
				reset(); // Start a new pinch gesture

				// Previous and current are now the same event, so the first scale factor is 1.
				updatePreviousEventMembers(event);

				calculatePastandCurrentDifference(event);

				mGestureInProgress = true;
				mListener.onScaleBegin(this);
			}
		}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
		{
			message = "MyPinchGestureDetector - Action_Up Stop";
			Logger.Log(Enumerator.LogLevel.TouchInteraction, message, INTERNAL_LOGSWITCH);
			// Any finger lifting ends the gesture. onScaleEnd is called even if no gesture was
			// running.
			cancelGesture(event);
			mListener.onScaleEnd(this);
		}
			break;
		case MotionEvent.ACTION_MOVE:
		{
			if (mGestureInProgress) 
			{
				message = "MyPinchGestureDetector - ACTION_MOVE onScale";
				Logger.Log(Enumerator.LogLevel.TouchInteraction, message, INTERNAL_LOGSWITCH);
				calculatePastandCurrentDifference(event);
				handled = mListener.onScale(this);
				// The previous points move forward only when the listener handles the event.
				// Unhandled moves therefore build up into the next factor instead of being lost.
				if (handled) {
					updatePreviousEventMembers(event);
				}
			}
		}
		break;
		case MotionEvent.ACTION_CANCEL:
		{
			message = "MyPinchGestureDetector - ACTION_CANCEL Stop";
			Logger.Log(Enumerator.LogLevel.TouchInteraction, message, INTERNAL_LOGSWITCH);
			cancelGesture(event);
			mListener.onScaleEnd(this);
		}
		break;
		}

		return handled;
	}

	/**
	 * Return whether a pinch gesture is currently in progress, or false otherwise.
	 */
	public boolean isInProgress() {
		return mGestureInProgress;
	}

	/**
	 * Return the total length of the pinch gesture
	 */
	public float getCurrentSpan() {

		// -1 marks the value as not yet computed for this event. A real length is never negative.
		if (mCurrLen == -1) {
			final float cvx = mCurrFingerDiffX;
			final float cvy = mCurrFingerDiffY;
			mCurrLen = (float)Math.sqrt(cvx * cvx + cvy * cvy);
		}
		return mCurrLen;
	}

	/**
	 * Return the x coordinate of the given pointer in the current event
	 */
	public float getCurrentX(int pointer) {
		return mCurrEvent.getX(pointer);
	}

	/**
	 * Return the y coordinate of the given pointer in the current event
	 */
	public float getCurrentY(int pointer) {
		return mCurrEvent.getY(pointer);
	}

	/**
	 * Return the previous length of the pinch gesture
	 */
	public float getPreviousSpan() {

		if (mPrevLen == -1) {
			final float pvx = mPrevFingerDiffX;
			final float pvy = mPrevFingerDiffY;
			mPrevLen = (float)Math.sqrt(pvx * pvx + pvy * pvy);
		}
		return mPrevLen;
	}

	/**
	 * Return the scaling factor from the previous scale event to the current event.
	 * This value is defined as ({@link #getCurrentSpan()} / {@link #getPreviousSpan()}).
	 * @return The current scaling factor.
	 */
	public float getScaleFactor() {

		if (mScaleFactor == -1) {
			// Returns Infinity or NaN if the previous span is zero, for example when both fingers
			// touched the same point.
			mScaleFactor = getCurrentSpan() / getPreviousSpan();
		}
		return mScaleFactor;
	}



	// Resets all MotionEvent-related members; a cancel can carry a single pointer
	private void cancelGesture(WrapMotionEvent event) {
		if (event.getPointerCount() >= 2)
			calculatePastandCurrentDifference(event);
		reset();
	}

	/**
	 * Reads pointers 0 and 1, so the event must contain at least two pointers.
	 */
	private void updatePreviousEventMembers(WrapMotionEvent prev) {
		px0 = prev.getX(0);
		py0 = prev.getY(0);
		px1 = prev.getX(1);
		py1 = prev.getY(1);
	}

	private void resetPreviousEventMembers() {
		px0 = 0;
		py0 = 0;
		px1 = 0;
		py1 = 0;
	}

	/**
	 * Keeps a private copy of the event, because the caller may reuse the original. The old copy
	 * is recycled first to return it to the pool.
	 */
	private void calculatePastandCurrentDifference(WrapMotionEvent event) {
		if (mCurrEvent != null)
			mCurrEvent.recycle();

		mCurrEvent = event.obtain();

		mCurrLen = -1;
		mPrevLen = -1;
		mScaleFactor = -1;

		final float cx0 = event.getX(0);
		final float cy0 = event.getY(0);
		final float cx1 = event.getX(1);
		final float cy1 = event.getY(1);

		// Previous
		final float pvx = px1 - px0;
		final float pvy = py1 - py0;

		// Current
		final float cvx = cx1 - cx0;
		final float cvy = cy1 - cy0;

		mPrevFingerDiffX = pvx;
		mPrevFingerDiffY = pvy;
		mCurrFingerDiffX = cvx;
		mCurrFingerDiffY = cvy;
	}

	// Reset gesture-detection
	private void reset()
	{
		if (mCurrEvent != null)
		{
			mCurrEvent.recycle();
			mCurrEvent = null;
		}

		resetPreviousEventMembers();
		mGestureInProgress = false;
	}
}
