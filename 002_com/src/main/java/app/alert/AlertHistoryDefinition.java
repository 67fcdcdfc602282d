package app.alert;

import com.melsanex.platform.databean.Settings;

import javafx.geometry.Rectangle2D;

import org.json.JSONObject;

/** Defines the stored settings of the alert history dialog. */
class AlertHistoryDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    // Both keys start unset; the dialog reads them only after checking has(), so a missing entry
    // means defaults.
    map("table", (JSONObject)null);
    map("bounds", (Rectangle2D)null);
  }
}
