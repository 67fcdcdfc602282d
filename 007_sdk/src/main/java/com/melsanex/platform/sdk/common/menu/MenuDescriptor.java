package com.melsanex.platform.sdk.common.menu;

import java.util.List;

/**
 * This class is used to define a Menu in a Study. When the menu is created by the system the 
 * desciptor is passed to the Study via the getMenuDescriptor() method. At that time you may
 * add new Menu entries to the list. If you wish to completely replace the default menu items,
 * then getMenuDescriptor() should set the isIncludeDefaultItems() to false. Otherwise, the default
 * menu items will be added after your items.
 */
public class MenuDescriptor {

  /**
   * Constructs a new MenuDescriptor with given sub menus (List<MenuItem>)
   */
  public MenuDescriptor(List<MenuItem> menuItems, boolean includeDefaultItems) {
    // The list is stored by reference, so items the study adds to it later still show up in the
    // menu.
    this.menuItems = menuItems;
    this.includeDefaultItems = includeDefaultItems;
  }
  
  /** 
   * Set to false to prevent the default menu items from being included in the results
   * from getFullMenu(). Normally you want to include the default menu items in your menu as well. 
   * @return true if the default menu items should be included
   */
  public boolean isIncludeDefaultItems() { return includeDefaultItems; }

  /**
   * Returns a list of MenuItems which can contain sub-menus, action or sepaators
   */
  public List<MenuItem> getMenuItems() { return menuItems; }

  /**
   * This initializer never takes effect, because the only constructor always assigns the field.
   */
  private boolean includeDefaultItems = true;
  private List<MenuItem> menuItems;
}
