/*
 * Lets the user resize the application's main stage with width and height spinners, capped at the
 * bounds of the screen the stage currently overlaps. OK writes both values to the stage and
 * closes; Cancel leaves the stage unchanged.
 */
package analysis.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class ScreenSizeDialog extends ValidatedDialog
{
  public ScreenSizeDialog()
  {
    Stage stage = UIUtil.getMainStage();
    setTitle(translate("TITLE_SET_SIZE"));
    setTopMessage("MSG_SET_SIZE", 350);
    setIcon(Enums.Icon.MAXIMIZE);

    // Fallback bounds of 1024x768 apply when no screen intersects the stage rectangle.
    Rectangle2D bounds = new Rectangle2D(0,0,1024,768);
    ObservableList<Screen> screens = Screen.getScreensForRectangle(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());
    // With several overlapping screens, only the first one returned sets the limits.
    if (!Util.isEmpty(screens))
      bounds = screens.get(0).getBounds();

    // Spinners start at the current size truncated to int (800.6 becomes 800) and range from 100
    // to the screen size in steps of 1.
    Spinner heightSpinner = createSpinner((int)stage.getHeight(), 100, (int)bounds.getHeight(), 1);
    Spinner widthSpinner = createSpinner((int)stage.getWidth(), 100, (int)bounds.getWidth(), 1);
    setBottomButtons(createOkButtonHandled((e) -> {
      stage.setWidth(Util.toInt(widthSpinner.getValue()));
      stage.setHeight(Util.toInt(heightSpinner.getValue()));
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
