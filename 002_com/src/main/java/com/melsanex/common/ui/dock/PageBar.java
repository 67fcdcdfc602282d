package com.melsanex.common.ui.dock;

import com.melsanex.common.ui.fx.TabBar;

/**
 * Bar of minimized stations: it has no right toolbar, always uses a spacer and never shows close
 * buttons.
 */
public class PageBar extends TabBar {

  public PageBar() {
    getStyleClass().add("page-bar");   
    showRightToolBar = false;
    spacerAlways = true;
  }

  /** Returns true if the close buttons should be shown */
  @Override
  public boolean isShowCloseButtons() {
    return false;
  }

  public boolean isEnabled()
  {
    // The bar counts as enabled only with two or more pages.
    return getTabs().size() > 1;
  }
 }
