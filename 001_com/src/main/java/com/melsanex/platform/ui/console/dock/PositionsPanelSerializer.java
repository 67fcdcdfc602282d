/*
 * Saves a PositionsPanel to JSON and rebuilds it: serialize writes version 2, the selected account
 * id or "all", and each table's state. deserialize picks the legacy or current table reader from
 * the version field. The serializer reads the panel's package-visible fields directly.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockState;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.service.AccountService;

import org.json.JSONObject;

class PositionsPanelSerializer implements DockSerializer {
  @Override
  public String serialize( DockState state) {
    PositionsPanel pp = (PositionsPanel)state;
    // With no selected filter value, "all" is stored as the filter id.
    String accountId = pp.accountFilter.getValue() == null ? "all" : pp.accountFilter.getValue().getId();
    return toJson(field("version", 2), field("filter", accountId,"all"), field("open", tableState(pp.openTable)), field("closed", tableState(pp.closedTable)), field("summary", tableState(pp.summaryTable)));
  }

  @Override
  public DockState deserialize( JSONObject obj) {
    // Without trading, no panel is restored and null is returned.
    if (!AccountFeatures.isTradingEnabled()) return null;
    // Version 1 states have no account filter and use the older table format
    if (obj.getInt("version", 1) == 1) {
      return new PositionsPanel(readLegacyTable(obj.obj("open"), AccountService.getOpenColumns()),
              readLegacyTable(obj.obj("closed"), AccountService.getClosedColumns()),
              readLegacyTable(obj.obj("summary"), AccountService.getSummaryColumns()));
    } else {
      PositionsPanel pp = new PositionsPanel(readTable(obj.obj("open"), AccountService.getOpenColumns()),
              readTable(obj.obj("closed"), AccountService.getClosedColumns()),
              readTable(obj.obj("summary"), AccountService.getSummaryColumns()));
      // Only version 2 states restore the account filter, and this runs after the panel has been
      // constructed.
      pp.accountFilter.restore(obj);
      return pp;
    }
  }
}
