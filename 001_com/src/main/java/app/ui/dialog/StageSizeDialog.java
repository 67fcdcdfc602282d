/*
 * Lets the user resize the current window. Two spinners start at the stage's current size, have a
 * minimum of 100 and a maximum set by the bounds of a screen the stage overlaps. OK writes the
 * width and then the height back to the stage and closes the dialog.
 */
package app.ui.dialog;

import static com.melsanex.common.Enums.Icon.MAXIMIZE;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.BaseDialog;

import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class StageSizeDialog extends BaseDialog
{

  public StageSizeDialog() {
    Stage stage = UIUtil.getCurrentStage();
    setTitle(text("TITLE_SET_SIZE"));
    setMessage("MSG_SET_SIZE", 350);
    setIcon(MAXIMIZE);

    // Fallback for when no screen intersects the stage's rectangle, for example a window moved
    // fully off-screen. The maximums then become 1024 wide and 768 high.
    Rectangle2D screen = new Rectangle2D(0, 0, 1024, 768);
    ObservableList<Screen> screens = Screen.getScreensForRectangle(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());
    if (!CommonUtils.isEmpty(screens)) {
      // When the window spans several screens, only the first screen in the returned list caps the
      // spinners. getBounds is the full screen area, not the visual bounds, so areas such as
      // taskbars are counted.
      screen = screens.get(0).getBounds();
    }

    Spinner<Integer> ySpinner = createSpinner((int)stage.getHeight(), 100, (int)screen.getHeight(), 1);
    Spinner<Integer> xSpinner = createSpinner((int)stage.getWidth(), 100, (int)screen.getWidth(), 1);

    Button btnOk = createOkButton(e->{
      stage.setWidth(CommonUtils.toDouble(xSpinner.getValue()));
      stage.setHeight(CommonUtils.toDouble(ySpinner.getValue()));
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
