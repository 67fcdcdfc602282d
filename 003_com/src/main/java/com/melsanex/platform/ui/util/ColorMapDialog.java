/*
 * Dialog that edits the color list of a ColorMap and previews the resulting gradient on a canvas
 * above the list. getColorMap builds a new map from the edited colors on each call.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.platform.databean.ColorMap;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.LinearGradient;
import javafx.stage.Stage;

public class ColorMapDialog extends FormDialog
{
  public ColorMapDialog(Stage owner, ColorMap map)
  {
    super(owner, false);
    setTitle(translate("TITLE_COLOR_MAP"));
    setTop("MSG_COLOR_MAP", 400);
    colorList = new ColorListEditor(map.getColors());
    // The canvas field is already set here because field initializers run before the constructor
    // body, but its width stays 0 until the first resize.
    gradient = map.getGradient(0, (int)previewCanvas.getWidth());
    ScrollPane scroll = createScrollPane(colorList);
    scroll.setPrefHeight(300);
    VBox.setVgrow(scroll, Priority.ALWAYS);
    setCenter2(createVBox(2, previewCanvas, scroll));
    setBottomButtons(createDefaultButton(), createCancelButton());
  }

  public ColorMap getColorMap() { return new ColorMap(colorList.getColors());}

  private void updatePreview()
  {
    if (gradient == null) return;
    GraphicsContext gc = previewCanvas.getGraphicsContext2D();
    gc.setFill(gradient);
    gc.fillRect(0, 0, previewCanvas.getWidth(), 24);
  }

  /**
   * The canvas calls this after each resize larger than 10 pixels. It recomputes the gradient over
   * the new width from the current colors, then repaints the 24 pixel preview strip.
   */
  final void onResize()
  {
    gradient = getColorMap().getGradient(0, (int)previewCanvas.getWidth());
    updatePreview();
  }

  private Canvas previewCanvas = new ResizingCanvas(this);
  private ColorListEditor colorList;
  private LinearGradient gradient;
}
