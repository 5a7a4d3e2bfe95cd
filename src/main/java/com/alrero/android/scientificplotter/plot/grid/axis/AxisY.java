/*
 * Draws the left y-axis: its line, its rotated caption, tick labels, ticks and horizontal grid
 * lines. Its settings are read from, and written back to, the shared static Options. setupScale
 * picks a LinearScale or LogScale from Options.ScaleTypeY, which set_log writes. updateKoords
 * fills the layout fields for the current Cross or Box plot mode, and draw and axisLoop read those
 * fields. axisLoop takes one tick value and screen offset per call, and rotates the canvas so that
 * text runs vertically.
 */
package com.alrero.android.scientificplotter.plot.grid.axis;

import android.graphics.Canvas;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.plot.grid.scale.LinearScale;
import com.alrero.android.scientificplotter.plot.grid.scale.LogScale;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Mathematics;

/**
 * <p>
 * y-Axis class. This class draw y-axis and axis captions
 * </p>
 */
public class AxisY extends Axis {

	/**
	 * X position of the vertical axis line in pixels. Box mode fixes it at _axisSize; Cross mode
	 * gets it from set_axisLinePosition.
	 */
	private int _widthAxisLine;
	private float ticPositionX;
	private float axisTicLabelPositionY;
	private float axisLabelPositionX,  axisLabelPositionY;
	private float factorPositionX, factorPositionY;
	/**
	 * The range of positiondiff that axisLoop draws; ticks outside it are skipped.
	 */
	private int lowerBoundLimit, upperBoundLimit;
	private int gridStartPositionX, gridStopPositionX;
	
	public AxisY(Canvas canvas) {
		super(canvas);
		_internalCaption = "AxisY";
		_visible = Options.AxisYVisible;
		_locked = Options.AxisYLocked;
		_minCoordinate = Options.AxisMinKartesianY;
		_maxCoordinate = Options.AxisMaxKartesianY;
		this._axisLabel.setLabel(Options.AxisLabelTextY);
		this._axisLabel.set_visible(Options.AxisLabelY);
		_minorGrid.set_visible(Options.MinorGridY);
		_majorGrid.set_visible(Options.MajorGridY);
		_minorTic.set_visible(Options.MinorTicY);
		_majorTic.set_visible(true);
	}

	public double get_minCoordinate() {
		return _minCoordinate;
	}

	public double get_maxCoordinate() {
		return _maxCoordinate;
	}

	/**
	 * Also stores the value in Options, which the constructor reads, so a newly built AxisY starts
	 * from it.
	 */
	public void set_minCoordinate(double minKoord) {
		Options.AxisMinKartesianY = minKoord;
		super.set_minCoordinate(minKoord);
	}

	public void set_maxCoordinate(double maxKoord) {
		Options.AxisMaxKartesianY = maxKoord;
		super.set_maxCoordinate(maxKoord);
	}

	/**
	 * Only changes Options.ScaleTypeY; the scale object is replaced when setupScale next runs.
	 */
	public void set_log(boolean log) {
		if (log) 	
			Options.ScaleTypeY = Enumerator.ScaleType.LogScale;
		else 
			Options.ScaleTypeY = Enumerator.ScaleType.LinearScale;
	}

	public boolean get_log() {
		return (Options.ScaleTypeY == Enumerator.ScaleType.LogScale);
	}

