/*
 * Builds a form dialog with fields for the old, new and confirmed password, plus a disabled field
 * showing the existing password when the service reports one. The constructor stores the service
 * and the old password, then calls buildForm, which lays out the grid and runs again whenever the
 * show-password box toggles. Each rebuild replaces the three editable fields, carries their text
 * over through the getters, and registers again the check that the confirmation matches the new
 * password. Callers read the trimmed entries through the public getters.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.controlsfx.validation.Severity;

public class ChangePasswordDialog extends FormDialog
{
  private ServiceConnection service;
  private TextField existingPasswordField;
  private TextField oldPasswordField, newPasswordField, confirmPasswordField;
  private CheckBox showPasswordCheckBox;
  private String currentPassword;

  public ChangePasswordDialog(Stage parent, ServiceConnection service, String existingPassword, String oldPassword, String headerLabel)
  {
    super(parent, false);
    setTitle(translate("TITLE_CHANGE_PASSWORD"));
    setIcon(Enums.Icon.KEY);
    setTop(translate(headerLabel), 500);
    setBottomButtons(createDefaultButton(event -> closeAndSetClosable(false)), createCancelButton(event -> closeAndSetClosable(true)));

    this.service = service;
    // Must be set before buildForm runs: on the first build oldPasswordField is still null, so
    // getOldPassword falls back to this value to seed the field.
    this.currentPassword = oldPassword;

    existingPasswordField = createPasswordField(existingPassword);
    existingPasswordField.setDisable(true);

    // Toggling the box rebuilds the whole form, so the fields switch between masked and plain
    // text.
    showPasswordCheckBox = createCheckBox("LBL_SHOW_PASSWORD", false, event -> buildForm());

    buildForm();
  }

  private void buildForm()
  {
    GridPane gridPane = getGridPane();
    int y = 0;
    // Cleared because the fields the earlier rules watched are about to be replaced; the match
    // rule is added again at the end.
    validation.clear();
    // Each getter reads the field being replaced, so typed text survives the switch between masked
    // and plain fields; on the first build the new and confirm fields start empty.
    oldPasswordField = !showPasswordCheckBox.isSelected() ? createPasswordField(getOldPassword()) : createField(getOldPassword(), true, null);
    newPasswordField = !showPasswordCheckBox.isSelected() ? createPasswordField(getNewPassword()) : createField(getNewPassword(), true, null);
    confirmPasswordField = !showPasswordCheckBox.isSelected() ? createPasswordField(getConfirmPassword()) : createField(getConfirmPassword(), true, null);
    // When this row is shown every later row moves down by one, for example the checkbox lands on
    // row 4 instead of row 3.
    if (service.hasExistingPassword())
    {
      gridPane.add(alignLabel(createLabel(service.getPasswordLabelKey())), 0, y);
      gridPane.add(existingPasswordField, 1, y++);
    }
    gridPane.add(alignLabel(createLabel(translate("LBL_EXISTING_PASSWORD"))), 0, y);
    gridPane.add(oldPasswordField, 1, y++);
    gridPane.add(alignLabel(createLabel(translate("LBL_NEW_PASSWORD"))), 0, y);
    gridPane.add(newPasswordField, 1, y++);
    gridPane.add(alignLabel(createLabel(translate("LBL_NEW_PASSWORD_CONFIRM"))), 0, y);
    gridPane.add(confirmPasswordField, 1, y++);
    gridPane.add(showPasswordCheckBox, 1, y++);

    setCenter2(gridPane);
    addMatchValidation(confirmPasswordField, newPasswordField, translate("LBL_PWD_MATCH_PWD_CONFIRM"));
  }

  public String getExistingPassword() { return existingPasswordField == null ? null : CommonUtil.trimmed(existingPasswordField.getText()); }
  public String getOldPassword() { return oldPasswordField == null ? currentPassword : CommonUtil.trimmed(oldPasswordField.getText()); }
  public String getNewPassword() { return newPasswordField == null ? "" : CommonUtil.trimmed(newPasswordField.getText()); }
  public String getConfirmPassword() { return confirmPasswordField == null ? "" : CommonUtil.trimmed(confirmPasswordField.getText()); }

  // Layout Utility Functions
  private Node alignLabel(Node node)
  {
    GridPane.setHalignment(node, HPos.RIGHT);
    GridPane.setMargin(node, insets(0, 8, 0, 8));
    return node;
  }

  void addMatchValidation(TextField tf1, TextField tf2, String message)
  {
    // The validator ignores its argument and compares the trimmed text of both fields, so leading
    // or trailing spaces never cause a mismatch; the error is attached to tf1.
    addValidation(tf1, s -> CommonUtil.equal(CommonUtil.trimmed(tf1.getText()), CommonUtil.trimmed(tf2.getText())),
                  message, false, Severity.ERROR);
  }
}
