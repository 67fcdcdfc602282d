/*
 * Abstract base for an order context that keeps, per account-and-instrument key, a signed position
 * and an average entry price. handleFilled updates both maps from each fill, along with realized
 * PnL. The many buy, sell and create-order overloads all funnel into the instrument-and-reference
 * forms and into submitOrders(Order[]), which a subclass implements together with getDataContext.
 * When the account hedges, fills that carry a reference ID are tracked in pendingQuantities,
 * referenceIdsByInstrument and closedReferenceIds, all guarded by the pendingQuantities monitor,
 * so that a reversing buy or sell can close each reference separately. closeAtMarket waits on
 * closeLock until handleFilled sees the last of its closing orders fill.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseOrderContext implements Destroyable, OrderContext
{
  /**
   * barCount counts onBar calls. highPrice and lowPrice hold the trade instrument's last-price
   * extremes, where 0 means unset; both are reset to 0 on every fill.
   */
  protected int barCount = 0;
  protected float highPrice = 0, lowPrice = 0;
  /**
   * Maps an account-instrument key to a signed Float quantity, positive for long and negative for
   * short; every read and write holds this map's own monitor.
   */
  private Map positions = new HashMap();
  /**
   * Same keys as positions, mapped to a Float average entry price; 0 means flat or unknown.
   */
  private Map avgEntryPrices = new HashMap();
  /**
   * Accumulates across positions until reset. realizedPnL, by contrast, is zeroed when a fill
   * arrives while flat and on deactivate, so it covers only the current round trip.
   */
  protected double totalRealizedPnL = 0;
  protected double realizedPnL = 0;
  protected boolean enabled = true;
  protected Enums.StrategyState state;
  protected SafeList orderList = new SafeList();
  protected List filledOrders = new ArrayList();
  /**
   * Maps a reference ID to the signed quantity of its latest tracked fill. This map's monitor also
   * guards referenceIdsByInstrument and closedReferenceIds.
   */
  protected Map pendingQuantities = new HashMap();
  protected Map referenceIdsByInstrument = new HashMap();
  protected List closedReferenceIds = new ArrayList();
  /**
   * Orders submitted by closeAtMarket that are still awaiting a fill or rejection; null until the
   * first closeAtMarket and again after reset.
   */
  protected List closingOrders;
  protected List executions = new ArrayList();
  /**
   * new String gives a monitor object distinct from the interned literal, so only this instance
   * locks it; closeAtMarket waits on it and handleFilled notifies it.
   */
  protected String closeLock = new String("CLOSE_SYNC");
  protected String accountName;
  protected Study study;
  private SafeList listeners = new SafeList();

  /**
   * Clears positions and averages so that state is rebuilt from later fills; the state is set
   * before the listeners run so that they see ACTIVE.
   */
  public void activate()
  {
    synchronized(avgEntryPrices) {
    avgEntryPrices.clear();
  }
    synchronized(positions) {
    positions.clear();
  }
    setState(Enums.StrategyState.ACTIVE);
    notifyListeners();
  }

  /**
   * Like activate, but it also zeroes realizedPnL while keeping totalRealizedPnL.
   */
  public void deactivate()
  {
    synchronized(avgEntryPrices) {
    avgEntryPrices.clear();
  }
    synchronized(positions) {
    positions.clear();
  }
    realizedPnL = 0;
    setState(Enums.StrategyState.INACTIVE);
    notifyListeners();
  }

  public void setState(Enums.StrategyState state)
  {
    this.state = state;
  }

  public void addListener(Runnable runnable)
  {
    listeners.add(runnable);
  }

  public void removeListener(Runnable runnable)
  {
    listeners.remove(runnable);
  }

  /**
   * Listeners run synchronously on the caller's thread, so an exception from one propagates to the
   * caller and the remaining listeners are skipped.
   */
  protected void notifyListeners()
  {
    for (Runnable r : (List<Runnable>)listeners.asList()) {
      r.run();
    }
  }

  public int getPosition()
  {
    return getPosition(getInstrument());
  }

  /**
   * A null instrument means the trade instrument. A fractional quantity is rounded by Math.round,
   * e.g. 2.5 gives 3 and -2.5 gives -2.
   */
  public int getPosition(Instrument ins)
  {
    if (ins == null) ins = getInstrument();
    int retVal = 0;
    synchronized(positions) {
      Float f = (Float)positions.get(getAccountInstrumentKey(ins));
      retVal = f == null ? 0 : Math.round(f);
    }
    return retVal;
  }

  @Override public float getPositionAsFloat()
  {
    return getPositionAsFloat(getInstrument());
  }

  public float getPositionAsFloat(Instrument ins)
  {
    if (ins == null) ins = getInstrument();
    float retVal = 0;
    synchronized(positions) {
      Float f = (Float)positions.get(getAccountInstrumentKey(ins));
      retVal = f == null ? 0 : f;
    }
    return retVal;
  }

  @Override public float getAvgEntryPrice()
  {
    return getAvgEntryPrice(getInstrument());
  }

  public float getAvgEntryPrice(Instrument ins)
  {
    if (ins == null) ins = getInstrument();
    float retVal = 0;
    synchronized(avgEntryPrices) {
      Float f = (Float)avgEntryPrices.get(getAccountInstrumentKey(ins));
      retVal = f == null ? 0 : f;
    }
    return retVal;
  }

  /**
   * Return underlying (non-continuous) instrument.
   */
  protected MWInstrument resolveInstrument(Instrument ins)
  {
    // The cast requires a Ticker. A custom continuous instrument is mapped to its active contract,
    // so positions are keyed by the real contract and lookups follow the new key once the active
    // contract changes.
    MWInstrument mwIns = ((Ticker)ins).getInstrument();
    return mwIns.isCustomContinuous() ? mwIns.getActiveContract() : mwIns;
  }

  protected String getInstrumentKey(Instrument ins)
  {
    return resolveInstrument(ins).getKey();
  }

  protected String getAccountInstrumentKey(Instrument ins)
  {
    // The key includes the account, so the same instrument traded in two accounts has separate
    // entries.
    return resolveInstrument(ins).
      getAcctInstrument(AccountService.getAccount(getAccountName())).getKey();
  }

  public double getTotalRealizedPnL()
  {
    return totalRealizedPnL;
  }

  public double getRealizedPnL()
  {
    return realizedPnL;
  }

  /**
   * Sums over getInstruments, skipping any with zero quantity or zero average. Example: long 2 at
   * 100 is priced by calcPnl at the current bid and then converted to the account currency.
   */
  public double getUnrealizedPnL()
  {
    double retVal = 0;
    for(Instrument ins : (List<Instrument>)getInstruments()) {
      float qty = getPositionAsFloat(ins);
      float avgEntry = getAvgEntryPrice(ins);
      if (qty != 0 && avgEntry != 0) {
        double pnl = calcPnl(ins, avgEntry, qty);
        double amt = convertToBaseCurrency(ins, pnl);
        retVal += amt;
      }
    }
    return retVal;
  }

  public int getAccountPosition()
  {
    return getPosition();
  }

  public float getAccountAvgEntryPrice()
  {
    return getAvgEntryPrice();
  }

  public int getAccountPosition(Instrument ins)
  {
    return getPosition(ins);
  }

  public float getAccountPositionAsFloat()
  {
    return getPositionAsFloat();
  }

  public float getAccountPositionAsFloat(Instrument ins)
  {
    return getPositionAsFloat(ins);
  }

  public float getAccountAvgEntryPrice(Instrument ins)
  {
    return getAvgEntryPrice(ins);
  }

  public float getAccountUnrealizedPnL()
  {
    return (float)getUnrealizedPnL();
  }

  public void closeAccountAtMarket()
  {
  }

  @Override public final Instrument getInstrument()
  {
    return getDataContext().getTradeInstrument();
  }

  /**
   * Converts an instrument's PnL to the base currency (of the account).
   */
  public double convertToBaseCurrency(Instrument ins, double amt)
  {
    // A null instrument falls back to the trade instrument; if that is null as well, the amount is
    // returned unconverted.
    if (ins == null) ins = getInstrument();
    if (ins == null) return amt;
    return resolveInstrument(ins).convertTo(amt, TimeFormat.getCurrency(getAccountName()));
  }

  public double convertToBaseCurrency(double amt)
  {
    return convertToBaseCurrency(getInstrument(), amt);
  }

  public List getOrders()
  {
    return orderList.asList();
  }

  public long getCurrentTime()
  {
    return getDataContext().getCurrentTime();
  }

  /**
   * Return any active orders.
   */
  @Override public List getActiveOrders()
  {
    // Builds a new list on each call, filtered from the orderList snapshot.
    List list = new ArrayList();
    for (Order order : (List<Order>)getOrders()) {
      if (order.isActive()) list.add(order);
    }
    return list;
  }

  /**
   * Return true if the account supports multiple simultaneous positions
   * ("hedging"). Simulated and replay accounts never do.
   */
  @Override public boolean supportsHedging()
  {
    // An unknown account name falls back to the default account. Simulated and replay accounts
    // give false, as does the case where no account is found at all.
    Account acct = AccountService.getAccount(getAccountName());
    if (acct == null) acct = AccountService.getDefaultAccount(); // fall back to default account
    if (acct != null && (acct.isSimulatedAccount() || acct.isReplay())) return false;
    return acct == null ? false : acct.isHedging();
  }

  @Override public void submitOrders(List list)
  {
    // A null or empty list returns without calling the array overload.
    if (CommonUtil.isEmpty((Collection)list)) return;
    submitOrders((Order[])list.toArray(new Order[0]));
  }

  @Override public void cancelOrders(List list)
  {
    if (CommonUtil.isEmpty((Collection)list)) return;
    cancelOrders((Order[])list.toArray(new Order[0]));
  }

  @Override public void cancelOrders()
  {
    // Cancels every order still in orderList; filled and rejected orders have already been removed
    // from it by their handlers.
    cancelOrders(getOrders());
  }

  /**
   * In all these overloads, int quantities are widened to float, a missing instrument becomes the
   * trade instrument, and a missing reference becomes null.
   */
  public Order createMarketOrder(Instrument ins, Object refId, Enums.OrderAction action, int qty)
  {
    return createMarketOrder(ins, refId, action, (float)qty);
  }

  public Order createLimitOrder(Instrument ins, Object refId, Enums.OrderAction action, Enums.TIF tif, int qty, float limitPrice)
  {
    return createLimitOrder(ins, refId, action, tif, (float)qty, limitPrice);
  }

  public Order createStopOrder(Instrument ins, Object refId, Enums.OrderAction action, Enums.TIF tif, int qty, float stopPrice)
  {
    return createStopOrder(ins, refId, action, tif, (float)qty, stopPrice);
  }

  @Override public Order createMarketOrder(Enums.OrderAction action, float qty)
  {
    return createMarketOrder(getInstrument(), action, qty);
  }

  public Order createMarketOrder(Enums.OrderAction action, int qty)
  {
    return createMarketOrder(getInstrument(), action, (float)qty);
  }

  public Order createLimitOrder(Enums.OrderAction action, Enums.TIF tif, int qty, float limitPrice)
  {
    return createLimitOrder(getInstrument(), action, tif, (float)qty, limitPrice);
  }

  @Override public Order createLimitOrder(Enums.OrderAction action, Enums.TIF tif, float qty, float limitPrice)
  {
    return createLimitOrder(getInstrument(), action, tif, qty, limitPrice);
  }

  public Order createStopOrder(Enums.OrderAction action, Enums.TIF tif, int qty, float stopPrice)
  {
    return createStopOrder(getInstrument(), action, tif, (float)qty, stopPrice);
  }

  public Order createStopOrder(Enums.OrderAction action, Enums.TIF tif, float qty, float stopPrice)
  {
    return createStopOrder(getInstrument(), action, tif, qty, stopPrice);
  }

  public Order createMarketOrder(Object refId, Enums.OrderAction action, int qty)
  {
    return createMarketOrder(getInstrument(), refId, action, (float)qty);
  }

  public Order createMarketOrder(Object refId, Enums.OrderAction action, float qty)
  {
    return createMarketOrder(getInstrument(), refId, action, qty);
  }

  public Order createLimitOrder(Object refId, Enums.OrderAction action, Enums.TIF tif, int qty, float limitPrice)
  {
    return createLimitOrder(getInstrument(), refId, action, tif, (float)qty, limitPrice);
  }

  public Order  createLimitOrder(Object refId, Enums.OrderAction action, Enums.TIF tif, float qty, float limitPrice)
  {
    return createLimitOrder(getInstrument(), refId, action, tif, qty, limitPrice);
  }

  public Order createStopOrder(Object refId, Enums.OrderAction action, Enums.TIF tif, int qty, float stopPrice)
  {
    return createStopOrder(getInstrument(), refId, action, tif, (float)qty, stopPrice);
  }

  public Order  createStopOrder(Object refId, Enums.OrderAction action, Enums.TIF tif, float qty, float stopPrice)
  {
    return createStopOrder(getInstrument(), refId, action, tif, qty, stopPrice);
  }

  public Order createMarketOrder(Instrument ins, Enums.OrderAction action, int qty)
  {
    return createMarketOrder(ins, (Object)null, action, (float)qty);
  }

  public Order createMarketOrder(Instrument ins, Enums.OrderAction action, float qty)
  {
    return createMarketOrder(ins, (Object)null, action, qty);
  }

  public Order createLimitOrder(Instrument ins, Enums.OrderAction action,Enums.TIF tif, int qty, float limitPrice)
  {
    return createLimitOrder(ins, (Object)null, action, tif, (float)qty, limitPrice);
  }

  public Order createLimitOrder(Instrument ins, Enums.OrderAction action,Enums.TIF tif, float qty, float limitPrice)
  {
    return createLimitOrder(ins, (Object)null, action, tif, qty, limitPrice);
  }

  public Order createStopOrder(Instrument ins, Enums.OrderAction action, Enums.TIF tif, int qty, float stopPrice)
  {
    return createStopOrder(ins, (Object)null, action, tif, (float)qty, stopPrice);
  }

  @Override public Order createStopOrder(Instrument ins, Enums.OrderAction action, Enums.TIF tif, float qty, float stopPrice)
  {
    return createStopOrder(ins, (Object)null, action, tif, qty, stopPrice);
  }

  public void buy(Instrument ins, int amt)
  {
    buy(ins, (float)amt);
  }

  /**
   * Buy function that does a "smart reverse" if a current short position
   * exists and the account supports hedging.
   */
  public synchronized void buy(Instrument ins, float amt)
  {
    // Synchronized on this, the same monitor as handleFilled. It does nothing unless the state is
    // ACTIVE, and it ignores the sign of amt because the direction comes from the method.
    if (state != Enums.StrategyState.ACTIVE) return;
    if (ins == null) ins = getInstrument();
    amt = Math.abs(amt);

    if (supportsHedging()) {
      // A single plain order is sent unless the buy would flip a short. Example: short 3, buy 2
      // gives one order; short 3, buy 5 takes the reverse branch.
      if (getPositionAsFloat(ins) >= 0 || amt <= Math.abs(getPositionAsFloat(ins))) {
        Order o = createMarketOrder(ins, null, Enums.OrderAction.BUY, amt);
        submitOrders(new Order[] { o });
      }
      else {
        // reverse; split up into one order per tracked reference
        List<Order> list = new ArrayList<Order>();

        // Iterates a snapshot because markReferenceClosed edits the tracked lists during the loop.
        for (Object refId : copyReferenceIds(ins)) {
          float subAmt = getPendingQuantity(refId);
          if (subAmt > 0) continue; // only short references can be closed by a buy
          Position pos = Positions.find(CommonUtil.asString(refId));
          // Goes on only when the reference's position is unknown or still open and non-positive.
          // A closed position is just marked closed; a positive one is skipped.
          if (pos == null || (pos.getQuantity() <= 0 && !pos.isClosed())) {
            // do nothing
          }
          else {
            if (pos.isClosed()) markReferenceClosed(refId);
            continue;
          }

          // Marked closed before the order is sent, so a late fill carrying this reference is not
          // tracked again by handleFilled.
          markReferenceClosed(refId);
          // opposite; close / reverse
          list.add(createMarketOrder(ins, refId, Enums.OrderAction.BUY, Math.abs(subAmt)));
          // Example: buy 5 with references A=-2 and B=-1 gives orders of 2 for A and 1 for B,
          // leaves amt at 2, and adds an unlinked order of 2.
          amt -= Math.abs(subAmt);
        }

        // No remainder order is added when the reference orders have used up amt.
        if (amt > 0) {
          // remaining; assume this is a new position; nothing to link back to
          list.add(createMarketOrder(ins, Enums.OrderAction.BUY, amt));
        }

        submitOrders(list);
      }
    }
    else {
      // hedging not supported; always submit (and act) like regular/current position
      Order o = createMarketOrder(ins, Enums.OrderAction.BUY, amt);
      submitOrders(new Order[] { o });
    }
  }

  public void buy(int qty)
  {
    buy(getInstrument(), (float)qty);
  }

  /**
   * Buys the trade instrument, see {@linkplain #buy(Instrument,float)}.
   */
  @Override public void buy(float qty)
  {
    buy(getInstrument(), qty);
  }

  public void sell(Instrument ins, int amt)
  {
    sell(ins, (float)amt);
  }

  /**
   * Sell function that does a "smart reverse" if a current long position exists.
   * See {@linkplain #buy(Instrument,float)} for more information.
   */
  public synchronized void sell(Instrument ins, float amt)
  {
    if (state != Enums.StrategyState.ACTIVE) return;
    if (ins == null) ins = getInstrument();
    // Mirrors buy with the signs swapped: it reverses only a long position, and only long
    // references are closed per reference.
    amt = Math.abs(amt);
    if (supportsHedging()) {
      if (getPositionAsFloat(ins) <= 0 || amt <= Math.abs(getPositionAsFloat(ins))) {
        Order o = createMarketOrder(ins, null, Enums.OrderAction.SELL, amt);
        submitOrders(new Order[] { o });
      }
      else {
        // reverse; split up into one order per tracked reference
        List<Order> list = new ArrayList<Order>();
        for (Object refId : copyReferenceIds(ins)) {
          float subAmt = getPendingQuantity(refId);
          if (subAmt < 0) continue; // only long references can be closed by a sell
          Position pos = Positions.find(CommonUtil.asString(refId));
          if (pos == null || (pos.getQuantity() >= 0 && !pos.isClosed())) {
            // do nothing
          }
          else {
            if (pos.isClosed()) markReferenceClosed(refId);
            continue;
          }

          markReferenceClosed(refId);
          // opposite; close / reverse
          list.add(createMarketOrder(ins, refId, Enums.OrderAction.SELL, Math.abs(subAmt)));
          amt -= Math.abs(subAmt);
        }

        if (amt > 0) {
          // remaining; assume this is a new position; nothing to link back to
          list.add(createMarketOrder(ins, Enums.OrderAction.SELL, amt));
        }

        submitOrders(list);
      }
    }
    else {
      // hedging not supported; always submit (and act) like regular/current position
      Order o = createMarketOrder(ins, Enums.OrderAction.SELL, amt);
      submitOrders(new Order[] { o });
    }
  }

  public void sell(int qty)
  {
    sell(getInstrument(), (float)qty);
  }

  /**
   * Sells the trade instrument, see {@linkplain #sell(Instrument,float)}.
   */
  @Override public void sell(float qty)
  {
    sell(getInstrument(), qty);
  }

  /**
   * Default parameters related to this order context.
   */
  public Defaults getDefaults()
  {
    return getDataContext().getDefaults();
  }

  /**
   * Returns the current account (base) currency.
   */
  public String getBaseCurrency()
  {
    return AccountService.getBaseCurrency();
  }

  public double calcPnl(float entryPrice, int qty)
  {
    return calcPnl(getInstrument(), entryPrice, (float)qty);
  }

  public double calcPnl(float entryPrice, float price, int qty)
  {
    return calcPnl(getInstrument(), entryPrice, price, (float)qty);
  }

  public double calcPnl(Instrument ins, float entryPrice, int qty)
  {
    return calcPnl(ins, entryPrice, (float)qty);
  }

  public double calcPnl(Instrument ins, float entryPrice, float price, int qty)
  {
    return calcPnl(ins, entryPrice, price, (float)qty);
  }

  /**
   * Calculate PNL.
   */
  public double calcPnl(float entryPrice, float qty)
  {
    return calcPnl(getInstrument(), entryPrice, qty);
  }

  /**
   * Calculate PNL.
   */
  public double calcPnl(Instrument ins, float entryPrice, float qty)
  {
    // A short is priced at the ask and a long at the bid. A zero quantity or a missing quote falls
    // back to the last price.
    if (ins == null) ins = getInstrument();
    float price = 0;
    if (qty < 0) price = ins.getAskPrice(); // short; exit at ask
    else if (qty > 0) price = ins.getBidPrice(); // long; exit at bid
    if (price == 0) price = ins.getLastPrice(); // failover to last
    return calcPnl(ins, entryPrice, price, qty);
  }

  /**
   * Calculate PNL.
   */
  public double calcPnl(float entryPrice, float price, float qty)
  {
    return calcPnl(getInstrument(), entryPrice, price, qty);
  }

  /**
   * Calculate PNL.
   */
  public double calcPnl(Instrument ins, float entryPrice, float price, float qty)
  {
    if (ins == null) ins = getInstrument();
    // The resolved contract, not a continuous series, computes the PnL.
    return resolveInstrument(ins).calcPnL(entryPrice, price, qty);
  }

  /**
   * Close any open positions for the study's instruments at market prices.
   * <br>Use {@linkplain #getPositionAsFloat()} to test prior calling this method.
   */
  @Override public void closeAtMarket()
  {
    // closeLock is held throughout, so concurrent calls run one at a time; wait releases it so
    // that handleFilled can notify.
    synchronized(closeLock) {
      List<Order> list = new ArrayList<Order>();
      for (Instrument ins : (List<Instrument>)getInstruments()) {
        float qty = getPositionAsFloat(ins);
        if (qty == 0) continue;
        Enums.OrderAction action = qty > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
        List pending = copyReferenceIds(ins);
        // Without hedging or without tracked references, the whole position gets one opposite
        // order, e.g. +3 gives SELL 3.
        if (!supportsHedging() || CommonUtil.isEmpty((Collection)pending)) {
          list.add(createMarketOrder(ins, action, Math.abs(qty)));
        }
        else {
          // Each reference is closed on its own, so the order total follows the pending quantities
          // rather than qty.
          for (Object refId : pending) {
            // Each reference is closed opposite its sign, for its absolute pending quantity.
            float refQty = getPendingQuantity(refId);
            list.add(createMarketOrder(ins, refId, refQty > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Math.abs(refQty)));
          }
        }
      }
      if (CommonUtil.isEmpty((Collection)list)) return;
      // Set before submitting so that fills arriving during submitOrders are matched against it.
      closingOrders = list;
      submitOrders(list);
      // If submitOrders already filled every closing order, handleFilled has emptied the list and
      // no wait is needed.
      if (CommonUtil.isEmpty((Collection)closingOrders)) return; // all filled
      try {
        // Returns on the notify from handleFilled or after 30,000 ms; only an exception thrown by
        // wait reaches the log line.
        closeLock.wait(30000);
      }
      catch (Exception e) {
        CommonUtil.logger.severe("BaseOrderContext::closeAtMarket() timeout waiting order to be closed: "+study.getLabel());
      }
    }
  }

  public List getExecutions()
  {
    return executions;
  }

  /**
   * Drops the order from the active list and from any pending close, then tells the study.
   */
  protected void handleRejected(Order order)
  {
    orderList.remove(order);
    if (!CommonUtil.isEmpty((Collection)closingOrders) && closingOrders.contains(order)) {
      if (closingOrders.size() > 1) {
        closingOrders.remove(order);
      }
      else
        closingOrders.clear();
    }
    study.onOrderRejected(this, order);
  }

  /**
   * Steps run in order: record the fill, compute realized PnL from the pre-fill quantity, track
   * the reference, store the new position, update the average, settle closeAtMarket, and fire the
   * callbacks.
   */
  protected synchronized void handleFilled(Order o)
  {
    if (o == null) return;
    orderList.remove(o);
    filledOrders.add(o);
    executions.add(new Execution(this, o, isEnabled()));
    highPrice = lowPrice = 0;

    // The quantity is taken as absolute; the direction comes from isBuy and isSell.
    float fillQty = Math.abs(o.getFilledAsFloat());
    Instrument ins = o.getInstrument();
    float qty = getPositionAsFloat(ins);

    MWInstrument mwIns = resolveInstrument(ins);
    String acctInsKey = getAccountInstrumentKey(ins);
    // The fill closes a position if one existed. It opens one when flat, when adding to the same
    // side, or when it crosses through zero, e.g. short 2 with a buy filled for 5.
    boolean isClosingPosition = qty != 0;
    boolean isOpeningPosition = qty == 0;
    if (qty < 0 && o.isBuy() && o.getFilledAsFloat() > Math.abs(qty))
      isOpeningPosition = true;
    else if (qty > 0 && o.isSell() && o.getFilledAsFloat() > Math.abs(qty))
      isOpeningPosition = true;
    else if (qty < 0 && o.isSell())
      isOpeningPosition = true;
    else if (qty > 0 && o.isBuy())
      isOpeningPosition = true;

    float newQty = qty;
    if (qty == 0) {
      // A fill while flat starts a new round trip, so the round-trip PnL restarts.
      realizedPnL = 0;
    }
    else if (qty < 0 && o.isBuy()) {
      // Only the closed part is realized. Example: short 2 and buy 5 give newQty+fillQty=3>0, so
      // pnlQty=2, priced from the average to the fill price.
      float pnlQty = fillQty;
      if (newQty + fillQty > 0)
        pnlQty = Math.abs(newQty);
      double amt = mwIns.calcPnLAndConvert(getAvgEntryPrice(ins), o.getLastFillPrice(), -pnlQty, TimeFormat.getCurrency(getAccountName()));
      realizedPnL += amt;
      totalRealizedPnL += amt;
    }
    else if (qty > 0 && o.isSell()) {
      // Mirror case: a sell that crosses below zero realizes only the long quantity that was held.
      float pnlQty = fillQty;
      if (newQty - fillQty < 0)
        pnlQty = Math.abs(newQty);
      double amt = mwIns.calcPnLAndConvert(getAvgEntryPrice(ins), o.getLastFillPrice(), pnlQty, TimeFormat.getCurrency(getAccountName()));
      realizedPnL += amt;
      totalRealizedPnL += amt;
    }

    // Example: -2 plus a buy of 5 gives 3.
    if (o.isSell())
      newQty = qty - fillQty;
    else
      newQty = qty + fillQty;

    if (!CommonUtil.isNullOrEmpty((Object)o.getReferenceID())) {
      Object refID = o.getReferenceID();
      Position pos = Positions.find(refID+"");
      // Signed fill quantity, e.g. a sell of 4 gives -4; it replaces the reference's previous
      // pending quantity.
      float posQty = o.isSell() ? -fillQty : fillQty;
      // The order is already done for a reference whose position is closed or which was marked
      // closed. Only the reference tracking is skipped; the position, the average price and the
      // listeners are still updated for this fill.
      referenceTracking: {
      if (pos != null && pos.isClosed())
        break referenceTracking;
      synchronized(pendingQuantities) {
        if (closedReferenceIds.contains(refID))
          break referenceTracking;
        pendingQuantities.put(refID, posQty);
        // Keyed by the Instrument object, not the account key. The ID is appended on each tracked
        // fill, so it can appear more than once.
        List keys = (List)referenceIdsByInstrument.get(ins);
        if (keys == null) {
          keys = new ArrayList();
          referenceIdsByInstrument.put(ins, keys);
        }
        keys.add(refID);
      }
      }
    }

    // Stored only after the reference tracking, under the positions monitor.
    synchronized(positions) {
      positions.put(acctInsKey, newQty);
    }

    if (isOpeningPosition) {
      float avg;
      // Weighted average; example: long 2 at 100 plus a buy of 2 at 104 gives (200+208)/4=102.
      if (qty > 0 && o.isBuy()) {
        // scale in
        avg = (((qty*getAvgEntryPrice(ins)) + fillQty*o.getLastFillPrice()) / (qty+fillQty));
      }
      else if (qty < 0 && o.isSell()) {
        avg = (((Math.abs(qty)*getAvgEntryPrice(ins)) + fillQty*o.getLastFillPrice()) / (Math.abs(qty)+fillQty));
      }
      else {
        // Opening from flat or crossing zero starts the average at the fill price, e.g. short 2,
        // buy 5 filled at 50 gives long 3 at 50.
        avg = o.getLastFillPrice();
      }
      synchronized(avgEntryPrices) {
        avgEntryPrices.put(acctInsKey, avg);
      }
    }

    // Only the fill of the last remaining closing order sets the flag, so closeAtMarket is woken
    // after all of them fill.
    boolean isClosingOrder = false;
    if (closingOrders != null && closingOrders.contains(o)) {
      if (closingOrders.size() > 1)
        closingOrders.remove(o);
      else {
        isClosingOrder = true;
        closingOrders.clear();
      }
    }

    // onPositionClosed fires only when the fill leaves the position flat. The average is zeroed
    // unless the fill also counted as opening.
    if (newQty == 0 && isClosingPosition) {
      study.onPositionClosed(this);
      if (!isOpeningPosition) {
        synchronized(avgEntryPrices) {
          avgEntryPrices.put(acctInsKey, 0f); // position is flat; clear the average
        }
      }
    }
    study.onOrderFilled(this, o);
    notifyListeners();
    // The notify needs closeLock, which closeAtMarket releases only while waiting or after it
    // returns.
    if (isClosingOrder) {
      synchronized(closeLock) {
        closeLock.notify();
      }
    }
  }

  /**
   * The trade instrument comes first, followed by the settings instruments, with duplicates by
   * equals dropped.
   */
  protected List getInstruments()
  {
    List list = new ArrayList();
    Settings s = study.getSettings();
    list.add(getInstrument());
    for (String key : (Set<String>)(Set)s.getInstruments()) {
      Instrument ins = s.getInstrument(key);
      if (!list.contains(ins))
        list.add(ins);
    }
    return list;
  }

  /**
   * Clears all tracking, including the lifetime PnL and closingOrders; it leaves the state
   * unchanged and runs no listeners.
   */
  public void reset()
  {
    synchronized(avgEntryPrices) {
      avgEntryPrices.clear();
    }
    synchronized(positions) {
      positions.clear();
    }
    realizedPnL = 0;
    totalRealizedPnL = 0;
    barCount = 0;
    highPrice = 0;
    lowPrice = 0;
    orderList.clear();
    filledOrders.clear();
    synchronized(pendingQuantities) {
      pendingQuantities.clear();
      referenceIdsByInstrument.clear();
      closedReferenceIds.clear();
    }
    executions.clear();
    closingOrders = null;
  }

  public void update()
  {
    updateHighLow();
  }

  /**
   * 0 means unset; example: high 0 and price 10 give 10, then a price of 12 gives 12.
   */
  public void updateHighLow()
  {
    // only the trade instrument is tracked
    float price = getInstrument().getLastPrice();
    if (highPrice == 0) highPrice = price;
    else if (price > highPrice) {
      highPrice = price;
    }
    if (lowPrice == 0) lowPrice = price;
    else if (price < lowPrice) {
      lowPrice = price;
    }
  }

  /**
   * Each bar also updates the high and low before it is counted.
   */
  public void onBar()
  {
    updateHighLow();
    barCount++;
  }

  public int getBarCount()
  {
    return barCount;
  }

  public float getHighPrice()
  {
    return highPrice;
  }

  public float getLowPrice()
  {
    return lowPrice;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean ena)
  {
    this.enabled = ena;
  }

  public void setAccountName(String n)
  {
    accountName = n;
  }

  /**
   * A blank name falls back to the account for the resolved trade instrument; every
   * account-instrument key is derived through this method.
   */
  public String getAccountName()
  {
    return !CommonUtil.isBlank(accountName) ? accountName :
      AccountService.getAccountName(resolveInstrument(getInstrument()));
  }

  /* Build a snapshot of the currently tracked reference IDs for an instrument,
   * so callers can iterate while the tracking collections are modified.
   */
  private List copyReferenceIds(Instrument ins)
  {
    // Copied under the lock, so callers can iterate while the lists change.
    synchronized (pendingQuantities) {
      List keys = (List)referenceIdsByInstrument.get(ins);
      return keys == null ? new ArrayList() : new ArrayList(keys);
    }
  }

  private void markReferenceClosed(Object refId)
  {
    synchronized (pendingQuantities) {
      // A closed reference is remembered so that late fills for it are not tracked in handleFilled.
      closedReferenceIds.add(refId);
      pendingQuantities.remove(refId);
      // The reference is removed from every instrument's list because its instrument is not known
      // here; List.remove drops only the first occurrence in each list.
      for (List keys : (Collection<List>)referenceIdsByInstrument.values()) {
        if (keys == null) continue;
        keys.remove(refId);
      }
    }
  }

  private float getPendingQuantity(Object refId)
  {
    synchronized (pendingQuantities) {
      // Read under the same lock as the writers in handleFilled and markReferenceClosed.
      return CommonUtil.toFloat((Float)pendingQuantities.get(refId));
    }
  }
}
