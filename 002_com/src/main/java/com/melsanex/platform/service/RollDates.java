package com.melsanex.platform.service;

import app.bars.Bar2;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.history.ServiceListResult;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import replay.DataContext2;

/**
 * Roll dates of the futures contracts that a continuous instrument is stitched from. Each contract's
 * roll time comes from its expiry and the instrument's roll settings; the list of one instrument and
 * roll settings is kept in a RollDateManager (newest roll first), refreshed once a day or after
 * invalidate(), and saved between sessions by ServiceManager.start()/stop().
 */
public class RollDates
{
  private static final ZoneId EXCHANGE_ZONE = ZoneId.of("America/New_York");
  private static final Map<String, RollDateManager> managers = new HashMap<String, RollDateManager>();

  private static String keyOf(MWInstrument inst, RollSettings rs)
  {
    return inst.getKey() + "|" + rs.getKey();
  }

  private static File getFile()
  {
    File d = new File(Workspace.getWorkingDir(), "historical_data");
    if (!d.exists()) d.mkdirs();
    return new File(d, "roll_dates.json");
  }

  /**
   * The roll dates of the instrument's contracts from startTime on, newest first. An instrument
   * without roll settings, or whose roll method is NONE, has none.
   */
  public static List<RollDate> getRollDates2(MWInstrument inst, BarRequest request, long startTime)
  {
    if (inst == null) return Collections.emptyList();
    RollSettings rs = inst.getRollSettings(null);
    if (rs == null || rs.getRollMethod() == null || rs.getRollMethod() == Enums.RollMethod.NONE) return Collections.emptyList();
    RollDateManager m;
    synchronized (managers)
    {
      m = managers.get(keyOf(inst, rs));
      if (m == null)
      {
        m = new RollDateManager();
        managers.put(keyOf(inst, rs), m);
      }
    }
    synchronized (m)
    {
      // A list that does not reach back to startTime is computed again as well.
      List<RollDate> known = (List<RollDate>) m.getRollDates();
      boolean coversStart = !known.isEmpty() && known.get(known.size() - 1).getDate() <= startTime;
      if (m.isNeedsRefresh() || m.isStale() || !coversStart)
      {
        fill(m, inst, rs, request == null ? null : request.getContext(), startTime);
        m.touch();
        m.setNeedsRefresh(false);
      }
      return new ArrayList<RollDate>((List<RollDate>) m.getRollDates());
    }
  }

  /**
   * Adds a roll date for each pair of following contracts that expire from startTime on. The
   * difference and ratio are those of the closes of the new and the old contract on the roll day,
   * 0 and 1 where no bars are found.
   */
  private static void fill(RollDateManager m, MWInstrument inst, RollSettings rs, DataContext2 context, long startTime)
  {
    long now = ServiceManager.getCurrentTime();
    // newest expiry first
    List<ContractEntry> contracts = (List<ContractEntry>) SymbolUtil.getContractsInRange(inst, startTime, now);
    if (Util.isEmpty(contracts)) return;
    Enums.ServiceType type = inst.getSourceType();
    for (int i = contracts.size() - 1; i > 0; i--)
    {
      ContractEntry oldContract = contracts.get(i);
      ContractEntry newContract = contracts.get(i - 1);
      if (oldContract.getExpirationTime() < startTime) continue;
      if (m.containsContract(oldContract)) continue;
      MWInstrument oldInst = oldContract.getInstrumentFor(type);
      MWInstrument newInst = newContract.getInstrumentFor(type);
      if (oldInst == null) continue;
      PriceTick roll = computeRollDate(oldInst, newInst, rs);
      if (roll == null) continue;
      float diff = 0, ratio = 1;
      Bar2 oldBar = dailyBar(context, oldInst, roll.timestamp);
      Bar2 newBar = newInst == null ? null : dailyBar(context, newInst, roll.timestamp);
      if (oldBar != null && newBar != null && oldBar.getClose() != 0)
      {
        diff = newBar.getClose() - oldBar.getClose();
        ratio = newBar.getClose() / oldBar.getClose();
      }
      m.addRollDate(new RollDate(oldContract, roll.timestamp, diff, ratio));
    }
  }

