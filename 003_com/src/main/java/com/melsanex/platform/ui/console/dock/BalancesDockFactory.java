/*
 * Rebuilds a BalancesDock from saved JSON and saves it back, and returns null when the build
 * edition lacks balances. A null or empty object gives a default dock. A "table" key is read by
 * readTable, and any other object is read as table state by readTable2. toJson writes the table
 * state as the top-level object, which is the shape the readTable2 branch reads.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.AccountTableModel;

import org.json.JSONObject;

class BalancesDockFactory implements DockCodec {
  @Override
  public DockItem fromJson(JSONObject obj) {
    if (!BuildEdition.supportsBalances()) return null;
    if (obj == null || obj.isEmpty())
      return new BalancesDock();
    if (obj.has("table")) {
      var table = readTable(obj.obj("table"), AccountService.getBalanceColumns());
      return new BalancesDock(table);
    }
    else {
      AccountTableModel model = readTable2(obj, AccountService.getBalanceColumns());
      return new BalancesDock(model);
    }
  }

  @Override
  public String toJson(DockItem item) {
    BalancesDock dock = (BalancesDock) item;
    return toJsonObject(tableState(dock.balancesTable));
  }
}
