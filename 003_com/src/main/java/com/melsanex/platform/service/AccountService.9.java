package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.services.Service;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountService
{
  public static List getClosedPositionColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();

    // Simulated columns go in first and are not deduplicated. Provider columns equal to one
    // already in the list are skipped, so the first instance seen wins.
    if (Account.isSimulatedEnabled())
      for(TableColumnInfo column : Columns.ClosedPosition.SIM)
        list.add(column);

    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getClosedPositionColumns())
        if (!list.contains(column))
          list.add(column);

    // Service and connection names only tell rows apart when there is more than one provider, so
    // with one provider they are not added.
    if (services.asList().size() > 1)
    {
      if (!list.contains(Columns.ClosedPosition.SERVICE_NAME))
      {
        // The constant is cloned so that hiding the column does not change the shared definition.
        // The contains check uses equality, so a provider that already lists this column keeps its
        // own instance and visibility.
        TableColumnInfo column = Columns.ClosedPosition.SERVICE_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }

      if (!list.contains(Columns.ClosedPosition.CONNECTION_NAME))
      {
        TableColumnInfo column = Columns.ClosedPosition.CONNECTION_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }
    }

    // Order the columns
    List<TableColumnInfo> ordered = new ArrayList<>();
    moveColumn(Columns.ClosedPosition.SERVICE_NAME, list, ordered);
    moveColumn(Columns.ClosedPosition.CONNECTION_NAME, list, ordered);
    moveColumn(Columns.ClosedPosition.ACCOUNT, list, ordered);
    moveColumn(Columns.ClosedPosition.ACCOUNT_CURRENCY, list, ordered);
    moveColumn(Columns.ClosedPosition.TICKET, list, ordered);
    moveColumn(Columns.ClosedPosition.SYMBOL, list, ordered);
    moveColumn(Columns.ClosedPosition.CURRENCY, list, ordered);
    moveColumn(Columns.ClosedPosition.QUANTITY, list, ordered);
    moveColumn(Columns.ClosedPosition.AVG_PRICE, list, ordered);
    moveColumn(Columns.ClosedPosition.CLOSE_PRICE, list, ordered);
    moveColumn(Columns.ClosedPosition.PNL, list, ordered);
    moveColumn(Columns.ClosedPosition.PIPS, list, ordered);
    moveColumn(Columns.ClosedPosition.NET_PNL, list, ordered);
    moveColumn(Columns.ClosedPosition.OPEN_TIME, list, ordered);
    moveColumn(Columns.ClosedPosition.CLOSE_TIME, list, ordered);
    moveColumn(Columns.ClosedPosition.ROLL, list, ordered);
    moveColumn(Columns.ClosedPosition.COMMISSION, list, ordered);
    ordered.addAll(list);
    return ordered;
  }

  /**
   * Only providers with at least one account using net orders contribute columns. With no such
   * account the result is empty. No service or connection name columns are added here.
   */
  public static List getPositionSummaryColumns()
  {
    // Collect the columns of every service that has an account using net orders
    List<TableColumnInfo> list = new ArrayList<>();

    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
    {
      boolean hasNet = false;
      for(Account acct : (List<Account>)cp.getTradingService().getAccounts())
        if (acct.isNetOrders())
          hasNet = true;

      if (!hasNet)
        continue;

      for(TableColumnInfo column : cp.getDefinition().getPositionSummaryColumns())
        if (!list.contains(column))
          list.add(column);
    }

    List<TableColumnInfo> ordered = new ArrayList<>();
    moveColumn(Columns.PositionSummary.ACCOUNT, list, ordered);
    moveColumn(Columns.PositionSummary.ACCOUNT_CURRENCY, list, ordered);
    moveColumn(Columns.PositionSummary.SYMBOL, list, ordered);
    moveColumn(Columns.PositionSummary.SELL_PNL, list, ordered);
    moveColumn(Columns.PositionSummary.SELL_QUANTITY, list, ordered);
    moveColumn(Columns.PositionSummary.AVG_SELL, list, ordered);
    moveColumn(Columns.PositionSummary.CLOSE_BUY, list, ordered);
    moveColumn(Columns.PositionSummary.CLOSE_SELL, list, ordered);
    moveColumn(Columns.PositionSummary.AVG_BUY, list, ordered);
    moveColumn(Columns.PositionSummary.BUY_QUANTITY, list, ordered);
    moveColumn(Columns.PositionSummary.BUY_PNL, list, ordered);
    moveColumn(Columns.PositionSummary.PNL, list, ordered);
    moveColumn(Columns.PositionSummary.PIPS, list, ordered);
    moveColumn(Columns.PositionSummary.NET_STOP_TRAIL_PRICE, list, ordered);
    moveColumn(Columns.PositionSummary.NET_STOP_PL, list, ordered);
    moveColumn(Columns.PositionSummary.NET_LIMIT_PRICE, list, ordered);
    moveColumn(Columns.PositionSummary.NET_LIMIT_PL, list, ordered);
    moveColumn(Columns.PositionSummary.CLOSE, list, ordered);

    ordered.addAll(list);
    return ordered;
  }

  public static List getDisplayedPositionColumns()
  {
    // Shows the net-order summary layout when hasNetOrdersAccount is true, otherwise the
    // per-position layout.
    return hasNetOrdersAccount() ? getPositionSummaryColumns() : getPositionColumns();
  }

  public static List getPositionColumns()
  {
    // Collect the columns of every service that supports positions
    List<TableColumnInfo> list = new ArrayList<>();
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
    {
      // Providers that do not support positions contribute no columns.
      if (!cp.getDefinition().supportsPositions())
        continue;

      for(TableColumnInfo column : cp.getDefinition().getPositionColumns())
        if (!list.contains(column))
          list.add(column);
    }


    if (services.asList().size() > 1)
    {
      if (!list.contains(Columns.PositionSummary.SERVICE_NAME))
      {
        TableColumnInfo column = Columns.PositionSummary.SERVICE_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }

      if (!list.contains(Columns.PositionSummary.CONNECTION_NAME))
      {
        TableColumnInfo column = Columns.PositionSummary.CONNECTION_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }
    }

    List<TableColumnInfo> ordered = new ArrayList<>();
    moveColumn(Columns.PositionSummary.SERVICE_NAME, list, ordered);
    moveColumn(Columns.PositionSummary.CONNECTION_NAME, list, ordered);
    moveColumn(Columns.PositionSummary.ACCOUNT, list, ordered);
    moveColumn(Columns.PositionSummary.ACCOUNT_CURRENCY, list, ordered);
    moveColumn(Columns.PositionSummary.SYMBOL, list, ordered);
    moveColumn(Columns.PositionSummary.QUANTITY, list, ordered);
    moveColumn(Columns.PositionSummary.AVG_PRICE, list, ordered);
    moveColumn(Columns.PositionSummary.SELL_PNL, list, ordered);
    moveColumn(Columns.PositionSummary.SELL_PIPS, list, ordered);
    moveColumn(Columns.PositionSummary.SELL_QUANTITY, list, ordered);
    moveColumn(Columns.PositionSummary.AVG_SELL, list, ordered);
    moveColumn(Columns.PositionSummary.CLOSE_BUY, list, ordered);
    moveColumn(Columns.PositionSummary.CLOSE_SELL, list, ordered);
    moveColumn(Columns.PositionSummary.AVG_BUY, list, ordered);
    moveColumn(Columns.PositionSummary.BUY_QUANTITY, list, ordered);
    moveColumn(Columns.PositionSummary.BUY_PNL, list, ordered);
    moveColumn(Columns.PositionSummary.BUY_PIPS, list, ordered);
    moveColumn(Columns.PositionSummary.PNL, list, ordered);
    moveColumn(Columns.PositionSummary.PIPS, list, ordered);
    moveColumn(Columns.PositionSummary.ROLL, list, ordered);
    moveColumn(Columns.PositionSummary.NET_STOP_TRAIL_PRICE, list, ordered);
    moveColumn(Columns.PositionSummary.NET_STOP_PL, list, ordered);
    moveColumn(Columns.PositionSummary.NET_LIMIT_PRICE, list, ordered);
    moveColumn(Columns.PositionSummary.NET_LIMIT_PL, list, ordered);

    ordered.addAll(list);
    // The list still holds CLOSE after the addAll above, so this call removes CLOSE from its place
    // in ordered and appends it again. CLOSE therefore always ends up as the last column, after
    // the leftover columns.
    moveColumn(Columns.PositionSummary.CLOSE, list, ordered);

    // Visibility is set on the instances held in the result. Columns from Columns.Position are
    // hidden here even though the ordering above uses Columns.PositionSummary.
    for(TableColumnInfo column : ordered) // Hide some columns
    {
      if (CommonUtil.isOneOf(column, Columns.Position.ASK_PRICE, Columns.Position.BID_PRICE, Columns.Position.SPREAD,
          Columns.Position.LAST_TIMESTAMP, Columns.Position.HIGH, Columns.Position.LOW, Columns.Position.CHANGE))
        column.setVisible(false);
    }
    return ordered;
  }

  public static List getOrderColumns()
  {
    List<TableColumnInfo> list = buildOrderColumns();
    list.remove(Columns.Order.GROUP_COLOR);
    list.remove(Columns.Order.LIMIT_PL);
    list.remove(Columns.Order.LIMIT_ORDER_PRICE);
    list.remove(Columns.Order.STOP_PL);
    list.remove(Columns.Order.STOP_TRAIL_PRICE);
    list.remove(Columns.Order.EXPIRES);
    list.remove(Columns.Order.TRADE_ROUTE);
    // Removing and re-adding puts FILL_TIME at the very end, after the columns removed above.
    list.remove(Columns.Order.FILL_TIME);
    list.add(Columns.Order.FILL_TIME);
    return list;
  }

  public static List buildOrderColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();

    if (Account.isSimulatedEnabled())
      for(TableColumnInfo column : Columns.Order.SIM)
        list.add(column);

    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getOrderColumns())
        if (!list.contains(column))
          list.add(column);

    List<TableColumnInfo> ordered = new ArrayList<>();
    if (services.asList().size() > 1)
    {
      if (!list.contains(Columns.Order.SERVICE_NAME))
      {
        TableColumnInfo column = Columns.Order.SERVICE_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }

      if (!list.contains(Columns.Order.CONNECTION_NAME))
      {
        TableColumnInfo column = Columns.Order.CONNECTION_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }
    }

    moveColumn(Columns.Order.SERVICE_NAME, list, ordered);
    moveColumn(Columns.Order.CONNECTION_NAME, list, ordered);
    moveColumn(Columns.Order.ACCOUNT_NAME, list, ordered);
    moveColumn(Columns.Order.TICKET, list, ordered);
    moveColumn(Columns.Order.SYMBOL, list, ordered);
    moveColumn(Columns.Order.EXCHANGE, list, ordered);
    moveColumn(Columns.Order.TRADE_ROUTE, list, ordered);
    moveColumn(Columns.Order.ORDER_DATE, list, ordered);
    moveColumn(Columns.Order.EXPIRES, list, ordered);
    moveColumn(Columns.Order.ACTION, list, ordered);
    moveColumn(Columns.Order.QUANTITY, list, ordered);
    moveColumn(Columns.Order.TYPE, list, ordered);
    moveColumn(Columns.Order.ORDER_PRICE, list, ordered);
    moveColumn(Columns.Order.TRIGGER_PRICE, list, ordered);
    moveColumn(Columns.Order.STOP_TRAIL_PRICE, list, ordered);
    moveColumn(Columns.Order.STOP_PL, list, ordered);
    moveColumn(Columns.Order.LIMIT_ORDER_PRICE, list, ordered);
    moveColumn(Columns.Order.LIMIT_PL, list, ordered);
    moveColumn(Columns.Order.FILL_PRICE, list, ordered);
    moveColumn(Columns.Order.FILL_QTY, list, ordered);
    moveColumn(Columns.Order.STATUS, list, ordered);
    moveColumn(Columns.Order.GROUP_COLOR, list, ordered);
    ordered.addAll(list);

    // FILL_TIME is appended after the leftover columns, so it always comes last, even when no
    // provider listed it.
    ordered.add(Columns.Order.FILL_TIME);

    return ordered;
  }

  public static List getTradeHistoryColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();

    if (Account.isSimulatedEnabled())
      for(TableColumnInfo column : Columns.TradeHistory.SIM)
        list.add(column);

    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getTradeHistoryColumns())
        if (!list.contains(column))
          list.add(column);

    if (services.asList().size() > 1)
    {
      if (!list.contains(Columns.TradeHistory.SERVICE_NAME))
      {
        TableColumnInfo column = Columns.TradeHistory.SERVICE_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }

      if (!list.contains(Columns.TradeHistory.CONNECTION_NAME))
      {
        TableColumnInfo column = Columns.TradeHistory.CONNECTION_NAME.clone();
        column.setVisible(false);
        list.add(column);
      }
    }

    // Now order the columns
    List<TableColumnInfo> ordered = new ArrayList<>();
    moveColumn(Columns.TradeHistory.SERVICE_NAME, list, ordered);
    moveColumn(Columns.TradeHistory.CONNECTION_NAME, list, ordered);
    moveColumn(Columns.TradeHistory.ACCOUNT, list, ordered);
    moveColumn(Columns.TradeHistory.ACCOUNT_CURRENCY, list, ordered);
    moveColumn(Columns.TradeHistory.TICKET, list, ordered);
    moveColumn(Columns.TradeHistory.ORDER_ID, list, ordered);
    moveColumn(Columns.TradeHistory.UNDERLYING, list, ordered);
    moveColumn(Columns.TradeHistory.SYMBOL, list, ordered);
    moveColumn(Columns.TradeHistory.EXCHANGE, list, ordered);
    moveColumn(Columns.TradeHistory.EXEC_TIME, list, ordered);
    moveColumn(Columns.TradeHistory.ACTION, list, ordered);
    moveColumn(Columns.TradeHistory.QUANTITY, list, ordered);
    moveColumn(Columns.TradeHistory.ENTRY, list, ordered);
    moveColumn(Columns.TradeHistory.PRICE, list, ordered);
    moveColumn(Columns.TradeHistory.PNL, list, ordered);
    moveColumn(Columns.TradeHistory.COMMISSION, list, ordered);
    moveColumn(Columns.TradeHistory.BALANCE, list, ordered);
    moveColumn(Columns.TradeHistory.CONFIRM_NUMBER, list, ordered);
    ordered.addAll(list);

    // ENTRY stays in the list but starts out hidden.
    for(TableColumnInfo column : ordered) // Hide some columns
    {
      if (CommonUtil.isOneOf(column, Columns.TradeHistory.ENTRY))
        column.setVisible(false);
    }

    return ordered;
  }

  /**
   * Only the first provider is consulted. Duplicate columns within its own list are dropped.
   */
  public static List getFirstServiceColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    ConnectionProvider cp = (ConnectionProvider)AccountService.services.get(0);
    for(TableColumnInfo column : cp.getDefinition().getAccountColumns())
    {
      if (list.contains(column))
        continue;
      list.add(column);
    }
    return list;
  }

  public static List getInstrumentColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getInstrumentColumns())
        if (!list.contains(column))
          list.add(column);

    // SYMBOL, NOTES, TITLE and TYPE are always present, even when no provider lists them.
    // ACTIVE_CONTRACT is added only when some provider supports futures.
    if (!list.contains(Columns.Instrument.SYMBOL))
      list.add(Columns.Instrument.SYMBOL);
    if (!list.contains(Columns.Instrument.NOTES))
      list.add(Columns.Instrument.NOTES);
    if (!list.contains(Columns.Instrument.TITLE))
      list.add(Columns.Instrument.TITLE);
    if (!list.contains(Columns.Instrument.TYPE))
      list.add(Columns.Instrument.TYPE);
    if (hasFutures() && !list.contains(Columns.Instrument.ACTIVE_CONTRACT))
      list.add(Columns.Instrument.ACTIVE_CONTRACT);

    List<TableColumnInfo> ordered = orderInstrumentColumns(list);

    // Append the custom columns
    if (BuildEdition.isCustomColumnsEnabled())
    {
      // Custom columns are appended after ordering, so they always follow the built-in columns.
      // They are not checked for duplicates.
      for(CustomColumn customColumn : (List<CustomColumn>)CustomColumn.getAll())
      {
        TableColumnInfo column = customColumn.toTableColumn();
        ordered.add(column);
      }
    }

    return ordered;
  }

  /**
   * Reorders the given list and removes every moved column from it, so callers pass a list they
   * own. Columns with no fixed place keep their relative order after the ordered ones.
   */
  private static List orderInstrumentColumns(List scattered)
  {
    List<TableColumnInfo> ordered = new ArrayList<>();
    moveColumn(Columns.Instrument.UNDERLYING, scattered, ordered);
    moveColumn(Columns.Instrument.SYMBOL, scattered, ordered);
    moveColumn(Columns.Instrument.EXCHANGE, scattered, ordered);
    moveColumn(Columns.Instrument.TITLE, scattered, ordered);
    moveColumn(Columns.Instrument.TYPE, scattered, ordered);
    moveColumn(Columns.Instrument.EXPIRY_DATE, scattered, ordered);
    moveColumn(Columns.Ticker.ASK_PRICE, scattered, ordered);
    moveColumn(Columns.Ticker.ASK_SIZE, scattered, ordered);
    moveColumn(Columns.Ticker.BID_PRICE, scattered, ordered);
    moveColumn(Columns.Ticker.BID_SIZE, scattered, ordered);
    moveColumn(Columns.Ticker.SPREAD, scattered, ordered);
    moveColumn(Columns.Ticker.VOLUME, scattered, ordered);
    moveColumn(Columns.Ticker.LAST_PRICE, scattered, ordered);
    moveColumn(Columns.Ticker.LAST_SIZE, scattered, ordered);
    moveColumn(Columns.Ticker.LAST_TIMESTAMP, scattered, ordered);
    moveColumn(Columns.Ticker.HIGH, scattered, ordered);
    moveColumn(Columns.Ticker.LOW, scattered, ordered);
    moveColumn(Columns.Ticker.OPEN, scattered, ordered);
    moveColumn(Columns.Ticker.CLOSE, scattered, ordered);
    moveColumn(Columns.Ticker.CHANGE, scattered, ordered);
    moveColumn(Columns.Ticker.CHANGE_PER, scattered, ordered);
    moveColumn(Columns.Ticker.INV_CHANGE, scattered, ordered);
    moveColumn(Columns.Ticker.INV_CHANGE_PER, scattered, ordered);

    ordered.addAll(scattered);
    return ordered;
  }

  public static List getGroupColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getGroupColumns())
        if (!list.contains(column))
          list.add(column);
    return orderInstrumentColumns(list);
  }

  public static List getSnapshotColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getSnapshotColumns())
        if (!list.contains(column))
          list.add(column);
    return orderInstrumentColumns(list);
  }

  public static List getQuoteColumns()
  {
    List<TableColumnInfo> list = new ArrayList<>();
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getQuoteColumns())
        if (!list.contains(column))
          list.add(column);
    return orderInstrumentColumns(list);
  }

  public static List getAggregateColumns()
  {
    List list = new ArrayList<>();
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      for(TableColumnInfo column : cp.getDefinition().getAggregateColumns())
        if (!list.contains(column))
          list.add(column);
    return orderInstrumentColumns(list);
  }

  /**
   * Moves the element equal to column from source to the end of target, removing any equal element
   * already in target first. The instance taken from source is the one kept, so a hidden clone
   * stays hidden. When source has no equal element, neither list changes. The order of calls
   * therefore fixes the order of the result, and whatever is left in source is appended afterwards
   * by the caller.
   */
  private static void moveColumn(TableColumnInfo column, List source, List target)
  {
    int i = source.indexOf(column);
    if (i < 0)
      return;

    target.remove(column);
    target.add(source.get(i));
    source.remove(i);
  }

  /**
   * Providers with no type array and null entries are skipped. Each option type appears once, in
   * order of first appearance.
   */
  public static List getOptionTypes()
  {
    List<Enums.InstrumentType> list = new ArrayList<>();
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
    {
      Enums.InstrumentType[] supported = cp.getDefinition().getInstrumentTypes();
      if (supported == null)
        continue;
      for(Enums.InstrumentType type : supported)
        if (type != null && !list.contains(type) && type.isOption())
          list.add(type);
    }
    return list;
  }

  /**
   * Scanning stops with false at the first null provider. Otherwise the result is true as soon as
   * any one trading or data service supports backup.
   */
  public static boolean hasMultipleBackupServices()
  {
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      if (cp == null)
        return false;
      else if (cp.getTradingService() != null && cp.getTradingService().getDefinition().supportsBackup())
        return true;
      else if (cp.getDataService() != null && cp.getDataService().getDefinition().supportsBackup())
        return true;
    return false;
  }

  public static boolean hasFutures()
  {
    return supportsType(Enums.InstrumentType.FUTURE);
  }

  public static boolean supportsType(Enums.InstrumentType type)
  {
    Enums.InstrumentType[] types = getSupportedTypes();
    if (types == null) return false;
    return CommonUtil.isOneOf(type, (Object[])types);
  }

  /**
   * The built-in names always count as present. "activeContract" counts only when some provider
   * supports futures.
   */
  public static boolean hasInstrumentProperty(MWInstrument instrument, String name)
  {
    if (hasFutures() && CommonUtil.isEqual(name, "activeContract"))
      return true;

    if (CommonUtil.equalsAny(name, "notes", "symbolDisplay", "type", "title", "description"))
      return true;

    // Without an instrument, a property counts as present if any provider's instrument column has
    // it.
    if (instrument == null) // Look through all of the services for it
    {
      for(ConnectionProvider cp : (List<ConnectionProvider>)AccountService.services.asList())
      {
        TableColumnInfo[] columns = cp.getDefinition().getInstrumentColumns();
        for(TableColumnInfo column : columns)
        {
          if (column.hasProperty(name))
            return true;
        }
      }
      return false;
    }

    // With an instrument, only its real-time service's columns are checked. A missing service or a
    // missing column array gives false.
    Service service = getRealTimeService(instrument);
    if (service == null)
      return false;
    if (service.getDefinition().getInstrumentColumns() == null)
      return false;

    TableColumnInfo[] columns = service.getDefinition().getInstrumentColumns();
    for(TableColumnInfo column : columns)
    {
      if (column.hasProperty(name))
        return true;
    }
    return false;
  }

  /**
   * Types are deduplicated in order of first appearance. Because each type occurs only once, the
   * single remove calls take the custom types out completely. The result is an empty array, not
   * null, when no type is left.
   */
  public static Enums.InstrumentType[] getSupportedTypes()
  {
    List<Enums.InstrumentType> list = new ArrayList<>();
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
    {
      Enums.InstrumentType types[] = cp.getDefinition().getInstrumentTypes();
      for(Enums.InstrumentType t : types)
        if (!list.contains(t))
          list.add(t);
    }
    // Custom instrument types are left out
    list.remove(Enums.InstrumentType.CUSTOM);
    list.remove(Enums.InstrumentType.CUSTOM_CONTINUOUS);
    return list.toArray(new Enums.InstrumentType[0]);
  }

  /**
   * Simulated trading alone is enough; otherwise at least one provider must support trading.
   */
  public static boolean hasSimulatedOrLive()
  {
    if (Account.isSimulatedEnabled()) return true;
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
    {
      if (cp.getDefinition().supportsTrading())
        return true;
    }
    return false;
  }

  public static boolean supportsAdvancedOrders()
  {
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
    {
      if (cp.getDefinition().supportsAdvancedOrders())
        return true;
    }
    return false;
  }

  /**
   * The result is cached on the first call, including a false result. Providers added or removed
   * later do not change the answer.
   */
  public static boolean hasCashOrCryptoType()
  {
    if (cachedEnabled != null)
      return cachedEnabled;
    boolean tf = false;
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
    {
      Enums.InstrumentType types[] = cp.getDefinition().getInstrumentTypes();
      for(Enums.InstrumentType t : types)
      {
        // CASH is compared by reference, so a null entry is allowed there. isCrypto is only called
        // on non-null entries.
        if (t == Enums.InstrumentType.CASH || (t != null && t.isCrypto()))
        {
          tf = true;
          break;
        }
      }
      if (tf)
        break;
    }
    cachedEnabled = tf;
    return cachedEnabled;
  }

  public static boolean hasStreamingService()
  {
    // A provider counts only if it is non-null, has a data service, and its definition supports
    // streaming.
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      if (cp != null && cp.getDataService() != null && cp.getDefinition().supportsStreaming())
        return true;
    return false;
  }

  public static boolean hasHistoricalData()
  {
    for(ConnectionProvider cp : (List<ConnectionProvider>)services.asList())
      if (cp.getDefinition().supportsHistoricalData())
        return true;
    return false;
  }

  /**
   * A null value means hasCashOrCryptoType has not computed its result yet.
   */
  private static Boolean cachedEnabled = null;
  private static Service activeService;
  private static SafeList services = new SafeList();
  private static Map cache = Collections.synchronizedMap(new HashMap());

}
