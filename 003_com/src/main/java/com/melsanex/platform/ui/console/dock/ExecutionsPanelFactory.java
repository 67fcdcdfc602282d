/*
 * Saves an executions panel as its table state, with the account filter written into the same map.
 * Restoring returns null when the build edition disables executions. Null or empty JSON gives a
 * default panel. JSON with a nested table object is read without a filter, while the flat form
 * carries both the table state and the filter.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.service.AccountService;

import java.util.Map;

import org.json.JSONObject;

/** Creates ExecutionsPanel objects */
class ExecutionsPanelFactory implements DockCodec {

  @Override
  public String serialize(DockItem dockable) {
    ExecutionsPanel panel = (ExecutionsPanel)dockable;
    Map map = tableState(panel.table);
    panel.accountFilter.writeFilter(map);
    return toJsonString(map);
  }

  @Override
  public DockItem deserialize(JSONObject json) {
    if (!BuildEdition.isExecutionsEnabled()) return null;
    if (json == null || json.isEmpty()) return new ExecutionsPanel();
    ExecutionsPanel panel;
    if (json.has("table"))
      panel = new ExecutionsPanel(readTable(json.obj("table"), AccountService.getTableColumns()));
    else {
      panel = new ExecutionsPanel(readTable2(json, AccountService.getTableColumns()));
      panel.accountFilter.readFilter(json);
    }
    return panel;
  }
}
