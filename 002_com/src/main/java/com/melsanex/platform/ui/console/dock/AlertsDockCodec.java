package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.Columns;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Saves and restores an alerts dock: the settings of its alerts table and of its history table. */
class AlertsDockCodec implements TableDockCodec {
  @SuppressWarnings("unchecked")
  @Override
  public String serialize(DockItem item) {
    AlertsDock dock = (AlertsDock)item;
    Map m = new HashMap();
    m.put("alerts", tableSettingsMap(dock.alertsTable));
    m.put("history", tableSettingsMap(dock.historyTable));
    return mapToJson(m);
  }

  @Override
  public DockItem create(JSONObject root) {
    if (root==null || root.isEmpty()) return new AlertsDock();
    return new AlertsDock(readTableSettingsFrom(root.obj("alerts"), Util.list(Columns.Alert.ALL)),
        readTableSettingsFrom(root.obj("history"), Util.list(Columns.AlertHistory.ALL)));
  }
}
