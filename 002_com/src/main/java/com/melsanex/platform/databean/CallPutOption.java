/*
 * Presents one call and one put option ticker as a single observable row keyed by the strike
 * price. Both tickers are listened to, and each of their property events is republished under a
 * call- or put-prefixed name through the inherited notify. getProperty reads the live values back
 * under those same names, and format(String) turns them into display text. Either leg may be null,
 * but most members assume at least one is present. The instrument is taken from the call when
 * there is one, otherwise from the put, and every price and value format relies on it.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own legs and is in turn observed by its listeners, so destroy must be called to
 * break both links.
 */
public class CallPutOption extends ObservableBean implements PropertyChangeListener {
  
  /**
   * One name shared by both legs: a strikePrice event from either ticker is republished under it,
   * and getProperty reads it from the call first, then the put.
   */
  public static final String STRIKE_PRICE = "strikePrice";

  /**
   * Call-side names; getProperty reads each from the call ticker, format(String) formats them, and
   * propertyChange maps the ticker's unprefixed event names onto them.
   */
  public static final String CALL_SYMBOL = "callSymbol";
  public static final String CALL_LAST_PRICE = "callLastPrice";
  public static final String CALL_ASK_PRICE = "callAskPrice";
  public static final String CALL_BID_PRICE = "callBidPrice";
  public static final String CALL_BID_SIZE = "callBidSize";
  public static final String CALL_ASK_SIZE = "callAskSize";
  public static final String CALL_SPREAD = "callSpread";
  /**
   * Not a ticker value: it names the order list held here and fired by setCallOrder.
   */
  public static final String CALL_ORDER = "callOrder";
  public static final String CALL_POSITION = "callPosition";
  public static final String CALL_PNL = "callPnl";
  public static final String CALL_VOLUME = "callVolume";
  public static final String CALL_HIGH = "callHigh";
  public static final String CALL_LOW = "callLow";
  public static final String CALL_OPEN = "callOpen";
  public static final String CALL_CHANGE = "callChange";
  public static final String CALL_CHANGE_PER = "callChangePer";
  public static final String CALL_OPEN_INTEREST = "callOpenInterest";
  public static final String CALL_TIME_VALUE = "callTimeValue";
  public static final String CALL_IMPLIED_VOL = "callImpliedVol";
  public static final String CALL_THEO_VALUE = "callTheoreticalValue";
  public static final String CALL_THEO_PRICE = "callTheoreticalPrice";
  public static final String CALL_INTRINSIC_VALUE = "callIntrinsicValue";
  /**
   * Not handled in format(String), so formatting falls back to getProperty and the instrument's
   * number formatting.
   */
  public static final String CALL_BETA = "callBeta";
  public static final String CALL_DELTA = "callDelta";
  public static final String CALL_GAMMA = "callGamma";
  public static final String CALL_THETA = "callTheta";
  public static final String CALL_VEGA = "callVega";
  public static final String CALL_RHO = "callRho";
  /**
   * Combined names: getProperty returns the ticker's formatted bid and ask values joined as
   * "bid/ask". Both the bid and the ask ticker event map to the same name.
   */
  public static final String CALL_BID_ASK_TIME_VALUE = "callBidAskTimeValue";
  public static final String CALL_BID_ASK_IMPLIED_VOL = "callBidAskImpliedVol";
  public static final String CALL_BID_ASK_BETA = "callBidAskBeta";
  public static final String CALL_BID_ASK_DELTA = "callBidAskDelta";
  public static final String CALL_BID_ASK_GAMMA = "callBidAskGamma";
  public static final String CALL_BID_ASK_THETA = "callBidAskTheta";
  public static final String CALL_BID_ASK_VEGA = "callBidAskVega";
  public static final String CALL_BID_ASK_RHO = "callBidAskRho";