  /** The last daily bar that starts before the time, or null where the service has none. */
  private static Bar2 dailyBar(DataContext2 context, MWInstrument inst, long time)
  {
    try
    {
      ServiceListResult r = HistData.getBarsByCount2(new BarRequest(context, inst, 1440, false, false, true), time, 1);
      if (r == null || Util.isEmpty(r.getItems())) return null;
      List bars = r.getItems();
      return (Bar2) bars.get(bars.size() - 1);
    }
    catch (Exception ex)
    {
      Util.log.warning("RollDates::dailyBar() no daily bars for " + inst.getKey() + ": " + ex.getMessage());
      return null;
    }
  }

  /**
   * The roll time of one contract under the roll settings. The VOLUME method rolls on the first
   * day of the last month before expiry where the next contract trades more than this one; it
   * needs the next contract of the same root.
   */
  public static PriceTick computeRollDate2(MWInstrument contract, RollSettings settings)
  {
    if (contract == null) return null;
    MWInstrument next = null;
    if (settings != null && settings.getRollMethod() == Enums.RollMethod.VOLUME)
    {
      List<MWInstrument> list = (List<MWInstrument>) SymbolUtil.getContractList(contract, contract.getSourceType());
      if (list != null)
      {
        for (MWInstrument c : list)
        {
          if (c.getExpiryTime() > contract.getExpiryTime() && (next == null || c.getExpiryTime() < next.getExpiryTime())) next = c;
        }
      }
    }
    return computeRollDate(contract, next, settings);
  }

  private static PriceTick computeRollDate(MWInstrument contract, MWInstrument next, RollSettings rs)
  {
    long expiry = contract.getExpiryTime();
    if (expiry <= 0) return null;
    Enums.RollMethod method = rs == null ? Enums.RollMethod.NONE : rs.getRollMethod();
    if (method == null) method = Enums.RollMethod.NONE;
    LocalDate exp = java.time.Instant.ofEpochMilli(expiry).atZone(EXCHANGE_ZONE).toLocalDate();
    LocalDate som = exp.withDayOfMonth(1);
    int days = rs == null ? 0 : rs.getDays();
    boolean bdays = rs == null || rs.isBusinessDays();
    LocalDate day;
    switch (method)
    {
      case BEFORE_SOM:
        day = minusDays(som, days, bdays);
        break;
      case BEFORE_BD_SOM:
        day = minusDays(nextBusinessDay(som), days, bdays);
        break;
      case BEFORE_DOM:
        day = minusDays(som.withDayOfMonth(Math.max(1, Math.min(rs.getDOM(), som.lengthOfMonth()))), days, bdays);
        break;
      case BEFORE_DOW:
        day = minusDays(weekdayOfMonth(som, rs), days, bdays);
        break;
      case DOW_BEFORE_SOM:
        day = minusDays(weekdayOfMonth(som.minusMonths(1), rs), days, bdays);
        break;
      case EXP_DATE:
        day = minusDays(exp, days, bdays);
        break;
      case BEFORE_EOM:
        day = minusDays(exp.withDayOfMonth(exp.lengthOfMonth()), days, bdays);
        break;
      case BEFORE_LAST_BD:
        day = minusDays(previousBusinessDay(exp.withDayOfMonth(exp.lengthOfMonth())), days, bdays);
        break;
      case AFTER_SOM:
        day = som;
        for (int i = 0; i < days; i++) day = bdays ? nextBusinessDay(day.plusDays(1)) : day.plusDays(1);
        break;
      case DOM_BEFORE_SOM:
        LocalDate prev = som.minusMonths(1);
        day = minusDays(prev.withDayOfMonth(Math.max(1, Math.min(rs.getDOM(), prev.lengthOfMonth()))), days, bdays);
        break;
      case VOLUME:
        return volumeRoll(contract, next, expiry);
      default:
        // NONE: the contract is used until it expires
        return new PriceTick(expiry);
    }
    long t = day.atStartOfDay(EXCHANGE_ZONE).toInstant().toEpochMilli();
    // A roll never falls after the expiry.
    return new PriceTick(Math.min(t, expiry));
  }

