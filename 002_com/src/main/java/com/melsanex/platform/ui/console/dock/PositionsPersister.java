/*
 * Saves and restores a PositionsPanel as JSON. serialize writes version 2, with the account filter
 * key and the settings of each of the three tables. create rebuilds the panel, reading version 1
 * data with readTable and any later version with readTableSettings plus the saved account filter,
 * and it returns null when the trade feature is off.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceManager;

import org.json.JSONObject;

/**
 * Class used to persist position view
 */
class PositionsPersister implements TableDockCodec {

  @Override
  public String serialize(DockItem dockItem) {
    PositionsPanel pp = (PositionsPanel)dockItem;
    // A missing filter selection is saved as "all".
    String filter = pp.accountFilter.getValue() == null ? "all" : pp.accountFilter.getValue().getKey();
    return jsonObject(
        intField("version", 2),
        stringField("filter", filter, "all"),
        objectField("open", tableToJson(pp.openTable)),
        objectField("closed", tableToJson(pp.closedTable)),
        objectField("summary", tableToJson(pp.summaryTable))
    );
  }

  @Override
  public DockItem create(JSONObject json) {
    if(!FeatureAccess.isTrade()) return null;
    // JSON without a version is read as version 1, which carries no filter, so the combo keeps its
    // default.
    int ver = json.getInt("version", 1);
    if(ver == 1)
      return new PositionsPanel(
          readTable(json.obj("open"), ServiceManager.getOpenTableSettings()),
          readTable(json.obj("closed"), ServiceManager.getClosedTableSettings()),
          readTable(json.obj("summary"), ServiceManager.getSummaryTableSettings())
      );
    else {
      PositionsPanel panel = new PositionsPanel(
          readTableSettings(json.obj("open"), ServiceManager.getOpenTableSettings()),
          readTableSettings(json.obj("closed"), ServiceManager.getClosedTableSettings()),
          readTableSettings(json.obj("summary"), ServiceManager.getSummaryTableSettings())
      );
      // The filter is restored after construction; if this changes the combo's value, its listener
      // refreshes the tables.
      panel.accountFilter.restoreFilter(json);
      return panel;
    }
  }
}
