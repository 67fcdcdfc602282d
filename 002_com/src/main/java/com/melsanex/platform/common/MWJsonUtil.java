package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The settings JSON helpers under the name this version's files use: everything is
 * JsonSettingsCodec's, and the members below give its helpers the names these files call them by.
 * Each entry method gives one "name":value pair, or "" when there is nothing to write.
 */
public interface MWJsonUtil extends JsonSettingsCodec {
  static BarSize parseBarSize(String val) { return JsonSettingsCodec.parseBarSize(val); }
  static MWInstrument resolveInstrument(String str, boolean scannerOnly, boolean create) { return JsonSettingsCodec.resolveInstrument(str, scannerOnly, create); }
  static TimeFrame parseTimeFrame(JSONObject item) { return JsonSettingsCodec.parseTimeFrame(item); }
  static String guideToJson(String name, GuideInfo gi) { return JsonSettingsCodec.guideInfoJson(name, gi); }
  static String instrumentKey(MWInstrument instr) { return JsonSettingsCodec.instrumentKey(instr); }
  /** The columns of allColumns named in avail (copies, in avail's order); null when avail is empty. */
  static List filterColumns(List avail, TableColumnInfo[] allColumns) { return ChartContext2.filterColumns(avail, allColumns); }

  default String jsonEntry(String key, Object value) { return nameValuePair(key, value); }
  /** A bar size in the form parseBarSize reads back, not its display name. */
  default String toNVP(String key, BarSize value) { return barSizeNameValue(key, value); }
  /** The pair only when the value differs from the default (the default is what reading fills in). */
  default String jsonEntry(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, int value, int defValue) { return intNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, long value, long defValue) { return longNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, float value, float defValue) { return floatNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, double value, double defValue) { return doubleNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, Collection value, Collection defValue) { return collectionNameValueIfChanged(key, value, defValue); }
  default String jsonEntry(String key, Object value, Object defValue) { return nameValuePairIfChanged(key, value, defValue); }

  /** A text value, or JSON object or array text written as it is. */
  default String jsonNamed(String key, String value) { return stringNameValue(key, value); }
  /** JSON value text written as it is, never quoted; empty text gives "". */
  default String jsonRaw(String key, String json) { return json == null || json.isEmpty() ? "" : nameKey(key) + json; }
  /** The pairs as one JSON object, the empty ones left out. */
  default String jsonObject(String... entries) { return joinJsonObjectFields(entries); }
  /** The table settings stored in the object; the default columns stand in when it names none. */
  default TableSettings readTableSettingsFrom(JSONObject root, List<TableColumnInfo> dflt) {
    if (root == null) return TableSettings.fromColumnInfoList(dflt);
    TableSettings settings = TableSettings.fromMap(root.toMap());
    if (Util.isEmpty(settings.getColumns())) settings.getColumns().addAll(ColumnInfo.buildColumns(dflt));
    return settings;
  }
  /** The same as readTableSettingsFrom. */
  default TableSettings readTableSettings(JSONObject root, List<TableColumnInfo> dflt) { return readTableSettingsFrom(root, dflt); }
  /** The name/value pairs of the list joined into one object, as the reader takes it back with obj(). */
  default String jsonArray(List entries) { return entries == null ? "" : joinJsonObjectFields((String[])entries.toArray(new String[0])); }
  /** The map as a named object, every value written as quoted text. */
  default String jsonMapTyped(String key, Map map) { return quotedMapNameValue(key, map); }
  /** The map as an object on its own, as an entry of a list. */
  default String mapToJson(Map map) { return mapBodyJson(map); }
  /** The items, each writing itself, as a named array of objects. */
  default String jsonObjList(String key, List items) { return jsonableCollectionNameValue(key, items); }
  /** A preset's name. */
  default String jsonPreset(String key, String name) { return stringNameValue(key, name); }

  default String booleanNvp(String key, Boolean value) { return nameValuePair(key, value); }
  default String booleanNvpWithDefault(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  default String integerNvp(String key, Integer value) { return nameValuePair(key, value); }
  default String stringNvp(String key, String value) { return stringNameValue(key, value); }
  default String nvpString(String key, String value) { return stringNameValue(key, value); }
  default String createStringNvp(String key, String value) { return stringNameValue(key, value); }
  /** JSON object or array text under the name, written as it is. */
  default String nvpJson(String key, String json) { return jsonRaw(key, json); }
  /** A flag, written whatever its value. */
  default String boolNvp(String key, boolean value) { return forcedBooleanNameValue(key, value); }
  /** A value of any kind, an enum by its name. */
  default String createNvp(String key, Object value) { return nameValuePair(key, value instanceof Enum ? ((Enum) value).name() : value); }
  default String createNVP(String key, Object value) { return createNvp(key, value); }
  default String nvpBool(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  default String nvpInt(String key, int value) { return intNameValue(key, value); }
  /** A value of any kind (JSON object text is written unquoted). */
  default String nvpObject(String key, Object value) { return nameValuePair(key, value); }
  default String nvpRect(String key, java.awt.geom.Rectangle2D value) { return fxRectangleNameValue(key, value); }
  default String joinNVPs(String... entries) { return joinJsonObjectFields(entries); }
  default String nvpGroup(String... entries) { return joinJsonObjectFields(entries); }
  /** An id: always quoted, even when it looks like JSON (free text: textNvp of JsonSerializable). */
  default String idNvp(String key, String value) { return quotedNameValue(key, value); }
  /** An AWT or JavaFX font. */
  default String fontNvp(String key, Object font) { return nameValuePair(key, font); }

  default BarSize readBarSize(JSONObject item, String key) { return barSizeFromJson(item, key); }
  default MWInstrument readInstrument(JSONObject item, String key) { return mwInstrumentFromJson(item, key); }
  default com.melsanex.platform.sdk.common.Instrument readBaseInstrument(JSONObject item, String key) { return instrumentFromJson(item, key); }
  default GuideInfo readGuide(JSONObject item) { return parseGuideInfo(item); }
}
