package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface TableDockCodec extends DockFactory, MWJsonUtil {

  default Map tableSettingsMap(final ColumnTable table) {
    return table == null? new HashMap<>() : table.getSettingsMap();
  }

  @Override
  default TableSettings readTableSettingsFrom(final JSONObject root, final List<TableColumnInfo> dflt) {
    if (root==null) return null;
    TableSettings settings = TableSettings.fromMap(root.toMap());
    if (Util.isEmpty(settings.getColumns()))
      settings.getColumns().addAll(ColumnInfo.buildColumns(dflt));
    return settings;
  }

  static TableColumnInfo findColumn(final String property, List<TableColumnInfo> columns) {
    for (TableColumnInfo ci : columns)
      if (ci.hasProperty(property)) return ci;
    return null;
  }

}
