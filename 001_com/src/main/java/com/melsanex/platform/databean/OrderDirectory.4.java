package com.melsanex.platform.databean;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AttachedOrders;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AccountService;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An OrderDirectory is a map of the orders known to the application, keyed by order id.
 */
public class OrderDirectory
{
  private static Map directory = new HashMap();
  /**
   * The keys come from filledKey(order). The set is guarded by its own monitor.
   */
  private static Set filledOrderIds = new LinkedHashSet();
  /** Orders whose fill counts as announced. Weak, so it does not keep orders alive. */
  private static final Set fillAnnounced = Collections.newSetFromMap(new WeakHashMap());
  private static ActiveRequestList listeners = new ActiveRequestList();
  /**
   * This maps an OCA id to a list of order ids.
   */
  private static Map clientOCOOrderMap = new java.util.HashMap();
  /**
   * Keys and listed values are both order ids.
   */
  private static Map clientAttachedOrderMap = new java.util.HashMap();
  private static long lastOrderId = 0;
  /**
   * Exit triggers keyed by entry order id.
   */
  private static Map exitTriggerOrders = new HashMap();

  /**
   * Create a new order as described by an order combo in the context of a ticker. This will create either a simple order or a simple order with
   * attached order(s). Be careful comparing an order combo with an order type. It should be mainly used to determine if
   * attached orders should also be created (i.e. stop loss, limit order, etc).
   */
  public static MWOrder createOrder(Enums.OrderCombo combo, String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float price)
  {
    MWOrder order;
    Enums.OrderType type = combo.getPrimaryType(); // the primary order type
    if (type == Enums.OrderType.MKT)
    {
      order = createMarketOrder(acctId, ticker, action, tif, quantity);
    }
    else
    {
      order = new MWOrder(acctId, ticker, action, type);
      order.setTif(tif);
      if (expiry != null) order.setExpiryDate(expiry.toLong());
      order.setQuantity(quantity);
      // Set the proper price conventions on the order depending on the type
      if (type == Enums.OrderType.STPLMT)
      {
        // A stop-limit gets the same price as both its stop and its limit.
        order.setStopLimitPrice(price);
        order.setStopPrice(price);
      }
      else if (type == Enums.OrderType.TRAIL)
      {
        // convert the price to a distance from the last price
        if (AccountService.usesGlobalTrailSetting(order.getAccount()) ? AppConfig.isRememberLogin() : AccountService.isTrailByPrice(order.getAccount()))
          price = ticker.round(Math.abs(price-ticker.getLastPrice()));
        order.setAuxPrice(price);
      }
      else if (type.isLimit())
        order.setLimitPrice(price);
      else if (type.isStop())
        order.setStopPrice(price);
    }
    // Register the order with the order directory
    synchronized(directory)
    {
      // Registration and the exists flag are set under the directory lock before listeners are
      // told, so a listener can find the order by id.
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    // Attach the orders that belong to the combo
    switch(combo)
    {
      case MKT_S:
      case STOP_S:
      case LIMIT_S:
        AttachedOrders.attachStop(order);
        break;
      case MKT_MIT:
      case LIMIT_MIT:
        AttachedOrders.attachMIT(order);
        break;
      case MKT_T:
      case STOP_T:
      case LIMIT_T:
        AttachedOrders.attachTrail(order);
        break;
      case MKT_SL:
      case STOP_SL:
      case LIMIT_SL:
        AttachedOrders.attachStopAndLimit(order);
        break;
      case MKT_ML:
      case LIMIT_ML:
        AttachedOrders.attachMITAndLimit(order);
        break;
      case MKT_TL:
      case STOP_TL:
      case LIMIT_TL:
        AttachedOrders.attachTrailAndLimit(order);
        break;
    }
    return order;
  }

  public static MWOrder createLimitOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float limitPrice)
  {
    return createLimitOrder(acctId, ticker, action, tif, null, quantity, limitPrice);
  }

