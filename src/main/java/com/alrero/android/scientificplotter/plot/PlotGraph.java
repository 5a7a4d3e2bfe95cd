package com.alrero.android.scientificplotter.plot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.function.FunctionList;
import com.alrero.android.scientificplotter.function.FunctionListEntry;
import com.alrero.android.scientificplotter.function.FunctionWrapper;
import com.alrero.android.scientificplotter.plot.grid.axis.Axis;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisParametric;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisPolar;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisX;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY2;
import com.alrero.android.scientificplotter.util.Enumerator.DrawMode;
import com.alrero.android.scientificplotter.util.Enumerator.LogLevel;
import com.alrero.android.scientificplotter.util.Enumerator.Resolution;
import com.alrero.android.scientificplotter.util.Layer;
import com.alrero.android.scientificplotter.util.Logger;
import com.alrero.android.scientificplotter.util.PairOfValues;

import java.util.ArrayList;

public class PlotGraph extends Layer
{
	private final boolean INTERNAL_LOGSWITCH = false;

	public final double EPSILON = 2e-9;
	private final float MARKER_HALF_WIDTH = 2.5f;

	private Canvas _layerCanvas;
	private Bitmap _layerBitmap;

	// during recursive approximation in terms of divide line section save the
	// last computed values
	private double lastFirst, lastSecond, lastParam;
	private double currentFirst, currentSecond, currentParam, middleFirst,
			middleSecond, middleParam;

	// the approximation checks the angle at each midpoint
	private double sideA, sideB, sideC, alpha;

	private AxisX _axisX;
	private AxisY _axisY;
	private AxisY2 _axisY2;
	private AxisPolar _axisPolar;
	private AxisParametric _axisParametric;
	private Axis _axisYUsed;
	private CurveLines _curveLines;

	private double _graphResolution, _minDivergenz;
	private int _maxRecursionLimit, recursionCount, recursionCountRegulaFalsi;

	private FunctionList _functionList;
	private FunctionListEntry _fleItem;
	private FunctionWrapper _funcWrapper;
	private boolean _isAxisY;
	private DrawMode _type;

	private Resolution _preFlingResolution;

	private int lowerBoundAxisX, lowerBoundAxisY, upperBoundAxisX,
			upperBoundAxisY;
	private double maxX, minX;

	/**
	 * Constructor
	 * @param canvas The Canvas to draw the Graph onto
	 * @param axisList A list of the Axes
	 */
	public PlotGraph(final Canvas canvas, final Axis[] axisList)
	{
		super(canvas);

		_layerPaint.setAntiAlias(true);
		_layerPaint.setStrokeWidth(PlotView.STROKE_WIDTH * ScientificPlotterApplication.DENSITY_SCALE);
		_layerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		_curveLines = new CurveLines();
		_fleItem = null;
		_funcWrapper = null;

		_axisX = (AxisX) axisList[0];
		_axisY = (AxisY) axisList[1];
		_axisY2 = (AxisY2) axisList[2];
		_axisPolar = (AxisPolar) axisList[3];
		_axisParametric = (AxisParametric) axisList[4];
		_axisYUsed = _axisY;
		_isAxisY = true;

		this.set_graphResolution(Options.GraphResolution);
		this.updateNecessaryParameters();

		// The bitmap covers only the plot area inside the axis gaps, which is why every drawn
		// coordinate subtracts lowerBoundAxisX and lowerBoundAxisY.
		_layerBitmap = Bitmap.createBitmap(upperBoundAxisX - lowerBoundAxisX,
				upperBoundAxisY - lowerBoundAxisY, Bitmap.Config.ARGB_8888);
		_layerCanvas = new Canvas(_layerBitmap);

	}

	/**
	 * Sets the resolution of the graph
	 * @param res the resolution at which the graph shall be drawn
	 */
	public void set_graphResolution(Resolution res)
	{
		_graphResolution = res.getScale();
		_maxRecursionLimit = res.getMaxRecursion();
		_minDivergenz = res.getMinDivergenz();

		// This is kept so that set_Flinging(false) can return to the resolution chosen here.
		_preFlingResolution = res;
	}

	/**
	 * Sets a new function list from which the graphs shall be drawn
	 * @param functionDB the functionlist
	 */
	public void updateFunctionList(final FunctionList functionDB)
	{
		_functionList = functionDB;
	}

