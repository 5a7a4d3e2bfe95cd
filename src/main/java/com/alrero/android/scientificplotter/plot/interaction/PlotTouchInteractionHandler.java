package com.alrero.android.scientificplotter.plot.interaction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.R;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.plot.PlotLocator;
import com.alrero.android.scientificplotter.plot.grid.axis.Axis;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisX;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY2;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;
import com.alrero.android.scientificplotter.util.customviews.QuickActionWindow;

/**
 * this class handles touch motions on plot surface.
 * 
 */
public class PlotTouchInteractionHandler implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
		OnTouchListener {

	private static final boolean INTERNAL_LOGSWITCH = false;

	/*
	 * switches and constants
	 */
	private final int TOUCH_THRESHOLD = 10;
	private final int FLING_MIN_DISTANCE = 20;
	private final int FLING_MIN_VELOCITY = 200;
	private final int FLING_MAX_VELOCITY = 2000;

	private final int MULTITOUCH_THRESHOLD = 100;
	private final int PINCH_MAX_FACTOR = 4;
	private final double PINCH_MIN_DISTANCE = 75;

	/*
	 * structure
	 */
	private Context _context;
	private PlotInteractionHandler _handler;

	private PlotComponents _components;

	private AxisX _axisX;
	private AxisY _axisY;
	private AxisY2 _axisY2;
	private PlotLocator _locator;

	private double _touchStartPositionX;
	private double _touchStartPositionY;

	private GestureDetector _gestureScanner;

	/*
	 * Multitouch private members
	 */
	private float px0, py0, px1, py1;
	private float mPrevFingerDiffX, mPrevFingerDiffY;
	private float mCurrFingerDiffX, mCurrFingerDiffY;
	private float mPrevLen, mCurrLen;
	private float mScaleFactor;
	private boolean mGestureInProgress;

	/*
	 * realistic scrolling implementation
	 */
	public final int GROW = 0;
	public final int SHRINK = 1;

	/**
	 * The deaccelerating friction
	 */
	private float mDeceleration;

	/**
	 * The current x coordinate
	 */
	private int mCurrX;

	/**
	 * The current y coordinate
	 */
	private int mCurrY;

	/**
	 * The last x coordinate
	 */
	private int mLastCurrX;

	/**
	 * The last y coordinate
	 */
	private int mLastCurrY;

	/**
	 * The x deltas
	 */
	private float mCoeffX = 0.0f;

	/**
	 * The y deltas
	 */
	private float mCoeffY = 1.0f;

	/**
	 * The final x coordinate
	 */
	private int mFinalX;

	/**
	 * The final y coordinate
	 */
	private int mFinalY;

	/**
	 * The start time, in milliseconds
	 */
	private long mStartTime;

	/**
	 * The duration, in milliseconds
	 */
	private int mDuration;

	/**
	 * The fling velocity
	 */
	private float mVelocity;

	/**
	 * The total distance
	 */
	private int mTotalDistance;

	/**
	 * Flag - have we finished moving along the X axis?
	 */
	private boolean mFinishedX;

	/**
	 * Flag - have we finished moving along the Y axis?
	 */
	private boolean mFinishedY;

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public PlotTouchInteractionHandler(Context context,
			PlotInteractionHandler handler) {
		_context = context;
		_handler = handler;

		_components = PlotComponents.getInstance();
		_axisX = _components.get_AxisX();
		_axisY = _components.get_AxisY();
		_axisY2 = _components.get_AxisY2();
		_locator = _components.get_PlotLocator();

		_touchStartPositionX = 0;
		_touchStartPositionY = 0;
		_gestureScanner = new GestureDetector(_context, this);
		_gestureScanner.setOnDoubleTapListener(this);

		// Compute the friction for these display densities
		final float ppi = _context.getResources().getDisplayMetrics().density * 160.0f;
		// Deceleration in pixels per second squared: gravity in m/s² times 39.37 inches per metre
		// times pixels per inch times the platform scroll friction. Density 1.0 gives 160 ppi, so
		// denser screens slow a fling faster in pixels but alike in physical distance.
		mDeceleration = SensorManager.GRAVITY_EARTH
				* 39.37f
				* ppi
				* ViewConfiguration.getScrollFriction();

		mFinishedX = true;
		mFinishedY = true;

	}

	/**
	 * Called once per frame. While either direction is still moving it advances the fling one step
	 * and requests another redraw, which keeps the animation going.
	 */
	public void flingEradication() {

		if (mFinishedX && mFinishedY) {
			// stop fling
			setFlinging(false);
		} else {
			// still fling
			executeScrollerFlingCommand();
			setFlinging(true);
			_handler.invalidateOwnerView();
		}

	}

	/**
	 * Realistic fling implementation.
	 */
	private void executeScrollerFlingCommand() {

		// calculate timepassed to calculate
		// distance traveled from beginning
		// of the fling
		final int timePassed = (int) (AnimationUtils
				.currentAnimationTimeMillis() - mStartTime);
		final float timePassedSeconds = timePassed / 1000.0f;
		// Distance along the fling path is v·t − a·t²/2. Example: v = 2000, a = 8000, t = 0.1 s
		// gives 200 − 40 = 160 px.
		final float distance = mVelocity * timePassedSeconds - (mDeceleration * timePassedSeconds * timePassedSeconds / 2.0f);
		final boolean logSwitch = Options.LogSwitch;

		// 1. Fling in progress
		if ((timePassed + .0f) / (mDuration + .0f) < 1.0f) {

			// x direction of the fling
			if (!mFinishedX) {
				mLastCurrX = mCurrX;
				mCurrX = returnValueInsideIntegerBounds(Math.round(mCoeffX * distance));
				// The first frame after onFling only records a position, because mLastCurrX is
				// still 0. Deltas are applied from the second frame on.
				if (mLastCurrX != 0) {
					final float deltaX = mCurrX - mLastCurrX;
					String logMessage = "scroller - X - deltaX: " + deltaX
							+ " / offset: "
							+ changeCoordsSymmetricallyWhenAboveThreshold(_axisX, deltaX);

					// Compared by magnitude because mFinalX and mCurrX carry the fling direction's
					// sign.
					if (Math.abs(mCurrX) >= Math.abs(mFinalX)) {
						mFinishedX = true;
					}
				}
			}

			// y direction of the fling
			if (!mFinishedY) {
				mLastCurrY = mCurrY;
				mCurrY = returnValueInsideIntegerBounds(Math.round(mCoeffY * distance));
				if (mLastCurrY != 0) {
					final float deltaY = mCurrY - mLastCurrY;
					String logMessage = "scroller - Y - deltaY: " + deltaY
							+ " / offset: "
							+ changeCoordsSymmetricallyWhenAboveThreshold(_axisY, -deltaY);
					logMessage = logMessage
							+ "\nscroller - Y2 - deltaY: "
							+ deltaY
							+ " / offset: "
							+ changeCoordsSymmetricallyWhenAboveThreshold(
									_axisY2, -deltaY);

					if (Math.abs(mCurrY) >= Math.abs(mFinalY)) {
						mFinishedY = true;
					}
				}
			}
		}
		// 2. Fling is finished ?

		else {
			stopFling();
		}

	}

	private void stopFling() {
		// 1) Set current to final (to account for rounding errors)
		mCurrX = mFinalX;
		mCurrY = mFinalY;

		// 2) lets flag that scrolling is ready
		mFinishedX = true;
		mFinishedY = true;

		// 3) abort animation and let System quit current loop
		setFlinging(false);

		// 4) make sure that it's updated last time well
		_handler.invalidateOwnerView();
	}

	private int returnValueInsideIntegerBounds(final int value) {
		// Make sure what ever happens we don't exceed the maximum.
		return Math.max(Math.min(value, Integer.MAX_VALUE), Integer.MIN_VALUE);
	}

	private void setFlinging(boolean b) {
	}

	/**
	 * the velocity is limited to the given range
	 */
	private int translateVelocityInsideBounds(final float velocity) {
		// Speeds above FLING_MAX_VELOCITY are clamped to ±2000 with the sign kept. Speeds below
		// FLING_MIN_VELOCITY become 0. Example: −3500 → −2000, 150 → 0, 800 → 800.
		return (int) ((Math.abs(velocity) > FLING_MAX_VELOCITY) ? ((velocity < 0) ? -1
				: 1)
				* FLING_MAX_VELOCITY
				: ((Math.abs(velocity) < FLING_MIN_VELOCITY) ? 0 : velocity));
	}

	/**
	 * sets the dirty flag to that axis and changes the coordinates if the given
	 * delta is above some threshold
	 */
	private double changeCoordsSymmetricallyWhenAboveThreshold(Axis axis,
			double delta) {
		double offset = 0;
		// Moves of TOUCH_THRESHOLD pixels or less do nothing and return offset 0. The axis is
		// marked dirty only for larger moves.
		if (Math.abs(delta) > TOUCH_THRESHOLD) {
			axis.setAxisDirty();
			offset = axis.convertPixelToValue(delta, true);

			// allow touch mode to handle range changes
			if (_locator.getLocatorMode() == Enumerator.LocatorMode.Touch) {
				axis.changeCoordsSymmetrical(offset);
			}

		}
		return offset;
	}

	/**
	 * Multitouch pinch handler
	 * 
	 * @param ev
	 */

	/*
	 * TODO: Optimize code for touchdirection vs. currentaxis (e.g. left axis).
	 * Touch shall change ranges only on the currently touched axis.
	 */

	private void pinchHandler(WrapMotionEvent ev) {
		// The first multi-pointer move only records finger positions. Scaling starts from the next
		// move, because it needs a previous pair to compare against.
		if (!mGestureInProgress) {
			updatePreviousEventMembers(ev);
			mGestureInProgress = true;

		} else {
			float cx0, cy0, cx1, cy1; // Current finger positions
			cx0 = ev.getX(0);
			cy0 = ev.getY(0);
			cx1 = ev.getX(1);
			cy1 = ev.getY(1);

			// Find the difference between previous and current touch
			// coordinates
			mPrevFingerDiffX = px1 - px0;
			mPrevFingerDiffY = py1 - py0;
			mCurrFingerDiffX = cx1 - cx0;
			mCurrFingerDiffY = cy1 - cy0;

			// Compute Euclidean distance
			mPrevLen = (float) Math.sqrt((mPrevFingerDiffX * mPrevFingerDiffX)
					+ (mPrevFingerDiffY * mPrevFingerDiffY));
			mCurrLen = (float) Math.sqrt((mCurrFingerDiffX * mCurrFingerDiffX)
					+ (mCurrFingerDiffY * mCurrFingerDiffY));

			// Calculate the scale factor
			mScaleFactor = mCurrLen / mPrevLen;
			// Invert scale factor, 1 means no change
			mScaleFactor = 1 / mScaleFactor;
			String pinchMessage = "Pinch: Factor: " + mScaleFactor;
			Logger.Log(Enumerator.LogLevel.TouchInteraction, pinchMessage, INTERNAL_LOGSWITCH);

			// changes to plot
			/*
			 * Zoom figure. Maximum zoom factor set by a constant. Handle zoom
			 * action only if devices is in touch-based mode.
			 */
			double startX = ev.getX(0);
			double startY = ev.getY(0);
			double endX = ev.getX(1);
			double endY = ev.getY(1);

			// If scale factor is within the limit and fingers are not near
			// each other we commit zoom action
			if (mScaleFactor <= PINCH_MAX_FACTOR
					&& Math.hypot(startX - endX, startY - endY) > PINCH_MIN_DISTANCE) {
				if (_locator.getLocatorMode() == Enumerator.LocatorMode.Touch) {
					// Fingers lined up vertically, within 100 px in x, mean a vertical pinch that
					// scales only the y axes. If the midpoint sits on an axis, only that axis is
					// scaled.
					if (Math.abs(startX - endX) <= MULTITOUCH_THRESHOLD) {
						// change only y-axis coordinates
						if (_axisY2.hitTest(Math.abs(startX + endX) / 2.0)) { // right
																				// y-axis
							changeAxisCoordsMultiplikativ(mScaleFactor, false,
									false, true);

						} else if (_axisY.hitTest(Math.abs(startX + endX) / 2.0)) { // left
																					// y-axis
							changeAxisCoordsMultiplikativ(mScaleFactor, false,
									true, false);

						} else {
							changeAxisCoordsMultiplikativ(mScaleFactor, false,
									true, true);

						}
					} else if (Math.abs(startY - endY) <= MULTITOUCH_THRESHOLD) {
						if (_axisX.hitTest(Math.abs(startY + endY) / 2.0)) { // change
																				// only
																				// x-axis
																				// coordinates
							changeAxisCoordsMultiplikativ(mScaleFactor, true,
									false, false);

						} else {
							changeAxisCoordsMultiplikativ(mScaleFactor, true,
									true, true);

						}
					} else {
						changeAxisCoordsMultiplikativ(mScaleFactor, true, true,
								true);

					}
				}

			}

			_locator.set_pressPositionX(new float[] { (float) startX,
					(float) endX });
			_locator.set_pressPositionY(new float[] { (float) startY,
					(float) endY });

			// Updated after every move, so each factor is relative to the previous frame rather
			// than to where the pinch started.
			updatePreviousEventMembers(ev);
		}
	}

	/**
	 * Uses mScaleFactor, not the multiplicator parameter. Callers pass the same value.
	 */
	private void changeAxisCoordsMultiplikativ(float multiplicator,
			boolean axisx, boolean axisy, boolean axisy2) {
		if (axisx)
			_axisX.changeCoordsMultiplicative(mScaleFactor);
		if (axisy)
			_axisY.changeCoordsMultiplicative(mScaleFactor);
		if (axisy2)
			_axisY2.changeCoordsMultiplicative(mScaleFactor);
	}

	/**
	 * Reads pointer index 1, so it needs at least two pointers in the event.
	 */
	private void updatePreviousEventMembers(WrapMotionEvent aEvent) {
		px0 = aEvent.getX(0);
		py0 = aEvent.getY(0);
		px1 = aEvent.getX(1);
		py1 = aEvent.getY(1);
	}

	// ////////////////////////////////////////////////////////////////////
	// TOUCH EVENT
	// ////////////////////////////////////////////////////////////////////

	@Override
	public boolean onTouch(View view, MotionEvent evt) {
		// wrap motion event to support multi touch
		final WrapMotionEvent ev = WrapMotionEvent.wrap(evt);

		Logger.Log(Enumerator.LogLevel.TouchInteraction, "Touch Occured - pointercount: "
				+ ev.getPointerCount(), INTERNAL_LOGSWITCH);

		/*
		 * handle general type of touches first
		 */
		boolean touchEvent = _gestureScanner.onTouchEvent(evt);

		/*
		 * handle touch events if no gestures have been recognized
		 */
		if (!touchEvent) {
			// get bit information to pinch
			String pinchMessage = "Pinch: InProgress: " + mGestureInProgress;
			Logger.Log(Enumerator.LogLevel.TouchInteraction, pinchMessage, INTERNAL_LOGSWITCH);

			switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				_touchStartPositionX = ev.getX();
				_touchStartPositionY = ev.getY();
				_locator.set_showPressLocation(true);
				// stops current fling
				stopFling();
				setFlinging(false);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// needs _locator to handle more than 2 locators
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// needs _locator to handle more than 2 locators
				break;

			case MotionEvent.ACTION_UP:
				// Lifting the last finger ends the pinch, so single-finger panning can resume.
				mGestureInProgress = false;
				_locator.set_pressPositionX(new float[] {});
				_locator.set_pressPositionY(new float[] {});
				_locator.set_showPressLocation(false);

				_handler.invalidateOwnerView();
				break;

			case MotionEvent.ACTION_MOVE:
				if (ev.getPointerCount() > 1) {
					pinchHandler(ev);
				} else if (!mGestureInProgress) {
					onMove(ev.getX(), ev.getY());
				}
				_handler.invalidateOwnerView();
				break;
			}
		}

		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * MoveMode-Version of panning interaction
	 * 
	 * @param xpos
	 * @param ypos
	 */
	private void onMove(float xpos, float ypos) {
		Logger.Log(Enumerator.LogLevel.TouchInteraction, "-------------------------onMove-------------------------", INTERNAL_LOGSWITCH);

		double dx, dy;
		double endX, endY;

		endX = xpos;
		endY = ypos;

		// The delta is taken from the position of the last pan, not from the down point, so each
		// pan moves by its own increment.
		dx = (endX - _touchStartPositionX);
		dy = endY - _touchStartPositionY;

		// A move of TOUCH_THRESHOLD pixels or less pans nothing, so its start is kept and slow
		// moves add up until they pass the threshold.
		if (Math.abs(dx) > TOUCH_THRESHOLD)
			_touchStartPositionX = endX;
		if (Math.abs(dy) > TOUCH_THRESHOLD)
			_touchStartPositionY = endY;
		// set only end position to the locator
		_locator.set_pressPositionX(new float[] { xpos });
		_locator.set_pressPositionY(new float[] { ypos });

		String message = "move - offset (";

		message += changeCoordsSymmetricallyWhenAboveThreshold(_axisX, dx);
		message += " / ";
		message += changeCoordsSymmetricallyWhenAboveThreshold(_axisY, -dy);
		message += " / ";
		message += changeCoordsSymmetricallyWhenAboveThreshold(_axisY2, -dy);
		message += ")";
		boolean logSwitch = Options.LogSwitch;
	}

	// ////////////////////////////////////////////////////////////////////
	// GESTURE EVENTS
	// ////////////////////////////////////////////////////////////////////

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Logger.Log(Enumerator.LogLevel.TouchInteraction, "-------------------------onDoubleTap-------------------------", INTERNAL_LOGSWITCH);

		if (_locator.getLocatorMode() == Enumerator.LocatorMode.Touch) {
			_locator.set_showPressLocation(false);

			// divide range from the axis when double tapped near the axis

			if (_axisY.hitTest(e.getX())) {
				// A double tap halves the range (zoom in), the reverse of the single tap that
				// doubles it. The y axes are hit-tested by x, the x axis by y. Otherwise all axes
				// change.
				_axisY.changeCoordsDivisionative(2.0);
			} else if (_axisY2.hitTest(e.getX())) {
				_axisY2.changeCoordsDivisionative(2.0);
			} else if (_axisX.hitTest(e.getY())) {
				_axisX.changeCoordsDivisionative(2.0);
			} else {
				_axisY.changeCoordsDivisionative(2.0);
				_axisX.changeCoordsDivisionative(2.0);
				_axisY2.changeCoordsDivisionative(2.0);

			}
			// update plot display
			_handler.invalidateOwnerView();
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.Log(Enumerator.LogLevel.TouchInteraction, "-------------------------onFling-------------------------", INTERNAL_LOGSWITCH);

		boolean returnValue = false;

		// Short flings and flings during a pinch are ignored.
		if (Math.hypot(e1.getX() - e2.getX(), e1.getY() - e2.getY()) > FLING_MIN_DISTANCE
				&& !mGestureInProgress) {

			_locator.set_showPressLocation(false);

			// possibility to set a limit on velocity of the fling
			final int newvelocityX = translateVelocityInsideBounds(velocityX);
			final int newvelocityY = translateVelocityInsideBounds(velocityY);

			// a direction is finished if it moved too little and has no velocity
			mFinishedX = (!(Math.abs(e1.getX() - e2.getX()) > FLING_MIN_DISTANCE) && newvelocityX == 0);
			mFinishedY = (!(Math.abs(e1.getY() - e2.getY()) > FLING_MIN_DISTANCE) && newvelocityY == 0);

			mVelocity = (float) Math.hypot(newvelocityX, newvelocityY);

			// initialize duration, starttime and total distance
			mDuration = (int) (1000.0f * mVelocity / mDeceleration);
			mStartTime = AnimationUtils.currentAnimationTimeMillis();
			mTotalDistance = (int) (mVelocity * mVelocity / (2.0f * mDeceleration));

			// calculate coefficient
			mCoeffX = mVelocity == 0 ? 1.0f : newvelocityX / mVelocity;
			mCoeffY = mVelocity == 0 ? 1.0f : newvelocityY / mVelocity;

			// calculate the final x and y position
			mFinalX = returnValueInsideIntegerBounds(Math.round(mTotalDistance
					* mCoeffX));
			mFinalY = returnValueInsideIntegerBounds(Math.round(mTotalDistance
					* mCoeffY));

			mCurrX = 0;
			mCurrY = 0;
			mLastCurrX = 0;
			mLastCurrY = 0;

			boolean logSwitch = Options.LogSwitch;
			_handler.invalidateOwnerView();
			returnValue = true;

		}

		return returnValue;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Logger.Log(Enumerator.LogLevel.TouchInteraction, "-------------------------onLongPress-------------------------", INTERNAL_LOGSWITCH);

		if (_axisY.hitTest(e.getX())) {
			makeQuickActionPopup(_axisY, false, 0, 0, _axisY.getSize(),
					Options.ClientHeigth);
		} else if (_axisY2.hitTest(e.getX())) {
			makeQuickActionPopup(_axisY2, false, Options.ClientWidth
					- _axisY2.getSize(), 0, Options.ClientWidth,
					Options.ClientHeigth);
		} else if (_axisX.hitTest(e.getY())) {
			makeQuickActionPopup(_axisX, true, 0, Options.ClientHeigth,
					Options.ClientWidth, Options.ClientHeigth
							- _axisX.getSize());
		} else if (_locator.get_LocatorCount() > 0) {
			// remove the locator from the screen
			_locator.set_showPressLocation(false);
			if (_components.get_PlotLegend().checkHit(
					_locator.get_pressPositionX(),
					_locator.get_pressPositionY())) {
				_components.get_PlotLegend().switchVisibility();
			}

		}
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Logger.Log(Enumerator.LogLevel.TouchInteraction, "-------------------------onSingleTap-------------------------", INTERNAL_LOGSWITCH);

		if (_locator.getLocatorMode() == Enumerator.LocatorMode.Touch) {
			_locator.set_showPressLocation(false);

			// multiply range of the axis when tapped near the axis
			if (_axisY.hitTest(e.getX())) {
				// A single tap doubles the range of the tapped axis (zoom out), or of all axes
				// when the tap misses every axis.
				_axisY.changeCoordsMultiplicative(2.0);
			} else if (_axisY2.hitTest(e.getX())) {
				_axisY2.changeCoordsMultiplicative(2.0);
			} else if (_axisX.hitTest(e.getY())) {
				_axisX.changeCoordsMultiplicative(2.0);
			} else {
				_axisY.changeCoordsMultiplicative(2.0);
				_axisX.changeCoordsMultiplicative(2.0);
				_axisY2.changeCoordsMultiplicative(2.0);

			}
			// update plot display
			_handler.invalidateOwnerView();
			return true;
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	// ////////////////////////////////////////////////////////////////////
	// ONLONGPRESS POPUP LISTENER
	// ////////////////////////////////////////////////////////////////////

	private void makeQuickActionPopup(Axis axis, boolean xAxis, int l, int t,
			int r, int b) {
		View v = new View(_context);
		v.layout(0, Options.ClientHeigth, Options.ClientWidth,
				Options.ClientHeigth - axis.getSize());

		final QuickActionWindow _subMenuQuickAction = new QuickActionWindow(
				_context, v, new Rect(l, t, r, b));

		_subMenuQuickAction
				.addItem(
						(xAxis) ? R.drawable.axis_quickaction_icon_range_x
								: R.drawable.axis_quickaction_icon_range_y,
						R.string.preferences_title_range, new OnClickListener() {
							// Range text input quickaction
							@Override
							public void onClick(View v) {
								final Dialog axisLabelEditDialog = new Dialog(
										_context);
								axisLabelEditDialog
										.setContentView(R.layout.dialog_axis_edit_range);
								axisLabelEditDialog
										.setTitle(_context
												.getString(R.string.preferences_title_range));

								((EditText) axisLabelEditDialog
										.findViewById(R.id.dialog_axis_range_start))
										.setText("" + axis.get_minCoordinate());

								((EditText) axisLabelEditDialog
										.findViewById(R.id.dialog_axis_range_end))
										.setText("" + axis.get_maxCoordinate());

								axisLabelEditDialog.setCancelable(true);
								axisLabelEditDialog
										.setCanceledOnTouchOutside(false);

								axisLabelEditDialog
										.findViewById(R.id.dialog_axis_postitive)
										.setOnClickListener(
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														// handle positive
														// button; text that is no number keeps the
														// dialog open and the range unchanged
														double start, end;
														try {
															start = Double
																	.parseDouble(((EditText) axisLabelEditDialog
																			.findViewById(R.id.dialog_axis_range_start))
																			.getText()
																			.toString());
															end = Double
																	.parseDouble(((EditText) axisLabelEditDialog
																			.findViewById(R.id.dialog_axis_range_end))
																			.getText()
																			.toString());
														} catch (NumberFormatException e) {
															Toast.makeText(_context,
																	R.string.toast_function_string_parse_fail,
																	Toast.LENGTH_SHORT).show();
															return;
														}
														axis.set_minCoordinate(start);
														axis.set_maxCoordinate(end);
														// the tics are calculated anew for the new range
														axis.setAxisTicParametersDirty();
														_handler.invalidateOwnerView();
														_subMenuQuickAction
																.dismiss();
														axisLabelEditDialog
																.dismiss();

													}

												});

								axisLabelEditDialog
										.findViewById(R.id.dialog_axis_negative)
										.setOnClickListener(
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														// cancel quickaction
														_subMenuQuickAction
																.dismiss();
														axisLabelEditDialog
																.dismiss();
													}
												});
								axisLabelEditDialog.show();
								_subMenuQuickAction.dismiss();
							}
						});
		_subMenuQuickAction.addItem(R.drawable.axis_quickaction_icon_visible,
				R.string.preferences_visible, new OnClickListener() {
					// visibility quickaction
					@Override
					public void onClick(View v) {
						axis.set_visible(!axis.is_visible());
						_handler.invalidateOwnerView();
						_subMenuQuickAction.dismiss();
					}
				});

		// This is true only for the right y axis, the one that can be locked.
		final boolean AXISY2_BASED = axis instanceof AxisY2;

		// locking makes sense only for y2 axis
		if (AXISY2_BASED)
			_subMenuQuickAction.addItem(R.drawable.axis_quickaction_icon_lock,
					R.string.preferences_locked, new OnClickListener() {
						// lock quickaction
						@Override
						public void onClick(View v) {
							axis.set_locked(!axis.is_locked());
							_subMenuQuickAction.dismiss();
							_handler.invalidateOwnerView();
						}
					});

		_subMenuQuickAction.addItem(R.drawable.axis_quickaction_icon_log,
				R.string.preferences_logarithm, new OnClickListener() {
					// logarithm quickaction
					@Override
					public void onClick(View v) {

						// Logarithmic scale needs a range above zero. Turning log off is always
						// allowed.
						if (((axis.get_minCoordinate() <= 0) // range must be
																// above zero
						|| (axis.get_maxCoordinate() <= 0)) // range must be
															// above zero
								&& !axis.get_log() // logarithmic coordinates
													// to be switched off
						) {

							Toast.makeText(_context,
									R.string.toast_axis_logarithm_fail,
									Toast.LENGTH_SHORT).show();

						} else {

							axis.set_log(!axis.get_log()); // switch
															// logarithmic
															// coordinates
															// on/off ;D
							_handler.invalidateOwnerView();
						}

						_subMenuQuickAction.dismiss();
					}
				});

		_subMenuQuickAction.addItem(R.drawable.axis_quickaction_icon_grid_major,
				R.string.preferences_majorgrid, new OnClickListener() {

					@Override
					public void onClick(View v) {
						axis.setMajorGridVisibility(!axis
								.getMajorGridVisibility());
						_subMenuQuickAction.dismiss();
						_handler.invalidateOwnerView();
					}
				});

		_subMenuQuickAction.addItem(R.drawable.axis_quickaction_icon_grid_minor,
				R.string.preferences_minorgrid, new OnClickListener() {

					@Override
					public void onClick(View v) {
						axis.setMinorGridVisibility(!axis
								.getMinorGridVisibility());
						_subMenuQuickAction.dismiss();
						_handler.invalidateOwnerView();
					}
				});

		_subMenuQuickAction.addItem(R.drawable.axis_quickaction_icon_tic_minor,
				R.string.preferences_minortic, new OnClickListener() {

					@Override
					public void onClick(View v) {
						axis.setMinorTicVisibility(!axis.getMinorTicVisibility());
						_subMenuQuickAction.dismiss();
						_handler.invalidateOwnerView();
					}
				});

		_subMenuQuickAction.addItem(R.drawable.axis_quickaction_icon_label,
				R.string.preferences_axislabel, new OnClickListener() {
					// axis label visibility swicher
					@Override
					public void onClick(View v) {
						axis.set_axisLabelVisible(!axis.get_axisLabelVisible());
						_subMenuQuickAction.dismiss();
						_handler.invalidateOwnerView();
					}
				});

		_subMenuQuickAction.addItem(
				R.drawable.axis_quickaction_icon_label_edit,
				R.string.preferences_axislabel_text, new OnClickListener() {
					// axis label edit quickaction
					@Override
					public void onClick(View v) {
						final Dialog axisLabelEditDialog = new Dialog(_context);
						axisLabelEditDialog
								.setContentView(R.layout.dialog_axis_edit_title);
						axisLabelEditDialog
								.setTitle(_context
										.getString(R.string.preferences_axislabel_text_input));

						// Fill the text field with current axislabel
						((EditText) axisLabelEditDialog
								.findViewById(R.id.dialog_axis_label))
								.setText(axis.get_axisLabel().getLabel());

						axisLabelEditDialog.setCancelable(true);
						axisLabelEditDialog.setCanceledOnTouchOutside(false);

						axisLabelEditDialog
								.findViewById(R.id.dialog_axis_postitive)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// handle positive button
										axis.get_axisLabel().setLabel(
												((EditText) axisLabelEditDialog
														.findViewById(R.id.dialog_axis_label))
														.getText().toString());

										_handler.invalidateOwnerView();
										axisLabelEditDialog.dismiss();
										_subMenuQuickAction.dismiss();
									}

								});

						axisLabelEditDialog
								.findViewById(R.id.dialog_axis_negative)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// cancel quickaction
										_subMenuQuickAction.dismiss();
										axisLabelEditDialog.dismiss();
									}
								});

						axisLabelEditDialog.show();
						_subMenuQuickAction.dismiss();
					}
				});

		_subMenuQuickAction.show();

	}
}
