package com.alrero.android.scientificplotter.plot.interaction;

import android.content.Context;
import android.view.View;

import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.plot.PlotView;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisX;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY2;

/**
 * Owns the key and touch handlers for one PlotView, and gives them shared access to the three axes
 * and to redrawing.
 */
public class PlotInteractionHandler {
    
	//Classes
	private PlotTouchInteractionHandler _touchHandler;
	private PlotKeyInteractionHandler _keyHandler;
	private PlotView _ownerView;
	
	//Components
	private final AxisX _axisX;
	private final AxisY _axisY;
	private final AxisY2 _axisY2;


	/**Constructor
	 * 
	 * @param context
	 * @param owner
	 */
	public PlotInteractionHandler(Context context, PlotView owner){
		_ownerView = owner;
        // The axes come from a shared singleton, so they must exist before this handler is built;
        // dirty flags set here are seen by every user of those axes.
        _axisX = PlotComponents.getInstance().get_AxisX();
        _axisY = PlotComponents.getInstance().get_AxisY();
        _axisY2 = PlotComponents.getInstance().get_AxisY2();
		_keyHandler = new PlotKeyInteractionHandler(this);
		// Built last because the child handlers receive this object, and its axis fields should be
		// set first.
		_touchHandler = new PlotTouchInteractionHandler(context, this);
	}
	
	/**
	 * @method getKeyListener
	 * @brief returns the OnKeyListener
	 */
	public View.OnKeyListener getKeyListener() { return _keyHandler; }
	
	/**
	 * @method getTouchListener
	 * @brief returns the OnTouchListener
	 */
	public View.OnTouchListener getTouchListener() { return _touchHandler; }
	
	/**
	 * @method setAxisDirtyFlagsTrue
	 * @brief method to set DirtyFlags to all (X,Y,Y2)
	 * Axis from outside.
	 */
	public void setAxisDirtyFlagsTrue() {
		_axisX.setAxisDirtyFlagsTrue();
		_axisY.setAxisDirtyFlagsTrue();
		_axisY2.setAxisDirtyFlagsTrue();
	}
	
	public void setAxisDirtyFlagsFalse(){
		_axisX.setAxisDirtyFlagsFalse();
		_axisY.setAxisDirtyFlagsFalse();
		_axisY2.setAxisDirtyFlagsFalse();
	}

	/**
	 * @method invalidateOwnerView
	 * @brief method for touch/key handler to tell the owner view to start 
	 * drawing again.
	 */
	public void invalidateOwnerView() {
		_ownerView.invalidate();
	}
	
	/**
	 * Passes the request to the touch handler, which owns any running fling.
	 */
	public void flingEradication(){
		_touchHandler.flingEradication();
	}
	
}
