package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.roll.RollContext;
import com.melsanex.platform.service.bars.BarData;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.DataService;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BarFileStore
{
  static int FILE_MAGIC = 847362966;
  static int FILE_MAGIC_1 = 847362967;
  private static int FILE_MAGIC_2 = 847362968;
  private static int FILE_MAGIC_3 = 382737892;
  private static InstrumentListener instrumentListener = new InstrumentKeyListener();
  static final short ASK_SIZE_FIELD_ID = 9;
  private static final String ICEBERG_FILE_NAME = "icebergs.dat";

	static final ThreadLocal bufferCache=ThreadLocal.withInitial(()->{return new byte[0x10000];});
  
  /**
   * Returns closing prices for the series between start and end. Errors are returned together with
   * any data that was loaded.
   */
  public static ClosingDataResult getClosingData2(InstrumentSeries series, long start, long end)
  {
    MWInstrument inst = series.getResolvedInstrument();
    int bs = series.getInterval();
    // A non-positive interval is treated as one minute.
    if(bs <= 0) bs = 1;
    boolean rth = series.isRthOnly();
    CommonUtils.log.info("HistData::getClosingData() "+inst.getKey()+" bs: "+bs+" minStart: "+CommonUtils.formatTime(start)+" end: "+CommonUtils.formatTime(end)+" rth: "+rth);
    long minTime = getDataEnd(series.getData(), inst, bs, rth);
    // Start only ever moves later here; -1 means no bound.
    if(minTime != -1 && minTime > start)
      start = minTime;
    int fileBarSize = BarFactory.barsPerFile(bs, inst, rth);
    List<PricePoint> data = new ArrayList<PricePoint>(1000);
    String errorMsg = null;
    String errorDetails = null;
    if(supportsRollMethod(series))
    {
      BarHistoryResult historyResult = getBarsByRange(new InstrumentSeries(series, fileBarSize), start, end);
      for(BarData bar : historyResult.getBars())
        data.add(new PricePoint(bar.getStartTime(), bar.getClose()));
      if(historyResult.hasError())
        return new ClosingDataResult(data, historyResult.getErrorMessage(), historyResult.getErrorDetail());
    }
    else
    {
      File dataDir = getDataDir2(inst);
      List<File> files = getDataFiles2(dataDir, inst, fileBarSize, rth);

      if(CommonUtils.isNullOrEmpty(files))
      {
        BarHistoryResult historyResult = getBarsByRange(series, start, end);
        if(historyResult.hasError())
        {
          errorMsg = historyResult.getErrorMessage();
          errorDetails = historyResult.getErrorDetail();
        }
        files = getDataFiles2(dataDir, inst, fileBarSize, rth);
        if(CommonUtils.isNullOrEmpty(files))
          return new ClosingDataResult(errorMsg, errorDetails);
      }
      for(File file : files)
        loadPricePoints(inst, data, file);

      // Reload if nothing was read, the first point is after start, or the last point is more than
      // five bars before end. With bs=5 that gap is 1,500,000 ms, or 25 minutes.
      if(CommonUtils.isNullOrEmpty(data) || data.get(0).getTime() > start || data.get(data.size()-1).getTime() < end - bs*5*60*1000L)
      { // Try again.  Need to make sure we have the files.
        BarHistoryResult historyResult = getBarsByRange(series, start, end);
        if(historyResult.hasError())
        {
          errorMsg = historyResult.getErrorMessage();
          errorDetails = historyResult.getErrorDetail();
        }
        files = getDataFiles2(dataDir, inst, fileBarSize, rth);
        if(CommonUtils.isNullOrEmpty(files))
          return new ClosingDataResult(errorMsg, errorDetails);
        data.clear();
        for(File file : files)
          loadPricePoints(inst, data, file);
      }
    }
    if(CommonUtils.isNullOrEmpty(data)) return new ClosingDataResult(errorMsg, errorDetails);

    TradingHours tradingHours = series.getTradingHours();
    if(tradingHours != null && bs < 24*60 && tradingHours.isFilterEnabled())
    { // keep only points whose bar touches the trading hours
      List<PricePoint> filteredData = new ArrayList<PricePoint>();
      // A point is kept if either one second after its start or one second before its end is
      // inside trading hours. With bs=5, barSize is 300,000 and dur is 299,000.
      long barSize = bs*60*1000L;
      long dur = barSize-1000;
      for(PricePoint point : data)
      {
        // Points are in ascending time order, so the first one past end ends the scan.
        if(point.getTime() > end) break; // we have all we need
        if(inst.isInsideTradingHours(point.getTime()+1000, rth, false) || inst.isInsideTradingHours(point.getTime()+dur, rth, false))
          filteredData.add(point);
      }
      data = filteredData;
    }
    else
    { // need to make sure we don't go after end date...
      if(data.get(data.size()-1).getTime() > end)
      {
        List<PricePoint> filteredData = new ArrayList<PricePoint>();
        for(PricePoint point : data)
        {
          if(point.getTime() > end) break; // we have all we need
          filteredData.add(point);
        }
        data = filteredData;
      }
    }
    // Files hold fileBarSize bars, so the points are realigned when the requested size differs.
    if(bs!=fileBarSize)
      data = BarFactory.alignBars(data, fileBarSize, bs, rth, inst, tradingHours);
    return new ClosingDataResult(data, errorMsg, errorDetails);
  }  

  /**
   * Streams bars for the series into operation. It returns the last error seen, or null on
   * success, on an empty range, or when no source exists.
   */
  private static SymbolPair loadBars(InstrumentSeries series, long start, long end, boolean rthOnly, BarOperation operation)
  {
    long t1 = System.currentTimeMillis();
    int bs = series.getAdjustedInterval();
    MWInstrument inst = series.getResolvedInstrument();
    MWInstrument actInst = inst;
    if(inst.isCustomContinuous())
    {
      actInst = inst.getActiveContract();
      actInst.setUseContinuousData(false);
    }
    int origBs = series.getInterval();
    // A start of 0 or Long.MIN_VALUE means open-ended and is resolved to the earliest stored time.
    // If none exists (-1), null is returned.
    if(start == 0 || start == Long.MIN_VALUE)
    {
      start = getEarliestTime(actInst, bs, rthOnly);
      if(start == -1) return null;
    }
    if(start >= end) return null;
    long barStart = start;
    long barEnd = end;
    TradingHours tradingHours = series.getTradingHours();
    boolean filterTrades = bs < 24*60 && tradingHours != null && tradingHours.isFilterEnabled();
    boolean useTempBars = bs != origBs;
    long expireTime = AccountService.now()+1000*60*10;
    HistoricalBarFilter adapter = new HistoricalBarFilter(useTempBars, barStart, barEnd, filterTrades, inst, rthOnly, expireTime, operation);
    if(origBs <= 30)
      start = CommonUtils.floorToMinute(start);
    else if(origBs <= 120)
      start = CommonUtils.floorToHour(start, inst.resolveTimeZone());
    // If end is within one interval of now, it is moved to now. With origBs=5 that window is
    // 300,000 ms.
    if(AccountService.now()-end < 1000L*60*origBs) end = AccountService.now();
    if(origBs > 24*60)
    {
      start = TradingHours.calcStartEndTimes(inst, tradingHours, BarSize.getBarSize(origBs), start, rthOnly).start;
      end = TradingHours.calcStartEndTimes(inst, tradingHours, BarSize.getBarSize(origBs), end, rthOnly).end;
    }
    
    long minStartTime = getDataEnd(series.getData(), actInst, bs, rthOnly);
    if(minStartTime != -1)
    {
      // Data already held up to or past end means there is nothing to load.
      if(minStartTime >= end) return null;
      if(minStartTime > start) start = minStartTime;
    }
    SymbolPair errorResult = null;
    try
    {
      // Loads that share the same key object run one at a time.
      synchronized(getCacheKey(actInst, origBs, rthOnly))
      {
        try { refreshBars(actInst, bs);  }
        catch(Exception ex) { errorResult = toErrorResult(ex);}

        // before we look for what data we need, first load any back-fill data we have
        Backfill.loadBackFill2(series);

        long now = start;
        long endDay = getIntervalEnd(bs, end);
        DataService provider = AccountService.getDataService(actInst);
        boolean connected = provider != null && provider.isConnected2();
        // An expired future is served from files only when it has no back-fill, or when it is
        // routed with back-fill enabled.
        if(actInst.isFuture() && actInst.isExpired() && (!AccountService.hasBackFill(actInst) || (AccountService.isRouted(actInst) && actInst.isBackFillEnabled())))
          connected = false;
        // Initial use for the archive dir
        File anchorDir = getDataDir2(actInst);
        int actualFileCount = countDataFiles2(anchorDir, actInst, bs, getIntervalStart(bs, start), endDay, rthOnly);
        // With no connection and no files in range, nothing is loaded and null is returned.
        if(connected || actualFileCount > 0)
        {
          CommonUtils.log.info("HistData::getData() "+actInst.getKey()+" start: "+CommonUtils.formatTime(start)+" end: "+CommonUtils.formatTime(end)+" barSize: "+origBs+" rth: "+series.isRthOnly());
          int fileCount = 0;
          boolean inRange = false;
          long rangeEnd = now; // take the first one
          // Start is not on a file boundary, so the first request reaches back by timeDiff to
          // cover the partial file.
          boolean fill = now != getIntervalStart(bs, now); // we don't start on a file boundary
          boolean maybeSuspectData = false;
          if(bs <= 0) bs = 1;
          // timeDiff is one day, or one week for bars of 30 minutes or more. 604,800,000 still
          // fits in an int.
          long timeDiff = 24*60*60*1000; // one day
          if(bs >= 30) timeDiff = 7*24*60*60*1000; // one week
          // The series is activated up front only for spans over 100,000 bars. With bs=1 that is
          // about 69 days, so short refreshes skip it.
          if((end-start)/(60*1000L*bs) > 100000) // don't activate for small refreshes.  Helps performance
            series.activate();
          while(now < endDay)
          {
            // A long scan activates the series once more than a second has passed since loading
            // began.
            if(System.currentTimeMillis()-t1 > 1000)
              series.activate();
            File dataFile = getDataFile(anchorDir, actInst, bs, now, rthOnly);
            TickFileReader tfr = readHeaderFile(dataFile);
            if(tfr.pending)
            {
              fileCount++;
              if(series.isCancelled()) return errorResult;
              if(tfr.reset)
              {
                if(inRange && connected)
                {
                  long st = fill ? (rangeEnd-timeDiff) : rangeEnd;
                  long et = now;
                  SymbolPair result = getBars4(series, st, et, Math.max(rangeEnd, barStart), et, adapter);
                  if(result != null) errorResult = result;
                  inRange = false;
                }
                fill = false; // any subsequent gaps will be day gaps
              }
              else
              {
                if(tfr.hasBid)
                {
                  if(connected)
                  {
                    if(inRange)
                    {
                      long st = fill ? (rangeEnd-timeDiff) : rangeEnd;
                      long et = tfr.volume;
                      SymbolPair result = getBars4(series, st, et, Math.max(rangeEnd, barStart), et, adapter);
                      if(result != null) errorResult = result;
                      inRange = false;
                    }
                    else if(tfr.volume > start && (!maybeSuspectData || bs < 1440))
                    {
                      long st = start > now ? start : now;
                      long et = tfr.volume;
                      SymbolPair result = getBars4(series, fill ? st-timeDiff : st, et, st, et, adapter);
                      if(result != null) errorResult = result;
                    }
                  }
                  fill = false; // any subsequent gaps will be day gaps
                }
                if(tfr.hasAsk)
                {
                  if(inRange && connected)
                  {
                    long st = fill ? rangeEnd-timeDiff : rangeEnd;
                    long et = now;
                    SymbolPair result = getBars4(series, st, et, Math.max(rangeEnd, barStart), et, adapter);
                    if(result != null) errorResult = result;
                  }
                  inRange = true;
                  rangeEnd = tfr.sequence;
                  // When bs divides 60 evenly, rangeEnd moves one bar past the file's recorded
                  // time. For example, bs=15 adds 900,000 ms. Daily bars instead move to the start
                  // of the next trading day, and only ever forward.
                  if(bs > 0 && bs <= 60 && 60%bs == 0) // if bs is a factor of 60, move to the end of the bar
                    rangeEnd += 1000L*60*bs;
                  else if(bs == 24*60)
                  { // Special date logic for daily bars
                    long endDay2 = actInst.getStartOfNextDay(rangeEnd, rthOnly);
                    if(endDay2 > rangeEnd)
                      rangeEnd = endDay2;
                  }
                  fill = false; // any subsequent gaps will be day gaps
                }
                if(!tfr.reset && !tfr.hasBid && !tfr.hasAsk)
                {
                  inRange = true;
                  rangeEnd = now;
                }
              }
              readBars(actInst, barStart, barEnd, tfr.file, adapter);
            }
            else
            {
              if(!inRange)
              {
                inRange = true;
                rangeEnd = now;
              }
            }
            // This flag carries to the next file. After a pending file without an ask, a bid-only
            // file at daily or longer sizes skips its request.
            maybeSuspectData = tfr.pending && !tfr.hasAsk;
            now = getIntervalEnd(bs, now);
            // Offline, the scan stops once every counted file has been read, rather than stepping
            // through empty intervals.
            if(!connected && fileCount >= actualFileCount) break;
          }
          if(series.isCancelled()) return errorResult;
          // Now, return data from the current time to the end
          if(connected && inRange)
          {
            long st = fill ? (rangeEnd-timeDiff) : rangeEnd;
            long et = endDay;
            SymbolPair result = getBars4(series, st, et, rangeEnd, et, adapter);
            if(result != null) errorResult = result;
            if(series.isCancelled()) return errorResult;
          }
          if(connected || actInst.isLocalDataOnly())
          {
            long earliest = getEarliestTime(actInst, bs, rthOnly);
            if(adapter.firstBar != null && (earliest == -1 || earliest > adapter.firstBar.getStartTime()))
            {
              earliest = adapter.firstBar.getStartTime();
              updateEarliestTime(actInst, origBs, earliest, rthOnly);
            }
            if(series.isCancelled()) return errorResult;

            long diff = 7*24*60*60*1000; // 1 week
            if(bs == 24*60)
              diff = 31L*24*60*60*1000; // 31 days
            // If no error occurred and the earliest bar is more than a week after the requested
            // start (31 days for daily), the history limit is recorded.
            if(errorResult == null && earliest != -1 && earliest-start > diff) // historical data probably not available
              setHistoryLimit2(actInst, origBs, earliest, rthOnly);
          }
        }
        else
        {
          return null; // no provider or file data available 
        }
      }
      if(series.isCancelled()) return errorResult;
      RollContext rollCtx = series.getData();
      LiveTicker ticker = LiveTicker.get(actInst);
      long lastQuoteTime = ticker.getLastTimestamp();
      long roll = rollCtx != null ? rollCtx.getEnd() : AccountService.now();
      // The last quote time is clamped to roll, so bars never extend past the current bar.
      if(lastQuoteTime <= 0 || lastQuoteTime >= roll)
        lastQuoteTime = roll; // never go after current bar
      // Outside a trading day, step back a day at a time, at most five times, to the last end of
      // day before the quote. The result is still capped at roll.
      if(!inst.isInsideTradingDay(lastQuoteTime, rthOnly, true))
      {
        long da = lastQuoteTime;
        long day = inst.getEndOfDay(da, rthOnly);
        int ct = 0;
        while(day > lastQuoteTime && ct < 5)
        {
          da -= 24*60*60*1000L;
          day = inst.getEndOfDay(da, rthOnly);
          ct++;
        }
        lastQuoteTime = day;
        if(lastQuoteTime > roll)
          lastQuoteTime = roll;
      }

      boolean finished = false;
      if(bs == 24 * 60)
      {
        BarData lb = adapter.lastBar;
        if(lb != null && lastQuoteTime > 0 && lb.getEndTime() >= lastQuoteTime) 
          finished = true;
      }

      // The live stream is used only when the last bar does not yet cover the last quote and end
      // reaches within a minute of it.
      if(!finished && end >= lastQuoteTime-1000*60)
      {  // Fill in from the live stream, if necessary
        if(bs==1)
        { // Do the special case of 1 minute
          // Only minute bars from the last 15 minutes that are newer than the last loaded bar are
          // added.
          for(Bar bar : ticker.getMinuteBars(lastQuoteTime-1000*60*15))
          {
            if(adapter.lastBar == null || bar.getStartTime() > adapter.lastBar.getStartTime())
              adapter.onBar(bar);
          }
        }
        else
        {
        	boolean minuteRth = rthOnly;
        	// Non-stock daily bars without minute-bar support are built from all-hours minutes,
        	// whatever rthOnly says.
        	if(!actInst.isStock() && bs == 24 * 60 && !AccountService.usesMinuteBars(actInst))
        		minuteRth = false;
          if(lastQuoteTime <= 0)
            lastQuoteTime = roll;
          long startTime = TradingHours.calculateStartTime(inst, tradingHours, BarSize.getBarSize(bs), lastQuoteTime, minuteRth);
          long earliest1 = getEarliestTime(actInst, 1, false);
          // If minute history begins less than a day before the last quote, the minute request
          // starts one day earlier. When earliest1 is -1 the difference is large and no shift
          // happens.
          if(lastQuoteTime - earliest1 < 60*60*24*1000)
            startTime -= 24*60*60*1000L;
          if(bs == 24 * 60 && startTime > roll && (adapter.lastBar == null || adapter.lastBar.getEndTime() <= (startTime-60*60*24*1000)))
            startTime -= 24*60*60*1000L;
          List<BarData> bars = new ArrayList<BarData>();
          InstrumentSeries tmpSeries = new InstrumentSeries(series, 1, minuteRth);
          BarHistoryResult his = loadBars(tmpSeries, startTime, end, minuteRth);
          bars = his.getBars();
          if(his.hasError())
            CommonUtils.log.warning("HistData::getData() error loading minute bars: "+his.getErrorMessage()+" "+his.getErrorDetail()+" "+inst.getKey()+" barSize: "+origBs);
          for(BarData bar : new ArrayList<BarData>(bars))
            bar.setInstrument(actInst);
          List<BarData> bars2 = BarFactory.buildBars(bars, 1, bs, minuteRth, inst, tradingHours, roll);
          if(adapter.lastBar != null)
          { // Remove any bars completely within this last bar
            // Six hours are added before finding the day start so a DST shift cannot move the last
            // bar into the previous day.
            long time = adapter.lastBar.getStartTime()+6*60*60*1000; // fuzz for DST changes
            long dayStart = inst.getStartOfDayDefault(time, minuteRth);
            // Iterates over a copy because bars2 is modified inside the loop.
            for(BarData bar : new ArrayList<BarData>(bars2))
            {
              if(bs == 24*60)
              { // Drop any bars starting from before this daily bar
                // Half a day is added so a daily bar is dropped only when it clearly starts before
                // the last bar's day.
                long s = bar.getStartTime()+12*60*60*1000;
                if(s < dayStart)
                  bars2.remove(bar);
              }
              else if(adapter.lastBar.getEndTime() > bar.getStartTime())
                bars2.remove(bar); // If the last bar ended after this bar started
            }
          }
          if(!CommonUtils.isNullOrEmpty(bars2))
          {
            long last = adapter.lastBar == null ? -1 : adapter.lastBar.getStartTime();
            for(BarData bar : bars2)
            {
              // Bars built from the live stream are marked incomplete.
              bar.setComplete(false);
              if(bar.getStartTime() > last)
                adapter.onBar(bar);
            }
          }
        }
      }
      if(useTempBars) // we need to recalculate a resampled bar correctly, ie. noon bars, 2-day bars, etc
      {
        for(BarData bar : BarFactory.buildBars(adapter.bars, bs, origBs, rthOnly, inst, tradingHours, roll))
          if(bar.getStartTime() >= barStart && bar.getStartTime() < barEnd)
            operation.onBar(bar);
      }
      return errorResult;
    }
    finally
    {
      // Deactivation runs on every exit, including early and cancelled returns.
      series.deactivate();
    }
  }  

}
