package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Task;
import com.melsanex.common.Tasks;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.connection.DataService;
import com.melsanex.platform.service.connection.ServiceSettings;
import com.melsanex.platform.ui.console.Console;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of orders, their fills and modifications, and the follower orders copied from lead orders.
 */
public class OrderDirectory {
  private static Map directory = new HashMap();
  private static ActiveRequestList activeLimitOrders = new ActiveRequestList();  // all active limit orders

  private static Set filledOrderIds = new LinkedHashSet();
  private static Set restoredFilledIds = new HashSet();
  private static Map exitTriggerOrders = new HashMap();
  private static long lastAccountRefresh = 0;

  private static Map lead2FollowerIds = new HashMap();
  private static Set leadOrderUpdatesInProgress = Collections.synchronizedSet(new HashSet());
  private static List pendingFollowerUpdates = new ArrayList();
  private static final Object followerUpdateLock = new Object();

  private static Map instr2LastClear = new HashMap();


  /**
   * Removal happens after 2000 ms, and only if the order is still inactive and still has the id it
   * had when scheduled.
   */
  private static void removeLater(final MWOrder order) {
    if (order == null) return;
    final String orderId = order.getOrderId();
    Tasks.runLater(() -> {
      if (!order.isActive() && CommonUtils.isEqual(order.getOrderId(), orderId))
        removeOrder(order);
    }, 2000L);
  }

  public static void register(MWOrder order) {
    if (order == null)
      return;
    synchronized (directory) {
      putOrder(order);
    }
  }

  /**
   * Replay and simulated orders are never ignored; others are ignored only when a clear time
   * stored under "instrumentKey:accountId" is later than the order's last fill time.
   */
  private static boolean ignoreFill(MWOrder order) {
    if (order == null)
      return false;
    if (order.isReplay() || order.isSimulatedOrder())
      return false;

    if (order.getAcctInstrument() == null)
      return false;
    if (order.getLastFillTime() > 0) {
      Long clearTime = (Long)instr2LastClear.get(order.getAcctInstrument().getKey() + ":" + order.getAccountId());
      if (clearTime != null && clearTime > order.getLastFillTime())
        return true;
    }

    return false;
  }

  public static void orderFilled(MWOrder order) {
    if (order == null)
      return;

    if (ignoreFill(order))
      return;

    order.discardChanges();

    boolean partial = order.getRemaining() > 0;
    order.setStatus(partial ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED);

    boolean ignore = false;
    if (!partial) {              // skip fills that have already been recorded
      synchronized (filledOrderIds) {
        if (filledOrderIds.contains(filledKey(order))) {
          ignore = true;
        }
      }
    }

    // A duplicate full fill whose key was restored is consumed once: the order is recreated if
    // missing but not notified again, and a later duplicate finds the key gone and does nothing.
    if (ignore) {
      boolean replaced;
      synchronized (filledOrderIds) {
        replaced = restoredFilledIds.remove(filledKey(order));
      }
      if (replaced) {
        MWOrder o = findOrder(order.getOrderId());
        if (o == null) {
          createOrder(order);
        }
      }
      return;
    }

    // The id-based overload looks the order up in the directory and logs "not found" otherwise, so
    // the order is created first.
    createOrder(order);
    orderFilled(order.getOrderId());
  }



  public static Set getFilledOrderIds() {
    return filledOrderIds;
  }

  /**
   * Keys are per instrument: unique id "A1" on instrument key "K" gives "A1@K", and with no
   * instrument just "A1".
   */
  private static String filledKey(MWOrder order) {
    MWInstrument instr = order.getAcctInstrument();
    return order.getUniqueId() + (instr == null ? "" : "@" + instr.getKey());
  }

