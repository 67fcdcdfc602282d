package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.ExitTrigger;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TradeCopier.AccountGroup;
import com.melsanex.platform.service.TradeCopier.CopierLink;
import com.melsanex.platform.service.TradeCopier.FollowerEntry;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceBase;
import com.melsanex.platform.ui.component.HideWarningPane;
import com.melsanex.platform.ui.util.Refreshable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lombok.SneakyThrows;

/**
 * Places orders for direct, trade copier and simulated accounts through the
 * execution services of those accounts.
 */
public class AccountService
{
  private static boolean initialized = false;
  private static Map orderCache = Collections.synchronizedMap(new HashMap());

  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Map serviceFactories = Collections.synchronizedMap(new HashMap());

  /**
   * Places the order using the appropriate execution service.
   * This can be used for simulated orders or real orders.
   */
  @SneakyThrows
  public static void placeOrder3(MWOrder order, Refreshable client)
  {
    // The live-data check throws even for a null order. Null and exit-step orders are then ignored
    // without an error.
    if (!isLiveDataEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
    if (order == null || order.isExitStep()) return;
    if (!checkSimTradeOnly(order.getAccount(), client)) return;

    // Check to see if this order has pending updates or cancels in progress, if so just return.
    if (order.isUpdateInProgress() || order.isCancelInProgress() || order.isCancelled()) {
      CommonUtil.logger.warning("ServiceHome::placeOrder() update/cancel is already in progress: "+order); 
      return;
    }

    // Check to see if this is a trade copier account
    MWInstrument instr = null;
    MWOrder copyOrder = null;
    CopierLink cLink = null;
    Account account = getAccountById(order.getAccountId());
    if (account != null && account instanceof AccountGroup)
    {
      AccountGroup cAccount = (AccountGroup) account;
      if (!cAccount.isCopyEnabled()) throw new MWException(ErrorCodes.E_COPY_ACCOUNT_NOT_ENABLED);
      cLink = cAccount.getLink();
      Account srcAccount = getAccountById(cLink.getLeadAccountId());
      if (srcAccount == null) throw new MWException(ErrorCodes.E_COPY_LEAD_ACCOUNT_NOT_FOUND.format(cLink.getLeadAccountId()));
      instr = order.getInstrument().getAcctInstrument(srcAccount);
      ExitTrigger exitTrigger = OrderDirectory.getExitTrigger(order.getOrderId());
      ExitStrategy exitStrat = exitTrigger==null ? null : exitTrigger.getExitStrategy();
      // clone this order and replace instrument and account
      copyOrder = order.clone();
      copyOrder.setInstrument(instr);
      copyOrder.setAccountId(cLink.getLeadAccountId());

      MWOrder limitOrder = copyOrder.getLimitOrder();
      if (limitOrder != null)
      {
        limitOrder.setInstrument(instr);
        limitOrder.setAccountId(cLink.getLeadAccountId());
        limitOrder.setParentId(copyOrder.getOrderId());
      }

      MWOrder sTrailOrder = copyOrder.getStopTrailOrder();
      if (sTrailOrder != null)
      {
        sTrailOrder.setInstrument(instr);
        sTrailOrder.setAccountId(cLink.getLeadAccountId());
        sTrailOrder.setParentId(copyOrder.getOrderId());
      }

      // The original order and its children are dropped from the directory because the clone
      // replaces them under the lead account. From here on, order refers to the clone.
      OrderDirectory.removeTriggerOrder(order);
      OrderDirectory.removeOrder(order);
      OrderDirectory.removeOrder(order.getStopTrailOrder());
      OrderDirectory.removeOrder(order.getLimitOrder());
      order = copyOrder;

      // setup an exit strategy for the lead account
      float leadQty = order.getAdjustedQuantity();
      // One link id is shared by the lead trigger and every follower trigger so the copied exit
      // strategies can be matched to each other.
      String copierLinkId = CommonUtil.newUniqueId();
      if (exitStrat != null)
      {
        ExitTrigger trigger = exitStrat.attach(client, order.getAdjustedTif(), order);
        if (trigger != null)
        {
          trigger.setCopierLead(true);
          trigger.setCopierLinkId(copierLinkId);
          trigger.setCopierAccountId(account.getAccountID());
        }
      }
      CommonUtil.logger.info("ServiceHome::placeOrder() trade copier acct: "+cAccount.getAccountName());
      CommonUtil.logger.info("ServiceHome::placeOrder() lead account: "+srcAccount.getAccountName());
      // place order to lead instrument
      try
      {
        // The clone now carries the lead account id, so this recursive call places it through the
        // direct path for the lead account. Followers are only placed after it returns accepted.
        placeOrder3(order, client);
        if (!CommonUtil.isAccepted(order.getRejectCode()))
        {
          if (client != null)
          {
            String url = order.getAccount().getAccountName();
            client.showMessage(localize("TITLE_ORDER_REJECTED", url+": "+order.getRejectCode()), localize("MSG_ORDER_REJECTED", url+": "+order.getRejectCode(), order.getRejectReason()));
          }
          // A rejected lead order stops the copy here, so no follower orders are sent.
          return;
        }
        // place order to each follower
        ArrayList warnings = new ArrayList();
        ArrayList orders = new ArrayList();
        ArrayList limitOrders = new ArrayList();
        ArrayList sTrailOrders = new ArrayList();
        for(FollowerEntry follower : (List<FollowerEntry>) cLink.getFollowers())
        {
          // Disabled followers are skipped without a warning. Followers whose account can't be
          // found add a warning.
          if (!follower.isEnabled()) continue;
          String fAcctId = follower.getAccountId();
          Account fAcctInfo = getAccountById(fAcctId);
          if (fAcctInfo == null)
          {
            warnings.add(localize("W_FOLLOWER_ACCT_NOT_FOUND", fAcctId));
            continue;
          }
          CommonUtil.logger.info("ServiceHome::placeOrder() follower account: "+fAcctInfo.getAccountName());
          MWInstrument followerInstr = instr.getAcctInstrument(fAcctInfo);
          MWInstrument instr2 = null;
          // If no alternate instrument is found, the follower keeps its own account instrument.
          if (follower.isUseAlternateInstrument() && (instr2 = SymbolUtil.getAlternateInstrument(followerInstr)) != null)
            followerInstr = instr2;
          MWOrder newOrder = order.clone();
          newOrder.setTag(null);
          newOrder.setAccountId(fAcctId);
          newOrder.setInstrument(followerInstr);
          float qty = follower.calcQuantity(leadQty, newOrder);
          // A zero follower quantity skips that follower with a warning instead of sending an
          // empty order.
          if (qty == 0)
          {
            warnings.add(localize("W_FOLLOWER_INVALID_QUANTITY", fAcctId));
            continue;
          }
          newOrder.setQuantity(qty);
          newOrder.setAdjustedQuantity(qty);
          MWOrder sTrailOrderClone = newOrder.getStopTrailOrder();
          if (sTrailOrderClone != null) 
          {
            sTrailOrderClone.setAccountId(fAcctId);
            sTrailOrderClone.setInstrument(followerInstr);
            sTrailOrderClone.setQuantity(qty);
            sTrailOrderClone.setAdjustedQuantity(qty);

            if (sTrailOrder != null)
            {
              // The stop/trail price source depends on whether each side is a limited account. If
              // only the follower is limited, it takes the lead's trail offset. If only the lead
              // is limited, it takes the trigger price. Otherwise it copies the lead's adjusted
              // aux price.
              if (sTrailOrderClone.isTrail() && isLimitedAccount(fAcctInfo) && !isLimitedAccount(srcAccount))
              {
                sTrailOrderClone.setAuxPrice(sTrailOrder.getTrailOffsetAmount());
              }
              
              else if (sTrailOrderClone.isTrail() && !isLimitedAccount(fAcctInfo) && isLimitedAccount(srcAccount))
              {
                sTrailOrderClone.setAuxPrice(sTrailOrder.getTriggerPrice());
              }
              else
              {
                sTrailOrderClone.setAuxPrice(sTrailOrder.getAdjustedAuxPrice());
              }
              if (sTrailOrderClone.isTrail() && !isReadOnlyAccount(fAcctInfo))
              {
                warnings.add(localize("W_FOLLOWER_TRAIL_ORDER_NOT_SUPPORTED", fAcctId));
                sTrailOrderClone.setType(Enums.OrderType.STP);
                sTrailOrderClone.setAuxPrice(sTrailOrder.getTriggerPrice());
                sTrailOrderClone.setAdjustedAuxPrice(sTrailOrder.getTriggerPrice());
              }
            }
            sTrailOrders.add(sTrailOrderClone);
          } 
          MWOrder limitOrderClone = newOrder.getLimitOrder();
          if (limitOrderClone != null) 
          {
            limitOrderClone.setAccountId(fAcctId);
            limitOrderClone.setInstrument(followerInstr);
            limitOrderClone.setQuantity(qty);
            limitOrderClone.setAdjustedQuantity(qty);
            limitOrders.add(limitOrderClone);
          }   
          // A follower's limit and stop must share one OCA id. A fresh id is generated when the
          // limit's id is blank or differs from the stop's, so cancelling one cancels the other
          // within this follower only.
          if (sTrailOrderClone != null && limitOrderClone != null)
          {
            if (CommonUtil.isBlank(limitOrderClone.getOCAId()) || !CommonUtil.equal(limitOrderClone.getOCAId(), sTrailOrderClone.getOCAId()))
            {
              String ocaID = OrderDirectory.genOCOID();
              limitOrderClone.setOCAId(ocaID);
              sTrailOrderClone.setOCAId(ocaID);
            }
          }
          if (exitStrat != null)
          {
            ExitTrigger trigger = exitStrat.attach(client, newOrder.getAdjustedTif(), newOrder);
            trigger.setCopierLead(false);
            trigger.setCopierAccountId(account.getAccountID());
            trigger.setCopierLinkId(copierLinkId);
          }
          orders.add(newOrder);
        }
        placeOrders3(orders, client);
        if (client != null)
        {
          // This iterates over a copy so rejected followers can be removed from orders inside the
          // loop. Removed orders are not registered with the lead.
          for (MWOrder order2 : new ArrayList<MWOrder>(orders))
          {
            if (!CommonUtil.isAccepted(order2.getRejectCode()))
            {
              String url2 = order2.getAccount().getAccountName();
              warnings.add(localize("MSG_ORDER_REJECTED", url2+": "+order2.getRejectCode(), order2.getRejectReason()));
              orders.remove(order2);
            }
          }
          if (!warnings.isEmpty())
            client.showMessage("TITLE_COPY_TRADE_WARNINGS", localize("MSG_COPY_TRADE_WARNINGS", CommonUtil.join(warnings, "\n")));
        }
        // This ties the lead order, and each lead child, to the follower orders of the same role.
        OrderDirectory.registerLead(order, account.getAccountID(), orders);
        if (order.getLimitOrder() != null)
          OrderDirectory.registerLead(order.getLimitOrder(), account.getAccountID(), limitOrders);
        if (order.getStopTrailOrder() != null)
          OrderDirectory.registerLead(order.getStopTrailOrder(), account.getAccountID(), sTrailOrders);
      }
      catch(Exception e)
      {
        if (!(e instanceof MWException))
          e.printStackTrace();
        if (e instanceof MWException) throw (MWException)e; else return;
      }
      // If this is a trade copier account, we just return, all processing has happened
      return;
    }
    else
    {
      // Make sure the account is connected
      if (!isAccountConnected(account))
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
      // The blank account id check runs after the connection check, which has already used the
      // account looked up from that id.
      if (CommonUtil.isBlank(order.getAccountId()))
      {
        CommonUtil.logger.warning("ServiceHome::placeOrder() account id not set for order!");
        CommonUtil.dumpState();
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, order.getAccountId());
      }

      if (account == null)
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, order.getAccountId());
      checkLiveTradingAllowed(account);
    }

