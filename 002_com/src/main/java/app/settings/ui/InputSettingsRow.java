/*
 * Shows one input setting as a combo of the descriptor's inputs plus, when the descriptor supports
 * disabling, an enabled check. Each change is written at once as a new InputInfo holding the combo
 * value and the check state.
 */
package app.settings.ui;

import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InputDesc;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class InputSettingsRow extends SettingControl {
  private ComboBox valueCombo;
  private CheckBox enabledCheck;
  private SettingsBase settings;
  private InputDesc descriptor;

  public InputSettingsRow(InputDesc descriptor, SettingsBase settings, boolean disabled) {
    this.settings = settings;
    this.descriptor = descriptor;
    // With no saved info the check starts unchecked (checked when disable is unsupported) and the combo keeps its own initial value.
    InputInfo info = (InputInfo)settings.get(descriptor.getId());
    this.enabledCheck = createCheckBox("LBL_ENABLED", (info == null) ? !descriptor.isSupportsDisable() : info.isEnabled());
    // The combo is built with no selection, and a saved non-null value is applied afterwards,
    // before the listeners exist.
    this.valueCombo = createComboBox(descriptor.getInputs(), null);
    valueCombo.setMaxWidth(200.0);
    Object value = null;
    if (info != null) {
      value = info.getValue();
    }
    if (value != null) {
      this.valueCombo.setValue(value);
    }
    getChildren().add(this.valueCombo);
    if (descriptor.isSupportsDisable()) getChildren().add(this.enabledCheck);
    disabledProperty().addListener(o -> refreshState());
    // Edits are written at once, as LineSettingControl does: the forms call no save().
    valueCombo.valueProperty().addListener((v,o,n) -> save());
    enabledCheck.selectedProperty().addListener((v,o,n) -> { refreshState(); save(); });

    if (disabled) {
      setDisable(true);
    }
    refreshState();
  }

  @Override
  public void save() {
    this.settings.set(this.descriptor.getId(), new InputInfo(this.valueCombo.getValue(), this.enabledCheck.isSelected()));
  }

  @Override
  public void refreshState() {
    this.enabledCheck.setDisable(this.isDisable());
    // The combo is usable only while the row is enabled and the check is set. When disabling is
    // unsupported the check is hidden and, with no saved info, starts checked, so only the row
    // flag matters.
    this.valueCombo.setDisable(this.isDisable() || !this.enabledCheck.isSelected());
  }

  public ComboBox getValueCombo() {
    return this.valueCombo;
  }
}