  /**
   * Compares the daily volumes of the contract and the next one over the 30 days before expiry;
   * the first day where the next trades more is the roll, with the close and volume of the next.
   * Without the next contract or bars the roll is at expiry.
   */
  private static PriceTick volumeRoll(MWInstrument contract, MWInstrument next, long expiry)
  {
    if (next == null) return new PriceTick(expiry);
    try
    {
      ServiceListResult cur = HistData.getBarsByCount2(new BarRequest(null, contract, 1440, false, false, true), expiry, 30);
      ServiceListResult nxt = HistData.getBarsByCount2(new BarRequest(null, next, 1440, false, false, true), expiry, 30);
      if (cur == null || nxt == null || Util.isEmpty(cur.getItems()) || Util.isEmpty(nxt.getItems())) return new PriceTick(expiry);
      Map<Long, Bar2> curByDay = new HashMap<Long, Bar2>();
      for (Bar2 b : (List<Bar2>) cur.getItems()) curByDay.put(b.getStartTime(), b);
      List<Bar2> nextBars = new ArrayList<Bar2>((List<Bar2>) nxt.getItems());
      nextBars.sort((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
      for (Bar2 nb : nextBars)
      {
        Bar2 cb = curByDay.get(nb.getStartTime());
        if (cb == null) continue;
        if (nb.getVolumeAsFloat() > cb.getVolumeAsFloat()) return new PriceTick(nb.getStartTime(), nb.getClose(), nb.getVolumeAsFloat());
      }
    }
    catch (Exception ex)
    {
      Util.log.warning("RollDates::volumeRoll() " + contract.getKey() + ": " + ex.getMessage());
    }
    return new PriceTick(expiry);
  }

  /** The first Monday to Friday on or after the day. */
  private static LocalDate nextBusinessDay(LocalDate d)
  {
    while (isWeekend(d)) d = d.plusDays(1);
    return d;
  }

  /** The last Monday to Friday on or before the day. */
  private static LocalDate previousBusinessDay(LocalDate d)
  {
    while (isWeekend(d)) d = d.minusDays(1);
    return d;
  }

  private static boolean isWeekend(LocalDate d)
  {
    return d.getDayOfWeek() == java.time.DayOfWeek.SATURDAY || d.getDayOfWeek() == java.time.DayOfWeek.SUNDAY;
  }

  /** Steps back the number of days; business days skip Saturdays and Sundays. */
  private static LocalDate minusDays(LocalDate d, int days, boolean businessDays)
  {
    if (!businessDays) return d.minusDays(days);
    for (int i = 0; i < days; i++)
    {
      d = d.minusDays(1);
      while (isWeekend(d)) d = d.minusDays(1);
    }
    return d;
  }

  /** The nth (week of month) weekday of the settings in the month that starts on the day. */
  private static LocalDate weekdayOfMonth(LocalDate som, RollSettings rs)
  {
    java.time.DayOfWeek dow = rs.getDOW() == null ? java.time.DayOfWeek.FRIDAY : rs.getDOW().toDayOfWeek();
    String wom = rs.getWOM() == null ? "THIRD" : rs.getWOM().name();
    int n;
    switch (wom)
    {
      case "FIRST": n = 1; break;
      case "SECOND": n = 2; break;
      case "FOURTH": n = 4; break;
      case "LAST": return som.with(TemporalAdjusters.lastInMonth(dow));
      default: n = 3;
    }
    return som.with(TemporalAdjusters.dayOfWeekInMonth(n, dow));
  }

  /** Drops the kept roll dates of the instrument, so the next request computes them anew. */
  public static void invalidate(MWInstrument inst)
  {
    if (inst == null) return;
    String prefix = inst.getKey() + "|";
    synchronized (managers)
    {
      for (Map.Entry<String, RollDateManager> e : managers.entrySet())
      {
        if (e.getKey().startsWith(prefix)) e.getValue().setNeedsRefresh(true);
      }
    }
  }

  public static void load()
  {
    File file = getFile();
    if (!file.exists()) return;
    String data = Util.readFile(file);
    if (Util.isEmpty(data)) return;
    try
    {
      JSONArray json = new JSONArray(data);
      synchronized (managers)
      {
        managers.clear();
        for (JSONObject jo : json.asObjList())
        {
          RollDateManager m = new RollDateManager();
          m.fromJSON(jo.obj("dates"));
          // loaded lists are checked again once, on first use
          m.setNeedsRefresh(true);
          managers.put(jo.str("key"), m);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void save()
  {
    JSONArray json = new JSONArray();
    synchronized (managers)
    {
      for (Map.Entry<String, RollDateManager> e : managers.entrySet())
      {
        JSONObject jo = new JSONObject();
        jo.put("key", e.getKey());
        jo.put("dates", e.getValue().toJSON());
        json.put(jo);
      }
    }
    Util.writeFile(getFile(), json.toString());
  }
}
