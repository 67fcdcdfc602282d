/*
 * Saves a strategy analysis dock as JSON holding the settings maps of its three tables, the
 * analysis name (empty when there is none) and the report viewer state. It restores the dock by
 * rebuilding the tables from those settings, applying the viewer state, and reloading the analysis
 * by name.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.StrategyAnalysis;

import org.json.JSONObject;

class DockableStrategyAnalysisSerializer implements TableDockCodec
{
  @Override public String serialize(DockItem item) {
    final DockableStrategyAnalysis dockItem = (DockableStrategyAnalysis)item;
    final StrategyAnalysis a = dockItem.getAnalysis();
    return toJsonString(
        jsonMap("backTestTable", dockItem.backTestTable.getSettingsMap()),
        jsonMap("optimizeTable", dockItem.optimizeTable.getSettingsMap()),
        jsonMap("walkForwardTable", dockItem.walkForwardTable.getSettingsMap()),
        jsonValue("analysis", a == null ? "" : a.getName()),
        jsonField("reportViewer", dockItem.reportViewer)
    );
  }

  @Override public DockItem create(JSONObject val) {
    // Nothing is restored when the backtest feature is off.
    if (!FeatureAccess.isBacktest()) return null;

    DockableStrategyAnalysis item = new DockableStrategyAnalysis(
        readTableSettingsFrom(val.obj("backTestTable"), Columns.ExecutionReport.ALL),
        readTableSettingsFrom(val.obj("optimizeTable"), Columns.ExecutionReport.ALL),
        readTableSettingsFrom(val.obj("walkForwardTable"), Columns.ExecutionReport.ALL)
    );

    if (val.has("reportViewer")) {
      item.reportViewer.fromJSON(val.obj("reportViewer"));
    }

    // A blank name leaves the dock untitled. A name that fails to load only logs a warning, and
    // the dock is still returned without an analysis.
    String name = Util.trim(val.str("analysis"));
    if (!Util.isEmpty(name)) {
      StrategyAnalysis sa = StrategyAnalysis.load(name);
      if (sa != null) item.setAnalysis(sa);
      else Util.log.warning("DockableOptimizer::read() strategy analysis not found: " + name);
    }
    return item;
  }
}
