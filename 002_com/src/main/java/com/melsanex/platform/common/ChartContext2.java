/*
 * Writes chart and table settings as JSON text and reads them back, and turns instruments, bar
 * sizes and similar objects into the string keys used inside that JSON. Writer methods build text
 * with the JSONUtil helpers, and each has a reader that takes a JSONObject; the defaults written
 * for time frames and guides must match the fallbacks their readers use. Instrument keys are
 * pipe-separated fields. resolveInstrument looks them up in the instrument registry, remaps them
 * through SYMBOL_MAP, matches them to a connected service session, and can create and register the
 * instrument on request. Table layouts are stored as ordered column ids with visibility, width and
 * a sort entry, then rebuilt against the full column list, with unsaved columns appended hidden.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.SymbolInfo;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.ServiceSession;
import com.melsanex.platform.service.NamedEntries;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

import org.json.JSONObject;

/**
 * Mix-in of default and static helpers over JSONUtil; guideToJson assigns a ServiceSettings to
 * this type, so that class implements it and serves as a carrier for the instance helpers.
 */
public interface ChartContext2 extends JSONUtil {

  // ---- JSON helpers ----

  default String jsonBarSize(String name, BarSize b) {
    // Writes the size through instrumentKey, so a linear size becomes type|intervalType|interval
    // and parseBarSize can read it back; a null size yields an empty string so the field drops
    // out.
    if (b == null) return "";
    return jsonString(name, instrumentKey(b));
  }

  /**
   * Stores font, foreground, background and enabled flag under the short keys font, fg, bg and
   * enabled, which readFont reads back by the same names.
   */
  default String jsonFont(String name, FontInfo fontInfo) {
    if (fontInfo == null) return "";
    String json = jsonObject(jsonFontField("font", fontInfo.getFont()),
        jsonField("fg", fontInfo.getColor()), jsonField("bg", fontInfo.getBgColor()),
        jsonField("enabled", fontInfo.isEnabled()));
    return jsonString(name, json);
  }

  default FontInfo readFont(JSONObject json, String name) {
    // An absent key gives null rather than a default FontInfo, so callers must handle a missing
    // font.
    if (!json.has(name)) return null;
    JSONObject f = json.obj(name);
    return new FontInfo(f.getFont("font"), f.getColor("fg"), f.getColor("bg"), f.is("enabled"));
  }

  default app.analysis.LineStyle readStudyInfo(JSONObject json, String name) {
    // Hands the named nested object whole to the LineStyle constructor; null when the key is
    // absent.
    if (!json.has(name)) return null;
    JSONObject obj = json.obj(name);
    return new app.analysis.LineStyle(obj);
  }

  default String jsonTimeFrame(String name, TimeFrame tf) {
    // Nests the timeFrameFields text under the given name; for a null time frame that inner text
    // is empty.
    return jsonString(name, timeFrameFields(tf));
  }

  default String timeFrameFields(TimeFrame tf) {
    if (tf == null) return "";
    // The third argument on enabled, the widths, the show flags and fill is that field's default;
    // these must stay equal to the fallbacks parseTimeFrame uses (true for flags, 1f for widths),
    // or a saved setting would come back changed.
    return jsonObject(jsonField("start", tf.getStartTime()), jsonField("end", tf.getEndTime()), jsonField("enabled", tf.isEnabled(), true),
        jsonField("startWidth", tf.getStartWidth(), 1f), jsonField("startDash", tf.getStartDash()), jsonField("showStart", tf.isShowStart(), true),
        jsonField("startColor", tf.getStartColor()), jsonField("endWidth", tf.getEndWidth(), 1f), jsonField("endDash", tf.getEndDash()),
        jsonField("showEnd", tf.isShowEnd(), true), jsonField("endColor", tf.getEndColor()), jsonField("fill", tf.isShowFill(), true),
        jsonField("fillColor", tf.getFillColor()));
  }

  default TimeFrame readTimeFrame(JSONObject json, String name) {
    // Null when the key is absent; otherwise the nested object goes to parseTimeFrame.
    if (!json.has(name)) return null;
    return parseTimeFrame(json.obj(name));
  }

  static TimeFrame parseTimeFrame(JSONObject obj) {
    if (obj == null) return null;
    // Start and end are read as required ints, while every other setting falls back to the
    // defaults shared with timeFrameFields, so JSON holding only start, end and enabled still
    // loads.
    TimeFrame timeFrame = new TimeFrame(obj.getInt("start"), obj.getInt("end"), obj.is("enabled", true));
    timeFrame.setStartWidth(obj.getFloat("startWidth", 1f));
    timeFrame.setStartDash(obj.getDash("startDash"));
    timeFrame.setStartColor(obj.getColor("startColor"));
    timeFrame.setShowStart(obj.is("showStart", true));
    timeFrame.setEndWidth(obj.getFloat("endWidth", 1f));
    timeFrame.setEndDash(obj.getDash("endDash"));
    timeFrame.setEndColor(obj.getColor("endColor"));
    timeFrame.setShowEnd(obj.is("showEnd", true));
    timeFrame.setShowFill(obj.is("fill", true));
    timeFrame.setFillColor(obj.getColor("fillColor"));
    return timeFrame;
  }

  default String jsonColor(String name, ColorInfo color) {
    // Unlike the other writers, a null colour returns null rather than an empty string.
    if (color == null) return null;
    return jsonString(name, jsonObject(jsonField("color", color.getColor()), jsonField("enabled", color.isEnabled())));
  }

  default ColorInfo readColor(JSONObject json, String name) {
    // Null when the key is absent or its value does not read as an object.
    if (!json.has(name)) return null;
    JSONObject colorJson = json.obj(name);
    if (colorJson != null)
      return new ColorInfo(colorJson.getColor("color"), colorJson.is("enabled"));
    else return null;
  }

  default String jsonGuide(String name, GuideInfo guide) {
    if (guide == null) return "";
    // Writes the key followed by the object from guideToJson, called with a null name.
    return jsonKey(name) + guideToJson(null, guide);
  }

  default String jsonInstrument(String name, MWInstrument ins) {
    // Stores the instrument by its registry key (getKey via instrumentKey), which readInstrument2
    // resolves back through resolveInstrument.
    if (ins == null) return "";
    return jsonString(name, instrumentKey(ins));
  }

