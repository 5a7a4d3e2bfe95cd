package com.alrero.android.scientificplotter.plot;

import android.graphics.Canvas;

import com.alrero.android.scientificplotter.Options;
import com.alrero.android.scientificplotter.ScientificPlotterApplication;
import com.alrero.android.scientificplotter.util.Bar;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Layer;

/**
 * This class is used to draw a border for the plot region and to display a label for the current view and the title
 * for the presented view
 *
 */
public class PlotPane extends Layer implements Bar {
    /**
     * The width of the pane frame
     */
    public static final int PANE_FRAME_WITDH = 1;

    /**
     * Gaps in unscaled pixels; only PANE_EMPTY_GAP is multiplied by the density scale, in
     * updateSize.
     */
    public final int BORDER_LABEL_GAP = 1, LABEL_FRAME_GAP = 5, PANE_EMPTY_GAP = 11;
    /**
     * The label displayed on top of the pane
     */
    private PlotPaneLabel _paneLabel;
    /**
     * The size of the pane
     */
    private short _paneSize;
    /**
     * The plot mode in use
     */
    private Enumerator.PlotMode _plotMode;
    /**
     * The space between the left border of the pane-rectangle and the left border of the display
     */
    private short _firstGap, _secondGap, _thirdGap;
    /**
     * The color style used for the pane. It is set in the constructor by using the property
     * {@link com.alrero.android.scientificplotter.Options#Colorstyle}
     *
     * @see Enumerator.ColorStyle
     * @see Options#Colorstyle
     */
    private Enumerator.ColorStyle _colorStyle;

    /**
     * The default constructor for the class. {@link #_colorStyle} is set to {@link Options#Colorstyle}. The property
     * {@link #_plotMode} is set to {@link Options#Plotmode}.
     *
     * @param canvas
     * @see Options
     * @see Options#Colorstyle
     * @see Options#Plotmode
     * @see Enumerator.PlotMode
     */
    public PlotPane(Canvas canvas) {
        super(canvas);

        // The style is captured once here; a later change to Options.Colorstyle reaches this pane
        // only through setColorStyle.
        _colorStyle = Options.Colorstyle;

        // The label must exist before updateSize runs, because the pane height depends on its
        // visibility and text size.
        _paneLabel = new PlotPaneLabel(_canvas);
        _layerPaint.setColor(_colorStyle.axisColor);
        _layerPaint.setStrokeWidth(PANE_FRAME_WITDH * ScientificPlotterApplication.DENSITY_SCALE);
        _plotMode = Options.Plotmode;

        _firstGap = 0;
        _secondGap = 0;
        _thirdGap = 0;

        // Computes the initial height so getSize is valid before the first draw.
        PlotPane.this.updateSize();
    }

    public PlotPaneLabel get_PaneLabel() {
        return _paneLabel;
    }

    public void draw() {
        // Size is recomputed on every draw so label visibility or plot mode changes take effect
        // without a separate update call.
        updateSize();
        _canvas.drawColor(_colorStyle.bgColor);
        // The frame line is horizontal at y = _paneSize, spanning from _firstGap to ClientWidth
        // minus _secondGap; _thirdGap is not used here.
        _canvas.drawLine(
                   _firstGap,
                   _paneSize,
                   Options.ClientWidth - _secondGap,
                   _paneSize,
                   _layerPaint);
           // The label is centred horizontally because its paint uses Align.CENTER; 16 is a fixed
           // baseline, not derived from _paneSize.
           _paneLabel.draw(Options.ClientWidth / 2, 16);
    }

    public String getLayerId() {
        return "Pane";
    }

    /**
     * Set the model to use in the pane
     *
     * @param plotmode
     */
    public void set_plotMode(Enumerator.PlotMode plotmode) {
        _plotMode = plotmode;
    }

    /**
     * Set the color scheme to use
     *
     * @param colorStyle
     * @see Enumerator.ColorStyle
     */
    public void setColorStyle(Enumerator.ColorStyle colorStyle) {
        _colorStyle = colorStyle;
        _paneLabel.setTextColor(_colorStyle.axisColor);
        _layerPaint.setColor(_colorStyle.axisColor);
    }

    public void updateSize() {
        // Only Box mode reserves empty space when no label is shown; with a density scale of 2
        // this gives (int)(11 * 2 + 1) = 23 pixels, otherwise 0.
        int freeGap = _plotMode == Enumerator.PlotMode.Box ? (int) (PANE_EMPTY_GAP * ScientificPlotterApplication.DENSITY_SCALE
                + PANE_FRAME_WITDH) : 0;    //TODO: Fix that like for axes and standardise

       // A visible label sets the height to frame width + gap + text size, e.g. 1 + 5 + 12 = 18,
       // and ignores the Box gap; the float sum is truncated by the short cast.
       _paneSize = _paneLabel.is_visible() ? (short) (PANE_FRAME_WITDH
                + LABEL_FRAME_GAP + _paneLabel.get_TextSize()) : (short) freeGap;

    }

    public short getSize() {
        return _paneSize;
    }

    public void setFirstGap(short gap) {
        _firstGap = gap;
    }

    public void setSecondGap(short gap) {
        _secondGap = gap;
    }

    public void setThirdGap(short gap) {
        _thirdGap = gap;
    }

    public short getFirstGap() {
        return _firstGap;
    }

    public short getSecondGap() {
        return _secondGap;
    }

    public short getThirdGap() {
        return _thirdGap;
    }
}
