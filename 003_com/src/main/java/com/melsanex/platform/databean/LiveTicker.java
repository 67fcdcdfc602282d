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
import com.melsanex.platform.sdk.common.Enums$BarData;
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

public class LiveTicker extends ObservableBean implements Ticker, PropertyChangeListener, Comparable
{
  protected static Map directory = new HashMap();

  private float lastPrice = 0f;
  private float prevLastPrice = 0f;
  private float lastSize = 0f;
  private long lastTimestamp = 0;
  private float open = 0f;
  private float close = 0f;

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
  private boolean isOption = false;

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
   * The initial capacity is the max tick setting capped at 2000, plus 100 of headroom. For
   * example, a setting of 5000 gives 2100, and a setting of 500 gives 600.
   */
  private List tickHistory = new ArrayList((PlatformSettings.getMaxTicks() > 2000 ? 2000 : PlatformSettings.getMaxTicks()) + 100);
  private Enums$BarData barData = Enums$BarData.PRICE;
  private boolean bidAsk = false;
  private long firstTickTime = 0;

  protected SafeList tickListeners = new SafeList();
  protected SafeList depthListeners = new SafeList();
  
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
  
  private SafeList sdkTickListeners = new SafeList();
  private DomOptions tickDispatcher = tick ->
  {
    for (TickOperation listener : (List<TickOperation>) sdkTickListeners.asList())
      listener.onTick(tick);
  };
  
  protected LiveTicker(MWInstrument inst)
  {
    instrument = inst;
    // The option flag is read once from the instrument and reused by registerLevel1 for every
    // registration.
    isOption = instrument.isOption(); // Cache this
    instrument.addPropertyChangeListener(this);
    // Bid/ask data is used only for non-custom instruments that are not forced to trade data and
    // whose service supports bid/ask. When it is used, bars default to midpoint prices.
    bidAsk = !inst.isCustom() && !AccountService.useTradeData(inst) && AccountService.supportsBidAsk(inst);
    if (bidAsk)
      barData = Enums$BarData.MIDPOINT;
  }

  public String getString()
  {
    return instrument.getKey() + " LiveTicker@" + super.hashCode();
  }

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

  @Override
  public void destroy()
  {
    // This only sets the flag. Unsubscribing and cleanup happen in destroyTicker.
    destroyed = true;
  }

