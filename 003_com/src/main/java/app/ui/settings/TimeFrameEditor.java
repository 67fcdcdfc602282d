/*
 * Edits a TimeFrame setting, made of a start time, an end time and an enabled flag. The starting
 * values come from the stored TimeFrame, or from the descriptor when none is stored. Toggling the
 * checkbox calls refresh and then save; no picker listener in this class calls save.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;

import javafx.scene.control.CheckBox;

import org.controlsfx.control.TimePicker;

public class TimeFrameEditor extends ThemedBox {
  private TimePicker startPicker, endPicker;
  private CheckBox enabledBox;
  private SettingsBase settings;
  private TimeFrameDescriptor descriptor;

  public TimeFrameEditor(TimeFrameDescriptor desc, SettingsBase settings, boolean disable) {
    this.settings = settings;
    this.descriptor = desc;

    TimeFrame tf = (TimeFrame)settings.get(desc.getId());
    enabledBox = createCheckBox("LBL_ENABLED", tf == null ? desc.isEnabled() : tf.isEnabled());
    startPicker = createTimePicker(tf == null ? desc.getStartTime() : tf.getStartTime());
    endPicker = createTimePicker(tf == null ? desc.getEndTime() : tf.getEndTime());

    addNodes(createLabel("LBL_START_TIME"), startPicker, createSpacer(5),
        createLabel("LBL_END_TIME"), endPicker);
    if (desc.isSupportsDisable()) {
      addNodes(enabledBox);
    }
    // refresh runs before save so that the pickers are greyed out or enabled before the new value
    // is stored.
    enabledBox.selectedProperty().addListener(e -> { refresh(); save(); });

    if (disable) setDisable(true);
    refresh();
  }

  @Override
  public void save() {
    settings.setValue(descriptor.getId(), new TimeFrame(startPicker.getValue().toSecondOfDay()*1000, endPicker.getValue().toSecondOfDay()*1000, enabledBox.isSelected()));
  }

  @Override
  public void refresh() {
    startPicker.setDisable(isDisable() || !enabledBox.isSelected());
    endPicker.setDisable(isDisable() || !enabledBox.isSelected());
    enabledBox.setDisable(isDisable());
  }

}
