package com.melsanex.platform.service;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Looks up the connections and services for accounts and instruments and checks what they support.
 */
public class AccountService
{
  /**
   * Single calls on this map are synchronized, but iterating over it or doing check-then-put needs
   * a lock on the map itself.
   */
  private static Map orderCache = Collections.synchronizedMap(new HashMap());

  private static SafeList services = new SafeList();
  /**
   * Single calls on this map are synchronized, but iterating over it or doing check-then-put needs
   * a lock on the map itself.
   */
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  /**
   * Single calls on this map are synchronized, but iterating over it or doing check-then-put needs
   * a lock on the map itself.
   */
  private static Map serviceFactories = Collections.synchronizedMap(new HashMap());
  private static boolean initialized = false;

  public static boolean supportsBarInput(MWInstrument instrument, BarInput bi) 
  { 
    // The order matters: the real-time service wins, then the historical service, and only then
    // the instrument's connection provider.
    Service s = getRealTimeService(instrument);
    if(s != null)
      return s.getConnection().supportsBarInput(instrument, bi);
    s = getHistoricalService(instrument);
    if(s != null) 
      return s.getConnection().supportsBarInput(instrument, bi);
    ConnectionProvider p = getConnectionFor(instrument);
    return p == null ? false : p.getServiceConnection().supportsBarInput(instrument, bi);
  }

  /** Returns {@code true} if there is a service for the given instrument. */
  public static boolean hasDataService(MWInstrument instr)
  {
    Service cp = getNewsServiceFor(instr);
    return cp != null;
  }


