/*
 * Tree-table cell that shows a Close button for non-empty rows and clears the graphic for empty
 * ones; clicking prints the row's item to standard output.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.common.Messages;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeTableCell;

public class CloseButtonTreeCell extends TreeTableCell {
  public CloseButtonTreeCell() {
    button = new Button(Messages.format("BTN_CLOSE"));
    button.setMaxWidth(Double.MAX_VALUE);
    button.setMaxHeight(Double.MAX_VALUE);
    button.setOnAction(event -> {
      // The item is read from the row at click time, so it matches whatever row the reused cell
      // shows then.
      Object item = getTableRow().getItem();
      System.out.println("close: " + item);
    });
  }

  @Override
  protected void updateItem(Object item, boolean empty) {
    super.updateItem(item, empty);
    if (!empty) {
      setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      setGraphic(button);
    } else {
      setGraphic(null);
    }
  }

  private Button button;
}