  public static MWOrder createLimitOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry duration, float quantity, float limitPrice)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.LMT);
    order.setTif(tif);
    order.setQuantity(quantity);
    order.setLimitPrice(limitPrice);
    if (duration != null) order.setExpiryDate(duration.toLong());
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createStopOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float stopPrice)
  {
    return createStopOrder(acctId, ticker, action, tif, null, quantity, stopPrice);
  }

  public static MWOrder createMITOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float price)
  {
    return createMITOrder(acctId, ticker, action, tif, null, quantity, price);
  }

  public static MWOrder createStopOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float price)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.STP);
    order.setTif(tif);
    if (expiry != null) order.setExpiryDate(expiry.toLong());
    order.setQuantity(quantity);
    order.setStopPrice(price);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createMITOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, Enums.OrderExpiry expiry, float quantity, float price)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.MIT);
    order.setTif(tif);
    if (expiry != null) order.setExpiryDate(expiry.toLong());
    order.setQuantity(quantity);
    order.setAuxPrice(price);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createStopLimitOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float price)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.STPLMT);
    order.setTif(tif);
    order.setQuantity(quantity);
    order.setStopPrice(price);
    order.setLimitPrice(price);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createTrailOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity, float price)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.TRAIL);
    order.setTif(tif);
    order.setQuantity(quantity);
    // Ternary precedence makes this cond ? global : (byAccount || simulated), so a simulated
    // account forces byPrice only when the account does not use the global trail setting.
    boolean byPrice = AccountService.usesGlobalTrailSetting(order.getAccount()) ? AppConfig.isRememberLogin() : AccountService.isTrailByPrice(order.getAccount()) || order.getAccount().isSimulatedAccount();

    // convert the price to a distance from the last price
    float auxPrice = price;
    if (AccountService.convertsTrailPrice(order.getAccount()))
      auxPrice = ticker.round(Math.abs(price-ticker.getLastPrice()));
    // Either flag turns the price into a distance from the last price, and both read the original
    // price, so applying both does not compound. With price 105.25 and last 100, auxPrice becomes
    // 5.25 (after ticker rounding).
    if (byPrice)
      auxPrice = ticker.round(Math.abs(price-ticker.getLastPrice()));

    order.setAuxPrice(auxPrice);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    return order;
  }

  /**
   * Create a market order for an instrument and if account is null then look up an account for the instrument
   */
  public static MWOrder createMarketOrder(Account account, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity)
  {
    if (account == null)
      account = AccountService.findAccount(ticker.getInstrument());
    // This returns null when no account can be resolved for the instrument.
    if (account == null) return null; // we were not able to resolve the instrument to an account
    return createMarketOrder(account.getAccountID(), ticker, action, tif, quantity);
  }

  public static MWOrder createMarketOrder(String acctId, Ticker ticker, Enums.OrderAction action, Enums.TIF tif, float quantity)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.MKT);
    order.setTif(tif);
    order.setQuantity(quantity);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createCloseMarket(String acctId, Ticker ticker, String tradeId, Enums.OrderAction action, Enums.TIF tif, float quantity)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, Enums.OrderType.MKT);
    order.setParentId(tradeId);
    order.setTradeId(tradeId);
    order.setTif(tif);
    order.setQuantity(quantity);
    order.setEntryOrder(false);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createOrder(String acctId, Ticker ticker, String tradeId, Enums.OrderAction action, float quantity, float price, float auxPrice, Enums.OrderType type, Enums.TIF tif, Date expiryDate, boolean usePips)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, type);
    order.setParentId(tradeId);
    order.setTradeId(tradeId);
    order.setTif(tif);
    order.setGTD(expiryDate);
    order.setQuantity(quantity);
    order.setLimitPrice(price);
    order.setAuxPrice(auxPrice);
    order.setUsePips(usePips);
    if (!CommonUtils.isEmpty(tradeId))
      order.setEntryOrder(false);

    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static MWOrder createOrder(String acctId, Ticker ticker, String tradeId, Enums.OrderAction action, float quantity, float limitPrice, float auxPrice, Enums.OrderType type, Enums.TIF tif, Date expiryDate, boolean usePips, boolean entryOrder, boolean netClose)
  {
    MWOrder order = new MWOrder(acctId, ticker, action, type);
    order.setParentId(tradeId);
    order.setTradeId(tradeId);
    order.setTif(tif);
    order.setGTD(expiryDate);
    order.setQuantity(quantity);
    order.setLimitPrice(limitPrice);
    order.setAuxPrice(auxPrice);
    order.setUsePips(usePips);
    order.setEntryOrder(entryOrder);
    order.setNetClose(netClose);
    synchronized(directory)
    {
      putOrder(order);
      order.setExists(true);
    }
    notifyCreated(order);
    resolveStopLimit(order);
    return order;
  }

  public static String getNextOrderId()
  {
    // Ids are decimal strings counting up from "1" for the first call.
    return ""+(++lastOrderId);
  }

  public static void assignNewOrderId(MWOrder order)
  {
    assignNewOrderId(order, getNextOrderId());
  }

  /**
   * Assign a new order ID to an order and make all the necessary updates within the directory for oca order lookups, and through a callback to the
   * listeners.
   */
  public static void assignNewOrderId(MWOrder order, String newId)
  {
    // An empty id or the current id leaves the order as it is.
    if (CommonUtils.isEmpty(newId)) return;
    String oldId = order.getOrderId();
    if (CommonUtils.isEqual(oldId, newId)) return;
    assignNewOrderId(order, oldId, newId);
  }


  /**
   * Assign the broker's order id to an order. When another order already holds that id and looks like the broker's copy of this order,
   * the copy's fill state is merged into this order and the copy is removed.
   *
   * @return true when fill information was taken over from the copy
   */
  public static boolean assignBrokerOrderId(MWOrder order, String brokerOrderId)
  {
    // This returns false without change for a null order, an empty id or the id the order already
    // has.
    if (order == null || CommonUtils.isEmpty(brokerOrderId) || CommonUtils.isEqual(order.getOrderId(), brokerOrderId))
      return false;

    MWOrder copy = findOrder(brokerOrderId);
     boolean reportFilled = false;
    if (isBrokerCopy(order, copy))
    {
      // A gone order cannot take the broker id, so its links move to the copy and the method
      // returns without renaming anything.
      if (isGone(order))
      {
        // The order is gone, so the copy keeps the broker's id
        CommonUtils.log.warning("OrderDirectory::assignBrokerOrderId() order removed meanwhile, keeping the broker's copy: "+brokerOrderId);
        moveOrderIdLinks(order.getOrderId(), brokerOrderId); // those ids resolve to the copy now
        order.setExists(false);
        return false;
      }
      CommonUtils.log.warning("OrderDirectory::assignBrokerOrderId() keeping the order over the broker's copy: "+brokerOrderId);

      // Fill state is taken only when the copy is further along. Quantities are equal here, so
      // with quantity 10 and copy filled 6, remaining becomes 4.
      if (copy.getFilled() > order.getFilled())
      {
        order.setFilled(copy.getFilled());
        order.setRemaining(order.getQuantity()-copy.getFilled());
        order.setAvgFillPrice(copy.getAvgFillPrice());
        if (copy.getLastFillTime() > 0)
          order.setLastFillTime(copy.getLastFillTime());
        order.setStatus(copy.getStatus());
        reportFilled = true;
      }
      // Drop the fill remembered for the copy
      if (copy.isFilled() && forgetFill(copy, order))
        reportFilled = true;
      // assignNewOrderId drops this order when a different order is still found under
      // brokerOrderId, so the copy must be removed before the id is reassigned.
      removeOrder(copy);
    }
    // When some other order that is not a broker copy holds brokerOrderId, this call removes this
    // order and marks it as not existing.
    assignNewOrderId(order, brokerOrderId);
    return reportFilled;
  }

  /**
   * Returns true when {@link #assignBrokerOrderId} would merge the copy into the order.
   */
  public static boolean mergesBrokerCopy(MWOrder order, MWOrder copy)
  {
    return isBrokerCopy(order, copy) && !isGone(order);
  }

  /**
   * Two distinct orders are taken as the same order when they agree on account, instrument, buy/sell, type and quantity.
   */
  private static boolean isBrokerCopy(MWOrder order, MWOrder copy)
  {
    // Price, TIF and ids are not compared. Quantity is compared with float equality.
    return order != null && copy != null && copy != order
        && CommonUtils.isEqual(copy.getAccountId(), order.getAccountId())
        && copy.isInstrument(order.getInstrument())
        && copy.isBuy() == order.isBuy()
        && copy.getType() == order.getType()
        && copy.getQuantity() == order.getQuantity();
  }

  /**
   * True when the order was destroyed, or was removed and is no longer registered under its own id.
   */
  private static boolean isGone(MWOrder order)
  {
    // An order flagged removed but still registered under its own id does not count as gone.
    return order.isDestroyed() || (order.removed && findOrder(order.getOrderId()) != order);
  }

  /**
   * Forget the remembered fill of the order. When it was remembered, the other order is marked as having its fill announced.
   *
   * @return true when a fill was remembered for the order
   */
  public static boolean forgetFill(MWOrder order, MWOrder copy)
  {
    if (order == null) return false;
    boolean forgot;
    synchronized(filledOrderIds) { forgot = filledOrderIds.remove(filledKey(order)); }
    if (forgot && copy != null)
      synchronized(fillAnnounced) { fillAnnounced.add(copy); }
    return forgot;
  }

  public static void assignNewOrderId(MWOrder order, String oldId, String newId)
  {
    MWOrder existingOrder = findOrder(newId);
    if (existingOrder != null && existingOrder != order)
    {
      CommonUtils.log.warning("assignNewOrderId() order already exists!");
      removeOrder(order);
      order.setExists(false);
      return;
    }
    // The id is set first so that putOrder files the order under the new id. The old key is
    // removed in the same lock so lookups never see both keys.
    order.setOrderId(newId);
    synchronized(directory)
    {
      directory.remove(oldId);
      putOrder(order);
      order.setExists(true);
    }

    // Re-key all the child orders (orders with the trade (parent) id equal to the old order id)
    List orders = findChildOrders(oldId);
    if (CommonUtils.isNullOrEmpty(orders))
      orders = findChildOrders(newId);
    if (CommonUtils.isNullOrEmpty(orders) && !CommonUtils.isNullOrEmpty(order.getChildOrders()))
      orders = order.getChildOrders(); // may be already resolved
    for(Iterator it = orders.iterator(); it.hasNext(); )
    {
      MWOrder childOrder = (MWOrder)it.next();
      childOrder.setParentId(newId);
      childOrder.setTradeId(newId);
    }
    order.resolveClosingOrders(orders);

    // Point any embedded stop/limit orders at the new id
    MWOrder limitOrder = order.getLimitOrder();
    MWOrder stopOrder = order.getStopTrailOrder();
    if (limitOrder != null)
    {
      limitOrder.setParentId(newId);
      limitOrder.setTradeId(newId);
    }
    if (stopOrder != null)
    {
      stopOrder.setParentId(newId);
      stopOrder.setTradeId(newId);
    }

    // Links are moved before listeners hear of the change, so they see the maps already keyed by
    // the new id.
    moveOrderIdLinks(oldId, newId);
    for(Iterator it=listeners.getAll().iterator(); it.hasNext(); )
    {
      Events.OrderDirectoryListener obl = (Events.OrderDirectoryListener)it.next();
      obl.orderIdChanged(oldId, order.getOrderId());
    }
    notifyUpdate();
  }

  /**
   * Move the client-side links from the old order id to the new one
   */
  static void moveOrderIdLinks(String oldId, String newId)
  {
    synchronized(clientOCOOrderMap)
    {
      for(Iterator it=clientOCOOrderMap.values().iterator(); it.hasNext(); )
      {
        List list = (List)it.next();
        if (list.contains(oldId))
        {
          list.remove(oldId);
          list.add(newId);
        }
      }
    }
    synchronized(clientAttachedOrderMap)
    {
      for(Iterator it=clientAttachedOrderMap.values().iterator(); it.hasNext(); )
      {
        List list = (List)it.next();
        if (list.contains(oldId))
        {
          list.remove(oldId);
          list.add(newId);
        }
      }
    }
    synchronized(clientAttachedOrderMap)
    {
      // The map is also keyed by order id, so the entry itself is re-keyed.
      if (clientAttachedOrderMap.containsKey(oldId))
        clientAttachedOrderMap.put(newId, clientAttachedOrderMap.remove(oldId));
    }
    synchronized(exitTriggerOrders)
    {
      // Exit triggers are keyed by entry order id and also list their entry ids, so both are
      // updated.
      ExitTrigger et = (ExitTrigger)exitTriggerOrders.remove(oldId);
      if (et != null)
      {
        exitTriggerOrders.put(newId, et);
        et.getEntryOrderIds().remove(oldId);
        et.getEntryOrderIds().add(newId);
      }
    }
    assignNewCopierOrderId(oldId, newId);
  }

  /**
   * Move the client-side links from a cancelled order to the order that replaced it. Unlike moveOrderIdLinks, the
   * old and new ids belong to different orders, so the new id is added instead of overwritten -- both may already
   * have their own entries.
   */
  public static void moveReplacedLinks(String oldId, String newId)
  {
    if (CommonUtils.isEmpty(oldId) || CommonUtils.isEmpty(newId) || CommonUtils.isEqual(oldId, newId)) return;
    String ocaId = null;
    synchronized(clientOCOOrderMap)
    {
      for(Iterator it=clientOCOOrderMap.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry entry = (Map.Entry)it.next();
        List ids = (List)entry.getValue();
        // List.remove returns true only when oldId was present. If several groups held it, ocaId
        // ends up as the last such group's key.
        if (ids.remove(oldId))
        {
          // This guards against a duplicate id when the replacement was already in the group.
          if (!ids.contains(newId)) ids.add(newId);
          ocaId = (String)entry.getKey();
        }
      }
    }
    // Give the replacement the OCO group when it has none of its own
    MWOrder replacement = findOrder(newId);
    // An OCA id the replacement already has is kept.
    if (ocaId != null && replacement != null && CommonUtils.isEmpty(replacement.getOCAId()))
      replacement.setOCAId(ocaId);
    // Re-key the exit trigger to the replacement unless the replacement already has one;
    // in that case drop the trigger once it watches no entry orders any more.
    synchronized(exitTriggerOrders)
    {
      ExitTrigger et = (ExitTrigger)exitTriggerOrders.remove(oldId);
      if (et != null)
      {
        et.getEntryOrderIds().remove(oldId);
        // The replacement's own trigger wins. The old one is removed only once it watches no entry
        // orders.
        if (!exitTriggerOrders.containsKey(newId))
        {
          exitTriggerOrders.put(newId, et);
          if (!et.getEntryOrderIds().contains(newId))
            et.getEntryOrderIds().add(newId);
        }
        else if (CommonUtils.isNullOrEmpty(et.getEntryOrderIds()))
          removeExitTrigger(et);
      }
    }
  }

  public static void replaceFailed(MWOrder order)
  {
    if (order == null) return;
    MWOrder existingOrder = findOrder(order.getOrderId());
    // Falling back to the passed order avoids re-reading a removed order from the directory.
    if (existingOrder == null) existingOrder = order; // the order was already removed so don't re-add it
    // An order that is still active is left untouched.
    if (existingOrder.isActive()) return; // do not alter the original order
    // Only a partial fill is warned about. The flag says whether the order had client protection
    // or an exit trigger.
    if (existingOrder.getFilled() > 0 && !existingOrder.isFilled())
      warnUnprotected(existingOrder, existingOrder.hadClientProtection() || exitTriggerOrders.containsKey(existingOrder.getOrderId()));
    existingOrder.setCancelReplaceInProgress(false);
    // Both are cleared because the registered order and the argument may be different objects.
    order.setCancelReplaceInProgress(false);
    cancelClientOCO(existingOrder);
    removeTriggerOrder(existingOrder);
    cancelFollowers(existingOrder);
  }

}
