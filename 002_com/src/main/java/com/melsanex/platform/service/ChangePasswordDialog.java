/*
 * Dialog for changing a password. It shows a read-only current-password field, but only when the
 * service requires a password, followed by editable existing, new and confirm fields and a
 * show-password check box. Toggling the check box rebuilds the three editable fields as plain or
 * masked text fields and keeps what was typed. A validator marks the confirm field as an error
 * unless it matches the new password. Callers read the trimmed values through the getters.
 */
package com.melsanex.platform.service;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.service.history.AbstractService;

import javafx.event.ActionEvent;
import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.controlsfx.validation.Severity;

public class ChangePasswordDialog extends ValidatedDialog
{
  private AbstractService service;
  private TextField currentPasswordField, existingPasswordField, newPasswordField, confirmPasswordField;
  private CheckBox showPasswordCheck;
  private String defaultPassword;

  public ChangePasswordDialog(Stage stage, AbstractService service, String currentPassword, String defaultPassword, String topMessageTag)
  {
    super(stage, false);
    setTitle(format("TITLE_CHANGE_PASSWORD"));
    setIcon(Icon.KEY);

    setTopMessage(format(topMessageTag), 500);
    setBottomButtons(
        createOkButtonHandled(ae -> 
        {
          forceClose(false);
        }),
        createCancelButtonHandled(ae -> 
        {
          forceClose(true);
        })
    );
    this.service = service;
    this.defaultPassword = defaultPassword;
    // The current password field is built once and disabled, so its value is display-only.
    currentPasswordField = createPasswordField(currentPassword);
    currentPasswordField.setDisable(true);
    showPasswordCheck = createActionCheckBox("LBL_SHOW_PASSWORD", false, (ActionEvent ae) -> 
    {
      layoutFields();
    });
    layoutFields();
  }

  private void layoutFields()
  {
    int row = 0;
    GridPane pane = getGridPane();
    // Validation is cleared first because the match validator below is re-attached to the newly
    // created fields.
    clearValidation();
    // Each getter reads the old field before it is replaced, which carries its text into the new
    // field. On the first call all three fields are null, so existing gets defaultPassword and the
    // other two start empty.
    existingPasswordField = (showPasswordCheck.isSelected()) ? createTextField(getExistingPassword()) : createPasswordField(getExistingPassword(), true, null);
    newPasswordField = (showPasswordCheck.isSelected()) ? createTextField(getNewPassword()) : createPasswordField(getNewPassword(), true, null);
    confirmPasswordField = (showPasswordCheck.isSelected()) ? createTextField(getConfirmPassword()) : createPasswordField(getConfirmPassword(), true, null);

    // row advances only when a row is added, so without the current-password row the rest move up
    // by one.
    if (service.requiresPassword())
    {
      pane.add(styleLabel(createLabel(service.getPasswordLabel())), 0, row);
      pane.add(currentPasswordField, 1, row++);
    }
    pane.add(styleLabel(createLabel(format("LBL_EXISTING_PASSWORD"))), 0, row);
    pane.add(existingPasswordField, 1, row++);

    pane.add(styleLabel(createLabel(format("LBL_NEW_PASSWORD"))), 0, row);
    pane.add(newPasswordField, 1, row++);
    pane.add(styleLabel(createLabel(format("LBL_NEW_PASSWORD_CONFIRM"))), 0, row);
    pane.add(confirmPasswordField, 1, row++);
    pane.add(showPasswordCheck, 1, row++);
    setCenterNode(pane);

    addMatchValidation(confirmPasswordField, newPasswordField, format("LBL_PWD_MATCH_PWD_CONFIRM"));
  }

  public String getCurrentPassword() { return (currentPasswordField == null) ? null : Util.trim(currentPasswordField.getText()); }
  /**
   * Before layout, existing falls back to defaultPassword and the new and confirm passwords fall
   * back to an empty string.
   */
  public String getExistingPassword() { return (existingPasswordField == null) ? defaultPassword : Util.trim(existingPasswordField.getText()); }
  public String getNewPassword() { return (newPasswordField == null) ? "" : Util.trim(newPasswordField.getText()); }
  public String getConfirmPassword() { return (confirmPasswordField == null) ? "" : Util.trim(confirmPasswordField.getText()); }

  private Node styleLabel(Node x)
  {
    GridPane.setHalignment(x, HPos.RIGHT);
    GridPane.setMargin(x, createInsets(0, 8, 0, 8));
    return x;
  }

  void addMatchValidation(TextField control, TextField field2, String message)
  {
    addValidator(control, t -> {
      // The field is valid when both trimmed texts compare equal through Util.compare.
      return Util.compare(Util.trim(control.getText()), Util.trim(field2.getText()));
    }, message, false, Severity.ERROR);
  }
}
