/*
 * Reads and writes chart, table and instrument settings as JSON text, and turns stored instrument
 * strings back into instruments. Most writers build a JSON fragment by joining the name/value
 * helpers from JsonSerializable, and return an empty string when the input is null. Most readers
 * take a JSONObject and a property name, and return null when the property is absent. Table
 * layouts are matched by column id against a list of known TableColumnInfo objects; matches are
 * cloned, and unmatched columns are appended hidden. Instrument strings are pipe-separated tokens
 * that resolveInstrument checks against the registry and connected services, reading the static
 * SYMBOL_MAP along the way.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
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
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.NamedStringList;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.ColumnTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

import org.json.JSONObject;

/**
 * Default methods mix into any JsonSerializable implementer. The static helpers (parseTimeFrame,
 * resolveInstrument, parseBarSize, valueToString, guideInfoJson) work without an instance, and
 * guideInfoJson builds a DefaultJsonWriter to reach the default methods.
 */
public interface JsonSettingsCodec extends JsonSerializable{
  /**
   * The value is the pipe key from valueToString. For example, a linear bar size with interval 5
   * is stored as type name, interval-type name and 5, joined by pipes.
   */
  default String barSizeNameValue(String name, BarSize barSize){
    return barSize == null ? "" : stringNameValue(name, valueToString(barSize));
  }
  /**
   * Writes a nested object with the keys font, fg, bg and enabled. fontInfoFromJson reads exactly
   * these keys, so a rename must be made in both places.
   */
  default String fontInfoNameValue(String name, FontInfo sp){
    return sp == null ? "" : stringNameValue(name, joinJsonObjectFields(awtFontNameValue("font", sp.getFont()), colorNameValue("fg", sp.getColor()), colorNameValue("bg", sp.getBgColor()), booleanNameValue("enabled", sp.isEnabled())));
  }
  /**
   * props must not be null, because has() is called on it before anything else.
   */
  default FontInfo fontInfoFromJson(JSONObject props, String prop){
    if (!props.has(prop)) return null;
    JSONObject o = props.obj(prop);
    return new FontInfo(o.getFont("font"), o.getColor("fg"), o.getColor("bg"), o.is("enabled"));
  }

  /**
   * All parsing of the nested object is left to the LineStyle constructor that takes a JSONObject.
   */
  default app.analysis.LineStyle lineStyleFromJson(JSONObject props, String prop){
    if (!props.has(prop)) return null;
    JSONObject o = props.obj(prop);
    return new app.analysis.LineStyle(o);
  }
  /**
   * There is no null check here; for a null tf, timeFrameToJson returns an empty string and that
   * becomes the value.
   */
  default String timeFrameNameValue(String name, TimeFrame tf){
    return stringNameValue(name, timeFrameToJson(tf));
  }
  /**
   * start and end are always written. The other fields go through the IfChanged helpers, so a time
   * frame with default widths and flags serialises to little more than its two times.
   */
  default String timeFrameToJson(TimeFrame tf){
    return tf == null ? "" : joinJsonObjectFields(longNameValue("start", tf.getStartTime()), longNameValue("end", tf.getEndTime()), boxedBooleanNameValue("enabled", tf.isEnabled(), true),
        floatNameValueIfChanged("startWidth", tf.getStartWidth(), 1f), floatArrayNameValue("startDash", tf.getStartDash()), booleanNameValueIfChanged("showStart", tf.isShowStart(), true), colorNameValue("startColor", tf.getStartColor()),
        floatNameValueIfChanged("endWidth", tf.getEndWidth(), 1f), floatArrayNameValue("endDash", tf.getEndDash()), booleanNameValueIfChanged("showEnd", tf.isShowEnd(), true), colorNameValue("endColor", tf.getEndColor()),
        booleanNameValueIfChanged("fill", tf.isShowFill(), true), colorNameValue("fillColor", tf.getFillColor()));
  }
  /**
   * A missing property gives null. A present property that yields a null object also gives null,
   * through the guard in parseTimeFrame.
   */
  default TimeFrame timeFrameFromJson(JSONObject props, String prop){
    return props.has(prop) ? parseTimeFrame(props.obj(prop)) : null;
  }
  /**
   * Defaults here mirror the writer's IfChanged defaults: width 1, and enabled, showStart, showEnd and fill
   * true. Change both together so omitted fields read back the same.
   */
  static TimeFrame parseTimeFrame(JSONObject item){
    if (item == null) return null;
    // The constructor takes the start, the end and the enabled flag; every other field is applied
    // afterwards through setters.
    TimeFrame tf = new TimeFrame(item.getInt("start"), item.getInt("end"), item.is("enabled", true));
    tf.setStartWidth(item.getFloat("startWidth", 1f));
    tf.setStartDash(item.getDash("startDash"));
    tf.setStartColor(item.getColor("startColor"));
    tf.setShowStart(item.is("showStart", true));
    tf.setEndWidth(item.getFloat("endWidth", 1f));
    tf.setEndDash(item.getDash("endDash"));
    tf.setEndColor(item.getColor("endColor"));
    tf.setShowEnd(item.is("showEnd", true));
    tf.setShowFill(item.is("fill", true));
    tf.setFillColor(item.getColor("fillColor"));
    return tf;
  }

  /**
   * Unlike the other writers in this interface, a null info yields null rather than an empty
   * string.
   */
  default String colorInfoNameValue(String name, ColorInfo info){
    return info == null ? null : stringNameValue(name, joinJsonObjectFields(colorNameValue("color", info.getColor()), booleanNameValue("enabled", info.isEnabled())));
  }
  /**
   * There are two null guards: one for a missing property and one for a null object stored under
   * it.
   */
  default ColorInfo colorInfoFromJson(JSONObject props, String prop){
    if (!props.has(prop)) return null;
    JSONObject o = props.obj(prop);
    if (o == null) return null;
    return new ColorInfo(o.getColor("color"), o.is("enabled"));
  }
  /**
   * The key comes from nameKey, and the object text comes from the static guideInfoJson with a
   * null embedded name.
   */
  default String guideInfoNameValue(String name, GuideInfo gi){
    return gi == null ? "" : nameKey(name) + JsonSettingsCodec.guideInfoJson(null, gi);
  }

