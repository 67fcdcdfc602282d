/*
 * Edits a TimeOfDayValue, a time of day in milliseconds with an enabled flag, through one time
 * picker and an optional checkbox. Toggling the checkbox saves at once. refresh greys out the
 * picker when the editor is disabled or the box is unchecked.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.time.LocalTime;

import app.info.TimeOfDayValue;
import app.info.WideDescriptor;

import chart.actions.Destroyable;

import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;

import org.controlsfx.control.TimePicker;

public class TimeOfDayEditor extends ThemedBox implements Destroyable {
  private TimePicker timePicker;
  private CheckBox enabledBox;
  private SettingsBase settings;
  private WideDescriptor descriptor;

  public TimeOfDayEditor(WideDescriptor desc, SettingsBase settings, boolean disable) {
    this.settings = settings;
    this.descriptor = desc;

    TimeOfDayValue v = (TimeOfDayValue)settings.get(desc.getId());
    // This fallback is milliseconds since midnight, matching how the stored value is read elsewhere.
    int defMillis = (int)(System.currentTimeMillis()-CommonUtil.startOfDayMillis(System.currentTimeMillis()));
    // The fallbacks apply in order: the stored value, then the descriptor default, then the
    // current time of day.
    if (v == null) v = (TimeOfDayValue)desc.getDefaultValue();
    if (v == null) v = new TimeOfDayValue(defMillis);

    timePicker = createTimePicker(v.getMillis());
    enabledBox = createCheckBox("LBL_ENABLED", v.isEnabled());
    enabledBox.selectedProperty().addListener((ChangeListener<Boolean>) (ob, o, n) -> { save(); refresh(); });

    getChildren().add(timePicker);
    if (desc.isSupportsDisable()) getChildren().add(enabledBox);

    disabledProperty().addListener((Observable o) -> refresh());
    refresh();
    // Disabling here triggers the disabledProperty listener registered above, which runs refresh
    // again with the new state.
    if (disable) setDisable(true);
  }

  @Override
  public void save() {
    settings.setValue(descriptor.getId(), new TimeOfDayValue(getTimeOfDayMillis(), enabledBox.isSelected()));
  }

  @Override
  public void refresh() {
    boolean disable = isDisable();
    enabledBox.setDisable(disable);
    timePicker.setDisable(disable || !enabledBox.isSelected());
  }

  /**
   * Whole seconds only, so nanoseconds are dropped; for example, 14:05:30 gives 50400000 + 300000
   * + 30000 = 50730000. The largest result, 86399000, fits in an int.
   */
  private int getTimeOfDayMillis() {
    LocalTime time = timePicker.getValue();
    return (int)(time.getHour()*3600*1000L+time.getMinute()*1000*60+time.getSecond()*1000L);
  }
}
