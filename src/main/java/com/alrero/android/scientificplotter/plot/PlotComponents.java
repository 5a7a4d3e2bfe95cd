/*
 * Keeps one process-wide set of plot layers that all draw on a single shared bitmap through one
 * Canvas: pane, X, Y and Y2 axes, graph, locator and legend. Polar and parametric axes are created
 * and styled but are not in the draw list. getInstance creates the singleton lazily, sized from
 * Options.ClientWidth and ClientHeigth at that time. Each draw resizes the bitmap if the client
 * size changed, updates axis and pane sizes, sets the gaps for the current plot mode, and then
 * draws the layers in list order. Setters pass mode, style and function list changes to the layers
 * that use them.
 */
package com.alrero.android.scientificplotter.plot;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.function.FunctionList;
import com.alrero.android.scientificplotter.plot.grid.axis.Axis;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisParametric;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisPolar;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisX;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY2;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Enumerator.LogLevel;
import com.alrero.android.scientificplotter.util.Enumerator.PlotMode;
import com.alrero.android.scientificplotter.util.Enumerator.Resolution;
import com.alrero.android.scientificplotter.util.Layer;
import com.alrero.android.scientificplotter.util.Logger;

import java.util.ArrayList;

public class PlotComponents {
	
	private final boolean INTERNAL_LOGSWITCH = false;
	
	/**
	 * Created on the first getInstance call. Nothing in this class ever clears it, so it outlives
	 * any single activity.
	 */
	private static PlotComponents instance = null;

	/**
	 * Draw order: pane first, then the three axes, graph, locator and legend, so later entries
	 * paint over earlier ones.
	 */
	private ArrayList<Layer> _layerList;
	private PlotPane _plotPane;
	private AxisX _axisX;
	private AxisY _axisY;
	private AxisY2 _axisY2;
	private AxisPolar _axisPolar;
	private AxisParametric _axisParametric;
	/**
	 * Index order matters: centerView uses only indices 0 to 2, while graph and locator get the
	 * whole array.
	 */
	private Axis[] _axisList;
	private PlotGraph _plotGraph;
	private PlotLocator _plotLocator;
	private PlotLegend _plotLegend;
	
	private Enumerator.PlotMode _plotMode;
	/* Canvas Components */
	protected Bitmap _layerBitmap;
	/**
	 * Every layer is built with this same Canvas object. updateCanvas rebinds it with setBitmap
	 * instead of replacing it, so the layers always draw into the current bitmap.
	 */
	protected Canvas _layerCanvas;
	
	private long startTime;
	/**
	 * Per-layer and summed draw times in milliseconds, refilled on every drawLayers.
	 */
	private int deltaTimeLayer, totalTime;

	private PlotComponents(){
		_plotMode = Options.Plotmode;
		
		_layerBitmap = Bitmap.createBitmap(Options.ClientWidth, Options.ClientHeigth, Bitmap.Config.ARGB_8888);
		_layerCanvas = new Canvas(_layerBitmap);	

		_layerList = new ArrayList<Layer>();

		// The bitmap was just created at the client size, so this call does nothing here.
		updateCanvas();
		
		_plotPane = new PlotPane(_layerCanvas);		
		_axisX = new AxisX(_layerCanvas);
		_axisY = new AxisY(_layerCanvas);
		_axisY2 = new AxisY2(_layerCanvas);
		_axisPolar = new AxisPolar(_layerCanvas);
		_axisParametric = new AxisParametric(_layerCanvas);
		
		_axisList = new Axis[5];
		_axisList[0] = _axisX;
		_axisList[1] = _axisY;
		_axisList[2] = _axisY2;
		_axisList[3] = _axisPolar;
		_axisList[4] = _axisParametric;
	
		_plotGraph = new PlotGraph(_layerCanvas, _axisList);
		_plotLocator = new PlotLocator(_layerCanvas, _axisList);
		_plotLegend = new PlotLegend(_layerCanvas);
		_layerList.add(_plotPane);

		_layerList.add(_axisX);
		_layerList.add(_axisY);
		_layerList.add(_axisY2);
		_layerList.add(_plotGraph);
		_layerList.add(_plotLocator);
		_layerList.add(_plotLegend);
	}
	