  /**
   * An MWInstrument is written as its registry key through valueToString.
   */
  default String mwInstrumentNameValue(String name, MWInstrument instr){
    return instr == null ? "" : stringNameValue(name, valueToString(instr));
  }
  /**
   * This goes through valueToString, so an MWInstrument is still written as its key, and any other
   * Instrument is written as encoded symbol and exchange symbol joined by a pipe.
   */
  default String instrumentNameValue(String name, Instrument instr){
    return instr == null ? "" : stringNameValue(name, valueToString(instr));
  }
  /**
   * Null tickers are skipped, and each remaining ticker's instrument key is quoted and
   * JSON-escaped. For example, keys A and B give ["A","B"]. An empty result gives an empty string,
   * not [].
   */
  default String tickerListJson(List<Ticker> list){
    List<String> ids = new ArrayList();
    for(Ticker t : list){
      if (t == null) continue;
      ids.add(instrumentKey(t.getInstrument()));
    }
    if (CommonUtil.isEmpty(ids)) return "";
    StringBuffer buf = new StringBuffer("[");
    boolean first = true;
    for(String id : ids){
      if (first) first = false; else buf.append(",");
      buf.append("\"");
      escapeJsonTo(buf, id);
      buf.append("\"");
    }
    buf.append("]");
    return buf.toString();
  }
  @Override
  default String valuesToJsonArray(Object... values){
    List<String> list = new ArrayList();
    for(Object o : values){
      if (CommonUtil.isNullOrEmpty(o)) continue;
      if (o instanceof Map) list.add(JsonSerializable.setProperties((Map)o));
      else if (o instanceof java.util.Collection) list.add(collectionToJsonArray((java.util.Collection)o));
      else list.add(valueToString(o));
    }
    if (CommonUtil.isEmpty(list)) return "";
    StringBuffer buf = new StringBuffer("[");
    boolean first = true;
    for(String s : list){
      if (first) first = false; else buf.append(",");
      if (JsonSerializable.isJsonText(s)) buf.append(s);
      else{
        buf.append("\"");
        escapeJsonTo(buf, s);
        buf.append("\"");
      }
    }
    buf.append("]");
    return buf.toString();
  }
  /**
   * The result follows the order of keys. For each key, the first column with exactly that
   * property is cloned, so the caller's array is never changed. Keys with no match are dropped,
   * and a duplicate key yields two clones. Empty keys give null rather than an empty list.
   */
  static java.util.List<TableColumnInfo> selectColumns(java.util.List<String> keys, TableColumnInfo[] cols){
    if (CommonUtil.isEmpty(keys)) return null;
    java.util.List<TableColumnInfo> list = CommonUtil.newList();
    for(String prop : keys){
      for(TableColumnInfo ci : cols){
        if (CommonUtil.equal(prop, ci.getProperty())){
          list.add(ci.clone());
          break;
        }
      }
    }
    return list;
  }
  /**
   * A "cols" or "fc" property marks the map-based TableSettings format. Anything else is read as
   * the columns/sort layout and converted through TableConfig.
   */
  default TableSettings tableSettingsFromJson(JSONObject props, java.util.List<TableColumnInfo> cols){
    if (props == null) return null;
    if (props.has("cols") || props.has("fc")) return tableModelFromJson(props, cols);
    TableConfig cfg = readTableConfig(props, cols);
    return cfg == null ? null : cfg.toTableSettings();
  }
  /**
   * A null table gives a fresh empty HashMap, so callers always receive a map.
   */
  default Map columnMap(ColumnTable columns){
    return columns == null ? new java.util.HashMap() : columns.getSettingsMap();
  }
  /**
   * The whole object becomes a map for TableSettings.fromMap. When it holds no columns, every
   * given column is added through ColumnInfo2.fromTableColumns.
   */
  default TableSettings tableModelFromJson(JSONObject props, java.util.List<TableColumnInfo> cols){
    if (props == null) return null;
    TableSettings model = TableSettings.fromMap(props.toMap());
    if (CommonUtil.isEmpty(model.getColumns())) model.getColumns().addAll(ColumnInfo2.fromTableColumns(cols));
    return model;
  }
  /**
   * This array overload only wraps cols in a list for readTableConfig.
   */
  default TableConfig tableConfigFromJson(JSONObject props, TableColumnInfo[] cols){
    return readTableConfig(props, CommonUtil.asList(cols));
  }

  /**
   * Builds a TableConfig in the saved column order and appends every known column that was not
   * saved as hidden. It also reads the optional sort object.
   */
  default TableConfig readTableConfig(JSONObject props, java.util.List<TableColumnInfo> cols){
    if (props == null) return null;
    List<TableColumnInfo> items = CommonUtil.newList();
    // Each saved column that is found is removed from this copy of cols, so whatever is left at
    // the end is exactly the set of columns the saved layout did not mention.
    ArrayList<TableColumnInfo> unselected = new ArrayList(cols);
    java.util.List<JSONObject> tcols = props.getObjList("columns");
    for(JSONObject tcol : tcols){
      String key = tcol.str("id");
      // A missing width reads as 0. Only widths of 10 or more are applied: a saved 120 sets the
      // width, while 0 or 5 keeps the column's own width.
      int w = tcol.getInt("width", 0);
      boolean visible = tcol.is("visible");
      TableColumnInfo ci = findColumn(key, cols);
      // When the id is not found directly, openPrice is looked up as avgPrice and accountName as
      // displayName.
      if (ci == null){
        if (CommonUtil.equal(key, "openPrice"))
          ci = findColumn("avgPrice", cols);
        if (CommonUtil.arrayContains(key, "accountName"))
          ci = findColumn("displayName", cols);

        // Unknown ids are skipped, and a warning is logged for any id other than flagId.
        if (ci == null){
          if (!CommonUtil.arrayContains(key, "flagId"))
            CommonUtil.log.warning("MWJSONUtil::readTable() column not found: <"+key+">");
          continue;
        }
      }
      // The removal happens before clone, so the object removed is the very instance held in cols.
      unselected.remove(ci);
      ci = ci.clone();
      ci.setVisible(visible);
      if (w >= 10) ci.setWidth(w);
      items.add(ci);
    }

    for(TableColumnInfo ci : unselected){
      ci = ci.clone();
      ci.setVisible(false);
      items.add(ci);
    }

    // Columns that are not found leave the sort index at 0. For example, a saved sort column "x"
    // that matches no item sorts on the first column.
    TableConfig tcfg = new TableConfig(items);
    JSONObject sort = props.obj("sort");
    if (sort != null){
      tcfg.setDefaultSorted(sort.is("enabled"));
      String col = sort.str("column");
      if (!CommonUtil.isEmpty(col)){
        int index = 0;
        for(int i=0;i<items.size();i++){
          TableColumnInfo tc = items.get(i);
          if (CommonUtil.equal(tc.getProperty(), col)){
            index = i;
            break;
          }
        }
        tcfg.setDefaultSortColumn(index);
        tcfg.setDefaultSortAscending(sort.is("asc"));
      }
    }
    else tcfg.setDefaultSorted(false);
    return tcfg;
  }
  /**
   * Saved columns are parsed the same way as in readTableConfig. Without a columns property,
   * clones of defaults are used instead, and null is returned when defaults is empty. In both
   * cases the known columns that are missing are appended hidden.
   */
  default TableConfig tableConfigFromJson(JSONObject props, java.util.List<TableColumnInfo> cols, java.util.List<TableColumnInfo> defaults){
    List<TableColumnInfo> items = new ArrayList();
    if (props != null && props.has("columns")){
      java.util.List<JSONObject> tcols = props.getObjList("columns");
      for(JSONObject tcol : tcols){
        String key = tcol.str("id");
        int w = tcol.getInt("width", 0);
        boolean visible = tcol.is("visible");
        TableColumnInfo ci = findColumn(key, cols);
        if (ci == null){
          if (CommonUtil.equal(key, "openPrice"))
            ci = findColumn("avgPrice", cols);
          if (CommonUtil.arrayContains(key, "accountName"))
            ci = findColumn("displayName", cols);

          if (ci == null){
            if (!CommonUtil.arrayContains(key, "flagId"))
              CommonUtil.log.warning("MWJSONUtil::readTable() column not found: <"+key+">");
            continue;
          }
        }
        ci = ci.clone();
        ci.setVisible(visible);
        if (w >= 10) ci.setWidth(w);
        items.add(ci);
      }
    }
    else if (CommonUtil.isEmpty(defaults)) return null;
    else{
      for(TableColumnInfo ci : defaults){
        items.add(ci.clone());
      }
    }
    // items already holds clones here, so unselected.remove relies on TableColumnInfo.equals to
    // match them against the originals in cols.
    java.util.List<TableColumnInfo> list = CommonUtil.newList();
    ArrayList<TableColumnInfo> unselected = new ArrayList(cols);
    for(TableColumnInfo ci : items){
      unselected.remove(ci);
      list.add(ci);
    }

    for(TableColumnInfo ci : unselected){
      ci = ci.clone();
      ci.setVisible(false);
      list.add(ci);
    }

    TableConfig tcfg = new TableConfig(list);
    // When props is null, or has no sort property, the config is marked as not sorted. A sort
    // column that is not found falls back to index 0, as in readTableConfig.
    if (props != null && props.has( "sort")){
      JSONObject sort = props.obj("sort");
      tcfg.setDefaultSorted(sort.is("enabled"));
      String col = sort.str("column");
      if (!CommonUtil.isEmpty(col)){
        int index = 0;
        for(int i=0;i<list.size();i++){
          TableColumnInfo tc = list.get(i);
          if (CommonUtil.equal(tc.getProperty(), col)){
            index = i;
            break;
          }
        }
        tcfg.setDefaultSortColumn(index);
        tcfg.setDefaultSortAscending(sort.is("asc"));
      }
    }
    else tcfg.setDefaultSorted(false);
    return tcfg;
  }

