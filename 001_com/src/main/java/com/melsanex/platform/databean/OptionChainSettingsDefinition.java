/*
 * Registers option chain view defaults. The call and put column lists are resolved from saved
 * string lists or built from AccountService defaults, and earlier key names are linked to the
 * current ones.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Destroyable;
import com.melsanex.platform.common.Enums.OptionChainView;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.List;

class OptionChainSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    map("rows", 20);
    map("allOptions", false);
    map("orderTicket", false);
    map("grid", false);
    map("quotePanel", true);
    map("orderPanel", true);
    map("desc", true);
    map("viewType", OptionChainView.CALLS_AND_PUTS);
    // The stored default is null. The first lambda resolves the saved string list against the full
    // call or put column set. The second lambda builds the default from clones of AccountService's
    // columns.
    map("callColumns", (List<String>)null, ((p,key)->Destroyable.resolveColumns(p.getStringList("callColumns"), Columns.CallPut.ALL_CALL_COLS)), ()->buildColumns(AccountService.getDefaultCallColumns()));
    map("putColumns", (List<String>)null, ((p,key)->Destroyable.resolveColumns(p.getStringList("putColumns"), Columns.CallPut.ALL_PUT_COLS)), ()->buildColumns(AccountService.getDefaultPutColumns()));

    // Map old properties
    mapOldNames("rows", "maxRows");
    mapOldNames("allOptions", "showAllOptions");
    mapOldNames("quotePanel", "showQuotePanel");
    mapOldNames("orderPanel", "showOrderPanel");
    mapOldNames("orderTicket", "showOrderTicket");
    mapOldNames("grid", "showGrid");
    mapOldNames("desc", "sortDescending");
  }

  /**
   * Returns a new list that holds tci.clone() for each entry. The list passed in is not changed.
   */
  List<TableColumnInfo> buildColumns(final List<TableColumnInfo> list)
  {
    List<TableColumnInfo> cols = new ArrayList<>();
    for (TableColumnInfo tci : list)
      cols.add(tci.clone());
    return cols;
  }
}
