package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums$OrderAction;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.common.Enums$TIF;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.component.WarningMessagePane;
import zalmevik.model.CopyAccount;
import zalmevik.model.CopyRule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import app.trade.PositionInfo;
import app.ui3.Refreshable;

/**
 * Manages all registered service connections.
 */
public class ServiceManager
{
  private static FileCacheLock services = new FileCacheLock();
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Map accountBrokers = Collections.synchronizedMap(new HashMap());
  private static Workspace workspace;
  private static boolean closingAll = false;
  private static boolean enabled = true;

  private static boolean initialized = false;
  private static boolean initialized2 = false;

  private static FileCacheLock connectionListeners = new FileCacheLock();
  private static FileCacheLock accountList = new FileCacheLock();
  private static FileCacheLock lock = new FileCacheLock();

  public static void reversePosition2(final Account acct, final MWInstrument inst, final Refreshable owner)
  {
    if (inst == null || acct == null)
    {
      return;
    }

    // Confirm the reverse position action
    if (AppConfig.getOrderSettings().isConfirmPositionActions())
    {
      WarningMessagePane pane = ChartUtil.showWarning(owner, getString("TITLE_REVERSE_POSITION", inst.getSymbolDisplay()), getString("MSG_REVERSE_POSITION", inst.getSymbolDisplay()));
      // Cancelling the warning aborts before any positions are gathered.
      if (!pane.isConfirmed())
        return;
      // Ticking "hide warning" turns off confirmation for every position action, not only this
      // one.
      AppConfig.getOrderSettings().setConfirmPositionActions(!pane.isHideWarningChecked());
    }

    Map positions = groupPositionsByAccount(acct, inst);

    List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
    for(Map.Entry<Account, List<PositionInfo>> entry : (Set<Map.Entry<Account, List<PositionInfo>>>)positions.entrySet())
    {
      final Account account = entry.getKey();
      final List<PositionInfo> pList = entry.getValue();
      if (Util.isEmpty(pList))
        continue;

      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws Exception
        {
          reverseNetPosition(pList, account, owner);
          return null;
        }
      });
    }
    // Runs one task per account, with a 120000 ms (two minute) limit.
    invokeServiceTasks(tasks, 120000, false);
  }

  private static List<PositionInfo> collectPositions(Account acct, MWInstrument inst)
  {
    inst = inst.getAcctInstrument(acct);
    boolean group = acct.isGroupAccount();
    List<PositionInfo> list = new ArrayList<PositionInfo>();
    // Monitored accounts are read from position summaries. Without live trading access they yield
    // an empty list.
    if (isAccountMonitored(acct))
    {
      if (!FeatureAccess.isLiveTrade())
        return list;

      for(PositionSummary p : (List<PositionSummary>)Positions.getAllSummaries())
      {
        if (!Util.compare(p.getAccountId(), acct.getAccountID()))
          continue;
        // Instruments are compared by reference. A null account instrument matches every summary
        // for the account.
        if (inst != null && p.getInstrument() != inst)
          continue;
        list.add(new PositionInfo(p));
      }
    }
    else
    {
      for(Position p : (List<Position>)Positions.byInstrument(inst))
      {
        if (p == null || !p.isOpen())
          continue;

        // Without live trading access, only simulated positions are taken.
        if (FeatureAccess.isLiveTrade() || p.isSimulated())
        {
          // For group accounts, take the positions of any live account on the same connection
          Account pAcct = p.getAccount();
          // A group account takes positions from every non-replay, non-simulated account on its
          // own connection. Other accounts take only their own positions.
          if (pAcct == null || (group && (pAcct.isReplay() || pAcct.isSimulatedAccount() || !Util.compare(pAcct.getConnectionName(), acct.getConnectionName()))))
            continue;
          if (!group && !Util.compare(p.getAccountId(), acct.getAccountID()))
            continue;
          list.add(new PositionInfo(p));
        }
      }
    }
    return list;
  }

  private static List<PositionInfo> collectAccountPositions(Account acct)
  {
    boolean group = acct.isGroupAccount();
    List<PositionInfo> list = new ArrayList<PositionInfo>();
    if (isAccountMonitored(acct))
    {
      if (!FeatureAccess.isLiveTrade())
        return list;

      for(PositionSummary p : (List<PositionSummary>)Positions.getAllSummaries())
      {
        if (!Util.compare(p.getAccountId(), acct.getAccountID()))
          continue;
        list.add(new PositionInfo(p));
      }
    }
    else
    {
      for(Position p : (List<Position>)Positions.byAccount(acct.getAccountID()))
      {
        if (p == null || !p.isOpen())
          continue;

        if (FeatureAccess.isLiveTrade() || p.isSimulated())
        {
          // For group accounts, take the positions of any live account on the same connection
          Account pAcct = p.getAccount();
          if (pAcct == null || (group && (pAcct.isReplay() || pAcct.isSimulatedAccount() || !Util.compare(pAcct.getConnectionName(), acct.getConnectionName()))))
            continue;
          if (!group && !Util.compare(p.getAccountId(), acct.getAccountID()))
            continue;
          list.add(new PositionInfo(p));
        }
      }
    }
    return list;
  }

  private static void reverseNetPosition(List<PositionInfo> list, Account acct, Refreshable owner)
  {
    if (Util.isEmpty(list))
      return;
    // All positions in the list come from one instrument lookup, so the first one's ticker serves
    // for all of them.
    Ticker t = list.get(0).getTicker();

    float qty = 0;
    for(PositionInfo p : list)
      qty += p.getQuantity();

    // A flat net position, or a missing ticker, leaves nothing to reverse. Nothing is cancelled in
    // that case.
    if (qty == 0 || t == null)
      return;

    // Working orders for the instrument on this account are cancelled before any new order is
    // placed.
    OrderUtil.cancelAll2(t.getInstrument(), acct, owner);

    ServiceConnection conn = getConnectionForAccount(acct);
    ServiceEvent service = (conn == null ? null : conn.getBrokerService());
    MWOrder o;
    if (acct.isHedging())
    {
      for(PositionInfo p : list)
      {
        try
        {
          closePosition6(p);
        }
        catch (Exception ex)
        {
          // A failure on one hedged position is reported, but the remaining positions and the
          // reversing order still go ahead.
          if (owner != null) owner.showError("TITLE_ERROR_CLOSE_POSITION", getString("MSG_ERROR_CLOSE_POSITION", ex.getMessage()));
        }
      }
      // Hedging accounts first close every position on its own, then open the opposite side with a
      // market order for the net size. For example, net +3 gives a SELL of 3.
      qty *= -1;
      o = OrderDirectory.createMarketOrder(acct.getAccountID(), t, qty < 0 ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, Enums$TIF.DAY, qty);
      placeOrModify2(o, owner);
      // Only the hedging path asks the broker service to refresh positions afterwards.
      if (service != null)
        service.refreshPositions();
    }
    else
    {
      Util.log.info("ServiceHome:reversePosition() " + acct.getAccountID() + " ticker: " + t + " qty: " + qty);
      // Netting accounts reverse with one market order for twice the net size. It both flattens
      // the position and opens the opposite side: net +3 becomes -6, a SELL of 6 that leaves -3.
      qty *= -2;
      o = OrderDirectory.createMarketOrder(acct.getAccountID(), t, qty < 0 ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, Enums$TIF.DAY, qty);
      placeOrModify2(o, owner);
    }
  }

  public static boolean closeInstrument2(Account acct, MWInstrument inst, boolean cancelOrders, Refreshable owner)
  {
    try
    {
      // Always asks for confirmation. Any exception is printed and reported as false.
      return closeInstrument3(acct, inst, cancelOrders, true, owner);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return false;
  }

  public static boolean closeInstrument3(final Account acct, final MWInstrument inst, final boolean cancelOrders, boolean confirm, final Refreshable owner) throws MWException
  {
    if (inst == null || acct == null)
      return false;

    if (confirm && AppConfig.getOrderSettings().isConfirmPositionActions())
    {
      WarningMessagePane pane = ChartUtil.showWarning(owner, getString("TITLE_CLOSE_INSTRUMENT", inst.getSymbolDisplay()), getString("MSG_CLOSE_INSTRUMENT", inst.getSymbolDisplay()));
      if (!pane.isConfirmed())
        return false;
      AppConfig.getOrderSettings().setConfirmPositionActions(!pane.isHideWarningChecked());
    }

    Map<Account, List<PositionInfo>> map = groupPositionsByAccount(acct, inst);
    List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
    final List<Exception> errors = new ArrayList<Exception>();
    for(Map.Entry<Account, List<PositionInfo>> entry : map.entrySet())
    {
      final Account account = entry.getKey();
      final List<PositionInfo> pList = entry.getValue();
      if (Util.isEmpty(pList))
        continue;

      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws Exception
        {
          try
          {
            closeAccountPositions(pList, account, cancelOrders);
          }
          catch (MWException ex)
          {
            ex.printStackTrace();
            errors.add(ex);
            // The failure is recorded for the combined report and also rethrown to the task
            // runner.
            throw ex;
          }
          return null;
        }
      });
    }

    System.err.println("ServiceHome::closeInstrument() positions: " + map.size());
    for(Map.Entry<Account, List<PositionInfo>> entry : map.entrySet())
    {
      System.err.println(" --> account: " + entry.getKey());
      for (PositionInfo pi : entry.getValue())
        System.err.println("    --> position: " + pi);
    }

    invokeServiceTasks(tasks, 120000, false);

    if (!Util.isEmpty(errors))
    {
      String msg = "";
      for(Exception e : errors)
      {
        if (msg != "")
          msg += "\n";
        msg += e.getMessage();
      }
      // Without confirmation, all failures are thrown as one MWException, with messages joined by
      // newlines. With confirmation, they are shown to the user and false is returned.
      if (!confirm)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION, msg);

      if (owner != null)
        owner.showError("TITLE_E_CLOSE_POSITION", msg);
      else
        GlobalActions.showNotification("TITLE_E_CLOSE_POSITION", msg);
      return false;
    }
    return true;
  }

  private static Map<Account, List<PositionInfo>> groupPositionsByAccount(Account acct, MWInstrument inst)
  {
    Map<Account, List<PositionInfo>> map = new HashMap<Account, List<PositionInfo>>();
    // A copy account fans out to its lead account and to every enabled follower. Followers that
    // cannot be found are logged and skipped. When a rule uses micros and a micro instrument
    // exists, the follower is resolved to it.
    if (acct instanceof CopyAccount)
    {
      Account mst = acct.getLeadAccount();
      map.put(mst, collectPositions(mst, inst.getAcctInstrument(mst)));

      for(CopyRule rule : (List<CopyRule>)((CopyAccount)acct).getCopyGroup().getRules())
      {
        if (!rule.isEnabled())
          continue;
        Account flwr = getAccountById(rule.getFollowerAccountId());
        if (flwr == null)
        {
          Util.log.warning("ServiceHome::closeInstrument() follower account not found! " + rule.getFollowerAccountId());
          continue;
        }

        MWInstrument finst = inst.getAcctInstrument(flwr);
        if (rule.isUseMicro())
        {
          MWInstrument micro = SymbolUtil.toMicroInstrument(finst);
          if (micro != null)
            finst = micro;
        }
        // Entries are keyed by account, so a follower equal to the lead replaces the lead's entry.
        map.put(flwr, collectPositions(flwr, finst));
      }
    }
    else
      map.put(acct, collectPositions(acct, inst.getAcctInstrument(acct)));
    return map;
  }

  public static void closeAllPositions(boolean cancelOrders)
  {
    if (AppConfig.getOrderSettings().isConfirmPositionActions())
    {
      WarningMessagePane pane = ChartUtil.showWarning(null, getString("TITLE_CLOSE_ALL_POSITIONS"), getString("MSG_CLOSE_ALL_POSITIONS"));
      if (!pane.isConfirmed())
        return;
      AppConfig.getOrderSettings().setConfirmPositionActions(!pane.isHideWarningChecked());
    }

    Map<Account, List<PositionInfo>> map = new HashMap<Account, List<PositionInfo>>();
    for(Account acct : (List<Account>)getExtraAccounts())
    {
      if (acct == null)
        continue;
      // Copy accounts are skipped. Positions are gathered only from each account directly.
      if (acct instanceof CopyAccount)
        continue;
      map.put(acct, collectAccountPositions(acct));
    }

    List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
    final List<Exception> errors = new ArrayList<Exception>();
    for(Map.Entry<Account, List<PositionInfo>> entry : map.entrySet())
    {
      final Account account = entry.getKey();
      final List<PositionInfo> pList = entry.getValue();
      if (Util.isEmpty(pList))
        continue;

      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws Exception
        {
          try
          {
            closeAccountPositions(pList, account, cancelOrders);
          }
          catch (MWException ex)
          {
            errors.add(ex);
            throw ex;
          }
          return null;
        }
      });
    }

    invokeServiceTasks(tasks, 120000, false);

    if (!Util.isEmpty(errors))
    {
      String msg = "";
      for(Exception e : errors)
      {
        if (msg != "")
          msg += "\n";
        msg += e.getMessage();
      }
      // Failures are only reported as a notification. Positions that did close stay closed.
      GlobalActions.showNotification("TITLE_ERROR_CLOSE_ALL_POSITIONS", ErrorCodes.E_CLOSE_ALL_POSITIONS.format(msg));
    }
  }

  public static void offsetPosition(final Account acct, final MWInstrument inst, final int ticks, final Refreshable owner)
  {
    if (inst == null || acct == null)
      return;

    Map positions = groupPositionsByAccount(acct, inst);

    List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
    for(Map.Entry<Account, List<PositionInfo>> entry : (Set<Map.Entry<Account, List<PositionInfo>>>)positions.entrySet())
    {
      final Account account = entry.getKey();
      final List<PositionInfo> pList = entry.getValue();
      if (Util.isEmpty(pList))
        continue;

      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws Exception
        {
          offsetPosition(pList, account, ticks, owner);
          return null;
        }
      });
    }
    invokeServiceTasks(tasks, 120000, false);
  }


  private static void offsetPosition(List<PositionInfo> list, Account acct, int ticks, Refreshable owner)
  {
    if (Util.isEmpty(list))
      return;
    MWInstrument inst = MWInstrument.byKey(list.get(0).getInstrumentKey());
    // Offset in price units, for example a 0.25 tick × 8 ticks = 2.0. A negative tick count moves
    // the target the other way.
    float delta = inst.getMinTickFloat() * ticks;
    if (!canPlaceOrders(acct, owner))
      return;

    if (acct.isHedging())
    {
      for(PositionInfo pi : list)
      {
        float qty = pi.getQuantity();
        Enums$OrderAction action = (qty > 0 ? Enums$OrderAction.SELL : Enums$OrderAction.BUY);
        // Each hedged position gets its own exit order, linked to it through the parent and trade
        // id.
        float localDelta = (pi.getQuantity() < 0 ? delta * -1 : delta);
        submitEntryOrder(acct, pi.getTicker(), action, qty * -1, pi.getAvgPrice() + localDelta, pi.getId(), owner);
      }
    }
    else
    {
      float qty = 0;
      float price = 0;
      Ticker ticker = null;

      for(PositionInfo pi : list)
      {
        if (pi == null)
          continue;
        qty += pi.getQuantity();
        price += pi.getAvgPrice() * pi.getQuantity();
        ticker = pi.getTicker();
      }
      Enums$OrderAction action = (qty > 0 ? Enums$OrderAction.SELL : Enums$OrderAction.BUY);
      // The offset is mirrored for shorts, so a positive tick count always moves the target away
      // from the entry on the profit side.
      if (qty < 0)
        delta *= -1;
      // Volume-weighted average entry price plus the tick offset. For example, +2 @ 100 and +1 @
      // 103 give 305 / 3 = 101.67, and 4 ticks of 0.25 give 102.67. A net of zero makes this
      // division non-finite, but submitEntryOrder then returns at once because the quantity is
      // zero.
      price = price / qty + delta;
      submitEntryOrder(acct, ticker, action, qty * -1, price, "", owner);
    }
  }

  private static void submitEntryOrder(Account acct, Ticker t, Enums$OrderAction action, float qty, float price, String tradeId, Refreshable owner)
  {
    // A zero quantity means there is nothing to exit, so no order is placed.
    if (qty == 0)
      return;

    // Buys are compared with the ask and sells with the bid. For example, a buy at 105 while the
    // ask is 100 becomes a stop order, and a buy at 95 becomes a limit order.
    float last = (action.isBuy() ? t.getAskPrice() : t.getBidPrice());
    int count = 0;
    // A price beyond the current market needs a stop order, otherwise a limit order
    boolean stop;
    if (action.isBuy())
      stop = (last < price);
    else
      stop = (last > price);

    // Rounding to the ticker's tick happens after the stop/limit decision, which uses the
    // unrounded price.
    price = t.round(price);
    MWOrder o = null;
    if (stop)
      o = OrderDirectory.createStopOrder(acct.getAccountID(), t, action, Enums$TIF.GTC, qty, price);
    else
      o = OrderDirectory.createLimitOrder(acct.getAccountID(), t, action, Enums$TIF.GTC, qty, price);
    // An empty trade id, as sent from the netting path, leaves the order unlinked to any position.
    if (!Util.isEmpty(tradeId))
    {
      o.setParentId(tradeId);
      o.setTradeId(tradeId);
    }
    placeOrModify2(o, owner);
  }

  // Closes the given positions of one account
  private static void closeAccountPositions(List<PositionInfo> list, Account acct, boolean cancelOrders) throws MWException
  {
    // An empty list returns before the account and trading checks run.
    if (Util.isEmpty(list))
      return;

    if (acct == null)
      throw new MWException("Error close position, Account is null!");

    // When this check fails, nothing is closed and no error is raised.
    if (!checkSimTradeOnly(acct, null))
      return;

    checkLiveTrading(acct);
    for(PositionInfo pi : list)
      closePosition5(pi, cancelOrders);
  }

  private static void closePosition5(PositionInfo pi, boolean cancelOrders) throws MWException
  {
    if (pi == null)
      return;

    // The account is looked up from the position itself. For group accounts this can be a
    // different account from the one passed to closeAccountPositions.
    Account acct = getAccountById(pi.getAccountId());
    if (acct == null)
    {
      Util.log.warning("ServiceHome::closePosition() account id not set for position!");
      Util.printStackTrace();
      throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT, pi.getAccountId());
    }

    checkLiveTrading(acct);

    // When this check fails, the position is skipped silently with no error.
    if (!checkSimTradeOnly(acct, null))
      return;

    Util.log.info("ServiceHome::closePosition() closing position: " + pi);
    if (cancelOrders)
      cancelOrders3(OrderDirectory.findClosingOrders(pi));

    // Simulated and replay accounts get out of the position with a market order
    if (acct.isSimulatedAccount() || acct.isReplay())
    {
      Enums$OrderAction action = (pi.getQuantity() > 0 ? Enums$OrderAction.SELL : Enums$OrderAction.BUY);
      float qty = pi.getQuantity();
      qty *= -1;
      // The size is sent as an absolute value and the action carries the direction: -5 becomes BUY
      // 5.
      MWOrder o = OrderDirectory.createMarketOrder(pi.getAccountId(), pi.getTicker(), action, Enums$TIF.DAY, Math.abs(qty));
      o.setTradeId(pi.getId());
      o.setPosition(Positions.find(pi.getId()));
      try
      {
        if (false)  throw (MWException) null;
        placeOrder6(o, null);}
      catch (MWException ex)
      {
        // A broker reject code is turned into E_ORDER_REJECTED with its code and reason, whether
        // placement threw or returned normally.
        if (!Util.isEmpty(o.getRejectCode()))
          throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(o.getRejectCode(), o.getRejectReason()));
        throw ex;
      }

      if (!Util.isEmpty(o.getRejectCode()))
        throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(o.getRejectCode(), o.getRejectReason()));
    }
    else
    {
      ServiceConnection conn = getConnectionForAccount(acct);
      if (conn == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, pi.getAccountId());

      ServiceEvent se = conn.getBrokerService();
      if (se == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, pi.getAccountId());

      if (!se.isConnected())
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);

      // Reject a second close request for the same position within two seconds
      Long last = (Long)ordersByAccount.get(pi.getId());
      // Rejects a second close of the same position id within 2000 ms. The time is stored before
      // the broker call and is not removed when that call fails, so even a failed close blocks a
      // retry for two seconds.
      if (last != null && System.currentTimeMillis() - last < 2000)
      {
        Util.log.warning("ServiceHome::closePosition() " + pi + " position already closed recently!  (ignoring)");
        throw new MWException(ErrorCodes.E_CLOSE_POSITION, "Position Already Closed");
      }

      try
      {
        ordersByAccount.put(pi.getId(), System.currentTimeMillis());
        Util.log.info("ServiceHome::closePosition() cancelOrders: " + cancelOrders + " position: " + pi);
        se.closePosition(pi);
      }
      catch (MWException ex)
      {
        Util.log.warning("ServiceAdapter::closePosition() error closing position: " + pi.toString() + " error: " + ex.getMessage());
        throw ex;
      }
    }

  }

  /**
   * Maps a position id to the time of its last close request to a broker. It is only written in
   * closePosition5.
   */
  private static Map ordersByAccount = Collections.synchronizedMap(new HashMap());

  public static void notifyInstrumentChanged(MWInstrument inst)
  {
    // A custom continuous instrument is resolved to its active contract before the caches are
    // invalidated.
    if (inst != null && inst.isCustomContinuous())
      inst = inst.getActiveContract();

    // Notify the history caches
    HistData.deleteLocalData(inst);
    RollDates.invalidate(inst);
    HistoricalBackfill.invalidateCache(inst);

    // The history caches are notified even for a null instrument. Only the per-service
    // notification is skipped.
    if (inst == null)
      return;

    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      for(ServiceEvent se : (List<ServiceEvent>)conn.getServices())
        if (se instanceof ServiceBase)
          ((ServiceBase)se).instrumentChanged(inst);
    }
  }

  public static boolean isTradable(MWInstrument inst)
  {
    ServiceEvent se = getHistoricalService(inst);
    if (se == null)
      return false;
    return se.getCapabilities().isTradingEnabled();
  }

  public static boolean isSubscribed(MWInstrument inst)
  {
    ServiceEvent se = getHistoricalService(inst);
    if (se == null)
      return false;
    return se.getCapabilities().isSubscribed(inst);
  }

  static String buildDataKey(MWInstrument inst, int interval, boolean regularSession)
  {
    int resolved = ChartUtil.resolveInterval(interval, inst, regularSession);
    String key = inst.getKey() + ":" + resolved + ":" + ServiceManager.getSourceName(inst);
    // 24*60 = 1440 minutes is the daily interval. Extended-session daily data for tradable
    // instruments gets its own key with ":e" appended.
    if (resolved == 24*60 && !regularSession && isTradable(inst))
      key += ":e";
    return key;
  }

  static String getSourceName(MWInstrument inst)
  {
    // Local-only instruments are always keyed as LOCAL, whatever service exists.
    if (inst.isLocalDataOnly())
      return "LOCAL";
    ServiceEvent se = getHistoricalService(inst);
    // Falls back to the instrument's own source type when no historical service is found. A null
    // type maps to LOCAL.
    return getServiceName(se == null ? inst.getSourceType() : se.getServiceType());
  }

  static String getServiceName(Enums$ServiceType st)
  {
    if (st == null)
      return "LOCAL";
    return st.getBaseService().getName();
  }

  /**
   * Loads the history and roll-date caches that stop() saves.
   */
  public static void start()
  {
    HistData.loadCaches();
    RollDates.load();
  }

  public static void stop()
  {
    HistData.saveCaches();
    RollDates.save();
  }

  public static void updateTicker(LiveTicker ticker, long ts)
  {
    if (ticker == null)
      return;
    MWInstrument inst = ticker.getInstrument();
    // Ticker calls go through getNewsServiceFor. With no service, the call is silently ignored.
    ServiceEvent se = getNewsServiceFor(inst);
    if (se == null)
      return;
    se.updateTicker(ticker, ts);
  }

  public static void refreshTicker(LiveTicker ticker)
  {
    if (ticker == null)
      return;
    MWInstrument inst = ticker.getInstrument();
    ServiceEvent se = getNewsServiceFor(inst);
    if (se == null)
      return;
    se.refreshTicker(ticker);
  }

  public static void unsubscribeTicker(LiveTicker ticker)
  {
    if (ticker == null)
      return;
    MWInstrument inst = ticker.getInstrument();
    ServiceEvent se = getNewsServiceFor(inst);
    if (se == null)
      return;
    se.unsubscribeTicker(ticker);
  }

  public static boolean hasServiceType(Enums$ServiceType... types)
  {
    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      if (conn == null)
        continue;
      for(Enums$ServiceType type : types)
      {
        // Returns true on the first connection matching any given type. No types, or no
        // connections, give false.
        if (conn.getConnectionInfo().getType() == type)
          return true;
      }
    }
    return false;
  }

  public static boolean hasGoogleService()
  {
    return hasServiceType(Enums$ServiceType.GOOGLE);
  }

  public static boolean hasActiveOrders()
  {
    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      if (conn == null)
        continue;
      if (conn.hasActiveOrders())
        return true;
    }
    return false;
  }

  public static boolean hasActivePositions()
  {
    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      if (conn == null)
        continue;
      if (conn.hasActivePositions())
        return true;
    }
    return false;
  }

  public static boolean hasPendingOrders()
  {
    List<ServiceConnection> list = services.getItems();
    for(ServiceConnection conn : list)
    {
      if (conn == null)
        continue;
      if (conn.hasPendingOrders())
        return true;
    }
    return false;
  }

  public static boolean hasAnyActivity()
  {
    return isAnyServiceReady() || isAnyServiceOnline() || isSolnofenActive();
  }

  public static boolean hasAnyOpenActivity()
  {
    return hasActiveOrders() || hasActivePositions() || hasPendingOrders();
  }

}
