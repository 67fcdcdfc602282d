/*
 * Shows a combo box of time zone IDs, optionally beside a "use default" check box, and publishes
 * the choice as a TimeZoneValue that pairs a zone with an enabled flag. Its list, listeners and
 * disabling match the plain time zone chooser. Here, "use default" or the separator give a value
 * with a null zone and the flag false, never a null value. Any other entry gives the resolved zone
 * with the flag true.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.util.SettingValues.TimeZoneValue;

import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

/**
 * TimeZoneSettingChooser provides a combo box for the user to select a time zone
 */
public class TimeZoneSettingChooser extends HBox implements Refreshable {
  public TimeZoneSettingChooser(TimeZoneValue setting) {
    this(setting, true);
  }

  public TimeZoneSettingChooser(TimeZoneValue setting, boolean includeUseDefault) {
    this.setFocusTraversable(false);
    this.setSpacing(5);
    this.setAlignment(Pos.CENTER_LEFT);
    List l = CommonUtil.toArrayList(TimeZone.getAvailableIDs());
    CommonUtil.sort(l);
    l.add(0, "---------");
    l.add(0, "UTC");
    l.add(0, "PST");
    l.add(0, "MST");
    l.add(0, "JST");
    l.add(0, "IST");
    l.add(0, "GMT");
    l.add(0, "EST");
    l.add(0, "CST");
    l.add(0, "AST");
    // The setting's own zone is preselected only when the setting exists, has a zone and is
    // enabled; otherwise the effective platform zone is shown.
    this.zoneCombo = createComboBox((Collection) l, (setting != null && setting.getTimeZone() != null && setting.isEnabled())
        ? setting.getTimeZone().getID() : PlatformSettings.getEffectiveTimeZone().getID());
    this.zoneCombo.setMaxWidth(220);
    // The check box starts ticked when there is no setting or the setting is disabled, matching
    // the fallback used for the combo above.
    this.useDefaultCheck = createCheckBox("LBL_USE_DEFAULT", (setting == null || !setting.isEnabled()));
    this.zoneCombo.valueProperty().addListener(obs->applySelection());
    this.useDefaultCheck.selectedProperty().addListener(obs->applySelection());
    if (includeUseDefault) {
      this.getChildren().setAll(this.zoneCombo, this.useDefaultCheck);
    } else {
      // With the check box hidden, it is forced clear so every later selection yields an enabled
      // value.
      this.useDefaultCheck.setSelected(false);
      this.getChildren().setAll(this.zoneCombo);
    }
    // Set last, so the property starts as the exact object passed in (possibly null), replacing
    // any value the listeners built while the check box was changed above.
    this.setting.set(setting);
    updateDisabledState();
  }
  private void applySelection() {
    if (this.useDefaultCheck.isSelected() || CommonUtil.isEqual(this.zoneCombo.getValue(), "---------")) {
      this.setting.set(new TimeZoneValue(null, false));
    }
    else {
      // Unknown IDs resolve to GMT through TimeZone.getTimeZone. EST, CST and PST are then
      // replaced by the CommonUtil constants.
      TimeZone tz = TimeZone.getTimeZone((String) this.zoneCombo.getValue());
      switch ((String) this.zoneCombo.getValue()) {
        case "EST":
          tz = CommonUtil.EST;
          break;
        case "CST":
          tz = CommonUtil.CST;
          break;
        case "PST":
          tz = CommonUtil.PST;
          break;
      }
      // This branch runs only when the check box is clear, so the enabled flag is always true
      // here.
      this.setting.set(new TimeZoneValue(tz, !this.useDefaultCheck.isSelected()));
    }
  }
  public TimeZoneValue getSetting() {
    return (TimeZoneValue) this.setting.get();
  }

  public void setSetting(TimeZoneValue tz) {
    this.setting.set(tz);
  }

  public ObjectProperty settingProperty() {
    return this.setting;
  }

  @Override
  public void updateDisabledState() {
    this.zoneCombo.setDisable(isDisable() || this.useDefaultCheck.isSelected());
    this.useDefaultCheck.setDisable(isDisable());
  }
  private ObjectProperty setting = new SimpleObjectProperty();
  private ComboBox zoneCombo;
  private CheckBox useDefaultCheck;
}
