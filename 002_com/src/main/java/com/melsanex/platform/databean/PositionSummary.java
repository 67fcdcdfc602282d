/*
 * Aggregates the open positions of one ticker and account into a net buy side and a net sell side.
 * For each side it keeps quantity, weighted entry price, roll, profit/loss and pips, and fires a
 * change notification for every derived value. Positions enter through addOrUpdate or refresh, and
 * update then recomputes all totals from the cached list. After that, ticker property changes
 * drive a throttled P&L and pip recalculation and the close prices. At most one net limit order
 * and one net stop/trail order are tracked; each is linked back to this summary and dropped when
 * cancelled, removed or fully filled. Sell quantities are stored as negative numbers, so net
 * values are plain sums of the two sides.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.OrderDirectoryListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * The raw Comparable orders summaries by symbol display, then account id, then quantities; the
 * order listener callbacks keep the two net orders current.
 */
public class PositionSummary extends PositionBase implements PropertyChangeListener, Comparable, OrderDirectoryListener
{
  private double buyPnl = 0, sellPnl = 0;
  /**
   * buyQuantity is a positive total and sellQuantity a negative one; buyPrice and sellPrice are
   * quantity-weighted average entry prices, both positive.
   */
  private float buyPips = 0, sellPips = 0, buyQuantity = 0, sellQuantity = 0, buyPrice = 0, sellPrice = 0, buyRoll = 0, sellRoll = 0;
  private ConnectionID connId;
  /**
   * The price at which a side could be closed: the bid closes a long (closeSellPrice) and the ask
   * closes a short (closeBuyPrice); the unused side stays at 0.
   */
  private float closeBuyPrice = 0, closeSellPrice = 0;
  /**
   * Cache of Position objects for this instrument and account, rebuilt by refresh and edited by
   * addOrUpdate and remove; update reads only this cache.
   */
  private FileCacheLock positions = new FileCacheLock();
  private MWOrder netStopTrailOrder, netLimitOrder;
  
  public PositionSummary(Ticker ticker, String accountId, ConnectionID connId)
  {
    super(ticker);
    this.connId = connId;
    this.accountId = accountId;
    // Registers with the ticker and the order directory; destroy removes both registrations, so it
    // should be called when the summary is discarded.
    this.ticker.addPropertyChangeListener(this);
    OrderDirectory.addListener(this);
  }

  @Override
  public void destroy()
  {
    destroyed = true;
    if (ticker != null) ticker.removePropertyChangeListener(this);
    OrderDirectory.removeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e)
  {
    if (ticker == null) return;
    String propertyName = e.getPropertyName();
    // Quote fields are re-published under the same names, so listeners of the summary see ticker
    // changes without subscribing to the ticker.
    if (Util.in(propertyName, new String[]{"bidPrice", "askPrice", "lastPrice", "avgPrice", "lastTimestamp", "high", "low", "pips", "spread", "roll", "open", "close"}))
      notify(propertyName, e.getOldValue(), e.getNewValue());

    if (!ignorePLUpdate(propertyName))
    {
      // Time is rounded down to a 100 ms window, e.g. 12345 becomes 12300, so two calls in the
      // same window give a difference of 0.
      long now = System.currentTimeMillis()/100L*100L;
      float lastPrice = getCurrentPrice();
      // Within one window the reset call updates, then at most two more updates run while
      // plUpdateCount is below 2; after that an update runs only when the price moved more than 2
      // ticks, e.g. 0.0003 at tick size 0.0001 gives diff 3.
      if ((now - lastPlUpdate) < 100)
      {
        int diff = (int)(Math.abs(lastPlPrice - lastPrice) / ticker.getTickSize());
        if (plUpdateCount < 2 || diff > 2) // only allow a few updates per interval unless the price moved
        {
          plUpdateCount++;
          lastPlPrice = lastPrice;
          updatePnLPips();
        }
      }
      else
      {
        lastPlUpdate = now;
        lastPlPrice = lastPrice;
        plUpdateCount = 0;
        updatePnLPips();
      }
    }


    // While long, each bid change refreshes the price at which the long would be sold.
    if (buyQuantity > 0 && propertyName == "bidPrice")
    {
      float oldVal = closeSellPrice;
      closeSellPrice = ticker.getBidPrice();
      notify("closeSellPrice", oldVal, closeSellPrice);
    }
    
    // While short, each ask change refreshes the price at which the short would be bought back.
    if (sellQuantity < 0 && propertyName == "askPrice")
    {
      float oldVal = closeBuyPrice;
      closeBuyPrice = ticker.getAskPrice();
      notify("closeBuyPrice", oldVal, closeBuyPrice);
    }
  }

