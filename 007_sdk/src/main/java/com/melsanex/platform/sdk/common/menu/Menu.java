package com.melsanex.platform.sdk.common.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * A sub menu of a study's menu: a labelled entry that opens the items it holds.
 */
public class Menu extends MenuItem {

  public Menu(String text) {
    super(text);
  }

  /**
   * The items of this sub menu, in order; the list is live, so items are added to it directly.
   */
  public List<MenuItem> getItems() { return items; }

  private final List<MenuItem> items = new ArrayList<>();
}
