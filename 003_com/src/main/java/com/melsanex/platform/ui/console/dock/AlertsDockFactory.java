package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.ui.table.AccountTableModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads both dock file versions and always writes the second one.
 */
class AlertsDockFactory implements DockCodec {

  @Override
  public DockItem fromJson(JSONObject obj) {
    // Editions without alerts get no dock.
    if (!BuildEdition.supportsAlerts()) return null;

    // Version 1 is detected by its "activeTable" and "historyTable" keys; anything else is read as
    // version 2.
    if (obj.has("activeTable", "historyTable")) {
      // Load from the 'first' version of the dock file spec
      AccountTableModel model1 = readTable(obj.obj("activeTable"), CommonUtil.toList(Columns.Alert.ALL));
      AccountTableModel model2 = readTable(obj.obj("historyTable"), CommonUtil.toList(Columns.AlertHistory.ALL));
      return new AlertsDock(model1, model2);
    }
    else {
      // Load from the 'second' version of the dock file spec
      AccountTableModel model3 = readTable2(obj.obj("active"), CommonUtil.toList(Columns.Alert.ALL));
      AccountTableModel model4 = readTable2(obj.obj("history"), CommonUtil.toList(Columns.AlertHistory.ALL));
      return new AlertsDock(model3, model4);
    }
  }

  @Override
  public String toJson(DockItem item) {
    // A non-AlertsDock item throws ClassCastException.
    AlertsDock alertsDock = (AlertsDock) item;
    List<String> list = new ArrayList<>();
    // write out the file using the 2nd version of the dock file spec
    list.add(jsonField("active", tableState(alertsDock.alertsTable)));
    list.add(jsonField("history", tableState(alertsDock.historyTable)));
    return joinJsonObjectFields(list.toArray(new String[0]));
  }
}
