package com.alrero.android.scientificplotter.plot.grid.axis;

import android.graphics.Canvas;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.plot.PlotView;
import com.alrero.android.scientificplotter.plot.grid.scale.LogScale;
import com.alrero.android.scientificplotter.plot.grid.scale.Scale;
import com.alrero.android.scientificplotter.plot.ticgrid.MajorGrid;
import com.alrero.android.scientificplotter.plot.ticgrid.MajorTic;
import com.alrero.android.scientificplotter.plot.ticgrid.MinorGrid;
import com.alrero.android.scientificplotter.plot.ticgrid.MinorTic;
import com.alrero.android.scientificplotter.util.Bar;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Layer;
import com.alrero.android.scientificplotter.util.Logger;
import com.alrero.android.scientificplotter.util.Mathematics;

import org.acra.ErrorReporter;

/**
 * The common abstract parent class for possible axes (for the x and y axis)
 */
public abstract class Axis extends Layer implements Bar {
    protected final boolean INTERNAL_LOGSWITCH = false;

    /**
     * Sizes in unscaled pixels; MIN_AXIS_SIZE and the gaps are added to _axisSize without the
     * density scale.
     */
    protected final int BORDER_LABEL_GAP = 1, LABEL_TICLABEL_GAP = 1, TICLABEL_TIC_GAP = 1,
            MIN_AXIS_SIZE = 25, MIN_TICLABEL_FONTSIZE = 10, MAGNITUDE_STATIC_TEXTLENGTH = 18;
    protected final String MAGNITUDE_STATICTEXT = "*10";
    private final static int MAGNITUDE_FONTSIZE = 8;
    protected final int MAGNITUDE_TICLABEL_FONTSIZE = 8;
    protected final short MAGNITUDE_DIGIT_THRESHOLD = 3;

    /**
     * The maximum coordinate value displayed in the plot
     */
    protected double _maxCoordinate;
    /**
     * The minimum coordinate value displayed in the plot
     */
    protected double _minCoordinate;
    /**
     * The length of the axis in pixels
     */
    protected short _effAxisArea;
    /**
     * A flag that is used to mark the axis as "dirty". This indicates that the axis (or a part of it) must be
     * redrawn. Because of complicated class structures, other classes also may set this flag
     */
    protected boolean _axisDirty;
    /**
     * A flag that is used to mark the axis as "dirty" with respect to the parameters for the tics. This indicates
     * that the tic structure must be recalculated
     */
    protected boolean _axisTicParametersDirty;
    /**
     * The Magnitude digit
     */
    protected short _magnitudeDigit;
    /**
     * The Magnitude string
     */
    protected String _magnitudeString;
    /**
     * Flag that indicates whether a magnitude factor is necessary. If yes, it is drawn in the plot.
     */
    protected boolean _magnitudeFlag;
    /**
     * If true, the coordinates of the axis cannot be changed by scaling or scrolling
     */
    protected boolean _locked;
    /**
     * The size of the Axis
     */
    protected short _axisSize;
    /**
     * The space between the first border of the Axis-area and the label for the axis
     */
    protected short _firstGap, _secondGap, _thirdGap;
    /**
     * If _visible is true, then the axis and all related labels (including plot labels) are displayed, otherwise not
     */
    protected boolean _visible;
    /**
     * A global indicator whether the grid uses the axis color. If no, the grid colors can be set individually
     */
    private boolean _globalAxisColor;

    /**
     * The scale that relates the value range <tt>[_minCoordinateValue.., _maxCoordinateValue]</tt> to the pixel
     * range <tt>[0..._effPlotArea]</tt>. The Scale class provides methods that return the value for a passed pixel,
     * and vice versa, whereby the proper scale range for this instance is used.
     */
    protected Scale _scale;
    /**
     * The label displayed for the axis
     */
    protected AxisLabel _axisLabel;
    /**
     * The caption of the Axis
     */
    protected String _internalCaption;
    /**
     * The Labels displayed along the axis
     */
    protected AxisTicLabel _axisTiclabel;
    /**
     * The major grid of the axis
     */
    protected MajorGrid _majorGrid;
    /**
     * The minor grid of the axis
     */
    protected MinorGrid _minorGrid;
    /**
     * The major tics of the axis
     */
    protected MajorTic _majorTic;
    /**
     * The minor tics of the axis
     */
    protected MinorTic _minorTic;

