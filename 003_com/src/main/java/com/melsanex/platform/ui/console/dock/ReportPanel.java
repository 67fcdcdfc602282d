/*
 * Base for the report viewer's dock panels: it holds the shared viewer, a flag for building once
 * and the last report shown, with empty build and refresh and a placeholder title for subclasses
 * to override.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.List;

import javafx.scene.layout.BorderPane;

class ReportPanel extends BorderPane implements Refreshable {
  final TradeReportPane viewer;
  boolean initialized = false;
  ExecutionReport report;

  ReportPanel(TradeReportPane viewer) {
    this.viewer = viewer;
  }

  /**
   * build() runs once per panel, on the first call.
   */
  void ensureInitialized() {
    if (initialized) return;
    initialized = true;
    build();
  }

  /**
   * Finds the dock item whose content is this panel by reference and retitles it; an undocked
   * panel is left alone.
   */
  void updateDockTitle() {
    DockItem item = null;
    for (DockItem it : (List<DockItem>) viewer.dockStation.getDockItems()) {
      if (it.getContent() == this) {
        item = it;
        break;
      }
    }
    if (item == null) return;
    item.setTitle(getTitle());
  }

  String getTitle() {
    return "Untitled";
  }

  void build() {}

  public void refresh() {}
}