	/**
	 * The first call builds the instance, so Options.ClientWidth, ClientHeigth and Plotmode must
	 * already hold usable values by then.
	 */
	public static PlotComponents getInstance(){
	   if (instance == null){
		   instance = new PlotComponents();	
	   }

	   return instance;
	}
	/**
	 * Sizes are updated before the gaps because the gap setters read getSize from the axes and
	 * pane. The returned bitmap may be replaced on a later call if the client size changes.
	 */
	public Bitmap draw(){
		updateCanvas();
		updateSize();
		setBarGaps();
		drawLayers();
		
		return _layerBitmap;
	}

	public void updateFunctionList(FunctionList functionDB){
		_plotGraph.updateFunctionList(functionDB);
		_plotLegend.updateFunctionList(functionDB);
		_plotLocator.updateFunctionList(functionDB);
	}
	public void centerView(){
		// Only X, Y and Y2 are re-centred; the polar and parametric axes stay as they are.
		for (int i = 0; i <= 2; i++){
			_axisList[i].centerView();
		}
	}
	/* ******************************************************************************* *
	 * 
	 * 		P R I V A T E   M E T H O D 
	 * 
	 * ******************************************************************************* */
	private void updateCanvas(){
		// For example, if the client goes from 480x800 to 800x480, a new bitmap is allocated. The
		// old one is recycled only after that allocation succeeds.
		if (_layerBitmap.getWidth() != Options.ClientWidth || _layerBitmap.getHeight() != Options.ClientHeigth){
			Bitmap oldBitmap = _layerBitmap;
			
			/* Link bitmap and canvas. */
			try{
				_layerBitmap = Bitmap.createBitmap(Options.ClientWidth, Options.ClientHeigth, Bitmap.Config.ARGB_8888);
				oldBitmap.recycle();
			} catch(java.lang.OutOfMemoryError e){
				Logger.Log(LogLevel.Error,  "OutOfMemoryError", INTERNAL_LOGSWITCH);
				e.printStackTrace();
			}
			// If the allocation failed, the canvas keeps the old bitmap, which is not recycled.
			_layerCanvas.setBitmap(_layerBitmap);
		}
	}
	private void drawLayers(){
		totalTime = 0;
		for (int i = 0; i < _layerList.size(); i++){
			startTime = System.nanoTime();
			
			_layerList.get(i).draw();
			
			// Nanoseconds times 10^-6, cut to an int, gives whole milliseconds; for example,
			// 2,750,000 ns gives 2.
			deltaTimeLayer = (int) ( (System.nanoTime() - startTime) * Math.pow(10, -6) );
			totalTime += deltaTimeLayer;
		}
	}
	private void updateSize(){
		_axisY.updateSize();
		_axisX.updateSize();
		_axisY2.updateSize();
		_plotPane.updateSize();
	}
	/**
	 * Pane gaps come first and the legend last, since setLegendBarGap ends by recomputing the
	 * legend bounds from its gaps.
	 */
	private void setBarGaps(){
		setPaneBarGap();
		setAxisXBarGap();
		setAxisYBarGap();
		setAxisY2BarGap();
		setLegendBarGap();
	}
	private void setAxisY2BarGap(){
		/* The other dimension is in one pixel line, don't confuse the X with the Y. */
		if (_plotMode == PlotMode.Cross){
			// In Cross mode, only the middle gap carries the pane size, and the line is placed at
			// the X axis pixel for value 0.
			_axisY2.setFirstGap( (short) 0);
			_axisY2.setSecondGap(_plotPane.getSize());
			_axisY2.setThirdGap( (short) 0);
			
			/* position has to be set, too*/
			_axisY2.set_axisLinePosition((float) _axisX.convertValueToPixel(0.0));
			
		} else if (_plotMode == PlotMode.Box){
			// In Box mode, the gaps are the X axis size, the pane size and the Y axis size.
			_axisY2.setFirstGap(_axisX.getSize());
			_axisY2.setSecondGap(_plotPane.getSize());
			_axisY2.setThirdGap(_axisY.getSize());
		}	
	}
	
