package com.melsanex.platform.service;

import bars.Bar2;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BarAggregator;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.Service;
import app.bars.DataFeed;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class HistData 
{
  static int FORMAT_SIMPLE=847362966;
  static int FORMAT_EXTENDED=847362967;
  private static int FORMAT_DELEGATED=847362968;
  private static int FILE_FORMAT_VERSION=382737892;
  private static SafeList logger=new SafeList();
  static final short DEFAULT_PERIOD=9;

  public static CompletableFuture loadHistoryAsync(MWInstrument mwInstrument) {
    return CompletableFuture.supplyAsync(()->{
      try {
        return resolveContract2(mwInstrument);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }, AccountService.getExecutor());
  }

  /**
   * True when the data directory has at least one entry. More than 10000 entries only logs a
   * warning.
   */
  public static boolean hasCachedData(MWInstrument mwInstrument) {
    File file=getDataDir2(mwInstrument);
    if(file==null||!file.exists()) {
      return false;
    }
    File[] arr=file.listFiles();
    if(arr==null||arr.length==0) {
      return false;
    }
    if(arr.length>10000) {
      System.err.println("Too many files: "+arr.length+" "+file.getAbsolutePath());
    }
    return true;
  }

  /**
   * Collects every streamed bar into one list. A null stream result means no error, so the bars
   * are returned without one.
   */
  static BarResult loadBars(final SeriesRequest seriesRequest, long start, long end, boolean rth) {
    final ArrayList arrayList=new ArrayList(1000);
    ContinuousResult continuousResult=streamBars(seriesRequest, start, end, rth, new BarOperation() {
      @Override
      public void onBar(Bar bar) {
        arrayList.add((Bar2)bar);
      }
    });
    if (continuousResult==null) {
      return new BarResult(arrayList);
    }
    return new BarResult(arrayList, continuousResult.error, continuousResult.errorDetail);
  }

  private static ContinuousResult streamBars(SeriesRequest seriesRequest, long start, long end, boolean rth, BarOperation barOperation) {
    long loadStart=System.currentTimeMillis();
    int dataBarSize=seriesRequest.getDataBarSize();
    MWInstrument instrument=seriesRequest.getInstrument();
    MWInstrument data=instrument;
    // Custom continuous series read from the active contract, with continuous data switched off
    // for that contract.
    if (instrument.isCustomContinuous()) {
      data=instrument.getActiveContract();
      data.setUseContinuousData(false);
    }
    int barSize=seriesRequest.getBarSize();
    // A start of 0 or Long.MIN_VALUE means from the earliest stored bar. It returns null when
    // nothing is stored.
    if (start==0L||start==Long.MIN_VALUE) {
      start=getFileEarliest(data, dataBarSize, rth);
      if (start==-1L) {
        return null;
      }
    }
    if (start>=end) {
      return null;
    }
    long rangeStart=start;
    long rangeEnd=end;
    TradingHours hours=seriesRequest.getTradingHours();
    boolean filter=dataBarSize<1440&&hours!=null&&hours.isFilterEnabled();
    boolean aggregate=dataBarSize!=barSize;
    // Bars stamped more than ten minutes past the current time are out of range for the listener.
    long maxTime=AccountService.getCurrentTime()+600000L;
    ExtHistBarListener extHistBarListener=new ExtHistBarListener(aggregate, rangeStart, rangeEnd, filter, instrument, rth, maxTime, barOperation);
    // Period files are aligned to an hour for bar sizes up to 30 and to a day up to 120. Start is
    // widened so the first partial bar can be rebuilt whole.
    if (barSize<=30) {
      start=CommonUtil.truncateToHour(start);
    } else if (barSize<=120) {
      start=CommonUtil.truncateToDay(start, instrument.resolveTimeZone());
    }
    // An end within one bar of now is pushed to now, so the bar still forming is included.
    if (AccountService.getCurrentTime()-end<barSize*60000L) {
      end=AccountService.getCurrentTime();
    }
    if (barSize>1440) {
      start=TradingHours.calcStartEndTimes(instrument, hours, BarSize.getBarSize(barSize), start, rth).start;
      end=TradingHours.calcStartEndTimes(instrument, hours, BarSize.getBarSize(barSize), end, rth).end;
    }
    long feedEarliest=findEarliestTime(seriesRequest.getDataFeed(), data, dataBarSize, rth);
    if (feedEarliest!=-1L) {
      if (feedEarliest>=end) {
        return null;
      }
      if (feedEarliest>start) {
        start=feedEarliest;
      }
    }
    ContinuousResult continuousResult=null;
    try {
      // The lock key combines contract, bar size and rth, so concurrent loads of the same series
      // never read and fill the files at the same time.
      synchronized (getInstrumentKey(data, barSize, rth)) {
        try {
          loadLocalData2(data, dataBarSize);
        } catch (Exception e) {
          continuousResult=toErrorResult(e);
        }
        BackFill.load(seriesRequest);
        long periodStart=start;
        long lastPeriod=getPeriodEnd(dataBarSize, end);
        Service service=AccountService.getService(data);
        boolean canFetch=service!=null&&service.isHistoryAvailable();
        // An expired future can only be fetched when the account has expired data.
        if (data.isFuture()&&!AccountService.hasExpiredData(data)&&data.isExpired()) {
          canFetch=false;
        }
        File dataDir2=getDataDir2(data);
        int fileCount=countDataFiles(dataDir2, data, dataBarSize, getPeriodStart(dataBarSize, start), lastPeriod, rth);
        if (!canFetch&&fileCount<=0) {
          return null;
        }
        CommonUtil.logger.info("HistData::getData() " + data.getKey() + " start: " + CommonUtil.formatTime(start) + " end: " + CommonUtil.formatTime(end) + " barSize: " + barSize + " rth: " + seriesRequest.isRth());
        long gapStart=start;
        boolean inGap=false;
        // The first gap is fetched from one padding earlier unless the start lies on a period boundary
        boolean padGap=true;
        // padGap stays true only while the first gap starts off a period boundary. It is cleared
        // as soon as any file data has been seen.
        if (start==getPeriodStart(dataBarSize, start)) {
          padGap=false;
        }
        if (dataBarSize<=0) {
          dataBarSize=1;
        }
        // Gap fetches are padded by one day, or by a week for bar sizes of 30 or more.
        long gapPadding=86400000L;
        if (dataBarSize>=30) {
          gapPadding=604800000L;
        }
        int filesRead=0;
        // The long-load notice fires up front when more than 100,000 bars are expected, for
        // example 70 days of 1-minute bars (100,800). Otherwise it fires once loading passes one
        // second.
        if ((end-start)/(dataBarSize*60000L)>100000L) {
          seriesRequest.notifyLongLoad();
        }
        // Walks the data one period at a time from the first period to the one holding end. A
        // missing or incomplete period opens a gap that is fetched once a later complete period or
        // the first stored bar closes it, so local files and fetched bars reach the listener in
        // time order.
        while (periodStart<lastPeriod) {
          if (System.currentTimeMillis()-loadStart>1000L) {
            seriesRequest.notifyLongLoad();
          }
          BarFileStatus barFileStatus=openHeaderFile(getDataFile(dataDir2, data, dataBarSize, periodStart, rth));
          if (barFileStatus.found) {
            filesRead++;
            if (seriesRequest.isCancelled()) {
              return continuousResult;
            }
            if (barFileStatus.complete) {
              if (inGap&&canFetch) {
                // The gap ends at the start of this complete period. Delivered bars are clipped to
                // begin no earlier than rangeStart even when the fetch itself starts a padding
                // earlier.
                ContinuousResult fetched=fetchGap(seriesRequest, padGap ? gapStart-gapPadding : gapStart, periodStart, Math.max(gapStart, rangeStart), periodStart, extHistBarListener);
                if (fetched!=null) {
                  continuousResult=fetched;
                }
                inGap=false;
              }
              padGap=false;
            } else {
              if (barFileStatus.missingStart) {
                if (canFetch) {
                  if (inGap) {
                    // The file holds its tail but not its head, so the open gap runs up to the
                    // first stored bar, dataStart.
                    ContinuousResult fetched=fetchGap(seriesRequest, padGap ? gapStart-gapPadding : gapStart, barFileStatus.dataStart, Math.max(gapStart, rangeStart), barFileStatus.dataStart,
                        extHistBarListener);
                    if (fetched!=null) {
                      continuousResult=fetched;
                    }
                    inGap=false;
                  } else if (barFileStatus.dataStart>start) {
                    long fetchStart=start>periodStart ? start : periodStart;
                    ContinuousResult fetched=fetchGap(seriesRequest, padGap ? fetchStart-gapPadding : fetchStart, barFileStatus.dataStart, fetchStart, barFileStatus.dataStart, extHistBarListener);
                    if (fetched!=null) {
                      continuousResult=fetched;
                    }
                  }
                }
                padGap=false;
              }
              // The file stops early. Any earlier gap is closed at this period's start, and a new
              // gap opens at the last stored bar, to be closed by a later period or after the
              // loop.
              if (barFileStatus.missingEnd) {
                if (inGap&&canFetch) {
                  ContinuousResult fetched=fetchGap(seriesRequest, padGap ? gapStart-gapPadding : gapStart, periodStart, Math.max(gapStart, rangeStart), periodStart, extHistBarListener);
                  if (fetched!=null) {
                    continuousResult=fetched;
                  }
                }
                inGap=true;
                gapStart=barFileStatus.dataEnd;
                padGap=false;
              }
              // A file that is incomplete but reports neither edge missing is refetched as a whole
              // period.
              if (!barFileStatus.complete&&!barFileStatus.missingStart&&!barFileStatus.missingEnd) {
                inGap=true;
                gapStart=periodStart;
              }
            }
            readBars(data, rangeStart, rangeEnd, barFileStatus.data, extHistBarListener);
          } else if (!inGap) {
            inGap=true;
            gapStart=periodStart;
          }
          periodStart=getPeriodEnd(dataBarSize, periodStart);
          // Without a service to fetch from, the loop stops once every counted file has been read,
          // instead of walking empty periods up to end.
          if (!canFetch&&filesRead>=fileCount) {
            break;
          }
        }
        if (seriesRequest.isCancelled()) {
          return continuousResult;
        }
        // A gap still open after the last period runs to lastPeriod and is fetched here.
        if (canFetch&&inGap) {
          ContinuousResult fetched=fetchGap(seriesRequest, padGap ? gapStart-gapPadding : gapStart, lastPeriod, gapStart, lastPeriod, extHistBarListener);
          if (fetched!=null) {
            continuousResult=fetched;
          }
          if (seriesRequest.isCancelled()) {
            return continuousResult;
          }
        }
        if (canFetch||data.isLocalDataOnly()) {
          long fileEarliest=getFileEarliest(data, dataBarSize, rth);
          // The earliest bar actually seen moves the stored earliest time back. After that,
          // setHistoryLimit2 runs only if a gap of more than a week before the first data remains
          // (31 days for daily bars), so small holes do not set a limit.
          if (extHistBarListener.firstBar!=null&&(fileEarliest==-1L||fileEarliest>extHistBarListener.firstBar.getStartTime())) {
            fileEarliest=extHistBarListener.firstBar.getStartTime();
            setFileEarliest(data, barSize, fileEarliest, rth);
          }
          if (seriesRequest.isCancelled()) {
            return continuousResult;
          }
          long limitGap=604800000L;
          if (dataBarSize==1440) {
            limitGap=2678400000L;
          }
          if (fileEarliest!=-1L&&fileEarliest-start>limitGap) {
            setHistoryLimit2(data, barSize, fileEarliest, rth);
          }
        }
      }
      if (seriesRequest.isCancelled()) {
        return continuousResult;
      }
      DataFeed dataFeed=seriesRequest.getDataFeed();
      LiveTicker ticker=LiveTicker.get(data);
      long lastTimestamp=ticker.getLastTimestamp();
      long now=dataFeed==null ? AccountService.getCurrentTime() : dataFeed.getCurrentTime();
      if (lastTimestamp<=0L||lastTimestamp>=now) {
        lastTimestamp=now;
      }
      // Outside the trading day, lastTimestamp is moved back to the end of the last session, and
      // never past now.
      if (!instrument.isInsideTradingDay(lastTimestamp, rth, true)) {
        // Step back day by day (at most 5 times) to the end of the last trading day
        long day=lastTimestamp;
        long endOfDay=instrument.getEndOfDay(day, rth);
        int tries=0;
        for (; endOfDay>lastTimestamp&&tries<5; endOfDay=instrument.getEndOfDay(day, rth), tries++) {
          day-=86400000L;
        }
        lastTimestamp=endOfDay;
        if (lastTimestamp>now) {
          lastTimestamp=now;
        }
      }
      boolean upToDate=false;
      if (dataBarSize==1440&&extHistBarListener.lastBar!=null&&lastTimestamp>0L&&extHistBarListener.lastBar.getEndTime()>=lastTimestamp) {
        upToDate=true;
      }
      // The stored and fetched history may lag the feed. When the request reaches to within a
      // minute of the last tick, recent bars are filled in from the live ticker or from minute
      // data.
      if (!upToDate&&end>=lastTimestamp-60000L) {
        if (dataBarSize==1) {
          for (Bar bar : (List<Bar>)ticker.getMinuteBars(lastTimestamp-900000L)) {
            // Live minute bars at or before the last delivered bar are skipped, so no bar reaches
            // the listener twice.
            if (extHistBarListener.lastBar!=null&&bar.getStartTime()<=extHistBarListener.lastBar.getStartTime()) {
              continue;
            }
            extHistBarListener.onBar(bar);
          }
        } else {
          boolean minuteRth=rth;
          if (!data.isStock()&&dataBarSize==1440&&!AccountService.useRthForDaily(data)) {
            minuteRth=false;
          }
          if (lastTimestamp<=0L) {
            lastTimestamp=now;
          }
          long calculateStartTime=TradingHours.calculateStartTime(instrument, hours, BarSize.getBarSize(dataBarSize), lastTimestamp, minuteRth);
          // If the minute files begin less than a day before lastTimestamp, the window opens one
          // more day earlier.
          if (lastTimestamp-getFileEarliest(data, 1, false)<86400000L) {
            calculateStartTime-=86400000L;
          }
          // A daily bar whose computed start lies in the future is moved back a day, unless the
          // previous day is already delivered.
          if (dataBarSize==1440&&calculateStartTime>now&&(extHistBarListener.lastBar==null||extHistBarListener.lastBar.getEndTime()<=calculateStartTime-86400000L)) {
            calculateStartTime-=86400000L;
          }
          new ArrayList<>();
          // This call recurses with a 1-minute request. Because dataBarSize is then 1, the nested
          // call takes the ticker branch and does not come back here.
          BarResult minuteResult=loadBars(new SeriesRequest(seriesRequest, 1, minuteRth), calculateStartTime, end, minuteRth);
          List minuteBars=minuteResult.getBars();
          if (minuteResult.hasError()) {
            CommonUtil.logger.warning("HistData::getData() error loading minute bars: " + minuteResult.getError() + " " + minuteResult.getErrorDetail() + " " + instrument.getKey() + " barSize: " + barSize);
          }
          for (Iterator it=new ArrayList<>(minuteBars).iterator(); it.hasNext();) {
            Bar2 bar2=(Bar2)it.next();
            bar2.setInstrument(data);
          }
          List aggregated=BarAggregator.aggregateBars(minuteBars, 1, dataBarSize, minuteRth, instrument, hours, now);
          if (extHistBarListener.lastBar!=null) {
            // For daily bars, the session boundary is taken six hours after the last delivered
            // bar's start. Aggregated bars that start more than twelve hours before that boundary
            // belong to days already delivered.
            long startOfDayDefault=instrument.getStartOfDayDefault(extHistBarListener.lastBar.getStartTime()+21600000L, minuteRth);
            for (Bar2 bar2 : new ArrayList<Bar2>(aggregated)) {
              if (dataBarSize==1440) {
                if (bar2.getStartTime()+43200000L<startOfDayDefault) {
                  aggregated.remove(bar2);
                }
                continue;
              }
              // For intraday sizes, any aggregated bar starting before the last delivered bar ends
              // overlaps it and is dropped.
              if (extHistBarListener.lastBar.getEndTime()>bar2.getStartTime()) {
                aggregated.remove(bar2);
              }
            }
          }
          if (!CommonUtil.isEmpty((Collection)aggregated)) {
            long startTime=extHistBarListener.lastBar==null ? -1L : extHistBarListener.lastBar.getStartTime();
            for (Bar2 bar3 : (List<Bar2>)aggregated) {
              bar3.setPartial(false);
              if (bar3.getStartTime()>startTime) {
                extHistBarListener.onBar(bar3);
              }
            }
          }
        }
      }
      // The listener only collects bars when aggregating. Here they are rolled up to barSize, and
      // only bars starting inside [rangeStart, rangeEnd) are passed on.
      if (aggregate) {
        for (Bar2 bar4 : (List<Bar2>)BarAggregator.aggregateBars(extHistBarListener.bars, dataBarSize, barSize, rth, instrument, hours, now)) {
          if (bar4.getStartTime()>=rangeStart&&bar4.getStartTime()<rangeEnd) {
            barOperation.onBar(bar4);
          }
        }
      }
      return continuousResult;
    } finally {
      // stop runs on every exit, including the early returns for cancellation.
      seriesRequest.stop();
    }
  }

  public static ClosingData loadClosingData(SeriesRequest seriesRequest, long start, long end) {
    MWInstrument instrument=seriesRequest.getInstrument();
    int barSize=seriesRequest.getBarSize();
    if (barSize<=0) {
      barSize=1;
    }
    boolean rth=seriesRequest.isRth();
    CommonUtil.logger.info("HistData::getClosingData() " + instrument.getKey() + " bs: " + barSize + " minStart: " + CommonUtil.formatTime(start) + " end: " + CommonUtil.formatTime(end) + " rth: " + rth);

    long earliest=findEarliestTime(seriesRequest.getDataFeed(), instrument, barSize, rth);
    if (earliest!=-1&&earliest>start) {
      start=earliest;
    }

    int baseBarSize=BarAggregator.getBaseBarSize(barSize, instrument, rth);
    List check=new ArrayList<>(1000);
    String str=null;
    String str2=null;
    if (isRollRequired(seriesRequest)) {
      BarResult barsByRange=getBarsByRange(new SeriesRequest(seriesRequest, baseBarSize), start, end);
      for (Bar2 bar2 : (List<Bar2>)barsByRange.getBars()) {
        check.add(new PricePoint(bar2.getStartTime(), bar2.getClose()));
      }
      if (barsByRange.hasError()) {
        return new ClosingData(check, barsByRange.getError(), barsByRange.getErrorDetail());
      }
    } else {
      File file=getDataDir2(instrument);
      List dataFiles=listDataFiles(file, instrument, baseBarSize, rth);
      if (CommonUtil.isEmpty((Collection)dataFiles)) {
        BarResult loaded=getBarsByRange(seriesRequest, start, end);
        if (loaded.hasError()) {
          str=loaded.getError();
          str2=loaded.getErrorDetail();
        }
        dataFiles=listDataFiles(file, instrument, baseBarSize, rth);
        if (CommonUtil.isEmpty((Collection)dataFiles)) {
          return new ClosingData(str, str2);
        }
      }
      for (File dataFile : (List<File>)dataFiles) {
        loadPricePoints(instrument, check, dataFile);
      }
      // Reload when the cached points do not cover the requested range
      if (CommonUtil.isEmpty((Collection)check)||((PricePoint)check.get(0)).getTime()>start
          ||((PricePoint)check.get(check.size()-1)).getTime()<end-5*barSize*60000L) {
        BarResult loaded=getBarsByRange(seriesRequest, start, end);
        if (loaded.hasError()) {
          str=loaded.getError();
          str2=loaded.getErrorDetail();
        }
        List reloadedFiles=listDataFiles(file, instrument, baseBarSize, rth);
        if (CommonUtil.isEmpty((Collection)reloadedFiles)) {
          return new ClosingData(str, str2);
        }
        check.clear();
        for (File dataFile : (List<File>)reloadedFiles) {
          loadPricePoints(instrument, check, dataFile);
        }
      }
    }
    if (CommonUtil.isEmpty((Collection)check)) {
      return new ClosingData(str, str2);
    }
    TradingHours hours=seriesRequest.getTradingHours();
    if (hours!=null&&barSize<1440&&hours.isFilterEnabled()) {
      List filtered=new ArrayList<>();
      // A point is kept if either its first second or its last second falls inside trading hours.
      // For 1-minute bars the offsets are 1s and 59s.
      long barEndOffset=barSize*60000L-1000L;
      for (PricePoint dataPoint : (List<PricePoint>)check) {
        if (dataPoint.getTime()>end) {
          break;
        }
        if (!instrument.isInsideTradingHours(dataPoint.getTime()+1000L, rth, false)
            &&!instrument.isInsideTradingHours(dataPoint.getTime()+barEndOffset, rth, false)) {
          continue;
        }
        filtered.add(dataPoint);
      }
      check=filtered;
    } else if (((PricePoint)check.get(check.size()-1)).getTime()>end) {
      List trimmed=new ArrayList<>();
      for (PricePoint dataPoint : (List<PricePoint>)check) {
        if (dataPoint.getTime()>end) {
          break;
        }
        trimmed.add(dataPoint);
      }
      check=trimmed;
    }
    if (barSize!=baseBarSize) {
      check=BarAggregator.aggregatePoints(check, baseBarSize, barSize, rth, instrument, hours);
    }
    return new ClosingData(check, str, str2);
  }
}