  public static void orderFilled(String orderId) {
    MWOrder order = null;
    synchronized (directory) {
      order = (MWOrder)directory.get(orderId);
      if (order != null && order.isLimit()) {
        // The limit order leaves the active list on any fill, partial or full.
        activeLimitOrders.remove(order);
      }
    }
    if (order == null) {
      CommonUtils.log.warning("OrderDirectory::orderFilled() order not found: " + orderId);
      CommonUtils.dumpStack();
      return;
    }

    if (ignoreFill(order))
      return;

    clearCancelReplace(order);

    order.discardChanges();
    boolean partial = order.getRemaining() > 0;

    order.setStatus(partial ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED);

    Account account = order.getAccount();
    // Only full fills on non-IB, non-simulated, non-replay accounts are deduplicated; a repeated
    // key returns here, before any notification or attached-order submission.
    if (!partial && account != null && !account.isIB() && !order.isSimulatedOrder() && !order.isReplay()) {
      String key = filledKey(order);
      synchronized (filledOrderIds) {
        if (!filledOrderIds.contains(key)) {
          filledOrderIds.add(key);
          if (filledOrderIds.size() > 20000) {
            // LinkedHashSet iterates in insertion order, so this evicts the oldest key; one
            // eviction per add holds the set at 20000 keys.
            Iterator itr = filledOrderIds.iterator();
            itr.next();
            itr.remove();
          }
        }
        else {
          CommonUtils.log.info("OrderDirectory::orderFilled() (2) order: " +  order + " has already been filled! " + key);
          return;
        }
      }
    }

    boolean isSim = order.isSimulatedOrder() || order.isReplay();

    CommonUtils.log.info("OrderDirectory::orderFilled() order: " + order + " fill price: " + order.getAvgFillPrice() + " " +
        order.getFilled() + " remaining: " + order.getRemaining() + " partial: " + order.isPartiallyFilled());

    if (isSim) {
      processSimPosition(order);
    }
    notifyFilled(order);

    String orderIdFinal = orderId;
    if (hasClientAttachedOrders(orderId)) {
      // Attached orders go out only after a full fill, on another thread.
      if (!partial) {
        Tasks.runAsync(() -> {
          submitAttachedOrders(orderIdFinal);
        });
      }
    }

    if (isSim)
      return;

    ServiceConnection api = AccountService.getConnection(order.getAccount());
    if (api == null)
      return;

    ServiceSettings settings = api.getSettings();
    final DataService svc = order.getPrimaryService();
    if (svc == null)
      return;
    // Fills more than 300000 ms (five minutes) older than account time never trigger a refresh.
    if (AccountService.getCurrentTime() - order.getLastFillTime() > 300000)
      return;
    // At most one refresh per 10 seconds across all orders; the timestamp is taken even when
    // neither refresh setting is on.
    if (System.currentTimeMillis() - lastAccountRefresh < 10000)
      return;
    lastAccountRefresh = System.currentTimeMillis();
    if (settings.refreshPositionsOnFill() && settings.refreshAccountOnFill()) {
      Tasks.execute((Task) () -> {
        svc.setTimeout(0L);
        svc.resubscribe();
      });
    }
    else if (settings.refreshAccountOnFill()) {
      Tasks.execute((Task) () -> svc.setTimeout(0L));
    }
    else if (settings.refreshPositionsOnFill()) {
      Tasks.execute((Task) () -> svc.resubscribe());
    }
  }

  public static ExitTrigger getExitTrigger(String orderId) {
    return (ExitTrigger)exitTriggerOrders.get(orderId);
  }

