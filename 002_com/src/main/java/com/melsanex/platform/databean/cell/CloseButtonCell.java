/*
 * Table cell with a Close button that either closes a single Position or flattens a
 * PositionSummary through ServiceManager. A click within 1500 ms of the last accepted one is
 * dropped. Otherwise the button is disabled, the service call runs on the Globals executor, and
 * the button is re-enabled on the FX thread afterwards. Each time the cell shows a row, updateItem
 * picks a red style for a positive quantity and a blue style otherwise.
 */
package com.melsanex.platform.databean.cell;

import app.trade.PositionInfo;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.service.ServiceManager;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

public class CloseButtonCell extends TableCell implements Refreshable {
  public CloseButtonCell() {
    button = new Button(getMessage("BTN_CLOSE", new Object[0]));
    button.setOnAction(new EventHandler<ActionEvent>() {
      // Time of the last click that got past the row and item checks; the start value of 0 lets
      // the first click through.
      long lastClick = 0;
      public void handle(ActionEvent e)  {
        e.consume();
        // Example: a click at t=1000 ms after one at t=0 gives 1000 < 1500 and is ignored. An
        // ignored click returns before the try block, so it does not move lastClick.
        if (System.currentTimeMillis() - lastClick < 1500) {
          Util.log.warning("CloseButtonCell::setOnAction() ignoring double click: " + e);
          return;
        }
        TableRow row = getTableRow();
        if (row == null) return;
        Object item = row.getItem();
        if (item == null) return;
        try {
          if (item instanceof Position) {
            button.setDisable(true);
            PositionInfo info = new PositionInfo((Position)item);
            Globals.execute(() -> {
              try {
                // The cell itself is passed along with the info; the finally block re-enables the
                // button whether the call returns or throws.
                ServiceManager.closePositionWithConfirm(info, CloseButtonCell.this);
              } finally {
                UIUtil.runOnFxThread(() -> button.setDisable(false));
              }
            });
          }
          else if (item instanceof PositionSummary) {
            button.setDisable(true);
            Globals.execute(() -> {
              // The cast runs inside the task, and the item was already checked to be a
              // PositionSummary before the hand-off.
              PositionSummary s = (PositionSummary)item;
              try {
                ServiceManager.flattenPosition(s.getAccount(), s.getInstrument(), true, CloseButtonCell.this);
              } finally {
                UIUtil.runOnFxThread(() -> button.setDisable(false));
              }
            });
          }
        } finally {
          // Every item that reaches the try block gets a timestamp, including one of neither type,
          // so those clicks also start the 1500 ms window.
          lastClick = System.currentTimeMillis();
        }
      }
    });
    button.setMaxWidth(Double.MAX_VALUE);
    button.setMaxHeight(Double.MAX_VALUE);
    button.setTextFill(Color.WHITE);
    pane.setCenter(button);
    BorderPane.setMargin(button, UIUtil.createInsets(0, 4, 0, 4));
  }

  @Override
  protected void updateItem(Object item, boolean empty) {
    super.updateItem(item, empty);
    if (!empty) {
      TableRow row = getTableRow();
      if (row == null) return;
      // A row holding neither type, or with zero or negative quantity, ends up with the blue
      // style.
      boolean long_positions = false;
      Object positionData = row.getItem();
      if (positionData instanceof Position) {
        long_positions = ((Position)positionData).getQuantity() > 0;
      } else if (positionData instanceof PositionSummary) {
        long_positions = ((PositionSummary)positionData).getQuantity() > 0;
      }
      if (long_positions) {
        // Removing the opposite class lets a reused cell switch from one side's style to the
        // other.
        button.getStyleClass().removeAll("close-button-blue");
        button.getStyleClass().add("close-button-red");
      } else {
        button.getStyleClass().removeAll("close-button-red");
        button.getStyleClass().add("close-button-blue");
      }
      button.setTextFill(Color.WHITE);
      setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      setGraphic(pane);
    } else {
      setGraphic(null);
    }
  }

  /**
   * Package-private, unlike pane.
   */
  Button  button;
  private BorderPane pane = new BorderPane();
}
