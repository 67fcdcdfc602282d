/*
 * Edits one InputInfo setting with a combo box over the descriptor's inputs and an optional
 * enabled check; commit writes both back to the settings under the descriptor's id.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InputDesc;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class InputSettingsPanel extends ThemedBox {
  private ComboBox inputCombo;
  private CheckBox enabledCheck;
  private SettingsBase settings;
  private InputDesc desc;

  public InputSettingsPanel(InputDesc d, SettingsBase s, boolean disabled) {
    settings = s;
    desc = d;
    var info = (InputInfo) s.get(d.getId());
    // A missing setting shows as disabled (enabled when disable is unsupported) with no selection.
    enabledCheck = createCheckBox("LBL_ENABLED", info == null ? !d.isSupportsDisable() : info.isEnabled());
    inputCombo = createComboBox(d.getInputs());
    inputCombo.setMaxWidth(200);
    Object val = null;
    if (info != null) val = info.getValue();
    // A stored value is selected only when one exists; otherwise the combo keeps the state
    // createComboBox gave it.
    if (val != null) inputCombo.setValue(val);
    getChildren().add(inputCombo);
    if (d.isSupportsDisable()) getChildren().add(enabledCheck);
    disabledProperty().addListener(e -> updateEnabledState());
    if (disabled) setDisable(true);
    updateEnabledState();
  }

  @Override
  public void commit() {
    // Stores a new InputInfo on each call, even when nothing changed.
    settings.set(desc.getId(), new InputInfo(inputCombo.getValue(), enabledCheck.isSelected()));
  }

  @Override
  public void updateEnabledState() {
    enabledCheck.setDisable(isDisable());
    // The combo is disabled when the panel is disabled or the enabled check is cleared.
    inputCombo.setDisable(isDisable() || !enabledCheck.isSelected());
  }

  public ComboBox getInputCombo() {
    return inputCombo;
  }
}
