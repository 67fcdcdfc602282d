package com.melsanex.platform.databean;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.ChartWindowHost;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.stage.Stage;

/**
 * Static registry of orders by id, plus maps that link parent orders to client-held attached
 * orders and exit triggers, and lead orders to follower orders. Where a map is locked, the lock is
 * that map instance itself.
 */
public class OrderDirectory {

  private static Map directory = new HashMap();
  private static ActiveRequestList activeLimitOrders = new ActiveRequestList();
  private static Map clientAttachedOrderMap = new HashMap(); // parent orderId -> List of attached orderIds
  private static Map exitTriggerOrders = new HashMap();
  private static Map exit2LeadOrderId = new HashMap(); // exit order id -> lists of order ids
  private static Map exit2FollowerIds = new HashMap(); // exit order id -> follower order ids
  private static Map lead2FollowerIds = new HashMap(); // lead order id -> follower order ids

  /**
   * Rewrites prevId to newId wherever it is recorded: as a lead key (the same value object is
   * moved under newId), inside other leads' columnIds and filterIds, and in the exit order lists.
   */
  public static void assignNewCopierOrderId(String prevId, String newId) {
    synchronized(lead2FollowerIds) { // reassign lead2FollowerIds keys and ids
      // Iterates over a copy because put/remove on the live entry set during iteration would throw
      // ConcurrentModificationException.
      for(Map.Entry entry : new ArrayList<Map.Entry>(lead2FollowerIds.entrySet())) {
        String key = (String)entry.getKey();
        ColumnSpec data = (ColumnSpec)entry.getValue();
        if (CommonUtils.isEqual(key, prevId)) {
          lead2FollowerIds.put(newId, data);
          lead2FollowerIds.remove(key);
        } else {
          for(int i=0; i < data.columnIds.size(); i++) {
            if (CommonUtils.isEqual(data.columnIds.get(i), prevId)) {
              data.columnIds.set(i, newId);
            }
          }
          for(int i=0; i < data.filterIds.size(); i++) {
            if (CommonUtils.isEqual(data.filterIds.get(i), prevId)) {
              data.filterIds.set(i, newId);
            }
          }
        }
      }
    }
    synchronized(exit2LeadOrderId) { // replace id in exit2LeadOrderId values
      // Values here are lists of id lists. Only the first list that contains prevId is updated.
      for(Map.Entry entry : (java.util.Set<Map.Entry>)exit2LeadOrderId.entrySet()) {
        List orderIds = (List)entry.getValue();
        for(Iterator it1 = orderIds.iterator(); it1.hasNext();) {
          List ids = (List)it1.next();
          int i = ids.indexOf(prevId);
          if (i >= 0) {
            ids.set(i, newId);
            return;
          }
        }
      }
    }
    synchronized(exit2FollowerIds) { // replace id in exit2FollowerIds values
      for(Iterator it3 = exit2FollowerIds.entrySet().iterator(); it3.hasNext();) {
        Map.Entry entry = (Map.Entry)it3.next();
        for(Iterator it4 = ((List)entry.getValue()).iterator(); it4.hasNext();) {
          List ids = (List)it4.next();
          int i = ids.indexOf(prevId);
          if (i >= 0) {
            ids.set(i, newId);
            return;
          }
        }
      }
    }
  }

  public static void cancelOrder(String orderId) {
    cancelOrder(orderId, false);
  }