  /**
   * Put-side names, mirroring the call-side ones.
   */
  public static final String PUT_SYMBOL = "putSymbol";
  public static final String PUT_LAST_PRICE = "putLastPrice";
  public static final String PUT_ASK_PRICE = "putAskPrice";
  public static final String PUT_BID_PRICE = "putBidPrice";
  public static final String PUT_BID_SIZE = "putBidSize";
  public static final String PUT_ASK_SIZE = "putAskSize";
  public static final String PUT_SPREAD = "putSpread";
  /**
   * Names the put order list held here and fired by setPutOrder.
   */
  public static final String PUT_ORDER = "putOrder";
  public static final String PUT_POSITION = "putPosition";
  public static final String PUT_PNL = "putPnl";
  public static final String PUT_OPEN_INTEREST = "putOpenInterest";
  public static final String PUT_VOLUME = "putVolume";
  public static final String PUT_HIGH = "putHigh";
  public static final String PUT_LOW = "putLow";
  public static final String PUT_OPEN = "putOpen";
  public static final String PUT_CHANGE = "putChange";
  public static final String PUT_CHANGE_PER = "putChangePer";
  public static final String PUT_TIME_VALUE = "putTimeValue";
  public static final String PUT_IMPLIED_VOL = "putImpliedVol";
  public static final String PUT_THEO_VALUE = "putTheoreticalValue";
  public static final String PUT_THEO_PRICE = "putTheoreticalPrice";
  public static final String PUT_INTRINSIC_VALUE = "putIntrinsicValue";
  public static final String PUT_BETA = "putBeta";
  public static final String PUT_DELTA = "putDelta";
  public static final String PUT_GAMMA = "putGamma";
  public static final String PUT_THETA = "putTheta";
  public static final String PUT_VEGA = "putVega";
  public static final String PUT_RHO = "putRho";
  /**
   * Combined "bid/ask" strings for the put, built the same way as the call versions.
   */
  public static final String PUT_BID_ASK_TIME_VALUE = "putBidAskTimeValue";
  public static final String PUT_BID_ASK_IMPLIED_VOL = "putBidAskImpliedVol";
  public static final String PUT_BID_ASK_BETA = "putBidAskBeta";
  public static final String PUT_BID_ASK_DELTA = "putBidAskDelta";
  public static final String PUT_BID_ASK_GAMMA = "putBidAskGamma";
  public static final String PUT_BID_ASK_THETA = "putBidAskTheta";
  public static final String PUT_BID_ASK_VEGA = "putBidAskVega";
  public static final String PUT_BID_ASK_RHO = "putBidAskRho";
  
  
  /**
   * Either leg may be null. The strike, symbol and toString paths dereference the put when the
   * call is null, so at least one leg must be set.
   */
  private LiveTicker call;
  private LiveTicker put;
  /**
   * Stored and returned only; no listener is attached to it.
   */
  private LiveTicker underlying;
  /**
   * Set once in the constructor from the preferred leg. It is null if both legs are null, and
   * every format and validity call then fails.
   */
  private MWInstrument instrument;
  
  /**
   * Field initializers for the order lists run before this body, so the lists are already empty
   * ArrayLists here.
   */
  public CallPutOption(LiveTicker call, LiveTicker put, LiveTicker underlying) {
    this.call = call;
    this.put = put;
    this.underlying = underlying;

    // Registering on each leg makes propertyChange receive their events until destroy removes the
    // registration.
    if (call != null) call.addPropertyChangeListener(this);
    if (put != null) put.addPropertyChangeListener(this);
    // The call's instrument wins; the put's is used only when there is no call.
    if (call != null) 
      setInstrument(call.getInstrument());
    else if (put != null) 
      setInstrument(put.getInstrument());
  }

  /**
   * Sets the inherited destroyed flag, drops this bean's own listeners, detaches from both tickers
   * so they stop calling back, then empties the order lists.
   */
  @Override
  public void destroy() {
    destroyed = true;
    if (hasListeners()) removeAllListeners();
    if (call != null) call.removePropertyChangeListener(this);
    if (put != null) put.removePropertyChangeListener(this);
    // setCallOrder stores the caller's list itself, so clearing here also empties that caller's
    // list.
    if (callOrders != null) callOrders.clear();
    if (putOrders != null) putOrders.clear();
  }

  public LiveTicker getCallTicker() {
    return call;
  }

  public LiveTicker getPutTicker() {
    return put;
  }

  public LiveTicker getUnderlying() {
    return underlying;
  }

  /**
   * Delegates to the instrument, so this needs a non-null instrument.
   */
  public boolean isValidValue(double value) {
    return instrument.isValueValid(value);
  }

  public boolean isValidValue(float value) {
    return instrument.isValueValid(value);
  }

  public List getCallOrder() {
    return callOrders;
  }

  public void setCallOrder(List callOrders) {
    // Skips the update and the event when both the current and the new list are empty as
    // Util.isEmpty judges them. Any other change, including replacing a list with an equal one,
    // fires CALL_ORDER.
    if (Util.isEmpty(this.callOrders) && Util.isEmpty(callOrders)) return;
    // Keeps the given reference, not a copy, so later changes the caller makes to the list show up
    // here without an event.
    this.callOrders = callOrders;
    // The old value is always passed as null, so listeners see only the new list.
    notify(CALL_ORDER, null, this.callOrders);
  }

  public List getPutOrder() {
    return putOrders;
  }

