package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.DataTypes.Bar2;
import com.melsanex.platform.service.DataTypes.QuoteTick;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoricalData;
import com.melsanex.platform.service.services.Service;
import java.io.File;
import java.util.List;

public class HistData {
  static int FORMAT_SIMPLE = 847362966;
  static int FORMAT_EXTENDED = 847362967;
  private static int FORMAT_DELEGATED = 847362968;
  private static InstrumentListener instrumentListener = new DefaultInstrumentListener();
  static final short DATA_VERSION = 9;
  static final short HEADER_VERSION = 4;

  public static void forEachTick(SeriesRequest srs, long startTime, long endTime, TickOperation op) {
    MWInstrument instr = srs.getDataInstrument();
    if (!isRollRequired(srs)) {
      fillTicks(srs, startTime, endTime, op);
      return;
    }

    List<RollDate> rollList =  RollDates.getRollDates(instr, srs, startTime);
    // With no roll dates, or with the first roll before the start, the range falls inside one
    // contract and needs no rolling.
    if (CommonUtil.isEmpty(rollList) || rollList.get(0).getDate() < startTime) {
      fillTicks(srs, startTime, endTime, op);
      return;
    }
    MWInstrument contractInstr = instr;
    if (instr.isCustomContinuous()) contractInstr = instr.getActiveContract();
    Enums.ServiceType fmt = contractInstr.getSourceType();
    int nextContractIdx = 0;
    List<MWInstrument> contractData = SymbolUtil.getContractsByType(instr, fmt);
    if (!CommonUtil.isEmpty(contractData)) {
      MWInstrument latestExpiry = contractInstr;
      for(RollDate rd: rollList) {
        // Picks the nearest-expiring contract whose roll is still in the future, starting from the
        // active contract. nextContractIdx then counts how far the active contract sits into
        // contractData, so each roll contract is advanced by that many steps.
        if (rd.getDate() > AccountService.getServerTime() && (latestExpiry==null || latestExpiry.getExpiryTime()>rd.getInstrument().getExpiryTime()) && !isNearExpiry(latestExpiry, rd.getInstrument()))
          latestExpiry = rd.getInstrument();
      }
      if (!CommonUtil.equal(latestExpiry.getSymbol(), contractInstr.getSymbol()) && !isNearExpiry(latestExpiry, contractInstr)) {
        for(MWInstrument inst: contractData) {
          if (CommonUtil.equal(inst.getSymbol(), contractInstr.getSymbol()))
            break;
          nextContractIdx++;
        }
      }
    }

    Enums.BackAdjustMethod adjustMethod = srs.getAdjustMethod();
    // The request's method wins, then the global setting, then NONE.
    if (adjustMethod == null) adjustMethod = (Enums.BackAdjustMethod)PlatformSettings.getHistDataSettings().get("adjustMethod");
    if (adjustMethod == null) adjustMethod = Enums.BackAdjustMethod.NONE;
    TradingContext tc = null;
    switch (adjustMethod) {
      case DIFFERENCE:
      case CUM_DIFF: tc = new BarLayer(op, instr); break;
      case RATIO: tc = new StudyModel(op, instr); break;
      default: tc = new BasicContext(op, instr);
    }

    String tradingHoursID = null;
    if (srs.getTradingHours() != null) tradingHoursID = srs.getTradingHours().getName();

    long time = startTime, eTime = endTime;
    MWInstrument currInstr = null;
    boolean cumDiff = adjustMethod == Enums.BackAdjustMethod.CUM_DIFF;
    for(int i=rollList.size()-1; i>=0; i--) {
      RollDate rd = rollList.get(i);
      // Roll dates are walked from the oldest (last index) forward, and only rolls after the
      // current position start a new segment. Each segment plays ticks from time up to the roll
      // date.
      if (rd.getDate() > time) {
        currInstr = rd.getInstrument();
        for(int j=0; j<nextContractIdx; j++) {
          currInstr = SymbolUtil.getNextContract(currInstr, true);
          // A contract already of the source type, or already expired, is kept as is; only other
          // contracts are swapped for one from contractData.
          if (currInstr.getSourceType() == fmt || currInstr.isExpired()) continue;
          for(MWInstrument inst: contractData) {
              // Use the contract with data that expires within 14 days.
              if (Math.abs(inst.getExpiryTime() - currInstr.getExpiryTime()) <= 1209600000L) {
                  currInstr = inst;
                  break;
              }
          }
        }
        if (tradingHoursID != null) currInstr.setTradingHoursID(tradingHoursID);

        float diff = rd.getDiff();
        if (cumDiff) {
          // With cumulative difference, each segment's offset is its own diff plus the diffs of
          // every later roll (lower indices), so older contracts carry the sum of all gaps to the
          // present.
          for(int j=i-1; j>=0; j--) {
            RollDate rd2 = rollList.get(j);
            diff += rd2.getDiff();
          }
        }
        tc.setDiff(diff);
        tc.setRatio(rd.getRatio());
        long roll = rd.getDate() < endTime ? rd.getDate() : endTime;
        // A contract near expiry of the active contract is treated as the active contract itself:
        // it plays to endTime with no adjustment, and the loop ends after it.
        if (isNearExpiry(currInstr, contractInstr)) {
            roll = endTime;
            tc.setDiff(0);tc.setRatio(0);
            currInstr = contractInstr;
        }
        fillTicks(new SeriesRequest(srs.getFeed(), currInstr, 0, srs.isContinuous(), currInstr != contractInstr && !AccountService.isPlaybackOnly(currInstr)), time, roll, tc);
        time = rd.getDate();
        // If the segment's last bar ends before the roll date, the next contract starts there, so
        // no span is left without ticks.
        if (tc.lastBar != null && tc.lastBar.getTime() < time) time = tc.lastBar.getTime();
        if (time >= endTime) return;
      }
    }

    // Ticks after the last roll come from the active contract, unadjusted. This is skipped when
    // the loop already switched to it.
    if (currInstr != contractInstr)
      fillTicks(new SeriesRequest(srs.getFeed(), contractInstr, 0, srs.isContinuous(), false), time, endTime, op);
  }

