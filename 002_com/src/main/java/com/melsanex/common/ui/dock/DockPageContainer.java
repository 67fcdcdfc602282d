package com.melsanex.common.ui.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;

import java.util.ArrayList;

/**
 * The bar of page tabs (one PageStationTab per Page) of a DockHome; selecting a tab shows its
 * page.
 */
public class DockPageContainer extends TabBar {
  private DockHome home;

  public DockPageContainer(DockHome home) {
    this.home = home;
    getStyleClass().add("page-bar");
  }

  /** Selects the tab of the page; a page without a tab here is ignored. */
  public void selectPage(Page page) {
    Tab2 tab = findTab(page);
    if (tab != null) setSelectedTab(tab);
  }

  /** Removes every page tab, destroying each one first. */
  public void clearTabs() {
    for (Tab2 tab : new ArrayList<>(tabs))
      tab.destroy();
    tabs.clear();
  }

  /** The page tabs sit where the home's secondary tab location puts them. */
  @Override
  public Enums.TabLocation getTabLocation() {
    return home.getSecondaryTabLocation();
  }
}
