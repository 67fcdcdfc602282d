/*
 * Edits a time-of-day interval with two time pickers and an enabled check box, exposing the values
 * as JavaFX properties. Each picker is kept in step with its integer property in both directions,
 * and the enabled property is bound to the check box, so callers can read, set or bind either
 * side. The integer properties hold milliseconds of day: picker times become whole seconds
 * multiplied by 1000.
 */
package app.settings.ui;

import com.melsanex.platform.ui.util.Refreshable;

import java.time.LocalTime;

import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

import org.controlsfx.control.TimePicker;

/**
 * A UI control used to display an interval with a start and end time.
 */
public class IntervalEditor extends HBox implements Refreshable
{
  private TimePicker startPicker;
  private TimePicker endPicker;
  private CheckBox enabledBox;
  private IntegerProperty startSeconds = new SimpleIntegerProperty();
  private IntegerProperty endSeconds = new SimpleIntegerProperty();
  private BooleanProperty enabled = new SimpleBooleanProperty();

  public IntervalEditor(int startTimeOfDaySec, int endTimeOfDaySec, boolean en)
  {
    setAlignment(Pos.CENTER_LEFT);
    setSpacing(5);
    
    enabled.set(en);
    startSeconds.set(startTimeOfDaySec);
    endSeconds.set(endTimeOfDaySec);

    enabledBox = createCheckBox("LBL_ENABLED", en);
    startPicker = createTimePicker(startTimeOfDaySec);
    endPicker = createTimePicker(endTimeOfDaySec);
    getChildren().addAll(createLabel("LBL_START_TIME"), startPicker, createSpacer(5), createLabel("LBL_END_TIME"), endPicker, createSpacer(5), enabledBox);

    // Re-evaluates the pickers and check box whenever this editor is disabled or re-enabled.
    disableProperty().addListener((Observable observer) -> {
      updateDisabled();
    });

    updateDisabled();

    // Start/End time of day changes
    startSeconds.addListener((obs, o, n) -> startPicker.setValue(LocalTime.ofSecondOfDay(n.intValue() / 1000)));
    endSeconds.addListener((obs, o, n) -> endPicker.setValue(LocalTime.ofSecondOfDay(n.intValue() / 1000)));
   
    // Picker edits write back whole seconds times 1000; the two listeners feed each other, but an
    // equal value set back raises no further change, so the round trip stops. They are added after
    // the initial sets, so construction triggers neither.
    startPicker.valueProperty().addListener((ObservableValue<? extends LocalTime> obs, LocalTime oval, LocalTime time) -> startSeconds.set(time.toSecondOfDay() * 1000));
    endPicker.valueProperty().addListener((ObservableValue<? extends LocalTime> obs, LocalTime oval, LocalTime time) -> endSeconds.set(time.toSecondOfDay() * 1000));
    
    // The check box was created with the same flag, so binding changes neither value at first.
    enabled.bindBidirectional(enabledBox.selectedProperty());
    enabledBox.selectedProperty().addListener((obs, o, n) -> updateDisabled());
  }
  
  /**
   * Returns milliseconds of day, for example 34200000 for 09:30.
   */
  public int getStart()
  {
    return startSeconds.get();
  }
  
  public void setStart(int sec)
  {
    startSeconds.set(sec);
  }
  
  public IntegerProperty startProperty()
  {
    return startSeconds;
  }

  
  public int getEnd()
  {
    return endSeconds.get();
  }
  
  public void setEnd(int sec)
  {
    endSeconds.set(sec);
  }
  
  public IntegerProperty endProperty()
  {
    return endSeconds;
  }
 
  public boolean isEnabled()
  {
    return enabled.get();
  }
  
  public void setEnabled(boolean v)
  {
    enabled.set(v);
  }
  
  public BooleanProperty enabledProperty()
  {
    return enabled;
  }
  
  @Override
  public void updateDisabled()
  {
    enabledBox.setDisable(isDisable());
    // Pickers need both the editor enabled and the box ticked.
    startPicker.setDisable(isDisable() || !enabledBox.isSelected());
    endPicker.setDisable(isDisable() || !enabledBox.isSelected());
  }
}
