/*
 * Dialog that edits one bar row's colour, visibility and width: its controls start from the row's
 * values, and OK writes them back through the row's setters, then calls the row's commitValue to
 * store them in the settings.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class BarPropertiesDialog extends ValidatedDialog {

  public BarPropertiesDialog(BarSettingRow row) {
    super(false);
    setIcon(Icon.PENCIL);
    setTitle(format("TITLE_BAR_PROPERTIES", row.getDescriptor().getLabel()));
    GridPane grid = createGrid();
    int row1 = 0;
    setCenterNode(grid);

    ColorMenuButton color = createColorButton(row.getColor());
    CheckBox displayCB = createCheckBox("LBL_DISPLAY", row.isDisplayed());

    Integer width = row.getFixedWidth();
    // A null fixed width means automatic width, so the spinner (1 to 99) starts at 2 and the
    // auto-width box starts ticked.
    Spinner<Integer> width2 = createSpinner(width == null ? 2 : width, 1, 99, 1);
    CheckBox autoWidth = createCheckBox("LBL_AUTO_WIDTH", row.getFixedWidth() == null);
    grid.addRow(row1++, createLabel("LBL_COLOR"), color);
    grid.addRow(row1++, createLabel("LBL_BAR_WIDTH_SHORT"), createHBox(width2, autoWidth));

    if (row.getDescriptor().isSupportsDisable())
      grid.add(displayCB, 1, row1++);

    setUpdateAction(() -> {
      color.setDisable(!displayCB.isSelected());
      autoWidth.setDisable(!displayCB.isSelected());
      width2.setDisable(!displayCB.isSelected() || autoWidth.isSelected());
    });
    setBottomButtons(createOkButtonHandled(ev -> {
      row.setColor(color.getAwtColor());
      row.setDisplayed(displayCB.isSelected());
      // A ticked auto-width box stores null whatever the spinner shows; setFixedWidth only sets a
      // field, so the commitValue after it is what saves the width.
      row.setFixedWidth(autoWidth.isSelected() ? null : Integer.valueOf(Util.toInt(width2.getValue())));
      row.commitValue();
      closeDialog(false);
    }), createDefaultCancelButton());
  }
}
