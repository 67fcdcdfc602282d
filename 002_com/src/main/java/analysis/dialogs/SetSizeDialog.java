/*
 * Same size dialog as for the main stage, but it resizes a DockStation with no screen-based limit.
 * OK passes both spinner values to station.setSize as doubles.
 */
package analysis.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockStation;

import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class SetSizeDialog extends ValidatedDialog
{
  public SetSizeDialog(DockStation station)
  {
    setTitle(translate("TITLE_SET_SIZE"));
    setTopMessage("MSG_SET_SIZE", 350);
    setIcon(Enums.Icon.MAXIMIZE);

    // Range is 100 to 99999 in steps of 1, starting from the station's current size truncated to
    // int.
    Spinner heightSpinner = createSpinner((int)station.getHeight(), 100, 99999, 1);
    Spinner widthSpinner = createSpinner((int)station.getWidth(), 100, 99999, 1);
    setBottomButtons(createOkButtonHandled((e) -> {
      station.setSize(Util.toDouble(widthSpinner.getValue()), Util.toDouble(heightSpinner.getValue()));
      closeDialog(false);
    }), createDefaultCancelButton());

    GridPane grid = createGridPane();
    grid.setPadding(createInsets(5, 15, 5, 15));
    setCenterNode(grid);

    int i = 0;
    grid.addRow(i++, createTranslatedLabel("LBL_WIDTH"), widthSpinner);
    grid.addRow(i++, createTranslatedLabel("LBL_HEIGHT"), heightSpinner);
  }
}