	@Override
	/**
	 * Draws the Graph
	 */
	public void draw()
	{
		this.updateNecessaryParameters();
		this.updateCanvas();

		// evaluate function, find roots and draw it
		this.drawGraph2d();

		// The bitmap is placed back at the plot-area offset on the shared canvas.
		_canvas.drawBitmap(_layerBitmap, lowerBoundAxisX, lowerBoundAxisY,
				_layerPaint);
	}

	/**
	 * Updates the internal position of the screen dependent on the client size
	 */
	private void updateNecessaryParameters()
	{
		// relative value in screen coordinates(postive value)
		lowerBoundAxisY = _axisY.getSecondGap() + 1;
		// relative value in screen coordinates(postive value)
		upperBoundAxisY = Options.ClientHeigth - _axisY.getFirstGap();

		// relative value in screen coordinates(postive value)
		lowerBoundAxisX = _axisX.getFirstGap() + 1;
		// relative value in screen coordinates(postive value)
		upperBoundAxisX = Options.ClientWidth - _axisX.getSecondGap();

		// If no draw mode has been set yet, minX and maxX keep their previous values, which are
		// initially zero.
		if (_type == DrawMode.Graph2DCartesian)
		{
			minX = _axisX.get_minCoordinate();
			maxX = _axisX.get_maxCoordinate();
		}
		else if (_type == DrawMode.Graph2DPolar)
		{
			minX = _axisPolar.get_minCoordinate();
			maxX = _axisPolar.get_maxCoordinate();

		}
		else if (_type == DrawMode.Graph2DParametric)
		{
			minX = _axisParametric.get_minCoordinate();
			maxX = _axisParametric.get_maxCoordinate();

		}

	}

	@Override
	public String getLayerId()
	{
		return "Graph";
	}

	/**
	 * Updates the canvas after each refresh
	 */
	private void updateCanvas()
	{

		// Only a change in width triggers reallocation; a change in height alone keeps the old
		// bitmap. If allocation fails, the old bitmap is kept unrecycled and is what setBitmap
		// receives.
		if (_layerBitmap.getWidth() != Options.ClientWidth)
		{
			Bitmap oldBitmap = _layerBitmap;
			try{
			    _layerBitmap = Bitmap.createBitmap(upperBoundAxisX
						- lowerBoundAxisX, upperBoundAxisY - lowerBoundAxisY,
						Bitmap.Config.ARGB_8888);
			    oldBitmap.recycle();
			} catch (OutOfMemoryError e)
			{
				Logger.Log(LogLevel.Error,"OutOfMemoryError", false);

			}
			_layerCanvas.setBitmap(_layerBitmap);

		}
	}

	/**
	 * Enables a very low resolution for the fling action depending that the
	 * boolean value of variable flinging
	 * 
	 * @param flinging enables fling if true, sets back to default if false
	 */
	public void set_Flinging(final boolean flinging)
	{

		// Only the sample count changes while flinging. The recursion limit and divergence
		// threshold stay at the pre-fling resolution, and that resolution is what gets restored.
		if (flinging)
		{
			_graphResolution = Resolution.Very_Low.getScale();
			if (INTERNAL_LOGSWITCH && Options.LogSwitch)
			{
				Logger.Log(LogLevel.Plot, "Fling enabled", false);
			}
		}
		else
		{
			_graphResolution = _preFlingResolution.getScale();

			if (INTERNAL_LOGSWITCH && Options.LogSwitch)
			{
				Logger.Log(LogLevel.Plot, "Fling disabled", false);
			}
		}
	}

	/**
	 * Sets the drawing mode for the next drawing
	 * 
	 * @param graphType the mode in which graph drawn
	 */
	public void setDrawMode(final DrawMode graphType)
	{
		_type = graphType;
	}

	/**
	 * Returns the drawing mode
	 * 
	 * @return graphtype the mode in which graph drawn
	 */
	public DrawMode getDrawMode()
	{
		return _type;
	}

