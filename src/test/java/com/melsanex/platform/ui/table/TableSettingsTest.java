package com.melsanex.platform.ui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.databean.TableColumnInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** A table's column layout as it is saved in a workspace (toMap, as json) and read back (fromMap). */
class TableSettingsTest {

  private static List<String> keys(TableSettings s) {
    return ((List<ColumnInfo>) s.getColumns()).stream().map(ColumnInfo::toKey).toList();
  }

  @Test
  void layoutSurvivesSaveAndLoad() {
    TableColumnInfo symbol = new TableColumnInfo("symbol", 60);
    symbol.setWidth(80);
    TableColumnInfo qty = new TableColumnInfo("qty", 30);
    qty.setWidth(40);
    qty.setVisible(false);
    TableSettings s = TableSettings.fromColumnInfos(symbol, qty);
    s.setSortKey("qty");
    s.setSortAscending(true);
    s.setVerticalScroll(false);
    s.setFixedColumns(2);

    TableSettings back = TableSettings.fromMap(new JSONObject(s.toMap()).toMap());
    assertEquals(List.of("symbol:80", "!qty:40"), keys(back));
    assertEquals("qty", back.getSortKey());
    assertTrue(back.isSortAscending());
    assertFalse(back.isVerticalScroll());
    assertTrue(back.isColumnsMovable());
    assertEquals(2, back.getFixedColumns());
  }

  @Test
  void defaultsAreLeftOutOfTheSavedMap() {
    TableSettings s = new TableSettings(new java.util.ArrayList());
    Map m = s.toMap();
    // Only the one fixed column, the default of a new table, is written.
    assertEquals(Map.of("fc", 1), m);
    TableSettings back = TableSettings.fromMap(Map.of("cols", List.of("", "!name", "last:55")));
    assertEquals(List.of("!name", "last:55"), keys(back));
    assertFalse(back.isSortAscending());
  }

  @Test
  void zeroFrozenColumnsSurviveSaveAndLoad() {
    TableSettings s = new TableSettings(new java.util.ArrayList());
    s.setFixedColumns(0);

    assertEquals(0, TableSettings.fromMap(new JSONObject(s.toMap()).toMap()).getFixedColumns());
  }

  @Test
  void copyKeepsFrozenColumnsAndEnabled() {
    TableSettings s = TableSettings.fromColumnInfos(new TableColumnInfo("symbol", 60));
    s.setFixedColumns(3);
    s.setEnabled(false);

    TableSettings copy = s.copy();
    assertEquals(3, copy.getFixedColumns());
    assertFalse(copy.isEnabled());
  }
}
