/*
 * Reacts to changes in a TabBar's tab list by updating close buttons on added tabs and moving the
 * selection off a removed selected tab, then laying out the bar again. All of this runs later
 * through UIUtil.runLater, so the change is walked after the list has already been modified.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.List;
import java.util.Objects;

import javafx.collections.ListChangeListener;

class TabListListener implements ListChangeListener
{
  final TabBar tabBar;
    
  TabListListener(TabBar tabBar)
  {
    Objects.requireNonNull(tabBar);
    this.tabBar = tabBar;
  }
  
  @Override
  public void onChanged(ListChangeListener.Change c)
  {
    UIUtil.runLater(() ->
    {
      while (c.next())
      {
        // A change that both adds and removes, such as a replacement, takes only the added branch.
        if (c.wasAdded())
        {
          for (Tab2 tab : (List<Tab2>)c.getAddedSubList())
            tab.setCloseButtonVisible(tabBar.isShowCloseButtons());
        }
        else if (c.wasRemoved())
        {
          if (Util.isEmpty(tabBar.tabs)) continue;
          // Make sure a tab is selected
          for (Tab2 tab : (List<Tab2>)c.getRemoved())
          {
            if (tab.isSelected())
            {
              // The tab now at the removal point is chosen, clamped to the last tab; removing the
              // selected third of three tabs selects the second.
              int index = c.getFrom();
              if (index >= tabBar.tabs.size())
                index = tabBar.tabs.size()-1;
              if (index < 0) index =  0;
              if (index >= 0 && tabBar.tabs.size() > 0)
              {
                Tab2 t = tabBar.tabs.get(index);
                tabBar.setSelectedTab(t);
              }
            }
          }
        }
      }
      // Layout runs even for an empty list, so the strip drops removed children.
      tabBar.layoutTabs();
    });
  }
}
