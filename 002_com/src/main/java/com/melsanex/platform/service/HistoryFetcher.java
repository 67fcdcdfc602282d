package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.history.ServiceListResult;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import app.bars.Bar2;
import app.bars.TickData;
import app.google.GoogleUtil;
import com.melsanex.common.Globals;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.history.TickResult;
import java.util.SortedSet;
import java.util.TreeSet;
import com.melsanex.platform.common.Enums;

/**
 * Loads historical bar data, including back-adjusted data for rolled futures contracts.
 */
public class HistoryFetcher {
  static int FORMAT_ID_A = 847362966;
  private static int FORMAT_ID_C = 847362968, FILE_FORMAT_VERSION = 382737892;
  static Map fileCache = Collections.synchronizedMap(new HashMap<Object, Object>());
  static boolean initialized;
  private static boolean cleared;
  private static Map averageRangeTicksCache = new HashMap();
  private static Map barFileCache = new HashMap();

  /**
   * Shared map of sync data; saveCaches writes every entry to local_data.json, but only while
   * initialized is set. Iterate it only inside synchronized(syncCache).
   */
  static Map syncCache = Collections.synchronizedMap(new HashMap<Object, Object>());

  static final short COLUMN_VOLUME = 9;
  static final short COLUMN_EXCH_ORDER = 12;
  static final short COLUMN_SIZE = 4;
  static int FORMAT_FLOAT_RECORDS = 847362967;
  private static int FORMAT_MARKER = 382737892;
  private static InstrumentListener instrumentListener = new InstrumentChangeListener();
  static final short CODE_9 = 9;
  static final short CODE_4 = 4;
  static final short CODE_11 = 11;

  /**
   * Persists two caches. Bar-file limits are written only when cleared is set, and local sync data
   * only when initialized is set. After the sync data is written, initialized is reset, so a
   * second call skips that file until something sets the flag again.
   */
  public static void saveCaches() {
    JSONSerializable h = new DataHolder();
    if (cleared) {
      File dataDir1 = new File(Workspace.getWorkingDir(), "historical_data");
      if (!dataDir1.exists()) dataDir1.mkdirs();

      List l = new ArrayList();
      synchronized (barFileCache) {
        for (String key : (Set<String>)barFileCache.keySet()) {
          Long time = (Long)barFileCache.get(key);
          // only limits older than 28 days are written
          if ((time != null) && (time.longValue() <= ServiceManager.getCurrentTime() - 2419200000L)) {
            l.add(h.toObject(new String[] { h.field("key", key), h.longField("ts", time) }));
          }
        }
      }
      Util.writeFile(new File(dataDir1, "historical_limits.json"), h.toJson(l));
    }
    if (initialized) {
      List l = new ArrayList();
      synchronized(syncCache) {
        for (String key : (Set<String>)syncCache.keySet()) {
          l.add(h.toObject(new String[] { h.field("key", key), h.objectField("data", (JSONSerializable)syncCache.get(key)) }));
        }
      }
      Util.writeFile(new File(ServiceManager.getAppPaths().getConfigDir(), "local_data.json"), h.toJson(l));
      initialized = false;
    }
  }

  /** Average high-low range of the last 100 bid/ask bars, in ticks. */
  public static int getAverageRangeTicks(MWInstrument inst) {
    if ((inst == null) || (!inst.hasHistoricalBidAskData())) return 0;
    // A single lock guards both the cache lookup and the file scan. A result found once is cached
    // per instrument key and never recomputed, while a 0 result is not cached and is retried on
    // the next call.
    synchronized (averageRangeTicksCache) {

      Integer val = (Integer)averageRangeTicksCache.get(inst.getKey());
      if (val != null) return val.intValue();

      File dir = getDataDir2(inst);
      // Tried from the largest bar size to the smallest. The first size that yields at least 100
      // bars decides the result.
      int[] barSizes = { 1440, 120, 30, 5, 1 };
      for (int barSize : barSizes) {
        List files = listDataFiles(dir, inst, barSize, true);
        if (!Util.isEmpty(files)) {
          // The file list is reversed so the newest file is read first. Each file's bars are
          // prepended, which keeps the combined list in time order while reading stops as soon as
          // 100 bars are present.
          Collections.reverse(files);
          List bars = new ArrayList();
          for (File f : (List<File>)files) {
            ArrayList barList = new ArrayList();
            loadBarsFromFile(inst, barList, f);
            bars.addAll(0, barList);
            if (bars.size() >= 100) break;
          }
          if (bars.size() >= 100) {
            float totalRange = 0.0F;
            int count = 0;
            // Walks exactly the newest 100 bars (indexes size-1 down to size-100), so count is
            // always 100 here.
            for (int i = bars.size() - 1; i > bars.size() - 101; i--) {
              Bars.Bar2 bar = (Bars.Bar2)bars.get(i);
              totalRange += bar.getHigh() - bar.getLow();
              count++;
            }
            // Truncates toward zero. For example, a total range of 250.0 over 100 bars with a min
            // tick of 0.25 gives 2.5 / 0.25 = 10 ticks.
            Integer result = Integer.valueOf((int)(totalRange / count / inst.getMinTick()));
            averageRangeTicksCache.put(inst.getKey(), result);
            return result.intValue();
          }
        }
      }
    }

    return 0;
  }