	/**
	 * Evaluates the function and finds the roots to it
	 */
	private void drawGraph2d()
	{

		// clear the bitmap
		_layerBitmap.eraseColor(Color.TRANSPARENT);

		for (int i = 0; i < _functionList.size(); i++)
		{

			if (INTERNAL_LOGSWITCH && Options.LogSwitch)
			{
				Logger.Log(LogLevel.DrawGraph2d,
						"*******************Graph "
								+ i
								+ "********************************************************************",
						false);
			}

			// reseting algorithm data
			this.reset();

			// using the least differentiated Function
			_fleItem = _functionList.get(i);
			_funcWrapper = _functionList.get(i).getOrder(0);

			// check if graph shall be drawed only draw function if it's visible
			if (_funcWrapper.arity() <= 1 && _funcWrapper.is_visible())
			{
				// initializing graph properties based on the actual function
				this.setUpPlotProperties(_funcWrapper);

				// draw the polynom
				this.drawLoop(_fleItem, 0);

				// draw roots
				this.drawRoots(_funcWrapper);

				// draw Extrema
				this.drawExtrema(_funcWrapper);

				// draw the differentiations
				if (_funcWrapper.is_differentiate())
				{
					// Entries are comma-separated orders. Empty entries, for example from a
					// trailing comma, are skipped, while non-numeric entries throw
					// NumberFormatException.
					String[] splitted = _funcWrapper.get_differentiationOrders()
							.split(",");

					for (int j = 0; j < splitted.length; j++)
					{
						if (splitted[j].length() > 0)
						{

							// takes the differentiation of the current index
							_funcWrapper = _fleItem.getOrder(Integer
									.parseInt(splitted[j]));

							if (_funcWrapper.is_visible())
							{
								// reseting algorithm data
								this.reset();

								// initializing graph properties based on the
								// actual function
								this.setUpPlotProperties(_funcWrapper);

								// draw the polynom
								this.drawLoop(_fleItem,
										Integer.parseInt(splitted[j]));

								// draw roots
								this.drawRoots(_funcWrapper);

								// draw Extrema
								this.drawExtrema(_funcWrapper);
							}
						}

					}
				}
			}
		}

	}

	/**
	 * Draws the roots as marker on the graph
	 * 
	 * @param func the function to which the markers shall shall draw
	 */
	private void drawRoots(FunctionWrapper func)
	{
		double[] nullstellen;
		if (func.is_RootsVsible())
		{
			// get roots
			nullstellen = func.getNullstellen();

			_layerPaint.setColor(func.get_rootsColor());

			for (int j = 0; j < nullstellen.length; j++)
			{
				// root on x-axis; a polar root, where r is 0, lies at the origin
				drawRectangleMarker(
						(float) _axisX.convertValueToPixel(_type == DrawMode.Graph2DPolar ? 0.0
								: nullstellen[j]) - lowerBoundAxisX,
						((float) (Options.ClientHeigth
								- _axisYUsed.convertValueToPixel(0.0) - lowerBoundAxisY)));
			}
		}
	}

	/**
	 * Draws the extrema as marker on the graph
	 * 
	 * @param func the function to which the markers shall draw
	 */
	private void drawExtrema(FunctionWrapper func)
	{
		ArrayList<PairOfValues<Double, Double>> extrema;

		if (func.is_ExtremaVisible())
		{
			// get extrema
			extrema = func.getExtrema();

			Logger.Log(LogLevel.Graph, "ExtremePoint: ------------ ", true);

			_layerPaint.setColor(func.get_extremaColor());

			for (int j = 0; j < extrema.size(); j++)
			{

				// start of culculation of the extrema point; a polar one (theta, r) lies at
				// (r cos theta, r sin theta)
				drawRectangleMarker(
						(float) _axisX.convertValueToPixel(_type == DrawMode.Graph2DPolar
								? extrema.get(j).secondValue * Math.cos(extrema.get(j).firstValue)
								: extrema.get(j).firstValue) - lowerBoundAxisX,
						((float) (Options.ClientHeigth
								- _axisYUsed
										.convertValueToPixel(_type == DrawMode.Graph2DPolar
												? extrema.get(j).secondValue * Math.sin(extrema.get(j).firstValue)
												: extrema.get(j).secondValue) - lowerBoundAxisY)));
			}
		}
	}

	/**
	 * Draws a rectangle on the given position
	 * @param x The x-position of the canvas 
	 * @param y The y-position on the canvas
	 */
	private void drawRectangleMarker(float x, float y)
	{
		// This draws the outline of a square with side 2 * MARKER_HALF_WIDTH centred at (x, y).
		_layerCanvas.drawLine(x - MARKER_HALF_WIDTH, y - MARKER_HALF_WIDTH,
				x + MARKER_HALF_WIDTH, y - MARKER_HALF_WIDTH, _layerPaint);
		_layerCanvas.drawLine(x - MARKER_HALF_WIDTH, y + MARKER_HALF_WIDTH,
				x + MARKER_HALF_WIDTH, y + MARKER_HALF_WIDTH, _layerPaint);

		_layerCanvas.drawLine(x - MARKER_HALF_WIDTH, y - MARKER_HALF_WIDTH, x
				- MARKER_HALF_WIDTH, y + MARKER_HALF_WIDTH, _layerPaint);
		_layerCanvas.drawLine(x + MARKER_HALF_WIDTH, y - MARKER_HALF_WIDTH, x
				+ MARKER_HALF_WIDTH, y + MARKER_HALF_WIDTH, _layerPaint);
	}

