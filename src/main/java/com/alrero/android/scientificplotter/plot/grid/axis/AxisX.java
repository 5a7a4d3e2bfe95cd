/*
 * Horizontal cartesian axis. The constructor loads visibility, lock state, range, caption and grid
 * and tic visibility from Options. setupScale picks a linear or log scale from Options.ScaleTypeX.
 * updateKoords caches pixel positions for tic labels, caption, magnitude factor, grid span and
 * accepted x range according to the plot mode. axisLoop is then called per tic value with its
 * pixel x and draws the label, grid line and tic; it relies on those cached fields, and in Cross
 * mode on the line height set by set_axisLinePosition. draw adds the caption and magnitude factor
 * after the base drawing.
 */
package com.alrero.android.scientificplotter.plot.grid.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.plot.grid.scale.LinearScale;
import com.alrero.android.scientificplotter.plot.grid.scale.LogScale;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Mathematics;

public class AxisX extends Axis {

	/**
	 * Pixel y of the axis line. Box mode sets it in updateKoords; Cross mode uses the clamped
	 * value from set_axisLinePosition.
	 */
	private int _heigthAxisLine;
	private float ticPositionY;
	private float axisTicLabelPositionY;
	private float axisLabelPositionX;
	private float axisLabelPositionY;
	private float factorPositionX;
	private float factorPositionY;
	/**
	 * Pixel x range outside which axisLoop draws nothing.
	 */
	private int lowerBoundLimit;
	private int upperBoundLimit;
	/**
	 * Top and bottom y ends of every grid line.
	 */
	private int gridStartPositionY;
	private int gridStopPositionY;

	public AxisX(Canvas canvas) {
		super(canvas);

		_internalCaption = "AxisX";
		_visible = Options.AxisXVisible;
		_locked = Options.AxisXLocked;
		_minCoordinate = Options.AxisMinKartesianX;
		_maxCoordinate = Options.AxisMaxKartesianX;
		_axisTiclabel.setTextAlign(Paint.Align.CENTER);
		_axisLabel.setLabel(Options.AxisLabelTextX);
		_axisLabel.set_visible(Options.AxisLabelX);

		_minorGrid.set_visible(Options.MinorGridX);
		_majorGrid.set_visible(Options.MajorGridX);
		
		_minorTic.set_visible(Options.MinorTicX);
		// Major tics are shown regardless of Options, unlike minor tics.
		_majorTic.set_visible(true);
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
		Options.AxisMinKartesianX = minKoord;
		super.set_minCoordinate(minKoord);
	}

	@Override
	public void set_maxCoordinate(double maxKoord) {
		Options.AxisMaxKartesianX = maxKoord;
		super.set_maxCoordinate(maxKoord);
	}

	@Override
	public boolean hitTest(double location) {
		boolean hit = false;
		// A hit is any location within the bottom two axis sizes, e.g. height 800 and _axisSize 40
		// accept locations of 720 or more.
		if (location >= (Options.ClientHeigth - (_axisSize * 2))) {
			hit = true;
		}
		return hit;
	}

