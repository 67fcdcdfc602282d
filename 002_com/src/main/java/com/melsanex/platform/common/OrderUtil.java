/*
 * Builds, prices, links and submits trading orders on top of the shared OrderDirectory, Positions
 * and ServiceRegistry; the class itself keeps no state. Bracket children (limit, stop,
 * market-if-touched, trail) are derived from a parent order's price or from a filled position and
 * the live quote, linked through parent/child slots, and grouped into a client-side OCO whenever
 * the service lacks native OCO support. Chart and order-entry actions hand work to
 * Globals.execute, and placeOrdersForCombo then picks order sides by comparing the clicked price
 * with the ticker's mid price before submitting. Submission failures funnel into handleOrderError,
 * which reports through the Refreshable's notifier. Cancel helpers collect cancellable orders
 * filtered by lead account and, for some, by side, then cancel them now or through
 * Refreshable.runLater.
 */
package com.melsanex.platform.common;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;
import app.ui3.ValidatedDialog;
import app.ui.ChartContext;
import app.order.ui.ClosePositionDialog;
import app.order.ui.OrderDialog;
import app.order.ui.OrderEntryModel;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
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
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static; order state is read and written only through OrderDirectory, Positions
 * and ServiceRegistry.
 */
public class OrderUtil {

  /**
   * Offset is the account instrument's preset limit offset in ticks, or 10 ticks when there is no
   * preset, times the tick size; buys move up and sells down. Example: price 100, tick 0.25,
   * preset 4 → offset 1.0, so a buy gives 101 and a sell gives 99. The account instrument must
   * exist, since getOrderPreset is called on it without a check.
   */
  public static float applyLimitOffset(float price, boolean buy, Ticker ticker, Account account) {
    OrderPreset prefs = ticker.getInstrument().getAcctInstrument(account).getOrderPreset();
    float tickSize = (float)ticker.getTickSize();
    float offset = ((prefs == null) ? 10 : prefs.getLimitOffset()) * tickSize;
    return (buy) ? price + offset : price - offset;
  }

  /**
   * Mirror of applyStopOffset's limit twin, with the sign reversed so buys move down and sells up.
   * Example: price 100, no preset, tick 0.5 → offset 5, so a buy gives 95 and a sell gives 105.
   */
  public static float applyStopOffset(float price, boolean buy, Ticker ticker, Account account) {
    OrderPreset prefs = ticker.getInstrument().getAcctInstrument(account).getOrderPreset();
    float tickSize = (float)ticker.getTickSize();
    float offset = ((prefs == null) ? 10 : prefs.getStopOffset()) * tickSize;
    return (buy) ? price - offset : price + offset;
  }

  /**
   * A null source yields null. The copy takes account, ticker, action and type in the constructor,
   * and copyFrom brings over the remaining fields.
   */
  public static MWOrder copyOrder(MWOrder order) {
    if (order == null) return null;
    MWOrder copy = new MWOrder(order.getAccountId(), order.getTicker(), order.getAction(), order.getType());
    copy.copyFrom(order);
    // Status is forced back to NEW after copyFrom so the copy counts as unsent, whatever status
    // the source had.
    copy.setStatus(Enums.OrderStatus.NEW);
    // Registering before children are attached means the copy is already tracked when
    // attachChildOrder links to it.
    OrderDirectory.createOrder(copy);

    // The source's own child objects are passed, not copies; attachChildOrder unlinks each one
    // from its current parent and re-parents it under the copy.
    for (MWOrder child : order.getChildOrders())
      attachChildOrder(copy, child);

    return copy;
  }

  /**
   * Pushes one account id through the whole order family: the order, its direct children and, for
   * an OCO order, every order sharing its OCA id together with their children. Null is a no-op.
   */
  public static void setOrderAccountId(MWOrder order, String acctId) {
    if (order == null) return;
    order.setAccountId(acctId);
    for (MWOrder child : order.getChildOrders())
      child.setAccountId(acctId);

    if (order.isOCO())
      for (MWOrder oca : OrderDirectory.findByOCAId(order.getOCAId())) {
        oca.setAccountId(acctId);
        for (MWOrder child : oca.getChildOrders())
          child.setAccountId(acctId);
      }
  }

  /**
   * Clamps a proposed trigger price so it cannot cross the market or, when present, an active
   * parent. buyPrice is the higher of bid and ask and sellPrice the lower. Example with bid 99.5
   * and ask 100: a buy limit at 101 becomes 100, a sell limit at 99 becomes 99.5, a buy stop at 99
   * becomes 99.5, and a sell stop at 101 becomes 100. Order types that are neither limit, stop nor
   * trail come back unchanged.
   */
  public static float constrainPrice(float price, MWOrder order) {

    Ticker ticker = order.getTicker();

    // Stays 0 for types that fall into neither branch; such types are not clamped below either.
    float constrained = 0f;
    float buyPrice = Util.maxFloat(ticker.getAskPrice(), ticker.getBidPrice());
    float sellPrice = Util.minFloat(ticker.getAskPrice(), ticker.getBidPrice());
    // Stop and trail are tested first, so a type that is both stop and limit takes the stop bound.
    if (order.getType().isStop() || order.getType().isTrail())
      constrained = order.isBuy() ? sellPrice : buyPrice;
    else if (order.getType().isLimit())
      constrained = order.isBuy() ? buyPrice : sellPrice;

    // With an active parent, the market bound is replaced by the parent's trigger price plus or
    // minus one minimum tick. Example: parent trigger 100, tick 0.25 → a buy stop child must stay
    // at or above 100.25, a sell stop at or below 99.75, a buy limit at or below 99.75, and a sell
    // limit at or above 100.25.
    MWOrder parent = OrderDirectory.findOrder(order.getAccountId(), order.getParentId());
    if (parent != null && parent.isActive()) {
      float px = parent.getTriggerPrice();
      float tickSize = ticker.getInstrument().getMinTickFloat();
      if (order.getType().isStop() || order.getType().isTrail())
        constrained = order.isBuy() ? px + tickSize : px - tickSize;
      else if (order.getType().isLimit())
        constrained = order.isBuy() ? px - tickSize : px + tickSize;
    }

    // Types reporting both limit and stop skip this block and are clamped only by the stop rule
    // below.
    if (order.getType().isLimit() && !order.getType().isStop()) {
      if (order.isBuy() && price > constrained) return constrained;
      if (order.isSell() && price < constrained) return constrained;
    }

    if (order.getType().isStop() || order.getType().isTrail()) {
      if (order.isBuy() && price < constrained) return constrained;
      if (order.isSell() && price > constrained) return constrained;
    }

    return price;
  }

