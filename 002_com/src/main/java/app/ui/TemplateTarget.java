/*
 * An object whose settings can be read and applied through templates.
 */
package app.ui;

import com.melsanex.platform.ui.draw.settings.GenericTemplate;

import java.util.Map;

public interface TemplateTarget
{
  GenericTemplate.ObjectType getObjectType();

  Map getSettingsMap();

  double getWidth();

  void applyProperties(Map properties);
}
