/*
 * Holds the live quote state of one instrument (level-1 prices and sizes, fundamentals, option
 * greeks, position and P&L) and serves it by property name to listeners, tables and formatters. A
 * static directory keyed by instrument key hands out one ticker per key through get(). The first
 * listener of any kind triggers registerLevel1 or registerLevel2 with the real-time service, and
 * release() or removeDepthListener unsubscribe five seconds after the last listener leaves. Feeds
 * push fields through update(TickType, value), which stores each value, recomputes derived change
 * and range fields and fires property events. Trades arrive through recordTick, which keeps a
 * bounded tick history, rolling one-minute bars and daily volume profiles, while historical ticks
 * and bars are loaded on demand and currency converters are resolved and cached per target
 * currency.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.DomListener;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.ui.console.Console;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tick.DomOptions;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import app.gauge.ColumnRegistry;
import gauge.GaugeProperty;
import java.util.Iterator;
import bars.Bar2;
import bars.QuoteBar;
import bars.QuoteTick;
import bars.TimeBar;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.ErrorCode;
import com.melsanex.platform.sdk.common.MException;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.InstrumentBarLoader;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.services.BarResult;
import app.bars.DataFeed;
import option.OptionCalculator;
import option.OptionResults;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.SymbolUtil;
import java.util.TimeZone;
import com.melsanex.platform.sdk.common.DOMSnapshot;

public class LiveTicker extends ObservableBean implements Ticker, PropertyChangeListener, Comparable<LiveTicker>
{
  /**
   * Shared by every ticker: maps instrument keys to their single LiveTicker. All reads and writes
   * synchronize on this map, and get() may file one ticker under a second alias key as well.
   */
  protected static Map directory = new HashMap();

  /**
   * update() copies the current last price into prevLastPrice before overwriting it, so
   * getPrevLastPrice always returns the value that was replaced.
   */
  private float lastPrice = 0f;
  private float prevLastPrice = 0f;
  private float lastSize = 0f;
  private long lastTimestamp = 0;
  private float open = 0f;
  private float close = 0f;

  /**
   * Range fields are stored exactly as the feed sends them; 0 means the feed has not supplied the
   * value yet, and clear() puts them back to 0.
   */
  private float low13Week = 0f;
  private float high13Week = 0f;
  private float low26Week = 0f;
  private float high26Week = 0f;
  private float low52Week = 0f;
  private float high52Week = 0f;
  private float lowCalendarYear = 0f;
  private float highCalendarYear = 0f;
  private float lowLife = 0f;
  private float highLife = 0f;
  private float high = 0f;
  private float low = 0f;
  private float highPrevDay = 0f;
  private float lowPrevDay = 0f;
  private float askPrice = 0f;
  private float bidPrice = 0f;
  private float prevAskPrice = 0f;
  private float prevBidPrice = 0f;
  /**
   * Cached from the instrument at construction so that updateOptionFields, which runs on every
   * fired property, can bail out without asking the instrument again.
   */
  private boolean isOption = false;

  /**
   * For an option, registerLevel1 attaches this listener to the underlying's ticker, so each
   * property change on the underlying can start a fresh greek calculation for this option.
   * destroyTicker detaches it again.
   */
  private PropertyChangeListener rootListener = new PropertyChangeListener()
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      updateOptionFields(evt.getPropertyName());
    }
  };

  private MWInstrument instrument;
  /**
   * Live ticks in arrival order. Initial capacity is the max-ticks setting capped at 2000, plus
   * 100 spare slots; a setting of 5000 gives 2100. doRecordTick replaces this list with a shorter
   * one once the history limit is reached, so callers that keep a reference hold the older list.
   */
  private List tickHistory = new ArrayList((PlatformSettings.getMaxTicks() > 2000 ? 2000 : PlatformSettings.getMaxTicks()) + 100);
  /**
   * Decides which price TimeBar builds its bars from. The constructor switches it to MIDPOINT
   * whenever bidAsk is true.
   */
  private BarData barData = BarData.PRICE;
  /**
   * True when the instrument is not custom, does not use trade data and supports bid/ask. It makes
   * doRecordTick build QuoteBar rather than TimeBar minute bars.
   */
  private boolean bidAsk = false;
  /**
   * Set when the level-1 subscription is made and reset to 0 by destroyTicker. It is passed to
   * HistData whenever saved tick history is written.
   */
  private long firstTickTime = 0;

  /**
   * Receives every recorded tick. The switch between empty and non-empty, together with property
   * listeners, drives level-1 subscribe and release.
   */
  protected SafeList tickListeners = new SafeList();
  /**
   * Receives order-book updates. Going from empty to one entry subscribes level 2, and going back
   * to empty schedules an unsubscribe.
   */
  protected SafeList depthListeners = new SafeList();
  
  /**
   * SDK DOM listeners share one level-2 subscription: domDispatcher is added once as a depth
   * listener when the first SDK listener arrives, and it fans each book out to all of them.
   */
  private SafeList domListeners = new SafeList();
  private DomListener domDispatcher = new DomListener()
  {
    @Override
    public void bookUpdate(PriceBook book)
    {
      for (DOMListener listener : (List<DOMListener>) domListeners.asList())
        listener.update(book);
    }
  };
  
  /**
   * Same fan-out pattern for SDK tick listeners: tickDispatcher is registered once in
   * tickListeners and calls every TickOperation in list order for each tick.
   */
  private SafeList sdkTickListeners = new SafeList();
  private DomOptions tickDispatcher = tick ->
  {
    for (TickOperation listener : (List<TickOperation>) sdkTickListeners.asList())
      listener.onTick(tick);
  };
  

  /**
   * Exchange codes for the last bid, ask and trade. They start empty, not null, so format() and
   * getProperty return "" before any feed update.
   */
  private String bidExchange = "", askExchange = "", lastExchange = "";

  /**
   * Maps a custom column or gauge id to its live TickerStudyProperty. subscribeCustomProperty
   * creates the entry, and unsubscribeCustomProperty destroys it when the last subscriber leaves.
   */
  private Map customPropertyMap = new HashMap();

  /**
   * Maps the same ids to the list of subscriber objects; a missing or empty list means the
   * property is not live.
   */
  private Map customPropertyListeners = new HashMap(); // guarded by synchronizing on the map itself

  /**
   * Shared by all tickers, so getProperty logs each property name it cannot resolve only the first
   * time any ticker meets it.
   */
  private static Set unmappedProperties = Collections.synchronizedSet(new HashSet()); // thread safe

  private float position = 0;

  private float avgPrice = 0;

  /**
   * Rolling one-minute bars built from live ticks. doRecordTick appends to the end and trims from
   * the front to keep at most 20.
   */
  private SafeList bars = new SafeList();

  /**
   * Full-session daily volume profile. getVolumeProfile builds it lazily, and doRecordTick
   * replaces it with a fresh profile when a tick passes its end.
   */
  private VolumeProfile dailyVP;

  /**
   * Regular-trading-hours counterpart of dailyVP, built and rolled over by the same methods using
   * the RTH session bounds.
   */
  private VolumeProfile dailyVPRth;

  /**
   * Session bounds computed by updateSodEod: full-session start and end, regular-hours start and
   * end, and the start of the next regular-hours session.
   */
  private long sod, eod, sodRth, eodRth, nextSodRth;

  /**
   * The first placeholder bar created when bars is empty. It is removed as soon as a later minute
   * bar is added, and clearHistory resets it.
   */
  private Bar initBar;

  /**
   * Bar size handed to every live bar doRecordTick builds, which steps bar start times by 60000
   * ms.
   */
  private static BarSize bs1 = BarSize.getBarSize(1);

  /**
   * Shared pattern used by format() for every date field, producing text such as 2020-01-31.
   */
  private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * The three percent fields are written only by updateChange. settle holds the SETTLE feed value,
   * which replaces the close in change calculations when the settle-price setting is on.
   */
  private float percentOffHigh = 0f, percentOffLow = 0f, percentOffOpen = 0f, settle;

  /**
   * Set while an asynchronous full-session volume profile build runs, so repeated getVolumeProfile
   * calls do not start a second build.
   */
  private boolean vpLoadInProgress = false;

  private boolean vpRthLoadInProgress = false;

  private Date low52WeekDate, high52WeekDate, lowYearDate, highYearDate;

  private float dividendYield = 0;

  private double dividendAmount = 0, dividendTTM = 0, dividendYear = 0;

  private float dividendRate = 0;

  private Date dividendPayDate = null, exDividendDate = null;

  private boolean halted = false;

  private float PE = 0, priceToBookRatio = 0;

  private float impliedVolatility, historicalVolatility;

  private int openInterest = 0;

  private float timeValue = 0;

  private int daysToExpire = 0;

  private float beta = 0, delta = 0, gamma = 0, theta = 0, vega = 0, rho = 0;

  private float theoreticalValue = 0, theoreticalPrice = 0, intrinsicValue = 0;

  private float bidImpliedVolatility = 0, bidTimeValue = 0, bidBeta = 0, bidDelta = 0, bidGamma = 0, bidTheta = 0, bidVega = 0, bidRho = 0;

  private float askImpliedVolatility = 0, askTimeValue = 0, askBeta = 0, askDelta = 0, askGamma = 0, askTheta = 0, askVega = 0, askRho = 0;

  private float askSize = 0, bidSize = 0;

  private float limitUpPrice = 0, limitDownPrice = 0;

  private int shortInterest = 0;

  private double EPS = 0;

  private Date EPSDate = null;

  private double EPSDiluted = 0;

  private Date EPSDilutedDate = null;

  private double nextYearEPS = 0;

  private double EPSGrowth5Year = 0;

  private float percentHeld = 0;

  private String leaps;

  private double currentAssets, currentLiabilities;

  private Date balanceSheetDate;

  private double longTermDebt = 0;

  private double commonSharesOutstanding;

  private float yearEndClose;

  private double marketCap, supply;

  private double yield7Day;

  private float avgMaturityDays;

  private double netAssetValue;

  private double netAssetValue2;

  private float percentOffAvgVolume;

  private Date settlementDate;

  private String dealable, domain;

  private float rollSell = 0, rollBuy = 0;

  private float mmr = 0;

  /**
   * Wall-clock time of the last bad-timestamp warning, used to log such warnings at most once
   * every five minutes.
   */
  private long lastError = 0;

  /**
   * ContinuousTickers that mirror this one: each fired update, position, average price and
   * unrealized P&L change is passed on to them.
   */
  private SafeList dependantTickers = new SafeList();

	private float shortable = 0f;

	private float change = 0f, changePer = 0f, invChange=0f, invChangePer=0f;

	private float dayRange = 0f;

	private float avgVolume = 0f;

	private String rateId;

	/**
	 * Per-instance cache of converters keyed by target currency, guarded by synchronizing on the
	 * map itself.
	 */
	private Map converterMap = new HashMap();

	/**
	 * Shared by all tickers: maps currency pair keys in the form "AAA-BBB" to the cash tickers
	 * quoting that pair. get() fills it and findCurrencyTicker reads it.
	 */
	private static Map currencyConverters = new HashMap();

  private double marketValue = 0d;

  private double unrealizedPnL = 0d;

  private double realizedPnL = 0d;

  private float dayVolume = 0f;

  private float yesterdayVolume = 0f;

  private long lastPriceSequence = 0l;

  private float pipCost = 0;
  /**
   * Tickers are built by get() and getStrict(), which file them in directory. The constructor
   * subscribes to the instrument so its property changes are re-fired to this ticker's listeners
   * through propertyChange.
   */
  protected LiveTicker(MWInstrument inst)
  {
    instrument = inst;
    isOption = instrument.isOption(); // Cache this
    instrument.addPropertyChangeListener(this);
    // Bid/ask bars are used only for non-custom instruments that do not trade on trade data and
    // whose service supports bid/ask; in that case bars also track the midpoint.
    bidAsk = !inst.isCustom() && !AccountService.useTradeData(inst) && AccountService.supportsBidAsk(inst);
    if (bidAsk)
      barData = BarData.MIDPOINT;
  }

  /**
   * Used in log lines. The identity hash from super tells apart two ticker instances that share a
   * key.
   */
  public String getString()
  {
    return instrument.getKey() + " LiveTicker@" + super.hashCode();
  }

  /**
   * Relays events from the instrument to this ticker's own listeners, so a listener only needs to
   * watch the ticker.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    notify(evt);
  }
  
  @Override
  public String getKey()
  {
    return instrument.getKey();
  }

  /**
   * Only marks the ticker as destroyed. Unsubscribing and clearing state happen in destroyTicker,
   * which release() and deleteTicker call.
   */
  @Override
  public void destroy()
  {
    destroyed = true;
  }

  /**
   * Tears the ticker down: drops every listener, unsubscribes quotes and depth from the real-time
   * service, removes it from AccountService, empties the tick history and, for options, detaches
   * from the underlying. The service steps run under AccountService.lock, and the finally block
   * resets firstTickTime and unlocks even when a step throws.
   */
  protected void destroyTicker()
  {
    if (hasListeners())
      removeAllListeners();
    if (!AccountService.isQuietMode())
      CommonUtil.logger.info("LiveTicker::destroyTicker() destroying ticker: " + getKey());
    instrument.removePropertyChangeListener(this);
    domListeners.clear();
    tickListeners.clear();
    depthListeners.clear();

    Service impl = null;
    try
    {
      AccountService.lock();
      impl = AccountService.getRealTimeService(getInstrument());
      if (impl != null)
      {
        impl.unsubscribeTicker(this);
        impl.unsubscribeQuotes(this);
      }
      AccountService.removeTicker(this);
      synchronized (tickHistory)
      {
        tickHistory.clear();
      }
      if (instrument.isOption())
      {
        // get() creates the underlying's ticker if none is in directory yet, so this lookup can
        // bring a ticker into being just to detach from it.
        LiveTicker rootTicker = get(instrument.getUnderlyingInstrument());
        if (rootTicker != null)
          rootTicker.removePropertyChangeListener(rootListener);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      firstTickTime = 0;
      AccountService.unlock();
    }
  }

  /**
   * Shared across all tickers so the maximum-tickers error dialog appears at most once every 10
   * seconds, however many tickers fail to register.
   */
  static long cLastMaxTickersMsg = 0;

  /**
   * Per-instance lock for listener registration. It is built with new String and a time and random
   * suffix, so it is a distinct object rather than a shared interned constant.
   */
  private String SYNC = new String("PROPERTY_SYNC: " + System.currentTimeMillis() + ":" + CommonUtil.randomInt(0, 999999));

  /**
   * Checking for existing listeners and adding the new one happen together under SYNC, so of two
   * concurrent first listeners only one sees an empty ticker and registers level 1. registerLevel1
   * itself runs outside the lock.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener pcl)
  {
    boolean regNeeded = false;
    synchronized (SYNC)
    {
      regNeeded = !hasListeners();
      super.addPropertyChangeListener(pcl);
    }
    if (regNeeded)
      registerLevel1();
  }

  /**
   * Executes the specified operation with every tick update
   */
  @Override
  public void addTickListener(DomOptions oper)
  {
    boolean regNeeded = false;
    synchronized (SYNC)
    {
      regNeeded = !hasListeners() && tickListeners.isEmpty();
      tickListeners.add(oper);
    }
    if (regNeeded)
      registerLevel1();
  }

  /**
   * Unknown listeners are ignored. Otherwise release() may schedule the ticker's destruction if
   * nothing else is listening.
   */
  @Override
  public void removeTickListener(DomOptions oper)
  {
    if (!tickListeners.contains(oper))
      return;
    tickListeners.remove(oper);
    release();
  }
  
  /**
   * Duplicates are ignored. The first SDK DOM listener attaches domDispatcher as a depth listener,
   * which in turn may subscribe level 2.
   */
  @Override
  public void addListener(DOMListener listener)
  {
    if (domListeners.contains(listener))
      return;
    boolean empty = domListeners.isEmpty();
    domListeners.add(listener);
    if (empty)
      addDepthListener(domDispatcher);
  }

  /**
   * Removing the last SDK DOM listener detaches domDispatcher, which starts the delayed level-2
   * unsubscribe in removeDepthListener.
   */
  @Override
  public void removeListener(DOMListener listener)
  {
    if (!domListeners.contains(listener))
      return;
    domListeners.remove(listener);
    if (domListeners.isEmpty())
      removeDepthListener(domDispatcher);
  }

  /**
   * Duplicates are ignored. The first SDK tick listener attaches tickDispatcher, which may
   * register level 1.
   */
  @Override
  public void addListener(TickOperation listener)
  {
    if (sdkTickListeners.contains(listener))
      return;
    boolean empty = sdkTickListeners.isEmpty();
    sdkTickListeners.add(listener);
    if (empty)
      addTickListener(tickDispatcher);
  }

  /**
   * Places the listener at the head of sdkTickListeners so tickDispatcher calls it before all
   * others. A listener already present is moved to the front instead of being added twice.
   */
  @Override
  public void addListenerFirst(TickOperation listener)
  {
    if (sdkTickListeners.contains(listener))
    {
      sdkTickListeners.remove(listener);
      sdkTickListeners.insert(0, listener);
    }
    else
    {
      boolean empty = sdkTickListeners.isEmpty();
      sdkTickListeners.insert(0, listener);
      if (empty)
        addTickListener(tickDispatcher);
    }
  }

  /**
   * Removing the last SDK tick listener detaches tickDispatcher, which can lead to release() of
   * the whole ticker.
   */
  @Override
  public void removeListener(TickOperation listener)
  {
    if (!sdkTickListeners.contains(listener))
      return;
    sdkTickListeners.remove(listener);
    if (sdkTickListeners.isEmpty())
      removeTickListener(tickDispatcher);
  }
  
  /**
   * The first depth listener subscribes level 2. A later listener gets the current book pushed
   * asynchronously through notifyBookUpdate, so it does not have to wait for the next book change
   * to draw.
   */
  @Override
  public void addDepthListener(DomListener listener)
  {
    boolean empty = depthListeners.isEmpty();
    depthListeners.add(listener);
    if (empty)
      registerLevel2();
    else
    {
      Service impl = AccountService.getRealTimeService(instrument);
      if (impl != null)
      {
        final PriceBook depthBook = impl.getQuoteStream(getInstrument());
        if (depthBook != null)
          TaskScheduler.runAsync(() -> 
          {
            notifyBookUpdate(depthBook);
          });
      }
    }
  }

  public boolean hasDepthListener(DomListener listener)
  {
    return depthListeners.contains(listener);
  }

  public boolean isLevel2()
  {
    return !depthListeners.isEmpty();
  }

  /**
   * True when anything consumes live data: property listeners, tick listeners or depth listeners.
   */
  public boolean hasLiveData()
  {
    if (hasListeners())
      return true;
    return !tickListeners.isEmpty() || isLevel2();
  }

  /**
   * Counts tick, SDK tick and depth listeners as well as property listeners. release() and the
   * registration checks all rely on this combined test.
   */
  @Override
  public boolean hasListeners()
  {
    return !tickListeners.isEmpty() || !sdkTickListeners.isEmpty() || !depthListeners.isEmpty() || super.hasListeners();
  }

  /**
   * After the last depth listener leaves, unsubscribing waits 5000 ms and re-checks emptiness
   * first, so a listener that is removed and quickly re-added keeps the existing level-2
   * subscription.
   */
  @Override
  public void removeDepthListener(DomListener listener)
  {
    if (!depthListeners.contains(listener))
      return;
    depthListeners.remove(listener);
    if (depthListeners.isEmpty())
    {
      TaskScheduler.schedule(() ->
      {
        if (!depthListeners.isEmpty())
          return;
        try
        {
          if (!AccountService.isQuietMode())
            CommonUtil.logger.info("LiveTicker::removeDepthListener() releasing depth data: " + getKey());
          AccountService.lock();
          Service impl = AccountService.getRealTimeService(getInstrument());
          if (impl != null)
            impl.unsubscribeQuotes(this);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
        finally
        {
          AccountService.unlock();
        }
      }, 5000);
    }
  }

  /**
   * Returns null when no real-time service serves the instrument; otherwise returns the service's
   * book, which may itself be null.
   */
  @Override
  public PriceBook getDepthBook()
  {
    Service impl = AccountService.getRealTimeService(getInstrument());
    if (impl == null)
      return null;
    return impl.getQuoteStream(getInstrument());
  }

  /**
   * Null books are ignored. Before notifying, the order-directory PIQ is updated, and when the
   * book's inside-market stamp is older than its book stamp the inside market is overwritten from
   * this ticker's ask and bid. Each listener runs in its own try block, so one failure does not
   * stop the others.
   */
  public void notifyBookUpdate(PriceBook book)
  {
    if (book == null)
      return;
    OrderDirectory.updatePIQ(this);
    if (book.getInsideStamp() < book.getBookStamp())
      book.setInsideMarket(getAskPrice(), getBidPrice());
    book.refresh();
    for (DomListener listener : (List<DomListener>) depthListeners.asList())
    {
      try
      {
        listener.bookUpdate(book);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Subscribes level-1 data for this instrument. Local-only instruments are skipped. Options also
   * attach rootListener to the underlying's ticker on the scheduler. Without a real-time service,
   * a single retry is scheduled after 10000 ms. The maximum-tickers error is shown through the
   * throttled console dialog, other errors are printed, and the lock is always released.
   */
  protected void registerLevel1()
  {
    final MWInstrument instrument = getInstrument();
    if (instrument.isLocalDataOnly()) return;
    try
    {
      AccountService.lock();
      if (isOption)
        TaskScheduler.execute((Task) () -> 
        {
          LiveTicker rootTicker = get(this.instrument.getUnderlyingInstrument());
          if (rootTicker != null)
            rootTicker.addPropertyChangeListener(rootListener);
        });
      Service impl = AccountService.getRealTimeService(instrument);
      if (impl != null)
      {
        impl.subscribeTicker(this);
        // Marks when live collection began; saved tick history is written with this time.
        firstTickTime = AccountService.getCurrentTime();
      }
      else
      {
        CommonUtil.logger.warning("LiveTicker::registerLevel1() unable to register level1: " + getKey()  + " real time service not available");
        CommonUtil.printCallStack();
        // Retry later in case the real time service becomes available
        TaskScheduler.executeLater((Task) () ->
        {
          AccountService.lock();
          try
          {
            Service impl2 = AccountService.getRealTimeService(instrument);
            if (impl2 != null)
              impl2.subscribeTicker(this);
            else
              CommonUtil.logger.warning("LiveTicker::registerLevel1() (2) unable to register level1: " + getKey()  + " real time service not available");
            // The retry sets firstTickTime even when the service is still missing and nothing was
            // subscribed.
            firstTickTime = AccountService.getCurrentTime();
          }
          finally
          {
            AccountService.unlock();
          }
        }, 10000);
      }
    }
    catch (MWException ex)
    {
      if (ex.isError(ErrorCodes.E_MAXIMUM_TICKERS_REACHED) && 
          System.currentTimeMillis()-cLastMaxTickersMsg > 10000)
      {
        cLastMaxTickersMsg = System.currentTimeMillis();
        Console.getInstance().showError(Messages.getString("TITLE_MAX_TICKERS_REACHED"), ex.getMessage());
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();

    }
    finally
    {
      AccountService.unlock();
    }
  }

  /**
   * Level-2 counterpart of registerLevel1, with the same local-only skip, the single 10000 ms
   * retry and the throttled maximum-tickers dialog. Unlike level 1, here the dialog is raised only
   * from inside the retry.
   */
  protected void registerLevel2()
  {
    final MWInstrument instrument = getInstrument();
    if (instrument.isLocalDataOnly()) return;
    
    try
    {
      AccountService.lock();
      Service impl = AccountService.getRealTimeService(instrument);
      if (impl != null)
        impl.subscribeQuotes(this);
      else
      {
        CommonUtil.logger.warning("LiveTicker::registerLevel2() unable to register: " + getKey()  + " real time service not available");
        CommonUtil.printCallStack();
        // Retry later in case the real time service becomes available
        TaskScheduler.schedule(() ->
        {
          AccountService.lock();
          try
          {
            Service impl2 = AccountService.getRealTimeService(instrument);
            if (impl2 != null)
              impl2.subscribeQuotes(this);
            else
              CommonUtil.logger.warning("LiveTicker::registerLevel2() (2) unable to register: " + getKey()  + " real time service not available");
          }
          catch (MWException e)
          {
            if (e.isError(ErrorCodes.E_MAXIMUM_TICKERS_REACHED) &&  System.currentTimeMillis()-cLastMaxTickersMsg > 10000)
            {
              cLastMaxTickersMsg = System.currentTimeMillis();
              Console.getInstance().showError(Messages.getString("TITLE_MAX_TICKERS_REACHED"), e.getMessage());
            }
          } 
          finally
          {
            AccountService.unlock();
          }
        }, 10000);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      AccountService.unlock();
    }
  }

  /**
   * Resets the last, bid, ask, open, close and all high/low fields and the last size to 0. Change,
   * percent, size and volume fields are left as they are.
   */
  protected void clear()
  {
    lastPrice = 0f;
    prevLastPrice = 0f;
    lastTimestamp = 0;
    highLife = 0f;
    highCalendarYear = 0f;
    high52Week = 0f;
    high26Week = 0f;
    high13Week = 0f;
    highPrevDay = 0f;
    high = 0f;
    lowLife = 0f;
    lowCalendarYear = 0f;
    low52Week = 0f;
    low26Week = 0f;
    low13Week = 0f;
    lowPrevDay = 0f;
    low = 0f;
    open = 0f;
    close = 0f;
    bidPrice = 0f;
    prevBidPrice = 0f;
    askPrice = 0f;
    prevAskPrice = 0f;
    lastSize = 0f;
  }

  /**
   * Does nothing while any listener remains. Otherwise it waits 5000 ms, re-checks under the
   * directory lock, removes the ticker from directory, and only after leaving the lock calls
   * destroyTicker. A listener added during the wait keeps the ticker alive.
   */
  private void release()
  {
    if (hasListeners() || !tickListeners.isEmpty())
      return;
    CommonUtil.logger.info("LiveTicker::release() " + getString());
    TaskScheduler.schedule(() ->
    {
      boolean r = false;
      synchronized (directory)
      {
        if (!hasListeners())
        {
          directory.remove(instrument.getKey());
          r = true;
        }
      }
      if (r)
        destroyTicker();
    }, 5000);
  }

  /**
   * Removes the specified property change listener.
   * 
   * @param pcl The listener to remove.
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener pcl)
  {
    if (!hasListener(pcl))
      return;
    super.removePropertyChangeListener(pcl);
    release();
  }

  /**
   * Removes all listeners
   */
  @Override
  public void removeAllListeners()
  {
    super.removeAllListeners();
    release();
  }

  @Override
  public float round(float val)
  {
    return instrument.round(val);
  }

  @Override
  public double round(double val)
  {
    return instrument.round(val);
  }
  public int priceToInt(float price)
  {
    return instrument.priceToInt(price);
  }

  /**
   * Resolves a property name to its current value for tables and scripts. The aliases "bid", "ask"
   * and "last" map to the price getters, "quantity" returns the position and "multiplier" the P&L
   * divisor. Names outside the switch fall to the custom-property lookup and then to super.
   */
  @Override
  public Object getProperty(String name) {
    switch (name) {
      case "symbol":
        return getSymbol();
      case "change":
        return getChange();
      case "changePer":
        return getChangePer();
      case "invChange":
        return getInvChange();
      case "invChangePer":
        return getInvChangePer();
      case "bidSize":
        return getBidSize();
      case "askSize":
        return getAskSize();
      case "bidAskSize":
        return getBidAskSize();
      case "bidPrice":
      case "bid":
        return getBidPrice();
      case "askPrice":
      case "ask":
        return getAskPrice();
      case "lastPrice":
      case "last":
        return getLastPrice();
      case "midpoint":
        return getMidpoint();
      case "lastSize":
        return getLastSize();
      case "lastTimestamp":
        return getLastTimestamp();
      case "avgPrice":
        return getAvgPrice();
      case "limitUpPrice":
        return getLimitUpPrice();
      case "limitDownPrice":
        return getLimitDownPrice();
      case "spread":
        return getSpread();
      case "high":
        return getHigh();
      case "highPrevDay":
        return getHighPrevDay();
      case "low":
        return getLow();
      case "lowPrevDay":
        return getLowPrevDay();
      case "symbolDisplay":
        return getSymbolDisplay();
      case "position":
        return getPosition();
      case "unrealizedPnL":
        return getUnrealizedPnL();
      case "rollBuy":
        return getRollBuy();
      case "rollSell":
        return getRollSell();
      case "pipCost":
        return getPipCost();
      case "pips":
        return getPips();
      case "open":
        return getOpen();
      case "close":
        return getClose();
      case "dayRange":
        return getDayRange();
      case "dayRangePercent":
        return getDayRangePercent();
      case "percentOffHigh":
        return getPercentOffHigh();
      case "percentOffLow":
        return getPercentOffLow();
      case "percentOffOpen":
        return getPercentOffOpen();
      case "dayVolume":
        return getDayVolume();
      case "high52Week":
        return getHigh52Week();
      case "low52Week":
        return getLow52Week();
      case "highLife":
        return getHighLife();
      case "lowLife":
        return getLowLife();
      case "yesterdayVolume":
        return getYesterdayVolume();
      case "currency":
        return getCurrency();
      case "exchange":
        return getExchange();
      case "primaryExchange":
        return getPrimaryExchange();
      case "sectorName":
        return instrument.getSectorName();
      case "industryGroupName":
        return instrument.getIndustryGroupName();
      case "PE":
        return getPE();
      case "priceToBookRatio":
        return getPriceToBookRatio();
      case "EPS":
        return getEPS();
      case "EPSDate":
        return getEPSDate();
      case "EPSDiluted":
        return getEPSDiluted();
      case "EPSDilutedDate":
        return getEPSDilutedDate();
      case "high13Week":
        return getHigh13Week();
      case "high26Week":
        return getHigh26Week();
      case "low13Week":
        return getLow13Week();
      case "low26Week":
        return getLow26Week();
      case "description":
        return getDescription();
      case "notes":
        return instrument.getNotes();
      case "title":
        return getTitle();
      case "openInterest":
        return getOpenInterest();
      case "underlying":
        return getUnderlying();
      case "expiryDate":
        return getExpiryDate();
      case "mmr":
        return getMmr();
      case "dealable":
        return getDealable();
      case "type":
        return getType();
      case "quantity":
        return getPosition();
      case "pLDivisor":
        return getPLDivisor();
      case "multiplier":
        return getPLDivisor();
      case "priceMagnifier":
        return getPriceMagnifier();
      case "strikePrice":
        return getStrikePrice();
      case "optionType":
        return getOptionType();
      case "avgMaturityDays":
        return getAvgMaturityDays();
      case "avgVolume":
        return getAvgVolume();
      case "impliedVolatility":
        return getImpliedVolatility();
      case "timeValue":
        return getTimeValue();
      case "theoreticalValue":
        return getTheoreticalValue();
      case "theoreticalPrice":
        return getTheoreticalPrice();
      case "intrinsicValue":
        return getIntrinsicValue();
      case "beta":
        return getBeta();
      case "delta":
        return getDelta();
      case "gamma":
        return getGamma();
      case "theta":
        return getTheta();
      case "vega":
        return getVega();
      case "rho":
        return getRho();
      case "bidImpliedVolatility":
        return getBidImpliedVolatility();
      case "bidTimeValue":
        return getBidTimeValue();
      case "bidBeta":
        return getBidBeta();
      case "bidDelta":
        return getBidDelta();
      case "bidGamma":
        return getBidGamma();
      case "bidTheta":
        return getBidTheta();
      case "bidVega":
        return getBidVega();
      case "bidRho":
        return getBidRho();
      case "askImpliedVolatility":
        return getAskImpliedVolatility();
      case "askTimeValue":
        return getAskTimeValue();
      case "askBeta":
        return getAskBeta();
      case "askDelta":
        return getAskDelta();
      case "askGamma":
        return getAskGamma();
      case "askTheta":
        return getAskTheta();
      case "askVega":
        return getAskVega();
      case "askRho":
        return getAskRho();
      case "historicalVolatility":
        return getHistoricalVolatility();
      case "leaps":
      case "Leaps":
        return getLeaps();
      case "longTermDebt":
        return getLongTermDebt();
      case "marketCap":
        return getMarketCap();
      case "supply":
        return getSupply();
      case "netAssetValue":
        return getNetAssetValue();
      case "netAssetValue2":
        return getNetAssetValue2();
      case "currentAssets":
        return getCurrentAssets();
      case "currentLiabilities":
        return getCurrentLiabilities();
      case "exchangeSymbol":
        return getExchangeSymbol();
      case "nextYearEPS":
        return getNextYearEPS();
      case "percentHeld":
        return getPercentHeld();
      case "lowCalendarYear":
        return getLowCalendarYear();
      case "highCalendarYear":
        return getHighCalendarYear();
      case "dividendAmount":
        return getDividendAmount();
      case "dividendTTM":
        return getDividendTTM();
      case "dividendYear":
        return getDividendYear();
      case "dividendYield":
        return getDividendYield();
      case "dividendPayDate":
        return getDividendPayDate();
      case "dividendRate":
        return getDividendRate();
      case "exDividendDate":
        return getExDividendDate();
      case "daysToExpire":
        return getDaysToExpire();
      case "shortInterest":
        return getShortInterest();
      case "EPSGrowth5Year":
        return getEPSGrowth5Year();
      case "high52WeekDate":
        return getHigh52WeekDate();
      case "low52WeekDate":
        return getLow52WeekDate();
      case "lowYearDate":
        return getLowYearDate();
      case "highYearDate":
        return getHighYearDate();
      case "balanceSheetDate":
        return getBalanceSheetDate();
      case "marketValue":
        return getMarketValue();
      case "shortable":
        return getShortable();
      case "realizedPnL":
        return getRealizedPnL();
      case "commonSharesOutstanding":
        return getCommonSharesOutstanding();
      case "yearEndClose":
        return getYearEndClose();
      case "yield7Day":
        return getYield7Day();
      case "percentOffAvgVolume":
        return getPercentOffAvgVolume();
      case "settle":
        return getSettlement();
      case "domain":
        return getDomain();
      case "settlementDate":
        return getSettlementDate();
      case "flagId":
        return instrument.getProperty("flagId");
      case "serviceName":
        return instrument.getServiceName();
      case "connectionName":
        return instrument.getConnectionName();
      case "activeContract":
        return instrument.getActiveContract();
      case "bidExchange":
        return bidExchange;
      case "askExchange":
        return askExchange;
      case "lastExchange":
        return lastExchange;
      case "inTheMoney":
        return isInTheMoney();
      default:
        // The default path first returns a live custom column or gauge value. A known column or
        // gauge with no subscription yet yields null. Any other name is logged once through
        // unmappedProperties and then handed to super.
        TickerStudyProperty customProperty = getCustomProperty(name);
        if (customProperty != null) {
          return customProperty.getValue();
        } else if (CustomColumn.findById(name) != null || ColumnRegistry.find(name) != null) {
          return null; // no value yet
        } else if (!unmappedProperties.contains(name)) { // helps avoid double logs
          unmappedProperties.add(name);
          CommonUtil.logger.warning("LiveTicker::getProperty() unmapped property: " + name);
        }
        return super.getProperty(name);
    }
  }

  /**
   * Reports which names this ticker can serve. The listed names always answer true; anything else
   * is delegated to the instrument and then to super.
   */
  @Override
  public boolean hasProperty(String name) {
    switch (name) {
      case "symbol":
      case "activeContract":
      case "change":
      case "changePer":
      case "invChange":
      case "invChangePer":
      case "bidSize":
      case "askSize":
      case "bidAskSize":
      case "bidPrice":
      case "askPrice":
      case "lastPrice":
      case "midpoint":
      case "lastSize":
      case "lastTimestamp":
      case "avgPrice":
      case "limitUpPrice":
      case "limitDownPrice":
      case "spread":
      case "high":
      case "highPrevDay":
      case "low":
      case "lowPrevDay":
      case "symbolDisplay":
      case "position":
      case "unrealizedPnL":
      case "rollBuy":
      case "rollSell":
      case "pipCost":
      case "pips":
      case "open":
      case "close":
      case "dayRange":
      case "dayRangePercent":
      case "percentOffHigh":
      case "percentOffLow":
      case "percentOffOpen":
      case "dayVolume":
      case "high52Week":
      case "low52Week":
      case "highLife":
      case "lowLife":
      case "yesterdayVolume":
      case "currency":
      case "exchange":
      case "primaryExchange":
      case "sectorName":
      case "industryGroupName":
      case "PE":
      case "priceToBookRatio":
      case "EPS":
      case "EPSDate":
      case "EPSDiluted":
      case "EPSDilutedDate":
      case "high13Week":
      case "high26Week":
      case "low13Week":
      case "low26Week":
      case "description":
      case "title":
      case "openInterest":
      case "underlying":
      case "expiryDate":
      case "mmr":
      case "dealable":
      case "type":
      case "quantity":
      case "pLDivisor":
      case "multiplier":
      case "priceMagnifier":
      case "strikePrice":
      case "optionType":
      case "avgMaturityDays":
      case "avgVolume":
      case "impliedVolatility":
      case "timeValue":
      case "theoreticalValue":
      case "theoreticalPrice":
      case "intrinsicValue":
      case "beta":
      case "delta":
      case "gamma":
      case "theta":
      case "vega":
      case "rho":
      case "bidImpliedVolatility":
      case "bidTimeValue":
      case "bidBeta":
      case "bidDelta":
      case "bidGamma":
      case "bidTheta":
      case "bidVega":
      case "bidRho":
      case "askImpliedVolatility":
      case "askTimeValue":
      case "askBeta":
      case "askDelta":
      case "askGamma":
      case "askTheta":
      case "askVega":
      case "askRho":
      case "historicalVolatility":
      case "leaps":
      case "Leaps":
      case "longTermDebt":
      case "marketCap":
      case "supply":
      case "netAssetValue":
      case "netAssetValue2":
      case "currentAssets":
      case "currentLiabilities":
      case "exchangeSymbol":
      case "nextYearEPS":
      case "percentHeld":
      case "lowCalendarYear":
      case "highCalendarYear":
      case "dividendAmount":
      case "dividendYear":
      case "dividendTTM":
      case "dividendYield":
      case "dividendPayDate":
      case "dividendRate":
      case "exDividendDate":
      case "daysToExpire":
      case "shortInterest":
      case "EPSGrowth5Year":
      case "high52WeekDate":
      case "low52WeekDate":
      case "lowYearDate":
      case "highYearDate":
      case "balanceSheetDate":
      case "marketValue":
      case "shortable":
      case "realizedPnL":
      case "commonSharesOutstanding":
      case "yearEndClose":
      case "yield7Day":
      case "percentOffAvgVolume":
      case "settle":
      case "domain":
      case "settlementDate":
      case "serviceName":
      case "connectionName":
      case "bidExchange":
      case "askExchange":
      case "lastExchange":
      case "inTheMoney":
      case "flagId":
      case "pnl":
      case "last":
      case "bid":
      case "ask":
        return true;
      default:
        if (instrument.hasProperty(name)) return true;
        else return super.hasProperty(name);
    }
  }

  /**
   * Subscribes a listener to a custom column or gauge value. When both are found, the custom
   * column wins. The first subscriber creates the property object and schedules its initialize()
   * one second later; a property left behind from earlier is reused with a warning instead of
   * being initialized again. Later subscribers are added once each. Unknown ids log a warning and
   * do nothing.
   */
  public void subscribeCustomProperty(String id, Object listener) {
    CustomColumn column = CustomColumn.findById(id);
    ColumnRegistry gauge = ColumnRegistry.find(id);
    if (column == null && gauge == null) {
      CommonUtil.logger.warning("LiveTicker::subscribeCustomProperty() custom column/gauge not found! " + id);
      return;
    }
    String name = column == null ? gauge.displayName() : column.getName();
    // Both maps change together here, so the whole step runs under one lock instead of one lock
    // per property.
    synchronized (customPropertyListeners) { // need all synced not just a single property since the puts involve two maps
      List l = (List) customPropertyListeners.get(id);
      if (CommonUtil.isEmpty(l)) {
        boolean initialize=false;
        TickerStudyProperty prop = (TickerStudyProperty) customPropertyMap.get(id);
        if (prop == null) {
          initialize=true;
          prop = column == null ? new GaugeProperty(this, gauge) : new CustomColumnProperty(this, column);
          customPropertyMap.put(id, prop);
        } else {
          CommonUtil.logger.warning("LiveTicker::subscribeCustomProperty() custom property already exists! " + name);
        }
        if (initialize) {
          final TickerStudyProperty p = prop; // initialized one second later
          TaskScheduler.schedule( ()-> p.initialize(), 1000);
        }
        customPropertyListeners.put(id, CommonUtil.newListOf(listener));
      } else if (!l.contains(listener)) {
          l.add(listener);
      }
    }
  }

  /**
   * Unsubscribes the listener from every custom property. The key set is copied first because
   * unsubscribeCustomProperty removes entries from the map while the loop runs.
   */
  public void unsubscribeCustomProperties(Object listener) {
    synchronized (customPropertyListeners) {
      // Get a copy so we can modify the original
      Iterator it = new ArrayList(customPropertyListeners.keySet()).iterator();
      while (it.hasNext()) {
        String id = (String) it.next();
        unsubscribeCustomProperty(id, listener);
      }
    }
  }

  /**
   * Removes one subscriber. When the list becomes empty, the id is dropped from both maps and its
   * property object is destroyed, so a later subscribe builds and initializes a fresh one.
   */
  public void unsubscribeCustomProperty(String id, Object listener) {
    synchronized (customPropertyListeners) {
      List l = (List) customPropertyListeners.get(id);
      if (CommonUtil.isEmpty(l)) return;
      l.remove(listener);
      if (l.size() == 0) {
        customPropertyListeners.remove(id);
        TickerStudyProperty prop = (TickerStudyProperty) customPropertyMap.remove(id);
        if (prop != null) prop.destroy();
      }
    }
  }

  private TickerStudyProperty getCustomProperty(String id) {
    synchronized (customPropertyMap) {
      return (TickerStudyProperty) customPropertyMap.get(id);
    }
  }

  /**
   * Returns null when the id has no live custom property; otherwise returns the rule the property
   * currently applies.
   */
  public FormatRule getFormatRule(String id) {
    TickerStudyProperty prop = getCustomProperty(id);
    if (prop == null) return null;
    return prop.getApplicableRule();
  }

  /**
   * Turns a property into display text. Prices use the instrument's price format; many fields show
   * "" for zero, null or near-zero values instead of "0". Names outside the switch go to a live
   * custom property, then to "" for a known but unsubscribed column or gauge, and finally to
   * getProperty, whose numbers are shown as prices when the instrument accepts them as valid.
   */
  @Override
  public String format(String property) {
    switch(property) {
      case "symbol":
        return getSymbol();
      case "activeContract":
        MWInstrument activeContract = instrument.getActiveContract();
        return (activeContract==null) ? "" : activeContract.getSymbolDisplay();
      case "symbolDisplay":
        return getSymbolDisplay();
      case "bidSize":
        return formatMK(getBidSizeAsFloat());
      case "askSize":
        return formatMK(getAskSizeAsFloat());
      case "lastSize":
        return formatMK(getLastSizeAsFloat());
      case "bidAskSize":
        // bidAskSize is an int, so it goes to the int overload of formatMK, which formats zero
        // instead of blanking it.
        return formatMK(getBidAskSize());
      case "bidPrice":
        return instrument.formatValue(getBidPrice());
      case "askPrice":
        return instrument.formatValue(getAskPrice());
      case "lastPrice":
      case "last":
        return instrument.formatValue(getLastPrice());
      case "limitUpPrice":
        return instrument.formatValue(getLimitUpPrice());
      case "limitDownPrice":
        return instrument.formatValue(getLimitDownPrice());
      case "theoreticalPrice":
        // Values below 0.001 are shown as "", which also covers the 0 left when no theoretical
        // price has been set.
        return (getTheoreticalPrice() < 0.001) ? "" : instrument.formatValue(getTheoreticalPrice());
      case "midpoint":
        return instrument.formatValue(getMidpoint());
      case "change":
        return instrument.formatValue(getChange());
      case "invChange":
        return instrument.formatValue(getInvChange());
      case "open":
        return instrument.formatValue(getOpen());
      case "high":
        return instrument.formatValue(getHigh());
      case "highPrevDay":
        return instrument.formatValue(getHighPrevDay());
      case "low":
        return instrument.formatValue(getLow());
      case "lowPrevDay":
        return instrument.formatValue(getLowPrevDay());
      case "close":
        return instrument.formatValue(getClose());
      case "dayRange":
        return instrument.formatValue(getDayRange());
      case "high13Week":
        return instrument.formatValue(getHigh13Week());
      case "high26Week":
        return instrument.formatValue(getHigh26Week());
      case "high52Week":
        return instrument.formatValue(getHigh52Week());
      case "low13Week":
        return instrument.formatValue(getLow13Week());
      case "low26Week":
        return instrument.formatValue(getLow26Week());
      case "low52Week":
        return instrument.formatValue(getLow52Week());
      case "highLife":
        return instrument.formatValue(getHighLife());
      case "lowLife":
        return instrument.formatValue(getLowLife());
      case "yearEndClose":
        return instrument.formatValue(getYearEndClose());
      case "avgPrice":
        return (avgPrice == 0) ? "" : instrument.formatValue(avgPrice);
      case "spread":
        float spread = getSpread();
        if (spread == 0) return "";
        // For cash instruments getSpread already returns pips, so it is shown with one decimal
        // rather than in price format; a 2-pip spread prints as 2.0.
        if (instrument.isCash()) {
          return CommonUtil.formatFloat(spread, 1);
        }
        return instrument.formatValue(spread);
      case "lastTimestamp":
        return formatTime(lastTimestamp);
      case "changePer":
        return CommonUtil.formatPercent(getChangePer(), 2);
      case "invChangePer":
        return CommonUtil.formatPercent(getInvChangePer(), 2);
      case "percentOffHigh":
        return CommonUtil.formatPercent(getPercentOffHigh(), 2);
      case "percentOffLow":
        return CommonUtil.formatPercent(getPercentOffLow(), 2);
      case "percentOffOpen":
        return CommonUtil.formatPercent(getPercentOffOpen(), 2);
      case "dayRangePercent":
        return CommonUtil.formatPercent(getDayRangePercent(), 2);
      case "dayVolume":
        return formatVolume(getDayVolume());
      case "avgVolume":
        return formatVolume(getAvgVolume());
      case "yesterdayVolume":
        return formatVolume(getYesterdayVolume());
      case "openInterest":
        return formatVolume(getOpenInterest());
      case "position":
        // A flat position shows "" instead of 0.
        return (position == 0) ? "" : TimeFormat.formatSize(position, instrument);
      case "pips":
        float val = getPips();
        return (val==0) ? "" : CommonUtil.formatFloat(val, 1);
      case "unrealizedPnL":
        return formatPL(getUnrealizedPnL());
      case "realizedPnL":
        return formatPL(getRealizedPnL());
      case "pnl":
        return formatPL(getPnl());
      case "marketValue":
        return formatPL(getMarketValue());
      case "rollBuy":
        return CommonUtil.formatFloat(getRollBuy(), 2);
      case "rollSell":
        return CommonUtil.formatFloat(getRollSell(), 2);
      case "mmr":
        return CommonUtil.formatFloat(getMmr(), 2);
      case "pipCost":
        return CommonUtil.formatFloat(getPipCost(), 2);
      case "expiryDate":
        return (getExpiryDate()==null) ? "" : dateFormat.format(getExpiryDate());
      case "exDividendDate":
        return (getExDividendDate()==null) ? "" : dateFormat.format(getExDividendDate());
      case "dividendPayDate":
        return (getDividendPayDate()==null) ? "" : dateFormat.format(getDividendPayDate());
      case "dividendYield":
        return (getDividendYield()==0) ? "" : CommonUtil.formatPercent(getDividendYield(), 2);
      case "impliedVolatility":
        return (getImpliedVolatility() <= 0.0001) ? "" : CommonUtil.formatPercent(getImpliedVolatility(), 2);
      case "bidImpliedVolatility":
        return formatOptValue2(getBidImpliedVolatility());
      case "askImpliedVolatility":
        return formatOptValue2(getAskImpliedVolatility());
      case "delta":
        return formatOptValue(getDelta());
      case "gamma":
        return formatOptValue(getGamma());
      case "bidDelta":
        return formatOptValue2(getBidDelta());
      case "bidGamma":
        return formatOptValue2(getBidGamma());
      case "askDelta":
        return formatOptValue2(getAskDelta());
      case "askGamma":
        return formatOptValue2(getAskGamma());
      case "theta":
        return formatOptValue(getTheta());
      case "vega":
        return formatOptValue(getVega());
      case "rho":
        return formatOptValue(getRho());
      case "bidTheta":
        return formatOptValue4(getBidTheta());
      case "bidVega":
        return formatOptValue4(getBidVega());
      case "bidRho":
        return formatOptValue4(getBidRho());
      case "askTheta":
        return formatOptValue4(getAskTheta());
      case "askVega":
        return formatOptValue4(getAskVega());
      case "askRho":
        return formatOptValue4(getAskRho());

      case "primaryExchange":
        return CommonUtil.asString(instrument.getPrimaryExchange());
      case "sectorName":
        return instrument.getSectorName();
      case "industryGroupName":
        return instrument.getIndustryGroupName();
      case "currency":
        return getCurrency();
      case "exchange":
        return getExchangeSymbol();
      case "PE":
        return CommonUtil.formatFloat(getPE(), 2);
      case "priceToBookRatio":
        return CommonUtil.formatFloat(getPriceToBookRatio(), 2);
      case "EPS":
        return CommonUtil.formatDouble(getEPS(), 3);
      case "EPSDate":
        return (getEPSDate()==null) ? "" : dateFormat.format(getEPSDate());
      case "EPSDiluted":
        return CommonUtil.formatDouble(getEPSDiluted(), 3);
      case "EPSDilutedDate":
        return (getEPSDilutedDate()==null) ? "" : dateFormat.format(getEPSDilutedDate());
      case "description":
        return getDescription();
      case "notes":
        return instrument.getNotes();
      case "title":
        return getTitle();
      case "underlying":
        return getUnderlying();
      case "dealable":
        return getDealable();
      case "type":
        return CommonUtil.asString(getType());
      case "supply":
        return TimeFormat.formatAmount(CommonUtil.roundValue(getSupply()));
      case "marketCap":
        return TimeFormat.formatAmount(CommonUtil.roundValue(getMarketCap()));

      case "serviceName":
        return instrument.getServiceName();
      case "connectionName":
        return instrument.getConnectionName();

      case "bidExchange":
        return bidExchange;
      case "askExchange":
        return askExchange;
      case "lastExchange":
        return lastExchange;

      case "flagId":
        return instrument.format("flagId");
    }
    // Any property not named in the switch, including custom columns and gauges, reaches this
    // path.
    TickerStudyProperty prop = getCustomProperty(property);
    if (prop != null) {
      return prop.getFormattedValue();
    }

    CustomColumn custCol = CustomColumn.findById(property);
    if (custCol != null) return "";
    if (ColumnRegistry.findById(property) != null) return "";
    
    Object value = getProperty(property);
    if (value instanceof Number) {
      float fval = ((Number) value).floatValue();
      // Numbers the instrument rejects as prices are shown as "".
      if (!instrument.isValueValid(fval)) return "";
      return getInstrument().formatValue(fval);
    }
    return CommonUtil.asString(value);
  }

  @Override
  public String format(float value) {
    return instrument.formatValue(value);
  }

  @Override
  public String formatPrice(float value) {
    return instrument.formatValue(value);
  }

  public String formatShort(float value) {
    return instrument.formatShort(value);
  }

  @Override
  public String format(double value) {
    return instrument.formatValue((float)value);
  }

  /**
   * Formats whole sizes through the instrument's size format without blanking zero.
   */
  private String formatMK(int value) {
    return TimeFormat.formatIntSize(value, instrument);
  }

  /**
   * Float sizes show "" when zero; other values use the instrument's size format.
   */
  private String formatMK(float value) {
    if (value == 0) return "";
    return TimeFormat.formatSize(value, instrument);
  }

  /**
   * Zero P&L is shown as "" rather than a formatted zero.
   */
  private String formatPL(double value) {
    if (value == 0) return "";
    return TimeFormat.formatPnL(value);
  }

  /**
   * Greeks with magnitude under 0.0001, NaN or infinity show as "". Other values keep four
   * decimals, so 0.25345 prints as 0.2535 assuming ordinary rounding.
   */
  private String formatOptValue(float value) {
    if (value == 0 || (value < 0.0001 && value > -0.0001)) return "";
    if (Float.isNaN(value) || Float.isInfinite(value)) return "";
    return CommonUtil.formatDouble((double)value, 4);
  }

  /**
   * Same blanking rules, but the value is scaled by 100 and shown with two decimals; an implied
   * volatility of 0.2534 prints as 25.34.
   */
  private String formatOptValue2(float value) {
    if (value == 0 || (value < 0.0001 && value > -0.0001)) return "";
    if (Float.isNaN(value) || Float.isInfinite(value)) return "";
    return CommonUtil.formatDouble((double)(value*100f), 2);
  }

  /**
   * Same blanking rules, scaled by 100 with four decimals; a theta of -0.012345 prints as -1.2345.
   */
  private String formatOptValue4(float value) {
    if (value == 0 || (value < 0.0001 && value > -0.0001)) return "";
    if (Float.isNaN(value) || Float.isInfinite(value)) return "";
    return CommonUtil.formatDouble((double)(value*100f), 4);
  }

  /**
   * Shared by all tickers so slow-tick log lines appear at most once every 5 seconds across the
   * whole application.
   */
  static long lastPrint = 0;

  /**
   * Called when a new tick of information is available for this instrument.
   */
  public void recordTick(QuoteTick tick) {
    long start = System.currentTimeMillis();
    doRecordTick(tick);
    long end = System.currentTimeMillis();
    if (end-start > 50 && (end-lastPrint>5000)) {
      lastPrint = end;
      CommonUtil.log.info("LiveTicker::recordTick() process tick: " + getSymbol() + " " + (end-start) + "ms listeners: " + tickListeners.size()); 
    }
  }

  /**
   * Processes one live trade: stamps sequence and direction, appends it to the history (trimming
   * and saving when full), rolls the one-minute bars, rolls and feeds the daily volume profiles,
   * and finally passes it to every tick listener. The history steps run inside
   * synchronized(tickHistory).
   */
  private void doRecordTick(QuoteTick tick) {
    // Ticks with a price the instrument rejects are dropped entirely: no history, bars, profiles
    // or listeners.
    if (!instrument.isValueValid(tick.getPrice())) return;
    long ts = tick.getTime();
    tick.setTicker(this);
    synchronized (tickHistory) {
      QuoteTick last = getLastTick();
      // Two ticks in the same millisecond get increasing sequence numbers: if the previous tick at
      // time t has sequence 2, this one gets 3. Ticks at a new time keep the sequence they arrived
      // with.
      if (last != null && last.getTime() == ts) {
        tick.setSequence(last.getSequence() + 1);
      }
      // Without level-1 prices, or for cash instruments, the tick inherits the direction of the
      // previous tick.
      if (instrument.isCash() || !instrument.isLevel1PriceSupported()) {// if cash or level-1 is off
        tick.copyTickDirection(getLastTick());
      } else if (!tick.isMidPrice()) {
        // With both sides of the ticker's quote known, a side missing from the tick is filled from
        // the ticker, then clamped so the quote is not crossed. For example, tick bid 0, ticker
        // bid 10.50 and tick ask 10.40 give a bid of 10.40.
        if (askPrice != 0 && bidPrice != 0) {// level 1 is on and we have values
          float bid = tick.getBidPrice();
          float ask = tick.getAskPrice();
          if (bid == 0) {
            bid = getBidPrice();
            if (ask != 0 && bid > ask) {
              bid = ask;// fix bad quotes
            }
          }
          if (ask == 0) {
            ask = getAskPrice();
            if (ask < bid) {
              ask = bid;// fix bad quotes
            }
          }
          // The tick's range combines the chosen bid and ask with the ticker's current sizes.
          tick.setRange(bid, bidSize, ask, askSize);
        } else { // level-1 is on but we don't have pricing
          // With level 1 on but no quote yet, direction follows an uptick rule: a price above the
          // previous one is an ask tick, below is a bid tick, and an unchanged price keeps the
          // previous direction. For example, 100.00 then 100.25 marks an ask tick.
          QuoteTick prev = getLastTick();
          if (prev != null) {
            boolean askTick = prev.isAskTick();
            if (prev.getPrice() < tick.getPrice()) {
              askTick = true;
            } else if (prev.getPrice() > tick.getPrice()) {
              askTick = false;
            }
            tick.setAskTick(askTick);
          }
        }
      }
      tickHistory.add(tick);
      // Timestamps go through update so listeners see lastTimestamp change; update ignores times
      // more than five minutes ahead, but the tick is already in the history by then.
      update(TickType.LAST_TIMESTAMP, ts);

      // When full, the newest half of the limit plus one tick is kept and the old list is saved
      // asynchronously. With a limit of 1000 and 1000 ticks, indices 499 to 999 (501 ticks) are
      // copied and the full old list is handed to HistData.saveTicks.
      if (tickHistory.size() >= PlatformSettings.getTickHistoryLimit()) {
        // Copy the recent ticks into new tick list and save the tick history async
        List list = new ArrayList(((PlatformSettings.getTickHistoryLimit() > 2000) ? 2000 : PlatformSettings.getTickHistoryLimit())+100);
        int start = PlatformSettings.getTickHistoryLimit()/2;
        for(int i = tickHistory.size()-start-1; i<tickHistory.size(); i++) list.add(tickHistory.get(i));
        List old = tickHistory;
        tickHistory = list;
        TaskScheduler.runAsync(() -> HistData.saveTicks(instrument, old, firstTickTime));
      }
    }
    if (tick.getExchange() != null) {
      update(TickType.LAST_EXCHANGE, tick.getExchange());
    }

    // Update the bars
    Bar bar = null;
    // The first tick creates an incomplete one-minute bar starting at the floor of its minute and
    // remembers it as initBar.
    if (bars.isEmpty()) {
      long time = CommonUtil.floorToMinute(ts);
      if (bidAsk) {
        bar = new QuoteBar(bs1, time, tick);
      }
      else bar = new TimeBar(bs1, time, tick, barData);
      ((Bar2) bar).setComplete(false);
      initBar = bar;
      bars.add(bar);
    } else {
      bar = (Bar) bars.last();
      // A tick beyond the last bar's end fills the gap with one bar per minute, each seeded from
      // this tick. A last bar at 10:00 and a tick at 10:02:30 create 10:01 and 10:02 bars. If the
      // next expected start is more than four minutes behind the tick, the gap is skipped: a tick
      // at 10:07:10 after a 10:00 bar creates only a 10:07 bar.
      if (bar.getEndTime() < ts) {
        long time = bar.getStartTime()+60000;
        if (tick.getTime() - time > 240000) time = CommonUtil.floorToMinute(tick.getTime());
        while (true) {
          if (bidAsk) {
            bar = new QuoteBar(bs1, time, tick);
          } else {
            bar = new TimeBar(bs1, time, tick, barData);
          }
          ((Bar2) bar).setComplete(false);
          // A new bar with a zero close is logged with the tick and a stack dump, and is still
          // kept.
          if (bar.getClose() == 0) {
            CommonUtil.log.warning(tick.toString());
            CommonUtil.dumpStack();
          }
          bars.add(bar);
          time += 60000;
          // The placeholder first bar is dropped once any later bar exists.
          if (initBar != null) {// remove first dummy bar
            bars.remove(initBar);
            initBar = null;
          }
          if (time >= tick.getTime()) break;
        }
      }
    }
    ((Bar2) bar).addTick(tick, barData);
    while(bars.size() > 20) bars.removeAt(0);

    // Volume profile
    if (ts > eod) {
      // Session bounds are recomputed only when a tick passes the current end of day, so most
      // ticks skip the calendar work.
      updateSodEod(ts);
    }
    // A full-session profile that the tick has outgrown is replaced by a new empty one for the
    // current session once the tick reaches its start; listeners get a volumeProfile event whose
    // old value is null.
    if (dailyVP != null && ts > dailyVP.getEndTime()) {
      if (ts >= sod) {
        dailyVP = new VolumeProfile(sod, eod, this, 1);
        notify("volumeProfile", null, dailyVP);
      }
    }
    // The RTH profile rolls when the tick reaches the next RTH start, or when the current RTH
    // start lies after the old profile's end and the tick has reached it.
    if (dailyVPRth != null && ts > dailyVPRth.getEndTime()) {
      if (ts >= nextSodRth || (sodRth > dailyVPRth.getEndTime() && ts >= sodRth)) {
        dailyVPRth = new VolumeProfile(sodRth, eodRth, this, 1);
        notify("volumeProfile", null, dailyVPRth);
      }
    }
    if (dailyVP != null) dailyVP.onTick(tick);
    if (dailyVPRth != null && tick.setAskTickFlag(true)) dailyVPRth.onTick(tick);

    try {
      for(DomOptions dom : (List<DomOptions>) tickListeners.asList()) dom.tick(tick);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Derives the session bounds around ts. The full-session start falls back to the previous day if
   * the computed start is later than ts. Adding 3600000 ms to a start moves each lookup one hour
   * inside that session instead of onto its boundary. The regular-hours start is the one of the
   * session's midpoint, pushed to the next day if it would precede the full-session start.
   */
  private void updateSodEod(long ts) {
    MWInstrument inst = getInstrument();
    sod = getStartOfDay(ts, false);
    if (sod > ts) sod = inst.getStartOfPreviousDay(ts, false);
    eod = getEndOfDay(sod+3600000, false);
    long mid = sod+(eod-sod)/2;
    sodRth = getStartOfDay(mid, true);
    if (sodRth < sod) sodRth = inst.getStartOfNextDay(sodRth+3600000, true);
    nextSodRth = inst.getStartOfNextDay(sodRth+3600000, true);
    eodRth = getEndOfDay(sodRth+3600000, true);
  }

  /**
   * Fires one event for each distinct property of the instrument and ticker columns, so a table
   * can refresh every cell at once; properties shared by both lists fire only once.
   */
  public void notifyAllProperties() {
    List props = new ArrayList();
    for(TableColumnInfo info : Columns.Instrument.ALL) {
      if (props.contains(info.getProperty())) continue;
      props.add(info.getProperty());
      notifyProperty(this, info.getProperty());
    }
    for(TableColumnInfo info : Columns.Ticker.ALL) {
      if (props.contains(info.getProperty())) continue;
      props.add(info.getProperty());
      notifyProperty(this, info.getProperty());
    }
  }

  /**
   * Returns copies of the live minute bars that start at or after the given time, so callers
   * cannot change the bars this ticker is still filling.
   */
  public List getMinuteBars(long afterSquareTime) {
    List list = new ArrayList();
    for (Bar bar : (List<Bar>) bars.asList()) {
      if (bar.getStartTime() < afterSquareTime) continue;
      list.add(((Bar2) bar).copy());
    }
    return list;
  }

  /**
   * Recomputes change, inverse change, their percentages and the percent-off fields from a price.
   * The reference is the close, replaced by settle when that setting is on and settle is set, and
   * by the open when the close is 0, -1 or NaN. With close 100, last 102, open 101, high 103 and
   * low 99: change 2, changePer 0.02, percentOffOpen 0.01, percentOffHigh 0.01, percentOffLow
   * 0.03. Each field fires only when its value changes.
   */
  private void updateChange(final float lastPrice)
  {
    // A zero price never changes the derived fields, so a missing last or bid keeps the previous
    // change.
    if (lastPrice == 0) return;
    float close = this.close;

    if (PlatformSettings.useSettlePrice() && settle != 0)
      close = settle;

    if (close == 0 || close == -1 || Float.isNaN(close))
      close = open;


    if (close != 0 && close != -1)
    {
      float oldVal = this.change;
      this.change = instrument.round(lastPrice-close);
      if (oldVal != this.change)
        notify("change", oldVal, this.change);

      oldVal = this.invChange;
      this.invChange = instrument.round(1/lastPrice-1/close);
      if (oldVal != this.invChange)
        notify("invChange", oldVal, this.invChange);

      oldVal = this.changePer;
      this.changePer = CommonUtil.round(change/close, 5);
      if (oldVal != this.changePer)
        notify("changePer", oldVal, this.changePer);

      oldVal = this.invChangePer;
      this.invChangePer = CommonUtil.round(invChange/(1/close), 4);
      if (oldVal != this.invChangePer)
        notify("invChangePer", oldVal, this.invChangePer);
    }

    if (open != 0 && !Float.isNaN(open))
    {
      float oldVal = percentOffOpen;
      final float diff = lastPrice - open;
      if (close == 0)
        percentOffOpen = 0;
      else
        percentOffOpen = CommonUtil.round(diff/close, 4);
      if (oldVal != percentOffOpen)
        notify("percentOffOpen", oldVal, percentOffOpen);
    }
    if (high != 0 && !Float.isNaN(high))
    {
      float oldVal = percentOffHigh;
      float diff= high-lastPrice;
      if (close == 0)
        percentOffHigh = 0;
      else
        percentOffHigh = CommonUtil.round(diff/close, 4);
      if (oldVal != percentOffHigh)
        notify("percentOffHigh", oldVal, percentOffHigh);
    }
    if (low != 0 && !Float.isNaN(low))
    {
      float oldVal = percentOffLow;
      float diff= lastPrice-low;
      if (close == 0)
        percentOffLow = 0;
      else
        percentOffLow = CommonUtil.round(diff/close, 4);
      if (oldVal != percentOffLow)
        notify("percentOffLow", oldVal, percentOffLow);
    }
  }

  /**
   * Returns the cached daily profile, or null while one is being built. The first call starts an
   * asynchronous build: historical ticks from the session start up to a few minutes ahead of now,
   * then live history ticks past the profile's end up to the session end, followed by a
   * point-of-control update. Callers must ask again later to get the result. The in-progress flag
   * is cleared in finally even if the build fails.
   */
  @Override
  public VolumeProfile getVolumeProfile(boolean rth)
  {
    if (rth)
    {
      if (dailyVPRth != null)
        return dailyVPRth;
      if (vpRthLoadInProgress)
        return null;
      vpRthLoadInProgress = true;
      updateSodEod(getCurrentTime());
      TaskScheduler.execute(() -> {
        try
          {
            final VolumeProfile vp = new VolumeProfile(sodRth, eodRth, this, 1);
            // Add ticks
            forEachTick(sodRth, getCurrentTime()+5*60000L, true, new TickOperation() {
              public void onTick(Tick tick) {
                // Historical loads can return ticks before the regular-hours start, so those are
                // skipped.
                if (tick.getTime() < sodRth) return;
                vp.onTick(tick);
              }
            });

            // Add remaining queued ticks
            long endTime = vp.getEndTime();
            for (QuoteTick tick : (List<QuoteTick>)getTickHistory()) {
              if (tick.getTime() <= endTime) continue;
              if (tick.getTime() > eodRth) break;
              vp.onTick(tick);
            }
            vp.updatePOC();
            dailyVPRth = vp;
          }
        finally
          {vpRthLoadInProgress = false;}
      });
      return null;
    }
    else
    {
      if (dailyVP != null)
        return dailyVP;
      if (vpLoadInProgress)
        return null;
      vpLoadInProgress = true;
      updateSodEod(getCurrentTime());
      TaskScheduler.execute(() -> {
        try
          {
            final VolumeProfile vp = new VolumeProfile(sod, eod, this, 1);
            // Add ticks
            forEachTick(sod, getCurrentTime()+60000L, false, new TickOperation() {
              public void onTick(Tick tick) {vp.onTick(tick);}
            });

            // Add remaining queued ticks
            long endTime = vp.getEndTime();
            for (QuoteTick tick : (List<QuoteTick>)getTickHistory()) {
              if (tick.getTime() <= endTime) continue;
              if (tick.getTime() > eod) break;
              vp.onTick(tick);
            }
            vp.updatePOC();
            dailyVP = vp;
          }
        finally
          {vpLoadInProgress = false;}
      });
      return null;
    }
  }

  /**
   * Returns null when no tick has been recorded yet.
   */
  @Override
  public QuoteTick getLastTick()
  {
    if (CommonUtil.isEmpty(tickHistory)) return null;
    synchronized(tickHistory)
    {
      return (QuoteTick)tickHistory.get(tickHistory.size()-1);
    }
  }

  @Override
  public boolean isInsideTradingHours(long time, boolean useOverride)
  {
    return instrument.isInsideTradingHours(time, useOverride);
  }

  /**
   * Returns a list of {@link com.melsanex.platform.sdk.common.Tick} objects that occurred between the start and end times.
   *
   * @param start the start time to get ticks for
   * @param end the end time to get ticks for
   * @param useOverrideDays indicates whether or not to apply the override trading hours, if any, when selecting the ticks
   * @param filterInvalidData filter out low quality or invalid ticks
   * @return a list of {@link com.melsanex.platform.sdk.common.Tick} objects
   */
  public List getTicks(long start, long end, boolean useOverrideDays, boolean filterInvalidData)
  {
    // Loads ticks with force on and no explicit feed, collecting them in arrival order.
    final ArrayList res = new ArrayList();

    forEachTick(start, end, useOverrideDays, filterInvalidData, true, tick -> res.add(tick), null);
    return res;
  }

  @Override
  public void forEachTick(long start, long end, boolean useOverrideDays, boolean filterInvalidData, TickOperation op)
  {
    forEachTick(start, end, useOverrideDays, filterInvalidData, true, op, null);
  }

  /**
   * Streams historical ticks to op. Editions that do not allow unfiltered data always filter.
   * Failures whose message is a no-handle or no-data reply end the call silently; other exceptions
   * are printed. The request is stopped in every case.
   */
  @Override
  public void forEachTick(long start, long end, boolean useOverrideDays, boolean filterInvalidData, boolean force, TickOperation op, DataFeed feed)
  {
    SeriesRequest req = new SeriesRequest(feed, instrument, 0, useOverrideDays);
    try
    {
      if (!BuildEdition.allowsUnfilteredData()) filterInvalidData = true;
      InstrumentBarLoader.forEachTick(req, start, end, op, filterInvalidData, force, feed == null ? null : feed.getSource(), true);
    }
    catch(Exception e)
    {
      String msg = CommonUtil.emptyIfNull(e.getLocalizedMessage()).trim().toUpperCase();
      if (CommonUtil.equalsAny(msg, new String[] {"11 NO HANDLE", "7 NO DATA"})) return;
      e.printStackTrace();
    }
    finally
    {
      req.stop();
    }
  }

  @Override
  public void forEachBar(long start, long end, BarSize interval, boolean useOverrideDays, BarOperation op)
  {
    forEachBar(start, end, interval, useOverrideDays, op, null);
  }

  /**
   * Does nothing for non-linear bar sizes or when the instrument has no historical service. Load
   * errors are printed rather than thrown, and the request is always stopped.
   */
  @Override
  public void forEachBar(long start, long end, BarSize size, boolean useOverrideDays, BarOperation op, DataFeed feed)
  {
    if (!size.isLinear()) return;
    if (instrument.getHistoricalService() == null) return;
    SeriesRequest req = new SeriesRequest(feed, instrument, size, useOverrideDays);
    try
    {
      BarResult res = InstrumentBarLoader.getBars(req, start, end);
      List<Bar> bars = res.getBars();
      for(Bar bar : bars)
        op.onBar(bar);
    }
    catch(Exception e) {e.printStackTrace();}
    finally
    {
      req.stop();
    }
  }

  /**
   * Returns a list of {@link com.melsanex.platform.sdk.common.Bar} objects of the given size that occurred between the start and end times.
   *
   * @see com.melsanex.platform.sdk.common.Bar
   * @param start the start time to get bars for
   * @param end the end time to get bars for
   * @param interval the size of the bars to retrieve
   * @param useOverrideDays indicates whether or not to apply the override trading hours, if any, when selecting the bars
   * @return a list of {@link com.melsanex.platform.sdk.common.Bar} objects or empty list if no bars are found
   */
  @Override
  public List getBars(long start, long end, BarSize interval, boolean useOverrideDays)
  {
    return getBars(start, end, interval, useOverrideDays, null);
  }

  /**
   * Returns at most count {@link com.melsanex.platform.sdk.common.Bar} objects of the given size, loaded back from the start time.
   *
   * @see com.melsanex.platform.sdk.common.Bar
   * @param start the time to load the bars back from
   * @param count the number of bars to retrieve
   * @param size the size of the bars to retrieve
   * @return a list of {@link com.melsanex.platform.sdk.common.Bar} objects or empty list if no bars are found
   */
  @Override
  public List getBars(long start, int count, BarSize size, boolean useOverrideDays)
  {
    return getBars(start, count, size, useOverrideDays, null);
  }

  /**
   * Loads bars back from start and keeps only the newest count of them: asking for 50 and
   * receiving 53 drops the first 3. A failed load throws MException, and the request is stopped in
   * every case.
   */
  @Override
  public List getBars(long start, int count, BarSize size, boolean useOverrideDays, DataFeed feed)
  {
    if (instrument.getHistoricalService() == null) return Collections.emptyList();
    SeriesRequest req = new SeriesRequest(feed, instrument, size, useOverrideDays);
    try
    {
      BarResult res = InstrumentBarLoader.getBarsByCount(req, start, count, -1L);
      if (res.isError()) throw new MException(new ErrorCode("E_GET_HISTORICAL_DATA", "com.melsanex.platform.common.nls.errors"));
      List bars = res.getBars();
      ArrayList tmp = new ArrayList(bars);
      if (!CommonUtil.isEmpty(tmp))
      {
        while(tmp.size() > count)
          tmp.remove(0);
      }
      return tmp;
    }
    finally
    {
      req.stop();
    }
  }

  /**
   * The start is moved up to the earliest stored time for this bar size, when one is known. Bars
   * that begin before that start are then removed from the front, so the result starts at or after
   * it.
   */
  @Override
  public List getBars(long start, long end, BarSize size, boolean useOverrideDays, DataFeed feed)
  {
    if (instrument.getHistoricalService() == null) return Collections.emptyList();
    SeriesRequest req = new SeriesRequest(feed, instrument, size, useOverrideDays);
    try
    {
      long earliest = HistData.getEarliestTime(instrument, size.getIntervalMinutes(), useOverrideDays);
      if (earliest != 0 && earliest > start)
        start = earliest;
      BarResult res = InstrumentBarLoader.getBars(req, start, end);
      if (res.isError()) throw new MException(new ErrorCode("E_GET_HISTORICAL_DATA", "com.melsanex.platform.common.nls.errors"));
      List bars = res.getBars();
      ArrayList tmp = new ArrayList(bars);
      // Drops leading bars that begin before the requested start.
      while(!tmp.isEmpty() && ((Bar)tmp.get(0)).getStartTime() < start)
        tmp.remove(0);
      return tmp;
    }
    finally
    {
      req.stop();
    }
  }

  /**
   * Loads at least count ticks ending at time, when enough exist. The search starts at the start
   * of the day, or one hour earlier when time falls in the first hour (00:30 starts at 23:00 the
   * day before), and steps back an hour at a time until inside trading hours. More hours are
   * prepended until the count is met or more than 10 empty hours have been seen in total. Live
   * history ticks later than the last loaded one are then appended.
   */
  @Override
  public List getTicksByCount(long time, int count, boolean useOverrideDays)
  {
    long startTime = CommonUtil.getStartOfDay(time);
    if (time-startTime < 60*60000) startTime -= 60*60000;
    while(!instrument.isInsideTradingHours(startTime, useOverrideDays))  // find the first time this instrument trades
      startTime -= 60*60000;

    SeriesRequest req = new SeriesRequest(null, instrument, 0, useOverrideDays);
    try
    {
      List res = InstrumentBarLoader.getTicks(req, startTime, time);
      int zeroCount = 0;
      while(res.size() < count)
      {
        long end = startTime;
        startTime -= 60*60000;
        while(!instrument.isInsideTradingHours(startTime, useOverrideDays))  // find the first time this instrument trades
          startTime -= 60*60000;
        List ticks = InstrumentBarLoader.getTicks(req, startTime, end);
        if (!CommonUtil.isEmpty(ticks))
          res.addAll(0, ticks);
        else if (++zeroCount > 10)
          break;
      }

      // Append the cached ticks that follow the loaded ones
      List tickHistory = getTickHistory();
      // Live history is merged only when its oldest tick is earlier than the requested time.
      if (!CommonUtil.isEmpty(tickHistory) && ((QuoteTick)tickHistory.get(0)).getTime() < time)
      {
        List ticks = res;
        if (ticks == null)
          ticks = new ArrayList();
        Tick lastTick = ticks.size() == 0 ? null : (Tick)ticks.get(ticks.size()-1);
        long lastTickTime = lastTick == null ? 0 : lastTick.getTime();
        TradingHours.TradingTimes tt = null;
        if (instrument.getTradingHours() != null)
          tt = instrument.getTradingTimes(lastTickTime, useOverrideDays);
        addTicks(ticks, tickHistory, lastTick, lastTickTime, time, tt);
        return ticks;
      }
      return res;
    }
    finally
    {
      req.stop();
    }
  }

  /**
   * Appends ticks from the list to res. With a previous tick, ticks are skipped until the first
   * one strictly later than it, and after that each is added while it is not past endTime (-1
   * means no limit). Without one, ticks at or before lastTickTime are skipped. With trading times,
   * status 1 rolls to the next window and checks again, and any other non-zero status drops the
   * tick.
   */
  private static void addTicks(List res, List ticks, Tick lastTick, long lastTickTime, long endTime, TradingHours.TradingTimes tt)
  {
    if (lastTick != null)
    {
      boolean addTick = false;
      for (Object o : ticks)
      {
        Tick tick = (Tick)o;
        long time = tick.getTime();
        if (tt != null)
        {
          int status = tt.checkBounds(time);
          if (status == 1) { tt = tt.rollover(time); status = tt.checkBounds(time); }
          if (status != 0) continue;
        }
        if (!addTick)
        {
          if (time > lastTick.getTime())
            addTick = true;
          else
            continue;
        }
        if (endTime == -1 || time <= endTime)
          res.add(tick);
      }
    }
    else
    {
      for (Object o : ticks)
      {
        Tick tick = (Tick)o;
        long time = tick.getTime();
        if (time <= lastTickTime) continue;
        if (endTime == -1 || time <= endTime)
        {
          if (tt != null)
          {
            int status = tt.checkBounds(time);
            if (status == 1) { tt = tt.rollover(time); status = tt.checkBounds(time); }
            if (status != 0) continue;
          }
          res.add(tick);
        }
      }
    }
  }

  /**
   * Returns a snapshot, so callers can iterate while new ticks keep arriving.
   */
  public List getTickHistory()
  {
    synchronized(tickHistory)
    {
      // Must make a copy since it can change from another thread
      return new ArrayList(tickHistory);
    }
  }

  /**
   * Returns a list of recently cached ticks that occurred since the time param
   *
   * @return a list of {@link com.melsanex.platform.sdk.common.Tick} objects
   */
  @SuppressWarnings("unchecked")
  public List getTickHistory(final long time)
  {
    synchronized(tickHistory)
    {
      if (CommonUtil.isEmpty(tickHistory) || ((Tick)tickHistory.get(tickHistory.size()-1)).getTime() <= time)
        return Collections.EMPTY_LIST;

      int startIndex = tickHistory.size()-1;
      for (int i=tickHistory.size()-1; i >= 0; i--)
      {
        if (((Tick)tickHistory.get(i)).getTime() > time)
          startIndex = i;
        else
          break;
      }
      return CommonUtil.subList(tickHistory, startIndex, tickHistory.size());
    }
  }

  /**
   * Returns the live list itself, which other threads append to and which doRecordTick may
   * replace, so the caller must synchronize on it and may end up holding a retired list.
   */
  public List getTickHistoryNoCopy()
  {
    return tickHistory;
  }  

  /**
   * Zeroes the position and P&L fields, pushes the flat position to Positions, and drops all live
   * history, bars and volume profiles.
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
   * Empties the tick history under its lock, drops bars and both profiles, and fires volumeProfile
   * with null so charts clear their profile.
   */
  public void clearHistory()
  {
    synchronized(tickHistory)
    {
      tickHistory.clear();
    }
    bars.clear();
    initBar = null;
    dailyVPRth = null;
    dailyVP = null;
    notify("volumeProfile", null, dailyVP);
  }

  /**
   * Stores the rounded high-low range and fires dayRange and dayRangePercent. The old percent is
   * captured before the range changes, so listeners receive the true previous value. With high
   * 105, low 100 and open 100, the range is 5 and the percent 0.05.
   */
  private void updateDailyRange(float high, float low)
  {
    float diff = round(high-low);
    float oldDayRange = dayRange;
    float oldDayRangePer = getDayRangePercent();
    if (diff == dayRange) return;
    dayRange = diff;
    notify("dayRange", oldDayRange, dayRange);
    notify("dayRangePercent", oldDayRangePer, getDayRangePercent());
  }

  /**
   * Recomputes change from the last price, or from the bid when the instrument has no level-1 last
   * price and both sides are quoted.
   */
  public void updateChange()
  {
    float price = lastPrice;

    // If the last price is not supported, use the bid
    if(!instrument.isLevel1PriceSupported())
    	if(askPrice != 0 && bidPrice != 0) price = bidPrice;
    
   	
    updateChange(price);
  }

  /**
   * Null until first asked; then true when the provider lacks any of the greeks or values the
   * calculator can fill in.
   */
  private Boolean calcOptionValues = null;

  private OptionCalculator calculator;

  private long lastCalculated = -1;

  private boolean calcInProgress = false;

  /**
   * Expired options are never calculated. Otherwise the answer is computed once from supports()
   * and cached.
   */
  private boolean isCalculateOptionFields()
  {
    if (instrument.getExpiryTime() < AccountService.getServerTime()) return false;
    if (calcOptionValues != null) return calcOptionValues;
    calcOptionValues = !(supports("impliedVolatility") && supports("gamma") && supports("delta") && supports("vega") && supports("rho") &&
                         supports("theta") && supports("intrinsicValue") && supports("timeValue"));
    return calcOptionValues;
  }

  /**
   * Recalculates greeks locally for an option when its ask, bid or last changes. A calculation
   * starts at most once per second after the previous one finished, and only one runs at a time.
   * It runs on the scheduler and writes only the fields the provider does not supply. The finally
   * block records completion time and clears the in-progress flag even after an error.
   */
  private void updateOptionFields(String prop)
  {
    if (!isOption) return;
    if (prop != "askPrice" && prop != "bidPrice" && prop != "lastPrice") return;
    if (!isCalculateOptionFields()) return;
    if (System.currentTimeMillis()-lastCalculated < 1000) return;
    if (calcInProgress) return;
    calcInProgress = true;
    TaskScheduler.execute(() -> {
      try
        {
          if (calculator == null)
            calculator = new OptionCalculator(this);
          OptionResults res = calculator.calculate();
          if (!supports("impliedVolatility"))
            setImpliedVolatility((float)res.implied());
          if (!supports("delta"))
            setDelta((float)res.delta());
          if (!supports("gamma"))
            setGamma((float)res.gamma());
          if (!supports("rho"))
            setRho((float)res.rho());
          if (!supports("theta"))
            setTheta((float)res.theta());
          if (!supports("vega"))
            setVega((float)res.vega());
          if (!supports("theoreticalPrice"))
            setTheoreticalPrice((float)res.theoreticalPrice());
          if (!supports("intrinsicValue"))
            setIntrinsicValue((float)res.intrinsicValue());
          if (!supports("timeValue"))
            setTimeValue((float)res.timeValue());
        }
      catch(Exception e)
        {
          e.printStackTrace();
          CommonUtil.logger.warning(e.getMessage()+" "+this+" "+CommonUtil.formatTime(instrument.getExpiryTime()));
        }
      finally
        {
          lastCalculated = System.currentTimeMillis();
          calcInProgress = false;
        }
    });
  }

  /**
   * Feeds yesterday's daily bar through update, so close, volume and previous-day high/low fire
   * events and the change fields are recomputed like live values.
   */
  public void updatePrevDay(Bar bar)
  {
    update(TickType.CLOSE, bar.getClose());
    update(TickType.YESTERDAY_VOLUME, bar.getVolume());
    update(TickType.HIGH_PREV_DAY, bar.getHigh());
    update(TickType.LOW_PREV_DAY, bar.getLow());
  }

  /**
   * Central entry point for feed values. Each case skips values equal to the stored one, keeps the
   * old value, stores the new one and marks it for firing. Price, open, close and settle changes
   * also recompute the change fields, and high and low recompute the day range. Fired updates then
   * notify the mapped property, fire derived events, may recompute greeks, and are forwarded to
   * every dependent ticker.
   */
  public void update(TickType tickType, Object value)
  {
    if (tickType == null)
    {
      CommonUtil.logger.warning("LiveTicker::tick() Unmapped ticktype: " + tickType);
      return;
    }

    // The property name fired for this tick type; types without one are logged and ignored.
    var property = tickType.getProperty();

    if (property == null)
    {
      CommonUtil.logger.warning("LiveTicker::tick() Unmapped ticktype: " + tickType);
      return;
    }

    Object oldValue = null;
    boolean fire = false;

    switch (tickType)
    {
      case ASK_PRICE:
        var floatVal = ((Float) value).floatValue();
        if (floatVal == askPrice) break;
        oldValue = askPrice;
        prevAskPrice = askPrice;
        askPrice = floatVal;
        fire = true;
        break;
      case BID_PRICE:
        floatVal = ((Float) value).floatValue();
        if (floatVal == bidPrice) break;
        oldValue = bidPrice;
        prevBidPrice = bidPrice;
        bidPrice = floatVal;
        fire = true;
        // Without a level-1 last price, the bid drives the change fields instead of the last
        // price.
        if (!instrument.isLevel1PriceSupported())
        {
          updateChange(bidPrice);
        }
        break;
      case LAST_PRICE:
        floatVal = ((Float) value).floatValue();
        if (floatVal == lastPrice) break;
        oldValue = lastPrice;
        prevLastPrice = lastPrice;
        lastPrice = floatVal;
        updateChange(floatVal);
        fire = true;
        break;
      case LIMIT_UP_PRICE:
        floatVal = ((Float) value).floatValue();
        if (floatVal == limitUpPrice) break;
        oldValue = limitUpPrice;
        limitUpPrice = floatVal;
        fire = true;
        break;
      case LIMIT_DOWN_PRICE:
        floatVal = ((Float) value).floatValue();
        if (floatVal == limitDownPrice) break;
        oldValue = limitDownPrice;
        limitDownPrice = floatVal;
        fire = true;
        break;
      case HIGH:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == high) break;
        oldValue = high;
        high = floatVal;
        fire = true;
        // Both high and low are passed, so the range uses whichever side did not change as it
        // stands.
        updateDailyRange(high, low);
        break;
      case HIGH_PREV_DAY:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == highPrevDay) break;
        oldValue = highPrevDay;
        highPrevDay = floatVal;
        fire = true;
        break;
      case LOW:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == low) break;
        oldValue = low;
        low = floatVal;
        fire = true;
        updateDailyRange(high, low);
        break;
      case LOW_PREV_DAY:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == lowPrevDay) break;
        oldValue = lowPrevDay;
        lowPrevDay = floatVal;
        fire = true;
        break;
      case OPEN:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == open) break;
        oldValue = open;
        open = floatVal;
        // A new open matters for change only when there is no close, because updateChange falls
        // back to the open in that case.
        if (open != 0 && lastPrice != 0 && close == 0) updateChange(lastPrice);
        else if (!instrument.isLevel1PriceSupported() && open != 0 && askPrice != 0 && bidPrice != 0) updateChange(bidPrice);
        fire = true;
        break;
      case CLOSE:
        floatVal = CommonUtil.toFloat(value);
        // A zero close is ignored, so a feed that sends no close cannot wipe the stored one or the
        // change fields that depend on it.
        if (floatVal == close || floatVal == 0) break;
        oldValue = close;
        close = floatVal;
        if (close != 0 && lastPrice != 0) updateChange(lastPrice);
        else if (!instrument.isLevel1PriceSupported() && close != 0 && askPrice != 0 && bidPrice != 0) updateChange(bidPrice);
        fire = true;
        break;
      case ASK_SIZE:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == askSize) break;
        oldValue = askSize;
        askSize = floatVal;
        fire = true;
        break;
      case BID_SIZE:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == bidSize) break;
        oldValue = bidSize;
        bidSize = floatVal;
        fire = true;
        break;
      case LAST_SIZE:
        floatVal = CommonUtil.toFloat(value);
        if (floatVal == lastSize) break;
        oldValue = lastSize;
        lastSize = floatVal;
        fire = true;
        break;
      case LAST_TIMESTAMP:
        long longVal = ((Long) value).longValue();
        if (longVal == lastTimestamp) break;
        // Timestamps more than five minutes past the account service's current time are rejected
        // without firing, and the warning is throttled to one every five minutes.
        if (longVal > AccountService.currentTime() + 5 * 60 * 1000)
        {
          // Ignore timestamps more than 5 minutes in the future
          if (System.currentTimeMillis() - lastError > 5 * 60 * 1000)
          {
            CommonUtil.logger.warning("LiveTicker::update() bad timestamp: " + getKey() + " " + CommonUtil.formatTime(longVal));
            lastError = System.currentTimeMillis();
          }
          return;
        }
        oldValue = lastTimestamp;
        lastTimestamp = longVal;
        fire = true;
        break;
      // Total, call and put volume all write the single dayVolume field.
      case VOLUME:
      case CALL_VOLUME:
      case PUT_VOLUME:
        // The incoming value is compared with the stored one boxed as the same kind, so a repeated
        // value fires nothing.
        if (CommonUtil.sameValue(value, Float.valueOf(getDayVolume()))) break;
        oldValue = dayVolume;
        dayVolume = CommonUtil.toFloat(value);
        fire = true;
        break;
      case YESTERDAY_VOLUME:
        if (CommonUtil.sameValue(value, Float.valueOf(getYesterdayVolume()))) break;
        oldValue = yesterdayVolume;
        yesterdayVolume = CommonUtil.toFloat(value);
        fire = true;
        break;
      case SHORTABLE:
        if (CommonUtil.sameValue(value, Float.valueOf(getShortable()))) break;
        oldValue = shortable;
        shortable = CommonUtil.toFloat(value);
        fire = true;
        break;
      case AVG_VOLUME:
        if (CommonUtil.sameValue(value, Float.valueOf(getAvgVolume()))) break;
        oldValue = avgVolume;
        avgVolume = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_13_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getLow13Week()))) break;
        oldValue = low13Week;
        low13Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_13_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getHigh13Week()))) break;
        oldValue = high13Week;
        high13Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_26_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getLow26Week()))) break;
        oldValue = low26Week;
        low26Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_26_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getHigh26Week()))) break;
        oldValue = high26Week;
        high26Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_52_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getLow52Week()))) break;
        oldValue = low52Week;
        low52Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_52_WEEK:
        if (CommonUtil.sameValue(value, Float.valueOf(getHigh52Week()))) break;
        oldValue = high52Week;
        high52Week = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_LIFE:
        if (CommonUtil.sameValue(value, Float.valueOf(getLowLife()))) break;
        oldValue = lowLife;
        lowLife = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_LIFE:
        if (CommonUtil.sameValue(value, Float.valueOf(getHighLife()))) break;
        oldValue = highLife;
        highLife = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_CAL_YEAR:
        if (CommonUtil.sameValue(value, Float.valueOf(getLowCalendarYear()))) break;
        oldValue = lowCalendarYear;
        lowCalendarYear = CommonUtil.toFloat(value);
        fire = true;
        break;
      case HIGH_CAL_YEAR:
        if (CommonUtil.sameValue(value, Float.valueOf(getHighCalendarYear()))) break;
        oldValue = highCalendarYear;
        highCalendarYear = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LOW_52_WEEK_DATE:
        if (CommonUtil.sameValue(value, getLow52WeekDate())) break;
        oldValue = low52WeekDate;
        low52WeekDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case HIGH_52_WEEK_DATE:
        if (CommonUtil.sameValue(value, getHigh52WeekDate())) break;
        oldValue = high52WeekDate;
        high52WeekDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case LOW_CAL_YEAR_DATE:
        if (CommonUtil.sameValue(value, getLowYearDate())) break;
        oldValue = lowYearDate;
        lowYearDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case HIGH_CAL_YEAR_DATE:
        if (CommonUtil.sameValue(value, getHighYearDate())) break;
        oldValue = highYearDate;
        highYearDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case PE:
        if (CommonUtil.sameValue(value, Float.valueOf(getPE()))) break;
        oldValue = PE;
        PE = CommonUtil.toFloat(value);
        fire = true;
        break;
      case PRICE_TO_BOOK_RATIO:
        if (CommonUtil.sameValue(value, Float.valueOf(getPriceToBookRatio()))) break;
        oldValue = priceToBookRatio;
        priceToBookRatio = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DIVIDEND_AMT:
        if (CommonUtil.sameValue(value, Double.valueOf(getDividendAmount()))) break;
        oldValue = dividendAmount;
        dividendAmount = CommonUtil.toDouble(value);
        fire = true;
        break;
      case DIVIDEND_YEAR:
        if (CommonUtil.sameValue(value, Double.valueOf(getDividendYear()))) break;
        oldValue = dividendYear;
        dividendYear = CommonUtil.toDouble(value);
        fire = true;
        break;
      case DIVIDEND_TTM:
        if (CommonUtil.sameValue(value, Double.valueOf(getDividendTTM()))) break;
        oldValue = dividendTTM;
        dividendTTM = CommonUtil.toDouble(value);
        fire = true;
        break;
      case DIVIDEND_YIELD:
        if (CommonUtil.sameValue(value, Float.valueOf(getDividendYield()))) break;
        oldValue = dividendYield;
        dividendYield = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DIVIDEND_RATE:
        if (CommonUtil.sameValue(value, Float.valueOf(getDividendRate()))) break;
        oldValue = dividendRate;
        dividendRate = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DIVIDEND_PAY_DATE:
        if (CommonUtil.sameValue(value, getDividendPayDate())) break;
        oldValue = dividendPayDate;
        dividendPayDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case DIVIDEND_EX_DATE:
        if (CommonUtil.sameValue(value, getExDividendDate())) break;
        oldValue = exDividendDate;
        exDividendDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case HALTED:
        if (CommonUtil.sameValue(value, (Object) Boolean.valueOf(isHalted()))) break;
        oldValue = halted;
        halted = CommonUtil.toBoolean(value);
        fire = true;
        break;
      case BID_EXCHANGE:
        if (CommonUtil.sameValue(value, (Object) getBidExchange())) break;
        oldValue = bidExchange;
        bidExchange = CommonUtil.toStr(value);
        fire = true;
        break;
      case LAST_EXCHANGE:
        if (CommonUtil.sameValue(value, (Object) getLastExchange())) break;
        oldValue = lastExchange;
        lastExchange = CommonUtil.toStr(value);
        fire = true;
        break;
      case ASK_EXCHANGE:
        if (CommonUtil.sameValue(value, (Object) getAskExchange())) break;
        oldValue = askExchange;
        askExchange = CommonUtil.toStr(value);
        fire = true;
        break;
      // Total, call and put open interest all write the single openInterest field.
      case OPEN_INTEREST:
      case CALL_OPEN_INTEREST:
      case PUT_OPEN_INTEREST:
        if (CommonUtil.sameValue(value, (Object) Integer.valueOf(getOpenInterest()))) break;
        oldValue = openInterest;
        openInterest = CommonUtil.toInt(value);
        fire = true;
        break;
      case HISTORICAL_VOLATILITY:
        if (CommonUtil.sameValue(value, Float.valueOf(getHistoricalVolatility()))) break;
        oldValue = historicalVolatility;
        historicalVolatility = CommonUtil.toFloat(value);
        fire = true;
        break;
      case IMPLIED_VOLATILITY:
        if (CommonUtil.sameValue(value, Float.valueOf(getImpliedVolatility()))) break;
        oldValue = impliedVolatility;
        impliedVolatility = CommonUtil.toFloat(value);
        fire = true;
        break;
      case TIME_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getTimeValue()))) break;
        oldValue = timeValue;
        timeValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case INTRINSIC_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getIntrinsicValue()))) break;
        oldValue = intrinsicValue;
        intrinsicValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case THEORETICAL_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getTheoreticalValue()))) break;
        oldValue = theoreticalValue;
        theoreticalValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case THEORETICAL_PRICE:
        if (CommonUtil.sameValue(value, Float.valueOf(getTheoreticalPrice()))) break;
        oldValue = theoreticalPrice;
        theoreticalPrice = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DAYS_TO_EXPIRE:
        if (CommonUtil.sameValue(value, (Object) Integer.valueOf(getDaysToExpire()))) break;
        oldValue = daysToExpire;
        daysToExpire = CommonUtil.toInt(value);
        fire = true;
        break;
      case BETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBeta()))) break;
        oldValue = beta;
        beta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case DELTA:
        if (CommonUtil.sameValue(value, Float.valueOf(getDelta()))) break;
        oldValue = delta;
        delta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case GAMMA:
        if (CommonUtil.sameValue(value, Float.valueOf(getGamma()))) break;
        oldValue = gamma;
        gamma = CommonUtil.toFloat(value);
        fire = true;
        break;
      case THETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getTheta()))) break;
        float thetaVal = CommonUtil.toFloat(value);
        // Infinite theta values are discarded and the update returns without firing.
        if (Float.isInfinite(thetaVal)) return;
        oldValue = theta;
        theta = thetaVal;
        fire = true;
        break;
      case VEGA:
        if (CommonUtil.sameValue(value, Float.valueOf(getVega()))) break;
        float vegaVal = CommonUtil.toFloat(value);
        // Infinite vega values are discarded the same way.
        if (Float.isInfinite(vegaVal)) return;
        oldValue = vega;
        vega = vegaVal;
        fire = true;
        break;
      case RHO:
        if (CommonUtil.sameValue(value, Float.valueOf(getRho()))) break;
        oldValue = rho;
        rho = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_IMPLIED_VOLATILITY:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidImpliedVolatility()))) break;
        oldValue = bidImpliedVolatility;
        bidImpliedVolatility = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_TIME_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidTimeValue()))) break;
        oldValue = bidTimeValue;
        bidTimeValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_BETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidBeta()))) break;
        oldValue = bidBeta;
        bidBeta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_DELTA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidDelta()))) break;
        oldValue = bidDelta;
        bidDelta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_GAMMA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidGamma()))) break;
        oldValue = bidGamma;
        bidGamma = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_THETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidTheta()))) break;
        oldValue = bidTheta;
        bidTheta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_VEGA:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidVega()))) break;
        oldValue = bidVega;
        bidVega = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BID_RHO:
        if (CommonUtil.sameValue(value, Float.valueOf(getBidRho()))) break;
        oldValue = bidRho;
        bidRho = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_IMPLIED_VOLATILITY:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskImpliedVolatility()))) break;
        oldValue = askImpliedVolatility;
        askImpliedVolatility = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_TIME_VALUE:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskTimeValue()))) break;
        oldValue = askTimeValue;
        askTimeValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_BETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskBeta()))) break;
        oldValue = askBeta;
        askBeta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_DELTA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskDelta()))) break;
        oldValue = askDelta;
        askDelta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_GAMMA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskGamma()))) break;
        oldValue = askGamma;
        askGamma = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_THETA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskTheta()))) break;
        oldValue = askTheta;
        askTheta = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_VEGA:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskVega()))) break;
        oldValue = askVega;
        askVega = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ASK_RHO:
        if (CommonUtil.sameValue(value, Float.valueOf(getAskRho()))) break;
        oldValue = askRho;
        askRho = CommonUtil.toFloat(value);
        fire = true;
        break;
      case SHORT_INTEREST:
        if (CommonUtil.sameValue(value, (Object) Integer.valueOf(shortInterest))) break;
        oldValue = shortInterest;
        shortInterest = CommonUtil.toInt(value);
        fire = true;
        break;
      case EPS:
        if (CommonUtil.sameValue(value, Double.valueOf(EPS))) break;
        oldValue = EPS;
        EPS = CommonUtil.toDouble(value);
        fire = true;
        break;
      case EPS_DILUTED:
        if (CommonUtil.sameValue(value, Double.valueOf(EPSDiluted))) break;
        oldValue = EPSDiluted;
        EPSDiluted = CommonUtil.toDouble(value);
        fire = true;
        break;
      case EPS_DATE:
        if (CommonUtil.sameValue(value, getEPSDate())) break;
        oldValue = EPSDate;
        EPSDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case EPS_DILUTED_DATE:
        if (CommonUtil.sameValue(value, getEPSDilutedDate())) break;
        oldValue = EPSDilutedDate;
        EPSDilutedDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case NEXT_YEAR_EPS:
        if (CommonUtil.sameValue(value, Double.valueOf(nextYearEPS))) break;
        oldValue = nextYearEPS;
        nextYearEPS = CommonUtil.toFloat(value);
        fire = true;
        break;
      case EPS_GROWTH_5_YEAR:
        if (CommonUtil.sameValue(value, Double.valueOf(EPSGrowth5Year))) break;
        oldValue = EPSGrowth5Year;
        EPSGrowth5Year = CommonUtil.toFloat(value);
        fire = true;
        break;
      case PERCENT_HELD:
        if (CommonUtil.sameValue(value, Float.valueOf(percentHeld))) break;
        oldValue = percentHeld;
        percentHeld = CommonUtil.toFloat(value);
        fire = true;
        break;
      case LEAPS:
        if (CommonUtil.sameValue(value, (Object) leaps)) break;
        oldValue = leaps;
        leaps = CommonUtil.toStr(value);
        fire = true;
        break;
      case CURRENT_ASSETS:
        if (CommonUtil.sameValue(value, Double.valueOf(currentAssets))) break;
        oldValue = currentAssets;
        currentAssets = CommonUtil.toFloat(value);
        fire = true;
        break;
      case CURRENT_LIABILITIES:
        if (CommonUtil.sameValue(value, Double.valueOf(currentLiabilities))) break;
        oldValue = currentLiabilities;
        currentLiabilities = CommonUtil.toFloat(value);
        fire = true;
        break;
      case BALANCE_SHEET_DATE:
        if (CommonUtil.sameValue(value, balanceSheetDate)) break;
        oldValue = balanceSheetDate;
        balanceSheetDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case LONG_TERM_DEBT:
        if (CommonUtil.sameValue(value, Double.valueOf(longTermDebt))) break;
        oldValue = longTermDebt;
        longTermDebt = CommonUtil.toFloat(value);
        fire = true;
        break;
      case COMMON_SHARES_OUTSTANDING:
        if (CommonUtil.sameValue(value, Double.valueOf(commonSharesOutstanding))) break;
        oldValue = commonSharesOutstanding;
        commonSharesOutstanding = CommonUtil.toFloat(value);
        fire = true;
        break;
      case YEAR_END_CLOSE:
        if (CommonUtil.sameValue(value, Float.valueOf(yearEndClose))) break;
        oldValue = yearEndClose;
        yearEndClose = CommonUtil.toFloat(value);
        fire = true;
        break;
      case MARKET_CAP:
        if (CommonUtil.sameValue(value, Double.valueOf(marketCap))) break;
        oldValue = marketCap;
        marketCap = CommonUtil.toDouble(value);
        fire = true;
        break;
      case SUPPLY:
        if (CommonUtil.sameValue(value, Double.valueOf(supply))) break;
        oldValue = supply;
        supply = CommonUtil.toDouble(value);
        fire = true;
        break;
      case YIELD_7_DAY:
        if (CommonUtil.sameValue(value, Double.valueOf(yield7Day))) break;
        oldValue = yield7Day;
        yield7Day = CommonUtil.toFloat(value);
        fire = true;
        break;
      case AVG_MATURITY_DAYS:
        if (CommonUtil.sameValue(value, Float.valueOf(avgMaturityDays))) break;
        oldValue = avgMaturityDays;
        avgMaturityDays = CommonUtil.toFloat(value);
        fire = true;
        break;
      case NET_ASSET_VALUE:
        if (CommonUtil.sameValue(value, Double.valueOf(netAssetValue))) break;
        oldValue = netAssetValue;
        netAssetValue = CommonUtil.toFloat(value);
        fire = true;
        break;
      case NET_ASSET_VALUE2:
        if (CommonUtil.sameValue(value, Double.valueOf(netAssetValue2))) break;
        oldValue = netAssetValue2;
        netAssetValue2 = CommonUtil.toFloat(value);
        fire = true;
        break;
      case PERCENT_OFF_AVG_VOLUME:
        if (CommonUtil.sameValue(value, Float.valueOf(percentOffAvgVolume))) break;
        oldValue = percentOffAvgVolume;
        percentOffAvgVolume = CommonUtil.toFloat(value);
        fire = true;
        break;
      case SETTLE:
        if (CommonUtil.sameValue(value, Float.valueOf(settle))) break;
        oldValue = settle;
        settle = CommonUtil.toFloat(value);
        // A new settle recomputes change only where updateChange may use it, from the last price
        // or, without level-1 last prices, from the bid.
        if (settle != 0 && lastPrice != 0) updateChange(lastPrice);
        else if (!instrument.isLevel1PriceSupported() && settle != 0 && askPrice != 0 && bidPrice != 0) updateChange(bidPrice);
        fire = true;
        break;
      case SETTLEMENT_DATE:
        if (CommonUtil.sameValue(value, settlementDate)) break;
        oldValue = settlementDate;
        settlementDate = CommonUtil.toDate(value);
        fire = true;
        break;
      case DEALABLE:
        if (CommonUtil.sameValue(value, (Object) dealable)) break;
        oldValue = dealable;
        dealable = CommonUtil.toStr(value);
        fire = true;
        break;
      case DOMAIN:
        if (CommonUtil.sameValue(value, (Object) domain)) break;
        oldValue = domain;
        domain = CommonUtil.toStr(value);
        fire = true;
        break;
      case ROLL_S:
        if (CommonUtil.sameValue(value, Float.valueOf(rollSell))) break;
        oldValue = rollSell;
        rollSell = CommonUtil.toFloat(value);
        fire = true;
        break;
      case ROLL_B:
        if (CommonUtil.sameValue(value, Float.valueOf(rollBuy))) break;
        oldValue = rollBuy;
        rollBuy = CommonUtil.toFloat(value);
        fire = true;
        break;
      case MMR:
        if (CommonUtil.sameValue(value, Float.valueOf(mmr))) break;
        oldValue = mmr;
        mmr = CommonUtil.toFloat(value);
        fire = true;
        break;
      default:
        CommonUtil.logger.warning("LiveTicker::tick() Undefined Mapping: " + tickType);
        break;
    }

    if (fire)
    {
      // Listeners receive the value as the feed sent it, not the converted field.
      notify(property, oldValue, value);

      switch (tickType)
      {
        case ASK_PRICE:
        case BID_PRICE:
          // A bid or ask change also fires spread and midpoint, with 0 passed as the old value
          // instead of the previous spread or midpoint.
          notify("spread", 0f, getSpread());
          notify("midpoint", 0f, getMidpoint());
          break;
        case BID_SIZE:
        case ASK_SIZE:
          notify("bidAskSize", 0, getBidAskSize());
          break;
        case INTRINSIC_VALUE:
          // The old in-the-money flag is taken as the opposite of the current one.
          notify("inTheMoney", !isInTheMoney(), isInTheMoney());
          break;
      }

      // Only ask, bid and last changes get past updateOptionFields' checks; other properties
      // return early.
      updateOptionFields(property);

      // Fire updates for any dependent tickers
      for (var tkr : (List<ContinuousTicker>) dependantTickers.asList())
      {
        tkr.update(tickType, value);
      }
    }
  }

	/**
	 * Adds a continuous ticker that mirrors this one's updates and position fields.
	 */
	void addDependantTicker(ContinuousTicker t) { dependantTickers.add(t); }

	void removeDepedantTicker(ContinuousTicker t) { dependantTickers.remove(t); }

	/**
	 * Return the number of points of profit
	 */
	public float getPips() {
		if( getPosition() == 0f ) return 0;
		float bid = getBidPrice();
		float ask = getAskPrice();
		if( bid == 0f || ask == 0f ) return 0f;
		if( getPosition() > 0f ) {
			return CommonUtil.round((float)((bid - getAvgPrice()) / instrument.getPointSize()), 1);
		}
		return CommonUtil.round((float)((getAvgPrice() - ask) / instrument.getPointSize()), 1);
	}

	public String getTitle() {
		return instrument.getTitle();
	}

	@Override
	public MWInstrument getInstrument() {
		return instrument;
	}

	@Override
	public String getUnderlying() {
		return instrument.getUnderlying();
	}

	public Date getExpiryDate() {
		return instrument.getExpiryDate();
	}

	public boolean isValueValid(double val) {
		return instrument.isValueValid(val);
	}

	public boolean isValueValid(float val) {
		return instrument.isValueValid(val);
	}

	@Override
	public String getSymbol() {
		return instrument.getSymbol();
	}

	public String getSymbol(Enums.ServiceType type) {
		return instrument.getSymbol(type);
	}

	@Override
	public String getSymbolDisplay() {
		return instrument.getSymbolDisplay();
	}

	/**
	 * Falls back to the account's default currency when the instrument has none.
	 */
	public String getCurrency() {
		if(instrument != null && instrument.getCurrency() != null) return instrument.getCurrency();
		return AccountService.getDefaultCurrency();
	}

	public Enums.InstrumentType getInstrumentType() {
		return instrument.getType();
	}

	/**
	 * Maps the platform's instrument type onto the SDK enum. Continuous futures report FUTURE and
	 * cash reports FOREX; a null type gives null, and types not listed give UNKNOWN.
	 */
	@Override
	public com.melsanex.platform.sdk.common.Enums.InstrumentType getType() {
		Enums.InstrumentType type = getInstrumentType();
		if(type == null) return null;
		switch( type ) {
			case STOCK: return com.melsanex.platform.sdk.common.Enums.InstrumentType.STOCK;
			case INDEX: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDEX;
			case CASH: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FOREX;
			case BOND: return com.melsanex.platform.sdk.common.Enums.InstrumentType.BOND;
			case FUTURE: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FUTURE;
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
		}
		return com.melsanex.platform.sdk.common.Enums.InstrumentType.UNKNOWN;
	}

	public double getMinTick() { return instrument.getMinTick(); }

	public float getMinTickFloat() { return (float)instrument.getMinTick(); }

	@Override
	public com.melsanex.platform.sdk.common.Enums.Service getBroker() {
		// Returns the service of the provider's primary connection, or null when the instrument
		// has no connection provider.
		ConnectionProvider provider = AccountService.getConnectionProvider(getInstrument());
		if(provider == null) return null;
		return provider.getPrimaryConnection().getServiceType().getService();
	}

	/**
	 * The data source is the service type of the secondary connection, else the tertiary, else the
	 * fallback; null when none has one.
	 */
	@Override
	public com.melsanex.platform.sdk.common.Enums.Service getDataSource() {
		ConnectionProvider provider = AccountService.getConnectionProvider(instrument);
		if(provider == null) return null;
		Enums.ServiceType type = null;
		if(provider.getSecondaryConnection() != null) type = provider.getSecondaryConnection().getDescriptor().getServiceType();
		if(type == null && provider.getTertiaryConnection() != null) 
			type = provider.getTertiaryConnection().getDescriptor().getServiceType();
		if(type == null && provider.getFallbackConnection() != null) 
			type = provider.getFallbackConnection().getDescriptor().getServiceType();
		if(type != null) return type.getService();
		return null;
	}

	public Double getStrikePrice() {
		return instrument.getStrikePrice();
	}

	public Enums.OptionType getOptionType() {
		return instrument.getOptionType();
	}

	public String getExchange() {
		return instrument.getExchange();
	}

	@Override
	public String getExchangeSymbol() {
		return instrument.getExchange();
	}

	public String getPrimaryExchange() {
		return instrument.getPrimaryExchange();
	}

	public String getSectorName() {
		return instrument.getSectorName();
	}

	public String getIndustryGroupName() {
		return instrument.getIndustryGroupName();
	}

	public String getDescription() {
		return instrument.getDescription();
	}

	@Override
	public int getDefaultQuantity() {
		return (int)instrument.getDefaultQuantity();
	}

	@Override
	public float getDefaultQuantityAsFloat() {
		return instrument.getDefaultQuantity();
	}

	@Override
	public float getQuantityInc() {
		return instrument.getQuantityInc();
	}

	/**
	 * Asks the instrument for its tick size at the current price, using the midpoint when no last
	 * price exists, since the tick size can depend on the price level.
	 */
	@Override
	public double getTickSize() {
		float val = getLastPrice();
		if(val == 0) val = getMidpoint();
		return instrument.getMinTick(val);
	}

	@Override
	public double getPointSize() {
		return instrument.getPointSize();
	}

	public double getPLDivisor() {
		return instrument.getPLDivisor();
	}

	/**
	 * Get the value of a point for this instrument.
	 */
	@Override
	public double getPointValue() { 
		return instrument.getPointValue();
	}

	public double getPriceMagnifier() {
		return instrument.getPriceMagnifier();
	}

	/**
	 * Without an instrument, P&L is just price times quantity.
	 */
	@Override
	public double calcPnL(double startPrice, float quantity) {
		if(instrument == null) return startPrice * quantity;
		return instrument.calcPnL(startPrice, quantity);
	}

	@Override
	public double calcPnL(double startPrice, int quantity) {
		if(instrument == null) return startPrice * quantity;
		return instrument.calcPnL(startPrice, quantity);
	}

	/**
	 * Looks for a ticker quoting s1 against s2 and marks it as direct; failing that, uses the
	 * reversed pair with the flag false. For s1 EUR and s2 USD it tries "EUR-USD", then "USD-EUR".
	 */
	private CurrencyConverter findDirectConverter(String s1, String s2) {
		LiveTicker ticker = findCurrencyTicker(s1 + "-" + s2);
		if(ticker != null) return new DirectCurrencyConverter(s2, ticker, true);
		LiveTicker t2 = findCurrencyTicker(s2 + "-" + s1);
		if(t2 != null) return new DirectCurrencyConverter(s2, t2, false);
		return null;
	}

	/**
	 * Picks a ticker for a pair key: first a connected one whose source is not on the excluded
	 * list, then any connected one, then the first registered.
	 */
	private LiveTicker findCurrencyTicker(String key) {
		synchronized(currencyConverters) {
			List<LiveTicker> list = (List<LiveTicker>)currencyConverters.get(key);
			if(CommonUtil.isEmpty(list)) {
				return null;
			}
			for(LiveTicker t : list) { // prefer a connected ticker not from Google or Barchart
				if(CommonUtil.contains(t.getInstrument().getSourceType(), new Object[] {Enums.ServiceType.GOOGLE, Enums.ServiceType.BARCHART})) continue;
				if(t.isConnected()) return t;
			}
			for(LiveTicker t : list) {
				if(t.isConnected()) return t;
			}
			return list.get(0);
		}
	}

	/**
	 * Returns a converter into currency s2, caching it per target. A cached converter is reused
	 * until it goes stale, then destroyed and rebuilt. The search tries the same or an unknown
	 * currency (identity), a direct pair, a cross via USD and a cross via EUR, and finally a
	 * fallback converter, which is cached only while fallback is not disabled.
	 */
	CurrencyConverter getConverter(String s2) {
		synchronized(converterMap) {
			CurrencyConverter converter = (CurrencyConverter)converterMap.get(s2);
			if(converter != null && !converter.isStale()) return converter;
			if(converter != null && converter.isStale()) converter.destroy();
			// While currency conversion is disabled, a plain CurrencyConverter for s2 is
			// cached and the pair search below is skipped entirely.
			if(AccountService.isCurrencyDisabled()) {
				converter = new CurrencyConverter(s2);
				converterMap.put(s2, converter);
				return converter;
			}
			
			String s1 = "";
			Enums.InstrumentType type = getInstrumentType();
			// For cash, precious metal and crypto instruments, the source currency is the last
			// three letters of the normalized six-letter symbol: "EURGBP" gives "GBP". Crypto
			// futures first drop everything up to the first underscore.
			if( type == Enums.InstrumentType.CASH || type == Enums.InstrumentType.PRECMTL || (type != null && type.isCrypto()) ) {
				String sym = getSymbol();
				if((type == Enums.InstrumentType.CRYPTO_MCFUT || type == Enums.InstrumentType.CRYPTO_SCFUT) && sym.indexOf('_') > 0) {
					sym = sym.substring(sym.indexOf('_') + 1);
				}
				sym = SymbolUtil.normalize(sym);
				if(sym.length() == 6) {
					s1 = sym.substring(3);
				}
			}
			// Other instruments, and symbols that do not yield a six-letter pair, use the
			// instrument's quoted currency.
			if(CommonUtil.isBlank(s1) && getCurrency() != null) s1 = getCurrency();
			if(CommonUtil.isBlank(s1) || CommonUtil.equals(s1, s2)) {
				converter = new CurrencyConverter(s2);
				converterMap.put(s2, converter);
				return converter;
			}

			CurrencyConverter c1 = findDirectConverter(s1, s2);
			if(c1 != null && c1.isDirect()) {
				converterMap.put(s2, c1);
				return c1;
			}
			// A cross via USD needs both legs found as direct converters, so converting GBP to JPY
			// tries GBP against USD and USD against JPY.
			if(!CommonUtil.equals(s1, "USD") && !CommonUtil.equals(s2, "USD")) {
				CurrencyConverter c2 = findDirectConverter(s1, "USD");
				CurrencyConverter c3 = findDirectConverter("USD", s2);				
				if(c2 != null && c3 != null && c2.isDirect() && c3.isDirect()) {
					c1 = new CrossCurrencyConverter(s2, c2, c3);
					converterMap.put(s2, c1);
					return c1;
				}
			}
			
			if(!CommonUtil.equals(s1, "EUR") && !CommonUtil.equals(s2, "EUR")) {
				CurrencyConverter c2 = findDirectConverter(s1, "EUR");
				CurrencyConverter c3 = findDirectConverter("EUR", s2);
				
				if(c2 != null && c3 != null && c2.isDirect() && c3.isDirect()) {
					c1 = new CrossCurrencyConverter(s2, c2, c3);
					converterMap.put(s2, c1);
					return c1;
				}
			}
			
			c1 = new FallbackCurrencyConverter(s2);
			if(!AccountService.isFallbackDisabled()) converterMap.put(s2, c1);
			return c1;
		}
	}

	@Override
	public float getHigh() {
		return high;
	}

	@Override
	public float getLow() {
		return low;
	}

	@Override
	public float getHighPrevDay() {
		return highPrevDay;
	}

	@Override
	public float getLowPrevDay() {
		return lowPrevDay;
	}

	@Override
	public float getAskPrice() {
		return askPrice;
	}

	public float getPrevAskPrice() {
		return prevAskPrice;
	}

	@Override
	public float getBidPrice() {
		return bidPrice;
	}

	public float getPrevBidPrice() {
		return prevBidPrice;
	}

	/**
	 * A limit that is not a valid price is rejected. With no valid bid, any valid limit passes;
	 * otherwise it must be at or below the bid, so limit 50.20 against bid 50.10 fails.
	 */
	public boolean isValidBid(float limitPrice) {
		if(!instrument.isValueValid(limitPrice)) return false;
		float bid = getBidPrice();
		if(!instrument.isValueValid(bid)) return true;
		return limitPrice <= bid;
	}

	/**
	 * Mirror of isValidBid: the limit must be at or above a valid ask.
	 */
	public boolean isValidAsk(float limitPrice) {
		if(!instrument.isValueValid(limitPrice)) return false;
		float ask = getAskPrice();
		if(!instrument.isValueValid(ask)) return true;
		return limitPrice >= ask;
	}

	@Override
	public int getBidSize() {
		return (int)bidSize;
	}

	@Override
	public float getBidSizeAsFloat() {
		return bidSize;
	}

	@Override
	public int getAskSize() {
		return (int)askSize;
	}

	@Override
	public float getAskSizeAsFloat() {
		return askSize;
	}

	/**
	 * Adds both sizes before truncating, so 10.6 and 20.6 give 31.
	 */
	public int getBidAskSize() {
		return (int)(askSize + bidSize);
	}

	@Override
	public String getRateId() {
		return rateId;
	}

	/**
	 * 0 when either side is missing. Cash spreads are in pips: ask 1.1002, bid 1.1000 and point
	 * size 0.0001 give 2.0.
	 */
	@Override
	public float getSpread() {
		if( askPrice == 0 || bidPrice == 0 ) return 0f;
		if( instrument.isCash() ) {
			return (askPrice - bidPrice)/(float)getPointSize(); // pips
		}
		return askPrice - bidPrice;
	}

	/**
	 * With no quote, returns the last price when valid, else the rounded middle of high and low,
	 * else the last price as it is. With one side missing, returns the last price if set,
	 * otherwise the side that exists. Otherwise returns the rounded average of bid and ask.
	 */
	@Override
	public float getMidpoint() {
		if( askPrice == 0 && bidPrice == 0 ) {
			float lastPrice = getLastPrice();
			if(instrument.isValueValid(lastPrice)) return lastPrice;
			if(instrument.isValueValid(high) && instrument.isValueValid(low)) {
				return instrument.round((high + low) / 2f);
			}
			return lastPrice;
		}
		if( askPrice == 0 ) return lastPrice == 0 ? bidPrice : lastPrice;
		if( bidPrice == 0 ) return lastPrice == 0 ? askPrice : lastPrice;
		return instrument.round((askPrice + bidPrice)/2);
	}

	@Override
	public float getDayVolume() {
		return dayVolume;
	}

	public float getYesterdayVolume() {
		return yesterdayVolume;
	}

	@Override
	public float getLastPrice() {
		return lastPrice;
	}

	public float getPrevLastPrice() {
		return prevLastPrice;
	}

	/**
	 * Get the price to BUY defined as the askPrice, if an ask price doesn't exist, return the lastPrice.
	 */
	@Override
	public float getBuyPrice() {
		float askPrice = round(getAskPrice());
		if(!instrument.isValueValid(askPrice)) {
			return getLastPrice();
		}
		return askPrice;
	}

	/**
	 * Get the price to SELL defined as the bidPrice, if an bid price doesn't exist, return the lastPrice.
	 */
	@Override
	public float getSellPrice() {
		float bidPrice = round(getBidPrice());
		if(!instrument.isValueValid(bidPrice)) {
			return getLastPrice();
		}
		return bidPrice;
	}

	@Override
	public int getLastSize() {
		return (int)lastSize;
	}

	@Override
	public float getLastSizeAsFloat() {
		return lastSize;
	}

	@Override
	public long getLastTimestamp() {
		return lastTimestamp;
	}

	public float getShortable() {
		return shortable;
	}

	@Override
	public float getOpen() {
		return open;
	}

	public float getClose() {
		return close;
	}

	@Override
	public float getPreviousClose() {
		return close;
	}

	@Override
	public float getChange() {
		return change;
	}

	@Override
	public float getInvChange() {
		return invChange;
	}

	@Override
	public float getChangePer() {
		return changePer;
	}

	@Override
	public float getInvChangePer() {
		return invChangePer;
	}

	@Override
	public float getDayRange() {
		return dayRange;
	}

	/**
	 * Divides the range by the open when it is a valid price, otherwise by the midpoint.
	 */
	@Override
	public float getDayRangePercent() {
		if(instrument.isValueValid(open)) {
			return getDayRange() / open;
		}
		return getDayRange() / getMidpoint();
	}

	@Override
	public float getPercentOffHigh() {
		return percentOffHigh;
	}

	@Override
	public float getPercentOffLow() {
		return percentOffLow;
	}

	@Override
	public float getPercentOffOpen() {
		return percentOffOpen;
	}

	public float getAvgVolume() {
		return avgVolume;
	}

	@Override
	public float getLow13Week() {
		return low13Week;
	}

	@Override
	public float getHigh13Week() {
		return high13Week;
	}

	@Override
	public float getLow26Week() {
		return low26Week;
	}

	@Override
	public float getHigh26Week() {
		return high26Week;
	}

	@Override
	public float getLow52Week() {
		return low52Week;
	}

	@Override
	public float getHigh52Week() {
		return high52Week;
	}

	public float getLowLife() {
		return lowLife;
	}

	public float getHighLife() {
		return highLife;
	}

	@Override
	public float getLowCalendarYear() {
		return lowCalendarYear;
	}

	@Override
	public float getHighCalendarYear() {
		return highCalendarYear;
	}

	public Date getLow52WeekDate() {
		return low52WeekDate;
	}

	public Date getHigh52WeekDate() {
		return high52WeekDate;
	}

	public Date getLowYearDate() {
		return lowYearDate;
	}

	public Date getHighYearDate() {
		return highYearDate;
	}

	/**
	 * Without a supplied yield, derives one from the trailing-twelve-month dividend (or the annual
	 * one when TTM is not positive) over getMidOrLast(): TTM 2.0 at price 50 gives 0.04. Returns 0
	 * when that price is 0.
	 */
	public float getDividendYield() {
		if(dividendYield == 0 && (dividendTTM != 0 || dividendYear != 0)) {
			float price = getMidOrLast();
			if( price == 0 ) return 0;
			return (float)((dividendTTM <= 0 ? dividendYear : dividendTTM) / price);
		}
		return dividendYield;
	}

  public double getDividendAmount() {
    return dividendAmount;
  }

  public double getDividendTTM() {
    return dividendTTM;
  }

  public double getDividendYear() {
    return dividendYear;
  }

  public float getDividendRate() {
    return dividendRate;
  }

  public Date getDividendPayDate() {
    return dividendPayDate;
  }

  public Date getExDividendDate() {
    return exDividendDate;
  }

  public long getExDividendDateAsLong() {
    return exDividendDate == null ? 0l : exDividendDate.getTime();
  }

  public boolean isHalted() {
    return halted;
  }

  public String getBidExchange() {
    return bidExchange;
  }

  public String getAskExchange() {
    return askExchange;
  }

  public String getLastExchange() {
    return lastExchange;
  }

  public float getPE() {
    return PE;
  }

  public float getPriceToBookRatio() {
    return priceToBookRatio;
  }

  public float getImpliedVolatility() {
    return impliedVolatility;
  }

  /**
   * Used by the option calculator; fires only when the value changes.
   */
  public void setImpliedVolatility(float impliedVolatility) {
    if (this.impliedVolatility == impliedVolatility) return;
    float oldImpliedVolatility = this.impliedVolatility;
    this.impliedVolatility = impliedVolatility;
    notify("impliedVolatility", oldImpliedVolatility, this.impliedVolatility);
  }

  public float getHistoricalVolatility() {
    return historicalVolatility;
  }

  public int getOpenInterest() {
    return openInterest;
  }

  public float getTimeValue() {
    return timeValue;
  }

  public void setTimeValue(float timeValue) {
    if (this.timeValue == timeValue) return;
    float oldTimeValue = this.timeValue;
    this.timeValue = timeValue;
    notify("timeValue", oldTimeValue, this.timeValue);
  }

  public int getDaysToExpire() {
    return daysToExpire;
  }

  public boolean isInTheMoney() {
    return getIntrinsicValue() > 0f;
  }

  public float getBeta() {
    return beta;
  }

  public float getDelta() {
    return delta;
  }

  private void setDelta(float delta) {
    if (this.delta == delta) return;
    float oldDelta = this.delta;
    this.delta = delta;
    notify("delta", oldDelta, this.delta);
  }

  public float getGamma() {
    return gamma;
  }

  private void setGamma(float gamma) {
    if (this.gamma == gamma) return;
    float oldGamma = this.gamma;
    this.gamma = gamma;
    notify("gamma", oldGamma, this.gamma);
  }

  public float getTheta() {
    return theta;
  }

  private void setTheta(float theta) {
    if (this.theta == theta) return;
    float oldTheta = this.theta;
    this.theta = theta;
    notify("theta", oldTheta, this.theta);
  }

  public float getVega() {
    return vega;
  }

  private void setVega(float vega) {
    if (this.vega == vega) return;
    float oldVega = this.vega;
    this.vega = vega;
    notify("vega", oldVega, this.vega);
  }

  public float getRho() {
    return rho;
  }

  private void setRho(float rho) {
    if (this.rho == rho) return;
    float oldRho = this.rho;
    this.rho = rho;
    notify("rho", oldRho, this.rho);
  }

  public float getBidTimeValue() {
    return bidTimeValue;
  }

  public float getBidImpliedVolatility() {
    return bidImpliedVolatility;
  }

  public float getBidBeta() {
    return bidBeta;
  }

  public float getBidDelta() {
    return bidDelta;
  }

  public float getBidGamma() {
    return bidGamma;
  }

  public float getBidTheta() {
    return bidTheta;
  }

  public float getBidVega() {
    return bidVega;
  }

  public float getBidRho() {
    return bidRho;
  }

  public float getAskTimeValue() {
    return askTimeValue;
  }

  public float getAskImpliedVolatility() {
    return askImpliedVolatility;
  }

  public float getAskBeta() {
    return askBeta;
  }

  public float getAskDelta() {
    return askDelta;
  }

  public float getAskGamma() {
    return askGamma;
  }

  public float getAskTheta() {
    return askTheta;
  }

  public float getAskVega() {
    return askVega;
  }

  public float getAskRho() {
    return askRho;
  }

  public float getTheoreticalValue() {
    return theoreticalValue;
  }

  public float getTheoreticalPrice() {
    return theoreticalPrice;
  }

  private void setTheoreticalPrice(float theoreticalPrice) {
    if (theoreticalPrice == this.theoreticalPrice) return;
    float oldTheoreticalPrice = this.theoreticalPrice;
    this.theoreticalPrice = theoreticalPrice;
    notify("theoreticalPrice", oldTheoreticalPrice, this.theoreticalPrice);
  }

  public float getIntrinsicValue() {
    return intrinsicValue;
  }

  /**
   * Also fires inTheMoney, computed before and after the change, so a sign change in intrinsic
   * value flips the flag for listeners.
   */
  private void setIntrinsicValue(float intrinsicValue) {
    if (this.intrinsicValue == intrinsicValue) return;
    boolean oldInTheMoney = isInTheMoney();
    float oldIntrinsicValue = this.intrinsicValue;
    this.intrinsicValue = intrinsicValue;
    notify("intrinsicValue", oldIntrinsicValue, this.intrinsicValue);
    notify("inTheMoney", oldInTheMoney, isInTheMoney());
  }

  public int getShortInterest() {
    return shortInterest;
  }

  public double getEPS() {
    return EPS;
  }

  public Date getEPSDate() {
    return EPSDate;
  }

  public double getEPSDiluted() {
    return EPSDiluted;
  }

  public Date getEPSDilutedDate() {
    return EPSDilutedDate;
  }

  public double getNextYearEPS() {
    return nextYearEPS;
  }

  public double getEPSGrowth5Year() {
    return EPSGrowth5Year;
  }

  public float getPercentHeld() {
    return percentHeld;
  }

  public String getLeaps() {
    return leaps;
  }

  public double getCurrentAssets() {
    return currentAssets;
  }

  public double getCurrentLiabilities() {
    return currentLiabilities;
  }

  public Date getBalanceSheetDate() {
    return balanceSheetDate;
  }

  public double getLongTermDebt() {
    return longTermDebt;
  }

  public double getCommonSharesOutstanding() {
    return commonSharesOutstanding;
  }

  public float getYearEndClose() {
    return yearEndClose;
  }

  public double getMarketCap() {
    return marketCap;
  }

  public double getSupply() {
    return supply;
  }

  public double getYield7Day() {
    return yield7Day;
  }

  public float getAvgMaturityDays() {
    return avgMaturityDays;
  }

  public double getNetAssetValue() {
    return netAssetValue;
  }

  public double getNetAssetValue2() {
    return netAssetValue2;
  }

  public float getPercentOffAvgVolume() {
    return percentOffAvgVolume;
  }

  @Override
  public float getSettlement() {
    return settle;
  }

  public Date getSettlementDate() {
    return settlementDate;
  }

  public long getSettlementDateAsLong() {
    return settlementDate == null ? 0l : settlementDate.getTime();
  }

  public float getLimitUpPrice() {
    return limitUpPrice;
  }

  public float getLimitDownPrice() {
    return limitDownPrice;
  }

  public String getDealable() {
    return dealable;
  }

  public String getDomain() {
    return domain;
  }

  public float getRollSell() {
    return rollSell;
  }

  public float getRollBuy() {
    return rollBuy;
  }

  public float getMmr() {
    return mmr;
  }

  public float getPipCost() {
    return pipCost;
  }

  /**
   * Fires pipCost only when the value changes.
   */
  public void setPipCost(float pipCost) {
    if (pipCost == this.pipCost) return;
    float oldPipCost = this.pipCost;
    this.pipCost = pipCost;
    notify("pipCost", oldPipCost, this.pipCost);
  }

  public boolean isLevel1PriceSupported() {
    return instrument.isLevel1PriceSupported();
  }

  public long getLastPriceSequence() {
    return lastPriceSequence;
  }

  public void setLastPriceSequence(long lastPriceSequence) {
    this.lastPriceSequence = lastPriceSequence;
  }

  /**
   * Tells whether the instrument's provider table has a column for the field; five display fields
   * always count as supported. Answers are cached per field, and a missing provider or table
   * counts as supported. The option calculator uses this to decide which greeks to compute itself.
   */
  public boolean supports(String field) {
    if (CommonUtil.contains(field, new String[] {"notes", "symbolDisplay", "type", "title", "description"})) return true;
    synchronized(supportedFields) {
      Boolean b = supportedFields.get(field);
      if (b != null) return b;
      ConnectionProvider provider = AccountService.getConnectionProvider(getInstrument());
      if (provider == null || provider.getTable() == null) {
        supportedFields.put(field, true);
        return true;
      }
      TableColumnInfo[] cols = provider.getTable().getColumns();
      for(TableColumnInfo col : cols) {
        if (col.hasProperty(field)) {
          supportedFields.put(field, true);
          return true;
        }
      }
      supportedFields.put(field, false);
      return false;
    }
  }

  private Map<String, Boolean> supportedFields = new HashMap<>();

  public float getPosition() {
    return position;
  }

  /**
   * Fires position and passes the new position to every dependent continuous ticker.
   */
  public void setPosition(float position) {
    float oldPosition = this.position;
    this.position = position;
    notify("position", oldPosition, this.position);
    List<ContinuousTicker> list = dependantTickers.asList();
    for(ContinuousTicker ct : list) {
      ct.setPosition(position);
    }
  }

  /**
   * When a position exists but no market value was stored, values it at the last price, or at the
   * bid for a long and the ask for a short when no last exists.
   */
  public double getMarketValue() {
    float position = getPosition();
    if (position != 0 && marketValue == 0) {
      float p = getLastPrice();
      if (p == 0) {
        if (getPosition() > 0) {
          p = getBidPrice();
        } else {
          p = getAskPrice();
        }
      }
      return calcPnL(p, position);
    }
    return marketValue;
  }

  private void setMarketValue(double marketValue) {
    double oldValue = this.marketValue;
    this.marketValue = marketValue;
    notify("marketValue", oldValue, this.marketValue);
  }

  public float getAvgPrice() {
    return avgPrice;
  }

  public void setAvgPrice(float avgPrice) {
    float oldAvgPrice = this.avgPrice;
    this.avgPrice = avgPrice;
    notify("avgPrice", oldAvgPrice, this.avgPrice);
    List<ContinuousTicker> list = dependantTickers.asList();
    for(ContinuousTicker ct : list) {
      ct.setAvgPrice(avgPrice);
    }
  }

  public double getUnrealizedPnL() {
    return unrealizedPnL;
  }

  /**
   * Rounds to four decimals before comparing, so sub-0.0001 wobble fires nothing. A real change
   * also fires pips and is passed to dependent tickers.
   */
  public void setUnrealizedPnL(double unrealizedPnL) {
    unrealizedPnL = CommonUtil.round(unrealizedPnL, 4);
    if (unrealizedPnL == this.unrealizedPnL) return;
    double oldUnrealizedPnL = this.unrealizedPnL;
    this.unrealizedPnL = unrealizedPnL;
    notify("unrealizedPnL", oldUnrealizedPnL, this.unrealizedPnL);
    notify("pips", 0f, getPips());
    List<ContinuousTicker> list = dependantTickers.asList();
    for(ContinuousTicker ct : list) {
      ct.setUnrealizedPnL(unrealizedPnL);
    }
  }

  public double getPnl() {
    return getRealizedPnL();
  }

  public double getRealizedPnL() {
    return realizedPnL;
  }

  public void setRealizedPnL(double realizedPnL) {
    double oldRealizedPnL = this.realizedPnL;
    this.realizedPnL = realizedPnL;
    notify("realizedPnL", oldRealizedPnL, this.realizedPnL);
  }

  /**
   * Recomputes unrealized P&L for the active contract, or for the instrument when there is none.
   * With a position list, it sums the open positions' unrealized P&L. Otherwise it prices the
   * ticker's own position from the average price and getCurrentPrice, and sets 0 when flat,
   * unpriced or the price is invalid.
   */
  public void updateUnrealizedPnL() {
    MWInstrument inst = instrument.getActiveContract();
    if (inst == null) inst = instrument;
    if (AccountService.usesPositionList()) {
      List<Position> list = Positions.byInstrument(inst);
      if (!CommonUtil.isEmpty(list)) {
        float unrealized = 0;
        for(Position p : list) {
          if (p.isOpen()) {
            unrealized += p.getUnrealizedPnL();
          }
        }
        setUnrealizedPnL(unrealized);
        return;
      }
    }
    float position = getPosition();
    if (position != 0 && hasPrice()) {
      float currentPrice = getCurrentPrice(position);
      double unrealizedPnL = (isValueValid(currentPrice) ? (inst.calcPnL(getAvgPrice(), currentPrice, position)) : 0D);
      setUnrealizedPnL(inst.convertTo(unrealizedPnL, AccountService.getAccountTimeZone()));
    } else {
      setUnrealizedPnL(0);
    }
  }

  /**
   * With the use-last setting and a non-zero last, returns the last price. Otherwise a short is
   * priced at the ask as it stands, a long at the bid with the last price as fallback, and a flat
   * position at the last price.
   */
  @Override
  public float getCurrentPrice(float position) {
    float price = PlatformSettings.isUseLastPrice() ? getLastPrice() : 0f;
    if (price == 0f) {
      if (position < 0) return getAskPrice();
      else if (position > 0) price = getBidPrice();
      if (price == 0f) {
        price = getLastPrice();
      }
    }
    return price;
  }

  private boolean hasPrice() {
    return getLastPrice() != 0 || (getBidPrice() != 0 && getAskPrice() != 0);
  }

  @Override
  public long getStartOfDay(long time, boolean day) {
    return instrument.getStartOfDay(time, day);
  }

  /**
   * Uses the instrument's second daily session start when it has one (-1 means none), otherwise
   * the end of the regular session.
   */
  @Override
  public long getStartOfEveningSession(long time) {
    long startOfDay2 = instrument.getStartOfDay2(time, false);
    return startOfDay2 != -1 ? startOfDay2 : instrument.getEndOfDay(time, true);
  }

  @Override
  public long getEndOfDay(long time, boolean day) {
    return instrument.getEndOfDay(time, day);
  }

  @Override
  public long getStartOfWeek(long time, boolean week) {
    return instrument.getStartOfWeek(time, week);
  }

  @Override
  public long getEndOfWeek(long time, boolean week) {
    return instrument.getEndOfWeek(time, week);
  }

  @Override
  public long getStartOfMonth(long time, boolean day) {
    return instrument.getStartOfMonth(time, day);
  }

  @Override
  public long getEndOfMonth(long time, boolean day) {
    return instrument.getEndOfMonth(time, day);
  }

  @Override
  public long getStartOfYear(long time, boolean year) {
    return instrument.getStartOfYear(time, year);
  }

  @Override
  public long getEndOfYear(long time, boolean year) {
    return instrument.getEndOfYear(time, year);
  }

  @Override
  public TimeZone getTimeZone() {
    TimeZone timeZone = instrument.resolveTimeZone();
    if (timeZone != null) return timeZone;
    return PlatformSettings.getEffectiveTimeZone();
  }

  @Override
  public double calcCommission(int quantity) {
    return getInstrument().calcCommission(quantity);
  }

  @Override
  public double calcCommission(float quantity) {
    return getInstrument().calcCommission(quantity);
  }

  /**
   * Wall-clock time of the latest event per property, written by every notify overload and read by
   * getLastUpdate.
   */
  private Map propertyTime = Collections.synchronizedMap(new HashMap());

  /**
   * Returns 0 for a property that has never fired.
   */
  @Override
  public long getLastUpdate(String fieldName) {
    return CommonUtil.toLongOrZero((Long)propertyTime.get(fieldName));
  }

  private void setLastUpdate(String fieldName) {
    propertyTime.put(fieldName, System.currentTimeMillis());
  }

	@Override
	public List<DOMSnapshot> getDOMHistory() {
		final PriceBook book=getDepthBook();
		if (book==null) return Collections.EMPTY_LIST;
		return book.getSnapshots();
	}

	@Override
	public DOMSnapshot getLatestDOMHistory() {
		final PriceBook book=getDepthBook();
		if (book==null) return null;
		return book.latestSnapshot();
	}

	public String toString(){
		return "Underlying: "+getUnderlying()+" Symbol: "+getSymbolDisplay()+" Desc: "+instrument.getDescription();
	}

	/**
	 * Asks AccountService once and caches the answer in supportsMBO.
	 */
	public boolean supportsMBO(){
		return supportsMBO==null?supportsMBO=AccountService.supportsMbo(getInstrument()):supportsMBO;
	}

	/**
	 * Tickers are equal when their keys match, which agrees with hashCode. A non-LiveTicker
	 * argument throws inside the try and yields false.
	 */
	public boolean equals(Object ticker) {
		if (ticker==this) return true;
		if (ticker==null) return false;
		try {
			return CommonUtil.isEqual(((LiveTicker)ticker).getKey(), this.getKey());
		}catch(Exception e) {return false;}
	}

	public int hashCode(){
		return getKey().hashCode();
	}

	private Boolean supportsMBO;

	/**
	 * Removes the ticker from directory under the lock, then destroys it outside the lock.
	 */
	public static void deleteTicker(MWInstrument instrument) {
		if (instrument == null) return;
		LiveTicker ticker = null;
		synchronized (directory) {
			ticker = (LiveTicker) directory.get(instrument.getKey());
			if (ticker == null) return;
			directory.remove(instrument.getKey());
		}
		ticker.destroyTicker();
	}

	/**
	 * Resolves the key to an instrument and goes through get(), so it creates a ticker when none
	 * exists.
	 */
	public static LiveTicker byKey(String key) {
		return get(MWInstrument.resolveFromKey(key));
	}

	/**
	 * Looks up by key only and never creates a ticker.
	 */
	public static LiveTicker getNoCreate(String key) {
		synchronized (directory) {
			LiveTicker ticker = (LiveTicker) directory.get(key);
			return ticker;
		}
	}

	// Grab specific instrument instead of the Rithmic underlying filter case
	public static LiveTicker getStrict(MWInstrument inst) {
		// For non-custom instruments matching this provider check and underlying, returns the
		// directory entry only when its own key equals the instrument's. Because get() also files
		// tickers under a base-symbol alias, a mismatched entry is replaced by a new ticker for
		// this exact contract. All other instruments go through get().
		if (inst == null) return null;
		if (inst.isRithmic() && CommonUtil.isEqual(inst.getUnderlying(), "NG") && !inst.isCustom()) {
			synchronized (directory) {
				String key = inst.getKey();
				LiveTicker ticker = (LiveTicker) directory.get(key);
				if (ticker != null && CommonUtil.isEqual(inst.getKey(), ticker.getKey())) return ticker;
				ticker = new LiveTicker(inst);
				directory.put(key, ticker);
				return ticker;
			}
		} else return get(inst);

	}

	/**
	 * Returns the ticker for the instrument, creating it under the directory lock if needed:
	 * custom instruments get a CustomTicker, custom continuous ones a ContinuousTicker, all others
	 * a LiveTicker. Null instruments return null.
	 */
	public static LiveTicker get(MWInstrument inst) {
		if (inst == null) return null;
		synchronized (directory) {
			String key = inst.getKey();
			LiveTicker ticker = (LiveTicker) directory.get(key);
			if (ticker != null) return ticker;
			if (inst.isCustom())
				ticker = new CustomTicker(inst);
			else if (inst.isCustomContinuous())
				ticker = new ContinuousTicker(inst);
			else
				ticker = new LiveTicker(inst);
			directory.put(key, ticker);
			// For this provider and underlying, the ticker is also filed under an alias key made
			// of the base symbol followed by the part of the key from its first '.'.
			if (inst.isRithmic() && CommonUtil.isEqual(inst.getUnderlying(), "NG")) {
				MWInstrument inst2 = inst;
				String baSymbol = SymbolUtil.baseSymbol(inst2.getSymbol());
				int index = key.indexOf('.');
				key = baSymbol + key.substring(index);
				directory.put(key, ticker);
			}
			// Six-letter cash symbols are listed for currency conversion under an uppercase pair
			// key: "eurusd" is filed as "EUR-USD". A ticker is added to a pair's list only once.
			if (inst.isCash()) {
				String plainSym = SymbolUtil.plainSymbol(inst.getSymbol());
				if (plainSym.length() == 6) {
					plainSym = plainSym.toUpperCase();
					plainSym = plainSym.substring(0, 3) + "-" + plainSym.substring(3);
					synchronized (currencyConverters) {
						List list = (List) currencyConverters.get(plainSym);
						if (list == null) {
							list = new ArrayList();
							currencyConverters.put(plainSym, list);
						}
						if (!list.contains(ticker)) list.add(ticker);
					}

				}
			}
			return ticker;
		}
	}

	/**
	 * Every notify overload records the update time before firing, so getLastUpdate reflects each
	 * event.
	 */
	@Override
	public void notify(String property, double oldValue, double newValue) {
		setLastUpdate(property);
		super.notify(property, oldValue, newValue);
	}

	@Override
	public void notify(String property, float oldValue, float newValue) {
		setLastUpdate(property);
		super.notify(property, oldValue, newValue);
	}

	@Override
	public void notify(String property, boolean oldValue, boolean newValue) {
		setLastUpdate(property);
		super.notify(property, oldValue, newValue);
	}

	@Override
	public void notify(String property, Object oldValue, Object newValue) {
		setLastUpdate(property);
		super.notify(property, oldValue, newValue);
	}

	/** Saves the captured live tick history of all loaded tickers (only if the setting is on) */
	public static void saveLiveTS() {
		if (!PlatformSettings.getHistDataSettings().isSaveLiveTS()) return;
		List tickers = getAllLoaded();
		for (Iterator i = tickers.iterator(); i.hasNext();) {
			LiveTicker t = (LiveTicker) i.next();
			List list = t.getTickHistory();
			HistData.saveLiveTicks(t.getInstrument(), list, t.firstTickTime);
		}
	}

	/**
	 * Zeroes position, average price, market value and both P&L fields on every loaded ticker,
	 * firing each event while holding the directory lock.
	 */
	public static void clearPositions() {
		synchronized (directory) {
			Iterator it = directory.values().iterator();
			while (it.hasNext()) {
				LiveTicker ticker = (LiveTicker) it.next();
				ticker.setPosition(0.0f);
				ticker.setAvgPrice(0.0f);
				ticker.setMarketValue(0.0);
				ticker.setRealizedPnL(0.0);
				ticker.setUnrealizedPnL(0.0);
			}
		}
	}

	/**
	 * Snapshot of all tickers, taken under the lock so callers can iterate without holding it.
	 */
	public static List getAllLoaded() {
		List tickers = null;
		synchronized (directory) {
			tickers = new ArrayList(directory.values());
		}
		return tickers;
	}

	/**
	 * Subscribes level 1 again for every loaded ticker, and level 2 only for those that still have
	 * depth listeners.
	 */
	public static void registerAll() {
		final List tickers = getAllLoaded();
		for (Iterator iter = tickers.iterator(); iter.hasNext();) {
			LiveTicker ticker = (LiveTicker) iter.next();
			ticker.registerLevel1();
			if (!ticker.depthListeners.isEmpty()) ticker.registerLevel2();
		}
	}

	/**
	 * Checks the real-time source's connection, falling back to the instrument's general source;
	 * false when any link is missing.
	 */
	final boolean isConnected(){
		if (instrument==null) return false;
		ConnectionID source=instrument.getRealTimeSource();
		if (source==null) source=instrument.getSource();
		if (source==null) return false;
		final ConnectionProvider conn=source.getConnection();
		if (conn==null) return false;

		return conn.isActive();
	}

	/**
	 * Orders by exchange first when both exchanges are known and differ, then by symbol, with a
	 * null symbol sorting after a present one.
	 */
	@Override
	public int compareTo(LiveTicker ticker) {
		if (ticker == null) return 1;
		if (ticker == this) return 0;
		String e1 = getExchangeSymbol();
		String e2 = ticker.getExchangeSymbol();
		if (!CommonUtil.isNullOrEmpty(e1) && !CommonUtil.isNullOrEmpty(e2) && !CommonUtil.isEqual(e1, e2)) return e1.compareTo(e2);
		String ts1 = getSymbol();
		String ts2 = ticker.getSymbol();
		if (ts1 == null) return 1;
		if (ts2 == null) return -1;
		return ts1.compareTo(ts2);
	}

	/**
	 * Moves the directory entry to the instrument's new key; unknown old keys are left alone.
	 */
	static void keyUpdated(String oldKey, String newKey) {
		synchronized (directory) {
			if (directory.containsKey(oldKey)) {
				LiveTicker ticker = (LiveTicker) directory.remove(oldKey);
				directory.put(newKey, ticker);
			}
		}
	}

	/** ask price */
	public static final String F_ASK_PRICE = "askPrice";

	/** ask size */
	public static final String F_ASK_SIZE = "askSize";

	/** active contract */
	public static final String F_ACTIVE_CONTRACT = "activeContract";

	/** bid price */
	public static final String F_BID_PRICE = "bidPrice";

	/** bid size */
	public static final String F_BID_SIZE = "bidSize";

	/**
	 * These constants name the property strings used in notify, getProperty and format; listeners
	 * filter events by these names.
	 */
	public static final String F_BID_ASK_SIZE = "bidAskSize";

	/** spread */
	public static final String F_SPREAD = "spread";

	/** Trade Price */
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

	/** Implied volatility */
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

	/**
	 * Event name fired when a volume profile is replaced or cleared.
	 */
	public static final String F_VOLUME_PROFILE = "volumeProfile";

	/**
	 * Zero volume shows as "", other values use the instrument's volume format.
	 */
	private String formatVolume(float vol) {
		if (vol == 0) return "";
		return TimeFormat.formatVolume(vol, instrument);
	}

	/**
	 * Timestamp 0 means no trade yet and shows as ""; other times use the platform's effective
	 * time zone.
	 */
	private static String formatTime(long time) {
		if (time == 0) return "";
		return TimeFormat.format(time, PlatformSettings.getEffectiveTimeZone());
	}
}
