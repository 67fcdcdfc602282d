/*
 * Edits a session's start time, end time and enabled flag in a single row. It works on a clone of
 * the given TimeFrame, so the caller's object changes only through saveToOriginal. applyValue
 * copies the pickers into the working copy and notifies listeners, and saveToOriginal applies
 * first and then copies the working copy into the original. The pencil button opens
 * SessionPropertiesDialog on the working copy. Line and fill edits made there therefore also reach
 * the original only on save.
 */
package app.settings.ui;

import app.observable.ChangeListener2;
import app.observable.ListenerSupport;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TimeFrame;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

import org.controlsfx.control.TimePicker;

public class TimeFrameEditor extends HBox implements Refreshable {
  private TimePicker startPicker;
  private TimePicker endPicker;
  private CheckBox enabledCheck;
  private Button editButton;
  private TimeFrame original, working;
  private ListenerSupport listeners = new ListenerSupport(this);

  /** create widgets to edit the start and end times of the given time frame */
  public TimeFrameEditor(TimeFrame tf, Defaults defaults) {
    setAlignment(Pos.CENTER_LEFT);
    setSpacing(5);
    original = tf;
    working = tf.clone();
    enabledCheck = createCheckBox("LBL_ENABLED", tf.isEnabled());
    startPicker = createTimePicker(tf.getStartTime());
    endPicker = createTimePicker(tf.getEndTime());
    editButton = createIconButton(Enums.Icon.PENCIL, e -> new SessionPropertiesDialog(this, working, defaults).show());
    getChildren().addAll(createLabel("LBL_START_TIME"), startPicker, createSpacer(5), createLabel("LBL_END_TIME"), endPicker, createSpacer(5), editButton, enabledCheck);
    disableProperty().addListener(o -> updateEnabledState());
    updateEnabledState();
  }

  public TimeFrame getTimeFrame() {
    return working;
  }

  @Override
  public void applyValue() {
    // Seconds of the day times 1000 give milliseconds. For example, 09:30 is 34200 seconds, stored
    // as 34200000.
    working.setStartTime(startPicker.getValue().toSecondOfDay()*1000);
    working.setEndTime(endPicker.getValue().toSecondOfDay()*1000);
    working.setEnabled(enabledCheck.isSelected());
    listeners.fireChanged();
  }

  public void saveToOriginal() {
    applyValue();
    original.copyFrom(working);
  }

  public boolean isModified() {
    // Picker changes count only after applyValue. Dialog edits count at once, because the dialog
    // writes straight into the working copy.
    return !original.equals(working);
  }

  @Override
  public void updateEnabledState() {
    enabledCheck.setDisable(isDisable());
    // While unticked, the pickers and the pencil button are disabled, but their values are still
    // applied.
    startPicker.setDisable(isDisable() || !enabledCheck.isSelected());
    endPicker.setDisable(isDisable() || !enabledCheck.isSelected());
    editButton.setDisable(isDisable() || !enabledCheck.isSelected());
  }

  public boolean isEnabled() {
    return enabledCheck.isSelected();
  }

  public void addListener2(ChangeListener2 listener) {
    listeners.addListener(listener);
  }

  public void removeListener(ChangeListener2 listener) {
    listeners.removeListener(listener);
  }

}