  /**
   * Writes the table under key, with no column override.
   */
  default String tableViewNameValue(String key, TableView table){
    return tableViewNameValueWithColumns(key, table, null);
  }
  /**
   * This overload passes no override.
   */
  default String tableViewToJson(TableView table){
    return tableViewToJson(table, null);
  }
  @Override
  default String mapBodyJson(Map vals){
    if (CommonUtil.isEmpty(vals)) return "";
    StringBuffer buf = new StringBuffer("{");
    boolean first = true;
    for(Object k : vals.keySet()){
      Object v = vals.get(k);
      if (v == null || CommonUtil.isNullOrEmpty(k)) continue;
      String s = nameValuePair(escapeJson(valueToString(k)), v);
      if (CommonUtil.isEmpty(s)) continue;
      if (first) first = false;
      else buf.append(",");
      buf.append(s);
    }
    buf.append("}");
    return buf.toString();
  }
  /**
   * When table is not null, columnsOverride is ignored and the list is rebuilt from the visible
   * columns only; hidden columns are left out rather than written as not visible. Each column's
   * user data must be a TableColumnInfo, and that object is updated in place with visible true and
   * the current width whenever the width is over 20.
   */
  default String tableViewToJson(TableView table, java.util.List<TableColumnInfo> columnsOverride){
    boolean asc = true;
    String col = "";
    java.util.List<TableColumnInfo> columns = columnsOverride;
    if (table != null){
      columns = CommonUtil.newList();
      ObservableList<Object> tablecols = table.getColumns();
      for(Object o : tablecols){
        TableColumn tc = (TableColumn)o;
        if (!tc.isVisible()) continue;
        TableColumnInfo ci = (TableColumnInfo)tc.getUserData();
        ci.setVisible(true);
        if (tc.getWidth() > 20) ci.setWidth((int)tc.getWidth());
        columns.add(ci);
        // When several visible sortable columns are in the sort order, the last one in column
        // order decides col and asc. For example, with a descending column A, the result is sort
        // {enabled true, column A, asc false}.
        if (tc.isSortable() && table.getSortOrder().contains(tc)){
          asc = tc.getSortType() == TableColumn.SortType.ASCENDING;
          col = ci.getProperty();
        }
      }
    }
    // A null table with a null override writes nothing.
    if (columns == null) return "";
    java.util.List<String> items = CommonUtil.newList();
    for(TableColumnInfo ci : columns){
      // A width of 20 or less is left out. On reading, such a column keeps its default width,
      // because readTableConfig applies only widths of 10 or more.
      items.add(joinJsonObjectFields(
          stringNameValue("id", ci.getProperty()),
          booleanNameValue("visible", ci.isVisible()),
          ci.getWidth() > 20 ? intNameValue("width", ci.getWidth()) : ""));
    }
    java.util.List<String> items2 = CommonUtil.newList(
        collectionNameValue("columns", items));
    // A sort object is always written; without a sorted column, it only carries enabled false.
    if (!CommonUtil.isEmpty(col)){
      items2.add(stringNameValue("sort", joinJsonObjectFields(
          booleanNameValue("enabled", !CommonUtil.isEmpty(col)),
          stringNameValue("column", col),
          booleanNameValue("asc", asc))));
    }
    else items2.add(stringNameValue("sort", joinJsonObjectFields(
        booleanNameValue("enabled", false))));

    return collectionToJson(items2);
  }

  /**
   * An empty result gives an empty string, so a key is never written without a value.
   */
  default String tableViewNameValueWithColumns(String key, TableView table, java.util.List<TableColumnInfo> columnsOverride){
    String json = tableViewToJson(table, columnsOverride);
    return CommonUtil.isEmpty(json) ? "" : nameKey(key) + json;
  }

