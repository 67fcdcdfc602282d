/*
 * Edits a long setting with a spinner and an optional enabled check box, keeping the result as a
 * LongValue in valueHolder. The settings constructor delegates, then writes each new LongValue in
 * valueHolder to SettingsBase under the setting id. Spinner and check box changes reach
 * valueHolder only through apply(), and updateEnabledState keeps the spinner off while the control
 * is disabled or the check box is unchecked.
 */
package app.settings.ui;

import settings.LongRangeSetting;
import settings.LongValue;

import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public class LongSettingControl extends SettingControl
{
  private Spinner spinner;
  private CheckBox enabledCheckBox;

  private ObjectProperty valueHolder = new SimpleObjectProperty();

  public LongSettingControl(LongRangeSetting setting, SettingsBase settings, boolean startDisabled)
  {
    this((LongValue)settings.get(setting.getId()), setting.getMin(), setting.getMax(), setting.getStep(), setting.isSupportsDisable(), startDisabled);
    // Added after delegation, so the LongValue set at construction is not written back.
    valueHolder.addListener((v,o,n) -> settings.set(setting.getId(), (LongValue)n));
  }

  public LongSettingControl(LongValue val, double min, double max, double step, boolean supportsDisable, boolean startDisabled)
  {
    valueHolder.set(val);

    spinner = createSpinner(val.getValue(), min, max, step);
    spinner.setPrefWidth(120);
    // The margin is an HBox constraint, so it applies only while the parent lays the spinner out
    // as an HBox.
    HBox.setMargin(spinner, createInsets(3, 0, 3, 0));
    if (startDisabled) spinner.setDisable(true);

    enabledCheckBox = createCheckBox("LBL_ENABLED", val.isEnabled());

    getChildren().add(spinner);
    if (supportsDisable) getChildren().add(enabledCheckBox);

    disabledProperty().addListener((v) -> updateEnabledState());
    if (startDisabled) setDisable(true);
    updateEnabledState();
  }

  public LongValue getValue() { return (LongValue)valueHolder.get(); }
  public ObjectProperty valueProperty() { return valueHolder; }

  @Override
  public void apply()
  {
    // Each call stores a new LongValue, which the settings constructor's listener then writes out.
    valueHolder.set(new LongValue((Long)spinner.getValue(), enabledCheckBox.isSelected()));
  }

  @Override
  public void updateEnabledState()
  {
    enabledCheckBox.setDisable(isDisable());
    spinner.setDisable(isDisable() || !enabledCheckBox.isSelected());
  }
}
