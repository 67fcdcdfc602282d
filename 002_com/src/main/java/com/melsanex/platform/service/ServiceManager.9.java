package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.common.util.ItemList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.history.ServiceEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Combines the table columns and capabilities of all registered service connections into one view
 * for the tables.
 */
public class ServiceManager {

  /**
   * Registered connections; every column and capability query walks them in list order, so earlier
   * connections decide column order.
   */
  private static ItemList services = new ItemList();

  public static List getClosedPositionColumns() {
    List columns = new ArrayList();
    // With simulated trading on, the simulator columns come first, so a matching service column is
    // not added again.
    if (Account.isSimulatedEnabled())
      for (TableColumnInfo info : Columns.ClosedPosition.SIM)
        columns.add(info);

    // Columns are merged in connection order; when two services give equal columns only the first
    // is kept, at the position where it first appeared.
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      List<TableColumnInfo> list = conn.getService().getClosedPositionColumns();
      for (TableColumnInfo info : list)
        if (!columns.contains(info))
          columns.add(info);
    }
    // Service and connection name columns are only added with more than one connection. They are
    // cloned before being hidden so the shared constants in Columns keep their own visibility.
    if (services.getItems().size() > 1) {
      if (!columns.contains(Columns.ClosedPosition.SERVICE_NAME)) {
        TableColumnInfo info = Columns.ClosedPosition.SERVICE_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
      if (!columns.contains(Columns.ClosedPosition.CONNECTION_NAME)) {
        TableColumnInfo info = Columns.ClosedPosition.CONNECTION_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
    }

    List orderedCols = new ArrayList();
    moveToFront(Columns.ClosedPosition.SERVICE_NAME, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.CONNECTION_NAME, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.ACCOUNT, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.ACCOUNT_CURRENCY, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.TICKET, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.SYMBOL, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.CURRENCY, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.QUANTITY, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.AVG_PRICE, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.CLOSE_PRICE, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.PNL, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.PIPS, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.NET_PNL, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.OPEN_TIME, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.CLOSE_TIME, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.ROLL, columns, orderedCols);
    moveToFront(Columns.ClosedPosition.COMMISSION, columns, orderedCols);
    orderedCols.addAll(columns);

    return orderedCols;
  }

  public static List getPositionSummaryColumns() {
    List columns = new ArrayList();
    // Only connections with at least one net-order account add columns; with none, the result is
    // empty.
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      boolean isNet = false;
      List<Account> accounts = conn.getAccountManager().getAccounts();
      for (Account account : accounts) {
        if (account.isNetOrders())
          isNet = true;
      }
      if (!isNet)
        continue;
      List<TableColumnInfo> list = conn.getService().getNetPositionSummaryColumns();
      for (TableColumnInfo info : list)
        if (!columns.contains(info))
          columns.add(info);
    }
    List orderedCols = new ArrayList();
    moveToFront(Columns.PositionSummary.ACCOUNT, columns, orderedCols);
    moveToFront(Columns.PositionSummary.ACCOUNT_CURRENCY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SYMBOL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_SELL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE_BUY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE_SELL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_BUY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.PIPS, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_STOP_TRAIL_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_STOP_PL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_LIMIT_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_LIMIT_PL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE, columns, orderedCols);
    orderedCols.addAll(columns);

    return orderedCols;
  }

  public static List getPositionTableColumns() {
    return hasNetOrderAccount() ? getPositionSummaryColumns() : getPositionColumns2();
  }

