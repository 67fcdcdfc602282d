/*
 * Edits a start and end time of day and an enabled flag, exposed as JavaFX properties so callers
 * can bind to them. start and end hold milliseconds since midnight and stay in sync with the two
 * pickers in both directions. enabled is bound both ways to the checkbox, and refresh greys out
 * the pickers while the checkbox is unchecked or the editor is disabled.
 */
package app.ui.settings;

import com.melsanex.platform.ui.util.Refreshable;

import java.time.LocalTime;

import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

import org.controlsfx.control.TimePicker;

public class TimeRangeEditor extends HBox implements Refreshable {
  private TimePicker startPicker, endPicker;
  private CheckBox enabledBox;
  /**
   * Milliseconds since midnight; a value set here must be under 86400000 and not negative, because
   * LocalTime.ofSecondOfDay rejects anything outside the day.
   */
  private IntegerProperty start = new SimpleIntegerProperty();
  private IntegerProperty end = new SimpleIntegerProperty();
  private BooleanProperty enabled = new SimpleBooleanProperty();

  public TimeRangeEditor(int start, int end, boolean enabled) {
    setAlignment(Pos.CENTER_LEFT);
    setSpacing(5);

    this.enabled.set(enabled);
    this.start.set(start);
    this.end.set(end);

    enabledBox = createCheckBox("LBL_ENABLED", enabled);
    startPicker = createTimePicker(start);
    endPicker = createTimePicker(end);

    getChildren().addAll(createLabel("LBL_START_TIME"), startPicker, createSpacer(5),
        createLabel("LBL_END_TIME"), endPicker, createSpacer(5), enabledBox);

    // The sync listeners are added after the pickers already hold their starting values, so
    // construction does not echo values back and forth.
    disableProperty().addListener((Observable o) -> refresh());
    refresh();

    /* Handle both incoming and outgoing */
    this.start.addListener((ob, o, n) -> startPicker.setValue(LocalTime.ofSecondOfDay(n.intValue() / 1000)));
    this.end.addListener((ob, o, n) -> endPicker.setValue(LocalTime.ofSecondOfDay(n.intValue() / 1000)));
    startPicker.valueProperty().addListener((ChangeListener<LocalTime>) (o, ov, nv) -> this.start.set(nv.toSecondOfDay() * 1000));
    endPicker.valueProperty().addListener((ChangeListener<LocalTime>) (o, ov, nv) -> this.end.set(nv.toSecondOfDay() * 1000));
    // This copies the checkbox's value into enabled, which matches here because both were set from
    // the same argument.
    this.enabled.bindBidirectional(enabledBox.selectedProperty());
    enabledBox.selectedProperty().addListener((ob, o, n) -> refresh());
  }

  public int getStart() {
    return this.start.get();
  }

  public void setStart(int v) {
    start.set(v);
  }

  public IntegerProperty startProperty() {
    return start;
  }

  public int getEnd() {
    return end.get();
  }

  public void setEnd(int v) {
    end.set(v);
  }

  public IntegerProperty endProperty() {
    return end;
  }

  public boolean isEnabled() {
    return enabled.get();
  }

  public void setEnabled(boolean v) {
    enabled.set(v);
  }

  public BooleanProperty enabledProperty() {
    return enabled;
  }

  @Override
  public void refresh() {
    enabledBox.setDisable(isDisable());
    startPicker.setDisable(isDisable() || !enabledBox.isSelected());
    endPicker.setDisable(isDisable() || !enabledBox.isSelected());
  }
}
