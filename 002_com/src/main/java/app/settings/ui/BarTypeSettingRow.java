/*
 * Settings row for the bar type, pairing the type menu button with a display box when the
 * descriptor allows disabling. A type choice commits at once: commitValue puts a new
 * type-and-enabled record in the value property, whose listener writes it to the settings.
 */
package app.settings.ui;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;

import settings.BarTypeDescriptor;
import settings.EnumValue;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;

public class BarTypeSettingRow extends SettingControl {
  private BarTypeMenuButton typeButton;
  private CheckBox displayCheckBox;
  private ObjectProperty<EnumValue> valueProperty = new SimpleObjectProperty<>();

  public BarTypeSettingRow(BarTypeDescriptor desc, SettingsBase settings, boolean readOnly) {
    // Expects a stored type record for this id.
    EnumValue ev = (EnumValue)settings.get(desc.getId());
    valueProperty.set(ev);
    typeButton = new BarTypeMenuButton(this, (Enums.BarType)ev.getValue());
    displayCheckBox = createCheckBox("LBL_DISPLAY", ev.isEnabled());
    getChildren().clear();
    addControl(typeButton);
    if(desc.isSupportsDisable()) addControl(displayCheckBox);
    disabledProperty().addListener(inv -> updateEnabledState());
    if(readOnly) setDisable(true);
    updateEnabledState();

    // Both listeners are attached after setup, so building the row writes nothing back; no
    // listener is added here for the display box, so its state is taken at the next commit.
    typeButton.typeProperty().addListener((v, o, n) -> commitValue());
    valueProperty.addListener((v, o, n) -> settings.set(desc.getId(), n));
  }

  @Override
  public void commitValue() {
    valueProperty.set(new EnumValue(typeButton.getType(), displayCheckBox.isSelected()));
  }

  @Override
  public void updateEnabledState() {
    boolean enabled = displayCheckBox.isSelected() && !isDisable();
    typeButton.setDisable(!enabled);
    displayCheckBox.setDisable(isDisable());
  }

  public EnumValue getValue() { return valueProperty.get(); }
  public ObjectProperty<EnumValue> valueProperty() {
    return valueProperty;
  }
}