  /**
   * Clamps the price first and returns early when it already matches the trigger price; the
   * comparison is exact float equality. Closing orders are resolved on an active parent before
   * this order.
   */
  public static void updateTriggerPrice(float price, MWOrder order) {
    price = constrainPrice(price, order);
    if (order.getTriggerPrice() == price) return;

    MWOrder parent = order.getParentOrder();
    if (parent != null && parent.isActive())
      parent.resolveClosingOrders();
    order.resolveClosingOrders();

    // Child prices are shifted here only when no service is found or the service does not handle
    // child adjustments itself, so nothing is shifted twice.
    AbstractService s = ServiceRegistry.getService(order.getAcctInstrument());
    if (order.hasChildren() && (s == null || !s.handlesChildAdjustments())) {
      // The current price is the adjusted aux price, or the adjusted limit price when aux is 0.
      // The delta against the trigger price moves every child. Example: adjusted limit 101, aux 0,
      // trigger 100 → d = 1, so a limit child at 105 gets 106, a stop-limit child at limit 95 /
      // aux 96 gets 96 / 97, and a stop child at aux 98 gets 99.
      float curr = (order.getAdjustedAuxPrice() == 0f) ? order.getAdjustedLimitPrice() : order.getAdjustedAuxPrice();
      float d = curr - order.getTriggerPrice();
      if (d != 0) {
        for (MWOrder child : order.getChildOrders()) {
          // STPLMT is checked before the generic limit branch so both of its prices are shifted,
          // not only the limit.
          if (child.getType() == Enums.OrderType.STPLMT) {
            child.setAdjustedLimitPrice(child.getLimitPrice() + d);
            child.setAdjustedAuxPrice(child.getAuxPrice() + d);
          }else if (child.getType().isLimit()) {
            child.setAdjustedLimitPrice(child.getLimitPrice() + d);
          }else if (child.isTrail() && ServiceRegistry.usesTrailOffset(order.getAccount())) {
            // trail children are left unchanged for these accounts
          }else
            child.setAdjustedAuxPrice(child.getAuxPrice() + d);
        }
      }
    }
  }

  /**
   * Opens an order dialog prefilled for the ticker. Order type comes from the instrument preset,
   * or LMT without one. The account comes from the chart context and falls back to the
   * instrument's default account when the context or its account is null.
   */
  public static void createDefaultOrder(Ticker ticker, Enums.OrderAction action, ChartContext context) {
    MWInstrument instrument = ticker.getInstrument();
    OrderPreset prefs = instrument.getOrderPreset();
    Enums.OrderType defaultType = Enums.OrderType.LMT;
    if (prefs != null)
      defaultType = prefs.getOrderType();
    Account account = context == null ? ServiceRegistry.getDefaultAccount(instrument) : context.getAccount();
    if (account == null)
      account = ServiceRegistry.getDefaultAccount(instrument);
    MWOrder order = new MWOrder(account.getAccountID(), ticker, action, defaultType);
    // Defaults are applied before setTif and setQuantity, so the instrument's TIF and default
    // quantity are what remain on the order.
    order.setFromDefaults();
    order.setTif(instrument.getDefaultTIF());
    order.setQuantity(instrument.getDefaultQuantity());
    // The order is registered before the dialog opens, so the dialog edits an order the directory
    // already tracks.
    OrderDirectory.createOrder(order);
    OrderDialog od = new OrderDialog(order, context);
    od.show();
  }

  /**
   * Returns an empty list for a null instrument. With an account, it switches to the lead account,
   * narrows the instrument to that account's instrument, and keeps only orders whose account id
   * matches the lead account's id. Without an account, no account filter is applied.
   */
  public static List findOpenOrders(MWInstrument instrument, Account account) {
    List orders = new ArrayList<>();
    if (instrument == null) return orders;
    if (account != null) account = account.getLeadAccount();
    if (account != null) instrument = instrument.getAcctInstrument(account);

    orders = OrderDirectory.getOpenOrders(instrument);

    if (account != null) { // need to separately filter by account
      // Iterates over a snapshot because removing from the list being iterated would throw
      // ConcurrentModificationException.
      for (MWOrder order : new ArrayList<MWOrder>(orders)) {
        if (!Util.compare(order.getAccountId(), account.getAccountID()))
          orders.remove(order);
      }
    }
    return orders;
  }

  /**
   * Same lookup and lead-account filtering as findOpenOrders, but over the directory's cancellable
   * orders. Every cancel helper below builds its list here.
   */
  public static List findCancellableOrders(MWInstrument instrument, Account account) {
    List orders = new ArrayList<>();
    if (instrument == null) return orders;
    if (account != null) account = account.getLeadAccount();
    if (account != null) instrument = instrument.getAcctInstrument(account);

    orders = OrderDirectory.getCancellableOrders(instrument);
    if (account != null) { // need to separately filter by account
      for (MWOrder order : new ArrayList<MWOrder>(orders)) {
        if (!Util.compare(order.getAccountId(), account.getAccountID()))
          orders.remove(order);
      }
    }
    return orders;
  }

  /**
   * An exit-step order's trigger is stored under its parent's id; any other order's trigger is
   * stored under its own id. Nothing happens when no trigger is found.
   */
  public static void removeExitTrigger(MWOrder order) {
    if (order == null) return;
    ExitTrigger trigger = OrderDirectory.getExitTrigger((order.isExitStep()) ? order.getParentId() : order.getOrderId());
    if (trigger == null) return;
    OrderDirectory.removeExitTrigger(trigger);
  }

  /**
   * A null account only logs a warning; findCancellableOrders then skips the account filter, so
   * every cancellable order for the instrument is included. The list is built now but cancelled
   * later on runLater, so orders placed in between are not included. refreshable is used only once
   * the list is non-empty.
   */
  public static void cancelAll2(MWInstrument instrument, Account account, Refreshable refreshable) {
    if (account == null)
      Util.log.warning("cancelAll() no account specified");
    List orders = findCancellableOrders(instrument, account);
    if (Util.isEmpty(orders)) return;
    Util.log.info("OrderUtil::cancelAll() account: " + ((account == null) ? "" : account.getAccountID()) + " instrument: " + instrument + " orders: " + orders.size());
    refreshable.runLater(() -> {
      ServiceRegistry.cancelOrders(orders, refreshable);
    });
  }

  /**
   * Unlike cancelAll2, the lookup happens inside runLater, so the list reflects the state when the
   * task runs. Orders are cancelled before the position is flattened, and the position and average
   * entry are logged first for the record.
   */
  public static void cancelAndFlattenAll2(MWInstrument instrument, Account account, Refreshable refreshable) {
    if (account == null) {
      Util.log.warning("cancelAndFlattenAll() no account specified");
      Util.printStackTrace();
    }
    refreshable.runLater(() -> {
      Util.log.info("OrderUtil::cancelAndFlattenAll() account: " + ((account == null) ? "" : account.getAccountID()) + " instrument: " + instrument + " position: " +
          Positions.getPosition(instrument, account) + " avg entry: " + Positions.getAvgPrice(instrument, account));
      ServiceRegistry.cancelOrders(findCancellableOrders(instrument, account), refreshable);
      ServiceRegistry.flattenPosition(account, instrument, false, refreshable);
    });
  }

