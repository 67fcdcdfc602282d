/*
 * Picks a java.util.TimeZone from a combo box with an optional use-default checkbox and publishes
 * it in zoneProperty, where null means the default. Both controls call updateZone through
 * listeners, and updateEnabledState disables the combo while the default is in use.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;

import java.util.List;
import java.util.TimeZone;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public class TimeZoneSelector extends HBox implements Refreshable
{
  public TimeZoneSelector(TimeZone zone)
  {
    this(zone, true);
  }

  public TimeZoneSelector(TimeZone zone, boolean useDefault)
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
    // Shows the given zone's id, or the effective application zone when none is given; the
    // checkbox starts ticked only when zone is null.
    zoneCombo = createComboBox(tz, zone == null ? AppConfig.getEffectiveTimeZone().getID() : zone.getID());
    zoneCombo.setMaxWidth(220);
    useDefaultCheckBox = createCheckBox("LBL_USE_DEFAULT", zone == null);
    zoneCombo.valueProperty().addListener(o -> updateZone());
    useDefaultCheckBox.selectedProperty().addListener(o -> updateZone());
    if (useDefault)
      getChildren().setAll(zoneCombo, useDefaultCheckBox);
    else
    {
      // The listeners are already attached, so leaving default mode here runs updateZone.
      useDefaultCheckBox.setSelected(false);
      getChildren().setAll(zoneCombo);
    }
    // Set last so the property starts as the argument, whatever the listeners published during
    // setup.
    zoneProperty.set(zone);
    updateEnabledState();
  }

  private void updateZone()
  {
    if (useDefaultCheckBox.isSelected() || Util.compare(zoneCombo.getValue(), "---------"))
      zoneProperty.set(null);
    else
    {
      // Entries other than the three in the switch, such as MST or GMT, keep this JDK lookup
      // result.
      TimeZone timeZone = TimeZone.getTimeZone((String) zoneCombo.getValue());
      // these abbreviations map to the zones defined in Util
      switch ((String) zoneCombo.getValue())
      {
        case "EST": timeZone = Util.EST; break;
        case "CST": timeZone = Util.CT; break;
        case "PST": timeZone = Util.PST; break;
        default:
      }
      zoneProperty.set(timeZone);
    }
  }

  public TimeZone getTimeZone()
  {
    return (TimeZone) zoneProperty.get();
  }

  public void setZone(TimeZone zone)
  {
    // Sets only the property; the combo box and checkbox keep their current values.
    zoneProperty.set(zone);
  }

  public ObjectProperty zoneProperty()
  {
    return zoneProperty;
  }

  public boolean isDefaultSelected()
  {
    return useDefaultCheckBox.isSelected();
  }

  @Override
  public void updateEnabledState()
  {
    zoneCombo.setDisable(isDisable() || useDefaultCheckBox.isSelected());
    useDefaultCheckBox.setDisable(isDisable());
  }


  private ObjectProperty zoneProperty = new SimpleObjectProperty();
  private ComboBox zoneCombo;
  private CheckBox useDefaultCheckBox;
}