  /**
   * force repeats the cancel for an order already marked cancelled. Closed or filled orders are
   * left alone. A limit order leaves activeLimitOrders even when the method returns early.
   */
  public static void cancelOrder(String orderId, boolean force) {
    MWOrder order = null;
    synchronized(directory) {
      order = (MWOrder)directory.get(orderId);
      if (order != null && order.isLimit())
        activeLimitOrders.remove(order);
    }
    if (order == null || (!force && order.isCancelled()))
      return;
    if (order.isClosed())
      return;
    if (order.isFilled())
      return;
    // Exit step orders are not cancelled here. Instead, the step at the same index in each
    // follower's exit strategy has its stop or target disabled, and its placeholders are rebuilt.
    // Followers with fewer steps are skipped.
    if (order.isExitStep()) {
      ExitTrigger trigger = OrderDirectory.getExitTrigger(order.getParentId());
      if (trigger == null) {
        CommonUtils.log.warning("cancelOrder() exit trigger not found: " + order.getParentId());
        return;
      }
      ExitStrategy strategy = trigger.getExitStrategy();
      if (strategy == null)
        return;
      // The finally block refreshes the lead trigger's placeholders on every exit from this block,
      // including the early returns.
      try {
        ColumnSpec data = (ColumnSpec)lead2FollowerIds.get(order.getParentId());
        if (data == null)
          return;
        List ids = data.filterIds;
        if (ids == null || ids.isEmpty())
          return;
        ExitStep step = order.getExitStep();
        int idx = strategy.getSteps().indexOf(step);
        if (idx < 0) {
          CommonUtils.log.warning("OrderDirectory::orderModified() exit step not found! " + orderId);
          return;
        }
        for(Iterator it = ids.iterator(); it.hasNext();) {
          String id = (String)it.next();
          MWOrder ord = findOrder(id);
          if (ord == null) {
            CommonUtils.log.warning("OrderDirectory::orderModified() order for follower order not found: " + id);
            continue;
          }
          ExitTrigger t = OrderDirectory.getExitTrigger(id);
          if (t == null) {
            CommonUtils.log.warning("OrderDirectory::orderModified() exit trigger for follower order not found: " + id);
            continue;
          }
          strategy = t.getExitStrategy();
          if (strategy == null) {
            CommonUtils.log.warning("OrderDirectory::orderModified() exit strategy for follower order not found: " + id);
            continue;
          }
          List steps = strategy.getSteps();
          if (CommonUtils.isEmpty(steps) || idx >= steps.size()) {
            CommonUtils.log.warning("OrderDirectory::orderModified() exit step for follower order not found: " + id + " " + idx + " " + steps.size());
            continue;
          }
          ExitStep st = (ExitStep)steps.get(idx);
          if (order.isStopOrTrail()) {
            st.setStopEnabled(false);
          } else if (order.isLimit()) {
            st.setTargetEnabled(false);
          }
          t.updatePlaceholderOrders();
        }
      } finally {
        trigger.updatePlaceholderOrders();
      }
      return;
    }
    // Unlinks this order from its parent so the parent no longer holds a cancelled child.
    MWOrder parent = order.getParentOrder();
    if (parent != null) {
      if (order.isStopOrTrail() || order.isMIT())
        parent.setStopTrailOrder(null);
      else if (order.isLimit())
        parent.setLimitOrder(null);
    }
    order.discardChanges();

    // An EXPIRED status is kept rather than overwritten with CANCELED.
    if (order.getStatus() != OrderStatus.EXPIRED)
      order.setStatus(OrderStatus.CANCELED);
    // Computed before cleanup. A cancel that is part of a cancel/replace never counts as a partial
    // fill.
    boolean partialFill = order.getFilled() > 0 && !order.isFilled() && !order.isCancelReplaceInProgress();
    // Remember whether client-side protection was attached before it is cleaned up
    order.setHadClientProtection(hasClientAttachedOrders(orderId) || exitTriggerOrders.containsKey(orderId));
    order.setClosed(true);
    markClosed(order);
    // Shows a warning only when client-side protection had existed (see warnUnprotected).
    if (partialFill) {
      warnUnprotected(order, order.hadClientProtection());
    }
    cancelAttachedOrders(order); // cancel attached orders
    removeAsChild(orderId);
    notifyCancelled(order);
    // Followers are cancelled only when neither this order nor its parent is in a cancel/replace.
    if (!order.isCancelReplaceInProgress() && (parent == null || !parent.isCancelReplaceInProgress()))
      cancelFollowers(order);
    removeLater(order);
  }

