package com.alrero.android.scientificplotter.plot.interaction;

import android.view.MotionEvent;

/**
 * Wraps a MotionEvent for the touch handler and the pinch detectors. getAction is the raw action,
 * pointer index bits included.
 */
public class WrapMotionEvent {

	private MotionEvent _event;

	/**
	 * Instances are made only through wrap.
	 */
	private WrapMotionEvent(MotionEvent event) {
		_event = event;
	}

	/**
	 * The wrapper does not copy the event, so it is valid only as long as the wrapped event.
	 */
	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	/**
	 * Mask with ACTION_MASK to get the action. For example, 0x0105 is ACTION_POINTER_DOWN (5) for
	 * pointer index 1, which sits in bits 8 to 15.
	 */
	public int getAction() {
		return _event.getAction();
	}

	public float getX() {
		return _event.getX();
	}

	public float getY() {
		return _event.getY();
	}

	public float getX(int pointerIndex) {
		return _event.getX(pointerIndex);
	}

	public float getY(int pointerIndex) {
		return _event.getY(pointerIndex);
	}

	public float getRawX() {
		return _event.getRawX();
	}

	public float getRawY() {
		return _event.getRawY();
	}

	public int getPointerCount() {
		return _event.getPointerCount();
	}

	public float getPressure(int pointerIndex) {
		return _event.getPressure(pointerIndex);
	}

	public long getEventTime() {
		return _event.getEventTime();
	}

	/**
	 * A wrapped copy, which the caller may keep after the original is reused.
	 */
	public WrapMotionEvent obtain() {
		// The copy is the caller's own event and must be recycled by the caller.
		return wrap(MotionEvent.obtain(_event));
	}

	public void recycle() {
		// The wrapped event goes back to the pool, and this wrapper must not be used afterwards.
		_event.recycle();
	}
}
