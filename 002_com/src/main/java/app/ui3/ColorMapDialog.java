/*
 * Dialog for editing the colors of a color map, with a gradient preview strip above a scrolling
 * ColorListEditor. PreviewCanvas calls refreshGradient on each resize, which rebuilds the gradient
 * and repaints the strip. After the user presses OK, getOwner2 turns the edited colors into a new
 * ColorMap.
 */
package app.ui3;

import com.melsanex.platform.databean.ColorMap;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.LinearGradient;
import javafx.stage.Stage;

public class ColorMapDialog extends ValidatedDialog {
  public ColorMapDialog(Stage parent, ColorMap map) {
    super(parent, false);
    setTitle(getString("TITLE_COLOR_MAP"));
    setTopMessage("MSG_COLOR_MAP", 400);

    colorList = new ColorListEditor(map.getColors());
    // previewCanvas is already set at this point, because field initializers run right after super
    // returns and before the rest of the constructor body.
    gradient = map.getGradient(0, (int)previewCanvas.getWidth());

    ScrollPane scroll = createScrollPane(colorList);
    scroll.setPrefHeight(300);
    VBox.setVgrow(scroll, Priority.ALWAYS);

    setCenterNode(createVBox(2, previewCanvas, scroll));
    setBottomButtons(createOkButton(), createDefaultCancelButton());
  }

  public ColorMap getOwner2() {
    return new ColorMap(colorList.getColors());
  }

  private void drawPreview() {
    if (gradient == null) return;
    GraphicsContext g = previewCanvas.getGraphicsContext2D();
    g.setFill(gradient);
    // Only the top 24 pixels are painted, which matches PreviewCanvas's preferred height.
    g.fillRect(0, 0, previewCanvas.getWidth(), 24);
  }

  final void refreshGradient() {
    // Builds a fresh map from the editor's current colors, so the preview shows edits before OK is
    // pressed.
    gradient = getOwner2().getGradient(0, (int)previewCanvas.getWidth());
    drawPreview();
  }


  private LinearGradient gradient;
  private Canvas previewCanvas = new PreviewCanvas(this);
  private ColorListEditor colorList;
}