  public static void orderModified(String orderId) {
    MWOrder order;
    synchronized (directory) {
      order = (MWOrder)directory.get(orderId);
    }
    if (order != null && !order.isCancelled()) {
      order.discardChanges();
      notifyModified(order);
    }

    // Placeholders update even when the order is missing from the directory.
    ExitTrigger et = getExitTrigger(orderId);
    if (et != null) {
      et.updatePlaceholderOrders();
    }

    if (order == null) {
      CommonUtils.log.warning("OrderDirectory::orderModified() order not found: " + orderId);
      return;
    }

    // An exit-step change copies the lead step's stop and target offsets to the step at the same
    // index in each follower's exit strategy. Steps are matched by position only, so the follower
    // lists must line up with the lead's list.
    if (order.isExitStep()) {
      ColumnSpec spec = (ColumnSpec)lead2FollowerIds.get(order.getParentId());
      if (spec == null)
        return;
      List<String> followerNames = spec.filterIds;
      if (followerNames == null || followerNames.isEmpty())
        return;
      ExitTrigger et2 = getExitTrigger(order.getParentId());
      if (et2 == null)
        return;
      ExitStrategy exitStrat = et2.getExitStrategy();
      if (exitStrat == null) {
        return;
      }

      ExitStep exitStep = order.getExitStep();
      int stepIndex = exitStrat.getSteps().indexOf(exitStep);
      if (stepIndex < 0) {
        CommonUtils.log.warning("OrderDirectory::orderModified() exit step not found! " + orderId);
        return;
      }

      for (String followerId : followerNames) {
        MWOrder orderF = findOrder(followerId);
        if (orderF == null) {
          CommonUtils.log.warning("OrderDirectory::orderModified() order for follower order not found: " + followerId);
          continue;
        }
        ExitTrigger et2F = getExitTrigger(followerId);
        if (et2F == null) {
          CommonUtils.log.warning("OrderDirectory::orderModified() exit trigger for follower order not found: " + followerId);
          continue;
        }
        ExitStrategy exitStratF = et2F.getExitStrategy();
        if (exitStratF == null) {
          CommonUtils.log.warning("OrderDirectory::orderModified() exit strategy for follower order not found: " + followerId);
          continue;
        }
        List<ExitStep> stepsF = exitStratF.getSteps();
        if (CommonUtils.isEmpty((Collection)stepsF) || stepIndex >= stepsF.size()) {
          CommonUtils.log.warning("OrderDirectory::orderModified() exit step for follower order not found: " + followerId + " " + stepIndex + " " + stepsF.size());
          continue;
        }
        ExitStep esF = stepsF.get(stepIndex);
        esF.setStopOffset(exitStep.getStopOffset());
        esF.setTargetOffset(exitStep.getTargetOffset());
        et2F.updatePlaceholderOrders();
      }

      // Exit-step orders never reach the queue-position or follower-order updates below.
      return;
    }


    clearCancelReplace(order);

    if (order.isActive() && order.isLimit()) {
      Ticker ticker = order.getTicker();
      if (ticker != null && ticker instanceof LiveTicker) {
        DepthBook book = ((LiveTicker)ticker).getDepthBook();
        if (book != null)
          book.updateOrderQueuePosition(order);
      }
    }

    // Only leads with registered followers start an async follower update.
    if (lead2FollowerIds.get(order.getOrderId()) == null)
      return;

    Tasks.runAsync(() -> {
      updateFollowerOrders(order);
    });
  }

  /**
   * Runs one update per lead at a time. An update arriving while this lead, or its parent, is
   * being updated is queued and replayed from the finally block below.
   */
  public static void updateFollowerOrders(MWOrder order) {
    // Pending orders are skipped because their adjusted values are not settled yet.
    if (CommonUtils.isOneOf(order.getStatus(), new Object[] { Enums.OrderStatus.PENDING_REPLACE, Enums.OrderStatus.PENDING_NEW }))
      return;

    MWOrder parent = order.getParentOrder();
    synchronized (followerUpdateLock) {
      if (parent != null && leadOrderUpdatesInProgress.contains(parent.getOrderId())) {
        CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() deferring child order update.  " +
            "Parent update is still in progress.  Parent: " + parent.getOrderId() + " Child: " + order.getOrderId());
        if (!pendingFollowerUpdates.contains(order))
          pendingFollowerUpdates.add(order);
        return;
      }
      // Set.add returns false when this lead already has an update running.
      if (!leadOrderUpdatesInProgress.add(order.getOrderId())) {
        CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() follower update still in progress, will run again after it: " + order.getOrderId());
        if (!pendingFollowerUpdates.contains(order))
          pendingFollowerUpdates.add(order);
        return;
      }
    }