  private static void fillTicks(SeriesRequest srs, long startTime, long endTime, TickOperation op) {
    long refTime = System.currentTimeMillis();
    MWInstrument mwInstr = srs.getDataInstrument();
    TradingHours tradingHours = srs.getTradingHours();
    MWInstrument instr = mwInstr;
    if (instr.isCustomContinuous()) instr = instr.getActiveContract();
    // An empty range plays nothing. A reversed range is logged and swapped.
    if (startTime == endTime) return;
    if (startTime >= endTime) {
      CommonUtil.logger.warning("HistData::_forEachTS() start > end " + instr.getKey() + " " + CommonUtil.formatTime(startTime) + " " + CommonUtil.formatTime(endTime));
      long temp = endTime;
      endTime = startTime;
      startTime = temp;
    }
    if (startTime == Long.MIN_VALUE)
      startTime = getFileEarliest(instr, 0, srs.isContinuous());
    long prevLast = getEarliestBarTime(instr);
    // -1 means no limit is known. Ticks before the earliest bar time are never requested, and a
    // range that ends at or before it plays nothing.
    if (prevLast != -1) {
      if (prevLast >= endTime) return;
      if (prevLast > startTime)
        startTime = prevLast;
    }

    try {
      // Locking on the instrument key keeps loading and cache writes for one instrument to a
      // single thread at a time.
      synchronized (getInstrumentKey(mwInstr, 0, false)) {
        Backfill.loadBackFill2(srs);
        long time = CommonUtil.startOfHour(startTime);
        long lastTime = CommonUtil.startOfHour(endTime);
        // lastTime is rounded up to the next hour so the hour holding endTime is still read. For
        // example, 10:20 becomes 11:00.
        if (lastTime < endTime)
          lastTime += 3600000L;
        Service svc = AccountService.getInstrumentService(instr);
        boolean hasSvcs = svc != null && svc.isActive();
        File dataDir = getDataDir2(instr);
        int maxFiles = countTickDataFiles2(dataDir, time, lastTime);
        // With no active service and no cached files, there is nothing to play.
        if (!hasSvcs && maxFiles <= 0) return;
        CommonUtil.logger.info("HistData::_forEachTS() " + instr.getKey() + " start: " + CommonUtil.formatDateTime(startTime) + " end: " + CommonUtil.formatDateTime(endTime) + " rth: " + srs.isContinuous());
        // End time more than a year ahead of the server time: trim the cache.
        if (endTime > AccountService.getServerTime() + 31557600000L) CommonUtil.trimCache();

        boolean gaps = false;
        long gapStartTime = time;
        int filesLoaded = 0;
        QuoteTick prevATB = null;
        long lastTickTime = 0;
        TradingTimes tt = tradingHours == null ? null : tradingHours.getTradingTimes(startTime, srs.isContinuous());
        LiveTicker ticker = LiveTicker.get(instr);
        TickHandler th = new TickHandler(op);
        boolean rth = srs.isContinuous();

        // A range longer than 3 days (259200000 ms), or a load running over one second, marks the
        // request as started.
        if (endTime - startTime > 259200000L)
          srs.start();
        while (time < lastTime) {
          if (srs.isIncludeExtended()) return;
          if (System.currentTimeMillis() - refTime > 1000)
            srs.start();
          if (rth && tradingHours != null)
            if (!tradingHours.isInsideTradingHours(time, rth) && !tradingHours.isInsideTradingHours(time + 3600000L - 1, rth) && !tradingHours.isInsideTradingHours(time + 1800000L, rth)) {
              time += 3600000L;
              continue;
          }

          BarFileStatus bfs = HistData.openHeaderFile(new File(dataDir, time + ".tick_data"));
          if (bfs.exists) {
            filesLoaded++;
            if (bfs.complete) {
              // Files are played in hour order. A gap found earlier must be filled from the
              // service before this file's ticks, so tick order is kept.
              if (gaps && hasSvcs) {
                tt = fillTickGap2(th, ticker, tt, srs, gapStartTime, time, startTime, endTime);
                gaps = false;
              }
              ReplayResult rr = readTicks(ticker, th, tt, startTime, endTime, prevATB, bfs.data);
              prevATB = rr.lastTick;
              tt = rr.times;
              if (lastTickTime == 0 && rr.lastTime != 0) lastTickTime = rr.lastTime;
            } else if (bfs.partial) {
              if (gaps && hasSvcs)
                tt = fillTickGap2(th, ticker, tt, srs, gapStartTime, time, startTime, endTime);
              ReplayResult rr = readTicks(ticker, th, tt, startTime, endTime, prevATB, bfs.data);
              prevATB = rr.lastTick;
              tt = rr.times;
              if (lastTickTime == 0 && rr.lastTime != 0) lastTickTime = rr.lastTime;
              gaps = true;
              // A partial file's ticks are played, then a gap opens from the end of the hour after
              // its last tick, so the next fill continues after the cached data.
              gapStartTime = CommonUtil.endOfHour(bfs.lastTickTime+1000);
            } else if (!gaps) {
              gaps = true;
              gapStartTime = time;
            }
          } else if (!gaps) {
            gaps = true;
            gapStartTime = time;
          }

          time += 3600000L;
          // With no service, the loop stops once every cached file is read, since missing hours
          // cannot be filled.
          if (!hasSvcs && filesLoaded >= maxFiles) break;
        }
        if (srs.isIncludeExtended() || !hasSvcs) return;
        if (gaps)
          fillTickGap2(th, ticker, tt, srs, gapStartTime, lastTime, startTime, endTime);

        if (srs.isIncludeExtended()) return;

        long serverEarliest = getFileEarliest(instr, 0, false);
        // The earliest tick seen here is cached as the earliest file time when it is older than
        // the one recorded.
        if (lastTickTime != 0 && (serverEarliest == -1 || lastTickTime < serverEarliest)) {
          cacheEarliest(instr, 0, lastTickTime, false);
          serverEarliest = lastTickTime;
        }
          
        // A history limit is recorded only when the data starts more than a week (604800000 ms)
        // after the requested start.
        if (serverEarliest != -1 && serverEarliest - startTime > 604800000L)
          setHistoryLimit2(instr, 0, serverEarliest, false);
      }
    } finally {
      // stop runs even on an early return or an exception, so a started request is always closed.
      srs.stop();
    }
  }

