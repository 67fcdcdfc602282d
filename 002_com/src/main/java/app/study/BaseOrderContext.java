package app.study;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ChartUtil;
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
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract public class BaseOrderContext implements Copyable, OrderContext {
  protected int updateCount = 0;
  protected float highPrice, lowPrice;

  private Map positions = new HashMap();              //key by account instrument id.
  private Map avgEntryPrices = new HashMap();         //key by account instrument id.
  protected double totalRealizedPnl = 0;

  protected double realizedPnl = 0;
  protected boolean enabled = true;
  protected Enums.StrategyState state;
  protected FileCacheLock orders = new FileCacheLock();
  protected List filledOrders = new ArrayList();
  protected Map referencePositions = new HashMap();
  protected Map referencesByInstrument = new HashMap();
  protected List closedReferences = new ArrayList();
  protected List closingOrders;
  protected List executions = new ArrayList();
  protected String closeLock = new String("CLOSE_SYNC");
  protected String accountName;
  protected Study study;
  private FileCacheLock listeners = new FileCacheLock();

  public void activate() {
    synchronized(avgEntryPrices)  {
      avgEntryPrices.clear();
    }
    synchronized(positions) {
      positions.clear();
    }
    setState(Enums.StrategyState.ACTIVE);
    notifyListeners();
  }

  public void deactivate() {
    synchronized(avgEntryPrices) {
      avgEntryPrices.clear();
    }
    synchronized(positions) {
      positions.clear();
    }
    realizedPnl = 0;
    setState(Enums.StrategyState.INACTIVE);
    notifyListeners();
  }

  public void setState(Enums.StrategyState val) { state = val; }

  public void addListener(Runnable listener) { listeners.add(listener); }
  public void removeListener(Runnable listener) { listeners.remove(listener); }
  protected void notifyListeners() {
    List list = listeners.toList();
    for(Iterator it = list.iterator(); it.hasNext(); ) {
      ((Runnable)it.next()).run();
    }
  }

  /** Return the current position */
  public int getPosition() { return getPosition(getInstrument()); }

  /** Return the position for the passed in instrument  */
  public int getPosition(Instrument instr) {
    if (instr == null) {
      instr = getInstrument();
    }
    synchronized(positions) {
      // Positions are keyed by the account instrument key, so a continuous contract and its active
      // contract share one entry.
      Float pos = (Float)positions.get(getAccountKey(instr));
      // The stored position is a float, so it is rounded here. For example 2.5 becomes 3 and -2.5
      // becomes -2.
      return pos == null ? 0 : Math.round(pos.floatValue());
    }
  }

  public float getPositionAsFloat() { return getPositionAsFloat(getInstrument()); }
  public float getPositionAsFloat(Instrument instr) {
    if (instr == null) {
      instr = getInstrument();
    }
    synchronized(positions) {
      Float pos = (Float)positions.get(getAccountKey(instr));
      return pos == null ? 0 : pos.floatValue();
    }
  }

  /**
   * Returns the price per contract (package or share) at which this strategy has been entered. This is derived from the average fill price of any new / add / scale in orders.
   * As the strategy closes out or reduces the position, this is not adjusted (just like position would not change until the reduce order is filled).
   * The average entry price is reset to 0 each time the position goes through a zero quantity state.
   */
  public float getAvgEntryPrice() { return getAvgEntryPrice(getInstrument()); }
  public float getAvgEntryPrice(Instrument instr) {
    if (instr == null) {
      instr = getInstrument();
    }
    synchronized(avgEntryPrices)  {
      Float pos = (Float)avgEntryPrices.get(getAccountKey(instr));
      return pos == null ? 0 : pos.floatValue();
    }
  }
  
	/** Fetch the base MWInstrument, resolving a custom continuous instrument to its active contract. */
	protected MWInstrument resolveInstrument(Instrument instr) {
		Ticker ticker = (Ticker) instr;
		MWInstrument baseInstrument = ticker.getInstrument();
		if (baseInstrument.isCustomContinuous()) {
			baseInstrument = baseInstrument.getActiveContract();
		}
		return baseInstrument;
	}

	/** Returns the underlying quote MWInstrument key. */
	protected String getInstrumentKey(Instrument instr) {
		return resolveInstrument(instr).getKey();
	}

	/** Returns the account instrument key for the current account. */
	protected String getAccountKey(Instrument instr) {
		MWInstrument baseInstr = resolveInstrument(instr);
		// The account is looked up by getAccountName(), which falls back to the account for the
		// instrument when no name is set.
		Account acct = ServiceManager.getAccount(getAccountName());
		return baseInstr.getAcctInstrument(acct).getKey();
	}

  /**
   * Return the total realized PnL for the entire strategy. This method returns the
   * cumulative strategy PnL from closed trades since it was started.
   */
  public double getTotalRealizedPnL() { return totalRealizedPnl; }

  /**
   * Return the total realized PnL for the current position. This method returns the
   * cumulative strategy PnL from closed trades of the current position (zero position marks the start of a new position).
   */
  public double getRealizedPnL() { return realizedPnl; }

  public double getUnrealizedPnL() {
    double val = 0;
    for (Instrument instr : getInstruments()) {
      float position = getPositionAsFloat(instr);
      float avgPrice = getAvgEntryPrice(instr);
      // A position with a zero average, such as one held before activation, adds nothing to
      // unrealized PnL.
      if (position != 0f && avgPrice != 0f) {
      	double pnl = calcPnl(instr, avgPrice, position);
      	val += convertToBaseCurrency(instr, pnl);
      }
    }
    return val;
  }

  public int getAccountPosition() { return getPosition(); }

  public float getAccountAvgEntryPrice()	{ return getAvgEntryPrice(); }

  public int getAccountPosition(Instrument instr) { return getPosition(instr); }

  public float getAccountPositionAsFloat() { return getPositionAsFloat(); }

  public float getAccountPositionAsFloat(Instrument instr)	{ return getPositionAsFloat(instr); }

  public float getAccountAvgEntryPrice(Instrument instr) { return getAvgEntryPrice(instr); }

  public float getAccountUnrealizedPnL() { return (float) getUnrealizedPnL(); }

  public void closeAccountAtMarket() throws com.melsanex.platform.sdk.common.MException { }

  /** Returns the trade instrument of the data context */
  public final Instrument getInstrument() { return this.getDataContext().getTradeInstrument(); }

  /** Convert the passed in value to the account base currency using the passed in instrument */
	public double convertToBaseCurrency(Instrument instr, double value) {
		if (instr == null) {
			instr = getInstrument();
		}
		if (instr == null) {
			return value;
		}
		MWInstrument baseInstr = resolveInstrument(instr);
		return baseInstr.convertTo(value, ChartUtil.getAccountCurrency(getAccountName()));
	}

  /** Convert the passed in value to the account base currency using the current instrument */
  public double convertToBaseCurrency(double value) {
  	return convertToBaseCurrency(getInstrument(), value);
  }
  
  public List<Order> getOrders() { return orders.toList(); }
  public long getCurrentTime() { return getDataContext().getCurrentTime(); }

  /** Returns the orders entered by this strategy that are currently active (eg. WORKING) */
  public List getActiveOrders() {
    List<Order> list = new ArrayList();
    for(Order ord : getOrders())
      if (ord.isActive()) list.add(ord);
    return list;
  }

  public boolean supportsHedging() {
    Account acct = ServiceManager.getAccount(getAccountName());
    // With no named account the default account is used. Simulated and replay accounts count as
    // non-hedging even if they report hedging.
    if (acct == null) acct = ServiceManager.getDefaultAccount();
    //replay and simulated accounts do not hedge
    if (acct != null && (acct.isSimulatedAccount() || acct.isReplay())) return false;
    if (acct == null) return false;
    return acct.isHedging();
  }

  public void submitOrders(List orders) {
    if (Util.isEmpty(orders)) return;
    submitOrders((Order[])orders.toArray(new Order[0]));
  }

  public void cancelOrders(List orders) {
    if (Util.isEmpty(orders)) return;
    cancelOrders((Order[])orders.toArray(new Order[0]));
  }

  public void cancelOrders() { cancelOrders(getOrders()); }

  public Order createMarketOrder(final Instrument instrument, Object referenceID, Enums.OrderAction action, int quantity) { return createMarketOrder(instrument, referenceID, action, (float)quantity); }
  public Order createLimitOrder(final Instrument instrument, Object referenceID, Enums.OrderAction action, Enums.TIF tif, int quantity, float limitPrice) { return createLimitOrder(instrument, referenceID, action, tif, (float)quantity, limitPrice); }
  public Order createStopOrder(final Instrument instrument, Object referenceID, Enums.OrderAction action, Enums.TIF tif, int quantity, float stopPrice) { return createStopOrder(instrument, referenceID, action, tif, (float)quantity, stopPrice); }
  /* * * * * * * * * * * OrderContext implementation * * * * * */
  public Order createMarketOrder(Enums.OrderAction action, float quantity) { return createMarketOrder(getInstrument(), action, quantity); }
  public Order createMarketOrder(Enums.OrderAction action, int quantity) { return createMarketOrder(getInstrument(), action, (float)quantity); }
  public Order createLimitOrder(Enums.OrderAction action, Enums.TIF tif, int quantity, float limitPrice) { return createLimitOrder(getInstrument(), action, tif, (float)quantity, limitPrice); }
  public Order createLimitOrder(Enums.OrderAction action, Enums.TIF tif, float quantity, float limitPrice) { return createLimitOrder(getInstrument(), action, tif, quantity, limitPrice); }
  public Order createStopOrder(Enums.OrderAction action, Enums.TIF tif, int quantity, float stopPrice) { return createStopOrder(getInstrument(), action, tif, (float)quantity, stopPrice); }
  public Order createStopOrder(Enums.OrderAction action, Enums.TIF tif, float quantity, float stopPrice) { return createStopOrder(getInstrument(), action, tif, quantity, stopPrice); }

  public Order createMarketOrder(Object referenceID, Enums.OrderAction action, int quantity) { return createMarketOrder(getInstrument(), referenceID, action, (float)quantity); }
  public Order createMarketOrder(Object referenceID, Enums.OrderAction action, float quantity) { return createMarketOrder(getInstrument(), referenceID, action, quantity); }
  public Order createLimitOrder(Object referenceID, Enums.OrderAction action, Enums.TIF tif, int quantity, float limitPrice) { return createLimitOrder(getInstrument(), referenceID, action, tif, (float)quantity, limitPrice); }
  public Order createLimitOrder(Object referenceID, Enums.OrderAction action, Enums.TIF tif, float quantity, float limitPrice) { return createLimitOrder(getInstrument(), referenceID, action, tif, quantity, limitPrice); }
  public Order createStopOrder(Object referenceID, Enums.OrderAction action, Enums.TIF tif, int quantity, float stopPrice) { return createStopOrder(getInstrument(), referenceID, action, tif, (float)quantity, stopPrice); }
  public Order createStopOrder(Object referenceID, Enums.OrderAction action, Enums.TIF tif, float quantity, float stopPrice) { return createStopOrder(getInstrument(), referenceID, action, tif, quantity, stopPrice); }

  public Order createMarketOrder(final Instrument instrument, Enums.OrderAction action, int quantity) { return createMarketOrder(instrument,null, action, (float)quantity); }
  public Order createMarketOrder(final Instrument instrument, Enums.OrderAction action, float quantity) {  return createMarketOrder(instrument,null, action, quantity); }
  public Order createLimitOrder(final Instrument instrument, Enums.OrderAction action, Enums.TIF tif, int quantity, float limitPrice) { return createLimitOrder(instrument,null, action, tif, (float)quantity, limitPrice); }
  public Order createLimitOrder(final Instrument instrument, Enums.OrderAction action, Enums.TIF tif, float quantity, float limitPrice) { return createLimitOrder(instrument,null, action, tif, quantity, limitPrice); }
  public Order createStopOrder(final Instrument instrument, Enums.OrderAction action, Enums.TIF tif, int quantity, float stopPrice) { return createStopOrder(instrument,null, action, tif, (float)quantity, stopPrice); }
  public Order createStopOrder(final Instrument instrument, Enums.OrderAction action, Enums.TIF tif, float quantity, float stopPrice) { return createStopOrder(instrument,null, action, tif, quantity, stopPrice); }

  public void buy(Instrument inst, int quantity) { buy(inst, (float)quantity); }

  public synchronized void buy(Instrument inst, float quantity) {
    if (state != Enums.StrategyState.ACTIVE) return;

    if(null == inst){
      inst = getInstrument();
    }

    float qty = Math.abs(quantity);
    if(supportsHedging()){
      // When a buy is larger than an existing short in a hedging account, each short reference is
      // closed with its own order, and any remaining quantity goes into one aggregate order that
      // opens a long.
      if(getPositionAsFloat(inst) < 0 && qty > Math.abs(getPositionAsFloat(inst))){
        //submit orders for each individual contract ref and 1 aggregate order for the remaining quantity
        List orders = new ArrayList();
        for(Iterator it = getReferencesFor(inst).iterator(); it.hasNext();){
          Object ref = it.next();
          float refQty = getReferenceQuantity(ref);
          // Positive reference quantities are longs, which this buy must not close.
          if(refQty > 0) continue;

          //skip positions that are long or were closed outside of this order context
          Position pos = Positions.find(Util.toString(ref));
          // A reference whose position is long or already closed elsewhere is skipped. A closed
          // one is also dropped from tracking so it is not retried.
          if(pos != null && (pos.getQuantity() > 0F || pos.isClosed())){
          	//clean up the reference of a closed position
          	if(pos.isClosed()) markReferenceClosed(ref);
            continue;
          }
          
          // The reference is marked closed before its order is sent, so orderFilled2 does not
          // track a later fill for it as a reference again.
          markReferenceClosed(ref);
          orders.add(createMarketOrder(inst, ref, Enums.OrderAction.BUY, Math.abs(refQty)));
          // qty can go to zero or below here. Then no aggregate order is added.
          qty -= Math.abs(refQty);
        }

        if(qty > 0) orders.add(createMarketOrder(inst, Enums.OrderAction.BUY, qty));

        submitOrders(orders);
      } else {
        Order order = createMarketOrder(inst, null, Enums.OrderAction.BUY, qty);
        submitOrders(order);
      }
    } else {
      Order order = createMarketOrder(inst, Enums.OrderAction.BUY, qty);
      submitOrders(order);
    }
  }

  public void buy(int quantity) { buy(getInstrument(), (float)quantity); }
  public void buy(float quantity) { buy(getInstrument(), quantity); }

  public void sell(Instrument inst, int quantity) { sell(inst, (float)quantity); }

  public synchronized void sell(Instrument inst, float quantity) {
    if (state != Enums.StrategyState.ACTIVE) return;

    if(null == inst){
      inst = getInstrument();
    }

    float qty = Math.abs(quantity);
    if(supportsHedging()){
			// This mirrors buy(): long references are closed one by one, and the rest opens a
			// short.
			if (getPositionAsFloat(inst) > 0 && qty > Math.abs(getPositionAsFloat(inst))) {
        //submit orders for each individual contract ref and 1 aggregate order for the remaining quantity
        List orders = new ArrayList();
        for(Iterator it = getReferencesFor(inst).iterator(); it.hasNext();){
          Object ref = it.next();
          float refQty = getReferenceQuantity(ref);
          // Negative reference quantities are shorts, which this sell must not close.
          if(refQty < 0) continue;

          //skip positions that are short or were closed outside of this order context
          Position pos = Positions.find(Util.toString(ref));
          if(pos != null && (pos.getQuantity() < 0F || pos.isClosed())) {
          	//clean up the reference of a closed position
          	if(pos.isClosed()) markReferenceClosed(ref); 
          	continue;
          }
          
          markReferenceClosed(ref);
          orders.add(createMarketOrder(inst, ref, Enums.OrderAction.SELL, Math.abs(refQty)));
          qty -= Math.abs(refQty);
        }

        if(qty > 0) orders.add(createMarketOrder(inst, Enums.OrderAction.SELL, qty));

        submitOrders(orders);
      } else {
        Order order = createMarketOrder(inst, null, Enums.OrderAction.SELL, qty);
        submitOrders(order);
      }
    } else {
      Order order = createMarketOrder(inst, Enums.OrderAction.SELL, qty);
      submitOrders(order);
    }
  }

  public void sell(int quantity) { sell(getInstrument(), (float)quantity); }
  public void sell(float quantity) { sell(getInstrument(), quantity); }
  public Defaults getDefaults() { return getDataContext().getDefaults(); }
  public String getBaseCurrency() { return ServiceManager.getBaseCurrency(); }
  public double calcPnl(float avgEntryPrice, int quantity) { return calcPnl(getInstrument(), avgEntryPrice, (float)quantity); }
  public double calcPnl(float avgEntryPrice, float exitPrice, int quantity) { return calcPnl(getInstrument(), avgEntryPrice, exitPrice, (float)quantity); }
  public double calcPnl(Instrument instr, float avgEntryPrice, int quantity)	{ return calcPnl(instr, avgEntryPrice, (float)quantity); }
  public double calcPnl(Instrument instr, float avgEntryPrice, float exitPrice, int quantity)	{ return calcPnl(instr, avgEntryPrice, exitPrice, (float)quantity); }
  
	/**
	 * Calculate the PnL for the passed in parameters for the current instrument. 
 	 * This method will automatically use the bid or ask price depending on whether the quantity is + or -.
	 * @param avgEntryPrice the average entry price
	 * @param quantity the quantity traded
	 */
  public double calcPnl(float avgEntryPrice, float quantity) {
  	return calcPnl(getInstrument(), avgEntryPrice, quantity);
  }

  /**
	 * Calculate the PnL for the passed in parameters for the passed in instrument. 
 	 * This method will automatically use the bid or ask price depending on whether the quantity is + or -.
	 * @param instrument the instrument
	 * @param avgEntryPrice the average entry price
	 * @param quantity the quantity traded
	 */
  public double calcPnl(Instrument instrument, float avgEntryPrice, float quantity) {
  	if (instrument == null) {
			instrument = getInstrument();
		}
  	// Use ask price if quantity is negative (short position), bid price if positive, last price as fallback
		float exitPrice = 0;
		if (quantity < 0) {
			exitPrice = instrument.getAskPrice();
		} else if (quantity > 0) {
			exitPrice = instrument.getBidPrice();
		}
		if (exitPrice == 0) {
			exitPrice = instrument.getLastPrice();
		}
		return calcPnl(instrument, avgEntryPrice, exitPrice, quantity);
  }

  public double calcPnl(float avgEntryPrice, float exitPrice, float quantity)	{ return calcPnl(getInstrument(), avgEntryPrice, exitPrice, quantity); }

  public double calcPnl(Instrument instr, float avgEntryPrice, float exitPrice, float quantity) {
    if (instr == null) instr = getInstrument();
    MWInstrument baseInstr = resolveInstrument(instr);
    
    return baseInstr.calcPnL(avgEntryPrice, exitPrice, quantity);
  }

  /** Close the positions at market */
  public void closeAtMarket()	{
    // The wait below releases closeLock, which lets orderFilled2 take it and notify once the last
    // closing order fills. If none fill, the wait ends after 30 seconds and the method returns
    // anyway.
    synchronized(closeLock) {
      List<Order> orders = new ArrayList();
      for(Instrument instr : getInstruments()) {
        final float qty = getPositionAsFloat(instr);
        if(qty == 0) continue;

        final Enums.OrderAction dir = qty > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
        final List refIds = getReferencesFor(instr);
        // In hedging accounts each reference is closed with its own order, in the direction
        // opposite its sign and for its absolute quantity. The non-hedged branch uses the
        // absolute position.
        if(supportsHedging() && !Util.isEmpty(refIds)){
          for(Iterator it = refIds.iterator(); it.hasNext();){
            Object ref = it.next();
            float refQty = getReferenceQuantity(ref);
            orders.add(createMarketOrder(instr, ref, refQty > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Math.abs(refQty)));
          }
        } else {
          orders.add(createMarketOrder(instr, dir, Math.abs(qty)));
        }
      }
      if(Util.isEmpty(orders)) return;

      // This is set before submitting so that fills arriving during submitOrders are matched
      // against it.
      closingOrders = orders;
      submitOrders(orders);

      // If every closing order already filled or was rejected during submit, the method returns
      // rather than wait for a notify that has already passed.
      if(Util.isEmpty(closingOrders)) return;
      try {
        closeLock.wait(30000);
      }
      catch(Exception ex) { Util.log.severe("BaseOrderContext::closeAtMarket() timeout waiting order to be closed: " + study.getLabel());}
    }
  }

  /** Returns the executions entered by this strategy */
  public List getExecutions()	{ return executions; }

  /**
   * A rejected closing order is dropped from closingOrders. If it was the last one, the list is
   * cleared, but closeLock is not notified, so closeAtMarket waits out its timeout.
   */
  protected void orderRejected2(Order order) {
    orders.remove(order);
    if(!Util.isEmpty(closingOrders) && closingOrders.contains(order)){
      if(closingOrders.size() > 1) closingOrders.remove(order);
      else closingOrders.clear();
    }

    study.onOrderRejected(this, order);
  }

  /**
   * Applies one fill to the position, average entry price, realized PnL, hedge references and
   * close tracking. The PnL and average are computed from the position before this fill, so the
   * position map is only written after both are worked out.
   */
  protected synchronized void orderFilled2(Order order) {
		if (order == null)
			return;

		// move the order to filled
		orders.remove(order);
		filledOrders.add(order);
		executions.add(new Execution(this, order, isEnabled()));
		this.highPrice = this.lowPrice = 0;

		float qty = Math.abs(order.getFilledAsFloat());
		Instrument instr = order.getInstrument();
		float curPos = getPositionAsFloat(instr);
		MWInstrument baseInstr = resolveInstrument(instr);
		String acctKey = getAccountKey(instr);
		boolean hadPosition = curPos != 0;
		boolean updateAvgPrice = curPos == 0;

		// A fill that flips the position (for example short 3, buy 5) starts a new average at the
		// fill price. Plain adds go through the weighted average below.
		if (curPos < 0 && order.isBuy() && order.getFilledAsFloat() > Math.abs(curPos)) {
			updateAvgPrice = true;
		} else if (curPos > 0 && order.isSell() && order.getFilledAsFloat() > Math.abs(curPos)) {
			updateAvgPrice = true;
		} else if (curPos < 0 && order.isSell()) {
			updateAvgPrice = true;
		} else if (curPos > 0 && order.isBuy()) {
			updateAvgPrice = true;
		} 
		
		// currentQty keeps the pre-fill position, because curPos is changed in place below and the
		// average formula needs the old size.
		float currentQty = curPos; // Store original position before any updates
		// A fill from flat starts a new position, so the per-position realized PnL is reset here,
		// while the total keeps accumulating.
		if (curPos == 0) {
			this.realizedPnl = 0;
		} else if (curPos < 0 && order.isBuy())	{
			float posQty = qty;
			// Only the covered part is realized when a buy flips a short. For example short 3 and
			// buy 5 realizes PnL on 3, and the other 2 open the new long.
			if((curPos + qty) > 0) posQty = Math.abs(curPos);
			// The quantity is passed as negative so the PnL sign matches a short position being
			// closed.
			double pnl = baseInstr.calcPnLAndConvert(getAvgEntryPrice(instr), order.getLastFillPrice(), -posQty, ChartUtil.getAccountCurrency(getAccountName()));	
			this.realizedPnl += pnl;
			this.totalRealizedPnl += pnl;
		} else if (curPos > 0 && order.isSell()) {
			float posQty = qty;
			//if we're flipping our position, we should only account for previous qty
			if((curPos - qty) < 0) posQty = Math.abs(curPos);
			double pnl = baseInstr.calcPnLAndConvert(getAvgEntryPrice(instr),	order.getLastFillPrice(), posQty, ChartUtil.getAccountCurrency(getAccountName()));
			this.realizedPnl += pnl;
			this.totalRealizedPnl += pnl;
		}

		// update running position size
		if (order.isSell()) {
			curPos -= qty;
		} else {
			curPos += qty;
		}

		// Fills that carry a reference id are tracked per reference so hedged positions can later
		// be closed one by one.
		if (!Util.isEmpty(order.getReferenceID())) // used to aggregate hedged positions
		{
			final Object referenceId = order.getReferenceID();
			Position posObj = Positions.find("" + referenceId);

			// A reference quantity is signed: negative for sells and positive for buys. buy() and
			// sell() rely on this sign to choose which references to close.
			float refQty = order.isSell() ? -qty : qty;

			// A fill for a position that is already closed, or that was marked closed here,
			// skips the reference tracking below. The position, average price, close tracking
			// and listener notifications are still updated for that fill.
			referenceTracking: {
			if (posObj != null && posObj.isClosed()) {
				break referenceTracking;
			}
			synchronized (referencePositions) {
				if (closedReferences.contains(referenceId)) {
					break referenceTracking;
				}
				// This overwrites the reference quantity with the size of this fill. It does not
				// add to any earlier quantity.
				referencePositions.put(referenceId, refQty);

				List instrumentRefs = (List) referencesByInstrument.get(instr);
				if (instrumentRefs == null) {
					instrumentRefs = new ArrayList();
					referencesByInstrument.put(instr, instrumentRefs);
				}
				// The same reference id can be appended more than once if it fills repeatedly.
				instrumentRefs.add(referenceId);
			}
			}
		}

		synchronized (positions) {
			positions.put(acctKey, curPos);
		}

		// need to compute new average
		if (updateAvgPrice) {
			float posAvgPx;
			if (currentQty > 0 && order.isBuy()) // we got filled on another buy
			{
				// This is the weighted average of the existing long and the new buy.
				posAvgPx = ((currentQty * getAvgEntryPrice(instr)) + (qty * order.getLastFillPrice())) / (currentQty + qty);
				// for eg 3 @ 10 + 5 @ 8 = (3 * 10 + 5 * 8) / (3+5)
			} else if (currentQty < 0 && order.isSell()) // we got filled on another sell
			{
				// This is the same weighted average for adding to a short, using absolute sizes.
				// For example short 2 @ 20 plus sell 2 @ 22 gives (2*20 + 2*22) / 4 = 21.
				posAvgPx = ((Math.abs(currentQty) * getAvgEntryPrice(instr)) + (qty * order.getLastFillPrice())) / (Math.abs(currentQty) + qty);
			} else
				posAvgPx = order.getLastFillPrice(); // initial fill
			
			synchronized (avgEntryPrices) {
				avgEntryPrices.put(acctKey, posAvgPx);
			}
		}

		// The last closing order only signals after the callbacks and listeners below have run, so
		// closeAtMarket wakes up to fully updated state.
		boolean closingOrdersCompleted = false; // Track if we just completed closing all orders
		if (this.closingOrders != null && this.closingOrders.contains(order)) {
			if (this.closingOrders.size() > 1)
				this.closingOrders.remove(order);
			else {
				closingOrdersCompleted = true;
				this.closingOrders.clear();
			}
		}

		if (curPos == 0) // flat position!!
		{
			if (hadPosition)	{
				this.study.onPositionClosed(this);
			}
			// When the position reaches flat on a fill that did not recompute the average, the
			// average is reset to 0, matching getAvgEntryPrice's rule that a zero position resets
			// it.
			if(!updateAvgPrice) {
				synchronized(avgEntryPrices) {
					avgEntryPrices.put(acctKey, 0f);	
				}
			}
		}

		this.study.onOrderFilled(this, order);
		notifyListeners();

		// Signal that closing orders are done AFTER fully processing the last order
		if (closingOrdersCompleted) {
			// Wakes closeAtMarket, which waits on closeLock for its closing orders to fill.
			synchronized(this.closeLock) {
				this.closeLock.notify();
			}
		}
	}

	/**
	 * The trade instrument always comes first, followed by each distinct instrument from the
	 * settings, without duplicates.
	 */
	protected List<Instrument> getInstruments() {
		List instruments = new ArrayList();
		Settings settings = this.study.getSettings();

		Instrument primaryInstrument = getInstrument();
		instruments.add(primaryInstrument);

		Set strInstruments = settings.getInstruments();
		for (Iterator it = strInstruments.iterator(); it.hasNext();) {
			String strInstr = (String) it.next();
			Instrument instr = settings.getInstrument(strInstr);
			// Duplicates are checked with equals, so the trade instrument is not added twice.
			if (!instruments.contains(instr)) {
				instruments.add(instr);
			}
		}

		return instruments;
	}
  /* * * * * * * * * * * Study Related methods  * * * * * */
  public void reset() {
    synchronized(avgEntryPrices) {
      avgEntryPrices.clear();
    }
    synchronized(positions) {
      positions.clear();
    }
    realizedPnl = 0;
    totalRealizedPnl = 0;
    updateCount = 0;
    highPrice = lowPrice = 0;
    orders.clear();
    filledOrders.clear();
    synchronized(referencePositions)	{
      referencePositions.clear();
      referencesByInstrument.clear();
      closedReferences.clear();
    }
    executions.clear();
    closingOrders = null;
  }

  public void update()  { updateRange(); }

  public void updateRange() {
    float lastPrice = getInstrument().getLastPrice();
    // A value of 0 means no price has been seen yet. Fills reset high and low to 0, so the range
    // restarts after each fill.
    if(highPrice == 0) highPrice = lastPrice;
    else if(lastPrice > highPrice) highPrice = lastPrice;

    if(lowPrice == 0) lowPrice = lastPrice;
    else if (lastPrice < lowPrice) lowPrice = lastPrice;
  }

  public void tick() {
    updateRange();
    ++updateCount;
  }
  
  public int getUpdateCount() { return updateCount; }

  public float getHighPrice() { return highPrice; }

  public float getLowPrice() { return lowPrice; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean val) { this.enabled = val; }

  public void setAccountName(String acctName) { this.accountName = acctName; }

  public String getAccountName() {
		if (!Util.isEmpty(accountName)) {
			return accountName;
		}
		MWInstrument instr = resolveInstrument(getInstrument());
		return ServiceManager.getDefaultAccountIdFor(instr);
	}

  /**
   * Returns a copy so callers can iterate while markReferenceClosed edits the stored lists.
   */
  private List getReferencesFor(Instrument instr){
    synchronized (referencePositions) {
      List refs = (List)referencesByInstrument.get(instr);
      return refs == null ? new ArrayList() : new ArrayList(refs);
    }
  }

  /**
   * A closed id is kept in closedReferences so that later fills for it are not tracked. It is also
   * removed from every instrument's list.
   */
  private void markReferenceClosed(Object referenceId){
    synchronized(referencePositions){
      closedReferences.add(referenceId);
      referencePositions.remove(referenceId);
      for(Iterator k = referencesByInstrument.values().iterator(); k.hasNext();){
        final List refs = (List)k.next();
        if(refs == null) continue;
        refs.remove(referenceId);
      }
    }
  }

  private float getReferenceQuantity(Object referenceId) {
    synchronized(referencePositions) {
      // An unknown reference is passed to Util.toFloat as null.
      return Util.toFloat((Float)referencePositions.get(referenceId));
    }
  }
}
