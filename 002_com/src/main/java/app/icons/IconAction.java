/*
 * Bundles a label, an icon and the ActionHandler they stand for, as held in a tool descriptor's
 * list of menu items.
 */
package app.icons;

import com.melsanex.common.ui.util.FXIcon;

public class IconAction
{
  String label;
  FXIcon icon;
  ActionHandler action;

  public IconAction(String label, FXIcon icon, ActionHandler action)
  {
    this.label = label;
    this.icon = icon;
    this.action = action;
  }

  public String getLabel()
  {
    return label;
  }

  public FXIcon getIcon()
  {
    return icon;
  }

  public ActionHandler getAction()
  {
    return action;
  }
}
