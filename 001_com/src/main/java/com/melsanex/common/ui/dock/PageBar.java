/*
 * Tab bar for stations moved off a dock area: its tabs are closable, auto-hide is off and it never
 * reports itself collapsible.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.ui.fx.FXTabBar;

public class PageBar extends FXTabBar {
  public PageBar() {
    getStyleClass().add("page-bar");
    autoHide = false;
    tabsClosable = true;
  }

  @Override
  public boolean isCollapsible() {
    return false;
  }
}