  /**
   * Removes the lead's entry, so a lead's followers are processed once. If any other id in
   * columnIds is filled, followers are kept. Otherwise, for an order that is not pre-submitted,
   * the cancel is rescheduled for 500 ms later and rechecked. In every other case it runs on the
   * next runLater.
   */
  public static void cancelFollowers(MWOrder order) {
    if (order == null)
      return;
    String orderId = order.getOrderId();
    List foIds = null;
    List<MWOrder> orders = null;
    synchronized(lead2FollowerIds) {
      ColumnSpec data = (ColumnSpec)lead2FollowerIds.remove(orderId);
      if (data != null) {
        foIds = new ArrayList<String>(data.columnIds);
        foIds.remove(orderId);
        List followerIds = data.filterIds;
        if (followerIds == null || followerIds.isEmpty())
          return;
        orders = new ArrayList<MWOrder>();
        for(Iterator it = followerIds.iterator(); it.hasNext();) {
          String id = (String)it.next();
          MWOrder ord = findOrder(id);
          if (ord == null) {
            CommonUtils.log.warning("OrderDirectory::cancelOrder() follower order not found: " + id);
            continue;
          }
          if (ord.isCancelInProgress() || !ord.isActive())
            continue;
          // Unfilled followers have their children flagged cancel-in-progress. Partly filled
          // followers keep their children unflagged.
          if (ord.getFilled() <= 0) {
            for(Iterator it3 = ord.getChildOrders().iterator(); it3.hasNext();) {
              ((MWOrder)it3.next()).setCancelInProgress(true);
            }
          }
          orders.add(ord);
        }
      }
    }
    if (orders == null || orders.isEmpty())
      return;
    boolean cancel = true;
    if (foIds != null && !foIds.isEmpty()) {
      for(Iterator it2 = foIds.iterator(); it2.hasNext();) {
        MWOrder ord = findOrder((String)it2.next());
        if (ord != null && ord.isFilled())
          cancel = false;
      }
      if (cancel && !order.isPreSubmitted()) {
        final List f = foIds;
        final List t = orders;
        // Hands the decision to the delayed task, which cancels only if no other order has filled
        // within 500 ms.
        cancel = false; // schedule a cancel if needed
        LocaleSupport.runLater(() -> {
          try {
            for(Iterator it5 = f.iterator(); it5.hasNext();) {
              MWOrder ord = findOrder((String)it5.next());
              if (ord != null && ord.isFilled()) // another order filled don't cancel
                return;
            }
            AccountService.cancelOrders(t);
          } catch(Exception e) {
            e.printStackTrace();
          }
        }, 500);
      }
    }
    if (cancel) {
      CommonUtils.log.warning("OrderDirectory::cancelOrder() cancelling follower orders: ");
      for(Iterator it1 = orders.iterator(); it1.hasNext();) {
        CommonUtils.log.warning("  -> " + it1.next());
      }
      final List f = orders;
      LocaleSupport.runLater(() -> {
        try {
          AccountService.cancelOrders(f);
        } catch(Exception e) {
          e.printStackTrace();
        }
      }, 0);
    }
  }

  /**
   * Client-held attached ids take precedence over the order's own stop/limit children. After a
   * partial fill, a child already live at the broker is kept, with only its cancel-in-progress
   * flag cleared, so the filled quantity stays covered. Children that are not live are cancelled.
   */
  private static void cancelAttachedOrders(MWOrder parentOrder) {
    if (parentOrder == null)
      return;
    String orderId = parentOrder.getOrderId();
    List ids = null;
    synchronized(clientAttachedOrderMap) {
      ids = (List)clientAttachedOrderMap.remove(orderId);
    }
    if (CommonUtils.isEmpty(ids)) {
      boolean partialFill = parentOrder.getFilled() > 0;
      MWOrder sto = parentOrder.getStopTrailOrder();
      MWOrder lto = parentOrder.getLimitOrder();
      if (sto != null && (!partialFill || !isLiveAtBroker(sto))) {
        cancelOrder(sto.getOrderId());
      } else if (sto != null)
        sto.setCancelInProgress(false);
      if (lto != null && (!partialFill || !isLiveAtBroker(lto))) {
        cancelOrder(lto.getOrderId());
      } else if (lto != null)
        lto.setCancelInProgress(false);
    } else {
      for(Iterator it = ids.iterator(); it.hasNext();) {
        cancelOrder((String)it.next());
      }
    }
  }

