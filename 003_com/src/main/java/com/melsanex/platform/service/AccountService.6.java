package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.ExitTrigger;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.ui.component.HideWarningPane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.OrderPresetListener;
import com.melsanex.platform.ui.util.ThemedStage;
import copier.AccountGroup;
import copier.CopyLeadSettings;
import copier.FollowerEntry;
import app.data.PositionInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountService
{
  private static Map orderCache = Collections.synchronizedMap(new HashMap());
  private static SafeList services = new SafeList();
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Map serviceFactories = Collections.synchronizedMap(new HashMap());
  private static boolean initialized, busy;
  private static SafeList callbackLock = new SafeList();

  /**
   * The buy stop sits ticks above the ask and the sell stop ticks below the bid. With ticks = 2,
   * both stay two ticks outside the spread. A null ticker or zero quantity returns without any
   * message.
   */
  public static void placeStopPairOrders(Ticker it, Account account, float qty, Enums.TIF tif, int ticks, ExitStrategy exitStrategy, OrderPresetListener listener1)
  {
    if (it == null || qty == 0) return;
    MWInstrument instr = it.getInstrument();
    if (account == null) account = getDefaultAccount(it.getInstrument());
    if (!canTradeAccount(account, listener1)) return;
    // The account-specific instrument is only needed for its default TIF when none is given.
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    // Add the given ticks onto the ends of the spread to not immediately be filled
    MWOrder buyOrder = OrderDirectory.createStopOrder(account.getAccountID(), it, Enums.OrderAction.BUY, tif, qty, resolvePrice(it, Enums.OrderInput.ASK, ticks));
    MWOrder sellOrder = OrderDirectory.createStopOrder(account.getAccountID(), it, Enums.OrderAction.SELL, tif, qty, resolvePrice(it, Enums.OrderInput.BID, -1*ticks));
    if (exitStrategy != null)
    {
      exitStrategy.attach(listener1, tif, CommonUtil.asList(buyOrder, sellOrder));
    }
    placeOrdersAsync(listener1, buyOrder, sellOrder);
  }

  /**
   * Mirror of the stop pair: the buy limit sits ticks below the bid and the sell limit ticks above
   * the ask, so neither fills at the current quote.
   */
  public static void placeLimitPairOrders(Ticker it, Account account, float qty, Enums.TIF tif, int ticks, ExitStrategy exitStrategy, OrderPresetListener listener1)
  {
    if (it == null || qty == 0) return;
    MWInstrument instr = it.getInstrument();
    if (account == null) account = getDefaultAccount(it.getInstrument());
    if (!canTradeAccount(account, listener1)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    // Add the given ticks onto the ends of the spread to not immediately be filled
    MWOrder buyOrder = OrderDirectory.createLimitOrder(account.getAccountID(), it, Enums.OrderAction.BUY, tif, qty, resolvePrice(it, Enums.OrderInput.BID, -1*ticks));
    MWOrder sellOrder = OrderDirectory.createLimitOrder(account.getAccountID(), it, Enums.OrderAction.SELL, tif, qty, resolvePrice(it, Enums.OrderInput.ASK, ticks));
    if (exitStrategy != null)
    {
      exitStrategy.attach(listener1, tif, CommonUtil.asList(buyOrder, sellOrder));
    }
    placeOrdersAsync(listener1, buyOrder, sellOrder);
  }

  /**
   * Both orders buy: a stop ticks above the ask and a limit ticks below the bid. They are placed
   * together so placeOrderList links them as one-cancels-other.
   */
  public static void placeBuyStopLimitOrders(Ticker it, Account account, float qty, Enums.TIF tif, int ticks, ExitStrategy exitStrategy, OrderPresetListener listener1)
  {
    if (it == null || qty == 0) return;
    MWInstrument instr = it.getInstrument();
    if (account == null) account = getDefaultAccount(it.getInstrument());
    if (!canTradeAccount(account, listener1)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    // Add the given ticks onto the ends of the spread to not immediately be filled
    MWOrder stopOrder = OrderDirectory.createStopOrder(account.getAccountID(), it, Enums.OrderAction.BUY, tif, qty, resolvePrice(it, Enums.OrderInput.ASK, ticks));
    MWOrder limitOrder = OrderDirectory.createLimitOrder(account.getAccountID(), it, Enums.OrderAction.BUY, tif, qty, resolvePrice(it, Enums.OrderInput.BID, -1*ticks));
    if (exitStrategy != null)
    {
      exitStrategy.attach(listener1, tif, CommonUtil.asList(stopOrder, limitOrder));
    }
    placeOrdersAsync(listener1, stopOrder, limitOrder);
  }

  /**
   * Sell-side mirror: the stop sits ticks below the bid and the limit ticks above the ask.
   */
  public static void placeSellStopLimitOrders(Ticker it, Account account, float qty, Enums.TIF tif, int ticks, ExitStrategy exitStrategy, OrderPresetListener listener1)
  {
    if (it == null || qty == 0) return;
    MWInstrument instr = it.getInstrument();
    if (account == null) account = getDefaultAccount(it.getInstrument());
    if (!canTradeAccount(account, listener1)) return;
    instr = instr.getAcctInstrument(account);
    if (tif == null) tif = instr.getDefaultTIF();
    // Add the given ticks onto the ends of the spread to not immediately be filled
    MWOrder stopOrder = OrderDirectory.createStopOrder(account.getAccountID(), it, Enums.OrderAction.SELL, tif, qty, resolvePrice(it, Enums.OrderInput.BID, -1*ticks));
    MWOrder limitOrder = OrderDirectory.createLimitOrder(account.getAccountID(), it, Enums.OrderAction.SELL, tif, qty, resolvePrice(it, Enums.OrderInput.ASK, ticks));
    if (exitStrategy != null)
    {
      exitStrategy.attach(listener1, tif, CommonUtil.asList(stopOrder, limitOrder));
    }
    placeOrdersAsync(listener1, stopOrder, limitOrder);
  }

  /**
   * If any order is already being updated, nothing is placed and the call only logs. This check
   * runs on the caller's thread; the placement runs on a background task.
   */
  public static void placeOrdersAsync(OrderPresetListener listener1, MWOrder ... orders)
  {
    for(MWOrder order : orders)
    {
      if (order != null && order.isUpdateInProgress())
      {
        CommonUtil.logger.warning("ServiceHome::placeOrderAsync() update is already in progress: "+order);
        return;
      }
    }
    TaskScheduler.runAsync(()->
    {
      var dialog = getOrderErrorDialog(listener1);
      try
      {
        placeOrders(listener1, orders);
      }
      catch(Exception ex)
      {
        // MWException is an expected failure and is only shown to the user, while other exceptions
        // also get a stack trace. The first order with a reject code decides the message.
        if (!(ex instanceof MWException)) ex.printStackTrace();
        for(MWOrder order : orders)
        {
          if (!CommonUtil.isBlank(order.getRejectCode()))
          {
            dialog.showWarning(localize("TITLE_ORDER_REJECTED", order.getRejectCode()),
                localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
            return;
          }
        }
        dialog.showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
      }
    });
  }

  /**
   * A single order skips placeOrderList and its OCO handling.
   */
  public static void placeOrders(OrderPresetListener listener1, MWOrder ... orders)
  {
    if (orders == null || orders.length == 0) return;
    if (orders.length == 1)
    {
      placeOrder(orders[0], listener1);
      return;
    }
    List ochlist = new ArrayList();
    for(MWOrder order : orders)
      ochlist.add(order);
    placeOrderList(ochlist, listener1);
  }

  /**
   * Live data is checked before the empty-list return, so an empty list still throws when live
   * data is off. Every order is placed on the first order's account.
   */
  public static void placeOrderList(List orderList, OrderPresetListener listener1)
  {
    // MWException is passed on without being declared
    try
    {
      if (!isLiveDataEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
      if (CommonUtil.isEmptyCollection(orderList)) return;
      MWOrder firstOrder = (MWOrder)orderList.get(0);
      Account account = firstOrder.getAccount();
      if (!checkSimTradeOnly(account, listener1)) return;
      if (!isAccountConnected(account)) throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
      if (account == null) throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_ACCOUNT, firstOrder.getAccountId());
      checkLiveTradingAllowed(account);

      // If this is an account group copy the orders to the lead account and then to each follower
      if (account instanceof AccountGroup)
      {
        // Lead orders go through a recursive placeOrderList on the lead account, so they take the
        // single-account path below. Followers are placed only once no lead order has a reject
        // code.
        AccountGroup accountGroup = (AccountGroup)account;
        if (!accountGroup.isCopierEnabled()) throw new MWException(ErrorCodes.E_COPY_ACCOUNT_NOT_ENABLED);

        // Copy all orders to lead account
        CopyLeadSettings settings = accountGroup.getSettings();
        Account leadAccount = getAccountById(settings.getLeadAccountId());
        if (leadAccount == null) throw new MWException(ErrorCodes.E_COPY_LEAD_ACCOUNT_NOT_FOUND.withArgs(settings.getLeadAccountId()));
        MWInstrument leadInstrument = firstOrder.getInstrument().getAcctInstrument(leadAccount);
        // The exit strategy comes from the first order's trigger only, and it is reused for the
        // lead and for every follower.
        ExitTrigger exitTrigger = OrderDirectory.getExitTrigger(firstOrder.getOrderId());
        ExitStrategy exitStrategy = (exitTrigger == null) ? null : exitTrigger.getExitStrategy();
        ArrayList leadOrders = new ArrayList();
        // All lead orders share one OCA id; each follower below gets its own.
        String ocaId = OrderDirectory.genOCOID();
        for(Iterator it = orderList.iterator(); it.hasNext();)
        {
          MWOrder order = (MWOrder)it.next();
          MWOrder leadOrder = order.clone();
          leadOrder.setInstrument(leadInstrument);
          leadOrder.setAccountId(settings.getLeadAccountId());
          leadOrder.setOCAId(ocaId);
          leadOrders.add(leadOrder);
          OrderDirectory.register(leadOrder);
        }
        // Remove existing orders or triggers from OrderDirectory
        for(Iterator it = orderList.iterator(); it.hasNext();)
        {
          MWOrder order = (MWOrder)it.next();
          // The original group orders are dropped from OrderDirectory, so from here on only the
          // cloned lead and follower orders are tracked.
          OrderDirectory.removeTriggerOrder(order);
          OrderDirectory.removeOrder(order);
        }

        // Get one common copier link id for all orders in this exit strategy
        String copierLinkId = CommonUtil.newUniqueId();
        // Use same exit strategy on lead accounts orders
        if (exitStrategy != null)
        {
          // Lead and follower triggers share copierLinkId and carry the group's account id;
          // setCopierLead tells them apart.
          for(Iterator it = leadOrders.iterator(); it.hasNext();)
          {
            MWOrder order = (MWOrder)it.next();
            ExitTrigger trigger = exitStrategy.attach(listener1, order.getAdjustedTif(), order);
            if (trigger != null)
            {
              trigger.setCopierLead(true);
              trigger.setCopierLinkId(copierLinkId);
              trigger.setCopierAccountId(accountGroup.getAccountID());
            }
          }
        }
        // Place the lead account orders
        placeOrderList(leadOrders, listener1);

        // If lead rejects any order do not go further
        for(Iterator it = leadOrders.iterator(); it.hasNext();)
        {
          MWOrder leadOrder = (MWOrder)it.next();
          if (!CommonUtil.isBlank(leadOrder.getRejectCode()))
          {
            if (listener1 != null)
            {
              String acctName = leadOrder.getAccount().getAccountName();
              listener1.showWarning(localize("TITLE_ORDER_REJECTED", acctName+": "+leadOrder.getRejectCode()),
                  localize("MSG_ORDER_REJECTED", acctName+": "+leadOrder.getRejectCode(), leadOrder.getRejectReason()));
            }
            // Lead orders that were already placed are not cancelled here; only the followers are
            // skipped.
            return;
          }
        }

        ArrayList warnings = new ArrayList();
        HashMap leadOrdersMap = new HashMap();
        for(Iterator enumm = settings.getFollowers().iterator(); enumm.hasNext();)
        {
          FollowerEntry follower = (FollowerEntry)enumm.next();
          // Disabled followers are skipped silently. A follower whose account is not found adds a
          // warning and is skipped.
          if (!follower.isEnabled()) continue;
          String followerAcctId = follower.getAccountId();
          Account followerAcct = getAccountById(followerAcctId);
          if (followerAcct == null)
          {
            warnings.add(localize("W_FOLLOWER_ACCT_NOT_FOUND", followerAcctId));
            continue;
          }

          MWInstrument followerInstrument = leadInstrument.getAcctInstrument(followerAcct);
          // Map follower symbol if requested
          if (follower.isMapSymbol())
          {
            MWInstrument mappedInstrument = SymbolUtil.getMappedInstrument(followerInstrument);
            if (mappedInstrument != null) followerInstrument = mappedInstrument;
          }
          // Copy lead orders so we don't overwrite them
          List followerOrders = new ArrayList();
          // A fresh id per follower keeps one follower's orders from cancelling another's.
          ocaId = OrderDirectory.genOCOID();
          for(Iterator it = leadOrders.iterator(); it.hasNext();)
          {
            MWOrder leadOrder = (MWOrder)it.next();
            MWOrder followerOrder = leadOrder.clone();
            followerOrder.setTag(null);
            followerOrder.setInstrument(followerInstrument);
            followerOrder.setAccountId(followerAcctId);
            followerOrder.setOCAId(ocaId);
            // Follower size is derived from the lead's adjusted quantity according to that
            // follower's settings.
            followerOrder.setQuantity(follower.calculateQuantity(leadOrder.getAdjustedQuantity(), followerOrder));
            followerOrders.add(followerOrder);
            OrderDirectory.register(followerOrder);

            // Save a list of lead to follower order associations
            List ordersList = (List)leadOrdersMap.get(leadOrder);
            // Each lead order maps to the follower clones made from it, one per placed follower;
            // registerLead uses this map at the end.
            if (ordersList == null)
              leadOrdersMap.put(leadOrder, CommonUtil.asList(followerOrder));
            else
              ordersList.add(followerOrder);
          }
          // Attach the exit strategy to the follower orders
          if (exitStrategy != null)
          {
            for(Iterator it = followerOrders.iterator(); it.hasNext();)
            {
              MWOrder followerOrder = (MWOrder)it.next();
              ExitTrigger trigger = exitStrategy.attach(listener1, followerOrder.getAdjustedTif(), followerOrder);
              if (trigger != null)
              {
                trigger.setCopierLead(false);
                trigger.setCopierAccountId(account.getAccountID());
                trigger.setCopierLinkId(copierLinkId);
              }
            }
          }
          placeOrderList(followerOrders, listener1);
          // Follower rejects are collected only when a listener is present.
          if (listener1 != null)
          {
            for(Iterator it = new ArrayList(followerOrders).iterator(); it.hasNext();)
            {
              MWOrder followerOrder = (MWOrder)it.next();
              if (!CommonUtil.isBlank(followerOrder.getRejectCode()))
              {
                String acctName = followerOrder.getAccount().getAccountName();
                warnings.add(localize("MSG_ORDER_REJECTED", acctName+": "+followerOrder.getRejectCode(), followerOrder.getRejectReason()));
                orderList.remove(followerOrder);
              }
            }
            if (!warnings.isEmpty())
            {
              listener1.showWarning("TITLE_COPY_TRADE_WARNINGS", localize("MSG_COPY_TRADE_WARNINGS", CommonUtil.joinWith(warnings, "\n")));
            }
          }
        }
        // Link each lead order with its follower orders
        for(Iterator enumm = leadOrdersMap.entrySet().iterator(); enumm.hasNext();)
        {
          Map.Entry entry = (Map.Entry)enumm.next();
          OrderDirectory.registerLead((MWOrder)entry.getKey(), accountGroup.getAccountID(), (List)entry.getValue());
        }
        // The group path ends here and never reaches the locking code below.
        return;
      }

      // Lock down all orders from any updates until completed with the update request
      List backup = new ArrayList(orderList);
      for(Iterator i = backup.iterator(); i.hasNext();)
        ((MWOrder)i.next()).setUpdateInProgress(true);

      try
      {
        // A single order has nothing to link, so it takes the plain placeOrder path. Its flag is
        // cleared first instead of being left to the finally block.
        if (orderList.size() == 1)
        {
          for(Iterator i = orderList.iterator(); i.hasNext();)
            ((MWOrder)i.next()).setUpdateInProgress(false);
          placeOrder((MWOrder)orderList.get(0), listener1);
          return;
        }

        // One client order is enough to send the whole list, including the non-client orders,
        // through client-side OCO handling and placeClientOrders.
        boolean hasClientOrder = false;
        for(Iterator i = orderList.iterator(); i.hasNext();)
        {
          if (((MWOrder)i.next()).isClientOrder())
          {
            hasClientOrder = true;
            break;
          }
        }
        if (hasClientOrder)
        {
          // Support local OCA type links (synthetic)
          OrderDirectory.createClientOCO(orderList);
          for(Iterator i = orderList.iterator(); i.hasNext();)
            ((MWOrder)i.next()).setUpdateInProgress(false);
          placeClientOrders(orderList, listener1);
          return;
        }
        // Find the account connection we should use for calling the service
        ConnectionProvider conn = getAccountConnection(account);
        if (conn == null) throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, firstOrder.getAccountId());
        Service svc = conn.getService();
        if (svc == null) throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, firstOrder.getAccountId());
        if (!svc.isActive()) throw new MWException(ErrorCodes.E_PLACE_ORDERS_NOT_CONNECTED);

        boolean checkForClientAttached = false, hasOCAId = false;
        for(Iterator it2=orderList.iterator(); it2.hasNext();)
        {
          MWOrder order = (MWOrder)it2.next();
          // Client-side attachment is only needed while a parent is still working. An order whose
          // parent has already filled can go to the broker as is.
          if (order.hasParent())
          {
            MWOrder parent = order.getParentOrder();
            if (parent != null && !parent.isFilled())
              checkForClientAttached = true;
          }
          if (!CommonUtil.isEmptyString(order.getOCAId())) hasOCAId = true;
        }
        // Attach the orders on the client side when the account does not support it or client attachments are forced
        if (checkForClientAttached && (!supportsHedging(account) || firstOrder.isForceClientAttached()))
        {
          // Attach & track orders in OrderDirectory
          CommonUtil.logger.info("ServiceHome::placeOCOOrders() placing client side attached orders:\n" +
              CommonUtil.joinWith(orderList, "\n"));
          // The force flag is read from the first order only, but it applies to the whole list.
          String ocaId = OrderDirectory.genOCOID();
          for(Iterator orderEnum=orderList.iterator(); orderEnum.hasNext();)
          {
            MWOrder order = (MWOrder)orderEnum.next();
            // An existing OCA id is kept. If any order in the list already has one, none of the
            // orders gets the new id.
            if (!hasOCAId) order.setOCAId(ocaId);
            // Need to attach to relevant parent order if not already
            OrderDirectory.attachClientOrder(order.getParentOrder(), order);
            order.commitChanges();
            OrderDirectory.orderModified(order.getOrderId()); // Notify anything watching order changes
          }
          showClientAttachWarning(listener1);
          return;
        }
        else
        {
          // Returns false when the connection cannot link these orders natively. The orders are
          // then linked in OrderDirectory and sent with modifyOrders rather than placeOrders.
          boolean submitNativeOCO = getAccountConnection(account).getOcoHandler().submitOco(orderList);
          if (!submitNativeOCO)
          {
            // Support local OCA type links (synthetic)
            OrderDirectory.createClientOCO(orderList);
            CommonUtil.logger.info("ServiceHome::placeOCOOrders() placing client side OCO orders:\n" + CommonUtil.joinWith(orderList, "\n"));
            // Iterates a copy because client MIT orders are removed from orderList inside the
            // loop. If every order is MIT, no service call is made.
            for(Iterator it2=new ArrayList(orderList).iterator(); it2.hasNext();)
            {
              MWOrder order = (MWOrder)it2.next();
              if (order.isClientMITOrder())
              {
                order.submitClientMIT();
                showClientMitWarning(listener1);
                orderList.remove(order);
              }
            }
            if (!CommonUtil.isEmptyCollection(orderList))
              svc.modifyOrders(orderList);
            showClientOcoWarning(listener1);
            return;
          }
        }
        CommonUtil.logger.info("ServiceHome::placeOCOOrders() placing OCO orders:\n" + CommonUtil.joinWith(orderList, "\n"));
        svc.placeOrders(orderList);
      }
      catch(MWException ex)
      {
        // Some of the orders may have gone through before the failure, so cancel all of them shortly after
        TaskScheduler.scheduleLater(()->
          {
            for(Iterator i = backup.iterator(); i.hasNext();)
            {
              OrderUtil.cancelOrder((MWOrder)i.next());
            }
          }
        ,250L);
        throw ex;
      }
      finally
      {
        // Release locks
        for(Iterator i = backup.iterator(); i.hasNext();)
          ((MWOrder)i.next()).setUpdateInProgress(false);
      }
    }
    catch(Throwable t)
    {
      // Every failure leaves through here, so MWException escapes without being declared. The
      // leading throw lets flow analysis treat this as the end of the method, whatever the call
      // returns.
      throw rethrowUnchecked(t);
    }
  }

  public static void confirmAndClosePosition(PositionInfo pi, OrderPresetListener listener1)
  {
    if (pi == null) return;
    Account account = getAccountById(pi.getAccountId());
    if (!checkSimTradeOnly(account, listener1)) return;
    if (PlatformSettings.getOrderSettings().isConfirmClose())
    {
      MWInstrument instr = MWInstrument.byKey(pi.getInstrumentKey());
      HideWarningPane res = TimeFormat.showHideWarningPane(listener1, "TITLE_CONFIRM_CLOSE_POSITION", localize("MSG_CONFIRM_CLOSE_POSITION", pi.getTradeId(),
          instr.getSymbol()));
      if (!res.isConfirmed()) return;
      // Ticking the hide option turns the confirmation off for later closes.
      PlatformSettings.getOrderSettings().setConfirmClose(!res.isHideWarningSelected());
    }
    try
    {
      // The license check sits inside the try so its failure is shown to the user instead of
      // propagating.
      checkLiveTradingAllowed(account);
      closePosition(pi);
    }
    catch(MWException ex)
    {
      if (listener1 != null) listener1.showError("TITLE_E_CLOSE_POSITION", ex.getMessage());
    }
  }

  public static void closePositions(List positions, OrderPresetListener listener1)
  {
    if (CommonUtil.isEmptyCollection(positions)) return;
    if (PlatformSettings.getOrderSettings().isConfirmClose())
    {
      String detail = "";
      for(Iterator enumm = positions.iterator(); enumm.hasNext();)
      {
        PositionInfo pi = (PositionInfo)enumm.next();
        MWInstrument instr = MWInstrument.byKey(pi.getInstrumentKey());
        if (!CommonUtil.isEmptyString(detail)) detail += "<br/>";
        // Builds one "quantity @ symbol" line per position, joined with <br/> for the dialog.
        detail += TimeFormat.formatPosition(pi.getPositionQuantity(), instr)+" @ "+instr.getSymbol();
      }
      HideWarningPane res = TimeFormat.showHideWarningPane(listener1, "TITLE_CONFIRM_CLOSE_POSITIONS", localize("MSG_CONFIRM_CLOSE_POSITIONS", detail));
      if (!res.isConfirmed()) return;
      PlatformSettings.getOrderSettings().setConfirmClose(!res.isHideWarningSelected());
    }
    // Each position is closed on its own; a failure is shown and the loop continues with the next.
    for(Iterator enumm = positions.iterator(); enumm.hasNext();)
    {
      PositionInfo pi = (PositionInfo)enumm.next();
      try
      {
        closePosition(pi);
      }
      catch(MWException ex)
      {
        if (listener1 != null) listener1.showError("TITLE_E_CLOSE_POSITION", ex.getMessage());
      }
    }
  }

  /**
   * A null account shows an error. A failed live-license check is shown as a warning on the order
   * window or the console.
   */
  private static boolean canTradeAccount(Account account, OrderPresetListener listener1)
  {
    if (account == null)
    {
      if (listener1 != null) listener1.showError("TITLE_NO_ACCOUNT", "MSG_NO_ACCOUNT");
      return false;
    }
    if (!checkSimTradeOnly(account, listener1)) return false;
    try
    {
      checkLiveTradingAllowed(account);
    }
    catch(MWException ex)
    {
      getOrderErrorDialog(listener1).showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
      return false;
    }
    return true;
  }

  /**
   * The cast assumes the listener's window is a ThemedStage. Without a scene, the console is used.
   */
  private static ThemedStage getOrderErrorDialog(OrderPresetListener listener1)
  {
    if (listener1 != null && listener1.getScene() != null)
      return (ThemedStage)listener1.getScene().getWindow();
    else
      return Console.getInstance();
  }

  /**
   * Null, simulated and replay accounts always pass; only live accounts need a live license.
   */
  private static void checkLiveTradingAllowed(Account account) throws MWException
  {
    if (account == null || account.isSimulatedAccount() || account.isReplay()) return;
    if (!BuildEdition.isLicensedLive()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
  }

  public static void closePosition(PositionInfo pi) throws MWException
  {
    closeFullPosition(pi, true);
  }

  public static void closePositionQuantity(PositionInfo pi, float closeQty) throws MWException
  {
    if (pi == null) return;
    Account account = getAccountById(pi.getAccountId());
    if (account == null)
    {
      CommonUtil.logger.warning("ServiceHome::closePosition() account id not set for position!");
      CommonUtil.dumpState();
      throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT, pi.getAccountId());
    }
    // The live-license check runs before the sim-only check.
    checkLiveTradingAllowed(account);
    if (!checkSimTradeOnly(account, null)) return;
    // Live accounts close through the broker service with closeQty as given. Simulated and replay
    // accounts get a market order instead.
    if (!account.isSimulatedAccount() && !account.isReplay())
    {
      // Find the account connection we should use for calling the service
      ConnectionProvider conn = getAccountConnection(account);
      if (conn == null) throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, pi.getAccountId());
      Service svc = conn.getService();
      if (svc == null) throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, pi.getAccountId());
      if (!svc.isActive()) throw new MWException(ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);
      try
      {
        CommonUtil.logger.info("ServiceHome::closePosition() qty: "+closeQty+" position: "+pi);
        svc.closePosition(pi, closeQty);
      }
      catch(MWException ex)
      {
        CommonUtil.logger.warning("ServiceAdapter::closePosition() error closing position: "+pi.toString()+" error: "+ex.getMessage());
        throw ex;
      }
    }
    else
    {
      // This is a simulated or replay account, create an order that will close the position
      Enums.OrderAction action = (pi.getPositionQuantity() > 0) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      MWOrder order = OrderDirectory.createMarketOrder(pi.getAccountId(), pi.getTicker(), action, Enums.TIF.DAY, Math.abs(closeQty));
      order.setTradeId(pi.getTradeId());
      // Ties the closing order to the position it closes.
      order.setPosition(Positions.find(pi.getTradeId()));
      try
      {
        // placeOrder does not declare MWException but may still throw it
        if (false) throw (MWException)null;
        placeOrder(order, null);
      }
      catch(MWException ex)
      {
        // We catch in case we have rejection we can provide in message. Otherwise we simply re-throw
        if (!CommonUtil.isBlank(order.getRejectCode()))
          throw new MWException(ErrorCodes.E_ORDER_REJECTED.withArgs(order.getRejectCode(), order.getRejectReason()));
        else
          throw ex;
      }
      // Also check for a rejection when no exception was thrown
      if (!CommonUtil.isBlank(order.getRejectCode()))
        throw new MWException(ErrorCodes.E_ORDER_REJECTED.withArgs(order.getRejectCode(), order.getRejectReason()));
    }
  }
}
