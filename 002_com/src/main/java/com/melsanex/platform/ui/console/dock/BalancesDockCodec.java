/*
 * Saves and restores a BalancesDock as its table settings in JSON. Restoring gives null when
 * trading access is off, and a default dock for a missing or empty object. Otherwise it reads
 * settings from a nested table object, or from the root itself, against the service's balance
 * columns.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.TableSettings;

import org.json.JSONObject;

class BalancesDockCodec implements TableDockCodec {
  @SuppressWarnings("unchecked")
  @Override
  public String serialize(DockItem item) {
    BalancesDock dock = (BalancesDock)item;
    return mapToJson(tableSettingsMap(dock.balancesTable));
  }

  @Override
  public DockItem create(JSONObject root) {
    if (!FeatureAccess.isTrade()) return null;

    if (root==null || root.isEmpty()) return new BalancesDock();

    TableSettings settings;
    if (root.has("table"))
      settings = readTableSettings(root.obj("table"), ServiceManager.getBalanceColumns());
    else
      settings = readTableSettingsFrom(root, ServiceManager.getBalanceColumns());
    return new BalancesDock(settings);
  }
}
