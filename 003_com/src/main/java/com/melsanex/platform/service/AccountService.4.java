package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.ui.util.Refreshable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountService
{
  private static Map registryMap=Collections.synchronizedMap(new HashMap());
  private static Map lookupMap=Collections.synchronizedMap(new HashMap());
  private static Map cacheMap=Collections.synchronizedMap(new HashMap());
  private static boolean initialized=false;
  private static boolean enabled=false;
  private static SafeList safeList=new SafeList();

  /** Submits the order if it is new, otherwise modifies the order. */
  public static void placeOrModify2(MWOrder order, Refreshable ui)
  {
    if (order==null) return;
    if (!checkSimTradeOnly(order.getAccount(), ui)) return;

    if (order.isUpdateInProgress())
    {
      CommonUtil.log.warning("ServiceHome::placeOrModify() update is already in progress: "+order);
      return;
    }

    if (ui!=null) ui.setBusy(true);
    try
    {
      if (order.isNew()) placeOrder3(order, ui);
      else modifyOrder3(order);

      // A reject can arrive without an exception, so the reject code is checked after a normal
      // return.
      if (ui!=null && !CommonUtil.isBlank(order.getRejectCode()))
        ui.showError(localize("TITLE_ORDER_REJECTED", order.getRejectCode()),
            localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason() ));
    }
    catch (Exception exc)
    {
      // Stack traces are printed only for exceptions other than MWException.
      if (!(exc instanceof MWException))
     {
        exc .printStackTrace();
     }
      if (ui!=null)
      {
        // Pending changes are discarded only when a ui is present. Without one the exception is
        // swallowed and the changes remain.
        order.discardChanges();
        OrderUtil.showOrderError2(exc, ui);
      }
    }
    finally
    {
      if (ui!=null) ui.setBusy(false);
    }
  }

  private static void placeReplayOrder(MWOrder order, Refreshable ui)
  {
    if (!order.isReplay()) return;
    MWOrder stpTrailOrder=order.getStopTrailOrder();
    MWOrder limitOrder=order.getLimitOrder();
    List childList=new ArrayList();
    if (stpTrailOrder!=null) childList.add(stpTrailOrder);
    if (limitOrder!=null) childList.add(limitOrder);

    MWOrder parentOrder=order.getParentOrder();
    if (parentOrder==null || !parentOrder.isActive()) 
    {
      validateOrderPrices(order); 
      order.setStatus(Enums.OrderStatus.SUBMITTED);
    }
    else OrderDirectory.attachClientOrder(parentOrder, order);
    order.commitChanges();
    // A replay market order fills immediately and gets no handler. Its children are placed after
    // the fill.
    if (order.isMarket())
    {
      order.fillReplay();

      if (!CommonUtil.isEmpty((Collection)childList)) placeOrderList(childList, ui);
      return;
    }

    order.createHandler();
    OrderDirectory.orderModified(order.getOrderId());
    if (!CommonUtil.isEmpty((Collection)childList)) placeOrderList(childList, ui);
  }

  public static void modifyOrder3(MWOrder order)
  {
    try
    {
      if (order==null) return;
      // Exit strategy steps are updated locally, without the in-progress, change or account checks
      // below.
      if (order.isExitStep())
      {
        order.applyExitStrategyUpdates();
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
        return;
      }

      if (order.isUpdateInProgress() || order.isCancelInProgress() || order.isCancelled())
      {
        CommonUtil.log.warning("ServiceHome::modifyOrder() update/cancel is already in progress: "+order);
        return;
      }
      boolean isAdjusted=order.isAdjusted();
      MWOrder stpTrailOrder=order.getStopTrailOrder();
      MWOrder limitOrder=order.getLimitOrder();
      List childList=new ArrayList();
      if (stpTrailOrder!=null) childList.add(stpTrailOrder);
      if (limitOrder!=null) childList.add(limitOrder);

      for (Iterator it=childList.iterator(); it.hasNext(); )
      {
        MWOrder o=(MWOrder)it.next();
        // A new or modified child counts as a change even when the parent itself is unchanged.
        if (o.isAdjusted() || o.isNew()) isAdjusted=true;
      }

      if (!isAdjusted) 
      {
        CommonUtil.log.warning("ServiceHome::modifyOrder() order does not have any changes! \n"+order);
        return;
      }

      if (CommonUtil.isNullOrEmpty(order.getAccountId())) 
      {
        CommonUtil.log.warning("ServiceHome::modifyOrder() account id not set for order!");
        CommonUtil.logStackTrace();
        throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountId());
      }    
      Account account=order.getAccount();
      if (account==null)
      {
        throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountId());
      }
      
      checkLiveTradingAllowed(account);
      if (!checkSimTradeOnly(account, null)) return;

      // These flags make a second placeOrModify2 or modifyOrder3 on the same order return early
      // until the finally block below clears them.
      order.setUpdateInProgress(true);
      if (stpTrailOrder!=null && (stpTrailOrder.isNew() || stpTrailOrder.isAdjusted())) stpTrailOrder.setUpdateInProgress(true);
      if (limitOrder!=null && (limitOrder.isNew() || limitOrder.isAdjusted())) limitOrder.setUpdateInProgress(true);

      try
      {
        // 1. Replay order
        if (order.isReplay())
        {
          MWOrder pOrder=order.getParentOrder();
          // Only an order without an active parent is validated and marked SUBMITTED. Otherwise it
          // waits as PRE_SUBMITTED.
          if (pOrder==null || !pOrder.isActive()) 
          {
            validateOrderPrices(order);
            order.setStatus(Enums.OrderStatus.SUBMITTED);
          }
          else order.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
          
          // Called before commitChanges, while the parent's adjusted trigger price can still
          // differ from its current one.
          adjustChildOrders(order);
          order.commitChanges();
          OrderDirectory.orderModified(order.getOrderId());

          // Two children are linked as one-cancels-other before they are attached.
          if (childList.size()>1) OrderDirectory.createClientOCO(childList);
          for (Iterator it=childList.iterator(); it.hasNext(); )
          {
            MWOrder o=(MWOrder)it.next();
            if (o.isNew() || o.isAdjusted())
            {
              OrderDirectory.attachClientOrder(order, o);
              o.commitChanges();
              OrderDirectory.orderModified(o.getOrderId());
            }
          }
          return;
        }

        // 2. Simulation order
        if (order.isSimulatedOrder())
        {
          Ticker ticker=order.getTicker();
          if (ticker==null) ticker=LiveTicker.get(order.getInstrument());
          if (order.isMarket())
          {
            order.commitChanges();
            // A simulated market order fills at once for its full absolute quantity, at the
            // ticker's buy price for a buy and its sell price for a sell.
            order.setFilled(Math.abs(order.getQuantity()));
            order.setStatus(Enums.OrderStatus.FILLED);
            float fill=order.isBuy() ? ticker.getBuyPrice() : ticker.getSellPrice();
            order.setLastFillPrice(fill);
            order.setAvgFillPrice(fill);
            order.setLastFillTime(ticker.getLastTimestamp());
            OrderDirectory.orderFilled(order.getOrderId());
          }
          else
          {
            MWOrder pOrder=order.getParentOrder();
            if (pOrder==null || !pOrder.isActive())
            {
              validateOrderPrices(order);
              order.setStatus(Enums.OrderStatus.SUBMITTED);
            }
            else order.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
            adjustChildOrders(order);
            order.commitChanges();
            OrderDirectory.orderModified(order.getOrderId());
          }

          if (childList.size()>1) OrderDirectory.createClientOCO(childList);
          for (Iterator it=childList.iterator(); it.hasNext(); )
          {
            MWOrder o=(MWOrder)it.next();
            // A new simulated child needs an id before it can be attached and published.
            if (o.isNew()) OrderDirectory.assignNewOrderId(o, Account.genUniqueID());
            if (o.isNew() || o.isAdjusted())
            {
              OrderDirectory.attachClientOrder(order, o);
              o.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
              o.commitChanges();
              OrderDirectory.orderModified(o.getOrderId());
            }
          }
          return;
        }

        // Adjustments to a client order are committed locally and never reach a broker.
        if (order.isClientOrder() && order.isAdjusted())
        {
          order.commitChanges();
          OrderDirectory.orderModified(order.getOrderId());
          return;
        }

        // 3. Use broker for exec
        ConnectionProvider p=getAccountConnection(account);
        if (p==null)
        {
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_BROKER, order.getAccountId());
        }
        Service s=p.getService();
        if (s==null)
        {
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_BROKER, order.getAccountId());
        }
        if (!s.isActive()) throw new MWException(ErrorCodes.E_MODIFY_ORDER_NOT_CONNECTED);

        try
        {
          order.clearRejectFlags();

          // When the parent changed, or the account has order management, only the parent is sent
          // to the service, and adjusted client children are handled locally. Otherwise the parent
          // is not sent, and each adjusted child is placed if new or modified if not.
          if (order.isAdjusted() || hasOrderManagement(order.getAccount()))
          {
            CommonUtil.log.info("ServiceHome::modifyOrder() modifying order: "+order);
            s.modifyOrder2(order);

            // check for child orders
            for (Iterator it=childList.iterator(); it.hasNext(); )
            {
              MWOrder o=(MWOrder)it.next();
              if (o.isClientOrder() && o.isAdjusted())
              {
                OrderDirectory.attachClientOrder(order, o);
                o.commitChanges();
                OrderDirectory.orderModified(o.getOrderId());
              }
            }
          }
          else
          {
            for (Iterator it=childList.iterator(); it.hasNext(); )
            {
              MWOrder o=(MWOrder)it.next();
              if (!o.isAdjusted()) continue;
              if (o.isClientOrder())
              {
                OrderDirectory.attachClientOrder(order, o);
                o.commitChanges();
                OrderDirectory.orderModified(o.getOrderId());
                continue;
              }

              if (o.isNew())
              {
                CommonUtil.log.info("ServiceHome::modifyOrder() placing order: "+order);
                s.placeOrder2(o);
              }
              else
              {
                CommonUtil.log.info("ServiceHome::modifyOrder() modifying order(2): "+order);
                s.modifyOrder2(o);
              }
            }
          }
        }
        catch (MWException exc)
        {
          CommonUtil.log.warning("ServiceHome::modifyOrder() error modifying order: "+order.getOrderId()+" symbol: "+
                                  order.getAcctInstrument().getKey()+" error: "+exc.getMessage());
          throw exc;
        }
      }
      finally
      {
        // Cleared on every exit, including for children that were never flagged.
        order.setUpdateInProgress(false);
        if (stpTrailOrder!=null) stpTrailOrder.setUpdateInProgress(false);
        if (limitOrder!=null) limitOrder.setUpdateInProgress(false);
      }
    }
    catch (Throwable undeclared)
    {
      // Passes every Throwable on, so an MWException reaches the caller although this method
      // declares no checked exceptions.
      throw sneakyThrow(undeclared);
    }
  }

  private static void adjustChildOrders(MWOrder order)
  {
    if (order.isIgnoreChildUpdate()) return;

    // The children follow the parent's trigger move. For example, a trigger adjusted from 100.00
    // to 101.50 gives diff 1.50, so a stop aux price of 98.00 becomes 99.50 and a limit of 105.00
    // becomes 106.50.
    float diff=order.getAdjustedTriggerPrice()-order.getTriggerPrice();
    MWOrder o=order.getStopTrailOrder();
    if (o!=null)
    {
      // Drops the child's own pending edits. The child then takes the parent's adjusted quantity
      // and TIF.
      o.discardChanges();
      o.setQuantity(order.getAdjustedQuantity());
      o.setTif(order.getAdjustedTif());

      if (diff!=0)
      {
        // A trailing stop on a limited account keeps its aux price. Every other stop shifts by
        // diff.
        if (!o.isTrail() || !isLimitedAccount(o.getAccount()))
          o.setAuxPrice(o.getAuxPrice()+diff);
      }
    }

    o=order.getLimitOrder();
    if (o!=null)
    {
      o.discardChanges();
      o.setQuantity(order.getAdjustedQuantity());
      o.setTif(order.getAdjustedTif());

      if (diff!=0)
      {
        o.setLimitPrice(o.getLimitPrice()+diff);
      }
    }
  }

  public static void cancelOrder3(MWOrder order, Refreshable ui)
  {
    try
    {
      if (order==null) return;
      // A new order was never sent, so it is only discarded.
      if (order.isNew())
      {
        OrderDirectory.discardOrder(order);
        return;
      }

      if (order.isExitStep())
      {
        order.removeExitOrder();
        OrderDirectory.cancelOrder(order.getOrderId());
        return;
      }

      if (CommonUtil.isNullOrEmpty(order.getAccountId())) 
      {
        CommonUtil.log.warning("ServiceHome::cancelOrder() account id not set for order!");
        CommonUtil.logStackTrace();
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
      }    
      Account account=order.getAccount();
      // Account may be null only for the "REPLAY" account id.
      if (account==null && !CommonUtil.isEqual(order.getAccountId(), "REPLAY"))
      {
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountId());
      }
      
      if (order.isCancelled()) return;
      checkLiveTradingAllowed(account);
      if (!checkSimTradeOnly(account, ui)) return;

      if (order.isClientOrder())
      {
        OrderDirectory.cancelOrder(order.getOrderId());
        return;
      }

      // live order
      ConnectionProvider p=getAccountConnection(account);
      if (p==null)
      {
        System.err.println("instance not found for account: "+account);
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
      }

      Service s=p.getService();
      if (s==null)
      {
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountId());
      }
      if (!s.isActive())
      {
        MWException exc=new MWException(ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED);
        if (ui!=null) ui.showKeyedError("TITLE_E_CANCEL_ORDER", exc.getMessage());
        throw exc;
      }

      // child of an active parent: replace the bracket instead of cancelling the order
      MWOrder parentOrder=order.getParentOrder();
      // Cancelling one leg of an active parent rebuilds the bracket without that leg. A cancelled
      // limit keeps the stop, and a cancelled stop keeps the limit. Restricted accounts, and
      // parents already being cancelled, fall through to a direct cancel.
      if (parentOrder!=null && parentOrder.isActive() && !isOrderRestricted(account) && !parentOrder.isCancelInProgress())
      {
        if (order.isLimit())
        {
          replaceBracketOrders(parentOrder, parentOrder.getStopTrailOrder(), order, parentOrder.getStopTrailOrder(), null,
                               false, null, null, ui);
        }
        else
        {
          replaceBracketOrders(parentOrder, order, parentOrder.getLimitOrder(), null, parentOrder.getLimitOrder(),
                                        false, null, null, ui);
        }
        return;
      }

      if (order.isCancelInProgress())
      {
        CommonUtil.log.warning("ServiceHome::cancelOrder() cancel already in progress: "+order);
        return;
      }

      try
      {
        // This guard lasts only while cancelOrder2 runs, because the finally block clears it.
        order.setCancelInProgress(true);
        CommonUtil.log.info("ServiceHome::cancelOrder() cancelling order: "+order);
        s.cancelOrder2(order);
      }
      catch (MWException exc)
      {
        CommonUtil.log.warning("ServiceHome::cancelOrder() error cancelling order: "+order.getOrderId()+" symbol: "+
                                order.getAcctInstrument().getKey()+" error: "+exc.getMessage());
        // With a ui the error is shown and not thrown. Without one it propagates.
        if (ui!=null) ui.showKeyedError("TITLE_E_CANCEL_ORDER", exc.getMessage());
        else throw exc;
      }
      finally
      {
        order.setCancelInProgress(false);
      }
    }
    catch (Throwable undeclared)
    {
      throw sneakyThrow(undeclared);
    }
  }

  public static void cancelOrderSilently(MWOrder order)
  {
    cancelOrder3(order, null);
  }

  public static void cancelOrdersWithUi(List orderList, Refreshable ui)
  {
    if (CommonUtil.isEmpty((Collection)orderList)) return;
    // Only the first order's account is checked.
    if (!checkSimTradeOnly(((MWOrder)orderList.get(0)).getAccount(), ui)) return;

    try
    {
      cancelOrders4(orderList);
    }
    catch (MWException exc)
    {
      if (ui!=null) ui.showKeyedError("TITLE_E_CANCEL_ORDER", exc.getMessage());
    }
  }
  
  // all orders in list are on same account if this is being used
  public static void cancelOrders4(List orderList) throws MWException
  {
    if (CommonUtil.isEmpty((Collection)orderList)) return;
    
    List orders=new ArrayList(orderList);
    List clientOrders=new ArrayList();
    // Iterates a copy because matching orders are removed from orders inside the loop.
    for (Iterator it=new ArrayList(orders).iterator(); it.hasNext(); )
    {
      MWOrder order=(MWOrder)it.next();
      if (order==null) continue;
      
      if (order.isNew() )
      {
        OrderDirectory.discardOrder(order);
        orders.remove(order);
        continue;
      }
      
      if (order.isClientOrder())
      {
        clientOrders.add(order);
        orders.remove(order);
      }
    }
    
    if (!CommonUtil.isEmpty((Collection)clientOrders))
    {
      for (Iterator it=clientOrders.iterator(); it.hasNext(); )
      {
        MWOrder order=(MWOrder)it.next();        
        cancelOrderSilently(order);
      }
    }
        
    if (CommonUtil.isEmpty((Collection)orders)) return;
        
    // Only the first order's account is checked, as all orders are expected to share it.
    Account a=((MWOrder)orders.get(0)).getAccount();
    checkLiveTradingAllowed(a);
    if (!checkSimTradeOnly(((MWOrder)orders.get(0)).getAccount(), null)) return;

    // A single order goes through cancelOrder3, which also applies the bracket replacement for
    // child legs.
    if (orders.size() == 1)
    {
      cancelOrderSilently((MWOrder)orders.get(0));
      return;
    }

    // split into groups by service
    Map groups=new HashMap();
    List list;
    MWOrder order;
    Service s;
    for (Iterator it=orders.iterator(); it.hasNext(); )
    {
      order=(MWOrder)it.next();
      if (order==null) continue;

      s=order.getPrimaryService();
  
      list=(List)groups.get(s);
      if (list==null)
      {
        list=new ArrayList();
        groups.put(s, list);
      }
      list.add(order);
    }

    List exceptions=new ArrayList();
    for (Iterator it=groups.keySet().iterator(); it.hasNext(); )
    {
      s=(Service)it.next();
      list=(List)groups.get(s);
      try
      {
        cancelServiceOrders(s, list);
      }
      catch (Exception exc)
      {
        exceptions.add(exc);
      }      
    }

    // Every group is attempted before the first failure is thrown.
    if (!CommonUtil.isEmpty((Collection)exceptions))
    {
      Exception exc=(Exception)exceptions.get(0);
      if (exc instanceof MWException) throw (MWException)exc;
      else throw new MWException(ErrorCodes.E_CANCEL_ORDERS, exc.getMessage());
    }
  }
  
  private static void cancelServiceOrders(Service s, List orders) throws MWException
  {
    if (CommonUtil.isEmpty((Collection)orders)) return;
    if (!checkSimTradeOnly(((MWOrder)orders.get(0)).getAccount(), null)) return;
    
    MWOrder order;
    List orderList=new ArrayList();
    List childList=new ArrayList();
    for (Iterator it=orders.iterator(); it.hasNext(); )
    {
      order=(MWOrder)it.next();
      if (order.isCancelInProgress()) continue;
      if (!order.hasParent()) orderList.add(order);
      else childList.add(order);
    }

    List exceptions=new ArrayList();
    if (!CommonUtil.isEmpty((Collection)orderList))
    {
      checkLiveTradingAllowed(((MWOrder)orderList.get(0)).getAccount());
      try
      {
        CommonUtil.log.info("ServiceHome::cancelOrders() cancelling parent orders ("+orderList.size()+"): "+CommonUtil.join(orderList, ","));
        // Parents go in one batch before children. A failure is recorded so the child batch is
        // still attempted.
        s.cancelOrders2(orderList);
      }
      catch (Exception exc)
      {
        exceptions.add(exc);
      }
    }

    // drop child orders that are already cancelled or no longer active
    for (Iterator it=new ArrayList(childList).iterator(); it.hasNext(); )
    {
      order=(MWOrder)it.next();
      if (order.isCancelled() || !order.exists() || !order.isActive()) childList.remove(order);
    }

    if (!CommonUtil.isEmpty((Collection)childList))
    {
      try
      {
        CommonUtil.log.info("ServiceHome::cancelOrders() cancelling child orders ("+childList.size()+"): "+CommonUtil.join(childList, ","));
        s.cancelOrders2(childList);
      }
      catch (Exception exc)
      {
        exceptions.add(exc);
      }
    }

    // Only the first recorded exception is thrown. Any other exception is wrapped as
    // E_CANCEL_ORDERS, and later ones are dropped.
    if (!CommonUtil.isEmpty((Collection)exceptions))
    {
      Exception exc=(Exception)exceptions.get(0);
      if (exc instanceof MWException) throw (MWException)exc;
      else throw new MWException(ErrorCodes.E_CANCEL_ORDERS, exc.getMessage());
    }

    if (s.getServiceType().isIB())
    {
      // Pause briefly when the service type reports isIB(), so order states have time to change
      // before the check below. The delay is 500 ms, and an interrupt only shortens it.
      try { Thread.sleep(500); } catch (Exception exc) {}
    }

    // go through the list and verify that all of the orders were indeed cancelled
    List failedCancelList=new ArrayList();
    for (Iterator it=orders.iterator(); it.hasNext(); )
    {
      order=(MWOrder)it.next();
      // An order counts as failed only if it is not cancelled, not pending cancel and not already
      // being cancelled, yet still exists and is active. Orders skipped above because a cancel was
      // in progress therefore never fail here.
      if (!order.isCancelled() && !order.isPendingCancel() && !order.isCancelInProgress() && order.exists() && order.isActive())
        failedCancelList.add(order);
    }

    if (!CommonUtil.isEmpty((Collection)failedCancelList))
    {
      CommonUtil.log.warning("ServiceHome::cancelOrders() unable to cancel the following orders: ");
      for (Iterator it=failedCancelList.iterator(); it.hasNext(); )
      {
        order=(MWOrder)it.next();
        CommonUtil.log.warning(order.toString());
      }
      throw new MWException(ErrorCodes.E_CANCEL_ORDERS_NO_BROKER, CommonUtil.join(failedCancelList, " : "));
    }
  }
}
