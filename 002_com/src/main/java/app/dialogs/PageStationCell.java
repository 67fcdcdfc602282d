/*
 * List cell that shows a station id as the label the owning export dialog gives it for the page
 * currently chosen in the combo box; empty rows and blank ids show no text.
 */
package app.dialogs;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.Page;

import javafx.scene.control.ComboBox;
import javafx.scene.control.cell.TextFieldListCell;

class PageStationCell extends TextFieldListCell {
  final ComboBox box;

  PageStationCell(PageInfoDialog dialog, ComboBox box) {
    this.box = box;
    this.dialog = dialog;
  }

  public void setCellText(String station, boolean empty) {
    super.updateItem(station, empty);
    if (Util.isEmpty(station) || empty) {
      setText("");
      return;
    }
    // Reads the combo at render time, so labels follow the current page choice.
    Page page = (Page) box.getValue();
    setText(dialog.owner3.getStationLabel(page, station));
  }

  @Override
  public void updateItem(Object value, boolean empty) {
    setCellText((String) value, empty);
  }

  final PageInfoDialog dialog;
}
