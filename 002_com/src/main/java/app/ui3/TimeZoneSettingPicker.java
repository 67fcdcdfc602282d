/*
 * Picks a time zone from a combo box with an optional use-default checkbox, but publishes a
 * TimeZoneInfo pairing a zone with an enabled flag in settingProperty. Both controls call
 * updateSetting through listeners. A ticked checkbox or the separator entry yields a disabled
 * setting with no zone.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import settings.TimeZoneInfo;

import java.util.List;
import java.util.TimeZone;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public class TimeZoneSettingPicker extends HBox implements Refreshable
{
  public TimeZoneSettingPicker(TimeZoneInfo setting)
  {
    this(setting, true);
  }

  public TimeZoneSettingPicker(TimeZoneInfo setting, boolean useDefault)
  {
    setFocusTraversable(false);
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    // common abbreviations first, then a separator, then all sorted ids
    List<String> tz = Util.toList(TimeZone.getAvailableIDs());
    Util.sort(tz);
    tz.add(0, "---------");
    tz.add(0, "UTC");
    tz.add(0, "PST");
    tz.add(0, "MST");
    tz.add(0, "JST");
    tz.add(0, "IST");
    tz.add(0, "GMT");
    tz.add(0, "EST");
    tz.add(0, "CST");
    tz.add(0, "AST");
    // The combo shows the setting's zone only when it is present and enabled, otherwise the
    // effective application zone; the checkbox starts ticked when there is no enabled setting.
    zoneCombo = createComboBox(tz, setting == null || setting.getTimeZone() == null || !setting.isEnabled() ? AppConfig.getEffectiveTimeZone().getID() : setting.getTimeZone().getID());
    zoneCombo.setMaxWidth(220);
    useDefaultCheckBox = createCheckBox("LBL_USE_DEFAULT", setting == null || !setting.isEnabled());
    zoneCombo.valueProperty().addListener(o -> updateSetting());
    useDefaultCheckBox.selectedProperty().addListener(o -> updateSetting());
    if (useDefault)
      getChildren().setAll(zoneCombo, useDefaultCheckBox);
    else
    {
      // The listeners are already attached, so leaving default mode here already publishes a
      // setting.
      useDefaultCheckBox.setSelected(false);
      getChildren().setAll(zoneCombo);
    }
    // Set last so the property starts as the argument rather than whatever the listeners built
    // during setup.
    settingProperty.set(setting);
    updateEnabledState();
  }

  private void updateSetting()
  {
    if (useDefaultCheckBox.isSelected() || Util.compare(zoneCombo.getValue(), "---------"))
      settingProperty.set(new TimeZoneInfo(null,false));
    else
    {
      // Entries other than the three in the switch keep this JDK lookup result.
      TimeZone timeZone = TimeZone.getTimeZone((String) zoneCombo.getValue());
      // these abbreviations map to the zones defined in Util
      switch ((String) zoneCombo.getValue())
      {
        case "EST": timeZone = Util.EST; break;
        case "CST": timeZone = Util.CT; break;
        case "PST": timeZone = Util.PST; break;
        default:
      }
      // This branch runs only while the checkbox is unticked, so the new setting is always
      // enabled.
      settingProperty.set(new TimeZoneInfo(timeZone, !useDefaultCheckBox.isSelected()));
    }
  }

  public TimeZoneInfo getSetting()
  {
    return (TimeZoneInfo) settingProperty.get();
  }

  public void setSetting(TimeZoneInfo setting)
  {
    // Replaces the property only; the controls keep showing their current values.
    settingProperty.set(setting);
  }

  public ObjectProperty settingProperty()
  {
    return settingProperty;
  }

  @Override
  public void updateEnabledState()
  {
    // The combo is locked while the default is in use or the whole picker is disabled.
    zoneCombo.setDisable(isDisable() || useDefaultCheckBox.isSelected());
    useDefaultCheckBox.setDisable(isDisable());
  }


  private ObjectProperty settingProperty = new SimpleObjectProperty();
  private ComboBox zoneCombo;
  private CheckBox useDefaultCheckBox;
}
