/*
 * Lets the user set a dock station's size with two spinners that start at its current height and
 * width, truncated to int. The spinners range from 100 to 99999 in steps of 1. OK applies both
 * values at once with station.setSize and closes the dialog.
 */
package app.ui.dialog;

import static com.melsanex.common.Enums.Icon.MAXIMIZE;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.platform.ui.util.BaseDialog;

import javafx.scene.control.Button;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class DockSizeDialog extends BaseDialog
{

  public DockSizeDialog(DockStation station) {
    setTitle(text("TITLE_SET_SIZE"));
    setMessage("MSG_SET_SIZE", 350);
    setIcon(MAXIMIZE);

    Spinner<Integer> ySpinner = createSpinner((int)station.getHeight(), 100, 99999, 1);
    Spinner<Integer> xSpinner = createSpinner((int)station.getWidth(), 100, 99999, 1);

    Button btnOk = createOkButton(e->{
      // setSize takes the width first, so the x spinner's value is passed before the y spinner's
      // value.
      station.setSize(CommonUtils.toInt(xSpinner.getValue()), CommonUtils.toInt(ySpinner.getValue()));
      close(false);
    });
    addButtons(btnOk, createCancelButton());

    GridPane grid = createGridPane();
    grid.setPadding(insets(5, 15, 5, 15));
    setContent(grid);

    int row = 0;
    grid.addRow(row++, createLabel("LBL_WIDTH"), xSpinner);
    grid.addRow(row++, createLabel("LBL_HEIGHT"), ySpinner);
  }

}
