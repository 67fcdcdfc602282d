/*
 * Shows a combo box of time zone IDs, optionally beside a "use default" check box, and publishes
 * the choice through an object property holding a TimeZone, where null means "use the default".
 * The list holds a fixed block of short IDs, then a separator, then the sorted available IDs.
 * Listeners on the combo value and on the check box both call applySelection, which rebuilds the
 * property from the current UI state.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.PlatformSettings;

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
 * TimeZoneChooser provides a combo box for the user to select a time zone
 */
public class TimeZoneChooser extends HBox implements Refreshable {
  public TimeZoneChooser(TimeZone tz) {
    this(tz, true);
  }

  public TimeZoneChooser(TimeZone tz, boolean includeUseDefault) {
    this.setFocusTraversable(false);
    this.setSpacing(5);
    this.setAlignment(Pos.CENTER_LEFT);
    List l = CommonUtil.toArrayList(TimeZone.getAvailableIDs());
    CommonUtil.sort(l);
    // Each add(0, ...) goes in front of the one before it, so the list opens AST, CST, EST, GMT,
    // IST, JST, MST, PST, UTC, then the separator, then the sorted IDs.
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
    // With no zone given, the combo still shows the effective platform zone, while the check box
    // below starts ticked.
    this.zoneCombo = createComboBox((Collection) l, tz == null ? PlatformSettings.getEffectiveTimeZone().getID() : tz.getID());
    this.zoneCombo.setMaxWidth(220);
    this.useDefaultCheck = createCheckBox("LBL_USE_DEFAULT", (tz == null));
    this.zoneCombo.valueProperty().addListener(obs->applySelection());
    this.useDefaultCheck.selectedProperty().addListener(obs->applySelection());
    if (includeUseDefault) {
      this.getChildren().setAll(this.zoneCombo, this.useDefaultCheck);
    } else {
      // With the check box hidden, it is forced clear so the combo stays usable and applySelection
      // never reads a hidden tick.
      this.useDefaultCheck.setSelected(false);
      this.getChildren().setAll(this.zoneCombo);
    }
    // Set last, so the property starts as the zone passed in (null when none), replacing anything
    // the listeners wrote while the check box was changed above.
    this.timeZone.set(tz);
    updateDisabledState();
  }
  private void applySelection() {
    // A ticked check box or the separator entry both produce null.
    if (this.useDefaultCheck.isSelected() || CommonUtil.isEqual(this.zoneCombo.getValue(), "---------")) {
      this.timeZone.set(null);
    }
    else {
      // TimeZone.getTimeZone returns GMT for an ID it does not know. The switch below replaces the
      // zone for EST, CST and PST with the CommonUtil constants.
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
      this.timeZone.set(tz);
    }
  }
  public TimeZone getTimeZone() {
    return (TimeZone) this.timeZone.get();
  }

  public void setTimeZone(TimeZone tz) {
    this.timeZone.set(tz);
  }

  public ObjectProperty timeZoneProperty() {
    return this.timeZone;
  }

  public boolean isUseDefault() {
    return this.useDefaultCheck.isSelected();
  }
  @Override
  public void updateDisabledState() {
    // The combo is disabled when the whole chooser is disabled or when "use default" is ticked;
    // the check box follows only the chooser.
    this.zoneCombo.setDisable(isDisable() || this.useDefaultCheck.isSelected());
    this.useDefaultCheck.setDisable(isDisable());
  }
  private ObjectProperty timeZone = new SimpleObjectProperty();
  private ComboBox zoneCombo;
  private CheckBox useDefaultCheck;
}