    /**
     * The constructor creates the instance of the class that defines the scale to be used. Further, it creates the
     * class instances for Axis Label and Axis TicLabel
     *
     * @param canvas
     */

    public Axis(Canvas canvas) {
        super(canvas);
        // The shared layer paint defaults to the tic label font size; drawMagnitude temporarily
        // changes it and must restore this value.
        _layerPaint.setTextSize(MIN_TICLABEL_FONTSIZE * ScientificPlotterApplication.DENSITY_SCALE);
        // setup the painter used for drawing the axes
        _layerPaint.setStrokeWidth(PlotView.STROKE_WIDTH * ScientificPlotterApplication.DENSITY_SCALE);
        _internalCaption = "Axis";

        _globalAxisColor = false;

        this._canvas = canvas;

        // The tic, grid and label objects must be created before set_AxisColor and set_GridColor,
        // which colour them.
        _majorTic = new MajorTic(_canvas);
        _minorTic = new MinorTic(_canvas);
        _majorGrid = new MajorGrid(_canvas);
        _minorGrid = new MinorGrid(_canvas);
        _axisTiclabel = new AxisTicLabel(_canvas);
        _axisLabel = new AxisLabel(_canvas);

        // Set the scale to use
        setupScale();

        set_AxisColor(Options.Colorstyle.axisColor);
        set_GridColor(Options.Colorstyle.majorGridColor, Options.Colorstyle.minorGridColor);

        _firstGap = 0;
        _secondGap = 0;
        _thirdGap = 0;
        // Uses _visible, which is still false here, so the initial size is MIN_AXIS_SIZE +
        // TICLABEL_TIC_GAP = 26.
        updateSize();

        _axisDirty = true;
        _axisTicParametersDirty = true;
        _magnitudeFlag = false;
        _magnitudeDigit = 0;
        // The magnitude state starts neutral; calculateMagnitudeFeasibility builds the digit up on
        // later draws.
        _magnitudeString = "x";
    }

    public void draw() {
        // draw the adjustable part of this axis

        if (_axisDirty) {
            // if axis is set dirty, a redraw is necessary
            _axisDirty = false;
        }

        // Set the scale to use (log or lin)
        setupScale();

        // examine if a magnitude factor is needed to display the axis labels to avoid
        // to large numbers and to enable a reliable digit set flag
        calculateMagnitudeFeasibility();       //TODO:Write LOG Function for this
        // Coordinates are updated before the axis line is drawn and before tic calculation, which
        // both read the current range.
        updateKoords();
        // draw the axis line
        drawAxisLine();

        // Choose the point to start drawing the labels and tics such that the
        // Labels get drawn onto the canvas.
        if (_visible) {
            // In case that something went wrong during ModuloCalculation an
            // ArithmeticException is thrown and will be catched

            try {
                // The flag is cleared only after a successful calculation; if it throws, the next
                // draw retries it.
                if (_axisTicParametersDirty) {
                    // recalculating the tic properties is expensive, so calc only if really something changed
                    calculateTicProperties();
                    _axisTicParametersDirty = false;
                }

                long time = System.nanoTime();

                // Let the scale calculate the tic positions
                this._scale.calculateTicPositions();

                if (Options.LogSwitch && INTERNAL_LOGSWITCH) {
                    Logger.Log(Enumerator.LogLevel.Misc, "Axis -  draw() - Loop System.nanoTime(): " + (System.nanoTime() - time), INTERNAL_LOGSWITCH);
                }
            } catch (ArithmeticException e) {
                // Both handlers report silently and continue, so a failed tic calculation leaves
                // the previous tic settings in use for the frame.
                Logger.Log(Enumerator.LogLevel.Error, _internalCaption + " draw() ArithmeticException", e, false);
                e.printStackTrace();
                ErrorReporter.getInstance().handleSilentException(e);
            } catch (Exception e) {
                Logger.Log(Enumerator.LogLevel.Error, _internalCaption + " draw() Exception", e, false);
                e.printStackTrace();
                ErrorReporter.getInstance().handleSilentException(e);
            }
        }
    }

