/*
 * Shows a bar-size menu button over the active window frame, at the given point. It closes when a
 * size is picked, when Escape is pressed, or when focus is lost or the menu hides. On close it
 * returns focus to the graph canvas. openTime holds back focus-loss and hide dismissals for 250
 * ms, so the events fired while the popup opens do not close it at once.
 */
package com.melsanex.platform.ui.draw.graph;

import app.ui3.BarSizeMenuButton;
import app.ui3.WindowFrame;

import com.melsanex.common.ui.UIUtil;

import java.util.Objects;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.input.KeyCode;

/**
 * Displays a BarSize editor in a popup over the chart.
 */
class ChartPopupEditor {

  private BarSizeMenuButton editor;
  /**
   * Set in the constructor, not in show(), so the 250 ms grace period counts from construction.
   */
  private long openTime;

  ChartPopupEditor(PriceGraph chart) {
    super();
    Objects.requireNonNull(chart);
    openTime = System.currentTimeMillis();
  }

  void show(Point2D at) {
    var frame = (WindowFrame)UIUtil.getActiveStage();
    var actions = frame.getContainer();
    editor = new BarSizeMenuButton(actions.getBarSizeProperty());
    // Gaining focus opens the menu. Losing focus closes the popup only once more than 250 ms have
    // passed since openTime.
    editor.focusedProperty().addListener((observableValue, oldValue, newValue) -> {
      if (newValue) {
        UIUtil.runOnFxThread(() -> editor.show());
      }
      else if (openTime < System.currentTimeMillis()-250) close();
    });
    editor.setOnKeyPressed(e -> { if (e.getCode() == KeyCode.ESCAPE) close(); });
    // ignore hide events right after the popup was opened
    editor.setOnHidden(e -> {
      if (System.currentTimeMillis()-openTime < 250) return;
      Platform.runLater(this::close);
    });
    // Any change of the bar size closes the popup, so choosing a size dismisses it.
    editor.sizeProperty().addListener((observableValue, barSize, barSize2) -> close());
    frame.showNodeAt(editor, at.getX()-9, at.getY()-6);
    // Focus arrives 100 ms after the node is shown, which fires the focus listener that opens the
    // menu.
    UIUtil.runDelayed(() -> editor.requestFocus(), 100);
  }

  void close() {
    var frame = UIUtil.getActiveStage();
    // If the active stage is not a WindowFrame, nothing is hidden or destroyed.
    if (frame != null && frame instanceof WindowFrame wfame) {
      wfame.hideNodePane();
      editor.destroy();
      var graph = wfame.getContainer().getGraphProperty().get();
      graph.getCanvas().requestFocus();
    }
  }
}
