/*
 * Saves an OrderPanel as JSON and rebuilds it again. The saved state holds the settings of both
 * tables and the key of the chosen account filter, which is "all" when nothing is chosen. create
 * returns no panel when trading is not enabled. It still accepts layouts saved under the older
 * table keys, though those restore no account filter.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceManager;

import org.json.JSONObject;

class OrderPanelPersister implements TableDockCodec {
  @Override
  public String serialize(DockItem item) {
    OrderPanel panel = (OrderPanel)item;
    // A null choice is saved as "all", the same key that refreshOrders treats as showing every
    // account.
    String filter = panel.accountSelector.getValue() == null ? "all" : panel.accountSelector.getValue().getKey();
    return toJson(
        entry("open", tableToJson(panel.openOrdersTable)),
        entry("filled", tableToJson(panel.filledOrdersTable)),
        entryWithDefault("filter", filter, "all"));
  }

  @Override
  public DockItem create(JSONObject json) {
    if (!FeatureAccess.isTrade()) return null;
    // Older layouts stored the tables under "table" and "filledTable"
    if (json.has("table", "filledTable"))
      return new OrderPanel(parseLegacySettings(json.obj("table"), ServiceManager.getOpenOrderColumns()),
                            parseLegacySettings(json.obj("filledTable"), ServiceManager.getFilledOrderColumns()));

    OrderPanel panel = new OrderPanel(parseSettings(json.obj("open"), ServiceManager.getOpenOrderColumns()),
                                      parseSettings(json.obj("filled"), ServiceManager.getFilledOrderColumns()));
    // The filter is restored after construction, so the selector's listener refreshes the lists
    // with the restored account.
    panel.accountSelector.restoreFilter(json);

    return panel;
  }
}
