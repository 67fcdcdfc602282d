package com.melsanex.platform.service;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceManager {
  private static Map cache = Collections.synchronizedMap(new HashMap<>());
  /**
   * Every scan below casts getItems() to a list of ServiceConnection, so only ServiceConnection
   * items may be stored here.
   */
  private static FileCacheLock services = new FileCacheLock();
  private static Map accountCache = Collections.synchronizedMap(new HashMap<>());
  private static Map accountBrokers = Collections.synchronizedMap(new HashMap<>());
  private static boolean initialized = false;

  public static boolean isAnyServiceConnected2() {
    // A connection only counts when it has a session, so a service that reports connected without
    // a session is ignored.
    for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
      if (sc != null && sc.getSession() != null && sc.getService().isConnected())
        return true;
    }
    return false;
  }

  public static boolean isAnyServiceActive() {
    for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
      if (sc.getService().isActive())
        return true;
    }
    return false;
  }

  public static boolean supportsBarInput(MWInstrument instrument, BarInput input) {
    // Lookup order is real-time service, then historical service, then the instrument's
    // connection. The first one found decides.
    ServiceEvent service = getRealTimeService(instrument);
    if (service != null)
      return service.getService().supportsBarInput(instrument, input);
    service = getHistoricalService(instrument);
    if (service != null)
      return service.getService().supportsBarInput(instrument, input);
    ServiceConnection sc = getConnectionFor(instrument);  // If no service was found, fall back to the instrument's connection
    if (sc == null) return false;
    return sc.getService().supportsBarInput(instrument, input);
  }

  public static boolean hasInstrumentService(MWInstrument instrument) {
    // True when getNewsServiceFor finds a service for the instrument.
    return getNewsServiceFor(instrument) != null;
  }

  public static boolean allowsMitOrders(Account account, MWInstrument instrument) {
    if (account == null) return false;
    // Capabilities belong to the lead account, so a sub-account is answered by its lead. A
    // simulated lead allows MIT without asking any service.
    account = account.getLeadAccount();
    if (account.isSimulatedAccount()) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null) {
      for(OrderType ot : sc.getService().getOrderTypes(instrument))
        if (ot == OrderType.MIT) return true;
    }
    return false;
  }

  /**
   * Unlike the other account checks, this passes the account as given, without first resolving its
   * lead account.
   */
  public static boolean supportsOrderType(Account account, MWInstrument contract, OrderType type) {
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsOrderType(contract.getType(), type);
  }

  public static boolean supportsPositionUpdates(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null)
      return sc.getService().supportsPositionUpdates();
    return false;
  }

  public static boolean allowsListedOrders(List<MWOrder> orders) {
    if (Util.isEmpty(orders)) return false;
    // The first order's account decides for the whole list.
    Account account = orders.get(0).getAccount();
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null)
      return sc.getService().allowsOrders(orders);
    return false;
  }

  public static boolean supportsBracketOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null)
      return sc.getService().supportsBracketOrders();
    return false;
  }

  public static boolean supportsLiveEntry(Account account) {
    if (account == null) return false;
    account = account.getLeadAccount();
    if (account.isSimulatedAccount() || account.isReplay()) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsLiveEntry();
  }

  public static boolean supportsCombinedOrders(Account account) {
    if (account == null) return false;
    account = account.getLeadAccount();
    // Simulated and replay accounts allow combined orders. A live service must also support
    // position updates.
    if (account.isSimulatedAccount() || account.isReplay()) return true;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    AbstractService asvc = sc.getService();
    return asvc.supportsPositionUpdates() && asvc.supportsCombinedOrders();
  }

  public static boolean supportsModifyOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    // Simulated and replay accounts never allow modify, even though they do allow live entry and
    // combined orders.
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) return false;
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsModifyOrders();

  }

  public static boolean isOrderRestricted(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    // Simulated and replay accounts count as order restricted, and so does an account with no
    // connection.
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isOrderRestricted();
  }

  public static boolean isExitRestricted(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isExitRestricted();
  }

  public static boolean isStopRestricted(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isStopRestricted();
  }

  public static boolean supportsAccountAction(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsAccountAction();
  }

  // True when the account is neither restricted nor order capable
  public static boolean isManualOnly(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Simulated and replay accounts are never manual only, even though isRestrictedAccount
      // reports them as restricted.
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    return !isRestrictedAccount(account) && !isOrderCapableAccount(account);
  }

  public static boolean isAccountNameRestricted(String name) {
    return isRestrictedAccount(ServiceManager.getAccountById(name));
  }

  public static boolean isRestrictedAccount(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    // Here a missing connection means not restricted, unlike isOrderRestricted. A service without
    // position updates is always treated as restricted.
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    AbstractService asv = sc.getService();
    if (!asv.supportsPositionUpdates()) return true;
    return asv.isRestricted();
  }

  public static boolean isOrderCapableAccount(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc != null)
      return sc.getService().isOrderCapable();
    return false;
  }

  public static boolean supportsStopOrders(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    // Only live accounts are checked against the service. Simulated, replay and null accounts, and
    // live accounts without a connection, allow stop orders.
    if (account != null && !account.isSimulatedAccount() && !account.isReplay()) {
      ServiceConnection sc = getConnectionForAccount(account);
      if (sc == null) return true;
      OrderType[] types = sc.getService().getOrderTypes(contract);
      if (types == null) return false;
      for(OrderType ot : types) {
        if (ot == OrderType.STP)
          return true;
      }
      return false;
    }
    return true;

  }

  public static boolean supportsStopLimitOrders(Account account, MWInstrument contract) {
    // With no account, stop-limit is allowed if any registered service lists it for the contract.
    // Null connections, services and type arrays are skipped.
    if (account == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        if (sc == null) continue;
        AbstractService service = sc.getService();
        if (service == null) continue;
        OrderType[] types = service.getOrderTypes(contract);
        if (types == null) continue;
        for (OrderType ot : types)
          if (ot == OrderType.STPLMT) return true;
      }
      return false;
    }
    else {
      account = account.getLeadAccount();
      // Simulated and replay accounts do not get stop-limit, unlike plain stop orders, but a live
      // account without a connection does.
      if (account.isSimulatedAccount() || account.isReplay()) return false;
      ServiceConnection sc = getConnectionForAccount(account);
      if (sc == null) return true;
      OrderType[] types = sc.getService().getOrderTypes(contract);
      if (types == null) { return false; }
      for(OrderType ot : types) {
        if (ot == OrderType.STPLMT)
          return true;
      }
      return false;
    }
  }

  public static boolean supportsBracketTrail(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null && !account.isSimulatedAccount() && !account.isReplay()) {
      ServiceConnection sc = getConnectionForAccount(account);
      if (sc == null) return false;
      return sc.getService().supportsBracketTrail();
    }
    return false;
  }

  public static float getOrderTickSize(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    // 0 means no tick size is imposed. This applies to simulated, replay and null accounts and to
    // accounts without a connection.
    if (account != null && !account.isSimulatedAccount() && !account.isReplay()) {
      ServiceConnection sc = getConnectionForAccount(account);
      if (sc == null) return 0;
      return sc.getService().getOrderTickSize(contract);
    }
    return 0;
  }

  public static boolean isTradingHalted(Account account) {

    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Simulated and replay accounts, and accounts without a connection, are reported as halted.
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isTradingHalted();
  }

  public static boolean isTradingPaused(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Simulated and replay accounts, and accounts without a connection, are reported as paused.
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return true;
    return sc.getService().isTradingPaused();
  }

  public static boolean supportsInstrumentOrderType(MWInstrument contract, OrderType type) {
    // With no contract, a null instrument type is passed and any service that accepts it is
    // enough. A contract without a connection is allowed.
    if (contract == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        if (sc.getService().supportsOrderType(null, type))
          return true;
      }
      return false;
    }
    ServiceConnection sc = getConnectionFor(contract);
    if (sc == null) return true;
    return sc.getService().supportsOrderType(contract.getType(), type);
  }

  public static boolean supportsOrderHistory(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    // Without a connection for the account, the first registered connection answers. With no
    // connections at all the result is false.
    if (sc == null) {
      List<ServiceConnection> connections = getConnections();
      if (connections.isEmpty())
        return false;
      return connections.iterator().next().getService().supportsOrderHistory();
    }
    return sc.getService().supportsOrderHistory();
  }

  public static boolean isAnyServiceTradable() {
    for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
      // A service counts as tradable when it supports order history.
      if (sc.getService().supportsOrderHistory())
        return true;
    }
    return false;
  }

  public static boolean isAnyServiceStreaming() {
    // When simulated trading is enabled, streaming is reported without asking any service.
    if (Account.isSimulatedEnabled()) return true;
    for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
      if (sc.getService().isStreaming())
        return true;
    }
    return false;
  }

  public static boolean supportsQuotes(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return true;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    // Simulated and replay accounts, and accounts without a connection, are treated as having
    // quotes.
    if (sc == null) return true;
    return sc.getService().supportsQuotes();
  }

  public static boolean supportsHedging(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsHedging();
  }

  public static boolean supportsPartialFills(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsPartialFills(contract);
  }

  public static boolean supportsOcoOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsOcoOrders(account);
  }

  public static boolean supportsAdvancedOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsAdvancedOrders();
  }

  public static List getInstrumentWarnings(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Simulated and replay accounts, and accounts without a connection, get an empty list rather
      // than null.
      if (account.isSimulatedAccount() || account.isReplay()) return Collections.emptyList();
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return Collections.emptyList();
    return sc.getService().getInstrumentWarnings(contract);
  }

  public static List getAccountWarnings(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return Collections.emptyList();
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return Collections.emptyList();
    return sc.getService().getAccountWarnings(account);
  }

  public static boolean supportsAutoOrders(Account account) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      if (account.isSimulatedAccount() || account.isReplay()) return false;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return false;
    return sc.getService().supportsAutoOrders();
  }

  public static boolean isOrderTypeAllowed(Account account, MWInstrument contract, OrderType ot) {
    if (account != null)
      account = account.getLeadAccount();
    if (ot == null) return true;
    // With no account, or a simulated or replay account, only the five built-in order types are
    // accepted. A null order type is always allowed.
    if (account == null || account.isSimulatedAccount() || account.isReplay()) {
      return Util.in(ot, OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL);
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return Util.in(ot, OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL);
    return Util.in(ot, sc.getService().getOrderTypes(contract));
  }

  public static OrderType[] getAllowedOrderTypes(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    // Simulated and replay accounts, and accounts without a connection, get the same fixed five
    // order types that isOrderTypeAllowed accepts.
    if (account != null && (account.isSimulatedAccount() || account.isReplay())) {
      return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL};
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL};
    OrderType[] types = sc.getService().getOrderTypes(contract);
    // MIT is always offered. If the service already lists it, its own array is returned unchanged.
    for(OrderType ot : types) {
      if (ot == OrderType.MIT)
        return types;
    }
    // Add MIT, right after STP if present, otherwise at the end
    OrderType[] temp = new OrderType[types.length+1];
    int i=0;
    for(OrderType ot : types) {
      temp[i++] = ot;
      if (ot == OrderType.STP)
        temp[i++] = OrderType.MIT;
    }
    // When STP was present, MIT already took the spare slot and i equals temp.length here, so
    // nothing is appended.
    if (i < temp.length)
      temp[i++] = OrderType.MIT;
    return temp;

  }

  public static TIF[] getAllowedTimeInForce(Account account, MWInstrument contract, OrderType ot) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Without a live service, DAY and GTC are offered.
      if (account.isSimulatedAccount() || account.isReplay()) return new TIF[] {TIF.DAY, TIF.GTC};
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return new TIF[] {TIF.DAY, TIF.GTC};
    return sc.getService().getTimeInForce(contract, ot);
  }

  public static OrderExpiry[] getAllowedExpiries(Account account, MWInstrument contract) {
    if (account != null)
      account = account.getLeadAccount();
    if (account != null) {
      // Without a live service, only a one-day expiry is offered.
      if (account.isSimulatedAccount() || account.isReplay()) return new OrderExpiry[] {OrderExpiry.ONE_DAY};
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) return new OrderExpiry[] {OrderExpiry.ONE_DAY};
    return sc.getService().getExpiries(contract);
  }

  public static boolean hasExtendedData(MWInstrument contract) {
    // With a null contract, one service with extended data is enough. Local-only instruments
    // always count as having it.
    if (contract == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        if (sc.getService().hasExtendedData(null))
          return true;
      }
      return false;
    }
    else {
      if (contract.isLocalDataOnly())
        return true;
      ServiceEvent se = getHistoricalService(contract);
      if (se == null) return false;
      return se.getService().hasExtendedData(contract);
    }
  }

  public static boolean hasSettleColumn() {
    for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
      for(TableColumnInfo col : sc.getService().getTickerColumns()) {
        // Columns are matched by identity, so only the shared SETTLE constant is recognised.
        if (col == Columns.Ticker.SETTLE)
          return true;
      }
    }
    return false;
  }

  public static boolean supportsInstrumentSync(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        if (sc.getService().supportsInstrumentSync(null))
          return true;
      }
      return false;
    }
    // Local-only instruments always report sync support without asking a service.
    if (instr.isLocalDataOnly())
      return true;
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return false;
    return se.getService().supportsInstrumentSync(instr);
  }

  public static boolean hasHistoricalPrices(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        if (sc.getService().hasHistoricalPrices(null))
          return true;
      }
      return false;
    }
    // Local-only instruments are answered from the instrument's own stored data, not from any
    // service.
    if (instr.isLocalDataOnly())
      return instr.hasHistoricalPriceData();
    // Unlike the other history checks, which ask the historical service, this one asks the
    // real-time service.
    ServiceEvent se = getRealTimeService(instr);
    if (se == null) return false;
    return se.getService().hasHistoricalPrices(instr);
  }

  public static boolean hasNoLiveFeed(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        // With a null instrument this returns true whether or not any service matches, so the scan
        // does not change the result.
        if (sc.getService().hasNoLiveFeed(null))
          return true;
      }
      return true;
    }

    if (instr.isLocalDataOnly())
      return true;
    ServiceEvent se = getRealTimeService(instr);
    if (se == null) return true;
    return se.getService().hasNoLiveFeed(instr);
  }

  public static boolean hasRealtimeQuotes(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
          if (sc.getService().hasRealtimeQuotes(instr)) return true;
      }
      return false;
    }
    if (instr.isLocalDataOnly())
      return false;
    ServiceEvent se = getRealTimeService(instr);
    if (se == null) return false;
    return se.getService().hasRealtimeQuotes(instr);
  }

  public static boolean isReplayOnly(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        // With a null instrument this returns true whether or not any service matches, so the scan
        // does not change the result.
        if (sc.getService().isReplayOnly(null))
          return true;
      }
      return true;
    }

    // Local-only instruments and instruments without a historical service are treated as replay
    // only.
    if (instr.isLocalDataOnly())
      return true;
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return true;
    return se.getService().isReplayOnly(instr);
  }

  public static boolean hasBidAskHistory(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        if (sc.getService().hasBidAskHistory(null))
          return true;
      }
      return false;
    }
    // Local-only instruments report bid/ask history only if they store it themselves.
    if (instr.isLocalDataOnly())
      return instr.hasHistoricalBidAskData();
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return false;
    return se.getService().hasBidAskHistory(instr);
  }

  public static boolean hasTickData(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        if (sc.getService().hasTickData(null))
          return true;
      }
      return false;
    }
    // Local-only instruments always report tick data.
    if (instr.isLocalDataOnly())
      return true;
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return false;
    return se.getService().hasTickData(instr);
  }

  public static boolean hasPriceHistory(MWInstrument instr) {
    if (instr == null) {
      for (ServiceConnection sc : (List<ServiceConnection>) services.getItems()) {
        if (sc.getService().hasPriceHistory(null))
          return true;
      }
      return false;
    }
    // Local-only instruments report price history only if they store it themselves.
    if (instr.isLocalDataOnly())
      return instr.hasHistoricalPriceData();
    ServiceEvent se = getHistoricalService(instr);
    if (se == null) return false;
    return se.getService().hasPriceHistory(instr);
  }

}