    try {
      List<OrderAdjustments> items = null;
      synchronized (lead2FollowerIds) {
        ColumnSpec spec = (ColumnSpec)lead2FollowerIds.get(order.getOrderId());
        // Returns inside this try still pass through the finally block, which clears the
        // in-progress mark and replays deferred updates.
        if (spec == null)
          return;
        List<String> followerNames = spec.filterIds;
        if (followerNames == null || followerNames.isEmpty())
          return;
        Account acct = AccountService.getAccount(spec.name);
        if (acct == null || !(acct instanceof TradeCopier.ZalmeVikAccount)) {
          CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() trade copier account not found: " + spec.name);
          return;
        }

        items = new ArrayList<OrderAdjustments>();

        TradeCopier.TradeCopierAccounts master = ((TradeCopier.ZalmeVikAccount)acct).getCopierAccounts();

        for (String followerId : followerNames) {
          MWOrder orderF = findOrder(followerId);
          if (orderF == null) {
            CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() follower order not found: " + followerId);
            continue;
          }
          TradeCopier.FollowerAccountSizer as = master.getFollower(orderF.getAccountId());
          if (as == null) {
            CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() follower account not found: " + orderF.getAccountId());
            continue;
          }
          float qty = as.getQuantity(order.getAdjustedQuantity(), orderF);

          OrderAdjustments oa = new OrderAdjustments(orderF);
          // Resizing applies only to top-level leads that are not partially filled; price, TIF and
          // GTD changes copy to every follower.
          if (qty != orderF.getQuantity() && !order.hasParent() && !order.isPartiallyFilled())
            oa.quantity = qty;
          if (order.getAdjustedTif() != orderF.getTif())
            oa.tif = order.getAdjustedTif();
          if (order.getAdjustedLimitPrice() != orderF.getLimitPrice())
            oa.limitPrice = order.getAdjustedLimitPrice();
          // Trail prices are translated between account styles: a trailing lead with a
          // non-trailing follower, or an offset-based lead with a price-based follower, sends the
          // trigger price; a price-based lead with an offset-based follower sends the offset
          // amount.
          if (order.getAdjustedAuxPrice() != orderF.getAuxPrice()) {
            if (order.isTrail() && !orderF.isTrail())
              oa.auxPrice = order.getTriggerPrice();
            else if (order.isTrail() && AccountService.usesTrailOffset(order.getAccount()) && !AccountService.usesTrailOffset(orderF.getAccount()))
              oa.auxPrice = order.getTriggerPrice();
            else if (order.isTrail() && !AccountService.usesTrailOffset(order.getAccount()) && AccountService.usesTrailOffset(orderF.getAccount()))
              oa.auxPrice = order.getTrailOffsetAmount();
            else
              oa.auxPrice = order.getAdjustedAuxPrice();
          }
          if (!CommonUtils.isEqual(order.getAdjustedGTD(), orderF.getAdjustedGTD()))
            oa.gtd = order.getAdjustedGTD();

          if (oa.hasChanges())
            items.add(oa);
        }
      }

      if (CommonUtils.isEmpty((Collection)items))
        return;


      // Declared outside the try so the finally block can reset the ignore flag on every order
      // that had it set, even after an exception.
      ArrayList<MWOrder> orders = new ArrayList<MWOrder>();
      try {
        for (OrderAdjustments oa : items) {
          oa.applyChanges();
          // Followers with no real change, or with a modification already in flight, are left out.
          if (oa.order.isAdjusted() && !oa.order.isUpdateInProgress()) {
            orders.add(oa.order);
          }
        }

        if (orders.isEmpty())
          return;

        // for safety, check that no order has been canceled
        ArrayList<MWOrder> copy = new ArrayList<MWOrder>(orders);
        for (MWOrder o : copy) {
          if (o.isCancelled()) {
            CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() removing cancelled order: "+ o);
            orders.remove(o);
          }
        }

        CommonUtils.log.warning("OrderDirectory::updateFollowerOrders() modifying follower orders:");
        for (MWOrder o : orders) {
          CommonUtils.log.warning("  -> " + o);
        }

        // Set just for the modifyOrders call and always reset in the finally block.
        for (MWOrder o : orders)
          o.setIgnoreChildUpdate(true);

        AccountService.modifyOrders(orders);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        // After a failed modify the orders are refreshed and the user sees the error.
        refreshOrders();
        Console.getInstance().showError("E_MODIFY_FOLLOWER_ORDERS", BarFactory.getMessage("MSG_MODIFY_FOLLOWER_ORDERS", new Object[] { ex.getMessage() }));
      }
      finally {
        for (MWOrder o : orders)
          o.setIgnoreChildUpdate(false);
      }
    }
    finally {
      // Unlock update state and check if a new update has been requested.  If so, synchronize immediately
      ArrayList<MWOrder> toUpdate = new ArrayList<MWOrder>();
      synchronized (followerUpdateLock) {
        leadOrderUpdatesInProgress.remove(order.getOrderId());
        for (MWOrder o : new ArrayList<MWOrder>(pendingFollowerUpdates)) {
          // Replays deferred updates for this order and for any order whose parent is this order.
          if (o == order || CommonUtils.isEqual(o.getOrderId(), order.getOrderId()) || o.getParentOrder() == order || CommonUtils.isEqual(o.getParentId(), order.getOrderId())) {
            pendingFollowerUpdates.remove(o);
            toUpdate.add(o);
          }
        }
      }
      for (final MWOrder o : toUpdate) {
        Tasks.runAsync(() -> {
          updateFollowerOrders(o);
        });
      }
    }
  }

  /**
   * For each follower, clones the lead's attached limit and stop orders and rebinds them to the
   * follower's account, instrument and quantity. It submits them asynchronously, then registers
   * each lead attached order against its clone so later changes propagate.
   */
  public static void updateFollowerAttached(MWOrder order) {
    if (CommonUtils.isOneOf(order.getStatus(), new Object[] { Enums.OrderStatus.PENDING_REPLACE, Enums.OrderStatus.PENDING_NEW }))
      return;

    synchronized (lead2FollowerIds) {
      ColumnSpec spec = (ColumnSpec)lead2FollowerIds.get(order.getOrderId());
      if (spec == null)
        return;
      List<String> followerNames = spec.filterIds;
      if (followerNames == null || followerNames.isEmpty())
        return;

      for (String followerId : followerNames) {
        MWOrder orderF = findOrder(followerId);
        if (orderF == null) {
          CommonUtils.log.warning("OrderDirectory::updateFollowerAttached() follower order not found: " + followerId);
          continue;
        }
        MWOrder limitOrderL = order.getLimitOrder();
        MWOrder stopOrderL = order.getStopTrailOrder();
        MWOrder stopOrderF = null;
        MWOrder limitOrderF = null;
        if (limitOrderL != null) {
          limitOrderF = limitOrderL.clone();
          limitOrderF.setAccountId(orderF.getAccountId());
          limitOrderF.setInstrument(orderF.getAcctInstrument());
          // Prices are fitted from the lead's instrument to the follower's.
          limitOrderF.fitPricesTo(limitOrderL.getInstrument());
          limitOrderF.setQuantity(orderF.getQuantity());
          limitOrderF.setLimitPrice(limitOrderL.getAdjustedLimitPrice());
        }
        if (stopOrderL != null) {
          stopOrderF = stopOrderL.clone();
          stopOrderF.setAccountId(orderF.getAccountId());
          stopOrderF.setInstrument(orderF.getAcctInstrument());
          stopOrderF.fitPricesTo(stopOrderL.getInstrument());
          stopOrderF.setQuantity(orderF.getQuantity());
          stopOrderF.setAuxPrice(stopOrderL.getAdjustedAuxPrice());
          // Adjust the follower order the same way that we modify follower orders
          if (stopOrderF.isTrail() && AccountService.usesTrailOffset(orderF.getAccount()) && !AccountService.usesTrailOffset(order.getAccount()))
            stopOrderF.setAuxPrice(stopOrderL.getTrailOffsetAmount());
          else if (stopOrderF.isTrail() && !AccountService.usesTrailOffset(orderF.getAccount()) && AccountService.usesTrailOffset(order.getAccount()))
            stopOrderF.setAuxPrice(stopOrderL.getTriggerPrice());

          // accounts without trailing stops get a plain stop at the trigger price
          if (stopOrderF.isTrail() && !AccountService.supportsTrail(orderF.getAccount())) {
            // This runs after the offset translation and overrides it with the trigger price.
            stopOrderF.setType(Enums.OrderType.STP);
            stopOrderF.setAuxPrice(stopOrderL.getTriggerPrice());
            stopOrderF.setAdjustedAuxPrice(stopOrderL.getTriggerPrice());
          }
        }

        final MWOrder stopF = stopOrderF;
        final MWOrder limitF = limitOrderF;
        // Submission runs outside the lead2FollowerIds lock; a failure for one follower is only
        // printed and does not stop the others.
        Tasks.runAsync(() -> {
          try {
            AccountService.updateAttachedOrders(orderF, stopF, limitF, Console.getInstance());
            if (limitOrderL != null) {
              registerLead(limitOrderL, spec.name, CommonUtils.toList(new MWOrder[] { limitF }));
            }
            if (stopOrderL != null) {
              registerLead(stopOrderL, spec.name, CommonUtils.toList(new MWOrder[] { stopF }));
            }
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        });
      }
    }
  }


  /**
   * Each OCO group gets one color on first request and keeps it afterwards; a blank group id
   * returns null.
   */
  static Color getOCOColor(String grpId) {
    Color color = null;
    if (CommonUtils.isBlank(grpId))
      return null;

    color = (Color)ocoColors.get(grpId);
    if (color == null) {
      color = getNextColor();
      ocoColors.put(grpId, color);
    }

    return color;
  }

  private static Map ocoColors = new HashMap();

}
