/*
 * Turns D-pad and X/Y key presses into axis changes and asks the owning PlotInteractionHandler to
 * redraw. onKey passes only key-down events to keyHandler. Up and down shift both vertical axes,
 * left and right shift the X axis by its scrolling offset, and the X and Y keys only mark axes
 * dirty. The view is invalidated, and the event reported as taken, whenever any axis is dirty
 * afterwards, including axes made dirty elsewhere.
 */
package com.alrero.android.scientificplotter.plot.interaction;

import android.view.KeyEvent;
import android.view.View;

import com.alrero.android.scientificplotter.plot.PlotComponents;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisX;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY;
import com.alrero.android.scientificplotter.plot.grid.axis.AxisY2;

public class PlotKeyInteractionHandler implements View.OnKeyListener {

    /**
     * Axes come from the PlotComponents singleton at construction.
     */
    private AxisX _axisX;
    private AxisY _axisY;
    private AxisY2 _axisY2;
    private PlotInteractionHandler _handler;

    //Flag to SKip Logcat
    private final boolean INTERNAL_LOGSWITCH = false;

    /**
     * @param _handler
     */
    public PlotKeyInteractionHandler(PlotInteractionHandler _handler) {
        _axisX = PlotComponents.getInstance().get_AxisX();
        _axisY = PlotComponents.getInstance().get_AxisY();
        _axisY2 = PlotComponents.getInstance().get_AxisY2();

        this._handler = _handler;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled; other actions return false so the view can pass them on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return keyHandler(keyCode);
        } else {
            return false;
        }
    }

    /**
     * Listener for KeyEvent. The method invoked by onKey.
     *
     * @param keyCode
     * @return boolean
     */
    private boolean keyHandler(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            _axisY.setAxisDirty();
            _axisY2.setAxisDirty();
            // Y2 moves by Y's offset, so both vertical axes shift together; up adds it and down
            // subtracts it.
            double offset=_axisY.getAxisOffsetForScrolling();

            _axisY.changeCoordsSymmetrical(+ offset);
            _axisY2.changeCoordsSymmetrical(+ offset);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            _axisY.setAxisDirty();
            _axisY2.setAxisDirty();
            double offset=_axisY.getAxisOffsetForScrolling();

            _axisY.changeCoordsSymmetrical(- offset);
            _axisY2.changeCoordsSymmetrical(- offset);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            _axisX.setAxisDirty();
            double offset=_axisX.getAxisOffsetForScrolling();

            _axisX.changeCoordsSymmetrical(- offset);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            _axisX.setAxisDirty();
            double offset=_axisX.getAxisOffsetForScrolling();

            _axisX.changeCoordsSymmetrical(+ offset);
        } else if (keyCode == KeyEvent.KEYCODE_X) {
            _axisX.setAxisDirty();
        } else if (keyCode == KeyEvent.KEYCODE_Y) {
            _axisY.setAxisDirty();
            _axisY2.setAxisDirty();
        }

        // Checked for every key, so an unmapped key still triggers a redraw if any axis is already
        // dirty.
        boolean eventTaken = false;
        if (_axisX.isAxisDirty() || _axisY.isAxisDirty()
                || _axisY2.isAxisDirty()) {
            _handler.invalidateOwnerView();
            eventTaken = true;
        }
        return eventTaken;
    }
}