  public ConnectionID getConnId()
  {
    return connId;
  }

  @Override
  public String toString()
  {
    // A long is shown from the buy side; anything else, including a flat summary, is shown from
    // the sell side.
    if (buyQuantity > 0)
      return ticker.getSymbolDisplay() + " " + format("buyQuantity") + "@" + format("buyPrice");
    else
      return ticker.getSymbolDisplay() + " " + format("sellQuantity") + "@" + format("sellPrice");
  }
    
  public int compareTo(PositionSummary o)
  {
    if (this == o) return 0;
    int ret = ticker.getSymbolDisplay().compareTo(o.ticker.getSymbolDisplay());
    if (ret != 0) return ret;
    // Account ids are compared only when both are non-empty; otherwise ret stays 0 and the
    // quantities decide.
    if (!Util.isEmpty(accountId) && !Util.isEmpty(o.getAccountId()))
      ret = accountId.compareTo(o.accountId);
    if (ret != 0) return ret;
    // Equal quantities on both sides make the summaries equal; otherwise a larger non-zero
    // quantity on either side sorts later.
    if (buyQuantity == o.buyQuantity && sellQuantity == o.sellQuantity) return 0;
    if (buyQuantity != 0 && buyQuantity > o.buyQuantity) return 1;
    if (sellQuantity != 0 && sellQuantity > o.sellQuantity) return 1;
     return -1;
  }
  
  private String format1(float val)
  {
    // Zero displays as an empty string; other values get one decimal.
    if (val == 0) return "";
    return Util.formatDouble(val, 1);
  }
  
  @Override
  public String format(float value)
  {
    MWInstrument inst = getInstrument();
    // Values the instrument rejects display as an empty string instead of a number.
    if (!inst.isValueValid(value)) return "";
    return inst.formatValue(value);
  }
  
  @Override
  public String format(String key)
  {
    // Summary-specific keys are formatted here; any other key falls through to ticker.format.
    switch (key)
    {
      case "buyQuantity": return ChartUtil.formatQuantity(buyQuantity, getInstrument());
      case "sellQuantity": return ChartUtil.formatQuantity(sellQuantity, getInstrument());
      case "quantity": return ChartUtil.formatQuantity(getQuantity(), getInstrument());

      case "netLimitOrderPL": return ChartUtil.formatPL(getNetLimitOrderPL());
      case "netStopOrderPL": return ChartUtil.formatPL(getNetStopOrderPL());
      case "pnl": return ChartUtil.formatPL(getPnl());
      case "buyPnl": return ChartUtil.formatPL(getBuyPnl());
      case "sellPnl": return ChartUtil.formatPL(getSellPnl());
      case "netLimitPrice": return formatPrice(getNetLimitPrice());
      case "netStopTrailPrice": return formatPrice(getNetStopTrailPrice());
      case "buyPrice": return formatPrice(getBuyPrice());
      case "sellPrice": return formatPrice(getSellPrice());
      case "closeBuyPrice": return formatPrice(getCloseBuyPrice());
      case "closeSellPrice": return formatPrice(getCloseSellPrice());
      case "pips": return format1(getPips());
      case "buyPips": return format1(getBuyPips());
      case "sellPips": return format1(getSellPips());

      case "roll": return Util.formatDouble(buyRoll + sellRoll, 2);
      case "buyRoll": return Util.formatDouble(buyRoll, 2);
      case "sellRoll": return Util.formatDouble(sellRoll, 2);
          
      case "accountId": return getAccountId();
      case "accountName": return getAccountName();
      case "accountCurrency": return getAccountCurrency();
      case "serviceName": return getServiceName();
      case "connectionName": return getConnectionName();

      case "close": return Messages.format("LBL_CLOSE");
        
      case "avgPrice":
      {
        float avgPrice = getAvgPrice();
        return avgPrice == 0 ? "" : ticker.format(avgPrice);
      }
      case "lastTimestamp": 
        long ts = ticker.getLastTimestamp();
        // A zero timestamp formats as an empty string.
        if (ts == 0) return "";
        return ChartUtil.formatTimestamp(ts, AppConfig.getEffectiveTimeZone());
          
    }
    return ticker.format(key); 
  }
  