  /**
   * Orders that are still new are cancelled along with their children. Existing orders only revert
   * pending edits and clear their cancel flags.
   */
  public static void discardOrder(MWOrder order) {
    if (order == null)
      return;
    if (order.isNew()) {
      MWOrder parent = order.getParentOrder();
      if (parent != null) {
        if (order.isStopOrTrail() || order.isMIT())
          parent.setStopTrailOrder(null);
        else if (order.isLimit())
          parent.setLimitOrder(null);
      }
      if (order.getStopTrailOrder() != null)
        cancelOrder(order.getStopTrailOrder().getOrderId());
      if (order.getLimitOrder() != null)
        cancelOrder(order.getLimitOrder().getOrderId());
      cancelOrder(order.getOrderId());
    } else {
      order.setCancelInProgress(false);
      clearCancelReplace(order);
      order.discardChanges();
      if (order.getStopTrailOrder() != null)
        order.getStopTrailOrder().discardChanges();
      if (order.getLimitOrder() != null)
        order.getLimitOrder().discardChanges();
    }
  }

  /**
   * Live means held at the broker rather than client-side, already sent, past NEW and active.
   */
  private static boolean isLiveAtBroker(MWOrder order) {
    return order != null && !order.isClientOrder() && !order.isNew() && order.getStatus() != OrderStatus.NEW && order.isActive();
  }

