package app.action;

import com.melsanex.common.ui.util.FXIcon;

import javafx.scene.Node;

/**
 * Something the user can run from a menu, tool bar or shortcut: the program's own actions, the
 * drawing tools and the console's menu items. ActionControl builds its controls from it.
 */
public interface Action {

  /** The id the action is found, saved and bound to shortcuts by. */
  String getId();

  /** The name shown on menus and buttons. */
  String getName();

  /** The longer name shown where there is room, such as the shortcut settings; the name where none is set. */
  default String getLongName() { return getName(); }

  /** A node showing the action's icon, or null. */
  default Node getGraphic() { FXIcon icon = getIcon(); return icon == null ? null : icon.createNode(); }

  /** The action's icon, or null where the action has none. */
  default FXIcon getIcon() { return null; }

  /** Whether the licence allows the action; an action that is not allowed is shown disabled. */
  boolean isAllowed();

  /** The group the action is listed under. */
  Object getCategory();
}
