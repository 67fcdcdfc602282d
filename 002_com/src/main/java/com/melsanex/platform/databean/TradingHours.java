package com.melsanex.platform.databean;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.sdk.common.BarSize;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A named set of trading sessions in one time zone: regular (RTH) and optional extended hours for
 * each weekday, as {@link DailyHours} offsets from midnight of the trading day. A session may open
 * the evening before its trading day (a negative start), so a time belongs to the first trading day
 * whose last session has not yet closed. All definitions are kept in a registry by name; the
 * built-in ones are restored by {@link #load()} and can be edited but not deleted.
 */
public class TradingHours implements Copyable, NonObservable, PropertyBean {
  public static final String NONE = "None";
  public static final String CRYPTO_UTC = "Crypto (UTC)";
  public static final String CME_EQUITY = "CME Equity";
  public static final String CME_ENERGY = "CME Energy";
  public static final String CME_METALS = "CME Metals";
  public static final String CME_CURRENCY = "CME Currency";
  public static final String CME_INTEREST = "CME Interest Rates";
  public static final String CME_AGRICULTURE = "CME Agriculture";
  public static final String CME_WHEAT = "CME Wheat";
  public static final String CME_FARM = "CME Livestock";
  public static final String CME_CRYPTO = "CME Crypto";
  public static final String BRENT_CRUDE = "ICE Brent Crude";
  public static final String EUREX = "Eurex";
  public static final String ICE_COCOA = "ICE Cocoa";
  public static final String ICE_COTTON2 = "ICE Cotton No. 2";
  public static final String ICE_COFFEE = "ICE Coffee";
  public static final String ICE_FCOJ_A = "ICE FCOJ-A";
  public static final String ICE_SUGAR11 = "ICE Sugar No. 11";
  public static final String ICE_RUSSELL = "ICE Russell";
  public static final String ICE_CURRENCY = "ICE Currency";
  public static final String FOREX = "Forex";
  public static final String FXCM = "FXCM";
  public static final String IB_FOREX = "IB Forex";
  public static final String TS_FOREX = "TS Forex";
  public static final String SOLNOFEN = "Solnofen";
  public static final String NYSE = "NYSE";
  public static final String NASDAQ = "NASDAQ";
  public static final String TSX = "TSX";
  public static final String ASX = "ASX";
  public static final String XETRA = "XETRA";

  private static final long DAY = 86400000L;
  private static final int HOUR = 3600000;

  private String name = "";
  private String label;
  protected TimeZone timeZone;
  private DailyHours[] regularHours = new DailyHours[7];
  private DailyHours[] extendedHours = new DailyHours[7];
  private List<String> exchanges = new ArrayList<>();
  private boolean filterEnabled = true;
  private boolean weekBeginSaturday = false;
  private boolean builtIn = false;
  private BarBuildSettings barBuildSettings;

  private static final Map<String, TradingHours> defaults = new LinkedHashMap<>();
  private static final Map<String, TradingHours> all = new LinkedHashMap<>();
  private static boolean unsavedChanges = false;

  public TradingHours() { }

  public TradingHours(String name, TimeZone timeZone) {
    this.name = name;
    this.timeZone = timeZone;
  }

  public TradingHours(JSONObject json) { fromJSON(json); }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  /** Shown in the trading hours table; the name when no label is set. */
  public String getLabel() { return Util.isEmpty(label) ? name : label; }
  public void setLabel(String label) { this.label = label; }
  public boolean isBuiltIn() { return builtIn; }
  public boolean isFilterEnabled() { return filterEnabled; }
  public void setFilterEnabled(boolean b) { filterEnabled = b; }
  public BarBuildSettings getBarBuildSettings() { return barBuildSettings; }
  public void setBarBuildSettings(BarBuildSettings s) { barBuildSettings = s; }
  public List<String> getExchanges() { return exchanges; }
  public void setExchanges(List<String> list) { exchanges = list == null ? new ArrayList<>() : new ArrayList<>(list); }
  public void addExchange(String exchange) { if (!Util.isEmpty(exchange) && !exchanges.contains(exchange)) exchanges.add(exchange); }
  /** A trading week then runs Saturday to Friday instead of Monday to Sunday. */
  public boolean isWeekBeginSaturday() { return weekBeginSaturday; }
  public void setWeekBeginSaturday(boolean b) { weekBeginSaturday = b; }

  public TimeZone getTimeZone() { return timeZone == null ? TimeZone.getDefault() : timeZone; }
  public void setTimeZone(TimeZone tz) { timeZone = tz; }
  public Calendar getCalendar() { return Util.getCalendar(getTimeZone()); }

  public DailyHours getRegularHours(DayOfWeek day) { return regularHours[day.ordinal()]; }
  public DailyHours getExtendedHours(DayOfWeek day) { return extendedHours[day.ordinal()]; }
  public void setRegularHours(DailyHours dh) { regularHours[dh.getDayOfWeek().ordinal()] = dh; }
  public void setExtendedHours(DailyHours dh) { extendedHours[dh.getDayOfWeek().ordinal()] = dh; }

  /** Sets the regular session of a day from hour and minute of the open and the close. */
  public void setRegularHours(DayOfWeek day, int startHour, int startMinute, int endHour, int endMinute) {
    setRegularHours(new DailyHours(day, (startHour*60 + startMinute)*60000, (endHour*60 + endMinute)*60000, true));
  }

  public boolean hasExtendedHours() {
    for (DailyHours dh : extendedHours) if (dh != null && dh.isEnabled()) return true;
    return false;
  }

  /** True if any trading day of the chosen hours has a second session. */
  public boolean hasSession2(boolean rth) {
    for (DayOfWeek d : DayOfWeek.values()) {
      DailyHours dh = hoursOf(d, rth);
      if (dh != null && dh.hasSecondaryTime()) return true;
    }
    return false;
  }

  /** True if a session opens the evening before its trading day (a negative start), so it runs through midnight. */
  public boolean isContinuous() {
    for (DayOfWeek d : DayOfWeek.values()) {
      DailyHours dh = hoursOf(d, false);
      if (dh != null && dh.getStartTime1() < 0) return true;
    }
    return false;
  }

  /** The longest regular (or extended) trading day, in minutes. */
  public int getMinutesInDay(boolean rth) {
    int max = 0;
    for (DayOfWeek d : DayOfWeek.values()) {
      DailyHours dh = hoursOf(d, rth);
      if (dh != null) max = Math.max(max, dh.getMinutesInDay());
    }
    return max == 0 ? 1440 : max;
  }

  /**
   * The enabled hours of a weekday: the regular ones for rth, else the extended ones where they are
   * set and the regular ones otherwise. Null if the day does not trade.
   */
  private DailyHours hoursOf(DayOfWeek d, boolean rth) {
    DailyHours dh = rth ? null : extendedHours[d.ordinal()];
    if (dh == null || !dh.isEnabled()) dh = regularHours[d.ordinal()];
    if (dh == null && rth) dh = extendedHours[d.ordinal()];
    return dh != null && dh.isEnabled() ? dh : null;
  }

  /** Hours of a date; with no trading day defined at all, every calendar day is traded whole. */
  private DailyHours hoursOf(LocalDate date, boolean rth) {
    DayOfWeek d = toDay(date);
    DailyHours dh = hoursOf(d, rth);
    if (dh != null) return dh;
    for (DayOfWeek o : DayOfWeek.values()) if (hoursOf(o, rth) != null) return null;
    return new DailyHours(d, 0, (int)DAY, true);
  }

  private static DayOfWeek toDay(LocalDate date) { return DayOfWeek.values()[date.getDayOfWeek().getValue() % 7]; }

  private ZoneId zone() { return getTimeZone().toZoneId(); }
  private LocalDate dateOf(long time) { return Instant.ofEpochMilli(time).atZone(zone()).toLocalDate(); }
  private long midnight(LocalDate date) { return date.atStartOfDay(zone()).toInstant().toEpochMilli(); }
  private long start(LocalDate date, boolean rth) { return midnight(date) + hoursOf(date, rth).getStartTime1(); }
  private long end(LocalDate date, boolean rth) { return midnight(date) + hoursOf(date, rth).getEndTime(); }

  /** The trading day that the time is in, or the next one to open after it. */
  private LocalDate tradingDate(long time, boolean rth) {
    LocalDate date = dateOf(time).minusDays(1);
    for (int i = 0; i < 9; i++, date = date.plusDays(1)) {
      if (hoursOf(date, rth) != null && time < end(date, rth)) return date;
    }
    return dateOf(time);
  }

  private LocalDate nextTradingDate(LocalDate date, boolean rth) {
    for (int i = 0; i < 8; i++) {
      date = date.plusDays(1);
      if (hoursOf(date, rth) != null) return date;
    }
    return date;
  }

  private LocalDate previousTradingDate(LocalDate date, boolean rth) {
    for (int i = 0; i < 8; i++) {
      date = date.minusDays(1);
      if (hoursOf(date, rth) != null) return date;
    }
    return date;
  }

  /** The first trading day from first to last (inclusive), or null. */
  private LocalDate firstTradingDate(LocalDate first, LocalDate last, boolean rth) {
    for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) if (hoursOf(d, rth) != null) return d;
    return null;
  }

  private LocalDate lastTradingDate(LocalDate first, LocalDate last, boolean rth) {
    for (LocalDate d = last; !d.isBefore(first); d = d.minusDays(1)) if (hoursOf(d, rth) != null) return d;
    return null;
  }

  /** Calendar.SUNDAY … Calendar.SATURDAY of the trading day that the time belongs to. */
  public int getTradingDay(long time) {
    return tradingDate(time, false).getDayOfWeek().getValue() % 7 + 1;
  }

  /** The hours of the trading day that the time belongs to. */
  public DailyHours getHours(long time, boolean rth) { return hoursOf(tradingDate(time, rth), rth); }

  public long getStartOfDay(long time, boolean rth) { return start(tradingDate(time, rth), rth); }
  public long getEndOfDay(long time, boolean rth) { return end(tradingDate(time, rth), rth); }

  /** The close of the first session of the trading day. */
  public long getEndOfDay1(long time, boolean rth) {
    LocalDate date = tradingDate(time, rth);
    return midnight(date) + hoursOf(date, rth).getEndTime1();
  }

  /** The open of the second session of the trading day; its close when the day has one session. */
  public long getStartOfDay2(long time, boolean rth) {
    LocalDate date = tradingDate(time, rth);
    DailyHours dh = hoursOf(date, rth);
    return midnight(date) + (dh.hasSecondaryTime() ? dh.getStartTime2() : dh.getEndTime());
  }

  public long getEndOfDay2(long time, boolean rth) { return getEndOfDay(time, rth); }

  public long getStartOfNextDay(long time, boolean rth) { return start(nextTradingDate(tradingDate(time, rth), rth), rth); }
  public long getEndOfNextDay(long time, boolean rth) { return end(nextTradingDate(tradingDate(time, rth), rth), rth); }
  public long getStartOfPreviousDay(long time, boolean rth) { return start(previousTradingDate(tradingDate(time, rth), rth), rth); }
  public long getEndOfPreviousDay(long time, boolean rth) { return end(previousTradingDate(tradingDate(time, rth), rth), rth); }

  /**
   * Weeks run Monday to Sunday of trading days (a Sunday evening open belongs to Monday), or
   * Saturday to Friday when the week begins on Saturday.
   */
  private LocalDate firstDayOfWeek(LocalDate date) {
    return date.with(java.time.temporal.TemporalAdjusters.previousOrSame(weekBeginSaturday ? java.time.DayOfWeek.SATURDAY : java.time.DayOfWeek.MONDAY));
  }

  public long getStartOfWeek(long time, boolean rth) {
    LocalDate date = tradingDate(time, rth);
    LocalDate first = firstDayOfWeek(date);
    LocalDate d = firstTradingDate(first, first.plusDays(6), rth);
    return start(d == null ? date : d, rth);
  }

  public long getEndOfWeek(long time, boolean rth) {
    LocalDate date = tradingDate(time, rth);
    LocalDate first = firstDayOfWeek(date);
    LocalDate d = lastTradingDate(first, first.plusDays(6), rth);
    return end(d == null ? date : d, rth);
  }

  public long getStartOfMonth(long time, boolean rth) {
    LocalDate date = tradingDate(time, rth);
    LocalDate d = firstTradingDate(date.withDayOfMonth(1), date.withDayOfMonth(date.lengthOfMonth()), rth);
    return start(d == null ? date : d, rth);
  }

  public long getEndOfMonth(long time, boolean rth) {
    LocalDate date = tradingDate(time, rth);
    LocalDate d = lastTradingDate(date.withDayOfMonth(1), date.withDayOfMonth(date.lengthOfMonth()), rth);
    return end(d == null ? date : d, rth);
  }

  public long getStartOfYear(long time, boolean rth) {
    LocalDate date = tradingDate(time, rth);
    LocalDate d = firstTradingDate(date.withDayOfYear(1), date.withDayOfYear(date.lengthOfYear()), rth);
    return start(d == null ? date : d, rth);
  }

  public long getEndOfYear(long time, boolean rth) {
    LocalDate date = tradingDate(time, rth);
    LocalDate d = lastTradingDate(date.withDayOfYear(1), date.withDayOfYear(date.lengthOfYear()), rth);
    return end(d == null ? date : d, rth);
  }

  /** True if the calendar day of the time (in this zone) is a trading day. */
  public boolean isTradeableDay(long time, boolean rth) { return hoursOf(dateOf(time), rth) != null; }

  public boolean isTradingDay(long time) { return isTradeableDay(time, true); }

  /** True if the time is inside a session: the open is inclusive, the close exclusive. */
  public boolean isInsideTradingHours(long time, boolean rth) {
    LocalDate date = tradingDate(time, rth);
    DailyHours dh = hoursOf(date, rth);
    long m = midnight(date);
    if (time < m + dh.getStartTime1()) return false;
    if (time < m + dh.getEndTime1()) return true;
    return dh.hasSecondaryTime() && time >= m + dh.getStartTime2() && time < m + dh.getEndTime2();
  }

  /**
   * With startTimeCheck the time is a bar's start (open inclusive, close exclusive); otherwise it is
   * a bar's end, which may fall on the close but not on the open.
   */
  public boolean isInsideTradingHours(long time, boolean rth, boolean startTimeCheck) {
    return isInsideTradingHours(startTimeCheck ? time : time - 1, rth);
  }

  /** True if any part of the span from..to lies inside a session. */
  public boolean isInsideTradingHours(long from, long to, boolean rth) {
    if (to <= from) return isInsideTradingHours(from, rth);
    return calcTradingTime(from, to, rth) > 0;
  }

  /** Like isInsideTradingHours, but the break between the two sessions of a day counts as inside. */
  public boolean isInsideTradingDay(long time, boolean startTimeCheck, boolean rth) {
    long t = startTimeCheck ? time : time - 1;
    LocalDate date = tradingDate(t, rth);
    return t >= start(date, rth) && t < end(date, rth);
  }

  /** The traded milliseconds between from and to, the breaks between sessions and days left out. */
  public long calcTradingTime(long from, long to, boolean rth) {
    long total = 0;
    long t = from;
    while (t < to) {
      LocalDate date = tradingDate(t, rth);
      DailyHours dh = hoursOf(date, rth);
      long m = midnight(date);
      total += overlap(from, to, m + dh.getStartTime1(), m + dh.getEndTime1());
      if (dh.hasSecondaryTime()) total += overlap(from, to, m + dh.getStartTime2(), m + dh.getEndTime2());
      long e = m + dh.getEndTime();
      t = e > t ? e : t + DAY;
    }
    return total;
  }

  private static long overlap(long from, long to, long s, long e) {
    long a = Math.max(from, s), b = Math.min(to, e);
    return b > a ? b - a : 0;
  }

  /** True if Sunday is a trading day of the chosen hours. */
  public boolean isTradeOnSunday(boolean extended) { return hoursOf(DayOfWeek.SUN, !extended) != null; }

  /** The start (inclusive) and end (exclusive) of one bar. */
  public static class StartEndTimes {
    public final long start;
    public final long end;

    public StartEndTimes(long start, long end) {
      this.start = start;
      this.end = end;
    }
  }

  /**
   * The bar of the given size that holds the time: intraday bars are counted from the open of the
   * trading day and cut at its close; bars of n days, weeks or months span n of those trading
   * periods (see periodsOf). The instrument's own hours are used when none are given.
   */
  public static StartEndTimes calcStartEndTimes(MWInstrument instrument, TradingHours th, BarSize barSize, long time, boolean rth) {
    if (th == null) th = instrument.getTradingHours();
    int minutes = barSize.getIntervalMinutes();
    if (minutes >= 1440*30) return th.periodsOf(time, 30, minutes/(1440*30), rth);
    if (minutes >= 1440*7) return th.periodsOf(time, 7, minutes/(1440*7), rth);
    if (minutes >= 1440) return th.periodsOf(time, 1, minutes/1440, rth);
    long sod = th.getStartOfDay(time, rth);
    long eod = th.getEndOfDay(time, rth);
    long size = Math.max(1L, barSize.getSizeMillis());
    long start = time <= sod ? sod : sod + (time - sod)/size*size;
    return new StartEndTimes(start, Math.min(start + size, eod));
  }

  /**
   * The trading days of the n months (unit 30), weeks (7) or days (1) that hold the trading day of
   * the time: months are counted from January of year 0, so 3 are quarters and 12 a year; weeks
   * from the epoch's week; days from the first day of their week, the last group cut at its end
   * (as the time axis steps n days and skips to the next trading day).
   */
  private StartEndTimes periodsOf(long time, int unit, int n, boolean rth) {
    LocalDate date = tradingDate(time, rth), week = firstDayOfWeek(date), first;
    long d = (date.toEpochDay() - week.toEpochDay())/n*n;
    if (unit == 30) first = date.withDayOfMonth(1).minusMonths(Math.floorMod(date.getYear()*12 + date.getMonthValue() - 1, n));
    else if (unit == 7) first = week.minusWeeks(Math.floorMod(Math.floorDiv(week.toEpochDay(), 7), n));
    else first = week.plusDays(d);
    LocalDate last = unit == 30 ? first.plusMonths(n).minusDays(1) : unit == 7 ? first.plusWeeks(n).minusDays(1) : week.plusDays(Math.min(d + n, 7) - 1);
    LocalDate a = firstTradingDate(first, last, rth), b = lastTradingDate(first, last, rth);
    return new StartEndTimes(start(a == null ? date : a, rth), end(b == null ? date : b, rth));
  }

  public static long calculateStartTime(MWInstrument instrument, TradingHours th, BarSize barSize, long time, boolean rth) {
    return calcStartEndTimes(instrument, th, barSize, time, rth).start;
  }

  public TradingTimes getTradingTimes(long time, boolean rth) {
    return new TradingTimes(this, time, getStartOfDay(time, rth), rth, this);
  }

  @Override
  public TradingHours clone() {
    try {
      TradingHours th = (TradingHours)super.clone();
      th.regularHours = regularHours.clone();
      th.extendedHours = extendedHours.clone();
      th.exchanges = new ArrayList<>(exchanges);
      return th;
    }
    catch (CloneNotSupportedException exc) { throw new IllegalStateException(exc); }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof TradingHours)) return false;
    TradingHours th = (TradingHours)o;
    return Util.equals(name, th.name) && Util.equals(getLabel(), th.getLabel()) && weekBeginSaturday == th.weekBeginSaturday && getTimeZone().getID().equals(th.getTimeZone().getID())
        && java.util.Arrays.equals(regularHours, th.regularHours) && java.util.Arrays.equals(extendedHours, th.extendedHours)
        && exchanges.equals(th.exchanges) && filterEnabled == th.filterEnabled && Util.equals(barBuildSettings, th.barBuildSettings);
  }

  @Override
  public int hashCode() { return name == null ? 0 : name.hashCode(); }

  @Override
  public String toString() { return name; }

  public JSONObject toJSONObject() {
    JSONObject json = new JSONObject();
    json.put("name", name);
    if (!Util.isEmpty(label)) json.put("label", label);
    json.put("weekBeginSaturday", weekBeginSaturday);
    json.put("timeZone", getTimeZone().getID());
    json.put("filterEnabled", filterEnabled);
    json.put("exchanges", new JSONArray(exchanges));
    json.put("regular", hoursToJSON(regularHours));
    json.put("extended", hoursToJSON(extendedHours));
    if (barBuildSettings != null) json.put("barBuildSettings", new JSONObject(barBuildSettings.toJson()));
    return json;
  }

  private static JSONArray hoursToJSON(DailyHours[] hours) {
    JSONArray a = new JSONArray();
    for (DailyHours dh : hours) if (dh != null) a.put(new JSONObject(dh.toJSON()));
    return a;
  }

  public void fromJSON(JSONObject json) {
    name = json.optString("name", "");
    label = json.optString("label", null);
    weekBeginSaturday = json.optBoolean("weekBeginSaturday", false);
    timeZone = TimeZone.getTimeZone(json.optString("timeZone", TimeZone.getDefault().getID()));
    filterEnabled = json.optBoolean("filterEnabled", true);
    exchanges = new ArrayList<>();
    JSONArray ex = json.optJSONArray("exchanges");
    if (ex != null) for (int i = 0; i < ex.length(); i++) exchanges.add(ex.getString(i));
    regularHours = hoursFromJSON(json.optJSONArray("regular"));
    extendedHours = hoursFromJSON(json.optJSONArray("extended"));
    JSONObject bbs = json.optJSONObject("barBuildSettings");
    barBuildSettings = bbs == null ? null : new BarBuildSettings(bbs);
  }

  private static DailyHours[] hoursFromJSON(JSONArray a) {
    DailyHours[] hours = new DailyHours[7];
    if (a == null) return hours;
    for (int i = 0; i < a.length(); i++) {
      DailyHours dh = new DailyHours(a.getJSONObject(i));
      if (dh.getDayOfWeek() != null) hours[dh.getDayOfWeek().ordinal()] = dh;
    }
    return hours;
  }

  // ---- registry ----

  /** The hours of that name: a saved or edited definition, else the built-in one, else null. */
  public static synchronized TradingHours get(String name) {
    if (Util.isEmpty(name)) return null;
    TradingHours th = all.get(name);
    return th != null ? th : defaults.get(name);
  }

  /** The built-in definition of that name, or null if the name is not built in. */
  public static synchronized TradingHours getDefault(String name) {
    TradingHours th = name == null ? null : defaults.get(name);
    return th == null ? null : th.clone();
  }

  public static synchronized List<TradingHours> getAll() { return new ArrayList<>(all.values()); }

  public static synchronized void setAll(Collection<TradingHours> list) {
    all.clear();
    for (TradingHours th : list) register(th);
  }

  public static synchronized void register(TradingHours th) {
    if (th == null || Util.isEmpty(th.getName())) return;
    th.builtIn = defaults.containsKey(th.getName());
    all.put(th.getName(), th);
    unsavedChanges = true;
  }

  /** The definition that lists this exchange code, or null. */
  public static synchronized TradingHours byExchange(String exchange) {
    if (Util.isEmpty(exchange)) return null;
    for (TradingHours th : all.values()) {
      for (String ex : th.exchanges) if (ex.equalsIgnoreCase(exchange)) return th;
    }
    return null;
  }

  /** Restores the built-in definitions, then reads the saved ones over them. */
  public static void load() {
    File f = Workspace.findFile("trading_hours");
    synchronized (TradingHours.class) {
      all.clear();
      for (TradingHours th : defaults.values()) register(th.clone());
      if (f != null) {
        String text = Util.readFile(f);
        if (!Util.isEmpty(text)) {
          try {
            JSONArray a = new JSONArray(text);
            for (int i = 0; i < a.length(); i++) register(new TradingHours(a.getJSONObject(i)));
          }
          catch (Exception exc) { Util.log.warning("TradingHours::load() cannot read " + f + ": " + exc.getMessage()); }
        }
      }
      unsavedChanges = false;
    }
  }

  /** Writes the definitions when they changed since the last load or save. */
  public static void saveAll() {
    if (!unsavedChanges) return;
    File dir = Workspace.findDir("trading_hours");
    if (dir == null) return;
    saveAll(dir);
    unsavedChanges = false;
  }

  public static synchronized void saveAll(File dir) {
    JSONArray a = new JSONArray();
    for (TradingHours th : all.values()) a.put(th.toJSONObject());
    Util.writeFile(new File(dir, "trading_hours.json"), a.toString(2));
  }

  // ---- built-in definitions ----

  /** Offset from midnight of the trading day; a negative hour is on the evening before. */
  private static int at(int hour, int minute) { return hour*HOUR + minute*60000; }

  private static final DayOfWeek[] WEEKDAYS = { DayOfWeek.MON, DayOfWeek.TUES, DayOfWeek.WED, DayOfWeek.THUR, DayOfWeek.FRI };

  static { createDefaults(); }

  /** Defines a built-in with one regular and (when ethStart != ethEnd) one extended session on the days. */
  private static TradingHours define(String name, String zone, DayOfWeek[] days, int rthStart, int rthEnd, int ethStart, int ethEnd) {
    TradingHours th = new TradingHours(name, TimeZone.getTimeZone(zone));
    for (DayOfWeek d : days) {
      th.setRegularHours(new DailyHours(d, rthStart, rthEnd, true));
      if (ethStart != ethEnd) th.setExtendedHours(new DailyHours(d, ethStart, ethEnd, true));
    }
    th.builtIn = true;
    defaults.put(name, th);
    return th;
  }

  private static void createDefaults() {
    define(NONE, TimeZone.getDefault().getID(), DayOfWeek.values(), 0, (int)DAY, 0, 0).filterEnabled = false;
    define(CRYPTO_UTC, "UTC", DayOfWeek.values(), 0, (int)DAY, 0, 0);
    define(CME_EQUITY, "America/Chicago", WEEKDAYS, at(8, 30), at(15, 0), at(-7, 0), at(16, 0));
    define(CME_CRYPTO, "America/Chicago", WEEKDAYS, at(8, 30), at(15, 0), at(-7, 0), at(16, 0));
    define(CME_ENERGY, "America/Chicago", WEEKDAYS, at(8, 0), at(13, 30), at(-7, 0), at(16, 0));
    define(CME_METALS, "America/Chicago", WEEKDAYS, at(7, 20), at(12, 30), at(-7, 0), at(16, 0));
    define(CME_CURRENCY, "America/Chicago", WEEKDAYS, at(7, 20), at(14, 0), at(-7, 0), at(16, 0));
    define(CME_INTEREST, "America/Chicago", WEEKDAYS, at(7, 20), at(14, 0), at(-7, 0), at(16, 0));
    define(CME_FARM, "America/Chicago", WEEKDAYS, at(8, 30), at(13, 5), 0, 0);
    // Grains trade an evening session and a day session with a break between them.
    for (String grains : new String[] { CME_AGRICULTURE, CME_WHEAT }) {
      TradingHours th = define(grains, "America/Chicago", WEEKDAYS, at(8, 30), at(13, 20), 0, 0);
      for (DayOfWeek d : WEEKDAYS) th.setExtendedHours(new DailyHours(d, at(-5, 0), at(7, 45), at(8, 30), at(13, 20), true));
    }
    define(BRENT_CRUDE, "Europe/London", WEEKDAYS, at(1, 0), at(23, 0), 0, 0);
    define(EUREX, "Europe/Berlin", WEEKDAYS, at(8, 0), at(17, 30), at(1, 10), at(22, 0));
    define(XETRA, "Europe/Berlin", WEEKDAYS, at(9, 0), at(17, 30), at(8, 0), at(22, 0));
    define(ICE_COCOA, "America/New_York", WEEKDAYS, at(4, 45), at(13, 30), 0, 0);
    define(ICE_COFFEE, "America/New_York", WEEKDAYS, at(4, 15), at(13, 30), 0, 0);
    define(ICE_COTTON2, "America/New_York", WEEKDAYS, at(-3, 0), at(14, 20), 0, 0);
    define(ICE_FCOJ_A, "America/New_York", WEEKDAYS, at(8, 0), at(14, 0), 0, 0);
    define(ICE_SUGAR11, "America/New_York", WEEKDAYS, at(3, 30), at(13, 0), 0, 0);
    define(ICE_RUSSELL, "America/New_York", WEEKDAYS, at(9, 30), at(16, 15), at(-4, 0), at(17, 0));
    define(ICE_CURRENCY, "America/New_York", WEEKDAYS, at(8, 20), at(13, 0), at(-4, 0), at(17, 0));
    // Currencies trade from Sunday 17:00 to Friday 17:00, New York time.
    for (String fx : new String[] { FOREX, FXCM, IB_FOREX, TS_FOREX, SOLNOFEN })
      define(fx, "America/New_York", WEEKDAYS, at(-7, 0), at(17, 0), 0, 0);
    define(NYSE, "America/New_York", WEEKDAYS, at(9, 30), at(16, 0), at(4, 0), at(20, 0));
    define(NASDAQ, "America/New_York", WEEKDAYS, at(9, 30), at(16, 0), at(4, 0), at(20, 0));
    define(TSX, "America/Toronto", WEEKDAYS, at(9, 30), at(16, 0), 0, 0);
    define(ASX, "Australia/Sydney", WEEKDAYS, at(10, 0), at(16, 0), 0, 0);
    for (TradingHours th : defaults.values()) all.put(th.getName(), th.clone());
  }

