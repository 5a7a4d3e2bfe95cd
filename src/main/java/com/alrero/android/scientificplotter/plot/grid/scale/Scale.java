/*
 * Abstract base for axis scales. It binds one Axis and that axis's major and minor tic objects,
 * while subclasses lay out tics, convert values to pixels and change the axis range.
 */
package com.alrero.android.scientificplotter.plot.grid.scale;

import com.alrero.android.scientificplotter.plot.grid.axis.Axis;
import com.alrero.android.scientificplotter.plot.ticgrid.MajorTic;
import com.alrero.android.scientificplotter.plot.ticgrid.MinorTic;
import com.alrero.android.scientificplotter.util.Enumerator;

abstract public class Scale {
	
	/* (non-Javadoc)
	 *	Variables
	 *		LocalHelpers
	 */
	protected final boolean INTERNAL_LOGSWITCH = false;
	
	/* (non-Javadoc)
	 *	Variables
	 *		Objekts
	 */
	protected Axis _ownerAxis;
	protected MajorTic _majorTic;
	protected MinorTic _minorTic;

	/* (non-Javadoc)
	 *	Constructoren
	 */
	public Scale(Axis inAxis) {
		// Subclasses read tic steps and counts through these references, which are taken from the
		// axis once at construction.
		_ownerAxis = inAxis;
		_majorTic = _ownerAxis.get_majorTic();
		_minorTic = _ownerAxis.get_minorTic();
	}
	
	/* (non-Javadoc)
	 *	Methods
	 */
	abstract public void calculateTicPositions();
	abstract public void changeCoordsDivisionative(double value);
	abstract public void changeCoordsMultiplicative(double value);
	abstract public void changeCoordsSymmetrical(double value);
	abstract public Enumerator.ScaleType getType();
	
	/**
	 * LinearScale and LogScale both return pixel positions that already include the axis's first
	 * gap.
	 */
	abstract public double convertValueToPixel(double inValue);
}