  @Override
  public Object getProperty(String key)
  {
    switch (key)
    {
      // Live quote fields come straight from the ticker; keys not listed below fall back to the
      // superclass.
      case "askPrice":
      case "bidPrice":
      case "lastPrice":
      case "askSize":
      case "bidSize":
      case "lastSize":
      case "lastTimestamp": 
      case "high":
      case "low":
      case "change":
      case "spread":
        return ticker.getProperty(key);
      case "avgPrice": return getAvgPrice();
          
      case "buyPips":  return getBuyPips();
      case "buyPnl": return getBuyPnl();
      case "buyPrice": return getBuyPrice();
      case "buyQuantity": return getBuyQuantity();
      case "buyRoll": return getBuyRoll();
          
      case "close": return Messages.format("LBL_CLOSE");

      case "closeBuyPrice": return getCloseBuyPrice();
      case "closeSellPrice": return getCloseSellPrice();

      case "netLimitOrder": return getNetLimitOrder();
      case "netLimitOrderPL": return getNetLimitOrderPL();
      case "netLimitPrice": return getNetLimitPrice();

      case "netStopTrailOrder": return getNetStopTrailOrder();
      case "netStopOrderPL": return getNetStopOrderPL();
      case "netStopTrailPrice": return getNetStopTrailPrice();

      case "pips": return getPips();
      case "pnl": return getPnl();
      case "quantity": return getQuantity();
      case "roll": return getRoll();
      case "sellPips": return getSellPips();
      case "sellPnl": return getSellPnl();
      case "sellPrice": return getSellPrice();
      case "sellQuantity": return getSellQuantity();
      case "sellRoll": return getSellRoll();
      case "symbolDisplay": return ticker.getSymbolDisplay();
      case "ticker": return getTicker();
      case "instrument": return getInstrument();

      case "accountId": return getAccountId();
      case "serviceName": return getServiceName();
      case "connectionName": return getConnectionName();
      case "accountCurrency": return getAccountCurrency();
    }
    return super.getProperty(key);
  }

  public String getId()
  {
    // Account id and instrument key joined by a colon.
    return getAccountId() + ":" + getInstrument().getKey();
  }

  public float getBuyQuantity()
  {
    return buyQuantity;
  }

  private void setBuyQuantity(float buyQuantity)
  {
    float oldVal = this.buyQuantity;
    this.buyQuantity = buyQuantity;
    notify("buyQuantity", oldVal, this.buyQuantity);
    // The old value is a fixed placeholder, not the previous total; the new value is the net buy
    // plus sell quantity.
    notify("quantity", -9999999f, getQuantity());
  }

  @Override
  public float getQuantity()
  {
    return buyQuantity + sellQuantity;
  }

  public float getAvgPrice()
  {
    if (buyQuantity == 0 && sellQuantity == 0) return 0;
    // Weighted by absolute quantities, e.g. buy 2 at 1.10 and sell -1 at 1.20 give (2.2 + 1.2) / 3
    // = 1.1333; 0 when flat.
    return ((buyPrice * buyQuantity) + (sellPrice * Math.abs(sellQuantity)))/(buyQuantity + Math.abs(sellQuantity));
  }

  public float getBuyPrice()
  {
    return buyPrice;
  }

  private void setBuyPrice(float buyPrice)
  {
    float oldVal = this.buyPrice;
    this.buyPrice = buyPrice;
    notify("buyPrice", oldVal, this.buyPrice);
  }

  public double getBuyPnl()
  {
    return buyPnl;
  }

