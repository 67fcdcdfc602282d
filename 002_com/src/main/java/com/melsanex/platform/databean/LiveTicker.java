/*
 * Keeps the live market state of one instrument and publishes every change as a property event.
 * That state covers quotes, daily statistics, fundamentals, option greeks, position figures,
 * recent ticks and one-minute bars. A static directory keyed by instrument key hands out one
 * ticker per instrument through get(). The first listener of any kind subscribes the ticker to the
 * service that ServiceManager finds for the instrument, and release() tears it down 5 seconds
 * after the last listener leaves. Service data arrives through update() for single fields and
 * recordTick() for trades; both notify listeners and forward to dependant continuous tickers.
 * Derived values such as change, spread, greeks and volume profiles are recomputed from those
 * inputs, and the history queries merge the historical service with the in-memory tick list.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.Service;
import com.melsanex.platform.sdk.common.ErrorCode;
import com.melsanex.platform.sdk.common.MException;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.service.DepthListener;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.HistoryLoader;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.ui.console.Console;

import replay.DataContext2;
import com.melsanex.platform.databean.TickListener;
import app.gauge.ComponentStore;
import app.gauge.GaugeTickerProperty;
import app.bars.AggregatedBar;
import app.bars.Bar2;
import app.bars.BidAskBar;
import app.bars.TickData;
import app.elliott.OptionCalculator;
import app.elliott.OptionGreeks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Live quote bean for one instrument. Instances are created only through the static factory
 * methods, so that the directory keeps one ticker per key. Each ticker also listens to its
 * instrument and re-broadcasts the instrument's own property events.
 */
public class LiveTicker extends ObservableBean implements Ticker, PropertyChangeListener, Comparable<LiveTicker>
{
  /**
   * The greek setters below are called from the background option calculation. Each returns early
   * on an unchanged value, so no event fires, and otherwise notifies with the previous value as
   * the old value.
   */
  private void setDelta(float d)
  {
    if (delta == d) return;
    float old = delta;
    delta = d;
    notify(F_DELTA, old, delta);
  }

  private void setRho(float d)
  {
    if (rho == d) return;
    float old = rho;
    rho = d;
    notify(F_RHO, old, rho);
  }

  private void setTheta(float d)
  {
    if (theta == d) return;
    float old = theta;
    theta = d;
    notify(F_THETA, old, theta);
  }

  private void setGamma(float d)
  {
    if (gamma == d) return;
    float old = gamma;
    gamma = d;
    notify(F_GAMMA, old, gamma);
  }

  private void setVega(float d)
  {
    if (vega == d) return;
    float old = vega;
    vega = d;
    notify(F_VEGA, old, vega);
  }

  /**
   * Intrinsic value also drives isInTheMoney(), which is true when intrinsic value is above 0.
   * Both events are fired so that the money flag is refreshed. For example, going from 0 to 1.5
   * fires intrinsicValue 0→1.5 and inTheMoney false→true.
   */
  private void setIntrinsicValue(float d)
  {
    if (intrinsicValue == d) return;
    boolean old = isInTheMoney();
    float oldVal = intrinsicValue;
    intrinsicValue = d;
    notify(F_INTRINSIC_VALUE, oldVal, intrinsicValue);
    notify(F_IN_THE_MONEY, old, isInTheMoney());
  }

  private void setTheoreticalPrice(float d)
  {
    if (d == theoreticalPrice) return;
    float old = theoreticalPrice;
    theoreticalPrice = d;
    notify(F_THEORETICAL_PRICE, old, theoreticalPrice);
  }

  /**
   * Protected so that instances come from get()/getStrict(), which register them in the directory.
   * The instrument listener added here is removed again in destroyTicker().
   */
  protected LiveTicker(MWInstrument instr)
  {
    instrument = instr;
    isOption = instr.isOption();
    instrument.addPropertyChangeListener(this);
    // Bid/ask bars are used only for non-custom instruments whose service supports midpoint data.
    // That choice also switches barData to MIDPOINT, and doRecordTick later uses barData to build
    // and extend the one-minute bars.
    bidAsk = !instr.isCustom() && ServiceManager.supportsMidpoint(instr);
    barData = bidAsk ? BarData.MIDPOINT : BarData.PRICE;
  }

  /**
   * Combines the key with the identity hash from Object, so log lines can tell apart two ticker
   * objects for the same key, such as one that has just been replaced.
   */
  public String getString() { return instrument.getKey() + " LiveTicker@" + super.hashCode(); }

  /**
   * Forwards every instrument property event unchanged to this ticker's own listeners.
   */
  public void propertyChange(PropertyChangeEvent evt) { notify(evt); }

  public String getKey() { return instrument.getKey(); }

  /**
   * Only sets the flag. Unsubscription and cleanup happen in destroyTicker(), which runs from
   * release() or deleteTicker().
   */
  public void destroy() { destroyed = true; }