  /**
   * Returns up to the requested number of bars ending at endTime. It first asks for the estimated
   * time span, then steps further back while too few bars have arrived.
   */
  public static ServiceListResult getBarsByCount2(BarRequest request, long endTime, int bars) {
    MWInstrument inst = request.getEffectiveInstrument();
    int barSize = request.getBarInterval();
    boolean rth = request.isHistorical();
    Replay.DataContext2 ctx = request.getContext();

    if (endTime <= getHistoryStart(ctx, inst, barSize, rth)) {
      return new ServiceListResult();
    }
    ServiceEvent event = ServiceManager.getServiceEvent(inst);
    // While a service event is active, the end time is not clamped to the latest stored bar, and
    // an empty step does not stop the backward search.
    boolean skipEndTimeCheck = (event != null) && (event.isActive());
    Util.log.info("HistData::getBarsByCount() " + inst.getKey() + " end: " + Util.formatMMDDYYYYHHMM(endTime) + " bars: " + bars + " barSize: " + barSize + " rth: " + rth);

    // If endTime is within one bar of now (for example, less than 300000 ms for 5-minute bars), it
    // is pushed to the current time so the forming bar is included.
    if (ServiceManager.getCurrentTime() - endTime < barSize * 60000L) {
      endTime = ServiceManager.getCurrentTime();
    }

    if ((!skipEndTimeCheck) && (!inst.isLocalDataOnly())) {
      File dataDir = getDataDir2(inst);
      long latestTime = findLatestTime(dataDir, inst, request.getAdjustedInterval(), rth);
      // A value of -1 means no stored data exists, so an empty result is returned.
      if (latestTime == -1L) return new ServiceListResult();
      if (latestTime < endTime)
        endTime = latestTime;
    }
    long startTime = ChartUtil.startTimeForBars(inst, endTime, bars, barSize, rth);
    ServiceListResult final_result = getBarsByTime(request, startTime, endTime);

    if ((request.isOverridden()) || (final_result.hasError())) return final_result;
    List l = final_result.getItems();
    // At this point the second argument is always false, because the list already holds enough
    // bars.
    if (l.size() >= bars) return new ServiceListResult(l, l.size() < bars);

    // Not enough bars: keep stepping back (at least two days at a time) until the count is reached
    int attempts = 0;
    long extendedStart = ChartUtil.startTimeForBars(inst, startTime, bars - l.size(), barSize, rth);
    // 172800000 ms is two days. Each step reaches back at least that far, so small estimates still
    // make progress across weekends and gaps.
    if (startTime - extendedStart < 172800000L) extendedStart = startTime - 172800000L;
    if (extendedStart < getHistoryStart(ctx, inst, barSize, rth)) extendedStart = getHistoryStart(ctx, inst, barSize, rth);
    // Nothing earlier than the history start remains, so the bars found so far are returned as
    // they are.
    if (extendedStart >= startTime) return final_result;
    long lastEndTime = -1L;
    long time = extendedStart;
    while (time >= getHistoryStart(ctx, inst, barSize, rth)) {
      if (l.size() >= bars) break;
      // Each step ends at the start of the oldest bar held, so requests do not overlap the bars
      // already loaded.
      endTime = Util.isEmpty(l) ? endTime : ((Bars.Bar2)l.get(0)).getStartTime();
      // Gives up after repeated steps that fail to move the end time back, which prevents an
      // endless loop when the source returns nothing older.
      if ((endTime == lastEndTime) && (attempts > 4)) {
        Util.log.warning("HistData::getBarsByCount() end time has not changed! " + inst.getKey() + " bs: " + barSize + " rth: " + rth + " historical limit: " + formatHistoricalLimit(inst, barSize, rth));
          return new ServiceListResult(l);
      }
      ServiceListResult result = getBarsByTime(request, time, endTime);

      if (!Util.isEmpty(result.getItems()))
        l = ChartUtil.mergeBarLists(result.getItems(), l);
      else if ((!skipEndTimeCheck) && (!inst.isLocalDataOnly())) {
        break;
      }
      if (request.isOverridden()) return new ServiceListResult(l); if (result.hasError()) return new ServiceListResult(l, result.getTitle(), result.getFullMessage());
      lastEndTime = endTime;
      attempts++;
      // This is a hard cap of 11 requests per call, whatever the number of bars still missing.
      if (attempts > 10) break;

      extendedStart = ChartUtil.startTimeForBars(inst, time, bars - l.size(), barSize, rth);
      if (time - extendedStart < 172800000L) extendedStart = time - 172800000L;
      if (extendedStart < getHistoryStart(ctx, inst, barSize, rth)) extendedStart = getHistoryStart(ctx, inst, barSize, rth);
      // The true flag marks the result as short of the requested count.
      if (extendedStart >= time) return new ServiceListResult(l, true);
      time = extendedStart;
    }

    return new ServiceListResult(l, l.size() < bars);
  }

  private static String formatHistoricalLimit(MWInstrument inst, int barSize, boolean rth) {
    long time = getHistoryStart((Replay.DataContext2)null, inst, barSize, rth);
    if (time == -1L) return "";
    return Util.formatMMDDYYYYHHMM(time);
  }

  private static boolean usesRolledContract(BarRequest req) {
    MWInstrument inst = req.getEffectiveInstrument();
    if (inst.isCustomContinuous()) inst = inst.getActiveContract();

    // Micro futures and non-futures are never rolled. A custom continuous instrument is judged by
    // its active contract.
    if ((SymbolUtil.isMicroFutureInstrument(inst)) || (!inst.isFuture())) return false;
    RollMethod method = req.getRollMethod2();
    if (method == null) method = RollMethod.NONE;
    return (method != RollMethod.NONE) && ServiceManager.isRollEnabled(inst);
  }

  public static ServiceListResult getBarsByTime(final BarRequest request, long startTime, long endTime) {
    final ArrayList data_list = new ArrayList(1000);
    BarOperation op = bar -> data_list.add((Bars.Bar2)bar);
      // Bars loaded before an error are still returned together with the error text.
      StringPair error = loadBars(request, startTime, endTime, op);
      if (error == null) return new ServiceListResult(data_list); else {
        return new ServiceListResult(data_list, error.title, error.message);
      }
  }

  private static StringPair newErrorResult(String title, String msg) {
    return new StringPair(title, msg);
  }