  public static List getPositionColumns2() {
    List columns = new ArrayList();
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      // Services without a position table contribute no columns.
      if (!conn.getService().supportsPositionTable()) continue;
      List<TableColumnInfo> list = conn.getService().getPositionColumns();
      for (TableColumnInfo info : list)
        if (!columns.contains(info))
          columns.add(info);
    }
    if (services.getItems().size() > 1) {
      if (!columns.contains(Columns.PositionSummary.SERVICE_NAME)) {
        TableColumnInfo info = Columns.PositionSummary.SERVICE_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
      if (!columns.contains(Columns.PositionSummary.CONNECTION_NAME)) {
        TableColumnInfo info = Columns.PositionSummary.CONNECTION_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
    }

    List orderedCols = new ArrayList();
    moveToFront(Columns.PositionSummary.SERVICE_NAME, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CONNECTION_NAME, columns, orderedCols);
    moveToFront(Columns.PositionSummary.ACCOUNT, columns, orderedCols);
    moveToFront(Columns.PositionSummary.ACCOUNT_CURRENCY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SYMBOL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_PIPS, columns, orderedCols);
    moveToFront(Columns.PositionSummary.SELL_QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_SELL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE_BUY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.CLOSE_SELL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.AVG_BUY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_QUANTITY, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.BUY_PIPS, columns, orderedCols);
    moveToFront(Columns.PositionSummary.PNL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.PIPS, columns, orderedCols);
    moveToFront(Columns.PositionSummary.ROLL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_STOP_TRAIL_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_STOP_PL, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_LIMIT_PRICE, columns, orderedCols);
    moveToFront(Columns.PositionSummary.NET_LIMIT_PL, columns, orderedCols);

    // addAll copies the remaining columns, but CLOSE is still in columns, so the next moveToFront
    // takes it out of orderedCols and appends it again, leaving it last.
    orderedCols.addAll(columns);

    // Add the CLOSE column as the last column
    moveToFront(Columns.PositionSummary.CLOSE, columns, orderedCols);


    // Finally hide some of the columns
    for (TableColumnInfo info : (List<TableColumnInfo>) orderedCols) {
      // Hides these after ordering. setVisible changes the objects in the list, which are the ones
      // the services returned and are not copied here.
      if (Util.in(info, Columns.Position.ASK_PRICE, Columns.Position.BID_PRICE, Columns.Position.SPREAD,
          Columns.Position.LAST_TIMESTAMP, Columns.Position.HIGH, Columns.Position.LOW, Columns.Position.CHANGE)) {
        info.setVisible(false);
      }
    }

    return orderedCols;
  }

  public static List getDisplayOrderColumns() {
    List columns = ServiceManager.getOrderColumns();
    // Drops columns not shown in the display table; List.remove(Object) takes out only the first
    // equal entry.
    columns.remove(Columns.Order.GROUP_COLOR);
    columns.remove(Columns.Order.LIMIT_PL);
    columns.remove(Columns.Order.LIMIT_ORDER_PRICE);
    columns.remove(Columns.Order.STOP_PL);
    columns.remove(Columns.Order.STOP_TRAIL_PRICE);
    columns.remove(Columns.Order.EXPIRES);
    columns.remove(Columns.Order.TRADE_ROUTE);
    // Removing FILL_TIME and adding it back keeps it last after the removals.
    columns.remove(Columns.Order.FILL_TIME);
    columns.add(Columns.Order.FILL_TIME);
    return columns;
  }

  public static List getOrderColumns() {
    List columns = new ArrayList();
    if (Account.isSimulatedEnabled())
      for (TableColumnInfo info : Columns.Order.SIM)
        columns.add(info);

    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      List<TableColumnInfo> list = conn.getService().getOrderDisplayColumns();
      for (TableColumnInfo info : list)
        if (!columns.contains(info))
          columns.add(info);
    }
    List orderedCols = new ArrayList();
    if (services.getItems().size() > 1) {
      if (!columns.contains(Columns.Order.SERVICE_NAME)) {
        TableColumnInfo info = Columns.Order.SERVICE_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
      if (!columns.contains(Columns.Order.CONNECTION_NAME)) {
        TableColumnInfo info = Columns.Order.CONNECTION_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
    }

    moveToFront(Columns.Order.SERVICE_NAME, columns, orderedCols);
    moveToFront(Columns.Order.CONNECTION_NAME, columns, orderedCols);
    moveToFront(Columns.Order.ACCOUNT_NAME, columns, orderedCols);
    moveToFront(Columns.Order.TICKET, columns, orderedCols);
    moveToFront(Columns.Order.SYMBOL, columns, orderedCols);
    moveToFront(Columns.Order.EXCHANGE, columns, orderedCols);
    moveToFront(Columns.Order.TRADE_ROUTE, columns, orderedCols);
    moveToFront(Columns.Order.ORDER_DATE, columns, orderedCols);
    moveToFront(Columns.Order.EXPIRES, columns, orderedCols);
    moveToFront(Columns.Order.ACTION, columns, orderedCols);
    moveToFront(Columns.Order.QUANTITY, columns, orderedCols);
    moveToFront(Columns.Order.TYPE, columns, orderedCols);
    moveToFront(Columns.Order.ORDER_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.TRIGGER_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.STOP_TRAIL_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.STOP_PL, columns, orderedCols);
    moveToFront(Columns.Order.LIMIT_ORDER_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.LIMIT_PL, columns, orderedCols);
    moveToFront(Columns.Order.FILL_PRICE, columns, orderedCols);
    moveToFront(Columns.Order.FILL_QTY, columns, orderedCols);
    moveToFront(Columns.Order.STATUS, columns, orderedCols);
    moveToFront(Columns.Order.GROUP_COLOR, columns, orderedCols);

    orderedCols.addAll(columns);
    // FILL_TIME is appended after everything else so it is the last column.
    orderedCols.add(Columns.Order.FILL_TIME);

    return orderedCols;
  }

  public static List getTradeHistoryColumns() {
    List columns = new ArrayList();
    if (Account.isSimulatedEnabled())
      for (TableColumnInfo info : Columns.TradeHistory.SIM)
        columns.add(info);

    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      List<TableColumnInfo> list = conn.getService().getTradeHistoryColumnsRaw();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    if (services.getItems().size() > 1) {
      if (!columns.contains(Columns.TradeHistory.SERVICE_NAME)) {
        TableColumnInfo info = Columns.TradeHistory.SERVICE_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
      if (!columns.contains(Columns.TradeHistory.CONNECTION_NAME)) {
        TableColumnInfo info = Columns.TradeHistory.CONNECTION_NAME.clone();
        info.setVisible(false);
        columns.add(info);
      }
    }
    List orderedCols = new ArrayList();
    moveToFront(Columns.TradeHistory.SERVICE_NAME, columns, orderedCols);
    moveToFront(Columns.TradeHistory.CONNECTION_NAME, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ACCOUNT, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ACCOUNT_CURRENCY, columns, orderedCols);
    moveToFront(Columns.TradeHistory.TICKET, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ORDER_ID, columns, orderedCols);
    moveToFront(Columns.TradeHistory.UNDERLYING, columns, orderedCols);
    moveToFront(Columns.TradeHistory.SYMBOL, columns, orderedCols);
    moveToFront(Columns.TradeHistory.EXCHANGE, columns, orderedCols);
    moveToFront(Columns.TradeHistory.EXEC_TIME, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ACTION, columns, orderedCols);
    moveToFront(Columns.TradeHistory.QUANTITY, columns, orderedCols);
    moveToFront(Columns.TradeHistory.ENTRY, columns, orderedCols);
    moveToFront(Columns.TradeHistory.PRICE, columns, orderedCols);
    moveToFront(Columns.TradeHistory.PNL, columns, orderedCols);
    moveToFront(Columns.TradeHistory.COMMISSION, columns, orderedCols);
    moveToFront(Columns.TradeHistory.BALANCE, columns, orderedCols);
    moveToFront(Columns.TradeHistory.CONFIRM_NUMBER, columns, orderedCols);

    orderedCols.addAll(columns);

    // Finally hide some of the columns
    for (TableColumnInfo info : (List<TableColumnInfo>) orderedCols) {
      // ENTRY stays in the list but starts hidden.
      if (Util.in(info, Columns.TradeHistory.ENTRY)) {
        info.setVisible(false);
      }
    }

    return orderedCols;
  }

  public static List getFirstServiceColumns() {
    List columns = new ArrayList();
    // Only the first registered connection is used, so at least one connection must be registered
    // before this is called.
    ServiceConnection service = (ServiceConnection)services.getOrNull(0);
    TableColumnInfo[] cols = service.getService().getSimColumns();
    for (TableColumnInfo info : cols) {
      if (!columns.contains(info))
        columns.add(info);
    }
    return columns;
  }

  public static List getInstrumentColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      TableColumnInfo[] list = conn.getService().getInstrumentColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }

    // These four columns are always present, whatever the services provide.
    if (!columns.contains(Columns.Instrument.SYMBOL))
      columns.add(Columns.Instrument.SYMBOL);

    if (!columns.contains(Columns.Instrument.NOTES))
      columns.add(Columns.Instrument.NOTES);

    if (!columns.contains(Columns.Instrument.TITLE))
      columns.add(Columns.Instrument.TITLE);

    if (!columns.contains(Columns.Instrument.TYPE))
      columns.add(Columns.Instrument.TYPE);

    // ACTIVE_CONTRACT is only offered when some service lists futures.
    if (hasFutureType() && !columns.contains(Columns.Instrument.ACTIVE_CONTRACT))
      columns.add(Columns.Instrument.ACTIVE_CONTRACT);

    // Custom columns are appended after sorting, so they always follow the built-in columns, in
    // the order getAll returns them.
    List<TableColumnInfo> orderedCols = sortByPriority(columns);
    if (FeatureAccess.isCustomColumns()) {
      List<CustomColumn> customCols = CustomColumn.getAll();
      for (CustomColumn col : customCols)
        orderedCols.add(col.toTableColumn());
    }
    return orderedCols;
  }

  /**
   * Moves the listed columns to the front in this order and keeps the rest in their original
   * order. The moved columns are removed from the input list, so callers pass a list they built
   * themselves. Example: [VOLUME, X, SYMBOL] becomes [SYMBOL, VOLUME, X].
   */
  private static List<TableColumnInfo> sortByPriority(List<TableColumnInfo> columns) {
    List orderedCols = new ArrayList();

    // The following cols will be moved to the front of the list, everything else stays in the same order
    moveToFront(Columns.Instrument.UNDERLYING, columns, orderedCols);
    moveToFront(Columns.Instrument.SYMBOL, columns, orderedCols);
    moveToFront(Columns.Instrument.EXCHANGE, columns, orderedCols);
    moveToFront(Columns.Instrument.TITLE, columns, orderedCols);
    moveToFront(Columns.Instrument.TYPE, columns, orderedCols);
    moveToFront(Columns.Instrument.EXPIRY_DATE, columns, orderedCols);
    moveToFront(Columns.Ticker.ASK_PRICE, columns, orderedCols);
    moveToFront(Columns.Ticker.ASK_SIZE, columns, orderedCols);
    moveToFront(Columns.Ticker.BID_PRICE, columns, orderedCols);
    moveToFront(Columns.Ticker.BID_SIZE, columns, orderedCols);
    moveToFront(Columns.Ticker.SPREAD, columns, orderedCols);
    moveToFront(Columns.Ticker.VOLUME, columns, orderedCols);
    moveToFront(Columns.Ticker.LAST_PRICE, columns, orderedCols);
    moveToFront(Columns.Ticker.LAST_SIZE, columns, orderedCols);
    moveToFront(Columns.Ticker.LAST_TIMESTAMP, columns, orderedCols);
    moveToFront(Columns.Ticker.HIGH, columns, orderedCols);
    moveToFront(Columns.Ticker.LOW, columns, orderedCols);
    moveToFront(Columns.Ticker.OPEN, columns, orderedCols);
    moveToFront(Columns.Ticker.CLOSE, columns, orderedCols);
    moveToFront(Columns.Ticker.CHANGE, columns, orderedCols);
    moveToFront(Columns.Ticker.CHANGE_PER, columns, orderedCols);
    moveToFront(Columns.Ticker.INV_CHANGE, columns, orderedCols);
    moveToFront(Columns.Ticker.INV_CHANGE_PER, columns, orderedCols);

    orderedCols.addAll(columns);

    return orderedCols;
  }

  public static List getQuoteColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      TableColumnInfo[] list = conn.getService().getQuoteColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    return sortByPriority(columns);
  }

