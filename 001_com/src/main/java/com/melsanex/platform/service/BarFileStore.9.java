package com.melsanex.platform.service;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.service.Bars.BarData;
import com.melsanex.platform.service.HistoryData.RollContext;
import com.melsanex.platform.service.connection.BarHistoryResult;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class BarFileStore {
  static int FILE_MAGIC_1 = 847362966;
  private static int CURRENT_MAGIC = 382737892;
  static Map barCache = Collections.synchronizedMap(new HashMap<>());
  static boolean loaded = false;
  static Map adjustmentCache;
  static {
    adjustmentCache = Collections.synchronizedMap(new HashMap<>());
  }
  private static InstrumentListener instrumentListener = new InstrumentChangeListener();
  static final short VERSION_1 = 1;
  static final short CURRENT_VERSION = 9;
  
  private static BarLoadResult streamBars(final DataRequest req, final long from, final long to, final BarOperation listener) {
    final MWInstrument instrument = req.getResolvedInstrument();
    if (!supportsRollMethod(req)) return loadBars(req, from, to, req.isExtendedHours(), listener);

    List<RollDate> rolls = null;
    try {
      rolls = ContractSeriesUtil.loadContractSeries(instrument, req, from);
    }
    catch (Exception e) {
      return toErrorResult(e);
    }

    // Fall back to plain loading when there are no rolls or they start before the requested range
    if (CommonUtils.isEmpty((Collection) rolls) || rolls.get(0).getDate() < from) return loadBars(req, from, to, req.isExtendedHours(), listener);

    final int interval = req.getInterval(), adjInterval = req.getAdjustedInterval();
    // If data needs to be interpolated one level (5 min from 1 min), then process it one level deeper
    if (interval != adjInterval && interval > 60) {
      final List<BarData> bars1 = new ArrayList<>(1000);
      BarLoadResult statusResult = loadContinuous(rolls, new DataRequest(req, adjInterval, req.isExtendedHours()), from, to, bar -> bars1.add((BarData) bar));
      MWInstrument baseInst = instrument.isCustomContinuous() ? instrument.getActiveContract() : instrument;
      RollContext context = req.getData();
      // Without a roll context, the current server time is used as the roll time.
      long rollTime = context == null ? AccountService.getServerTime() : context.getRollTime();
      List<BarData> bars2 = BarFactory.createBars(bars1, adjInterval, interval, req.isExtendedHours(), baseInst, req.getTradingHours(), rollTime);
      for (BarData bar : bars2) {
        if (bar.getStartTime() >= from && bar.getStartTime() < to) listener.onBar(bar);
      }
      return statusResult;
    }
    
    return loadContinuous(rolls, req, from, to, listener);
  }

  private static boolean isSameSeries(MWInstrument i1, MWInstrument i2) {
    if (i1 == null || i2 == null) return false;
    if (i1 == i2 || i1.equals(i2)) return true;
    // Expiries within two weeks of each other
    return Math.abs(i1.getExpiryEOD() - i2.getExpiryEOD()) < 1209600000L;
  }

  /** Load and merge all the dated contract data */
  private static BarLoadResult loadContinuous(List<RollDate> rolls, final DataRequest req, final long from, final long to, final BarOperation listener) {
    final MWInstrument instrument = req.getResolvedInstrument();
    final MWInstrument active = instrument.isCustomContinuous() ? instrument.getActiveContract() : instrument;
    final ServiceType st = active.getSourceType();
    int computedCIndex = 0;
    List<MWInstrument> allContracts = SymbolUtil.getMatchingInstruments(instrument, st);
    if (!CommonUtils.isEmpty((Collection) allContracts)) {
      MWInstrument firstContract = active;
      for (RollDate r : rolls) {
        if (r.getDate() > AccountService.getServerTime()) {
          // Keeps the contract with the earliest expiry among rolls dated after the server time,
          // skipping contracts in the same series as the current pick.
          if (firstContract == null || firstContract.getExpiryTime() > r.getInstrument().getExpiryTime()) {
            if(!isSameSeries(firstContract, r.getInstrument())) firstContract = r.getInstrument();
          }
        }
      }
      
      if (!CommonUtils.areEqual((Object) firstContract.getSymbol(), (Object) active.getSymbol()) && !isSameSeries(firstContract, active)) {
        // Drops the contracts listed before firstContract, then counts the entries from
        // firstContract up to the active symbol. If the active symbol is never found, the count is
        // the size of c2.
        List<MWInstrument> c2 = new ArrayList<>(allContracts);
        for (MWInstrument c : allContracts) {
          if (CommonUtils.areEqual((Object) c.getSymbol(), (Object) firstContract.getSymbol())) break;
          c2.remove(c);
        }
        for (MWInstrument c : c2) {
          if (CommonUtils.areEqual((Object) c.getSymbol(), (Object) active.getSymbol())) break; 
          computedCIndex++;
        }
      }
    }
    BarLoadResult lastStatusResult = null;
    MWInstrument currentContract = active, inst = null;
    long currTime = from;
    final BackAdjustBarOperation adj = new BackAdjustBarOperation();
    adj.next = listener;
    BackAdjustMethod method = req.getAdjustMethod2();
    if (method == null) method = (BackAdjustMethod) AppConfig.getHistDataSettings().get("adjustMethod");
    adj.method = method;
    String thID = null; 
    if (req.getTradingHours() != null) thID = req.getTradingHours().getName();
    boolean useCumDiff = method == BackAdjustMethod.CUM_DIFF;
    float[] cumDiff = null;
    if (useCumDiff) {
      // Running total of roll differences. For diffs 1.5, 2 and -0.5 this gives 1.5, 3.5 and 3.0.
      cumDiff = new float[rolls.size()];
      float diff = 0;
      for (int i=0; i < rolls.size(); i++) {
        diff += rolls.get(i).getDiff();
        cumDiff[i] = diff;
      }
    }
    // Walks from the last roll to the first. Each roll dated after currTime loads bars from
    // currTime up to the roll date, capped at to.
    for (int i = rolls.size()-1; i >= 0; i--) {
      if (rolls.get(i).getDate() > currTime) {
        final RollDate r = rolls.get(i);
        if (req.isCancelled()) {
          return lastStatusResult;
        }
        inst = r.getInstrument();
        // If more than 1 contract past the last contract in our group, then go to the next contract at each step and see if we get useable data
        for (int idx = 0; idx < computedCIndex; idx++) {
          inst = SymbolUtil.getNextContract2(inst, true);
          if (inst == null) {
            System.err.println("HistData::_getContinuousData() not able to get next contract: " + r.getInstrument());
            inst = r.getInstrument();
            break;
          } else if (inst.getSourceType() != st && !inst.isExpiredStrict()) {
            for (MWInstrument c : allContracts) {
              if (Math.abs(c.getExpiryTime() - inst.getExpiryTime()) <= 1209600000L) {
                inst = c;
                break;
              }
            }
          }
        }
        if (thID != null) inst.setTradingHoursID(thID);
        adj.difference = useCumDiff ? cumDiff[i] : r.getDiff();
        adj.ratio = r.getRatio();
        long rollToDate = r.getDate() < to ? r.getDate() : to;
        // The current contract's own series is loaded unadjusted through to, and the load uses
        // currentContract itself.
        if (isSameSeries(inst, currentContract)) {
          rollToDate = to;
          adj.difference = adj.ratio = 0;
          inst = currentContract;
        }
        DataRequest dreq = new DataRequest(req.getData(), inst, req.getInterval(), req.isExtendedHours(), inst != currentContract && !AccountService.isContinuousAllowed(instrument), true);
        dreq.setTradingHours(req.getTradingHours());
        dreq.setParent(req);
        BarLoadResult status = loadBars(dreq, currTime, rollToDate, req.isExtendedHours(), adj);
        if (status != null) lastStatusResult = status;
        if (adj.currentBar != null) {
          if (adj.currentBar.getEndTime() < r.getDate()) currTime = adj.currentBar.getEndTime(); // Save the time to avoid duplicating or losing a bar
          else currTime = r.getDate();
        }
        else currTime = r.getDate();
        // 432000000 ms is 5 days. Stops once the range is covered, or when to falls more than 5
        // days before this roll.
        if (currTime >= to || to < r.getDate() - 432000000L) return lastStatusResult;
      }
    }
  
    // The last loop step already loaded the active contract, so no trailing load is needed.
    if (inst == currentContract) {
      return lastStatusResult;
    }
    
    // The remaining range after the last roll is loaded from the active contract. It goes straight
    // to the listener, without back adjustment.
    DataRequest dreq = new DataRequest(req.getData(), currentContract, req.getInterval(), req.isExtendedHours(), false, true);
    dreq.setTradingHours(req.getTradingHours());
    dreq.setParent(req);
    BarLoadResult status = loadBars(dreq, currTime, to, req.isExtendedHours(), listener);
    if (status != null) lastStatusResult = status;
    
    return lastStatusResult;
  }

  public static MWInstrument resolveContract2(final MWInstrument instrument) {
    if (instrument != null && instrument.isCustomContinuous()) {
      List<MWInstrument> contracts = SymbolUtil.getMatchingInstruments(instrument, instrument.getSourceType());
      if (CommonUtils.isEmpty((Collection) contracts)) return null;
      
      int idx = 0;
      if (contracts.size() > 1) {
        RollSettings rs = instrument.getRollSettings(null);
        MWInstrument base = contracts.get(0);
        RollInfo ri = ContractSeriesUtil.getRollInfo(base, rs);
        // Moves to the second contract when the first has expired or its roll time has passed.
        if (base.isExpiredStrict() || (ri != null && AccountService.getServerTime() >= ri.rollTime)) base = contracts.get(1);
        // Offset by the contract number and clamped to the last index. For example, base index 1
        // with contract number 3 gives 4, which becomes 3 when there are 4 contracts.
        idx = (int) contracts.indexOf(base) + instrument.getContractNumber();
        if (idx >= contracts.size()) {
          CommonUtils.logger.warning("HistData::resolveContract() contract index beyond available contracts: " + idx + " " + contracts.size());
          idx = contracts.size() - 1;
        }
      }
      return MWInstrument.createAndRegister(contracts.get(idx));
    }
    else return instrument;
  }
  
  /**
   * Returns a state holding only the active contract, with no method, when the instrument is not
   * custom continuous, the series fails to load, there are no rolls, no roll is after time, or the
   * target is the current series.
   */
  private static BackAdjustState findAdjustment(MWInstrument instrument, DataRequest req, long time) {
    BackAdjustState out = new BackAdjustState();
    MWInstrument active = instrument.isCustomContinuous() ? instrument.getActiveContract() : instrument;
    out.instrument = active;
    if (active == null || !instrument.isCustomContinuous()) {
      return out;
    }
    
    List<RollDate> rolls = null;
    try {
      rolls = ContractSeriesUtil.loadContractSeries(instrument, req, time);
    }
    catch (Exception e) { 
      return out;
    }
    if (CommonUtils.isEmpty((Collection) rolls)) return out;
    final ServiceType st = active.getSourceType();
    int computedCIndex = 0;
    List<MWInstrument> allContracts = SymbolUtil.getMatchingInstruments(instrument, st);
    if (!CommonUtils.isEmpty((Collection) allContracts)) {
      MWInstrument firstContract = active;
      for (RollDate r : rolls) {
        if (r.getDate() > AccountService.getServerTime()) {
          if (firstContract == null || firstContract.getExpiryTime() > r.getInstrument().getExpiryTime()) {
            if(!isSameSeries(firstContract, r.getInstrument())) firstContract = r.getInstrument();
          }
        }
      }
      
      if (!CommonUtils.areEqual((Object) firstContract.getSymbol(), (Object) active.getSymbol()) && !isSameSeries(firstContract, active)) {
        List<MWInstrument> c2 = new ArrayList<>(allContracts);
        for (MWInstrument c : allContracts) {
          if (CommonUtils.areEqual((Object) c.getSymbol(), (Object) firstContract.getSymbol())) break;
          c2.remove(c);
        }
        for (MWInstrument c : c2) {
          if (CommonUtils.areEqual((Object) c.getSymbol(), (Object) active.getSymbol())) break; 
          computedCIndex++;
        }
      }
    }
    MWInstrument currentContract = active, inst;
    BackAdjustMethod method = req.getAdjustMethod2();
    if (method == null) method = (BackAdjustMethod) AppConfig.getHistDataSettings().get("adjustMethod");
    boolean useCumDiff = method == BackAdjustMethod.CUM_DIFF;
    float[] cumDiff = null;
    if (useCumDiff) {
      cumDiff = new float[rolls.size()];
      float diff = 0;
      for (int i=0; i < rolls.size(); i++) {
        diff += rolls.get(i).getDiff();
        cumDiff[i] = diff;
      }
    }
    // Picks the roll with the earliest date strictly after time.
    int located = -1;
    for (int i = 0; i < rolls.size(); i++) {
      long d = rolls.get(i).getDate();
      if (d > time && (located < 0 || d < rolls.get(located).getDate())) located = i;
    }
    
    if (located < 0) return out;
    
    final RollDate r = rolls.get(located);
    inst = r.getInstrument();
    for (int idx = 0; idx < computedCIndex; idx++) {
      MWInstrument inst2 = SymbolUtil.getNextContract2(inst, true);
      if (inst2 == null) {
        inst = r.getInstrument();
        break;
      }
      inst = inst2;
      if (inst.getSourceType() != st && !inst.isExpiredStrict()) {
        for (MWInstrument c : allContracts) {
          if (Math.abs(c.getExpiryTime() - inst.getExpiryTime()) <= 1209600000L) {
            inst = c;
            break;
          }
        }
      }
    }

    if (isSameSeries(inst, currentContract)) return out;
    
    out.instrument = inst;
    out.method = method;
    // Uses the cumulative difference up to the located roll under CUM_DIFF, and that roll's own
    // difference otherwise.
    out.difference = useCumDiff ? (cumDiff == null ? 0 : cumDiff[located]) : r.getDiff();
    out.ratio = r.getRatio();
    return out;
  }

  private static List<BarData> applyAdjustment(List<BarData> srcList, BackAdjustState state) {
    // With no method or NONE, the same list is returned rather than a copy.
    if (state.method == null || state.method == BackAdjustMethod.NONE) return srcList;
    List<BarData> out = new ArrayList<>(srcList.size());
    for (BarData bar : srcList) {
      switch (state.method) {
        // CUM_DIFF falls through to DIFFERENCE because its total is already stored in difference.
        // A close of 100 with difference 2.5 becomes 97.5.
        case CUM_DIFF: 
        case DIFFERENCE: out.add(state.difference == 0 ? bar : bar.withOhlc(bar.getOpen() - state.difference, bar.getHigh() - state.difference, bar.getLow() - state.difference, bar.getClose() - state.difference));
          break;
        // A ratio of 0 leaves the bar unchanged instead of dividing by zero. A close of 100 with
        // ratio 1.25 becomes 80.
        case RATIO: out.add(state.ratio == 0 ? bar : bar.withOhlc(bar.getOpen()/state.ratio, bar.getHigh()/state.ratio, bar.getLow()/state.ratio, bar.getClose()/state.ratio));
          break;
        default: out.add(bar);
      }
    }
    return out;
  }

  public static CompletableFuture<MWInstrument> resolveContractAsync(MWInstrument instrument) {
   return CompletableFuture.supplyAsync(() -> {
      // Exceptions are printed and the future completes with null, not exceptionally.
      try { return resolveContract2(instrument); }
      catch (Exception e) { e.printStackTrace(); }
      return null;
    }, AccountService.getExecutor());
  }
  
  
  public static boolean hasCachedFiles(MWInstrument instrument) {
    File dir = getDataDir2(instrument);
    if (dir == null || !dir.exists()) return false;
    
    // listFiles returns null on an I/O error, which is treated as no cached files.
    File[] list = dir.listFiles();
    if (list == null || list.length == 0) return false;
    
    // A very large directory is only reported and still counts as cached.
    if (list.length > 10000) System.err.println("Too many files: " + list.length + " " + dir.getAbsolutePath());
    return true;
  }

  /**
   * Collects the bars of the requested range into a single result.
   */
  static BarHistoryResult loadBars(final DataRequest req, final long from, final long to, boolean isRth) {
    final List<BarData> bars = new ArrayList<>(1000);
    BarLoadResult result = loadBars(req, from, to, isRth, b -> bars.add((BarData) b));
    // A null load result still yields a result holding whatever bars were collected.
    return result == null ? new BarHistoryResult(bars) : new BarHistoryResult(bars, result.bars, result.complete);
  }
  
}