  default String jsonBaseInstrument(String name, Instrument ins) {
    // For a plain Instrument the key is the encoded symbol and exchange symbol joined by '|',
    // which readBaseInstrument turns into a LiveTicker.
    if (ins == null) return "";
    return jsonString(name, instrumentKey(ins));
  }

  default String tickersToJson(List<Ticker> tickers) {
    // Keys are collected first, so null tickers are skipped and an empty or all-null list yields
    // "" instead of "[]"; each key is then quoted and escaped. Example: two tickers with keys A
    // and B give ["A","B"].
    List<String> keys = new ArrayList<>();
    for (Ticker t : tickers) {
      if (t == null) continue;
      keys.add(instrumentKeyOf(t.getInstrument()));
    }
    if (Util.isEmpty(keys)) return "";

    StringBuffer sb = new StringBuffer("[");
    boolean first = true;
    for (String key : keys) {
      if (first)
        first = false;
      else
        sb.append(",");
      sb.append("\"");
      escape(sb, key);
      sb.append("\"");
    }
    sb.append("]");
    return sb.toString();
  }

  @Override
  default String toJsonArray(Object... values) {
    // Empty values are dropped; maps become JSON objects, collections JSON arrays, and anything
    // else is reduced to its instrumentKey.
    List<String> keys = new ArrayList<>();
    for (Object value : values) {
      if (Util.isEmpty(value)) continue;
      if (value instanceof Map)
        keys.add(JSONUtil.toJson((Map)value));
      else if (value instanceof Collection)
        keys.add(jsonArray((Collection)value));
      else
        keys.add(instrumentKey(value));
    }
    if (Util.isEmpty(keys)) return "";
    StringBuffer sb = new StringBuffer("[");
    boolean first = true;
    for (String key : keys) {
      if (first)
        first = false;
      else
        sb.append(",");
      // Entries that already read as JSON, such as the map and collection results, are inserted
      // raw and the rest are quoted. Example: a map and an instrument give [{...},"key"].
      if (JSONUtil.isJson(key)) sb.append(key);
      else {
        sb.append("\"");
        escape(sb, key);
        sb.append("\"");
      }
    }
    sb.append("]");
    return sb.toString();
  }

  static List filterColumns(List avail, TableColumnInfo allColumns[]) {
    // Keeps the order of the requested names, not of allColumns; each name takes a clone of the
    // first column whose property matches, and names with no match are dropped. Every item in
    // avail is cast to String, and an empty request gives null rather than an empty list.
    if (Util.isEmpty(avail)) return null;
    List columns = Util.list(new TableColumnInfo[0]);
    for (Object item : avail) {
      String name = (String)item;
      for (TableColumnInfo column : allColumns) {
        if (Util.compare(name, column.getProperty())) {
          columns.add(column.clone());
          break;
        }
      }
    }
    return columns;
  }

  default TableSettings readTableSettings(JSONObject json, List<TableColumnInfo> allColumns) {
    if (json == null) return null;
    // Two stored formats exist: JSON with a cols or fc key is the TableSettings map form, and
    // anything else is the columns/sort form read by readTableConfigFrom and converted.
    if (json.has("cols") || json.has("fc"))
      return readTableSettingsFrom(json, allColumns);
    TableConfig config = readTableConfigFrom(json, allColumns);
    return config == null ? null : config.toTableSettings();
  }

  default Map<String, TableSettings> tableSettingsMap(ColumnTable ct) {
    // Falls back to a new empty map so callers can iterate without a null check.
    return ct == null ? new HashMap<>() : ct.getSettingsMap();
  }

  default TableSettings readTableSettingsFrom(JSONObject json, List<TableColumnInfo> allColumns) {
    if (json == null) return null;
    TableSettings settings = TableSettings.fromMap(json.toMap());
    // When the saved settings list no columns, every known column is added, so the table is not
    // left with an empty column list.
    if (Util.isEmpty(settings.getColumns()))
      settings.getColumns().addAll(ColumnInfo.fromTableColumns(allColumns));
    return settings;
  }

  @SuppressWarnings("unchecked")
  default TableConfig readTableConfig(JSONObject json, TableColumnInfo allColumns[]) {
    // Array convenience form of readTableConfigFrom.
    return readTableConfigFrom(json, Util.toList(allColumns));
  }

  @SuppressWarnings("unchecked")
  default TableConfig readTableConfigFrom(JSONObject json, List<TableColumnInfo> allColumnsList) {
    if (json == null) return null;
    // Result list: columns named in the JSON come first in saved order, then every remaining
    // column hidden. Example: with all columns a, b, c and saved entries c (visible) then a
    // (hidden), the result is c, a, b, with b hidden.
    List allColumns = Util.list(new TableColumnInfo[0]);
    // Working copy of all columns; each matched original is removed before it is cloned, so what
    // remains after the loop is exactly the columns the JSON did not mention.
    ArrayList all = new ArrayList(allColumnsList);
    for (JSONObject col : json.getObjList("columns")) {
      String id = col.str("id");
      int width = col.getInt("width", 0);
      boolean visible = col.is("visible");
      TableColumnInfo column = findColumn(id, allColumnsList);
      if (column == null) {
        // An unknown id gets one rename attempt, openPrice to avgPrice and accountName to
        // displayName; if it is still missing the entry is skipped, with a warning for every id
        // except flagId.
        if (Util.compare(id, "openPrice"))
          column = findColumn("avgPrice", allColumnsList);
        if (Util.in(id, "accountName"))
          column = findColumn("displayName", allColumnsList);
        if (column == null) {
          if (!Util.in(id, "flagId"))
            Util.log.warning("MWJSONUtil::readTable() column not found: <" + id + ">");
          continue;
        }
      }
      all.remove(column);
      // Cloning leaves the shared definitions in allColumnsList untouched when visibility and
      // width are applied.
      column = column.clone();
      column.setVisible(visible);
      // Widths below 10, including the 0 used when width is missing, keep the column's own width.
      if (width >= 10)
        column.setWidth(width);
      allColumns.add(column);
    }
    for (Object obj : all) {
      TableColumnInfo column = (TableColumnInfo)obj;
      column = column.clone();
      column.setVisible(false);
      allColumns.add(column);
    }
    TableConfig config = new TableConfig(allColumns);
    JSONObject sort = json.obj("sort");
    if (sort != null) {
      config.setDefaultSorted(sort.is("enabled"));
      String column = sort.str("column");
      if (!Util.isEmpty(column)) {
        // The sort column is stored as a property name but configured as an index into the rebuilt
        // list; an unknown name falls back to index 0. Example: sort column b in the list c, a, b
        // gives index 2.
        int col = 0;
        for (int i = 0; i < allColumns.size(); i++) {
          if (Util.compare(((TableColumnInfo)allColumns.get(i)).getProperty(), column)) {
            col = i;
            break;
          }
        }
        config.setDefaultSortColumn(col);
        config.setDefaultSortAscending(sort.is("asc"));
      }
    } else
      config.setDefaultSorted(false);
    return config;
  }