    /**
     * Draws the line representing the axis
     */
    protected abstract void drawAxisLine();

    /**
     * Sets the axis to the correct scale type
     */
    protected abstract void setupScale();

    public abstract void axisLoop(double value, float pixel, boolean majorTic);

    public abstract void set_log(boolean log);

    public abstract boolean get_log();

    /**
     * Used to calculate the scroll speed of the axis
     *
     * @return A fraction of the axis range
     */
    public double getAxisOffsetForScrolling() {
        // Returns 10 % of whichever bound is larger in magnitude, e.g. range [-50, 20] gives 5; a
        // range of [0, 0] gives 0 and stops scrolling.
        return Math.abs(_minCoordinate * 0.1f) > Math.abs(_maxCoordinate * 0.1f) ? Math.abs(_minCoordinate * 0.1f) : Math
                .abs(_maxCoordinate * 0.1f);
    }

    /**
     * Used for scaling the axis
     *
     * @param deltaTouch
     */
    public void changeCoordsSymmetrical(double deltaTouch) {
        // A locked axis ignores scaling and scrolling entirely; the same check guards the two
        // methods below.
        if (!_locked) {
            _scale.changeCoordsSymmetrical(deltaTouch);
        }

    }

    /**
     * Used for scrolling
     *
     * @param deltaNet - An unit that represents the number of lines to be scrolled
     */
    public void changeCoordsMultiplicative(double deltaNet) {
        if (!_locked) {
            _scale.changeCoordsMultiplicative(deltaNet);
        }
    }

    /**
     * Used for scrolling
     *
     * @param deltaNet - An unit that represents the number of lines to be scrolled
     */
    public void changeCoordsDivisionative(double deltaNet) {
        if (!_locked) {
            _scale.changeCoordsDivisionative(deltaNet);
        }
    }

    /**
     * Check whether a point is out of axis area
     *
     * @param koord
     * @return
     */
    public abstract boolean hitTest(double koord);

    /**
     * @param koord
     * @return
     * @see Scale#convertValueToPixel(double)
     */
    public double convertValueToPixel(double koord) {
        return _scale.convertValueToPixel(koord);
    }

    /**
     * Converts the given pixel value to a "real" coordinate value by using the current settings for the Axis Scale.
     *
     * @param pixelValue The pixel value to convert to coordinate value
     * @return The converted value for the passed pixel value
     */
    public double convertPixelToValue(double pixelValue, boolean switchKoord) {
        // With switchKoord the result is a distance in coordinate units, e.g. range 10 over 200
        // pixels maps 40 pixels to 2; a zero _effAxisArea yields infinity or NaN.
        if (switchKoord) {
            // Convert the pixel value in a value without translation
            return ((_maxCoordinate - _minCoordinate) / _effAxisArea) * pixelValue;  // Koordinates are used in screen view
        } else {
            // Convert the pixel value in a value including current translations
            return ((_maxCoordinate - _minCoordinate) / _effAxisArea)
                    * (pixelValue - _firstGap) + _minCoordinate;    //Pixels are used in kartesian view
        }
    }

    /**
     * Flips a screen axis value so it grows in the opposite direction; for the y axis this turns
     * downward screen pixels into upward plot coordinates.
     */
    public float convertScreenToKartesian(float scAxisKoord) {
        // calculate kartesian Koordinate of screen axis value
        return _effAxisArea + _firstGap + _secondGap
                - scAxisKoord;
    }

