/*
 * Static helpers that build, price, submit and cancel trading orders. Price helpers turn preset
 * offsets, counted in ticks, into prices by multiplying by the ticker's tick size. The factory
 * methods build exit orders two ways: as children of an entry order that has not filled, or as
 * closing orders for a filled position. The combo placers create an entry order, attach exits to
 * it, and pass the result to AccountService. Most submit and cancel paths run later through
 * TaskScheduler or Refreshable.refreshLater, and any MWException is reported through
 * showOrderError.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.ExitTrigger;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.replay.AccountPanel;
import app.trading.ClosePositionDialog;
import app.trading.NewOrderDialog;
import app.trading.TradeContext;

import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Holds no fields, so every method works only on its arguments, the OrderDirectory and Positions
 * registries, and AccountService.
 */
public class OrderUtil
{
  /**
   * Moves a price away from the market by the limit offset: up for a buy, down for a sell. The
   * preset is read from the account-specific instrument, and a null preset falls back to 10 ticks.
   * Example: price 1.1000, tick 0.0001, no preset gives an offset of 0.0010, so a buy returns
   * 1.1010 and a sell returns 1.0990.
   */
  public static float applyLimitOffset(float price, boolean isBuy, Ticker ticker, Account account)
  {
    OrderPreset preset = ticker.getInstrument().getAcctInstrument(account).getOrderPreset();
    float pipSize = (float)ticker.getTickSize();
    int offsetPips = (preset == null  ? 10 : preset.getLimitOffset());
    float offset = pipSize * offsetPips;
    return isBuy ? price + offset : price - offset;
  }

  /**
   * Mirror of applyLimitOffset using the stop offset: a buy moves down and a sell moves up.
   * Example: price 1.1000, tick 0.0001, stop offset 15 gives 1.0985 for a buy and 1.1015 for a
   * sell.
   */
  public static float applyStopOffset(float price, boolean isBuy, Ticker ticker, Account account)
  {
    OrderPreset preset = ticker.getInstrument().getAcctInstrument(account).getOrderPreset();
    float pipSize = (float)ticker.getTickSize();
    int offsetPips = (preset == null  ? 10 : preset.getStopOffset());
    float offset = pipSize * offsetPips;
    return isBuy ? price - offset : price + offset;
  }

  /**
   * Returns null for a null input. Otherwise the copy takes every field from copyFrom and is then
   * reset to NEW, so it is handled as an unsubmitted order.
   */
  public static MWOrder copyOrder(MWOrder order)
  {
    if (order == null) return null;
    MWOrder copy = new MWOrder(order.getAccountId(), order.getTicker(), 
        order.getAction(), order.getType());
    copy.copyFrom(order);
    copy.setStatus(Enums.OrderStatus.NEW);
    // The copy is handed to OrderDirectory.createOrder before children are attached, so it exists
    // there before any child refers to it as its parent.
    OrderDirectory.createOrder(copy);

    // Reattach the children to the copy
    List<MWOrder> childs = order.getChildOrders();
    // attachChildOrder sees that each child's current parent is the source order, not the copy, so
    // it removes the child from the source and clears the source's limit or stop slot. The source
    // order ends up without those children.
    for(MWOrder o : childs)
      attachChildOrder(copy, o);
    return copy;
  }

  /**
   * Moves an order, its direct children and, for an OCO order, every order sharing its OCA id (and
   * their children) onto the same account. A null order is ignored.
   */
  public static void setOrderAccountId(MWOrder order, String accountId)
  {
    if (order == null) return;
    order.setAccountId(accountId);
    List<MWOrder> childs = order.getChildOrders();
    for(MWOrder o : childs)
      o.setAccountId(accountId);

    if (order.isOCO())
    {
      // The lookup may return the starting order itself, which then has its account id set a
      // second time; the result is the same.
      List<MWOrder> orders = OrderDirectory.findByOCAId(order.getOCAId());
      for(MWOrder o : orders)
      {
        o.setAccountId(accountId);
        childs = o.getChildOrders();
        for(MWOrder c : childs)
          c.setAccountId(accountId);
      }
    }
  }
  /**
   * Ensures that limit and stop orders are on the proper side of the current price.
   */
  public static float adjustPriceForOrder(float entryPrice, MWOrder order)
  {
    // Bounds come from the live quote first and are overridden below when an active parent exists.
    // For any type that is not limit, stop or trail, the bound stays 0 and neither clamp below
    // applies, so the price is returned unchanged.
    Ticker t = order.getTicker();
    float minEntryPrice = 0;
    // currentPrice is the higher of ask and bid and currentMinPrice the lower. Example: bid 1.0998
    // and ask 1.1000 put a buy stop's floor at 1.0998 and a buy limit's ceiling at 1.1000.
    float currentPrice = CommonUtil.max(t.getAskPrice(), t.getBidPrice());
    float currentMinPrice = CommonUtil.min(t.getAskPrice(), t.getBidPrice());
    if (order.getType().isStop() || order.getType().isTrail())
    {
      minEntryPrice = (order.isBuy() ? currentMinPrice : currentPrice);
    }
    else if (order.getType().isLimit()) minEntryPrice = (order.isBuy() ? currentPrice : currentMinPrice);

    // Check for order relationship
    MWOrder entry = OrderDirectory.findOrder(order.getAccountId(), order.getParentId());
    if (entry != null && entry.isActive())
    {
      float triggerPrice = entry.getTriggerPrice();
      float tickSize = t.getInstrument().getMinTickFloat();
      if (order.getType().isStop() || order.getType().isTrail()) minEntryPrice = (order.isBuy() ? triggerPrice + tickSize : triggerPrice - tickSize);
      else if (order.getType().isLimit()) minEntryPrice = (order.isBuy() ? triggerPrice - tickSize : triggerPrice + tickSize);
    }

    // Stop-limit types report both isLimit and isStop. They are kept out of the limit clamp so
    // that only the stop rule below applies to them.
    if (order.getType().isLimit() && !order.getType().isStop())
    {
      if (order.isBuy())
      {
        // A buy limit above the bound is pulled down to it. Example: entry 1.1005 with bound
        // 1.1000 returns 1.1000.
        if (entryPrice > minEntryPrice) return minEntryPrice;
      }
      else if (order.isSell())
      {
        if (entryPrice < minEntryPrice) return minEntryPrice;
      }
    }
    if (order.getType().isStop() || order.getType().isTrail())
    {
      if (order.isBuy())
      {
        // A buy stop below its bound is raised to the bound, and a sell stop above its bound is
        // lowered to it.
        if (entryPrice < minEntryPrice) return minEntryPrice;
      }
      else if (order.isSell())
      {
        if (entryPrice > minEntryPrice) return minEntryPrice;
      }
    }
    return entryPrice;
  }

