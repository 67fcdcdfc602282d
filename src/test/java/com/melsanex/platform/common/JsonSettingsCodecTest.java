package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** A table's saved column layout read back against the columns the table offers. */
class JsonSettingsCodecTest {

  private final JsonSettingsCodec codec = new JsonSettingsCodec() {};

  private static List<TableColumnInfo> offered() {
    return List.of(new TableColumnInfo("symbol", 80), new TableColumnInfo("avgPrice", 60),
        new TableColumnInfo("displayName", 100), new TableColumnInfo("qty", 40));
  }

  @Test
  void savedColumnsComeFirstAndTheRestFollowHidden() {
    JSONObject saved = new JSONObject("{\"columns\":[{\"id\":\"qty\",\"width\":55,\"visible\":true},"
        + "{\"id\":\"symbol\",\"width\":5,\"visible\":true},{\"id\":\"gone\",\"width\":30,\"visible\":true}],"
        + "\"sort\":{\"enabled\":true,\"column\":\"symbol\",\"asc\":false}}");
    TableConfig cfg = codec.readTableConfig(saved, offered());
    List<TableColumnInfo> cols = cfg.getColumns();
    assertEquals(List.of("qty", "symbol", "avgPrice", "displayName"), cols.stream().map(TableColumnInfo::getProperty).toList());
    assertEquals(55, cols.get(0).getWidth());
    // A width under 10 is not taken: the column keeps its own.
    assertEquals(80, cols.get(1).getWidth());
    assertTrue(cols.get(1).isVisible());
    assertFalse(cols.get(2).isVisible());
    assertTrue(cfg.isDefaultSorted());
    assertEquals(1, cfg.getDefaultSortColumn());
    assertFalse(cfg.isDefaultSortAscending());
  }

  @Test
  void renamedColumnsAreFoundUnderTheirNewNames() {
    JSONObject saved = new JSONObject("{\"columns\":[{\"id\":\"accountName\",\"width\":70,\"visible\":true},"
        + "{\"id\":\"openPrice\",\"width\":65,\"visible\":false}]}");
    TableConfig cfg = codec.readTableConfig(saved, offered());
    List<TableColumnInfo> cols = cfg.getColumns();
    assertEquals("displayName", cols.get(0).getProperty());
    assertEquals(70, cols.get(0).getWidth());
    assertEquals("avgPrice", cols.get(1).getProperty());
    assertFalse(cols.get(1).isVisible());
    assertFalse(cfg.isDefaultSorted());
    assertNull(codec.readTableConfig(null, offered()));
  }

  @Test
  void aSavedModelWithoutColumnsGetsEveryOfferedColumn() {
    TableSettings model = codec.tableSettingsFromJson(new JSONObject("{\"fc\":2,\"sc\":\"qty\"}"), offered());
    assertEquals(2, model.getFixedColumns());
    assertEquals("qty", model.getSortKey());
    // Saved again, each column keeps only a width the user set, and none was.
    assertEquals(List.of("symbol", "avgPrice", "displayName", "qty"), model.toMap().get("cols"));
  }

  @Test
  void anEnabledSessionIsReadBackEnabled() {
    // The writer leaves "enabled" out when it is true, its default.
    String saved = codec.timeFrameToJson(new TimeFrame(34200000, 57600000, true));
    assertTrue(JsonSettingsCodec.parseTimeFrame(new JSONObject(saved)).isEnabled());
  }
}