    /**
     * Recalculates the Moduli used for the tics, as well as the modulus (interval) to be used for the calculation of
     * their pixel locations
     */
    private void calculateTicProperties() {

        // Other scale types leave the tic moduli unchanged.
        if (_scale.getType() == Enumerator.ScaleType.LinearScale) {
            // recalculate the modulo for new coordinates
            calculateLinearTicModulo();
        } else if (_scale.getType() == Enumerator.ScaleType.LogScale) {
            // for log scale, modulo depends on LogBase and no further calcs are needed
            _majorTic.set_modulo(((LogScale) _scale).getLogBase());
        }

        if (Options.LogSwitch && INTERNAL_LOGSWITCH) {
            Logger.Log(Enumerator.LogLevel.Misc, "" + _internalCaption + " TicModuloCalculation", INTERNAL_LOGSWITCH);
        }
    }

    /**
     * This calculates the major and minor distances between tics, based on the current range of the plot.
     *
     * @see Mathematics#round
     * @see Mathematics#getDimension
     */
    private void calculateLinearTicModulo() throws ArithmeticException {
        // round the distance and check for 0
        double delta = Mathematics.round(this._maxCoordinate
                - this._minCoordinate, Mathematics.getDimension(this._maxCoordinate - this._minCoordinate));

        if (delta != 0) {
            double temp;
            int sign;

            // Calc the sign for direction of axis
            if (delta < 0) {
                sign = -1;
                delta = Math.abs(delta);
            } else {
                sign = 1;
            }

            // Set Koordinatevalue temp to determine if axis jumps here from 999 to 1000
            if (Math.abs(_maxCoordinate)
                    > Math.abs(_minCoordinate)) {
                temp = Math.abs(_maxCoordinate);
            } else {
                temp = Math.abs(_minCoordinate);
            }

            int dimension;
            //jump or not?
            if (Mathematics.getDimension(delta, 10d)
                    > Mathematics.getDimension(temp, 10d)) {
                // When the range has more digits than the largest bound, one dimension is dropped
                // so the step stays proportionate to the displayed values.
                dimension = Mathematics.getDimension(delta, 10d) - 1;
            } else {
                dimension = Mathematics.getDimension(delta, 10d);
            }

            // Magic table
            float STEP_VALUES[][] = {
                    {2f, 4f, 10f},   // at first digit variant
                    {2f, 1f, 0.5f}    // at second digit variant
            };

            int m = 0;
            int stepValueLength = STEP_VALUES[0].length - 1;

            // search in the table
            ++dimension;
            while (true) {
                // After three columns without a match the search repeats at the next lower power
                // of ten; this ends because dimensionTest keeps shrinking towards 0 while delta is
                // positive.
                if (m >= 3) {
                    // no selection take the next digit
                    --dimension;
                    m = 0;
                }

                // With dimension 2 the thresholds are 76.8, 38.4 and 15.36 for m = 0, 1, 2.
                double dimensionTest = 1.536 * Math.pow(10d, dimension)
                        / STEP_VALUES[0][m];

                if (delta >= dimensionTest) {
                    // we have a selection
                    // set major tic value

                    _majorTic.set_modulo(sign
                            * STEP_VALUES[1][m % 3]
                            * Math.pow(10d, dimension - 1));
                    // set minortics
                    _minorTic.set_modulo(sign
                            * (STEP_VALUES[0][stepValueLength - m] / 2f)
                            * Math.pow(10d, dimension - 2));

                    // Adjust grid parameter
                    _majorTic.set_ticCount(_maxCoordinate, _minCoordinate);
                    // The tic counts and pixel steps depend on the new moduli, so they must be set
                    // after them and before returning.
                    _minorTic.set_ticCount(_maxCoordinate, _minCoordinate);

                    _majorTic.set_pixelSteps(_effAxisArea);
                    _minorTic.set_pixelSteps(_effAxisArea);
                    return;
                }
                m = m + 1;
            }
        }
    }

