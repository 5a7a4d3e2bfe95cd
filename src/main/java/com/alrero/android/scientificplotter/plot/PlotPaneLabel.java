package com.alrero.android.scientificplotter.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.alrero.android.scientificplotter.Options;

/**
 * This class is used to add a title and labels to the {@link PlotPane} class.
 *
 */
public class PlotPaneLabel {
    private Canvas _canvas;
    /**
     * The paint object that this class uses to draw the text
     */
    private Paint _paint;
    /**
     * The text that is currently displayed
     */
    private String _paneLabel;
    /**
     * Property to change the visibility of the label
     */
    private boolean _visible;

    /**
     * The default constructor for class. It sets the member variables and initializes the object. The parameter canvas
     * is the central drawing objects for the plot framework.
     *
     * @param canvas
     */
    public PlotPaneLabel(Canvas canvas) {
        _canvas = canvas;

        _paint = new Paint();
        // The text size is in raw pixels and is not multiplied by the density scale, unlike the
        // axis paints.
        _paint.setTextSize(12);
        _paint.setTextScaleX(1.1f);
        _paint.setTypeface(Typeface.DEFAULT_BOLD);
        _paint.setColor(Options.Colorstyle.axisColor);
        _paint.setTextAlign(Paint.Align.CENTER);
        _paint.setAntiAlias(true);
        // Text and visibility are taken from Options once; later changes need setLabelText or
        // set_visible.
        _paneLabel = Options.PaneLabelText;
        _visible = Options.PaneLabel;
    }

    public boolean is_visible() {
        return _visible;
    }

    public void set_visible(boolean visible) {
        _visible = visible;
    }

    /**
     * Call {@link Paint#setTextAlign(android.graphics.Paint.Align)}
     *
     * @param align
     * @see android.graphics.Paint.Align
     */
    public void setTextAlign(Paint.Align align) {
        _paint.setTextAlign(align);
    }

    public void setTextColor(int color) {
        _paint.setColor(color);

    }

    /**
     * Draw the text
     *
     * @param topPixX      the horizontal pixel value for the location of the text
     * @param topPixY      the vertical pixel value for the location of the text
     */
    public void draw(float topPixX, float topPixY) {
        if (_visible) {
            // With CENTER alignment, topPixX is the horizontal centre of the text and topPixY its
            // baseline rather than its top.
            _canvas.drawText(_paneLabel, topPixX, topPixY, _paint);
        }
    }

    public float get_TextSize() {
        // Returns 0 when hidden, so callers adding it to a size reserve no room for an invisible
        // label.
        return _visible ? _paint.getTextSize() : 0;
    }

    public void setLabelText(String text) {
        _paneLabel = text;
    }

    public String getLabelText() {
        return _paneLabel;
    }
}