	/**
	 * Initializes the heavy weight drawing information as color etc.
	 * @param func the function to be drawn
	 */
	private void setUpPlotProperties(FunctionWrapper func)
	{
		_layerPaint.setColor(func.get_drawingColor());
		_isAxisY = func.is_axisY();
		// falls back to the first y-axis if the second one is not visible
		_axisYUsed = (_isAxisY ? _axisY : (_axisY2.is_visible() ? _axisY2
				: _axisY));
		// Roots and extrema are collected again on every draw through addNullstelle and
		// addExtrema, so they are cleared first to avoid duplicates.
		func.set_axisY(_axisYUsed instanceof AxisY);

		// clear the roots and extrema to recalculate them
		func.clearRoots();
		func.clearExtrema();
	}

	/**
	 * Reset internal drawing information for eventually redrawing
	 */
	private void reset()
	{
		// resetting the curve beginning for each loop
		lastFirst = Double.NaN;
		lastSecond = Double.NaN;
		lastParam = Double.NaN;

		currentFirst = 0.0;
		currentSecond = 0.0;
		currentParam = 0.0;

		// reset drawing path class
		_curveLines.resetPath();
	}

	/**
	 * This is the main loop for the drawing routine and starts the recursive divide-line-section-method 
	 * @param func The function to FunctionListEntry, which shall be drawn
	 * @param order the order in which the function shall be plotted
	 */
	private void drawLoop(final FunctionListEntry func, int order)
	{
		// the resolution
		for (int j = 0; j <= _graphResolution; j++)
		{
			if (_type == DrawMode.Graph2DCartesian
					|| _type == DrawMode.Graph2DPolar)
			{
				// from minX to maxX
				currentFirst = j / _graphResolution * (maxX - minX) + minX;
				currentSecond = func.eval(order, currentFirst);

			}
			// TODO Question: What resolution shall be used for parametrics?
			else if (_type == DrawMode.Graph2DParametric)
			{
				currentParam = j / _graphResolution * (maxX - minX) + minX;

				currentFirst = func.eval(order, currentParam);
				currentSecond = func.eval2(order, currentParam);

			}

		    if(INTERNAL_LOGSWITCH && Options.LogSwitch)
		    {
		    	// logsingularity in graph
		    	if (Math.abs(currentFirst) <= 1e-10)
		    		Logger.Log(LogLevel.Graph, "first value is zero", false);
		    			
		    	//Value in plotter is Infinity
		    	if (Double.isInfinite(currentSecond))
		    	{
		    		Logger.Log(LogLevel.Graph, "second value is Infinity", false);
		    	}
		    		
		    	//Value in plotter is NaN
		    	if (Double.isNaN(currentSecond))
		    	{
		    		Logger.Log(LogLevel.Graph, "second value is NaN", false);
		    	}
		    			
		    	//The parameter value in case of parametric
		    	if (_type == DrawMode.Graph2DParametric)
		    	{
		    		Logger.Log(LogLevel.Graph, " param value is " + String.valueOf(currentParam), false);
		    	}
		    }

			// refine the section between the last and the current point; an infinite last point
			// is replaced like a missing one, since no section can start there
			if (!Double.isNaN(lastFirst) && !Double.isNaN(lastSecond) && !Double.isNaN(lastParam)
					&& !Double.isInfinite(lastFirst) && !Double.isInfinite(lastSecond)) 
			{
				recursionCount = 0;
				divideLineSection(func, order, new PointD(lastFirst, lastSecond,
						lastParam), new PointD(currentFirst, currentSecond,
						currentParam));
			}
			else
			{
				// no valid last point yet, so the current point starts the curve
				saveTheLastPoint();

				// An infinite value is stored as last but never plotted; the next sample then
				// takes its place as the start of the curve.
				if (!Double.isNaN(lastFirst)
						&& !Double.isNaN(lastSecond)
						&& !Double.isInfinite(lastFirst)
						&& !Double.isInfinite(lastSecond))
				{
					convertKartesiantoScreenAndAddPoint(lastFirst, lastSecond);
				}

			}
		}
	}

