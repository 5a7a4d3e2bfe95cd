/*
 * Draws the right-hand y2-axis in Box plot mode, mirroring AxisY: its line sits at ClientWidth -
 * _axisSize, text is rotated +90 degrees about the top-right corner, and tics use negated widths.
 * Settings come from, and go back to, the Y2 fields of Options, and setupScale switches between
 * LinearScale and LogScale according to Options.ScaleTypeY2. In Cross mode, updateKoords sets only
 * _effAxisArea, and draw, drawAxisLine and axisLoop draw nothing; draw just clears _axisDirty.
 */
package com.alrero.android.scientificplotter.plot.grid.axis;

import android.graphics.Canvas;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.plot.grid.scale.LinearScale;
import com.alrero.android.scientificplotter.plot.grid.scale.LogScale;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Mathematics;

/**
 * <p>
 * y2-Axis (right-side axis for y-axis) class. This class draw
 * y2-axis and axis captions
 * </p>
 */
public class AxisY2 extends Axis  {

	/**
	 * Always ClientWidth - _axisSize, set both by updateKoords in Box mode and by
	 * set_axisLinePosition.
	 */
	private int _widthAxisLine; 
	private float ticPositionX;
	private float axisTicLabelPositionY;
	private float axisLabelPositionX, axisLabelPositionY;
	private float factorPositionX, factorPositionY;
	private int lowerBoundLimit, upperBoundLimit;
	private int gridStartPositionX, gridStopPositionX;

	public AxisY2(Canvas canvas) {
		super(canvas);	
		_internalCaption = "AxisY2";
		_visible = Options.AxisY2Visible;
		_locked = Options.AxisY2Locked;
		_minCoordinate = Options.AxisMinKartesianY2;
		_maxCoordinate = Options.AxisMaxKartesianY2;	
		_axisLabel.setLabel(Options.AxisLabelTextY2);
		_axisLabel.set_visible(Options.AxisLabelY2);
		_minorGrid.set_visible(Options.MinorGridY2);
		_majorGrid.set_visible(Options.MajorGridY2);	 
		_minorTic.set_visible(Options.MinorTicY2);	
		_majorTic.set_visible(true);
	}

	public double get_minCoordinate() {
		return _minCoordinate;
	}

	public double get_maxCoordinate() {
		return _maxCoordinate;
	}

	/**
	 * Also stores the value in Options, which the constructor reads back.
	 */
	public void set_minCoordinate(double minKoord) {
		Options.AxisMinKartesianY2 = minKoord;
		super.set_minCoordinate(minKoord);
	}

	public void set_maxCoordinate(double maxKoord) {
		Options.AxisMaxKartesianY2 = maxKoord;
		super.set_maxCoordinate(maxKoord);
	}

	public void set_log(boolean log) {
		if (log) 	
			Options.ScaleTypeY2 = Enumerator.ScaleType.LogScale;
		else 
			Options.ScaleTypeY2 = Enumerator.ScaleType.LinearScale;
	}

	public boolean get_log() {
		return (Options.ScaleTypeY2 == Enumerator.ScaleType.LogScale);
	}

