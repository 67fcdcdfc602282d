package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import javafx.scene.control.ListCell;

/**
 * Like FormattedListCell, but an empty row sets its text to an empty string, so reused cells show
 * no stale value.
 */
class FormattedClearingListCell extends ListCell {

  final StringFormatter formatter;

  FormattedClearingListCell(Refreshable owner, StringFormatter formatter) {
    this.formatter = formatter;
  }

  @Override
  protected void updateItem(Object data, boolean empty) {
    super.updateItem(data, empty);
    if (data == null || empty) {
      setText("");
      setGraphic(null);
    } else {
      setText(formatter.format(data));
    }
  }
}
