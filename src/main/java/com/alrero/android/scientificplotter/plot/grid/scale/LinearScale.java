/*
 * Places the tic marks of a linear axis and maps values linearly to pixels for its owning Axis.
 * calculateTicPositions reads the minor tic step and count and the axis range, then checks where
 * value zero falls on screen. It walks outward in minor steps, from zero or from the first step
 * index inside the range, and hands each value, pixel and major flag to the axis's axisLoop. The
 * changeCoords methods rescale or shift the axis range, and the scaling ones also call the axis's
 * two dirty setters.
 */
package com.alrero.android.scientificplotter.plot.grid.scale;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.plot.grid.axis.Axis;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;
import com.alrero.android.scientificplotter.util.Mathematics;

public class LinearScale extends Scale {

	/* (non-Javadoc)
	 * Variables
	 */
	private final Enumerator.ScaleType _type = Enumerator.ScaleType.LinearScale;
	
	/* (non-Javadoc)
	 * Constructors
	 */
	public LinearScale(Axis inAxis) {
		super(inAxis);
	}
	
	/* (non-Javadoc)
	 *	Methods
	 *		Scale
	 */	
	@Override
	public void calculateTicPositions() throws ArithmeticException {	
		float localMinorTicCount = _minorTic.get_ticCount();
		double localModuloMinor = _minorTic.get_modulo();
		double localMinKoord = _ownerAxis.get_minCoordinate();
		double localMaxKoord = _ownerAxis.get_maxCoordinate();
		
		// Prüfen ob auf dem Display sichbar
		float nullPositionPixelValue = (float) _ownerAxis.convertValueToPixel(0);
		// A true flag means ticks on that side of zero are generated. With zero on screen both
		// stay true and the index stays 0.
		boolean nullPositionNegativeOutofBound = true;
		boolean nullPositionPositiveOutofBound = true;
		int nullPositionTranslateIndex = 0;
		// Zero lies before the first visible pixel, so only positive ticks are made, starting at
		// the truncated count of steps to the minimum. Example: min 3.5 and step 0.5 give index 7,
		// so the first tic is 3.5.
		if (nullPositionPixelValue < _ownerAxis.getFirstGap()+1) {
			nullPositionNegativeOutofBound = false;
			nullPositionTranslateIndex = (int) Math.abs(localMinKoord/localModuloMinor);
		} else if (nullPositionPixelValue > _ownerAxis.convertScreenToKartesian(_ownerAxis.getSecondGap()+1)) {	
			nullPositionPositiveOutofBound = false;
			// Zero lies past the visible end, so positive ticks are skipped and negative ticks
			// start at the index nearest the maximum. The cast truncates.
			nullPositionTranslateIndex = (int) Math.abs(localMaxKoord/localModuloMinor);
		}
		
		if (Options.LogSwitch) {
			String endValue = _ownerAxis.get_Caption()+"  ";
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
			endValue = _ownerAxis.get_Caption()+" - nullPosition: ("+nullPositionPixelValue+") - (nullPositionPixelValue)";
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
			endValue = _ownerAxis.get_Caption()+" - Params: ("+localMinorTicCount+" ; "+nullPositionTranslateIndex+") - (minorTicCount ; TranslateIndex)";
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
			endValue = _ownerAxis.get_Caption()+" - Params: ("+localModuloMinor+") - (moduloHiv)";
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
			endValue = _ownerAxis.get_Caption()+" -------------------------- ";
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
		}
		
		// The bound is inclusive, so each active side gets minorTicCount + 1 values. With zero on
		// screen, both sides produce value 0 at i = 0.
		for (short i = 0; i <= localMinorTicCount; i++) {
			if (nullPositionNegativeOutofBound) {
				double valueNegative = 0 - (i + nullPositionTranslateIndex)*localModuloMinor;
				float pixelNegative = (float) _ownerAxis.convertValueToPixel(valueNegative);
				
				if (Options.LogSwitch) {
					String endValue = _ownerAxis.get_Caption()+" - Negative: ("+valueNegative+" => "+pixelNegative+") - (value => pixel)";
					Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
				}
				
				// A tic is major only when Mathematics.modulus of its value by the major step
				// returns exactly 0.
				_ownerAxis.axisLoop(valueNegative, pixelNegative, Mathematics.modulus(valueNegative, _majorTic.get_modulo()) == 0);
			}
			
			if (nullPositionPositiveOutofBound) {
				double valuePositive =  0 + (i + nullPositionTranslateIndex)*localModuloMinor;
				float pixelPositive = (float) _ownerAxis.convertValueToPixel(valuePositive);
			
				if (Options.LogSwitch) {
					String endValue = _ownerAxis.get_Caption()+" - Positive: ("+valuePositive+" => "+pixelPositive+") - (value => pixel)";
					Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
				}
				
				_ownerAxis.axisLoop(valuePositive, pixelPositive, Mathematics.modulus(valuePositive, _majorTic.get_modulo()) == 0);			
			}
		}	
	}

	@Override
	public void changeCoordsDivisionative(double value) {
		// Both ends are divided by the same factor, so the range scales about zero. Example: min
		// -2 and max 4 with value 2 become -1 and 2.
		_ownerAxis.set_minCoordinate(_ownerAxis.get_minCoordinate() / value);
		_ownerAxis.set_maxCoordinate(_ownerAxis.get_maxCoordinate() / value);
		_ownerAxis.setAxisDirty();
		_ownerAxis.setAxisTicParametersDirty();
	}
	
	@Override
	public void changeCoordsMultiplicative(double value) {
		_ownerAxis.set_minCoordinate(_ownerAxis.get_minCoordinate() * value);
		_ownerAxis.set_maxCoordinate(_ownerAxis.get_maxCoordinate() * value);
		_ownerAxis.setAxisDirty();
		_ownerAxis.setAxisTicParametersDirty();
	}
	
	@Override
	public void changeCoordsSymmetrical(double value) {
		// Subtracting the same amount from both ends pans the range without changing its width.
		// Example: min 0 and max 10 with value 2 become -2 and 8.
		_ownerAxis.set_minCoordinate(_ownerAxis.get_minCoordinate() - value);
		_ownerAxis.set_maxCoordinate(_ownerAxis.get_maxCoordinate() - value);
	}
	
	@Override
	public Enumerator.ScaleType getType() { return _type; }

	@Override
	public double convertValueToPixel(double y) { 
		// The range is mapped onto the effective plot area and offset by the first gap. Example:
		// area 100, min 0, max 10, gap 5 and y 2 give 100/10*2+5 = 25.
		return _ownerAxis.get_effPlotArea() / (_ownerAxis.get_maxCoordinate() - _ownerAxis.get_minCoordinate()) * (y - _ownerAxis.get_minCoordinate()) + _ownerAxis.getFirstGap();							
	}
}
