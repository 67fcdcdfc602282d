package app.optionchain;

import com.melsanex.common.Enums;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.ListSelector;

import java.util.List;

import javafx.scene.control.ButtonBase;
import javafx.stage.Stage;

/**
 * Dialog for ordering and choosing columns.
 */
public class ColumnChooserDialog extends FormDialog {

  private ListSelector columns;
  
  /**
   * @param owner owner of the dialog
   * @param title dialog title
   * @param msg - message to display
   */
  public ColumnChooserDialog(Stage owner, String title, String msg, List columnIds, List selectedColumnIds) {
    super(owner);
    setTitle(title);
    setIcon(Enums.Icon.PENCIL);
    setTop(msg, 600);

    setBottomButtons(new javafx.scene.control.ButtonBase[] {createDefaultButton(), createCancelButton()});
    columns = new ListSelector(columnIds, selectedColumnIds);
    setCenter2(columns);
  }

  /**
   * Only the selector is released here; the dialog does not call the superclass destroy.
   */
  @Override
  public void destroy() {
    columns.destroy();
  }
  
  /** Returns the selected columns */
  public List getSelectedColumns() {
    return columns.getSelectedItems();
  }
}