  /**
   * Cancels on the calling thread with no runLater hop; a null account logs a warning and stack
   * trace, then proceeds without an account filter.
   */
  public static void cancelAllNow2(MWInstrument instrument, Account account, Refreshable refreshable) {
    if (account == null) {
      Util.log.warning("cancelAllNow() no account specified");
      Util.printStackTrace();
    }
    List orders = findCancellableOrders(instrument, account);
    if (Util.isEmpty(orders)) return;
    Util.log.info("OrderUtil::cancelAllNow() account: " + ((account == null) ? "" : account.getAccountID()) + " instrument: " + instrument);
    ServiceRegistry.cancelOrders(orders, refreshable);
  }

  /**
   * Keeps only buy orders from the cancellable set and cancels them later on runLater; nothing is
   * scheduled when no buys remain.
   */
  public static void cancelBuys2(MWInstrument instrument, Account account, Refreshable refreshable) {
    List orders = findCancellableOrders(instrument, account);
    // Removal goes through a snapshot copy to avoid ConcurrentModificationException.
    for (MWOrder order : new ArrayList<MWOrder>(orders)) {
      if (!order.isBuy())
        orders.remove(order);
    }
    if (Util.isEmpty(orders)) return;
    Util.log.info("OrderUtil::cancelBuys() account: " + ((account == null) ? "" : account.getAccountID()) + " instrument: " + instrument);
    refreshable.runLater(() -> {
      ServiceRegistry.cancelOrders(orders, refreshable);
    });
  }

  /**
   * Counterpart of cancelBuys2 that keeps only sell orders.
   */
  public static void cancelSells2(MWInstrument instrument, Account account, Refreshable refreshable) {
    List orders = findCancellableOrders(instrument, account);
    for (MWOrder order : new ArrayList<MWOrder>(orders)) {
      if (!order.isSell())
        orders.remove(order);
    }
    if (Util.isEmpty(orders)) return;
    Util.log.info("OrderUtil::cancelSells() account: " + ((account == null) ? "" : account.getAccountID()) + " instrument: " + instrument);
    refreshable.runLater(() -> {
      ServiceRegistry.cancelOrders(orders, refreshable);
    });
  }

  /**
   * Spans every account and instrument, since the directory call takes no filter.
   */
  public static void cancelAllOrders(Refreshable refreshable) {
    List orders = OrderDirectory.getCancellableOrders();
    if (Util.isEmpty(orders)) return;
    Util.log.info("OrderUtil::cancelAll()");
    refreshable.runLater(() -> {
      ServiceRegistry.cancelOrders(orders, refreshable);
    });
  }

  /**
   * Only new or adjusted orders are sent. The active stage is read on the calling thread before
   * the task moves to the background executor, and it is passed both to the service and, as the
   * error target, to handleOrderError.
   */
  public static void submitModifiedOrder(MWOrder order) {
    if (order == null) return;
    if (!order.isNew() && !order.isAdjusted()) return;
    ThemedStage stage = (ThemedStage)UIUtil.getActiveStage();
    Globals.execute(() -> {
      try {
        // A new order with children is sent as a bracket with its stop/trail and limit slots;
        // anything else is sent as a modification.
        if (order.isNew() && order.hasChildren())
          ServiceRegistry.submitBracketOrder(order, order.getStopTrailOrder(), order.getLimitOrder(), stage);
        else
          ServiceRegistry.modifyOrder(order, stage);
      }catch(MWException e) {
        handleOrderError(e, stage);
      }
    });
  }

  /**
   * Skipped for null or when the quantity is unchanged (exact float comparison). The adjusted
   * quantity is applied to the order and to every related order, so linked legs stay the same
   * size.
   */
  public static void setOrderQuantity(MWOrder order, float qty) {
    if (order == null || order.getQuantity() == qty) return;
    ThemedStage stage = (ThemedStage)UIUtil.getActiveStage();
    Globals.execute(() -> {
      try {
        order.setAdjustedQuantity(qty);
        for (MWOrder related : order.findRelated())
          related.setAdjustedQuantity(qty);
        // A new, unsent order only raises change notifications for itself and its related orders;
        // an order already sent goes to the service as a modification.
        if (order.isNew()) {
          OrderDirectory.notifyModified(order);
          for (MWOrder related : order.findRelated())
            OrderDirectory.notifyModified(related);
        }else if (order.isNew() && order.hasChildren())
          ServiceRegistry.submitBracketOrder(order, order.getStopTrailOrder(), order.getLimitOrder(), stage);
        else
          ServiceRegistry.modifyOrder(order, stage);
      }catch(MWException e) {
        handleOrderError(e, stage);
      }
    });
  }

  /**
   * A new order has never reached the service, so it is only discarded from the directory. Sent
   * orders are cancelled on the background executor, and any exception there is only printed.
   */
  public static void cancelOrder(MWOrder order) {
    if (order == null) return;
    if (order.isNew()) {
      OrderDirectory.discardOrder(order);
      return;
    }
    ThemedStage stage = (ThemedStage)UIUtil.getActiveStage();
    Globals.execute(() -> {
      try {
        ServiceRegistry.cancelOrder(order, stage);
      }catch(Exception x) {
        x.printStackTrace();
      }
    });
  }

  /**
   * Exit-step orders get no dialog. The OrderDialog is used when the service cannot close
   * positions or prefers it. Otherwise a net-close order on a service with net-close support gets
   * a close dialog on the account's position summary, an entry order gets its own dialog, and a
   * closing order gets its position's close dialog when that is supported. Failing that, the
   * dialog opens on the parent while the parent is unfilled, or else on the order itself.
   */
  public static void showCloseDialog(MWOrder order) {
    if (order == null || order.isExitStep()) return;
    ValidatedDialog dlg = null;
    if (!ServiceRegistry.supportsClosePosition(order.getAccount()) || ServiceRegistry.prefersOrderDialog(order.getAccount())) {
      dlg = new OrderDialog(order);
    }else { // close position order
      if (order.isNetClose() && ServiceRegistry.supportsNetClose(order.getAccount())) {
        PositionSummary summary = Positions.getSummary(order.getAcctInstrument(), order.getAccountId());
        dlg = new ClosePositionDialog(summary, order.getType());
      }else if (order.isEntryOrder()) {
        dlg = new OrderDialog(order);
      }else {
        Position pos = order.getPosition();
        if (pos != null && ServiceRegistry.supportsPositionDialog(pos.getAccount()))
          dlg = new ClosePositionDialog(pos, order.getType());
        else if (order.getParentOrder() != null && !order.getParentOrder().isFilled())
          dlg = new OrderDialog(order.getParentOrder());
        else
          dlg = new OrderDialog(order);
      }
    }
    // Blocks until the user closes the dialog.
    dlg.showAndWait();
  }