  /**
   * Works like tableViewToJson for tree tables, but the column list is copied before iteration. It
   * has no override parameter, returns an empty string for a null table, and always writes
   * enabled, column and asc in the sort object.
   */
  default String treeTableViewToJson(TreeTableView table){
    if (table == null) return "";
    boolean asc = true;
    String col = "";
    java.util.List<TableColumnInfo> columns = CommonUtil.newList();
    ArrayList tablecols = new ArrayList(table.getColumns());
    for(Object o : tablecols){
      TreeTableColumn tc = (TreeTableColumn)o;
      if (!tc.isVisible()) continue;
      TableColumnInfo ci = (TableColumnInfo)tc.getUserData();
      ci.setVisible(true);
      if (tc.getWidth() > 20) ci.setWidth((int)tc.getWidth());
      columns.add(ci);
      if (tc.isSortable() && table.getSortOrder().contains(tc)){
        asc = tc.getSortType() == TreeTableColumn.SortType.ASCENDING;
        col = ci.getProperty();
      }
    }

    java.util.List<String> items = CommonUtil.newList();
    for(TableColumnInfo ci : columns){
      items.add(joinJsonObjectFields(
          stringNameValue("id", ci.getProperty()),
          booleanNameValue("visible", ci.isVisible()),
          ci.getWidth() > 20 ? intNameValue("width", ci.getWidth()) : ""));
    }

    return joinJsonObjectFields(
        stringNameValue("sort", joinJsonObjectFields(
            booleanNameValue("enabled", !CommonUtil.isEmpty(col)),
            stringNameValue("column", col),
            booleanNameValue("asc", asc))),
        collectionNameValue("columns", items));
  }
  /**
   * A null table gives an empty string instead of a bare key.
   */
  default String treeTableViewNameValue(String key, TreeTableView table){
    return table == null ? "" : nameKey(key) + treeTableViewToJson(table);
  }
  /**
   * The property is read as a string and handed to the static parseBarSize.
   */
  default BarSize barSizeFromJson(JSONObject item, String prop){
    if (item == null) return null;
    return parseBarSize(item.str(prop));
  }
  /**
   * parseInstrument calls resolveInstrument with scannerOnly and create both false, so an unknown
   * string never registers a new instrument.
   */
  default MWInstrument mwInstrumentFromJson(JSONObject item, String prop){
    if (item == null) return null;
    return parseInstrument(item.str(prop));
  }
  /**
   * The string may be JSON text or a pipe key; liveTicker handles both forms.
   */
  default Instrument instrumentFromJson(JSONObject item, String prop){
    return item == null ? null : liveTicker(item.str(prop));
  }
  default GuideInfo guideInfoFromJson(JSONObject item, String prop){
    return item == null || !item.has(prop) ? null : parseGuideInfo(item.obj(prop));
  }
  /**
   * Scans cols in order and returns the first column whose hasProperty(key) is true, or null. cols
   * must not be null.
   */
  static TableColumnInfo findColumn(String key, java.util.List<TableColumnInfo> cols){
    for(TableColumnInfo item : cols){
      if (item.hasProperty(key))
        return item;
    }
    return null;
  }
  /**
   * JSON text is read with MWInstrument.get, and any other text with parseInstrument. In both
   * cases the instrument goes through resolveExpiredContract before LiveTicker.get. A JSON parse
   * error is printed and gives null.
   */
  default LiveTicker liveTicker(String val){
    if (CommonUtil.isEmpty(val)){
      return null;
    }
    else if (JsonSerializable.isJsonText(val)){
      try{
        MWInstrument instr = MWInstrument.resolveExpiredContract(MWInstrument.get(new JSONObject(val)));
        if (instr == null) return null;
        return LiveTicker.get(instr);
      }catch(Exception ex){
        ex.printStackTrace();
      }
      return null;
    }
    MWInstrument instr = MWInstrument.resolveExpiredContract(parseInstrument(val));
    if (instr == null) return null;
    return LiveTicker.get(instr);
  }

  /**
   * The order of the checks matters: an MWInstrument is caught first and written as its key,
   * whichever later branch it could also match. Null or empty input gives an empty string.
   */
  static String valueToString(Object o){
    if (CommonUtil.isNullOrEmpty(o)) return "";
    else if (o instanceof MWInstrument) return instrumentKey((MWInstrument)o);
    else if (o instanceof Ticker) return instrumentKey(((Ticker)o).getInstrument());
    else if (o instanceof Instrument){
      Instrument instr  = (Instrument)o;
      return TimeFormat.encodeKeyPart(instr.getSymbol())+"|"+TimeFormat.encodeKeyPart(instr.getExchangeSymbol());
    }
    else if (o instanceof BarSize){
      BarSize bs = (BarSize)o;
      // A linear size has three tokens. A non-linear one has six, with a literal 0 fifth;
      // parseBarSize ignores that token. For example, interval 10, reverse 2 and points true give
      // type|intervalType|10|2|0|true.
      if (bs.isLinear()) return bs.getType().name()+"|"+bs.getIntervalType().name()+"|"+bs.getInterval();
      else return bs.getType().name()+"|"+bs.getIntervalType().name()+"|"+bs.getInterval()+"|"+bs.getReverseInterval()+"|0|"+bs.isIntervalPoints();
    }
    else if (o instanceof WatchList) return ((WatchList)o).getId();
    else if (o instanceof NamedStringList) return ((NamedStringList)o).getName();
    else if (o instanceof TableColumnInfo) return ((TableColumnInfo)o).getProperty();
    else if (o instanceof app.action.Action) return ((app.action.Action)o).getId();
    else if (o instanceof StudyInfo){
      StudyInfo psi = (StudyInfo)o;
      // A study is written as namespace and id, joined by a semicolon.
      return psi.getNamespace() + ";"+psi.getId();
    }
    else return JsonSerializable.toJsonValue(o);
  }

  /**
   * A null cfg passes a null value to stringNameValue.
   */
  default String settingsNameValue(String prop, SettingsBase cfg){
    return stringNameValue(prop, cfg == null ? null : cfg.toJsonStr());
  }
  @Override
  default String mapNameValue(String name, Map vals){
    if (CommonUtil.isEmpty(vals)) return "";
    StringBuffer buf = new StringBuffer("{");
    boolean first = true;
    for(Object k : vals.keySet()){
      Object v = vals.get(k);
      if (v == null || CommonUtil.isNullOrEmpty(k)) continue;
      String s = nameValuePair(escapeJson(valueToString(k)), v);
      if (CommonUtil.isEmpty(s)) continue;
      if (first) first = false;
      else buf.append(",");
      buf.append(s);
    }
    buf.append("}");
    return CommonUtil.isEmpty(name) ? buf.toString() : nameKey(name)+buf;
  }