	@Override
	protected void setupScale() {

		// A scale is built only when none exists or its type differs, so repeated calls keep the
		// current scale. The magnitude flag is true only for the log scale, and draw uses it to
		// show the magnitude factor.
		switch (Options.ScaleTypeX) {
		case LinearScale:
			if (_scale == null) {
				_scale = new LinearScale(this);
				_magnitudeFlag = false;
			} else {
				if (_scale.getType() != Enumerator.ScaleType.LinearScale) {
					_scale = new LinearScale(this);
					_magnitudeFlag = false;
				}
			}
			break;
		case LogScale:
			if (_scale == null) {
				_scale = new LogScale(this);
				_magnitudeFlag = true;
			} else {
				if (_scale.getType() != Enumerator.ScaleType.LogScale) {
					_scale = new LogScale(this);
					_magnitudeFlag = true;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void updateKoords() {

		final boolean logSwitch = Options.LogSwitch;
		
		if (PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Cross) {
			_effAxisArea = (short) Options.ClientWidth;
			
			// Example: with effectiveAxisLabelSpace() 20 and DENSITY_SCALE_NORMALIZED 1, the
			// caption x is 30 + 10 = 40.
			axisLabelPositionX = 1.5f * effectiveAxisLabelSpace() + 0.5f * effectiveAxisLabelSpace() * ScientificPlotterApplication.DENSITY_SCALE_NORMALIZED;
			// The caption sits one pixel above the axis line, lifted further by the part of the
			// tic width beyond its effective width.
			axisLabelPositionY = _heigthAxisLine - 1 - (_majorTic.get_ticWidth() - _majorTic.get_ticWidthEff());
			
			// Example: width 480 and DENSITY_SCALE_NORMALIZED 1 put the factor at 480 - 28 - 18 =
			// 434.
			factorPositionX = Options.ClientWidth - 27 - 1 - ScientificPlotterApplication.DENSITY_SCALE_NORMALIZED * 18;
			factorPositionY = axisLabelPositionY ;
			
			lowerBoundLimit = _firstGap;
			upperBoundLimit = Options.ClientWidth;
			
			// In Cross mode the axis can sit mid-plot, so grid lines run from the client bottom up
			// to _thirdGap.
			gridStartPositionY = Options.ClientHeigth;
			gridStopPositionY = _thirdGap;
			
			ticPositionY =  _heigthAxisLine;
			// Tic labels go below the line. Adding the text size is needed because drawText places
			// y at the baseline.
			axisTicLabelPositionY = _heigthAxisLine + _majorTic.get_ticWidthEff() + 1 + _axisTiclabel.getTextSize(); 
			
		} else if (PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Box) {
			_effAxisArea = (short) (Options.ClientWidth - _firstGap - _secondGap);
			
			// Box mode pins the line _axisSize above the bottom, overriding any
			// set_axisLinePosition value.
			_heigthAxisLine = Options.ClientHeigth - _axisSize;
			
			axisLabelPositionX = Options.ClientWidth/2;
			axisLabelPositionY = Options.ClientHeigth - 1;
			
			factorPositionX = Options.ClientWidth - _secondGap - 4 - ScientificPlotterApplication.DENSITY_SCALE_NORMALIZED * 18;
			factorPositionY = Options.ClientHeigth - 1;
			
			lowerBoundLimit = _firstGap;
			upperBoundLimit = (int) convertScreenToKartesian( _secondGap);
			
			gridStartPositionY =  _heigthAxisLine;
			gridStopPositionY = _thirdGap;
			
			ticPositionY =  _heigthAxisLine;
			// Tic labels are raised by the caption space, so the caption fits below them at the
			// bottom edge.
			axisTicLabelPositionY =  Options.ClientHeigth - 1 - effectiveAxisLabelSpace();
		}
	}

	@Override
	protected void drawAxisLine() {
		_canvas.drawLine(_firstGap, _heigthAxisLine, Options.ClientWidth - _secondGap, _heigthAxisLine, _layerPaint);
	}

	@Override
	public void set_axisLinePosition(float pos) {
		// A position of 0 selects the midpoint between _thirdGap and the client height. Any other
		// position is clamped between a top limit (_thirdGap + tic width - effective tic width +
		// twice the caption size) and a bottom limit (height - tic label size - effective tic
		// width - 2), then truncated to int. Example: _thirdGap 10, equal tic widths and caption
		// size 9 give a top limit of 28, so pos 5 becomes 28. A hidden caption adds no top room.
		_heigthAxisLine = ((pos == 0.0f) ? (Options.ClientHeigth + _thirdGap) / 2
						: (int) ((pos < _thirdGap + _majorTic.get_ticWidth() - _majorTic.get_ticWidthEff() + _axisLabel.get_TextSize() * 2.0f) ? _thirdGap + _majorTic.get_ticWidth() - _majorTic.get_ticWidthEff() + _axisLabel.get_TextSize() * 2.0f 
								: (pos > Options.ClientHeigth - _axisTiclabel.getTextSize() - _majorTic.get_ticWidthEff() - 2.0f) ? Options.ClientHeigth - _axisTiclabel.getTextSize() - _majorTic.get_ticWidthEff() - 2.0f : pos));
	}

	@Override
	public void draw() {
		// Base drawing runs first, so the caption and factor are drawn on top of it.
		super.draw();
		if (_visible) {
			_axisLabel.draw(axisLabelPositionX, axisLabelPositionY);
			if (_magnitudeFlag) {
				drawMagnitude(factorPositionX, factorPositionY);
			}
		}
	}
	

	@Override
	public void axisLoop(double value, float pixel, boolean majorTic) {

		// Tics outside the accepted pixel range, or any tic on a hidden axis, draw nothing.
		if ((pixel >= lowerBoundLimit) && (pixel <= upperBoundLimit) && _visible) {
			if (majorTic) {

				// A zero value gets the zero-line style only in Box mode. Every other value resets
				// the stroke width so that style does not carry over to later grid lines.
				if (value == 0.0f) {	
					if (PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Box){
						_majorGrid.setZeroLine();
					}
				} else {
					_majorGrid.resetStrokeWidth();
				}
				// The value is divided by 10 to the magnitude digit before rounding to two
				// decimals, or to more where the major tic step needs them, e.g. 2500 with
				// digit 3 shows 2.5.
				final double round = Mathematics.round(value / Math.pow(10.0, _magnitudeDigit), Math.min(0, Mathematics.getDimension(_majorTic.get_modulo() / Math.pow(10.0, _magnitudeDigit)) + 2));
				_axisTiclabel.draw(String.valueOf(round), pixel, axisTicLabelPositionY);

				_majorGrid.draw(pixel, gridStartPositionY, pixel, gridStopPositionY);
				_majorTic.draw(pixel, ticPositionY, 0.0f, - _majorTic.get_ticWidth());
			} else {
				_minorGrid.draw(pixel, gridStartPositionY, pixel, gridStopPositionY);
				_minorTic.draw(pixel, ticPositionY, 0.0f, - _minorTic.get_ticWidth());
			}
		}
	}

	@Override
	public void set_log(boolean log) {	
		// Only Options changes here; the scale object is swapped the next time setupScale runs.
		if (log) {
			Options.ScaleTypeX = Enumerator.ScaleType.LogScale;
		} else {
			Options.ScaleTypeX = Enumerator.ScaleType.LinearScale;
		}
	}

	@Override
	public boolean get_log() {
		return (Options.ScaleTypeX == Enumerator.ScaleType.LogScale);
	}
}