/**
 * One trading day's session bounds in epoch milliseconds, with an optional second session. Starts
 * are inclusive and ends are exclusive.
 */
public static class TradingTimes {

	boolean rth;
	long sod1, eod1, eod2;
	private long sod2;
	boolean hasSession2;
	final TradingHours tradingHours;    

	TradingTimes(final TradingHours tradingHours, final long sod1, final long eod1) {
		this.tradingHours = tradingHours;
		this.sod1=sod1;
		this.eod1=eod1;
		this.hasSession2 = false;
	}    

	/**
	 * Creates a TradingHours.TradingTimes object for the specified time, using the regular trading hours if rth is set
	 */
	TradingTimes(final TradingHours tradingHours, final long t, final long sod, final boolean rth, TradingHours hours) {
		this.tradingHours = tradingHours;
		this.rth = rth;
		this.sod1=sod; 
		long tt = t;
		this.eod1 = tradingHours.getEndOfDay1(tt, rth);
		// Walk forward a day at a time until the first session end is not before the start of day,
		// so a session that has already closed before sod rolls to the next day's close.
		while(this.eod1 < sod) {
			tt += DAY;
			this.eod1 = tradingHours.getEndOfDay1(tt, rth);
		}

		// Do session 2 if the hours have a session 2
		this.hasSession2 = hours.hasSession2(rth);
		if(this.hasSession2) {
			tt = t;
			this.sod2 = tradingHours.getStartOfDay2(tt, rth);
			// The second session must open after the first closes. This compares against the eod1
			// parameter, which is the field value that was just computed.
			while(this.sod2 < eod1) {
				tt += DAY;
				this.sod2 = tradingHours.getStartOfDay2(tt, rth);
			}                                              
			tt = t;
			this.eod2 = tradingHours.getEndOfDay2(tt, rth);
			while(this.eod2 < sod) {  // advance day by day until eod2 is not before the start of day
				tt += DAY;
				this.eod2 = tradingHours.getEndOfDay2(tt, rth);
			}                                              
		}
	}        

