package com.melsanex.platform.service;

import app.trade.PositionInfo;
import app.ui3.Refreshable;
import app.ui3.ThemedStage;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskUtil;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.ExitTrigger;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.component.WarningMessagePane;
import com.melsanex.platform.ui.console.Console;
import zalmevik.model.CopyAccount;
import zalmevik.model.CopyInfo;
import zalmevik.model.CopyRule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central hub for trading accounts, brokerage services and order management requests.
 */
@SuppressWarnings("null")
public class ServiceManager
{
  /**
   * The synchronized wrappers guard single calls only; iterating these maps needs a lock on the
   * map itself.
   */
  private static Map accountsById = Collections.synchronizedMap(new HashMap<>());
  private static Map connectionsByAccount = Collections.synchronizedMap(new HashMap<>());
  private static Map servicesById = Collections.synchronizedMap(new HashMap<>());
  private static boolean initialized = false;
  private static boolean shutdown = false;
  private static FileCacheLock fileCacheLock = new FileCacheLock();

  /**
   * Place a stop bracket order, optionally using an exit strategy
   *
   * @param ticker      The ticker/instrument to trade
   * @param account     The account to trade (can be null, in which case the default account for the ticker will be used)
   * @param quantity    The quantity to trade
   * @param tif         The time-in-force for the orders (optional). If null then the default TIF for the account will be used
   * @param ticDistance The distance in tics for the bracket from the current market price
   * @param exitStrat   An optional exit strategy to attach to the orders
   * @param refreshable The reference to the object constructing this or null if done programmatically
   */
  public static void placeStopBracket(Ticker ticker, Account account, float quantity, Enums.TIF tif, int ticDistance, ExitStrategy exitStrat, Refreshable refreshable)
  {
    // A zero quantity or a missing ticker is ignored silently, with no message shown.
    if (ticker == null || quantity == 0)
      return;
    MWInstrument inst = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(account, refreshable))
      return;
    MWInstrument acctInst = inst.getAcctInstrument(account);
    if (tif == null)
      tif = acctInst.getDefaultTIF();
    // Buy stop priced from the ask with +ticDistance, sell stop from the bid with -ticDistance;
    // with ticDistance 4 the offsets are +4 and -4 tics. Two orders always form one OCO group.
    MWOrder ord1 = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.ASK, ticDistance));
    MWOrder ord2 = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.BID, ticDistance * -1));
    if (exitStrat != null)
      exitStrat.attach(refreshable, tif, Util.list(ord1, ord2));
    placeOrdersAsync(refreshable, ord1, ord2);
  }

  /**
   * Place a limit bracket order, optionally using an exit strategy
   *
   * @param ticker      The ticker/instrument to trade
   * @param account     The account to trade (can be null, in which case the default account for the ticker will be used)
   * @param quantity    The quantity to trade
   * @param tif         The time-in-force for the orders (optional). If null then the default TIF for the account will be used
   * @param ticDistance The distance in tics for the bracket from the current market price
   * @param exitStrat   An optional exit strategy to attach to the orders
   * @param refreshable The reference to the object constructing this
   */
  public static void placeLimitBracket(Ticker ticker, Account account, float quantity, Enums.TIF tif, int ticDistance, ExitStrategy exitStrat, Refreshable refreshable)
  {
    if (ticker == null || quantity == 0)
      return;
    MWInstrument inst = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(account, refreshable))
      return;
    MWInstrument acctInst = inst.getAcctInstrument(account);
    if (tif == null)
      tif = acctInst.getDefaultTIF();
    // The limit bracket reverses the stop layout: buy from the bid with -ticDistance, sell from
    // the ask with +ticDistance.
    MWOrder ord1 = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.BID, ticDistance * -1));
    MWOrder ord2 = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.ASK, ticDistance));
    if (exitStrat != null)
      exitStrat.attach(refreshable, tif, Util.list(ord1, ord2));
    placeOrdersAsync(refreshable, ord1, ord2);
  }

  /**
   * Place a buy stop and limit bracket order, optionally using an exit strategy
   *
   * @param ticker      The ticker/instrument to trade
   * @param account     The account to trade (can be null, in which case the default account for the ticker will be used)
   * @param quantity    The quantity to trade
   * @param tif         The time-in-force for the orders (optional). If null then the default TIF for the account will be used
   * @param ticDistance The distance in tics for the bracket from the current market price
   * @param exitStrat   An optional exit strategy to attach to the orders
   * @param refreshable The reference to the object constructing this
   */
  public static void placeBuyStopAndLimit(Ticker ticker, Account account, float quantity, Enums.TIF tif, int ticDistance, ExitStrategy exitStrat, Refreshable refreshable)
  {
    if (ticker == null || quantity == 0)
      return;
    MWInstrument inst = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(account, refreshable))
      return;
    MWInstrument acctInst = inst.getAcctInstrument(account);
    if (tif == null)
      tif = acctInst.getDefaultTIF();
    // Both legs buy: a stop from the ask with +ticDistance and a limit from the bid with
    // -ticDistance, in one OCO group.
    MWOrder ord1 = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.ASK, ticDistance));
    MWOrder ord2 = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.BID, ticDistance * -1));
    if (exitStrat != null)
      exitStrat.attach(refreshable, tif, Util.list(ord1, ord2));
    placeOrdersAsync(refreshable, ord1, ord2);
  }

  /**
   * Place a sell stop and limit bracket order, optionally using an exit strategy
   *
   * @param ticker      The ticker/instrument to trade
   * @param account     The account to trade (can be null, in which case the default account for the ticker will be used)
   * @param quantity    The quantity to trade
   * @param tif         The time-in-force for the orders (optional). If null then the default TIF for the account will be used
   * @param ticDistance The distance in tics for the bracket from the current market price
   * @param exitStrat   An optional exit strategy to attach to the orders
   * @param refreshable The reference to the object constructing this
   */
  public static void placeSellStopAndLimit(Ticker ticker, Account account, float quantity, Enums.TIF tif, int ticDistance, ExitStrategy exitStrat, Refreshable refreshable)
  {
    if (ticker == null || quantity == 0)
      return;
    MWInstrument inst = ticker.getInstrument();
    if (account == null)
      account = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(account, refreshable))
      return;
    MWInstrument acctInst = inst.getAcctInstrument(account);
    if (tif == null)
      tif = acctInst.getDefaultTIF();
    // Both legs sell: a stop from the bid with -ticDistance and a limit from the ask with
    // +ticDistance, in one OCO group.
    MWOrder ord1 = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.BID, ticDistance * -1));
    MWOrder ord2 = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, quantity, getOrderPrice(ticker, Enums.OrderInput.ASK, ticDistance));
    if (exitStrat != null)
      exitStrat.attach(refreshable, tif, Util.list(ord1, ord2));
    placeOrdersAsync(refreshable, ord1, ord2);
  }

  /**
   * Place the orders asynchronously, show errors if the order fails
   *
   * @param refreshable The reference to the object constructing this the orders
   * @param orders      The list of orders to be placed
   */
  public static void placeOrdersAsync(final Refreshable refreshable, final MWOrder... orders)
  {
    // The batch is all or nothing: if any order is already updating, none are placed.
    for (MWOrder o : orders)
      if (o != null && o.isUpdateInProgress())
      {
        Util.log.warning("ServiceHome::placeOrderAsync() update is already in progress: " + o);
        return;
      }

    TaskUtil.execute(() ->
    {
      // The dialog is the refreshable's window, or the console when the call is programmatic.
      ThemedStage dialog = refreshable == null ? Console.getInstance() : (ThemedStage) refreshable.getScene().getWindow();
      try
      {
        placeOrders(refreshable, orders);
      }
      catch (Exception ex)
      {
        if (!(ex instanceof MWException))
          ex.printStackTrace();
        // Only the first order carrying a reject code is reported; without any reject code the
        // exception message is shown instead.
        for (MWOrder o : orders)
          if (!Util.isEmpty(o.getRejectCode()))
          {
            dialog.showWarning(getConnectionErrorTitle("TITLE_ORDER_REJECTED", o.getRejectCode()),
                getConnectionErrorTitle("MSG_ORDER_REJECTED", o.getRejectCode(), o.getRejectReason()));
            return;
          }
        dialog.showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
      }
    });
  }

  /**
   * Place a list of orders
   *
   * @param refreshable The reference to the object constructing and placing the orders (can be null)
   * @param orders      The list of orders to place. This can be of size 1, in which case a simple order will be placed.
   */
  public static void placeOrders(Refreshable refreshable, MWOrder... orders)
  {
    if (orders == null || orders.length == 0)
      return;
    // A single order is placed on its own; two or more always go through placeOCOOrders as one OCO
    // group.
    if (orders.length == 1)
      placeOrder(orders[0], refreshable);
    else
    {
      List<MWOrder> list = new ArrayList<MWOrder>();
      for (MWOrder o : orders)
        list.add(o);
      placeOCOOrders(list, refreshable);
    }
  }

  /**
   * Place a list of orders as a single OCO group. If there are more than 1 the orders will be attached and one
   * will be cancelled if another is filled.
   *
   * @param orders      The list of orders
   * @param refreshable The reference to the object constructing and placing the orders
   */
  public static void placeOCOOrders(final List<MWOrder> orders, Refreshable refreshable)
  {
    try
    {
      // The trading check comes before the empty check, so even an empty list fails when trading
      // is disabled.
      if (!isTradingEnabled())
        throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
      if (Util.isEmpty(orders))
        return;
      MWOrder first = orders.get(0);
      Account acct = first.getAccount();

      // When the sim-only check fails, the method returns without placing anything and without
      // throwing.
      if (!checkSimTradeOnly(acct, refreshable))
        return;

      if (!isAccountConnected(acct))
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);

      if (acct == null)
        throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_ACCOUNT, first.getAccountId());

      checkLiveTrading(acct);

      if (acct instanceof CopyAccount)
      {
        CopyAccount copyAcct = (CopyAccount) acct;
        if (!copyAcct.isCopyEnabled())
          throw new MWException(ErrorCodes.E_COPY_ACCOUNT_NOT_ENABLED);
        CopyInfo info = copyAcct.getCopyInfo();
        Account leadAcct = getAccountById(info.getName());
        if (leadAcct == null)
          throw new MWException(ErrorCodes.E_COPY_LEAD_ACCOUNT_NOT_FOUND.format(info.getName()));
        MWInstrument leadInst = first.getInstrument().getAcctInstrument(leadAcct);
        ExitTrigger mainTrig = OrderDirectory.getExitTrigger(first.getOrderId());
        ExitStrategy mainStrat = mainTrig == null ? null : mainTrig.getExitStrategy();

        ArrayList<MWOrder> leadOrders = new ArrayList<MWOrder>();
        String ocaId = OrderDirectory.genOCOID();
        for (MWOrder ord : orders)
        {
          // Lead orders are clones placed under the lead account with a fresh OCA id; the
          // originals are then dropped from the directory, triggers before the orders themselves.
          MWOrder newOrd = ord.clone();
          newOrd.setInstrument(leadInst);
          newOrd.setAccountId(info.getName());
          newOrd.setOCAId(ocaId);
          leadOrders.add(newOrd);
          OrderDirectory.register(newOrd);
        }
        for (MWOrder ord : orders)
        {
          OrderDirectory.removeTriggerOrder(ord);
          OrderDirectory.removeOrder(ord);
        }
        // One link id is shared by the lead triggers and every follower trigger, tying the exit
        // strategies of the whole copy together.
        final String linkId = Util.newGUID();
        if (mainStrat != null)
          for (MWOrder newOrd : leadOrders)
          {
            ExitTrigger trig = mainStrat.attach(refreshable, newOrd.getAdjustedTif(), newOrd);
            if (trig != null)
            {
              trig.setCopierLead(true);
              trig.setCopierLinkId(linkId);
              trig.setCopierAccountId(acct.getAccountID());
            }
          }
        // Recursive call that places the lead orders through the normal path of this method.
        placeOCOOrders(leadOrders, refreshable);

        for (MWOrder o : leadOrders)
          if (!Util.isEmpty(o.getRejectCode()))
          {
            if (refreshable != null)
            {
              String msg = o.getAccount().getAccountName();
              refreshable.showWarning(getConnectionErrorTitle("TITLE_ORDER_REJECTED", msg + ": " + o.getRejectCode()),
                  getConnectionErrorTitle("MSG_ORDER_REJECTED", msg + ": " + o.getRejectCode(), o.getRejectReason()));
            }
            // Once any lead order is rejected, no follower orders are placed for any rule.
            return;  // no point in placing the follower orders
          }

        // Now copy the orders
        List<String> warnings = new ArrayList<String>();
        HashMap<MWOrder, List<MWOrder>> leadToFollowerMap = new HashMap<MWOrder, List<MWOrder>>();
        List<CopyRule> rules = info.getRules();
        for (CopyRule r : rules)
        {
          if (!r.isEnabled())
            continue;
          String accountId = r.getAccountId();
          Account followerAcct = getAccountById(accountId);
          if (followerAcct == null)
          {
            warnings.add(getConnectionErrorTitle("W_FOLLOWER_ACCT_NOT_FOUND", accountId));
            continue;
          }
          MWInstrument followerInst = leadInst.getAcctInstrument(followerAcct);

          if (r.isUseMicro()) // use the micro instrument if set for the follower
          {
            MWInstrument microInst = SymbolUtil.toMicroInstrument(followerInst);
            if (microInst != null)
              followerInst = microInst;
          }
          ArrayList<MWOrder> followerOrders = new ArrayList<MWOrder>();
          // Each copy rule gets its own OCA id, so a follower group cancels only within itself and
          // never against the lead group or another follower's group.
          String ocaId2 = OrderDirectory.genOCOID();
          for (MWOrder ord : leadOrders)
          {
            MWOrder newOrd = ord.clone();
            newOrd.setTag(null); // don't copy the orderTag
            newOrd.setInstrument(followerInst);
            newOrd.setAccountId(accountId);
            newOrd.setOCAId(ocaId2);
            // The follower quantity comes from the rule, using the lead order's adjusted quantity
            // as input.
            newOrd.setQuantity(r.calcQuantity(ord.getAdjustedQuantity(), newOrd));
            followerOrders.add(newOrd);
            OrderDirectory.register(newOrd);
            // One lead order collects followers from every enabled rule, so registerLead receives
            // the full list across all followers.
            List<MWOrder> clist = leadToFollowerMap.get(ord);
            if (clist == null)
              leadToFollowerMap.put(ord, Util.list(newOrd));
            else
              clist.add(newOrd);
          }

          if (mainStrat != null)
            for (MWOrder newOrd : followerOrders)
            {
              ExitTrigger trig = mainStrat.attach(refreshable, newOrd.getAdjustedTif(), newOrd);
              if (trig != null) // need to set the linkId and copier lead
              {
                trig.setCopierLead(false);
                trig.setCopierAccountId(acct.getAccountID());
                trig.setCopierLinkId(linkId);
              }
            }
          placeOCOOrders(followerOrders, refreshable);
          if (refreshable != null)
          {
            ArrayList<MWOrder> orderCopies = new ArrayList<MWOrder>(followerOrders);
            for (MWOrder o : orderCopies)
            {
              if (!Util.isEmpty(o.getRejectCode()))
              {
                String msg = o.getAccount().getAccountName();
                warnings.add(getConnectionErrorTitle("MSG_ORDER_REJECTED", msg + ": " + o.getRejectCode(), o.getRejectReason()));
                orders.remove(o);
              }
            }
            if (!warnings.isEmpty())
              refreshable.showWarning("TITLE_COPY_TRADE_WARNINGS",
                getConnectionErrorTitle("MSG_COPY_TRADE_WARNINGS", Util.separate(warnings, "\n")));
          }
        }
        for (Map.Entry<MWOrder, List<MWOrder>> e : leadToFollowerMap.entrySet())
          OrderDirectory.registerLead(e.getKey(), copyAcct.getAccountID(), e.getValue());
      }
      else
      {
        // Every order is marked as updating for the whole placement; placeOrdersAsync refuses a
        // batch while any of its orders carries this flag, and the finally block always clears it.
        List<MWOrder> origOrders = new ArrayList<MWOrder>(orders);
        for (MWOrder o : origOrders)
          o.setUpdateInProgress(true);

        try
        {
          // A group of one is placed as a plain order; its flag is cleared first, and the finally
          // block clears it again.
          if (orders.size() == 1)
          {
            for (MWOrder o : orders)
              o.setUpdateInProgress(false);
            placeOrder(orders.get(0), refreshable);
            return;
          }
          // if there are any client side orders in the list then we process everything as client side
          boolean hasClientOrders = false;

          // A single client order switches the whole group to client side processing.
          for (MWOrder o : orders)
            if (o.isClientOrder())
            {
              hasClientOrders = true;
              break;
            }
          if (hasClientOrders)
          {
            OrderDirectory.createClientOCO(orders);
            for (MWOrder o : orders)
              o.setUpdateInProgress(false);

            placeClientOrders(orders, refreshable);
            return;
          }

          ServiceConnection conn = getConnectionForAccount(acct);
          if (conn == null)
            throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, first.getAccountId());
          // Pull out the connection adapter from the account
          ServiceEvent adapter = conn.getAdapter();
          if (adapter == null)
            throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, first.getAccountId());
          if (!adapter.isConnected())
            throw new MWException(ErrorCodes.E_PLACE_ORDERS_NOT_CONNECTED);

          // check to see if we have any parented child orders
          boolean hasAttachedOrders = false;
          boolean hasOCAOrders = false;
          for (MWOrder o : orders)
          {
            if (o.hasParent())
            {
              MWOrder parentOrd = o.getParentOrder();
              if (parentOrd != null && !parentOrd.isFilled())
                hasAttachedOrders = true;
            }
            if (!Util.isEmpty(o.getOCAId()))
              hasOCAOrders = true;
          }
          // If we have parented orders then we place them into the client side OCO messages.
          if (hasAttachedOrders && (!supportsPositionUpdates(acct) || first.isForceClientAttached()))
          {
            Util.log.info("ServiceHome::placeOCOOrders() placing client side attached orders:\n" + Util.separate(orders, "\n"));
            String ocoId = OrderDirectory.genOCOID();
            for (MWOrder o : orders)
            {
              // The shared OCO id is assigned only when no order in the group already has an OCA
              // id.
              if (!hasOCAOrders)
                o.setOCAId(ocoId);
              OrderDirectory.attachClientOrder(o.getParentOrder(), o);
              o.commitChanges();
              OrderDirectory.orderModified(o.getOrderId());
            }
            showClientAttachWarning(refreshable);
          }
          else // Otherwise we try and place.
          {
            if (!getConnectionForAccount(acct).getOrderCapabilities().supportsOCO(orders))
            {
              OrderDirectory.createClientOCO(orders);
              Util.log.info("ServiceHome::placeOCOOrders() placing client side OCO orders:\n" + Util.separate(orders, "\n"));
              // look for client MIT orders and process those separately.
              for (MWOrder o : new ArrayList<MWOrder>(orders))
                if (o.isClientMITOrder())
                {
                  o.submitClientMIT();
                  showClientMitWarning(refreshable);
                  orders.remove(o);
                }
              if (!Util.isEmpty(orders))
                adapter.placeOrders(orders);
              showClientOcoWarning(refreshable);
            }
            else
            {
              Util.log.info("ServiceHome::placeOCOOrders() placing OCO orders:\n" + Util.separate(orders, "\n"));
              adapter.placeOCOOrders(orders);
            }
          }
        }
        catch (MWException ex)
        {
          // On failure every order of the group is cancelled on a background task after a 250 ms
          // delay, and the exception is rethrown at once so the caller still sees it.
          TaskUtil.execute(() ->
          {
            // origOrders is used here and in the finally block, not orders, because the client MIT
            // branch removes entries from orders; every order of the group is still cancelled and
            // unflagged.
            for (MWOrder o : origOrders)
              OrderUtil.cancelOrder(o);
          }, 250L);
          throw ex;
        }
        finally
        {
          for (MWOrder o : origOrders)
            o.setUpdateInProgress(false);
        }
      }
    }
    catch (Throwable throwable)
    {
      throw rethrow$(throwable);
    }
  }


  /**
   * Close the position and display a dialog confirming the close based on the preference settings
   *
   * @param info        The position
   * @param refreshable The reference to the object constructing this or null if done programmatically
   */
  public static void closePositionWithConfirm(PositionInfo info, Refreshable refreshable)
  {
    if (info == null) return;
    Account acct = getAccountById(info.getAccountId());
    if (!checkSimTradeOnly(acct, refreshable))
      return;

    if (AppConfig.getOrderSettings().isConfirmClosePosition())
    {
      WarningMessagePane pane = ChartUtil.showConfirm(refreshable,
          "TITLE_CONFIRM_CLOSE_POSITION", getConnectionErrorTitle("MSG_CONFIRM_CLOSE_POSITION",
              info.getId(), MWInstrument.byKey(info.getInstrumentKey()).getSymbol()));
      if (!pane.isConfirmed())
        return;
      // Ticking "don't show again" turns confirmation off for every later close.
      AppConfig.getOrderSettings().setConfirmClosePosition(!pane.isDontShowAgain());
    }
    try
    {
      checkLiveTrading(acct);
      closePosition(info);
    }
    catch (MWException ex)
    {
      if (refreshable != null)
        refreshable.showError("TITLE_E_CLOSE_POSITION", ex.getMessage());
    }
  }


  /**
   * Close the positions and display a dialog confirming the close based on the preference settings
   *
   * @param positions   The list of positions to close
   * @param refreshable The reference to the object constructing this or null if done programmatically
   */
  public static void closePositions(List<PositionInfo> positions, Refreshable refreshable)
  {
    if (Util.isEmpty(positions)) return;
    if (AppConfig.getOrderSettings().isConfirmClosePosition())
    {
      String msg = "";
      for (PositionInfo p : positions)
      {
        MWInstrument inst = MWInstrument.byKey(p.getInstrumentKey());
        if (!Util.isEmpty(msg)) msg += "<br/>";
        // Each position adds one line, for example "2 @ AAA<br/>1 @ BBB".
        msg += ChartUtil.formatQuantity(p.getQuantity(), inst) + " @ " + inst.getSymbol();
      }
      WarningMessagePane pane = ChartUtil.showConfirm(refreshable,
          "TITLE_CONFIRM_CLOSE_POSITIONS", getConnectionErrorTitle("MSG_CONFIRM_CLOSE_POSITIONS", msg));
      if (!pane.isConfirmed())
        return;
      AppConfig.getOrderSettings().setConfirmClosePosition(!pane.isDontShowAgain());
    }
    // A failure on one position does not stop the rest; each error is shown separately when a
    // refreshable is present.
    for (PositionInfo p : positions)
      try
      {
        closePosition(p);
      }
      catch (MWException ex)
      {
        if (refreshable != null)
          refreshable.showError("TITLE_E_CLOSE_POSITION", ex.getMessage());
      }
  }

  /**
   * Returns false after showing the reason; with no refreshable, the no-account error is not shown
   * anywhere.
   */
  private static boolean canPlaceOrders(Account account, Refreshable refreshable)
  {
    if (account == null)
    {
      if (refreshable != null)
        refreshable.showError("TITLE_NO_ACCOUNT", "MSG_NO_ACCOUNT");
      return false;
    }

    if (!checkSimTradeOnly(account, refreshable))
      return false;

    try
    {
      checkLiveTrading(account);
      return true;
    }
    catch (MWException ex)
    {
      (refreshable == null ? Console.getInstance() : (ThemedStage) refreshable.getScene().getWindow()).showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
    }
    return false;
  }

  private static void checkLiveTrading(Account account) throws MWException
  {
    // Null, simulated and replay accounts skip the live feature check entirely.
    if (account == null || account.isSimulatedAccount() || account.isReplay()) return;
    if (!FeatureAccess.isLiveTrade())
      throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
  }

  public static void closePosition(PositionInfo info) throws MWException
  {
    closePosition(info, true);
  }

  public static void closePositionQuantity(PositionInfo info, float quantity) throws MWException
  {
    if (info == null) return;
    Account account = getAccountById(info.getAccountId());
    if (account == null)
    {
      Util.log.warning("ServiceHome::closePosition() account id not set for position!");
      Util.printStackTrace();
      throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT, info.getAccountId());
    }

    // The live trading check runs before the sim-only check, so a live account without the live
    // feature fails with an exception instead of returning quietly.
    checkLiveTrading(account);
    if (!checkSimTradeOnly(account, null))
      return;

    if (!account.isSimulatedAccount() && !account.isReplay())
    {
      ServiceConnection conn = getConnectionForAccount(account);
      if (conn == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, info.getAccountId());
      // Pull out the connection adapter from the account
      ServiceEvent adapter = conn.getAdapter();
      if (adapter == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, info.getAccountId());
      if (!adapter.isConnected())
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);
      try
      {
        Util.log.info("ServiceHome::closePosition() qty: " + quantity + " position: " + info);
        adapter.closePosition(info, quantity);
      }
      catch (MWException ex)
      {
        Util.log.warning("ServiceAdapter::closePosition() error closing position: " + info.toString() + " error: " + ex.getMessage());
        throw ex;
      }
    }
    else
    {
      // Simulated and replay positions are closed with a DAY market order on the opposite side; a
      // zero position quantity maps to BUY.
      Enums.OrderAction action = info.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      // The requested quantity is taken as a magnitude; a quantity of -3 gives an order for 3.
      MWOrder order = OrderDirectory.createMarketOrder(info.getAccountId(), info.getTicker(), action, Enums.TIF.DAY, Math.abs(quantity));
      order.setTradeId(info.getId());
      order.setPosition(Positions.find(info.getId()));
      try
      {
        // placeOrder can throw MWException without declaring it
        if (false)
          throw (MWException) null;
        placeOrder(order, null);
      }
      catch (MWException ex)
      {
        // A rejection recorded on the order is reported in preference to the thrown message.
        if (!Util.isEmpty(order.getRejectCode()))
          throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
        else throw ex;
      }
      // A rejection can be recorded on the order without placeOrder throwing, so the reject code
      // is checked again after a normal return.
      if (!Util.isEmpty(order.getRejectCode()))
        throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
    }
  }
}