  public void setPutOrder(List putOrders) {
    // Same rule as setCallOrder: an empty-to-empty change is dropped silently.
    if (Util.isEmpty(this.putOrders) && Util.isEmpty(putOrders)) return;
    this.putOrders = putOrders;
    notify(PUT_ORDER, null, this.putOrders);
  }
  
  /** Return the object value of the specified property. **/
  @Override
  public Object getProperty(String property) {
    // Primitive ticker values come back boxed. A missing leg yields null rather than a default
    // number. STRIKE_PRICE is the one case that reads the put when the call is absent.
    switch (property) {
      case STRIKE_PRICE: return call == null ? put.getStrikePrice() : call.getStrikePrice();
      case CALL_SYMBOL: return call == null ? null : call.getSymbolDisplay();
      case CALL_LAST_PRICE: return call == null ? null : call.getLastPrice();
      case CALL_ASK_PRICE: return call == null ? null : call.getAskPrice();
      case CALL_ASK_SIZE: return call == null ? null : call.getAskSize();
      case CALL_BID_PRICE: return call == null ? null : call.getBidPrice();
      case CALL_BID_SIZE: return call == null ? null : call.getBidSize();
      case CALL_SPREAD: return call == null ? null : call.getSpread();
      case CALL_POSITION: return call == null ? null : call.getPosition();
      case CALL_PNL: return call == null ? null : call.getUnrealizedPnL();
      case CALL_VOLUME: return call == null ? null : call.getDayVolume();
      case CALL_HIGH: return call == null ? null : call.getHigh();
      case CALL_LOW: return call == null ? null : call.getLow();
      case CALL_OPEN: return call == null ? null : call.getOpen();
      case CALL_OPEN_INTEREST: return call == null ? null : call.getOpenInterest();
      case CALL_CHANGE: return call == null ? null : call.getChange();
      case CALL_CHANGE_PER: return call == null ? null : call.getChangePer();
      case CALL_TIME_VALUE: return call == null ? null : call.getTimeValue();
      case CALL_IMPLIED_VOL: return call == null ? null : call.getImpliedVolatility();
      case CALL_THEO_VALUE: return call == null ? null : call.getTheoreticalValue();
      case CALL_THEO_PRICE: return call == null ? null : call.getTheoreticalPrice();
      case CALL_INTRINSIC_VALUE: return call == null ? null : call.getIntrinsicValue();
      case CALL_BETA: return call == null ? null : call.getBeta();
      case CALL_DELTA: return call == null ? null : call.getDelta();
      case CALL_GAMMA: return call == null ? null : call.getGamma();
      case CALL_THETA: return call == null ? null : call.getTheta();
      case CALL_VEGA: return call == null ? null : call.getVega();
      case CALL_RHO: return call == null ? null : call.getRho();
      // Each side is formatted by the ticker itself, so if the bid value formats to an empty
      // string the result still carries the "/".
      case CALL_BID_ASK_TIME_VALUE: return call == null ? null : call.format("bidTimeValue") + "/" + call.format("askTimeValue");
      case CALL_BID_ASK_IMPLIED_VOL: return call == null ? null : call.format("bidImpliedVolatility") + "/" + call.format("askImpliedVolatility");
      case CALL_BID_ASK_BETA: return call == null ? null : call.format("bidBeta") + "/" + call.format("askBeta");
      case CALL_BID_ASK_DELTA: return call == null ? null : call.format("bidDelta") + "/" + call.format("askDelta");
      case CALL_BID_ASK_GAMMA: return call == null ? null : call.format("bidGamma") + "/" + call.format("askGamma");
      case CALL_BID_ASK_THETA: return call == null ? null : call.format("bidTheta") + "/" + call.format("askTheta");
      case CALL_BID_ASK_VEGA: return call == null ? null : call.format("bidVega") + "/" + call.format("askVega");
      case CALL_BID_ASK_RHO: return call == null ? null : call.format("bidRho") + "/" + call.format("askRho");
      // Returns the held list itself, which may be the caller's list passed to setCallOrder.
      case CALL_ORDER: return callOrders;

      case PUT_SYMBOL: return put == null ? null : put.getSymbolDisplay();
      case PUT_LAST_PRICE: return put == null ? null : put.getLastPrice();
      case PUT_ASK_PRICE: return put == null ? null : put.getAskPrice();
      case PUT_ASK_SIZE: return put == null ? null : put.getAskSize();
      case PUT_BID_PRICE: return put == null ? null : put.getBidPrice();
      case PUT_BID_SIZE: return put == null ? null : put.getBidSize();
      case PUT_SPREAD: return put == null ? null : put.getSpread();
      case PUT_POSITION: return put == null ? null : put.getPosition();
      case PUT_PNL: return put == null ? null : put.getUnrealizedPnL();
      case PUT_VOLUME: return put == null ? null : put.getDayVolume();
      case PUT_HIGH: return put == null ? null : put.getHigh();
      case PUT_LOW: return put == null ? null : put.getLow();
      case PUT_OPEN: return put == null ? null : put.getOpen();
      case PUT_OPEN_INTEREST: return put == null ? null : put.getOpenInterest();
      case PUT_CHANGE: return put == null ? null : put.getChange();
      case PUT_CHANGE_PER: return put == null ? null : put.getChangePer();
      case PUT_TIME_VALUE: return put == null ? null : put.getTimeValue();
      case PUT_IMPLIED_VOL: return put == null ? null : put.getImpliedVolatility();
      case PUT_THEO_VALUE: return put == null ? null : put.getTheoreticalValue();
      case PUT_THEO_PRICE: return put == null ? null : put.getTheoreticalPrice();
      case PUT_INTRINSIC_VALUE: return put == null ? null : put.getIntrinsicValue();
      case PUT_BETA: return put == null ? null : put.getBeta();
      case PUT_DELTA: return put == null ? null : put.getDelta();
      case PUT_GAMMA: return put == null ? null : put.getGamma();
      case PUT_THETA: return put == null ? null : put.getTheta();
      case PUT_VEGA: return put == null ? null : put.getVega();
      case PUT_RHO: return put == null ? null : put.getRho();
      case PUT_BID_ASK_TIME_VALUE: return put == null ? null : put.format("bidTimeValue") + "/" + put.format("askTimeValue");
      case PUT_BID_ASK_IMPLIED_VOL: return put == null ? null : put.format("bidImpliedVolatility") + "/" + put.format("askImpliedVolatility");
      case PUT_BID_ASK_BETA: return put == null ? null : put.format("bidBeta") + "/" + put.format("askBeta");
      case PUT_BID_ASK_DELTA: return put == null ? null : put.format("bidDelta") + "/" + put.format("askDelta");
      case PUT_BID_ASK_GAMMA: return put == null ? null : put.format("bidGamma") + "/" + put.format("askGamma");
      case PUT_BID_ASK_THETA: return put == null ? null : put.format("bidTheta") + "/" + put.format("askTheta");
      case PUT_BID_ASK_VEGA: return put == null ? null : put.format("bidVega") + "/" + put.format("askVega");
      case PUT_BID_ASK_RHO: return put == null ? null : put.format("bidRho") + "/" + put.format("askRho");
      case PUT_ORDER: return putOrders;

    }
    // Names not listed above are resolved by the superclass.
    return super.getProperty(property);
  }

