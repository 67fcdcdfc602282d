package com.melsanex.platform.service;

import static com.melsanex.platform.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.common.Enums.OrderAction.SELL;
import static com.melsanex.platform.common.Enums.ServiceType.GOOGLE;
import static com.melsanex.platform.common.Enums.TIF.DAY;
import static com.melsanex.platform.common.Enums.TIF.GTC;
import static com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION;
import static com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED;
import static com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT;
import static com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_BROKER;
import static com.melsanex.platform.common.ErrorCodes.E_ORDER_REJECTED;

import com.melsanex.common.CU;
import com.melsanex.common.MWException;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.AccountGroups.AccountGroup;
import com.melsanex.platform.service.AccountGroups.FollowerEntry;
import com.melsanex.platform.service.PositionModels.PositionWrapper;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceBase;
import com.melsanex.platform.ui.component.HideWarningPane;
import com.melsanex.platform.ui.util.OrderPresetListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;

// Manages account positions and orders for the platform's services: reversing and closing positions,
// service startup and shutdown, and ticker subscriptions.
@SuppressWarnings("unchecked")
public class AccountService {
  private static SafeList services = new SafeList();
  private static Map serviceSettingsMap = Collections.synchronizedMap(new HashMap<>());
  private static Map accountServiceMap = Collections.synchronizedMap(new HashMap<>());
  private static Workspace workspace;
  private static boolean servicesStarted = false;
  private static boolean autoConnect = true;
  private static boolean shuttingDown = false;
  private static boolean initialized = false;
  private static SafeList allAccounts = new SafeList();
  private static SafeList extraAccounts = new SafeList();
  /**
   * Every execution monitor is refreshed before the active executions are updated.
   */
  private static Runnable updateExecutionsTask = () -> {
    for (ExecutionMonitor monitor : (List<ExecutionMonitor>) AccountService.executionMonitors.asList()) {
      monitor.refresh();
    }
    Executions.updateActive();
  };

  public static void reversePosition2(final Account account, final MWInstrument instrument, final OrderPresetListener listener) {
    if (instrument == null || account == null) return;
    if (PlatformSettings.getOrderSettings().isConfirmEnabled()) {
      HideWarningPane warningPane = TimeFormat.createWarningPane(listener, localize("TITLE_REVERSE_POSITION", instrument.getSymbolDisplay()), localize("MSG_REVERSE_POSITION", instrument.getSymbolDisplay()));
      if (!warningPane.isConfirmed()) return;
      // Ticking "hide" turns off confirmation for every later order prompt, not just this one.
      PlatformSettings.getOrderSettings().setConfirmEnabled(!warningPane.isHideWarningSelected());
    }
    Map<Account, List<PositionWrapper>> map = getPositionsByAccount(account, instrument);
    List<Callable<Void>> tasks = new ArrayList<>();

    for (final Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      final List<PositionWrapper> list = entry.getValue();
      if (CU.isEmpty(list)) continue;
      tasks.add(() -> {
        reversePositions(list, entry.getKey(), listener);
        return null;
      });
    }
    // Each account is handled as its own task, with a 120000 ms timeout for the whole batch.
    invokeAllTasks(tasks, 120000, false);
  }

  private static List<PositionWrapper> getPositionWrappers(Account account, MWInstrument instrument) {
    instrument = instrument.getAcctInstrument(account);
    boolean isGroup = account.isGroupAccount();
    List<PositionWrapper> matching = new ArrayList<>();
    // Orderable accounts are read from position summaries, and only in the full edition. Otherwise
    // open positions are filtered one by one.
    if (isAccountOrderable(account)) {
      if (!BuildEdition.isFullEdition()) return matching;
      for (PositionSummary ps : Positions.getAllSummaries()) {
        if (!CU.areEqual(ps.getAccountId(), account.getAccountID())) continue;
        // A null account instrument matches every summary for the account. Otherwise instruments
        // are compared by identity.
        if (instrument != null && ps.getInstrument() != instrument) continue;
        matching.add(new PositionWrapper(ps));
      }
    } else {
      for (Position position : Positions.byInstrument(instrument)) {
        if (position == null || !position.isOpen()) continue;
        // Outside the full edition only simulated positions are included.
        if (!BuildEdition.isFullEdition() && !position.isSimulated()) continue; 
        Account posAcct = position.getAccount();
        if (posAcct == null) continue;
        // For a group, positions from replay or simulated accounts, or from another connection,
        // are left out.
        if (isGroup && (posAcct.isReplay() || posAcct.isSimulatedAccount() || 
            !CU.areEqual(posAcct.getConnectionName(), account.getConnectionName()))) continue;
        if (!isGroup && !CU.areEqual(position.getAccountId(), account.getAccountID())) continue;
        matching.add(new PositionWrapper(position));
      }
    }
    return matching;
  }
  
