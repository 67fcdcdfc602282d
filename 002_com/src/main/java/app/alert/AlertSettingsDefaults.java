/*
 * Settings whose definition is the shared AlertHistoryDefinition held in a static field.
 */
package app.alert;

import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.Settings.Definition;

public class AlertSettingsDefaults extends Settings
{
  @Override
  protected Definition getDefinition()
  {
    return DEFINITION;
  }

  private static Definition DEFINITION = new AlertHistoryDefinition();
}