  private static ContinuousResult forEachBar(SeriesRequest srs, long startTime, long endTime, long checkStartTime, long checkEndTime, BarOperation op) {
    MWInstrument instr = srs.getDataInstrument();
    int interval = srs.getEffectiveInterval();

    long reqServ = AccountService.getServerTime();
    // The end is capped at one minute past server time.
    if (endTime > reqServ) endTime = reqServ + 60000L;
    // Daily bars move the check start back 8 hours (28800000 ms).
    if (interval == 1440) checkStartTime -= 28800000L;

    long startBarTime = TradingHours.calculateStartTime(instr, instr.getTradingHours(), BarSize.getBarSize(interval), startTime, false);
    if (!isWithinTradingHours(instr, startBarTime, endTime)) return null;

    // No request is made before one full bar interval has passed since the bar start.
    if (reqServ - startBarTime < interval * 60000L) return null;
    // For minute bars in the last 15 minutes, the ticker's minute bars are used when they reach
    // back far enough.
    if (interval == 1 && reqServ - startBarTime < 900000L) {
      List<Bar> bars = LiveTicker.get(instr).getMinuteBars(reqServ - 900000L);
      if (!CommonUtil.isEmpty(bars) && startBarTime >= bars.get(0).getStartTime()) {
        for(Bar b: bars)
          if (b.getStartTime() >= checkStartTime && b.getStartTime() < checkEndTime)
            op.onBar(b);
        return null;
      }
    }
    if (instr.hasExpiryDate() && startBarTime > instr.getExpiryTime()) return null;

    BarResult result = getHistoricalData3(srs, startBarTime, endTime);
    List<Bar2> bars = result.getBars();
    CommonUtil.sortList(bars);
    long time = AccountService.getServerTime();
    // Bars that have not closed by server time are removed from the end, so only finished bars are
    // played and written. A daily bar's close is found from its session day.
    for(int i=bars.size()-1; i>=0; i--) {
      Bar2 bar = bars.get(i);
      if (interval == 1440) {
        long dayLimit = CommonUtil.toSessionDay(bar.getEndTime(), instr.resolveTimeZone());
        // When the bar starts on or before its session day, 12 hours are added before the session
        // end is looked up.
        long estart = bar.getStartTime() > dayLimit ? bar.getStartTime() : bar.getStartTime() + 43200000L;
        long end = instr.getEndOfDay(estart, srs.isContinuous());
        if (end <= time) break;
      } else {
        if (bar.getEndTime() <= time) break;
      }
      bars.remove(i);
    }

    // Play the bars that start inside the check range
    for(Bar b: bars) {
      if (b.getStartTime() >= checkStartTime && b.getStartTime() < checkEndTime)
        op.onBar(b);
    }

    // A partial result returns where to continue, and nothing is written.
    if (result.isPartial()) return new ContinuousResult(result.getLastTime(), result.getBarCount());
    if (!CommonUtil.isEmpty(bars) && bars.get(0).getStartTime() < startBarTime) startBarTime = bars.get(0).getStartTime();
    if (interval > 0) {
      long limit = getPeriodEnd(interval, endTime);
      File dir = getDataDir2(instr);
      // Each interval period from the first bar up to the period holding endTime is written to the
      // cache.
      for(long barStart = startBarTime; barStart < limit; barStart = getPeriodEnd(interval, barStart))
        writeBars(instr, bars, dir, interval, barStart, endTime, false, srs.isContinuous());
    }
    return null;
  }

