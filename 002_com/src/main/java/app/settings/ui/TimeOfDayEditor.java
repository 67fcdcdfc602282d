/*
 * Edits one time-of-day IntSetting with a time picker and an optional enabled check box. The
 * starting value comes from the stored setting, then the descriptor default, then the current
 * time. apply builds a new IntSetting from the picker and the box and stores it under the
 * descriptor id, and the box listener calls it on each toggle.
 */
package app.settings.ui;

import app.core.CoordinateMapper;
import settings.IntSetting;
import settings.WideDescriptor;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.time.LocalTime;

import javafx.beans.Observable;
import javafx.scene.control.CheckBox;

import org.controlsfx.control.TimePicker;

/**
 * A UI control used to display a time that is the offset from midnight
 */
public class TimeOfDayEditor extends SettingControl implements CoordinateMapper
{
  private TimePicker timePicker;
  private CheckBox enabledBox;
  private SettingsBase settings;
  private WideDescriptor descriptor;
  
  public TimeOfDayEditor(WideDescriptor d, SettingsBase settings, boolean forceDisableState) 
  {
    this.settings = settings;
    descriptor = d;
    IntSetting is = (IntSetting)settings.get(descriptor.getId());
    // Current time of day in milliseconds, as the setting holds it; used only when neither a
    // stored setting nor a default exists.
    int now = (int)(System.currentTimeMillis() - Util.getMidnight(System.currentTimeMillis()));
    if (is == null) is = (IntSetting)d.getDefaultValue();
    if (is == null) is = new IntSetting(now);
    
    timePicker = createTimePicker(is.getValue());
    enabledBox = createCheckBox("LBL_ENABLED", is.isEnabled());
    // Saves before re-evaluating the picker state.
    enabledBox.selectedProperty().addListener((obs, oval, nval) -> { apply(); updateDisabled(); });

    getChildren().add(timePicker);
    // The box is shown only when the descriptor supports disabling, yet its state is still saved
    // by apply.
    if (d.isSupportsDisable()) getChildren().add(enabledBox);
    disabledProperty().addListener((Observable obs) -> updateDisabled());
    updateDisabled();
    // Disabling after updateDisabled still takes effect, because the disabled listener above runs
    // updateDisabled again.
    if (forceDisableState) setDisable(true);
  }
  
  @Override
  public void apply()
  {
    settings.setValue(descriptor.getId(), new IntSetting(getTimeMillis(), enabledBox.isSelected()));
  }
  
  @Override
  public void updateDisabled()
  {
    boolean disable = isDisable();
    enabledBox.setDisable(disable);
    timePicker.setDisable(disable || !enabledBox.isSelected());
  }
  
  private int getTimeMillis()
  {
    LocalTime lt = timePicker.getValue();
    // Drops anything below a second; 14:05:30 gives 50,400,000 + 300,000 + 30,000 = 50,730,000,
    // and the largest result, 86,399,000, fits in an int.
    return (int)((lt.getHour()*3600000L) + (lt.getMinute()*60000L) + (lt.getSecond()*1000L));
  }
}
