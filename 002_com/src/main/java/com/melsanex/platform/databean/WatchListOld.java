/*
 * Holds a named list of live tickers, kept either as one flat list (type empty or "W") or as named
 * groups of tickers (type "Q"), together with its table column layout and per-instrument row
 * formats. State is loaded from JSON through fromJSON or from XML through setConfig, written back
 * as name/value pairs by getNVPs, and turned into a WatchList of entries by convert. The type
 * field decides which store is used: replace, getActiveTickers and convert read the flat tickers
 * only for a watch list and the groups otherwise. When no columns are given, loadDefaultColumns
 * builds them from the registered defaults and the descriptor for serviceType, so serviceType is
 * read before it runs. readInstrument resolves each XML instrument entry, creating one through a
 * service connection when no existing instrument matches.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;

import settings.FontSetting;

public class WatchListOld extends ObservableBean implements MWJsonUtil, Comparable
{
  private int id;
  private String name;
  /**
   * Defaults to "W", so a new list behaves as a flat watch list until setType, fromJSON or
   * setConfig changes it.
   */
  private String type = "W";
  /**
   * Column layout as TableColumnInfo entries; updateColumns, addColumn and loadDefaultColumns
   * replace the whole list rather than editing it in place.
   */
  private List columns = new ArrayList();
  /**
   * LiveTicker items used when isWatchList is true.
   */
  private FileCacheLock tickers = new FileCacheLock();
  /**
   * GroupInfo items, each carrying its own ticker list, used for quote sheets.
   */
  private FileCacheLock groups = new FileCacheLock();
  private Enums.ServiceType serviceType;
  /**
   * RowFormat per instrument; setFormat and getFormat key it by symbol, or "symbol:exchangeSymbol"
   * when an exchange symbol exists, while fromJSON and clone key it by RowFormat.getKey.
   */
  private Map formatMap = new HashMap();

  public WatchListOld(JSONObject obj)
  {
    this(obj, false);
  }

  /**
   * findExpired is handed to MWJsonUtil.resolveInstrument for every symbol in the instruments
   * array.
   */
  public WatchListOld(JSONObject obj, boolean findExpired)
  {
    fromJSON(obj, findExpired);
  }

  public WatchListOld()
  {
    this(-1);
  }

  /**
   * Columns are cloned from the descriptor returned for a null service type; when there is none
   * the column list stays empty.
   */
  public WatchListOld(int id)
  {
    this.id = id;

    AbstractService srvc = ServiceManager.getServiceDescriptor((Enums.ServiceType)null);

    if(srvc != null)
      for(Iterator iter = srvc.getColumns().iterator();iter.hasNext();)
        this.columns.add(((TableColumnInfo)iter.next()).clone());
  }

  /**
   * A null or empty key yields "", "name" yields the list name, and every other key is left to the
   * superclass.
   */
  public String format(String type)
  {
    if(Util.isEmpty(type)) return "";

    if(type.equals("name"))
      return getName();
    else return super.format(type);
  }

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public List getTickers()
  {
    return tickers.getItems();
  }

  public void setTickers(List tickers)
  {
    this.tickers.setItems(tickers);
  }

  /** Replace a ticker with another one. */
  public boolean replace(LiveTicker origTicker, LiveTicker newTicker)
  {
    // Matching is by reference (==), not equals, and every occurrence is swapped; the result is
    // true if at least one was.
    boolean replaced = false;
    if(isWatchList())
    {
      List newList = new ArrayList();
      List<LiveTicker> tickers = this.tickers.getItems();
      for(Iterator iter = tickers.iterator();iter.hasNext();)
      {
        LiveTicker ticker = (LiveTicker)iter.next();
        if(ticker == origTicker)
        {
          newList.add(newTicker);
          replaced = true;
        }
        else newList.add(ticker);
      }
      // The rebuilt list is stored with setItems, so the old list object is not modified.
      this.tickers.setItems(newList);
    }
    else
    {
      // Each group's list is rebuilt and stored again, even when it held no match.
      for(GroupInfo info : (List<GroupInfo>)groups.getItems())
      {
        List newList = new ArrayList();
        for(Iterator iter = info.getTickers().iterator();iter.hasNext();)
        {
          LiveTicker ticker = (LiveTicker)iter.next();
          if(ticker == origTicker)
          {
            newList.add(newTicker);
            replaced = true;
          }
          else newList.add(ticker);
        }
        info.setTickers(newList);
      }
    }
    return replaced;
  }

  /**
   * For a watch list this is the stored list itself; otherwise group tickers are merged in group
   * order without nulls or duplicates, e.g. groups [A,B] and [B,C] give [A,B,C].
   */
  public List getActiveTickers()
  {
    if(isWatchList()) return tickers.getItems();

    List list = new ArrayList();
    for(GroupInfo info : (List<GroupInfo>)groups.getItems())
      for(LiveTicker ticker : (List<LiveTicker>)info.getTickers())
        if(ticker != null && !list.contains(ticker))
          list.add(ticker);
    return list;
  }

  /**
   * Counts only the flat tickers store; tickers held inside groups are not included.
   */
  public int size()
  {
    return tickers == null ? 0 : tickers.size();
  }

  public List getGroups()
  {
    return groups.getItems();
  }

  public void setGroups(List groups)
  {
    this.groups.setItems(groups);
  }

  /**
   * Names come back in group order, one per group.
   */
  public List getGroupNames()
  {
    List<String> list = new ArrayList<String>();
    for(GroupInfo info : (List<GroupInfo>)groups.getItems())
      list.add(info.getName());
    return list;
  }

  /**
   * Returns the first group in list order whose name matches under Util.compare, or null when none
   * does.
   */
  public GroupInfo getGroup(String name)
  {
    for(GroupInfo info : (List<GroupInfo>)groups.getItems())
      if(Util.compare(info.getName(), name))
        return info;
    return null;
  }

  public void addTickers(List list)
  {
    tickers.addItems(list);
  }

  public void addTicker(int index, LiveTicker ticker)
  {
    if(ticker == null) return;

    // add may not keep the requested position, so the list is rebuilt with the ticker removed
    // and re-inserted at index. This also leaves exactly one copy of it.
    tickers.add(index, ticker);
    // make sure ticker is at the proper place
    List tickers = new ArrayList(this.tickers.getItems());
    tickers.remove(ticker);
    tickers.add(index, ticker);
    this.tickers.setItems(tickers);
  }


  public void removeTicker(LiveTicker ticker)
  {
    tickers.removeItem(ticker);
  }

  /**
   * Every entry is tried even after a removal succeeds; the result is true if removeItem reported
   * at least one removal.
   */
  public boolean removeTickers(List list)
  {
    boolean rc = false;
    for(Iterator iter=list.iterator();iter.hasNext();)
    {
      if(tickers.removeItem((LiveTicker)iter.next()))
        rc = true;
    }
    return rc;
  }

  public void removeGroup(GroupInfo info)
  {
    groups.removeItem(info);
  }

  public void addGroup(GroupInfo info)
  {
    groups.addItem(info);
  }

  /**
   * Writes name, type and srvc, then one group of id, visible and width per column in current
   * order. Only a quote sheet writes "groups"; any other type writes "instruments" as a JSON
   * string, and "formats" appears only when formats exist.
   */
  public List getNVPs()
  {
    List nvps = Util.list(stringNvp("name", name), stringNvp("type", type), nvp("srvc", serviceType));

    List list = Util.list();
    for(TableColumnInfo info : (List<TableColumnInfo>)columns)
    {
      list.add(nvpGroup(stringNvp("id", info.getProperty()), nvp("visible", info.isVisible()),
                         nvp("width", info.getWidth())));
    }
    nvps.add(nvp("columns", list));

    if(isQuoteSheet())
      nvps.add(nvp("groups", groups));
    else nvps.add(stringNvp("instruments", tickerListJson(tickers.getItems())));
    if(!Util.isEmpty(formatMap))
      nvps.add(nvp("formats", formatMap.values()));
    return nvps;
  }

  public void fromJSON(JSONObject obj)
  {
    fromJSON(obj, false);
  }

  /**
   * Overwrites name, type, columns, groups and tickers from the object; formatMap is not cleared,
   * so entries read here overwrite only those with the same key.
   */
  public void fromJSON(JSONObject obj, boolean findExpired)
  {
    name = obj.str("name");
    type = obj.str("type");

    try
    {
      // A missing or unreadable srvc leaves serviceType unchanged, and loadDefaultColumns below
      // then uses that value.
      serviceType = Enums.ServiceType.read(obj.str("srvc"));
    }
    catch(Exception ex) { }//do nothing

    columns = new ArrayList();
    for(JSONObject colObj : obj.getObjList("columns"))
    {
      // Column ids with no matching ticker column are skipped; if none survive, the default layout
      // is loaded instead.
      TableColumnInfo info = TableColumnInfo.getTickerColumn(colObj.str("id"));
      if(info == null) continue;
      info.setWidth(colObj.getInt("width"));
      info.setVisible(colObj.is("visible"));
      columns.add(info);
    }
    if(columns.isEmpty()) loadDefaultColumns();

    // Both stores are cleared first so repeated loads do not accumulate items.
    groups.clear();
    for(JSONObject grpObj : obj.getObjList("groups"))
      groups.addItem(new GroupInfo(grpObj));


    tickers.clear();
    for(String symbol : obj.getStringList("instruments"))
    {
      // Each symbol is resolved, then mapped through resolveExpiredContract; a null result is
      // logged and skipped, so the list can be shorter than the instruments array.
      MWInstrument instr = MWJsonUtil.resolveInstrument(symbol, false, findExpired);

      instr = MWInstrument.resolveExpiredContract(instr);
      if(instr == null)
      {
        System.err.println("WatchList::fromJSON() unable to resolve instrument: " + symbol);
        continue;
      }
      this.tickers.addItem(LiveTicker.get(instr));
    }
    if(obj.has("formats"))
    {
      for(JSONObject formatObj : obj.getObjList("formats"))
      {
        RowFormat format = new RowFormat(formatObj);
        formatMap.put(format.getKey(), format);
      }
    }
  }

  /**
   * A type other than empty, "W" or "Q" is neither a watch list nor a quote sheet; such a list
   * reads from groups in replace, getActiveTickers and convert.
   */
  public boolean isWatchList()
  {
    return Util.isEmpty(type) || Util.compare(type, "W");
  }

  public boolean isQuoteSheet()
  {
    return Util.compare(type, "Q");
  }

  /**
   * Stores clones of the given columns in a new list instead of keeping the caller's list.
   */
  public void updateColumns(List list)
  {
    List newList = new ArrayList();
    for (Iterator iter = list.iterator(); iter.hasNext();)
    {
      TableColumnInfo info = (TableColumnInfo) iter.next();
      newList.add(info.clone());
    }
    columns = newList;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  public List getColumns()
  {
    return columns;
  }

  /**
   * Builds the same key as setFormat, e.g. symbol "ABC" with exchange symbol "XYZ" gives
   * "ABC:XYZ", and without one gives "ABC"; a null ticker gives null.
   */
  public RowFormat getFormat(Ticker ticker)
  {
    if(ticker == null) return null;
    String key = ticker.getSymbol();
    if(!Util.isEmpty(ticker.getExchangeSymbol()))
      key += ":"+ticker.getExchangeSymbol();
    return (RowFormat)formatMap.get(key);
  }

  /**
   * A null format removes the entry for the key instead of storing null.
   */
  public void setFormat(Ticker ticker, RowFormat format)
  {
    String key = ticker.getSymbol();
    if(!Util.isEmpty(ticker.getExchangeSymbol()))
      key += ":"+ticker.getExchangeSymbol();
    if(format == null) formatMap.remove(key);
    else formatMap.put(key, format);
  }

  /**
   * super.clone copies fields shallowly, so tickers, columns, groups and formats are each rebuilt
   * with copies to keep the clone's collections separate; any exception is printed and null is
   * returned.
   */
  public WatchListOld clone()
  {
    try
    {
      WatchListOld clone = (WatchListOld)super.clone();
      clone.tickers = tickers.copy();
      clone.columns = new ArrayList();
      if (!Util.isEmpty(columns))
      {
        for (TableColumnInfo info : (List<TableColumnInfo>)columns)
          clone.columns.add(info.clone());
      }
      clone.groups = new FileCacheLock();
      if(!Util.isEmpty(groups))
      {
        for(GroupInfo info : (List<GroupInfo>)groups.getItems())
          clone.groups.addItem(info.clone());
      }
      clone.formatMap = new HashMap();
      if(!Util.isEmpty(formatMap))
      {
        // Formats are re-keyed by RowFormat.getKey in the clone.
        for(RowFormat info : (Collection<RowFormat>)formatMap.values())
          clone.formatMap.put(info.getKey(), info.clone());
      }
      return clone;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  public String toString()
  {
    return getName();
  }

  /**
   * Orders by name; a null other list or other name returns 1, so two null names also give 1, and
   * a null own name otherwise returns -1.
   */
  public int compareTo(WatchListOld list)
  {
    if(list == null || list.getName() == null)
      return 1;
    if(getName() == null) return -1;

    return getName().compareTo(list.getName());
  }

  /**
   * Convert the old WatchList to the new WatchList.
   */
  public WatchList convert()
  {
    // A watch list yields one WLTicker per ticker; otherwise each group adds a section entry
    // followed by its tickers, e.g. G1[A,B], G2[C] gives [G1, A, B, G2, C].
    WatchList wl = new WatchList(getName());
    ArrayList list = new ArrayList();

    if(isWatchList())
    {
        for(LiveTicker ticker : (List<LiveTicker>)this.tickers.getItems())
            list.add(toTkr(ticker));
    }
    else
    {
        for(GroupInfo info : (List<GroupInfo>)this.groups.getItems())
        {
            list.add(info.toSection());
            for(LiveTicker ticker : (List<LiveTicker>)info.getTickers())
                list.add(toTkr(ticker));
        }
    }
    wl.setEntries(list);
    return wl;
  }

    /**
     * The row format is looked up by ticker.getKey(), and when found its font and colours become
     * the entry's style.
     */
    WLTicker toTkr(Ticker ticker)
    {
        WLTicker tkr = new WLTicker(ticker.getKey());
        RowFormat rf = (RowFormat)this.formatMap.get(ticker.getKey());
        if(rf != null)
        {
            FontSetting style = new FontSetting(rf.getFont(), UIUtil.toColorInfo(rf.getForeground()),
                                                UIUtil.toColorInfo(rf.getBackground()), true);
            tkr.setStyle(style);
        }
        return tkr;
    }


  /**
   * Equality is by name alone; an object that is not a WatchListOld fails the cast and returns
   * false.
   */
  public boolean equals(Object obj)
  {
    if(obj == null) return false;
    try
    {
      WatchListOld w = (WatchListOld)obj;
      return Util.compare(w.getName(), getName());
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  /**
   * A non-empty map acts as a filter of registered properties, while an empty map lets every
   * column through; the added copy is forced visible and recorded in grouped.
   */
  private void addColumn(TableColumnInfo info, Map map, Map grouped)
  {
    if(!Util.isEmpty(map) && !map.containsKey(info.getProperty())) return;
    info = info.clone();
    info.setVisible(true);
    List cols = new ArrayList(this.columns);
    cols.add(info);
    this.columns = cols;
    grouped.put(info.getProperty(), info);
  }

  /**
   * With no descriptor for serviceType, eight fixed columns are appended to the current columns
   * through addColumn. With a descriptor, the service's columns come first as given, followed by
   * every other registered default column hidden, and that list replaces the current one.
   */
  private void loadDefaultColumns()
  {
    List cols = new ArrayList();
    Map grouped = new LinkedHashMap();
    AbstractService srvc = ServiceManager.getServiceDescriptor(this.serviceType);
    // readOnly is true exactly when a descriptor was found, and picks the branch below.
    boolean readOnly = srvc != null;
    // create a map of all registered columns
    LinkedHashMap map = new LinkedHashMap();
    List clist = ServiceManager.getDefaultWLColumns();
    for(Iterator iter=clist.iterator();iter.hasNext();)
    {
      TableColumnInfo info = (TableColumnInfo)iter.next();
      // Null entries in the registered list are left out of the filter map.
      if(info == null) continue;
      map.put(info.getProperty(), info);
    }

    if(!readOnly)
    {
      // a service is not available, add the service agnostic columns
      addColumn(Columns.Instrument.SYMBOL, map, grouped);
      addColumn(Columns.Instrument.DESCRIPTION, map, grouped);
      addColumn(Columns.Ticker.CHANGE, map, grouped);
      addColumn(Columns.Ticker.CHANGE_PER, map, grouped);
      addColumn(Columns.Ticker.BID_PRICE, map, grouped);
      addColumn(Columns.Ticker.ASK_PRICE, map, grouped);
      addColumn(Columns.Ticker.LAST_PRICE, map, grouped);
      addColumn(Columns.Ticker.VOLUME, map, grouped);
      return;
    }
    if(srvc != null)
    {
      // Add all columns in the order defined by the service
      for(Iterator iter = srvc.getColumns().iterator();iter.hasNext();)
      {
        TableColumnInfo info = (TableColumnInfo)iter.next();
        cols.add(info.clone());
        // Only the keys of grouped are consulted, to skip service columns in the loop below.
        grouped.put(info.getProperty(), info);
      }
    }
    // Add all the remaining columns
    for(Iterator iter = clist.iterator();iter.hasNext();)
    {
      TableColumnInfo info = (TableColumnInfo)iter.next();
      if(!grouped.containsKey(info.getProperty()))
      {
        info = info.clone();
        info.setVisible(false);
        cols.add(info);
      }
    }
    columns = cols;
  }

  /**
   * Resets type to "W" and clears the tickers before reading; a null or empty string only loads
   * the default columns.
   */
  public void setConfig(String xml)
  {
    type = "W";
    tickers.clear();
    if(Util.isEmpty(xml))
    {
      loadDefaultColumns();
      return;
    }
    Element root = XmlUtil.parseRootElement(xml);
    String str = root.getAttribute("type");
    if(!Util.isEmpty(str))
      type = str;

    str = root.getAttribute("srvc");
    if(!Util.isEmpty(str))
      this.serviceType = Enums.ServiceType.read(str);

    // Get the columns
    List clist = XmlUtil.getChildElementsByName("column", XmlUtil.getChildElement("columns", root));
    if(Util.isEmpty(clist))
    {
      // A failure while building default columns is printed and the current columns are kept.
      try { loadDefaultColumns(); } catch(Exception ex) { ex.printStackTrace(); }
    }
    else
    {
      List newCols = new ArrayList();
      Map grouped = new LinkedHashMap();

      for(Iterator iter=clist.iterator();iter.hasNext();)
      {
        Element ele = (Element)iter.next();
        String colId = ele.getAttribute("id");
        // A stored id of "symbol" is looked up as the "symbolDisplay" column.
        if(Util.compare(colId, "symbol"))
          colId = "symbolDisplay";
        TableColumnInfo info = TableColumnInfo.getTickerColumn(colId);

        if(info == null) continue;

        str = ele.getAttribute("width");
        if(!Util.isEmpty(str))
          info.setWidth(Util.toInt(str));
        // A column listed in the XML is visible unless its visible attribute says otherwise.
        info.setVisible(true);
        str = ele.getAttribute("visible");
        if(!Util.isEmpty(str))
          info.setVisible(Util.toBoolean(str));
        newCols.add(info);
        grouped.put(info.getProperty(), info);
      }

      // Only watch lists get the remaining registered columns appended hidden; quote sheets keep
      // just the listed columns.
      if(isWatchList())
      {
        // add any remaining columns that were not in config file, but are defined in service
        for(Iterator iter=ServiceManager.getDefaultWLColumns().iterator();iter.hasNext();)
        {
          TableColumnInfo info = (TableColumnInfo)iter.next();
          if(!grouped.containsKey(info.getProperty()))
          {
            info = info.clone();
            info.setVisible(false);
            newCols.add(info);
          }
        }
      }
      columns = newCols;
    }
    // A quote sheet reads each group element with its name, tickers and optional link, foreground
    // and background; any other type reads instruments directly under the root.
    if(isQuoteSheet())
    {
      List list = new ArrayList();

      for(Iterator iter=XmlUtil.getChildElementsByName("group", root).iterator();iter.hasNext();)
      {
        Element ele = (Element)iter.next();
        String name = ele.getAttribute("name");
        GroupInfo info = new GroupInfo(name, readTickers(ele));
        String s = ele.getAttribute("link");
        if(!Util.isEmpty(s))
          info.setLink(Enums.ChartLink.fromString(s));
        Element fg = XmlUtil.getChildElement("foreground", ele);
        if(fg != null)
          info.setForeground(Util.readColor(fg));
        Element bg = XmlUtil.getChildElement("background", ele);
        if(bg != null)
          info.setBackground(Util.readColor(bg));
        list.add(info);
      }
      groups.setItems(list);
    }
    else
    {
      tickers.setItems(readTickers(root));
    }
  }

  /**
   * Reads "instrument" children of "instruments", falling back to "instr" when none exist; entries
   * that do not resolve are skipped.
   */
  private List readTickers(Element root)
  {
    List list = new ArrayList();
    Element tickerRoot = XmlUtil.getChildElement("instruments", root);
    List symList = XmlUtil.getChildElementsByName("instrument", tickerRoot);
    // Backward compatible check
    if(Util.isEmpty(symList)) symList = XmlUtil.getChildElementsByName("instr", tickerRoot);

    for(Iterator iter=symList.iterator();iter.hasNext();)
    {
      Element ele = (Element)iter.next();
      MWInstrument instr = readInstrument(ele);
      instr = MWInstrument.resolveExpiredContract(instr);
      if(instr == null) continue;
      list.add(LiveTicker.get(instr));
    }
    return list;
  }

  /** Read an instrument from the specified XML. */
  private MWInstrument readInstrument(Element ele)
  {
    // Lookup order: by id when its symbol matches, by symbol and exchange, by symbol and service
    // type, by converted symbol for the chosen connection, by provider lookup for ELDERIO, and
    // finally by creating a new instrument.
    String id=null;
    String sym=null;
    String exch=null;

    id = ele.getAttribute("id");
    sym = ele.getAttribute("sym");
    // support for the old format
    if(Util.isEmpty(sym)) sym = ele.getAttribute("symbol");
    exch = ele.getAttribute("e");
    // support for the old format
    if(Util.isEmpty(exch)) exch = ele.getAttribute("exchange");
    // support for another alternate attribute name
    if(Util.isEmpty(exch)) exch = ele.getAttribute("exch");

    // With neither an id nor a symbol there is nothing to look up, so null is returned.
    if(Util.isEmpty(id) && Util.isEmpty(sym))
    {
      Util.log.warning("WatchList::readInstrument() bad instrument, missing id and/or symbol");
      return null;
    }

    if(!Util.isEmpty(id))
    {
      // A specific id was provided, make sure the symbol returned by this id matches the expected symbol
      MWInstrument instr = MWInstrument.get(Util.toInt(id));
      // An id match is accepted only when its symbol equals sym; otherwise the search continues by
      // symbol.
      if(instr != null && Util.compare(sym, instr.getSymbol())) return instr;
    }

    // Look for an existing instrument with the symbol and exchange specified
    MWInstrument instr = MWInstrument.get(sym, exch);
    if(instr != null) return instr;

    // Instrument does not exist
    Enums.ServiceType sType = serviceType;
    // An "s" attribute overrides the list's serviceType for this element; an unreadable value
    // keeps the list's type.
    if (!Util.isEmpty(ele.getAttribute("s")))
    {
      try
      {
        sType = Enums.ServiceType.read(ele.getAttribute("s"));
      }
      catch (Exception e){/* do nothing */ }
    }

    // Attempt to find the instrument based on this service
    instr = MWInstrument.get(sym, sType);
    if(instr != null) return instr;

    // Without a "t" attribute there is no instrument type to create from, so the search ends with
    // null.
    if(Util.isEmpty(ele.getAttribute("t")))
    {
      Util.log.warning("WatchList::readInstrument() instrument not found: "+sym+":"+exch);
      return null;
    }

    String underlying = ele.getAttribute("u");
    if(Util.isEmpty(underlying)) underlying = sym;

    // Fill in all the fields
    Enums.InstrumentType it = Enums.InstrumentType.STOCK;
    // An unreadable "t" value keeps the STOCK default.
    if (!Util.isEmpty(ele.getAttribute("t")))
    {
      try
      {
        it = Enums.InstrumentType.valueOf(ele.getAttribute("t"));
      }
      catch (Exception e)
      {
        // do nothing
      }
    }
    // Defaults apply when attributes are absent: min tick .01, currency USD, price magnifier 1,
    // P/L divisor 1, and the primary exchange equal to exch.
    double mt = .01;
    if (!Util.isEmpty(ele.getAttribute("mt")))
      mt = Util.toDouble(ele.getAttribute("mt"));

    // The expiry is read as yyyy-MM-dd; a parse failure leaves it null.
    Date exp = null;
    if (!Util.isEmpty(ele.getAttribute("exp")))
    {
      try
      {
        exp = Util.parseDate(ele.getAttribute("exp"), "yyyy-MM-dd");
      }
      catch (Exception e)
      {
        // do nothing
      }
    }
    String currency = "USD";
    if (!Util.isEmpty(ele.getAttribute("c")))
      currency = ele.getAttribute("c");

    double pm = 1;
    if (!Util.isEmpty(ele.getAttribute("pm")))
      pm = Util.toDouble(ele.getAttribute("pm"));
    double pld = 1;
    if (!Util.isEmpty(ele.getAttribute("pld")))
      pld = Util.toDouble(ele.getAttribute("pld"));
    String primaryExchange = exch;
    if(!Util.isEmpty(ele.getAttribute("pe")))
      primaryExchange = ele.getAttribute("pe");

    // Takes the first connection whose service type equals sType, else the first supporting the
    // instrument type; with neither, null is returned.
    ServiceConnection connection=null;
    // First check to see if a connection of this type exists
    for(Iterator iter = ServiceManager.getConnections().iterator(); iter.hasNext(); )
    {
      ServiceConnection conn = (ServiceConnection) iter.next();
      if(conn.getService().getInfo().getServiceType() == sType)
      {
        connection = conn;
        break;
      }
    }
    if(connection == null)
    {
      // If no connection of this type exists, find any provider that supports the instrument type we need created
      for(Iterator iter = ServiceManager.getConnections().iterator(); iter.hasNext(); )
      {
        ServiceConnection conn = (ServiceConnection) iter.next();
        if(conn.getService().getInfo().supports(it))
        {
          connection = conn;
          break;
        }
      }
    }
    if(connection == null) return null;

    // When the connection's service type differs from the element's, the symbol and exchange are
    // converted into the connection's format and looked up once more.
    Enums.ServiceType ist = sType;
    Enums.ServiceType st = connection.getService().getServiceType();

    // check the whether the instrument exists by converting its symbol and primary exchange
    if(ist != st)
    {
      sym = SymbolUtil.convertSymbol(underlying, sym, it, exp, ist, st);
      exch = SymbolUtil.exchangeFor(exch, primaryExchange, it, ist, st);

      instr = MWInstrument.get(sym, exch);
      if(instr != null) return instr;
    }

    // For ELDERIO the provider is asked to look the symbol up before a bare instrument is
    // created. A failed lookup is logged and creation still goes ahead.
    if(st == Enums.ServiceType.ELDERIO)
    {
      sym = sym.toUpperCase();
      try
      {
        instr = connection.getService().findInstrument(sym, it, currency, exch);
        if(instr != null) return instr;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        // do nothing
      }
    }
    // The new instrument is bound to the chosen connection's ID.
    instr = new MWInstrument(sym, it, exch, currency, connection.getConnection().getConnectionID());
    // For IB only, a primary exchange that differs from exch is kept on the instrument.
    if(st == Enums.ServiceType.IB && !Util.isEmpty(primaryExchange) && !Util.compare(exch, primaryExchange))
      instr.setPrimaryExchange(primaryExchange);
    instr.setMinTick(mt);
    if(exp != null)
      instr.setExpiryDate(exp);
    instr.setUnderlying(underlying);
    // Cash instruments take their point size from the pip value; futures use point size 1 and a
    // point value looked up from the underlying.
    if(instr.isCash())
      instr.setPointSize(SymbolUtil.getForexPipValue(sym));
    if(instr.isFuture())
    {
      instr.setPointSize(1);
      instr.setPointValue(SymbolUtil.getPointValue(underlying));
    }
    instr.setPriceMagnifier(pm);
    instr.setPLDivisor(pld);
    if(it == Enums.InstrumentType.OPTION)
    {
      // The strike and put/call are parsed from the symbol using the connection's service type st,
      // since sym may already be converted to st's format above.
      OptionInfo oi = ChartUtil.parseOption(sym, st);
      instr.setStrikePrice(oi.strikePrice);
      instr.setOptionType(oi.putCall);
    }
    // If creation throws, the error is printed and null is returned.
    try
    {
      return MWInstrument.create(instr);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

   /**
    * Untyped Comparable entry point; it casts, so an argument that is not a WatchListOld throws
    * ClassCastException.
    */
   public int compareTo(final Object sheetOld)
   {
      return compareTo((WatchListOld) sheetOld);
   }
}
