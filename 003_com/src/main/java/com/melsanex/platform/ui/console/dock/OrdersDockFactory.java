/*
 * Saves an orders panel's two tables and its account filter as JSON, and rebuilds a panel from
 * that JSON. saveState writes the table states under "open" and "filled" and passes the selected
 * account id to the "filter" entry with "all" as its default. loadState reads either the older
 * "table"/"filledTable" layout or the current one, and restores the account filter only from the
 * current one. It returns null when BuildEdition.isAvailable() is false.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.AccountTableModel;
import app.trading.AccountFilter;

import org.json.JSONObject;

class OrdersDockFactory implements DockCodec
{
  @Override
  public String saveState(DockItem item) {
    // The cast assumes the item came from an OrdersPanel, which owns this factory.
    OrdersPanel panel = (OrdersPanel)item;
    // When no account is selected, the key falls back to "all", the same value given as the
    // default for the filter entry.
    String key = (panel.accountSelector.getValue() == null) ? "all" : ((AccountFilter)panel.accountSelector.getValue()).getAccountId();
    return buildJsonObject
    (
      stringNameValue("open", tableState(panel.openTable)),
      stringNameValue("filled", tableState(panel.filledTable)),
      stringNameValueIfChanged("filter", key, "all")
    );
  }

  @Override
  public DockItem loadState(JSONObject obj) {
    if (BuildEdition.isAvailable()) {
      // Older saved states use "table"/"filledTable" and carry no account filter
      if (obj.has("table", "filledTable")) {
        AccountTableModel openModel = readTableModel(obj.obj("table"), AccountService.getAccounts());
        AccountTableModel filledModel = readTableModel(obj.obj("filledTable"), AccountService.getFilledAccounts());
        return new OrdersPanel(openModel, filledModel);
      }
      else {
        AccountTableModel openModel = readTableState(obj.obj("open"), AccountService.getAccounts());
        AccountTableModel filledModel = readTableState(obj.obj("filled"), AccountService.getFilledAccounts());
        OrdersPanel panel = new OrdersPanel(openModel, filledModel);
        panel.accountSelector.readFilter(obj);
        return panel;
      }
    }
    return null;
  }
}
