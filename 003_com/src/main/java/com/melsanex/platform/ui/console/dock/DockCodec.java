/*
 * Gives dock factories shared table-state helpers by combining DockItemFactory with
 * JsonSettingsCodec. findColumn scans the list and returns the first column that has the property,
 * or null when none does. tableState maps a null table to an empty map. readTable2 builds a model
 * from saved JSON. When the saved state lists no columns it falls back to every known column, and
 * a null object gives a null model.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.TableColumns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface DockCodec extends DockItemFactory, JsonSettingsCodec {

  static TableColumnInfo findColumn(String propName, List<TableColumnInfo> info) {
    for (TableColumnInfo ci : info)
      if (ci.hasProperty(propName)) return ci;
    return null;
  }

  @Override
  default Map<String, Object> tableState(TableColumns table) {
    return table == null ? new HashMap<>() : table.getState();
  }

  @Override
  default AccountTableModel readTable2(JSONObject table, List<TableColumnInfo> allInfo) {
    // A null model leads the AlertsDock and BalancesDock constructors to build their default
    // models.
    if (table == null) return null;
    AccountTableModel model = AccountTableModel.fromMap(table.toMap());
    // fall back to all known columns when the saved state has none
    if (CommonUtil.isEmpty(model.getColumnInfos()))
      model.getColumnInfos().addAll(ColumnInfo2.fromTableColumns(allInfo));

    return model;
  }
}
