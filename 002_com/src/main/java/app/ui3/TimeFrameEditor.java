/*
 * Edits a TimeFrame with start and end time pickers and an enabled checkbox, and publishes the
 * result in an observable property. Any change to a picker or the checkbox rebuilds a frame, which
 * is stored only when it differs from the current one. The editor's own disable state and the
 * checkbox decide which controls can be used.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.sdk.common.TimeFrame;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

import org.controlsfx.control.TimePicker;

public class TimeFrameEditor extends HBox implements Refreshable
{
  private ObjectProperty timeFrameProperty = new SimpleObjectProperty();

  private TimePicker startPicker;
  private TimePicker endPicker;
  private CheckBox enabledCheckBox;

  /**
   * frame must be non-null because its fields are read at once; the checkbox is shown only when
   * qualType is true, though its value still goes into every rebuilt frame.
   */
  TimeFrameEditor(TimeFrame frame, boolean qualType)
  {
    super(5);
    timeFrameProperty.set(frame);
    startPicker = createTimePicker(frame.getStartTime());
    endPicker = createTimePicker(frame.getEndTime());
    enabledCheckBox = createCheckBox("LBL_ENABLED", frame.isEnabled());
    if (qualType)
      getChildren().setAll(startPicker, endPicker, enabledCheckBox);
    else
      getChildren().setAll(startPicker, endPicker);
    startPicker.valueProperty().addListener((obs, oldValue, newValue) -> updateFrame());
    endPicker.valueProperty().addListener((obs, oldValue, newValue) -> updateFrame());
    enabledCheckBox.selectedProperty().addListener((obs, oldValue, newValue) -> updateFrame());
    disableProperty().addListener((obs, oldValue, newValue) -> updateEnabledState());
    updateEnabledState();
  }

  private void updateFrame()
  {
    // Picker times become milliseconds since midnight: 09:30 is 34200 seconds, so 34200000, and
    // the largest value, 86399000, still fits in an int.
    TimeFrame frame = new TimeFrame(startPicker.getValue().toSecondOfDay()*1000, endPicker.getValue().toSecondOfDay()*1000, enabledCheckBox.isSelected());
    // only publish a new frame when something actually changed
    if (frame.getStartTime() != getTimeFrame().getStartTime() ||
        frame.getEndTime() != getTimeFrame().getEndTime() ||
        getTimeFrame().isEnabled() != enabledCheckBox.isSelected())
      timeFrameProperty.set(frame);
  }

  public TimeFrame getTimeFrame()
  {
    return (TimeFrame) timeFrameProperty.get();
  }

  public ObjectProperty timeFrameProperty()
  {
    return timeFrameProperty;
  }

  @Override
  public void updateEnabledState()
  {
    // The pickers can be used only while the checkbox is ticked and the editor itself is enabled.
    startPicker.setDisable(!enabledCheckBox.isSelected() || isDisable());
    endPicker.setDisable(!enabledCheckBox.isSelected() || isDisable());
    enabledCheckBox.setDisable(isDisable());
  }
}