  /**
   * Zero shows as blank. Counts under 10000, negatives included, get digit grouping: 9500 becomes
   * "9,500". Larger counts go to ChartUtil.abbreviateSize.
   */
  private String formatSize(int size) {
    if (size == 0) return "";
    if (size < 10000) return cSizeFormat.format(size);
    return ChartUtil.abbreviateSize(size);
  }
  
  /**
   * The long variant has no grouping branch: any non-zero count, however small, is abbreviated by
   * ChartUtil. Day volume reaches it through a cast to long.
   */
  private String formatSize(long size) {
    if (size == 0) return "";
    return ChartUtil.abbreviateSize(size);
  }
  
  /**
   * A zero P&L is shown blank; anything else goes to ChartUtil.formatPnL.
   */
  private String formatPL(double pl) {
    if (pl == 0) return "";
    return ChartUtil.formatPnL(pl);
  }

  /** Return a string version of the given price. **/
  @Override
  public String formatPrice(float value) {
    // Zero is shown blank, so a genuinely zero price cannot be told apart from a missing one.
    if (value == 0) return "";
    if (call == null && put == null) return "";
    // Uses the call's precision when there is a call, otherwise the put's.
    return call == null ? put.format(value) : call.format(value);
  }

  private String formatPercent(double value) {
    // Anything strictly between -0.0001 and 0.0001 is blank. For example 0.00005 gives "", while
    // 0.0001 itself passes to Util.formatPercent with 2 as its second argument.
    if (value < .0001 && value > -.0001) return ""; // don't show 0%
    return Util.formatPercent(value, 2);
  }

  
  private String formatPosition(float pos, float price) {
    // Only an exact zero is blanked here.
    if (pos == 0) return "";
    // Math.round takes the position to the nearest int, so 2.6 becomes 3. A value such as 0.4
    // rounds to 0, and formatSize then returns "", leaving just "@" and the price.
    int position = Math.round(pos);
    // Produces text of the form size@price, for example 3@ followed by the average price formatted
    // by the instrument.
    return formatSize(position) + "@" + instrument.formatValue(price);
  }