    private void calculateMagnitudeFeasibility() {
        // examine if the magnitude factor is necessary
        // update the magnitude flag
        if (_scale.getType() == Enumerator.ScaleType.LinearScale) {
            // Takes the larger of the two bounds' dimensions.
            int maxKoordDimension = (Mathematics.getDimension(this._minCoordinate, 10d) >= Mathematics
                    .getDimension(this._maxCoordinate, 10d)) ? Mathematics.getDimension(
                    this._minCoordinate, 10d) : Mathematics.getDimension(this._maxCoordinate,
                    10d);
            // The sign shows whether the values are above or below the current magnitude digit.
            int sign = (maxKoordDimension - _magnitudeDigit >= 0) ? 1 : -1;
            maxKoordDimension = Math.abs(maxKoordDimension - _magnitudeDigit);

            // Moves the magnitude digit in steps of MAGNITUDE_DIGIT_THRESHOLD towards the values;
            // it moves by at most one step per draw, so large range changes take several frames
            // to settle.
            if (maxKoordDimension >= MAGNITUDE_DIGIT_THRESHOLD)
            {
                // we have to add additional digit; a digit back at 0 needs no factor
                _magnitudeDigit += sign * MAGNITUDE_DIGIT_THRESHOLD;
                _magnitudeFlag = _magnitudeDigit != 0;
            } else if ((maxKoordDimension * sign < 0) && (_magnitudeDigit > 0))
            {
                // values fell below a raised digit: reduce the digit or drop the magnitude factor
                if (_magnitudeDigit + sign >= MAGNITUDE_DIGIT_THRESHOLD) {
                    _magnitudeDigit += sign;
                } else {
                    _magnitudeFlag = false;
                    _magnitudeDigit = 0;
                }
            }
        }
    }

    /**
     * Renders the magnitude factor in the plot, e.g. "*10" for linear scale
     *
     * @param factorPositionX The left frame border
     * @param factorPositionY The upper frame border
     */
    protected void drawMagnitude(float factorPositionX, float factorPositionY) {
        // Every branch restores the text size to the tic label size, because other drawing shares
        // _layerPaint.
        if (_magnitudeFlag == true) {
            // draw mag factor
            if (_scale.getType() == Enumerator.ScaleType.LogScale) {
                _canvas.drawText(((LogScale) _scale).getLogBase() + "",
                        factorPositionX, factorPositionY, _layerPaint);
                _layerPaint.setTextSize(MAGNITUDE_FONTSIZE * ScientificPlotterApplication.DENSITY_SCALE);
                // The exponent is placed after the base text, raised by 5 pixels and shifted by
                // MAGNITUDE_FONTSIZE in unscaled pixels.
                _canvas.drawText("x", factorPositionX
                        + _layerPaint.measureText(((LogScale) _scale).getLogBase() + "")
                        + MAGNITUDE_FONTSIZE, factorPositionY - 5, _layerPaint);
                _layerPaint.setTextSize(MIN_TICLABEL_FONTSIZE * ScientificPlotterApplication.DENSITY_SCALE);
            } else {
                _canvas.drawText(MAGNITUDE_STATICTEXT, factorPositionX, factorPositionY, _layerPaint);
                _layerPaint.setTextSize(MAGNITUDE_FONTSIZE * ScientificPlotterApplication.DENSITY_SCALE);
                // The linear exponent is offset by a fixed width for the "*10" text rather than a
                // measured width, so it depends on that text's length.
                _canvas.drawText(_magnitudeDigit + "", factorPositionX
                        + MAGNITUDE_STATIC_TEXTLENGTH * ScientificPlotterApplication.DENSITY_SCALE, factorPositionY
                        - 5, _layerPaint);
                _layerPaint.setTextSize(MIN_TICLABEL_FONTSIZE * ScientificPlotterApplication.DENSITY_SCALE);
            }
        }
    }

