/*
 * Shows a bar-size property button as a popup in the chart window and closes it on focus loss, on
 * Escape, when the button's dropdown hides, or when the bar size changes. It keeps no window
 * reference: show looks up the popup parent, and close looks it up again. Closing hides the popup,
 * destroys the button and hands focus back to the chart's view.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.UIUtil;
import app.ui3.ChartActions;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.PropertyButton;

import java.util.Objects;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

/**
 * Handles the behavior of a popup bar size editor for the price graphs.
 *
 */
class PopupEditorHelper {
    private long openedAt;
    private PropertyButton button;

    PopupEditorHelper(PriceGraph graph) {
        Objects.requireNonNull(graph);
        // This is the start of the 250 ms grace period that the focus and hidden handlers use to
        // ignore events fired while the popup is still opening.
        openedAt = System.currentTimeMillis();
    }

    void show(Point2D pt) {
        ChartWindow w = (ChartWindow)UIUtil.getPopupParent();
        ChartActions actions = w.getActions();

        button = new PropertyButton(actions.getBarSizeProperty());
        // Gaining focus opens the button's dropdown. Losing focus closes the whole popup, but only
        // once 250 ms have passed since construction.
        button.focusedProperty().addListener((e, old, val) -> {
            if (val)
                UIUtil.runOnFxThread(() -> button.show());
            else {
                if (openedAt < System.currentTimeMillis() - 250)
                    close();
            }
        });
        button.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ESCAPE)
                close();
        });
        // A dropdown hide within 250 ms of construction is ignored. Later hides queue close on the
        // FX thread.
        button.setOnHidden(e -> {
            if (System.currentTimeMillis() - openedAt < 250)
                return;
            Platform.runLater(()-> close());
        });
        button.barSizeProperty().addListener((e, old, val) -> close());
        // The offsets of 9 and 6 place the popup slightly left of and above the given point.
        w.showPopup(button, pt.getX() - 9, pt.getY() - 6);
        UIUtil.runDelayed(() -> button.requestFocus(), 100);
    }

    void close() {
        Stage stage = UIUtil.getPopupParent();
        if (stage != null) {
            // close only acts when the current popup parent is a ChartWindow. show must have run
            // first, because close uses button without checking it.
            if (stage instanceof ChartWindow) {
                ChartWindow w = (ChartWindow)stage;
                w.hidePopup();
                button.destroy();
                ((CompositeGraph)w.getActions().getGraphProperty().get()).getView().requestFocus();
            }
        }
    }
}
