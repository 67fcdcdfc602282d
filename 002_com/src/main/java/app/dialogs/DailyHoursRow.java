/*
 * Edits one day's trading session as up to two time ranges, each shown as hour and minute combo
 * boxes, with an optional enabled check box at the end. The constructor turns the millisecond
 * times of the given DailyHours into combo selections. getDailyHours turns the current selections
 * back into a new DailyHours, stored in hoursProperty. updateState runs after every combo action
 * and whenever the row's disabled state changes; it greys out ranges that are switched off and
 * locks the minutes at 00 when the hour is 24.
 */
package app.dialogs;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.DailyHours;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

/** A UI component for a daily hours configuration row */
class DailyHoursRow extends HBox implements Refreshable {
  private CheckBox enabledBox;
  private CheckBox secondaryCheck;
  private ComboBox startHour, startMinute, endHour, endMinute;
  private ComboBox secondStartHour, secondStartMinute, secondEndHour, secondEndMinute;
  /**
   * Holds the DailyHours passed to the constructor until the first save; each saveHours replaces
   * it with a new object built from the combos.
   */
  private ObjectProperty<DailyHours> hoursProperty = new SimpleObjectProperty();

  public DailyHoursRow(TradingHoursDialog owner, DailyHours hours, boolean showEnabled) {
    this.hoursProperty.set(hours);

    setSpacing(3);
    setAlignment(Pos.CENTER_LEFT);

    List<String> hr = new ArrayList<>();
    List<String> mn = new ArrayList<>();
    // Hour items run from -12 to 24 in the same two-digit signed form that formatHour produces, so
    // the preselected value matches an item: -12 gives "-12", -5 gives "-05", 7 gives "07" and 24
    // gives "24".
    for (int i = -12; i <= 24; i++) {
      if (i >= 0 && i < 10) hr.add("0" + i);
      else if (i < 0 && i > -10) hr.add("-0" + Math.abs(i));
      else hr.add("" + i);
    }
    for (int i = 0; i < 60; i++){
      if (i < 10) mn.add("0" + i);
      else mn.add("" + i);
    }

    // The enabled box is created even when it is not shown, because updateState always reads it
    // and its initial state still gates both ranges.
    enabledBox = createCheckBox("LBL_ENABLED", hours.isEnabled());

    startHour = createCombo(hr, formatHour(hours.getStartTime1()));
    startMinute = createCombo(mn, formatMinute(hours.getStartTime1()));
    endHour = createCombo(hr, formatHour(hours.getEndTime1()));
    endMinute = createCombo(mn, formatMinute(hours.getEndTime1()));

    secondStartHour = createCombo(hr, formatHour(hours.getStartTime2()));
    secondStartMinute = createCombo(mn, formatMinute(hours.getStartTime2()));
    secondEndHour = createCombo(hr, formatHour(hours.getEndTime2()));
    secondEndMinute = createCombo(mn, formatMinute(hours.getEndTime2()));

    // Selected when the hours already have a second range; it enables or disables the four
    // secondary combos.
    secondaryCheck = createCheckBox(hours.hasSecondaryTime());

    HBox.setMargin(secondaryCheck, UIUtil.insets(0,0,0,8));
    HBox.setMargin(enabledBox, UIUtil.insets(0,0,0,5));
    getChildren().setAll(startHour, startMinute, createText(" - "), endHour, endMinute,
        createSpacer(5), secondaryCheck, secondStartHour, secondStartMinute, createText(" - "), secondEndHour, secondEndMinute);

    // The enabled box is added last and only on request, after the secondary range.
    if (showEnabled) getChildren().add(enabledBox);

    // updateState reads isDisabled, so it must run again each time the parent enables or disables
    // the row.
    disableProperty().addListener( (o,ov,nv)-> updateState() );
    updateState();
  }

  public DailyHours getDailyHours() { saveHours(); return hoursProperty.get(); }

