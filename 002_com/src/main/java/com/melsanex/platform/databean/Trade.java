/*
 * Records one trade for one instrument and account. The record holds quantities, averaged entry
 * and exit prices, P&L and commission, running cumulative totals and the price extremes seen while
 * the trade was open. The adjust methods fold later fills into volume-weighted prices, using the
 * gap between quantity and remaining quantity as the weight already counted. Excursion and
 * efficiency figures are derived on demand from entry, exit, max and min prices. getProperty and
 * format expose every value by name, raw or as display text.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.sdk.common.Instrument;

public class Trade extends ObservableBean
{
  public Trade(int number, Instrument instrument, String account)
  {
    tradeNumber = number;
    this.instrument = instrument;
    this.account = account;
  }

  /**
   * Direction comes from the sign of qty, and quantity, position and remaining quantity all start
   * at qty because setQuantity also resets the remainder.
   */
  public Trade(int number, Execution exe, float qty, double commission)
  {
    this(number, exe.getInstrument(), exe.getAccountId());
    setEntryTime(exe.getTime());
    setEntryPrice(exe.getAvgPrice());
    setQuantity(qty);
    setPosition(qty);
    setLong(qty > 0);
    setCommission(commission);   
  }
  
  public int getTradeNumber()
  {
    return tradeNumber;
  }

  public Instrument getInstrument()
  {
    return instrument;
  }

  public String getAccount()
  {
    return account;
  }
  
  public String getCurrency()
  {
    // A null instrument falls back to "USD"; any other instrument must be a Ticker or the cast
    // throws.
    if (instrument == null) return "USD";
    return ((Ticker)instrument).getInstrument().getCurrency();
  }

  public float getPosition()
  {
    return position;
  }

  public void setPosition(float position)
  {
    this.position = position;
  }

  public float getQuantity()
  {
    return quantity;
  }

  public void setQuantity(float quantity)
  {
    this.quantity = quantity;
    // Resetting the remainder here means setRemainingQuantity must be called after setQuantity,
    // not before.
    remainingQty = quantity;
  }
  
  public float getRemainingQuantity()
  {
    return remainingQty;
  }

  public void setRemainingQuantity(float qty)
  {
    remainingQty = qty;
  }
  
  public boolean isOpen()
  {
    // This is an exact float comparison, so the remainder must reach exactly zero for the trade to
    // count as closed.
    return remainingQty != 0;
  }

  public float getEntryPrice()
  {
    return entryPrice;
  }

  public void setEntryPrice(float entryPrice)
  {
    this.entryPrice = entryPrice;
  }

  public void adjustEntryPrice(float price, float qty)
  {
    // A zero entry price means no fill has been recorded yet, so the first price is taken as is.
    if (entryPrice == 0) entryPrice = price;
    else
    {
      qty = Math.abs(qty);
      if (qty > Math.abs(remainingQty)) qty = Math.abs(remainingQty);
      // The existing price is weighted by |quantity - remainingQty| and the new fill by qty, which
      // is capped at |remainingQty|. For example, quantity 10, remaining 6, entry 100 and a fill
      // of 2 at 110 give 100*4/6 + 110*2/6 ≈ 103.33. Because the weight depends on remainingQty,
      // the result changes with whether the remainder is updated before or after this call.
      float tmpQty = Math.abs(quantity - remainingQty);
      float totalQty = tmpQty+qty;
      float goodQty = tmpQty;
      float adjPrice = entryPrice*goodQty/totalQty + price*qty/totalQty;
      entryPrice = adjPrice;
    }
  }
  
  public long getEntryTime()
  {
    return entryTime;
  }

  public void setEntryTime(long entryTime)
  {
    this.entryTime = entryTime;
  }

  public float getPips()
  {
    // NaN means no value was set, so pips are computed on each call and not stored. For a long
    // trade with entry 1.1000, exit 1.1025 and point size 0.0001, the result is about 25; for a
    // short trade the sign is flipped.
    if (Float.isNaN(pips))
    {
      float n = exitPrice - entryPrice;
      float pips = n / (float)instrument.getPointSize();
      if (!isLong()) pips *= -1;
      return pips;
    }
    return pips;
  }

  public void setPips(float i)
  {
    pips = i;
  }

  public float getExitPrice()
  {
    return exitPrice;
  }

  public void setExitPrice(float exitPrice)
  {
    this.exitPrice = exitPrice;
  }
  
  public void adjustExitPrice(float price, float qty)
  {
    // Uses the same weighting as adjustEntryPrice, with zero meaning no exit fill yet.
    if (exitPrice == 0) exitPrice = price;
    else
    {
      qty = Math.abs(qty);
      if (qty > Math.abs(remainingQty)) qty = Math.abs(remainingQty);
      float tmpQty = Math.abs(quantity - remainingQty);
      float totalQty = tmpQty+qty;
      float goodQty = tmpQty;
      float adjPrice = exitPrice*goodQty/totalQty + price*qty/totalQty;
      exitPrice = adjPrice;
    }
  }

  public long getExitTime()
  {
    return exitTime;
  }

  public void setExitTime(long exitTime)
  {
    this.exitTime = exitTime;
  }

  public double getPnl()
  {
    return pnl;
  }

  public void setPnl(double pnl)
  {
    this.pnl = pnl;
  }
  
  public void addPnl(double add)
  {
    pnl += add;
  }
  
  public double getNetPnl()
  {
    // Net equals gross minus commission, so P&L 150 with commission 4.5 gives 145.5.
    return pnl - commission;
  }

  public double getCommission()
  {
    return commission;
  }

  public void setCommission(double commission)
  {
    this.commission = commission;
  }
  
  public void addCommission(double add)
  {
    commission += add;
  }

  public double getCumulativePnl()
  {
    return cumulativePnl;
  }

  public void setCumulativePnl(double pnl)
  {
    cumulativePnl = pnl;
  }
  
  public double getCumulativeCommission()
  {
    return cumulativeCommission;
  }

  public void setCumulativeCommisssion(double c)
  {
    cumulativeCommission = c;
  }
  
  public double getCumulativeNetPnl()
  {
    return getCumulativePnl() - getCumulativeCommission();
  }

  public boolean isLong()
  {
    return isLong;
  }

  public void setLong(boolean isLong)
  {
    this.isLong = isLong;
  }

  public int getBars()
  {
    return bars;
  }

  public void setBars(int bars)
  {
    this.bars = bars;
  }

  public void setMaxPrice(float maxPrice)
  {
    this.maxPrice = maxPrice;
  }

  public float getMaxPrice()
  {
    // A zero maximum or minimum counts as unset and falls back to the entry price, which makes the
    // excursions zero for an untouched trade.
    return maxPrice == 0 ? getEntryPrice() : maxPrice;
  }

  public void setMinPrice(float minPrice)
  {
    this.minPrice = minPrice;
  }

  public float getMinPrice()
  {
    return minPrice == 0 ? getEntryPrice() : minPrice;
  }

  public double getAccountValue()
  {
    return accountValue;
  }

  public void setAccountValue(double accountValue)
  {
    this.accountValue = accountValue;
  }

  public double getAccountValueLong()
  {
    return accountValueLong;
  }

  public void setAccountValueLong(double accountValueLong)
  {
    this.accountValueLong = accountValueLong;
  }

  public double getAccountValueShort()
  {
    return accountValueShort;
  }

  public void setAccountValueShort(double accountValueShort)
  {
    this.accountValueShort = accountValueShort;
  }

  public double getMFE()
  {
    // For a long trade with entry 100, max 105 and min 97, MFE is 5 and MAE is -3; a short trade
    // swaps max and min.
    return Math.abs((isLong() ? getMaxPrice() : getMinPrice()) - getEntryPrice());
  }

  public double getMAE()
  {
    return Math.abs((isLong() ? getMinPrice() : getMaxPrice()) - getEntryPrice())*-1f;
  }

  public double getMAEPnl()
  {
    return Math.abs(getInstrument().calcPnL(getMAE(), getQuantity()))*-1.0;
  }
  
  public double getMAEPercent()
  {
    // MAE 3 on quantity 2 at entry 100 gives 0.06. These operands are floating point, so a zero
    // entry price yields infinity or NaN, not an exception.
    return Math.abs(getMAE()*getQuantity()/getEntryPrice());
  }

  public double getMAEPoints()
  {
    return Math.abs(getMAE()*getQuantity())*-1.0;
  }
  
  public double getMFEPnl()
  {
    return Math.abs(getInstrument().calcPnL(getMFE(), getQuantity()));
  }

  public double getMFEPercent()
  {
    return Math.abs(getMFE()*getQuantity()/getEntryPrice());
  }

  public double getMFEPoints()
  {
    return Math.abs(getMFE()*getQuantity());
  }

  public double getETDPnl()
  {
    // The gap between realised P&L and the best P&L reached is always reported as zero or
    // negative.
    return Math.abs(getPnl()-getMFEPnl())*-1.0;
  }

  public double getEntryEfficiency()
  {
    // The divisor is the max-min range. If both extremes are unset they equal the entry price and
    // the float division gives NaN. With entry 100, max 105 and min 97 a long trade scores 5/8 =
    // 0.625.
    if (isLong()) return (getMaxPrice() - getEntryPrice()) / (getMaxPrice() - getMinPrice());
    return (getEntryPrice() - getMinPrice()) / (getMaxPrice() - getMinPrice());
  }
  
  public double getExitEfficiency()
  {
    // For a long trade with exit 103 in the 97–105 range, exit efficiency is 6/8 = 0.75.
    if (isLong()) return (getExitPrice() - getMinPrice()) / (getMaxPrice() - getMinPrice());
    return (getMaxPrice() - getExitPrice()) / (getMaxPrice() - getMinPrice());
  }

  public double getTotalEfficiency()
  {
    // With entry 100 and exit 103 in the 97–105 range, total efficiency is 3/8 = 0.375.
    if (isLong()) return (getExitPrice() - getEntryPrice()) / (getMaxPrice() - getMinPrice());
    return (getEntryPrice() - getExitPrice()) / (getMaxPrice() - getMinPrice());
  }

  @Override
  public Object getProperty(String name)
  {
    switch(name)
    {
      // "symbol" dereferences the instrument without a null check, unlike "currency".
      case "symbol": return getInstrument().getSymbol();
      case "account": return getAccount();
      case "accountValue": return getAccountValue();
      case "accountValueLong": return getAccountValueLong();
      case "accountValueShort": return getAccountValueShort();
      case "bars": return getBars();
      case "commission": return getCommission();
      case "cumulativeCommission": return getCumulativeCommission();
      case "cumulativeNetPnl": return getCumulativeNetPnl();
      case "cumulativePnl": return getCumulativePnl();
      case "entryEfficiency": return getEntryEfficiency();
      case "entryPrice": return getEntryPrice();
      case "entryTime": return getEntryTime();
      case "eTDPnl": return getETDPnl();
      case "exitEfficiency": return getExitEfficiency();
      case "exitPrice": return getExitPrice();
      case "exitTime": return getExitTime();
      case "mAE": return getMAE();
      case "mAEPercent": return getMAEPercent();
      case "mAEPnl": return getMAEPnl();
      case "mAEPoints": return getMAEPoints();
      case "maxPrice": return getMaxPrice();
      case "mFE": return getMFE();
      case "mFEPercent": return getMFEPercent();
      case "mFEPnl": return getMFEPnl();
      case "mFEPoints": return getMFEPoints();
      case "minPrice": return getMinPrice();
      case "netPnl": return getNetPnl();
      case "pips": return getPips();
      case "pnl": return getPnl();
      case "position": return getPosition();
      case "quantity": return getQuantity();
      case "remainingQuantity": return getRemainingQuantity();
      case "totalEfficiency": return getTotalEfficiency();
      case "tradeNumber": return getTradeNumber();
      case "long": return isLong();
      case "instrument": return getInstrument();
      case "currency": return getCurrency();
    }
    // Names not listed here are passed to ObservableBean's getProperty.
    return super.getProperty(name);
  }

  @Override
  public String format(String name)
  {
    // A zero price or exit time formats as blank. "pnl" formats the gross P&L, "netPnl" the net P&L.
    // Names not listed here fall back to getProperty.
    switch(name)
    {
      case "symbol": return getInstrument().getSymbol();
      case "type": return isLong() ? Messages.format("LBL_LONG") : Messages.format("LBL_SHORT");
      case "account": return getAccount();
      case "accountValue": return Util.formatCurrency(getAccountValue(), ServiceManager.getDefaultCurrency());
      case "accountValueLong": return Util.formatCurrency(getAccountValueLong(), ServiceManager.getDefaultCurrency());
      case "accountValueShort": return Util.formatCurrency(getAccountValueShort(), ServiceManager.getDefaultCurrency());
      case "bars": return ""+getBars();
      case "commission": return Util.formatCurrency(getCommission(), ServiceManager.getDefaultCurrency());
      case "cumulativeCommission": return Util.formatCurrency(getCumulativeCommission(), ServiceManager.getDefaultCurrency());
      case "cumulativeNetPnl": return Util.formatCurrency(getCumulativeNetPnl(), ServiceManager.getDefaultCurrency());
      case "cumulativePnl": return Util.formatCurrency(getCumulativePnl(), ServiceManager.getDefaultCurrency());
      case "entryTime": return ChartUtil.formatTime(getEntryTime(), AppConfig.getTimeZone());
      case "exitTime": return getExitTime() == 0 ? "" : ChartUtil.formatTime(getExitTime(), AppConfig.getTimeZone());
      // Price formatting casts the instrument to Ticker, so these cases need a Ticker instrument.
      case "entryPrice": return getEntryPrice() == 0 ? "" : ((Ticker)getInstrument()).formatPrice(getEntryPrice());
      case "exitPrice": return getExitPrice() == 0 ? "" : ((Ticker)getInstrument()).formatPrice(getExitPrice());
      case "maxPrice": return getMaxPrice() == 0 ? "" : ((Ticker)getInstrument()).formatPrice(getMaxPrice());
      case "minPrice": return getMinPrice() == 0 ? "" : ((Ticker)getInstrument()).formatPrice(getMinPrice());
      // Both capitalisations are accepted here, but getProperty only knows the lower-case first
      // spelling.
      case "eTDPnl": case "ETDPnl": return Util.formatCurrency(getETDPnl(), ServiceManager.getDefaultCurrency());
      case "mAEPnl": case "MAEPnl": return Util.formatCurrency(getMAEPnl(), ServiceManager.getDefaultCurrency());
      case "mFEPnl": case "MFEPnl": return Util.formatCurrency(getMFEPnl(), ServiceManager.getDefaultCurrency());
      case "pips": return Util.formatDouble(getPips(), 1);
      case "pnl": return Util.formatCurrency(getPnl(), ServiceManager.getDefaultCurrency());
      case "netPnl": return Util.formatCurrency(getNetPnl(), ServiceManager.getDefaultCurrency());
      case "position": return ChartUtil.formatQuantity(getPosition());
      case "quantity": return ChartUtil.formatQuantity(getQuantity());
      case "remainingQuantity": return ChartUtil.formatQuantity(getRemainingQuantity());
      case "tradeNumber": return ""+getTradeNumber();
      case "currency": return getCurrency();
    }
    return Util.toString(getProperty(name));
  }

  @Override
  public Trade clone()
  {
    try
    {
      // A clone failure prints the stack trace and returns null, so callers must handle null.
      return (Trade)super.clone();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  private int tradeNumber;
  private Instrument instrument;
  private String account;
  private float position;
  private float quantity;
  private float remainingQty;
  private float entryPrice;
  private long entryTime;
  private float exitPrice;
  private long exitTime;
  private double pnl;
  private double commission;
  private double cumulativePnl;
  private double cumulativeCommission;
  /**
   * New trades start as long until setLong changes them.
   */
  private boolean isLong = true;
  private float maxPrice;
  private float minPrice;
  private int bars;

  private double accountValue;
  private double accountValueLong;
  private double accountValueShort;
  
  /**
   * NaN marks pips as unset, which makes getPips compute them from the prices.
   */
  private float pips = Float.NaN;
}
