/*
 * Shows an instrument chooser over the window frame and closes it when an instrument is chosen,
 * Escape is released, or focus is lost after 250 ms. close() clears both fields, so later calls
 * return at once.
 */
package com.melsanex.platform.ui.draw.graph;

import app.ui3.InstrumentChooser;
import app.ui3.WindowFrame;

import com.melsanex.common.ui.UIUtil;

import java.util.Objects;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Displays an instrument editor in a popup over the chart.
 */
class InstrumentPopupEditor {
  private long openTime;
  private InstrumentChooser editor;
  private WindowFrame chart;

  InstrumentPopupEditor(PriceGraph chart) {
    Objects.requireNonNull(chart);
    this.openTime = System.currentTimeMillis();
    // The frame is captured at construction. The PriceGraph argument is only null-checked.
    this.chart = (WindowFrame)UIUtil.getActiveStage();
  }

  void show(Point2D at) {
    editor = new InstrumentChooser(chart.isSizeSufficient(), true);
    editor.focusedProperty().addListener((observableValue, oldValue, newValue) -> {
      if (newValue) {
        Platform.runLater(() -> editor.show());
      }
      else if (openTime < System.currentTimeMillis()-250) close();
    });
    editor.addEventHandler(KeyEvent.KEY_RELEASED, e -> { if (e.getCode() == KeyCode.ESCAPE) close(); });
    editor.instrumentProperty().addListener((observableValue, instrument, instrument2) -> close());
    chart.showNodeAt(editor, at.getX()-7, at.getY()-6);
    UIUtil.runDelayed(() -> editor.requestFocus(), 100);
  }

  void close() {
    // This quick exit makes repeated close() calls, from Escape, selection or focus loss, do
    // nothing after the first one.
    if (chart == null || editor == null) return;
    UIUtil.runOnFxThread(() -> {
      // The fields are checked again because an earlier queued close may already have cleared them
      // by the time this runs.
      if (chart != null && editor != null) {
        chart.hideNodePane();
        editor.destroy();
        var wframe = chart.getContainer().getGraphProperty().get();
        wframe.getCanvas().requestFocus();
        // Clearing both fields marks the popup as closed for every later close() call.
        chart = null;
        editor = null;
      }
    });
  }
}
