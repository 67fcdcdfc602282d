package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.JournalAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.ui.console.Console;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

// Keeps the orders in memory and notifies the listeners of their changes.
public class OrderDirectory
{
  private static Map directory = new HashMap();
  private static ActiveRequestList activeLimitOrders = new ActiveRequestList();
  private static Map oldDirectory = Collections.synchronizedMap(new HashMap());
  // Orders whose fill was already announced; notifyFilled() writes no journal entry and sends no email for them.
  private static final Set fillAnnounced = Collections.newSetFromMap(new WeakHashMap());
  private static ActiveRequestList listeners = new ActiveRequestList();
  private static Map clientOCOOrderMap = new HashMap();
  private static Map permIdMap = new HashMap();

  // Cancels the OCO partners of an order that was filled, cancelled or rejected.
  // A partially filled exit leg keeps its group, and its exit leg partners are not cancelled.
  private static void cancelClientOCO(final MWOrder order)
  {
    if (CommonUtils.isEmpty(order.getOCAId()) || order.isCancelReplaceInProgress())
      return;

    final List dependents = new ArrayList();
    synchronized (clientOCOOrderMap)
    {
      // Iterates over a copy of the keys because matching groups are removed inside the loop.
      for (String ocoKey : new ArrayList<String>(clientOCOOrderMap.keySet()))
      {
        List orders = (List)clientOCOOrderMap.get(ocoKey);
        if (orders.contains(order.getOrderId()))
        {
          // Despite its name, this is true only for a partial fill: some quantity is filled but
          // the order is not complete.
          boolean filled = order.getFilled() > 0 && !order.isFilled();
          // A partially filled exit leg is skipped, so its group stays in the map and its partners
          // keep working.
          boolean exitOrder = filled && isExitLeg(order);
          if (exitOrder)
            continue;
          // Removing the group means a later fill, cancel or reject of a partner finds nothing and
          // cancels nothing again.
          clientOCOOrderMap.remove(ocoKey);
          for (String id : (List<String>)orders)
          {
            if (CommonUtils.equal(id, order.getOrderId()))
              continue;
            MWOrder other = findOrder(id);
            // Skips partners that are already done or pre-submitted. After a partial fill, exit
            // leg partners are also skipped. The contains check stops a partner shared by two
            // groups from being cancelled twice.
            if (other != null && !other.isCancelled() && !other.isFilled() &&
                other.getStatus() != OrderStatus.PRE_SUBMITTED &&
                !(filled && isExitLeg(other)) && !dependents.contains(other))
              dependents.add(other);
          }
        }
      }
    }
    if (CommonUtils.isEmpty(dependents))
      return;

    // The cancels run later, outside the map lock, because the wait below can sleep for up to 30
    // seconds.
    LocaleSupport.runLater(() -> {
      try
      {
        for(MWOrder dep : (List<MWOrder>)dependents)
        {
          if (dep.isFilled())
            continue;
          boolean isReplay = order.isReplay();
          final long expiresAt = System.currentTimeMillis() + 30000;
          // Replay orders skip the wait and go straight to cancelOrder().
          if (dep.isNew() && placementAttempted(dep) && !isReplay)
          {
            // wait up to 30 seconds while the partner is still being placed
            while (dep.isNew() && placementAttempted(dep) && System.currentTimeMillis() < expiresAt)
            {
              // Polls every 100 ms. An interrupt ends the wait early, and the order is then
              // handled as if time ran out.
              try { Thread.sleep(100); }
              catch (InterruptedException ignore)
              { break; }
            }
            if (dep.isFilled())
              continue; // filled

            // still being placed: warn the user
            if (dep.isNew() && placementAttempted(dep))
            {
              CommonUtils.log.warning("OrderDirectory::cancelClientOCO() OCO partner still being placed, not cancelled: " + dep);
              Console.getInstance().showError("TITLE_E_CANCEL_OCO_ORDER", "The OCO order " +
                dep.getSymbol() + " " + dep.getAction() + " " + dep.getQuantity() + " was still being placed when its partner was " +
                "filled or cancelled and could not be cancelled.  Check that it is not working.");
              // Only a partner with an update in progress is left alone after the warning; any
              // other partner still gets a cancel attempt.
              if (dep.isUpdateInProgress())
                continue;
            }
          }
          // cancel
          if (dep.isNew() || isReplay)
            cancelOrder(dep.getOrderId());
          else
          {
            if (!dep.isCancelInProgress() && !dep.isCancelled())
              AccountService.cancel(dep);
          }
        }
      }
      catch (MWException ex)
      {
        CommonUtils.log.severe("OrderDirectory::cancelClientOCO() error cancelling dependent orders: " + ex.getMessage());
        ex.printStackTrace();
        Console.getInstance().showError("TITLE_E_CANCEL_OCO_ORDER", ex.getMessage());
      }
    });
  }

