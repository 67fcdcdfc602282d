package com.melsanex.platform.ui.component;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public class WarningMessagePane extends MessagePane {

  private CheckBox hideWarningCheckBox = new CheckBox(translate("LBL_HIDE_WARNING"));
  
  public WarningMessagePane(String title, String message) {
    this(title, message, 450);
  }

  public WarningMessagePane(String title, String message, boolean hideCheckBox) {
    this(Type.CONFIRM_WARNING, title, message, 450, hideCheckBox);
  }

  public WarningMessagePane(Type type, String title, String message) {
    this(type, title, message, 450);
  }
  
  public WarningMessagePane(String title, String message, int width) {
    this(Type.CONFIRM_WARNING, title, message, 450);
  }
  
  public WarningMessagePane(Type type, String title, String message, int width) {
    this(type, title, message, width, true);
  }

  /**
   * The width argument is ignored; the layout is always built 450 wide.
   */
  public WarningMessagePane(Type type, String title, String message, int width, boolean hideCheckBox) {
    VBox.setMargin(hideWarningCheckBox, new Insets(10, 0, 0, 60));
    // Passing null leaves the hide-warning check box out of the layout, while isHideWarningChecked
    // still reads the unshown box.
    buildLayout(type, title, message, hideCheckBox ? hideWarningCheckBox : null, 450);
  }
  
  public boolean isHideWarningChecked() {
    return hideWarningCheckBox.isSelected();
  }

  /** The user went on: Yes on a confirmation, OK on a plain warning. */
  public boolean isConfirmed() {
    return isYesPressed() || isOkPressed();
  }

  /** Shows the pane as a modal dialog and waits for its answer. */
  public void showDialog() {
    showModal();
  }

  /** The user did not go on (see isConfirmed). */
  public boolean isAborted() {
    return !isConfirmed();
  }

  /** Other names of {@link #isHideWarningChecked()}. */
  public boolean isChecked() {
    return isHideWarningChecked();
  }


  public boolean isDoNotShowAgain() {
    return isHideWarningChecked();
  }

  public boolean isDontShowAgain() {
    return isHideWarningChecked();
  }
}
