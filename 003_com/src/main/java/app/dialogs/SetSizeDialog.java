/*
 * Works like the main-window size dialog but resizes a dock station, and the spinner limit is a
 * fixed 99999 rather than a screen size. Confirming passes both values in a single setSize call.
 */
package app.dialogs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

/**
 * Dialog to allow the width/height of a window to be set
 */
public class SetSizeDialog extends FormDialog {
  public SetSizeDialog(DockStation station) {
    setTitle(getString("TITLE_SET_SIZE"));
    setTop("MSG_SET_SIZE", 350);
    setIcon(Enums.Icon.MAXIMIZE);
    Spinner heightSpinner = createSpinner((int) station.getHeight(), 100, 99999, 1);
    Spinner widthSpinner = createSpinner((int) station.getWidth(), 100, 99999, 1);
    setBottomButtons(createDefaultButton(e -> {
      // Both values are converted to int and applied together, so width and height change in one
      // call rather than two.
      station.setSize(CommonUtil.toInt(widthSpinner.getValue()), CommonUtil.toInt(heightSpinner.getValue()));
      dismiss(false);
    }), createCancelButton());

    GridPane gpane = createGridPane();
    gpane.setPadding(createInsets(5, 15, 5, 15));
    setCenter2(gpane);
    int y = 0;
    gpane.addRow(y++, createKeyLabel("LBL_WIDTH"), widthSpinner);
    gpane.addRow(y++, createKeyLabel("LBL_HEIGHT"), heightSpinner);
  }
}