	/**
	 * Saves the last point of the curve
	 */
	private void saveTheLastPoint()
	{
		lastFirst = currentFirst;
		lastSecond = currentSecond;
		lastParam = currentParam;
	}

	/**
	 * The recursive divide-line-section-method
	 * @param func the function to be drawn
	 * @param order the order in which the function shall be drawn
	 * @param last the last point (param in case of parametric)
	 * @param current the current point (param in case of parametric)
	 */
	private void divideLineSection(final FunctionListEntry func, int order,
			PointD last, PointD current)
	{
		recursionCount++;

		if (_type == DrawMode.Graph2DPolar || _type == DrawMode.Graph2DCartesian)
		{
			// the new midpoint here : x value
			middleFirst = (last.first + current.first) / 2.0;
			// the new midpoint here : y value
			middleSecond = func.eval(order, middleFirst);
		}
		else if (_type == DrawMode.Graph2DParametric)
		{
			// the new midpoint here : param value
			middleParam = (current.param + last.param) / 2.0;
			// the new midpoint here : x and y value
			middleFirst = func.eval(order, middleParam);
			middleSecond = func.eval2(order, middleParam);
		}

		// Computing the sides
		sideA = Math.hypot((middleFirst - current.first),
				(middleSecond - current.second));
		sideB = Math.hypot((last.first - middleFirst),
				(last.second - middleSecond));
		sideC = Math.hypot((last.first - current.first),
				(last.second - current.second));

		// Using the cosinus formula for the angle alpha; rounding can push the cosine of nearly
		// collinear points just past 1, so it is clamped to [-1, 1]
		alpha = Math
				.acos(Math.max(-1, Math.min(1, (-1) * (sideA * sideA - sideB * sideB - sideC * sideC)
						/ (2 * sideB * sideC))));

		if (INTERNAL_LOGSWITCH && Options.LogSwitch)
		{
			Logger.Log(LogLevel.DivideLT, "alpha " + String.valueOf(alpha), false);
		}

		// A NaN alpha arises when sideB or sideC is zero, or when a sample is NaN or infinite. In
		// that case nothing is drawn; a current sample without a value ends the curve, so the
		// next valid sample starts a new one, and otherwise last* is left unchanged.
		if (!Double.isNaN(alpha))
		{
			/*
			 * the three points are approximately collinear if the angle is
			 * approximately zero
			 */

			// Compute the middlepoint once again and recall the
			// divide-line-section
			if (Math.abs(alpha) > _minDivergenz
					&& recursionCount < _maxRecursionLimit)
			{
				// the midpoint is kept, since the first half overwrites the middle fields
				PointD middle = new PointD(middleFirst, middleSecond, middleParam);

				// first half
				divideLineSection(func, order, last, middle);

				// second half
				divideLineSection(func, order, middle, current);
			}
			else if (Math.abs(alpha) <= _minDivergenz
					|| recursionCount >= _maxRecursionLimit)
			{

				// (alternative would be to wait till count is 0 then just the
				// current value would be added)
				convertKartesiantoScreenAndAddPoint(middleFirst, middleSecond);

				// last point added to screen
				convertKartesiantoScreenAndAddPoint(current.first,
						current.second);

				if (INTERNAL_LOGSWITCH && Options.LogSwitch)
				{
				    Logger.Log(LogLevel.DivideLT, "current value is added ", false);
				}

				// zero detection between the last two points; a sample that is exactly zero counts
				// for the section that it ends
				if ((func.getOrder(order).is_RootsVsible())
						&& ((last.second / current.second) < 0.0
								|| (current.second == 0.0 && last.second != 0.0))
						&& Math.abs(_axisYUsed
								.convertValueToPixel(last.second)
								- _axisYUsed
										.convertValueToPixel(current.second)) < (Options.ClientHeigth / 2)
						&& _type != DrawMode.Graph2DParametric)
				{
					double root;

					// reset recursioncount for regula falsi
					recursionCountRegulaFalsi = 0;

					root = calculateRootRegulaFalsi(func, order, last.first,
							current.first);

					func.addNullstelle(order, root);
				}
				// An extremum is a sign change of the next higher order. Its root is located the
				// same way. The order two above decides the kind of extremum: a negative second
				// derivative is passed as true.
				if (func.getOrder(order).is_ExtremaVisible()
						&& ((func
								.eval(incrementOrder(order), last.first) / func
								.eval(incrementOrder(order), current.first)) < 0.0
								|| (func.eval(incrementOrder(order), current.first) == 0.0
										&& func.eval(incrementOrder(order), last.first) != 0.0))
						&& Math.abs(_axisYUsed.convertValueToPixel(func
								.eval(incrementOrder(order), last.first))
								- _axisYUsed.convertValueToPixel(func
										.eval(incrementOrder(order),
												current.first))) < (Options.ClientHeigth / 2)
						&& _type != DrawMode.Graph2DParametric)
				{

					double root, extremum;

					// reset recursioncount for regula falsi
					recursionCountRegulaFalsi = 0;

					root = calculateRootRegulaFalsi(func,
							incrementOrder(order), last.first, current.first);
					// evaluate function again at root
					extremum = func.eval(order, root);

					func.addExtrema(order, root, extremum,
							(func.eval(incrementOrder(incrementOrder(order)),
									root) < 0));

				}

				// make current to last point and compute the next area
				lastFirst = current.first;
				lastSecond = current.second;
				lastParam = current.param;

			}
		}
		else if (Double.isNaN(current.first) || Double.isNaN(current.second))
		{
			lastSecond = Double.NaN;
			_curveLines.resetPath();
		}
	}