  /** Returns true if the account and security support the ability to fire a market-if-touched order. */
  public static boolean supportsMitOrder(Account a, MWInstrument inst)
  {
    if(a == null) return false;
    // Capabilities are checked on the lead account, so every account that shares a lead gets the
    // same answer.
    a = a.getLeadAccount();
    // Simulated accounts always allow MIT, whatever the connection offers.
    if(a.isSimulatedAccount()) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p != null)
    {
      OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
      for(int i = 0; i < types.length; i++)
        if(OrderType.MIT == types[i])
          return true;
    }
    return false;
  }

  /** Returns true if the account and security support the specified order at the server level. */
  public static boolean supportsOrderType(Account a, MWInstrument inst, OrderType type)
  {
    // The account is used as given, without moving to its lead account. inst must be non-null
    // whenever a connection is found, because its type is read.
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().supportsOrderTypeFor(inst.getType(), type);
  }

  public static boolean supportsHedging(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    ConnectionProvider p = getAccountConnection(a);
    if(p != null)
      return p.getServiceConnection().isEnabled();
    return false;
  }

  /** Returns true if the connection of the first order's account allows modification of the orders. */
  public static boolean canModifyOrders(List list) // list of MWOrders
  {
    if(CommonUtil.isEmpty(list)) return false;
    // Only the first order's account is used to find the connection, but the whole list goes to
    // the connection to decide.
    Account a = ((MWOrder)list.get(0)).getAccount();
    if(a != null) a = a.getLeadAccount();
    ConnectionProvider p = getAccountConnection(a);
    if(p != null)
      return p.getServiceConnection().canModifyOrders(list);
    return false;
  }

  /** Returns true if the account's connection supports canceling of orders. */
  public static boolean canCancelOrders(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    ConnectionProvider p = getAccountConnection(a);
    if(p != null)
      return p.getServiceConnection().canCancel();
    return false;
  }


  public static boolean supportsPositionManagement(Account a) 
  {
    if(a == null) return false;
    a = a.getLeadAccount();
    // Simulated and replay accounts always manage positions locally.
    if(a.isSimulatedAccount() || a.isReplay()) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().isPositionManaged();
  }

  /** Returns true if the account's connection supports order management. */
  public static boolean hasOrderManagement(Account a) 
  {
    if(a == null) return false;
    a = a.getLeadAccount();
    if(a.isSimulatedAccount() || a.isReplay()) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    ServiceConnection c = p.getServiceConnection();
    // Both the primary and the secondary flag must be on.
    return c.isEnabled() && c.isSecondaryEnabled();
  }

  public static boolean canModifyStops(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    // Simulated and replay accounts cannot modify stops, unlike their order-management answer.
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().canModify();
  }

  /** Returns true if orders are restricted for the account. */
  public static boolean isOrderRestricted(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    // A missing connection counts as restricted, as do simulated and replay accounts. The other
    // restriction checks below keep the same rule.
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().hasOrderRestrictions();
  }

  public static boolean isCancelRestricted(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().hasCancelRestrictions();
  }

  public static boolean isModifyRestricted(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().hasModifyRestrictions();
  }

  /**
   * A null account still reaches getAccountConnection, and no connection means no bracket support.
   */
  public static boolean supportsBrackets(Account a) 
  { 
    if(a != null) a = a.getLeadAccount();
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().supportsBracketOrders();
  }


  /** Returns true for a real (not simulated or replay) account without either of the checks below applying. */
  public static boolean isFullyLive(Account a) 
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    // A null account skips the simulated check and still reaches both checks below.
    return !hasFenlaBex(a) && !isLiveDataEnabled(a);
  }

  public static boolean isLimitedAccountById(String id)
  {
    return hasFenlaBex(getAccountById(id));
  }

  public static boolean hasFenlaBex(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    ServiceConnection c = p.getServiceConnection();
    // A connection that is not enabled counts the same as a streaming one.
    if(!c.isEnabled()) return true;
    return c.isStreaming();
  }

  public static boolean isLiveDataEnabled(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ConnectionProvider p = getAccountConnection(a);
    return p == null ? false : p.getServiceConnection().isExchangeRestrictedNow();
  }



  public static boolean supportsStopOrders(Account a, MWInstrument inst)
  {
    if(a != null) a = a.getLeadAccount();
    // Unlike most checks here, a missing account or a missing connection allows stop orders. Only
    // a connection that reports no type list denies them.
    if(a == null || a.isSimulatedAccount() || a.isReplay()) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return true;
    OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
    if(types == null) return false;
    for(OrderType type : types)
      if(type == OrderType.STP) return true;
    return false;
  }

  public static boolean supportsStopLimitOrders(Account a, MWInstrument inst)
  {
    if(a == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
      {
        if(p == null) continue;
        ServiceConnection sc = p.getServiceConnection();
        if(sc == null) continue;
        OrderType[] types = sc.getSupportedOrderTypes(inst);
        if(types == null) continue;
        for(OrderType type : types)
          if(type == OrderType.STPLMT) return true;
      }
      return false;
    }

    a = a.getLeadAccount();
    // Simulated and replay accounts get false here, while supportsStopOrders gives them true.
    if(a.isSimulatedAccount() || a.isReplay()) return false;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return true;
    OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
    if(types == null) return false;
    for(OrderType type : types)
      if(type == OrderType.STPLMT) return true;
    return false;
  }

  public static boolean isAutoRouted(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    // Auto-routing applies only to real accounts that have a connection.
    if(a == null || a.isSimulatedAccount() || a.isReplay()) return false;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().isAutoRoutingEnabled();
  }

  public static float getMarginRequirement(Account a, MWInstrument inst)
  {
    if(a != null) a = a.getLeadAccount();
    // Zero is the result for simulated and replay accounts and for accounts with no connection.
    if(a == null || a.isSimulatedAccount() || a.isReplay()) return 0;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return 0;
    return p.getServiceConnection().getMarginRequirement(inst);
  }

  public static boolean isReadOnlyAccount(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    // Simulated and replay accounts, and accounts with no connection, are read-only.
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().isReadOnlyFlag();
  }

  public static boolean isAccountDisabled(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().isDisabledFlag();
  }

  public static boolean supportsInstrumentOrderType(MWInstrument inst, OrderType type)
  {
    if(inst == null)
    {
      // With no instrument, any connection that supports the type for a null instrument type is
      // enough.
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
      {
        if(p.getServiceConnection().supportsOrderTypeFor(null, type))
          return true;
      }
      return false;
    }
    else
    {
      ConnectionProvider p = getConnectionFor(inst);
      // An instrument without a connection is allowed every order type.
      if(p == null) return true;
      return p.getServiceConnection().supportsOrderTypeFor(inst.getType(), type);
    }
  }

  /** Returns true if the account's connection, or lacking one the first connection, is active. */
  public static boolean isTradable(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ConnectionProvider p = getAccountConnection(a);
    if(p != null) return p.getServiceConnection().isActive();
    Collection c = getConnections();
    // Only the first connection decides. The loop returns on its first element and never reaches a
    // second one.
    for(Iterator i = c.iterator(); i.hasNext();)
    {
      p = (ConnectionProvider)i.next();
      return p.getServiceConnection().isActive();
    }
    return false;
  }

  public static boolean isTradableAnywhere()
  {
    for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
    {
      if(p.getServiceConnection().isActive()) return true;
    }
    return false;
  }

  public static boolean isAnyDataAvailable()
  {
    // Simulated trading alone counts as data being available, whatever the connections report.
    if(Account.isSimulatedEnabled())
      return true;
    for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
    {
      if(p.getServiceConnection().isAvailable()) return true;
    }
    return false;
  }

  public static boolean isBlockedAccount(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    // Simulated and replay accounts, and accounts with no connection, count as blocked.
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return true;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return true;
    return p.getServiceConnection().isBlocked();
  }

  public static boolean isOrderExecutionAllowed(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    return p == null ? false : p.getServiceConnection().isExecutionAllowed();
  }

  public static boolean isInstrumentSupported(Account a, MWInstrument inst)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    return p == null ? false : p.getServiceConnection().isInstrumentSupportedBy(inst);
  }

  public static boolean isOrdersAccepted(Account a)
  {
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    // The lead account, not the one passed in, is handed to the connection.
    return p.getServiceConnection().hasOrdersAccepted(a);
  }

  public static boolean isFrozen(Account a) 
  { 
    if(a != null) a = a.getLeadAccount();
    if(a != null && (a.isSimulatedAccount() || a.isReplay())) return false;
    ConnectionProvider p = getAccountConnection(a);
    if(p == null) return false;
    return p.getServiceConnection().isFrozenState();
  }

  public static List getInstrumentLimits(Account acc, MWInstrument inst)
  {
    if(acc != null) acc = acc.getLeadAccount();
    // Collections.EMPTY_LIST is immutable, so callers must not add to the returned list.
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay())) return Collections.EMPTY_LIST;
    ConnectionProvider p = getAccountConnection(acc);
    if(p == null) return Collections.EMPTY_LIST;
    return p.getServiceConnection().getInstrumentLimits(inst);
  }

  public static boolean isCancellationAllowed(Account acc)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay())) return false;
    ConnectionProvider p = getAccountConnection(acc);
    if(p == null) return false;
    return p.getServiceConnection().isCancellationEnabled();
  }

  public static List getAccountLimits(Account acc)
  {
    if(acc != null) acc = acc.getLeadAccount();
    // Collections.EMPTY_LIST is immutable, so callers must not add to the returned list.
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay())) return Collections.EMPTY_LIST;
    ConnectionProvider p = getAccountConnection(acc);
    if(p == null) return Collections.EMPTY_LIST;
    return p.getServiceConnection().getAccountLimits(acc);
  }

  public static boolean isOrderTypeAllowed(Account acc, MWInstrument inst, OrderType type)
  {
    if(acc != null) acc = acc.getLeadAccount();
    // A missing order type is never rejected.
    if(type == null) return true;
    if(acc == null || acc.isSimulatedAccount() || acc.isReplay())
      return CommonUtil.contains(type, new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL});
    ConnectionProvider p = getAccountConnection(acc);
    if(p == null)
      return CommonUtil.contains(type, new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL});
    OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
    return CommonUtil.contains(type, types);
  }

  public static OrderType[] getSupportedOrderTypes(Account acc, MWInstrument inst)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay()))
      return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL};
    ConnectionProvider p = getAccountConnection(acc);
    if(p == null)
      return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL};
    OrderType[] types = p.getServiceConnection().getSupportedOrderTypes(inst);
    // If the connection's list already holds MIT it is returned as received. Otherwise MIT is
    // added so that callers always see it, since simulated and replay accounts support it too.
    for(OrderType ot : types)
      if(ot == OrderType.MIT) return types;
    // MIT is missing: add it right after STP, or at the end
    OrderType[] all = new OrderType[types.length+1];
    int i = 0;
    for(OrderType ot : types)
    {
      all[i++] = ot;
      if(ot == OrderType.STP)
        all[i++] = OrderType.MIT;
    }
    // This is reached only when no STP was found. With {MKT, LMT}, i is 2 after the loop, so MIT
    // lands at index 2, giving {MKT, LMT, MIT}.
    if(i < all.length)
      all[i++] = OrderType.MIT;
    return all;
  }

  public static TIF[] getSupportedTifs(Account acc, MWInstrument inst, OrderType orderType)
  {
    if(acc != null) acc = acc.getLeadAccount();
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay()))
      return new TIF[] {TIF.DAY, TIF.GTC};

    if(acc == null) // No account: merge the TIFs of all connections
    {
      // Duplicates are dropped while first-seen order is kept. Two connections giving {DAY, GTC}
      // and {GTC, IOC} merge to {DAY, GTC, IOC}.
      ArrayList list = new ArrayList();
      Collection connections = getConnections();
      for(Iterator i = connections.iterator(); i.hasNext();)
      {
        ConnectionProvider p = (ConnectionProvider)i.next();
        TIF[] tifs = p.getServiceConnection().getSupportedTifs(inst, orderType);
        for(TIF tif : tifs)
          if(!list.contains(tif))
            list.add(tif);
      }
      return (TIF[])list.toArray(new TIF[0]);
    }

    ConnectionProvider p = getAccountConnection(acc);
    if(p == null) return new TIF[] {TIF.DAY, TIF.GTC};
    return p.getServiceConnection().getSupportedTifs(inst, orderType);
  }

  public static OrderExpiry[] getSupportedExpiries(Account acc, MWInstrument inst)
  {
    if(acc != null) acc = acc.getLeadAccount();
    // Simulated and replay accounts, and accounts with no connection, get only ONE_DAY.
    if(acc != null && (acc.isSimulatedAccount() || acc.isReplay())) return new OrderExpiry[] {OrderExpiry.ONE_DAY};

    ConnectionProvider p = getAccountConnection(acc);
    if(p == null) return new OrderExpiry[] {OrderExpiry.ONE_DAY};
    return p.getServiceConnection().getSupportedExpiries(inst);
  }

  public static boolean isQuoteSupported(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
        if(p.getServiceConnection().isLocalSupported(null))
          return true;
      return false;
    }

    // Local-only instruments never need a connection for quotes.
    if(inst.isLocalDataOnly()) return true;
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().isLocalSupported(inst);
  }


  public static boolean hasSettlementColumn()
  {
    for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
    {
      TableColumnInfo[] info = p.getServiceConnection().getColumns();
      for(TableColumnInfo ci : info)
        if(ci == Columns.Ticker.SETTLE) return true;
    }
    return false;
  }

  // Here are several other service related methods which summarize across all the connections

  public static boolean hasVolumeData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
        if(p.getServiceConnection().supportsVolume(null))
          return true;
      return false;
    }

    if(inst.isLocalDataOnly()) return true;
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().supportsVolume(inst);
  }

  public static boolean hasHistoricalData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
        if(p.getServiceConnection().supportsHistorical(null))
          return true;
      return false;
    }

    // Local-only instruments answer from their own stored price data. Others are checked through
    // the real-time service, not the historical one used by most checks here.
    if(inst.isLocalDataOnly()) return inst.hasHistoricalPriceData();
    Service s = getRealTimeService(inst);
    if(s == null) return false;
    return s.getConnection().supportsHistorical(inst);
  }

  public static boolean hasRealTimeData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
        if(p.getServiceConnection().supportsRealTime(null))
          return true;
      // With a null instrument the result is true even when no connection reports real-time
      // support. The same holds when no service is found below.
      return true;
    }

    if(inst.isLocalDataOnly()) return true;
    Service s = getRealTimeService(inst);
    if(s == null) return true;
    return s.getConnection().supportsRealTime(inst);
  }

  public static boolean hasDepthData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
        if(p.getServiceConnection().hasDepthData(inst))
          return true;
      return false;
    }

    // Local-only instruments never have depth data.
    if(inst.isLocalDataOnly()) return false;
    Service s = getRealTimeService(inst);
    if(s == null) return false;
    return s.getConnection().hasDepthData(inst);
  }

  public static boolean hasOptionData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
        if(p.getServiceConnection().supportsOptions(null))
          return true;
      // As with real-time data, option support is assumed when no connection reports it or no
      // service is found.
      return true;
    }

    if(inst.isLocalDataOnly()) return true;
    Service s = getHistoricalService(inst);
    if(s == null) return true;
    return s.getConnection().supportsOptions(inst);
  }

  public static boolean hasBidAskData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
        if(p.getServiceConnection().supportsBidAsk(null))
          return true;
      return false;
    }

    // Local-only instruments answer from their own stored bid/ask data.
    if(inst.isLocalDataOnly()) return inst.hasHistoricalBidAskData();
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().supportsBidAsk(inst);
  }

  public static boolean hasTimeAndSales(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
        if(p.getServiceConnection().supportsRealTimeFeed(null))
          return true;
      return false;
    }

    if(inst.isLocalDataOnly()) return true;
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().supportsRealTimeFeed(inst);
  }

  public static boolean hasIntradayData(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
        if(p.getServiceConnection().supportsPriceHistory(null))
          return true;
      return false;
    }

    if(inst.isLocalDataOnly()) return inst.hasHistoricalPriceData();
    Service s = getHistoricalService(inst);
    if(s == null) return false;
    return s.getConnection().supportsPriceHistory(inst);
  }

  /** Returns true if live quotes are supported for the instrument, or by any connection when it is null. */
  public static boolean hasLiveQuotes(MWInstrument inst)
  {
    if(inst == null)
    {
      for(ConnectionProvider p : (List<ConnectionProvider>)services.asList())
      {
        if(p.getServiceConnection().supportsLiveQuotes(null))
          return true;
      }
      return false;
    }

    // Local-only instruments never have live quotes.
    if(inst.isLocalDataOnly()) return false;
    Service s = getRealTimeService(inst);
    if(s == null) return false;
    return s.getConnection().supportsLiveQuotes(inst);
  }
}