  /**
   * Re-parents a child. It is unlinked from a different previous parent, including that parent's
   * limit or stop/trail slot, so it cannot be owned twice; re-attaching to the same parent skips
   * the unlink. The child is marked as a non-entry order and takes the parent's account.
   */
  public static void attachChildOrder(MWOrder parent, MWOrder child) {
    MWOrder oldParent = child.getParentOrder();
    if (oldParent != null && oldParent != parent) {
      oldParent.removeChild(child.getOrderId());
      if (oldParent.getLimitOrder() == child)
        oldParent.setLimitOrder(null);
      else if (oldParent.getStopTrailOrder() == child)
        oldParent.setStopTrailOrder(null);
    }

    child.setEntryOrder(false);
    child.setAccountId(parent.getAccountId());
    // When the parent is filled and its trade has a position, the child is tied to that position
    // and takes the position's account id when that id is non-empty.
    if (parent.isFilled()) {
      Position pos = Positions.find(parent.getTradeId());
      if (pos != null) {
        if (!Util.isEmpty(pos.getAccountId()))
          child.setAccountId(pos.getAccountId());
        child.setPosition(pos);
      }
    }
    parent.setChildOrder(child);
    parent.addChild(child.getOrderId());
  }

  /**
   * Returns null, attaching nothing, when the parent is filled and no position is found for its
   * trade id.
   */
  public static MWOrder attachLimitOrder(MWOrder parent) {
    MWOrder lmtOrder = buildLimitOrder(parent);
    if (lmtOrder != null)
      parent.setChildOrder(lmtOrder);
    return lmtOrder;
  }

  /**
   * A filled parent gets a closing limit for its position instead. Otherwise the child takes the
   * opposite side, and its price is the parent's reference price (limit, trail, market or aux
   * price, by type) plus the preset limit offset, negated for sell parents. Example: buy parent at
   * 100, offset 8 ticks of 0.25 → sell limit at 102; a sell parent at 100 gives a buy limit at 98.
   * The account instrument's preset must be non-null here.
   */
  private static MWOrder buildLimitOrder(MWOrder parent) {
    if (parent.isFilled())
      return createLimitOrderForPosition(Positions.find(parent.getTradeId()));
    Enums.OrderAction action = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;

    OrderPreset pref = parent.getAcctInstrument().getOrderPreset();
    float offset = (float)(pref.getLimitOffset() * parent.getTicker().getTickSize());
    if (parent.isSell()) offset *= -1;

    float stopPrice = 0f;
    if (parent.isLimit())
      stopPrice = parent.getLimitPrice();
    else if (parent.isTrail())
      stopPrice = parent.getTrailPrice();
    else if (parent.isMarket())
      stopPrice = parent.getMktPrice();
    else
      stopPrice = parent.getAuxPrice();
    boolean auto = false;
    float limitPrice = stopPrice + offset;
    // For hedging accounts with relative offsets enabled, the price field instead holds the preset
    // offset divided by 10, forced positive, and the order is flagged with auto = true. Example:
    // preset 25 → 2.5.
    if (parent.getAccount().isHedging() && AppConfig.useRelativeOffsets()) {
      auto = true;
      limitPrice = pref.getLimitOffset() / 10f;
      if (limitPrice < 0)
        limitPrice *= -1;
    }

    return OrderDirectory.createOrder(parent.getAccountId(), parent.getTicker(),
        parent.getOrderId(), action, parent.getQuantity(), limitPrice, 0f, Enums.OrderType.LMT, parent.getTif(), parent.getGTD(), auto);
  }

  /**
   * The trail child is built before the limit child. When the service lacks bracket OCO, the two
   * are grouped as a client-side OCO through the parent's limit and stop/trail slots.
   */
  public static void attachTrailOco(MWOrder parent) {
    attachTrailOrder(parent);
    attachLimitOrder(parent);
    if (!ServiceRegistry.supportsBracketOCO(parent.getAccount()))
      OrderDirectory.createClientOCO(Util.list(parent.getLimitOrder(), parent.getStopTrailOrder()));
  }

  /**
   * Same pairing as attachTrailOco, using a stop child.
   */
  public static void attachStopOco(MWOrder parent) {
    attachStopOrder(parent);
    attachLimitOrder(parent);
    if (!ServiceRegistry.supportsBracketOCO(parent.getAccount()))
      OrderDirectory.createClientOCO(Util.list(parent.getLimitOrder(), parent.getStopTrailOrder()));
  }

  /**
   * Same pairing as attachTrailOco, using a market-if-touched child.
   */
  public static void attachMitOco(MWOrder parent) {
    attachMitOrder(parent);
    attachLimitOrder(parent);
    if (!ServiceRegistry.supportsBracketOCO(parent.getAccount()))
      OrderDirectory.createClientOCO(Util.list(parent.getLimitOrder(), parent.getStopTrailOrder()));
  }

  /**
   * Creates a stop and a limit for an existing position, then makes them a client-side OCO when
   * the service reports no OCO support for that pair; the pair is read back from the position's
   * limit and stop/trail slots.
   */
  public static void protectPositionWithStop(Position pos) {
    createStopOrderForPosition(pos);
    createLimitOrderForPosition(pos);
    if (!ServiceRegistry.supportsOCO(Util.list(pos.getLimitOrder(), pos.getStopTrailOrder())))
      OrderDirectory.createClientOCO(Util.list(pos.getLimitOrder(), pos.getStopTrailOrder()));
  }

  /**
   * Same as protectPositionWithStop, with a market-if-touched order as the protective leg.
   */
  public static void protectPositionWithMit(Position pos) {
    createMitOrderForPosition(pos);
    createLimitOrderForPosition(pos);
    if (!ServiceRegistry.supportsOCO(Util.list(pos.getLimitOrder(), pos.getStopTrailOrder())))
      OrderDirectory.createClientOCO(Util.list(pos.getLimitOrder(), pos.getStopTrailOrder()));
  }

  /**
   * Same as protectPositionWithStop, with a trail order as the protective leg.
   */
  public static void protectPositionWithTrail(Position pos) {
    createTrailOrderForPosition(pos);
    createLimitOrderForPosition(pos);
    if (!ServiceRegistry.supportsOCO(Util.list(pos.getLimitOrder(), pos.getStopTrailOrder())))
      OrderDirectory.createClientOCO(Util.list(pos.getLimitOrder(), pos.getStopTrailOrder()));
  }

