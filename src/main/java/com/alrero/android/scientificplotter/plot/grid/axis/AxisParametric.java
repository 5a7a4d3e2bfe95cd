/*
 * Parametric axis that only keeps a coordinate range and an effective pixel width. It draws
 * nothing, has no scale, never reports a hit and is never logarithmic. The range setters write the
 * new value into Options before delegating to Axis, and the constructor reads it back from there,
 * so a new instance starts from the last range set. updateKoords derives the usable width from the
 * plot mode held by the PlotComponents singleton.
 */
package com.alrero.android.scientificplotter.plot.grid.axis;

import android.graphics.Canvas;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.util.Enumerator;

public class AxisParametric extends Axis {

	public AxisParametric(Canvas canvas) {
		super(canvas);
		_minCoordinate = Options.AxisMinParametric;
		_maxCoordinate = Options.AxisMaxParametric;
		// Starts at the full client width; updateKoords narrows it when the plot is in Box mode.
		_effAxisArea = (short) Options.ClientWidth;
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
		// Stored in Options so the next AxisParametric constructor picks up this minimum.
		Options.AxisMinParametric = minKoord;
		super.set_minCoordinate(minKoord);
	}

	@Override
	public void set_maxCoordinate(double maxKoord) {
		Options.AxisMaxParametric = maxKoord;
		super.set_maxCoordinate(maxKoord);
	}

	@Override
	public boolean hitTest(double location) {
		return false;
	}

	@Override
	protected void setupScale() {

	}

	@Override
	protected void updateKoords() {
		// Cross mode uses the whole width. Any mode other than Cross or Box leaves the previous
		// width in place.
		if (PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Cross) {
			_effAxisArea = (short) Options.ClientWidth;
		} else if (PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Box) {
			// Box mode subtracts both side gaps, e.g. width 480 with gaps 40 and 10 gives 430. The
			// short cast wraps for widths above 32767.
			_effAxisArea = (short) (Options.ClientWidth - _firstGap - _secondGap);
		}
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