    /**
     * Calculate the used space in pixels needed for the label text
     *
     * @return The space to use on the axis for the label text
     */
    protected float effectiveAxisLabelSpace() {
        // determine effective axis label can be drawn -> effectiveAxisArea
        float retVal = 0f;

        if (_visible) {
            if (this._axisLabel.is_visible()) {
                // No space is reserved for the label when the whole axis or the label is hidden.
                retVal = BORDER_LABEL_GAP + this._axisLabel.get_TextSize() + LABEL_TICLABEL_GAP;
            } else {
                retVal = 0f;
            }
        }

        return retVal;
    }

    /**
     * Recalculate the size of the axis
     */
    public void updateSize() {
        // For example a visible 12-pixel label gives 25 + (1 + 12 + 1) + 1 = 40, truncated to a
        // short.
        _axisSize = (short) (MIN_AXIS_SIZE + effectiveAxisLabelSpace() + TICLABEL_TIC_GAP);
    }

    public short getSize() {
        return _axisSize;
    }

    /**
     * Set the gap to other panes
     *
     * @param gap
     */
    public void setFirstGap(short gap) {
        _firstGap = gap;
    }

    /**
     * Set the gap to other panes
     *
     * @param gap
     */
    public void setSecondGap(short gap) {
        _secondGap = gap;
    }

    /**
     * Set the gap to other panes
     *
     * @param gap
     */
    public void setThirdGap(short gap) {
        _thirdGap = gap;
    }

    /**
     * Get the current defined gap between this pane and another
     *
     * @return
     */
    public short getFirstGap() {
        return _firstGap;
    }

    /**
     * Get the current defined gap between this pane and another
     *
     * @return
     */
    public short getSecondGap() {
        return _secondGap;
    }

    /**
     * Get the current defined gap between this pane and another
     *
     * @return
     */
    public short getThirdGap() {
        return _thirdGap;
    }

    /**
     * Get the layers' id
     *
     * @return The layers' id
     */
    public String getLayerId() {
        return get_Caption();
    }

    /**
     * Return the caption of the axis
     *
     * @return
     */
    public String get_Caption() {
        return _internalCaption;
    }

    /**
     * Returns whether the entire axis (and all associated labels) is visible
     *
     * @return
     */
    public boolean is_visible() {
        // Note: This also hides the axis labels, if "visible" is "false"
        return this._visible;
    }

    public void set_visible(boolean visible) {
        this._visible = visible;
    }

    /**
     * Returns whether the axis is locked
     *
     * @return
     */
    public boolean is_locked() {
        return _locked;
    }

    public void set_locked(boolean locked) {
        this._locked = locked;
    }

    public boolean get_axisLabelVisible() {
        return _axisLabel.is_visible();
    }

    public void set_axisLabelVisible(boolean vis) {
        this._axisLabel.set_visible(vis);
    }

    public AxisLabel get_axisLabel() {
        return _axisLabel;
    }

    public abstract void set_axisLinePosition(float pos);

    public MajorTic get_majorTic() {
        return _majorTic;
    }

    public MinorTic get_minorTic() {
        return _minorTic;
    }

    public void setMinorGridVisibility(boolean visibility) {
        this._minorGrid.set_visible(visibility);
    }

    public void setMajorGridVisibility(boolean visibility) {
        this._majorGrid.set_visible(visibility);
    }

    public void setMinorTicVisibility(boolean visibility) {
        this._minorTic.set_visible(visibility);
    }

    public void setMinorTicPosition(Enumerator.TicPosition ticPos) {
        this._minorTic.setTicPosition(ticPos);
    }

    public void setMajorTicPosition(Enumerator.TicPosition ticPos) {
        this._majorTic.setTicPosition(ticPos);
    }

