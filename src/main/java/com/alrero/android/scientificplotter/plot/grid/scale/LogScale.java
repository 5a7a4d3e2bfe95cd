/*
 * Places logarithmic tic marks for an Axis and converts values to pixels on the same log layout.
 * calculateTicPositions splits the range ends into a mantissa and a power of the base. It sizes
 * one decade in pixels from how many decades the range spans and stores that width and a pixel
 * offset. It then emits, through axisLoop, one major tic per decade and the minor tics for
 * mantissas 2 up to base - 1 inside it. convertValueToPixel reads the stored width and offset, so
 * calculateTicPositions must run first; before that both are 0. The changeCoords methods scale the
 * range by powers of the base.
 */
package com.alrero.android.scientificplotter.plot.grid.scale;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.plot.grid.axis.Axis;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;
import com.alrero.android.scientificplotter.util.Mathematics;

public class LogScale extends Scale {

	/* (non-Javadoc)
	 * Variables
	 */
	private final Enumerator.ScaleType _type = Enumerator.ScaleType.LogScale;	
	private double _base = 10.0;
	
	/* (non-Javadoc)
	 *	Variables
	 *		LocalHelpers
	 */
	private float _aequidistantPortion;
	/**
	 * This field and _aequidistantPortion, the pixel width of one decade, are set only by
	 * calculateTicPositions and read by convertValueToPixel. This one holds the pixel where decade
	 * i_min starts.
	 */
	private float _pixelOffset;


	/* (non-Javadoc)
	 * Constructors
	 */
	public LogScale(Axis inAxis) {
		super(inAxis);
	}
	
	/* (non-Javadoc)
	 *	Methods
	 *		Scale
	 */	
	@Override
	public void calculateTicPositions() {	
// Ermittlung des Skalenanfangs / -endes
		int i_max = Mathematics.getDimension(_ownerAxis.get_maxCoordinate(), _base);
		int i_min = Mathematics.getDimension(_ownerAxis.get_minCoordinate(), _base);

		// The ceil and floor round the mantissas outward, so the tic layout covers the whole axis
		// range. Example: base 10, max 4300 with exponent 3 gives j_max 5.
		int j_max = (int) Math.ceil(_ownerAxis.get_maxCoordinate()/Math.pow(_base, i_max));
		int j_min = (int) Math.floor(_ownerAxis.get_minCoordinate()/Math.pow(_base, i_min));
		
		// How many decades the range spans, in units of one decade width, with the mantissas
		// taken logarithmically like the pixels. Example: base 10, 2e1..5e3 gives 2 +
		// log(5/2) = 2.398.
		float guesstimatedNumberOfTics = (float) (Math.abs(i_max - i_min) + Math.log10((double) j_max / j_min)/Math.log10(_base));
		// With the 2.398 decades from the example above and an effective area of 240 px, one
		// decade is about 100 px.
		_aequidistantPortion = _ownerAxis.get_effPlotArea()/guesstimatedNumberOfTics;
		// Decade i_min is shifted back by log(j_min) decades so the minimum lands at firstGap + 1.
		// With j_min 2 and 100 px per decade, the offset is firstGap + 1 - 30.1.
		_pixelOffset = (float) (_ownerAxis.getFirstGap()+1 - Math.log10(j_min)/Math.log10(_base)*_aequidistantPortion);
				
		// Majors fall once per decade, so the major step is the base itself.
		_majorTic.set_modulo(_base);
		
		if (Options.LogSwitch) {
			String endValue = _ownerAxis.get_Caption()+"  ";
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
			endValue = _ownerAxis.get_Caption()+" min: "+_ownerAxis.get_minCoordinate()+" max: "+_ownerAxis.get_maxCoordinate();
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
			endValue = _ownerAxis.get_Caption()+" min: "+ j_min +"*"+_base+"^"+i_min + " max: "+ j_max +"*"+_base+"^"+i_max;
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
			endValue = _ownerAxis.get_Caption()+" #Tics: "+guesstimatedNumberOfTics+" aequidistant: "+_aequidistantPortion;
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
		}
		
//	Zeichnen der Skalen
		//	Skalenanfang / ende wird durch _ownerAxis-...Gap abgefertigt
		//		kein Sub-Minus nötig
		for (int i = i_min; i <= i_max; i++) {
			// The value passed for a major tic is the exponent i, not the power of the base.
			double valueMajor = i;
			float pixelMajor = (i - i_min)*_aequidistantPortion + _pixelOffset;
			_ownerAxis.axisLoop(valueMajor, pixelMajor, true);	
		
			if (Options.LogSwitch) {
				String endValue = _ownerAxis.get_Caption()+" - Major: ("+valueMajor+" ; "+pixelMajor+") - (value ; pixel)";
				Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
			}
	
			// With base 10 this gives eight minors per decade, j = 2 to 9. Mantissa 1 is the major
			// tic itself.
			for (int j = 2; j < _base; j++) {
				// Minor values are the multiples j of the decade's power, placed by pixelMinor at
				// log positions. Example: base 10, i=1, j=2 gives value 20.
				double valueMinor = j * Math.pow(_base, i);
				float pixelMinor = (float) (pixelMajor + Math.log10(j)/Math.log10(_base)*_aequidistantPortion);
				_ownerAxis.axisLoop(valueMinor, pixelMinor, false);	
				
				if (Options.LogSwitch) {
					String endValue = _ownerAxis.get_Caption()+" -  Minor: ("+valueMinor+" ; "+pixelMinor+") - (value ; pixel)";
					Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
				}
			}	
		}
		
		if (Options.LogSwitch) {
			String endValue = _ownerAxis.get_Caption()+" -------------------------- ";
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
		}
				
	}

