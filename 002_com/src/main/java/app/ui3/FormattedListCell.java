package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import javafx.scene.control.ListCell;

/**
 * Shows each item as text from the formatter; an empty or null row clears both the text and the
 * graphic.
 */
class FormattedListCell extends ListCell {

  final StringFormatter formatter;

  FormattedListCell(Refreshable owner, StringFormatter formatter) {
    this.formatter = formatter;
  }

  @Override
  protected void updateItem(Object data, boolean empty) {
    super.updateItem(data, empty);
    // A cell is reused for other rows, so the empty branch must undo what the filled branch set.
    if (data == null || empty) {
      setText(null);
      setGraphic(null);
    } else {
      setText(formatter.format(data));
    }
  }
}
