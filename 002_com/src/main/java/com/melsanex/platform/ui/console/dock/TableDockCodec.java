package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared codec helpers: read and write table settings, and several names for the same JSON
 * writers.
 */
public interface TableDockCodec extends DockFactory, MWJsonUtil {

  default Map tableSettingsMap(final ColumnTable table) {
    // A table that was never built serializes as an empty map.
    return table == null? new HashMap<>() : table.getSettingsMap();
  }

  @Override
  default TableSettings readTableSettingsFrom(final JSONObject root, final List<TableColumnInfo> dflt) {
    // A null root gives null settings, not defaults.
    if (root==null) return null;
    TableSettings settings = TableSettings.fromMap(root.toMap());
    // Saved settings without columns get the full default column list.
    if (Util.isEmpty(settings.getColumns()))
      settings.getColumns().addAll(ColumnInfo.buildColumns(dflt));
    return settings;
  }

  /** The table's settings as a JSON object; "" for a table that was never built. */
  default String tableToJson(final ColumnTable table) {
    return table == null ? "" : mapToJson(table.getSettingsMap());
  }

  /** JSON object text as the whole saved state of a dock item; "{}" when there is none. */
  default String wrapJson(final String json) {
    return Util.isEmpty(json) ? "{}" : json;
  }

  /** Table settings in the format of either version: the older column list or the settings map. */
  default TableSettings readTable(final JSONObject root, final List<TableColumnInfo> dflt) {
    return tableSettingsFromJson(root, dflt);
  }

  default TableSettings parseLegacySettings(final JSONObject root, final List<TableColumnInfo> dflt) {
    return tableSettingsFromJson(root, dflt);
  }

  default TableSettings parseSettings(final JSONObject root, final List<TableColumnInfo> dflt) {
    return readTableSettingsFrom(root, dflt);
  }

  /** The instrument that a stored key or symbol names (null when none is found). */
  default MWInstrument parseInstrumentString(final String str) {
    return parseInstrument(str);
  }

  /** Other names under which the codecs write the pairs of their saved state and join them into one object. */
  default String intField(final String key, final int value) { return intNameValue(key, value); }
  /**
   * stringField and entryWithDefault both write the pair only when the value differs from the
   * default.
   */
  default String stringField(final String key, final String value, final String defValue) { return nameValuePairIfChanged(key, value, defValue); }
  default String objectField(final String key, final String json) { return jsonRaw(key, json); }
  default String entry(final String key, final String value) { return stringNameValue(key, value); }
  default String entryWithDefault(final String key, final String value, final String defValue) { return nameValuePairIfChanged(key, value, defValue); }
  default String jsonField(final String key, final String value) { return stringNameValue(key, value); }
  default String jsonField(final String key, final JsonSerializable value) { return jsonableNameValue(key, value); }
  /**
   * jsonField, jsonValue, jsonOptionalString and entry all write the same string pair.
   */
  default String jsonValue(final String key, final String value) { return stringNameValue(key, value); }
  default String jsonOptionalString(final String key, final String value) { return stringNameValue(key, value); }
  default String jsonSettings(final String key, final JsonSerializable value) { return jsonableNameValue(key, value); }
  default String jsonMap(final String key, final Map map) { return mapNameValue(key, map); }
  default String toJsonString(final String... pairs) { return objectOf(pairs); }
  /**
   * All four builders produce one object from the pairs, including toJsonArray.
   */
  default String toJson(final String... pairs) { return objectOf(pairs); }
  default String toJsonObject(final String... pairs) { return objectOf(pairs); }
  default String toJsonArray(final String... pairs) { return objectOf(pairs); }

  /**
   * Returns the first column that has the property, or null.
   */
  static TableColumnInfo findColumn(final String property, List<TableColumnInfo> columns) {
    for (TableColumnInfo ci : columns)
      if (ci.hasProperty(property)) return ci;
    return null;
  }

}
