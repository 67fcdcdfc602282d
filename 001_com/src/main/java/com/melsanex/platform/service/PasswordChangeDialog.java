/*
 * Builds a password-change dialog whose grid holds an optional read-only user name row, existing,
 * new and confirm password fields, and a show-password checkbox. Toggling the checkbox rebuilds
 * the whole grid, swapping each password input between a plain text field and a masked one while
 * the getters carry the typed text across. A validator requires the confirmation to match the new
 * password. OK closes the dialog with true and Cancel with false.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Enums;
import com.melsanex.platform.service.connection.ServiceSettings;
import com.melsanex.platform.ui.util.BaseDialog;

import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.controlsfx.validation.Severity;

public class PasswordChangeDialog extends BaseDialog {
  private ServiceSettings accountService;
  private TextField userNameField, existingPasswordField, newPasswordField, confirmPasswordField;
  private CheckBox showPasswordBox;
  private String existingPassword;

  public PasswordChangeDialog(Stage owner, ServiceSettings accountService, String userName, String existingPassword, String text) {
    super(owner, false);
    setTitle(getString("TITLE_CHANGE_PASSWORD"));
    setIcon(Enums.Icon.KEY);
    setDescription(getString(text), 500);
    setButtons(createCancelButton(e->closeDialog(false)), createOkButton(e->closeDialog(true)));
    this.accountService = accountService;
    this.existingPassword = existingPassword;
    userNameField = createTextField(userName);
    userNameField.setDisable(true);
    // The checkbox is created once and reused across rebuilds, so its selection survives each
    // toggle that calls rebuildForm.
    showPasswordBox = createCheckBox("LBL_SHOW_PASSWORD", false, e->{ rebuildForm(); });
    rebuildForm();
  }

  private void rebuildForm() {
    int row = 0;
    GridPane grid = createGridPane();
    // Validators from the previous build refer to fields about to be discarded, so they are
    // dropped before the new match validator is added.
    validators.clear();

    // Each getter reads the field still in place before it is reassigned, so typed text moves to
    // the new control. On the first build the fields are null, which yields the constructor's
    // existingPassword and empty strings.
    existingPasswordField = showPasswordBox.isSelected() ? createTextField(getExistingPassword()) : createPasswordField(getExistingPassword(), true, null);
    newPasswordField = showPasswordBox.isSelected() ? createTextField(getNewPassword()) : createPasswordField(getNewPassword(), true, null);
    confirmPasswordField = showPasswordBox.isSelected() ? createTextField(getConfirmPassword()) : createPasswordField(getConfirmPassword(), true, null);

    // Rows advance only as they are added, so without a user name the existing-password row starts
    // at row 0.
    if(accountService.hasUserName()) {
      grid.add(alignLabel(createLabel(accountService.getUserNameLabel())), 0, row);
      grid.add(userNameField, 1, row++);
    }
    grid.add(alignLabel(createLabel(getString("LBL_EXISTING_PASSWORD"))), 0, row);
    grid.add(existingPasswordField, 1, row++);
    grid.add(alignLabel(createLabel(getString("LBL_NEW_PASSWORD"))), 0, row);
    grid.add(newPasswordField, 1, row++);
    grid.add(alignLabel(createLabel(getString("LBL_NEW_PASSWORD_CONFIRM"))), 0, row);
    grid.add(confirmPasswordField, 1, row++);
    grid.add(showPasswordBox, 1, row++);
    setContent(grid);

    addMatchValidator(confirmPasswordField, newPasswordField, getString("LBL_PWD_MATCH_PWD_CONFIRM"));
  }

  public String getUserName() {
    return userNameField == null ? null : CommonUtils.trim(userNameField.getText());
  }

  public String getExistingPassword() {
    return existingPasswordField == null ? existingPassword : CommonUtils.trim(existingPasswordField.getText());
  }

  public String getNewPassword() {
    return newPasswordField == null ? "" : CommonUtils.trim(newPasswordField.getText());
  }

  public String getConfirmPassword() {
    return confirmPasswordField == null ? "" : CommonUtils.trim(confirmPasswordField.getText());
  }

  private Node alignLabel(Node label) {
    GridPane.setHalignment(label, HPos.RIGHT);
    GridPane.setMargin(label, insets(0,8,0,8));
    return label;
  }

  void addMatchValidator(TextField field1, TextField field2, String errorMsg) {
    // The lambda ignores its input and re-reads both fields at validation time, comparing their
    // texts after CommonUtils.trim.
    addValidator(field1, input->CommonUtils.isEqual(CommonUtils.trim(field1.getText()), CommonUtils.trim(field2.getText())), errorMsg, false, Severity.ERROR);
  }
}