    /**
     * Set the axis dirty, e.g. it needs to be recalculated
     */
    public void setAxisDirtyFlagsTrue() {
        _axisDirty = true;
        _axisTicParametersDirty = true;
    }

    /**
     * Mark the axis as not dirty
     */
    public void setAxisDirtyFlagsFalse() {
        _axisDirty = false;
        _axisTicParametersDirty = false;
    }

    /**
     * Set the axis dirty, e.g. it needs to be recalculated
     */
    public void setAxisDirty() {
        _axisDirty = true;
    }

    public void setAxisTicParametersDirty() {
        _axisTicParametersDirty = true;
    }

    /**
     * Check if the axis is dirty
     *
     * @return true if the Axis is marked as dirty, false otherwise
     */
    public boolean isAxisDirty() {
        return _axisDirty;
    }

    protected abstract void updateKoords();

    /**
     * @return the _minCoordinate value
     */
    public double get_minCoordinate() {
        return _minCoordinate;
    }

    /**
     * @return the _maxCoordinate value
     */
    public double get_maxCoordinate() {
        return _maxCoordinate;
    }

    /**
     * @return the difference between the maximum and the minimum coordinate
     */
    public double get_deltaCoordinate() {
        return _maxCoordinate - _minCoordinate;
    }

    public boolean getMajorGridVisibility() {
        return this._majorGrid.is_visible();
    }

    public boolean getMinorGridVisibility() {
        return this._minorGrid.is_visible();
    }

    public boolean getMinorTicVisibility() {
        return this._minorTic.is_visible();
    }

    /**
     * Resets the magnitude state as well, because the new range can differ greatly from the old
     * one.
     */
    public void centerView() {
        if (_scale.getType() == Enumerator.ScaleType.LinearScale) {
            _minCoordinate = Options.AxisCenterStart;
            _maxCoordinate = Options.AxisCenterStop;

            _magnitudeFlag = false;
            _magnitudeDigit = 0;
        } else if (_scale.getType() == Enumerator.ScaleType.LogScale) {
            // Log scales get a positive range when the configured start is not positive.
            if (Options.AxisCenterStart <= 0 || Options.AxisCenterStart <= 0) {
                // there is no 0 in logarithmic axis
                this._minCoordinate = 1;
                this._maxCoordinate = Options.AxisCenterStop
                        * Options.AxisCenterStop;
            } else {
                this._minCoordinate = Options.AxisCenterStart;
                this._maxCoordinate = Options.AxisCenterStop;
            }

            _magnitudeFlag = false;
            _magnitudeDigit = 0;
        }

    }

    /**
     * @param minKoord the _minCoordinate to set
     */
    public void set_minCoordinate(double minKoord) {
        this._minCoordinate = minKoord;
    }

    /**
     * @param maxKoord the _maxCoordinate to set
     */
    public void set_maxCoordinate(double maxKoord) {
        this._maxCoordinate = maxKoord;
    }

    public int get_effPlotArea() {
        return _effAxisArea;
    }

    protected void set_AxisColor(int color) {
        _layerPaint.setColor(color);
        _axisTiclabel.setColor(color);
        _axisLabel.setColor(color);
        _majorTic.setColor(color);
        _minorTic.setColor(color);

        // Grid colours follow the axis colour only when _globalAxisColor is set, which the
        // constructor sets to false.
        if (_globalAxisColor) {
            set_GridColor(color, color);
        }


    }

    protected void set_GridColor(int majorcolor, int minorcolor) {
        this._minorGrid.setColor(minorcolor);
        this._majorGrid.setColor(majorcolor);
    }

    public void set_Flinging(boolean flingActive) {
        // Only the minor grid is told about flinging.
        _minorGrid.set_Flinging(flingActive);
    }

    public void setColorStyle(Enumerator.ColorStyle colorStyle) {
        set_AxisColor(colorStyle.axisColor);
        set_GridColor(colorStyle.majorGridColor, colorStyle.minorGridColor);
    }
}
