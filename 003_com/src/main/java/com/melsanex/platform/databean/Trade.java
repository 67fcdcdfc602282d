/*
 * Holds one trade's entry and exit, quantities, profit figures and excursion statistics, and
 * exposes them by property name for display. Partial fills fold into the entry and exit prices as
 * quantity-weighted averages, with remainingQty tracking how much is still open. A zero in
 * maxPrice, minPrice, entryPrice or exitPrice marks a value not yet set, and NaN in pips marks
 * pips not stored; the getters and format fall back on these. Excursion, efficiency and formatted
 * values are derived on each call from the stored prices, so they follow any update.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AccountService;

public class Trade extends ObservableBean {
  /**
   * NaN means no stored value, in which case getPips derives pips from the prices.
   */
  private float pips = Float.NaN;
  private int tradeNumber;
  private Instrument instrument;
  private String account;
  private float position;

  private float quantity;
  /**
   * Reset to the full quantity by setQuantity; the trade counts as open while this is non-zero.
   */
  private float remainingQty;
  private float entryPrice;
  private long entryTime;

  private float exitPrice;
  private long exitTime;

  private double pnl;
  private double commission;
  private double cumulativePnl;
  private double cumulativeCommission;

  private boolean isLong = true;
  private float maxPrice;
  private float minPrice;
  private int bars;

  private double accountValue;
  private double accountValueLong;
  private double accountValueShort;


  public Trade(int tradeNumber, Instrument instrument, String account) {
    this.tradeNumber = tradeNumber;
    this.instrument = instrument;
    this.account = account;
  }

  /**
   * Quantity is signed: a positive qty makes a long trade and a negative one a short, and the same
   * signed value seeds position, quantity and remaining quantity.
   */
  public Trade(int tradeNumber, Execution exec, float qty, double commission) {
    this(tradeNumber, exec.getInstrument(), exec.getAccountId());
    setEntryTime(exec.getTime());
    setEntryPrice(exec.getAvgPrice());
    setQuantity(qty);

    setPosition(qty);

  	setLong(qty > 0);
  	setCommission(commission);
  }

  public int getTradeNumber() {
    return tradeNumber;
  }

  public Instrument getInstrument() {
    return this.instrument;
  }

  public String getAccount() {
    return account;
  }

  /**
   * The currency comes from the instrument reached through Ticker; with no instrument it defaults
   * to USD.
   */
  public String getCurrency() {
    if (instrument == null) return "USD";
    return ((Ticker)instrument).getInstrument().getCurrency();
  }

  public float getPosition() {
    return position;
  }

  public void setPosition(float position) {
    this.position = position;
  }

  public float getQuantity() {
    return quantity;
  }

  /**
   * Setting the quantity also resets remainingQty, so it must come before any partial close is
   * recorded.
   */
  public void setQuantity(float quantity) {
    this.quantity = quantity;
    this.remainingQty = quantity;
  }

  public float getRemainingQuantity() {
    return remainingQty;
  }

  public void setRemainingQuantity(float qty) {
    this.remainingQty = qty;
  }

  public boolean isOpen() {
    return remainingQty != 0;
  }

  public float getEntryPrice() {
    return entryPrice;
  }

  public void setEntryPrice(float entryPrice) {
    this.entryPrice = entryPrice;
  }

  /**
   * Folds a fill into a weighted average. q1 is the quantity already accounted for (quantity minus
   * remaining), and qty, clamped to what remains, is the new part. With quantity 10, remaining 4,
   * entry 100 and a fill of 3 at 110: q1 = 6, q2 = 9, and entry = 100*6/9 + 110*3/9 = 103.33. A
   * zero entry price is taken as no fill yet and is simply replaced.
   */
  public void adjustEntryPrice(float price, float qty) {
    if (entryPrice == 0) {
      entryPrice = price;
      return;
    }
    qty = Math.abs(qty);
    if (qty > Math.abs(remainingQty)) qty = Math.abs(remainingQty);

    float q1 = Math.abs(quantity - remainingQty);
    float q2 = q1 + qty;

    entryPrice = (entryPrice * q1 / q2) + (price * qty / q2);
  }

  public long getEntryTime() {
    return entryTime;
  }

  public void setEntryTime(long entryTime) {
    this.entryTime = entryTime;
  }

  /**
   * Derived pips are the price move divided by the point size, negated for shorts. A long from
   * 1.1000 to 1.1050 with point size 0.0001 gives 50; the same prices on a short give -50.
   */
  public float getPips() {
    if (Float.isNaN(pips)) {
      float p = (exitPrice-entryPrice)/(float)instrument.getPointSize();
      if (!isLong()) p *= -1;
      return p;
    } else {
      return pips;
    }
  }

  public void setPips(float pips) {
    this.pips = pips;
  }

  public float getExitPrice() {
    return exitPrice;
  }

  public void setExitPrice(float exitPrice) {
    this.exitPrice = exitPrice;
  }

  /**
   * Uses the same weighting as adjustEntryPrice on the exit price. With quantity 10, remaining 4,
   * an exit average of 50 and a further 2 at 56: q1 = 6, q2 = 8, giving 50*6/8 + 56*2/8 = 51.5.
   */
  public void adjustExitPrice(float price, float qty) {
    if (exitPrice == 0) {
      exitPrice = price;
      return;
    }
    qty = Math.abs(qty);
    if (qty > Math.abs(remainingQty)) qty = Math.abs(remainingQty);

    float q1 = Math.abs(quantity - remainingQty);
    float q2 = q1 + qty;

    exitPrice = (exitPrice * q1 / q2) + (price * qty / q2);
  }

  public long getExitTime() {
    return exitTime;
  }

  public void setExitTime(long exitTime) {
    this.exitTime = exitTime;
  }

  public double getPnl() {
    return pnl;
  }

  public void setPnl(double pnl) {
    this.pnl = pnl;
  }

  public void addPnl(double pnl) {
    this.pnl += pnl;
  }

  /**
   * Net P&L is gross P&L minus commission.
   */
  public double getNetPnl() {
    return this.pnl-this.commission;
  }

  public double getCommission() {
    return commission;
  }

  public void setCommission(double commission) {
    this.commission = commission;
  }

  public void addCommission(double c) {
    this.commission += c;
  }

  public double getCumulativePnl() {
    return cumulativePnl;
  }

  public void setCumulativePnl(double cumulativePnl) {
    this.cumulativePnl = cumulativePnl;
  }

  public double getCumulativeCommission() {
    return this.cumulativeCommission;
  }

  public void setCumulativeCommisssion(double cumulativeComm) {
    this.cumulativeCommission = cumulativeComm;
  }

  public double getCumulativeNetPnl() {
    return getCumulativePnl()-getCumulativeCommission();
  }

  public boolean isLong() {
    return isLong;
  }

  public void setLong(boolean isLong) {
    this.isLong = isLong;
  }

  public int getBars() {
    return this.bars;
  }

  public void setBars(int bars) {
    this.bars = bars;
  }

  public void setMaxPrice(float maxPrice) {
    this.maxPrice = maxPrice;
  }

  /**
   * An unset (zero) extreme falls back to the entry price, which makes the matching excursion
   * zero.
   */
  public float getMaxPrice() {
    return maxPrice == 0 ? getEntryPrice() : maxPrice;
  }

  public void setMinPrice(float minPrice) {
    this.minPrice = minPrice;
  }

  public float getMinPrice() {
    return minPrice == 0 ? getEntryPrice() : minPrice;
  }

  public double getAccountValue() {
    return this.accountValue;
  }

  public void setAccountValue(double value) {
    this.accountValue = value;
  }

  public double getAccountValueLong() {
    return this.accountValueLong;
  }

  public void setAccountValueLong(double value) {
    this.accountValueLong = value;
  }

  public double getAccountValueShort() {
    return this.accountValueShort;
  }

  public void setAccountValueShort(double value) {
    this.accountValueShort = value;
  }


  /**
   * Favourable excursion is a positive price distance from entry, measured to the high for longs
   * and to the low for shorts. A long with entry 100 and max 108 gives 8.
   */
  public double getMFE() {
    return Math.abs((isLong()?getMaxPrice():getMinPrice())-getEntryPrice());
  }

  /**
   * Adverse excursion is reported as a negative number: a long with entry 100 and low 95 gives -5.
   */
  public double getMAE() {
    return Math.abs((isLong()?getMinPrice():getMaxPrice())-getEntryPrice())*-1f;
  }

  /**
   * The magnitude comes from the instrument's P&L calculation over the full quantity and is forced
   * negative to match getMAE.
   */
  public double getMAEPnl() {
    return Math.abs(getInstrument().calcPnL(getMAE(), getQuantity()))*-1f;
  }

  /**
   * The adverse move times quantity, as a fraction of the entry price and never negative: entry
   * 100, MAE -5 and quantity 2 give 0.1.
   */
  public double getMAEPercent() {
    return Math.abs(getMAE()*getQuantity()/getEntryPrice());
  }
  public double getMAEPoints() {
    return Math.abs(getMAE()*getQuantity())*-1f;
  }

  public double getMFEPnl() {
    return Math.abs(getInstrument().calcPnL(getMFE(), getQuantity()));
  }

  public double getMFEPercent() {
    return Math.abs(getMFE()*getQuantity()/getEntryPrice());
  }

  public double getMFEPoints() {
    return Math.abs(getMFE()*getQuantity());
  }

  /**
   * The gap between the realised P&L and the best P&L the trade reached, reported as a negative
   * amount.
   */
  public double getETDPnl() {
    return Math.abs(getPnl()-getMFEPnl())*-1f;
  }

  /**
   * Measures how close entry was to the best side of the range. A long with max 110, min 90 and
   * entry 95 gives (110-95)/20 = 0.75. When max equals min, the float division gives NaN or
   * infinity.
   */
  public double getEntryEfficiency() {
    if (isLong()) {
      return (getMaxPrice()-getEntryPrice())/(getMaxPrice()-getMinPrice());
    } else {
      return (getEntryPrice()-getMinPrice())/(getMaxPrice()-getMinPrice());
    }
  }

  /**
   * For longs, how far up the range the exit sat: exit 105 with min 90 and max 110 gives 15/20 =
   * 0.75. Shorts mirror this, measuring from the top.
   */
  public double getExitEfficiency() {
    if (isLong()) {
      return (getExitPrice()-getMinPrice())/(getMaxPrice()-getMinPrice());
    } else {
      return (getMaxPrice()-getExitPrice())/(getMaxPrice()-getMinPrice());
    }
  }
  /**
   * The captured move as a share of the whole range, negative for losing trades: a long with entry
   * 95, exit 105 and range 90 to 110 gives 10/20 = 0.5.
   */
  public double getTotalEfficiency() {
    if (isLong()) {
      return (getExitPrice()-getEntryPrice())/(getMaxPrice()-getMinPrice());
    } else {
      return (getEntryPrice()-getExitPrice())/(getMaxPrice()-getMinPrice());
    }
  }

  /**
   * Maps property names to getters for generic column access, and unknown names fall through to
   * the superclass. The "symbol" key needs a non-null instrument.
   */
  @Override
  public Object getProperty(String propertyName) {
    switch (propertyName) {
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
    return super.getProperty(propertyName);
  }

  /**
   * Money is formatted in the display currency from AccountService and times in the platform time
   * zone. Zero prices and a zero exit time print as an empty string to show values not yet set.
   * The "type" key exists only here, the excursion P&L keys accept both spellings, and any other
   * key is formatted from getProperty.
   */
  @Override
  public String format(String propertyName) {
    switch (propertyName) {
    case "symbol": return getInstrument().getSymbol();
    case "type": return isLong()?Messages.getString("LBL_LONG"):Messages.getString("LBL_SHORT");
    case "account": return getAccount();
    case "accountValue": return CommonUtil.formatCurrency(getAccountValue(), AccountService.getDisplayCurrency());
    case "accountValueLong": return CommonUtil.formatCurrency(getAccountValueLong(), AccountService.getDisplayCurrency());
    case "accountValueShort": return CommonUtil.formatCurrency(getAccountValueShort(), AccountService.getDisplayCurrency());
    case "bars": return ""+getBars();
    case "commission": return CommonUtil.formatCurrency(getCommission(), AccountService.getDisplayCurrency());
    case "cumulativeCommission": return CommonUtil.formatCurrency(getCumulativeCommission(), AccountService.getDisplayCurrency());
    case "cumulativeNetPnl": return CommonUtil.formatCurrency(getCumulativeNetPnl(), AccountService.getDisplayCurrency());
    case "cumulativePnl": return CommonUtil.formatCurrency(getCumulativePnl(), AccountService.getDisplayCurrency());
    case "entryTime": return TimeFormat.formatDateTime(getEntryTime(), PlatformSettings.getTimeZone());
    case "exitTime": return getExitTime()==0?"":TimeFormat.formatDateTime(getExitTime(), PlatformSettings.getTimeZone());
    case "entryPrice": return getEntryPrice()==0?"":((Ticker)getInstrument()).formatPrice(getEntryPrice());
    case "exitPrice": return getExitPrice()==0?"":((Ticker)getInstrument()).formatPrice(getExitPrice());
    case "maxPrice": return getMaxPrice()==0?"":((Ticker)getInstrument()).formatPrice(getMaxPrice());
    case "minPrice": return getMinPrice()==0?"":((Ticker)getInstrument()).formatPrice(getMinPrice());
    case "eTDPnl":
    case "ETDPnl": return CommonUtil.formatCurrency(getETDPnl(), AccountService.getDisplayCurrency());
    case "mAEPnl":
    case "MAEPnl": return CommonUtil.formatCurrency(getMAEPnl(), AccountService.getDisplayCurrency());
    case "mFEPnl":
    case "MFEPnl": return CommonUtil.formatCurrency(getMFEPnl(), AccountService.getDisplayCurrency());
    case "pips": return CommonUtil.formatDecimal((double)getPips(),1);
    case "pnl": return CommonUtil.formatCurrency(getPnl(), AccountService.getDisplayCurrency());
    case "netPnl": return CommonUtil.formatCurrency(getNetPnl(), AccountService.getDisplayCurrency());
    case "position": return TimeFormat.formatQty(getPosition());
    case "quantity": return TimeFormat.formatQty(getQuantity());
    case "remainingQuantity": return TimeFormat.formatQty(getRemainingQuantity());
    case "tradeNumber": return ""+getTradeNumber();
    case "currency": return getCurrency();
  }
    return CommonUtil.formatValue(getProperty(propertyName));
  }

  /**
   * A shallow copy, so the instrument reference is shared with the original; null comes back if
   * copying throws.
   */
  public Trade clone() {
    try {
      return (Trade)super.clone();
    } catch (Exception e) {e.printStackTrace();}
    return null;
  }
}
