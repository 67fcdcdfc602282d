/*
 * Builds a dialog on the given stage that shows a title, an info icon, the message and one OK
 * button.
 */
package app.connection;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;

import javafx.stage.Stage;

public class InfoDialog extends ValidatedDialog {

  public InfoDialog(Stage stage, String title, String message) {
    super(stage);
    setTitle(title);
    setTopMessage(message, 550);
    setIcon(Icon.INFO);
    setBottomButtons(createOkButton());
  }
}