  /**
   * Returns null without attaching when a filled parent has no position for its trade id.
   */
  public static MWOrder attachStopOrder(MWOrder parent) {
    MWOrder stopOrder = buildStopOrder(parent);
    if (stopOrder != null)
      parent.setChildOrder(stopOrder);
    return stopOrder;
  }

  /**
   * Same contract as attachStopOrder for the market-if-touched child.
   */
  public static MWOrder attachMitOrder(MWOrder parent) {
    MWOrder stopOrder = buildMitOrder(parent);
    if (stopOrder != null)
      parent.setChildOrder(stopOrder);
    return stopOrder;
  }

  /**
   * Related means one order is the other's parent, or both share the same non-null parent
   * (siblings). Identity comparison is used, and grandparents do not count.
   */
  @SuppressWarnings("squid:S1142")
  public static boolean isRelatedOrder(MWOrder order1, MWOrder order2) {
    if (order1 == null || order2 == null) return false;
    if (order1.getParentOrder() == order2) return true;
    if (order2.getParentOrder() == order1) return true;
    if (order1.getParentOrder() != null && order1.getParentOrder() == order2.getParentOrder()) return true;
    return false;
  }

  /**
   * Mirrors buildLimitOrder, except the preset stop offset is negated for buy parents, so the stop
   * sits on the losing side. Example: buy parent at 100, offset 12 ticks of 0.25 → sell stop at
   * 97; a sell parent at 100 gives a buy stop at 103.
   */
  private static MWOrder buildStopOrder(MWOrder parent) {
    if (parent.isFilled())
      return createStopOrderForPosition(Positions.find(parent.getTradeId()));
    Enums.OrderAction action = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;

    OrderPreset pref = parent.getAcctInstrument().getOrderPreset();
    float offset = (float)(pref.getStopOffset() * parent.getTicker().getTickSize());
    if (parent.isBuy()) offset *= -1;

    float target = 0f;
    if (parent.isLimit())
      target = parent.getLimitPrice();
    else if (parent.isTrail())
      target = parent.getTrailPrice();
    else if (parent.isMarket())
      target = parent.getMktPrice();
    else
      target = parent.getAuxPrice();
    boolean auto = false;
    float stopPrice = target + offset;
    // For hedging accounts with relative offsets, the aux field holds the preset stop offset
    // divided by 10, forced negative, and the order is flagged as auto. Example: preset 30 → -3.0.
    if (parent.getAccount().isHedging() && AppConfig.useRelativeOffsets() ) {
      auto = true;
      stopPrice = pref.getStopOffset() / 10f;
      if (stopPrice > 0)
        stopPrice *= -1;
    }

    return OrderDirectory.createOrder(parent.getAccountId(), parent.getTicker(),
        parent.getOrderId(), action, parent.getQuantity(), 0f, stopPrice, Enums.OrderType.STP, parent.getTif(), parent.getGTD(), auto);
  }

  /**
   * Same pricing as buildStopOrder, including the relative-offset branch, but the child is created
   * as MIT.
   */
  private static MWOrder buildMitOrder(MWOrder parent) {
    if (parent.isFilled())
      return createMitOrderForPosition(Positions.find(parent.getTradeId()));
    Enums.OrderAction action = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;

    OrderPreset pref = parent.getAcctInstrument().getOrderPreset();
    float offset = (float)(pref.getStopOffset() * parent.getTicker().getTickSize());
    if (parent.isBuy()) offset *= -1;

    float target = 0f;
    if (parent.isLimit())
      target = parent.getLimitPrice();
    else if (parent.isTrail())
      target = parent.getTrailPrice();
    else if (parent.isMarket())
      target = parent.getMktPrice();
    else
      target = parent.getAuxPrice();
    boolean auto = false;
    float stopPrice = target + offset;
    if (parent.getAccount().isHedging() && AppConfig.useRelativeOffsets() ) {
      auto = true;
      stopPrice = pref.getStopOffset() / 10f;
      if (stopPrice > 0)
        stopPrice *= -1;
    }

    return OrderDirectory.createOrder(parent.getAccountId(), parent.getTicker(),
        parent.getOrderId(), action, parent.getQuantity(), 0f, stopPrice, Enums.OrderType.MIT, parent.getTif(), parent.getGTD(), auto);
  }

  /**
   * A long position (quantity > 0) gets a sell stop; anything else, zero included, gets a buy. The
   * size is the absolute quantity, the position's ticket is the parent id, the TIF is GTC and
   * there is no GTD. Example: long 2 with bid 99.5 and stop offset 10 ticks of 0.25 → sell stop at
   * 97 for 2.
   */
  public static MWOrder createStopOrderForPosition(Position pos) {
    if (pos == null) return null;
    Enums.OrderAction action = (pos.getQuantity() > 0) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float price = computeStopPrice(pos.getTicker(), pos.getQuantity() < 0, false);
    String accountId = pos.getAccountId();
    // Falls back to the instrument's default account when the position has no account id.
    if (Util.isEmpty(accountId))
      accountId = ServiceRegistry.getDefaultAccountId(pos.getInstrument());
    MWOrder order = OrderDirectory.createOrder(accountId, pos.getTicker(),
        pos.getTicket(), action, Math.abs(pos.getQuantity()), 0f, price, Enums.OrderType.STP, Enums.TIF.GTC, null, false);
    order.setEntryOrder(false);
    order.setPosition(pos);
    return order;
  }

  /**
   * Priced exactly like the stop version via computeStopPrice; only the order type differs.
   */
  public static MWOrder createMitOrderForPosition(Position pos) {
    if (pos == null) return null;
    Enums.OrderAction action = (pos.getQuantity() > 0) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float price = computeStopPrice(pos.getTicker(), pos.getQuantity() < 0, false);
    String accountId = pos.getAccountId();
    if (Util.isEmpty(accountId))
      accountId = ServiceRegistry.getDefaultAccountId(pos.getInstrument());
    MWOrder order = OrderDirectory.createOrder(accountId, pos.getTicker(),
        pos.getTicket(), action, Math.abs(pos.getQuantity()), 0f, price, Enums.OrderType.MIT, Enums.TIF.GTC, null, false);
    order.setEntryOrder(false);
    order.setPosition(pos);
    return order;
  }