  private static void notifyCancelled(MWOrder order)
  {
    order.updateLastModified();
    // During a cancel-replace, the OCO partners and trigger orders stay in place for the replacing
    // order.
    if (!order.isCancelReplaceInProgress())
    {
      cancelClientOCO(order);
      removeTriggerOrder(order);
    }
    // Each listener is wrapped in its own try, so one that throws does not stop the rest.
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.orderCancelled(order); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
    JournalDirectory.order(order, JournalAction.ORDER_CANCELLED, BarFactory.message("JRNL_ORDER_CANCELLED", new Object[] { order.toString() }));
    notifyParentModified(order);
  }

  private static void notifyRemoved(MWOrder order)
  {
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.orderRemoved(order); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
  }

  private static void notifyRejected(MWOrder order)
  {
    order.updateLastModified();
    cancelClientOCO(order);
    removeTriggerOrder(order);
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.orderRejected(order); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
    JournalDirectory.order(order, JournalAction.ORDER_REJECTED, BarFactory.message("JRNL_ORDER_REJECTED",
        new Object[] { order.getRejectReason() }));
    notifyParentModified(order);
    if (AppConfig.getOrderSettings().isEmailRejected() && !order.isReplay())
    {
      if (CommonUtils.isEmpty(AppConfig.getSmtpTo()))
        CommonUtils.log.warning("OrderDirectory::notifyRejected() unable to send email, email address is not configured");
      else
      {
        CommonUtils.log.warning("OrderDirectory::notifyRejected() sending email notification to: " + AppConfig.getSmtpTo() + " order: " + order);
        LocaleSupport.runTask((Task)() -> // on background thread
        {
          MWInstrument inst = order.getAcctInstrument();
          String price = "";
          if (order.isMarket())
            price = "MKT";
          else if (order.isLimit())
            price = inst.formatValue(order.getLimitPrice());
          else
            price = inst.formatValue(order.getAuxPrice());
          String qty = BarFactory.formatQuantity(order.getFilled(), inst);
          String subject = Messages.get("EMAIL_ORDER_REJECTED_SUBJECT") + " " + inst.getSymbolDisplay() + " " + order.getAction() + " " + qty + "@" + price;
          String user = "";
          ServiceConnection con = AccountService.getServiceConnection(order.getAccount());
          // With no service connection, the user shown in the email stays empty.
          if (con != null)
            user = con.getSession().getUserEmail();
          String date = CommonUtils.formatDate(AccountService.now());
          String body = Messages.get("EMAIL_ORDER_REJECTED_BODY", date, user, order.getAccountId(), order.getOrderId(), order.getType(),
                  inst.getSymbolDisplay(), order.getAction(), qty, price, order.getTif());
          Mailer.sender.send(AppConfig.getSmtpTo(), subject, body);
        });
      }
    }
  }

