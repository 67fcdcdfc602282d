package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SyncList;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.ui.util.Refreshable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Service layer for managing orders and accounts.
 */
public class AccountService
{
  private static Map orderCache = Collections.synchronizedMap(new HashMap());

  private static boolean initialized = false;
  private static SyncList services = new SyncList();
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Map serviceFactories = Collections.synchronizedMap(new HashMap());
  private static boolean busy = false;

  public static void modifyOrders2(List orders) throws MWException {
    if (CommonUtil.isEmpty(orders)) return;
    // Works on a copy so the caller's list is never changed.
    List modifyOrders = new ArrayList(orders);
    for (MWOrder o : (List<MWOrder>)modifyOrders) o.clearRejectFlags();
    List clientOrders = new ArrayList();
    for (MWOrder o : new ArrayList<MWOrder>(modifyOrders)) {
      if (o != null && o.isClientOrder()) {
        clientOrders.add(o);
        modifyOrders.remove(o);
      }
    }
    // Client orders are modified one at a time, before the live-trading checks are made.
    if (!CommonUtil.isEmpty(clientOrders)) {
      for (MWOrder co : (List<MWOrder>)clientOrders) modifyOrder3(co);
    }
    if (CommonUtil.isEmpty(modifyOrders)) return;
    // Live trading and sim-only checks use the first remaining order's account, so all orders are
    // expected to share one account.
    checkLiveTradingAllowed(((MWOrder)modifyOrders.get(0)).getAccount());
    if (!checkSimTradeOnly(((MWOrder)modifyOrders.get(0)).getAccount(), null)) return;
    if (modifyOrders.size() == 1)  {
      modifyOrder3((MWOrder)modifyOrders.get(0));
      return;
    }
    else {
      final List errors = new ArrayList();
      final List tasks = new ArrayList();
      for (MWOrder order : new ArrayList<MWOrder>(modifyOrders)) {
        // Every order leaves modifyOrders as soon as it is considered. Orders skipped because an
        // update or cancel is already running are therefore not reported as unmodified.
        modifyOrders.remove(order);
        if (order.isUpdateInProgress() || order.isCancelInProgress()) {
          CommonUtil.log.warning("ServiceHome::modifyOrders() update/cancel is already in progress: " + order);
          continue;
        }
        // Set before the task is queued so a concurrent call skips this order; the task's finally
        // clears it again.
        order.setUpdateInProgress(true);
        tasks.add((Callable<Void>) () -> {
          try {
            CommonUtil.log.info("ServiceHome::modifyOrders() modifying order: " + order);
            order.getPrimaryService().modifyOrder2(order);
          }
          catch(MWException mwe) {
            CommonUtil.log.info("ServiceHome::modifyOrders() error modifying order: " + order + " " + mwe.getMessage());
            mwe.setSource(order);
            errors.add(mwe);
            throw mwe;
          }
          finally {
            order.setUpdateInProgress(false);
          }
          return null;
        });
      }
      invokeAllTasks(tasks, 30000, false);
      if (!CommonUtil.isEmpty(errors)) {
        // A single error is rethrown unchanged. Several errors are merged into one message, one
        // per line.
        if (errors.size() == 1) {
          Exception e = (Exception)errors.get(0);
          if (e instanceof MWException) throw (MWException)e;
          throw new MWException(ErrorCodes.E_MODIFY_ORDERS, e.getMessage());
        }
        else {
          String msg = "";
          for (Exception e : (List<Exception>)errors) {
            if (!CommonUtil.isBlank(msg)) msg += "\n";
            msg += e.getMessage();
          }
          throw new MWException(ErrorCodes.E_MODIFY_ORDERS, msg);
        }
      }
    }
    if (!CommonUtil.isEmpty((Collection)modifyOrders)) {
      CommonUtil.log.warning("ServiceHome::modifyOrders() unable to modify the following orders: \n");
      for (MWOrder o : (List<MWOrder>)modifyOrders) CommonUtil.log.warning(o.toString());
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS_NO_BROKER, CommonUtil.join(modifyOrders, " : "));
    }
  }

  public static void placeOrders3(List orders, Refreshable fz) throws MWException {
    if (!isLiveDataEnabled()) throw new MWException(ErrorCodes.E_LIVE_TRADE_NOT_SUPPORTED);
    if (CommonUtil.isEmpty(orders)) return;
    List originalOrders = new ArrayList(orders);
    List placeOrders = new ArrayList(originalOrders);
    // Orders with an update or cancel already running are dropped from both lists, so the finally
    // block does not clear flags that belong to another operation.
    for (MWOrder order : new ArrayList<MWOrder>(placeOrders)) {
      if (order.isUpdateInProgress() || order.isCancelInProgress()) {
        CommonUtil.log.warning("ServiceHome::placeOrders() update/cancel is already in progress: " + order);
        placeOrders.remove(order);
        originalOrders.remove(order);
      }
    }

    try {
      List clientOrders = new ArrayList();
      for (MWOrder o : new ArrayList<MWOrder>(placeOrders)) {
        if (o != null && o.isClientOrder()) {
          clientOrders.add(o);
          placeOrders.remove(o);
        }
      }
      // Client orders and then trade-copier orders are placed one at a time through placeOrder3.
      // Only the remaining orders are grouped by service.
      if (!CommonUtil.isEmpty(clientOrders)) {
        for (MWOrder co : (List<MWOrder>)clientOrders) placeOrder3(co, fz);
      }
      
      List copierOrders = new ArrayList();
      for (MWOrder o : new ArrayList<MWOrder>(placeOrders)) {
        if (o == null) continue;
        Account acc = o.getAccount();
        if (acc != null && acc.isTradeCopier()) {
          copierOrders.add(o);
          placeOrders.remove(o);
        }
      }
      if (!CommonUtil.isEmpty(copierOrders)) {
        for (MWOrder co : (List<MWOrder>)copierOrders) placeOrder3(co, fz);
      }
      
      if (CommonUtil.isEmpty(placeOrders)) return;
      Account account = ((MWOrder)placeOrders.get(0)).getAccount();
      checkLiveTradingAllowed(account);
      if (!checkSimTradeOnly(account, fz)) return;
      for (ServiceEntry se : (List<ServiceEntry>)services.asList()) {
        if (se.getService() == null) continue;
        Service service = se.getService();
        List serviceOrders = new ArrayList();
        for (MWOrder order : new ArrayList<MWOrder>(placeOrders)) {
          if (order.getPrimaryService() == service) {
            serviceOrders.add(order);
            placeOrders.remove(order);
          }
        }
  
        // Orders of an inactive service were already taken out of placeOrders above, so they are
        // neither placed nor reported as having no broker.
        if (!service.isActive() || CommonUtil.isEmpty(serviceOrders)) continue;
        List parents, children;
        if (serviceOrders.size() == 1) {
          MWOrder order = (MWOrder)serviceOrders.get(0);
          // A declined confirmation ends the whole call without an exception; orders of later
          // services are not placed.
          if (!confirmOrder(service, order, fz)) return;
          order.clearRejectFlags();
          CommonUtil.log.info("ServiceHome::placesOrders() placing order: " + order);
          service.placeOrder2(order);
          // If the connection cannot carry attached orders, or client attachment is forced,
          // children are attached client-side. Children whose parent is missing or rejected are
          // skipped, and one warning is shown for all of them.
          if (order.hasChildren() && (!service.getConnection().supportsAttachedOrders() || order.isForceClientAttached())) {
            boolean warned = false;
            for (MWOrder child : (List<MWOrder>)order.getChildOrders()) {
              if (child.getParentOrder() == null || child.getParentOrder().isRejected()) continue;
              OrderDirectory.attachClientOrder(child.getParentOrder(), child);
              child.commitChanges();
              OrderDirectory.orderModified(child.getOrderId());
              warned = true;
            }
            if (warned) showClientAttachWarning(fz);
          }
        }
        else {
          parents = new ArrayList();
          children = new ArrayList();
          for (MWOrder order : (List<MWOrder>)serviceOrders) {
            MWOrder parent = order.getParentOrder();
            // An order whose parent is already filled is placed as a parent, because there is
            // nothing left to attach it to.
            if (parent == null || parent.isFilled()) parents.add(order);
            else children.add(order);
          }
          
          if (parents.size() == 1) {
            if (!confirmOrder(service, (MWOrder)parents.get(0), fz)) return;
            ((MWOrder)parents.get(0)).clearRejectFlags();
            CommonUtil.log.info("ServiceHome::placesOrders() placing parent order: " + parents.get(0));
            service.placeOrder2((MWOrder)parents.get(0));
          }
          else {
            for (MWOrder po : (List<MWOrder>)parents) {
              if (!confirmOrder(service, po, fz)) return;
            }
            CommonUtil.log.info("ServiceHome::placesOrders() placing parent orders: " + CommonUtil.join(parents, ","));
            service.modifyOrders(parents);
          }
          
          if (!CommonUtil.isEmpty(children)) {
            if (service.getConnection().supportsAttachedOrders() && !((MWOrder)parents.get(0)).isForceClientAttached()) {
              List childOrdersList = new ArrayList();
              for (MWOrder co : (List<MWOrder>)children) {
                if (co.getParentOrder() == null || co.getParentOrder().isRejected()) continue;
                co.clearRejectFlags();
                childOrdersList.add(co);
              }
              
              if (!CommonUtil.isEmpty(childOrdersList)) {
                if (childOrdersList.size() == 1) {
                  CommonUtil.log.info("ServiceHome::placeOrders() placing child order: " + childOrdersList.get(0));
                  service.placeOrder2((MWOrder)childOrdersList.get(0));
                }
                else {
                  CommonUtil.log.info("ServiceHome::placeOrders() placing child orders: " + CommonUtil.join(childOrdersList, ","));
                  service.modifyOrders(childOrdersList);
                }
              }
            }
            else {
              boolean warned = false;
              for (MWOrder co : (List<MWOrder>)children) {
                if (co.getParentOrder() == null || co.getParentOrder().isRejected()) continue;
                OrderDirectory.attachClientOrder(co.getParentOrder(), co);
                co.commitChanges();
                OrderDirectory.orderModified(co.getOrderId());
                warned = true;
              }
              if (warned) showClientAttachWarning(fz);
            }
          }
        }
      }
    
      if (!CommonUtil.isEmpty((Collection)placeOrders)) {
        CommonUtil.log.warning("ServiceHome::placeOrders() unable to place the following orders: ");
        for (MWOrder o : (List<MWOrder>)placeOrders) CommonUtil.log.warning(o.toString());
        throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, CommonUtil.join(placeOrders, " : "));
      }
    }
    finally {
      // Clears the update flag on every accepted order, including when placement throws or returns
      // early.
      for (MWOrder order : (List<MWOrder>)originalOrders) order.setUpdateInProgress(false);
    }
  }
  
  public static void cancelOrder4(MWOrder order) throws MWException {
    if (order == null) return;
    // An order that was never submitted is only discarded locally, with no account or broker
    // checks.
    if (order.isNew()) {
      OrderDirectory.discardOrder(order);
      return;
    }
    
    Account account = order.getAccount();
    if (account == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
    checkLiveTradingAllowed(account);
    if (!checkSimTradeOnly(account, null)) return;

    // Client orders are cancelled in the order directory without contacting the broker.
    if (order.isClientOrder()) {
      OrderDirectory.cancelOrder(order.getOrderId());
      return;
    }

    ServiceEntry conn = getAccountConnection(account);
    if (conn == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
    Service service = conn.getService();
    if (service == null) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
    if (!service.isActive()) throw new MWException(ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED);

    // A second cancel while one is running is ignored.
    if (order.isCancelInProgress()) {
      CommonUtil.log.warning("ServiceHome::cancelOrderAsync() cancel already in progress: " + order);
      return;
    }
    order.setCancelInProgress(true);
    try {
      CommonUtil.log.info("ServiceHome::cancelOrderAsync() canceling order async: " + order);
      service.flattenOrder(order);
    }
    finally {
      order.setCancelInProgress(false);
    }
  }

  /**
   * Returns true whenever a reject code is present, even if there is no parent window to show it
   * in.
   */
  private static boolean showRejection(MWOrder o, Refreshable parent) {
    if (o == null) return false;
    if (CommonUtil.isNullOrEmpty(o.getRejectCode())) return false;
    if (parent != null) {
      parent.showError(localize("TITLE_ORDER_REJECTED", o.getRejectCode()),
          localize("MSG_ORDER_REJECTED", o.getRejectCode(), o.getRejectReason()));
    }
    return true;
  }

  public static boolean replaceBracketOrders(MWOrder symOrder, MWOrder stopOrder, MWOrder limitOrder,
      MWOrder newStopOrder, MWOrder newLimitOrder, boolean isManualBracket, ExitStrategy strat,
      TIF tif, Refreshable parent) throws MWException {

    Account acc = symOrder.getAccount();
    boolean ta = !symOrder.isNew();
    boolean newOrder = symOrder.isNew();

    String accountId = acc.getAccountID();

    if (!checkSimTradeOnly(acc, parent)) return false;

    // The TIF falls back in order: the argument, the entry's adjusted TIF, the instrument default,
    // then GTC.
    if (tif == null) tif = symOrder.getAdjustedTif();
    if (tif == null) tif = symOrder.getInstrument() == null ? TIF.GTC : symOrder.getInstrument().getDefaultTIF();
    if (tif == null) tif = TIF.GTC;

    symOrder.setUpdateInProgress(true);
    if (newStopOrder != null) {
      newStopOrder.setUpdateInProgress(true);
      newStopOrder.setTif(tif);
    }
    if (newLimitOrder != null) {
      newLimitOrder.setUpdateInProgress(true);
      newLimitOrder.setTif(tif);
    }

    String entryId = symOrder.getOrderId();
    String stopId = symOrder.getLimitOrder() == null ? null : symOrder.getLimitOrder().getOrderId();
    String limitId = symOrder.getStopTrailOrder() == null ? null : symOrder.getStopTrailOrder().getOrderId();
    boolean cloned = false;

    try {
      if (strat != null && symOrder.isNew()) strat.attach(parent, tif, symOrder);
      // Cancel-replace path. It runs only when the entry is already live, the bracket is not
      // manual, the account is not restricted, and a leg differs. The live entry is cancelled and
      // an identical NEW clone takes its place.
      if (!symOrder.isNew() && !isManualBracket && !isOrderRestricted(acc) && (
          !CommonUtil.isEqual(stopOrder, newStopOrder) || !CommonUtil.isEqual(limitOrder, newLimitOrder))) {
        cloned = true;
        symOrder.setCancelReplaceInProgress(true);
        MWOrder sto = symOrder.getStopTrailOrder();
        if (sto != null && newStopOrder != null) sto.setCancelReplaceInProgress(true);
        MWOrder lo = symOrder.getLimitOrder();
        if (lo != null && newLimitOrder != null) lo.setCancelReplaceInProgress(true);

        MWOrder clone = new MWOrder(accountId, symOrder.getTicker(), symOrder.getAction(), symOrder.getType());
        clone.copyFrom(symOrder);
        clone.setStatus(OrderStatus.NEW);
        cancelOrderSilently(symOrder);
        OrderDirectory.createOrder(clone);
        // clear the in-progress flags of the replaced orders after a delay
        final MWOrder order6 = symOrder;
        // The replaced entry and its legs keep their cancel-replace and update flags for 1000
        // before this task clears them, so nothing else acts on them while the cancel settles. The
        // finally block below only reaches the clone, because symOrder is reassigned.
        TaskScheduler.schedule(() -> {
          order6.setUpdateInProgress(false);
          order6.setCancelReplaceInProgress(false);
          if (sto != null) sto.setCancelReplaceInProgress(false);
          if (lo != null) lo.setCancelReplaceInProgress(false);
        }, 1000);
        // Clearing ta skips the separate cancellation of the old legs below, because the cloned
        // path has already replaced the entry they belong to.
        ta = false;
        symOrder = clone;

        // if there are child orders then clone them too
        if (newStopOrder != null && !newStopOrder.isNew()) {
          MWOrder ncClone = new MWOrder(accountId, newStopOrder.getTicker(), newStopOrder.getAction(), newStopOrder.getType());
          ncClone.copyFrom(newStopOrder);
          ncClone.setStatus(OrderStatus.NEW);
          ncClone.setParentId(clone.getOrderId());
          OrderDirectory.createOrder(ncClone);
          newStopOrder = ncClone;
        }
        if (newLimitOrder != null && !newLimitOrder.isNew()) {
          MWOrder ncClone = new MWOrder(accountId, newLimitOrder.getTicker(), newLimitOrder.getAction(), newLimitOrder.getType());
          ncClone.copyFrom(newLimitOrder);
          ncClone.setStatus(OrderStatus.NEW);
          ncClone.setParentId(clone.getOrderId());
          OrderDirectory.createOrder(ncClone);
          newLimitOrder = ncClone;
        }
        newOrder = true;
      }

      // Only an existing entry that was not cloned cancels old legs that differ from the new ones,
      // after dropping their client OCO link. A rejected cancel stops the whole replace.
      if (ta) {
        if (stopOrder != null && !CommonUtil.isEqual(stopOrder, newStopOrder)) {
          OrderDirectory.removeClientOCO(stopOrder.getOCAId());
          cancelOrderSilently(stopOrder);
          stopOrder.setUpdateInProgress(false);
          if (showRejection(stopOrder, parent)) return false;
        }
        if (limitOrder != null && !CommonUtil.isEqual(limitOrder, newLimitOrder)) {
          OrderDirectory.removeClientOCO(limitOrder.getOCAId());
          cancelOrderSilently(limitOrder);
          limitOrder.setUpdateInProgress(false);
          if (showRejection(limitOrder, parent)) return false;
        }
      }

      if (newStopOrder != null) {
        newStopOrder.setParentId(symOrder.getOrderId());
        OrderDirectory.createOrder(newStopOrder);
        OrderUtil.attachChildOrder(symOrder, newStopOrder);
      }
      if (newLimitOrder != null) {
        newLimitOrder.setParentId(symOrder.getOrderId());
        OrderDirectory.createOrder(newLimitOrder);
        OrderUtil.attachChildOrder(symOrder, newLimitOrder);
      }
      OrderDirectory.updateClientOCO(newLimitOrder, newStopOrder);

      symOrder.setStopTrailOrder(newStopOrder);
      symOrder.setLimitOrder(newLimitOrder);
      symOrder.setUpdateInProgress(false);
      if (symOrder.getStopTrailOrder() != null) symOrder.getStopTrailOrder().setUpdateInProgress(false);
      if (symOrder.getLimitOrder() != null) symOrder.getLimitOrder().setUpdateInProgress(false);
      placeOrModify2(symOrder, parent);

      // On rejection, a freshly created entry goes back to NEW; an existing one has its adjusted
      // state restored.
      if (!CommonUtil.isNullOrEmpty(symOrder.getRejectCode())) {
        if (newOrder) symOrder.setStatus(OrderStatus.NEW);
        else symOrder.updateAdjustedState();
        return false;
      }
      // Copier order ids are remapped from the old ids to the clone ids. Followers are refreshed
      // only when a leg was added, removed, or switched between trail and plain stop.
      if (cloned) {
        OrderDirectory.assignNewCopierOrderId(entryId, symOrder.getOrderId());
        MWOrder sto = symOrder.getStopTrailOrder();
        MWOrder lo = symOrder.getLimitOrder();
        if (sto != null) OrderDirectory.assignNewCopierOrderId(limitId, sto.getOrderId());
        if (lo != null) OrderDirectory.assignNewCopierOrderId(stopId, lo.getOrderId());
        if ((sto != null && stopOrder == null) || (sto == null && stopOrder != null) ||
            (lo != null && limitOrder == null) || (lo == null && limitOrder != null) ||
            (sto != null && stopOrder != null && sto.isTrail() != stopOrder.isTrail())) {
          OrderDirectory.updateFollowerAttached(symOrder);
        }
      }

      // For a market entry with no client-attached orders, the legs are detached (parent id
      // cleared) and sent as standalone orders. They are sent immediately if the entry is filled,
      // otherwise from its fill callback.
      if (symOrder.isMarket() && !isCancelRestricted(acc) && !OrderDirectory.hasClientAttachedOrders(symOrder.getOrderId())) {
        if (newStopOrder != null) newStopOrder.setParentId(null);
        if (newLimitOrder != null) newLimitOrder.setParentId(null);
        // Re-read from the directory so the fill check sees the latest state of the entry.
        symOrder = OrderDirectory.findOrder(symOrder.getOrderId());
        if (!symOrder.isFilled()) {
          // place the bracket orders once the entry order is filled
          final MWOrder order6 = newStopOrder;
          final MWOrder order7 = newLimitOrder;
          // Runs once the entry fills. Exceptions here are only printed, so a failed bracket
          // placement is not reported to the caller.
          symOrder.addOnFilled((f) -> {
            try {
              if (order6 != null && order7 != null) placeOrders2(parent, order6, order7);
              else if (order7 != null) placeOrder3(order7, parent);
              else if (order6 != null) placeOrder3(order6, parent);
            } catch(Exception e) {e.printStackTrace();}
          });
        }
        else if (newStopOrder != null && newLimitOrder != null) {
          placeOrders2(parent, newStopOrder, newLimitOrder);
          if (showRejection(newStopOrder, parent)) return false;
          if (showRejection(newLimitOrder, parent)) return false;
          return true;
        }
        else if (newLimitOrder != null) {
          placeOrder3(newLimitOrder, parent);
          if (showRejection(newLimitOrder, parent)) return false;
          return true;
        }
        else if (newStopOrder != null) {
          placeOrder3(newStopOrder, parent);
          if (showRejection(newStopOrder, parent)) return false;
          return true;
        }
      }

      // For accounts with order management (except manual brackets), only rejections are reported;
      // the legs are not placed separately.
      if (hasOrderManagement(acc) && !isManualBracket) {
        if (showRejection(newStopOrder, parent)) return false;
        if (showRejection(newLimitOrder, parent)) return false;
        return true;
      }

      // parents holds legs not yet submitted (NEW); children holds legs that are already live.
      List parents = CommonUtil.toList(new MWOrder[0]);
      List children = CommonUtil.toList(new MWOrder[0]);
      if (newStopOrder != null && newStopOrder.isNew()) parents.add(newStopOrder);
      if (newLimitOrder != null && newLimitOrder.isNew()) parents.add(newLimitOrder);
      if (newStopOrder != null && !newStopOrder.isNew()) children.add(newStopOrder);
      if (newLimitOrder != null && !newLimitOrder.isNew()) children.add(newLimitOrder);

      // when new and existing bracket orders are mixed, replace the existing ones with new copies
      if (!CommonUtil.isEmpty(children) && !CommonUtil.isEmpty(parents)) {
        for (MWOrder child : (List<MWOrder>)children) {
          MWOrder copy = new MWOrder(accountId, child.getTicker(), child.getAction(), child.getType());
          copy.copyFrom(child);
          symOrder.setChildOrder(copy);
          OrderDirectory.createOrder(copy);
          OrderUtil.attachChildOrder(symOrder, copy);
          cancelOrderSilently(child);
          parents.add(copy);
        }
        children.clear();
      }

      // Only live legs whose values were adjusted are sent as modifications.
      if (!CommonUtil.isEmpty(children)) { // modify the existing orders that were adjusted
        List orders = CommonUtil.toList(new MWOrder[0]);
        for (MWOrder co : (List<MWOrder>)children) {
          if (co.isAdjusted()) orders.add(co);
        }
        if (!CommonUtil.isEmpty(orders)) {
          // Flags are cleared first because modifyOrders2 skips orders marked as updating when it
          // sends more than one.
          for (MWOrder o : (List<MWOrder>)orders) o.setUpdateInProgress(false);
          modifyOrders2(orders);
          for (MWOrder o : (List<MWOrder>)orders) {
            if (showRejection(o, parent)) return false;
          }
        }
      }
      if (!CommonUtil.isEmpty(parents)) {
        // Flags are cleared first because placeOrders3 drops any order whose update is still
        // marked as in progress.
        for (MWOrder o : (List<MWOrder>)parents) o.setUpdateInProgress(false);
        placeOrderList(parents, parent);
        for (MWOrder po : (List<MWOrder>)parents) {
          if (showRejection(po, parent)) return false;
        }
        return true;
      }
      return true;
    }
    finally {
      // Clears flags on every exit path. symOrder may be the clone at this point.
      symOrder.setUpdateInProgress(false);
      if (newStopOrder != null) newStopOrder.setUpdateInProgress(false);
      if (newLimitOrder != null) newLimitOrder.setUpdateInProgress(false);
    }
  }

  /**
   * Replaces the current stop and limit orders of the given order with the given stop and limit orders.
   */
  public static boolean adjustBracketOrders(MWOrder parent, MWOrder clone, MWOrder cloneStopOrder, Refreshable parentFz) throws MWException {
    // The force-client-attached setting is passed as the manual-bracket flag, which rules out the
    // cancel-replace path. TIF is null, so the fallback chain decides it.
    return replaceBracketOrders(parent, parent.getStopTrailOrder(), parent.getLimitOrder(), clone, cloneStopOrder,
        parent.isForceClientAttached(), null, null, parentFz);
  }
}
