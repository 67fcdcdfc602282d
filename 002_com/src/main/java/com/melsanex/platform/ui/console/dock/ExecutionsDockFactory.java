/*
 * Saves an executions dock as its table settings plus the account filter. Rebuilding one returns
 * null when FeatureAccess.isTrade is false.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceManager;

import org.json.JSONObject;

class ExecutionsDockFactory implements TableDockCodec {

  @Override
  public String serialize(DockItem dockItem) {
    var dock = (ExecutionsDock) dockItem;
    var settings = tableSettingsMap(dock.table);
    dock.accountFilter.writeFilter(settings);
    return mapToJson(settings);
  }

  @Override
  public DockItem create(JSONObject data) {
    if (!FeatureAccess.isTrade()) return null;
    if (data == null || data.isEmpty()) {
      return new ExecutionsDock();
    }
    // A table entry is read as nested settings, and the account filter is not restored. Otherwise
    // the settings and the filter are both read from the top level, where serialize writes them.
    if (data.has("table")) return new ExecutionsDock(readTableSettings(data.obj("table"), ServiceManager.getTradeColumns()));
    var dock = new ExecutionsDock(readTableSettingsFrom(data, ServiceManager.getTradeColumns()));
    dock.accountFilter.restoreFilter(data);
    return dock;
  }
}