  public static List getTradeColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      TableColumnInfo[] list = conn.getService().getTradeColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    return sortByPriority(columns);
  }

  public static List getVolumeColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      TableColumnInfo[] list = conn.getService().getVolumeColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    return sortByPriority(columns);
  }

  public static List getStatusColumns() {
    List columns = new ArrayList();
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      TableColumnInfo[] list = conn.getService().getStatusColumns();
      for (TableColumnInfo info : list) {
        if (!columns.contains(info))
          columns.add(info);
      }
    }
    return sortByPriority(columns);
  }

  /**
   * Despite the name, each call appends to the end of target, so the calls run in display order
   * and the first call gives the leftmost column. A column missing from orig is skipped, so a
   * service that lacks it leaves no gap.
   */
  private static void moveToFront(TableColumnInfo column, List orig, List target) {
    int idx = orig.indexOf(column);
    if (idx < 0) return;
    // Removing from target first lets a later call move a column already copied into target;
    // getPositionColumns2 relies on this to put CLOSE last after its addAll.
    target.remove(column);
    // Adds the instance held in orig rather than the argument, so a hidden clone keeps its
    // visibility setting.
    target.add((TableColumnInfo)orig.get(idx));
    // Removing from orig keeps the caller's later addAll from adding the column twice; the
    // caller's list is changed by this.
    orig.remove(idx);
  }

  public static List getOptionInstrumentTypes() {
    List list = new ArrayList();
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      Enums.InstrumentType[] types = conn.getService().getInstrumentTypes();
      // A service may return null here or null entries in the array; both are skipped.
      if (types == null) continue;
      for (Enums.InstrumentType type : types) {
        if (type != null && !list.contains(type) && type.isOption())
          list.add(type);
      }
    }
    return list;
  }

  public static boolean isAnyServiceConnected() {
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      if (conn == null) return false;
      // A connection counts as connected if either its account side or its data side reports a
      // live broker.
      if (conn.getAccountManager() != null && conn.getAccountManager().getBroker().isLive())
        return true;
      if (conn.getDataConnection() != null && conn.getDataConnection().getBroker().isLive())
        return true;
    }
    return false;
  }

  public static boolean hasFutureType() {
    return hasInstrumentType(Enums.InstrumentType.FUTURE);
  }

  public static boolean hasInstrumentType(Enums.InstrumentType type) {
    Enums.InstrumentType[] types = getInstrumentTypes();
    if (types == null) return false;
    return Util.in(type, (Object[]) types);
  }

  public static boolean hasProperty(MWInstrument instrument, String property) {
    // activeContract is reported only when futures are available; the properties in the next check
    // are always reported.
    if (hasFutureType() && Util.compare(property, "activeContract"))
      return true;
    if (Util.in(property, new String[]{"notes", "symbolDisplay", "type", "title", "description"}))
      return true;
    // With no instrument, the instrument columns of any connection can answer; with one, only the
    // columns of its real-time service count.
    if (instrument == null) {
      for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
        TableColumnInfo[] infos = conn.getService().getInstrumentColumns();
        for (TableColumnInfo info : infos) {
          if (info.hasProperty(property))
            return true;
        }
      }
      return false;
    }
    ServiceEvent evt = ServiceManager.getRealTimeService(instrument);
    // No real-time service, or one without instrument columns, means the property is not
    // supported.
    if (evt == null) return false;
    if (evt.getService().getInstrumentColumns() == null) return false;
    for (TableColumnInfo info : evt.getService().getInstrumentColumns()) {
      if (info.hasProperty(property))
        return true;
    }
    return false;
  }

  public static Enums.InstrumentType[] getInstrumentTypes() {
    List list = new ArrayList();
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      Enums.InstrumentType[] types = conn.getService().getInstrumentTypes();
      for (Enums.InstrumentType type : types) {
        if (!list.contains(type))
          list.add(type);
      }
    }
    // Custom types are left out. Duplicates across services were skipped above, so each remove
    // clears the type completely.
    list.remove(Enums.InstrumentType.CUSTOM);
    list.remove(Enums.InstrumentType.CUSTOM_CONTINUOUS);
    return (Enums.InstrumentType[])list.toArray(new Enums.InstrumentType[0]);
  }

  public static boolean hasTradingEnabled() {
    if (Account.isSimulatedEnabled()) return true;
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      if (conn.getService().isTradingAllowed())
        return true;
    }
    return false;
  }

  public static boolean hasDataFeed() {
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      if (conn.getService().hasLiveConnection())
        return true;
    }
    return false;
  }

  public static boolean hasCryptoOrCash() {
    // The first answer is kept in connectedCache and returned while it is non-null, so connections
    // added later do not change the result until the cache is cleared.
    if (connectedCache != null) return connectedCache;
    boolean connected = false;
    for (ServiceConnection conn : (List<ServiceConnection>) services.getItems()) {
      Enums.InstrumentType[] types = conn.getService().getInstrumentTypes();
      for (Enums.InstrumentType type : types) {
        // type == CASH is false for null, so only the isCrypto call needs the null check.
        if (type == Enums.InstrumentType.CASH || (type != null && type.isCrypto())) {
          connected = true;
          break;
        }
      }
      if (connected) break;
    }
    connectedCache = connected;
    return connectedCache;
  }

  /**
   * Holds the hasCryptoOrCash result; null means it has not been computed yet.
   */
  private static Boolean connectedCache = null;

  private static Map cache = Collections.synchronizedMap(new HashMap());
  
  private static ServiceEvent activeConnection;

}