  /**
   * Same key and skip rules as mapNameValue. Each value is first turned into a string with
   * CommonUtil.asString and then written through quotedNameValue instead of nameValuePair.
   */
  default String quotedMapNameValue(String name, Map vals){
    if (CommonUtil.isEmpty(vals)) return "";
    StringBuffer buf = new StringBuffer("{");
    boolean first = true;
    for(Object k : vals.keySet()){
      Object v = vals.get(k);
      if (v == null || CommonUtil.isNullOrEmpty(k)) continue;
      String s = quotedNameValue(escapeJson(valueToString(k)), CommonUtil.asString(v));
      if (CommonUtil.isEmpty(s)) continue;
      if (first) first = false;
      else buf.append(",");
      buf.append(s);
    }
    buf.append("}");
    return CommonUtil.isEmpty(name) ? buf.toString() : nameKey(name)+buf;
  }
  /**
   * As an interface field, this map is implicitly public, static and final, and is shared by all
   * users. Keys and values both have the form symbol:exchange, and resolveInstrument splits a
   * value at its first colon.
   */
  Map<String,String> SYMBOL_MAP = new HashMap();
  /**
   * instr must not be null; the key is whatever getKey returns.
   */
  static String instrumentKey(MWInstrument instr){
    return instr.getKey();
  }
  default MWInstrument parseInstrument(String str){
    return resolveInstrument(str, false, false);
  }

