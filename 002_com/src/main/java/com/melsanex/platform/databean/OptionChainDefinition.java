/*
 * Declares the option chain settings and their defaults through map, then pairs seven current
 * names with older ones via mapOldNames, such as rows with maxRows. The two column lists each take
 * two extra arguments. The first is a lambda that reads the stored string list and passes it to
 * MWJsonUtil.filterColumns with the call or put column set. The second is a supplier that builds a
 * new list from ServiceManager's columns.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

class OptionChainDefinition extends Definition
{
  @Override
  protected void doMapping() {
    map("rows", 20);
    map("allOptions", false);
    map("orderTicket", false);
    map("grid", false);
    map("quotePanel", true);
    map("orderPanel", true);
    map("desc", true);
    map("viewType", Enums.OptionChainView.CALLS_AND_PUTS);
    // The default is null. The lambda passes the stored callColumns strings, with
    // Columns.CallPut.ALL_CALL_COLS, to MWJsonUtil.filterColumns.
    map("callColumns", (List)null, (base, key) -> MWJsonUtil.filterColumns(base.getStringList("callColumns"), Columns.CallPut.ALL_CALL_COLS), () -> {
      ArrayList list = new ArrayList<>();
      // Each entry is the result of info.clone(), not the ServiceManager object itself.
      for (TableColumnInfo info : (List<TableColumnInfo>)ServiceManager.getCallColumns()) list.add(info.clone());
      return list;
    });
    // Follows the callColumns pattern, using the putColumns key, ALL_PUT_COLS and getPutColumns.
    map("putColumns", (List)null, (base, key) -> MWJsonUtil.filterColumns(base.getStringList("putColumns"), Columns.CallPut.ALL_PUT_COLS), () -> {
      ArrayList list = new ArrayList<>();
      for (TableColumnInfo info : (List<TableColumnInfo>)ServiceManager.getPutColumns()) list.add(info.clone());
      return list;
    });

    mapOldNames("rows", "maxRows");
    mapOldNames("allOptions", "showAllOptions");
    mapOldNames("quotePanel", "showQuotePanel");
    mapOldNames("orderPanel", "showOrderPanel");
    mapOldNames("orderTicket", "showOrderTicket");
    mapOldNames("grid", "showGrid");
    mapOldNames("desc", "sortDescending");
  }
}