  public static void updateTriggerPrice(float triggerPrice, MWOrder order)
  {
    // The clamped price is used only to see whether anything changed; when it equals the current
    // trigger, the method returns before touching related orders.
    float adjusted = adjustPriceForOrder(triggerPrice, order);
    if (order.getTriggerPrice() == adjusted) return;

    // If this is a child, then we need to end the other child
    MWOrder pOrder = order.getParentOrder();
    // The active parent resolves its closing orders before this order does its own.
    if (pOrder != null && pOrder.isActive())
    {
      pOrder.resolveClosingOrders();
    }
    order.resolveClosingOrders();


    // Children are shifted locally only when the order has children and the account's service
    // connection is missing or not connected.
    ServiceConnection sc = AccountService.getServiceConnection(order.getAcctInstrument());
    if (order.hasChildren() && (sc == null || !sc.isConnected()))
    {
      // The previous price is the adjusted aux price, or the adjusted limit price when aux is 0.
      // Example: adjusted aux 1.1010 and trigger 1.1000 give an offset of 0.0010, so a child limit
      // at 1.1050 gets an adjusted limit of 1.1060.
      float oldPrice = (order.getAdjustedAuxPrice() == 0 ? order.getAdjustedLimitPrice() : order.getAdjustedAuxPrice());
      float triggerOffset = oldPrice - order.getTriggerPrice();
      if (triggerOffset != 0)
      {
        List<MWOrder> children = order.getChildOrders();
        for(MWOrder o : children) 
        {
          // Stop-limit children shift both prices by the offset, limit children shift the limit,
          // and other children shift the aux price. The exception is a trail child on an
          // absolute-trail account, which keeps its values because its trail is a distance, not a
          // price.
          if (o.getType() == Enums.OrderType.STPLMT)
          {
            o.setAdjustedLimitPrice(o.getLimitPrice() + triggerOffset);
            o.setAdjustedAuxPrice(o.getAuxPrice() + triggerOffset);
          }
          else if (o.getType().isLimit())
            o.setAdjustedLimitPrice(o.getLimitPrice() + triggerOffset);
          else if (o.isTrail() && AccountService.isAbsoluteTrail(order.getAccount())) {}
          else
            o.setAdjustedAuxPrice(o.getAuxPrice() + triggerOffset);
        }
      }
    }
  }

  /**
   * The order type comes from the instrument preset, or LMT when there is none. The account comes
   * from the panel, and falls back to the instrument default when there is no panel or the panel
   * has no account.
   */
  public static void openNewOrderDialog(Ticker ticker, Enums.OrderAction action, AccountPanel panel)
  {
    MWInstrument inst = ticker.getInstrument();
    OrderPreset preset = inst.getOrderPreset();
    Enums.OrderType oType = Enums.OrderType.LMT;
    if (preset != null) oType = preset.getOrderType();
    
    Account acct;
    if (panel == null)
      acct = AccountService.getDefaultAccount(inst);
    else acct = panel.getAccount();
    
    if (acct == null) acct = AccountService.getDefaultAccount(inst);
    MWOrder order = new MWOrder(acct.getAccountID(), ticker, action, oType);
    // Defaults are applied first, then the TIF and quantity are set from the instrument, so these
    // two values override whatever setFromDefaults chose.
    order.setFromDefaults();
    order.setTif(inst.getDefaultTIF());
    order.setQuantity(inst.getDefaultQuantity());
    // The order is registered before the dialog opens, so the dialog edits an order that
    // OrderDirectory already knows.
    OrderDirectory.createOrder(order);
    new NewOrderDialog(order, panel).show();
  }

  /**
   * Returns a new empty list for a null instrument. With an account, it reads the open orders of
   * the account-specific instrument and keeps only those whose account id is among
   * account.getAccountIds(). With a null account, no filtering is done.
   */
  public static List getOpenOrders(MWInstrument inst, Account account)
  {
    List<MWOrder> results = new ArrayList<>();
    if (inst == null) return results;

    if (account != null)
      inst = inst.getAcctInstrument(account);

    List<MWOrder> orders = OrderDirectory.getOpenOrders(inst);
    if (account != null)
    {
      String[] accountIds = account.getAccountIds().toArray(new String[0]);
      // The loop walks a copy of the list so that removing from orders does not disturb the
      // iteration.
      List<MWOrder> test = new ArrayList<>(orders);
      for(MWOrder o : test)
      {
        if (!CommonUtil.contains(o.getAccountId(), accountIds)) orders.remove(o);
      }
    }
    return orders;
  }

  /**
   * Same filtering as getOpenOrders, applied to the cancellable orders that OrderDirectory reports
   * for the instrument.
   */
  public static List getCancellableOrders(MWInstrument inst, Account account)

  {
    List<MWOrder> results = new ArrayList<>();
    if (inst == null) return results;

    if (account != null)
      inst = inst.getAcctInstrument(account);

    List<MWOrder> orders = OrderDirectory.getCancellableOrders(inst);
    if (account != null)
    {
      String[] accountIds = account.getAccountIds().toArray(new String[0]);
      List<MWOrder> test = new ArrayList<>(orders);
      for(MWOrder o : test)
      {
        if (!CommonUtil.contains(o.getAccountId(), accountIds)) orders.remove(o);
      }
    }
    return orders;
  }

  /**
   * An exit-step order has its trigger stored under its parent's id, so the lookup switches to the
   * parent id. Nothing happens when no trigger is found.
   */
  public static void removeExitTrigger(MWOrder order)
  {
    if (order == null) return;
    String orderId = order.getOrderId();
    if (order.isExitStep())
      orderId = order.getParentId();
    
    ExitTrigger r = OrderDirectory.getExitTrigger(orderId);
    if (r == null) return;
    OrderDirectory.removeExitTrigger(r);
  }
  
  /**
   * A null account is only logged. The orders are then gathered with no account filter, so every
   * account's cancellable orders for the instrument are included.
   */
  public static void cancelAll(MWInstrument instrument, Account account, Refreshable refresher)
  {
    if (account == null) CommonUtil.log.warning("cancelAll() no account specified");
    // The list is fixed at call time; submission is deferred through refreshLater, and the call
    // returns early when there is nothing to submit.
    final List<MWOrder> orders = getCancellableOrders(instrument, account);
    if (CommonUtil.isEmpty(orders)) return;
    CommonUtil.log.info("OrderUtil::cancelAll() account: "+(account == null ? "" : account.getAccountID())+" instrument: "+instrument+" orders: "+orders.size());
    Runnable r = () -> AccountService.submitOrders(orders, refresher);
    refresher.refreshLater(r);
  }