  private void setBuyPnl(double buyPnl)
  {
    double oldVal = this.buyPnl;
    this.buyPnl = buyPnl;
    notify("buyPnl", oldVal, this.buyPnl);
  }

  public float getBuyPips()
  {
    return buyPips;
  }

  private void setBuyPips(float buyPips)
  {
    float oldVal = this.buyPips;
    this.buyPips = buyPips;
    notify("buyPips", oldVal, this.buyPips);
  }

  public float getBuyRoll()
  {
    return buyRoll;
  }

  private void setBuyRoll(float buyRoll)
  {
    float oldVal = this.buyRoll;
    this.buyRoll = buyRoll;
    notify("buyRoll", oldVal, this.buyRoll);
  }

  public float getSellQuantity()
  {
    return sellQuantity;
  }

  private void setSellQuantity(float sellQuantity)
  {
    float oldVal = this.sellQuantity;
    this.sellQuantity = sellQuantity;
    notify("sellQuantity", oldVal, this.sellQuantity);
    notify("quantity", -9999999f, getQuantity());
  }

  public float getSellPrice()
  {
    return sellPrice;
  }

  private void setSellPrice(float sellPrice)
  {
    float oldVal = this.sellPrice;
    this.sellPrice= sellPrice;
    notify("sellPrice", oldVal, this.sellPrice);
  }

  public double getSellPnl()
  {
    return sellPnl;
  }

  private void setSellPnl(double sellPnl)
  {
    double oldVal = this.sellPnl;
    this.sellPnl= sellPnl;
    notify("sellPnl", oldVal, this.sellPnl);
  }

  public float getSellPips()
  {
    return sellPips;
  }

  private void setSellPips(float sellPips)
  {
    float oldVal = this.sellPips;
    this.sellPips = sellPips;
    notify("sellPips", oldVal, this.sellPips);
  }

  public float getSellRoll()
  {
    return sellRoll;
  }

  private void setSellRoll(float sellRoll)
  {
    float oldVal = this.sellRoll;
    this.sellRoll = sellRoll;
    notify("sellRoll", oldVal, this.sellRoll);
  }

  public float getRoll()
  {
    return sellRoll + buyRoll;
  }

  /**
   * Net roll, pips and P&L are not stored; these setters only announce the sum, which the getters
   * recompute from both sides.
   */
  private void setRoll(float roll)
  {
    notify("roll", 0f, roll);
  }

  public float getPips()
  {
    return sellPips + buyPips;
  }

  private void setPips(float pips)
  {
    notify("pips", 0f, pips);
  }

  public double getPnl()
  {
    return sellPnl + buyPnl;
  }

  private void setPnl(double pnl)
  {
    notify("pnl", 0.0, pnl);
  }

  public MWOrder getNetStopTrailOrder()
  {
    return netStopTrailOrder;
  }

  public void setNetStopTrailOrder(MWOrder order)
  {
    // A cancelled or filled order is treated as no order; the old order is unlinked before the new
    // one is linked, so one order never points to this summary twice.
    if (order != null && (order.isCancelled() || order.isFilled()))
      order = null;
    if (netStopTrailOrder != null)
      netStopTrailOrder.setPositionSummary(null);
    if (order != null)
      order.setPositionSummary(this);
    netStopTrailOrder = order;
    notify("netStopTrailPrice", 0f, getNetStopTrailPrice());
    notify("netStopOrderPL", 0.0, getNetStopOrderPL());
  }

  public float getNetStopTrailPrice()
  {
    // Uses the adjusted auxiliary price; 0 when no stop/trail order is tracked.
    if (netStopTrailOrder == null) return 0;
    return netStopTrailOrder.getAdjustedAuxPrice();
  }

  public double getNetStopOrderPL()
  {
    if (netStopTrailOrder == null) return 0;
    return netStopTrailOrder.getOrderPL();
  }

  public MWOrder getNetLimitOrder()
  {
    return netLimitOrder;
  }

