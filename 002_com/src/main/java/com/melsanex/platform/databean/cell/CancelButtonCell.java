/*
 * Table cell showing one stretched button that runs a cancel action for its row's item on a
 * background executor. A click disables the button, passes the row item to doCancel off the FX
 * thread, and re-enables the button on the FX thread once doCancel returns or throws.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

public class CancelButtonCell extends TableCell implements Refreshable {
  private Button button;

  public CancelButtonCell() {
    button = new Button("C");
    button.setMaxWidth(Double.MAX_VALUE);
    button.setMaxHeight(Double.MAX_VALUE);
    button.setOnAction(event -> {
      Object item = getTableRow().getItem();
      if (item == null) return;
      // Disabling before the hand-off blocks repeat clicks until doCancel has finished.
      button.setDisable(true);

      Globals.execute(() -> {
        try {
          doCancel(item);
        } finally {
          UIUtil.runOnFXThread(() -> button.setDisable(false));
        }
      });
    });
    pane.setCenter(button);
    BorderPane.setMargin(button, insets(0, 2, 0, 2));
  }

  /**
   * Does nothing here; an override receives the row item and runs on the thread used by
   * Globals.execute, not on the FX thread.
   */
  protected void doCancel(Object item) {}

  @Override
  protected void updateItem(Object item, boolean empty) {
    super.updateItem(item, empty);
    if (!empty) {
      // Removing before adding keeps the class from being listed twice as the cell is reused for
      // other rows.
      button.getStyleClass().remove("cancel-button-yellow");
      button.getStyleClass().add("cancel-button-yellow");
      button.setTextFill(Color.BLACK);

      setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      setGraphic(pane);
    } else {
      setGraphic(null);
    }
  }

  /**
   * Field initializers run before the constructor body, so pane already exists when the
   * constructor places the button in it.
   */
  private BorderPane pane = new BorderPane();
}