  private static StringPair errorResult(Exception ex) {
    // Known error codes are mapped to localized titles. Any other MWException uses its error id as
    // the title, and non-MW exceptions also have their stack printed.
    if ((ex instanceof MWException)) {
      MWException e = (MWException)ex;
      if (e.isError(ErrorCodes.E_IB_PACING_VIOLATION))
        return newErrorResult(Messages.format("TITLE_PACING_VIOLATION"), Messages.format("MSG_PACING_VIOLATION"));
      if (e.isError(ErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION))
        return newErrorResult(Messages.format("TITLE_PERMISSION_DENIED"), Messages.format("MSG_PERMISSION_DENIED"));
      if (e.isError(ErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED))
        return newErrorResult(Messages.format("TITLE_NOT_SUPPORTED"), e.getMessage());
      if (e.isError(ErrorCodes.E_NO_DATA))
        return newErrorResult(Messages.format("TITLE_NO_DATA"), e.getMessage());
      if (e.isError(ErrorCodes.E_INVALID_SYMBOL))
        return newErrorResult(Messages.format("TITLE_INVALID_SYMBOL"), e.getMessage());
      if (e.isError(ErrorCodes.E_SYMBOL_NOT_AUTHORIZED)) {
        return newErrorResult(Messages.format("TITLE_SYMBOL_NOT_AUTHORIZED"), e.getMessage());
      }
      return newErrorResult(e.getErrorId(), e.getMessage());
    }
    ex.printStackTrace();
    return newErrorResult(Messages.format("TITLE_UNEXPECTED_ERROR"), ex.getMessage());
  }

  private static StringPair loadBars(BarRequest req, long startTime, long endTime, BarOperation op) {
    MWInstrument inst = req.getEffectiveInstrument();
    if (!usesRolledContract(req)) {
      return getData2(req, startTime, endTime, req.isHistorical(), op);
    }
    List dates;
    try {
      dates = RollDates.getRollDates2(inst, req, startTime);
    } catch (Exception ex) {
      return errorResult(ex);
    }
    if (Util.isEmpty(dates))
      return getData2(req, startTime, endTime, req.isHistorical(), op);
    RollDate first = (RollDate)dates.get(0);
    // When the first roll date is before the requested start, the range needs no stitching, so a
    // plain load is used.
    if (first.getDate() < startTime) {
      return getData2(req, startTime, endTime, req.isHistorical(), op);
    }
    int barInterval = req.getBarInterval();
    int adjInterval = req.getAdjustedInterval();
    // For bar sizes above 60 whose load interval differs, the bars are loaded at the adjusted
    // interval and aggregated afterwards. Aggregation ends at the replay context end time when a
    // context is set. The error from the continuous load is returned, but bars are still passed on
    // to op.
    if ((barInterval != adjInterval) && (barInterval > 60)) {
      // Load at the adjusted interval and aggregate into the requested bar size
      ArrayList adjustedBars = new ArrayList(1000);
      final ArrayList finalAdjustedBars = adjustedBars;
      BarOperation op2 = bar -> finalAdjustedBars.add((Bars.Bar2)bar);
        BarRequest adjReq = new BarRequest(req, adjInterval, req.isHistorical());
        StringPair error = loadContinuousBars(dates, adjReq, startTime, endTime, op2);
        MWInstrument ai = inst;
        if (inst.isCustomContinuous()) ai = inst.getActiveContract();
        Replay.DataContext2 ctx = req.getContext();
        long analysisEndTime = ctx == null ? ServiceManager.getCurrentTime() : ctx.getEndTime();
        List finalBars = ChartUtil.aggregateBars(adjustedBars, adjInterval, req.getBarInterval(), req.isHistorical(), ai, req.getTradingHours(), analysisEndTime);
        for (Bars.Bar2 bar : (List<Bars.Bar2>)finalBars) {
          op.onBar(bar);
        }
        return error;
    }
    return loadContinuousBars(dates, req, startTime, endTime, op);
  }

  private static boolean isSameExpiryFamily(MWInstrument refInst, MWInstrument compareInst)
  {
    if ((refInst == null) || (compareInst == null)) {
      return false;
    }
    // Instruments with expiries less than 14 days apart (1209600000 ms) count as the same family.
    if ((refInst == compareInst) || (refInst.equals(compareInst))) {
      return true;
    }
    long tMS = 1209600000L;
    return Math.abs(refInst.getExpiryEOD() - compareInst.getExpiryEOD()) < tMS;
  }