  public void setNetLimitOrder(MWOrder order)
  {
    if (order != null && (order.isCancelled() || order.isFilled()))
      order = null;
    if (netLimitOrder != null)
      netLimitOrder.setPositionSummary(null);
    if (order != null)
      order.setPositionSummary(this);
    netLimitOrder = order;
    notify("netLimitPrice", 0f, getNetLimitPrice());
    notify("netLimitOrderPL", 0.0, getNetLimitOrderPL());
  }

  public float getNetLimitPrice()
  {
    // 0 when no limit order is tracked.
    return netLimitOrder == null ? 0 : netLimitOrder.getLimitPrice();
  }

  public double getNetLimitOrderPL()
  {
    return netLimitOrder == null ? 0.0 : netLimitOrder.getOrderPL();
  }

  public float getCloseBuyPrice()
  {
    return closeBuyPrice;
  }

  public float getCloseSellPrice()
  {
    return closeSellPrice;
  }

  /**
   * Recomputes both sides from the current price that the ticker picks for each side's quantity,
   * then announces the net sums.
   */
  private void updatePnLPips()
  {
    float bidPrice = ticker.getCurrentPrice(buyQuantity);
    float askPrice = ticker.getCurrentPrice(sellQuantity);
    double pnl = 0;
    float pips = 0;
    MWInstrument inst = getInstrument();
    if (inst.isValueValid(bidPrice))
    {
      // The instrument converts the buy-side P&L into the account currency.
      pnl = inst.calcPnLAndConvert(buyPrice, bidPrice, buyQuantity, getAccountCurrency());
      setBuyPnl(pnl);
      pips = calcBuyPips();
      setBuyPips(pips);
    }
    else
    {
      // With no valid price the side is zeroed directly, without its own notification; the net
      // pips and P&L below still announce the zeros.
      buyPnl = 0;
      buyPips = 0;
    }

    if (inst.isValueValid(askPrice))
    {
      pnl = inst.calcPnLAndConvert(sellPrice, askPrice, sellQuantity, getAccountCurrency());
      setSellPnl(pnl);
      pips = calcSellPips();
      setSellPips(pips);
    }
    else
    {
      sellPnl = 0;
      sellPips = 0;
    }

    // Runs after both sides are set, so the net values include this pass.
    setPips(buyPips + sellPips);
    setPnl(buyPnl + sellPnl);
  }

  /**
   * Uses the bid, falling back to the last price; e.g. bid 1.1050, entry 1.1000, point size 0.0001
   * give 50 pips. Without a point size the raw price difference is returned.
   */
  private float calcBuyPips()
  {
    if (buyQuantity <= 0) return 0;
    float price = ticker.getBidPrice();
    if (price == 0) price = ticker.getLastPrice();
    if (price == 0) return 0;
    if (ticker.getPointSize() != 0)
      return ((price - buyPrice)/(float)ticker.getPointSize());
    return (price - buyPrice);
  }

  /**
   * A short gains as the ask falls, e.g. entry 1.2000, ask 1.1980, point size 0.0001 give 20 pips;
   * the last price is used when the ask is 0.
   */
  private float calcSellPips()
  {
    if (sellQuantity >= 0) return 0;
    float price = ticker.getAskPrice();
    if (price == 0) price = ticker.getLastPrice();
    if (price == 0) return 0;
    if (ticker.getPointSize() != 0)
      return ((sellPrice - price)/(float)ticker.getPointSize());
    return (sellPrice - price);
  }

  void addOrUpdate(Position position)
  {
    // Positions of other accounts are ignored; any cached entry with the same id is replaced, so
    // each id is held once.
    if (!Util.compare(position.getAccountId(), getAccountId())) return;
    for (Position p : (List<Position>)positions.getAll()) 
      if (Util.compare(p.getId(), position.getId())) 
        positions.remove(p);
    positions.add(position);
  }

  void remove(Position position)
  {
    // Remove this position and any other with the same id
    for (Position p : (List<Position>)positions.getAll()) 
      if (p == position || Util.compare(p.getId(), position.getId())) 
        positions.remove(p);
  }

  boolean hasPositions()
  {
    // A net quantity of 0 can come from a flat book or from equal long and short sides; in that
    // case only a position that is not closed counts.
    if (getQuantity() == 0 && !positions.isEmpty())
    {
      for (Position p : (List<Position>)positions.getAll())
        if (!p.isClosed()) return true;
      return false;
    }
    else
      return !positions.isEmpty();
  }
  