  /**
   * Everything, including the order lookup, runs inside the deferred runnable, so the orders and
   * position are read when it runs rather than when it is requested.
   */
  public static void cancelAndFlattenAll(MWInstrument instrument, Account account, Refreshable refresher)
  {
    if (account == null)
    {
      CommonUtil.log.warning("cancelAndFlattenAll() no account specified");
      CommonUtil.printCallStack();
    }
    Runnable r = () -> 
    {
      CommonUtil.log.info("OrderUtil::cancelAndFlattenAll() account: "+(account == null ? "" : account.getAccountID())+" instrument: "+instrument+" position: "+Positions.getPosition(instrument, account)+" avg entry: "+Positions.getAvgPrice(instrument, account));
      // Cancellable orders are handed to submitOrders before the position is flattened, so they
      // are dealt with first.
      AccountService.submitOrders(getCancellableOrders(instrument, account), refresher);
      AccountService.flatten(account, instrument, false, refresher);
    };
    refresher.refreshLater(r);
  }

  /**
   * Same selection as cancelAll, but submitOrders runs on the caller's thread and returns only
   * when it does.
   */
  public static void cancelAllNow(MWInstrument instrument, Account account, Refreshable refresher)
  {
    if (account == null)
    {
      CommonUtil.log.warning("cancelAllNow() no account specified");
      CommonUtil.printCallStack();
    }
    final List<MWOrder> orders = getCancellableOrders(instrument, account);
    if (CommonUtil.isEmpty(orders)) return;
    CommonUtil.log.info("OrderUtil::cancelAllNow() account: "+(account == null ? "" : account.getAccountID())+" instrument: "+instrument);
    AccountService.submitOrders(orders, refresher); // Don't run this in background
  }

  /**
   * Builds the full cancellable list and then removes every order that is not a buy. The removal
   * walks a copy, as in getOpenOrders.
   */
  public static void cancelBuys(MWInstrument instrument, Account account, Refreshable refresher)
  {
    final List<MWOrder> orders = getCancellableOrders(instrument, account);
    List<MWOrder> test = new ArrayList<>(orders);
    for(MWOrder o : test)
    {
      if (!o.isBuy()) orders.remove(o);
    }
    if (CommonUtil.isEmpty(orders)) return;
    CommonUtil.log.info("OrderUtil::cancelBuys() account: "+(account == null ? "" : account.getAccountID())+" instrument: "+instrument);
    Runnable r = () -> AccountService.submitOrders(orders, refresher);
    refresher.refreshLater(r);
  }

  /**
   * Keeps only sells from the cancellable list, then defers submission as cancelBuys does.
   */
  public static void cancelSells(MWInstrument instrument, Account account, Refreshable refresher)
  {
    final List<MWOrder> orders = getCancellableOrders(instrument, account);
    List<MWOrder> test = new ArrayList<>(orders);
    for(MWOrder o : test)
    {
      if (!o.isSell()) orders.remove(o);
    }
    if (CommonUtil.isEmpty(orders)) return;
    CommonUtil.log.info("OrderUtil::cancelSells() account: "+(account == null ? "" : account.getAccountID())+" instrument: "+instrument);
    Runnable r = () -> AccountService.submitOrders(orders, refresher);
    refresher.refreshLater(r);
  }

  /**
   * Takes OrderDirectory's cancellable orders without any instrument or account filter.
   */
  public static void cancelAllOrders(Refreshable refresher)
  {
    final List<MWOrder> orders = OrderDirectory.getCancellableOrders();
    if (CommonUtil.isEmpty(orders)) return;
    CommonUtil.log.info("OrderUtil::cancelAll()");
    Runnable r = () -> AccountService.submitOrders(orders, refresher);
    refresher.refreshLater(r);
  }

  /**
   * Acts only on orders that are new or adjusted. The active stage is captured on the calling
   * thread and later used to report errors from the background task.
   */
  public static void sendOrder(final MWOrder order)
  {
    if (order == null) return;
    if (!order.isNew() && !order.isAdjusted()) return;
    
    final ThemedStage dialog = (ThemedStage)UIUtil.getActiveStage();
    Runnable r = () -> 
    {
      try
      {
        // A new order with children goes out as a bracket with its stop/trail and limit children;
        // every other order goes through modifyOrder.
        if (order.isNew() && order.hasChildren())
          AccountService.submitBracket((MWOrder)order, order.getStopTrailOrder(), order.getLimitOrder(), dialog);
        else
          AccountService.modifyOrder((MWOrder)order, dialog);
      }
      catch (MWException ex)
      {
        showOrderError(ex, dialog);
      }
    };
    TaskScheduler.schedule(r);
  }

  /**
   * Does nothing for a null order or an unchanged quantity. The new quantity is set as the
   * adjusted quantity on the order and on every order it finds as related.
   */
  public static void setOrderQuantity(MWOrder order, float newQty)
  {
    if (order == null || order.getQuantity() == newQty) return;
    final ThemedStage dialog = (ThemedStage)UIUtil.getActiveStage();
    Runnable r = () -> 
    {
      try
      {
        order.setAdjustedQuantity(newQty);
        List<MWOrder> related = order.findRelated();
        for(MWOrder o : related)
          o.setAdjustedQuantity(newQty);
        // Orders already submitted are sent as modifications. New orders are not sent;
        // OrderDirectory is only told that the order and its related orders changed.
        if (!order.isNew())
        {
          if (order.isNew() && order.hasChildren())
            AccountService.submitBracket((MWOrder)order, order.getStopTrailOrder(), order.getLimitOrder(), dialog);
          else
            AccountService.modifyOrder((MWOrder)order, dialog);
        }
        else
        {
          OrderDirectory.notifyModified(order);
          related = order.findRelated();
          for(MWOrder o : related)
            OrderDirectory.notifyModified(o);
        }
      }
      catch (MWException ex)
      {
        showOrderError(ex, dialog);
      }
    };
    TaskScheduler.schedule(r);
  }