  private static StringPair loadContinuousBars(List dates, BarRequest request, long startTime, long endTime, BarOperation op) {
    MWInstrument inst = request.getEffectiveInstrument();
    MWInstrument initialInst = inst;
    if (inst.isCustomContinuous()) initialInst = inst.getActiveContract();
    ServiceType iSource = initialInst.getSourceType();
    int contractOffset = 0;
    List contracts = SymbolUtil.getContractList(inst, iSource);
    if (!Util.isEmpty(contracts)) {
      MWInstrument curInst = initialInst;
      // Picks the earliest-expiring contract among future roll dates that is neither from the same
      // family nor expiring later than the current pick.
      for (RollDate rd : (List<RollDate>)dates) {
        if ((rd.getDate() <= ServiceManager.getCurrentTime()) || ((curInst != null) && (curInst.getExpiryTime() <= rd.getInstrument().getExpiryTime())) ||
          (isSameExpiryFamily(curInst, rd.getInstrument())))
          continue;
        curInst = rd.getInstrument();
      }
      // contractOffset counts how many contracts the initial instrument sits past curInst in the
      // list. That many contracts are then added to each roll date's instrument, so the whole
      // series keeps the same position in the curve.
      if ((!Util.compare(curInst.getSymbol(), initialInst.getSymbol())) && (!isSameExpiryFamily(curInst, initialInst)))
      {
        ArrayList finalContracts = new ArrayList(contracts);
        for (MWInstrument contract : (List<MWInstrument>)contracts) {
          if (Util.compare(contract.getSymbol(), curInst.getSymbol()))
            break;
          finalContracts.remove(contract);
        }
        for (MWInstrument contract : (List<MWInstrument>)finalContracts) {
          if (Util.compare(contract.getSymbol(), initialInst.getSymbol())) break;
          contractOffset++;
        }
      }
    }

    BackAdjustBarOperation adjustOp = new BackAdjustBarOperation();
    adjustOp.next = op;
    BackAdjustMethod adjustMethod = request.getBackAdjustMethod();
    if (adjustMethod == null) adjustMethod = (BackAdjustMethod)AppConfig.getHistDataSettings().get("adjustMethod");
    adjustOp.method = adjustMethod;

    String tradingHoursID = null;
    if (request.getTradingHours() != null) tradingHoursID = request.getTradingHours().getName();
    // With CUM_DIFF the offset for a segment is its own gap plus the gaps of every earlier roll
    // date in the list.
    boolean cumOffset = adjustMethod == BackAdjustMethod.CUM_DIFF;
    StringPair result = null;
    MWInstrument rollInst = null;
    long intervalStart = startTime;
    // Walks the roll dates from the last in the list to the first. Each segment starts where the
    // previous one stopped, so segments never overlap.
    for (int i = dates.size() - 1; i >= 0; i--) {
      long intervalEnd = endTime;
      if (((RollDate)dates.get(i)).getDate() > intervalStart) {
        RollDate rd = (RollDate)dates.get(i);
        MWInstrument tempInst = rd.getInstrument();
        for (int j = 0; j < contractOffset; j++) {
          tempInst = SymbolUtil.getNextContract2(tempInst, true);
          if (tempInst == null) {
            System.err.println("HistData::_getContinuousData() not able to get next contract: " + rd.getInstrument());
            tempInst = rd.getInstrument();
            break;
          }
          // A contract from the same source, or a strictly expired one, is kept. Otherwise the
          // contract is replaced by the first listed contract whose expiry lies within 14 days.
          if ((tempInst.getSourceType() == iSource) || (tempInst.isExpiredStrict())) {
            continue;
          }
          // use the first listed contract from the instrument's source with a matching expiry
          long tMS = 1209600000L;
          for (MWInstrument contract : (List<MWInstrument>)contracts) {
            if (Math.abs(contract.getExpiryTime() - tempInst.getExpiryTime()) <= tMS)
            {
              tempInst = contract;
              break;
            }
          }
        }
        rollInst = tempInst;
        if (tradingHoursID != null) rollInst.setTradingHoursID(tradingHoursID);

        float gap = rd.getDiff();
        if (cumOffset) {
          for (int j = i - 1; j >= 0; j--)
            gap += ((RollDate)dates.get(j)).getDiff();
        }
        adjustOp.offset = gap;
        adjustOp.factor = rd.getRatio();

        if (rd.getDate() < intervalEnd) intervalEnd = rd.getDate();
        // A segment in the initial contract's own family is loaded to endTime without adjustment,
        // so its prices stay raw.
        if (isSameExpiryFamily(rollInst, initialInst)) {
          intervalEnd = endTime;
          adjustOp.factor = 0.0F;
          adjustOp.offset = 0.0F;
          rollInst = initialInst;
        }
        BarRequest finalReq = new BarRequest(request.getContext(), rollInst, request.getBarInterval(), request.isHistorical(), (rollInst != initialInst) && (!ServiceManager.isUnrolled(inst)), true);
        finalReq.setTradingHours(request.getTradingHours());
        StringPair err = getData2(finalReq, intervalStart, intervalEnd, request.isHistorical(), adjustOp);
        if (err != null) result = err;

        // The next segment starts at the last delivered bar's end when that end falls before the
        // roll date, which avoids a gap in the stitched series.
        if (adjustOp.lastBar != null) {
          if (adjustOp.lastBar.getEndTime() < rd.getDate())
            intervalStart = adjustOp.lastBar.getEndTime();
          else
            intervalStart = rd.getDate();
        }
        else intervalStart = rd.getDate();
        // 432000000 ms is five days. Loading stops once endTime is reached, or when endTime lies
        // more than five days before this roll date.
        if ((intervalStart >= endTime) || (endTime < rd.getDate() - 432000000L)) {
          return result;
        }
      }

    }

    // When the last segment already loaded the initial contract up to endTime, no tail load is
    // needed. Otherwise the rest is loaded unadjusted straight into op.
    if (rollInst == initialInst) return result;

    BarRequest finalReq = new BarRequest(request.getContext(), initialInst, request.getBarInterval(), request.isHistorical(), false, true);
    finalReq.setTradingHours(request.getTradingHours());
    StringPair err = getData2(finalReq, intervalStart, endTime, request.isHistorical(), op);
    return err;
  }

  public static MWInstrument resolveContract2(MWInstrument inst) {
    if ((inst == null) || (!inst.isCustomContinuous())) return inst;
    List contracts = SymbolUtil.getContractList(inst, inst.getSourceType());
    if (Util.isEmpty(contracts)) return null;
    int idx = 0;
    if (contracts.size() > 1) {
      RollSettings settings = inst.getRollSettings(null);
      MWInstrument firstContract = (MWInstrument)contracts.get(0);
      PriceTick rollDate = RollDates.computeRollDate2(firstContract, settings);
      // The first contract is skipped once it has expired or reached its roll date. The contract
      // number then counts forward from there, and an index past the end is clamped to the last
      // contract.
      if ((firstContract.isExpiredStrict()) || ((rollDate != null) && (ServiceManager.getCurrentTime() >= rollDate.timestamp))) {
        firstContract = (MWInstrument)contracts.get(1);
      }
      idx = contracts.indexOf(firstContract) + inst.getContractNumber();
      if (idx >= contracts.size()) {
        Util.log.warning("HistData::resolveContract() contract index beyond available contracts: " + idx + " " + contracts.size());
        idx = contracts.size() - 1;
      }
    }
    MWInstrument resolved = (MWInstrument)contracts.get(idx);

    return MWInstrument.createAndRegister(resolved);
  }

  public static CompletableFuture resolveContractAsync(final MWInstrument inst) {
    return CompletableFuture.supplyAsync(() -> {
        try {
        return HistoryFetcher.resolveContract2(inst);
        } catch (Exception ex) {
        ex.printStackTrace();
        return null;
        } }
        , ServiceManager.getExecutor());
  }