  @SuppressWarnings("unchecked")
  default TableConfig readTableConfigWithDefaults(JSONObject json, List<TableColumnInfo> allColumnsList, List<TableColumnInfo> defaultColumns) {
    // Matches saved columns the same way as readTableConfigFrom; without a saved columns list the
    // supplied defaults become the layout, and with neither the method returns null.
    List<TableColumnInfo> layoutColumns = new ArrayList<>();

    // Use JSON layout if present
    if (json != null && json.has("columns")) {
      for (JSONObject col : json.getObjList("columns")) {
        String id = col.str("id");
        int width = col.getInt("width", 0);
        boolean visible = col.is("visible");

        TableColumnInfo column = findColumn(id, allColumnsList);
        if (column == null) {
          if (Util.compare(id, "openPrice"))
            column = findColumn("avgPrice", allColumnsList);
          if (Util.in(id, "accountName"))
            column = findColumn("displayName", allColumnsList);
          if (column == null) {
            if (!Util.in(id, "flagId"))
              Util.log.warning("MWJSONUtil::readTable() column not found: <" + id + ">");
            continue;
          }
        }

        // Cloned so the shared definition from allColumnsList keeps its own visibility and width.
        column = column.clone();
        column.setVisible(visible);
        if (width >= 10)
          column.setWidth(width);
        layoutColumns.add(column);
      }
    } else {
      // No saved layout: use the default columns
      if (Util.isEmpty(defaultColumns))
        return null;
      for (TableColumnInfo col : defaultColumns) {
        layoutColumns.add(col.clone());
      }
    }

    // Add remaining columns as hidden
    List allColumns = Util.list(new TableColumnInfo[0]);
    // Each layout entry is removed from the copy with List.remove, which matches by
    // TableColumnInfo.equals since the entries are clones; whatever stays in the copy is appended
    // hidden.
    ArrayList all = new ArrayList(allColumnsList);
    for (TableColumnInfo col : layoutColumns) {
      all.remove(col);
      allColumns.add(col);
    }
    for (Object obj : all) {
      TableColumnInfo column = (TableColumnInfo)obj;
      column = column.clone();
      column.setVisible(false);
      allColumns.add(column);
    }

    TableConfig config = new TableConfig(allColumns);
    // Sort handling mirrors readTableConfigFrom; a missing json or a missing sort key turns
    // default sorting off.
    if (json != null && json.has("sort")) {
      JSONObject sort = json.obj("sort");
      config.setDefaultSorted(sort.is("enabled"));
      String column = sort.str("column");
      if (!Util.isEmpty(column)) {
        int col = 0;
        for (int i = 0; i < allColumns.size(); i++) {
          if (Util.compare(((TableColumnInfo)allColumns.get(i)).getProperty(), column)) {
            col = i;
            break;
          }
        }
        config.setDefaultSortColumn(col);
        config.setDefaultSortAscending(sort.is("asc"));
      }
    } else
      config.setDefaultSorted(false);

    return config;
  }

  default String jsonTableView(String name, TableView<?> view) {
    // Writes the live view state; the custom column list only matters when the view is null.
    return jsonTableViewWithColumns(name, view, null);
  }

  default String tableViewToJson(TableView<?> view) {
    // Bare JSON object of the view's columns and sort state, with no key in front.
    return tableViewFields(view, null);
  }

  // Writes the map as a JSON object, converting each key with instrumentKey
  @Override
  default String mapToJson(Map map) {
    // Null values, empty keys and fields that render empty are skipped, so a map whose values are
    // all null gives "{}", while an empty map gives "".
    if (Util.isEmpty(map)) return "";
    StringBuffer sb = new StringBuffer("{");
    boolean first = true;
    for (Object key : map.keySet()) {
      Object value = map.get(key);
      if (value == null) continue;
      if (Util.isEmpty(key)) continue; // Don't write invalid keys
      // Keys go through instrumentKey, so instrument, bar size or column keys are written in their
      // string key form.
      String json = jsonField(instrumentKey(instrumentKey(key)), value);
      if (Util.isEmpty(json)) continue;
      if (first)
        first = false;
      else
        sb.append(",");
      sb.append(json);
    }
    sb.append("}");
    return sb.toString();
  }

  default String tableViewFields(TableView<?> view, List<TableColumnInfo> customColumns) {
    // A given view's visible columns replace customColumns entirely; with no view the custom list
    // is written as is, and with neither the result is "".
    List<TableColumnInfo> columns = customColumns;
    String sortColumn = "";
    boolean sortAscending = true;
    if (view != null) {
      columns = Util.list(new TableColumnInfo[0]);
      for (Object col : view.getColumns()) {
        TableColumn column = (TableColumn)col;
        // Hidden columns are left out, and readTableConfigFrom later appends them hidden.
        if (!column.isVisible()) continue;
        // Each column must carry its TableColumnInfo as user data; that object is updated in place
        // with the visible flag and the current width.
        TableColumnInfo colData = (TableColumnInfo)column.getUserData();
        colData.setVisible(true); // If its in the visible list then it must be visible
        // Widths of 20 or less are neither copied here nor written below, so such a column reloads
        // with its stored width.
        if (column.getWidth() > 20) colData.setWidth((int)column.getWidth());
        columns.add(colData);
        // If several visible columns are in the sort order, the last one in column order is the
        // one saved.
        if (column.isSortable() && view.getSortOrder().contains(column)) {
          sortAscending = column.getSortType() == TableColumn.SortType.ASCENDING;
          sortColumn = colData.getProperty();
        }
      }
    }
    if (columns == null) return "";
    List<String> colJsons = Util.list();
    for (TableColumnInfo col : columns)
      colJsons.add(jsonObject(jsonString("id", col.getProperty()), jsonField("visible", col.isVisible()),
          col.getWidth() > 20 ? jsonField("width", col.getWidth()) : ""));

    List<String> fields = Util.list(jsonField("columns", colJsons));
    // A sorted view writes enabled, column and asc; an unsorted one writes only enabled false.
    if (!Util.isEmpty(sortColumn))
      fields.add(jsonString("sort", jsonObject(jsonField("enabled", !Util.isEmpty(sortColumn)), jsonString("column", sortColumn), jsonField("asc", sortAscending))));
    else
      fields.add(jsonString("sort", jsonObject(jsonField("enabled", false))));
    return jsonObject(fields);
  }