	private void setAxisYBarGap(){
		/* The other dimension is in one pixel line, don't confuse the X with the Y. */
		if (_plotMode == PlotMode.Cross){
			_axisY.setFirstGap( (short) 0);
			_axisY.setSecondGap(_plotPane.getSize());
			_axisY.setThirdGap( (short) 0);
			/* position has to be set, too*/
			_axisY.set_axisLinePosition((float) _axisX.convertValueToPixel(0.0));  
			// In Cross mode the line follows the origin, so the axis is marked dirty on every
			// layout pass.
			_axisY.setAxisDirty();
		} else if (_plotMode == PlotMode.Box){
			_axisY.setFirstGap(_axisX.getSize());
			_axisY.setSecondGap(_plotPane.getSize());
			_axisY.setThirdGap(_axisY2.getSize());
		}
	}
	private void setAxisXBarGap(){ 

		if (_plotMode == PlotMode.Cross){
			_axisX.setFirstGap((short) 0);
			_axisX.setSecondGap((short) 0);
			_axisX.setThirdGap(_plotPane.getSize());
			/* position has to be set, too*/
			_axisX.set_axisLinePosition((float) (Options.ClientHeigth - _axisY.convertValueToPixel(0.0)));
			_axisX.setAxisDirty();
			
		} else if (_plotMode == PlotMode.Box){
			_axisX.setFirstGap(_axisY.getSize());
			_axisX.setSecondGap(_axisY2.getSize());
			_axisX.setThirdGap(_plotPane.getSize());
		}
	}
	private void setPaneBarGap(){
		if (_plotMode == PlotMode.Cross){
			// In Cross mode all three pane gaps are zero; in Box mode they are the Y, Y2 and X
			// axis sizes.
			_plotPane.setFirstGap( (short) 0);
			_plotPane.setSecondGap( (short) 0);
			_plotPane.setThirdGap( (short) 0);
		} else if (_plotMode == PlotMode.Box){
			_plotPane.setFirstGap(_axisY.getSize());
			_plotPane.setSecondGap(_axisY2.getSize());
			_plotPane.setThirdGap(_axisX.getSize());
		}
		
	}
	private void setLegendBarGap(){
		// The legend gets the same gaps in both plot modes.
		_plotLegend.setFirstGap(_plotPane.getSize());
		_plotLegend.setSecondGap(_axisY2.getSize());
		_plotLegend.setThirdGap(_axisY.getSize());
		_plotLegend.updateLegendBounds();
	}

	public AxisX get_AxisX(){ return _axisX;}
	public AxisY get_AxisY(){ return _axisY;}
	public AxisY2 get_AxisY2(){ return _axisY2;}
	public AxisPolar get_AxisPolar(){ return _axisPolar;}
	public AxisParametric get_AxisParametric(){return _axisParametric;}
	public PlotLegend get_PlotLegend(){ return _plotLegend;}
	public void set_graphResolution(Resolution res){ _plotGraph.set_graphResolution(res);}
	public void set_Flinging(boolean flinging){
		// Only the three cartesian axes and the graph get the fling flag; the locator and the
		// polar and parametric axes do not.
		_axisX.set_Flinging(flinging);
		_axisY.set_Flinging(flinging);
		_axisY2.set_Flinging(flinging);
		_plotGraph.set_Flinging(flinging);
	}
	public void set_PaneLabelVisiblity(boolean visible){ _plotPane.get_PaneLabel().set_visible(visible);}
	public void set_PaneLabelText(String text){ _plotPane.get_PaneLabel().setLabelText(text);}		
	public String get_PaneLabelText(){ return _plotPane.get_PaneLabel().getLabelText();}
	public void set_plotMode(Enumerator.PlotMode mode){ 
		// Stored here for gap layout and passed on to the pane; it takes effect on the next draw.
		_plotMode = mode;
		_plotPane.set_plotMode(mode);}
	public Enumerator.PlotMode get_PlotMode(){ return _plotMode;}
	public PlotLocator get_PlotLocator(){ return _plotLocator;}
	public void setDrawMode(Enumerator.DrawMode graphType){ _plotGraph.setDrawMode(graphType);}
	public void set_colorStyle(Enumerator.ColorStyle colorStyle){
		// The colour style goes to the pane, all five axes and the locator; the graph and legend
		// are not given it.
		_plotPane.setColorStyle(colorStyle);
		for (int i =0; i < _axisList.length; i++){
			_axisList[i].setColorStyle(colorStyle);
		}
		_plotLocator.setColorStyle(colorStyle);
	}
	public void set_locatormode(Enumerator.LocatorMode locatormode){ 
		_plotLocator.setLocatorMode(locatormode);}
	public Enumerator.DrawMode get_PlotType(){ return _plotGraph.getDrawMode();}
	public Enumerator.LocatorMode get_LocatorMode(){ return _plotLocator.getLocatorMode();}
}