  /** Updates the enabled/disabled state of all the controls */
  public void updateState() {
    // Main time range
    boolean disable = isDisabled() || !enabledBox.isSelected();
    // The enabled box follows only the row's own disabled state, so the user can still switch the
    // day back on after unchecking it.
    enabledBox.setDisable(isDisabled());
    secondaryCheck.setDisable(disable);
    startHour.setDisable(disable);
    // When the hour is 24, syncMidnightHour has already disabled the minute combo, so the normal
    // disable flag is skipped and cannot re-enable it.
    if (!syncMidnightHour(startHour, startMinute)) startMinute.setDisable(disable);
    endHour.setDisable(disable);
    if (!syncMidnightHour(endHour, endMinute)) endMinute.setDisable(disable);
    // Secondary time range
    disable = disable || !secondaryCheck.isSelected();
    secondStartHour.setDisable(disable);
    if (!syncMidnightHour(secondStartHour, secondStartMinute)) secondStartMinute.setDisable(disable);
    secondEndHour.setDisable(disable);
    if (!syncMidnightHour(secondEndHour, secondEndMinute)) secondEndMinute.setDisable(disable);
  }

  /** Will automatically select minutes as 00 and disable the minute combo for any 24 hour */
  private boolean syncMidnightHour(ComboBox cmbHour, ComboBox cmbMin) {
    // The hour is read from the selected string, so "24" is the only item that locks the minutes;
    // "-24" cannot occur in the list.
    int h = getComboInt(cmbHour);
    if (h != 24) return false;
    cmbMin.setValue("00");
    cmbMin.setDisable(true);
    return true;
  }

  private String formatHour(int val) {
    // Whole minutes are floored to the hour so the minutes stay positive, for example -1800000 (-00:30) gives hour -1, so "-01".
    int hr = Math.floorDiv(val / 60000, 60);
    // Uses the same sign and zero padding as the constructor's hour list, so the returned string
    // is one of its items.
    if (hr >= 0 && hr < 10) return "0"+hr;
    else if (hr < 0 && hr > -10) return "-0"+Math.abs(hr);
    return ""+hr;
  }

  private String formatMinute(int val) {
    // Minutes are taken with floorMod so a negative time still gives a value in the minute list,
    // for example -5400000 becomes "30" with hour "-02".
    int min = Math.floorMod(val / 60000, 60);
    if (min < 10) return "0"+min;
    return ""+min;
  }

  private int getComboInt(ComboBox cmb) {
    // Parses the selected string with Util.toInt, for example "-02" for the hour or "30" for the
    // minutes.
    return Util.toInt(cmb.getSelectionModel().getSelectedItem());
  }

  private void saveHours() {
    // Each range is rebuilt in milliseconds from midnight, for example 09:30 gives 9*3600000 +
    // 30*60000 = 34200000, and "-02" with "30" gives -7200000 + 1800000 = -5400000.
    int period1Start  = getComboInt(startHour)    * 60*60*1000 + getComboInt(startMinute) * 60*1000;
    int period1End    = getComboInt(endHour)      * 60*60*1000 + getComboInt(endMinute)  * 60*1000;

    // -1 marks a missing second range and is what is saved while the secondary box is unchecked.
    int period2Start = -1;
    int period2End = -1;
    if (secondaryCheck.isSelected()) {
      period2Start = getComboInt(secondStartHour) * 60*60*1000 + getComboInt(secondStartMinute) * 60*1000;
      period2End   = getComboInt(secondEndHour)   * 60*60*1000 + getComboInt(secondEndMinute)   * 60*1000;
    }

    DailyHours hours = hoursProperty.get();

    // If the start time is greater than the end time, then we have day wrap so subtract a day
    if (period1Start > period1End) period1Start -= 86400000L;
    // When the secondary box is unchecked, both values are -1, so no shift happens. For example,
    // 22:00 to 02:00 gives a start of 79200000 and an end of 7200000, so the start becomes
    // -7200000, which shows again as "-02" "00".
    if (period2Start > period2End) period2Start -= 86400000L;

    // The day of week is kept from the current object, and the enabled flag is read even when the
    // box is hidden.
    hoursProperty.set(new DailyHours(hours.getDayOfWeek(), period1Start, period1End, period2Start, period2End, enabledBox.isSelected()));
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private ComboBox createCombo(List l, String sel) {
    ComboBox combo = new ComboBox();
    combo.getStyleClass().add("combo-box-right");
    combo.getItems().setAll(l);
    combo.setValue(sel);
    // Every combo change reruns updateState, so choosing hour 24 forces and locks the minutes at
    // once.
    combo.setOnAction((e)-> { updateState(); });
    combo.setPrefWidth(50);
    return combo;
  }

}
