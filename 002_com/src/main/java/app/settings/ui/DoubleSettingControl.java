/*
 * Edits a double setting with a spinner and an optional enabled check box, holding the result as a
 * DoubleValueInfo in valueHolder. The settings constructor delegates to the value-based ones, then
 * writes each new value in valueHolder to SettingsBase under the setting id. Spinner edits reach
 * valueHolder only when apply() runs.
 */
package app.settings.ui;

import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;

public class DoubleSettingControl extends SettingControl
{
  private Spinner spinner;
  private CheckBox enabledCheckBox;

  /**
   * Untyped property holding the current DoubleValueInfo; getValue casts whatever it holds.
   */
  private ObjectProperty valueHolder = new SimpleObjectProperty();

  public DoubleSettingControl(DoubleRangeSetting setting, SettingsBase settings, boolean startDisabled)
  {
    this((DoubleValueInfo)settings.get(setting.getId()), setting.getMin(), setting.getMax(), setting.getStep(), setting.isSupportsDisable(), startDisabled);
    // Registered after delegation, so the value set during construction is not written back to the
    // settings; only later sets are.
    valueHolder.addListener((v,o,n) -> settings.set(setting.getId(), (DoubleValueInfo)n));
  }

  public DoubleSettingControl(DoubleValueInfo val, double min, double max, double step, boolean supportsDisable, boolean startDisabled)
  {
    this(val, min, max, step, supportsDisable, startDisabled, null);
  }

  public DoubleSettingControl(DoubleValueInfo val, double min, double max, double step, boolean supportsDisable, boolean startDisabled, Ticker ticker)
  {
    valueHolder.set(val);

    spinner = createSpinner(val.getValue(), min, max, step);
    if (ticker != null)
    	FxUiUtil.configureTickerSpinner(spinner, ticker);
    // Set a different value first so the actual value is applied as a change
    spinner.getValueFactory().setValue(0d);
    // When the stored value is itself 0, this call repeats the value set by the call above.
    spinner.getValueFactory().setValue(val.getValue());

    spinner.setPrefWidth(120);
    if (startDisabled) spinner.setDisable(true);

    enabledCheckBox = createCheckBox("LBL_ENABLED", val.isEnabled());

    getChildren().add(spinner);
    if (supportsDisable) getChildren().add(enabledCheckBox);

    disabledProperty().addListener((v) -> updateEnabledState());
    // setDisable changes the disabled property too, so the listener above reruns
    // updateEnabledState; the direct call below covers the case where nothing changed.
    if (startDisabled) setDisable(true);
    updateEnabledState();
  }

  public DoubleValueInfo getValue() { return (DoubleValueInfo)valueHolder.get(); }
  public ObjectProperty valueProperty() { return valueHolder; }

  @Override
  public void apply()
  {
    if (enabledCheckBox == null) return;
    valueHolder.set(new DoubleValueInfo((Double)spinner.getValue(), enabledCheckBox.isSelected()));
  }

  @Override
  public void updateEnabledState()
  {
    if (enabledCheckBox == null) return;
    enabledCheckBox.setDisable(isDisable());
    // The check box counts even when it was not added to the children, so a value stored as not
    // enabled keeps the spinner disabled.
    spinner.setDisable(isDisable() || !enabledCheckBox.isSelected());
  }
}