  /**
   * A new order has never been sent, so it is only discarded from OrderDirectory. A submitted
   * order is cancelled remotely in the background, and a failure there is only printed.
   */
  public static void cancelOrder(final MWOrder order)
  {
    if (order == null) return;
    
    if (order.isNew())
    {
      OrderDirectory.discardOrder(order);
    }
    else
    {
      final ThemedStage dialog = (ThemedStage)UIUtil.getActiveStage();
      Runnable r = () -> 
      {
        try
        {
          AccountService.cancelOrderRemote(order, dialog);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      };
      TaskScheduler.schedule(r);
    }
  }

  /**
   * Exit-step orders cannot be edited here. Accounts that are not position accounts, and netting
   * accounts, always get NewOrderDialog.
   */
  public static void editOrder(MWOrder order)
  {
    if (order == null) return;
    if (order.isExitStep()) return;
    FormDialog dlg = null;
    if (!AccountService.isPositionAccount(order.getAccount()) || AccountService.isNetting(order.getAccount()))
    {
      dlg = new NewOrderDialog(order);
    }
    else // Position Account processing follow...
    {
      // On a position account, a net-close order on a simulated account opens the close dialog for
      // the whole position summary.
      if (order.isNetClose() && AccountService.isSimulated(order.getAccount()))
      {
        PositionSummary sum = Positions.getSummary(order.getAcctInstrument(), order.getAccountId());
        dlg = new ClosePositionDialog(sum, order.getType());
      }
      else if (!order.isEntryOrder()) // close position
      {
        // For a closing order, the dialog depends on the linked position: if the position exists
        // and its account allows closing, the close dialog opens; if the parent order has not
        // filled, the parent is edited instead; otherwise the order itself is edited.
        Position pos = order.getPosition();
        if (pos != null && AccountService.isPositionClosable(pos.getAccount()))
          dlg = new ClosePositionDialog(pos, order.getType());
        else if (order.getParentOrder() != null && !order.getParentOrder().isFilled())
          dlg = new NewOrderDialog(order.getParentOrder());
        else
          dlg = new NewOrderDialog(order);
      }
      else
      {
        dlg = new NewOrderDialog(order);
      }
    }
    // showAndWait blocks the caller until the dialog is closed.
    dlg.showAndWait();
  }

  /**
   * Moves an order under a new parent. When the order had a different parent, it is removed from
   * that parent's child ids and cleared from whichever limit or stop slot held it. Reattaching to
   * the same parent skips this step.
   */
  public static void attachChildOrder(MWOrder parent, MWOrder order)
  {
    MWOrder oParent = order.getParentOrder();
    if (oParent != null && oParent != parent)
    {
      oParent.removeChild(order.getOrderId());
      if (oParent.getLimitOrder() == order)
        oParent.setLimitOrder(null);
      else if (oParent.getStopTrailOrder() == order)
        oParent.setStopTrailOrder(null);
    }
    order.setEntryOrder(false);
    order.setAccountId(parent.getAccountId());
    // Once the parent has filled, the child is linked to the parent's position and takes the
    // position's account id when that id is not blank. Otherwise the child keeps the parent's
    // account id.
    if (parent.isFilled())
    {
      Position pos = Positions.find(parent.getTradeId());
      if (pos != null)
      {
        if (!CommonUtil.isBlank(pos.getAccountId()))
          order.setAccountId(pos.getAccountId());
        order.setPosition(pos);
      }
    }
    // Both the child slot and the parent's list of child ids are updated, so the child can be
    // reached both ways.
    parent.setChildOrder(order);
    parent.addChild(order.getOrderId());
  }

  /**
   * Returns null, and attaches nothing, when the parent has filled but no position is found for
   * its trade id.
   */
  public static MWOrder addProfitTarget(MWOrder parent)
  {
    MWOrder order = createProfitTargetOrder(parent);
    if (order != null) parent.setChildOrder(order);
    return order;
  }

  /**
   * A filled parent gets a position-based limit instead. Otherwise the child is on the opposite
   * side and its price is moved by the limit offset in the parent's favour. Example: a buy limit
   * at 1.1000 with offset 20 and tick 0.0001 gives a sell limit at 1.1020; a sell parent would
   * give 1.0980.
   */
  private static MWOrder createProfitTargetOrder(MWOrder parent)
  {
    if (parent.isFilled()) return createPositionLimitOrder(Positions.find(parent.getTradeId()));
    Enums.OrderAction action = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    OrderPreset preset = parent.getAcctInstrument().getOrderPreset();
    float priceChange = (float)(preset.getLimitOffset() * parent.getTicker().getTickSize());
    if (parent.isSell()) priceChange *= -1;
    float limitPrice = 0;
    // The reference price is the parent's limit, trail or market price according to its type, and
    // the aux price for any other type.
    if (parent.isLimit()) limitPrice = parent.getLimitPrice();
    else if (parent.isTrail()) limitPrice = parent.getTrailPrice();
    else if (parent.isMarket()) limitPrice = parent.getMktPrice();
    else limitPrice = parent.getAuxPrice();
    limitPrice = limitPrice + priceChange;
    
    boolean forward = false;
    // A hedging account with forward contracts enabled replaces the price with the absolute value
    // of the offset divided by 10 and marks the order as forward. Example: offset 20 gives 2.0.
    if (parent.getAccount().isHedging() && PlatformSettings.isUseForwardContracts())
    {
      limitPrice = preset.getLimitOffset() / 10f;
      if (limitPrice < 0) limitPrice *= -1;
      forward = true;
    }
    return OrderDirectory.createOrder(parent.getAccountId(), parent.getTicker(), parent.getOrderId(), action, parent.getQuantity(), limitPrice, 0, Enums.OrderType.LMT, parent.getTif(), parent.getGTD(), forward);
  }

  public static MWOrder addTrailingStop(MWOrder parent)
  {
    MWOrder order = createTrailingStopOrder(parent);
    if (order != null) parent.setChildOrder(order);
    return order;
  }

  /**
   * A filled parent gets a position trail order. Otherwise the forward flag comes from the
   * platform setting on simulated accounts, and from usesTrailPips on other accounts.
   */
  private static MWOrder createTrailingStopOrder(MWOrder parent)
  {
    if (parent.isFilled()) return createPositionTrailOrder(Positions.find(parent.getTradeId()));
    Enums.OrderAction action = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float stopPrice = 0;
    boolean forward = false;
    if (AccountService.isSimulated(parent.getAccount()))
    {
      forward = PlatformSettings.isUseForwardContracts();
    }
    else
    {
      forward = AccountService.usesTrailPips(parent.getAccount());
    }
    stopPrice = calculateTrailPrice(parent, forward);
    return OrderDirectory.createOrder(parent.getAccountId(), parent.getTicker(), parent.getOrderId(), action, parent.getQuantity(), 0, stopPrice, Enums.OrderType.TRAIL, parent.getTif(), parent.getGTD(), forward);
  }
  
  /**
   * There are three outcomes. An absolute-trail account returns the offset's magnitude as a
   * distance; a forward order returns minus the trail offset divided by 10 (15 gives -1.5);
   * otherwise the order's price is moved by the offset.
   */
  public static float calculateTrailPrice(MWOrder order, boolean forward)
  {
    Account account = order.getAccount();
    OrderPreset preset = order.getAcctInstrument().getOrderPreset();
    float offset = (float)preset.getTrailOffset() * (float)order.getTicker().getTickSize();
    
    if (AccountService.isAbsoluteTrail(account)) return Math.abs(offset);
    
    if (forward)
    {
      float stopPrice = -1 * preset.getTrailOffset() / 10f;
      return stopPrice;
    }

    // The reference is the order price, or the trail price for a trail order. A sell moves up and
    // a buy moves down, and the result is floored at 0. Example: a buy at 50.00 with trail offset
    // 15 and tick 0.01 gives 49.85; a buy at 0.05 gives 0.
    float price = order.getOrderPrice();
    if (order.isTrail()) price = order.getTrailPrice();
    price = order.isSell() ? price + offset : price - offset;
    if (price < 0) price = 0;
    return price;
  }

  /**
   * The graph is paused before scheduling so it stops at once, and paused again inside the task.
   * The finally block clears the panel's busy flag and unpauses the graph even if placement
   * throws.
   */
  public static void placeComboOrderFromGraph(final PriceGraph graph, final Enums.OrderCombo combo, float price)
  {
    graph.setPaused(true);
    Runnable r = () -> 
    {
      graph.setPaused(true);
      try
      {
        MWInstrument inst = graph.getPriceAxis().getInstrument();
        CompositeGraph cGraph = graph.getCompositeGraph();

        AccountPanel panel = graph.getAccountPanel();
        Ticker ticker = panel.getTicker();

        Enums.TIF tif = panel.getTif();
        // An unset panel TIF falls back to the instrument default, and a missing panel account
        // falls back to the instrument's default account.
        if (tif == null) tif = inst.getDefaultTIF();

        Account account = panel.getAccount();
        if (account == null) account = AccountService.getDefaultAccount(inst);

        panel.setBusy(true);
        // cGraph.getPrice() supplies the Refreshable that placeComboOrders uses for submission and
        // error dialogs.
        placeComboOrders(account, ticker, tif, panel.getExitStrategy(), cGraph.getPrice(), combo, price);
      }
      finally
      {
        graph.getAccountPanel().setBusy(false);
        graph.setPaused(false);
      }
    };
    TaskScheduler.schedule(r);
  }

  /**
   * Does nothing for a null context. The busy flag is set before scheduling so it shows at once,
   * and it is cleared in finally when the task ends.
   */
  public static void placeComboOrder(final Refreshable refresher, final TradeContext context, final Enums.OrderCombo combo, final float price)
  {
    if (context == null) return;
    refresher.setBusy(true);
    Runnable r = () -> 
    {
      refresher.setBusy(true);
      try
      {
        placeComboOrders(context.getAccount(), context.getQuoteTicker(), context.getTif(), context.getExitStrategy(), refresher, combo, price);
      }
      finally
      {
        refresher.setBusy(false);
      }
    };
    TaskScheduler.schedule(r);
  }

  /**
   * Builds orders for one combo at the clicked price against the ticker's mid-or-last, using the
   * instrument's default quantity and preset offsets (10 ticks when there is no preset). A combo
   * value with no case creates nothing.
   */
  private static void placeComboOrders(Account account, Ticker ticker, Enums.TIF tif, ExitStrategy exitStrategy, Refreshable refresher, Enums.OrderCombo combo, float price)
  {
    MWInstrument inst = ticker.getInstrument();
    OrderPreset preset = inst.getOrderPreset();
    float qty = inst.getDefaultQuantity();
    int limitOffset = (preset != null ? preset.getLimitOffset() : 10);
    float limitPrice = 0;
    int stopOffset = (preset != null ? preset.getStopOffset() : 10);
    float stopPrice = 0;
    float mid = ticker.getMidOrLast();
    float diff = Math.abs(mid - price);
    if (account == null) account = AccountService.getDefaultAccount(inst);
    String accountId = account.getAccountID();
    float pip = (float)ticker.getTickSize();
    
    // Sets the opposite-side prices used by the OCO_LIMIT, OCO_MIT and OCO_STOP cases. Example:
    // mid 100, tick 0.01, offsets 10: a click at 98 (at or below mid) gives 100.10 for both; a
    // click at 102 gives 99.90.
    if (price <= mid)
    {
      limitPrice = mid + limitOffset * pip;
      stopPrice = mid + stopOffset * pip;
    }
    else
    {
      limitPrice = mid - limitOffset * pip;
      stopPrice = mid - stopOffset * pip;
    }

    MWOrder entryOrder = null;
    // The limit bound chosen below always equals the clicked price, and the stop bound is that
    // price mirrored across mid. Example: mid 100 and a click at 102 give a limit at 102 and a
    // stop at 98; a click at 98 gives a limit at 98 and a stop at 102.
    float boundUp = mid - diff;
    float boundDown = mid + diff;
    float stopBoundTop = mid + diff;
    float stopBoundBottom = mid - diff;
    List<MWOrder> orders = new ArrayList<>();
    switch(combo)
    {
      // Side rules: for a limit, a price above mid sells; for stop, MIT, stop-limit and trail, a
      // price below mid sells; for a market order, a price below mid buys. A price equal to mid
      // buys for the limit and stop types and sells for a market order.
      case LIMIT:
        entryOrder = OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        // These single-order combos attach the exit strategy, when one is given, and then submit
        // the entry on its own.
        if (exitStrategy != null) exitStrategy.attach(refresher, tif, entryOrder);
        submitOrderSimple(entryOrder, refresher);
        break;
      case STOP:
        entryOrder = OrderDirectory.createStopOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        if (exitStrategy != null) exitStrategy.attach(refresher, tif, entryOrder);
        submitOrderSimple(entryOrder, refresher);
        break;
      case MIT:
        entryOrder = OrderDirectory.createMITOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        if (exitStrategy != null) exitStrategy.attach(refresher, tif, entryOrder);
        submitOrderSimple(entryOrder, refresher);
        break;
      case STOP_LIMIT:
        entryOrder = OrderDirectory.createStopLimitOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        if (exitStrategy != null) exitStrategy.attach(refresher, tif, entryOrder);
        submitOrderSimple(entryOrder, refresher);
        break;
      case MARKET:
        entryOrder = OrderDirectory.createMarketOrder(accountId, ticker, (price < mid ? Enums.OrderAction.BUY : Enums.OrderAction.SELL), tif, qty);
        if (exitStrategy != null) exitStrategy.attach(refresher, tif, entryOrder);
        submitOrderSimple(entryOrder, refresher);
        break;
      case TRAIL:
        entryOrder = OrderDirectory.createTrailOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        if (exitStrategy != null) exitStrategy.attach(refresher, tif, entryOrder);
        submitOrderSimple(entryOrder, refresher);
        break;
        
      // The _S, _MIT and _T combos attach one child (stop loss, MIT or trailing stop) and submit
      // the entry as a bracket.
      case LIMIT_S:
        entryOrder = OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addStopLoss(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case LIMIT_MIT:
        entryOrder = OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addMarketIfTouched(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case LIMIT_T:
        entryOrder = OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addTrailingStop(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case STOP_S:
        entryOrder = OrderDirectory.createStopOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addStopLoss(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case STOP_T:
        entryOrder = OrderDirectory.createStopOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addTrailingStop(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case MKT_S:
        entryOrder = OrderDirectory.createMarketOrder(accountId, ticker, (price < mid ? Enums.OrderAction.BUY : Enums.OrderAction.SELL), tif, qty);
        addStopLoss(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case MKT_MIT:
        entryOrder = OrderDirectory.createMarketOrder(accountId, ticker, (price < mid ? Enums.OrderAction.BUY : Enums.OrderAction.SELL), tif, qty);
        addMarketIfTouched(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case MKT_T:
        entryOrder = OrderDirectory.createMarketOrder(accountId, ticker, (price < mid ? Enums.OrderAction.BUY : Enums.OrderAction.SELL), tif, qty);
        addTrailingStop(entryOrder);
        submitOrder(entryOrder, refresher);
        break;

      // OCO orders
      case LIMIT_SL:
        // These combos attach both a profit target and a protective child, link the two in OCO,
        // and submit the entry as a bracket.
        entryOrder = OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addStopLossOco(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case LIMIT_ML:
        entryOrder = OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addMarketIfTouchedOco(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case LIMIT_TL:
        entryOrder = OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addTrailingOco(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case STOP_SL:
        entryOrder = OrderDirectory.createStopOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addStopLossOco(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case STOP_TL:
        entryOrder = OrderDirectory.createStopOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price);
        addTrailingOco(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case MKT_SL:
        entryOrder = OrderDirectory.createMarketOrder(accountId, ticker, (price < mid ? Enums.OrderAction.BUY : Enums.OrderAction.SELL), tif, qty);
        addStopLossOco(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case MKT_ML:
        entryOrder = OrderDirectory.createMarketOrder(accountId, ticker, (price < mid ? Enums.OrderAction.BUY : Enums.OrderAction.SELL), tif, qty);
        addMarketIfTouchedOco(entryOrder);
        submitOrder(entryOrder, refresher);
        break;
      case MKT_TL:
        entryOrder = OrderDirectory.createMarketOrder(accountId, ticker, (price < mid ? Enums.OrderAction.BUY : Enums.OrderAction.SELL), tif, qty);
        addTrailingOco(entryOrder);
        submitOrder(entryOrder, refresher);
        break;

      // OCO_ combos create two separate entry orders and submit them together as one batch. No
      // parent-child link is made between them.
      case OCO_LIMIT:
        orders.add(OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price));
        orders.add(OrderDirectory.createLimitOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, limitPrice));
        submitOrderList(orders, refresher);
        break;
      case OCO_MIT:
        orders.add(OrderDirectory.createMITOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price));
        orders.add(OrderDirectory.createMITOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, stopPrice));
        submitOrderList(orders, refresher);
        break;
      case OCO_STOP:
        orders.add(OrderDirectory.createStopOrder(accountId, ticker, (price < mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, price));
        orders.add(OrderDirectory.createStopOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, stopPrice));
        submitOrderList(orders, refresher);
        break;
      case OCO_LIMIT_MIT:
        // Both orders in this pair take the same side, decided by whether the click is above mid.
        orders.add(OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, (price > mid ? boundDown : boundUp)));
        orders.add(OrderDirectory.createMITOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, stopPrice));
        submitOrderList(orders, refresher);
        break;
      case OCO_LIMIT_STOP:
        orders.add(OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, (price > mid ? boundDown : boundUp)));
        orders.add(OrderDirectory.createStopOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, (price > mid ? stopBoundBottom : stopBoundTop)));
        submitOrderList(orders, refresher);
        break;
      case OCO_LIMIT_TRAIL:
        orders.add(OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, (price > mid ? boundDown : boundUp)));
        orders.add(OrderDirectory.createTrailOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, (price > mid ? stopBoundBottom : stopBoundTop)));
        submitOrderList(orders, refresher);
        break;
      case OCO_LIMIT_SL:
        orders.add(OrderDirectory.createLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, (price > mid ? boundDown : boundUp)));
        orders.add(OrderDirectory.createStopLimitOrder(accountId, ticker, (price > mid ? Enums.OrderAction.SELL : Enums.OrderAction.BUY), tif, qty, (price > mid ? stopBoundBottom : stopBoundTop)));
        submitOrderList(orders, refresher);
        break;

    }
  }

  /**
   * Submits the list as one batch; a failure is shown through showOrderError with the same
   * refresher.
   */
  private static void submitOrderList(List orders, Refreshable refresher)
  {
    try
    {
      AccountService.submitOrderBatch(orders, refresher);
    }
    catch (MWException ex)
    {
      showOrderError(ex, refresher);
    }
  }

  /**
   * Submits the entry with its stop/trail and limit children as one bracket. Slots that were never
   * filled are passed as whatever the order returns for them.
   */
  private static void submitOrder(MWOrder order, Refreshable refresher)
  {
    try
    {
      AccountService.submitBracket(order, order.getStopTrailOrder(), order.getLimitOrder(), refresher);
    }
    catch (MWException ex)
    {
      showOrderError(ex, refresher);
    }
  }

  /**
   * Submits a single order with no children; failures go to showOrderError.
   */
  private static void submitOrderSimple(MWOrder order, Refreshable refresher)
  {
    try
    {
      AccountService.submitSingle(order, refresher);
    }
    catch (MWException ex)
    {
      showOrderError(ex, refresher);
    }
  }

  /**
   * With no refresher, the error is only printed. An order timeout shows a warning whose handler
   * schedules a reload of orders in the background. Any other error shows an error dialog with the
   * exception message.
   */
  public static void showOrderError(final Exception ex, final Refreshable refresher)
  {
    if (refresher == null) { ex.printStackTrace(); return; }
    if ((ex instanceof MWException) && ((MWException)ex).isError(OrderErrorCodes.E_ORDER_TIMEOUT))
    {
      refresher.getDialogs().showWarningDialog("TITLE_E_SUBMIT_ORDER", ex.getMessage(), new EventHandler()
      {
          public void handle(Event event)
          {
            CommonUtil.log.info("showOrderError() order timeout, refreshing orders");
            Runnable r = new Runnable()
                    {
                      public void run()
                      {
                        OrderDirectory.refreshOrders();
                        OrderRefresher.refresh(null);
                      }
                    };
            TaskScheduler.schedule(r);
          }
      });
    }
    else
    {
      refresher.getDialogs().showError("TITLE_E_SUBMIT_ORDER", ex.getMessage());
    }
  }

  /**
   * Does nothing without a context, refresher, exit strategy or account, or when the quantity is
   * 0. The quantity is read from context.stopPriceProperty().
   */
  public static void executeExitStrategy(TradeContext context, Refreshable refresher)
  {
    if (context == null || refresher == null) return;
    ExitStrategy strat = context.getExitStrategy();
    float initialQty = context.stopPriceProperty().get();
    if (strat == null || initialQty == 0) return;
    Account acct = context.getAccount();
    if (acct == null) return;
    float entryPrice = context.limitPriceProperty().get();
    float ticker = context.getTicker().getMidOrLast();
    // The reference price is the context's limit price when exits attach to the entry price, and
    // the ticker's mid-or-last otherwise.
    float sl = context.getExitAttach() == Enums.ExitAttach.ENTRY_PRICE ? entryPrice : ticker;
    // The quantity's sign becomes the boolean argument and its magnitude the quantity. Example: -2
    // passes false and 2.
    Runnable r = () -> strat.execute(refresher, context.getQuoteTicker(), acct.getAccountID(), null, initialQty > 0, sl, Math.abs(initialQty), context.getTif());
    refresher.refreshLater(r);
  }

  /**
   * With offsetOnly, returns the positive limit distance. Otherwise a sell is placed above the ask
   * and a buy below the bid. Example: bid 1.0998, ask 1.1000, offset 20, tick 0.0001 give 1.1020
   * for a sell and 1.0978 for a buy.
   */
  public static float getMarketLimitPrice(Ticker ticker, boolean isBuy, boolean offsetOnly)
  {
    float pipSize = (float)ticker.getTickSize();
    OrderPreset preset = ticker.getInstrument().getOrderPreset();
    if (offsetOnly) return preset.getLimitOffset()*pipSize;
    float limitPrice = preset.getLimitOffset()*pipSize;
    if (!isBuy) return ticker.getAskPrice() + limitPrice;
    else return ticker.getBidPrice() - limitPrice;
  }

  /**
   * With offsetOnly, returns the distance as a negative number. Otherwise a sell is placed below
   * the bid and a buy above the ask, on the opposite side from getMarketLimitPrice.
   */
  public static float getMarketStopPrice(Ticker ticker, boolean isBuy, boolean offsetOnly)
  {
    float pipSize = (float)ticker.getTickSize();
    OrderPreset preset = ticker.getInstrument().getOrderPreset();
    if (offsetOnly) return -1*preset.getStopOffset()*pipSize;
    float stopPrice = preset.getStopOffset()*pipSize;
    if (!isBuy) return ticker.getBidPrice() - stopPrice;
    else return ticker.getAskPrice() + stopPrice;
  }

  /**
   * Same placement as getMarketStopPrice, using the preset trail offset.
   */
  public static float getMarketTrailPrice(Ticker ticker, boolean isBuy, boolean offsetOnly)
  {
    float pipSize = (float)ticker.getTickSize();
    OrderPreset preset = ticker.getInstrument().getOrderPreset();
    if (offsetOnly) return -1*preset.getTrailOffset()*pipSize;
    float stopPrice = preset.getTrailOffset()*pipSize;
    if (!isBuy) return ticker.getBidPrice() - stopPrice;
    else return ticker.getAskPrice() + stopPrice;
  }

  /**
   * The trailing stop is added first, then the profit target. The two children are linked as a
   * client OCO only when AccountService.isClientOco returns false for the account.
   */
  public static void addTrailingOco(MWOrder order)
  {
    addTrailingStop(order);
    addProfitTarget(order);
    if (!AccountService.isClientOco(order.getAccount()))
      OrderDirectory.createClientOCO(CommonUtil.asList(new MWOrder[] { order.getLimitOrder(), order.getStopTrailOrder() }));
  }

  /**
   * Same as addTrailingOco, with a fixed stop loss as the protective child.
   */
  public static void addStopLossOco(MWOrder order)
  {
    addStopLoss(order);
    addProfitTarget(order);
    if (!AccountService.isClientOco(order.getAccount()))
      OrderDirectory.createClientOCO(CommonUtil.asList(new MWOrder[] { order.getLimitOrder(), order.getStopTrailOrder() }));
  }

  /**
   * Same as addTrailingOco, with an MIT order as the protective child.
   */
  public static void addMarketIfTouchedOco(MWOrder order)
  {
    addMarketIfTouched(order);
    addProfitTarget(order);
    if (!AccountService.isClientOco(order.getAccount()))
      OrderDirectory.createClientOCO(CommonUtil.asList(new MWOrder[] { order.getLimitOrder(), order.getStopTrailOrder() }));
  }

  /**
   * The orders returned by the factory calls are not used. The OCO check and grouping read the
   * position's own limit and stop/trail slots.
   */
  public static void addPositionStopLossOco(Position position)
  {
    createPositionStopOrder(position);
    createPositionLimitOrder(position);
    // Skip the client OCO if either order is already active
    if (!AccountService.containsActiveOrders(CommonUtil.asList(new MWOrder[] { position.getLimitOrder(), position.getStopTrailOrder() })))
      OrderDirectory.createClientOCO(CommonUtil.asList(new MWOrder[] { position.getLimitOrder(), position.getStopTrailOrder() }));
  }

  /**
   * Same as addPositionStopLossOco, with a position MIT order in place of the stop.
   */
  public static void addPositionMitOco(Position position)
  {
    createPositionMITOrder(position);
    createPositionLimitOrder(position);
    // Skip the client OCO if either order is already active
    if (!AccountService.containsActiveOrders(CommonUtil.asList(new MWOrder[] { position.getLimitOrder(), position.getStopTrailOrder() })))
      OrderDirectory.createClientOCO(CommonUtil.asList(new MWOrder[] { position.getLimitOrder(), position.getStopTrailOrder() }));
  }

  /**
   * Same as addPositionStopLossOco, with a position trail order in place of the stop.
   */
  public static void addPositionTrailOco(Position position)
  {
    createPositionTrailOrder(position);
    createPositionLimitOrder(position);
    // Skip the client OCO if either order is already active
    if (!AccountService.containsActiveOrders(CommonUtil.asList(new MWOrder[] { position.getLimitOrder(), position.getStopTrailOrder() })))
      OrderDirectory.createClientOCO(CommonUtil.asList(new MWOrder[] { position.getLimitOrder(), position.getStopTrailOrder() }));
  }

  /**
   * Attaches the stop loss to the parent's child slot only when one was created; returns null when
   * a filled parent has no position.
   */
  public static MWOrder addStopLoss(MWOrder parent)
  {
    MWOrder order = createStopLossOrder(parent);
    if (order != null) parent.setChildOrder(order);
    return order;
  }

  /**
   * Same as addStopLoss, for an MIT child.
   */
  public static MWOrder addMarketIfTouched(MWOrder parent)
  {
    MWOrder order = createMarketIfTouchedOrder(parent);
    if (order != null) parent.setChildOrder(order);
    return order;
  }

  /**
   * Two orders are related when one is the other's parent or when they share a parent. Two orders
   * that both have no parent also count as related, since both parents are null.
   */
  public static boolean isRelatedOrder(MWOrder order1, MWOrder order2)
  {
    if (order1 == null || order2 == null) return false;
    if (order1.getParentOrder() == order2) return true;
    if (order2.getParentOrder() == order1) return true;
    if (order1.getParentOrder() == order2.getParentOrder()) return true;
    return false;
  }

  /**
   * The child takes the opposite side, and the stop offset moves it against the parent. Example: a
   * buy limit at 1.1000 with stop offset 15 and tick 0.0001 gives a sell stop at 1.0985; a sell
   * parent would give 1.1015.
   */
  private static MWOrder createStopLossOrder(final MWOrder parent)
  {
    if (parent.isFilled()) return createPositionStopOrder(Positions.find(parent.getTradeId()));
    Enums.OrderAction action = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    OrderPreset preset = parent.getAcctInstrument().getOrderPreset();
    float priceChange = (float)(preset.getStopOffset() * parent.getTicker().getTickSize());
    if (parent.isBuy()) priceChange *= -1;
    float stopPrice = 0;
    if (parent.isLimit()) stopPrice = parent.getLimitPrice();
    else if (parent.isTrail()) stopPrice = parent.getTrailPrice();
    else if (parent.isMarket()) stopPrice = parent.getMktPrice();
    else stopPrice = parent.getAuxPrice();
    stopPrice = stopPrice + priceChange;
    
    boolean forward = false;
    // On hedging accounts with forward contracts, the price becomes the offset divided by 10,
    // forced to be negative (15 gives -1.5), and the order is marked forward.
    if (parent.getAccount().isHedging() && PlatformSettings.isUseForwardContracts())
    {
      stopPrice = preset.getStopOffset() / 10f;
      if (stopPrice > 0) stopPrice *= -1;
      forward = true;
    }

    return OrderDirectory.createOrder(parent.getAccountId(), parent.getTicker(), parent.getOrderId(), action, parent.getQuantity(), 0, stopPrice, Enums.OrderType.STP, parent.getTif(), parent.getGTD(), forward);
  }

  /**
   * Uses the same price rules as createStopLossOrder, including the forward case, but the order
   * type is MIT.
   */
  private static MWOrder createMarketIfTouchedOrder(final MWOrder parent)
  {
    if (parent.isFilled()) return createPositionMITOrder(Positions.find(parent.getTradeId()));
    Enums.OrderAction action = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    OrderPreset preset = parent.getAcctInstrument().getOrderPreset();
    float priceChange = (float)(preset.getStopOffset() * parent.getTicker().getTickSize());
    if (parent.isBuy()) priceChange *= -1;

    float stopPrice = 0;
    if (parent.isLimit()) stopPrice = parent.getLimitPrice();
    else if (parent.isTrail()) stopPrice = parent.getTrailPrice();
    else if (parent.isMarket()) stopPrice = parent.getMktPrice();
    else stopPrice = parent.getAuxPrice();
    stopPrice = stopPrice + priceChange;
    
    boolean forward = false;
    if (parent.getAccount().isHedging() && PlatformSettings.isUseForwardContracts())
    {
      stopPrice = preset.getStopOffset() / 10f;
      if (stopPrice > 0) stopPrice *= -1;
      forward = true;
    }

    return OrderDirectory.createOrder(parent.getAccountId(), parent.getTicker(), parent.getOrderId(), action, parent.getQuantity(), 0, stopPrice, Enums.OrderType.MIT, parent.getTif(), parent.getGTD(), forward);
  }

  /**
   * Closes the whole position at market-relative stop levels. A long position gets a sell and a
   * short position a buy, for the absolute quantity, as GTC with the position ticket as parent.
   * Example: long 3 with bid 1.0998 and stop offset 15 gives a sell of 3 at 1.0983.
   */
  public static MWOrder createPositionStopOrder(final Position position)
  {
    if (position == null) return null;
    Enums.OrderAction action = position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float stopPrice = getMarketStopPrice(position.getTicker(), position.getQuantity() < 0, false);
    String accountId = position.getAccountId();
    // A blank position account falls back to the instrument's default account id.
    if (CommonUtil.isBlank(accountId)) accountId = AccountService.getDefaultAccountId(position.getInstrument());
    MWOrder order = OrderDirectory.createOrder(accountId, position.getTicker(), position.getTicket(), action, Math.abs(position.getQuantity()), 0, stopPrice, Enums.OrderType.STP, Enums.TIF.GTC, null, false);
    // Marked as not an entry order and linked to the position, so it is treated as a closing
    // order.
    order.setEntryOrder(false);
    order.setPosition(position);
    return order;
  }

  /**
   * Same as createPositionStopOrder, including the stop offset price, but with MIT type.
   */
  public static MWOrder createPositionMITOrder(final Position position)
  {
    if (position == null) return null;
    Enums.OrderAction action = position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float stopPrice = getMarketStopPrice(position.getTicker(), position.getQuantity() < 0, false);
    String accountId = position.getAccountId();
    if (CommonUtil.isBlank(accountId)) accountId = AccountService.getDefaultAccountId(position.getInstrument());
    MWOrder order = OrderDirectory.createOrder(accountId, position.getTicker(), position.getTicket(), action, Math.abs(position.getQuantity()), 0, stopPrice, Enums.OrderType.MIT, Enums.TIF.GTC, null, false);
    order.setEntryOrder(false);
    order.setPosition(position);
    return order;
  }

  public static MWOrder createPositionTrailOrder(final Position position)
  {
    if (position == null) return null;
    Enums.OrderAction action = position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    // Uses the trail offset: a long position's sell trail is placed below the bid and a short
    // position's buy trail above the ask.
    float trailPrice = getMarketTrailPrice(position.getTicker(), position.getQuantity() < 0, false);
    String accountId = position.getAccountId();
    if (CommonUtil.isBlank(accountId)) accountId = AccountService.getDefaultAccountId(position.getInstrument());
    MWOrder order = OrderDirectory.createOrder(accountId, position.getTicker(), position.getTicket(), action, Math.abs(position.getQuantity()), 0, trailPrice, Enums.OrderType.TRAIL, Enums.TIF.GTC, null, false);
    order.setEntryOrder(false);
    order.setPosition(position);
    return order;
  }

  /**
   * Targets profit: a long position's sell limit is placed above the ask and a short position's
   * buy limit below the bid. The limit price is used and the aux price is 0.
   */
  public static MWOrder createPositionLimitOrder(final Position position)
  {
    if (position == null) return null;
    Enums.OrderAction action = position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float price = getMarketLimitPrice(position.getTicker(), position.getQuantity() < 0, false);
    String accountId = position.getAccountId();
    if (CommonUtil.isBlank(accountId)) accountId = AccountService.getDefaultAccountId(position.getInstrument());
    MWOrder order = OrderDirectory.createOrder(accountId, position.getTicker(), position.getTicket(), action, Math.abs(position.getQuantity()), price, 0, Enums.OrderType.LMT, Enums.TIF.GTC, null, false);
    order.setEntryOrder(false);
    order.setPosition(position);
    return order;
  }
}