  default String jsonTableViewWithColumns(String name, TableView<?> view, List<TableColumnInfo> customColumns) {
    String json = tableViewFields(view, customColumns);
    return Util.isEmpty(json) ? "" : jsonKey(name) + json;
  }

  default String treeTableToJson(TreeTableView<?> view) {
    if (view == null) return "";
    String sortColumn = "";
    boolean sortAscending = true;

    List<TableColumnInfo> columns = Util.list(new TableColumnInfo[0]);
    // Iterates a copy of the column list and applies the same rules as tableViewFields, except
    // that the sort object always carries column and asc, even when nothing is sorted.
    for (TreeTableColumn<?, ?> column : new ArrayList<TreeTableColumn<?, ?>>(view.getColumns())) {
      if (!column.isVisible()) continue;
      TableColumnInfo colData = (TableColumnInfo)column.getUserData();
      colData.setVisible(true); // If its in the visible list then it must be visible
      if (column.getWidth() > 20) colData.setWidth((int)column.getWidth());
      columns.add(colData);
      if (column.isSortable() && view.getSortOrder().contains(column)) {
        sortAscending = column.getSortType() == TreeTableColumn.SortType.ASCENDING;
        sortColumn = colData.getProperty();
      }
    }
    List<String> colJsons = Util.list();
    for (TableColumnInfo col : columns)
      colJsons.add(jsonObject(jsonString("id", col.getProperty()), jsonField("visible", col.isVisible()),
          col.getWidth() > 20 ? jsonField("width", col.getWidth()) : ""));

    return jsonObject(jsonString("sort",
            jsonObject(jsonField("enabled", !Util.isEmpty(sortColumn)), jsonString("column", sortColumn), jsonField("asc", sortAscending))),
        jsonField("columns", colJsons));
  }

  default String jsonTreeTable(String name, TreeTableView<?> view) {
    // A null view writes nothing, not even the key.
    if (view == null) return "";
    return jsonKey(name) + treeTableToJson(view);
  }

  default BarSize readBarSize(JSONObject json, String name) {
    // Reads the named string and hands it to parseBarSize, which returns null for an empty value.
    if (json == null) return null;
    String str = json.str(name);
    return parseBarSize(str);
  }

  default MWInstrument readInstrument2(JSONObject json, String name) {
    // Resolves without creating instruments, so an unknown key gives null.
    if (json == null) return null;
    String str = json.str(name);
    return parseInstrument(str);
  }

  default Instrument readBaseInstrument(JSONObject json, String name) {
    // Returns a LiveTicker for the key after expired contracts are passed through
    // MWInstrument.resolveExpiredContract.
    if (json == null) return null;
    String str = json.str(name);
    return resolveLiveTicker(str);
  }

  default GuideInfo readGuideInfo(JSONObject json, String name) {
    // Null for a missing json or key; otherwise the nested object is read with the
    // readGuideFromJson defaults.
    return (json == null || !json.has(name)) ? null : readGuideFromJson(json.obj(name));
  }

  @SuppressWarnings("unchecked")
  static TableColumnInfo findColumn(String property, List<TableColumnInfo> allColumns) {
    // Linear search that returns the shared instance, not a clone, so callers clone before
    // editing; the first column whose hasProperty matches wins.
    for (TableColumnInfo col : allColumns) {
      if (col.hasProperty(property))
        return col;
    }
    return null;
  }