  public static boolean hasLocalData(MWInstrument inst)
  {
    File dir = getDataDir2(inst);
    if ((dir == null) || (!dir.exists())) return false;
    File[] files = dir.listFiles();
    if ((files == null) || (files.length == 0)) return false;
    // Only a diagnostic. The directory still counts as holding local data.
    if (files.length > 10000) {
      System.err.println("Too many files: " + files.length + " " + dir.getAbsolutePath());
    }
    return true;
  }

  static ServiceListResult getBarsByTimeWithMode(BarRequest request, long startTime, long endTime, boolean rth) {
    final ArrayList data_list = new ArrayList(1000);
    StringPair error = getData2(request, startTime, endTime, rth, bar -> data_list.add((Bars.Bar2)bar));
    if (error == null) return new ServiceListResult(data_list);
    return new ServiceListResult(data_list, error.title, error.message);
  }

  private static ServiceListResult getHistoricalData3(InstrumentRequest request, long start, long end)
  {
    if (request.isKeepHistory()) return new ServiceListResult();
    MWInstrument instrument = request.getEffectiveInstrument();
    ServiceEvent service = ServiceManager.getServiceEvent(instrument);
    if (service != null && service.isAvailable())
    {
      if (instrument.hasExpiryDate())
      {
        if (start > instrument.getExpiryTime()) return new ServiceListResult();
        // allow at most one week past expiry
        if (end > instrument.getExpiryTime()+604800000L)
          end = instrument.getExpiryTime()+604800000L;
      }

      StringPair error = null;
      SortedSet<Bar2> set = new TreeSet<Bar2>();
      int interval = request.getAdjustedInterval();
      boolean rth = request.isHistorical();
      String symbol = instrument.getHistoricalSymbol(service.getServiceType());
      long now = ServiceManager.getNow();
      long st, et;

      // Do daily bars carefully
      if (interval == 1440)  
      {
        boolean ext = rth;
        st = instrument.getStartOfDay(now, ext);
        et = instrument.getEndOfDay(now, ext);
        // Only applies when the current session is still open (et >= now) and the requested range
        // reaches into it.
        if (et >= now && end > st)
        {
          et = end;
          while (end > st)
          {
            // The loop steps back one day at a time until the day's end reaches the start of
            // today's session (st), so the bar for the current, unfinished day is never requested.
            et -= 86400000L;
            end = instrument.getEndOfDay(et, ext);
          }
        }
      }

      if (end <= start) return new ServiceListResult();

      if (isRequested(instrument, interval, start, end, rth))
      {
        Util.log.info("HistData::getHistoricalData() no data available! "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
            " start: "+Util.formatMMDDYYYYHHMM(start)+
            " end: "+Util.formatMMDDYYYYHHMM(end)+" rth: "+rth);
        return new ServiceListResult();
      }
      Util.log.info("HistData::getHistoricalData() "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
          " start: "+Util.formatMMDDYYYYHHMM(start)+
          " end: "+Util.formatMMDDYYYYHHMM(end)+" rth: "+rth);

      request.start();
      long elapsed = System.currentTimeMillis();

      // Try Google first for stocks, indices and cash
      if ((instrument.isStock() || instrument.isIndex() || instrument.isCash()) &&
          ServiceManager.getServiceConfig(instrument).getSettings().isGoogleStocks())
      {
        try 
        { 
          List<Bar2> items = GoogleUtil.getHistoricalData2(instrument, interval, start, end, false, false); 
          if (!Util.isEmpty(items)) set.addAll(items);
        }
        catch(Exception exc)
        {
          String errorId = "UNKNOWN_ERROR";
          if (exc instanceof MWException)
            errorId = ((MWException)exc).getErrorId();
          return new ServiceListResult(new ArrayList<Bar2>(set), errorId, exc.getMessage());
        }
      }

      if (Util.isEmpty(set))
      {
        InstrumentRequest hdr = request;
        if (instrument.isCustomContinuous())
        {
          instrument = instrument.getActiveContract();
          hdr = new InstrumentRequest(request, instrument);
        }

        if (instrument.getSourceType() != null && !instrument.getSourceType().isCompatible(service.getServiceType()))
        {
          MWInstrument i = instrument.getInstrument(service.getServiceType(), false);
          if (i != null) hdr = new InstrumentRequest(hdr, i);
        }

        try
        {
          if (interval <= 30)
          {
            // period (minutes) used to align the start of each request
            int period = 5;
            if (interval == 5) period = 30;
            else if (interval == 30) period = 120;
            // request 20 days at a time, going backwards
            for(et=end; et>start; et = st) 
            {
              // Each chunk covers 20 days (1728000000 ms) ending at et, with its start rounded
              // down to the period boundary so successive requests line up; st is then clamped to
              // the requested start.
              st = roundToPeriodStart(period, et-1728000000L);
              if (st < start) st = start;
              ServiceListResult list = requestBars(service, hdr, st, et);
              if (list.hasError()) error = newErrorResult(list.getTitle(), list.getFullMessage());

              List<Bar2> data = list.getItems();
              // An empty chunk, or one whose last bar ends at or before the chunk start, means the
              // source has nothing further back, so the backward walk stops.
              if (Util.isEmpty(data) || data.get(data.size()-1).getEndTime() <= st) // no data
                break;

              set.addAll(data);
              // If the earliest bar returned is more than a week (604800000 ms) after the chunk
              // start, the source is treated as having no older data and paging stops.
              if (data.get(0).getStartTime()-st > 604800000L)
                break;
              // ensure we don't get stuck in a loop
              if (data.get(0).getStartTime() < st) st = data.get(0).getStartTime();
              // An overridden request returns what was gathered so far without logging or marking
              // the range.
              if (request.isOverridden()) return new ServiceListResult(new ArrayList<Bar2>(set));
            }
          }
          else
          {
            ServiceListResult list = requestBars(service, hdr, start, end);
            if (list.hasError()) error = newErrorResult(list.getTitle(), list.getFullMessage());
            if (!Util.isEmpty(list.getItems())) set.addAll(list.getItems());
          }
        }
        catch(Exception exc) 
        {
          // Bars gathered before the failure are imported so they are kept even though the call
          // ends in an error.
          if (!Util.isEmpty(set)) // save what we have
          {
            Util.log.info("HistData::getHistricalData() error occurred: "+instrument.getKey()+" "+interval+" writing records: "+set.size()+" error: "+exc.getMessage());
            importBars(instrument, new ArrayList<Bar2>(set), request.isHistorical());
          }

          // Errors whose message starts with "NO DATA" are not reported; the code falls through
          // and handles the range as empty.
          if (!exc.getMessage().toUpperCase().startsWith("NO DATA"))
          {
            String errorId = "UNKNOWN_ERROR";
            if (exc instanceof MWException)
              errorId = ((MWException)exc).getErrorId();
            return new ServiceListResult(new ArrayList<Bar2>(set), errorId, exc.getMessage());
          }
        }

        if (error != null) // save any bars received thus far...
        {
          if (!Util.isEmpty(set))
          {
            Util.log.info("HistData::getHistricalData() error occurred: "+instrument.getKey()+" "+interval+" writing records: "+set.size()+" error: "+error.value);
            importBars(instrument, new ArrayList<Bar2>(set), request.isHistorical());
          }
          if (!error.value.toUpperCase().startsWith("NO DATA"))
            return new ServiceListResult(new ArrayList<Bar2>(set), error.key, error.value);
        }
      }

      // Bars starting at or after end are dropped from the tail, since the chunked requests can
      // return bars past the requested range.
      while (!Util.isEmpty(set) && ((Bar2)set.last()).getStartTime() >= end)
        set.remove(set.last());

      long start2 = 0;
      long end2 = 0;
      // When nothing is left, or the newest bar still starts before start, the range is marked as
      // requested so isRequested short-circuits the next call for it.
      if (set.isEmpty() || ((Bar2)set.last()).getStartTime() < start) // no data
      {
        Util.log.info("HistData::getHistoricalData() elapsed: "+(System.currentTimeMillis()-elapsed)+"ms "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
            " start: "+Util.formatMMDDYYYYHHMM(start)+
            " end: "+Util.formatMMDDYYYYHHMM(end)+" no data!");
        markRequested(instrument, interval, start, end, rth);
      }
      else
      {
        start2 = ((Bar2)set.first()).getStartTime();
        end2 = ((Bar2)set.last()).getStartTime();
        Util.log.info("HistData::getHistoricalData() elapsed: "+(System.currentTimeMillis()-elapsed)+"ms "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
            " start: "+Util.formatMMDDYYYYHHMM(start)+" end: "+Util.formatMMDDYYYYHHMM(end)+
            " bars: "+set.size()+" data start: "+Util.formatMMDDYYYYHHMM(start2)+" data end: "+Util.formatMMDDYYYYHHMM(end2));
      }

      return new ServiceListResult(new ArrayList<Bar2>(set));
    }

    return new ServiceListResult();
  }