  /**
   * @return the trading times after the last tick that was played.
   */
  private static TradingTimes fillTickGap2(TickHandler th, LiveTicker ticker, TradingTimes tt, SeriesRequest srs, long start, long end, long checkStartTime, long checkEndTime) {
      MWInstrument mwInstr = srs.getDataInstrument();
      MWInstrument instr = mwInstr;
      if (instr.isCustomContinuous()) instr = instr.getActiveContract();
      long now = AccountService.getServerTime();
      if (end > now) end = now + 60000L;

      if (!isWithinTradingHours(mwInstr, start, end)) return tt;
      if (start > checkStartTime) checkStartTime = start;
      if (end < checkEndTime) checkEndTime = end;

      File dataDir = getDataDir2(instr);
      long lastTickTime = ticker.getLastTimestamp();
      Tick last = th.lastTick;
      // If the gap starts within the last 20 minutes, use the ticker's history.
      if (lastTickTime > 0 && start >= now - 1000*60*20) {
        if (start > lastTickTime) return tt;
        List<QuoteTick> ticks = ticker.getTickHistory();
        if (ticks.size() > 0 && ticks.get(0).getTime() <= start) {
          for(QuoteTick qt: ticks) {
            if (tt != null) {
              int res = tt.checkBounds(qt.getTime());
              // A result of 1 means the time is past the current session, so the times roll to the
              // next session and are checked again. Any other nonzero result skips the tick.
              if (res == 1) {
                tt = tt.rollover(qt.getTime());
                res = tt.checkBounds(qt.getTime());
              }
              if (res != 0) continue;
            }
            if (last != null) {
              // Once ticks have been played, only later ticks are played, so nothing is repeated.
              if (qt.getTime() > last.getTime() && qt.getTime() < checkEndTime) {
                th.onTick(qt);
              }
            } else if (qt.getTime() >= checkStartTime && qt.getTime() < checkEndTime) {
              th.onTick(qt);
            }
          }
          return tt;
        }
      }

      srs.start();

      long st = CommonUtil.startOfHour(start);
      long et = CommonUtil.startOfHour(end);
      if (et < end)
        et += 3600000L;
      // A range ending within 5 minutes of now counts as real time. Its last hours may still be
      // growing.
      boolean realTime = et > now - 300000L;

      HistoricalData hd = getTickData2(srs, start, end);
      List<QuoteTick> ticks = hd.getTicks();

      if (hd.isComplete()) {
        if (!CommonUtil.isEmpty(ticks)) {
          importBarsInRange(instr, ticks, ticks.get(0).getTime(), realTime);
        }
        hd.release();
      }

      if (srs.isIncludeExtended() && !CommonUtil.isEmpty(ticks) && AccountService.hasTickData(instr)) {
        importBarsInRange(instr, ticks, ticks.get(0).getTime(), realTime);
        return tt;
      }
      long fileEarliest = getEarliestBarTime(instr);
      if (fileEarliest > 0 && fileEarliest > start) {
        CommonUtil.logger.warning("HistData::fillTickGap() adjusting start to limit: " + CommonUtil.formatDate(fileEarliest));
        start = fileEarliest;
      }

      if (AccountService.hasTickData(instr)) {
        boolean isValid = false;
        long startCheckTime = st;
        long rstart = st;
        if (!CommonUtil.isEmpty(ticks)) {
          rstart = ticks.get(0).getTime();
          long diff = startCheckTime - rstart;
          // The first tick sets the write start only when it lies more than an hour and less than
          // a week before the gap's start hour. Otherwise writing starts at the gap's hour.
          if (diff > 3600000L && diff < 604800000L) {
            rstart = CommonUtil.startOfHour(rstart);
            isValid = true;
          } else {
            rstart = startCheckTime;
          }
        }
        for (long time = rstart; time < et; time += 3600000L) {
          if (!isValid || !openHeaderFile(new File(dataDir, time + ".tick_data")).complete) {
            boolean valid = !realTime;
            // Hour files more than 2 hours before et are marked valid. The hour before et is valid
            // only if ticks reach into it. In real time the final hour stays not valid.
            if (time < et - 3600000L) {
              if (time < et - 7200000L)
                valid = true;
              else if (!CommonUtil.isEmpty(ticks) && ticks.get(ticks.size() - 1).getTime() >= et - 3600000L)
                valid = true;
            }
            writeTicks2(instr, ticks, dataDir, time, valid);
          }
        }
      }

      if (!CommonUtil.isEmpty(ticks)) {
        long et2 = CommonUtil.endOfHour(ticks.get(ticks.size() - 1).getTime());
        int seq = 0;
        QuoteTick prevQT = null;
        for (QuoteTick qt : ticks) {
          // Ticks past the end of the last tick's hour are skipped.
          if (qt.getTime() > et2) continue;
          if (tt != null) {
            int res = tt.checkBounds(qt.getTime());
            if (res == 1) {
              tt = tt.rollover(qt.getTime());
              res = tt.checkBounds(qt.getTime());
            }
            if (res != 0) continue;
          }
          if (qt.getTime() >= checkStartTime && qt.getTime() < checkEndTime) {
            qt.setTicker(ticker);
            // Ticks sharing one timestamp get rising sequence numbers, starting at 0, so their
            // order is kept.
            if (prevQT != null && prevQT.getTime() == qt.getTime()) seq++;
            else seq = 0;
            qt.setSequence(seq);
            th.onTick(qt);
            prevQT = qt;
          }
        }
      }
      // When the range reaches the present, ticks the ticker received after the last played tick
      // are added, so playback ends at the live edge.
      if (checkEndTime >= AccountService.getServerTime()) {
        // Play the remaining ticks from the ticker
        last = th.lastTick;
        long t = last != null ? last.getTime() : lastTickTime;
        List<QuoteTick> ticks2 = ticker.getTickHistory(t);
        for(QuoteTick qt2: ticks2) {
            if (tt != null) {
                int res = tt.checkBounds(qt2.getTime());
                if (res == 1) {
                  tt = tt.rollover(qt2.getTime());
                  res = tt.checkBounds(qt2.getTime());
                }
                if (res != 0) continue;
              }
            if (last != null) {
                if (qt2.getTime() > last.getTime())
                    th.onTick(qt2);
            } else {
                th.onTick(qt2);
            }
        }
      }
      return tt;
  }
}
