/*
 * Shows a ColumnSelector, built from the selected and available column lists, in a titled dialog
 * with OK and Cancel buttons. Callers read getSelectedColumns after the dialog closes.
 */
package app.optionchain;

import app.ui3.ColumnSelector;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;

import java.util.List;

import javafx.stage.Stage;

public class ColumnChooserDialog extends ValidatedDialog {
  private ColumnSelector model;

  public ColumnChooserDialog(Stage parent, String title, String message, List selected, List available) {
    super(parent);
    setTitle(title);
    setIcon(Enums.Icon.PENCIL);
    setTopMessage(message, 600);
    setBottomButtons(createOkButton(), createDefaultCancelButton());
    this.model = new ColumnSelector(selected, available);
    setCenterNode(model);
  }

  @Override
  public void destroy() {
    // Passes teardown on to the selector created in the constructor.
    model.destroy();
  }

  public List getSelectedColumns() {
    return model.getSelectedColumns();
  }
}