  @SuppressWarnings("rawtypes")
  default LiveTicker resolveLiveTicker(String str) {
    // Accepts two input forms: a JSON object is read through MWInstrument.get, and a parse failure
    // is printed and gives null, while any other string goes through parseInstrument. Both paths
    // pass the result through resolveExpiredContract and return null if nothing remains.
    if (Util.isEmpty(str)) return null;
    if (JSONUtil.isJson(str)) { // JSON format
      try {
        MWInstrument i = MWInstrument.get(new JSONObject(str));
        i = MWInstrument.resolveExpiredContract(i);
        if (i == null) return null;
        return LiveTicker.get(i);
      }
      catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    else {
      MWInstrument i = parseInstrument(str);
      i = MWInstrument.resolveExpiredContract(i);
      if (i == null) return null;
      return LiveTicker.get(i);
    }
  }

  static String instrumentKey(Object obj) {
    // The order of the checks decides the key: MWInstrument and Ticker use the registry key before
    // the generic Instrument form is tried, and anything unmatched falls back to
    // JSONUtil.toJsonValue.
    if (Util.isEmpty(obj)) return "";
    if (obj instanceof MWInstrument) return instrumentKeyOf((MWInstrument)obj);
    if (obj instanceof Ticker) return instrumentKeyOf(((Ticker)obj).getInstrument());
    if (obj instanceof Instrument)
      return ChartUtil.encodeSymbol(((Instrument)obj).getSymbol()) + '|' + ChartUtil.encodeSymbol(((Instrument)obj).getExchangeSymbol());
    if (obj instanceof BarSize) {
      BarSize b = (BarSize)obj;
      // Linear sizes have three fields; others add the reverse interval, a constant 0 and the
      // points flag, six in all, matching the two field counts parseBarSize accepts. Example: a
      // non-linear size with interval 10, reverse 2 and points set gives
      // type|intervalType|10|2|0|true.
      return b.isLinear() ? b.getType().name() + '|' + b.getIntervalType().name() + '|' + b.getInterval() :
          b.getType().name() + '|' + b.getIntervalType().name() + '|' + b.getInterval() + '|' + b.getReverseInterval() +
              "|0|" + b.isIntervalPoints();
    }
    if (obj instanceof WatchList) return ((WatchList)obj).getId();
    if (obj instanceof NamedEntries) return ((NamedEntries)obj).getName();
    if (obj instanceof TableColumnInfo) return ((TableColumnInfo)obj).getProperty();
    if (obj instanceof app.action.Action) return ((app.action.Action)obj).getId();
    if (obj instanceof StudyInfo) {
      StudyInfo i = (StudyInfo)obj;
      // Study key is namespace and id joined by ';'.
      return i.getNamespace() + ';' + i.getId();
    }
    return JSONUtil.toJsonValue(obj);
  }

  default String jsonSettings(String name, SettingsBase settings) {
    // Null settings pass a null value to jsonField.
    return jsonField(name, settings == null ? null : settings.toJson());
  }

  @Override
  default String jsonMap(String name, Map map) {
    // Same loop as mapToJson; a non-empty name puts that key in front of the object, and an empty
    // map gives "" even when a name is given.
    if (Util.isEmpty(map)) return "";
    StringBuffer sb = new StringBuffer("{");
    boolean first = true;
    for (Object key : map.keySet()) {
      Object value = map.get(key);
      if (value == null) continue;
      if (Util.isEmpty(key)) continue; // Don't write invalid keys
      String json = jsonField(instrumentKey(instrumentKey(key)), value);
      if (Util.isEmpty(json)) continue;
      if (first)
        first = false;
      else
        sb.append(",");
      sb.append(json);
    }
    sb.append("}");
    return Util.isEmpty(name) ? sb.toString() : jsonKey(name) + sb;
  }

  default String jsonMapTyped(String name, Map map) {
    // Like jsonMap, but each value is first turned into text with Util.toString and written
    // through jsonText.
    if (Util.isEmpty(map)) return "";
    StringBuffer sb = new StringBuffer("{");
    boolean first = true;
    for (Object key : map.keySet()) {
      Object value = map.get(key);
      if (value == null) continue;
      if (Util.isEmpty(key)) continue; // Don't write invalid keys
      String json = jsonText(instrumentKey(instrumentKey(key)), Util.toString(value));
      if (Util.isEmpty(json)) continue;
      if (first)
        first = false;
      else
        sb.append(",");
      sb.append(json);
    }
    sb.append("}");
    return Util.isEmpty(name) ? sb.toString() : jsonKey(name) + sb;
  }

  static String instrumentKeyOf(MWInstrument ins) {
    // Calls getKey directly, so the instrument must not be null here.
    return ins.getKey();
  }

  default MWInstrument parseInstrument(String str) {
    // Both flags off: a found instrument is returned as is, and nothing new is built or
    // registered.
    return resolveInstrument(str, false, false);
  }

  default MWInstrument parseInstrumentString(String name) {
    // Registry key lookup comes first; only strings containing '|' are then searched by symbol.
    MWInstrument i = MWInstrument.byKey(name);
    if (i != null) return i;

    if (Util.isEmpty(name) || name.indexOf('|') < 0) return null;
    List<String> data = Util.tokenize(name, '|');
    if (Util.isEmpty(data)) return null;
    String symbol = data.get(0);
    ServiceType sername = null;
    // Field 5 names the service; an unreadable name is logged and the search runs with no service
    // restriction.
    if (data.size() > 5)
      try {
        sername = ServiceType.read(Util.toString(data.get(5)).toUpperCase());
      }
      catch (Exception e) {
        Util.log.warning("MWJSONUtil::instr() bad service type: " + data.get(5) + " " + name);
      }
    try {
      List<MWInstrument> list = ChartUtil.findInstruments(symbol, sername, null, false);
      // If the named service finds nothing and is not connected, the search is repeated across all
      // services.
      if (Util.isEmpty(list) && !ServiceRegistry.isConnected(sername))
        list = ChartUtil.findInstruments(symbol, null, null, false);
      if (Util.isEmpty(list)) return null;

      MWInstrument ins = list.get(0);
      // Takes the first match, or the first whose exchange equals field 1 ignoring case, and
      // returns MWInstrument.create of it.
      if (data.size() > 1 && !Util.isEmpty(data.get(1))) {
        String exch = data.get(1);
        for (MWInstrument tmp : list)
          if (Util.compareIgnoreCase(tmp.getExchange(), exch)) {
            ins = tmp;
            break;
          }
      }
      return MWInstrument.create(ins);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // Resolves a special symbol (i.e. $ES$) to an instrument
  static MWInstrument parseSpecialSymbol(String str) {
    // Only tokens starting with '$' and shorter than six characters are handled; others return
    // null so resolveInstrument goes on to normal keys.
    if (!str.startsWith("$") || str.length() >= 6) return null;
    ServiceType frontMonthService = null;
    // The loop has no break, so the last session supporting futures decides which service supplies
    // front contracts; with none it stays null.
    for (ServiceSession ss : ServiceRegistry.getSessions())
      if (ss.getService().getInfo().supports(InstrumentType.FUTURE))
        frontMonthService = ss.getConnection().getType();
    List<String> sampleSymbols = ServiceRegistry.getSampleSymbols();

    MWInstrument instr = null;
    switch (str) {
      // Cases that start with '@' first try that registry symbol and only then the front contract;
      // the other cases go straight to SymbolUtil.getFrontContract with the root shown.
      case "$@ES$":
        instr = MWInstrument.bySymbol("@ES");
        if (instr != null) return instr;
        instr = SymbolUtil.getFrontContract("ES", frontMonthService);
        break;
      case "$ES$":
        instr = SymbolUtil.getFrontContract("ES", frontMonthService);
        break;
      case "$@NQ$":
        instr = MWInstrument.bySymbol("@NQ");
        if (instr != null) return instr;
        instr = SymbolUtil.getFrontContract("NQ", frontMonthService);
        break;
      case "$NQ$":
        instr = SymbolUtil.getFrontContract("NQ", frontMonthService);
        break;
      case "$MNQ$":
        instr = SymbolUtil.getFrontContract("MNQ", frontMonthService);
        break;
      case "$MES$":
        instr = SymbolUtil.getFrontContract("MES", frontMonthService);
        break;
      case "$@NG":
        instr = MWInstrument.bySymbol("@NG");
        if (instr != null) return instr;
        instr = SymbolUtil.getFrontContract("NG", frontMonthService);
        break;
      case "$NG$":
        instr = SymbolUtil.getFrontContract("NG", frontMonthService);
        break;
      case "$@CL":
        instr = MWInstrument.bySymbol("@CL");
        if (instr != null) return instr;
        instr = SymbolUtil.getFrontContract("CL", frontMonthService);
        break;
      case "$CL$":
        instr = SymbolUtil.getFrontContract("CL", frontMonthService);
        break;
      case "$GC$":
        instr = SymbolUtil.getFrontContract("GC", frontMonthService);
        break;
      case "$@YM":
        instr = MWInstrument.bySymbol("@YM");
        if (instr != null) return instr;
        instr = SymbolUtil.getFrontContract("YM", frontMonthService);
        break;
      case "$YM$":
        instr = SymbolUtil.getFrontContract("YM", frontMonthService);
        break;
      case "$1$":
      case "$2$":
      case "$3$":
      case "$4$":
      case "$5$":
      case "$6$":
      case "$7$":
      case "$8$":
      case "$9$":
        // Digit tokens pick a sample symbol by position: "$3$" gives index 2, and an index past
        // the end of the sample list falls back to 0.
        int idx = str.charAt(1) - '1';
        if (idx >= sampleSymbols.size()) idx = 0;
        return MWInstrument.bySymbol(sampleSymbols.get(idx));
    }
    // Tokens that match no case leave instr null.
    return instr;
  }

  static MWInstrument resolveInstrument(final String str, boolean forceCreate, boolean createIfMissing) {
    // Resolution order is JSON object, registry key, special '$' token, then pipe-separated key.
    // forceCreate makes a found instrument still receive the full field update, and
    // createIfMissing lets a missing one be built and registered.
    if (Util.isEmpty(str)) return null;
    if (JSONUtil.isJson(str)) {
      // A JSON parse failure returns null without logging.
      try {
        return MWInstrument.get(new JSONObject(str));
      }
      catch (Exception e) {
        return null;
      }
    }

    MWInstrument ins = MWInstrument.byKey(str);
    if (ins != null) return ins;

    ins = parseSpecialSymbol(str);
    if (ins != null) return ins;

    // A '$' token that parseSpecialSymbol left unresolved is tried again here: the named cases
    // return their lookup result directly, even null, while digit tokens and any other short '$'
    // string use a sample symbol, index 0 for the latter.
    if (str.startsWith("$") && str.length() < 6) {
      ServiceType frontMonthService = null;
      for (ServiceSession ss : ServiceRegistry.getSessions())
        if (ss.getService().getInfo().supports(InstrumentType.FUTURE))
          frontMonthService = ss.getConnection().getType();
      List<String> sampleSymbols = ServiceRegistry.getSampleSymbols();

      MWInstrument instr;
      int idx = 0;
      switch (str) {
        case "$@ES$":
          instr = MWInstrument.bySymbol("@ES");
          if (instr != null) return instr;
          return SymbolUtil.getFrontContract("ES", frontMonthService);
        case "$ES$":
          return SymbolUtil.getFrontContract("ES", frontMonthService);
        case "$@NQ$":
          instr = MWInstrument.bySymbol("@NQ");
          if (instr != null) return instr;
          return SymbolUtil.getFrontContract("NQ", frontMonthService);
        case "$NQ$":
          return SymbolUtil.getFrontContract("NQ", frontMonthService);
        case "$@NG":
          instr = MWInstrument.bySymbol("@NG");
          if (instr != null) return instr;
          return SymbolUtil.getFrontContract("NG", frontMonthService);
        case "$NG$":
          return SymbolUtil.getFrontContract("NG", frontMonthService);
        case "$@CL":
          instr = MWInstrument.bySymbol("@CL");
          if (instr != null) return instr;
          return SymbolUtil.getFrontContract("CL", frontMonthService);
        case "$CL$":
          return SymbolUtil.getFrontContract("CL", frontMonthService);
        case "$@YM":
          instr = MWInstrument.bySymbol("@YM");
          if (instr != null) return instr;
          return SymbolUtil.getFrontContract("YM", frontMonthService);
        case "$YM$":
          return SymbolUtil.getFrontContract("YM", frontMonthService);
        case "$1$":
        case "$2$":
        case "$3$":
        case "$4$":
        case "$5$":
        case "$6$":
        case "$7$":
        case "$8$":
        case "$9$":
          idx = str.charAt(1) - '1';
          break;
        default:
          break;
      }
      // Other special symbols fall back to the first sample symbol
      if (idx >= sampleSymbols.size()) idx = 0;
      return MWInstrument.bySymbol(sampleSymbols.get(idx));
    }

    // Field layout: 0 symbol, 1 exchange, 2 underlying, 3 primary exchange, 4 instrument type, 5
    // service, 6 currency (USD when empty), 7 min tick, 8 expiry as yyyy-MM-dd, 9 price magnifier,
    // 10 divisor, 11 point value, then optional fields 12 to 25 applied near the end.
    List<String> data = Util.tokenize(str, '|');
    if (Util.isEmpty(data)) return null;
    String symbol = data.get(0);
    // A string with a single field is looked up by symbol only.
    if (data.size() < 2)
      return MWInstrument.bySymbol(symbol);
    String exchange = data.get(1);

    ServiceType sername = null;
    if (data.size() > 5)
      try {
        sername = ServiceType.read(Util.toString(data.get(5)).toUpperCase());
      }
      catch (Exception e) {
        Util.log.warning("MWJSONUtil::instr() bad service type: " + data.get(5) + " " + str);
      }
    // With a service: symbol-unique services look up by symbol alone and others by symbol and
    // exchange, followed by the CBOT retry for MYM symbols and finally a symbol-only search.
    if (sername != null) {
      ins = sername.isSymbolUnique() ? MWInstrument.get(symbol, sername) : MWInstrument.get(symbol, exchange, sername);
      if (ins == null && !sername.isSymbolUnique() && sername.isRithmic() && symbol.startsWith("MYM"))
        ins = MWInstrument.get(symbol, "CBOT", sername);

      if (ins == null)
        ins = MWInstrument.bySymbol(symbol);
    } else
      ins = MWInstrument.get(symbol, exchange);
    // SYMBOL_MAP remaps a pair that was not found; keys and values are both symbol:exchange, split
    // at the first ':'. Example: an entry from OLD:EX1 to NEW:EX2 retries the lookup with symbol
    // NEW on exchange EX2.
    if (ins == null && SYMBOL_MAP.containsKey(symbol + ":" + exchange)) {
      String s = SYMBOL_MAP.get(symbol + ":" + exchange);
      symbol = s.substring(0, s.indexOf(':'));
      exchange = s.substring(s.indexOf(':') + 1);
      ins = MWInstrument.get(symbol, exchange);
    }
    // Unless forceCreate is set, a found instrument is returned unchanged. The exception is an IB
    // key with a currency field differing from the instrument's: then a registered instrument with
    // the same symbol, that currency and that exchange is returned, and if none exists the code
    // goes on to rebuild the found one.
    if (ins != null && !forceCreate) { // Else we skip creating added properties like expDate
      if (data.size() < 3) return ins;
      if (sername == null || !sername.isIB() || data.size() <= 6) return ins;
      String ext = Util.isEmpty(data.get(6)) ? "USD" : data.get(6);
      if (Util.compareIgnoreCase(ext, ins.getCurrency())) return ins;
      for (MWInstrument tmp : MWInstrument.getAll(symbol))
        if (Util.compare(ext, tmp.getCurrency()) && Util.compare(exchange, tmp.getExchange())) {
          return tmp;
        }
    }
    // Keys with only symbol and exchange stop here and return the match, or null after a warning.
    if (data.size() < 3) {
      if (ins == null)
        Util.log.warning("MWJSONUtil::instr() instrument not found: " + str);
      return ins;
    }

    // Keys with 3 to 10 fields are too short for a full rebuild and return whatever was found.
    if (data.size() < 11) {
      Util.log.warning("MWJSONUtil::instr() invalid instrument string: " + str);
      return ins;
    }

    String underlying = data.get(2);
    String primaryExch = data.get(3);
    InstrumentType type = InstrumentType.STOCK;
    // An unreadable type name leaves STOCK.
    try {
      type = InstrumentType.valueOf(data.get(4));
    }
    catch (Exception e) {}
    String ext = Util.isEmpty(data.get(6)) ? "USD" : data.get(6);
    // Min tick defaults to 0.01 and magnifier and divisor to 1; point value is 0 when field 11 is
    // absent, and 0 is not applied later.
    double minTick = Util.isEmpty(data.get(7)) ? .01 : Util.toDouble(data.get(7));
    Date expDate = null;
    if (!Util.isEmpty(data.get(8)))
      try {
        expDate = Util.parseDateEST(data.get(8), "yyyy-MM-dd");
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    double mult = Util.isEmpty(data.get(9)) ? 1d : Util.toDouble(data.get(9));
    double divisor = Util.isEmpty(data.get(10)) ? 1d : Util.toDouble(data.get(10));
    double pointValue = data.size() > 11 ? Util.toDouble(data.get(11)) : 0;

    // Prefers the session whose service type equals field 5, else the first session supporting the
    // instrument type; with no session at all the method returns null, even for a found
    // instrument.
    ServiceSession ss = null;
    for (ServiceSession tmp : ServiceRegistry.getSessions())
      if (tmp.getService().getInfo().getServiceType() == sername) {
        ss = tmp;
        break;
      }
    if (ss == null) {
      for (ServiceSession tmp : ServiceRegistry.getSessions())
        if (tmp.getService().getInfo().supports(type)) {
          ss = tmp;
          break;
        }
    }
    if (ss == null) return null;

    ServiceType reqType = sername;
    ServiceType service = ss.getService().getType();
    // When the session's base service differs from the one the key names, symbol and exchange are
    // converted for the session's service and looked up again; a hit is returned unless
    // forceCreate, in which case it becomes the instrument to update.
    if (reqType != null && reqType.getBaseService() != service.getBaseService()) {
      // Try to resolve the symbol to the supported service
      symbol = SymbolUtil.convertSymbol(underlying, symbol, type, expDate, reqType, service);
      exchange = SymbolUtil.exchangeFor(exchange, primaryExch, type, reqType, service);
      MWInstrument tmp = MWInstrument.get(symbol, exchange);
      if (tmp != null) {
        if (!forceCreate) return tmp;
        ins = tmp;
      }
    }

    // A ELDERIO session is asked directly for the instrument unless the key itself already named
    // ELDERIO.
    if (reqType != ServiceType.ELDERIO && service == ServiceType.ELDERIO)
      try {
        symbol = symbol.toUpperCase();
        MWInstrument tmp = ss.getService().findInstrument(symbol, type, ext, exchange);
        if (tmp != null) {
          if (!forceCreate) return tmp;
          ins = tmp;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    // From here the instrument is built or refreshed; without createIfMissing a missing instrument
    // gives null.
    boolean existing = ins != null;
    if (!existing && !createIfMissing) return null;

    if (ins == null)
      ins = new MWInstrument(symbol, type, exchange, ext == null ? null : ext);

    // The source is the chosen session's connection id; the primary exchange is kept only for IB
    // when it differs from the exchange.
    ins.setSource(ss.getConnection().getConnectionID());
    if (service == ServiceType.IB && !Util.isEmpty(primaryExch) && !Util.compare(exchange, primaryExch))
      ins.setPrimaryExchange(primaryExch);

    ins.setMinTick(minTick);
    if (expDate != null) ins.setExpiryDate(expDate);
    ins.setUnderlying(underlying);
    // Cash instruments take their point size from the pip value, and futures get point size 1 and
    // a point value by underlying, which a positive field 11 then overrides.
    if (ins.isCash())
      ins.setPointSize(SymbolUtil.getForexPipValue(symbol));
    if (ins.isFuture()) {
      ins.setPointSize(1.0);
      ins.setPointValue(SymbolUtil.getPointValue(underlying));
    }
    ins.setPriceMagnifier(mult);
    ins.setPLDivisor(divisor);
    if (pointValue > 0) ins.setPointValue(pointValue);
    // Optional fields from 12 on are applied only when present and non-empty.
    if (data.size() > 12 && !Util.isEmpty(data.get(12))) ins.setShowExtendedData(Util.toBoolean(data.get(12)));
    if (data.size() > 13 && !Util.isEmpty(data.get(13))) ins.setDisplayMask(data.get(13));
    if (data.size() > 14 && !Util.isEmpty(data.get(14))) ins.setDisplayMultiplier(Util.toDouble(data.get(14)));
    if (data.size() > 15 && !Util.isEmpty(data.get(15))) ins.setTradingHoursID(data.get(15));
    if (data.size() > 16 && !Util.isEmpty(data.get(16))) {
      // Field 16 holds base cost, unit cost and unit size separated by commas; fewer than three
      // parts are ignored.
      List<String> tmp = Util.tokenize(data.get(16), ',');
      if (tmp.size() > 2) {
        ins.setBaseCost(Util.toDouble(tmp.get(0)));
        ins.setUnitCost(Util.toDouble(tmp.get(1)));
        ins.setUnitSize(Util.toInt(tmp.get(2)));
      }
    }
    if (data.size() > 17 && !Util.isEmpty(data.get(17))) ins.setHistoricalSymbol(data.get(17));
    if (data.size() > 18 && !Util.isEmpty(data.get(18))) ins.setHistoricalExchange(data.get(18));
    if (data.size() > 19 && !Util.isEmpty(data.get(19))) ins.setRealTimeSource(ServiceRegistry.getSource(data.get(19)));
    if (data.size() > 20 && !Util.isEmpty(data.get(20))) ins.setHistoricalSource(ServiceRegistry.getSource(data.get(20)));
    if (data.size() > 21 && !Util.isEmpty(data.get(21))) ins.setNewsSource(ServiceRegistry.getSource(data.get(21)));
    // Field 22 lists per-service symbol mappings separated by commas, each with six ':'-separated
    // parts starting with the service. Example: S:a:b:c:d:e stores a SymbolInfo built from a to e
    // under service S, while shorter entries or unreadable services are skipped.
    if (data.size() > 22 && !Util.isEmpty(data.get(22))) {
      List<String> tmp = Util.tokenize(data.get(22), ',');
      for (String smap : tmp) {
        List<String> map = Util.tokenize(smap, ':');
        if (map.size() < 6) continue;
        try {
          ServiceType stype = ServiceType.read(map.get(0));
          SymbolInfo mapInfo = new SymbolInfo(stype, null, map.get(1), map.get(2), map.get(3), map.get(4), map.get(5));
          ins.getServiceMap().put(stype, mapInfo);
        }
        catch (Exception e) {
          continue;
        }
      }
    }
    if (data.size() > 23 && !Util.isEmpty(data.get(23))) ins.setDescription(data.get(23));
    if (data.size() > 24 && !Util.isEmpty(data.get(24))) ins.setSectorId(data.get(24));
    if (data.size() > 25 && !Util.isEmpty(data.get(25))) ins.setIndustryGroupId(data.get(25));

    // Options take strike price and put/call from the parsed option symbol, when parsing succeeds.
    if (type == InstrumentType.OPTION) {
      OptionInfo info = ChartUtil.parseOption(symbol, service);
      if (info != null) {
        ins.setStrikePrice(info.strikePrice);
        ins.setOptionType(info.putCall);
      }
    }
    // An instrument that already existed is updated in the registry; a new one is registered, and
    // the instance createAndRegister returns is the one handed back.
    if (existing)
      MWInstrument.update(ins);
    else
      ins = MWInstrument.createAndRegister(ins);
    return ins;
  }

  static BarSize parseBarSize(String str) {
    // Accepts three forms: a JSON object with type, intType, int, reverse and points; a key
    // containing ':', which goes to BarSize.fromKey; and the pipe form written by instrumentKey.
    if (Util.isEmpty(str)) return null;
    if (JSONUtil.isJson(str)) {
      try {
        JSONObject json = new JSONObject(str);
        // OFA types, in either form, map to a 15-minute bar size.
        if (Util.in(json.str("type"), "OFA", "OFA_LINEAR")) return BarSize.minute(15);
        return BarSize.getBarSize(BarSizeType.valueOf(json.str("type")), IntervalType.valueOf(json.str("intType")),
            json.getInt("int"), json.getInt("reverse", 0), json.is("points", false));
      }
      catch (Exception e) {
        return null;
      }
    }
    else if (str.indexOf(':') >= 0)
      return BarSize.fromKey(str);

    // The pipe form needs exactly 3 or 6 fields; with 6, field 4 (the constant 0 written by
    // instrumentKey) is skipped. Example: X|Y|10|2|0|true gives interval 10, reverse 2 and points
    // true. Other field counts and bad enum names return null.
    List<String> tokens = Util.tokenize(str, '|');
    if (Util.isEmpty(tokens) || tokens.size() < 3) return null;
    try {
      if (Util.in(tokens.get(0), "OFA", "OFA_LINEAR")) return BarSize.minute(15);

      if (tokens.size() == 3)
        return BarSize.getBarSize(BarSizeType.valueOf(tokens.get(0)), IntervalType.valueOf(tokens.get(1)),
            Util.toInt(tokens.get(2)));
      else if (tokens.size() == 6)
        return BarSize.getBarSize(BarSizeType.valueOf(tokens.get(0)), IntervalType.valueOf(tokens.get(1)),
            Util.toInt(tokens.get(2)), Util.toInt(tokens.get(3)), Util.toBoolean(tokens.get(5)));
    }
    catch (Exception e) {
      return null;
    }
    return null;
  }

  default GuideInfo readGuideFromJson(JSONObject json) {
    // Defaults match guideToJson: width 1, line off, indicator and enabled on; value has no
    // fallback.
    return new GuideInfo(json.getDouble("value"), json.getColor("lc"), json.getColor("label"), json.getColor("text"),
        json.getFloat("width", 1f), json.getDash("dash"), json.is("line", false), json.is("ind", true),
        json.is("enabled", true));
  }

  static String guideToJson(String name, GuideInfo guide) {
    // The helpers are instance defaults, so a ServiceSettings is made just to call them from
    // static code; guide must be non-null.
    ChartContext2 ctx = new ServiceSettings();
    return ctx.jsonObject(ctx.jsonString("name", name), ctx.jsonField("value", guide.getValue()),
        ctx.jsonField("enabled", guide.isEnabled(), true), ctx.jsonField("ind", guide.isShowIndicator(), true),
        ctx.jsonField("line", guide.isShowLine(), false),
        ctx.jsonField("width", guide.getWidth(), 1f), ctx.jsonField("dash", guide.getDash()),
        ctx.jsonField("lc", guide.getLineColor()), ctx.jsonField("label", guide.getLabelColor()),
        ctx.jsonField("text", guide.getTextColor()));
  }

  /**
   * As an interface field this map is implicitly public, static and final: one mutable map shared
   * by every implementer, read by resolveInstrument with symbol:exchange keys and values.
   */
  Map<String, String> SYMBOL_MAP = new HashMap<>();
}
