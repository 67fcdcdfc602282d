/*
 * List cell that hands non-empty rows to a CellRenderer and resets text, graphic and inline style
 * for empty rows, so a reused cell keeps no earlier style.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import javafx.scene.control.ListCell;

class StyledListCell extends ListCell {
  final CellRenderer styler;

  StyledListCell(Refreshable owner, CellRenderer renderer) {
    styler = renderer;
  }

  @Override
  protected void updateItem(Object data, boolean empty) {
    super.updateItem(data, empty);
    if (data == null || empty) {
      setText("");
      setGraphic(null);
      setStyle("");
    } else {
      // The renderer gets the cell itself and must set everything it shows; nothing is cleared
      // first.
      styler.format(this, data);
    }
  }
}