  /**
   * Detaches the ticker from everything it subscribed to. The listener lists are emptied first, so
   * no callback runs while the service unsubscribes. ServiceManager's context is acquired around
   * the service calls and always released in finally.
   */
  protected void destroyTicker()
  {
    if (hasListeners()) removeAllListeners();
    if (!ServiceManager.isQuiet()) Util.log.info("LiveTicker::destroyTicker() destroying ticker: " + getKey());
    instrument.removePropertyChangeListener(this);
    domListeners.clear();
    tickListeners.clear();
    depthListeners.clear();
    try
    {
      ServiceManager.acquireContext();
      ServiceEvent srv = ServiceManager.findService(getInstrument());
      if (srv != null)
      {
        // Both the level 1 and the depth subscription are dropped, whichever of them was active.
        srv.unsubscribe(this);
        srv.unsubscribeDepth(this);
      }
      ServiceManager.unregisterTicker(this);
      // The tick list is cleared under its own lock, because doRecordTick may still be appending
      // from a service thread.
      synchronized (tickHistory) { tickHistory.clear(); }
      if (instrument.isOption())
      {
        // Undoes the rootListener registration that registerLevel1 made on the underlying's
        // ticker. Note that LiveTicker.get creates that ticker if it is not loaded yet.
        LiveTicker ticker = LiveTicker.get(instrument.getUnderlyingInstrument());
        if (ticker != null) ticker.removePropertyChangeListener(rootListener);
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    finally
    {
      // firstTickTime goes back to 0, so a later registerLevel1 records a fresh start time for the
      // next saved tick batch.
      firstTickTime = 0;
      ServiceManager.releaseContext();
    }
  }

  /**
   * Shared by all tickers, so the "maximum tickers reached" message appears at most once every 10
   * seconds for the whole application, not once per ticker.
   */
  static long cLastMaxTickersMsg = 0;
  /**
   * Per-instance lock object. It is built with new String and a random suffix, so no two tickers,
   * and no interned literal, share the monitor.
   */
  private String SYNC = new String("PROPERTY_SYNC: " + System.currentTimeMillis() + ":" + Util.random(0, 999999));

  /**
   * The check for existing listeners and the add happen atomically under SYNC, so only the first
   * listener triggers registerLevel1. The registration itself runs outside the lock, because it
   * calls the service layer.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    boolean registerNeeded = false;
    synchronized (SYNC)
    {
      registerNeeded = !hasListeners();
      super.addPropertyChangeListener(listener);
    }
    // registerLevel1 runs only when the ticker had no listeners of any kind, as reported by
    // hasListeners(), before this add.
    if (registerNeeded) registerLevel1();
  }

  /**
   * Same first-listener rule as addPropertyChangeListener. This one also counts tick listeners, so
   * adding a tick listener to a ticker that only has property listeners does not subscribe a
   * second time.
   */
  public void addTickListener(TickListener listener)
  {
    boolean registerNeeded = false;
    synchronized (SYNC)
    {
      registerNeeded = !hasListeners() && tickListeners.isEmpty();
      tickListeners.add(listener);
    }
    if (registerNeeded) registerLevel1();
  }

  /**
   * Removing a tick listener can leave the ticker unused. release() then checks for that and
   * schedules teardown.
   */
  public void removeTickListener(TickListener listener)
  {
    if (!tickListeners.contains(listener)) return;
    tickListeners.remove(listener);
    release();
  }

  /**
   * DOM listeners are served through the single domDispatcher depth listener. The first DOM
   * listener therefore adds the dispatcher, which can in turn start the level 2 subscription.
   */
  public void addListener(DOMListener listener)
  {
    if (domListeners.contains(listener)) return;
    boolean subscribeMBO = domListeners.isEmpty();
    domListeners.add(listener);

    if (subscribeMBO) addDepthListener(domDispatcher);
  }

  public void removeListener(DOMListener listener)
  {
    if (!domListeners.contains(listener)) return;
    domListeners.remove(listener);
    // The dispatcher is removed only when the last DOM listener leaves. That lets
    // removeDepthListener schedule the depth unsubscription.
    if (domListeners.isEmpty()) removeDepthListener(domDispatcher);
  }

  /**
   * SDK tick callbacks share the single tickDispatcher. The first one registers it as a tick
   * listener, which subscribes level 1 if the ticker was idle.
   */
  public void addListener(TickOperation listener)
  {
    if (sdkTickListeners.contains(listener)) return;
    boolean subscribeTicks = sdkTickListeners.isEmpty();
    sdkTickListeners.add(listener);
    if (subscribeTicks) addTickListener(tickDispatcher);
  }

  /**
   * Puts the callback at the front of the dispatch order. A callback that is already registered is
   * moved to the front rather than added twice.
   */
  public void addListenerFirst(TickOperation listener)
  {
    if (sdkTickListeners.contains(listener))
    {
      sdkTickListeners.remove(listener);
      sdkTickListeners.insert(0, listener);
      return;
    }
    boolean subscribeTicks = sdkTickListeners.isEmpty();
    sdkTickListeners.insert(0, listener);
    if (subscribeTicks) addTickListener(tickDispatcher);
  }

  public void removeListener(TickOperation listener)
  {
    if (!sdkTickListeners.contains(listener)) return;
    sdkTickListeners.remove(listener);
    // Removing the last SDK callback unregisters the dispatcher. That can lead to release()
    // tearing the ticker down.
    if (sdkTickListeners.isEmpty()) removeTickListener(tickDispatcher);
  }

  /**
   * The first depth listener starts the level 2 subscription. Later listeners do not wait for the
   * next book change: the current order book, if the service has one, is pushed to all depth
   * listeners asynchronously.
   */
  public void addDepthListener(DepthListener listener)
  {
    boolean registerNeeded = depthListeners.isEmpty();
    depthListeners.add(listener);
    if (registerNeeded) registerLevel2();
    else
    {
      ServiceEvent srv = ServiceManager.findService(instrument);
      if (srv != null)
      {
        OrderBook b = srv.getOrderBook(getInstrument());
        // notifyBookUpdate goes to every depth listener, not only the new one, so existing
        // listeners get one repeated update.
        if (b != null) Globals.execute(() -> notifyBookUpdate(b));
      }
    }
  }

  public boolean hasDepthListener(DepthListener l) { return depthListeners.contains(l); }

  /**
   * The ticker counts as level 2 whenever at least one depth listener is registered, including the
   * internal DOM dispatcher.
   */
  public boolean isLevel2() { return !depthListeners.isEmpty(); }

  public boolean hasLiveData() { return hasListeners() ? true : !tickListeners.isEmpty() || isLevel2(); }

  /**
   * The union of all listener kinds: tick, SDK tick, depth and bean property listeners. release()
   * and the teardown check both use this to decide whether the ticker is still in use.
   */
  public boolean hasListeners() { return !tickListeners.isEmpty() || !sdkTickListeners.isEmpty() || !depthListeners.isEmpty() || super.hasListeners(); }

  /**
   * Depth data is released with a 5000 ms scheduling delay, not at once, so a listener that is
   * quickly removed and re-added does not cost an unsubscribe and resubscribe.
   */
  public void removeDepthListener(DepthListener listener)
  {
    if (!depthListeners.contains(listener)) return;
    depthListeners.remove(listener);
    if (depthListeners.isEmpty())
    {
      Globals.schedule(() ->
      {
        // Re-checked when the delayed task runs. A depth listener added during the delay keeps the
        // subscription alive.
        if (!depthListeners.isEmpty()) return;
        try
        {
          if (!ServiceManager.isQuiet()) Util.log.info("LiveTicker::removeDepthListener() releasing depth data: " + getKey());
          ServiceManager.acquireContext();
          ServiceEvent srv = ServiceManager.findService(getInstrument());
          if (srv != null) srv.unsubscribeDepth(this);
        }
        catch (Exception e) { e.printStackTrace(); }
        finally { ServiceManager.releaseContext(); }
      }, 5000);
    }
  }

  /**
   * Returns null when no service is found for the instrument or the service holds no book for it.
   */
  public OrderBook getDepthBook()
  {
    ServiceEvent srv = ServiceManager.findService(getInstrument());
    if (srv == null) return null;
    return srv.getOrderBook(getInstrument());
  }

  /**
   * Called with each new book, from the service or from addDepthListener. It refreshes
   * order-directory data for this ticker, optionally aligns the book with the level 1 quote, takes
   * a snapshot and then dispatches.
   */
  public void notifyBookUpdate(OrderBook b)
  {
    if (b == null) return;
    OrderDirectory.updatePIQ(this);

    // Only a book with fewer levels than its maximum is aligned with the current best ask and bid,
    // which are passed in that order.
    if (b.getDepthCount() < b.getMaxDepth()) b.syncWithQuote(getAskPrice(), getBidPrice());

    // The snapshot is taken before dispatch, so listeners and getDOMHistory() see this state.
    b.takeSnapshot();

    for (DepthListener l : (List<DepthListener>) depthListeners.snapshot())
    {
      // Each listener's exception is caught and printed, so one failing listener does not keep the
      // rest from receiving the book.
      try { l.bookUpdate(b); }
      catch (Exception e) { e.printStackTrace(); }
    }
  }

  /**
   * Starts level 1 streaming for the instrument. Instruments with local data only never subscribe.
   * When no real-time service is found, it logs and queues one retry; if the retry also finds
   * none, it only logs.
   */
  protected void registerLevel1()
  {
    MWInstrument instr = getInstrument();
    if (instr.isLocalDataOnly()) return;

    try
    {
      ServiceManager.acquireContext();
      // An option also listens to its underlying's ticker, so underlying price events re-run the
      // greek calculation through rootListener. This is submitted, not run inline, because get()
      // takes the directory lock.
      if (isOption) Globals.submit(() ->
      {
        LiveTicker ticker = LiveTicker.get(instrument.getUnderlyingInstrument());
        if (ticker != null) ticker.addPropertyChangeListener(rootListener);
      });
      ServiceEvent srv = ServiceManager.findService(instr);
      if (srv != null)
      {
        srv.subscribe(this);
        // The server time at subscription is kept as firstTickTime and passed to
        // HistData.saveLiveTicks with each saved batch of live ticks.
        firstTickTime = ServiceManager.getServerTime();
      }
      else
      {
        Util.log.warning("LiveTicker::registerLevel1() unable to register level1: " + getKey() + " real time service not available");
        Util.printStackTrace();
        // One retry is queued through Globals.submit with a 10000L argument. It takes its own
        // context, because the outer finally will already have released it.
        Globals.submit(() ->
        {
          ServiceManager.acquireContext();
          try
          {
            ServiceEvent s2 = ServiceManager.findService(instr);
            if (s2 != null) s2.subscribe(this);
            else Util.log.warning("LiveTicker::registerLevel1() (2) unable to register level1: " + getKey() + " real time service not available");
            firstTickTime = ServiceManager.getServerTime();

          }
          catch (MWException e) { e.printStackTrace(); }
          finally { ServiceManager.releaseContext(); }
        }, 10000L);
      }
      // The ticker is registered with ServiceManager even when the service lookup failed, so the
      // deferred retry path still counts it.
      ServiceManager.registerTicker(this);
    }
    catch (MWException e)
    {
      // Reaching the ticker limit is shown to the user, throttled by the shared timestamp to once
      // per 10 seconds. Other MWException codes are swallowed without output here.
      if (e.isError(ErrorCodes.E_MAXIMUM_TICKERS_REACHED))
      {
        if (System.currentTimeMillis() - cLastMaxTickersMsg > 10000)
        {
          cLastMaxTickersMsg = System.currentTimeMillis();
          Console.getInstance().showMessage(Messages.format("TITLE_MAX_TICKERS_REACHED"), e.getMessage());
        }
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    finally { ServiceManager.releaseContext(); }
  }

  /**
   * Starts the depth subscription, with the same local-only check and the same single retry as
   * registerLevel1. Here the retry goes through Globals.schedule with a 10000 delay, and the retry
   * also handles the ticker-limit error.
   */
  protected void registerLevel2()
  {
    MWInstrument instr = getInstrument();
    if (instr.isLocalDataOnly()) return;

    try
    {
      ServiceManager.acquireContext();
      ServiceEvent srv = ServiceManager.findService(instr);
      if (srv != null) srv.subscribeDepth(this);
      else
      {
        Util.log.warning("LiveTicker::registerLevel2() unable to register: " + getKey() + " real time service not available");
        Util.printStackTrace();
        Globals.schedule(() ->
        {
          ServiceManager.acquireContext();
          try
          {
            ServiceEvent s2 = ServiceManager.findService(instr);
            if (s2 != null) s2.subscribeDepth(this);
            else Util.log.warning("LiveTicker::registerLevel2() (2) unable to register: " + getKey() + " real time service not available");
          }
          catch (MWException e)
          {
            if (e.isError(ErrorCodes.E_MAXIMUM_TICKERS_REACHED))
            {
              if (System.currentTimeMillis() - cLastMaxTickersMsg > 10000)
              {
                cLastMaxTickersMsg = System.currentTimeMillis();
                Console.getInstance().showMessage(Messages.format("TITLE_MAX_TICKERS_REACHED"), e.getMessage());
              }
            }

          }
          finally { ServiceManager.releaseContext(); }
        }, 10000);
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    finally { ServiceManager.releaseContext(); }
  }

  /**
   * Zeroes the price and range fields directly, without firing events. Listeners see the new
   * values only when later updates notify them.
   */
  protected void clear()
  {
    lastPrice = 0;
    prevLastPrice = 0;
    lastTimestamp = 0;
    highLife = 0;
    highCalendarYear = 0;
    high52Week = 0;
    high26Week = 0;
    high13Week = 0;
    highPrevDay = 0;
    high = 0;
    lowLife = 0;
    lowCalendarYear = 0;
    low52Week = 0;
    low26Week = 0;
    low13Week = 0;
    lowPrevDay = 0;
    low = 0;
    open = 0;
    close = 0;
    bidPrice = 0;
    prevBidPrice = 0;
    askPrice = 0;
    prevAskPrice = 0;
    lastSize = 0;
  }

  /**
   * Teardown check run after any listener removal. If nothing is listening, a task scheduled 5000
   * ms later re-checks under the directory lock, removes the ticker from the directory, and only
   * then destroys it.
   */
  private void release()
  {
    // hasListeners() already covers tick listeners, so the extra tick-listener test changes
    // nothing in the result.
    if (hasListeners() || !tickListeners.isEmpty()) return;
    Util.log.info("LiveTicker::release() " + getString());
    Globals.schedule(() ->
    {
      boolean destroy = false;
      // The re-check and the removal share the directory lock, so get() cannot hand out this
      // ticker while it is being removed. A listener added after the removal attaches to a ticker
      // that is no longer in the directory.
      synchronized (directory)
      {
        if (!hasListeners())
        {
          directory.remove(instrument.getKey());
          destroy = true;
        }
      }
      if (destroy) destroyTicker();
    }, 5000);
  }

  /**
   * Unknown listeners are ignored, so a listener removed twice does not trigger a second release
   * check.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    if (!hasListener(listener)) return;
    super.removePropertyChangeListener(listener);
    release();
  }

  public void removeAllListeners()
  {
    super.removeAllListeners();
    release();
  }

  public float round(float val) { return instrument.round(val); }

  public double round(double val) { return instrument.round(val); }

  public int priceToInt(float val) { return instrument.priceToInt(val); }

  /**
   * Maps a column or property name to its value. Several aliases share a getter, for example "bid"
   * and F_BID_PRICE, and "quantity" and F_POSITION. Names the switch does not know fall through to
   * custom properties and then to the superclass.
   */
  public Object getProperty(String name)
  {
    switch (name)
    {
      case "symbol": return getSymbol();
      case F_CHANGE: return getChange();
      case F_CHANGE_PER: return getChangePer();
      case F_INV_CHANGE: return getInvChange();
      case F_INV_CHANGE_PER: return getInvChangePer();
      case F_BID_SIZE: return getBidSize();
      case F_ASK_SIZE: return getAskSize();
      case F_BID_ASK_SIZE: return getBidAskSize();
      case F_BID_PRICE:
      case "bid": return getBidPrice();
      case F_ASK_PRICE:
      case "ask": return getAskPrice();
      case F_LAST_PRICE:
      case "last": return getLastPrice();
      case F_MIDPOINT: return getMidpoint();
      case F_LAST_SIZE: return getLastSize();
      case F_LAST_TIMESTAMP: return getLastTimestamp();
      case F_AVG_PRICE: return getAvgPrice();
      case F_LIMIT_UP_PRICE: return getLimitUpPrice();
      case F_LIMIT_DOWN_PRICE: return getLimitDownPrice();
      case F_SPREAD: return getSpread();
      case F_HIGH: return getHigh();
      case F_HIGH_PREV_DAY: return getHighPrevDay();
      case F_LOW: return getLow();
      case F_LOW_PREV_DAY: return getLowPrevDay();
      case F_SYMBOL_DISPLAY: return getSymbolDisplay();
      case F_POSITION: return getPosition();
      case F_UNREALIZED_PNL: return getUnrealizedPnL();
      case F_ROLL_BUY: return getRollBuy();
      case F_ROLL_SELL: return getRollSell();
      case F_PIP_COST: return getPipCost();
      case F_PIPS: return getPips();
      case F_OPEN: return getOpen();
      case F_CLOSE: return getClose();
      case F_DAY_RANGE: return getDayRange();
      case F_DAY_RANGE_PERCENT: return getDayRangePercent();
      case F_PERCENT_OFF_HIGH: return getPercentOffHigh();
      case F_PERCENT_OFF_LOW: return getPercentOffLow();
      case F_PERCENT_OFF_OPEN: return getPercentOffOpen();
      case F_VOLUME: return getDayVolume();
      case F_HIGH_52_WEEK: return getHigh52Week();
      case F_LOW_52_WEEK: return getLow52Week();
      case F_HIGH_LIFE: return getHighLife();
      case F_LOW_LIFE: return getLowLife();
      case F_YESTERDAY_VOLUME: return getYesterdayVolume();
      case F_CURRENCY: return getCurrency();
      case F_EXCHANGE: return getExchange();
      case F_PRIMARY_EXCHANGE: return getPrimaryExchange();
      case "sectorName": return instrument.getSectorName();
      case "industryGroupName": return instrument.getIndustryGroupName();
      case F_PE: return getPE();
      case F_PRICE_TO_BOOK_RATIO: return getPriceToBookRatio();
      case F_EPS: return getEPS();
      case F_EPS_DATE: return getEPSDate();
      case F_EPS_DILUTED: return getEPSDiluted();
      case F_EPS_DILUTED_DATE: return getEPSDilutedDate();
      case F_HIGH_13_WEEK: return getHigh13Week();
      case F_HIGH_26_WEEK: return getHigh26Week();
      case F_LOW_13_WEEK: return getLow13Week();
      case F_LOW_26_WEEK: return getLow26Week();
      case F_DESCRIPTION: return getDescription();
      case "notes": return instrument.getNotes();
      case F_TITLE: return getTitle();
      case F_OPEN_INTEREST: return getOpenInterest();
      case F_UNDERLYING: return getUnderlying();
      case F_EXPIRY_DATE: return getExpiryDate();
      case F_MMR: return getMmr();
      case F_DEALABLE: return getDealable();
      case F_TYPE: return getType();
      case "quantity": return getPosition();
      // "pLDivisor" and "multiplier" both return getPLDivisor().
      case "pLDivisor": return getPLDivisor();
      case "multiplier": return getPLDivisor();
      case "priceMagnifier": return getPriceMagnifier();
      case F_STRIKE_PRICE: return getStrikePrice();
      case "optionType": return getOptionType();
      case F_AVG_MATURITY_DAYS: return getAvgMaturityDays();
      case F_AVG_VOLUME: return getAvgVolume();
      case F_IMPLIED_VOL: return getImpliedVolatility();
      case F_TIME_VALUE: return getTimeValue();
      case F_THEORETICAL_VALUE: return getTheoreticalValue();
      case F_THEORETICAL_PRICE: { return getTheoreticalPrice(); }
      case F_INTRINSIC_VALUE: return getIntrinsicValue();
      case F_BETA: return getBeta();
      case F_DELTA: return getDelta();
      case F_GAMMA: return getGamma();
      case F_THETA: return getTheta();
      case F_VEGA: return getVega();
      case F_RHO: return getRho();
      case F_BID_IMPLIED_VOL: return getBidImpliedVolatility();
      case F_BID_TIME_VALUE: return getBidTimeValue();
      case F_BID_BETA: return getBidBeta();
      case F_BID_DELTA: return getBidDelta();
      case F_BID_GAMMA: return getBidGamma();
      case F_BID_THETA: return getBidTheta();
      case F_BID_VEGA: return getBidVega();
      case F_BID_RHO: return getBidRho();
      case F_ASK_IMPLIED_VOL: return getAskImpliedVolatility();
      case F_ASK_TIME_VALUE: return getAskTimeValue();
      case F_ASK_BETA: return getAskBeta();
      case F_ASK_DELTA: return getAskDelta();
      case F_ASK_GAMMA: return getAskGamma();
      case F_ASK_THETA: return getAskTheta();
      case F_ASK_VEGA: return getAskVega();
      case F_ASK_RHO: return getAskRho();
      case F_HISTORICAL_VOL: return getHistoricalVolatility();
      case F_LEAPS: case "Leaps": return getLeaps();
      case F_LONG_TERM_DEBT: return getLongTermDebt();
      case F_MARKET_CAP: return getMarketCap();
      case "supply": return getSupply();
      case F_NET_ASSET_VALUE: return getNetAssetValue();
      case F_NET_ASSET_VALUE2: return getNetAssetValue2();
      case F_CURRENT_ASSETS: return getCurrentAssets();
      case F_CURRENT_LIABILITIES: return getCurrentLiabilities();
      case "exchangeSymbol": return getExchangeSymbol();
      case F_NEXT_YEAR_EPS: return getNextYearEPS();
      case F_PERCENT_HELD: return getPercentHeld();
      case F_LOW_CALENDAR_YEAR: return getLowCalendarYear();
      case F_HIGH_CALENDAR_YEAR: return getHighCalendarYear();
      case F_DIVIDEND_AMOUNT: return getDividendAmount();
      case F_DIVIDEND_TTM: return getDividendTTM();
      case F_DIVIDEND_YEAR: return getDividendYear();
      case F_DIVIDEND_YIELD: return getDividendYield();
      case F_DIVIDEND_PAY_DATE: return getDividendPayDate();
      case F_DIVIDEND_RATE: return getDividendRate();
      case F_EX_DIVIDEND_DATE: return getExDividendDate();
      case F_DAYS_TO_EXPIRE: return getDaysToExpire();
      case F_SHORT_INTEREST: return getShortInterest();
      case F_EPS_GROWTH_5_YEAR: return getEPSGrowth5Year();
      case F_HIGH_52_WEEK_DATE: return getHigh52WeekDate();
      case F_LOW_52_WEEK_DATE: return getLow52WeekDate();
      case F_LOW_YEAR_DATE: return getLowYearDate();
      case F_HIGH_YEAR_DATE: return getHighYearDate();
      case F_BALANCE_SHEET_DATE: return getBalanceSheetDate();
      case F_MARKET_VALUE: return getMarketValue();
      case F_SHORTABLE: return getShortable();
      case F_REALIZED_PNL: return getRealizedPnL();
      case F_COMMON_SHARES_OUTSTANDING: return getCommonSharesOutstanding();
      case F_YEAR_END_CLOSE: return getYearEndClose();
      case F_YIELD_7_DAY: return getYield7Day();
      case F_PERCENT_OFF_AVG_VOLUME: return getPercentOffAvgVolume();
      case F_SETTLE: return getSettlement();
      case F_DOMAIN: return getDomain();
      case F_SETTLEMENT_DATE: return getSettlementDate();
      case "flagId": { return instrument.getProperty("flagId"); }
      case "serviceName": return instrument.getServiceName();
      case "connectionName": return instrument.getConnectionName();
      case F_ACTIVE_CONTRACT: return instrument.getActiveContract();
      case F_BID_EXCHANGE: return bidExchange;
      case F_ASK_EXCHANGE: return askExchange;
      case "lastExchange": return lastExchange;
      case F_IN_THE_MONEY: return isInTheMoney();
      default:
      {
        // A subscribed custom column or gauge property answers first, with its computed value.
        TickerStudyProperty p = getCustomProperty(name);
        if (p != null) return p.getValue();

        CustomColumn cc = CustomColumn.findById(name);
        // A custom column or gauge that exists but is not subscribed on this ticker yields null,
        // so such names are never logged as unmapped.
        if (cc != null) return null;

        ComponentStore info = ComponentStore.find(name);
        if (info != null) return null;

        // The warning for an unmapped name is logged once per name for the whole application,
        // because the set is static and shared.
        if (!unmappedProperties.contains(name))
        {
          unmappedProperties.add(name);
          Util.log.warning("LiveTicker::getProperty() unmapped property: " + name);
        }
        return super.getProperty(name);
      }
    }
  }

  /**
   * Must stay in step with getProperty: every key handled there is listed here. "pnl" also
   * appears, which format() handles. Names not listed are checked against the instrument, then the
   * superclass.
   */
  public boolean hasProperty(String name)
  {
    switch (name)
    {
      case "symbol":
      case F_ACTIVE_CONTRACT:
      case F_CHANGE:
      case F_CHANGE_PER:
      case F_INV_CHANGE:
      case F_INV_CHANGE_PER:
      case F_BID_SIZE:
      case F_ASK_SIZE:
      case F_BID_ASK_SIZE:
      case F_BID_PRICE:
      case F_ASK_PRICE:
      case F_LAST_PRICE:
      case F_MIDPOINT:
      case F_LAST_SIZE:
      case F_LAST_TIMESTAMP:
      case F_AVG_PRICE:
      case F_LIMIT_UP_PRICE:
      case F_LIMIT_DOWN_PRICE:
      case F_SPREAD:
      case F_HIGH:
      case F_HIGH_PREV_DAY:
      case F_LOW:
      case F_LOW_PREV_DAY:
      case F_SYMBOL_DISPLAY:
      case F_POSITION:
      case F_UNREALIZED_PNL:
      case F_ROLL_BUY:
      case F_ROLL_SELL:
      case F_PIP_COST:
      case F_PIPS:
      case F_OPEN:
      case F_CLOSE:
      case F_DAY_RANGE:
      case F_DAY_RANGE_PERCENT:
      case F_PERCENT_OFF_HIGH:
      case F_PERCENT_OFF_LOW:
      case F_PERCENT_OFF_OPEN:
      case F_VOLUME:
      case F_HIGH_52_WEEK:
      case F_LOW_52_WEEK:
      case F_HIGH_LIFE:
      case F_LOW_LIFE:
      case F_YESTERDAY_VOLUME:
      case F_CURRENCY:
      case F_EXCHANGE:
      case F_PRIMARY_EXCHANGE:
      case "sectorName":
      case "industryGroupName":
      case F_PE:
      case F_PRICE_TO_BOOK_RATIO:
      case F_EPS:
      case F_EPS_DATE:
      case F_EPS_DILUTED:
      case F_EPS_DILUTED_DATE:
      case F_HIGH_13_WEEK:
      case F_HIGH_26_WEEK:
      case F_LOW_13_WEEK:
      case F_LOW_26_WEEK:
      case F_DESCRIPTION:
      case F_TITLE:
      case F_OPEN_INTEREST:
      case F_UNDERLYING:
      case F_EXPIRY_DATE:
      case F_MMR:
      case F_DEALABLE:
      case F_TYPE:
      case "quantity":
      case "pLDivisor":
      case "multiplier":
      case "priceMagnifier":
      case F_STRIKE_PRICE:
      case "optionType":
      case F_AVG_MATURITY_DAYS:
      case F_AVG_VOLUME:
      case F_IMPLIED_VOL:
      case F_TIME_VALUE:
      case F_THEORETICAL_VALUE:
      case F_THEORETICAL_PRICE:
      case F_INTRINSIC_VALUE:
      case F_BETA:
      case F_DELTA:
      case F_GAMMA:
      case F_THETA:
      case F_VEGA:
      case F_RHO:
      case F_BID_IMPLIED_VOL:
      case F_BID_TIME_VALUE:
      case F_BID_BETA:
      case F_BID_DELTA:
      case F_BID_GAMMA:
      case F_BID_THETA:
      case F_BID_VEGA:
      case F_BID_RHO:
      case F_ASK_IMPLIED_VOL:
      case F_ASK_TIME_VALUE:
      case F_ASK_BETA:
      case F_ASK_DELTA:
      case F_ASK_GAMMA:
      case F_ASK_THETA:
      case F_ASK_VEGA:
      case F_ASK_RHO:
      case F_HISTORICAL_VOL:
      case F_LEAPS: case "Leaps":
      case F_LONG_TERM_DEBT:
      case F_MARKET_CAP:
      case "supply":
      case F_NET_ASSET_VALUE:
      case F_NET_ASSET_VALUE2:
      case F_CURRENT_ASSETS:
      case F_CURRENT_LIABILITIES:
      case "exchangeSymbol":
      case F_NEXT_YEAR_EPS:
      case F_PERCENT_HELD:
      case F_LOW_CALENDAR_YEAR:
      case F_HIGH_CALENDAR_YEAR:
      case F_DIVIDEND_AMOUNT:
      case F_DIVIDEND_YEAR:
      case F_DIVIDEND_TTM:
      case F_DIVIDEND_YIELD:
      case F_DIVIDEND_PAY_DATE:
      case F_DIVIDEND_RATE:
      case F_EX_DIVIDEND_DATE:
      case F_DAYS_TO_EXPIRE:
      case F_SHORT_INTEREST:
      case F_EPS_GROWTH_5_YEAR:
      case F_HIGH_52_WEEK_DATE:
      case F_LOW_52_WEEK_DATE:
      case F_LOW_YEAR_DATE:
      case F_HIGH_YEAR_DATE:
      case F_BALANCE_SHEET_DATE:
      case F_MARKET_VALUE:
      case F_SHORTABLE:
      case F_REALIZED_PNL:
      case F_COMMON_SHARES_OUTSTANDING:
      case F_YEAR_END_CLOSE:
      case F_YIELD_7_DAY:
      case F_PERCENT_OFF_AVG_VOLUME:
      case F_SETTLE:
      case F_DOMAIN:
      case F_SETTLEMENT_DATE:
      case "serviceName":
      case "connectionName":
      case F_BID_EXCHANGE:
      case F_ASK_EXCHANGE:
      case "lastExchange":
      case F_IN_THE_MONEY:
      case "flagId":
      case "pnl":
      case "last": case "bid": case "ask": return true;
      default:
      {
        if (instrument.hasProperty(name)) return true;
        return super.hasProperty(name);
      }
    }
  }

  /**
   * Attaches a listener to a custom column or gauge by id. The first listener for a key creates
   * the property; later listeners are only appended, and duplicates are skipped. Unknown ids log a
   * warning and change nothing.
   */
  public void subscribeCustomProperty(String key, Object listener)
  {
    CustomColumn cc = CustomColumn.findById(key);
    ComponentStore info = ComponentStore.find(key);
    if (cc == null && info == null)
    {
      Util.log.warning("LiveTicker::subscribeCustomProperty() custom column/gauge not found! " + key);
      return;
    }
    String name = cc == null ? info.getName() : cc.getName();

    synchronized (customPropertyListeners)
    {
      List<Object> listeners = (List<Object>) customPropertyListeners.get(key);
      // A missing or emptied listener list for the key marks this as the first subscription.
      if (Util.isEmpty(listeners))
      {
        boolean schedule = false;
        TickerStudyProperty p = (TickerStudyProperty) customPropertyMap.get(key);
        if (p == null)
        {
          // A custom column takes precedence: a gauge property is built only when no custom column
          // has this id.
          p = cc == null ? new GaugeTickerProperty(this, info) : new CustomColumnProperty(this, cc);
          schedule = true;
          customPropertyMap.put(key, p);
        }
        else Util.log.warning("LiveTicker::subscribeCustomProperty() custom property already exists! " + name);

        final TickerStudyProperty finalProp = p;
        // Initialization runs with a 1000 ms scheduling delay, outside the lock, and only for a
        // newly created property. A property that already existed is reused as it is.
        if (schedule) Globals.schedule(() -> finalProp.initialize(), 1000);

        // A fresh list is stored, replacing any empty list left for this key.
        customPropertyListeners.put(key, Util.list(listener));
      }
      else if (!listeners.contains(listener)) listeners.add(listener);
    }
  }

  /**
   * The key set is copied first, because unsubscribeCustomProperty removes keys from the same map
   * while the loop runs.
   */
  public void unsubscribeCustomProperties(Object listener)
  {
    synchronized (customPropertyListeners)
    {
      List<String> copy = new ArrayList(customPropertyListeners.keySet());
      for (String key : copy) unsubscribeCustomProperty(key, listener);
    }
  }

  /**
   * Removing the last listener for a key also removes the property from customPropertyMap and
   * destroys it. The next subscribe for that key then builds a fresh one.
   */
  public void unsubscribeCustomProperty(String key, Object listener)
  {
    synchronized (customPropertyListeners)
    {
      List<Object> listeners = (List<Object>) customPropertyListeners.get(key);
      if (Util.isEmpty(listeners)) return;

      listeners.remove(listener);
      if (listeners.size() == 0)
      {
        // No listeners, so remove the custom property
        customPropertyListeners.remove(key);

        // Remove Property from map
        TickerStudyProperty p = (TickerStudyProperty) customPropertyMap.remove(key);

        // Cleanup property
        if (p != null) p.destroy();
      }
    }
  }

  /**
   * Read under customPropertyMap's own monitor. The subscribe and unsubscribe paths write that map
   * while holding the customPropertyListeners monitor.
   */
  private TickerStudyProperty getCustomProperty(String key)
  {
    synchronized (customPropertyMap) { return (TickerStudyProperty) customPropertyMap.get(key); }
  }

  /**
   * Only custom properties carry format rules. Built-in columns return null.
   */
  public FormatRule getFormatRule(String colId)
  {
    TickerStudyProperty p = getCustomProperty(colId);
    return p == null ? null : p.getApplicableRule();
  }

  /**
   * Turns a property into display text. Zero, missing or near-zero values mostly become "", so
   * empty cells are shown instead of 0. Prices go through the instrument's formatter for its tick
   * precision. Unknown names fall back to custom properties and then to getProperty.
   */
  public String format(String name)
  {
    switch (name)
    {
      case "symbol": return getSymbol();
      case F_ACTIVE_CONTRACT:
      {
        // Shows the active contract's display symbol, or "" when the instrument has no active
        // contract.
        MWInstrument ai = instrument.getActiveContract();
        return ai == null ? "" : ai.getSymbolDisplay();
      }
      case F_SYMBOL_DISPLAY: return getSymbolDisplay();
      case F_BID_SIZE: return formatMK(getBidSizeAsFloat());
      case F_ASK_SIZE: return formatMK(getAskSizeAsFloat());
      case F_LAST_SIZE: return formatMK(getLastSizeAsFloat());
      case F_BID_ASK_SIZE: return formatMK(getBidAskSize());
      case F_BID_PRICE: return instrument.formatValue(getBidPrice());
      case F_ASK_PRICE: return instrument.formatValue(getAskPrice());
      case F_LIMIT_UP_PRICE: return instrument.formatValue(getLimitUpPrice());
      case F_LIMIT_DOWN_PRICE: return instrument.formatValue(getLimitDownPrice());
      case F_LAST_PRICE:
      case "last": return instrument.formatValue(getLastPrice());
      // A theoretical price below 0.001 is shown blank; in practice that means not yet calculated.
      case F_THEORETICAL_PRICE: { return getTheoreticalPrice() < .001 ? "" : instrument.formatValue(getTheoreticalPrice());}
      case F_MIDPOINT: return instrument.formatValue(getMidpoint());
      case F_CHANGE: return instrument.formatValue(getChange());
      case F_INV_CHANGE: return instrument.formatValue(getInvChange());
      case F_OPEN: return instrument.formatValue(getOpen());
      case F_HIGH: return instrument.formatValue(getHigh());
      case F_HIGH_PREV_DAY: return instrument.formatValue(getHighPrevDay());
      case F_LOW: return instrument.formatValue(getLow());
      case F_LOW_PREV_DAY: return instrument.formatValue(getLowPrevDay());
      case F_CLOSE: return instrument.formatValue(getClose());
      case F_DAY_RANGE: return instrument.formatValue(getDayRange());
      case F_HIGH_13_WEEK: return instrument.formatValue(getHigh13Week());
      case F_HIGH_26_WEEK: return instrument.formatValue(getHigh26Week());
      case F_HIGH_52_WEEK: return instrument.formatValue(getHigh52Week());
      case F_LOW_13_WEEK: return instrument.formatValue(getLow13Week());
      case F_LOW_26_WEEK: return instrument.formatValue(getLow26Week());
      case F_LOW_52_WEEK: return instrument.formatValue(getLow52Week());
      case F_HIGH_LIFE: return instrument.formatValue(getHighLife());
      case F_LOW_LIFE: return instrument.formatValue(getLowLife());
      case F_YEAR_END_CLOSE: return instrument.formatValue(getYearEndClose());
      // A zero average price, meaning no position cost, shows blank.
      case F_AVG_PRICE: return avgPrice == 0 ? "" : instrument.formatValue(avgPrice);
      case F_SPREAD:
      {
        float s = getSpread();
        if (s == 0) return "";
        // For cash instruments the spread is already in points (see getSpread), so it gets one
        // decimal, not price formatting. For example, 2.0 shows as "2.0".
        if (instrument.isCash()) return Util.formatFloat(s, 1);
        return instrument.formatValue(s);
      }
      case F_LAST_TIMESTAMP: return formatTime(lastTimestamp);
      case F_CHANGE_PER: return Util.formatPercent(getChangePer(), 2);
      case F_INV_CHANGE_PER: return Util.formatPercent(getInvChangePer(), 2);
      case F_PERCENT_OFF_HIGH: return Util.formatPercent(getPercentOffHigh(), 2);
      case F_PERCENT_OFF_LOW: return Util.formatPercent(getPercentOffLow(), 2);
      case F_PERCENT_OFF_OPEN: return Util.formatPercent(getPercentOffOpen(), 2);
      case F_DAY_RANGE_PERCENT: return Util.formatPercent(getDayRangePercent(), 2);
      case F_VOLUME: return formatVolume(getDayVolume());
      case F_AVG_VOLUME: return formatVolume(getAvgVolume());
      case F_YESTERDAY_VOLUME: return formatVolume(getYesterdayVolume());
      case F_OPEN_INTEREST: return formatVolume(getOpenInterest());
      // A flat position shows blank. Other positions go through ChartUtil with the instrument, so
      // quantities are formatted for the instrument.
      case F_POSITION: return position == 0 ? "" : ChartUtil.formatQuantity(position, instrument);
      case F_PIPS:
      {
        float pips = getPips();
        return pips == 0 ? "" : Util.formatFloat(pips, 1);
      }
      case F_UNREALIZED_PNL: return formatPL(getUnrealizedPnL());
      case F_REALIZED_PNL: return formatPL(getRealizedPnL());
      case "pnl": return formatPL(getPnl());
      case F_MARKET_VALUE: return formatPL(getMarketValue());
      case F_ROLL_BUY: return Util.formatFloat(getRollBuy(), 2);
      case F_ROLL_SELL: return Util.formatFloat(getRollSell(), 2);
      case F_MMR: return Util.formatFloat(getMmr(), 2);
      case F_PIP_COST: return Util.formatFloat(getPipCost(), 2);
      case F_EXPIRY_DATE: return getExpiryDate() == null ? "" : dateFormat.format(getExpiryDate());
      case F_EX_DIVIDEND_DATE: return getExDividendDate() == null ? "" : dateFormat.format(getExDividendDate());
      case F_DIVIDEND_PAY_DATE: return getDividendPayDate() == null ? "" : dateFormat.format(getDividendPayDate());
      case F_DIVIDEND_YIELD: return getDividendYield() == 0 ? "" : Util.formatPercent(getDividendYield(), 2);
      case F_IMPLIED_VOL: return getImpliedVolatility() <= .0001 ? "" : Util.formatPercent(getImpliedVolatility(), 2);
      case F_BID_IMPLIED_VOL: return formatOptValue2(getBidImpliedVolatility());
      case F_ASK_IMPLIED_VOL: return formatOptValue2(getAskImpliedVolatility());
      case F_DELTA: return formatOptValue(getDelta());
      case F_GAMMA: return formatOptValue(getGamma());
      case F_BID_DELTA: return formatOptValue2(getBidDelta());
      case F_BID_GAMMA: return formatOptValue2(getBidGamma());
      case F_ASK_DELTA: return formatOptValue2(getAskDelta());
      case F_ASK_GAMMA: return formatOptValue2(getAskGamma());
      case F_THETA: return formatOptValue(getTheta());
      case F_VEGA: return formatOptValue(getVega());
      case F_RHO: return formatOptValue(getRho());
      case F_BID_THETA: return formatOptValue4(getBidTheta());
      case F_BID_VEGA: return formatOptValue4(getBidVega());
      case F_BID_RHO: return formatOptValue4(getBidRho());
      case F_ASK_THETA: return formatOptValue4(getAskTheta());
      case F_ASK_VEGA: return formatOptValue4(getAskVega());
      case F_ASK_RHO: return formatOptValue4(getAskRho());
      case F_PRIMARY_EXCHANGE: return Util.toString(instrument.getPrimaryExchange());
      case "sectorName": return instrument.getSectorName();
      case "industryGroupName": return instrument.getIndustryGroupName();
      case F_CURRENCY: return getCurrency();
      case F_EXCHANGE: return getExchangeSymbol();
      case F_PE: return Util.formatFloat(getPE(), 2);
      case F_PRICE_TO_BOOK_RATIO: return Util.formatFloat(getPriceToBookRatio(), 2);
      case F_EPS: return Util.formatDouble(getEPS(), 3);
      case F_EPS_DATE: return getEPSDate() == null ? "" : dateFormat.format(getEPSDate());
      case F_EPS_DILUTED: return Util.formatDouble(getEPSDiluted(), 3);
      case F_EPS_DILUTED_DATE: return getEPSDilutedDate() == null ? "" : dateFormat.format(getEPSDilutedDate());
      case F_DESCRIPTION: return getDescription();
      case "notes": return instrument.getNotes();
      case F_TITLE: return getTitle();
      case F_UNDERLYING: return getUnderlying();
      case F_DEALABLE: return getDealable();
      case F_TYPE: return Util.toString(getType());
      // Supply and market cap are converted to long for abbreviated display, so fractional parts
      // are dropped before formatting.
      case "supply": return ChartUtil.formatAbbreviated(Util.toLong(Double.valueOf(getSupply())));
      case F_MARKET_CAP: return ChartUtil.formatAbbreviated(Util.toLong(Double.valueOf(getMarketCap())));
      case "flagId": return instrument.format("flagId");
      case "serviceName": return instrument.getServiceName();
      case "connectionName": return instrument.getConnectionName();
      case F_BID_EXCHANGE: return bidExchange;
      case F_ASK_EXCHANGE: return askExchange;
      case "lastExchange": return lastExchange;
      default:
      {
        TickerStudyProperty p = getCustomProperty(name);
        if (p != null) return p.getFormattedValue();

        CustomColumn cc = CustomColumn.findById(name);
        if (cc != null) return "";

        ComponentStore info = ComponentStore.find(name);
        if (info != null) return "";

        // The generic fallback formats numbers as prices when the instrument accepts the value as
        // valid, and blanks them otherwise. Other objects are shown with Util.toString.
        Object val = getProperty(name);
        if (val instanceof Number)
        {
          float f = ((Number) val).floatValue();
          if (!getInstrument().isValueValid(f)) return "";
          return getInstrument().formatValue(f);
        }
        return Util.toString(val);
      }
    }
  }

  public String format(float val) { return instrument.formatValue(val); }

  public String formatPrice(float val) { return instrument.formatValue(val); }

  public String formatShort(float val) { return instrument.formatShort(val); }

  public String format(double val) { return instrument.formatValue((float) val); }

  /**
   * Volume-like fields show blank for 0.
   */
  private String formatVolume(float val)
  {
    if (val == 0) return "";
    return ChartUtil.formatQuantity(val, instrument);
  }

  /**
   * The int overload has no zero check, so a combined bid/ask size of 0 is still formatted.
   */
  private String formatMK(int val) { return ChartUtil.formatQuantity(val, instrument); }

  private String formatMK(float val)
  {
    if (val == 0) return "";
    return ChartUtil.formatQuantity(val, instrument);
  }

  private String formatPL(double v)
  {
    if (v == 0) return "";
    return ChartUtil.formatPnL(v);
  }

  /**
   * Timestamps are shown in the application's effective time zone. A timestamp of 0, meaning no
   * trade yet, shows blank.
   */
  private static String formatTime(long t)
  {
    if (t == 0) return "";
    return ChartUtil.formatTime(t, AppConfig.getEffectiveTimeZone());
  }

  /**
   * Values within ±0.0001 of zero, NaN and infinities all show blank. Other values get 4 decimals,
   * so 0.52314 shows about as "0.5231".
   */
  private String formatOptValue(float v)
  {
    if (v == 0 || (v < 0.0001 && v > -0.0001)) return "";
    if (Float.isNaN(v) || Float.isInfinite(v)) return "";
    return Util.formatDouble(v, 4);
  }

  /**
   * Scales by 100 and shows 2 decimals, so a bid or ask delta of 0.4567 appears as about "45.67",
   * and an implied volatility of 0.2 as "20.00".
   */
  private String formatOptValue2(float v)
  {
    if (v == 0 || (v < 0.0001 && v > -0.0001)) return "";
    if (Float.isNaN(v) || Float.isInfinite(v)) return "";
    return Util.formatDouble(v * 100, 2);
  }

  /**
   * Scales by 100 and keeps 4 decimals, for the bid and ask theta, vega and rho columns.
   */
  private String formatOptValue4(float v)
  {
    if (v == 0 || (v < 0.0001 && v > -0.0001)) return "";
    if (Float.isNaN(v) || Float.isInfinite(v)) return "";
    return Util.formatDouble(v * 100, 4);
  }

  /**
   * Shared by every ticker, so slow-tick log lines are limited to one per 5 seconds across the
   * application.
   */
  static long lastPrint = 0;
  /**
   * Entry point for trades from the service. It times doRecordTick and logs only ticks that took
   * over 50 ms, together with the tick-listener count.
   */
  public void recordTick(TickData t)
  {
    long st = System.currentTimeMillis();
    doRecordTick(t);
    long now = System.currentTimeMillis();
    if (now - st > 50 && (now - lastPrint) > 5000)
    {
      lastPrint = now;
      Util.log.info("LiveTicker::recordTick() process tick: " + getSymbol() + " " + (now - st) + "ms listeners: " + tickListeners.size());
    }
  }

  /**
   * Files one trade. The tick is checked, given a sequence number and bid/ask context, and
   * appended to the bounded history. Then the one-minute bars and daily volume profiles are
   * advanced, and finally every tick listener is called on the caller's thread.
   */
  private void doRecordTick(TickData t)
  {
    // A tick with a price the instrument rejects is dropped completely: it is not stored, not
    // added to any bar, and not passed to listeners.
    if (!getInstrument().isValueValid(t.getPrice())) return;
    long tmstamp = t.getTime();
    t.setTicker(this);

    synchronized (tickHistory)
    {
      TickData lastTick = getLastTick();
      // Ticks sharing a millisecond get increasing sequence numbers, so their order stays clear.
      // For example, three ticks at the same time get sequences n, n+1, n+2 after the previous
      // one.
      if (lastTick != null && lastTick.getTime() == tmstamp) t.setSequence(lastTick.getSequence() + 1);

      // Quote enrichment applies only to non-cash instruments with level 1 price support. All
      // others take the ask-tick flag from the previous tick through updateAskTick.
      if (!getInstrument().isCash() && getInstrument().isLevel1PriceSupported())
      {
        if (!t.hasBidAndAsk())
        {
          // When the ticker holds both a bid and an ask, the side the tick is missing is filled
          // from the current quote, together with the current sizes.
          if (askPrice != 0 && bidPrice != 0)
          {
            float bid = t.getBidPrice();
            float ask = t.getAskPrice();
            // A filled bid is capped at the tick's ask. For example, with tick ask 10.00 and
            // ticker bid 10.05, the bid becomes 10.00, so bid never exceeds ask.
            if (bid == 0)
            {
              bid = getBidPrice();
              if (ask != 0 && bid > ask) bid = ask;
            }
            // A filled ask is raised to at least the bid, the mirror of the bid cap.
            if (ask == 0)
            {
              ask = getAskPrice();
              if (ask < bid) ask = bid;
            }
            t.setQuotes(bid, bidSize, ask, askSize);
          }
          else
          {
            // Without both quotes, the aggressor side is inferred from the price move against the
            // previous tick: a higher price marks an ask tick, a lower one a bid tick, and an
            // equal price keeps the previous flag.
            TickData last = getLastTick();
            if (last != null)
            {
              boolean ask = last.isAskTick();
              if (last.getPrice() < t.getPrice()) ask = true;
              else if (last.getPrice() > t.getPrice()) ask = false;
              t.setAskTick(ask);
            }
          }
        }
      }
      else t.updateAskTick(getLastTick());

      tickHistory.add(t);
      // The timestamp goes through update(), so it is checked against server time and notified
      // like any other field.
      update(TickType.LAST_TIMESTAMP, tmstamp);

      // When the history reaches the configured size N, it is swapped for a new list holding the
      // newest N/2 + 1 ticks. For example, N = 1000 copies indices 499 to 999, which is 501 ticks.
      if (tickHistory.size() >= AppConfig.getTickHistorySize())
      {
        // Capacity is min(N, 2000) + 100, the same formula as the initial tickHistory field.
        List<TickData> newHist = new ArrayList(((AppConfig.getTickHistorySize() > 2000 ? 2000 : AppConfig.getTickHistorySize())) + 100);
        int size = AppConfig.getTickHistorySize() / 2;
        for (int i = tickHistory.size() - size - 1; i < tickHistory.size(); i++) newHist.add((TickData) tickHistory.get(i));
        final List oldHist = tickHistory;
        tickHistory = newHist;
        // The full old list is saved in the background. It is no longer the live list, so later
        // appends do not touch it.
        Globals.execute(() -> HistData.saveLiveTicks(instrument, oldHist, firstTickTime));
      }
    }

    // Ticks that carry an exchange update the last-exchange field, which notifies listeners.
    if (t.getExchange() != null) update(TickType.LAST_EXCHANGE, t.getExchange());

    Bar bar = null;
    // True when the tick opens a new bar, either because no bar exists yet or because the newest
    // bar's end time lies before this tick.
    boolean opened = bars.isEmpty() || ((Bar) bars.last()).getEndTime() < tmstamp;
    if (bars.isEmpty())
    {
      // The very first bar starts at the rounded minute of the tick. It is remembered as initBar,
      // so it can be dropped once the next bar opens.
      long minute = Util.roundMinute(tmstamp);
      if (bidAsk) bar = new BidAskBar(oneMinuteBarSize, minute, t);
      else bar = new AggregatedBar(oneMinuteBarSize, minute, t, barData);
      ((Bar2) bar).setComplete(false);
      initBar = bar;
      bars.add(bar);
    }
    else
    {
      bar = (Bar) bars.last();
      if (bar.getEndTime() < tmstamp)
      {
        // Bars for gaps are filled minute by minute from one minute after the previous bar's
        // start. For example, last bar at 10:00 and a tick at 10:03:20 creates bars at 10:01,
        // 10:02 and 10:03, each built from this tick.
        long count = bar.getStartTime() + 60000L;
        // For gaps over 4 minutes, meaning 240000 ms past the next expected start, the fill is
        // skipped and a single bar starts at the tick's rounded minute.
        if (t.getTime() - count > 240000L) count = Util.roundMinute(t.getTime());
        do
        {
          if (bidAsk) bar = new BidAskBar(oneMinuteBarSize, count, t);
          else bar = new AggregatedBar(oneMinuteBarSize, count, t, barData);
          ((Bar2) bar).setComplete(false);
          if (bar.getClose() == 0)
          {
            Util.log.warning(t.toString());
            Util.printStackTrace();
          }
          bars.add(bar);
          count += 60000L;
          // The first bar, which may have started partway through a minute of data, is removed as
          // soon as a following bar exists.
          if (initBar != null)
          {
            bars.remove(initBar);
            initBar = null;
          }
        }
        while (count < t.getTime());
      }
    }

    // A bar opened by this tick already holds it (its constructor adds the tick).
    if (!opened) ((Bar2) bar).addTick(t, barData);
    while (bars.size() > 20) bars.removeAt(0);

    // Session boundaries are recomputed only when a tick passes the current end of day. That is
    // also the case on the first tick, when eod is still 0.
    if (tmstamp > eod) updateSodEod(tmstamp);
    if (dailyVP != null)
    {
      // The full-session profile is replaced when the tick lies after its end and inside the new
      // session. The new profile is announced with a null old value.
      if (tmstamp > dailyVP.getEndTime() && tmstamp >= sod)
      {
        dailyVP = new VolumeProfile(sod, eod, this, 1);
        notify(F_VOLUME_PROFILE, null, dailyVP);
      }
    }
    if (dailyVPRth != null)
    {
      // The regular-hours profile rolls over when the tick passes its end and either reaches the
      // next regular start or the current regular start moved past the old profile's end.
      if (tmstamp > dailyVPRth.getEndTime() && (tmstamp >= nextSodRth || (sodRth > dailyVPRth.getEndTime() && tmstamp >= sodRth)))
      {
        dailyVPRth = new VolumeProfile(sodRth, eodRth, this, 1);
        notify(F_VOLUME_PROFILE, null, dailyVPRth);
      }
    }

    if (dailyVP != null) dailyVP.onTick(t);
    // Only ticks inside regular trading hours feed the regular-hours profile. The full-session
    // profile takes every tick.
    if (dailyVPRth != null && t.isInsideTradingHours(true)) dailyVPRth.onTick(t);

    // A listener that throws ends this tick's dispatch, and the listeners after it in the list do
    // not receive the tick.
    try { for (TickListener l : (List<TickListener>) tickListeners.snapshot()) l.tick(t); }
    catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Derives the full and regular session bounds that contain time t: sod/eod for the whole day,
   * and sodRth, eodRth and nextSodRth for regular hours.
   */
  private void updateSodEod(long t)
  {
    MWInstrument i = getInstrument();
    sod = getStartOfDay(t, false);
    // If the day start computed for t lies after t, the previous day's start is used instead, so t
    // always falls inside [sod, eod].
    if (sod > t) sod = i.getStartOfPreviousDay(t, false);
    // The end is looked up one hour after the start, so the lookup lands clearly inside the
    // session and not on its boundary.
    eod = getEndOfDay(sod + 3600000L, false);

    // The regular session is looked up at the middle of the full session. If its start falls
    // before the full session's start, the next regular day is used.
    sodRth = getStartOfDay(sod + (eod - sod) / 2, true);
    if (sodRth < sod) sodRth = i.getStartOfNextDay(sodRth + 3600000L, true);
    nextSodRth = i.getStartOfNextDay(sodRth + 3600000L, true);
    eodRth = getEndOfDay(sodRth + 3600000L, true);
  }

  /**
   * Fires one event per distinct property across the instrument and ticker column sets, for
   * example so that a newly shown table fills every cell. The done list keeps a property shared by
   * both sets from being notified twice.
   */
  public void notifyAllProperties()
  {
    List<String> done = new ArrayList();
    for (TableColumnInfo col : Columns.Instrument.ALL)
    {
      if (!done.contains(col.getProperty()))
      {
        done.add(col.getProperty());
        notifyProperty(this, col.getProperty());
      }
    }
    for (TableColumnInfo col : Columns.Ticker.ALL)
    {
      if (!done.contains(col.getProperty()))
      {
        done.add(col.getProperty());
        notifyProperty(this, col.getProperty());
      }
    }
  }

  /**
   * Returns copies of the in-memory one-minute bars that start at or after st, so callers cannot
   * change live bars. At most 20 bars are held.
   */
  public List getMinuteBars(long st)
  {
    List out = new ArrayList();
    for (Bar b : (List<Bar>) bars.snapshot())
    {
      if (b.getStartTime() < st) continue;
      out.add(((Bar2) b).copy());
    }
    return out;
  }

  /**
   * Returns the cached daily volume profile, or null while it is built. The first call starts a
   * background build from historical ticks, then in-memory ticks, and later calls return null
   * until the build is finished. The flag allows one build per kind at a time.
   */
  public VolumeProfile getVolumeProfile(boolean rth)
  {
    if (rth)
    {
      if (dailyVPRth != null) return dailyVPRth;
      // While a build runs, callers get null. They should call again later, or listen for the
      // profile event that doRecordTick fires on rollover.
      if (vpRthLoadInProgress) return null;
      vpRthLoadInProgress = true;
      updateSodEod(getCurrentTime());
      Globals.execute(() ->
      {
        try
        {
          VolumeProfile tmp = new VolumeProfile(sodRth, eodRth, this, 1);
          // The regular-hours branch passes true as the third argument and also drops ticks before
          // sodRth. The loaded range runs 5 minutes past the current time; the full-session branch
          // uses 1 minute.
          forEachTick(sodRth, getCurrentTime() + 300000L, true, (tick) ->
          {
            if (tick.getTime() < sodRth) return;
            tmp.onTick(tick);
          });
          // Only in-memory ticks after the last time the historical load covered are added, so no
          // tick is counted twice. The loop stops at the session end.
          long st = tmp.getEndTime();
          // A copy of tickHistory taken under the lock is iterated here, since doRecordTick may
          // append or swap it concurrently.
          for (TickData tick : (List<TickData>) getTickHistory())
          {
            if (tick.getTime() <= st) continue;
            if (tick.getTime() > eodRth) break;
            tmp.onTick(tick);
          }
          // The point of control is computed once, after the bulk load, before the profile is
          // published.
          tmp.updatePOC();
          dailyVPRth = tmp;
        }
        finally { vpRthLoadInProgress = false; }
      });
      // This call always returns null; the built profile is returned by a later call.
      return null;
    }
    else
    {
      if (dailyVP != null) return dailyVP;
      if (vpLoadInProgress) return null;
      vpLoadInProgress = true;
      updateSodEod(getCurrentTime());
      Globals.execute(() ->
      {
        try
        {
          VolumeProfile tmp = new VolumeProfile(sod, eod, this, 1);
          forEachTick(sod, getCurrentTime() + 60000L, false, tick -> tmp.onTick(tick));
          long st = tmp.getEndTime();
          for (TickData tick : (List<TickData>) getTickHistory())
          {
            if (tick.getTime() <= st) continue;
            if (tick.getTime() > eod) break;
            tmp.onTick(tick);
          }
          tmp.updatePOC();
          dailyVP = tmp;
        }
        finally { vpLoadInProgress = false; }
      });
      return null;
    }
  }

  /**
   * The null and empty check runs before the lock is taken; the read itself is locked.
   */
  public TickData getLastTick()
  {
    if (Util.isEmpty(tickHistory)) return null;
    synchronized (tickHistory) { return (TickData) tickHistory.get(tickHistory.size() - 1); }
  }

  public boolean isInsideTradingHours(long time, boolean rth) { return getInstrument().isInsideTradingHours(time, rth); }

  /**
   * Collects all ticks in range into one list through forEachTick, with trading-hours adjustment
   * on and no data context.
   */
  public List getTicks(long startTime, long endTime, boolean excludePreOpen, boolean addActual)
  {
    List out = new ArrayList();
    forEachTick(startTime, endTime, excludePreOpen, addActual, true, (tick) -> out.add(tick), null);
    return out;
  }

  public void forEachTick(long startTime, long endTime, boolean excludePreOpen, boolean addActual, TickOperation op)
  { forEachTick(startTime, endTime, excludePreOpen, addActual, true, op, null); }

  /**
   * Streams historical ticks in [startTime, endTime] to op through HistoryLoader. The BarRequest
   * container is always stopped in finally, even when loading fails.
   */
  public void forEachTick(long startTime, long endTime, boolean excludePreOpen, boolean addActual, boolean adjustForTradingHours, TickOperation op, DataContext2 ctx)
  {
    BarRequest container = new BarRequest(ctx, getInstrument(), 0, excludePreOpen);
    try
    {
      // Without the SDK tick-data feature, addActual is forced to true whatever the caller passed.
      if (!FeatureAccess.isSdkTickData()) addActual = true;
      HistoryLoader.forEachTick2(container, startTime, endTime, op, addActual, adjustForTradingHours, ctx == null ? null : ctx.getBarData(), true);
    }
    catch (Exception e)
    {
      // Failures whose message is "11 NO HANDLE" or "7 NO DATA" are expected and not printed. Any
      // other failure prints a stack trace, and callers see no exception.
      String msg = Util.toString(e.getLocalizedMessage()).trim().toUpperCase();
      if (!Util.in(msg, "11 NO HANDLE", "7 NO DATA")) e.printStackTrace();
    }
    finally { container.stop(); }
  }

  public void forEachBar(long startTime, long endTime, BarSize size, boolean excludePreOpen, BarOperation op)
  { forEachBar(startTime, endTime, size, excludePreOpen, op, null); }

  /**
   * Calls op for each historical bar in range. Nonlinear bar sizes, or an instrument with no
   * historical service, give no callbacks at all.
   */
  public void forEachBar(long startTime, long endTime, BarSize size, boolean excludePreOpen, BarOperation op, DataContext2 ctx)
  {
    if (!size.isLinear()) return;
    if (getInstrument().getHistoricalService() == null) return;
    BarRequest container = new BarRequest(ctx, getInstrument(), size, excludePreOpen);
    try
    {
      List<Bar2> items = HistoryLoader.getBarsByTime2(container, startTime, endTime).getItems();
      for (Bar2 b : items) op.onBar(b);
    }
    catch (Exception e) { e.printStackTrace(); }
    finally { container.stop(); }
  }

  public List getBars(long startTime, long endTime, BarSize size, boolean excludePreOpen) { return getBars(startTime, endTime, size, excludePreOpen, null); }

  public List getBars(long time, int count, BarSize size, boolean excludePreOpen) { return getBars(time, count, size, excludePreOpen, null); }

  /**
   * Loads count bars ending at time. A service error is rethrown as MException through
   * SneakyThrows, even though the signature declares none.
   */
  @lombok.SneakyThrows
  public List getBars(long time, int count, BarSize size, boolean excludePreOpen, DataContext2 ctx)
  {
    if (getInstrument().getHistoricalService() == null) return Collections.EMPTY_LIST;
    BarRequest container = new BarRequest(ctx, getInstrument(), size, excludePreOpen);
    try
    {
      ServiceListResult res = HistoryLoader.getBarsByCount2(container, time, count, -1L);
      if (res.hasError()) throw new MException(new ErrorCode("E_GET_HISTORICAL_DATA", "com.melsanex.platform.common.nls.errors"));
      List res2 = res.getItems();
      res2 = new ArrayList(res2);
      // The service may return more bars than requested, so the oldest are dropped until exactly
      // count remain.
      if (!Util.isEmpty(res2)) while (res2.size() > count) res2.remove(0);
      return res2;
    }
    finally { container.stop(); }
  }

  /**
   * Loads bars between the two times. An instrument without historical service gets the shared
   * empty list; service errors are rethrown as MException.
   */
  @lombok.SneakyThrows
  public List getBars(long startTime, long endTime, BarSize size, boolean excludePreOpen, DataContext2 ctx)
  {
    if (getInstrument().getHistoricalService() == null) return Collections.EMPTY_LIST;
    BarRequest container = new BarRequest(ctx, getInstrument(), size, excludePreOpen);
    try
    {
      long status = HistData.getEarliestTimeForBarSize(getInstrument(), size.getIntervalMinutes(), excludePreOpen);
      // startTime is raised to the earliest time known for this bar size, if any, and leading bars
      // that start before it are dropped.
      if (status != 0 && status > startTime) startTime = status;
      ServiceListResult res = HistoryLoader.getBarsByTime2(container, startTime, endTime);
      if (res.hasError()) throw new MException(new ErrorCode("E_GET_HISTORICAL_DATA", "com.melsanex.platform.common.nls.errors"));
      List res2 = res.getItems();
      res2 = new ArrayList(res2);
      while (!res2.isEmpty() && ((Bar) res2.get(0)).getStartTime() < startTime) res2.remove(0);
      return res2;
    }
    finally { container.stop(); }
  }

  /**
   * Collects at least count ticks ending at endTime. It loads history one trading hour at a time
   * backwards, then adds newer in-memory live ticks.
   */
  public List getTicksByCount(long endTime, int count, boolean excludePreOpen)
  {
    long st = Util.roundHour(endTime);
    // The first window starts at the rounded hour. If that leaves less than an hour before
    // endTime, it starts one hour earlier, and it then steps back over hours outside trading
    // hours.
    if (endTime - st < 3600000L) st -= 3600000L;
    while (!getInstrument().isInsideTradingHours(st, excludePreOpen)) st -= 3600000L;

    BarRequest container = new BarRequest(null, getInstrument(), 0, excludePreOpen);
    try
    {
      List items = HistoryLoader.getTicks(container, st, endTime);
      int numErrors = 0;
      // Each pass loads the next earlier trading hour and puts it in front of the list, so the
      // result stays in time order.
      while (items.size() < count)
      {
        long et = st;
        st -= 3600000L;
        while (!getInstrument().isInsideTradingHours(st, excludePreOpen)) st -= 3600000L;
        List tmp = HistoryLoader.getTicks(container, st, et);
        if (!Util.isEmpty(tmp)) items.addAll(0, tmp);
        else numErrors++;
        // Empty hours are counted, and the search stops on the 11th empty hour, so an instrument
        // with sparse data cannot loop without end.
        if (numErrors > 10) break;
      }
      List tickHist = getTickHistory();
      // Live ticks are merged only when the in-memory history starts before endTime. The ticks are
      // cut to the trading session of the last loaded tick.
      if (!Util.isEmpty(tickHist) && ((TickData) tickHist.get(0)).getTime() < endTime)
      {
        if (items == null) items = new ArrayList();
        Tick last = items.size() == 0 ? null : (Tick) items.get(items.size() - 1);
        long lastTime = last == null ? 0 : last.getTime();
        TradingHours.TradingTimes tt = null;
        if (getInstrument().getTradingHours() != null) tt = getInstrument().getTradingTimes(lastTime, excludePreOpen);
        addTicks(items, tickHist, last, lastTime, endTime, tt);
      }
      return items;
    }
    finally { container.stop(); }
  }

  /**
   * Appends in-memory ticks that come after the loaded history and up to endTime; an endTime of -1
   * means no limit. With trading times given, ticks outside the session are skipped.
   */
  private static void addTicks(List items, List tickHist, Tick last, long lastTime, long endTime, TradingHours.TradingTimes tt)
  {
    if (last != null)
    {
      boolean pastLast = false;
      for (Object o : tickHist)
      {
        TickData t = (TickData) o;
        long time = t.getTime();
        if (tt != null)
        {
          // A checkBounds result of 1 rolls tt forward to the session containing this time and
          // checks again. Any non-zero result after that skips the tick.
          int roll = tt.checkBounds(time);
          if (roll == 1)
          {
            tt = tt.rollover(time);
            roll = tt.checkBounds(time);
          }
          if (roll != 0) continue;
        }
        // Once a tick later than the last loaded tick is seen, every following in-range tick is
        // kept, even if its time is not later.
        if (!pastLast) pastLast = time > last.getTime();
        if (pastLast)
        {
          if (endTime != -1 && time > endTime) continue;
          items.add(t);
        }
      }
    }
    else
    {
      // With no loaded tick, lastTime is 0 from the caller, so only the endTime and session limits
      // filter.
      for (Object o : tickHist)
      {
        TickData t = (TickData) o;
        long time = t.getTime();
        if (time <= lastTime) continue;
        if (endTime != -1 && time > endTime) continue;
        if (tt != null)
        {
          int roll = tt.checkBounds(time);
          if (roll == 1)
          {
            tt = tt.rollover(time);
            roll = tt.checkBounds(time);
          }
          if (roll != 0) continue;
        }
        items.add(t);
      }
    }
  }

  /**
   * The copy is made under the tick-history lock, so callers can iterate it while doRecordTick
   * appends or swaps the list.
   */
  public List getTickHistory()
  {
    synchronized (tickHistory) { return new ArrayList<>(tickHistory); }
  }

  /**
   * Returns the ticks newer than time. It scans backwards from the end, and the result is empty
   * when the newest tick is not newer.
   */
  public List<TickData> getTickHistory(long time)
  {
    synchronized (tickHistory)
    {
      if (Util.isEmpty(tickHistory) || ((TickData) tickHistory.get(tickHistory.size() - 1)).getTime() <= time)
          return Collections.EMPTY_LIST;

      // Backward scan: with tick times [1, 2, 3, 3, 4] and time 3, the scan stops at the first 3
      // from the end, so the sublist from index 4 holds only the tick at 4.
      int count = tickHistory.size() - 1;
      for (int i = tickHistory.size() - 1; i >= 0; i--)
      {
        TickData t = (TickData) tickHistory.get(i);
        if (t.getTime() > time) count = i;
        else break;
      }
      return Util.subList(tickHistory, count, tickHistory.size());
    }
  }

  /**
   * Hands out the live list without copying or locking. doRecordTick may append to it, or replace
   * it with another list, while the caller reads.
   */
  public List getTickHistoryNoCopy() { return tickHistory; }

  /**
   * Zeroes every position and P&L field with events, tells Positions about the change, then drops
   * ticks, bars and both volume profiles.
   */
  public void reset()
  {
    setPosition(0);
    setAvgPrice(0);
    setMarketValue(0);
    setRealizedPnL(0);
    setUnrealizedPnL(0);
    Positions.updateTickerPosition(this);
    clearHistory();
    dailyVPRth = null;
    dailyVP = null;
  }

  /**
   * After this, getVolumeProfile() starts a fresh build on its next call. The null profile event
   * tells listeners the old profile is gone.
   */
  public void clearHistory()
  {
    synchronized (tickHistory) { tickHistory.clear(); }
    bars.clear();
    initBar = null;
    dailyVPRth = null;
    dailyVP = null;
    notify(F_VOLUME_PROFILE, null, dailyVP);
  }

  /**
   * Stores high minus low, rounded to the instrument's tick, and notifies both the range and its
   * percentage. Nothing fires when the rounded range is unchanged.
   */
  private void updateDailyRange(float high, float low)
  {
    float roundDay = round(high - low);
    float dayRangeTmp = dayRange;
    float dayRangePerTmp = getDayRangePercent();
    if (roundDay == dayRangeTmp) return;
    else dayRange = roundDay;

    notify(F_DAY_RANGE, dayRangeTmp, dayRange);
    notify(F_DAY_RANGE_PERCENT, dayRangePerTmp, getDayRangePercent());
  }

  /**
   * Recomputes the change fields from the last price. Instruments without level 1 price support
   * that have both quotes use the bid instead.
   */
  public void updateChange()
  {
    float price = lastPrice;
    if (!getInstrument().isLevel1PriceSupported() && (askPrice != 0 && bidPrice != 0)) price = bidPrice;
    updateChange(price);
  }

  /**
   * Computes change, inverse change and their percentages against a reference close, then the
   * distance from open, high and low as fractions of that close. A price of 0 changes nothing.
   */
  private void updateChange(float price)
  {
    if (price == 0) return;
    float oldClose = close;
    // With the settle-price setting on, a non-zero settlement replaces the previous close as the
    // reference.
    if (AppConfig.isUseSettlePrice() && settle != 0) oldClose = settle;
    // A missing reference close, meaning 0, -1 or NaN, falls back to the day's open. Change is
    // then measured from the open.
    if (oldClose == 0 || oldClose == -1 || Float.isNaN(oldClose)) oldClose = open;

    if (oldClose != 0 && oldClose != -1)
    {
      float oldChangeTmp = change;
      // With close 100 and price 105, change is 5 and changePer is 0.05. Each field fires only
      // when its value changed.
      change = instrument.round(price - oldClose);
      if (oldChangeTmp != change) notify(F_CHANGE, oldChangeTmp, change);

      oldChangeTmp = invChange;
      // Inverse change is measured on reciprocal prices. For price 105 and close 100 it is about
      // -0.000476 before rounding to the instrument's tick.
      invChange = instrument.round(1 / price - 1 / oldClose);
      if (oldChangeTmp != invChange) notify(F_INV_CHANGE, oldChangeTmp, invChange);

      oldChangeTmp = changePer;
      changePer = Util.roundFloat(change / oldClose, 5);
      if (oldChangeTmp != changePer) notify(F_CHANGE_PER, oldChangeTmp, changePer);

      oldChangeTmp = invChangePer;
      // Dividing by 1/close turns the inverse change into a fraction. An unrounded -0.000476 gives
      // about -0.0476, rounded to 4 decimals.
      invChangePer = Util.roundFloat(invChange / (1 / oldClose), 4);
      if (oldChangeTmp != invChangePer) notify(F_INV_CHANGE_PER, oldChangeTmp, invChangePer);
    }

    // The three distance fields are fractions of the reference close, not of the open, high or
    // low. With close 100, open 102, high 110, low 95 and price 105, they are 0.03, 0.05 and 0.1.
    if (open != 0 && !Float.isNaN(open))
    {
      float oldChangeTmp = percentOffOpen;
      float changeTmp = price - open;
      if (oldClose == 0) percentOffOpen = 0;
      else percentOffOpen = Util.roundFloat(changeTmp / oldClose, 4);
      if (oldChangeTmp != percentOffOpen) notify(F_PERCENT_OFF_OPEN, oldChangeTmp, percentOffOpen);
    }

    if (high != 0 && !Float.isNaN(high))
    {
      float oldChangeTmp = percentOffHigh;
      float changeTmp = high - price;
      if (oldClose == 0) percentOffHigh = 0;
      else percentOffHigh = Util.roundFloat(changeTmp / oldClose, 4);
      if (oldChangeTmp != percentOffHigh) notify(F_PERCENT_OFF_HIGH, oldChangeTmp, percentOffHigh);
    }

    if (low != 0 && !Float.isNaN(low))
    {
      float oldChangeTmp = percentOffLow;
      float changeTmp = price - low;
      if (oldClose == 0) percentOffLow = 0;
      else percentOffLow = Util.roundFloat(changeTmp / oldClose, 4);
      if (oldChangeTmp != percentOffLow) notify(F_PERCENT_OFF_LOW, oldChangeTmp, percentOffLow);
    }
  }

  /**
   * Decides whether the greeks are computed locally. They are when the connection's columns lack
   * any of the listed fields. The answer is cached after the first check, but expired instruments
   * get false before the cache is consulted.
   */
  private boolean isCalculateOptionFields()
  {
    if (getInstrument().getExpiryTime() < ServiceManager.getServerTime()) return false;
    if (calcOptionValues != null) return calcOptionValues;
    calcOptionValues = !supports(F_IMPLIED_VOL) || !supports(F_GAMMA) || !supports(F_DELTA) || !supports(F_VEGA) || !supports(F_RHO) || !supports(F_THETA) || !supports(F_INTRINSIC_VALUE) || !supports(F_TIME_VALUE);
    return calcOptionValues;
  }

  /**
   * Starts a background greek calculation for options when a price field of this ticker, or any
   * field reaching rootListener, changes. Runs are limited to one in flight and at least one
   * second apart.
   */
  private void updateOptionFields(String key)
  {
    if (!isOption) return;
    // Only the ask, bid and last price keys continue; other fields never trigger a calculation.
    if (key != F_ASK_PRICE && key != F_BID_PRICE && key != F_LAST_PRICE) return;
    if (!isCalculateOptionFields()) return;
    // lastCalculated is set in finally, so a failed calculation also waits one second before the
    // next try.
    if (System.currentTimeMillis() - lastCalculated < 1000) return;
    if (calcInProgress) return;
    calcInProgress = true;

    Globals.execute(() ->
    {
      try
      {
        // The calculator is created once per ticker and reused.
        if (calculator == null) calculator = new OptionCalculator(this);
        OptionGreeks g = calculator.compute();
        // Each computed value is written only for fields the connection does not supply, so values
        // from the service are never overwritten.
        if (!supports(F_IMPLIED_VOL)) setImpliedVolatility((float) g.getImpliedVolatility());
        if (!supports(F_DELTA)) setDelta((float) g.getDelta());
        if (!supports(F_GAMMA)) setGamma((float) g.getGamma());
        if (!supports(F_RHO)) setRho((float) g.getRho());
        if (!supports(F_THETA)) setTheta((float) g.getTheta());
        if (!supports(F_VEGA)) setVega((float) g.getVega());
        if (!supports(F_THEORETICAL_PRICE)) setTheoreticalPrice((float) g.getTheoreticalPrice());
        if (!supports(F_INTRINSIC_VALUE)) setIntrinsicValue((float) g.getIntrinsicValue());
        if (!supports(F_TIME_VALUE)) setTimeValue((float) g.getTimeValue());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Util.log.warning(e.getMessage() + " " + this + " " + Util.formatMMDDYYYY(getInstrument().getExpiryTime()));
      }
      finally
      {
        lastCalculated = System.currentTimeMillis();
        calcInProgress = false;
      }
    });
  }

  /**
   * Feeds the previous session's bar through update(), so close, volume, high and low follow the
   * normal compare-and-notify path. A close of 0 is ignored there.
   */
  public void updatePrevDay(Bar b)
  {
    update(TickType.CLOSE, b.getClose());
    update(TickType.YESTERDAY_VOLUME, b.getVolume());
    update(TickType.HIGH_PREV_DAY, b.getHigh());
    update(TickType.LOW_PREV_DAY, b.getLow());
  }

  /**
   * Applies one value from the service. Each case returns early when the value is unchanged;
   * otherwise it stores the value, keeps the previous value where one is tracked, and recomputes
   * dependent fields. After the switch the change is notified, derived events fire, greeks may be
   * recalculated, and dependant tickers receive the same update.
   */
  public void update(TickType type, Object val)
  {
    boolean notifyChange = false;
    Object oldVal = null;
    // A null type or a type with no property name is logged and ignored, since no event key could
    // be built.
    if (type == null)
    {
      Util.log.warning("LiveTicker::tick() Unmapped ticktype: " + type);
      return;
    }
    String key = type.getProperty();
    if (key == null)
    {
      Util.log.warning("LiveTicker::tick() Unmapped ticktype: " + type);
      return;
    }

    float f = 0;

    switch (type)
    {
      case ASK_PRICE:
        // Price cases cast val straight to Float, so callers must pass a Float here. Most other
        // cases convert through Util.
        f = (Float) val;
        if (f == askPrice) return;
        oldVal = askPrice;
        prevAskPrice = askPrice;
        askPrice = f;
        notifyChange = true;
        break;
      case BID_PRICE:
        f = (Float) val;
        if (f == bidPrice) return;
        oldVal = bidPrice;
        prevBidPrice = bidPrice;
        bidPrice = f;
        notifyChange = true;
        // For instruments without level 1 price support, the bid drives the change fields,
        // matching updateChange().
        if (!getInstrument().isLevel1PriceSupported()) updateChange(bidPrice);
        break;
      case LAST_PRICE:
        f = (Float) val;
        if (f == lastPrice) return;
        oldVal = lastPrice;
        prevLastPrice = lastPrice;
        lastPrice = f;
        updateChange(f);
        notifyChange = true;
        break;
      case LIMIT_UP_PRICE:
        f = (Float) val;
        if (f == limitUpPrice) return;
        oldVal = limitUpPrice;
        limitUpPrice = f;
        notifyChange = true;
        break;
      case LIMIT_DOWN_PRICE:
        f = (Float) val;
        if (f == limitDownPrice) return;
        oldVal = limitDownPrice;
        limitDownPrice = f;
        notifyChange = true;
        break;
      case HIGH:
        f = Util.toFloat(val);
        if (f == high) return;
        oldVal = high;
        high = f;
        notifyChange = true;
        // The daily range is refreshed whenever high or low changes.
        updateDailyRange(high, low);
        break;
      case HIGH_PREV_DAY:
        f = Util.toFloat(val);
        if (f == highPrevDay) return;
        oldVal = highPrevDay;
        highPrevDay = f;
        notifyChange = true;
        break;
      case LOW:
        f = Util.toFloat(val);
        if (f == low) return;
        oldVal = low;
        low = f;
        notifyChange = true;
        updateDailyRange(high, low);
        break;
      case LOW_PREV_DAY:
        f = Util.toFloat(val);
        if (f == lowPrevDay) return;
        oldVal = lowPrevDay;
        lowPrevDay = f;
        notifyChange = true;
        break;
      case OPEN:
        f = Util.toFloat(val);
        if (f == open) return;
        oldVal = open;
        open = f;
        // A new open recomputes change from the last price only while no close is known, because
        // the open is then the reference.
        if (open != 0 && lastPrice != 0 && close == 0) updateChange(lastPrice);
        else if (!getInstrument().isLevel1PriceSupported() && open != 0 && (askPrice != 0 && bidPrice != 0)) updateChange(bidPrice);
        notifyChange = true;
        break;
      case CLOSE:
        f = Util.toFloat(val);
        // A close of 0 is ignored, so a missing previous close never wipes a known one.
        if (f == close || f == 0) return;
        oldVal = close;
        close = f;
        if (close != 0 && lastPrice != 0) updateChange(lastPrice);
        else if (!getInstrument().isLevel1PriceSupported() && close != 0 && (askPrice != 0 && bidPrice != 0)) updateChange(bidPrice);
        notifyChange = true;
        break;
      case ASK_SIZE:
        f = Util.toFloat(val);
        if (f == askSize) return;
        oldVal = askSize;
        askSize = f;
        notifyChange = true;
        break;
      case BID_SIZE:
        f = Util.toFloat(val);
        if (f == bidSize) return;
        oldVal = bidSize;
        bidSize = f;
        notifyChange = true;
        break;
      case LAST_SIZE:
        f = Util.toFloat(val);
        if (f == lastSize) return;
        oldVal = lastSize;
        lastSize = f;
        notifyChange = true;
        break;
      case LAST_TIMESTAMP:
        long l = (Long) val;
        if (l == lastTimestamp) return;
        // Timestamps more than 5 minutes ahead of server time are dropped. The warning for them is
        // logged at most once every 5 minutes per ticker.
        if (l > ServiceManager.getServerTime() + 300000L)
        {
          if (System.currentTimeMillis() - lastError > 300000L)
          {
            Util.log.warning("LiveTicker::update() bad timestamp: " + getKey() + " " + Util.formatMMDDYYYYHHMMSS(l));
            lastError = System.currentTimeMillis();
          }
          return;
        }
        oldVal = lastTimestamp;
        lastTimestamp = l;
        notifyChange = true;
        break;

      // Total, call and put volume all write the same dayVolume field.
      case VOLUME:
      case CALL_VOLUME:
      case PUT_VOLUME:
        if (Util.compare(val, getDayVolume())) return;
        oldVal = dayVolume;
        dayVolume = Util.toFloat(val);
        notifyChange = true;
        break;
      case YESTERDAY_VOLUME:
        if (Util.compare(val, getYesterdayVolume())) return;
        oldVal = yesterdayVolume;
        yesterdayVolume = Util.toFloat(val);
        notifyChange = true;
        break;
      case SHORTABLE:
        if (Util.compare(val, getShortable())) return;
        oldVal = shortable;
        shortable = Util.toFloat(val);
        notifyChange = true;
        break;
      case AVG_VOLUME:
        if (Util.compare(val, getAvgVolume())) return;
        oldVal = avgVolume;
        avgVolume = Util.toFloat(val);
        notifyChange = true;
        break;

      case LOW_13_WEEK:
        if (Util.compare(val, getLow13Week())) return;
        oldVal = low13Week;
        low13Week = Util.toFloat(val);
        notifyChange = true;
        break;
      case HIGH_13_WEEK:
        if (Util.compare(val, getHigh13Week())) return;
        oldVal = high13Week;
        high13Week = Util.toFloat(val);
        notifyChange = true;
        break;
      case LOW_26_WEEK:
        if (Util.compare(val, getLow26Week())) return;
        oldVal = low26Week;
        low26Week = Util.toFloat(val);
        notifyChange = true;
        break;
      case HIGH_26_WEEK:
        if (Util.compare(val, getHigh26Week())) return;
        oldVal = high26Week;
        high26Week = Util.toFloat(val);
        notifyChange = true;
        break;
      case LOW_52_WEEK:
        if (Util.compare(val, getLow52Week())) return;
        oldVal = low52Week;
        low52Week = Util.toFloat(val);
        notifyChange = true;
        break;
      case HIGH_52_WEEK:
        if (Util.compare(val, getHigh52Week())) return;
        oldVal = high52Week;
        high52Week = Util.toFloat(val);
        notifyChange = true;
        break;
      case LOW_LIFE:
        if (Util.compare(val, getLowLife())) return;
        oldVal = lowLife;
        lowLife = Util.toFloat(val);
        notifyChange = true;
        break;

      case HIGH_LIFE:
        if (Util.compare(val, getHighLife())) return;
        oldVal = highLife;
        highLife = Util.toFloat(val);
        notifyChange = true;
        break;
      case LOW_CAL_YEAR:
        if (Util.compare(val, getLowCalendarYear())) return;
        oldVal = lowCalendarYear;
        lowCalendarYear = Util.toFloat(val);
        notifyChange = true;
        break;
      case HIGH_CAL_YEAR:
        if (Util.compare(val, getHighCalendarYear())) return;
        oldVal = highCalendarYear;
        highCalendarYear = Util.toFloat(val);
        notifyChange = true;
        break;
      case LOW_52_WEEK_DATE:
        if (Util.compare(val, getLow52WeekDate())) return;
        oldVal = low52WeekDate;
        low52WeekDate = Util.toDate(val);
        notifyChange = true;
        break;
      case HIGH_52_WEEK_DATE:
        if (Util.compare(val, getHigh52WeekDate())) return;
        oldVal = high52WeekDate;
        high52WeekDate = Util.toDate(val);
        notifyChange = true;
        break;

      case LOW_CAL_YEAR_DATE:
        if (Util.compare(val, getLowYearDate())) return;
        oldVal = lowYearDate;
        lowYearDate = Util.toDate(val);
        notifyChange = true;
        break;
      case HIGH_CAL_YEAR_DATE:
        if (Util.compare(val, getHighYearDate())) return;
        oldVal = highYearDate;
        highYearDate = Util.toDate(val);
        notifyChange = true;
        break;
      case PE:
        if (Util.compare(val, getPE())) return;
        oldVal = PE;
        PE = Util.toFloat(val);
        notifyChange = true;
        break;
      case PRICE_TO_BOOK_RATIO:
        if (Util.compare(val, getPriceToBookRatio())) return;
        oldVal = priceToBookRatio;
        priceToBookRatio = Util.toFloat(val);
        notifyChange = true;
        break;

      case DIVIDEND_AMT:
        if (Util.compare(val, getDividendAmount())) return;
        oldVal = dividendAmount;
        dividendAmount = Util.toDouble(val);
        notifyChange = true;
        break;
      case DIVIDEND_YEAR:
        if (Util.compare(val, getDividendYear())) return;
        oldVal = dividendYear;
        dividendYear = Util.toDouble(val);
        notifyChange = true;
        break;
      case DIVIDEND_TTM:
        if (Util.compare(val, getDividendTTM())) return;
        oldVal = dividendTTM;
        dividendTTM = Util.toDouble(val);
        notifyChange = true;
        break;
      case DIVIDEND_YIELD:
        if (Util.compare(val, getDividendYield())) return;
        oldVal = dividendYield;
        dividendYield = Util.toFloat(val);
        notifyChange = true;
        break;
      case DIVIDEND_RATE:
        if (Util.compare(val, getDividendRate())) return;
        oldVal = dividendRate;
        dividendRate = Util.toFloat(val);
        notifyChange = true;
        break;
      case DIVIDEND_PAY_DATE:
        if (Util.compare(val, getDividendPayDate())) return;
        oldVal = dividendPayDate;
        dividendPayDate = Util.toDate(val);
        notifyChange = true;
        break;
      case DIVIDEND_EX_DATE:
        if (Util.compare(val, getExDividendDate())) return;
        oldVal = exDividendDate;
        exDividendDate = Util.toDate(val);
        notifyChange = true;
        break;
      case HALTED:
        if (Util.compare(val, isHalted())) return;
        oldVal = halted;
        halted = Util.toBoolean(val);
        notifyChange = true;
        break;
      case BID_EXCHANGE:
        if (Util.compare(val, getBidExchange())) return;
        oldVal = bidExchange;
        bidExchange = Util.toString(val);
        notifyChange = true;
        break;
      case LAST_EXCHANGE:
        if (Util.compare(val, getLastExchange())) return;
        oldVal = lastExchange;
        lastExchange = Util.toString(val);
        notifyChange = true;
        break;
      case ASK_EXCHANGE:
        if (Util.compare(val, getAskExchange())) return;
        oldVal = askExchange;
        askExchange = Util.toString(val);
        notifyChange = true;
        break;
      case OPEN_INTEREST:
      // Open interest of any of the three types is stored as one int, so fractional values are
      // truncated by Util.toInt.
      case CALL_OPEN_INTEREST:
      case PUT_OPEN_INTEREST:
        if (Util.compare(val, getOpenInterest())) return;
        oldVal = openInterest;
        openInterest = Util.toInt(val);
        notifyChange = true;
        break;

      case HISTORICAL_VOLATILITY:
        if (Util.compare(val, getHistoricalVolatility())) return;
        oldVal = historicalVolatility;
        historicalVolatility = Util.toFloat(val);
        notifyChange = true;
        break;
      case IMPLIED_VOLATILITY:
        if (Util.compare(val, getImpliedVolatility())) return;
        oldVal = impliedVolatility;
        impliedVolatility = Util.toFloat(val);
        notifyChange = true;
        break;
      case TIME_VALUE:
        if (Util.compare(val, getTimeValue())) return;
        oldVal = timeValue;
        timeValue = Util.toFloat(val);
        notifyChange = true;
        break;
      case INTRINSIC_VALUE:
        if (Util.compare(val, getIntrinsicValue())) return;
        oldVal = intrinsicValue;
        intrinsicValue = Util.toFloat(val);
        notifyChange = true;
        break;
      case THEORETICAL_VALUE:
        if (Util.compare(val, getTheoreticalValue())) return;
        oldVal = theoreticalValue;
        theoreticalValue = Util.toFloat(val);
        notifyChange = true;
        break;
      case THEORETICAL_PRICE:
        if (Util.compare(val, getTheoreticalPrice())) return;
        oldVal = theoreticalPrice;
        theoreticalPrice = Util.toFloat(val);
        notifyChange = true;
        break;
      case DAYS_TO_EXPIRE:
        if (Util.compare(val, getDaysToExpire())) return;
        oldVal = daysToExpire;
        daysToExpire = Util.toInt(val);
        notifyChange = true;
        break;
      case BETA:
        if (Util.compare(val, getBeta())) return;
        oldVal = beta;
        beta = Util.toFloat(val);
        notifyChange = true;
        break;
      case DELTA:
        if (Util.compare(val, getDelta())) return;
        oldVal = delta;
        delta = Util.toFloat(val);
        notifyChange = true;
        break;
      case GAMMA:
        if (Util.compare(val, getGamma())) return;
        oldVal = gamma;
        gamma = Util.toFloat(val);
        notifyChange = true;
        break;
      case THETA:
        if (Util.compare(val, getTheta())) return;

        f = Util.toFloat(val);
        // Infinite theta and vega values are dropped, so the stored value keeps its last finite
        // reading.
        if (Float.isInfinite(f)) return;

        oldVal = theta;
        theta = f;
        notifyChange = true;
        break;
      case VEGA:
        if (Util.compare(val, getVega())) return;

        f = Util.toFloat(val);
        if (Float.isInfinite(f)) return;

        oldVal = vega;
        vega = f;
        notifyChange = true;
        break;
      case RHO:
        if (Util.compare(val, getRho())) return;
        oldVal = rho;
        rho = Util.toFloat(val);
        notifyChange = true;
        break;
      case BID_IMPLIED_VOLATILITY:
        if (Util.compare(val, getBidImpliedVolatility())) return;
        oldVal = bidImpliedVolatility;
        bidImpliedVolatility = Util.toFloat(val);
        notifyChange = true;
        break;
      case BID_TIME_VALUE:
        if (Util.compare(val, getBidTimeValue())) return;
        oldVal = bidTimeValue;
        bidTimeValue = Util.toFloat(val);
        notifyChange = true;
        break;

      case BID_BETA:
        if (Util.compare(val, getBidBeta())) return;
        oldVal = bidBeta;
        bidBeta = Util.toFloat(val);
        notifyChange = true;
        break;
      case BID_DELTA:
        if (Util.compare(val, getBidDelta())) return;
        oldVal = bidDelta;
        bidDelta = Util.toFloat(val);
        notifyChange = true;
        break;
      case BID_GAMMA:
        if (Util.compare(val, getBidGamma())) return;
        oldVal = bidGamma;
        bidGamma = Util.toFloat(val);
        notifyChange = true;
        break;
      case BID_THETA:
        if (Util.compare(val, getBidTheta())) return;
        oldVal = bidTheta;
        bidTheta = Util.toFloat(val);
        notifyChange = true;
        break;
      case BID_VEGA:
        if (Util.compare(val, getBidVega())) return;
        oldVal = bidVega;
        bidVega = Util.toFloat(val);
        notifyChange = true;
        break;
      case BID_RHO:
        if (Util.compare(val, getBidRho())) return;
        oldVal = bidRho;
        bidRho = Util.toFloat(val);
        notifyChange = true;
        break;
      case ASK_IMPLIED_VOLATILITY:
        if (Util.compare(val, getAskImpliedVolatility())) return;
        oldVal = askImpliedVolatility;
        askImpliedVolatility = Util.toFloat(val);
        notifyChange = true;
        break;
      case ASK_TIME_VALUE:
        if (Util.compare(val, getAskTimeValue())) return;
        oldVal = askTimeValue;
        askTimeValue = Util.toFloat(val);
        notifyChange = true;
        break;
      case ASK_BETA:
        if (Util.compare(val, getAskBeta())) return;
        oldVal = askBeta;
        askBeta = Util.toFloat(val);
        notifyChange = true;
        break;
      case ASK_DELTA:
        if (Util.compare(val, getAskDelta())) return;
        oldVal = askDelta;
        askDelta = Util.toFloat(val);
        notifyChange = true;
        break;
      case ASK_GAMMA:
        if (Util.compare(val, getAskGamma())) return;
        oldVal = askGamma;
        askGamma = Util.toFloat(val);
        notifyChange = true;
        break;
      case ASK_THETA:
        if (Util.compare(val, getAskTheta())) return;
        oldVal = askTheta;
        askTheta = Util.toFloat(val);
        notifyChange = true;
        break;
      case ASK_VEGA:
        if (Util.compare(val, getAskVega())) return;
        oldVal = askVega;
        askVega = Util.toFloat(val);
        notifyChange = true;
        break;
      case ASK_RHO:
        if (Util.compare(val, getAskRho())) return;
        oldVal = askRho;
        askRho = Util.toFloat(val);
        notifyChange = true;
        break;
      case SHORT_INTEREST:
        if (Util.compare(val, shortInterest)) return;
        oldVal = shortInterest;
        shortInterest = Util.toInt(val);
        notifyChange = true;
        break;
      case EPS:
        if (Util.compare(val, EPS)) return;
        oldVal = EPS;
        EPS = Util.toDouble(val);
        notifyChange = true;
        break;
      case EPS_DILUTED:
        if (Util.compare(val, EPSDiluted)) return;
        oldVal = EPSDiluted;
        EPSDiluted = Util.toDouble(val);
        notifyChange = true;
        break;
      case EPS_DATE:
        if (Util.compare(val, getEPSDate())) return;
        oldVal = EPSDate;
        EPSDate = Util.toDate(val);
        notifyChange = true;
        break;
      case EPS_DILUTED_DATE:
        if (Util.compare(val, getEPSDilutedDate())) return;
        oldVal = EPSDilutedDate;
        EPSDilutedDate = Util.toDate(val);
        notifyChange = true;
        break;
      case NEXT_YEAR_EPS:
        if (Util.compare(val, nextYearEPS)) return;
        oldVal = nextYearEPS;
        nextYearEPS = Util.toFloat(val);
        notifyChange = true;
        break;
      case EPS_GROWTH_5_YEAR:
        if (Util.compare(val, EPSGrowth5Year)) return;
        oldVal = EPSGrowth5Year;
        EPSGrowth5Year = Util.toFloat(val);
        notifyChange = true;
        break;
      case PERCENT_HELD:
        if (Util.compare(val, percentHeld)) return;
        oldVal = percentHeld;
        percentHeld = Util.toFloat(val);
        notifyChange = true;
        break;
      case LEAPS:
        if (Util.compare(val, leaps)) return;
        oldVal = leaps;
        leaps = Util.toString(val);
        notifyChange = true;
        break;
      case CURRENT_ASSETS:
        if (Util.compare(val, currentAssets)) return;
        oldVal = currentAssets;
        currentAssets = Util.toFloat(val);
        notifyChange = true;
        break;
      case CURRENT_LIABILITIES:
        if (Util.compare(val, currentLiabilities)) return;
        oldVal = currentLiabilities;
        currentLiabilities = Util.toFloat(val);
        notifyChange = true;
        break;
      case BALANCE_SHEET_DATE:
        if (Util.compare(val, balanceSheetDate)) return;
        oldVal = balanceSheetDate;
        balanceSheetDate = Util.toDate(val);
        notifyChange = true;
        break;
      case LONG_TERM_DEBT:
        if (Util.compare(val, longTermDebt)) return;
        oldVal = longTermDebt;
        longTermDebt = Util.toFloat(val);
        notifyChange = true;
        break;
      case COMMON_SHARES_OUTSTANDING:
        if (Util.compare(val, commonSharesOutstanding)) return;
        oldVal = commonSharesOutstanding;
        commonSharesOutstanding = Util.toFloat(val);
        notifyChange = true;
        break;
      case YEAR_END_CLOSE:
        if (Util.compare(val, yearEndClose)) return;
        oldVal = yearEndClose;
        yearEndClose = Util.toFloat(val);
        notifyChange = true;
        break;
      case MARKET_CAP:
        if (Util.compare(val, marketCap)) return;
        oldVal = marketCap;
        marketCap = Util.toDouble(val);
        notifyChange = true;
        break;
      case SUPPLY:
        if (Util.compare(val, supply)) return;
        oldVal = supply;
        supply = Util.toDouble(val);
        notifyChange = true;
        break;
      case YIELD_7_DAY:
        if (Util.compare(val, yield7Day)) return;
        oldVal = yield7Day;
        yield7Day = Util.toFloat(val);
        notifyChange = true;
        break;
      case AVG_MATURITY_DAYS:
        if (Util.compare(val, avgMaturityDays)) return;
        oldVal = avgMaturityDays;
        avgMaturityDays = Util.toFloat(val);
        notifyChange = true;
        break;
      case NET_ASSET_VALUE:
        if (Util.compare(val, netAssetValue)) return;
        oldVal = netAssetValue;
        netAssetValue = Util.toFloat(val);
        notifyChange = true;
        break;
      case NET_ASSET_VALUE2:
        if (Util.compare(val, netAssetValue2)) return;
        oldVal = netAssetValue2;
        netAssetValue2 = Util.toFloat(val);
        notifyChange = true;
        break;
      case PERCENT_OFF_AVG_VOLUME:
        if (Util.compare(val, percentOffAvgVolume)) return;
        oldVal = percentOffAvgVolume;
        percentOffAvgVolume = Util.toFloat(val);
        notifyChange = true;
        break;
      case SETTLE:
        if (Util.compare(val, settle)) return;
        oldVal = settle;
        settle = Util.toFloat(val);
        // A new settlement recomputes the change fields, since it may now be the reference close.
        if (settle != 0 && lastPrice != 0) updateChange(lastPrice);
        else if (!getInstrument().isLevel1PriceSupported() && settle != 0 && (askPrice != 0 && bidPrice != 0)) updateChange(bidPrice);
        notifyChange = true;
        break;
      case SETTLEMENT_DATE:
        if (Util.compare(val, settlementDate)) return;
        oldVal = settlementDate;
        settlementDate = Util.toDate(val);
        notifyChange = true;
        break;
      case DEALABLE:
        if (Util.compare(val, dealable)) return;
        oldVal = dealable;
        dealable = Util.toString(val);
        notifyChange = true;
        break;
      case DOMAIN:
        if (Util.compare(val, domain)) return;
        oldVal = domain;
        domain = Util.toString(val);
        notifyChange = true;
        break;
      case ROLL_S:
        if (Util.compare(val, rollSell)) return;
        oldVal = rollSell;
        rollSell = Util.toFloat(val);
        notifyChange = true;
        break;

      case ROLL_B:
        if (Util.compare(val, rollBuy)) return;
        oldVal = rollBuy;
        rollBuy = Util.toFloat(val);
        notifyChange = true;
        break;

      case MMR:
        if (Util.compare(val, mmr)) return;
        oldVal = mmr;
        mmr = Util.toFloat(val);
        notifyChange = true;
        break;

      // A type with a property name but no case here is logged and ignored, with no event.
      default:
        Util.log.warning("LiveTicker::tick() Undefined Mapping: " + type);
        return;
    }

    if (notifyChange)
    {
      // The event carries the raw incoming value as new value, not the converted field.
      notify(key, oldVal, val);
      switch (type)
      {
        case BID_PRICE:
        case ASK_PRICE:
          // Spread and midpoint are derived from both quotes, so they are re-announced with 0 as
          // old value, since their previous values are not kept.
          notify(F_SPREAD, 0.0F, getSpread());
          notify(F_MIDPOINT, 0.0F, getMidpoint());
          break;
        case BID_SIZE:
        case ASK_SIZE:
          notify(F_BID_ASK_SIZE, 0, getBidAskSize());
          break;
        case INTRINSIC_VALUE:
          // The old in-the-money value is taken as the opposite of the current one, so the event
          // is sent even if the state did not flip.
          notify(F_IN_THE_MONEY, !isInTheMoney(), isInTheMoney());
          break;
      }
      // Price keys may start a greek recalculation; other keys return at once inside
      // updateOptionFields.
      updateOptionFields(key);

      // Dependant continuous tickers receive every applied update with the same type and raw
      // value.
      for (ContinuousTicker ct : (List<ContinuousTicker>) dependantTickers.snapshot()) ct.update(type, val);
    }
  }

  /**
   * Registered continuous tickers receive field updates and position changes from this ticker.
   */
  void addDependantTicker(ContinuousTicker continuousTicker) { dependantTickers.add(continuousTicker); }

  void removeDepedantTicker(ContinuousTicker continuousTicker) { dependantTickers.remove(continuousTicker); }

  /**
   * Open profit in points, valued at the side that would close the position. A long with average
   * 1.1000, bid 1.1025 and point size 0.0001 gives 25.0; a short uses average minus ask. Flat
   * positions, or a missing bid or ask, give 0.
   */
  public float getPips()
  {
    if (getPosition() == 0) return 0;
    float bid = getBidPrice();
    float ask = getAskPrice();
    if (bid == 0 || ask == 0) return 0;
    if (getPosition() > 0) return Util.roundFloat((float) ((bid - getAvgPrice()) / instrument.getPointSize()), 1);
    else return Util.roundFloat((float) ((getAvgPrice() - ask) / instrument.getPointSize()), 1);
  }

  public String getTitle() { return instrument.getTitle(); }

  public MWInstrument getInstrument() { return instrument; }

  public String getUnderlying() { return instrument.getUnderlying(); }

  public Date getExpiryDate() { return instrument.getExpiryDate(); }

  public boolean isValueValid(double value) { return getInstrument().isValueValid(value); }

  public boolean isValueValid(float value) { return getInstrument().isValueValid(value); }

  public String getSymbol() { return instrument.getSymbol(); }

  public String getSymbol(Enums.ServiceType srcType) { return getInstrument().getSymbol(srcType); }

  public String getSymbolDisplay() { return instrument.getSymbolDisplay(); }

  /**
   * Falls back to the service's default currency when the instrument has none.
   */
  public String getCurrency() { return instrument != null && instrument.getCurrency() != null ? instrument.getCurrency() : ServiceManager.getDefaultCurrency(); }

  public Enums.InstrumentType getInstrumentType() { return instrument.getType(); }

  /**
   * Maps the platform's instrument type to the SDK enum. CASH becomes FOREX, continuous futures
   * become FUTURE, SWAPS becomes SWAP, and any other type becomes UNKNOWN.
   */
  public com.melsanex.platform.sdk.common.Enums.InstrumentType getType()
  {
    Enums.InstrumentType t = getInstrumentType();
    if (t == null) return null;
    switch (t)
    {
      case STOCK: return com.melsanex.platform.sdk.common.Enums.InstrumentType.STOCK;
      case INDEX: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDEX;
      case CASH: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FOREX;
      case BOND: return com.melsanex.platform.sdk.common.Enums.InstrumentType.BOND;
      case FUTURE:
      case CONT_FUTURE: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FUTURE;
      case FUTURE_OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FUTURE_OPTION;
      case CFD: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CFD;
      case COMMODITY: return com.melsanex.platform.sdk.common.Enums.InstrumentType.COMMODITY;
      case FORWARD: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FORWARD;
      case INDEX_OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDEX_OPTION;
      case INDICATOR: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDICATOR;
      case OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.OPTION;
      case CURRENCY_OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CURRENCY_OPTION;
      case MUTUAL_FUND: return com.melsanex.platform.sdk.common.Enums.InstrumentType.MUTUAL_FUND;
      case WARRANT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.WARRANT;
      case SPOT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.SPOT;
      case SWAPS: return com.melsanex.platform.sdk.common.Enums.InstrumentType.SWAP;
      case CRYPTO_CURRENCY: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CRYPTO_CURRENCY;
      case CRYPTO_MCFUT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CRYPTO_MCFUT;
      case CRYPTO_SCFUT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CRYPTO_SCFUT;
      default: return com.melsanex.platform.sdk.common.Enums.InstrumentType.UNKNOWN;
    }
  }

  public double getMinTick() { return instrument.getMinTick(); }

  public float getMinTickFloat() { return (float) instrument.getMinTick(); }

  /**
   * The broker is the service type of the connection found for the instrument, or null without
   * one.
   */
  public Service getBroker()
  {
    ServiceConnection connection = ServiceManager.findConnection(getInstrument());
    if (connection == null) return null;
    return connection.getInfo().getServiceType().getService();
  }

  /**
   * The data source is taken from the connection's feeds in order: real-time, then history, then
   * fallback. The first feed with a service type wins.
   */
  public Service getDataSource()
  {
    ServiceConnection connection = ServiceManager.findConnection(getInstrument());
    if (connection == null) return null;
    Enums.ServiceType st = null;
    if (connection.getRealTimeFeed() != null) st = connection.getRealTimeFeed().getDescriptor().getServiceType();
    if (st == null && connection.getHistoryFeed() != null) st = connection.getHistoryFeed().getDescriptor().getServiceType();
    if (st == null && connection.getFallbackFeed() != null) st = connection.getFallbackFeed().getDescriptor().getServiceType();
    if (st != null) return st.getService();
    return null;
  }

  public Double getStrikePrice() { return instrument.getStrikePrice(); }

  public Enums.OptionType getOptionType() { return instrument.getOptionType(); }

  public String getExchange() { return instrument.getExchange(); }

  public String getExchangeSymbol() { return instrument.getExchange(); }

  public String getPrimaryExchange() { return instrument.getPrimaryExchange(); }

  public String getSectorName() { return instrument.getSectorName(); }

  public String getIndustryGroupName() { return instrument.getIndustryGroupName(); }

  public String getDescription() { return instrument.getDescription(); }

  public int getDefaultQuantity() { return (int) instrument.getDefaultQuantity(); }

  public float getDefaultQuantityAsFloat() { return instrument.getDefaultQuantity(); }

  public float getQuantityInc() { return instrument.getQuantityInc(); }

  /**
   * Tick size at the current price, falling back to the midpoint before any trade, for instruments
   * whose minimum tick depends on price.
   */
  public double getTickSize()
  {
    float price = getLastPrice();
    if (price == 0) price = getMidpoint();
    return instrument.getMinTick(price);
  }

  public double getPointSize() { return instrument.getPointSize(); }

  public double getPLDivisor() { return instrument.getPLDivisor(); }

  public double getPointValue() { return instrument.getPointValue(); }

  public double getPriceMagnifier() { return instrument.getPriceMagnifier(); }

  /**
   * Without an instrument, P&L is simply price times quantity.
   */
  public double calcPnL(double price, float qty) { return getInstrument() == null ? price * qty : getInstrument().calcPnL(price, qty); }

  public double calcPnL(double price, int qty) { return getInstrument() == null ? price * qty : getInstrument().calcPnL(price, qty); }

  /**
   * Looks for a currency ticker quoting from→to. If none exists, the reversed pair is used with
   * the flag false, which is passed on to DirectConverter. Keys look like "EUR-USD", as registered
   * in get().
   */
  private BaseConverter findDirectConverter(String from, String to)
  {
    LiveTicker ct = findCurrencyTicker(from + "-" + to);
    if (ct != null) return new DirectConverter(to, ct, true);
    ct = findCurrencyTicker(to + "-" + from);
    if (ct != null) return new DirectConverter(to, ct, false);
    return null;
  }

  /**
   * Picks among several tickers quoting the same pair, preferring connected ones. Tickers from the
   * two excluded source types are skipped in the first pass.
   */
  private LiveTicker findCurrencyTicker(String key)
  {
    synchronized (currencyConverters)
    {
      List<LiveTicker> tickers = (List<LiveTicker>) currencyConverters.get(key);
      if (Util.isEmpty(tickers)) return null;
      for (LiveTicker t : tickers)
      {
        if (Util.in(t.getInstrument().getSourceType(), Enums.ServiceType.GOOGLE, Enums.ServiceType.BARCHART)) continue;
        if (t.isConnected()) return t; // First connected ticker not sourced from Google or Barchart.
      }
      // Second pass: any connected ticker, including the source types skipped above.
      for (LiveTicker t : tickers) if (t.isConnected()) return t;
      // With none connected, the first ticker registered for the pair is returned, so a converter
      // still exists and can become available later.
      return tickers.get(0);
    }
  }

  /**
   * Returns a cached or new converter from this ticker's currency to toCurrency. It tries a direct
   * pair, then a route through USD, then one through EUR. Converters are cached per target
   * currency, and expired ones are destroyed and rebuilt.
   */
  BaseConverter getConverter(String toCurrency)
  {
    synchronized (converterMap)
    {
      BaseConverter bc = (BaseConverter) converterMap.get(toCurrency);
      if (bc != null && !bc.isExpired()) return bc;
      else if (bc != null && bc.isExpired()) bc.destroy();

      // With conversion turned off, a plain BaseConverter is cached for the target.
      if (!ServiceManager.isConversionEnabled())
      {
        BaseConverter out = new BaseConverter(toCurrency);
        converterMap.put(toCurrency, out);
        return out;
      }

      String from = "";
      // Derive the source currency from the symbol for currency-like instrument types.
      Enums.InstrumentType type = getInstrumentType();
      // For cash, precious metal and crypto instruments, the source currency comes from the
      // symbol. A six-letter normalized symbol gives its last three letters, so "EURUSD" yields
      // "USD".
      if (type == Enums.InstrumentType.CASH || type == Enums.InstrumentType.PRECMTL || (type != null && type.isCrypto()))
      {
        String cpySymbol = getSymbol();
        // Crypto future symbols drop everything up to the first underscore before normalizing, so
        // only the pair part is read.
        if ((type == Enums.InstrumentType.CRYPTO_MCFUT || type == Enums.InstrumentType.CRYPTO_SCFUT) && cpySymbol.indexOf('_') > 0)
            cpySymbol = cpySymbol.substring(cpySymbol.indexOf('_') + 1);
        String symbol = SymbolUtil.normalize(cpySymbol);
        if (symbol.length() == 6) from = symbol.substring(3);
      }
      // Other instruments, or symbols not six letters long, use the ticker's currency. That falls
      // back to the default currency.
      if (Util.isEmpty(from) && getCurrency() != null) from = getCurrency();

      // With no source currency, or a source equal to the target, a plain BaseConverter is used.
      if (Util.isEmpty(from) || Util.compare(from, toCurrency))
      {
        BaseConverter out = new BaseConverter(toCurrency);
        converterMap.put(toCurrency, out);
        return out;
      }


      // A direct pair is used only when its converter reports itself available.
      BaseConverter out = findDirectConverter(from, toCurrency);
      if (out != null && out.isAvailable())
      {
        converterMap.put(toCurrency, out);
        return out;
      }

      // Route through USD when neither side is USD. For example, GBP to JPY combines GBP→USD and
      // USD→JPY, and both legs must be available.
      if (!Util.compare(from, "USD") && !Util.compare(toCurrency, "USD"))
      {
        BaseConverter c1 = findDirectConverter(from, "USD");
        BaseConverter c2 = findDirectConverter("USD", toCurrency);
        if (c1 != null && c2 != null && c1.isAvailable() && c2.isAvailable())
        {
          out = new CompositeConverter(toCurrency, c1, c2);
          converterMap.put(toCurrency, out);
          return out;
        }
      }

      // Route through EUR, tried only when the USD route was skipped or failed, with the same
      // rule.
      if (!Util.compare(from, "EUR") && !Util.compare(toCurrency, "EUR"))
      {
        BaseConverter c1 = findDirectConverter(from, "EUR");
        BaseConverter c2 = findDirectConverter("EUR", toCurrency);
        if (c1 != null && c2 != null && c1.isAvailable() && c2.isAvailable())
        {
          out = new CompositeConverter(toCurrency, c1, c2);
          converterMap.put(toCurrency, out);
          return out;
        }
      }

      // The not-found result is cached only when ServiceManager.isCacheNotFound() is false.
      // Otherwise the lookup runs again on the next call.
      out = new NotFoundConverter(toCurrency);
      if (!ServiceManager.isCacheNotFound()) converterMap.put(toCurrency, out);
      return out;
    }
  }

  public float getHigh() { return high; }

  public float getLow() { return low; }

  public float getHighPrevDay() { return highPrevDay; }

  public float getLowPrevDay() { return lowPrevDay; }

  public float getAskPrice() { return askPrice; }

  public float getPrevAskPrice() { return prevAskPrice; }

  public float getBidPrice() { return bidPrice; }

  public float getPrevBidPrice() { return prevBidPrice; }

  /**
   * A bid is accepted when it is valid and no higher than the current bid. With no valid current
   * bid, any valid bid passes.
   */
  public boolean isValidBid(float bid)
  {
    if (!isValueValid(bid)) return false;
    float b = getBidPrice();
    if (!isValueValid(b)) return true;
    if (bid > b) return false;
    return true;
  }

  /**
   * An ask is accepted when it is valid and no lower than the current ask. With no valid current
   * ask, any valid ask passes.
   */
  public boolean isValidAsk(float ask)
  {
    if (!isValueValid(ask)) return false;
    float a = getAskPrice();
    if (!isValueValid(a)) return true;
    if (ask < a) return false;
    return true;
  }

  public int getBidSize() { return (int) bidSize; }

  public float getBidSizeAsFloat() { return bidSize; }

  public int getAskSize() { return (int) askSize; }

  public float getAskSizeAsFloat() { return askSize; }

  /**
   * The float sizes are added and then truncated to int.
   */
  public int getBidAskSize() { return (int) (askSize + bidSize); }

  public String getRateId() { return rateId; }

  /**
   * Cash spreads are given in points: ask 1.10020, bid 1.10000 and point size 0.0001 give 2.0.
   * Other instruments use the plain price difference, and a missing side gives 0.
   */
  public float getSpread()
  {
    if (askPrice == 0 || bidPrice == 0) return 0;
    if (instrument.isCash()) return (askPrice - bidPrice) / (float) getPointSize();
    else return askPrice - bidPrice;
  }

  /**
   * With no quotes, the last price is used, then the rounded mid of high and low. With one side
   * missing, the last price is used, or that side if there is no last. With both sides, it is the
   * rounded average, so bid 10.00 and ask 10.02 give 10.01.
   */
  public float getMidpoint()
  {
    if (askPrice == 0 && bidPrice == 0)
    {
      float mp = getLastPrice();
      if (instrument.isValueValid(mp)) return mp;
      else if (instrument.isValueValid(high) && instrument.isValueValid(low)) return instrument.round((high + low) / 2);
      return mp;
    }
    if (askPrice == 0) return lastPrice == 0 ? bidPrice : lastPrice;
    if (bidPrice == 0) return lastPrice == 0 ? askPrice : lastPrice;
    return instrument.round((askPrice + bidPrice) / 2);
  }

  public float getDayVolume() { return dayVolume; }

  public float getYesterdayVolume() { return yesterdayVolume; }

  public float getLastPrice() { return lastPrice; }

  public float getPrevLastPrice() { return prevLastPrice; }

  /**
   * The buy price is the rounded ask, falling back to the last price when the ask is invalid.
   */
  public float getBuyPrice()
  {
    float bp = round(getAskPrice());
    if (!getInstrument().isValueValid(bp)) return getLastPrice();
    return bp;
  }

  public float getSellPrice()
  {
    float sp = round(getBidPrice());
    if (!getInstrument().isValueValid(sp)) return getLastPrice();
    return sp;
  }

  public int getLastSize() { return (int) lastSize; }

  public float getLastSizeAsFloat() { return lastSize; }

  public long getLastTimestamp() { return lastTimestamp; }

  public float getShortable() { return shortable; }

  public float getOpen() { return open; }

  public float getClose() { return close; }

  public float getPreviousClose() { return close; }

  public float getChange() { return change; }

  public float getInvChange() { return invChange; }

  public float getChangePer() { return changePer; }

  public float getInvChangePer() { return invChangePer; }

  public float getDayRange() { return dayRange; }

  /**
   * Range as a fraction of the open. Before a valid open exists, the midpoint is used, so a range
   * of 2 with open 100 gives 0.02.
   */
  public float getDayRangePercent()
  {
    if (getInstrument().isValueValid(open)) return getDayRange() / open;
    return getDayRange() / getMidpoint();
  }

  public float getPercentOffHigh() { return percentOffHigh; }

  public float getPercentOffLow() { return percentOffLow; }

  public float getPercentOffOpen() { return percentOffOpen; }

  public float getAvgVolume() { return avgVolume; }

  public float getLow13Week() { return low13Week; }

  public float getHigh13Week() { return high13Week; }

  public float getLow26Week() { return low26Week; }

  public float getHigh26Week() { return high26Week; }

  public float getLow52Week() { return low52Week; }

  public float getHigh52Week() { return high52Week; }

  public float getLowLife() { return lowLife; }

  public float getHighLife() { return highLife; }

  public float getLowCalendarYear() { return lowCalendarYear; }

  public float getHighCalendarYear() { return highCalendarYear; }

  public Date getLow52WeekDate() { return low52WeekDate; }

  public Date getHigh52WeekDate() { return high52WeekDate; }

  public Date getLowYearDate() { return lowYearDate; }

  public Date getHighYearDate() { return highYearDate; }

  /**
   * When no yield is supplied but a dividend is, the yield is derived from the price: the
   * trailing-twelve-month amount if positive, else the yearly amount. For example, 2.00 at a price
   * of 50 gives 0.04.
   */
  public float getDividendYield()
  {
    if (dividendYield == 0 && (dividendTTM != 0 || dividendYear != 0))
    {
      float p = getMidOrLast();
      if (p == 0) return 0;
      double div = dividendTTM <= 0 ? dividendYear : dividendTTM;
      return (float) (div / p);
    }
    return dividendYield;
  }

  public double getDividendAmount() { return dividendAmount; }

  public double getDividendTTM() { return dividendTTM; }

  public double getDividendYear() { return dividendYear; }

  public float getDividendRate() { return dividendRate; }

  public Date getDividendPayDate() { return dividendPayDate; }

  public Date getExDividendDate() { return exDividendDate; }

  public long getExDividendDateAsLong() { return exDividendDate == null ? 0 : exDividendDate.getTime(); }

  public boolean isHalted() { return halted; }

  public String getBidExchange() { return bidExchange; }

  public String getAskExchange() { return askExchange; }

  public String getLastExchange() { return lastExchange; }

  public float getPE() { return PE;  }

  public float getPriceToBookRatio() { return priceToBookRatio; }

  public float getImpliedVolatility() { return impliedVolatility; }

  /**
   * Public setter used by the local greek calculation. It notifies only on a change.
   */
  public void setImpliedVolatility(float f)
  {
    if (impliedVolatility == f) return;
    float old = impliedVolatility;
    impliedVolatility = f;
    notify(F_IMPLIED_VOL, old, impliedVolatility);
  }

  public float getHistoricalVolatility() { return historicalVolatility; }

  public int getOpenInterest() { return openInterest; }

  public float getTimeValue() { return timeValue; }

  public void setTimeValue(float timeValue)
  {
    if (this.timeValue == timeValue) return;
    float old = this.timeValue;
    this.timeValue = timeValue;
    notify(F_TIME_VALUE, old, this.timeValue);
  }

  public int getDaysToExpire() { return daysToExpire; }

  /**
   * Derived from intrinsic value, so any positive intrinsic value counts as in the money.
   */
  public boolean isInTheMoney() { return getIntrinsicValue() > 0; }

  public float getBeta() { return beta; }

  public float getDelta() { return delta; }

  public float getGamma() { return gamma; }

  public float getTheta() { return theta; }

  public float getVega() { return vega; }

  public float getRho() { return rho; }

  public float getBidTimeValue() { return bidTimeValue; }

  public float getBidImpliedVolatility() { return bidImpliedVolatility; }

  public float getBidBeta() { return bidBeta; }

  public float getBidDelta() { return bidDelta; }

  public float getBidGamma() { return bidGamma; }

  public float getBidTheta() { return bidTheta; }

  public float getBidVega() { return bidVega; }

  public float getBidRho() { return bidRho; }

  public float getAskTimeValue() { return askTimeValue; }

  public float getAskImpliedVolatility() { return askImpliedVolatility; }

  public float getAskBeta() { return askBeta; }

  public float getAskDelta() { return askDelta; }

  public float getAskGamma() { return askGamma; }

  public float getAskTheta() { return askTheta; }

  public float getAskVega() { return askVega; }

  public float getAskRho() { return askRho; }

  public float getTheoreticalValue() { return theoreticalValue; }

  public float getTheoreticalPrice() { return theoreticalPrice; }

  public float getIntrinsicValue() { return intrinsicValue; }

  public int getShortInterest() { return shortInterest; }

  public double getEPS() { return EPS; }

  public Date getEPSDate() { return EPSDate; }

  public double getEPSDiluted() { return EPSDiluted; }

  public Date getEPSDilutedDate() { return EPSDilutedDate; }

  public double getNextYearEPS() { return nextYearEPS; }

  public double getEPSGrowth5Year() { return EPSGrowth5Year; }

  public float getPercentHeld() { return percentHeld; }

  public String getLeaps() { return leaps; }

  public double getCurrentAssets() { return currentAssets; }

  public double getCurrentLiabilities() { return currentLiabilities; }

  public Date getBalanceSheetDate() { return balanceSheetDate; }

  public double getLongTermDebt() { return longTermDebt; }

  public double getCommonSharesOutstanding() { return commonSharesOutstanding; }

  public float getYearEndClose() { return yearEndClose; }

  public double getMarketCap() { return marketCap; }

  public double getSupply() { return supply; }

  public double getYield7Day() { return yield7Day; }

  public float getAvgMaturityDays() { return avgMaturityDays; }

  public double getNetAssetValue() { return netAssetValue; }

  public double getNetAssetValue2() { return netAssetValue2; }

  public float getPercentOffAvgVolume() { return percentOffAvgVolume; }

  public float getSettlement() { return settle; }

  public Date getSettlementDate() { return settlementDate; }

  public long getSettlementDateAsLong() { return settlementDate == null ? 0 : settlementDate.getTime(); }

  public float getLimitUpPrice() { return limitUpPrice; }

  public float getLimitDownPrice() { return limitDownPrice; }

  public String getDealable() { return dealable; }

  public String getDomain() { return domain; }

  private float rollSell = 0;

  public float getRollSell() { return rollSell; }

  private float rollBuy = 0;

  public float getRollBuy() { return rollBuy; }

  private float mmr = 0;

  public float getMmr() { return mmr; }

  private float pipCost = 0;

  public float getPipCost() { return pipCost; }

  /**
   * Set from outside, because pip cost has no case in update().
   */
  public void setPipCost(float f)
  {
    if (f == pipCost) return;
    float old = pipCost;
    pipCost = f;
    notify(F_PIP_COST, old, pipCost);
  }

  public boolean isLevel1PriceSupported() { return getInstrument().isLevel1PriceSupported(); }

  public long getLastPriceSequence() { return lastPriceSequence; }

  public void setLastPriceSequence(long x) { lastPriceSequence = x; }

  private float dayVolume = 0;
  private float yesterdayVolume = 0;
  private float lastPrice = 0;
  private float prevLastPrice = 0;
  private long lastPriceSequence = 0;
  private float lastSize = 0;
  private long lastTimestamp = 0;
  private float shortable = 0;
  private float open = 0;
  private float close = 0;
  private float change = 0;
  private float changePer = 0;
  private float invChange = 0;
  private float invChangePer = 0;
  private float percentOffHigh = 0;
  private float percentOffLow = 0;
  private float percentOffOpen = 0;

  private float dayRange = 0;


  private float avgVolume = 0;

  private float low13Week = 0;
  private float high13Week = 0;
  private float low26Week = 0;
  private float high26Week = 0;

  private float low52Week = 0;
  private float high52Week = 0;

  private float lowCalendarYear = 0;
  private float highCalendarYear = 0;

  private float lowLife = 0;
  private float highLife = 0;

  private Date low52WeekDate;
  private Date high52WeekDate;
  private Date lowYearDate;
  private Date highYearDate;

  private float dividendYield = 0;
  private double  dividendAmount = 0;
  private double dividendTTM = 0;
  private double dividendYear = 0;
  private float dividendRate = 0;
  private Date dividendPayDate = null;
  private Date exDividendDate = null;
  private boolean halted = false;
  private String bidExchange = "";
  private String askExchange = "";
  private String lastExchange = "";

  private float PE = 0;
  private float priceToBookRatio = 0;
  private float impliedVolatility = 0;
  private float historicalVolatility = 0;
  private int openInterest = 0;
  private float timeValue = 0;

  private int daysToExpire = 0;

  private float beta = 0;
  private float delta = 0;
  private float gamma = 0;
  private float theta = 0;
  private float vega = 0;
  private float rho = 0;

  private float theoreticalValue = 0;
  private float theoreticalPrice = 0;
  private float intrinsicValue = 0;

  private float bidImpliedVolatility = 0;
  private float bidTimeValue = 0;

  private float bidBeta = 0;
  private float bidDelta = 0;
  private float bidGamma = 0;
  private float bidTheta = 0;
  private float bidVega = 0;
  private float bidRho = 0;
  private float askImpliedVolatility = 0;
  private float askTimeValue = 0;
  private float askBeta = 0;
  private float askDelta = 0;
  private float askGamma = 0;
  private float askTheta = 0;
  private float askVega = 0;
  private float askRho = 0;
  private float high = 0;
  private float low = 0;
  private float highPrevDay = 0;
  private float lowPrevDay = 0;
  private float askPrice = 0;
  private float bidPrice = 0;
  private float prevAskPrice = 0;
  private float prevBidPrice = 0;
  private float askSize = 0;
  private float bidSize = 0;

  private float limitUpPrice = 0;
  private float limitDownPrice = 0;

  private String rateId;

  private int shortInterest = 0;
  private double EPS = 0;
  private Date EPSDate = null;
  private double EPSDiluted = 0;
  private Date EPSDilutedDate = null;
  private double nextYearEPS = 0;
  private double EPSGrowth5Year = 0;
  private float percentHeld = 0;
  private String leaps;
  private double currentAssets;
  private double currentLiabilities;
  private Date balanceSheetDate;
  private double longTermDebt = 0;
  private double commonSharesOutstanding;
  private float yearEndClose;
  private double marketCap;
  private double supply;
  private double yield7Day;
  private float avgMaturityDays;
  private double netAssetValue;
  private double netAssetValue2;
  private float percentOffAvgVolume;
  private float settle;
  private Date settlementDate;
  private String dealable;
  private String domain;
  private OptionCalculator calculator;
  private boolean calcInProgress = false;
  private Boolean calcOptionValues = null;
  private long lastCalculated = -1;
  private boolean isOption = false;


  /**
   * Tells whether the instrument's connection supplies field key, judged by its column
   * definitions. Answers are cached per key for the ticker's lifetime, and a few descriptive keys
   * are always supported.
   */
  public boolean supports(String key)
  {
    if (Util.in(key, "notes", F_SYMBOL_DISPLAY, F_TYPE, F_TITLE, F_DESCRIPTION)) return true;
    synchronized (supportedFields)
    {
      Boolean supportedField = (Boolean) supportedFields.get(key);
      if (supportedField != null) return supportedField;

      ServiceConnection connection = ServiceManager.findConnection(getInstrument());
      // With no connection, or no connection info, every field counts as supported and that answer
      // is cached. Greeks are then not computed locally until the cache is gone with the ticker.
      if (connection == null || connection.getInfo() == null)
      {
        supportedFields.put(key, true);
        return true;
      }

      for (TableColumnInfo col : connection.getInfo().getColumns())
      {
        if (col.hasProperty(key))
        {
          supportedFields.put(key, true);
          return true;
        }
      }
      supportedFields.put(key, false);
    }
    return false;
  }

  /**
   * Cache of supports() answers. It is never cleared, so a connection found later does not change
   * earlier answers.
   */
  private Map supportedFields = new HashMap();

  private float position = 0;

  public float getPosition() { return position; }

  /**
   * Notifies on every call, even when the value is unchanged, and forwards the position to
   * dependant continuous tickers.
   */
  public void setPosition(float position)
  {
    float old = this.position;
    this.position = position;
    notify(F_POSITION, old, this.position);
    for (ContinuousTicker ct : (List<ContinuousTicker>) dependantTickers.snapshot()) ct.setPosition(position);
  }

  private double marketValue = 0;

  /**
   * A stored non-zero market value wins. Otherwise it is computed from the last price, or, before
   * any trade, from the bid for a long and the ask for a short.
   */
  public double getMarketValue()
  {
    float position = getPosition();
    if (position == 0 || marketValue != 0) return marketValue;

    float price = getLastPrice();
    if (price == 0) price = getPosition() > 0 ? getBidPrice() : getAskPrice();
    return calcPnL(price, position);
  }

  private void setMarketValue(double marketValue)
  {
    double old = this.marketValue;
    this.marketValue = marketValue;
    notify(F_MARKET_VALUE, old, marketValue);
  }

  private float avgPrice = 0;

  public float getAvgPrice() { return avgPrice; }

  public void setAvgPrice(float avgPrice)
  {
    float old = this.avgPrice;
    this.avgPrice = avgPrice;
    notify(F_AVG_PRICE, old, this.avgPrice);
    for (ContinuousTicker ct : (List<ContinuousTicker>) dependantTickers.snapshot()) ct.setAvgPrice(avgPrice);
  }

  private double unrealizedPnL = 0;

  public double getUnrealizedPnL() { return unrealizedPnL; }

  /**
   * The value is rounded to 4 decimals before the comparison, so changes below that never fire.
   * The pips field is re-announced too, since it depends on the same position data.
   */
  public void setUnrealizedPnL(double unrealizedPnL)
  {
    unrealizedPnL = Util.roundDouble(unrealizedPnL, 4);
    if (unrealizedPnL == this.unrealizedPnL) return;
    double old = this.unrealizedPnL;
    this.unrealizedPnL = unrealizedPnL;
    notify(F_UNREALIZED_PNL, old, this.unrealizedPnL);
    notify(F_PIPS, 0.0F, getPips());
    for (ContinuousTicker ct : (List<ContinuousTicker>) dependantTickers.snapshot()) ct.setUnrealizedPnL(unrealizedPnL);
  }

  /**
   * Shown as the "pnl" column, and it is the realized P&L only.
   */
  public double getPnl() { return getRealizedPnL(); }

  private double realizedPnL = 0;

  public double getRealizedPnL() { return realizedPnL; }

  public void setRealizedPnL(double realizedPnL)
  {
    double old = this.realizedPnL;
    this.realizedPnL = realizedPnL;
    notify(F_REALIZED_PNL, old, this.realizedPnL);
  }

  /**
   * Recomputes unrealized P&L for the active contract, or for the instrument itself when there is
   * none. Open positions from the position service take precedence; otherwise the ticker's own
   * position and average price are valued and converted to the default currency.
   */
  public void updateUnrealizedPnL()
  {
    MWInstrument inst = getInstrument().getActiveContract();
    if (inst == null) inst = getInstrument();

    // When positions are enabled and any exist for the instrument, the sum of the open ones is
    // used, and closed ones are skipped.
    if (ServiceManager.isPositionsEnabled())
    {
      List<Position> positions = Positions.byInstrument(inst);
      if (!Util.isEmpty(positions))
      {
        float total = 0;
        for (Position p : positions)
        {
          if (!p.isOpen()) continue;
          total += p.getUnrealizedPnL();
        }
        setUnrealizedPnL(total);
        return;
      }
    }

    // Without a price or a position the value is set to 0. An invalid current price also gives 0.
    float pos = getPosition();
    if (pos != 0 && hasPrice())
    {
      float price = getCurrentPrice(pos);
      setUnrealizedPnL(inst.convertTo(
              isValueValid(price)
              ? inst.calcPnL(getAvgPrice(), price, pos)
              : 0.0, ServiceManager.getDefaultCurrency()));
    }
    else setUnrealizedPnL(0);
  }

  /**
   * Price used for valuing a position. With the use-last-price setting, a non-zero last price is
   * returned. Otherwise shorts get the ask, as returned, and longs get the bid, falling back to
   * the last price when that bid is 0.
   */
  public float getCurrentPrice(float position)
  {
    float out = AppConfig.isUseLastPrice() ? getLastPrice() : 0;
    if (out != 0) return out;
    else if (position < 0) return getAskPrice();
    else if (position > 0) out = getBidPrice();
    if (out == 0) out = getLastPrice();
    return out;
  }

  /**
   * A price is known when there is a last price, or both a bid and an ask.
   */
  private boolean hasPrice() { return getLastPrice() != 0 || (getBidPrice() != 0 && getAskPrice() != 0); }

  public long getStartOfDay(long time, boolean excludePreOpen) { return getInstrument().getStartOfDay(time, excludePreOpen); }

  /**
   * Start of the evening session, or the end of the regular day when the instrument reports none
   * (-1).
   */
  public long getStartOfEveningSession(long time)
  {
    long out = getInstrument().getStartOfDay2(time, false);
    if (out != -1) return out;
    return getInstrument().getEndOfDay(time, true);
  }

  public long getEndOfDay(long time, boolean excludePreOpen) { return getInstrument().getEndOfDay(time, excludePreOpen); }

  public long getStartOfWeek(long time, boolean includeSaturday) { return getInstrument().getStartOfWeek(time, includeSaturday); }

  public long getEndOfWeek(long time, boolean includeSaturday) { return getInstrument().getEndOfWeek(time, includeSaturday); }

  public long getStartOfMonth(long time, boolean includeSaturday) { return getInstrument().getStartOfMonth(time, includeSaturday); }

  public long getEndOfMonth(long time, boolean includeSaturday) { return getInstrument().getEndOfMonth(time, includeSaturday); }

  public long getStartOfYear(long time, boolean includeSaturday) { return getInstrument().getStartOfYear(time, includeSaturday); }

  public long getEndOfYear(long time, boolean includeSaturday) { return getInstrument().getEndOfYear(time, includeSaturday); }

  public TimeZone getTimeZone()
  {
    TimeZone tz = getInstrument().resolveTimeZone();
    if (tz != null) return tz;
    return AppConfig.getEffectiveTimeZone();
  }

  public double calcCommission(int quantity) { return getInstrument().calcCommission(quantity); }

  public double calcCommission(float quantity) { return getInstrument().calcCommission(quantity); }

  /**
   * Milliseconds timestamp of the last notify() for key, recorded by the notify overrides; 0 when
   * it never fired.
   */
  public long getLastUpdate(String key) { return Util.toLong((Long) propertyTime.get(key)); }

  private void setLastUpdate(String key) { propertyTime.put(key, System.currentTimeMillis()); }

  private Map propertyTime = Collections.synchronizedMap(new HashMap());

  /**
   * Snapshots are those taken in notifyBookUpdate. Without a book the shared empty list is
   * returned.
   */
  public List getDOMHistory()
  {
    OrderBook b = getDepthBook();
    if (b == null) return Collections.EMPTY_LIST;
    return b.getSnapshots();
  }

  public DOMSnapshot getLatestDOMHistory()
  {
    OrderBook b = getDepthBook();
    return (b == null) ? null : b.getLatestSnapshot();
  }

  public String toString() { return "Underlying: " + getUnderlying() + " Symbol: " + getSymbolDisplay() + " Desc: " + instrument.getDescription(); }

  private Boolean supportsMBO = null;

  /**
   * The service's answer is cached after the first call.
   */
  public boolean supportsMBO()
  {
    if (supportsMBO != null) return supportsMBO;
    supportsMBO = ServiceManager.supportsMboFor(getInstrument());
    return supportsMBO;
  }

  /**
   * Tickers are equal when their instrument keys match. Any non-ticker argument makes the cast
   * fail and returns false.
   */
  public boolean equals(Object target)
  {
    if (target == this) return true;
    if (target == null) return false;
    try { return Util.compare(((LiveTicker) target).getKey(), getKey()); }
    catch (Exception e) { return false; }
  }

  /**
   * Consistent with equals, since both use the instrument key.
   */
  public int hashCode() { return getKey().hashCode(); }

  private MWInstrument instrument;
  /**
   * Bounded list of recent ticks, guarded by its own monitor. doRecordTick may replace it with a
   * new list, so code that locks it must re-read the field.
   */
  private List tickHistory = new ArrayList(((AppConfig.getTickHistorySize() > 2000 ? 2000 : AppConfig.getTickHistorySize())) + 100);
  /**
   * One-minute bars built from live ticks, at most 20.
   */
  private FileCacheLock bars = new FileCacheLock();
  private BarData barData = BarData.PRICE;
  private boolean bidAsk = false;
  /**
   * Server time when level 1 streaming started, passed to HistData.saveLiveTicks with each saved
   * tick batch.
   */
  private long firstTickTime = 0;
  protected FileCacheLock tickListeners = new FileCacheLock();
  protected FileCacheLock depthListeners = new FileCacheLock();

  /**
   * Cached full-session and regular-hours profiles. Null until getVolumeProfile() builds them, and
   * reset by clearHistory().
   */
  private VolumeProfile dailyVP;
  private VolumeProfile dailyVPRth;
  private boolean vpLoadInProgress = false;
  private boolean vpRthLoadInProgress = false;
  /**
   * Session bounds computed by updateSodEod. eod is 0 at first, which makes the first tick compute
   * them.
   */
  private long sod, eod, sodRth, eodRth, nextSodRth;
  /**
   * Converters per target currency, guarded by its own monitor in getConverter.
   */
  private Map converterMap = new HashMap();

  /**
   * The first bar, which may be partial. It is removed once the next bar is opened.
   */
  private Bar initBar;

  /**
   * Removes the ticker from the directory before destroying it, outside the lock. A later get()
   * for the same key then builds a fresh ticker.
   */
  public static void deleteTicker(MWInstrument inst)
  {
    if (inst == null) return;
    LiveTicker tmp = null;
    synchronized (directory)
    {
      tmp = (LiveTicker) directory.get(inst.getKey());
      if (tmp == null) return;
      directory.remove(inst.getKey());
    }

    tmp.destroyTicker();
  }

  /**
   * Resolves the instrument from its key and delegates to get(), so it creates the ticker when
   * missing.
   */
  public static LiveTicker byKey(String id)
  {
    MWInstrument info = MWInstrument.resolveFromKey(id);
    return get(info);
  }

  public static LiveTicker getNoCreate(String key)
  {
    synchronized (directory) { return (LiveTicker) directory.get(key); }
  }

  /**
   * For instruments matching the source flag checked here with underlying "NG", only a directory
   * entry whose own key matches is reused. get() also files such tickers under an alias key, so an
   * alias hit is replaced by a new plain ticker.
   */
  public static LiveTicker getStrict(MWInstrument instr)
  {
    if (instr == null) return null;
    if (instr.isRithmic() && Util.compare(instr.getUnderlying(), "NG") && !instr.isCustom())
    {
      synchronized (directory)
      {
        String key = instr.getKey();
        LiveTicker out = (LiveTicker) directory.get(key);
        if (out != null && Util.compare(instr.getKey(), out.getKey())) return out;
        out = new LiveTicker(instr);
        directory.put(key, out);
        return out;
      }
    }
    return get(instr);
  }

  /**
   * Returns the one ticker for the instrument's key, creating it under the directory lock when
   * missing. Custom instruments get CustomTicker, custom continuous ones get ContinuousTicker, and
   * all others get LiveTicker.
   */
  public static LiveTicker get(MWInstrument instr)
  {
    LiveTicker newT = null;
    if (instr == null) return null;
    synchronized (directory)
    {
      String key = instr.getKey();
      LiveTicker out = (LiveTicker) directory.get(key);
      if (out != null) return out;
      if (instr.isCustom()) out = new CustomTicker(instr);
      else if (instr.isCustomContinuous()) out = new ContinuousTicker(instr);
      else out = new LiveTicker(instr);
      directory.put(key, out);
      newT = out;

      // For instruments matching the same source flag with underlying "NG", the ticker is also
      // filed under the year-digit-stripped symbol plus the key's suffix from its first '.'.
      if (instr.isRithmic() && Util.compare(instr.getUnderlying(), "NG"))
      {
        // Also register the ticker under the key built from the Rithmic symbol
        String rKey = SymbolUtil.stripYearDigit(instr.getSymbol()) + key.substring(key.indexOf('.'));
        directory.put(rKey, newT);
      }

      // Cash pairs with six-letter symbols are also indexed for currency conversion under
      // "AAA-BBB", so "eurusd" is filed as "EUR-USD". Duplicate tickers are not added twice.
      if (instr.isCash())
      {
        String symbol = SymbolUtil.normalize(instr.getSymbol());
        if (symbol.length() == 6)
        {
          symbol = symbol.toUpperCase();
          symbol = symbol.substring(0, 3) + "-" + symbol.substring(3);
          synchronized (currencyConverters)
          {
            List tmp = (List) currencyConverters.get(symbol);
            if (tmp == null)
            {
              tmp = new ArrayList();
              currencyConverters.put(symbol, tmp);
            }
            if (!tmp.contains(newT)) tmp.add(newT);
          }
        }
      }
    }
    return newT;
  }

  /**
   * Returns a new list of the directory's values, so callers may iterate without the lock. A
   * ticker filed under an alias key appears once per key.
   */
  public static List<LiveTicker> getAllLoaded()
  {
    synchronized (directory) { return new ArrayList(directory.values()); }
  }

  /**
   * Saves the in-memory ticks of every loaded ticker when the history settings enable it.
   */
  public static void saveLiveTS()
  {
    if (!AppConfig.getHistDataSettings().isSaveLiveTS()) return;
    for (LiveTicker t : getAllLoaded()) HistData.saveLiveTicks(t.getInstrument(), t.getTickHistory(), t.firstTickTime);
  }

  /**
   * Resets position and P&L fields on every loaded ticker, under the directory lock.
   */
  public static void clearPositions()
  {
    synchronized (directory)
    {
      for (LiveTicker ticker : (Collection<LiveTicker>) directory.values())
      {
        ticker.setPosition(0);
        ticker.setAvgPrice(0);
        ticker.setMarketValue(0);
        ticker.setRealizedPnL(0);
        ticker.setUnrealizedPnL(0);
      }
    }
  }

  /**
   * Re-subscribes every loaded ticker to level 1, and to depth where depth listeners exist.
   */
  public static void registerAll() {
    for (LiveTicker t : getAllLoaded()) {
      t.registerLevel1();
      if (!t.depthListeners.isEmpty()) t.registerLevel2();
    }
  }

  /**
   * Checks the connection of the real-time source, falling back to the general source. Any missing
   * link gives false.
   */
  final boolean isConnected() {
    MWInstrument instrument = this.instrument;
    if (instrument == null) return false;
    ConnectionID id = instrument.getRealTimeSource();
    if (id == null) id = instrument.getSource();
    if (id == null) return false;
    ServiceConnection conn = id.getConnection();
    if (conn == null) return false;
    return conn.isConnected();
  }

  /**
   * Orders by exchange first when both have one and they differ, then by symbol. A null symbol on
   * this ticker sorts after the other.
   */
  public int compareTo(LiveTicker o) {
    if (o == null) return 1;
    if (o == this) return 0;

    String symbol1 = getExchangeSymbol();
    String symbol2 = o.getExchangeSymbol();
    if (!Util.isEmpty(symbol1) && !Util.isEmpty(symbol2) && !Util.compare(symbol1, symbol2)) {
      return symbol1.compareTo(symbol2);
    }

    symbol1 = getSymbol();
    symbol2 = o.getSymbol();
    if (symbol1 == null) return 1;
    else if (symbol2 == null) return -1;
    return symbol1.compareTo(symbol2);
  }

  /**
   * Every notify overload records the time of the update for getLastUpdate() before firing.
   */
  public void notify(String key, double oldV, double newV) { setLastUpdate(key); super.notify(key, oldV, newV); }

  public void notify(String key, float oldV, float newV) { setLastUpdate(key); super.notify(key, oldV, newV); }

  public void notify(String key, boolean oldV, boolean newV) { setLastUpdate(key); super.notify(key, oldV, newV); }

  public void notify(String key, Object oldV, Object newV) { setLastUpdate(key); super.notify(key, oldV, newV); }

  /**
   * Re-files a ticker under its instrument's new key. Nothing changes when the old key is not in
   * the directory.
   */
  static void keyUpdated(String oldKey, String newKey) {
    synchronized (directory) {
      if (directory.containsKey(oldKey)) {
        LiveTicker t = (LiveTicker) directory.remove(oldKey);
        directory.put(newKey, t);
      }
    }
  }

  /**
   * Key to ticker map shared by all factory methods and guarded by its own monitor.
   */
  protected static Map directory = new HashMap();
  /**
   * Pair key such as "EUR-USD" to the tickers quoting it, filled by get().
   */
  private static Map currencyConverters = new HashMap();

  private static BarSize oneMinuteBarSize = BarSize.getBarSize(1);

  /**
   * Property names used in events and in getProperty/format/hasProperty. Listeners match events on
   * these values, so changing a value breaks existing bindings.
   */
  public static final String F_ASK_PRICE = "askPrice";
  public static final String F_ASK_SIZE = "askSize";
  public static final String F_ACTIVE_CONTRACT = "activeContract";
  public static final String F_BID_PRICE = "bidPrice";
  public static final String F_BID_SIZE = "bidSize";
  public static final String F_BID_ASK_SIZE = "bidAskSize";
  public static final String F_SPREAD = "spread";
  public static final String F_LAST_PRICE = "lastPrice";
  public static final String F_MIDPOINT = "midpoint";
  public static final String F_LAST_SIZE = "lastSize";
  public static final String F_LAST_TIMESTAMP = "lastTimestamp";
  public static final String F_LIMIT_UP_PRICE = "limitUpPrice";
  public static final String F_LIMIT_DOWN_PRICE = "limitDownPrice";
  public static final String F_VOLUME = "dayVolume";
  public static final String F_YESTERDAY_VOLUME = "yesterdayVolume";
  public static final String F_AVG_VOLUME = "avgVolume";
  public static final String F_AVG_PRICE = "avgPrice";
  public static final String F_HIGH = "high";
  public static final String F_HIGH_PREV_DAY = "highPrevDay";
  public static final String F_LOW = "low";
  public static final String F_LOW_PREV_DAY = "lowPrevDay";
  public static final String F_OPEN = "open";
  public static final String F_CLOSE = "close";
  public static final String F_CHANGE = "change";
  public static final String F_CHANGE_PER = "changePer";
  public static final String F_INV_CHANGE = "invChange";
  public static final String F_INV_CHANGE_PER = "invChangePer";
  public static final String F_PERCENT_OFF_HIGH = "percentOffHigh";
  public static final String F_PERCENT_OFF_LOW = "percentOffLow";
  public static final String F_PERCENT_OFF_OPEN = "percentOffOpen";
  public static final String F_DAY_RANGE = "dayRange";
  public static final String F_DAY_RANGE_PERCENT = "dayRangePercent";
  public static final String F_SHORTABLE = "shortable";
  public static final String F_LOW_13_WEEK = "low13Week";
  public static final String F_HIGH_13_WEEK = "high13Week";
  public static final String F_LOW_26_WEEK = "low26Week";
  public static final String F_HIGH_26_WEEK = "high26Week";
  public static final String F_LOW_52_WEEK = "low52Week";
  public static final String F_HIGH_52_WEEK = "high52Week";
  public static final String F_LOW_CALENDAR_YEAR = "lowCalendarYear";
  public static final String F_HIGH_CALENDAR_YEAR = "highCalendarYear";
  public static final String F_LOW_LIFE = "lowLife";
  public static final String F_HIGH_LIFE = "highLife";
  public static final String F_LOW_52_WEEK_DATE = "low52WeekDate";
  public static final String F_HIGH_52_WEEK_DATE = "high52WeekDate";
  public static final String F_LOW_YEAR_DATE = "lowYearDate";
  public static final String F_HIGH_YEAR_DATE = "highYearDate";
  public static final String F_PE = "PE";
  public static final String F_PRICE_TO_BOOK_RATIO = "priceToBookRatio";
  public static final String F_DIVIDEND_AMOUNT = "dividendAmount";
  public static final String F_DIVIDEND_YEAR = "dividendYear";
  public static final String F_DIVIDEND_TTM = "dividendTTM";
  public static final String F_DIVIDEND_RATE = "dividendRate";
  public static final String F_DIVIDEND_YIELD = "dividendYield";
  public static final String F_DIVIDEND_PAY_DATE = "dividendPayDate";
  public static final String F_EX_DIVIDEND_DATE = "exDividendDate";
  public static final String F_HALTED = "halted";
  public static final String F_BID_EXCHANGE = "bidExchange";
  public static final String F_ASK_EXCHANGE = "askExchange";
  public static final String F_OPEN_INTEREST = "openInterest";
  public static final String F_HISTORICAL_VOL = "historicalVolatility";
  public static final String F_IMPLIED_VOL = "impliedVolatility";
  public static final String F_IN_THE_MONEY = "inTheMoney";
  public static final String F_TIME_VALUE = "timeValue";
  public static final String F_MARKET_PRICE = "marketPrice";
  public static final String F_POSITION = "position";
  public static final String F_PIPS = "pips";
  public static final String F_MARKET_VALUE = "marketValue";
  public static final String F_REALIZED_PNL = "realizedPnL";
  public static final String F_UNREALIZED_PNL = "unrealizedPnL";
  public static final String F_DAYS_TO_EXPIRE = "daysToExpire";
  public static final String F_MATURITY_DATE = "maturityDate";
  public static final String F_FISCAL_END = "fiscalEnd";
  public static final String F_INTEREST_RATE = "interestRate";
  public static final String F_SIC = "SIC";
  public static final String F_NAICS = "NAICS";
  public static final String F_BETA = "beta";
  public static final String F_DELTA = "delta";
  public static final String F_GAMMA = "gamma";
  public static final String F_THETA = "theta";
  public static final String F_VEGA = "vega";
  public static final String F_RHO = "rho";
  public static final String F_BID_TIME_VALUE = "bidTimeValue";
  public static final String F_BID_IMPLIED_VOL = "bidImpliedVolatility";
  public static final String F_BID_BETA = "bidBeta";
  public static final String F_BID_DELTA = "bidDelta";
  public static final String F_BID_GAMMA = "bidGamma";
  public static final String F_BID_THETA = "bidTheta";
  public static final String F_BID_VEGA = "bidVega";
  public static final String F_BID_RHO = "bidRho";
  public static final String F_ASK_TIME_VALUE = "askTimeValue";
  public static final String F_ASK_IMPLIED_VOL = "askImpliedVolatility";
  public static final String F_ASK_BETA = "askBeta";
  public static final String F_ASK_DELTA = "askDelta";
  public static final String F_ASK_GAMMA = "askGamma";
  public static final String F_ASK_THETA = "askTheta";
  public static final String F_ASK_VEGA = "askVega";
  public static final String F_ASK_RHO = "askRho";
  public static final String F_THEORETICAL_VALUE = "theoreticalValue";
  public static final String F_THEORETICAL_PRICE = "theoreticalPrice";
  public static final String F_INTRINSIC_VALUE = "intrinsicValue";
  public static final String F_SHORT_INTEREST = "shortInterest";
  public static final String F_EPS = "EPS";
  public static final String F_EPS_DATE = "EPSDate";
  public static final String F_EPS_DILUTED = "EPSDiluted";
  public static final String F_EPS_DILUTED_DATE = "EPSDilutedDate";
  public static final String F_NEXT_YEAR_EPS = "nextYearEPS";
  public static final String F_EPS_GROWTH_5_YEAR = "EPSGrowth5Year";
  public static final String F_PERCENT_HELD = "percentHeld";
  public static final String F_LEAPS = "leaps";
  public static final String F_CURRENT_ASSETS = "currentAssets";
  public static final String F_CURRENT_LIABILITIES = "currentLiabilities";
  public static final String F_BALANCE_SHEET_DATE = "balanceSheetDate";
  public static final String F_LONG_TERM_DEBT = "longTermDebt";
  public static final String F_COMMON_SHARES_OUTSTANDING = "commonSharesOutstanding";
  public static final String F_YEAR_END_CLOSE = "yearEndClose";
  public static final String F_MARKET_CAP = "marketCap";
  public static final String F_YIELD_7_DAY = "yield7Day";
  public static final String F_AVG_MATURITY_DAYS = "avgMaturityDays";
  public static final String F_NET_ASSET_VALUE = "netAssetValue";
  public static final String F_NET_ASSET_VALUE2 = "netAssetValue2";
  public static final String F_PERCENT_OFF_AVG_VOLUME = "percentOffAvgVolume";
  public static final String F_SETTLE = "settle";
  public static final String F_SETTLEMENT_DATE = "settlementDate";
  public static final String F_DEALABLE = "dealable";
  public static final String F_DOMAIN = "domain";
  public static final String F_TYPE = "type";
  public static final String F_ROLL_SELL = "rollSell";
  public static final String F_ROLL_BUY = "rollBuy";
  public static final String F_MMR = "mmr";
  public static final String F_PIP_COST = "pipCost";
  public static final String F_SYMBOL_DISPLAY = "symbolDisplay";
  public static final String F_CURRENCY = "currency";
  public static final String F_EXCHANGE = "exchange";
  public static final String F_PRIMARY_EXCHANGE = "primaryExchange";
  public static final String F_DESCRIPTION = "description";
  public static final String F_TITLE = "title";
  public static final String F_UNDERLYING = "underlying";
  public static final String F_EXPIRY_DATE = "expiryDate";
  public static final String F_STRIKE_PRICE = "strikePrice";
  public static final String F_VOLUME_PROFILE = "volumeProfile";

  private FileCacheLock domListeners = new FileCacheLock();

  /**
   * Single depth listener that fans each book out to the DOM listeners. The book is passed
   * straight through.
   */
  private DepthListener domDispatcher = (ob) -> {
    for (DOMListener l : (List<DOMListener>) domListeners.snapshot()) l.update(ob);
  };

  private FileCacheLock sdkTickListeners = new FileCacheLock();

  /**
   * Single tick listener that fans each tick out to the SDK callbacks in list order.
   * addListenerFirst controls the order.
   */
  private TickListener tickDispatcher = (t) -> {
    for (TickOperation l : (List<TickOperation>) sdkTickListeners.snapshot()) l.onTick(t);
  };

  /**
   * Custom properties by id. customPropertyListeners maps the same ids to their subscriber lists.
   */
  private Map customPropertyMap = new HashMap();
  private Map customPropertyListeners = new HashMap();

  private FileCacheLock dependantTickers = new FileCacheLock();

  /**
   * Registered on the underlying's ticker for options, so each underlying property event passes
   * its name to updateOptionFields.
   */
  private PropertyChangeListener rootListener = e -> updateOptionFields(e.getPropertyName());
  /**
   * Time of the last bad-timestamp warning for this ticker.
   */
  private long lastError = 0;

  /**
   * Date pattern for the date columns in format(). The one instance is shared by all tickers.
   */
  private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * Names already warned about in getProperty, shared by all tickers.
   */
  private static Set unmappedProperties = Collections.synchronizedSet(new HashSet());
}
