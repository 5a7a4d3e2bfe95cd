/*
 * Polar axis that only tracks a min/max coordinate range taken from Options. Scale setup,
 * coordinate updates, per-tic drawing, axis line drawing and line positioning are all empty,
 * hitTest is always false and get_log is always false. The range setters mirror each value into
 * Options.AxisMinPolar/AxisMaxPolar, so a new instance resumes the last range.
 */
package com.alrero.android.scientificplotter.plot.grid.axis;

import android.graphics.Canvas;

import com.alrero.android.scientificplotter.Options;

public class AxisPolar extends Axis {

	public AxisPolar(Canvas canvas) {
		super(canvas);
		_minCoordinate = Options.AxisMinPolar;
		_maxCoordinate = Options.AxisMaxPolar;
	}

	@Override
	public double get_minCoordinate() {
		return _minCoordinate;
	}

	@Override
	public double get_maxCoordinate() {
		return _maxCoordinate;
	}

	@Override
	public void set_minCoordinate(double minKoord) {
		Options.AxisMinPolar = minKoord;
		super.set_minCoordinate(minKoord);
	}

	@Override
	public void set_maxCoordinate(double maxKoord) {
		Options.AxisMaxPolar = maxKoord;
		super.set_maxCoordinate(maxKoord);
	}

	@Override
	public boolean hitTest(double location) {
		return false;
	}

	@Override
	protected void setupScale() {

	}

	/**
	 * Unlike the parametric axis, this class leaves _effAxisArea untouched.
	 */
	@Override
	protected void updateKoords() {

	}

	@Override
	public void axisLoop(double value, float pixel, boolean majorTic) {

	}

	@Override
	protected void drawAxisLine() {

	}

	@Override
	public void set_axisLinePosition(float pos) {

	}
	
	@Override
	public boolean get_log() {
		return false;
	}
	
	@Override
	public void set_log(boolean log) {	
	}

}
