package com.melsanex.platform.ui.econcalendar;

import app.ui3.ValidatedDialog;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * Modal confirmation dialog: a header and a description, the dialog's default button and an action button. Reports
 * whether the action button was pressed.
 */
class EconConfirmDialog extends ValidatedDialog {

  private final Button confirmButton;
  private boolean confirmed;

  private EconConfirmDialog(Window owner, String title, String header, String message, String confirmLabel) {
    // The dialog is 420 wide; -1 leaves the height to the content.
    super(owner, false, true, 420, -1);
    setTitle(title);

    final Label headerLabel = EconControls.label(header, "econ-confirm-header");
    headerLabel.setWrapText(true);
    final Label body = EconControls.label(message, "econ-desc");
    body.setWrapText(true);
    final VBox content = new VBox(8, headerLabel, body);
    content.getStyleClass().add("econ-dialog");
    setCenterNode(content);

    // The default button is the one that confirmed stays false for, so Enter and the initial focus
    // take the non-destructive path.
    confirmButton = createCancelButton();
    confirmButton.setDefaultButton(true);
    final Button action = new Button(confirmLabel);
    // The flag is set before close, so show() sees it once showAndWait returns.
    action.setOnAction(e -> {
      confirmed = true;
      close(false);
    });
    addButtons(confirmButton, action);
  }

  /** Show the dialog modally and report whether the action button was pressed. */
  static boolean show(Window owner, String title, String header, String message, String confirmLabel) {
    final EconConfirmDialog dialog = new EconConfirmDialog(owner, title, header, message, confirmLabel);
    // blocks until the dialog closes
    dialog.showAndWait();
    return dialog.confirmed;
  }

  @Override
  protected void onShown() {
    super.onShown();
    // deferred so the focus request runs once the dialog is showing
    Platform.runLater(confirmButton::requestFocus);
  }
}