  /**
   * Only reverses when the first bar does not start before the last one; the list is assumed to be
   * either ascending or descending already, not unordered.
   */
  public static void sortAscending(List<? extends Bar2> items)
  {
    if (Util.isEmpty(items) || items.size() == 1) return;
    if (items.get(0).getStartTime() < items.get(items.size()-1).getStartTime())
      return;
    Collections.reverse(items);
  }

  private static long getLastTickTime(MWInstrument instrument)
  {
    LiveTicker ticker = LiveTicker.get(instrument);  // may not be created yet...
    if (ticker == null) return ServiceManager.getNow();
    long last = ticker.getLastTimestamp();
    // older than 20 minutes: use the current time instead
    if (last < ServiceManager.getNow()-1200000L) 
      return ServiceManager.getNow();
    return last;
  }

  private static TickResult getTickData2(InstrumentRequest request, long start, long end)
  {
    if (request.isKeepHistory()) return new TickResult();
    MWInstrument instrument = request.getEffectiveInstrument();
    if (instrument != null && !instrument.isCustom())
    {
      if (instrument.isCustomContinuous())
        instrument = instrument.getActiveContract();

      long elapsed = System.currentTimeMillis();
      if (Globals.enabled) Util.log.warning("HistData::getTickData() "+instrument.getKey()+
          " start: "+Util.formatMMDDYYYYHHMM(start)+" end: "+Util.formatMMDDYYYYHHMM(end));

      ServiceEvent service = ServiceManager.getServiceEvent(instrument);
      if (service != null && service.isAvailable())
      {
        if (instrument.getSourceType() != null && !instrument.getSourceType().isCompatible(service.getServiceType()))
        {
          MWInstrument i = instrument.getInstrument(service.getServiceType(), false);
          if (i != null) request = new InstrumentRequest(request, i);
        }

        List<TickData> data = null;
        long now = ServiceManager.getNow();

        if (!ServiceManager.usesLiveTicks(instrument))
        {
          // build ticks from 1 minute bars
          ServiceListResult result = getBarsByTime(new InstrumentRequest(request, 1), start, end);
          List<Bar2> items = new ArrayList<Bar2>();
          for(Bar2 b : result.getItems())
          {
            if (b.getEndTime() > start)
              items.add(b);
          }

          List<TickData> ticks = new ArrayList<TickData>();
          LiveTicker ticker = LiveTicker.get(instrument);
          HistoryLoader.emitBarTicks(tick -> ticks.add((TickData)tick), items, ticker, false, BarData.BID, request.isHistorical(), start, end);
          data = ticks;
          if (result.hasError())
            return new TickResult(data, result.getTitle(), result.getFullMessage());
        }
        else
        {
          StringPair error = null;

          try
          {
            // Ranges under 2 days (172800000 ms) are fetched in one request; longer ranges are
            // paged backwards in 2-day chunks.
            if (end-start < 172800000L) // Less than 2 days?  Get ticks
            {
              TickResult result = requestTicks(service, request, start, end);
              if (result.hasError())
                error = newErrorResult(result.getTitle(), result.getFullMessage());
              data = result.getItems();
            }
            else
            {
              // request 2 days at a time, going backwards
              long et = Util.roundHour(end-172800000L);
              TickResult result = requestTicks(service, request, et, end);
              if (result.hasError())
                error = newErrorResult(result.getTitle(), result.getFullMessage());
              data = result.getItems();

              long st;
              // Paging stops at the first chunk error or when the request is overridden.
              for(; et>start && error == null && !request.isOverridden(); et = st) 
              {
                st = et-172800000L;
                if (st < start) st = start;
                TickResult chunk = requestTicks(service, request, st, et);
                if (chunk.hasError())
                  error = newErrorResult(chunk.getTitle(), chunk.getFullMessage());

                List<TickData> items = chunk.getItems();
                if (!Util.isEmpty(items))
                {
                  int idx = items.size()-1;
                  // Ticks at or after the earliest tick already held are cut from the chunk's tail
                  // before prepending, so overlapping chunk edges do not duplicate ticks; the list
                  // stays in ascending order.
                  if (!Util.isEmpty(data)) // Ensure no overlap allowed
                  {
                    long prevStart = ((TickData)data.get(0)).getTime();
                    while(idx >= 0 && ((TickData)items.get(idx)).getTime() >= prevStart)
                      idx--;

                    // This is just optimization for the case where we get
                    // the expected data and not duplicates in the list
                    if (idx == items.size()-1) data.addAll(0, items);
                    else data.addAll(0, items.subList(0, idx+1));
                  }
                  else 
                  {
                    data = items;
                  }
                } 
                else if (!request.isOverridden())
                {
                  long maxStart = Util.isEmpty(data) ? end : data.get(0).getTime();
                  // no ticks for 5 days: assume the historical limit was reached
                  if (maxStart-st >= 432000000L)
                  {
                    if (Util.isEmpty(data))
                    {
                      long start2 = findEarliestTime(instrument, 0, false);
                      if (start2 != -1) maxStart = start2;
                    }
                    Util.log.warning("HistData::getTickData() "+instrument.getKey()+
                        " historical limit reached: "+Util.formatMMDDYYYYHHMM(maxStart));
                    setHistoryLimit2(instrument, 0, maxStart, false);
                    break;
                  }
                } 
              }
            }
          }
          catch(Exception exc) 
          {
            // After a failure the partial ticks are sorted and imported, and the limit expiry is
            // set, before the error is reported.
            if (!Util.isEmpty(data) && data != null) // save what we have
            {
              Util.log.info("HistData::getTickData() error occurred: "+instrument.getKey()+" writing records: "+data.size()+" error: "+exc.getMessage());
              Util.sort(data);
              long et = ((TickData)data.get(data.size()-1)).getTime();
              long to = Util.roundHour(et);
              if (to < et) { long nextHour = et + 3600000L; }
              // The last argument is true when the newest tick's hour lies within the last 5
              // minutes (300000 ms) of now.
              importHourlyTicks(instrument, data, ((TickData)data.get(0)).getTime(), to > now-300000L);
            }
            setLimitExpiry(instrument, 0, false);

            if (!exc.getMessage().toUpperCase().startsWith("NO DATA"))
            {
              String errorId = "UNKNOWN_ERROR";
              if (exc instanceof MWException)
                errorId = ((MWException)exc).getErrorId();
              return new TickResult(data, errorId, exc.getMessage());
            }
          }

          if (error != null) // save any ticks received thus far...
          {
            if (!Util.isEmpty(data) && data != null)
            {
              Util.log.info("HistData::getTickData() error occurred: "+instrument.getKey()+" writing records: "+data.size()+" error: "+error.value);
              Util.sort(data);
              long et = ((TickData)data.get(data.size()-1)).getTime();
              long to = Util.roundHour(et);
              if (to < et) { long nextHour = et + 3600000L; }
              importHourlyTicks(instrument, data, ((TickData)data.get(0)).getTime(), to > now-300000L);
            }
            setLimitExpiry(instrument, 0, false);

            if (!error.value.toUpperCase().startsWith("NO DATA"))
              return new TickResult(data, error.key, error.value);
          }
        }

        int count = data == null ? 0 : data.size();
        if (!Util.isEmpty(data) && data != null)
        {
          long time = System.currentTimeMillis();
          Util.sort(data);
          time = System.currentTimeMillis()-time;
          if (time > 20) Util.log.warning("HistData::getTickData() sort ticks: "+data.size()+" "+time+" ms");
        }

        Util.log.warning("HistData::getTickData() "+instrument.getKey()+
            " start: "+Util.formatMMDDYYYYHHMM(start)+" end: "+Util.formatMMDDYYYYHHMM(end)+
            " ticks: "+count+" elapsed: "+(System.currentTimeMillis()-elapsed));
        return new TickResult(data == null ? new ArrayList<TickData>() : data);
      }

      return new TickResult();
    }

    // A null or custom instrument yields null rather than an empty result; callers must handle
    // both.
    return null; 
  }

