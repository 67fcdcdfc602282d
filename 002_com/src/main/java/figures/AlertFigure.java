/*
 * Shows an Alert, kept in the "alert" setting, as a figure with type id "alert" and one definition
 * shared by every instance.
 */
package figures;

import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Settings;

public class AlertFigure extends FigureModel
{
  private static Settings.Definition definition = new AlertDefinition();

  public AlertFigure()
  {
  }
  
  public AlertFigure(Alert alert)
  {
    set("alert", alert);
  }

  @Override
  public boolean isSelectable() 
  { 
    // No alert means the figure cannot be selected; replay and global alerts are not selectable
    // either.
    if (getAlert()==null) return false;
    return !(getAlert().isReplay() || getAlert().isGlobal());
  }
  
  @Override
  public String getTypeId()
  {
    return "alert";
  }
  
  public Alert getAlert()
  {
    return (Alert)get("alert");
  }

  @Override
  public Settings.Definition getDefinition()
  {
    return definition;
  }
}
