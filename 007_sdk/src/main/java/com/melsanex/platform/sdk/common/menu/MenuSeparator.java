package com.melsanex.platform.sdk.common.menu;

/**
 * A MenuSeparator is just a place holder for a visual separator between menu items in a list. If you
 * add a MenuSeparator to a menu then visually there will be a separator there. Otherwise, it is ignored.
 */
public class MenuSeparator extends MenuItem {
  /**
   * Creates a new MenuSeparator with an empty label.
   */
  public MenuSeparator() {
    // A separator carries no text. Only its type marks where the visual divider goes.
    super("");
  }
}