	/**
	 * True for locations within twice _axisSize of the right edge; with width 480 and _axisSize
	 * 30, locations of 420 and up hit.
	 */
	public boolean hitTest(double location) {
		boolean hit = false;
		if(location >= (Options.ClientWidth - _axisSize * 2))
			hit = true;
		return hit;
	}

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#setupScale()
	 */
	@Override
	protected void setupScale() {
		// Same rule as AxisY: a new scale is built only when it is missing or of the other type,
		// and _magnitudeFlag is true only for log scale.
		switch(Options.ScaleTypeY2)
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
	protected void updateKoords() {		
		boolean logSwitch = Options.LogSwitch;

		// Only the area is set here; the other layout fields are not read, because draw and
		// axisLoop skip Cross mode.
		if(PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Cross) {
			_effAxisArea = (short) Options.ClientHeigth;			
		}
		else if(PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Box) {
			_effAxisArea = (short) (Options.ClientHeigth - _firstGap - _secondGap);
			_widthAxisLine = Options.ClientWidth - _axisSize;
			// Under the +90 degree rotation about (ClientWidth, 0), screen x = ClientWidth - y and
			// screen y = x - ClientWidth. This puts the caption at screen y = ClientHeigth/2 and x
			// = ClientWidth - 1 - text size.
			axisLabelPositionX = Options.ClientWidth + Options.ClientHeigth / 2;
			axisLabelPositionY = 1 + _axisLabel.get_TextSize();
			factorPositionX = Options.ClientWidth - _axisSize - 18;
			factorPositionY = 16;
			lowerBoundLimit = _firstGap;
			upperBoundLimit = (int) convertScreenToKartesian(_secondGap);
			gridStartPositionX = Options.ClientWidth - _axisSize;
			// The grid runs leftward from the axis line to _thirdGap.
			gridStopPositionX = _thirdGap;
			ticPositionX = _widthAxisLine;
			// Maps to screen x = ClientWidth - tick text size - caption space.
			axisTicLabelPositionY = _axisTiclabel.getTextSize() + effectiveAxisLabelSpace();
		}
	}	

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#set_axisLinePosition(float)
	 */
	public void set_axisLinePosition(float pos) {
		// pos is ignored; the right axis stays at the right edge.
		_widthAxisLine = Options.ClientWidth - _axisSize;		
	}	

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#drawAxisLine()
	 */
	@Override
	protected void drawAxisLine() {		
		if(PlotComponents.getInstance().get_PlotMode() != Enumerator.PlotMode.Cross)			
			_canvas.drawLine(_widthAxisLine, _secondGap, _widthAxisLine, Options.ClientHeigth - _firstGap, _layerPaint);
	}

	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#draw()
	 */
	@Override
	public void draw() {	
		if(PlotComponents.getInstance().get_PlotMode() != Enumerator.PlotMode.Cross) {		
			super.draw();
			if(_visible)
			{
				_canvas.rotate(90, Options.ClientWidth, 0);
				_axisLabel.draw(axisLabelPositionX, axisLabelPositionY);
				_canvas.rotate(-90, Options.ClientWidth, 0);
				
				if(_magnitudeFlag)
					drawMagnitude(factorPositionX, factorPositionY);
			}
		} else {
			// Nothing is drawn in Cross mode, but the axis is still marked as no longer dirty.
			_axisDirty = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.alrero.android.scientificplotter.plot.grid.axis.Axis#axisLoop()
	 */
	@Override	
	public void axisLoop(double loopvariable, float positiondiff, boolean major) {
		// Draws only outside Cross mode, while the axis is visible and positiondiff is within
		// bounds.
		if((PlotComponents.getInstance().get_PlotMode() != Enumerator.PlotMode.Cross) && _visible && positiondiff >= lowerBoundLimit && positiondiff <= upperBoundLimit) {
			if(major) {									
				if(loopvariable == 0) {
					if(PlotComponents.getInstance().get_PlotMode() == Enumerator.PlotMode.Box) {
						_majorGrid.setZeroLine();
					}
				} else {
					_majorGrid.resetStrokeWidth();
				}
				// Same label scaling and rounding as AxisY.
				double tmpAxisTicLabel = Mathematics.round(loopvariable/Math.pow(10, _magnitudeDigit), Math.min(0, Mathematics.getDimension(_majorTic.get_modulo()/Math.pow(10, _magnitudeDigit)) + 2));
				
				_canvas.rotate(90, Options.ClientWidth, 0);
				// Adding ClientWidth cancels the rotation's offset, so the label lands at the same
				// screen y as its grid line.
				_axisTiclabel.draw(String.valueOf(tmpAxisTicLabel), convertScreenToKartesian(positiondiff) + Options.ClientWidth, axisTicLabelPositionY);
				_canvas.rotate(-90, Options.ClientWidth, 0);
				
				_majorGrid.draw(gridStartPositionX, convertScreenToKartesian(positiondiff), gridStopPositionX, convertScreenToKartesian(positiondiff));
				// The tic width is negated, the opposite of AxisY, which draws on the other side.
				_majorTic.draw(ticPositionX, convertScreenToKartesian(positiondiff), -_majorTic.get_ticWidth(), 0);
				
			} else {
				_minorGrid.draw(gridStartPositionX, convertScreenToKartesian(positiondiff), gridStopPositionX, convertScreenToKartesian(positiondiff));				
				_minorTic.draw(ticPositionX, convertScreenToKartesian(positiondiff), -_minorTic.get_ticWidth(), 0);				
			}
		}		
	}


}