	/**
	 * Converts the given kartesian coordinates to screen coordinates and draws
	 * a line to the given points
	 * 
	 * @param first
	 *            x-values(kartesian)
	 * @param second
	 *            y-values(kartesian)
	 */
	private void convertKartesiantoScreenAndAddPoint(double first, double second)
	{
		// polar(r - theta) conversion to kartesian coordinates(x-y)
		if (_type == DrawMode.Graph2DPolar)
		{
			double r = second;
			double theta = first;

			first = r * Math.cos(theta);
			second = r * Math.sin(theta);
		}

		// The first point after resetPath only sets the start position; each later point draws a
		// line from the previous one.
		_curveLines.addPoint((float) _axisX.convertValueToPixel(first)
				- (float) lowerBoundAxisX, (float) (Options.ClientHeigth
				- _axisYUsed.convertValueToPixel(second) - lowerBoundAxisY));
	}

	/**
	 * Calculates the root between two points according to regula falsi
	 * 
	 * @param func the function to evaluate
	 * @param order the order in which the function is evaluated
	 * @param leftIntervall the left edge of the interval
	 * @param rightIntervall the right edge of the interval
	 * @return value for the x-axis where the regula falsi converges to
	 */
	private double calculateRootRegulaFalsi(final FunctionListEntry func,
			int order, double leftIntervall, double rightIntervall)
	{
		// The secant step between the two edges. If both ends have equal values the divisor is
		// zero, and the result is infinite or NaN.
		double x = leftIntervall
				- (rightIntervall - leftIntervall)
				/ (func.eval(order, rightIntervall) - func.eval(order,
						leftIntervall)) * func.eval(order, leftIntervall);

		// Iteration stops after 10 steps, or once the function value at x is within EPSILON of
		// zero.
		if ((Math.abs(func.eval(order, x)) > EPSILON) && recursionCountRegulaFalsi < 10)
		{
			recursionCountRegulaFalsi++;

			if ((func.eval(order, leftIntervall) * func.eval(order, x)) < 0)
			{
				// go to the left intervall
				return calculateRootRegulaFalsi(func, order, leftIntervall, x);
			}
			else
			{
				// go to the right intervall
				return calculateRootRegulaFalsi(func, order, x, rightIntervall);
			}
		}

		return x;
	}

	/*
	 * Increments the order for the next differentiation
	 * */
	private int incrementOrder(int order)
	{
		return ++order;
	}
	
	/**
	 * Own double pair class for easy handle
	 */
	private class PointD
	{
		public double first;
		public double second;
		public double param;

		public PointD(final double first, final double second,
				final double param)
		{
			this.first = first;
			this.second = second;
			this.param = param;
		}
	}

	/**
	 * This class is responsible for drawing the function by connecting each
	 * new point with the previous one.
	 * 
	 */
	private class CurveLines
	{
		private float _lastX;
		private float _lastY;
		private boolean _empty = true;

		public CurveLines()
		{
		}

		public void addPoint(final float x, final float y)
		{

			if (_empty)
			{

				_lastX = x;
				_lastY = y;
				_empty = false;
			}
			else
			{
				_layerCanvas.drawLine(_lastX, _lastY, x, y, _layerPaint);

				_lastX = x;
				_lastY = y;
			}

		}

		private void resetPath()
		{
			_empty = true;
		}

	}

}
