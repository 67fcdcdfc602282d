package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.JsonSerializable;
import app.bars.DataFeed;
import bars.Bar2;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.Service;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistData
{
  static int FORMAT_SIMPLE = 847362966;
  static int FORMAT_EXTENDED = 847362967;

  private static int FORMAT_DELEGATED = 847362968;

  private static int FILE_FORMAT_VERSION = 382737892;

  static Map cacheMap = Collections.synchronizedMap(new HashMap());
  
  static boolean dataLoaded = false;

  private static boolean barsWriting = false;

  private static Map barCache = new HashMap();
  private static Map fileHeaderCache = new HashMap();
  static Map cache = Collections.synchronizedMap(new HashMap());
  private static InstrumentListener instrumentListener = new DefaultInstrumentListener();

  static final short DEFAULT_PERIOD = 9;

  static final short FIELD_EXTRA_5 = 12;

  static final short RETRY_COUNT = 4;

  public static void loadCaches()
  {
    File dir = new File(Workspace.getWorkingDir(), "historical_data");
    if (!dir.exists())
      dir.mkdirs();

    File f = new File(dir, "historical_limits.json");
    if (f.exists())
    {
      String data = CommonUtil.readFile(f);
      if (!CommonUtil.isBlank(data))
      {
        try
        {
          JSONArray array = new JSONArray(data);
          synchronized (fileHeaderCache)
          {
            fileHeaderCache.clear();
            for (JSONObject obj : (List<JSONObject>)array.asObjList())
            {
              String key = obj.str("key");
              long date = obj.getLong("ts");
              // A zero limit is still stored after the warning.
              if (date == 0L)
                CommonUtil.logger.warning("readHistoryLimits() limit is 0! " + key);
              fileHeaderCache.put(key, date);
            }
          }
          barsWriting = false;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          System.err.println(data);
        }
      }
    }

    f = new File(AccountService.getSettings().getConfigDir(), "local_data.json");
    if (f.exists())
    {
      String data = CommonUtil.readFile(f);
      if (!CommonUtil.isBlank(data))
      {
        try
        {
          JSONArray array = new JSONArray(data);
          cache.clear();
          for (JSONObject obj : (List<JSONObject>)array.asObjList())
          {
            String symbol = MWInstrument.convertKey(obj.str("key"));
            JSONObject dataObj = obj.obj("data");
            // Entries without a data object are dropped.
            if (dataObj == null) continue;
            cache.put(symbol, new DataSourceList(dataObj));
            // Registers the listener only for keys that resolve to an instrument.
            MWInstrument i = MWInstrument.resolveFromKey(symbol);
            if (i != null)
              i.addListener(instrumentListener);
          }
          dataLoaded = false;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          System.err.println(data);
        }
      }
    }
  }

  public static void saveCaches()
  {
    JsonSerializable jb = new JsonBuilder();
    if (barsWriting)
    {
      File dir = new File(Workspace.getWorkingDir(), "historical_data");
      if (!dir.exists())
        dir.mkdirs();
      List<String> arr = new ArrayList();
      synchronized (fileHeaderCache)
      {
        for (String key : (Set<String>)fileHeaderCache.keySet())
        {
          Long d = (Long)fileHeaderCache.get(key);
          // only limits at least 28 days old are written
          if ((d == null) || (d.longValue() > AccountService.currentTime() - 2419200000L))
            continue;
          arr.add(jb.joinJsonObjectFields(new String[] { jb.quotedNameValue("key", key), jb.nameValue("ts", d) }));
        }
      }

      CommonUtil.writeFile(new File(dir, "historical_limits.json"), jb.collectionToJsonArray(arr));
    }
    if (dataLoaded)
    {
      List<String> arr = new ArrayList();
      synchronized (cache)
      {
        for (String key : (Set<String>)cache.keySet())
          arr.add(jb.joinJsonObjectFields(new String[] { jb.quotedNameValue("key", key), jb.jsonableNameValue("data", (JsonSerializable)cache.get(key)) }));
      }
      CommonUtil.writeFile(new File(AccountService.getSettings().getConfigDir(), "local_data.json"), jb.collectionToJsonArray(arr));
      dataLoaded = false;
    }
  }

  public static int getBidAskBarCount(MWInstrument instrument)
  {
    // Returns 0 for a null instrument or one without historical bid/ask data.
    if ((instrument == null) || (!instrument.hasHistoricalBidAskData())) return 0;
    synchronized (barCache)
    {
      Integer i = (Integer)barCache.get(instrument.getKey());
      if (i != null)
        return i.intValue();
      File dir = getDataDir2(instrument);
      // Bar sizes are tried from daily down to 1 minute. The first size whose files yield 100 bars
      // decides the value, and 0 is returned when none do.
      for (int bs : new int[] { 1440, 120, 30, 5, 1 })
      {
        List<File> files = listDataFiles(dir, instrument, bs, true);
        if (!CommonUtil.isEmpty(files))
        {
          List<Bar2> bars = new ArrayList();
          // newest files first, until at least 100 bars are loaded
          Collections.reverse(files);
          for (File f : files)
          {
            ArrayList<Bar2> temp = new ArrayList();
            loadBars(instrument, temp, f);
            bars.addAll(0, temp);
            if (bars.size() >= 100)
              break;
          }
          if (bars.size() >= 100)
          {
            // average range of the last 100 bars, in ticks
            float sum = 0.0F;
            int count = 0;
            // Takes exactly the last 100 bars, as j stops above size minus 101.
            for (int j = bars.size() - 1; j > bars.size() - 101; j--)
            {
              Bar2 b = (Bar2)bars.get(j);
              sum += b.getHigh() - b.getLow();
              count++;
            }
            // Example: an average range of 2.5 with a min tick of 0.25 gives 10. The result is
            // cached per instrument key, so later calls skip the file reads.
            i = Integer.valueOf((int)(sum / count / instrument.getMinTick()));
            barCache.put(instrument.getKey(), i);
            return i.intValue();
          }
        }
      }
      return 0;
    }
  }

  public static BarResult getBarsByCount2(SeriesRequest request, long end, int barCount)
  {
    MWInstrument instrument = request.getDataInstrument();
    int bs = request.getIntervalMinutes();
    boolean rth = request.isContinuous();
    DataFeed feed = request.getFeed();
    if (end <= resolveEarliestTime(feed, instrument, bs, rth))
      return new BarResult();
    Service s = AccountService.getService(instrument);
    boolean isActive = (s != null) && (s.isActive());
    CommonUtil.logger.info("HistData::getBarsByCount() " + instrument.getKey() + " end: " + CommonUtil.formatTime(end) + " bars: " + barCount + " barSize: " + bs + " rth: " + rth);
    // An end within one bar interval of now is moved to the current time, so the forming bar is
    // included.
    if (AccountService.currentTime() - end < bs * 60000L)
      end = AccountService.currentTime();
    long start = TimeFormat.getStartForBars(instrument, end, barCount, bs, rth);
    int tries = 0;

    BarResult result = getBarsByRange(request, start, end);
    // Extended-hours requests and errors get no back-filling.
    if ((request.isIncludeExtended()) || (result.hasError()))
      return result;
    List<Bar2> bars = result.getBars();
    if (bars.size() < barCount)
    {
      // step back further in time until enough bars are found
      long start2 = TimeFormat.getStartForBars(instrument, start, barCount - bars.size(), bs, rth);
      if (start - start2 < 172800000L)
        start2 = start - 172800000L;
      if (start2 < resolveEarliestTime(feed, instrument, bs, rth))
        start2 = resolveEarliestTime(feed, instrument, bs, rth);
      // Nothing earlier can be loaded, so the first result is returned as is.
      if (start2 >= start) return result;
      long trackEnd = -1L;
      while ((start2 >= resolveEarliestTime(feed, instrument, bs, rth)) && (bars.size() < barCount))
      {
        end = CommonUtil.isEmpty(bars) ? end : bars.get(0).getStartTime();

        // Gives up once the end time repeats after more than 4 tries, since the same range would
        // be fetched again.
        if ((end == trackEnd) && (tries > 4))
        {
          CommonUtil.logger.warning("HistData::getBarsByCount() end time has not changed! " + instrument.getKey() + " bs: " + bs + " rth: " + rth + " historical limit: " + getHistoricalLimitText(instrument, bs, rth));
          return new BarResult(bars);
        }
        trackEnd = end;

        BarResult result2 = getBarsByRange(request, start2, end);
        if (!CommonUtil.isEmpty(result2.getBars()))
        {
          bars = TimeFormat.mergeBars(result2.getBars(), bars);
        }
        else if ((!isActive) && (!instrument.isLocalDataOnly()))
        {
          break;
        }

        if (request.isIncludeExtended())
          return new BarResult(bars);
        if (result2.hasError())
          return new BarResult(bars, result2.getTitle(), result2.getMessage());
        tries++;
        // Caps the back-filling at 11 passes whatever the bar count reached.
        if (tries > 10)
          break;
        long start3 = TimeFormat.getStartForBars(instrument, start2, barCount - bars.size(), bs, rth);
        if (start2 - start3 < 172800000L)
          start3 = start2 - 172800000L;
        if (start3 < resolveEarliestTime(feed, instrument, bs, rth))
          start3 = resolveEarliestTime(feed, instrument, bs, rth);
        // No earlier start is possible, so the result is marked as short of the requested count.
        if (start3 >= start2) {
          return new BarResult(bars, true);
        }
        start2 = start3;
      }
    }
    // The flag is true when fewer bars than barCount were found.
    return new BarResult(bars, bars.size() < barCount);
  }

  private static String getHistoricalLimitText(MWInstrument instrument, int bs, boolean rth)
  {
    // -1 means no known limit and yields an empty string.
    long d = resolveEarliestTime(null, instrument, bs, rth);
    if (d == -1L)
      return "";
    return CommonUtil.formatTime(d);
  }

  /**
   * A roll is needed only for a roll method other than NONE, and then for a custom continuous
   * instrument or an active future that supports continuous contracts.
   */
  private static boolean isRollRequired(SeriesRequest request)
  {
    RollMethod rm = request.getRollMethod2();
    if ((rm == null) || (rm == RollMethod.NONE))
      return false;
    MWInstrument instrument = request.getDataInstrument();
    if (instrument.isCustomContinuous()) return true;
    MWInstrument i = instrument.getActiveContract();
    if (!SymbolUtil.isUnresolved(i) && (i.isFuture()))
      return i.supportsContinuousContracts();
    return false;
  }

  public static BarResult getBarsByRange(SeriesRequest request, long start, long end)
  {
    List bars = new ArrayList(1000);
    ContinuousResult result = getBarsWithRoll(request, start, end, bar -> bars.add((Bar2)bar));
    // A null result means no error, so only the bars are returned.
    if (result == null)
      return new BarResult(bars);
    return new BarResult(bars, result.title, result.message);
  }

  private static ContinuousResult errorResult(String title, String msg)
  {
    return new ContinuousResult(title, msg);
  }

  /**
   * Maps known MWException codes to localized titles. Other MWExceptions keep their error id and
   * message, and any other exception is printed and reported as unexpected.
   */
  private static ContinuousResult toErrorResult(Exception e)
  {
    if ((e instanceof MWException))
    {
      MWException me = (MWException)e;
      if (me.isError(ErrorCodes.E_IB_PACING_VIOLATION))
        return errorResult(Messages.get("TITLE_PACING_VIOLATION"), Messages.get("MSG_PACING_VIOLATION"));
      if (me.isError(ErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION))
        return errorResult(Messages.get("TITLE_PERMISSION_DENIED"), Messages.get("MSG_PERMISSION_DENIED"));
      if (me.isError(ErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED)) return errorResult(Messages.get("TITLE_NOT_SUPPORTED"), e.getMessage());
      if (me.isError(ErrorCodes.E_NO_DATA)) return errorResult(Messages.get("TITLE_NO_DATA"), e.getMessage());
      if (me.isError(ErrorCodes.E_INVALID_SYMBOL)) return errorResult(Messages.get("TITLE_INVALID_SYMBOL"), e.getMessage());
      if (me.isError(ErrorCodes.E_SYMBOL_NOT_AUTHORIZED)) return errorResult(Messages.get("TITLE_SYMBOL_NOT_AUTHORIZED"), e.getMessage());
      return errorResult(me.getErrorId(), me.getMessage());
    }

    e.printStackTrace();
    return errorResult(Messages.get("TITLE_UNEXPECTED_ERROR"), e.getMessage());
  }

  private static ContinuousResult getBarsWithRoll(SeriesRequest request, long start, long end, BarOperation operation)
  {
    MWInstrument instrument = request.getDataInstrument();
    if (!isRollRequired(request))
      return streamBars(request, start, end, request.isContinuous(), operation);
    Object partial = null;
    List<RollDate> rollDates;
    try
    {
      rollDates = RollDates.getRollDates2(instrument, request, start);
    }
    catch (Exception e) {
      return toErrorResult(e);
    }
    // With no roll dates, or a first roll date before start, no roll is applied and bars stream
    // directly.
    if ((CommonUtil.isEmpty(rollDates)) || (rollDates.get(0).getDate() < start))
      return streamBars(request, start, end, request.isContinuous(), operation);

    int bs = request.getIntervalMinutes();
    int eis = request.getEffectiveInterval();
    // Bars are loaded directly when the effective interval equals the requested one or the
    // requested one is 60 minutes or less.
    if ((bs == eis) || (bs <= 60))
      return getContinuousBars(rollDates, request, start, end, operation);
    // load at the effective interval, then resample to the requested one
    List bars = new ArrayList(1000);
    ContinuousResult result = getContinuousBars(rollDates, new SeriesRequest(request, eis, request.isContinuous()), start, end, bar -> bars.add((Bar2)bar));
    MWInstrument i = instrument;
    if (instrument.isCustomContinuous()) {
      i = instrument.getActiveContract();
    }
    DataFeed feed = request.getFeed();
    // The resample end is the feed's end time, or now when there is no feed.
    long lastBarTime = feed == null ? AccountService.currentTime() : feed.getEndTime();
    List<Bar2> resampledBars = TimeFormat.resample(bars, eis, request.getIntervalMinutes(), request.isContinuous(), i, request.getTradingHours(), lastBarTime);
    // Resampled bars are kept only when they start within [start, end).
    for (Bar2 b : resampledBars)
      if ((b.getStartTime() >= start) && (b.getStartTime() < end))
        operation.onBar(b);
    return result;
  }

  /**
   * Two contracts count as near when they are equal or their end-of-day expiries differ by less
   * than 14 days. A null on either side is never near.
   */
  private static boolean isNearExpiry(MWInstrument contract1, MWInstrument contract2)
  {
    if ((contract1 == null) || (contract2 == null)) return false;
    if ((contract1 == contract2) || (contract1.equals(contract2)))
      return true;
    return Math.abs(contract1.getExpiryEOD() - contract2.getExpiryEOD()) < 1209600000L;
  }

  private static ContinuousResult getContinuousBars(List<RollDate> rollDates, SeriesRequest request, long start, long end, BarOperation operation)
  {
    MWInstrument instrument = request.getDataInstrument();
    MWInstrument currentContract = instrument;
    if (instrument.isCustomContinuous()) currentContract = instrument.getActiveContract();
    ServiceType st = currentContract.getSourceType();

    // number of contracts between the last rolled-to contract and the current one
    int contractOffset = 0;
    List<MWInstrument> contracts = SymbolUtil.getContracts(instrument, st);
    if (!CommonUtil.isEmpty(contracts))
    {
      // Picks, among roll dates still in the future, the earliest-expiring contract that is not
      // within 14 days of the one already chosen. This is taken as the last contract rolled to.
      MWInstrument lastContract = currentContract;
      for (RollDate rd : rollDates)
        if ((rd.getDate() > AccountService.currentTime()) && ((lastContract == null) || (lastContract.getExpiryTime() > rd.getInstrument().getExpiryTime())) && (!isNearExpiry(lastContract, rd.getInstrument())))
          lastContract = rd.getInstrument();
      // contractOffset stays 0 when that contract matches the current one by symbol or expiry.
      // Otherwise it counts the contracts listed from lastContract up to, but not including, the
      // current one.
      if ((!CommonUtil.equalsSafe(lastContract.getSymbol(), currentContract.getSymbol())) && (!isNearExpiry(lastContract, currentContract)))
      {
        List<MWInstrument> remContracts = new ArrayList(contracts);
        for (MWInstrument ci : contracts)
        {
          if (CommonUtil.equalsSafe(ci.getSymbol(), lastContract.getSymbol()))
            break;
          remContracts.remove(ci);
        }
        for (MWInstrument ci : remContracts)
        {
          if (CommonUtil.equalsSafe(ci.getSymbol(), currentContract.getSymbol())) break;
          contractOffset++;
        }
      }
    }

    RollAdjustment dataOperation = new RollAdjustment();
    dataOperation.operation = operation;
    BackAdjustMethod adjustMethod = request.getAdjustMethod2();
    if (adjustMethod == null) {
      adjustMethod = (BackAdjustMethod)PlatformSettings.getHistDataSettings().get("adjustMethod");
    }
    dataOperation.backAdjustMethod = adjustMethod;
    String tradingHoursId = null;
    if (request.getTradingHours() != null)
      tradingHoursId = request.getTradingHours().getName();
    long st2 = start;
    long et = end;
    MWInstrument targetContract = null;
    boolean cumulative = adjustMethod == BackAdjustMethod.CUM_DIFF;
    ContinuousResult result = null;
    Object error = null;
    // Roll dates are walked from the last index down to 0, so each pass streams one contract's
    // span, starting at st2 and ending at that roll date. Dates at or before st2 are skipped
    // because their span lies before the requested window.
    for (int i = rollDates.size() - 1; i >= 0; i--)
    {
      if (rollDates.get(i).getDate() <= st2) continue;
      RollDate rd = rollDates.get(i);
      targetContract = rd.getInstrument();
      // Shifts the target forward by contractOffset contracts, so back months keep the same
      // distance from the front as the current contract. If no next contract exists, the roll
      // date's own instrument is used.
      for (int j = 0; j < contractOffset; j++)
      {
        targetContract = SymbolUtil.getNextContract(targetContract, true);
        if (targetContract == null)
        {
          System.err.println("HistData::_getContinuousData() not able to get next contract: " + rd.getInstrument());
          targetContract = rd.getInstrument();
          break;
        }
        // A next contract from another source type that has not strictly expired is swapped for
        // the listed contract whose expiry is within 14 days (1209600000 ms) of it.
        if ((targetContract.getSourceType() == st) || (targetContract.isExpiredStrict()))
          continue;
        for (MWInstrument c : contracts)
        {
          if (Math.abs(c.getExpiryTime() - targetContract.getExpiryTime()) > 1209600000L)
            continue;
          targetContract = c; break;
        }
      }

      if (tradingHoursId != null) targetContract.setTradingHoursID(tradingHoursId);

      float diff = rd.getDiff();
      // With CUM_DIFF, this span's diff adds every diff at a lower index. With three roll diffs
      // 1.0, 0.5 and 0.25, the span at index 2 gets 1.75.
      if (cumulative)
        for (int j = i - 1; j >= 0; j--)
          diff += rollDates.get(j).getDiff();
      dataOperation.diff = diff;
      dataOperation.ratio = rd.getRatio();
      long et2 = rd.getDate() < et ? rd.getDate() : et;
      // A target within 14 days of the current contract is treated as the current contract. It
      // streams to the full end with no ratio or diff, since the series is already on that
      // contract.
      if (isNearExpiry(targetContract, currentContract))
      {
        et2 = et;
        dataOperation.ratio = 0.0F;
        dataOperation.diff = 0.0F;
        targetContract = currentContract;
      }
      SeriesRequest req = new SeriesRequest(request.getFeed(), targetContract, request.getIntervalMinutes(), request.isContinuous(), targetContract != currentContract && !AccountService.isRollSuppressed(instrument), true);
      req.setTradingHours(request.getTradingHours());
      ContinuousResult c = streamBars(req, st2, et2, request.isContinuous(), dataOperation);
      if (c != null)
        result = c;
      // The next span starts where this one's last bar ended, but never later than the roll date.
      // With no bars it starts at the roll date.
      if (dataOperation.lastBar != null)
      {
        if (dataOperation.lastBar.getEndTime() < rd.getDate())
          st2 = dataOperation.lastBar.getEndTime();
        else
          st2 = rd.getDate();
      }
      else {
        st2 = rd.getDate();
      }
      // Stops once the window is covered, or when the end lies more than 5 days (432000000 ms)
      // before this roll date, since later spans would fall outside the request.
      if ((st2 >= et) || (et < rd.getDate() - 432000000L)) {
        return result;
      }
    }

    // After the loop, any time left after the last roll date is streamed from the current
    // contract. This uses the caller's operation directly, so no roll adjustment is applied.
    if (targetContract == currentContract) return result;
    SeriesRequest req = new SeriesRequest(request.getFeed(), currentContract, request.getIntervalMinutes(), request.isContinuous(), false, true);
    req.setTradingHours(request.getTradingHours());
    result = streamBars(req, st2, et, request.isContinuous(), operation);
    return result;
  }

  /**
   * Non-custom-continuous instruments are returned unchanged. With no contracts the result is
   * null.
   */
  public static MWInstrument resolveContract2(MWInstrument instrument)
  {
    if ((instrument == null) || (!instrument.isCustomContinuous()))
      return instrument;
    List<MWInstrument> contracts = SymbolUtil.getContracts(instrument, instrument.getSourceType());
    if (CommonUtil.isEmpty(contracts))
      return null;
    int idx = 0;
    if (contracts.size() > 1)
    {
      RollSettings rs = instrument.getRollSettings(null);
      MWInstrument rollContract = contracts.get(0);
      RollAdjustment2 adj = RollDates.computeRollDate2(rollContract, rs);
      // The front contract is skipped once it has strictly expired or its computed roll date has
      // passed.
      if ((rollContract.isExpiredStrict()) || ((adj != null) && (AccountService.currentTime() >= adj.date)))
        rollContract = contracts.get(1);
      // The contract number offsets from the roll contract. An index past the list is clamped to
      // the last contract.
      idx = contracts.indexOf(rollContract) + instrument.getContractNumber();

      if (idx >= contracts.size())
      {
        CommonUtil.logger.warning("HistData::resolveContract() contract index beyond available contracts: " + idx + " " + contracts.size());
        idx = contracts.size() - 1;
      }
    }
    return MWInstrument.createAndRegister(contracts.get(idx));
  }
}