  /**
   * Does nothing unless protection had been attached. The check runs 1.5 s later, on the runLater
   * thread.
   */
  private static void warnUnprotected(MWOrder order, boolean protectionActive) {
    // A partially filled order was cancelled and its filled quantity has no protective orders: warn the user.
    if (order == null || !protectionActive)
      return;
    float filled = Math.abs(order.getFilled());
    CommonUtils.log.warning("OrderDirectory::warnUnprotected() " + order + " filled " + filled + " of " + order.getQuantity() + ", rest cancelled: attached orders/exit strategy not placed");
    final String title = "Partial Fill - No Protective Orders";
    final String msg = "Order " + order.getSymbol() + " " + order.getAction() + " " + order.getQuantity()
      + " filled " + filled + " and the rest was cancelled.\n\n"
      + "Its attached stop/target orders and exit strategy were not placed for the filled quantity."
      + "  If you still hold this position, it has no protective orders.";
    LocaleSupport.runLater(() -> {
      try {
        // A zero position skips the warning. Errors during the lookup are ignored so the warning
        // still shows.
        if (order.getAccount() != null && Positions.getPosition(order.getAcctInstrument(), order.getAccount()) == 0)
          return; // already flat
      } catch(Exception e) { }
      try {
        Stage window = UIUtil.getActiveStage();
        // Falls back to the console when the active stage cannot host the warning.
        if (window == null || !(window instanceof ChartWindowHost))
          window = Console.getInstance();
        if (window instanceof ChartWindowHost)
          ((ChartWindowHost)window).showWarning(title, msg);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }, 1500);
  }

  /**
   * Offsets a child's price from the parent's average fill by |offsetTicks| ticks. Example: a buy
   * filled at 100.00 with tick size 0.25 and 8 ticks gives 102.00 for an LMT child and 98.00 for a
   * stop child. A sell mirrors this. Nothing changes if the fill price or tick count is zero, the
   * ticker is missing, or isRithmic() is true.
   */
  public static void priceFromFill(MWOrder order, MWOrder childOrder) {
    if (order == null || childOrder == null || order.getAvgFillPrice() == 0)
      return;
    if (childOrder.isRithmic())
      return;
    int ticks = Math.abs(childOrder.getOffsetTicks());
    Ticker ticker = order.getTicker();
    if (ticks == 0 || ticker == null)
      return;
    // LMT children move in the fill's favourable direction (above a buy, below a sell). All other
    // types move the opposite way.
    boolean up = (childOrder.getType() == OrderType.LMT) == order.isBuy();
    float price = order.getAvgFillPrice();
    price = (float)(up ? (price + (ticks * ticker.getTickSize())) : (price - (ticks * ticker.getTickSize())));
    if (childOrder.isStopOrTrail())
      childOrder.setStopTrailOrderPrice(price);
    else if (childOrder.isLimit())
      childOrder.setLimitPrice(price);
    if (childOrder.isStop())
      childOrder.setStopPrice(price);
    if (childOrder.getType() == OrderType.MIT)
      childOrder.setAuxPrice(price);
    // New children also get adjusted prices synced to the recomputed prices.
    if (childOrder.isNew()) { // check to see if we need to set adjusted prices
      if (childOrder.getType() == OrderType.LMT && childOrder.getAdjustedLimitPrice() != childOrder.getLimitPrice())
        childOrder.setAdjustedLimitPrice(childOrder.getLimitPrice());
      if ((childOrder.isStop() || childOrder.getType() == OrderType.MIT) && childOrder.getAdjustedAuxPrice() != childOrder.getAuxPrice())
        childOrder.setAdjustedAuxPrice(childOrder.getAuxPrice());
    }
  }

  public static boolean hasClientAttachedOrders(String orderId) {
    synchronized(clientAttachedOrderMap) {
      return clientAttachedOrderMap.containsKey(orderId);
    }
  }

  /**
   * The map entry is removed under lock first, so a parent's attached orders are submitted at most
   * once. Missing, cancelled, filled or rejected orders are skipped. Each OCA group is placed as
   * OCO orders. The rest are placed as standalone orders.
   */
  private static void submitAttachedOrders(String orderId) {
    List ids = null;
    synchronized(clientAttachedOrderMap) {
      ids = (List)clientAttachedOrderMap.remove(orderId);
      if (CommonUtils.isEmpty(ids))
        return; // No orders on this order
    }
    CommonUtils.log.info("OrderDirectory::submitAttachedOrders() parent order: " + orderId);
    List<MWOrder> orders = new ArrayList<MWOrder>();
    MWOrder parent = findOrder(orderId);
    List ocas = new ArrayList();
    for(Iterator it = ids.iterator(); it.hasNext();) {
      String id = (String)it.next();
      MWOrder ord = findOrder(id);
      if (ord == null) {
        CommonUtils.log.warning("OrderDirectory::submitAttachedOrders() attached order not found: " + id);
        continue;
      }
      if (ord.isCancelled() || ord.isFilled() || ord.isRejected()) {
        CommonUtils.log.warning("OrderDirectory::submitAttachedOrders() invalid order status: " + id + " status: " + ord.getStatus());
        continue;
      }
      priceFromFill(parent, ord); // Update price based on fill from parent order
      orders.add(ord);
      if (!CommonUtils.isBlank(ord.getOCAId()) && !ocas.contains(ord.getOCAId())) {
        ocas.add(ord.getOCAId());
      }
    }
    if (CommonUtils.isEmpty(orders)) {
      CommonUtils.log.warning("OrderDirectory::submitAttachedOrders() no attached orders found: " + CommonUtils.join(ids, ","));
      return;
    }
    for(Iterator it2 = ocas.iterator(); it2.hasNext();) {
      String oca = (String)it2.next();
      List<MWOrder> orderList = new ArrayList<MWOrder>();
      // Pull out all orders in this OCO group
      for(Iterator it3 = new ArrayList<MWOrder>(orders).iterator(); it3.hasNext();) {
        MWOrder ord = (MWOrder)it3.next();
        if (CommonUtils.isEqual(ord.getOCAId(), oca)) {
          orderList.add(ord);
          orders.remove(ord);
        }
      }
      try {
        CommonUtils.log.info("OrderDirectory::submitAttachedOrders() placing OCO orders: " + CommonUtils.join(ocas, ","));
        AccountService.placeOCOOrders(orderList, Console.getInstance()); // Place OCO orders now
      } catch(Exception e) {
        e.printStackTrace();
        Console.getInstance().showError("TITLE_E_SUBMIT_ATTACHED_ORDER", e.getMessage());
      }
    }
    if (CommonUtils.isEmpty(orders))
      return;
    // Standalone orders are sent without a parent link.
    for(Iterator it4 = orders.iterator(); it4.hasNext();) {
      ((MWOrder)it4.next()).setParentId(null);
    }
    try {
      CommonUtils.log.info("OrderDirectory::submitAttachedOrders() placing attached orders:");
      for(Iterator it5 = orders.iterator(); it5.hasNext();) {
        MWOrder ord = (MWOrder)it5.next();
        CommonUtils.log.info("  -> ID: " + ord.getOrderId() + " OCAID: " + ord.getOCAId());
      }
      AccountService.placeOrders(orders, null);
    } catch(Exception e) {
      e.printStackTrace();
      Console.getInstance().showError("TITLE_E_SUBMIT_ATTACHED_ORDER", e.getMessage());
    }
    // Only rejections already recorded when placeOrders returns are reported. Reasons are joined
    // with newlines.
    String error = "";
    for(Iterator it6 = orders.iterator(); it6.hasNext();) {
      MWOrder ord = (MWOrder)it6.next();
      if (ord.isRejected())
        error += "\n" + ord.getRejectReason();
    }
    if (!CommonUtils.isBlank(error)) {
      Console.getInstance().showError("TITLE_ERROR_PLACING_ORDERS", ErrorMessages.E_PLACE_ORDERS.format(error));
    }
  }

  // After rejection remove from directory
  public static void orderRejected(String id) {
    orderRejected(id, false);
  }

  /**
   * Handled once per order unless ignorePrevious is set. Limit orders leave activeLimitOrders even
   * when handling is skipped.
   */
  public static void orderRejected(String id, boolean ignorePrevious) {
    MWOrder order = null;
    synchronized(directory) {
      order = (MWOrder)directory.get(id);
      if (order != null && order.isLimit())
        activeLimitOrders.remove(order);
    }
    if (order == null || (order.isRejectHandled() && !ignorePrevious))
      return;
    order.setRejectHandled(true);
    CommonUtils.log.info("OrderDirectory::orderRejected() order: " + order);
    order.discardChanges();
    MWOrder parent = order.getParentOrder();
    // Read before clearCancelReplace resets the flags. During a cancel/replace, followers are not
    // cancelled.
    boolean cancelReplace = order.isCancelReplaceInProgress() || (parent != null && parent.isCancelReplaceInProgress());
    clearCancelReplace(order);
    order.setRejected(true);
    order.setStatus(OrderStatus.REJECTED);
    if (!cancelReplace)
      cancelFollowers(order);
    cancelAttachedOrders(order);
    removeAsChild(id);
    notifyRejected(order);
    removeLater(order);
  }

  /**
   * Clears cancel/replace on the order, its limit and stop/trail children, and its parent.
   */
  private static void clearCancelReplace(MWOrder order) {
    if (order == null)
      return;
    order.setCancelReplaceInProgress(false);
    MWOrder limitOrder = order.getLimitOrder();
    if (limitOrder != null)
      limitOrder.setCancelReplaceInProgress(false);
    MWOrder triggerOrder = order.getStopTrailOrder();
    if (triggerOrder != null)
      triggerOrder.setCancelReplaceInProgress(false);
    MWOrder parent = order.getParentOrder();
    if (parent != null)
      parent.setCancelReplaceInProgress(false);
  }
}