    MWOrder sTrailOrder = order.getStopTrailOrder();// get stop trail/loss order
    MWOrder limitOrder = order.getLimitOrder();

    // The order and its children are flagged as in progress for the whole placement, so a second
    // call on the same order returns early at the in-progress check. The finally block clears the
    // flags on every exit, including the early returns below.
    order.setUpdateInProgress(true);
    if (sTrailOrder != null) sTrailOrder.setUpdateInProgress(true);
    if (limitOrder != null) limitOrder.setUpdateInProgress(true);
    try
    {
      OrderDirectory.register(order);
      OrderDirectory.register(order.getLimitOrder());
      OrderDirectory.register(order.getStopTrailOrder());

      // Reject state from an earlier attempt is cleared before routing so it can't be read as this
      // attempt's result.
      order.setRejectCode(null);
      order.setRejectReason(null);
      order.setRejected(false);
      // Simulated, replay and client MIT orders are handled locally and never need a broker
      // connection. They are still registered above first.
      if (order.isSimulatedOrder() || account.isSimulatedAccount())
      {
        submitSimulatedOrder(order, client);
        return;
      }
      else if (order.isReplay())
      {
        placeReplayOrder(order, client);
        return;
      }
      else if (order.isClientMITOrder())
      {
        order.submitClientMIT();
        showClientMitWarning(client);
        return;
      }

      // Determine how to route the order
      ConnectionProvider connection = getAccountConnection(account);
      if (connection == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, order.getAccountId());
      Service service = connection.getService();
      if (service == null)
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, order.getAccountId());
      if (!service.isConnected())
        throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);

      MWOrder parent = order.getParentOrder();
      // A cancelled, filled or rejected parent counts as absent, so the order is sent on its own.
      boolean parentExists = parent != null && !parent.isCancelled() && !parent.isFilled() && !parent.isRejected();
      Enums.ServiceType sType = service.getServiceType();
      boolean childrenEnabled = service.getCapabilities().supportsAttachedOrders();

      // If the user specifies a force client attached, the orders are attached on the client side
      if (parent != null && parent.isForceClientAttached())
        childrenEnabled = false;

      // The execution service does not handle attached orders, so attach on the client side
      if (parentExists && !childrenEnabled)
      {
        OrderDirectory.attachClientOrder(parent, order);
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
        showClientAttachWarning(client);
        return;
      }

      try
      {
        // A false result means the user cancelled and the order was discarded. This returns
        // without an error.
        if (!confirmOrder(service, order, client)) return;
        order.clearRejectFlags();

        // When the service cannot carry attached orders, the children are kept client-side under
        // this order instead of being sent with it.
        if (!childrenEnabled)
        {
          if (limitOrder != null)
          {
            OrderDirectory.attachClientOrder(order, limitOrder);
            limitOrder.commitChanges();
            OrderDirectory.orderModified(limitOrder.getOrderId());
          }

          if (sTrailOrder != null)
          {
            OrderDirectory.attachClientOrder(order, sTrailOrder);
            sTrailOrder.commitChanges();
            OrderDirectory.orderModified(sTrailOrder.getOrderId());
          }
        }
        CommonUtil.logger.info("ServiceHome::placeOrder() placing order: "+order);
        service.placeOrder(order);
        // A parent that is rejected or cancelled at once must not keep client-attached children,
        // so they are detached.
        if (order.isRejected() || order.isCancelled())
        {
          if (limitOrder != null)
          {
            OrderDirectory.unattachClientOrder(order, limitOrder);
            OrderDirectory.orderModified(limitOrder.getOrderId());
          }
          if (sTrailOrder != null)
          {
            OrderDirectory.unattachClientOrder(order, sTrailOrder);
            OrderDirectory.orderModified(sTrailOrder.getOrderId());
          }
          return;
        }

        // This warns only while the order is working and its children are held client-side.
        if (!order.isFilled()  && !childrenEnabled)
        {
          if (limitOrder != null || sTrailOrder != null)
            showClientAttachWarning(client);
        }
      }
      catch (MWException e)
      {
        CommonUtil.logger.warning("ServiceHome::placeOrder() error placing order: "+order.getOrderId()
            +" symbol: "+order.getAcctInstrument().getSymbol(sType)+" exchange: "+order.getAcctInstrument().getExchange(sType)+" error: "+e.getMessage());
        throw e;
      }
    }
    finally
    {
      order.setUpdateInProgress(false);
      if (sTrailOrder != null) sTrailOrder.setUpdateInProgress(false);
      if (limitOrder != null) limitOrder.setUpdateInProgress(false);
    }
  }

  /**
   * This returns true without a dialog when the service doesn't confirm orders, isn't a
   * ServiceBase, or prepares nothing. Otherwise it blocks until the dialog built on the UI thread
   * is closed.
   */
  private static boolean confirmOrder(Service service, MWOrder order, Refreshable client) throws MWException
  {
    if (!service.getCapabilities().isConfirmOrders() || !(service instanceof ServiceBase)) return true;
    OrderPreparation prep = ((ServiceBase)service).prepareOrder(order);
    if (prep == null) return true;
    final ResponseHolder holder = new ResponseHolder();
    UIUtil.runAndWait(() -> {
      holder.set(new OrderConfirmDialog(client == null ? UIUtil.getActiveFrame() : client.getFrame(), order, prep));
    });
    OrderConfirmDialog dlg = ((OrderConfirmDialog)holder.value);
    if (dlg.isCancelled())
    {
      OrderDirectory.discardOrder(order);
      return false;
    }
    return true;
  }

  private static boolean initialized2 = false;

  private static void showClientAttachWarning(final Refreshable client)
  {
    if (!PlatformSettings.getOrderSettings().isShowClientAttachWarning()) return;
    // This flag is shared by the attach, MIT and OCO warnings, so only one of these dialogs can be
    // pending at a time. A request made while one is pending is dropped, not queued.
    if (initialized2) return;
    initialized2 = true;
    UIUtil.runLater(() -> {
      try
      {
        HideWarningPane pane = TimeFormat.b(client, "TITLE_CLIENT_ATTACH_WARNING", "MSG_CLIENT_ATTACH_WARNING");
        // The stored setting is the inverse of the hide checkbox.
        PlatformSettings.getOrderSettings().setShowClientAttachWarning(!pane.isHideWarningSelected());
      }
      finally
      {
        // This resets in finally on the UI thread so a failing dialog does not block later
        // warnings.
        initialized2 = false;
      }
    });
  }

  private static void showClientMitWarning(final Refreshable client)
  {
    if (!PlatformSettings.getOrderSettings().isShowClientMitWarning()) return;
    if (initialized2) return;
    initialized2 = true;
    UIUtil.runLater(() -> {
      try
      {
        HideWarningPane pane = TimeFormat.b(client, "TITLE_CLIENT_MIT_WARNING", "MSG_CLIENT_MIT_WARNING");
        PlatformSettings.getOrderSettings().setShowClientMitWarning(!pane.isHideWarningSelected());
      }
      finally
      {
        initialized2 = false;
      }
    });
  }

  private static void showClientOcoWarning(final Refreshable client)
  {
    if (!PlatformSettings.getOrderSettings().isShowClientOcoWarning()) return;
    if (initialized2) return;
    initialized2 = true;
    UIUtil.runLater(() -> {
      try
      {
        HideWarningPane pane = TimeFormat.b(client, "TITLE_CLIENT_OCO_WARNING", "MSG_CLIENT_OCO_WARNING");
        PlatformSettings.getOrderSettings().setShowClientOcoWarning(!pane.isHideWarningSelected());
      }
      finally
      {
        initialized2 = false;
      }            
    });
    return;
  }

  private static void submitSimulatedOrder(MWOrder order, Refreshable client)
  {
    // Simulated orders get a locally generated id before anything else reads the order id.
    OrderDirectory.assignNewOrderId(order, Account.genUniqueID());
    MWOrder sTrailOrder = order.getStopTrailOrder();// get stop trail/loss order
    MWOrder limitOrder = order.getLimitOrder();
    List childOrders = new ArrayList();
    if (sTrailOrder != null) childOrders.add(sTrailOrder);
    if (limitOrder != null) childOrders.add(limitOrder);
    Ticker ticker = order.getTicker();

    MWOrder parent = order.getParentOrder();
    boolean parentExists = parent != null && parent.isActive();
    // A market order fills at once only when immediate fill is enabled and there is no active
    // parent. With an active parent it waits attached to that parent instead.
    if (order.isMarket() && Account.isFillMarketImmediate() && !parentExists)
    {
      order.commitChanges();
      // The filled amount is the absolute quantity. A buy fills at the buy price, a sell at the
      // sell price.
      order.setFilled(Math.abs(order.getQuantity()));
      order.setStatus(Enums.OrderStatus.FILLED);
      float fillPrice = order.isBuy() ? ticker.getBuyPrice() :ticker.getSellPrice();
      order.setLastFillPrice(fillPrice);
      order.setAvgFillPrice(fillPrice);
      order.setLastFillTime(ticker.getLastTimestamp());
      float commission = order.getAcctInstrument().calcCommission(order.getQuantity());
      order.setCommission(commission);
      OrderDirectory.orderFilled(order.getOrderId());
      // Children are placed only after the parent is filled or submitted, so they can find an
      // active parent.
      if (!CommonUtil.isEmpty(childOrders))
        placeOrderList(childOrders, client);
      return;
    }

    if (parentExists)
    {
      OrderDirectory.attachClientOrder(parent, order);
    }
    else
    {
      validateOrderPrices(order);
      order.setStatus(Enums.OrderStatus.SUBMITTED);
    }
    order.commitChanges();
    OrderDirectory.orderModified(order.getOrderId());
    order.createHandler();
    if (!CommonUtil.isEmpty(childOrders))
      placeOrderList(childOrders, client);
  }

  @SneakyThrows
  private static void validateOrderPrices(MWOrder order)
  {
    Ticker ticker = order.getTicker();
    // If either quote is zero there is no market to compare against, so any price passes. Stocks
    // and futures are never checked.
    if (ticker.getBuyPrice() == 0 || ticker.getSellPrice() == 0) return;
    if (ticker.getInstrument().isStock() || ticker.getInstrument().isFuture()) return;
    // A buy stop must be at or above the buy price, and a sell stop at or below the sell price.
    // For example, with a buy price of 100, a buy stop at 99.5 fails and one at 100 passes.
    if (order.isStop())
    {
      float price = order.getAdjustedAuxPrice();
      if (order.isBuy() && price < ticker.getBuyPrice())
        throw new MWException(ErrorCodes.E_ORDER_BUY_STOP_INVALID_PRICE, ticker.getBuyPrice(), ticker.getSymbol());
      if (order.isSell() && price > ticker.getSellPrice())
        throw new MWException(ErrorCodes.E_ORDER_SELL_STOP_INVALID_PRICE, ticker.getSellPrice(), ticker.getSymbol());
    }
    else if (order.isTrail())
    {
      // The trail checks are strict. With a buy price of 100, a buy trail at 100 fails.
      float price = order.getAdjustedTrailPrice();
      if (order.isBuy() && price <= ticker.getBuyPrice())
        throw new MWException(ErrorCodes.E_ORDER_BUY_TRAIL_INVALID_PRICE, ticker.getBuyPrice(), ticker.getSymbol());
      if (order.isSell() && price >= ticker.getSellPrice())
        throw new MWException(ErrorCodes.E_ORDER_SELL_TRAIL_INVALID_PRICE, ticker.getSellPrice(), ticker.getSymbol());
    }
    else if (order.isLimit())
    {
      // A buy limit may not be above the buy price, and a sell limit may not be below the sell
      // price.
      float price = order.getAdjustedLimitPrice();
      if (order.isBuy() && price > ticker.getBuyPrice())
        throw new MWException(ErrorCodes.E_ORDER_BUY_LIMIT_INVALID_PRICE, ticker.getSellPrice(), ticker.getSymbol());
      if (order.isSell() && price < ticker.getSellPrice())
        throw new MWException(ErrorCodes.E_ORDER_SELL_LIMIT_INVALID_PRICE, ticker.getBuyPrice(), ticker.getSymbol());
    }


  }

  private static boolean busy = false;
  private static SafeList callbackLock = new SafeList();

}
