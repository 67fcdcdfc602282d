package app.ui.settings;

import com.melsanex.common.Enums;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.ui.util.Refreshable;

import app.event.ChangeListener2;
import app.event.ChangeNotifier;

import java.time.LocalTime;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

import org.controlsfx.control.TimePicker;
import app.settings.ui.SessionPropertiesDialog;

/** Editor for designating a session start/end time. */
public class SessionTimeEditor extends HBox implements Refreshable {
  private TimePicker startPicker, endPicker;
  private CheckBox enabledCheckBox;
  private Button editButton;
  private TimeFrame original, timeFrame;
  private ChangeNotifier listeners = new ChangeNotifier(this);

  /** Constructor */
  public SessionTimeEditor(TimeFrame tf, Defaults defaults) {
    setAlignment(Pos.CENTER_LEFT);
    setSpacing(5);
    this.original = tf;
    // Edits go to a clone; the original changes only in applyChanges, which lets isModified
    // compare the two.
    this.timeFrame = tf.clone();

    // Initialize fields
    this.enabledCheckBox = createCheckBox("LBL_ENABLED", tf.isEnabled());
    this.startPicker = createTimePicker(tf.getStartTime());
    this.endPicker = createTimePicker(tf.getEndTime());
    // The properties dialog edits the clone directly, so its changes apply to the original only
    // through applyChanges.
    this.editButton = createIconButton(Enums.Icon.PENCIL , evt -> new SessionPropertiesDialog(this, timeFrame, defaults).show());

    // Layout the components
    getChildren().addAll(createLabel("LBL_START_TIME"),
        startPicker, createSpacer(5),
        createLabel("LBL_END_TIME"),
        endPicker, createSpacer(5),
        editButton,
        enabledCheckBox);

    disableProperty().addListener(inv -> refreshEnabled());
    refreshEnabled();
  }

  public TimeFrame getTimeFrame() { return timeFrame; }

  /** Commits the current state of the UI to the instance object. Register a listener to get notified of changes. */
  @Override
  public void commit() {
    // Picker times become milliseconds since midnight, e.g. 09:30 gives 34200 seconds, stored as
    // 34200000.
    timeFrame.setStartTime((int)((((LocalTime)startPicker.getValue()).toSecondOfDay()))*1000); // convert to milliseconds
    timeFrame.setEndTime((int)((((LocalTime)endPicker.getValue()).toSecondOfDay()))*1000); // convert to milliseconds
    timeFrame.setEnabled(enabledCheckBox.isSelected());
    // Listeners are told on every commit, even when nothing changed.
    listeners.fireChanged();
  }

  /** Applies changes to the original time frame object. */
  public void applyChanges() {
    // Commits first so the UI state reaches the clone before it is copied back.
    commit();
    original.copyFrom(timeFrame);
  }

  /** Returns the modification state of this editor. */
  public boolean isModified() {
    // Only values committed to the clone count; picker edits not yet committed are not seen here.
    return !original.equals(timeFrame);
  }

  @Override
  public void refreshEnabled() {
    enabledCheckBox.setDisable(isDisable());
    startPicker.setDisable(isDisable() || !enabledCheckBox.isSelected());
    endPicker.setDisable(isDisable() || !enabledCheckBox.isSelected());
    editButton.setDisable(isDisable() || !enabledCheckBox.isSelected());
  }

  /** Returns the enabled state of this checkbox. */
  public boolean isEnabledChecked() {
    return enabledCheckBox.isSelected();
  }

  public void addTimeFrameListener(ChangeListener2 listener) {
    listeners.addListener(listener);
  }

  public void removeTimeFrameListener(ChangeListener2 listener) {
    listeners.removeListener(listener);
  }
}