  protected void destroyTicker()
  {
    if (hasListeners())
      removeAllListeners();
    if (!AccountService.isQuietMode())
      CommonUtil.logger.info("LiveTicker::destroyTicker() destroying ticker: " + getKey());
    // Detaching from the instrument first stops its property changes from being forwarded to
    // listeners that are being cleared.
    instrument.removePropertyChangeListener(this);
    domListeners.clear();
    tickListeners.clear();
    depthListeners.clear();

    Service impl = null;
    try
    {
      // The service lookup, both unsubscribes, directory removal and history clearing all run
      // under the AccountService lock. unlock sits in finally, so the lock is always released even
      // if a step throws.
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

  static long cLastMaxTickersMsg = 0;

  /**
   * Each ticker gets its own String instance, built with new and made unique by time and a random
   * number, so no two tickers share this monitor.
   */
  private String SYNC = new String("PROPERTY_SYNC: " + System.currentTimeMillis() + ":" + CommonUtil.randomInt(0, 999999));

  @Override
  public void addPropertyChangeListener(PropertyChangeListener pcl)
  {
    boolean regNeeded = false;
    // SYNC guards the step from "no listeners" to "one listener", so that only the first of
    // several concurrent adders triggers registerLevel1(). The registration itself runs outside
    // the lock.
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
      // A new tick listener only registers level 1 when no listener of any kind exists yet. Each
      // check reads this ticker's state, so adding to tickListeners before checking would change
      // the result.
      regNeeded = !hasListeners() && tickListeners.isEmpty();
      tickListeners.add(oper);
    }
    if (regNeeded)
      registerLevel1();
  }

  @Override
  public void removeTickListener(DomOptions oper)
  {
    // Removing a listener that was never added is a no-op and does not start release().
    if (!tickListeners.contains(oper))
      return;
    tickListeners.remove(oper);
    release();
  }
  
  @Override
  public void addListener(DOMListener listener)
  {
    if (domListeners.contains(listener))
      return;
    boolean empty = domListeners.isEmpty();
    domListeners.add(listener);
    // The first DOM listener hooks domDispatcher into the depth listeners once. That fans each
    // book update out to every DOMListener, so only a single level-2 subscription serves them all.
    if (empty)
      addDepthListener(domDispatcher);
  }

  @Override
  public void removeListener(DOMListener listener)
  {
    if (!domListeners.contains(listener))
      return;
    domListeners.remove(listener);
    if (domListeners.isEmpty())
      removeDepthListener(domDispatcher);
  }

  @Override
  public void addListener(TickOperation listener)
  {
    if (sdkTickListeners.contains(listener))
      return;
    boolean empty = sdkTickListeners.isEmpty();
    sdkTickListeners.add(listener);
    // The first SDK tick listener adds tickDispatcher once, and that dispatcher calls every
    // TickOperation in list order.
    if (empty)
      addTickListener(tickDispatcher);
  }

  @Override
  public void addListenerFirst(TickOperation listener)
  {
    // A listener that is already present is moved to index 0 rather than added twice, so it is
    // always called before the others.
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

  @Override
  public void removeListener(TickOperation listener)
  {
    if (!sdkTickListeners.contains(listener))
      return;
    sdkTickListeners.remove(listener);
    if (sdkTickListeners.isEmpty())
      removeTickListener(tickDispatcher);
  }
  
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

  public boolean hasLiveData()
  {
    if (hasListeners())
      return true;
    return !tickListeners.isEmpty() || isLevel2();
  }

  @Override
  public boolean hasListeners()
  {
    return !tickListeners.isEmpty() || !sdkTickListeners.isEmpty() || !depthListeners.isEmpty() || super.hasListeners();
  }

  @Override
  public void removeDepthListener(DomListener listener)
  {
    if (!depthListeners.contains(listener))
      return;
    depthListeners.remove(listener);
    if (depthListeners.isEmpty())
    {
      // Stopping level 2 is delayed 5000 ms, and the task first checks that the depth listeners
      // are still empty. A listener re-added within that window keeps the quote subscription alive
      // instead of tearing it down and subscribing again.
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

  @Override
  public PriceBook getDepthBook()
  {
    Service impl = AccountService.getRealTimeService(getInstrument());
    if (impl == null)
      return null;
    return impl.getQuoteStream(getInstrument());
  }

  public void notifyBookUpdate(PriceBook book)
  {
    if (book == null)
      return;
    OrderDirectory.updatePIQ(this);
    // If the inside market is older than the book, it is overwritten with this ticker's current
    // ask and bid before listeners see the book.
    if (book.getInsideStamp() < book.getBookStamp())
      book.setInsideMarket(getAskPrice(), getBidPrice());
    book.refresh();
    for (DomListener listener : (List<DomListener>) depthListeners.asList())
    {
      // Each listener is isolated, so one that throws does not stop the others from receiving the
      // update.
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

  protected void registerLevel1()
  {
    final MWInstrument instrument = getInstrument();
    // Instruments with local data only never subscribe to the real-time service.
    if (instrument.isLocalDataOnly()) return;
    try
    {
      AccountService.lock();
      // An option follows its underlying ticker through rootListener, and updateOptionFields is
      // called on each change. The lookup runs as a separate task, so it happens outside this
      // lock.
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
        // firstTickTime records when the subscription was made. It is reset to 0 in destroyTicker.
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
      // The max-tickers error dialog is throttled to at most one every 10000 ms.
      // cLastMaxTickersMsg is shared across all tickers.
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

  private void release()
  {
    // The tick-listener check is already covered by hasListeners(). The only real gate is whether
    // any listener of any kind remains.
    if (hasListeners() || !tickListeners.isEmpty())
      return;
    CommonUtil.logger.info("LiveTicker::release() " + getString());
    // Destroying the ticker is delayed 5000 ms. Inside the lock on directory, hasListeners() is
    // checked again, so a listener added in the meantime stops removal, and the ticker is only
    // destroyed if it was taken out of the directory.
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
    // An unknown listener is ignored, so release() is only started by a real removal.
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
}