	@Override
	public void changeCoordsDivisionative(double value) {
		// The value argument is ignored. Both ends are divided by the base, moving the view down
		// one decade.
		_ownerAxis.set_minCoordinate(_ownerAxis.get_minCoordinate() / _base);
		_ownerAxis.set_maxCoordinate(_ownerAxis.get_maxCoordinate() / _base);
	}
	
	@Override
	public void changeCoordsMultiplicative(double value) {
		// Only the side of 1 matters. Value 1 or more multiplies both ends by the base, and a
		// value between 0 and 1 divides them. Zero, negatives or NaN leave the range unchanged.
		if (value >= 1) {
			_ownerAxis.set_minCoordinate(_ownerAxis.get_minCoordinate() * _base);
			_ownerAxis.set_maxCoordinate(_ownerAxis.get_maxCoordinate() * _base);
		} else if (value > 0 && value < 1) {
			_ownerAxis.set_minCoordinate(_ownerAxis.get_minCoordinate() / _base);
			_ownerAxis.set_maxCoordinate(_ownerAxis.get_maxCoordinate() / _base);
		}
		
	}
	
	@Override
	public void changeCoordsSymmetrical(double value) {

		// Both ends get the same factor base^(-value/max), taken from the unchanged max, so the
		// ratio max/min and thus the decade count is kept. Example: base 10, max 100 and value 100
		// give factor 0.1.
		_ownerAxis.set_minCoordinate(_ownerAxis.get_minCoordinate() * Math.pow(_base, -value/_ownerAxis.get_maxCoordinate()));
		_ownerAxis.set_maxCoordinate(_ownerAxis.get_maxCoordinate() * Math.pow(_base, -value/_ownerAxis.get_maxCoordinate()));
	}
	
	@Override
	public Enumerator.ScaleType getType() { return _type; }

	/**
	 * _base is 10, and no code in this class changes it.
	 */
	public double getLogBase() { return _base; }

	@Override
	public double convertValueToPixel(double y) {
	    // As in the tic loop, the pixel is the number of decades from i_min times the decade
	    // width, plus the offset, plus the log of y's mantissa. Example: i_min 1 and y 500 with
	    // exponent 2 give offset + 1.699 decade widths.
	    int i_min = Mathematics.getDimension(_ownerAxis.get_minCoordinate(), _base);
		int i_prime = Mathematics.getDimension(y, _base);
		
		float kartesianKoordinate = (float) ((i_prime - i_min)*_aequidistantPortion + _pixelOffset + Math.log10(y/Math.pow(_base, i_prime))/Math.log10(_base)*_aequidistantPortion);
		
		if (Options.LogSwitch) {
			String endValue = _ownerAxis.get_Caption()+" - convertValueToPixel: ("+y+" -> "+kartesianKoordinate+") - (value ; pixel)";
			Logger.Log(Enumerator.LogLevel.Scale, endValue, false);
		}
		
	    return (double) (kartesianKoordinate);
	}
}