  /**
   * Tries the registry key first. Otherwise the string needs a pipe: token 0 is the symbol, token
   * 1 the preferred exchange, and token 5 an optional service type, whose bad values are logged
   * and ignored. The first match is used unless a match has the same exchange. Any exception is
   * printed and gives null.
   */
  default MWInstrument instrumentFromString(String str){
    MWInstrument instr = MWInstrument.byKey(str);
    if (instr != null) return instr;
    if (CommonUtil.isEmpty(str) || str.indexOf('|') < 0) return null;
    List<String> tokens = CommonUtil.split(str, '|');
    if (CommonUtil.isEmpty(tokens)) return null;
    String symbol = tokens.get(0);
    Enums.ServiceType serviceType = null;
    if (tokens.size() > 5){
      try{
        serviceType = Enums.ServiceType.read(CommonUtil.asString(tokens.get(5)).toUpperCase());
      }catch(Exception ex){
        CommonUtil.log.warning("MWJSONUtil::instr() bad service type: "+tokens.get(5)+" "+str);
      }
    }
    try{
      List<MWInstrument> matches = TimeFormat.findInstruments(symbol, serviceType, null, false);
      // If nothing matches and no service of that type is connected, the search is repeated
      // without a service type.
      if (CommonUtil.isEmpty(matches) && !ServiceManager.isConnected(serviceType)){
        matches = TimeFormat.findInstruments(symbol, null, null, false);
      }
      if (CommonUtil.isEmpty(matches)) return null;
      instr = matches.get(0);
      if (tokens.size() > 1 && !CommonUtil.isEmpty(tokens.get(1))){
        String exchange = tokens.get(1);
        for(MWInstrument match : matches){
          if (CommonUtil.sameValue(match.getExchange(), exchange)){
            instr = match;
            break;
          }
        }
      }
      return MWInstrument.create(instr);
    }catch(Exception ex){
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Only strings that start with $ and are shorter than 6 characters are considered. The named
   * placeholders return a registry symbol with an @ prefix when one exists, and otherwise create
   * one through SymbolUtil. $1$ to $9$ pick the nth default symbol, or the first one when the list
   * is shorter. Unmatched strings give null.
   */
  static MWInstrument instrumentFromDollarSymbol(String symStr){
    if (!symStr.startsWith("$") || symStr.length() >= 6) return null;
    // Get type (future)
    Enums.ServiceType type = null;
    // The loop does not break, so when several connections support futures, the last one's type is
    // used.
    List<ServiceConnection> providers = ServiceManager.getConnections();
    for(ServiceConnection p : providers){
      if (p.getCapabilities().supportsType(Enums.InstrumentType.FUTURE)) type = p.getInfo().getType();
    }

    List<String> list = ServiceManager.getDefaultSymbols();
    switch(symStr){
    case "$@ES$": { MWInstrument sym = MWInstrument.bySymbol("@ES"); return sym != null ? sym : SymbolUtil.createSymbol("ES", type); }
    case "$ES$": return SymbolUtil.createSymbol("ES", type);
    case "$@NQ$": { MWInstrument sym = MWInstrument.bySymbol("@NQ"); return sym != null ? sym : SymbolUtil.createSymbol("NQ", type); }
    case "$NQ$": return SymbolUtil.createSymbol("NQ", type);
    case "$MNQ$": return SymbolUtil.createSymbol("MNQ", type);
    case "$MES$": return SymbolUtil.createSymbol("MES", type);
    case "$@NG": { MWInstrument sym = MWInstrument.bySymbol("@NG"); return sym != null ? sym : SymbolUtil.createSymbol("NG", type); }
    case "$NG$": return SymbolUtil.createSymbol("NG", type);
    case "$@CL": { MWInstrument sym = MWInstrument.bySymbol("@CL"); return sym != null ? sym : SymbolUtil.createSymbol("CL", type); }
    case "$CL$": return SymbolUtil.createSymbol("CL", type);
    case "$GC$": return SymbolUtil.createSymbol("GC", type);
    case "$YM$": return SymbolUtil.createSymbol("YM", type);
    case "$@YM": { MWInstrument sym = MWInstrument.bySymbol("@YM"); return sym != null ? sym : SymbolUtil.createSymbol("YM", type); }
    case "$1$": return MWInstrument.bySymbol(list.get(0 >= list.size() ? 0 : 0));
    case "$2$": return MWInstrument.bySymbol(list.get(1 >= list.size() ? 0 : 1));
    case "$3$": return MWInstrument.bySymbol(list.get(2 >= list.size() ? 0 : 2));
    case "$4$": return MWInstrument.bySymbol(list.get(3 >= list.size() ? 0 : 3));
    case "$5$": return MWInstrument.bySymbol(list.get(4 >= list.size() ? 0 : 4));
    case "$6$": return MWInstrument.bySymbol(list.get(5 >= list.size() ? 0 : 5));
    case "$7$": return MWInstrument.bySymbol(list.get(6 >= list.size() ? 0 : 6));
    case "$8$": return MWInstrument.bySymbol(list.get(7 >= list.size() ? 0 : 7));
    case "$9$": return MWInstrument.bySymbol(list.get(8 >= list.size() ? 0 : 8));
    }
    return null;
  }

  /**
   * Tries, in order: JSON text, the registry key, dollar placeholders, a registry lookup from the
   * pipe tokens, the SYMBOL_MAP alias, and a currency refinement. A record of 11 or more tokens is
   * then applied to the instrument. scannerOnly keeps going past a match so that its fields are
   * refreshed; create allows a new instrument to be registered.
   */
  static MWInstrument resolveInstrument(String str, boolean scannerOnly, boolean create){
    // A JSON parse error is swallowed and gives null.
    if (CommonUtil.isEmpty(str)) return null;
    else if (JsonSerializable.isJsonText(str)){
      try{
        JSONObject json = new JSONObject(str);
        return MWInstrument.get(json);
      }catch(Exception ex){}
      return null;
    }

    MWInstrument instr = MWInstrument.byKey(str);
    if (instr != null) return instr;

    instr = instrumentFromDollarSymbol(str);
    if (instr != null) return instr;
    // This branch is reached when instrumentFromDollarSymbol returned null for a short $ string,
    // for example when its registry lookup failed.
    if (str.startsWith("$") && str.length() < 6){
      // Get type (future)
      Enums.ServiceType type = null;
      List<ServiceConnection> providers = ServiceManager.getConnections();
      for(ServiceConnection p : providers){
        if (p.getCapabilities().supportsType(Enums.InstrumentType.FUTURE)) type = p.getInfo().getType();
      }

      List<String> list = ServiceManager.getDefaultSymbols();
      switch(str){
      case "$@ES$": { MWInstrument sym = MWInstrument.bySymbol("@ES"); return sym != null ? sym : SymbolUtil.createSymbol("ES", type); }
      case "$ES$": return SymbolUtil.createSymbol("ES", type);
      case "$@NQ$": { MWInstrument sym = MWInstrument.bySymbol("@NQ"); return sym != null ? sym : SymbolUtil.createSymbol("NQ", type); }
      case "$NQ$": return SymbolUtil.createSymbol("NQ", type);
      case "$@NG": { MWInstrument sym = MWInstrument.bySymbol("@NG"); return sym != null ? sym : SymbolUtil.createSymbol("NG", type); }
      case "$NG$": return SymbolUtil.createSymbol("NG", type);
      case "$@CL": { MWInstrument sym = MWInstrument.bySymbol("@CL"); return sym != null ? sym : SymbolUtil.createSymbol("CL", type); }
      case "$CL$": return SymbolUtil.createSymbol("CL", type);
      case "$@YM": { MWInstrument sym = MWInstrument.bySymbol("@YM"); return sym != null ? sym : SymbolUtil.createSymbol("YM", type); }
      case "$YM$": return SymbolUtil.createSymbol("YM", type);
      case "$1$": return MWInstrument.bySymbol(list.get(0 >= list.size() ? 0 : 0));
      case "$2$": return MWInstrument.bySymbol(list.get(1 >= list.size() ? 0 : 1));
      case "$3$": return MWInstrument.bySymbol(list.get(2 >= list.size() ? 0 : 2));
      case "$4$": return MWInstrument.bySymbol(list.get(3 >= list.size() ? 0 : 3));
      case "$5$": return MWInstrument.bySymbol(list.get(4 >= list.size() ? 0 : 4));
      case "$6$": return MWInstrument.bySymbol(list.get(5 >= list.size() ? 0 : 5));
      case "$7$": return MWInstrument.bySymbol(list.get(6 >= list.size() ? 0 : 6));
      case "$8$": return MWInstrument.bySymbol(list.get(7 >= list.size() ? 0 : 7));
      case "$9$": return MWInstrument.bySymbol(list.get(8 >= list.size() ? 0 : 8));
      }
      // Unknown placeholder: fall back to the first default symbol
      return MWInstrument.bySymbol(list.get(0));
    }
 
    // Token layout: 0 symbol, 1 exchange, 2 underlying, 3 primary exchange, 4 instrument type, 5
    // service type, 6 currency, 7 min tick, 8 expiry as yyyy-MM-dd, 9 price magnifier, 10 P/L
    // divisor, 11 point value, and 12 to 25 optional extras. A single token is looked up by symbol
    // alone.
    List<String> tokens = CommonUtil.split(str, '|');
    if (CommonUtil.isEmpty(tokens)) return null;
    String symbol = tokens.get(0);
    if (tokens.size() < 2) return MWInstrument.bySymbol(symbol);
    String exchange = tokens.get(1);
    Enums.ServiceType serviceType = null;
    if (tokens.size() > 5){
      try{
        serviceType = Enums.ServiceType.read(CommonUtil.asString(tokens.get(5)).toUpperCase());
      }catch(Exception ex){
        CommonUtil.log.warning("MWJSONUtil::instr() bad service type: "+tokens.get(5)+" "+str);
      }
    }

    // Service types whose symbols are unique are looked up by symbol only; the others by symbol
    // and exchange. For one service family, a symbol starting with MYM is retried on exchange
    // CBOT. Finally the lookup falls back to the symbol alone.
    if (serviceType != null){
      if (serviceType.isSymbolUnique()) instr = MWInstrument.get(symbol, serviceType);
      else instr = MWInstrument.get(symbol, exchange, serviceType);
      if (instr == null && !serviceType.isSymbolUnique() && serviceType.isRithmic() && symbol.startsWith("MYM"))
        instr = MWInstrument.get(symbol, "CBOT", serviceType);
      if (instr == null) instr = MWInstrument.bySymbol(symbol);
    }
    else{
      instr = MWInstrument.get(symbol, exchange);
    }

    // An alias value such as ABC:XYZ retries the lookup with symbol ABC on exchange XYZ.
    if (instr == null && SYMBOL_MAP.containsKey(symbol+":"+exchange)){
      String alt = SYMBOL_MAP.get(symbol+":"+exchange);
      symbol = alt.substring(0, alt.indexOf(':'));
      exchange = alt.substring(alt.indexOf(':')+1);
      instr = MWInstrument.get(symbol, exchange);
    }
    // The currency refinement runs only for a found instrument, outside scanner mode, with a
    // service type whose isIB() is true and at least 7 tokens. An empty currency token means USD.
    // When the currency differs, an instrument with the same symbol, currency and exchange wins;
    // if there is none, the full record below is applied.
    if (instr != null && !scannerOnly){ // make sure there is no other instrument with a currency that better matches
      if (tokens.size() < 3) return instr;
      if (serviceType == null || !serviceType.isIB()) return instr;
      if (tokens.size() <= 6) return instr;
      
      String currency = CommonUtil.isEmpty(tokens.get(6)) ? "USD" : tokens.get(6);
      if (CommonUtil.sameValue(currency, instr.getCurrency())) return instr; // it's an exact match

      List<MWInstrument> list = MWInstrument.getAll(symbol);
      for(MWInstrument in2 : list){
        if (CommonUtil.equal(currency, in2.getCurrency()) && CommonUtil.equal(exchange, in2.getExchange())){
          return in2;
        }
      }
    }

    // Short strings return what the lookup found. Strings of 3 to 10 tokens are logged as invalid
    // and still return it, which may be null. Only 11 or more tokens reach the full record.
    if (tokens.size() < 3){
      if (instr == null){
        CommonUtil.log.warning("MWJSONUtil::instr() instrument not found: "+str);
      }
      return instr;
    }
    else if (tokens.size() < 11){
      CommonUtil.log.warning("MWJSONUtil::instr() invalid instrument string: "+str);
      return instr;
    }

    String underlying = tokens.get(2);
    String primaryExch = tokens.get(3);
    // When token 4 is not a valid type name, the type stays STOCK.
    Enums.InstrumentType type = Enums.InstrumentType.STOCK;
    try{
      type = Enums.InstrumentType.valueOf(tokens.get(4));
    }catch(Exception ex){}
    // Empty tokens take defaults: currency USD, min tick 0.01, and magnifier and divisor 1. A
    // missing point value stays 0 and is not applied later, since only values above 0 are set.
    String ccy = CommonUtil.isEmpty(tokens.get(6)) ? "USD" : tokens.get(6);
    double minTick = CommonUtil.isEmpty(tokens.get(7)) ? 0.01 : CommonUtil.parseDouble(tokens.get(7));
    Date expiryDate = null;
    if (!CommonUtil.isEmpty(tokens.get(8))){
      try{
        expiryDate = CommonUtil.parseDate(tokens.get(8), "yyyy-MM-dd");
      }catch(Exception ex){ex.printStackTrace();}
    }

    double priceMag = CommonUtil.isEmpty(tokens.get(9)) ? 1 : CommonUtil.parseDouble(tokens.get(9));
    double plDivisor = CommonUtil.isEmpty(tokens.get(10)) ? 1 : CommonUtil.parseDouble(tokens.get(10));
    double pointValue = tokens.size() > 11 ? CommonUtil.parseDouble(tokens.get(11)) : 0;
    // Takes the first connection with the exact service type from token 5, or else the first that
    // supports the instrument type. Without one, null is returned even when an instrument was
    // found.
    ServiceConnection src = null;
    List<ServiceConnection> providers = ServiceManager.getConnections();
    for(ServiceConnection p : providers){
      if (p.getCapabilities().getServiceType() == serviceType){
        src = p;
        break;
      }
    }

    if (src == null){
      for(ServiceConnection p : providers){
        if (p.getCapabilities().supportsType(type)){
          src = p;
          break;
        }
      }
    }
    if (src == null) return null;
    Enums.ServiceType destServiceType = serviceType;
    Enums.ServiceType curServiceType = src.getCapabilities().getServiceType();
    // When the stored service and the current connection have different base services, the symbol
    // and exchange are converted to the connection's form. A match found there is returned at
    // once, except in scanner mode.
    if (destServiceType != null && destServiceType.getBaseService() != curServiceType.getBaseService()){
      symbol = SymbolUtil.convertSymbol(underlying, symbol, type, expiryDate, destServiceType, curServiceType);
      exchange = SymbolUtil.convertExchange(exchange, primaryExch, type, destServiceType, curServiceType);
      MWInstrument temp = MWInstrument.get(symbol, exchange);
      if (temp != null){
        if (!scannerOnly) return temp;
        instr = temp;
      }
    }
    // A EldeRio provider is searched with an upper-cased symbol, and lookup errors are printed
    // and ignored.
    if (destServiceType != Enums.ServiceType.ELDERIO && curServiceType == Enums.ServiceType.ELDERIO){
      symbol = symbol.toUpperCase();
      try{
        MWInstrument temp = src.getCapabilities().findInstrument(symbol, type, ccy, exchange);
        if (temp != null){
          if (!scannerOnly) return temp;
          instr = temp;
        }
      }catch(Exception ex){
        ex.printStackTrace();
      }
    }

    // add records whether an existing instrument is updated or a new one is built. Without a match
    // and without create, resolution stops with null.
    boolean add = instr != null;
    if (!add){
      if (!create) return null;
    }
    
    if (instr == null) instr = new MWInstrument(symbol, type, exchange, ccy == null ? null : ccy);
    // The source is the chosen connection's ID. The primary exchange is stored only for
    // connections of the service type tested here, and only when it differs from the exchange.
    instr.setSource(src.getInfo().getConnectionID());
    if (curServiceType == Enums.ServiceType.IB){
      if (!CommonUtil.isEmpty(primaryExch) && !CommonUtil.equal(exchange, primaryExch)){
        instr.setPrimaryExchange(primaryExch);
      }
    }

    instr.setMinTick(minTick);
    if (expiryDate != null) instr.setExpiryDate(expiryDate);
    instr.setUnderlying(underlying);

    // Cash instruments get the default point size for the symbol. Futures get point size 1 and the
    // default point value for the underlying, and a positive token 11 then overrides that value.
    if (instr.isCash()) instr.setPointSize(SymbolUtil.defaultPointSize(symbol));
    if (instr.isFuture()){
      instr.setPointSize(1D);
      instr.setPointValue(SymbolUtil.defaultPointValue(underlying));
    }
    instr.setPriceMagnifier(priceMag);
    instr.setPLDivisor(plDivisor);
    if (pointValue > 0) instr.setPointValue(pointValue);

    // Tokens 12 to 25 are each applied only when present and not empty, so a shorter record leaves
    // those fields as they were.
    if (tokens.size() > 12 && !CommonUtil.isEmpty(tokens.get(12))){
      instr.setShowExtendedData(CommonUtil.toBoolean(tokens.get(12)));
    }

    if (tokens.size() > 13 && !CommonUtil.isEmpty(tokens.get(13))){
      instr.setDisplayMask(tokens.get(13));
    }
    if (tokens.size() > 14 && !CommonUtil.isEmpty(tokens.get(14))){
      instr.setDisplayMultiplier(CommonUtil.parseDouble(tokens.get(14)));
    }
    if (tokens.size() > 15 && !CommonUtil.isEmpty(tokens.get(15))){
      instr.setTradingHoursID(tokens.get(15));
    }

    if (tokens.size() > 16 && !CommonUtil.isEmpty(tokens.get(16))){
      // Token 16 holds base cost, unit cost and unit size separated by commas. For example,
      // 2.5,0.85,1 sets 2.5, 0.85 and 1. Fewer than three parts are ignored.
      List<String> tokens2 = CommonUtil.split(tokens.get(16), ',');
      if (tokens2.size() > 2){
        instr.setBaseCost(CommonUtil.parseDouble(tokens2.get(0)));
        instr.setUnitCost(CommonUtil.parseDouble(tokens2.get(1)));
        instr.setUnitSize(CommonUtil.parseInt(tokens2.get(2)));
      }
    }
    if (tokens.size() > 17 && !CommonUtil.isEmpty(tokens.get(17))){
      instr.setHistoricalSymbol(tokens.get(17));
    }
    if (tokens.size() > 18 && !CommonUtil.isEmpty(tokens.get(18))){
      instr.setHistoricalExchange(tokens.get(18));
    }
    if (tokens.size() > 19 && !CommonUtil.isEmpty(tokens.get(19))){
      instr.setRealTimeSource(ServiceManager.getSource(tokens.get(19)));
    }
    if (tokens.size() > 20 && !CommonUtil.isEmpty(tokens.get(20))){
      instr.setHistoricalSource(ServiceManager.getSource(tokens.get(20)));
    }
    if (tokens.size() > 21 && !CommonUtil.isEmpty(tokens.get(21))){
      instr.setNewsSource(ServiceManager.getSource(tokens.get(21)));
    }

    // Token 22 lists per-service entries separated by commas, each made of at least six
    // colon-separated parts: the service type, then five SymbolInfo fields. Entries with fewer
    // parts, or that fail to parse, are skipped without notice.
    if (tokens.size() > 22 && !CommonUtil.isEmpty(tokens.get(22))){
      List<String> tokens2 = CommonUtil.split(tokens.get(22), ',');
      for(String s : tokens2){
        List<String> serviceTokens = CommonUtil.split(s, ':');
        if (serviceTokens.size() < 6) continue;
        try{
          Enums.ServiceType srv  = Enums.ServiceType.read(serviceTokens.get(0));
          SymbolInfo symbolInfo = new SymbolInfo(srv, null, serviceTokens.get(1), serviceTokens.get(2), serviceTokens.get(3), serviceTokens.get(4), serviceTokens.get(5));
          instr.getServiceMap().put(srv, symbolInfo);
        }catch(Exception ex){
        }
      }
    }

    if (tokens.size() > 23 && !CommonUtil.isEmpty(tokens.get(23))){
      instr.setDescription(tokens.get(23));
    }
    if (tokens.size() > 24 && !CommonUtil.isEmpty(tokens.get(24))){
      instr.setSectorId(tokens.get(24));
    }
    if (tokens.size() > 25 && !CommonUtil.isEmpty(tokens.get(25))){
      instr.setIndustryGroupId(tokens.get(25));
    }

    // Options take their strike and put/call side from parsing the symbol for the current
    // connection's service type.
    if (type == Enums.InstrumentType.OPTION){
      OptionInfo oi = TimeFormat.parseOption(symbol, curServiceType);
      if (oi != null){
        instr.setStrikePrice(oi.strikePrice);
        instr.setOptionType(oi.putCall);
      }
    }

    // An instrument that was found is updated in the registry. A new one is registered, and the
    // instance that createAndRegister returns is the result.
    if (add) MWInstrument.update(instr);
    else instr = MWInstrument.createAndRegister(instr);
    return instr;
  }

  /**
   * Accepts three forms: a JSON object with type, intType, int, reverse and points; a string
   * containing a colon, passed to BarSize.fromKey; or pipe tokens. Types OFA and OFA_LINEAR map to
   * a 15-minute size in both the JSON and the pipe form.
   */
  static BarSize parseBarSize(String val){
    if (CommonUtil.isEmpty(val)){
      return null;
    }
    if (JsonSerializable.isJsonText(val)){
      try{
        JSONObject json = new JSONObject(val);
        String type = json.str("type");
        if (CommonUtil.arrayContains(type, "OFA", "OFA_LINEAR")) return BarSize.minute(15);
        // reverse defaults to 0 and points to false, matching a bar size written without those
        // fields. Any parse or enum error gives null.
        return BarSize.getBarSize(
            BarSizeType.valueOf(json.str("type")),
            IntervalType.valueOf(json.str("intType")),
            json.getInt("int"),
            json.getInt("reverse", 0),
            json.is("points", false));
      }catch(Exception ex){
        return null;
      }
    }
    else if (val.indexOf(':')>=0){
      return BarSize.fromKey(val);
    }

    List<String> tokens = CommonUtil.split(val, '|');
    if (CommonUtil.isEmpty(tokens) || tokens.size() < 3) return null;
    try{
      if (CommonUtil.arrayContains(tokens.get(0), "OFA", "OFA_LINEAR")) return BarSize.minute(15);

      // Only exactly 3 or 6 tokens are parsed; 4 or 5 tokens give null. In the 6-token form, token
      // 3 is the reverse interval, token 5 the points flag, and token 4 is ignored.
      if (tokens.size() == 3)
        return BarSize.getBarSize(
            BarSizeType.valueOf(tokens.get(0)),
            IntervalType.valueOf(tokens.get(1)),
            CommonUtil.parseInt(tokens.get(2))
        );
      else if (tokens.size() == 6){
        return BarSize.getBarSize(
            BarSizeType.valueOf(tokens.get(0)),
            IntervalType.valueOf(tokens.get(1)),
            CommonUtil.parseInt(tokens.get(2)),
            CommonUtil.parseInt(tokens.get(3)),
            CommonUtil.toBoolean(tokens.get(5))
        );
      }
    }catch(Exception ex){
    }
    return null;

  }
  /**
   * o must not be null. The defaults (width 1, line false, ind true, enabled true) match the
   * IfChanged defaults in guideInfoJson, so omitted fields read back unchanged.
   */
  default GuideInfo parseGuideInfo(JSONObject o){
    return new GuideInfo(
        o.getDouble("value"), o.getColor("lc"), o.getColor("label"), o.getColor("text"),
        o.getFloat("width", 1f), o.getDash("dash"), o.is("line", false), o.is("ind", true), o.is("enabled", true));
  }

  /**
   * A static method cannot call the interface's default methods directly, so each call builds a
   * DefaultJsonWriter. Fields equal to their defaults are left out through the IfChanged helpers,
   * and gi must not be null.
   */
  static String guideInfoJson(String name, GuideInfo gi){
    JsonSettingsCodec out = new DefaultJsonWriter();
    return out.joinJsonObjectFields(
        out.stringNameValue("name", name),
        out.doubleNameValue("value", gi.getValue()), out.booleanNameValueIfChanged("enabled", gi.isEnabled(), true),
        out.booleanNameValueIfChanged("ind", gi.isShowIndicator(), true), out.booleanNameValueIfChanged("line", gi.isShowLine(), false),
        out.floatNameValueIfChanged("width", gi.getWidth(), 1f), out.floatArrayNameValue("dash", gi.getDash()),
        out.colorNameValue("lc", gi.getLineColor()), out.colorNameValue("label", gi.getLabelColor()), out.colorNameValue("text", gi.getTextColor()));
  }
}
