/*
 * Shows an instrument chooser as a popup in the current chart window and tears it down when it
 * loses focus, when Escape is released or when an instrument is picked. The constructor captures
 * the popup parent window and an opening timestamp. show builds the chooser and wires those
 * triggers. close hides the popup, destroys the chooser, returns focus to the chart's view and
 * then drops both references, so any later close call does nothing.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.ChartWindow;
import app.ui3.InstrumentChooser;

import java.util.Objects;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Handles the behavior of a popup instrument selector for the price graphs.
 *
 */
class InstrumentPopupHelper {
    private long openedAt;
    private InstrumentChooser popup;
    private ChartWindow window;

    InstrumentPopupHelper(PriceGraph graph) {
        Objects.requireNonNull(graph);
        // This timestamp gives a 250 ms grace period, measured from construction, during which
        // focus loss is ignored.
        openedAt = System.currentTimeMillis();
        window = (ChartWindow)UIUtil.getPopupParent();

    }

    void show(Point2D pt) {
        popup = new InstrumentChooser(window.getInstrumentContext(), true);
        // Gaining focus shows the chooser on a later FX pulse. Losing focus closes it only after
        // the grace period: constructed at t=1000, a focus loss at t=1200 fails 1000 < 950 and is
        // ignored, while one at t=1300 passes 1000 < 1050 and closes.
        popup.focusedProperty().addListener((e, old, val) -> {
            if (val)
                Platform.runLater(() -> popup.show());
            else {
                if (openedAt < System.currentTimeMillis() - 250)
                    close();
            }
        });
        popup.addEventHandler(KeyEvent.KEY_RELEASED, event -> {
            if (event.getCode() == KeyCode.ESCAPE)
                close();
        });
        popup.instrumentProperty().addListener((e, old, val) -> close());
        // The offsets of 7 and 6 place the popup slightly left of and above the given point.
        window.showPopup(popup, pt.getX() - 7, pt.getY() - 6);
        // Focus is requested 100 ms after showing, and that focus change drives the listener
        // above.
        UIUtil.runDelayed(() -> popup.requestFocus(), 100);
    }


    void close() {
        if (window != null && popup != null) {
            // The null check is repeated on the FX thread because a close queued earlier may
            // already have cleared both fields by the time this one runs.
            UIUtil.runOnFxThread(() -> {
                if (window != null && popup != null) {
                    window.hidePopup();
                    popup.destroy();
                    ((CompositeGraph)window.getActions().getGraphProperty().get()).getView().requestFocus();
                    window = null;
                    popup = null;
                }
            });
        }
    }
}
