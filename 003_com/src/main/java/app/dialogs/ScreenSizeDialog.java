/*
 * Lets the user set the width and height of the main application stage with two spinners, then
 * applies both to the stage when the default button is pressed. Each spinner's limit is taken from
 * the bounds of the first screen that overlaps the stage's current rectangle.
 */
package app.dialogs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.geometry.Rectangle2D;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Dialog to allow the size of the main window to be adjusted
 */
public class ScreenSizeDialog extends FormDialog {
  public ScreenSizeDialog() {
    Stage stage = UIUtil.getMainStage();
    setTitle(getString("TITLE_SET_SIZE"));
    setTop("MSG_SET_SIZE", 350);
    setIcon(Enums.Icon.MAXIMIZE);
    // Fallback of 1024x768 is kept when no screen overlaps the stage rectangle, for example when
    // the window sits wholly off-screen.
    Rectangle2D bounds = new Rectangle2D(0, 0, 1024, 768);
    var list = Screen.getScreensForRectangle(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());
    if (!CommonUtil.isEmpty(list)) {
      // Only the first overlapping screen is used, so a window spanning two monitors is limited by
      // whichever one the list puts first.
      bounds = list.get(0).getBounds();
    }

    Spinner heightSpinner = createSpinner((int) stage.getHeight(), 100, (int) bounds.getHeight(), 1);
    Spinner widthSpinner = createSpinner((int) stage.getWidth(), 100, (int) bounds.getWidth(), 1);
    setBottomButtons(createDefaultButton(e -> {
      // The spinners are raw types, so their values are converted to double before being given to
      // the stage.
      stage.setWidth(CommonUtil.toDouble(widthSpinner.getValue()));
      stage.setHeight(CommonUtil.toDouble(heightSpinner.getValue()));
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
