/*
 * Lays out the dock's watch list as a column of section headers and ticker tiles, and rebuilds the
 * whole column whenever the list reports an update. Entries are walked in order: tickers gather
 * until the next section starts, then go into one tile pane. That pane is placed inside the
 * preceding header, or straight into the column when no section came before the tickers.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WLSection;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.dock.DockableWatchList;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class WatchListPanel extends VBox implements Refreshable {
  DockableWatchList dockPanel;
  /**
   * Each update schedules a rebuild with invokeLater instead of rebuilding inside the notifying
   * call.
   */
  private UpdateListener dockListener = () -> UIUtil.invokeLater(() -> rebuild());

  public WatchListPanel(DockableWatchList dockPanel) {
    this.dockPanel = dockPanel;
    dockPanel.getWatchList().addListener(dockListener);
    rebuild();
  }

  @Override
  public void destroy() {
    // Unregistering stops further rebuilds from being scheduled for this panel.
    dockPanel.getWatchList().removeListener(dockListener);
    clearPanel();
  }

  /** Removes the headers and tiles, letting go of their listeners first. */
  private void clearPanel() {
    for (Node n : getChildren()) {
      if (n instanceof Refreshable r) r.destroy();
    }
    getChildren().clear();
  }

  public void rebuild() {
    try {
      ServiceManager.beginBatch();
      clearPanel();

      List<Node> nodes = new ArrayList<>();
      WatchList wl = dockPanel.getWatchList();

      // tickers are collected until the next section and placed under the preceding section header
      var rowsToAdd = new ArrayList<WLTicker>();
      boolean expanded = false;
      SectionHeader sectionHeaderPane = null;
      for (var item : (List<com.melsanex.platform.databean.WLEntry>) wl.getEntries()) {
        // Entries that the dock's matchesEntry rejects are skipped, sections included.
        if (!dockPanel.matchesEntry(item)) {
          continue;
        }

        if (item.isSection()) {
          if (!Util.isEmpty(rowsToAdd)) {
            var rowsPane = new TickerTilePane(this, rowsToAdd);
            if (sectionHeaderPane != null) {
              sectionHeaderPane.setCenter(rowsPane);
            }
            else {
              nodes.add(rowsPane);
            }
          }
          var section = (WLSection)item;
          sectionHeaderPane = new SectionHeader(this, section);
          nodes.add(sectionHeaderPane);
          // After a section for which isExpanded is true, the tickers that follow are not
          // collected, so that header gets no tile pane.
          expanded = dockPanel.isExpanded(item);
          rowsToAdd.clear();
        }
        else if (!expanded) {
          rowsToAdd.add((WLTicker)item);
        }
      }

      // Handles the tickers after the last section; for example, entries T1, S1, T2 give a
      // top-level pane holding T1 and a header S1 holding T2.
      if (!rowsToAdd.isEmpty()) {
        var rowsPane = new TickerTilePane(this, rowsToAdd);
        if (sectionHeaderPane != null) {
          sectionHeaderPane.setCenter(rowsPane);
        }
        else {
          nodes.add(rowsPane);
        }
      }

      getChildren().setAll(nodes);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      ServiceManager.endBatch();
    }

  }

}
