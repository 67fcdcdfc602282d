/*
 * Edits a TimeFrame setting with start and end time pickers and an optional enabled check box,
 * seeding them from the stored value or, when none is stored, from the descriptor. Every change to
 * either picker or to the box writes a fresh TimeFrame into the SettingsBase straight away through
 * apply.
 */
package app.settings.ui;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;

import javafx.scene.control.CheckBox;

import org.controlsfx.control.TimePicker;

/**
 * A UI control used to display a TimeFrame setting
 */
public class TimeFrameEditor2 extends SettingControl
{
  private TimePicker startPicker, endPicker;
  private CheckBox enabledBox;
  private SettingsBase settings;
  private TimeFrameDescriptor descriptor;

  public TimeFrameEditor2(TimeFrameDescriptor d, SettingsBase settings, boolean forceDisableState) 
  {
    this.settings = settings;
    descriptor = d;
    TimeFrame tf = (TimeFrame)settings.get(descriptor.getId());

    enabledBox = createCheckBox("LBL_ENABLED", tf == null ? d.isEnabled() : tf.isEnabled());
    startPicker = createTimePicker(tf == null ? d.getStartTime() : tf.getStartTime());
    endPicker = createTimePicker(tf == null ? d.getEndTime() : tf.getEndTime());
    addNodes(createLabel("LBL_START_TIME"), startPicker, createSpacer(5), createLabel("LBL_END_TIME"), endPicker);
    // The box is shown only when the descriptor supports disabling, but its state is saved either
    // way.
    if (d.isSupportsDisable()) addNodes(enabledBox);
    // Edits are written at once, as LineSettingControl does: the forms call no apply().
    startPicker.valueProperty().addListener(o -> apply());
    endPicker.valueProperty().addListener(o -> apply());
    // Picker state is updated before the new value is saved.
    enabledBox.selectedProperty().addListener(o -> { updateDisabled(); apply(); });
    if (forceDisableState) setDisable(true);
    updateDisabled();
  }
  
  @Override
  public void apply()
  {
    // Times are stored as milliseconds of day with whole seconds only, so 09:30 becomes
    // 34,200,000.
    settings.setValue(descriptor.getId(), new TimeFrame(startPicker.getValue().toSecondOfDay()*1000, 
      endPicker.getValue().toSecondOfDay()*1000, enabledBox.isSelected()));
  }

  @Override
  public void updateDisabled()
  {
    // Pickers are locked when the editor is disabled or the box is unticked.
    startPicker.setDisable(isDisable() || !enabledBox.isSelected());
    endPicker.setDisable(isDisable() || !enabledBox.isSelected());
    enabledBox.setDisable(isDisable());
  }
}