	/**
	 * True when location lies within twice _axisSize of the left edge; with _axisSize 30,
	 * locations 0..60 hit.
	 */
	public boolean hitTest(double location) {
		boolean hit = false;
		if(location <= (_axisSize*2))
			hit = true;
		return hit;
	}

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#setupScale()
	 */
	@Override
	protected void setupScale() {
		// Builds a new scale only when none exists or the type differs, so an existing matching
		// scale is kept. _magnitudeFlag is true only for log scale; it gates drawMagnitude and
		// widens the clamp in set_axisLinePosition.
		switch(Options.ScaleTypeY)
		{
		case LinearScale:
			if(_scale == null) {
				_scale = new LinearScale(this);
				_magnitudeFlag = false;
			} else {
				if(_scale.getType() != Enumerator.ScaleType.LinearScale) {
					_scale = new LinearScale(this);					
					_magnitudeFlag = false;
				}
			}
			break;
		case LogScale:
			if(_scale == null) {
				_scale = new LogScale(this);		
				_magnitudeFlag = true;
			} else {
				if(_scale.getType() != Enumerator.ScaleType.LogScale) {
					_scale = new LogScale(this);
					_magnitudeFlag = true;
				}
			}
			break;
		}		
	}

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#updateKoords()
	 */
	@Override
	protected void updateKoords() {			
		boolean logSwitch = Options.LogSwitch;
		
		// Label positions are given in the frame rotated -90 degrees about (0, ClientHeigth),
		// where screen x = y - ClientHeigth and screen y = ClientHeigth - x. That is why
		// ClientHeigth is added to the Y values.
		if(PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Cross)
		{
			_effAxisArea = (short) (Options.ClientHeigth - _secondGap);
			axisLabelPositionX = Options.ClientHeigth - 1.5f * effectiveAxisLabelSpace() - _secondGap - 7 * ScientificPlotterApplication.DENSITY_SCALE_NORMALIZED;
			axisLabelPositionY = Options.ClientHeigth + _widthAxisLine - _axisSize + effectiveAxisLabelSpace();
			factorPositionX = _widthAxisLine + (_majorTic.get_ticWidth() - _majorTic.get_ticWidthEff()) + 1;
			factorPositionY = _secondGap + 18;
			lowerBoundLimit = _firstGap;
			upperBoundLimit = Options.ClientHeigth - _secondGap;
			gridStartPositionX = 0;
			gridStopPositionX = Options.ClientWidth;
			ticPositionX = _widthAxisLine ;
			// Maps to screen x = _widthAxisLine - tic width + 1, just left of the movable axis
			// line.
			axisTicLabelPositionY = Options.ClientHeigth + _widthAxisLine - _majorTic.get_ticWidth() + 1;
		}
		else if(PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Box)
		{
			_effAxisArea = (short) (Options.ClientHeigth - _firstGap - _secondGap);
			_widthAxisLine = _axisSize;
			// In the rotated frame this is screen y = ClientHeigth/2, which centers the caption
			// vertically.
			axisLabelPositionX = Options.ClientHeigth / 2;
			axisLabelPositionY = Options.ClientHeigth + 1 + _axisLabel.get_TextSize();
			factorPositionX = _axisSize;
			factorPositionY = 16;
			lowerBoundLimit = _firstGap;
			upperBoundLimit = (int) convertScreenToKartesian(_secondGap);
			gridStartPositionX = _axisSize;
			gridStopPositionX = Options.ClientWidth - _thirdGap;
			ticPositionX = _widthAxisLine;
			// Maps to screen x = 1 + tick text size + caption space, to the right of the caption.
			axisTicLabelPositionY = Options.ClientHeigth + 1 + _axisTiclabel.getTextSize() + effectiveAxisLabelSpace();
		}
	}	

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#drawAxisLine()
	 */
	@Override
	protected void drawAxisLine() {		
		_canvas.drawLine(_widthAxisLine, _secondGap, _widthAxisLine, Options.ClientHeigth - _firstGap, _layerPaint);
	}

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#set_axisLinePosition(float)
	 */
	@Override
	public void set_axisLinePosition(float pos) {
		// A pos of 0 centers the line at ClientWidth/2. Otherwise pos is clamped between _axisSize
		// and ClientWidth - (tic width - effective tic width + 1), minus another 26*DENSITY_SCALE
		// on log scale. With width 480, overhang 5, linear scale and _axisSize 30: 600 becomes 474
		// and 10 becomes 30.
		_widthAxisLine = pos == 0 ? Options.ClientWidth / 2 : (int)(pos < _axisSize ? _axisSize : (pos > (Options.ClientWidth - (_majorTic.get_ticWidth() - _majorTic.get_ticWidthEff()+ (_magnitudeFlag ? 26.0f * ScientificPlotterApplication.DENSITY_SCALE : 0) + 1))) ?  (Options.ClientWidth - (_majorTic.get_ticWidth() - _majorTic.get_ticWidthEff() + (_magnitudeFlag ? 26.0f * ScientificPlotterApplication.DENSITY_SCALE : 0) + 1)) : pos);				
	}	

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#draw()
	 */
	@Override
	public void draw() {		
		super.draw();							
		if(_visible)
		{
			// Rotating -90 degrees about the bottom-left corner makes text run upward; the
			// opposite rotation restores the canvas for later drawing.
			_canvas.rotate(-90, 0, Options.ClientHeigth);
			_axisLabel.draw(axisLabelPositionX, axisLabelPositionY);
			_canvas.rotate(90, 0, Options.ClientHeigth);
			
			if(_magnitudeFlag)
				drawMagnitude(factorPositionX, factorPositionY);
		}
	}	

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#axisLoop()
	 */
	@Override
	public void axisLoop(double loopvariable, float positiondiff, boolean major) {	
		// Skips the tick when the axis is hidden or positiondiff lies outside the bounds set by
		// updateKoords.
		if((positiondiff >= lowerBoundLimit) && (positiondiff <=  upperBoundLimit) && _visible)
		{				
			if(major) {		
				// In Box mode, value 0 gets the zero-line style. Every other major tick resets the
				// stroke width so that style does not carry over.
				if(loopvariable == 0) {
					if(PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Box) {
						_majorGrid.setZeroLine();				
			        }
				} else {
					_majorGrid.resetStrokeWidth();
				}
				// Divides the value by 10^_magnitudeDigit, then rounds with a digit count derived
				// from the major tick spacing scaled the same way.
				double tmpAxisTicLabel = Mathematics.round(loopvariable/Math.pow(10, _magnitudeDigit), Math.min(0, Mathematics.getDimension(_majorTic.get_modulo()/Math.pow(10, _magnitudeDigit)) + 2));				
										
				_canvas.rotate(-90, 0, Options.ClientHeigth);
				// positiondiff is the rotated x, so the label sits positiondiff pixels up from the
				// bottom edge.
				_axisTiclabel.draw(String.valueOf(tmpAxisTicLabel), positiondiff, axisTicLabelPositionY);
				_canvas.rotate(90, 0, Options.ClientHeigth);
				
				_majorGrid.draw(gridStartPositionX, convertScreenToKartesian(positiondiff), gridStopPositionX, convertScreenToKartesian(positiondiff));
				// Uses a positive tic width; AxisY2 uses the negated width.
				_majorTic.draw(ticPositionX , convertScreenToKartesian(positiondiff), _majorTic.get_ticWidth(), 0);

			} else {
				_minorGrid.draw(gridStartPositionX, convertScreenToKartesian(positiondiff), gridStopPositionX, convertScreenToKartesian(positiondiff));				
				_minorTic.draw(ticPositionX , convertScreenToKartesian(positiondiff), _minorTic.get_ticWidth(), 0);				
			}
		}
	}
}
