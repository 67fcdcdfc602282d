/*
 * Describes a drawable object by its template type, its width and a property map that can be read
 * and replaced.
 */
package app.replay;

import com.melsanex.platform.ui.draw.settings.GenericTemplate;

import java.util.Map;

public interface TemplateObject {
  public GenericTemplate.ObjectType getObjectType();

  public Map getProperties();

  public double getWidth();

  public void setProperties(Map map);
}