  private static TickResult requestTicks(ServiceEvent service, InstrumentRequest request, long start, long end)
  {
    MWInstrument instrument = request.getInstrument();
    // Ranges wholly outside trading hours are not sent to the service and yield an empty result
    // without error.
    if (instrument.isInsideTradingHours(start, end, false))
    {
      TickResult result = service.fetchTicks(request, start, end);
      // A null response from the service is treated as a timeout.
      return result == null ? new TickResult("TIMEOUT", "Timeout") : result; 
    }
    else
    {
      Util.log.info("HistData::getTickData() request is not inside trading hours: "+instrument.getKey()+" "+
          Util.formatMMDDYYYYHHMM(start, Util.EST)+" - "+
          Util.formatMMDDYYYYHHMM(end, Util.EST));
      return new TickResult();
    }
  }

  private static ServiceListResult requestBars(ServiceEvent service, InstrumentRequest request, long start, long end)
  {
    MWInstrument instrument = request.getInstrument();
    if (instrument.isInsideTradingHours(start, end, false))
    {
      ServiceListResult list = service.fetchBars(request, start, end);
      // A null response from the service is treated as a timeout.
      return list == null ? new ServiceListResult("TIMEOUT", "Timeout") : list; 
    }
    else
    {
      Util.log.info("HistData::getBars() request is not inside trading hours: "+instrument.getKey()+" "+
          Util.formatMMDDYYYYHHMM(start, Util.EST)+" - "+
          Util.formatMMDDYYYYHHMM(end, Util.EST));
      return new ServiceListResult();
    }
  }