  /**
   * Same selection rules as getPositionWrappers, but across every instrument of the account.
   */
  private static List<PositionWrapper> getAccountPositionWrappers(Account account) {
    boolean isGroup = account.isGroupAccount();
    List<PositionWrapper> matching = new ArrayList<>();
    if (isAccountOrderable(account)) {
      if (!BuildEdition.isFullEdition()) return matching;
      for (PositionSummary ps : Positions.getAllSummaries()) {
        if (!CU.areEqual(ps.getAccountId(), account.getAccountID())) continue;
        matching.add(new PositionWrapper(ps));
      }
    } else {
      for (Position position : Positions.byAccount(account.getAccountID())) {
        if (position == null || !position.isOpen()) continue;
        if (!BuildEdition.isFullEdition() && !position.isSimulated()) continue; 
        Account posAcct = position.getAccount();
        if (posAcct == null) continue;
        if (isGroup && (posAcct.isReplay() || posAcct.isSimulatedAccount() || !CU.areEqual(posAcct.getConnectionName(), account.getConnectionName()))) continue;
        if (!isGroup && !CU.areEqual(position.getAccountId(), account.getAccountID())) continue;
        matching.add(new PositionWrapper(position));
      }
    }
    return matching;
  }

  private static void reversePositions(List<PositionWrapper> positions, Account account, OrderPresetListener listener) {
    if (CU.isEmpty(positions)) return;
    // All wrappers in the list share one instrument, so the first one's ticker serves for all.
    Ticker ticker = positions.get(0).getTicker();
    float qty = 0;
    for (PositionWrapper position : positions) {
      qty += position.getQuantity();
    }
    // A net quantity of zero means the account is flat and there is nothing to reverse.
    if (qty == 0 || ticker == null) return;
    // Working orders for the instrument on this account are cancelled before the reversing order
    // is sent.
    OrderUtil.cancelAll2(ticker.getInstrument(), account, listener);
    Service service = null;
    ServiceEntry se = getAccountConnection(account);
    if (se != null) service = se.getService();
    
    if (account.isHedging()) {
      // Close the existing position if the broker supports multiple positions
      for (PositionWrapper position : positions) {
        try {
          closePosition4(position);
        } catch (Exception e) {
          if (listener != null) listener.showError("TITLE_ERROR_CLOSE_POSITION", localize("MSG_ERROR_CLOSE_POSITION", e.getMessage()));
        }
      }
      // Hedging account: each position was closed on its own above, so the new opposite position
      // only needs the net size. A long of 3 gives -3 and a SELL. The quantity passed keeps the
      // negated sign.
      qty *= -1;
      MWOrder order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, qty < 0 ? SELL : BUY, DAY, qty);
      placeOrModify2(order, listener);
      if (service != null) service.shutdown();
    }
    else {
      CU.logger.info("ServiceHome:reversePosition() "+account.getAccountID()+" ticker: "+ticker+" qty: "+qty);
      // Netting account: the reversing order must first flatten and then open the opposite side,
      // so it is twice the net size. For example, a net long of 3 becomes -6, a SELL of 6, which
      // leaves a short of 3.
      qty *= -2;
      MWOrder order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, (qty < 0 ? SELL : BUY), DAY, qty);
      placeOrModify2(order, listener);
    }
  }

  /**
   * Any exception, including MWException, is printed and reported only as false.
   */
  public static boolean closeInstrument2(Account account, MWInstrument instrument, boolean cancelOrders, final OrderPresetListener listener) {
    try {
      return closeInstrument3(account, instrument, cancelOrders, true, listener);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public static boolean closeInstrument3(Account account, MWInstrument instrument, boolean cancelOrders, boolean checkConfirm, final OrderPresetListener listener) throws MWException {
    if (instrument == null || account == null) return false;
    if (checkConfirm && PlatformSettings.getOrderSettings().isConfirmEnabled()) {
      HideWarningPane warningPane = TimeFormat.createWarningPane(listener, localize("TITLE_CLOSE_INSTRUMENT", instrument.getSymbolDisplay()), localize("MSG_CLOSE_INSTRUMENT", instrument.getSymbolDisplay()));
      if (!warningPane.isConfirmed()) return false;
      PlatformSettings.getOrderSettings().setConfirmEnabled(!warningPane.isHideWarningSelected());
    }
    Map<Account, List<PositionWrapper>> map = getPositionsByAccount(account, instrument);
    List<Callable<Void>> tasks = new ArrayList<>();
    final List<Exception> errors = new ArrayList<>();
    for (final Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      final List<PositionWrapper> list = entry.getValue();
      if (CU.isEmpty(list)) continue;
      tasks.add(() -> {
        try {
          closePositions(list, entry.getKey(), cancelOrders);
        } catch (MWException e) {
          e.printStackTrace();
          errors.add(e);
          // The error is rethrown so the task itself also fails, in addition to being collected
          // for the summary.
          throw e;
        }
        return null;
      });
    }
    System.err.println("ServiceHome::closeInstrument() positions: "+map.size());
    for (Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      System.err.println(" --> account: "+entry.getKey());
      for (PositionWrapper pw : entry.getValue())
        System.err.println("    --> position: "+pw);
    }
    invokeAllTasks(tasks, 120000, false);
    if (!CU.isEmpty(errors)) {
      String msg = "";
      for (Exception e : errors) {
        // msg stays the empty literal until the first append, so this reference test only
        // separates the first message from later ones.
        if (msg != "") msg += "\n";
        msg += e.getMessage();
      }
      // With confirmation on, the errors are shown to the user and false is returned. Without it
      // they are combined into one MWException for the caller.
      if (checkConfirm) {
        if (listener != null) {
          listener.showError("TITLE_E_CLOSE_POSITION", msg);
        }
        else
          GlobalActions.showAlertDialog("TITLE_E_CLOSE_POSITION", msg);
        return false;
      }
      else throw new MWException(E_CLOSE_POSITION, msg);
    }
    return true;
  }
  
  /**
   * For a group, the lead account and each enabled follower get their own entry, with the
   * follower's instrument resolved for that account and symbol-mapped when asked. Followers that
   * cannot be found are logged and left out.
   */
  private static Map<Account, List<PositionWrapper>> getPositionsByAccount(Account account, MWInstrument instrument) {
    Map<Account, List<PositionWrapper>> map = new HashMap<>();
    if (account instanceof AccountGroup) {
      Account leadAccount = account.getLeadAccount();
      map.put(leadAccount, getPositionWrappers(leadAccount, instrument.getAcctInstrument(leadAccount)));
      
      for (FollowerEntry fe : ((AccountGroup) account).getFollowers().getFollowerEntries()) {
        if (!fe.isEnabled()) continue;
        Account followerAcct = getAccountById(fe.getAccountId());
        if (followerAcct == null) CU.logger.warning("ServiceHome::closeInstrument() follower account not found! "+fe.getAccountId());
        else {
          MWInstrument followerInst = instrument.getAcctInstrument(followerAcct);
          if (fe.isUseSymbolMapping()) {
            MWInstrument mapped = SymbolUtil.getMappedInstrument(followerInst);
            if (mapped != null) followerInst = mapped;
          }
          map.put(followerAcct, getPositionWrappers(followerAcct, followerInst));
        }
      }
    } 
    else {
      map.put(account, getPositionWrappers(account, instrument.getAcctInstrument(account)));
    }
    return map;
  }

  public static void closeAllPositions(boolean cancelOrders) {
    if (PlatformSettings.getOrderSettings().isConfirmEnabled()) {
      HideWarningPane warningPane = TimeFormat.createWarningPane(null, localize("TITLE_CLOSE_ALL_POSITIONS"), localize("MSG_CLOSE_ALL_POSITIONS"));
      if (!warningPane.isConfirmed()) return;
      PlatformSettings.getOrderSettings().setConfirmEnabled(!warningPane.isHideWarningSelected());
    }
    
    Map<Account, List<PositionWrapper>> map = new HashMap<>();
    for (Account account : getExtraAccounts()) {
      // Groups are skipped, so positions are gathered once for each concrete account.
      if (account == null || account instanceof AccountGroup) continue;
      map.put(account, getAccountPositionWrappers(account));
    }

    List<Callable<Void>> tasks = new ArrayList<>();
    final List<Exception> errors = new ArrayList<>();
    for (final Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      final List<PositionWrapper> list = entry.getValue();
      if (CU.isEmpty(list)) continue;
      tasks.add(() -> {
        try {
          closePositions(list, entry.getKey(), cancelOrders);
        } catch (MWException e) {
          errors.add(e);
          throw e;
        }
        return null;
      });
    }
    
    invokeAllTasks(tasks, 120000, false);
    if (!CU.isEmpty(errors)) {
      String msg = "";
      for (Exception e : errors) {
        if (msg != "") msg += "\n";
        msg += e.getMessage();
      }
      // Failures only produce an alert. The caller gets no result.
      GlobalActions.showAlertDialog("TITLE_ERROR_CLOSE_ALL_POSITIONS", ErrorCodes.E_CLOSE_ALL_POSITIONS.format(msg));
    }
  }

  public static void reverseWithTickOffset(final Account account, MWInstrument instrument, final int ticks, final OrderPresetListener listener) {
    if (instrument == null || account == null) return;
    // Positions are gathered from the lead account, so a group expands to its lead account and
    // followers.
    Map<Account, List<PositionWrapper>> map = getPositionsByAccount(account.getLeadAccount(), instrument);
    List<Callable<Void>> tasks = new ArrayList<>();

    for (final Entry<Account, List<PositionWrapper>> entry : map.entrySet()) {
      final List<PositionWrapper> list = entry.getValue();
      if (CU.isEmpty(list)) continue;
      tasks.add(() -> {
        reverseWithTickOffset(list, account, ticks, listener);
        return null;
      });
    }
    
    invokeAllTasks(tasks, 120000, false);
  }
  
  private static void reverseWithTickOffset(List<PositionWrapper> positions, Account account, int ticks, OrderPresetListener listener) {
    if (CU.isEmpty(positions)) return;
    MWInstrument instrument = MWInstrument.byKey(positions.get(0).getInstrumentKey());
    // The offset is the tick count times the minimum tick. For example, 4 ticks at 0.25 is 1.0.
    float delta = instrument.getMinTickFloat()*ticks;
    if (!canTradeAccount(account, listener)) return; 
    if (account.getLeadAccount().isHedging()) {
      for (PositionWrapper position : positions) {
        OrderAction action = (position.getQuantity() > 0 ? SELL : BUY);
        // Each hedged position gets its own order, tied to it by position id. Longs exit above the
        // entry price and shorts below it.
        float offset = (position.getQuantity() < 0 ? -1*delta : delta);
        placeOrder5(account, position.getTicker(), action, position.getQuantity()*-1, position.getPrice()+offset, position.getPositionId(), listener);
      }
    }
    else {
      float qty = 0;
      float price = 0;
      Ticker ticker = null;
      for (PositionWrapper pw : positions) {
        if (pw == null) continue;
        qty += pw.getQuantity();
        price += (pw.getPrice()*pw.getQuantity());
        ticker = pw.getTicker();
      }
      // For a net short the offset flips below the average. A short of 3 at 101 becomes a BUY at
      // 100.
      if (qty < 0) delta *= -1;
      // The entry price is the quantity-weighted average. For example, 2 at 100 plus 1 at 103
      // gives 303/3 = 101. With a 0.25 tick and 4 ticks, delta is 1, so the order is a SELL of 3
      // at 102. A flat net quantity makes the price non-finite, but placeOrder5 drops zero
      // quantities.
      placeOrder5(account, ticker, (qty > 0 ? SELL : BUY), qty*-1, price/qty+delta, "", listener);
    }
  }
  
  private static void placeOrder5(Account account, Ticker ticker, OrderAction action, float qty, float price, String foid, OrderPresetListener listener) {
    if (qty == 0) return;
    float lastPrice = (action.isBuy() ? ticker.getAskPrice() : ticker.getBidPrice());
    boolean isStop = false;
    // The stop or limit choice is made against the current quote. A buy priced above the ask, or a
    // sell priced below the bid, must be a stop. For example, a sell at 102 with the bid at 103 is
    // a stop, and with the bid at 101.5 it is a limit.
    if (action.isBuy()) isStop = lastPrice < price; 
    else isStop = lastPrice > price; 
    // Rounding to the tick happens only after the stop or limit decision, so the comparison uses
    // the raw target price.
    price = ticker.round(price);
    MWOrder order = null;
    if (isStop) {
      order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, action, GTC, qty, price);
    }
    else {
      order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, action, GTC, qty, price);
    }
    // A non-empty foid links the order to one hedged position as both parent and trade. Netted
    // reversals pass an empty id.
    if (!CU.isNullOrEmpty(foid)) {
      order.setParentId(foid);
      order.setTradeId(foid);
    }
    placeOrModify2(order, listener);
  }
  
  private static void closePositions(List<PositionWrapper> list, Account account, boolean cancelOrders) throws MWException {
    if (CU.isEmpty(list)) return;
    // An empty list returns before the null account check.
    if (account == null) throw new MWException("Error close position, Account is null!");
    if (!checkSimTradeOnly(account, (OrderPresetListener) null)) return;
    checkLiveTradingAllowed(account);
    for (PositionWrapper pw : list) {
      closePosition3(pw, cancelOrders);
    }
  }

  private static void closePosition3(PositionWrapper pw, boolean cancelOrders) throws MWException {
    if (pw == null) return;
    Account account = getAccountById(pw.getAccountId());
    if (account == null) {
      CU.logger.warning("ServiceHome::closePosition() account id not set for position!");
      CU.logStackTrace();
      throw new MWException(E_CLOSE_POSITION_NO_ACCOUNT, pw.getAccountId());
    }
    // Live-trading restrictions throw here. A sim-only account that refuses the trade returns
    // quietly and closes nothing.
    checkLiveTradingAllowed(account);
    if (!checkSimTradeOnly(account, (OrderPresetListener) null)) return;
    CU.logger.info("ServiceHome::closePosition() closing position: "+pw);
    if (cancelOrders) cancelOrders4(OrderDirectory.findClosingOrders(pw));
    if (account.isSimulatedAccount() || account.isReplay()) {
      // Simulated position, just send a closing order
      OrderAction action = (pw.getQuantity() > 0 ? SELL : BUY);
      float qty = pw.getQuantity()*-1;
      // The order side comes from the sign, so the quantity sent is always positive.
      MWOrder order = OrderDirectory.createMarketOrder(pw.getAccountId(), pw.getTicker(), action, DAY, Math.abs(qty));
      order.setTradeId(pw.getPositionId());
      order.setPosition(Positions.find(pw.getPositionId()));
      try {
        placeOrder3(order, null);
      }
      catch (MWException e) {
        // When the order carries a rejection code, the broker's code and reason replace the thrown
        // exception's message.
        if (!CU.isAcceptedCode(order.getRejectCode())) 
          throw new MWException(E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
        else
          throw e;
      }
      // placeOrder3 can return normally with a rejected order, so the reject code is checked again
      // here.
      if (!CU.isAcceptedCode(order.getRejectCode())) 
        throw new MWException(E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
    }
    else {
      ServiceEntry se = getAccountConnection(account);
      if (se == null) {
        throw new MWException(E_CLOSE_POSITION_NO_BROKER, pw.getAccountId());
      }
      Service service = se.getService();
      if (service == null) {
        throw new MWException(E_CLOSE_POSITION_NO_BROKER, pw.getAccountId());
      }
      if (!service.isActive()) {
        throw new MWException(E_CLOSE_POSITION_NOT_CONNECTED);
      }
      Long lastClosed = orderCache.get(pw.getPositionId());
      // Ignore repeated close requests for the same position within two seconds
      if (lastClosed != null && (System.currentTimeMillis()-lastClosed) < 2000) {
        CU.logger.warning("ServiceHome::closePosition() "+pw+" position already closed recently!  (ignoring)");
        throw new MWException(E_CLOSE_POSITION, "Position Already Closed");
      }
      try {
        // The time is recorded before the broker call, so an attempt that fails still blocks a
        // retry for two seconds.
        orderCache.put(pw.getPositionId(), System.currentTimeMillis());
        CU.logger.info("ServiceHome::closePosition() cancelOrders: "+cancelOrders+" position: "+pw);
        service.closePosition(pw);
      }
      catch (MWException e) {
        CU.logger.warning("ServiceAdapter::closePosition() error closing position: "+pw.toString()+" error: "+e.getMessage());
        throw e;
      }
    }
  }
  /**
   * Maps a position id to the time in milliseconds of the last close sent to a broker for it.
   */
  private static Map<String, Long> orderCache = Collections.synchronizedMap(new HashMap<>());

  public static void onInstrumentChanged(MWInstrument inst) {
    // A custom continuous instrument is resolved to its active contract before caches are cleared.
    // The cache calls run even for null, and service notification is skipped.
    if (inst != null && inst.isCustomContinuous()) inst = inst.getActiveContract();
    HistData.clearCache(inst);
    RollDates.invalidateRollDates(inst);
    Backfill.invalidate(inst);
    if (inst == null) return;
    for (ServiceEntry serviceEntry : (List<ServiceEntry>) services.asList()) {
      for (Service service : serviceEntry.getServices()) {
        if (service instanceof ServiceBase) {
          ((ServiceBase)service).onInstrumentUpdate(inst);
        }
      }
    }
  }
  
  /**
   * No historical service means no trading.
   */
  public static boolean supportsTrading(MWInstrument inst) {
    Service service = getHistoricalService(inst);
    if (service == null) return false;
    return service.getConnection().isTradingEnabled();
  }
  
  public static boolean supportsOrderEntry(MWInstrument inst) {
    Service service = getHistoricalService(inst);
    if (service == null) return false;
    return service.getConnection().canEnterOrders(inst);
  }
  
  /**
   * The key has the form key:period:service, for example KEY:60:SVC. Period 1440 without extended
   * hours on a tradable instrument gets an ":e" suffix so it is cached separately.
   */
  static String getCacheKey(MWInstrument instrument, int barSize, boolean extendedHours) {
    int period = TimeFormat.resolvePeriod(barSize, instrument, extendedHours);
    String key = instrument.getKey()+":"+period+":"+getInstrumentServiceName(instrument);
    if (period == 1440 && !extendedHours && supportsTrading(instrument)) {
      key += ":e";
    }
    return key;
  }
  
  static String getInstrumentServiceName(MWInstrument instrument) {
    // Local-only instruments, and a null service type, both map to "LOCAL". With no historical
    // service, the instrument's own source type is used.
    if (instrument.isLocalDataOnly()) return "LOCAL";
    Service service = getHistoricalService(instrument);
    return getServiceTypeName((service == null ? instrument.getSourceType() : service.getServiceType()));
  }
  
  static String getServiceTypeName(ServiceType type) {
    return ((type == null) ? "LOCAL" : type.getBaseService().getName());
  }
  
  public static void startServices() {
    HistData.loadCaches();
    RollDates.loadRollDates();
  }
  
  public static void stopServices() {
    HistData.saveCaches();
    RollDates.saveRollDates();
  }
  
  public static void subscribeTicker(LiveTicker ticker, long interval) {
    if (ticker == null) return;
    // Ticker calls go through the news service for the instrument. With none found the call is
    // ignored.
    Service service = getNewsServiceFor(ticker.getInstrument());
    if (service == null) return;
    service.updateTicker(ticker, interval);
  }
  
  public static void addTicker(LiveTicker ticker) {
    if (ticker == null) return;
    Service service = getNewsServiceFor(ticker.getInstrument());
    if (service == null) return;
    service.addTickerListener(ticker);
  }

  public static void removeTicker(LiveTicker ticker) {
    if (ticker == null) return;
    Service service = getNewsServiceFor(ticker.getInstrument());
    if (service == null) return;
    service.removeTickerListener(ticker);
  }
  
  /**
   * True if any entry matches any of the given types. An empty argument list gives false.
   */
  public static boolean hasServiceType(ServiceType... type) {
    for (ServiceEntry s : (List<ServiceEntry>) services.asList()) {
      if (s == null) continue;
      for (ServiceType t : type) {
        if (s.getServiceInfo().getType() == t) return true;
      }
    }
    return false;
  }
  
  public static boolean hasGoogleService() {
    return hasServiceType(GOOGLE);
  }
  
  public static boolean hasActiveService() {
    for (ServiceEntry s : (List<ServiceEntry>) services.asList()) {
      if (s == null) continue;
      if (s.isRunning()) return true;
    }
    return false;
  }
  
  public static boolean hasReadyService() {
    for (ServiceEntry s : (List<ServiceEntry>) services.asList()) {
      if (s == null) continue;
      if (s.isReady()) return true;
    }
    return false;
  }
  
}