  /** Return a string version of the value normalized to the security precision. **/
  @Override
  public String format(float value) {
    // Same rules as formatPrice: blank for zero, otherwise the leg's precision.
    return formatPrice(value);
  }

  /** Return a string version of the value normalized to the security precision. **/
  @Override
  public String format(double value) {
    // The double is narrowed to float first, so digits beyond float precision are lost before
    // formatting.
    return formatPrice((float)value);
  }
  
  
  /** Return a formatted version of the specified property. **/
  @Override
  public String format(String property) {
    // Names handled here get type-specific formatting. Any other name drops to the generic
    // getProperty path below.
    switch (property) {
      // Uses getStrikePrice, which prefers the call, and formats through the instrument, not
      // through formatPrice. A zero strike is therefore not blanked.
      case STRIKE_PRICE: return instrument.formatValue(getStrikePrice());
      case CALL_LAST_PRICE: return call == null ? "" : formatPrice(call.getLastPrice());
      case CALL_ASK_PRICE: return call == null ? "" : formatPrice(call.getAskPrice());
      case CALL_BID_PRICE: return call == null ? "" : formatPrice(call.getBidPrice());
      case CALL_HIGH: return call == null ? "" : formatPrice(call.getHigh());
      case CALL_LOW: return call == null ? "" : formatPrice(call.getLow());
      case CALL_OPEN: return call == null ? "" : formatPrice(call.getOpen());
      case CALL_ASK_SIZE: return call == null ? "" : formatSize(call.getAskSize());
      case CALL_BID_SIZE: return call == null ? "" : formatSize(call.getBidSize());
      // Volume goes through the long overload, so even small volumes are abbreviated rather than
      // digit-grouped.
      case CALL_VOLUME: return call == null ? "" : formatSize((long)call.getDayVolume());
      case CALL_OPEN_INTEREST: return call == null ? "" : formatSize(call.getOpenInterest());
      case CALL_PNL: return call == null ? "" : formatPL(call.getUnrealizedPnL());
      // Pairs the rounded position with the leg's average price.
      case CALL_POSITION: return call == null ? "" : formatPosition(call.getPosition(), call.getAvgPrice());
      case CALL_CHANGE_PER: return call == null ? "" : formatPercent(call.getChangePer());
      // Unlike prices, the spread is not passed through the leg's precision but through
      // Util.formatDouble.
      case CALL_SPREAD: return call == null ? "" : Util.formatDouble(call.getSpread());
      // Greeks and model values are formatted by the ticker itself under its own unprefixed
      // property name.
      case CALL_TIME_VALUE: return call == null ? "" : call.format("timeValue");
      case CALL_THEO_VALUE: return call == null ? "" : call.format("theoreticalValue");
      case CALL_THEO_PRICE: return call == null ? "" : call.format("theoreticalPrice");
      case CALL_INTRINSIC_VALUE: return call == null ? "" : call.format("intrinsicValue");
      case CALL_IMPLIED_VOL: return call == null ? "" : call.format("impliedVolatility");
      case CALL_DELTA: return call == null ? "" : call.format("delta");
      case CALL_GAMMA: return call == null ? "" : call.format("gamma");
      case CALL_THETA: return call == null ? "" : call.format("theta");
      case CALL_VEGA: return call == null ? "" : call.format("vega");
      case CALL_RHO: return call == null ? "" : call.format("rho");

      case PUT_LAST_PRICE: return put == null ? "" : formatPrice(put.getLastPrice());
      case PUT_ASK_PRICE: return put == null ? "" : formatPrice(put.getAskPrice());
      case PUT_BID_PRICE: return put == null ? "" : formatPrice(put.getBidPrice());
      case PUT_HIGH: return put == null ? "" : formatPrice(put.getHigh());
      case PUT_LOW: return put == null ? "" : formatPrice(put.getLow());
      case PUT_OPEN: return put == null ? "" : formatPrice(put.getOpen());
      case PUT_ASK_SIZE: return put == null ? "" : formatSize(put.getAskSize());
      case PUT_BID_SIZE: return put == null ? "" : formatSize(put.getBidSize());
      case PUT_VOLUME: return put == null ? "" : formatSize((long)put.getDayVolume());
      case PUT_OPEN_INTEREST: return put == null ? "" : formatSize(put.getOpenInterest());
      case PUT_PNL: return put == null ? "" : formatPL(put.getUnrealizedPnL());
      case PUT_POSITION: return put == null ? "" : formatPosition(put.getPosition(), put.getAvgPrice());
      case PUT_CHANGE_PER: return put == null ? "" : formatPercent(put.getChangePer());
      case PUT_SPREAD: return put == null ? "" : Util.formatDouble(put.getSpread());
      case PUT_TIME_VALUE: return put == null ? "" : put.format("timeValue");
      case PUT_THEO_VALUE: return put == null ? "" : put.format("theoreticalValue");
      case PUT_THEO_PRICE: return put == null ? "" : put.format("theoreticalPrice");
      case PUT_INTRINSIC_VALUE: return put == null ? "" : put.format("intrinsicValue");
      case PUT_IMPLIED_VOL: return put == null ? "" : put.format("impliedVolatility");
      case PUT_DELTA: return put == null ? "" : put.format("delta");
      case PUT_GAMMA: return put == null ? "" : put.format("gamma");
      case PUT_THETA: return put == null ? "" : put.format("theta");
      case PUT_VEGA: return put == null ? "" : put.format("vega");
      case PUT_RHO: return put == null ? "" : put.format("rho");
    }

    // Fallback for the remaining names, such as the symbols, change, beta, the combined bid/ask
    // strings and the order lists.
    Object val = getProperty(property);
    // Covers a missing leg, since getProperty returns null for it.
    if (val == null) return "";

    // Numbers the instrument rejects are shown blank. Valid ones use the instrument's precision.
    // Strings and lists go through Util.toString.
    if (val instanceof Number) {
      float num = ((Number)val).floatValue();
      if (!instrument.isValueValid(num)) return "";
      return instrument.formatValue(num);
    } else 
      return Util.toString(val);
  }

