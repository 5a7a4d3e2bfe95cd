package com.alrero.android.scientificplotter.plot.interaction;

import android.view.MotionEvent;

/**
 * Wraps a MotionEvent for the touch and pinch handlers; every call goes to the wrapped event.
 */
public class WrapMotionEvent {

	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	/**
	 * The raw action, pointer index bits included.
	 */
	public int getAction() {
		return event.getAction();
	}

	public float getX() {
		return event.getX();
	}

	public float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public float getY() {
		return event.getY();
	}

	public float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}

	public float getRawX() {
		return event.getRawX();
	}

	public float getRawY() {
		return event.getRawY();
	}

	public int getPointerCount() {
		return event.getPointerCount();
	}

	public float getPressure(int pointerIndex) {
		return event.getPressure(pointerIndex);
	}

	public long getEventTime() {
		return event.getEventTime();
	}

	/**
	 * A wrapped copy of the event.
	 */
	public WrapMotionEvent obtain() {
		return new WrapMotionEvent(MotionEvent.obtain(event));
	}

	public void recycle() {
		event.recycle();
	}
}
