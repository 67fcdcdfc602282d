package com.melsanex.platform.service;

import app.ui3.Refreshable;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums$OrderStatus;
import com.melsanex.platform.common.Enums$TIF;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.history.ServiceEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ServiceManager {

  private static Map cache = Collections.synchronizedMap(new HashMap<>());

  private static boolean loaded = false;
  private static FileCacheLock services = new FileCacheLock();
  private static Map accountCache = Collections.synchronizedMap(new HashMap<>());
  private static Map accountBrokers = Collections.synchronizedMap(new HashMap<>());
  private static boolean initialized2 = false;

  public static void modifyOrders2(List<MWOrder> orders) throws MWException {
    if (Util.isEmpty(orders)) return;
    // Works on a copy; the caller's list is never changed.
    List<MWOrder> orderList = new ArrayList<MWOrder>(orders);
    for (MWOrder o : orderList) {
      o.clearRejectFlags();
    }
    List<MWOrder> clientList = new ArrayList<MWOrder>();
    // Iterates over a snapshot because orderList is trimmed inside the loop.
    for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
      if (o == null) continue;
      if (o.isClientOrder()) {
        clientList.add(o);
        orderList.remove(o);
      }
    }
    if (!Util.isEmpty(clientList)) {
      for (MWOrder o : clientList) {
        modifyOrder5(o);
      }
    }
    if (Util.isEmpty(orderList)) return; // return if just a client list or nothing
    // Only the first order's account is checked; the other orders are treated as belonging to it.
    checkLiveTrading(orderList.get(0).getAccount());
    if (!checkSimTradeOnly(orderList.get(0).getAccount(), null)) return;
    // A single order is modified on the calling thread and its exception propagates unchanged.
    if (orderList.size() == 1) {
      modifyOrder5(orderList.get(0));
      return;
    }
    List<Exception> modifyErrorList = new ArrayList<Exception>();
    List<Callable<Void>> callables = new ArrayList<Callable<Void>>();
    for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
      orderList.remove(o);
      // Busy orders are skipped with a warning and raise no error.
      if (o.isUpdateInProgress() || o.isCancelInProgress()) {
        Util.log.warning("ServiceHome::modifyOrders() update/cancel is already in progress: " + o);
        continue;
      }
      // Set before queuing and cleared in the callable's finally, whether the broker call succeeds
      // or fails.
      o.setUpdateInProgress(true);
      callables.add(() -> {
        try {
          Util.log.info("ServiceHome::modifyOrders() modifying order: " + o);
          o.getPrimaryService().modifyOrder(o);
        }
        catch (MWException e) {
          Util.log.info("ServiceHome::modifyOrders() error modifying order: " + o + " " + e.getMessage());
          e.setSource(o);
          modifyErrorList.add(e);
          throw e;
        }
        finally {
          o.setUpdateInProgress(false);
        }
        return null;
      });
    }
    invokeAll(callables, 120000L, false);
    if (!Util.isEmpty(modifyErrorList)) {
      // One error is rethrown as is. Several are joined by newlines under E_MODIFY_ORDERS, e.g.
      // messages "A" and "B" give "A\nB".
      if (modifyErrorList.size() == 1) {
        Exception e = modifyErrorList.get(0);
        if (e instanceof MWException) throw (MWException)e;
        throw new MWException(ErrorCodes.E_MODIFY_ORDERS, e.getMessage());
      }
      String msg = "";
      for (Exception e : modifyErrorList) {
        if (!Util.isEmpty(msg)) msg += "\n";
        msg += e.getMessage();
      }
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS, msg);
    }
    if (!Util.isEmpty(orderList)) {
      Util.log.warning("ServiceHome::modifyOrders() unable to modify the following orders: ");
      for (MWOrder o : orderList) {
        Util.log.warning(o.toString());
      }
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS_NO_BROKER, Util.separate(orderList, " : "));
    }
  }

  /** Places the given orders */
  public static void placeOrders3(List<MWOrder> orders, Refreshable refreshable) throws MWException {
    // Checked before the empty check, so this throws even for an empty list.
    if (!isTradingEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
    if (Util.isEmpty(orders)) return;
    List<MWOrder> orderList = new ArrayList<MWOrder>(orders);
    List<MWOrder> wipList = new ArrayList<MWOrder>(orderList);
    for (MWOrder o : new ArrayList<MWOrder>(wipList)) {
      if (o.isUpdateInProgress() || o.isCancelInProgress()) {
        Util.log.warning("ServiceHome::placeOrders() update/cancel is already in progress: " + o);
        wipList.remove(o);
        orderList.remove(o);
      }
    }
    try {
      List<MWOrder> clientList = new ArrayList<MWOrder>();
      for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
        if (o == null) continue;
        if (o.isClientOrder()) {
          clientList.add(o);
          orderList.remove(o);
        }
      }
      if (!Util.isEmpty(clientList)) {
        for (MWOrder o : clientList) {
          placeOrder6(o, refreshable);
        }
      }
      // Trade-copier orders are placed one at a time, like client orders, before the live-trading
      // checks.
      List<MWOrder> tradeCopierList = new ArrayList<MWOrder>();
      for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
        if (o == null) continue;
        Account acct = o.getAccount();
        if (acct != null && acct.isTradeCopier()) {
          tradeCopierList.add(o);
          orderList.remove(o);
        }
      }
      if (!Util.isEmpty(tradeCopierList)) {
        for (MWOrder o : tradeCopierList) {
          placeOrder6(o, refreshable);
        }
      }
      if (Util.isEmpty(orderList)) return;
      // Only the first remaining order's account is checked for live and sim-only trading.
      Account acct = orderList.get(0).getAccount();
      checkLiveTrading(acct);
      if (!checkSimTradeOnly(acct, refreshable)) return;
      for (ServiceConnection sc : services.getItems()) {
        if (sc.getService() == null) continue;
        ServiceEvent service = sc.getService();
        List<MWOrder> serviceOrderList = new ArrayList<MWOrder>();
        // Orders are claimed by their service before the connection check. Orders for a
        // disconnected service are therefore neither placed nor reported in the no-broker error.
        for (MWOrder o : new ArrayList<MWOrder>(orderList)) {
          if (o.getPrimaryService() == service) {
            serviceOrderList.add(o);
            orderList.remove(o);
          }
        }
        if (!service.isConnected()) continue;
        if (Util.isEmpty(serviceOrderList)) continue; // no orders for this service/broker
        if (serviceOrderList.size() == 1) {
          MWOrder o = serviceOrderList.get(0);
          // A declined confirmation ends the whole call: later services are not processed and
          // unmatched orders are not reported.
          if (!confirmOrderWithBroker(service, o, refreshable)) return;
          o.clearRejectFlags();
          Util.log.info("ServiceHome::placesOrders() placing order: " + o);
          service.placeOrder(o);
          // When the broker cannot hold attached children, or client attach is forced, each child
          // with an accepted parent is attached on the client side, with one warning.
          if (o.hasChildren() && (!service.getCapabilities().supportsBrokerAttached() || o.isForceClientAttached())) {
            boolean warning = false;
            for (MWOrder child : o.getChildOrders()) {
              if (child.getParentOrder() == null || child.getParentOrder().isRejected()) continue;
              OrderDirectory.attachClientOrder(child.getParentOrder(), child);
              child.commitChanges();
              OrderDirectory.orderModified(child.getOrderId());
              warning = true;
            }
            if (warning) showClientAttachWarning(refreshable);
          }
        }
        else {
          // separate parents and children
          List<MWOrder> parentList = new ArrayList<MWOrder>();
          List<MWOrder> childList = new ArrayList<MWOrder>();
          for (MWOrder o : serviceOrderList) {
            MWOrder parent = o.getParentOrder();
            // A child is any order whose parent is not yet filled. Orders with a filled parent are
            // placed as standalone parents.
            if (parent != null && !parent.isFilled()) {
              childList.add(o);
            }
            else {
              parentList.add(o);
            }
          }
          if (parentList.size() == 1) {
            if (!confirmOrderWithBroker(service, parentList.get(0), refreshable)) return;
            parentList.get(0).clearRejectFlags();
            Util.log.info("ServiceHome::placesOrders() placing parent order: " + parentList.get(0));
            service.placeOrder(parentList.get(0));
          }
          else {
            // All parents are confirmed before any is sent; one decline places none of this group.
            for (MWOrder o : parentList) {
              if (!confirmOrderWithBroker(service, o, refreshable)) return;
            }
            Util.log.info("ServiceHome::placesOrders() placing parent orders: " + Util.separate(parentList, ","));
            service.placeOrders(parentList);
          }
          if (!Util.isEmpty(childList)) {
            // The first parent's force flag decides for all children in the group.
            if (service.getCapabilities().supportsBrokerAttached() && !parentList.get(0).isForceClientAttached()) {
              List<MWOrder> placeList = new ArrayList<MWOrder>();
              for (MWOrder o : childList) {
                if (o.getParentOrder() == null || o.getParentOrder().isRejected()) continue;
                o.clearRejectFlags();
                placeList.add(o);
              }
              if (!Util.isEmpty(placeList)) {
                if (placeList.size() == 1) {
                  Util.log.info("ServiceHome::placeOrders() placing child order: " + placeList.get(0));
                  service.placeOrder(placeList.get(0));
                }
                else {
                  Util.log.info("ServiceHome::placeOrders() placing child orders: " + Util.separate(placeList, ","));
                  service.placeOrders(placeList);
                }
              }
            }
            else {
              boolean warning = false;
              for (MWOrder child : childList) {
                if (child.getParentOrder() == null || child.getParentOrder().isRejected()) continue;
                OrderDirectory.attachClientOrder(child.getParentOrder(), child);
                child.commitChanges();
                OrderDirectory.orderModified(child.getOrderId());
                warning = true;
              }
              if (warning) showClientAttachWarning(refreshable);
            }
          }
        }
      }
      // These orders matched no service connection.
      if (!Util.isEmpty(orderList)) {
        Util.log.warning("ServiceHome::placeOrders() unable to place the following orders: ");
        for (MWOrder o : orderList) {
          Util.log.warning(o.toString());
        }
        throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, Util.separate(orderList, " : "));
      }
    }
    finally {
      // Only orders that were not already busy are in wipList. Their flags are cleared on every
      // exit, including exceptions, while busy orders keep theirs.
      for (MWOrder o : wipList) o.setUpdateInProgress(false);
    }
  }

  public static void cancelOrder2(MWOrder order) throws MWException {
    if (order == null) return;
    // A NEW order was never sent, so it is discarded locally and needs no account or broker.
    if (order.isNew()) {
      OrderDirectory.discardOrder(order);
      return;
    }
    Account account = order.getAccount();
    if (account == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
    checkLiveTrading(account);
    if (!checkSimTradeOnly(account, null)) return;
    // Client orders are cancelled in the directory without a broker.
    if (order.isClientOrder()) {
      OrderDirectory.cancelOrder(order.getOrderId());
      return;
    }
    ServiceConnection sc = getConnectionForAccount(account);
    if (sc == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
    ServiceEvent service = sc.getService();
    if (service == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
    if (!service.isConnected()) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED);
    // A cancel already running makes this call a no-op. The flag is cleared in the finally even if
    // the broker call throws.
    if (order.isCancelInProgress()) {
      Util.log.warning("ServiceHome::cancelOrderAsync() cancel already in progress: " + order);
      return;
    }
    order.setCancelInProgress(true);
    try {
      Util.log.info("ServiceHome::cancelOrderAsync() canceling order async: " + order);
      service.cancelOrder(order);
    }
    finally {
      order.setCancelInProgress(false);
    }
  }

  /**
   * Returns true when the order has a reject code; the error is shown only when a refreshable is
   * given. A null order counts as not rejected.
   */
  private static boolean handleRejection(MWOrder o, final Refreshable refreshable) {
    if (o == null) return false;
    if (!Util.isEmpty(o.getRejectCode())) {
      if (refreshable != null) refreshable.showError(getString("TITLE_ORDER_REJECTED", o.getRejectCode()), getString("MSG_ORDER_REJECTED", o.getRejectCode(), o.getRejectReason()));
      return true;
    }
    return false;
  }

  public static boolean modifyBracketOrders(MWOrder parent, MWOrder oldStopTrailOrder, MWOrder oldLimitOrder, MWOrder stopTrailOrder, MWOrder limitOrder, boolean forceClientAttached, ExitStrategy strategy, Enums$TIF tif, Refreshable refreshable) throws MWException {
    Account account = parent.getAccount();
    boolean newParent = false;
    // changed marks an in-place modification of an existing parent. modCancelReplace marks that a
    // rejected parent is reset to NEW rather than to its adjusted state.
    boolean changed = !parent.isNew();
    boolean modCancelReplace = parent.isNew();
    String accountID = account.getAccountID();
    if (!checkSimTradeOnly(account, refreshable)) return false;
    // TIF falls back in order: argument, parent's adjusted TIF, instrument default (GTC with no
    // instrument), then GTC.
    if (tif == null) tif = parent.getAdjustedTif();
    if (tif == null) tif = (parent.getInstrument() == null ? Enums$TIF.GTC : parent.getInstrument().getDefaultTIF());
    if (tif == null) tif = Enums$TIF.GTC;
    parent.setUpdateInProgress(true);
    if (stopTrailOrder != null) {
      stopTrailOrder.setUpdateInProgress(true);
      stopTrailOrder.setTif(tif);
    }
    if (limitOrder != null) {
      limitOrder.setUpdateInProgress(true);
      limitOrder.setTif(tif);
    }
    // IDs are captured before any cancel-replace so the copier mapping after placement can link
    // each old ID to its replacement.
    String origParentId = parent.getOrderId();
    String origLimitId = parent.getLimitOrder() == null ? null : parent.getLimitOrder().getOrderId();
    String origStopId = parent.getStopTrailOrder() == null ? null : parent.getStopTrailOrder().getOrderId();
    try {
      if (strategy != null) {
        if (parent.isNew()) {
          strategy.attach(refreshable, tif, parent);
        }
      }

      // An existing parent whose stop or limit child was added, removed or replaced is
      // cancel-replaced. It is submitted as modified and a NEW copy takes its place. This is
      // skipped when client attachment is forced or the account is order-restricted.
      if (!parent.isNew() && !forceClientAttached && !isOrderRestricted(account) && (!Util.compare(oldStopTrailOrder, stopTrailOrder) || !Util.compare(oldLimitOrder, limitOrder))) {
        modCancelReplace = true;
        newParent = true;
        parent.setCancelReplaceInProgress(true);
        final MWOrder newStop = parent.getStopTrailOrder();
        final MWOrder newLimit = parent.getLimitOrder();
        if (newStop != null && stopTrailOrder != null) {
          newStop.setCancelReplaceInProgress(true);
        }
        if (newLimit != null && limitOrder != null) {
          newLimit.setCancelReplaceInProgress(true);
        }
        // create new orders so we don't modify the previous ones
        MWOrder newParecent = new MWOrder(accountID, parent.getTicker(), parent.getAction(), parent.getType());
        newParecent.copyFrom(parent);
        newParecent.setStatus(Enums$OrderStatus.NEW);
        submitModifiedOrder(parent);
        OrderDirectory.createOrder(newParecent);
        final MWOrder oldParent = parent;
        // The replaced parent and its old children keep their in-progress flags for 1000 ms after
        // the swap, so placeOrders3 and modifyOrders2 still skip them during that time.
        Globals.schedule(() -> {
          oldParent.setUpdateInProgress(false);
          oldParent.setCancelReplaceInProgress(false);
          if (newStop != null) newStop.setCancelReplaceInProgress(false);
          if (newLimit != null) newLimit.setCancelReplaceInProgress(false);
        }, 1000L);
        parent = newParecent;
        // changed is reset so the old-children step below is skipped. Existing children are
        // instead copied as NEW orders under the new parent's ID.
        changed = false;
        if (stopTrailOrder != null && !stopTrailOrder.isNew()) {
          newParecent = new MWOrder(accountID, stopTrailOrder.getTicker(), stopTrailOrder.getAction(), stopTrailOrder.getType());
          newParecent.copyFrom(stopTrailOrder);
          newParecent.setStatus(Enums$OrderStatus.NEW);
          newParecent.setParentId(parent.getOrderId());
          OrderDirectory.createOrder(newParecent);
          stopTrailOrder = newParecent;
        }
        if (limitOrder != null && !limitOrder.isNew()) {
          newParecent = new MWOrder(accountID, limitOrder.getTicker(), limitOrder.getAction(), limitOrder.getType());
          newParecent.copyFrom(limitOrder);
          newParecent.setStatus(Enums$OrderStatus.NEW);
          newParecent.setParentId(parent.getOrderId());
          OrderDirectory.createOrder(newParecent);
          limitOrder = newParecent;
        }
      }
      if (changed) {
        if (oldStopTrailOrder != null && !Util.compare(oldStopTrailOrder, stopTrailOrder)) {
          OrderDirectory.removeClientOCO(oldStopTrailOrder.getOCAId());
          submitModifiedOrder(oldStopTrailOrder);
          oldStopTrailOrder.setUpdateInProgress(false);
          if (handleRejection(oldStopTrailOrder, refreshable)) return false;
        }
        if (oldLimitOrder != null && !Util.compare(oldLimitOrder, limitOrder)) {
          OrderDirectory.removeClientOCO(oldLimitOrder.getOCAId());
          submitModifiedOrder(oldLimitOrder);
          oldLimitOrder.setUpdateInProgress(false);
          if (handleRejection(oldLimitOrder, refreshable)) return false;
        }
      }
      // create the new children(if any)
      if (stopTrailOrder != null) {
        stopTrailOrder.setParentId(parent.getOrderId());
        OrderDirectory.createOrder(stopTrailOrder);
        OrderUtil.attachChildOrder(parent, stopTrailOrder);
      }
      if (limitOrder != null) {
        limitOrder.setParentId(parent.getOrderId());
        OrderDirectory.createOrder(limitOrder);
        OrderUtil.attachChildOrder(parent, limitOrder);
      }
      OrderDirectory.updateClientOCO(limitOrder, stopTrailOrder);
      parent.setStopTrailOrder(stopTrailOrder);
      parent.setLimitOrder(limitOrder);
      // The flags are dropped before sending, since placeOrders3 and modifyOrders2 skip orders
      // still marked as updating.
      parent.setUpdateInProgress(false);
      if (parent.getStopTrailOrder() != null) parent.getStopTrailOrder().setUpdateInProgress(false);
      if (parent.getLimitOrder() != null) parent.getLimitOrder().setUpdateInProgress(false);
      placeOrModify2(parent, refreshable);
      if (!Util.isEmpty(parent.getRejectCode())) {
        if (modCancelReplace) {
          parent.setStatus(Enums$OrderStatus.NEW);
          return false;
        }
        // set the changes to the adjusted state
        parent.updateAdjustedState();
        return false;
      }

      if (newParent) {
        OrderDirectory.assignNewCopierOrderId(origParentId, parent.getOrderId());
        final MWOrder newStop = parent.getStopTrailOrder();
        final MWOrder newLimit = parent.getLimitOrder();
        if (newStop != null) OrderDirectory.assignNewCopierOrderId(origStopId, newStop.getOrderId());
        if (newLimit != null) OrderDirectory.assignNewCopierOrderId(origLimitId, newLimit.getOrderId());
        // Followers are updated only when a stop or limit child appears or disappears, or the stop
        // switches between stop and trail.
        if ((newStop != null && oldStopTrailOrder == null) || (newStop == null && oldStopTrailOrder != null) || (newLimit != null && oldLimitOrder == null) || (newLimit == null && oldLimitOrder != null)
              || (newStop != null && oldStopTrailOrder != null && newStop.isTrail() != oldStopTrailOrder.isTrail())) {
          OrderDirectory.updateFollowerAttached(parent);
        }
      }

      // A market parent's children are detached and sent on their own. They go after the fill when
      // the parent is still open, or at once when it is already filled. This is skipped when exits
      // are restricted or client-attached orders exist.
      if (parent.isMarket() && !isExitRestricted(account) && !OrderDirectory.hasClientAttachedOrders(parent.getOrderId())) {
        if (stopTrailOrder != null) stopTrailOrder.setParentId(null);
        if (limitOrder != null) limitOrder.setParentId(null);
        // Re-read from the directory so the fill check sees the current state of the order.
        parent = OrderDirectory.findOrder(parent.getOrderId());
        if (!parent.isFilled()) {
          final MWOrder finalStopTrail = stopTrailOrder;
          final MWOrder finalLimit = limitOrder;
          parent.addOnFilled(fp -> {
            try {
              if (finalStopTrail != null && finalLimit != null)
                placeOCOOrders(refreshable, finalStopTrail, finalLimit);
              else if (finalLimit != null)
                placeOrder6(finalLimit, refreshable);
              else if (finalStopTrail != null)
                placeOrder6(finalStopTrail, refreshable);
            }
            catch (Exception e) {
              // A failure in the fill callback is only printed; nothing reaches the caller or the
              // user.
              e.printStackTrace();
            }
          });
        }
        else {
          if (stopTrailOrder != null && limitOrder != null) {
            placeOCOOrders(refreshable, stopTrailOrder, limitOrder);
            if (handleRejection(stopTrailOrder, refreshable)) return false;
            if (handleRejection(limitOrder, refreshable)) return false;
            return true;
          }
          else if (limitOrder != null) {
            placeOrder6(limitOrder, refreshable);
            if (handleRejection(limitOrder, refreshable)) return false;
            return true;
          }
          else if (stopTrailOrder != null) {
            placeOrder6(stopTrailOrder, refreshable);
            if (handleRejection(stopTrailOrder, refreshable)) return false;
            return true;
          }
        }
      }

      if (!supportsCombinedOrders(account) || forceClientAttached) {
        List<MWOrder> wipChildren = Util.list();
        List<MWOrder> placeChildren = Util.list();
        if (stopTrailOrder != null && stopTrailOrder.isNew()) placeChildren.add(stopTrailOrder);
        if (limitOrder != null && limitOrder.isNew()) placeChildren.add(limitOrder);
        if (stopTrailOrder != null && !stopTrailOrder.isNew()) wipChildren.add(stopTrailOrder);
        if (limitOrder != null && !limitOrder.isNew()) wipChildren.add(limitOrder);

        if (!Util.isEmpty(wipChildren)) {
          // With both new and existing children, each existing child is submitted as modified and
          // replaced by a copy, so all children go out together in one OCO placement.
          if (!Util.isEmpty(placeChildren)) {
            for (MWOrder child : wipChildren) {
              MWOrder copy = new MWOrder(accountID, child.getTicker(), child.getAction(), child.getType());
              copy.copyFrom(child);
              parent.setChildOrder(copy);
              OrderDirectory.createOrder(copy);
              OrderUtil.attachChildOrder(parent, copy);
              submitModifiedOrder(child);
              placeChildren.add(copy);
            }
            wipChildren.clear();
          }
        }

        // Without new children, existing children are sent only when adjusted.
        if (!Util.isEmpty(wipChildren)) {
          List<MWOrder> modifyChildren = Util.list();
          for (MWOrder child : wipChildren) {
            if (child.isAdjusted()) {
              modifyChildren.add(child);
            }
          }
          if (!Util.isEmpty(modifyChildren)) {
            // Cleared first because modifyOrders2 skips orders marked as updating.
            for (MWOrder o : modifyChildren) o.setUpdateInProgress(false);
            modifyOrders2(modifyChildren);
            for (MWOrder child : modifyChildren) {
              if (handleRejection(child, refreshable)) return false;
            }
          }
        }

        if (!Util.isEmpty(placeChildren)) {
          for (MWOrder child : placeChildren) {
            child.setUpdateInProgress(false);
          }
          placeOCOOrders2(placeChildren, refreshable);
          for (MWOrder child : placeChildren) {
            if (handleRejection(child, refreshable)) return false;
          }
        }
      }
      else {
        // Here the children went to the broker with the parent, so only their rejections are
        // checked.
        if (handleRejection(stopTrailOrder, refreshable)) return false;
        if (handleRejection(limitOrder, refreshable)) return false;
      }
      return true;
    }
    finally {
      // By now parent and children may refer to the replacement orders; the replaced ones are
      // cleared by the scheduled task.
      parent.setUpdateInProgress(false);
      if (stopTrailOrder != null) stopTrailOrder.setUpdateInProgress(false);
      if (limitOrder != null) limitOrder.setUpdateInProgress(false);
    }
  }

  /**
   * The parent's current children serve as the old ones to compare against, with no exit strategy
   * and the TIF taken from the parent.
   */
  public static boolean modifyOrderStops(MWOrder parent, MWOrder stopTrailOrder, MWOrder limitOrder, Refreshable refreshable) throws MWException {
    return modifyBracketOrders(parent, parent.getStopTrailOrder(), parent.getLimitOrder(), stopTrailOrder, limitOrder, parent.isForceClientAttached(), null, null, refreshable);
  }

}
