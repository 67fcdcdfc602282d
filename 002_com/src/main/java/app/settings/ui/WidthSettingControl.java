/*
 * Edits a line width setting stored as a DoubleValueInfo, using a width menu button and an
 * optional display check box. Each width or check box change builds a new value in updateValue,
 * and a listener on valueHolder writes it to SettingsBase under the setting id.
 */
package app.settings.ui;

import app.ui3.LineWidthMenuButton;
import settings.DoubleValueInfo;
import settings.ValueSetting;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;

public class WidthSettingControl extends SettingControl
{
  private LineWidthMenuButton slider;
  private CheckBox displayCheckBox;

  private ObjectProperty valueHolder = new SimpleObjectProperty();

  public WidthSettingControl(ValueSetting setting, SettingsBase settings, boolean startDisabled)
  {
    DoubleValueInfo info = (DoubleValueInfo) settings.get(setting.getId());
    valueHolder.set(info);

    // The width is narrowed to float for the button.
    slider = createWidthButton((float) info.getValue());
    displayCheckBox = createCheckBox("LBL_DISPLAY", info.isEnabled());

    // Cleared first, so only the slider and, when supported, the check box are shown.
    getChildren().clear();
    addControl(slider);
    if (setting.isSupportsDisable()) addControl(displayCheckBox);

    disabledProperty().addListener((v) -> updateEnabledState());
    if (startDisabled) setDisable(true);
    updateEnabledState();

    slider.lineWidthProperty().addListener((v,o,n) -> updateValue());
    displayCheckBox.selectedProperty().addListener((v,o,n) -> { updateEnabledState(); updateValue(); });
    // Added last, so the value set at construction is not written back; only values from
    // updateValue are.
    valueHolder.addListener((v,o,n) -> settings.set(setting.getId(), (DoubleValueInfo)n));
  }

  private void updateValue()
  {
    // The slider width passes through Util.roundDouble with 2 before it is stored, so the setting
    // gets that result rather than the raw width.
    double dVal = Util.roundDouble(slider.getLineWidth(), 2);
    DoubleValueInfo info = new DoubleValueInfo(dVal, displayCheckBox.isSelected());
    valueHolder.set(info);
  }

  @Override
  public void updateEnabledState()
  {
    boolean enabled = displayCheckBox.isSelected() && !isDisable();
    slider.setDisable(!enabled);
    displayCheckBox.setDisable(isDisable());
  }

  public DoubleValueInfo getValue() { return (DoubleValueInfo)valueHolder.get(); }
  public ObjectProperty valueProperty() { return valueHolder; }
}
