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

  /** The longer name shown where there is room, such as the shortcut settings. */
  String getLongName();

  /** A node showing the action's icon, or null. */
  Node getGraphic();

  /** The action's icon, or null. */
  FXIcon getIcon();

  /** Whether the licence allows the action; an action that is not allowed is shown disabled. */
  boolean isAllowed();

  /** The group the action is listed under. */
  Object getCategory();
}