	/** Returns true if the specified date is inside the trading hours for this time period. The start time is inclusive and the end time is exclusive. This
	 * means a bar that starts at or after the start time and before the end time would return true */
	public boolean isInsideTradingHours(final long d) {
		return checkBounds(d)==0;
	}

	/** Returns -1 if the date is before the trading hours, returns 0 if the date is during the trading hours (sod1 <= date < eod2), returns 1 if
	 * after the trading hours (eod2 <= date), and returns 2 if the date is between trading sessions */
	public int checkBounds(final long d) {
		if(d < sod1) return -1;
		// With a single session, anything from eod1 on counts as after hours. sod2 and eod2 are
		// never read on this path.
		if(!hasSession2) return (d >= eod1 ? 1 : 0);
		if(d >= eod2) return 1;
		// The gap between the two sessions, from eod1 up to sod2, reports 2 and not 0, so
		// isInsideTradingHours is false there.
		if(d >= eod1 && d < sod2) return 2;
		return 0;
	}

	/** Returns the last time of the trading day. This is either eod1 or eod2 */
	public long getEod() {
		return hasSession2 ? eod2 : eod1;
	}

	public boolean hasSession2() { 
		return hasSession2; 
	}

	public long getSod1() { 
		return sod1; 
	}

	public long getSod2() { 
		return sod2; 
	}

	public long getEod1() { 
		return eod1; 
	}

	public long getEod2() { 
		return eod2; 
	}

	/** Rollover the trading hours to the next day. */
	public TradingTimes rollover(final long e) {
		long t = tradingHours.getStartOfDay(e, rth);
		// If the start for e still falls before this period's end, e lies inside the current day,
		// so use the start of the next day to avoid returning the same period.
		if(t < getEod()) 
			t = tradingHours.getStartOfNextDay(e, rth);
		return tradingHours.getTradingTimes(t, rth);
	}

	@Override
	public String toString() {
		if(hasSession2)
			return "TradingTimes: "+tradingHours.getName()+" "+Util.formatMMDDYYYYHHMM(sod1)+" - "+Util.formatMMDDYYYYHHMM(eod1)+" "+Util.formatMMDDYYYYHHMM(sod2)+" - "+Util.formatMMDDYYYYHHMM(eod2)+" rth: "+rth;
		else            
			return "TradingTimes: "+tradingHours.getName()+" "+Util.formatMMDDYYYYHHMM(sod1)+" - "+Util.formatMMDDYYYYHHMM(eod1)+" rth: "+rth;
	}

}
}