  public static void streamBars(InstrumentRequest request, long start, long end, TickOperation op)
  {
    MWInstrument instrument = request.getEffectiveInstrument();
    if (!usesRolledContract(request))
    {
      forEachTick(request, start, end, op);
      return;
    }

    List<RollDate> dates = RollDates.getRollDates2(instrument, request, start);
    if (!Util.isEmpty(dates) && dates.get(0).getDate() >= start)
    {      
      MWInstrument inst = instrument;
      if (instrument.isCustomContinuous())
        inst = instrument.getActiveContract();
      Enums.ServiceType serviceType = inst.getSourceType();
      int index = 0; 
      // index counts how many contracts precede the current one in the contract list; it is only
      // non-zero when the nearest future roll leads to a different expiry family.
      List<MWInstrument> list = SymbolUtil.getContractList(instrument, serviceType);
      if (!Util.isEmpty(list))
      {
        // earliest expiring contract among the future roll dates
        MWInstrument max = inst;
        for(RollDate rd : dates)
        {
          // Past roll dates are skipped; only future ones can pick the earliest-expiring contract.
          if (rd.getDate() <= ServiceManager.getNow()) continue;
          if (max != null && max.getExpiryTime() <= rd.getInstrument().getExpiryTime()) continue;
          if (isSameExpiryFamily(max, rd.getInstrument())) continue;
          max = rd.getInstrument();
        }

        if (!Util.compare(max.getSymbol(), inst.getSymbol()) && !isSameExpiryFamily(max, inst))
        {
          for (MWInstrument i : list)
          {
            if (Util.compare(i.getSymbol(), inst.getSymbol()))
              break;
            index++;
          }
        }
      }

      String tradingHoursID = null;
      if (request.getTradingHours() != null)
        tradingHoursID = request.getTradingHours().getName();

      long st = start;
      long et = end;
      MWInstrument currentInstrument = null;
      Enums.BackAdjustMethod adjustMethod = request.getBackAdjustMethod();
      if (adjustMethod == null)
        adjustMethod = (Enums.BackAdjustMethod)AppConfig.getHistDataSettings().get("adjustMethod");
      if (adjustMethod == null) adjustMethod = Enums.BackAdjustMethod.NONE;
      TickAdjuster adjust;
      switch(adjustMethod)
      {
        case RATIO:
          adjust = new TickScaleAdjuster(op, instrument);
          break;
        case DIFFERENCE:
        case CUM_DIFF:
          adjust = new TickOffsetAdjuster(op, instrument);
          break;
        case NONE:
        default:
          adjust = new LegendItem(op, instrument);
          break;
      }

      boolean cumDiff = adjustMethod == Enums.BackAdjustMethod.CUM_DIFF;
      // Roll dates are walked from the last in the list to the first, each covering the stretch
      // from st up to its own date.
      for(int i=dates.size()-1; i >= 0; i--)
      {
        RollDate rd = dates.get(i);
        if (rd.getDate() <= st) continue;

        currentInstrument = rd.getInstrument();
        // Each roll's contract is moved forward index times so it keeps the same distance from the
        // front contract as the current one.
        for(int j=0; j < index; j++)
        {
          currentInstrument = SymbolUtil.getNextContract2(currentInstrument, true);

          if (currentInstrument.getSourceType() == serviceType || currentInstrument.isExpired()) // No match?  Just keep real next contract
            continue;
          for (MWInstrument next : list)
          {
            // matching contract expires within 14 days
            if (Math.abs(next.getExpiryTime()-currentInstrument.getExpiryTime()) <= 1209600000L)
            {
              currentInstrument = next;
              break;
            }
          }
        }

        if (tradingHoursID != null)
          currentInstrument.setTradingHoursID(tradingHoursID);

        float diff = rd.getDiff();
        if (cumDiff)
        {
          // With cumulative difference, the offset adds the differences of all rolls that come
          // after this one in the walk, e.g. diffs 1.5 and 0.5 give 2.0.
          for(int j=i-1; j >= 0; j--)
            diff += dates.get(j).getDiff();
        }

        adjust.setOffset(diff);
        adjust.setScale(rd.getRatio());

        // End of this contract's range
        et = rd.getDate() < end ? rd.getDate() : end;
        // Once the walk reaches the current contract's family, it streams to end without
        // adjustment.
        if (isSameExpiryFamily(currentInstrument, inst)) 
        {
          et = end;
          adjust.setOffset(0);
          adjust.setScale(0);
          currentInstrument = inst;
        }
        forEachTick(new InstrumentRequest(request.getContext(), currentInstrument, 
            0, request.isHistorical(), currentInstrument != inst && !ServiceManager.isLocalOnly(currentInstrument)), st, et, adjust);
        st = rd.getDate();
        // The next segment starts at the earlier of the roll date and the last tick emitted, so no
        // ticks are lost between contracts.
        if (adjust.lastTick != null && adjust.lastTick.getTime() < st)
          st = adjust.lastTick.getTime();
        if (st >= end) return;
      }

      // If the last segment already streamed the current contract, streaming is done; otherwise
      // its remaining ticks are streamed unadjusted.
      if (currentInstrument == inst) return;
      forEachTick(new InstrumentRequest(request.getContext(), inst, 0, request.isHistorical(), false), st, end, op);
    }
    else
    {
      forEachTick(request, start, end, op);
    }
  }
}