  /**
   * Prefers the call; throws if both legs are null.
   */
  public String getUnderlyingSymbol() {
    return call == null ? put.getUnderlying() : call.getUnderlying();
  }
  public String getExchangeSymbol() {
    return call == null ? put.getExchangeSymbol() : call.getExchangeSymbol();
  }
  /**
   * Same preference as getProperty for STRIKE_PRICE, returned here as a primitive double.
   */
  public double getStrikePrice() {
    if (call != null) return call.getStrikePrice();
    return put.getStrikePrice();
  }
  
  @Override
  public String toString() {
    // Builds its text from the preferred leg, so it fails in the same way when neither leg is set.
    return "Underlying: " + getUnderlyingSymbol() + " Symbol: " + getExchangeSymbol();
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // A null event is ignored.
    if (e == null) return;
    String prop = e.getPropertyName();
    // Matched by identity against the stored legs. Events from any other source, and property
    // names not listed, are dropped without notice.
    if (e.getSource() == call) {
      switch (prop) {
        // Both legs publish strike changes under the one shared name, so a listener cannot tell
        // which leg fired it.
        case "strikePrice": notify(STRIKE_PRICE, e.getOldValue(), e.getNewValue()); break;
        case "lastPrice": notify(CALL_LAST_PRICE, e.getOldValue(), e.getNewValue()); break;
        case "askPrice": notify(CALL_ASK_PRICE, e.getOldValue(), e.getNewValue()); break;
        case "askSize": notify(CALL_ASK_SIZE, e.getOldValue(), e.getNewValue()); break;
        case "bidPrice": notify(CALL_BID_PRICE, e.getOldValue(), e.getNewValue()); break;
        case "bidSize": notify(CALL_BID_SIZE, e.getOldValue(), e.getNewValue()); break;
        case "spread": notify(CALL_SPREAD, e.getOldValue(), e.getNewValue()); break;
        case "position": notify(CALL_POSITION, e.getOldValue(), e.getNewValue()); break;
        case "unrealizedPnL": notify(CALL_PNL, e.getOldValue(), e.getNewValue()); break;
        case "dayVolume": notify(CALL_VOLUME, e.getOldValue(), e.getNewValue()); break;
        case "high": notify(CALL_HIGH, e.getOldValue(), e.getNewValue()); break;
        case "low": notify(CALL_LOW, e.getOldValue(), e.getNewValue()); break;
        case "open": notify(CALL_OPEN, e.getOldValue(), e.getNewValue()); break;
        case "openInterest": notify(CALL_OPEN_INTEREST, e.getOldValue(), e.getNewValue()); break;
        case "change": notify(CALL_CHANGE, e.getOldValue(), e.getNewValue()); break;
        case "changePer": notify(CALL_CHANGE_PER, e.getOldValue(), e.getNewValue()); break;
        
        // Model and greek values are republished one-to-one under the prefixed name, carrying the
        // ticker's old and new values unchanged.
        case "timeValue": notify(CALL_TIME_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "impliedVolatility": notify(CALL_IMPLIED_VOL, e.getOldValue(), e.getNewValue()); break;
        case "theoreticalValue": notify(CALL_THEO_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "theoreticalPrice": notify(CALL_THEO_PRICE, e.getOldValue(), e.getNewValue()); break;
        case "intrinsicValue": notify(CALL_INTRINSIC_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "beta": notify(CALL_BETA, e.getOldValue(), e.getNewValue()); break;
        case "delta": notify(CALL_DELTA, e.getOldValue(), e.getNewValue()); break;
        case "gamma": notify(CALL_GAMMA, e.getOldValue(), e.getNewValue()); break;
        case "theta": notify(CALL_THETA, e.getOldValue(), e.getNewValue()); break;
        case "vega": notify(CALL_VEGA, e.getOldValue(), e.getNewValue()); break;
        case "rho": notify(CALL_RHO, e.getOldValue(), e.getNewValue()); break;
        
        // A bid event is republished under the combined bid/ask name. The old and new values are
        // the single bid value from the ticker, not the "bid/ask" string getProperty returns. A
        // listener needing the combined text must read it back.
        case "bidTimeValue": notify(CALL_BID_ASK_TIME_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "bidImpliedVolatility": notify(CALL_BID_ASK_IMPLIED_VOL, e.getOldValue(), e.getNewValue()); break;
        case "bidBeta": notify(CALL_BID_ASK_BETA, e.getOldValue(), e.getNewValue()); break;
        case "bidDelta": notify(CALL_BID_ASK_DELTA, e.getOldValue(), e.getNewValue()); break;
        case "bidGamma": notify(CALL_BID_ASK_GAMMA, e.getOldValue(), e.getNewValue()); break;
        case "bidTheta": notify(CALL_BID_ASK_THETA, e.getOldValue(), e.getNewValue()); break;
        case "bidVega": notify(CALL_BID_ASK_VEGA, e.getOldValue(), e.getNewValue()); break;
        case "bidRho": notify(CALL_BID_ASK_RHO, e.getOldValue(), e.getNewValue()); break;
        
        // The ask side reuses the same combined name, so listeners get one event name for either
        // half changing.
        case "askTimeValue": notify(CALL_BID_ASK_TIME_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "askImpliedVolatility": notify(CALL_BID_ASK_IMPLIED_VOL, e.getOldValue(), e.getNewValue()); break;
        case "askBeta": notify(CALL_BID_ASK_BETA, e.getOldValue(), e.getNewValue()); break;
        case "askDelta": notify(CALL_BID_ASK_DELTA, e.getOldValue(), e.getNewValue()); break;
        case "askGamma": notify(CALL_BID_ASK_GAMMA, e.getOldValue(), e.getNewValue()); break;
        case "askTheta": notify(CALL_BID_ASK_THETA, e.getOldValue(), e.getNewValue()); break;
        case "askVega": notify(CALL_BID_ASK_VEGA, e.getOldValue(), e.getNewValue()); break;
        case "askRho": notify(CALL_BID_ASK_RHO, e.getOldValue(), e.getNewValue()); break;
      }
    } else if (e.getSource() == put) {
      switch (prop) {
        case "strikePrice": notify(STRIKE_PRICE, e.getOldValue(), e.getNewValue()); break;
        // The put's symbolDisplay event is republished as PUT_SYMBOL.
        case "symbolDisplay": notify(PUT_SYMBOL, e.getOldValue(), e.getNewValue()); break;
        case "lastPrice": notify(PUT_LAST_PRICE, e.getOldValue(), e.getNewValue()); break;
        case "askPrice": notify(PUT_ASK_PRICE, e.getOldValue(), e.getNewValue()); break;
        case "askSize": notify(PUT_ASK_SIZE, e.getOldValue(), e.getNewValue()); break;
        case "bidPrice": notify(PUT_BID_PRICE, e.getOldValue(), e.getNewValue()); break;
        case "bidSize": notify(PUT_BID_SIZE, e.getOldValue(), e.getNewValue()); break;
        case "spread": notify(PUT_SPREAD, e.getOldValue(), e.getNewValue()); break;
        case "position": notify(PUT_POSITION, e.getOldValue(), e.getNewValue()); break;
        case "unrealizedPnL": notify(PUT_PNL, e.getOldValue(), e.getNewValue()); break;
        case "dayVolume": notify(PUT_VOLUME, e.getOldValue(), e.getNewValue()); break;
        case "high": notify(PUT_HIGH, e.getOldValue(), e.getNewValue()); break;
        case "low": notify(PUT_LOW, e.getOldValue(), e.getNewValue()); break;
        case "open": notify(PUT_OPEN, e.getOldValue(), e.getNewValue()); break;
        case "openInterest": notify(PUT_OPEN_INTEREST, e.getOldValue(), e.getNewValue()); break;
        case "change": notify(PUT_CHANGE, e.getOldValue(), e.getNewValue()); break;
        case "changePer": notify(PUT_CHANGE_PER, e.getOldValue(), e.getNewValue()); break;
        
        case "timeValue": notify(PUT_TIME_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "impliedVolatility": notify(PUT_IMPLIED_VOL, e.getOldValue(), e.getNewValue()); break;
        case "theoreticalValue": notify(PUT_THEO_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "theoreticalPrice": notify(PUT_THEO_PRICE, e.getOldValue(), e.getNewValue()); break;
        case "intrinsicValue": notify(PUT_INTRINSIC_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "beta": notify(PUT_BETA, e.getOldValue(), e.getNewValue()); break;
        case "delta": notify(PUT_DELTA, e.getOldValue(), e.getNewValue()); break;
        case "gamma": notify(PUT_GAMMA, e.getOldValue(), e.getNewValue()); break;
        case "theta": notify(PUT_THETA, e.getOldValue(), e.getNewValue()); break;
        case "vega": notify(PUT_VEGA, e.getOldValue(), e.getNewValue()); break;
        case "rho": notify(PUT_RHO, e.getOldValue(), e.getNewValue()); break;
        
        // Same bid/ask folding as the call: the raw component value is forwarded under the
        // combined name.
        case "bidTimeValue": notify(PUT_BID_ASK_TIME_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "bidImpliedVolatility": notify(PUT_BID_ASK_IMPLIED_VOL, e.getOldValue(), e.getNewValue()); break;
        case "bidBeta": notify(PUT_BID_ASK_BETA, e.getOldValue(), e.getNewValue()); break;
        case "bidDelta": notify(PUT_BID_ASK_DELTA, e.getOldValue(), e.getNewValue()); break;
        case "bidGamma": notify(PUT_BID_ASK_GAMMA, e.getOldValue(), e.getNewValue()); break;
        case "bidTheta": notify(PUT_BID_ASK_THETA, e.getOldValue(), e.getNewValue()); break;
        case "bidVega": notify(PUT_BID_ASK_VEGA, e.getOldValue(), e.getNewValue()); break;
        case "bidRho": notify(PUT_BID_ASK_RHO, e.getOldValue(), e.getNewValue()); break;
        
        case "askTimeValue": notify(PUT_BID_ASK_TIME_VALUE, e.getOldValue(), e.getNewValue()); break;
        case "askImpliedVolatility": notify(PUT_BID_ASK_IMPLIED_VOL, e.getOldValue(), e.getNewValue()); break;
        case "askBeta": notify(PUT_BID_ASK_BETA, e.getOldValue(), e.getNewValue()); break;
        case "askDelta": notify(PUT_BID_ASK_DELTA, e.getOldValue(), e.getNewValue()); break;
        case "askGamma": notify(PUT_BID_ASK_GAMMA, e.getOldValue(), e.getNewValue()); break;
        case "askTheta": notify(PUT_BID_ASK_THETA, e.getOldValue(), e.getNewValue()); break;
        case "askVega": notify(PUT_BID_ASK_VEGA, e.getOldValue(), e.getNewValue()); break;
        case "askRho": notify(PUT_BID_ASK_RHO, e.getOldValue(), e.getNewValue()); break;
      }
    }
  }

  /**
   * @return the instrument
   */
  public MWInstrument getInstrument() {
    // Null when the bean was built with no call and no put.
    return instrument;
  }

  /**
   * @param instrument the instrument to set
   */
  private void setInstrument(MWInstrument instrument) {
    // Private and called only from the constructor, so the instrument cannot change after
    // construction.
    this.instrument = instrument;
  }

  /**
   * Declared last, but instance initializers still run before the constructor body, so both lists
   * start as empty ArrayLists. They are later replaced by whatever list setCallOrder or
   * setPutOrder receives.
   */
  private List callOrders = new ArrayList();
  private List putOrders = new ArrayList();
  /**
   * A single formatter shared by every instance. Its pattern groups digits in threes, so 1234
   * becomes "1,234". formatSize(int) uses it only for counts under 10000.
   */
  private static DecimalFormat cSizeFormat = new DecimalFormat("###,###,###,###");
  
}
