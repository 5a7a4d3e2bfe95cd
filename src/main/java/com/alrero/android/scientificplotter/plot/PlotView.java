package com.alrero.android.scientificplotter.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.alrero.android.scientificplotter.function.FunctionList;
import com.alrero.android.scientificplotter.plot.interaction.PlotInteractionHandler;
import com.alrero.android.scientificplotter.util.Enumerator;
import com.alrero.android.scientificplotter.util.Logger;

/**
 * This is the central class to display utilities for plotting functions. Note that this class uses no portable
 * framework, like OpenGL, but simply plain Paint and draw methods.
 *
 */

public class PlotView extends View {
    /**
     * Final and false, so the Misc log call in initializeComponents is always passed a disabled
     * switch.
     */
    private final boolean INTERNAL_LOGSWITCH = false;
    /**
     * The stroke width used for drawing. Note that this is a sort of standard global variable throughout the
     * whole application
     */
    public final static int STROKE_WIDTH = 1;
    /**
     * The class that controls user interaction with the plot
     */
    private PlotInteractionHandler _interactionListener;

    private PlotComponents _plotComponents;

    /**
     * The constructor required for the class to be put into a layout. Initialization is done in
     * {@link #initializeComponents(Context)}
     *
     * @param context
     * @see View#View(Context)
     */
    public PlotView(Context context) {
        super(context);
        initializeComponents(context);
    }

    /**
     * The constructor required for the class to be put into a layout. Initialization is done in
     * {@link #initializeComponents(Context)}
     *
     * @param context
     * @see View#View(Context)
     */
    public PlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeComponents(context);
    }

    private void initializeComponents(Context context) {
        // The view must be focusable to receive key events
        setFocusable(true);
        setFocusableInTouchMode(true);

        Logger.Log(Enumerator.LogLevel.Misc, "PlotView - initializeComponents", INTERNAL_LOGSWITCH);

        // Shared singleton; every PlotView instance draws the same components, and updates through
        // one view affect all of them.
        _plotComponents = PlotComponents.getInstance();
        // Handles key and touch interaction with the plot
        _interactionListener = new PlotInteractionHandler(context, this);
        // Both listeners come from the same handler, so key and touch input share its state.
        setOnKeyListener(_interactionListener.getKeyListener());
        setOnTouchListener(_interactionListener.getTouchListener());
    }

    /**
     * Update the function definitions in the current plotting instance.
     *
     * @param functions The list to fetch the function definitions from
     */
    public void updateFunctionList(FunctionList functions) {
        _plotComponents.updateFunctionList(functions);
    }

    /**
     * Choose the draw mode to use for plotting
     *
     * @param graphType the draw mode to use
     */
    public void setDrawMode(Enumerator.DrawMode graphType) {
        _plotComponents.setDrawMode(graphType);
    }

    /**
     * Redraws the plot on screen. Additionally, the axes are marked as dirty to ensure that even the axes are
     * recalculated and redrawn
     */
    public void invalidateWithDirtyAxis() {
        // The dirty flags must be set before invalidate so the next onDraw recalculates the axes
        // instead of reusing cached tic data.
        _interactionListener.setAxisDirtyFlagsTrue();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Erase the canvas.
        try {
            // Yellow is painted first and is only visible where the bitmap does not cover the
            // view.
            canvas.drawColor(Color.YELLOW);
            // All plot rendering happens off-screen in PlotComponents; the view only blits the
            // resulting bitmap at the origin.
            canvas.drawBitmap(_plotComponents.draw(), 0, 0, null);
            // Runs after every frame so fling handling progresses with each redraw.
            _interactionListener.flingEradication();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.Log(Enumerator.LogLevel.Error, "PlotView -  onDraw", e, false);
        }
    }

    public void centerView() {
        _plotComponents.centerView();
        // Centering changes the coordinate range, so the tic parameters must be recalculated, not
        // just redrawn.
        invalidateWithDirtyAxis();
    }
}
