/*
 * Saves and restores a DockableOptimizer as JSON. serialize records the three tables' states, the
 * analysis by name only, and the report viewer. deserialize builds a new dock from the stored
 * table states, restores the viewer, then reloads the analysis by name. deserialize returns null
 * when the build edition has no optimizer.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.StrategyAnalysis;

import org.json.JSONObject;

class DockableOptimizerFactory implements DockItemCodec {
  @Override
  public String serialize(DockItem item) {
    final DockableOptimizer o = (DockableOptimizer) item;
    var a = o.getAnalysis();
    return joinJsonObjectFields(
        jsonableNameValue("backTestTable", o.backTestTable.getState()),
        jsonableNameValue("optimizeTable", o.optimizeTable.getState()),
        jsonableNameValue("walkForwardTable", o.walkForwardTable.getState()),
        quotedNameValue("analysis", a == null ? "" : a.getName()),
        jsonableNameValue("reportViewer", o.reportViewer)
    );
  }

  @Override
  public DockItem deserialize(JSONObject struct) {
    if (!BuildEdition.isOptimizerAvailable()) return null;
    final DockableOptimizer o = new DockableOptimizer(
        readTable2(struct.obj("backTestTable"), Columns.ExecutionReport.ALL),
        readTable2(struct.obj("optimizeTable"), Columns.ExecutionReport.ALL),
        readTable2(struct.obj("walkForwardTable"), Columns.ExecutionReport.ALL)
    );
    if (struct.has("reportViewer")) o.reportViewer.fromJSON(struct.obj("reportViewer"));
    // A name that normalizes to empty skips loading. A name that no longer loads only logs a
    // warning, leaving the dock untitled and without an analysis.
    String name = CommonUtil.normalizeName(struct.str("analysis"));
    if (!CommonUtil.isEmpty(name)) {
      StrategyAnalysis a = StrategyAnalysis.load(name);
      if (a != null) o.setAnalysis(a);
      else CommonUtil.log.warning("DockableOptimizer::read() strategy analysis not found: " + name);
    }
    return o;
  }
}
