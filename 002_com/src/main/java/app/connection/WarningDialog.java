/*
 * Builds a dialog on the given stage that shows a title, a warning icon, the message and a single
 * OK button.
 */
package app.connection;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;

import javafx.stage.Stage;

public class WarningDialog extends ValidatedDialog {

  public WarningDialog(Stage stage, String title, String message) {
    super(stage);
    setTitle(title);
    setIcon(Icon.WARNING);
    setTopMessage(message, 550);
    setBottomButtons(createOkButton());
  }
}