  void refresh()
  {
    // Rebuilds the cache from the global position list for this instrument and account before
    // recomputing.
    positions.clear();
    for (Position p : (List<Position>)Positions.byInstrument(getInstrument(), getAccountId()))
      positions.add(p);
    update();
  }
  
  void update()
  {
    // These are floats, so fractional position quantities are kept as they accumulate.
    float buyQuantity = 0, sellQuantity = 0;
    float buyPrice = 0, sellPrice = 0, buyRoll = 0, sellRoll = 0;
    // Only open positions of this account are summed; for shorts both the quantity and
    // entry*quantity are negative.
    for (Position p : (List<Position>)positions.getAll())
    {
      if (!Util.compare(p.getAccountId(), accountId)) continue;
      if (p.isClosed()) continue;
      if (p.getQuantity() > 0)
      {
        buyQuantity += p.getQuantity();
        buyPrice += (p.getEntryPrice() * p.getQuantity());
        buyRoll += p.getRoll();
      }
      else
      {
        sellQuantity += p.getQuantity();
        sellPrice += (p.getEntryPrice() * p.getQuantity());
        sellRoll += p.getRoll();
      }
    }

    setBuyQuantity(buyQuantity);
    // Dividing the weighted sum by the quantity gives the average entry, e.g. shorts -1 at 1.20
    // and -3 at 1.16 give -4.68 / -4 = 1.17.
    setBuyPrice(buyQuantity > 0 ? buyPrice/buyQuantity : 0);
    setBuyRoll(buyRoll);

    setSellQuantity(sellQuantity);
    setSellPrice(sellQuantity < 0 ? sellPrice/sellQuantity : 0);
    setSellRoll(sellRoll);

    // Must run after the quantities and prices are set, because the P&L and pip calculations read
    // those fields.
    updatePnLPips();
    setRoll(sellRoll + buyRoll);
    
    // Close prices are set without notification here. When both sides are open, the sell block
    // runs second, so closeSellPrice ends at 0 and closeBuyPrice at the ask.
    if (buyQuantity > 0) 
    { 
      closeBuyPrice = 0; 
      closeSellPrice = ticker.getBidPrice(); 
    }
      
    if (sellQuantity < 0) 
    { 
      closeSellPrice = 0; 
      closeBuyPrice = ticker.getAskPrice(); 
    }

    // The old value 0 is a placeholder; listeners receive the recomputed weighted average.
    notify("avgPrice", 0.0f, getAvgPrice());
  }

  @Override
  public void removeAllOrders()
  {
    // Passing null unlinks each tracked order from this summary and announces zero prices and P&L.
    setNetLimitOrder(null);
    setNetStopTrailOrder(null);
  }

  @Override
  public void orderCancelled(MWOrder order)
  {
    // Only the tracked orders matter; other cancelled orders are ignored.
    if (order == netLimitOrder)
      setNetLimitOrder(null);
    if (order == netStopTrailOrder)
      setNetStopTrailOrder(null);
  }

  @Override
  public void orderRemoved(MWOrder order)
  {
    if (order == netLimitOrder)
      setNetLimitOrder(null);
    if (order == netStopTrailOrder)
      setNetStopTrailOrder(null);
  }

  @Override
  public void orderFilled(MWOrder order)
  {
    // A partial fill keeps the order tracked; only a complete fill drops it.
    if (order.isPartiallyFilled()) return;
    if (order == netLimitOrder)
      setNetLimitOrder(null);
    if (order == netStopTrailOrder)
      setNetStopTrailOrder(null);
  }

  @Override
  public void orderModified(MWOrder order)
  {
    // Only the price is announced, with a placeholder old value; the tracked order reference does
    // not change.
    if (order == netLimitOrder)
      notify("netLimitPrice", 0f, order.getLimitPrice());
    if (order == netStopTrailOrder)
      notify("netStopTrailPrice", 0f, order.getAuxPrice());
  }
  
  @Override
  public int compareTo(Object b) {
    return compareTo((PositionSummary)b);
  }
}