  /**
   * Same construction as the stop version, priced with the trail offset via computeTrailPrice.
   */
  public static MWOrder createTrailOrderForPosition(Position pos) {
    if (pos == null) return null;
    Enums.OrderAction action = (pos.getQuantity() > 0) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float price = computeTrailPrice(pos.getTicker(), pos.getQuantity() < 0, false);
    String accountId = pos.getAccountId();
    if (Util.isEmpty(accountId))
      accountId = ServiceRegistry.getDefaultAccountId(pos.getInstrument());
    MWOrder order = OrderDirectory.createOrder(accountId, pos.getTicker(),
        pos.getTicket(), action, Math.abs(pos.getQuantity()), 0f, price, Enums.OrderType.TRAIL, Enums.TIF.GTC, null, false);
    order.setEntryOrder(false);
    order.setPosition(pos);
    return order;
  }

  /**
   * Priced by computeEntryPrice: ask plus the limit offset for a long, bid minus it for a short.
   * Example: ask 100.25, offset 4 ticks of 0.25 → sell limit at 101.25 for a long position.
   */
  public static MWOrder createLimitOrderForPosition(Position pos) {
    if (pos == null) return null;
    Enums.OrderAction action = (pos.getQuantity() > 0) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float price = computeEntryPrice(pos.getTicker(), pos.getQuantity() < 0, false);
    String accountId = pos.getAccountId();
    if (Util.isEmpty(accountId))
      accountId = ServiceRegistry.getDefaultAccountId(pos.getInstrument());
    MWOrder order = OrderDirectory.createOrder(accountId, pos.getTicker(),
        pos.getTicket(), action, Math.abs(pos.getQuantity()), price, 0f, Enums.OrderType.LMT, Enums.TIF.GTC, null, false);
    order.setEntryOrder(false);
    order.setPosition(pos);
    return order;
  }

  /**
   * Returns null without attaching when a filled parent has no position for its trade id.
   */
  public static MWOrder attachTrailOrder(MWOrder parent) {
    MWOrder trailOrder = buildTrailOrder(parent);
    if (trailOrder != null)
      parent.setChildOrder(trailOrder);
    return trailOrder;
  }

  /**
   * The relative flag comes from the app's relative-offset setting when the service supports net
   * close, and from the service's relative-trail flag otherwise. It decides how getTrailAmount
   * expresses the amount and is also passed as the order's auto flag.
   */
  private static MWOrder buildTrailOrder(MWOrder parent) {
    if (parent.isFilled())
      return createTrailOrderForPosition(Positions.find(parent.getTradeId()));
    Enums.OrderAction action = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;

    boolean isTwoWay = false;
    if (ServiceRegistry.supportsNetClose(parent.getAccount())) {
      isTwoWay = AppConfig.useRelativeOffsets();
    } else
      isTwoWay = ServiceRegistry.usesRelativeTrail(parent.getAccount());
    float trailAmount = getTrailAmount(parent, isTwoWay);

    return OrderDirectory.createOrder(parent.getAccountId(), parent.getTicker(),
        parent.getOrderId(), action, parent.getQuantity(), 0f, trailAmount, Enums.OrderType.TRAIL, parent.getTif(), parent.getGTD(), isTwoWay);
  }

  /**
   * A service that uses trail offsets gets a positive price distance. Otherwise a relative trail
   * gets the negated preset offset divided by 10. Otherwise an absolute trail price is derived
   * from the parent's order price (or its trail price when the parent is a trail) and floored at
   * 0. Example: buy parent at 100, offset 20 ticks of 0.1 → 98; a sell parent → 102.
   */
  public static float getTrailAmount(MWOrder parent, boolean isTwoWay) {
    Account acct = parent.getAccount();
    OrderPreset pref = parent.getAcctInstrument().getOrderPreset();
    float offset = (float)pref.getTrailOffset() * (float)parent.getTicker().getTickSize();
    if (ServiceRegistry.usesTrailOffset(acct)) // use price offset
      return Math.abs(offset);
    if (isTwoWay)
      return -1 * pref.getTrailOffset() / 10f;

    float base = parent.getOrderPrice();
    if (parent.isTrail()) // if the order is a trail, adjust based on the current trail amount
      base = parent.getTrailPrice();
    float trailPrice = parent.isSell() ? base + offset : base - offset;
    if (trailPrice < 0)
      trailPrice = 0;
    return trailPrice;
  }

  /**
   * The graph is suppressed before the hand-off and again on the worker thread, and it is
   * re-enabled in finally even when placement throws. TIF and account fall back to instrument
   * defaults when the chart context leaves them null. The chart canvas serves as the Refreshable
   * for errors and exit strategies.
   */
  public static void submitComboFromPanel(PriceGraph pg, Enums.OrderCombo combo, float price) {
    pg.setSuppressed(true);
    Globals.execute(() -> {
      pg.setSuppressed(true);
      try {
        MWInstrument instrument = pg.getChartWindow().getInstrument();
        CompositeGraph can = pg.getChartController();
        ChartContext context = pg.getChartContext();
        Ticker ticker = context.getTicker();
        Enums.TIF tif = context.getTif();
        if (tif == null)
          tif = instrument.getDefaultTIF();
        Account acct = context.getAccount();
        if (acct == null)
          acct = ServiceRegistry.getDefaultAccount(instrument);
        context.setLoading(true);
        placeOrdersForCombo(acct, ticker, tif, context.getExitStrategy(), can.getCanvas(), combo, price);
      }finally {
        pg.setSuppressed(false);
      }
    });
  }

  /**
   * A null model is a no-op. Busy is set before the hand-off so the UI shows it at once, and it is
   * cleared in finally once placement ends.
   */
  public static void submitComboOrder(Refreshable refreshable, OrderEntryModel model, final Enums.OrderCombo combo, final float price) {
    if (model == null) return;
    refreshable.setBusy(true);
    Globals.execute(() -> {
      refreshable.setBusy(true);
      try {
        placeOrdersForCombo(model.getAccount(), model.getSelectedTicker(), model.getTif(), model.getExitStrategy(), refreshable, combo, price);
      }finally {
        refreshable.setBusy(false);
      }
    });
  }