  private static void notifyFilled(MWOrder order)
  {
    // An order whose fill was already announced gets no journal entry and no email
    boolean alreadyNotified = false;
    synchronized (fillAnnounced)
    {
      // remove() consumes the mark, so only this one fill notice skips the journal and email; a
      // later fill of the same order is journaled again.
      alreadyNotified = fillAnnounced.remove(order);
    }
    order.updateLastModified();
    // Partners are cancelled on every fill, including partial fills; cancelClientOCO() decides
    // what a partial fill keeps.
    cancelClientOCO(order);
    // Exit triggers and onFilled() run only once the order is completely filled.
    if (order.isFilled())
    {
      checkExitTriggers(order, order.getOrderId());
      order.onFilled();
    }
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.orderFilled(order); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
    if (!alreadyNotified)
      JournalDirectory.order(order, JournalAction.ORDER_FILLED, BarFactory.message("JRNL_ORDER_FILLED", new Object[] { order }));
    // Listeners and children are told even when the fill was already announced; only the journal
    // entry and email are skipped.
    notifyParentModified(order);
    if (alreadyNotified)
      return;
    if (AppConfig.getOrderSettings().isEmailFilled() && !order.isReplay())
    {
      if (CommonUtils.isEmpty(AppConfig.getSmtpTo()))
        CommonUtils.log.warning("OrderDirectory::notifyFilled() unable to send email, email address is not configured");
      else
      {
        CommonUtils.log.warning("OrderDirectory::notifyFilled() sending email notification to: " + AppConfig.getSmtpTo() +
                                " order: " + order);
        LocaleSupport.runTask((Task)() -> // on background thread
        {
          MWInstrument inst = order.getAcctInstrument();
          String action = order.isBuy() ? Messages.get("LBL_BOUGHT") : Messages.get("LBL_SOLD");
          String price = inst.formatValue(order.getAvgFillPrice());
          String qty = BarFactory.formatQuantity(order.getFilled(), inst);
          String subject = Messages.get("EMAIL_ORDER_FILLED_SUBJECT") + " " + inst + " " + action + " " + qty + "@" + price;
          String user = "";
          ServiceConnection con = AccountService.getServiceConnection(order.getAccount());
          if (con != null)
            user = con.getSession().getUserEmail();
          long lastFillTime = order.getLastFillTime();
          if (lastFillTime == 0)
            lastFillTime = AccountService.now();
          // A fill time older than 86,400,000 ms (one day) is shown as now, except for replay
          // orders.
          if (!order.isReplay() && lastFillTime < (AccountService.now() - 86400000L)) // older than one day
            lastFillTime = AccountService.now();
          String date = CommonUtils.formatDate(lastFillTime);

          String body = Messages.get("EMAIL_ORDER_FILLED_BODY", date, user, order.getAccountId(), order.getOrderId(), order.getType(),
                  inst.getSymbolDisplay(), order.getAction(), qty, price, order.getTif());
          Mailer.sender.send(AppConfig.getSmtpTo(), subject, body);
        });
      }
    }
  }
  private static void notifyRemoveAll()
  {
    for (Events.OrderListener listener : (List<Events.OrderListener>)listeners.getAll())
    {
      try { listener.removeAllOrders(); }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    notifyUpdate();
  }


  private static void notifyParentModified(MWOrder order)
  {
    List orders = listeners.getAll();
    // A child is looked up by its order id, then by its original id; children found by neither are
    // skipped.
    for (String childId : (List<String>)order.getChildren())
    {
      MWOrder child = findOrder(childId);
      if (child == null)
        child = findByOrigId(childId);
      if (child == null)
        continue;
      for (Events.OrderListener listener : (List<Events.OrderListener>)orders)
      {
        try { listener.orderChanged(child); }
        catch (Exception ex) { ex.printStackTrace(); }
      }
    }
  }

  // Updates the simulated position and its executions from an order fill
  private static void processSimPosition(MWOrder order)
  {
    Account acct = order.getAccount();
    if (acct == null)
      return;
    // orderQty is the unsigned fill size and signedQty is negative for sells. For example, a sell
    // filling 5 gives orderQty 5 and signedQty -5.
    float orderQty = order.getFilled();
    if (orderQty < 0)
      orderQty *= -1;
    float signedQty = orderQty;
    if (order.isSell())
      signedQty *= -1;

    MWInstrument inst = order.getAcctInstrument();
    Position pos = Positions.findByInstrument(inst, order.getAccountId());
    // The account instrument is tried first. If the position is held under the order instrument
    // instead, inst switches so PnL uses that instrument.
    if (pos == null)
    {
      pos = Positions.findByInstrument(order.getInstrument(), order.getAccountId());
      if (pos != null)
        inst = order.getInstrument();
    }
    float closedQty = 0;
    Execution closeExe = null;
    double pnl = 0;
    double commission = acct.isIncludeCommission() ? order.getCommission() : 0;
    // The full commission is taken from the account here, whichever branch follows.
    acct.adjustAccount(-commission);
    Ticker ticker = order.getTicker();
    if (!order.isReplay() && order.getInstrument() != order.getAcctInstrument())
      ticker = LiveTicker.get(order.getAcctInstrument());

    if (pos == null)
    {
      pos = new Position((order.isReplay() ? Account.genUniqueReplayID() : Account.genUniqueID()), order.getAccountId(), order.getOrderId(), ticker, true, null);
      pos.setAvgPrice(order.getAvgFillPrice());
      pos.setOpenTime(order.getLastFillTime());
      pos.setQuantity(signedQty);
      pos.setTransactionId(pos.getId());
      pos.setCommission(commission);
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      String posId = pos.getId();
      Positions.created(pos);
      Executions.register(order.getOrderId(), posId, order, true, signedQty, order.getAvgFillPrice(), 0);
      acct.calcPnl();
      return;
    }
    
    // An opposite-sign fill closes part or all of the position. closedQty takes the position's
    // sign and is capped at its size. For example, a position of -3 and a buy of 5 gives closedQty
    // -3.
    if (((pos.getQuantity() < 0) && (signedQty > 0)) || ((pos.getQuantity() > 0) && (signedQty < 0)))
    {
      closedQty = Math.abs(orderQty);
      if (pos.getQuantity() < 0)
        closedQty *= -1;
      if (Math.abs(closedQty) > Math.abs(pos.getQuantity()))
        closedQty = pos.getQuantity();
      pnl = inst.calcPnLAndConvert(pos.getAvgPrice(), order.getAvgFillPrice(), closedQty, acct.getBaseCurrency());
    }

    float newQty = pos.getQuantity() + signedQty;
    String posId = pos.getId();
    // Also true when the fill flips the position. For example, a position of -3 and a buy of 5
    // gives newQty 2 and closedQty -3, so it flips.
    if ((newQty == 0) || ((closedQty != 0) && (Math.abs(signedQty) > Math.abs(closedQty))))
    {
      // Position was Closed or flipped
      try
      {
        // Protective orders are cancelled unless this fill is one of them. A failed cancel is only
        // printed, so the close still goes on.
        if (!order.is(pos.getStopTrailOrder()))
          AccountService.cancel(pos.getStopTrailOrder());
        if (!order.is(pos.getLimitOrder()))
          AccountService.cancel(pos.getLimitOrder());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      pos.setPnl(pos.getPnl() + pnl);
      pos.setQuantity(0);
      if (closedQty != 0)
        pos.setClosedQuantity(pos.getClosedQuantity() + closedQty);
      pos.setCloseTime(order.getLastFillTime());
      pos.setCloseOrderId(order.getOrderId());
      pos.setOpen(false);
      pos.setAvgClosePrice(order.getAvgFillPrice());
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      // The old position takes the closing share of the commission. For example, a commission of
      // 10 with 3 of 5 closed adds 6 here, and the new position gets 4.
      pos.setCommission(pos.getCommission() + commission * Math.abs(closedQty) / Math.abs(orderQty));
      Positions.updated(pos);
      Positions.closed(pos);
      acct.adjustAccount(pnl);
      acct.calcPnl();
      closeExe = Executions.register(order.getOrderId(), posId, order, false, closedQty, order.getAvgFillPrice(), pnl);
      List executions = Executions.byPosition(posId);
      if (!CommonUtils.isEmpty(executions))
      {
        // dir has the opposite sign of the position. It is matched against the opening executions
        // until it reaches 0.
        float dir = -1 * closedQty;
        for(Iterator iter = executions.iterator(); iter.hasNext(); )
        {
          Execution e = (Execution)iter.next();
          float orig = dir;
          dir = e.fill(dir, order.getLastFillPrice());
          if (orig != dir)
          {
            e.setLinkedTrade(closeExe);
            closeExe.setLinkedTrade(e);
          }
          if (dir == 0)
            break;
        }
      }
      if (Math.abs(orderQty) > Math.abs(closedQty))
      {
        // Flip Position
        float newSize = Math.abs(orderQty) - Math.abs(closedQty);
        if (order.isSell())
          newSize *= -1;
        pos = new Position((order.isReplay() ? Account.genUniqueReplayID() : Account.genUniqueID()), order.getAccountId(), order.getOrderId(), ticker, true,
            null);
        pos.setAvgPrice(order.getAvgFillPrice());
        pos.setOpenTime(order.getLastFillTime());
        pos.setQuantity(newSize);
        pos.setTransactionId(pos.getId());
        pos.setCommission(commission * Math.abs(newSize) / Math.abs(orderQty));
        pos.updateUnrealizedPnL();
        pos.updateMarketValue();
        posId = pos.getId();
        Positions.created(pos);
        // The ":1" suffix keeps the opening execution of the flip apart from the closing one
        // registered under the plain order id.
        Executions.register(order.getOrderId() + ":1", posId, order, true, newSize, order.getAvgFillPrice(), 0);
      }
    }
    else
    {
      // Position was increased or reduced
      if (((signedQty < 0) && (newQty < 0)) || ((signedQty > 0) && (newQty > 0)))
      {
        // Weighted average price. For example, 2 at 100 plus a buy of 3 at 110 gives (200 + 330) /
        // 5 = 106.
        pos.setAvgPrice((float)((pos.getAvgPrice() * pos.getQuantity() + order.getAvgFillPrice() * signedQty) / (pos.getQuantity() + signedQty)));
        pos.setQuantity(pos.getQuantity() + signedQty);
        pos.setCommission(pos.getCommission() + commission);
        pos.updateUnrealizedPnL();
        pos.updateMarketValue();
        Positions.updated(pos);
        Executions.register(order.getOrderId(), posId, order, true, signedQty, order.getAvgFillPrice(), 0);
      }
      else
      {
        pos.setPnl(pos.getPnl() + pnl);
        pos.setQuantity(newQty);
        if (closedQty != 0)
          pos.setClosedQuantity(pos.getClosedQuantity() + closedQty);
        pos.setCommission(pos.getCommission() + commission);
        pos.updateUnrealizedPnL();
        pos.updateMarketValue();
        Positions.updated(pos);
        acct.adjustAccount(pnl);
        acct.calcPnl();
        closeExe = Executions.register(order.getOrderId(), posId, order, false, Math.abs(signedQty), order.getAvgFillPrice(), pnl);
        List executions = Executions.byPosition(posId);
        if (!CommonUtils.isEmpty(executions))
        {
          // signedQty already has the opposite sign of the position, so it matches the opening
          // executions directly.
          float dir = signedQty;
          for(Iterator iter = executions.iterator(); iter.hasNext(); )
          {
            Execution e = (Execution)iter.next();
            float orig = dir;
            dir = e.fill(dir, order.getLastFillPrice());
            if (orig != dir)
            {
              e.setLinkedTrade(closeExe);
              closeExe.setLinkedTrade(e);
            }
            if (dir == 0)
              break;
          }
        }
      }
    }
  }

  private static void putOrder(MWOrder order)
  {
    if (order == null)
      return;
    // permIdMap is guarded by the directory lock, here and in getPermId().
    synchronized(directory)
    {
      MWOrder prev = (MWOrder)directory.get(order.getOrderId());
      // The inactive entry is still replaced; the mismatch is only logged.
      if ((prev != null) && !prev.isActive() && order.isActive())
        CommonUtils.log.warning("OrderDirectory::putOrder() existing order is not active: \n" + order + "\n" + prev);
      directory.put(order.getOrderId(), order);
      oldDirectory.put(order.getOrderId(), order);
      // A permanent id is recorded only when it is present and differs from the order id.
      if (!CommonUtils.isEmpty(order.getPermanentId()) && !CommonUtils.equal(order.getOrderId(), order.getPermanentId()))
        permIdMap.put(order.getOrderId(), order.getPermanentId());
      order.setExists(true);
      // Only orders that are both active and limit orders are tracked in activeLimitOrders.
      if (order.isActive() && order.isLimit())
        activeLimitOrders.add(order);
    }
  }

  public static String getPermId(String orderId)
  {
    synchronized(directory)
    {
      String id = (String)permIdMap.get(orderId);
      return id;
    }
  }

}