  /**
   * Quantity is the instrument default; offsets fall back to 10 ticks without a preset. Sides
   * follow the clicked price against mid: limit-based entries sell above mid and buy otherwise;
   * stop, MIT, stop-limit and trail entries sell below mid and buy otherwise; market entries buy
   * below mid and sell otherwise.
   */
  @SuppressWarnings("fallthrough")
  private static void placeOrdersForCombo(Account acct, Ticker ticker, Enums.TIF tif, ExitStrategy exitStrategy, Refreshable refreshable, final Enums.OrderCombo combo, final float price) {
    MWInstrument instrument = ticker.getInstrument();
    OrderPreset prefs = instrument.getOrderPreset();
    float qty = instrument.getDefaultQuantity();
    float offset = 0f;
    int targetOffset = 10;
    if (prefs != null) targetOffset = prefs.getLimitOffset();
    float targetDelta = 0f;
    int stopOffset = 10;
    if (prefs != null) stopOffset = prefs.getStopOffset();

    // Mirrored prices derive from this distance. Example: mid 100, price 98 → deltaFromMid 2,
    // bracketBuy and stopLong 98, bracketSell and stopShort 102.
    float mid = ticker.getMidOrLast();
    float deltaFromMid = Math.abs(mid - price);

    // The account must resolve to non-null here, since its id is read right after.
    if (acct == null)
      acct = ServiceRegistry.getDefaultAccount(instrument);
    String acctId = acct.getAccountID();

    float tSize = (float)ticker.getTickSize();
    // The second-leg prices go to the opposite side of mid from the clicked price. Example: mid
    // 100, price 98, tick 0.25, limit offset 10, stop offset 8 → offset 102.5, targetDelta 102.
    if (price <= mid) {
      offset = mid + (targetOffset * tSize);
      targetDelta = mid + (stopOffset * tSize);
    }else {
      offset = mid - (targetOffset * tSize);
      targetDelta = mid - (stopOffset * tSize);
    }

    float bracketBuy = mid - deltaFromMid;
    float bracketSell = mid + deltaFromMid;
    float stopShort = mid + deltaFromMid;
    float stopLong = mid - deltaFromMid;
    @SuppressWarnings("unused")
    MWOrder oca = null;
    MWOrder o = null;
    List orders = new ArrayList<MWOrder>();
    switch(combo) {
      // Only single-order combos attach the caller's exit strategy; bracket combos attach their
      // own children instead.
      case LIMIT: // limit order
        o = OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        if (exitStrategy != null)
          exitStrategy.attach(refreshable, tif, o);
        sendSingleOrder(o, refreshable);
        break;
      case STOP: // stop order
        o = OrderDirectory.createStopOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        if (exitStrategy != null)
          exitStrategy.attach(refreshable, tif, o);
        sendSingleOrder(o, refreshable);
        break;
      case MIT: // market if touched order
        o = OrderDirectory.createMITOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        if (exitStrategy != null)
          exitStrategy.attach(refreshable, tif, o);
        sendSingleOrder(o, refreshable);
        break;
      case STOP_LIMIT: // stop-limit order
        o = OrderDirectory.createStopLimitOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        if (exitStrategy != null)
          exitStrategy.attach(refreshable, tif, o);
        sendSingleOrder(o, refreshable);
        break;
      case MARKET: // market order
        o = OrderDirectory.createMarketOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, tif, qty);
        if (exitStrategy != null)
          exitStrategy.attach(refreshable, tif, o);
        sendSingleOrder(o, refreshable);
        break;
      case TRAIL: // trail order
        o = OrderDirectory.createTrailOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        if (exitStrategy != null)
          exitStrategy.attach(refreshable, tif, o);
        sendSingleOrder(o, refreshable);
        break;
      // Bracket combos build the entry order, attach the generated children, then submit
      // everything as one bracket.
      case LIMIT_S: // limit stop order
        o = OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachStopOrder(o);
        sendOrder(o, refreshable);
        break;
      case LIMIT_MIT: // limit with MIT order
        o = OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachMitOrder(o);
        sendOrder(o, refreshable);
        break;
      case LIMIT_T: // limit trail order
        o = OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachTrailOrder(o);
        sendOrder(o, refreshable);
        break;
      case LIMIT_SL: // limit stop oco
        o = OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachStopOco(o);
        sendOrder(o, refreshable);
        break;
      case LIMIT_ML: // limit mit oco
        o = OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachMitOco(o);
        sendOrder(o, refreshable);
        break;
      case LIMIT_TL: // limit trail oco
        o = OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachTrailOco(o);
        sendOrder(o, refreshable);
        break;
      case STOP_SL: // stop with stop/limit oco
        o = OrderDirectory.createStopOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachStopOco(o);
        sendOrder(o, refreshable);
        break;
      case STOP_S: // stop with attached stop order
        o = OrderDirectory.createStopOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachStopOrder(o);
        sendOrder(o, refreshable);
        break;
      case STOP_T: // stop with attached trail order
        o = OrderDirectory.createStopOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachTrailOrder(o);
        sendOrder(o, refreshable);
        break;
      case STOP_TL: // stop trail oco
        o = OrderDirectory.createStopOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price);
        attachTrailOco(o);
        sendOrder(o, refreshable);
        break;
      case MKT_S: // market stop order
        o = OrderDirectory.createMarketOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, tif, qty);
        attachStopOrder(o);
        sendOrder(o, refreshable);
        break;
      case MKT_MIT: // market mit order
        o = OrderDirectory.createMarketOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, tif, qty);
        attachMitOrder(o);
        sendOrder(o, refreshable);
        break;
      case MKT_T: // market trail order
        o = OrderDirectory.createMarketOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, tif, qty);
        attachTrailOrder(o);
        sendOrder(o, refreshable);
        break;
      case MKT_SL: // market stop-loss oco
        o = OrderDirectory.createMarketOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, tif, qty);
        attachStopOco(o);
        sendOrder(o, refreshable);
        break;
      case MKT_ML: // market mit-loss oco
        o = OrderDirectory.createMarketOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, tif, qty);
        attachMitOco(o);
        sendOrder(o, refreshable);
        break;
      case MKT_TL: // market trail-loss oco
        o = OrderDirectory.createMarketOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, tif, qty);
        attachTrailOco(o);
        sendOrder(o, refreshable);
        break;
      // Two opposite-side limits. Example: mid 100, price 98 → buy limit at 98 and sell limit at
      // 102.5.
      case OCO_LIMIT: // limit/x
        orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price));
        orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, offset));
        submitOrderList(orders, refreshable);
        break;
      // Two opposite-side stops. Example: mid 100, price 98 → sell stop at 98 and buy stop at
      // targetDelta 102.
      case OCO_STOP: // stop/x
        orders.add(OrderDirectory.createStopOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price));
        orders.add(OrderDirectory.createStopOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, targetDelta));
        submitOrderList(orders, refreshable);
        break;
      case OCO_MIT: // mit/x
        orders.add(OrderDirectory.createMITOrder(acctId, ticker, (price < mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price));
        orders.add(OrderDirectory.createMITOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, targetDelta));
        submitOrderList(orders, refreshable);
        break;
      // Both legs share one side. The limit sits at the clicked price and the MIT at targetDelta.
      // Example: mid 100, price 98 → buy limit at 98 and buy MIT at 102.
      case OCO_LIMIT_MIT: // limit/mit
        orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, (price > mid) ? bracketSell : bracketBuy));
        orders.add(OrderDirectory.createMITOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, targetDelta));
        submitOrderList(orders, refreshable);
        break;
      // Both legs share a side, with the stop mirrored across mid. Example: mid 100, price 102 →
      // sell limit at 102 and sell stop at 98; price 98 → buy limit at 98 and buy stop at 102.
      case OCO_LIMIT_STOP: // limit/stop
        orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, (price > mid) ? bracketSell : bracketBuy));
        orders.add(OrderDirectory.createStopOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, (price > mid) ? stopLong : stopShort));
        submitOrderList(orders, refreshable);
        break;
      case OCO_LIMIT_TRAIL: // limit/trail
        orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, (price > mid) ? bracketSell : bracketBuy));
        orders.add(OrderDirectory.createTrailOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, (price > mid) ? stopLong : stopShort));
        submitOrderList(orders, refreshable);
        break;
      case OCO_LIMIT_SL: // limit / stop-limit
        orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, (price > mid) ? bracketSell : bracketBuy));
        orders.add(OrderDirectory.createStopLimitOrder(acctId, ticker, (price > mid) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, (price > mid) ? stopLong : stopShort));
        submitOrderList(orders, refreshable);
        break;
      default:
        break;
    }
  }

  /**
   * Submits the legs as an OCO group; an MWException is reported through handleOrderError rather
   * than thrown.
   */
  private static void submitOrderList(List orders, Refreshable refreshable) {
    try {
      ServiceRegistry.submitOCOOrders(orders, refreshable);
    }catch(MWException e) {
      OrderUtil.handleOrderError(e, refreshable);
    }
  }

  /**
   * Sends the parent with whatever its stop/trail and limit slots hold as one bracket; an
   * MWException is reported, not thrown.
   */
  private static void sendOrder(MWOrder order, Refreshable refreshable) {
    try {
      ServiceRegistry.submitBracketOrder(order, order.getStopTrailOrder(), order.getLimitOrder(), refreshable);
    }catch(MWException e) {
      OrderUtil.handleOrderError(e, refreshable);
    }
  }

  /**
   * Uses the same bracket call as sendOrder, for combos that build no children of their own.
   */
  private static void sendSingleOrder(MWOrder order, Refreshable refreshable) {
    try {
      ServiceRegistry.submitBracketOrder(order, order.getStopTrailOrder(), order.getLimitOrder(), refreshable);
    }catch(MWException e) {
      OrderUtil.handleOrderError(e, refreshable);
    }
  }

  /**
   * With no Refreshable, the error is only printed. An order-timeout MWException shows an error
   * whose handler refreshes the order directory and the active services on the background
   * executor, so orders that were accepted despite the timeout show up. Any other error is shown
   * plainly.
   */
  public static void handleOrderError(Exception e, Refreshable refreshable) {
    if (refreshable == null) {
      e.printStackTrace();
      return;
    }
    if (e instanceof MWException && ((MWException)e).isError(ErrorCodes.E_ORDER_TIMEOUT)) {
      refreshable.getNotifier().showErrorWithHandler("TITLE_E_SUBMIT_ORDER", e.getMessage(), event -> {
        // refresh the order list
        Util.log.info("showOrderError() order timeout, refreshing orders");
        Globals.execute(() -> {
          OrderDirectory.refreshOrders();
          GlobalActions.refreshActiveServices(null);
        });
      });
    }else
      refreshable.getNotifier().showError("TITLE_E_SUBMIT_ORDER", e.getMessage());
  }

  /**
   * Does nothing without a model, a refreshable, an exit strategy, a non-zero offset or an
   * account. The sign of the offset becomes the boolean argument and its magnitude the distance;
   * example: offset -5 → false and 5. The base is the entry price in ENTRY_PRICE mode and the
   * ticker's mid or last price otherwise.
   */
  public static void executeExitStrategy(OrderEntryModel model, Refreshable refreshable) {
    if (model == null || refreshable == null) return;
    ExitStrategy strategy = model.getExitStrategy();
    float offset = model.offsetProperty().get();
    if (strategy == null || offset == 0) return;

    Account acct = model.getAccount();
    if (acct == null) return;
    float entryPrice = model.priceProperty().get();
    float midPrice = model.getTicker().getMidOrLast();
    float offsetFrom = (model.getExitAttach() == Enums.ExitAttach.ENTRY_PRICE) ? entryPrice : midPrice;
    refreshable.runLater(() -> strategy.execute(refreshable, model.getSelectedTicker(), acct.getAccountID(), null, offset > 0, offsetFrom, Math.abs(offset), model.getTif()));
  }

  /**
   * With offsetOnly, returns only the preset limit offset in price units. Otherwise the result is
   * ask plus the offset, or bid minus it when offsetFromBid is true. Example: bid 100, ask 100.25,
   * offset 4 ticks of 0.25 → 101.25, or 99 from the bid.
   */
  public static float computeEntryPrice(Ticker ticker, boolean offsetFromBid, boolean offsetOnly) {
    float tickSize = (float)ticker.getTickSize();
    OrderPreset pref = ticker.getInstrument().getOrderPreset();
    if (offsetOnly)
      return pref.getLimitOffset() * tickSize;
    float offset = pref.getLimitOffset() * tickSize;
    if (!offsetFromBid)
      return ticker.getAskPrice() + offset;
    else
      return ticker.getBidPrice() - offset;
  }

  /**
   * With offsetOnly, returns the stop offset as a negative price distance. Otherwise the result is
   * bid minus the offset when offsetFromBid is false, and ask plus it when true. Example: bid 100,
   * ask 100.25, offset 8 ticks of 0.25 → 98, or 102.25.
   */
  public static float computeStopPrice(Ticker ticker, boolean offsetFromBid, boolean offsetOnly) {
    float tickSize = (float)ticker.getTickSize();
    OrderPreset pref = ticker.getInstrument().getOrderPreset();
    if (offsetOnly)
      return (-1 * pref.getStopOffset() * tickSize);
    float offset = pref.getStopOffset() * tickSize;
    if (!offsetFromBid)
      return ticker.getBidPrice() - offset;
    else
      return ticker.getAskPrice() + offset;
  }

  /**
   * Same shape as computeStopPrice, using the preset trail offset. Example: bid 100, trail offset
   * 20 ticks of 0.1 → 98 when offsetFromBid is false.
   */
  public static float computeTrailPrice(Ticker ticker, boolean offsetFromBid, boolean offsetOnly) {
    float tickSize = (float)ticker.getTickSize();
    OrderPreset pref = ticker.getInstrument().getOrderPreset();
    if (offsetOnly)
      return (-1 * pref.getTrailOffset() * tickSize);
    float offset = pref.getTrailOffset() * tickSize;
    if (!offsetFromBid)
      return ticker.getBidPrice() - offset;
    else
      return ticker.getAskPrice() + offset;
  }
}
