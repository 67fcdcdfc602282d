package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ItemMeta;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The platform's utility class: texts from the platform bundle, and quantities, amounts and times
 * formatted for display. Files of another version call it as TimeFormat, which extends it.
 */
public class ChartUtil
{
  /** The text of the key in the platform bundle, its {0} (or %1) placeholders filled with the arguments. */
  public static String getString(String key, Object... args)
  {
    return Messages.format(key, args);
  }

  /**
   * The languages the platform bundle can be shown in: English (the base bundle) first, then each
   * language that a translation of the bundle is found for.
   */
  public static java.util.List<java.util.Locale> getLanguages()
  {
    java.util.List<java.util.Locale> list = new java.util.ArrayList<>();
    list.add(java.util.Locale.US);
    java.util.Set<String> seen = new java.util.HashSet<>(java.util.List.of("en"));
    for (java.util.Locale l : java.util.Locale.getAvailableLocales())
    {
      String lang = l.getLanguage();
      if (lang.isEmpty() || !seen.add(lang)) continue;
      if (ChartUtil.class.getClassLoader().getResource("com/melsanex/platform/common/nls/strings_" + lang + ".properties") != null)
        list.add(java.util.Locale.of(lang));
    }
    return list;
  }

  /** Lets the user search instruments of every service and returns those chosen (none when cancelled). */
  public static java.util.List<com.melsanex.platform.databean.MWInstrument> searchInstruments()
  {
    app.search.SearchInstrumentsDialog dialog = new app.search.SearchInstrumentsDialog(null, null, false);
    dialog.showAndWait();
    return dialog.getInstruments();
  }

  /** Another name of {@link #getString(String, Object...)}. */
  public static String localize(String key, Object... args)
  {
    return getString(key, args);
  }

  /** A text laid out in the style, ready to be drawn on a chart (see TextLabel). */
  public static app.ui3.TextLabel createLabel(String text, com.melsanex.platform.sdk.common.TextStyle style)
  {
    return new app.ui3.TextLabel(text, style);
  }

  public static app.ui3.TextLabel createTextLabel(String text, com.melsanex.platform.sdk.common.TextStyle style)
  {
    return createLabel(text, style);
  }

  /** Another name of {@link #createLabel}: the text laid out in the style (a table header, say). */
  public static app.ui3.TextLabel layoutText(String text, com.melsanex.platform.sdk.common.TextStyle style)
  {
    return createLabel(text, style);
  }

  /** The name of the program, as window titles show it. */
  public static String getAppTitle()
  {
    return app.cloud.AppSettings.getProductName();
  }

  /**
   * Starts the live quotes of the ticker at the real-time service of its instrument; with no such
   * service, or when the service refuses, the ticker stays without quotes.
   */
  public static void subscribe(com.melsanex.platform.databean.LiveTicker ticker)
  {
    if (ticker == null) return;
    com.melsanex.platform.service.history.ServiceEvent service = com.melsanex.platform.service.ServiceManager.getRealTimeService(ticker.getInstrument());
    if (service == null) return;
    try
    {
      service.subscribe(ticker);
    }
    catch (Exception e)
    {
      Util.log.warning("ChartUtil::subscribe() " + ticker.getInstrument() + ": " + e.getMessage());
    }
  }

  /** Another name of {@link #getString(String, Object...)}. */
  public static String translate(String key, Object... args)
  {
    return getString(key, args);
  }

  /** Another name of {@link #getString(String, Object...)}. */
  public static String getMessage(String key, Object... args)
  {
    return getString(key, args);
  }

  /** Another name of {@link #getString(String, Object...)}. */
  public static String getText(String key, Object... args)
  {
    return getString(key, args);
  }

  /** Another name of {@link #getString(String, Object...)}. */
  public static String message(String key, Object... args)
  {
    return getString(key, args);
  }

  /** Another name of {@link #getString(String, Object...)}. */
  public static String formatMessage(String key, Object... args)
  {
    return getString(key, args);
  }

  /** Another name of {@link #getString(String, Object...)}. */
  public static String format(String key, Object... args)
  {
    return getString(key, args);
  }

  /** Bundle text made ready for display: line breaks written as "\n" in the bundle become real ones, and CR LF becomes LF; null gives an empty text. */
  public static String normalize(String text)
  {
    if (text == null) return "";
    return text.replace("\\n", "\n").replace("\r\n", "\n");
  }

  /** Another name of {@link #normalize(String)}. */
  public static String toDisplay(String text)
  {
    return normalize(text);
  }

  /** Whether the typed text is a character that shows (not empty, no control character). */
  public static boolean isPrintable(String text)
  {
    if (text == null || text.isEmpty()) return false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (Character.isISOControl(c) || !Character.isDefined(c)) return false;
    }
    return true;
  }

  /** The enum constant named by the value (its text); a value that is already a constant is returned as it is; null or an unknown name gives null. */
  @SuppressWarnings("unchecked")
  public static <T extends Enum<T>> T parseEnum(Class<T> type, Object value)
  {
    if (value == null || type == null) return null;
    if (type.isInstance(value)) return (T)value;
    String name = value.toString().trim();
    if (name.isEmpty()) return null;
    try {
      return Enum.valueOf(type, name);
    }
    catch (IllegalArgumentException e) {
      for (T t : type.getEnumConstants()) {
        if (t.name().equalsIgnoreCase(name)) return t;
      }
      return null;
    }
  }

  /** Another name of {@link #parseEnum(Class, Object)}. */
  public static <T extends Enum<T>> T toEnum(Class<T> type, Object value)
  {
    return parseEnum(type, value);
  }

  /**
   * The constant whose short code (ItemMeta) is the code, else the one it names as parseEnum
   * reads it; null when neither matches.
   */
  public static <T extends Enum<T>> T enumFromCode(Class<T> type, String code)
  {
    if (type == null || code == null) return null;
    for (T t : type.getEnumConstants()) {
      if (t instanceof ItemMeta && code.equals(((ItemMeta)t).getShortCode())) return t;
    }
    return parseEnum(type, code);
  }

  /** Whether the text looks like an e-mail address: a name, one @ and a domain with a dot, no spaces. */
  public static boolean isValidEmail(String text)
  {
    return text != null && text.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
  }

  /** Whether the text can name a workspace or template file: not blank, no path or reserved characters, no control characters. */
  public static boolean isValidName(String name)
  {
    if (name == null || name.trim().isEmpty()) return false;
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (Character.isISOControl(c) || "\\/:*?\"<>|".indexOf(c) >= 0) return false;
    }
    return true;
  }

  /** The value as a whole number: a number's value, or text parsed; anything else (or text that is no number) gives the default. */
  public static long getLong(Object value, long defaultValue)
  {
    if (value instanceof Number n) return n.longValue();
    if (value != null) {
      try {
        return Long.parseLong(value.toString().trim());
      }
      catch (NumberFormatException e) {
        return defaultValue;
      }
    }
    return defaultValue;
  }

  /** A whole number typed by the user, grouping commas and spaces allowed; text that is no number throws NumberFormatException. */
  public static int parseValue(String text)
  {
    if (text == null) throw new NumberFormatException("null");
    return Integer.parseInt(text.replace(",", "").replaceAll("\\s+", ""));
  }

  // ---- numbers ----

  private static String grouped(double value, int minDecimals, int maxDecimals)
  {
    DecimalFormat f = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
    f.setMinimumFractionDigits(minDecimals);
    f.setMaximumFractionDigits(maxDecimals);
    return f.format(value);
  }

  /** The quantity with as many decimal places as the instrument's quantity increment (whole units for most instruments); without an instrument as {@link #formatQuantity(float)}. */
  public static String formatQuantity(float quantity, MWInstrument instrument)
  {
    if (instrument == null) return formatQuantity(quantity);
    return formatQuantity(quantity, instrument.getQuantityInc());
  }

  /** The quantity rounded to a multiple of the increment and shown with the increment's decimal places. */
  public static String formatQuantity(float quantity, float increment)
  {
    if (increment <= 0) return formatQuantity(quantity);
    return Util.formatDouble(Util.float2Double(quantity), Util.float2Double(increment));
  }

  /** The quantity as it shows, without trailing zeros (2.50 gives "2.5"). */
  public static String formatQuantity(float quantity)
  {
    return Util.formatFloat(quantity);
  }

  /** The whole quantity in digits. */
  public static String formatQuantity(long quantity)
  {
    return Long.toString(quantity);
  }

  /** As {@link #formatQuantity(float, float)}; null gives an empty text. */
  public static String formatQuantity(Float quantity, float increment)
  {
    return quantity == null ? "" : formatQuantity(quantity.floatValue(), increment);
  }

  /** As {@link #formatQuantity(float, MWInstrument)}; null gives an empty text. */
  public static String formatQuantity(Float quantity, MWInstrument instrument)
  {
    return quantity == null ? "" : formatQuantity(quantity.floatValue(), instrument);
  }

  /** Another name of {@link #formatQuantity(float, MWInstrument)}. */
  public static String formatQuantityFor(float quantity, MWInstrument instrument)
  {
    return formatQuantity(quantity, instrument);
  }

  /** A whole quantity with grouping ("1,500"). */
  public static String formatWholeQuantity(int quantity)
  {
    return grouped(quantity, 0, 0);
  }

  /** A position size: signed, without trailing zeros ("-2", "0.5"). */
  public static String formatPosition(float position)
  {
    return Util.formatFloat(position);
  }

  private static com.melsanex.common.util.SleepDetector sleepDetector;

  /**
   * Tells the listener (a service) when the computer wakes from sleep, so it can check its
   * connection. The sleep detector starts with the first listener.
   */
  public static synchronized void register(com.melsanex.common.util.WakeupListener listener)
  {
    if (sleepDetector == null)
    {
      sleepDetector = new com.melsanex.common.util.SleepDetector();
      sleepDetector.start();
    }
    sleepDetector.addListener(listener);
  }

  public static synchronized void unregister(com.melsanex.common.util.WakeupListener listener)
  {
    if (sleepDetector != null) sleepDetector.removeListener(listener);
  }

  /** Starts the sleep detector as the console opens, so wake-ups are seen from then on. */
  public static synchronized void initialize()
  {
    if (sleepDetector == null)
    {
      sleepDetector = new com.melsanex.common.util.SleepDetector();
      sleepDetector.start();
    }
  }

  /** Stops the sleep detector as the program closes, dropping its listeners. */
  public static synchronized void shutdown()
  {
    if (sleepDetector != null) sleepDetector.destroy();
    sleepDetector = null;
  }

  /**
   * The label of an option or futures expiration: its date (MM/dd/yyyy), with the time of day when
   * the end dates are shown (expired expirations are then listed too).
   */
  public static String formatExpiration(Long expiration, boolean showEndDate)
  {
    if (expiration == null) return "";
    return showEndDate ? Util.formatMMDDYYYYHHMM(expiration) : Util.formatExpiry(expiration);
  }

  /** An option or futures expiry in the pattern (SimpleDateFormat letters); without one, as MM/dd/yyyy. */
  public static String formatExpiry(long expiry, String pattern)
  {
    return Util.isEmpty(pattern) ? Util.formatExpiry(expiry) : Util.formatDate(expiry, pattern);
  }

  /** A money amount with grouping and two decimal places ("-1,234.50"). */
  public static String formatMoney(double amount)
  {
    return grouped(amount, 2, 2);
  }

  /** Another name of {@link #formatMoney(double)}. */
  public static String formatAmount(double amount)
  {
    return formatMoney(amount);
  }

  /** Another name of {@link #formatMoney(double)}; null gives an empty text. */
  public static String formatAmount(Double amount)
  {
    return amount == null ? "" : formatMoney(amount.doubleValue());
  }

  /** Another name of {@link #formatMoney(double)}. */
  public static String formatPnL(double pnl)
  {
    return formatMoney(pnl);
  }

  /** Another name of {@link #formatMoney(double)}. */
  public static String formatPL(double pnl)
  {
    return formatMoney(pnl);
  }

  /** Another name of {@link #formatMoney(double)}. */
  public static String formatPnl(double pnl)
  {
    return formatMoney(pnl);
  }

  /** Another name of {@link #formatMoney(double)} (the amount in the account's own currency). */
  public static String formatCurrency(double amount)
  {
    return formatMoney(amount);
  }

  /** The amount in the currency with its symbol ("$1,234.50" for USD); a null currency gives US dollars. */
  public static String formatCurrency(double amount, String currency)
  {
    return Util.formatCurrency(Double.valueOf(amount), currency);
  }

  /** The currency amounts of the account are kept in: its base currency, or the program's base currency when it has none (or there is no account). */
  public static String getAccountCurrency(com.melsanex.platform.databean.Account account)
  {
    if (account == null || Util.isEmpty(account.getBaseCurrency()))
      return com.melsanex.platform.service.ServiceManager.getBaseCurrency();
    return account.getBaseCurrency();
  }

  /** The currency of the account of the id (see getAccountCurrency(Account)). */
  public static String getAccountCurrency(String accountId)
  {
    return getAccountCurrency(com.melsanex.platform.service.ServiceManager.getAccount(accountId));
  }

  /**
   * The expiries an order of the account on the instrument can be given: the order's own expiry
   * time (milliseconds) first when it has one, then the expiries the account's service allows.
   */
  public static Object[] getExpiryOptions(Long expiry, com.melsanex.platform.databean.Account account, MWInstrument instrument)
  {
    java.util.List<Object> options = new java.util.ArrayList<>();
    if (expiry != null)
      options.add(expiry);
    options.addAll(java.util.Arrays.asList(com.melsanex.platform.service.ServiceManager.getAllowedExpiries(account, instrument)));
    return options.toArray();
  }

  /** A number with grouping and at most two decimal places ("12,345.5"). */
  public static String formatNumber(double value)
  {
    return grouped(value, 0, 2);
  }

  /** A number with grouping and at most two decimal places. */
  public static String formatNumber(float value)
  {
    return formatNumber(Util.float2Double(value));
  }

  /** A volume as a whole number with grouping ("12,345"). */
  public static String formatVolume(double volume)
  {
    return grouped(volume, 0, 0);
  }

  /** A volume as a whole number with grouping. */
  public static String formatVolume(long volume)
  {
    return grouped(volume, 0, 0);
  }

  /** A volume or size with grouping and the instrument's quantity decimals (fractional units for instruments traded in parts); without an instrument as a whole number. */
  public static String formatVolume(float volume, MWInstrument instrument)
  {
    if (instrument == null) return formatVolume(Util.float2Double(volume));
    return grouped(Util.float2Double(volume), 0, Util.getPlaces(instrument.getQuantityInc()));
  }

  /** Another name of {@link #formatVolume(float, MWInstrument)}. */
  public static String formatSize(float size, MWInstrument instrument)
  {
    return formatVolume(size, instrument);
  }

  /** A size as a whole number with grouping. */
  public static String formatSize(float size)
  {
    return formatVolume(Util.float2Double(size));
  }

  /** A count with grouping ("1,024"). */
  public static String formatCount(long count)
  {
    return grouped(count, 0, 0);
  }

  /** Another name of {@link #formatCount(long)}. */
  public static String formatInteger(long value)
  {
    return formatCount(value);
  }

  /** Another name of {@link #formatCount(long)}. */
  public static String formatInt(int value)
  {
    return formatCount(value);
  }

  /** Another name of {@link #formatCount(long)}. */
  public static String formatValue(long value)
  {
    return formatCount(value);
  }

  /** Another name of {@link #formatNumber(double)}. */
  public static String formatValue(double value)
  {
    return formatNumber(value);
  }

  /** A place in the order queue, rounded to a whole number with grouping. */
  public static String formatQueuePosition(float position)
  {
    return formatCount(Math.round(position));
  }

  /** Another name of {@link #formatQueuePosition(float)}. */
  public static String formatQueue(float position)
  {
    return formatQueuePosition(position);
  }

  /** Another name of {@link #formatCount(long)}. */
  public static String formatLong(long value)
  {
    return formatCount(value);
  }

  /** A size shortened with K, M or B ("1.5K"). */
  public static String abbreviateSize(long size)
  {
    return Util.formatMK(size);
  }

  /** A length of time in milliseconds as hours, minutes and seconds (HH:mm:ss), with the days before it when there are any ("2d 03:04:05"); null gives an empty text. */
  public static String formatDuration(Long millis)
  {
    if (millis == null) return "";
    long t = Math.abs(millis.longValue()) / 1000;
    long days = t / 86400, h = (t / 3600) % 24, m = (t / 60) % 60, sec = t % 60;
    String s = String.format("%02d:%02d:%02d", h, m, sec);
    if (days > 0) s = days + "d " + s;
    return millis.longValue() < 0 ? "-" + s : s;
  }

  /** A large number shortened with K, M or B ("1.5K", "12M"). */
  public static String formatAbbreviated(long value)
  {
    return Util.formatMK(value);
  }

  /** Another name of {@link #formatAbbreviated(long)}. */
  public static String formatCompact(long value)
  {
    return Util.formatMK(value);
  }

  /** A large number shortened with K, M or B. */
  public static String formatCompact(double value)
  {
    return Util.formatMK(value);
  }

  /** The value as it shows, without trailing zeros. */
  public static String format(float value)
  {
    return Util.formatFloat(value);
  }

  /** The number as it shows, without trailing zeros; null gives an empty text. */
  public static String format(Number value)
  {
    return value == null ? "" : Util.formatDouble(value.doubleValue());
  }

  // ---- times ----

  /** The time of day as HH:mm:ss in the time zone (a null zone is the local one). */
  public static String formatTime(long time, TimeZone tz)
  {
    return Util.formatTime(time, tz);
  }

  /** The time of day as HH:mm:ss in the program's time zone. */
  public static String formatTime(long time)
  {
    return formatTime(time, AppConfig.getEffectiveTimeZone());
  }

  /** The time that a clock shows: the time of day as HH:mm:ss in the time zone. */
  public static String formatClock(long time, TimeZone tz)
  {
    return formatTime(time, tz);
  }

  /** The time of day as HH:mm in the time zone. */
  public static String formatTimeShort(long time, TimeZone tz)
  {
    return Util.formatDate(time, "HH:mm", tz);
  }

  /** The date and time as MM/dd/yyyy HH:mm:ss in the time zone. */
  public static String formatDateTime(long time, TimeZone tz)
  {
    return Util.formatDateTime(time, tz);
  }

  /**
   * A bar's time as a label shows it: MM/dd/yyyy HH:mm for intraday bars (an interval of less than
   * a day, in minutes, or none for tick and range bars), the date alone for daily and longer bars.
   */
  public static String formatBarTime(long time, int intervalMinutes, TimeZone tz)
  {
    return Util.formatDate(time, intervalMinutes < 1440 ? "MM/dd/yyyy HH:mm" : "MM/dd/yyyy", tz);
  }

  /** The date and time with milliseconds (MM/dd/yyyy HH:mm:ss.SSS) in the time zone. */
  public static String formatTimestamp(long time, TimeZone tz)
  {
    return Util.formatDate(time, "MM/dd/yyyy HH:mm:ss.SSS", tz);
  }

  /** The date and time in full, with the day and the zone ("Mon Mar 04, 2024 14:30:00 EST"). */
  public static String fullDateTime(long time, TimeZone tz)
  {
    return Util.formatDate(time, "EEE MMM dd, yyyy HH:mm:ss z", tz);
  }

  /** The date as MM/dd/yyyy in the time zone (a null zone is the local one). */
  public static String formatDate(long time, TimeZone tz)
  {
    return Util.formatDate(time, tz);
  }

  /**
   * The date of a daily or longer bar as MM/dd/yyyy: the day on which the instrument's trading day
   * holding the bar's start ends (a session that opens the evening before is dated by its close).
   */
  public static String formatBarDate(long time, MWInstrument instr, TimeZone tz)
  {
    if (instr == null || instr.getTradingHours() == null) return formatDate(time, tz);
    return formatDate(instr.getEndOfDay(time, false), tz);
  }

  /** The day with its weekday ("Mon 03/04") in the time zone. */
  public static String formatDay(long time, TimeZone tz)
  {
    return Util.formatDate(time, "EEE MM/dd", tz);
  }

  /** The month and year ("Mar 2024") in the time zone. */
  public static String formatMonth(long time, TimeZone tz)
  {
    return Util.formatDate(time, "MMM yyyy", tz);
  }

  /** The year in the time zone. */
  public static String formatYear(long time, TimeZone tz)
  {
    return Util.formatDate(time, "yyyy", tz);
  }

  /** Whether the time falls on a Saturday or Sunday in the time zone (a null zone is US Eastern, where the exchanges' sessions are kept). */
  public static boolean isNonTradingDay(long time, TimeZone tz)
  {
    Calendar cal = Calendar.getInstance(tz == null ? Util.EST : tz);
    cal.setTimeInMillis(time);
    int day = cal.get(Calendar.DAY_OF_WEEK);
    return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
  }

  /** Whether the time falls on a weekend in US Eastern time. */
  public static boolean isNonTradingDay(long time)
  {
    return isNonTradingDay(time, Util.EST);
  }

  /** Another name of {@link #isNonTradingDay(long)}. */
  public static boolean isWeekend(long time)
  {
    return isNonTradingDay(time);
  }

  /** Another name of {@link #isNonTradingDay(long)}. */
  public static boolean isWeekendDay(long time)
  {
    return isNonTradingDay(time);
  }

  /**
   * Whether the US exchanges are closed on the day of the time (US Eastern): a weekend, or one of
   * their holidays as HolidayDates gives them (observed dates).
   */
  public static boolean isHoliday(long time)
  {
    if (isNonTradingDay(time)) return true;
    Calendar cal = Util.getCalendar();
    cal.setTimeInMillis(time);
    int year = cal.get(Calendar.YEAR);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    long day = cal.getTimeInMillis();
    long[] holidays = {
        com.melsanex.common.util.HolidayDates.newYearsDayObserved(year), com.melsanex.common.util.HolidayDates.martinLutherKingDayObserved(year),
        com.melsanex.common.util.HolidayDates.presidentsDayObserved(year), com.melsanex.common.util.HolidayDates.goodFridayObserved(year),
        com.melsanex.common.util.HolidayDates.memorialDayObserved(year), com.melsanex.common.util.HolidayDates.independenceDayObserved(year),
        com.melsanex.common.util.HolidayDates.laborDayObserved(year), com.melsanex.common.util.HolidayDates.thanksgivingDay(year),
        com.melsanex.common.util.HolidayDates.christmasDayObserved(year)};
    for (long holiday : holidays)
      if (holiday == day) return true;
    return false;
  }

  /** Whether the time lies outside the US stock exchanges' regular session (9:30 to 16:00 US Eastern) or on a day they are closed. */
  public static boolean isAfterHours(long time)
  {
    if (isHoliday(time)) return true;
    Calendar cal = Util.getCalendar();
    cal.setTimeInMillis(time);
    int minutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    return minutes < 9 * 60 + 30 || minutes >= 16 * 60;
  }

  /**
   * The bars of the instrument in one data file of an EldeRio database (see elderio.EldeRioReader)
   * of the bar size, its records recordLength bytes of fieldCount fields, oldest first; reading
   * stops at the end of the file.
   */
  @SuppressWarnings("unchecked")
  public static java.util.List<app.bars.Bar2> readEldeRio(java.io.File file, MWInstrument instrument, BarSize barSize, int recordLength, int fieldCount)
  {
    return elderio.EldeRioReader.readDataFile(file, barSize, recordLength, fieldCount);
  }

  /**
   * The bars of a text or CSV file of prices, read in the format that ImportFormat detects in it
   * (columns, time format and bar size) with times in the time zone, oldest first. A first line
   * that names DATE or OPEN is a header; lines without a time are skipped, and a bar without an
   * open opens at the previous close. Empty when no bar size can be told from the file; a file
   * that cannot be read is logged and gives the bars read before the error.
   */
  public static java.util.List<app.bars.Bar2> readCsv(java.io.File file, MWInstrument instrument, TimeZone tz)
  {
    java.util.List<app.bars.Bar2> bars = new java.util.ArrayList<>();
    try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader(file)))
    {
      com.melsanex.platform.databean.ImportFormat format = new com.melsanex.platform.databean.ImportFormat(tz);
      format.detectFormat(file);
      if (format.getBarSize() <= 0) return bars;
      BarSize size = BarSize.getBarSize(com.melsanex.platform.sdk.common.Enums.BarSizeType.LINEAR, format.getBarSize());
      String line = in.readLine();
      if (line != null && (line.toUpperCase().indexOf("DATE") >= 0 || line.toUpperCase().indexOf("OPEN") >= 0)) line = in.readLine();
      float prevClose = 0f, prevBidClose = 0f, prevAskClose = 0f;
      for (; line != null; line = in.readLine())
      {
        java.util.List tokens = format.tokenize(line);
        if (Util.isEmpty(tokens)) continue;
        long time = format.getTime(tokens);
        if (time == -1L) continue;
        if (format.isBidAskData())
        {
          float open = format.getOpenBid(tokens), open2 = format.getOpenAsk(tokens);
          float close = format.getCloseBid(tokens), close2 = format.getCloseAsk(tokens);
          if (open == 0f) open = prevBidClose != 0f ? prevBidClose : close;
          if (open2 == 0f) open2 = prevAskClose != 0f ? prevAskClose : close2;
          bars.add(new app.bars.BidAskBar2(size, time, open, format.getHighBid(tokens), format.getLowBid(tokens), close, open2, format.getHighAsk(tokens),
              format.getLowAsk(tokens), close2, format.getVolume(tokens), 0f, 0f, 0f, 0, 0, 0));
          prevBidClose = close;
          prevAskClose = close2;
        }
        else
        {
          float open = format.getOpen(tokens), close = format.getClose(tokens);
          if (open == 0f) open = prevClose != 0f ? prevClose : close;
          bars.add(createBar(size, time, format.getHigh(tokens), format.getLow(tokens), open, close, format.getVolume(tokens),
              (int)format.getOpenInterest(tokens), 0, 0f, 0f, 0f, 0f, 0, 0));
          prevClose = close;
        }
      }
    }
    catch (Exception e)
    {
      Util.log.warning("ChartUtil::readCsv() " + (instrument == null ? "" : instrument.getKey()) + " " + file + ": " + e.getMessage());
    }
    java.util.Collections.sort(bars);
    return bars;
  }

  /**
   * The program keeps some of its texts (addresses, settings file names, log lines) in a hidden form.
   * They are not decoded in this build: each is returned as it stands.
   */
  public static String decode(String text)
  {
    return text;
  }

  /** The name of a settings file, kept in the hidden form: see {@link #decode(String)}. */
  public static String resolveName(String name)
  {
    return decode(name);
  }

  /** The counterpart of {@link #decode(String)}: the text as it stands. */
  public static String encode(String text)
  {
    return text;
  }

  /** Makes the two themes the active chart and bar themes; a null theme leaves that one as it is. */
  public static void applyThemes(com.melsanex.platform.common.themes.ChartTheme chartTheme, com.melsanex.platform.common.themes.BarTheme barTheme)
  {
    com.melsanex.platform.common.themes.ChartTheme.setTheme(chartTheme);
    com.melsanex.platform.common.themes.BarTheme.setTheme(barTheme);
  }

  /** A bar size read from the settings is kept when it could be read and the licence allows it. */
  public static boolean isValidBarSize(BarSize barSize)
  {
    return barSize != null && FeatureAccess.isBarSizeAllowed(barSize);
  }

  /** The chart action saved under the id, or null if there is none. */
  public static Enums.Action findAction(String id)
  {
    return Enums.Action.find(id);
  }

  /**
   * The action saved under the id: a chart action, else a drawing tool (graph tool, component or
   * custom tool), else a tool group of the preferences; null if there is none.
   */
  public static app.action.Action getActionById(String id)
  {
    Enums.Action action = findAction(id);
    if (action != null) return action;
    if (Enums.Tool.find(id) != null) return Enums.Tool.find(id);
    for (Object item : app.icons.ComponentRegistry.getToolItems())
    {
      app.action.Action tool = (app.action.Action)item;
      if (id != null && id.equals(tool.getId())) return tool;
    }
    for (app.action.Action group : AppConfig.getCustomToolbarList())
      if (id != null && id.equals(group.getId())) return group;
    return null;
  }

  /**
   * A symbol as one part of an instrument key ("symbol|exchange|..."): a missing symbol gives an
   * empty part, and the separator, which the key could not hold, becomes '_'.
   */
  public static String encodeSymbol(String symbol)
  {
    return symbol == null ? "" : symbol.replace('|', '_');
  }

  /** Another name of {@link #encodeSymbol(String)}. */
  public static String encodeKeyPart(String part)
  {
    return encodeSymbol(part);
  }

  /**
   * The registered instruments of the symbol, with related ones (the same contract listed under
   * another symbol) when asked for; of the service when one is given (its own, a compatible or no
   * source, in that order of preference) and on the exchange when one is given.
   */
  public static java.util.List<MWInstrument> findInstruments(String symbol, Enums.ServiceType service, String exchange, boolean related)
  {
    java.util.List<MWInstrument> found = new java.util.ArrayList<>();
    if (Util.isEmpty(symbol)) return found;
    java.util.List<MWInstrument> candidates = new java.util.ArrayList<>(MWInstrument.getAll(symbol));
    if (related)
    {
      for (Object o : MWInstrument.getRelated(symbol))
        if (!candidates.contains(o)) candidates.add((MWInstrument)o);
    }
    if (!Util.isEmpty(exchange)) candidates.removeIf(i -> !exchange.equalsIgnoreCase(i.getExchange()));
    if (service == null) return candidates;
    for (MWInstrument i : candidates) if (i.getSourceType() == service) found.add(i);
    for (MWInstrument i : candidates) if (i.getSourceType() != service && i.getSourceType() != null && service.isCompatible(i.getSourceType())) found.add(i);
    for (MWInstrument i : candidates) if (i.getSourceType() == null) found.add(i);
    return found;
  }

  /**
   * The underlying, expiry, put or call and strike of an option symbol in the OCC form: the root
   * (padded with spaces or not), the expiry as yymmdd, C or P, and the strike times 1000 in eight
   * digits, e.g. "AAPL  240119C00150000". Null when the symbol is not of that form.
   */
  public static com.melsanex.platform.databean.OptionInfo parseOption(String symbol, Enums.ServiceType service)
  {
    if (symbol == null) return null;
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(.+?)\\s*(\\d{6})([CP])(\\d{8})$").matcher(symbol.trim().toUpperCase());
    if (!m.matches()) return null;
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"), Locale.US);
    cal.clear();
    String ymd = m.group(2);
    cal.set(2000 + Integer.parseInt(ymd.substring(0, 2)), Integer.parseInt(ymd.substring(2, 4)) - 1, Integer.parseInt(ymd.substring(4, 6)));
    Enums.OptionType putCall = m.group(3).equals("C") ? Enums.OptionType.CALL : Enums.OptionType.PUT;
    return new com.melsanex.platform.databean.OptionInfo(m.group(1), symbol, cal.getTimeInMillis(), Long.parseLong(m.group(4)) / 1000.0, putCall);
  }

  /**
   * Shows the pane over the owner's window (the main window when there is no owner) and returns it
   * once it is closed, so that the caller reads the answer from it. Call it on the FX thread.
   */
  private static com.melsanex.platform.ui.component.WarningMessagePane showPane(com.melsanex.platform.ui.util.Refreshable owner, com.melsanex.platform.ui.component.WarningMessagePane pane)
  {
    com.melsanex.platform.ui.util.ThemedStage stage = owner == null ? null : owner.getStage();
    if (stage == null) pane.showModal();
    else pane.showModalIn(stage);
    return pane;
  }

  /** A warning with OK and the box to hide it from now on. */
  public static com.melsanex.platform.ui.component.WarningMessagePane showWarningMessage(com.melsanex.platform.ui.util.Refreshable owner, String title, String message)
  {
    return showPane(owner, new com.melsanex.platform.ui.component.WarningMessagePane(com.melsanex.platform.ui.component.MessagePane.Type.WARNING, title, message, 450, true));
  }

  /** A warning that asks Yes or No, with the box to hide it from now on. */
  public static com.melsanex.platform.ui.component.WarningMessagePane showConfirm(com.melsanex.platform.ui.util.Refreshable owner, String title, String message)
  {
    return showPane(owner, new com.melsanex.platform.ui.component.WarningMessagePane(title, message, true));
  }

  /** Another name of {@link #showConfirm}. */
  public static com.melsanex.platform.ui.component.WarningMessagePane showWarning(com.melsanex.platform.ui.util.Refreshable owner, String title, String message)
  {
    return showConfirm(owner, title, message);
  }

  /**
   * Runs the tasks on at most the given number of threads at once and returns when all have
   * ended; a task that fails is logged and the others still run.
   */
  public static <T> void invokeAll(java.util.List<? extends java.util.concurrent.Callable<T>> tasks, int threads)
  {
    if (Util.isEmpty(tasks)) return;
    java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(Math.max(1, Math.min(threads, tasks.size())));
    try
    {
      for (java.util.concurrent.Future<T> f : pool.invokeAll(tasks))
      {
        try
        {
          f.get();
        }
        catch (java.util.concurrent.ExecutionException e)
        {
          Util.log.warning("ChartUtil::invokeAll() task failed: " + e.getCause());
        }
      }
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    finally
    {
      pool.shutdown();
    }
  }

  /**
   * The bar of the list (sorted by start time) that holds the time, found by binary search. When
   * no bar holds it the result is negative, -(insertion point) - 1, as with Collections.binarySearch.
   */
  public static int findBarIndex(java.util.List bars, long time)
  {
    int lo = 0, hi = bars.size() - 1;
    while (lo <= hi)
    {
      int mid = (lo + hi) >>> 1;
      app.bars.Bar2 bar = (app.bars.Bar2) bars.get(mid);
      if (time < bar.getStartTime()) hi = mid - 1;
      else if (time >= bar.getEndTime()) lo = mid + 1;
      else return mid;
    }
    return -(lo + 1);
  }

  /**
   * The index of the last item of the list (sorted by time) at or before the time, by binary
   * search; -1 when the time is before the first. Items are bars (their start time), price points
   * or times.
   */
  public static int findIndex(java.util.List list, long time)
  {
    int lo = 0, hi = list.size() - 1;
    while (lo <= hi)
    {
      int mid = (lo + hi) >>> 1;
      if (timeOf(list.get(mid)) <= time) lo = mid + 1;
      else hi = mid - 1;
    }
    return hi;
  }

  /**
   * The index of the item of the list (sorted by time) nearest to the time, if it lies within
   * maxGap milliseconds of it; -1 when no item is that close.
   */
  public static int findIndex(java.util.List list, long time, int maxGap)
  {
    if (list == null || list.isEmpty()) return -1;
    int idx = findIndex(list, time);
    int best = -1;
    long bestGap = Long.MAX_VALUE;
    for (int i = Math.max(idx, 0); i <= Math.min(idx + 1, list.size() - 1); i++)
    {
      long gap = Math.abs(timeOf(list.get(i)) - time);
      if (gap < bestGap)
      {
        best = i;
        bestGap = gap;
      }
    }
    return bestGap <= maxGap ? best : -1;
  }

  /**
   * Whether bars of the size can be loaded: a time-based size needs a positive length, the other
   * sizes (tick, volume, range, renko ...) are built from ticks.
   */
  public static boolean isSupported(BarSize size)
  {
    return size != null && (!size.isLinear() || size.getSizeMillis() > 0);
  }

  /**
   * The part of a cache key that tells requests of the instrument apart: the interval and whether
   * the bars keep to regular trading hours.
   */
  public static String getPeriodKey(int interval, MWInstrument instrument, boolean rth)
  {
    return interval + ":" + (rth ? "RTH" : "ALL");
  }

  /**
   * A pill: a rectangle whose left and right ends are half circles (as wide as it is high), as the
   * chart draws a value tag.
   */
  public static java.awt.geom.Path2D pillShape(double x, double y, int width, int height)
  {
    java.awt.geom.Path2D p = new java.awt.geom.Path2D.Double();
    p.append(new java.awt.geom.RoundRectangle2D.Double(x, y, width, height, height, height), false);
    return p;
  }

  /** The side in pixels of a marker of the size. */
  private static double markerSize(com.melsanex.platform.sdk.common.Enums.Size size)
  {
    if (size == null) return 10;
    switch (size)
    {
      case VERY_SMALL: return 6;
      case SMALL: return 8;
      case LARGE: return 13;
      case VERY_LARGE: return 16;
      default: return 10;
    }
  }

  /**
   * The shape of the marker (its type and size), laid out on the side of the origin that the
   * position gives: TOP puts it above the origin, BOTTOM below, LEFT to the left, RIGHT to the right,
   * any other position centres it. Arrows and triangles point toward the origin (up when centred).
   * Letter and number markers are a circle that drawMarker writes the character in.
   */
  public static java.awt.Shape createMarkerShape(com.melsanex.platform.sdk.common.MarkerInfo marker, com.melsanex.platform.sdk.common.Enums.Position position)
  {
    double s = markerSize(marker.getSize());
    double h = s / 2;
    java.awt.geom.Path2D p = new java.awt.geom.Path2D.Double();
    com.melsanex.platform.sdk.common.Enums.MarkerType type = marker.getType();
    boolean pointing = false;
    switch (type == null ? com.melsanex.platform.sdk.common.Enums.MarkerType.CIRCLE : type)
    {
      case SQUARE:
        p.append(new java.awt.geom.Rectangle2D.Double(-h, -h, s, s), false);
        break;
      case DIAMOND:
        p.moveTo(0, -h); p.lineTo(h, 0); p.lineTo(0, h); p.lineTo(-h, 0); p.closePath();
        break;
      case OCTOGON:
        for (int i = 0; i < 8; i++)
        {
          double a = Math.toRadians(22.5 + 45 * i);
          if (i == 0) p.moveTo(h * Math.cos(a), h * Math.sin(a));
          else p.lineTo(h * Math.cos(a), h * Math.sin(a));
        }
        p.closePath();
        break;
      case PRICE_LABEL:
        p.append(new java.awt.geom.RoundRectangle2D.Double(-s, -h, 2 * s, s, h, h), false);
        break;
      case TRIANGLE:
        p.moveTo(0, -h); p.lineTo(h, h); p.lineTo(-h, h); p.closePath();
        pointing = true;
        break;
      case ARROW:
        // A head over the upper half and a shaft a third as wide below it.
        p.moveTo(0, -h); p.lineTo(h, 0); p.lineTo(s / 6, 0); p.lineTo(s / 6, h);
        p.lineTo(-s / 6, h); p.lineTo(-s / 6, 0); p.lineTo(-h, 0); p.closePath();
        pointing = true;
        break;
      case LINE_ARROW:
        // The same arrow with a shaft one pixel wide.
        p.moveTo(0, -h); p.lineTo(h, 0); p.lineTo(0.5, 0); p.lineTo(0.5, h);
        p.lineTo(-0.5, h); p.lineTo(-0.5, 0); p.lineTo(-h, 0); p.closePath();
        pointing = true;
        break;
      default:
        p.append(new java.awt.geom.Ellipse2D.Double(-h, -h, s, s), false);
    }
    java.awt.geom.AffineTransform at = new java.awt.geom.AffineTransform();
    if (pointing && position != null)
    {
      switch (position)
      {
        case TOP: at.rotate(Math.PI); break;
        case LEFT: at.rotate(Math.PI / 2); break;
        case RIGHT: at.rotate(-Math.PI / 2); break;
        default: break;
      }
    }
    java.awt.Shape shape = at.createTransformedShape(p);
    java.awt.geom.Rectangle2D b = shape.getBounds2D();
    double dx = -b.getCenterX(), dy = -b.getCenterY();
    if (position != null)
    {
      switch (position)
      {
        case TOP: dy = -b.getMaxY(); break;
        case BOTTOM: dy = -b.getMinY(); break;
        case LEFT: dx = -b.getMaxX(); break;
        case RIGHT: dx = -b.getMinX(); break;
        default: break;
      }
    }
    return java.awt.geom.AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(shape);
  }

  /**
   * Draws the marker shape (see createMarkerShape) with its origin at x, y: filled in the marker's
   * fill colour, outlined in its outline colour, and for letter and number markers with the
   * character in its text colour.
   */
  public static void drawMarker(com.melsanex.common.ui.util.FXGraphics2D g, com.melsanex.platform.sdk.common.MarkerInfo marker, java.awt.Shape shape, double x, double y)
  {
    java.awt.Shape s = java.awt.geom.AffineTransform.getTranslateInstance(x, y).createTransformedShape(shape);
    if (marker.getFillColor() != null)
    {
      g.setColor(marker.getFillColor());
      g.fill(s);
    }
    if (marker.getOutlineColor() != null)
    {
      g.setColor(marker.getOutlineColor());
      g.draw(s);
    }
    if (marker.getType() != null && marker.getType().isLabel())
    {
      String text = marker.getType().getShortCode();
      java.awt.FontMetrics fm = g.getFontMetrics();
      java.awt.geom.Rectangle2D b = s.getBounds2D();
      g.setColor(marker.getTextColor() != null ? marker.getTextColor() : java.awt.Color.black);
      g.drawString(text, (float) (b.getCenterX() - fm.stringWidth(text) / 2.0), (float) (b.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0));
    }
  }

  /** The index of the last time of the series at or before the time; -1 when it is before the first. */
  public static int findIndex(com.melsanex.common.util.SortedTimes times, long time)
  {
    return times.floorIndex(time);
  }

  /**
   * A brace filling the rectangle between the two corners, its tip pointing the given way: a curly
   * brace (pointed in the middle) or a square bracket.
   */
  public static java.awt.geom.Path2D createBracePath(java.awt.geom.Point2D corner1, java.awt.geom.Point2D corner2, Enums.BraceType type, com.melsanex.common.Enums.Orientation orientation)
  {
    double left = Math.min(corner1.getX(), corner2.getX()), right = Math.max(corner1.getX(), corner2.getX());
    double top = Math.min(corner1.getY(), corner2.getY()), bottom = Math.max(corner1.getY(), corner2.getY());
    boolean curly = type != Enums.BraceType.SQUARE;
    switch (orientation)
    {
      case LEFT:
        return com.melsanex.common.util.GeometryUtil.buildLeftBrace(left, top, bottom, right - left, (right - left) / 2, (bottom - top) / 4, curly, curly);
      case RIGHT:
        return com.melsanex.common.util.GeometryUtil.buildRightBrace(right, top, bottom, right - left, (right - left) / 2, (bottom - top) / 4, curly, curly);
      default:
        // UP and DOWN are the left and right braces built with x and y swapped, then swapped back.
        java.awt.geom.Path2D path = orientation == com.melsanex.common.Enums.Orientation.UP
            ? com.melsanex.common.util.GeometryUtil.buildLeftBrace(top, left, right, bottom - top, (bottom - top) / 2, (right - left) / 4, curly, curly)
            : com.melsanex.common.util.GeometryUtil.buildRightBrace(bottom, left, right, bottom - top, (bottom - top) / 2, (right - left) / 4, curly, curly);
        path.transform(new java.awt.geom.AffineTransform(0, 1, 1, 0, 0, 0));
        return path;
    }
  }

  /** The two values as {low, high}, each snapped to a tick of the graph's price scale. */
  public static float[] getValueRange(com.melsanex.platform.ui.draw.graph.ChartGraph graph, double value1, double value2)
  {
    double low = graph.getPriceScale().snapToTick(Math.min(value1, value2));
    double high = graph.getPriceScale().snapToTick(Math.max(value1, value2));
    return new float[] { (float) low, (float) high };
  }

  /**
   * The lowest low and highest high, as {low, high}, of the graph's bars between the two times
   * (either order); {0, 0} when no bar lies in the range.
   */
  public static float[] getPriceRange(com.melsanex.platform.ui.draw.graph.ChartGraph graph, long startTime, long endTime)
  {
    java.util.List<app.bars.Bar2> bars = graph.getBarsInRange(startTime, endTime);
    if (Util.isEmpty(bars)) return new float[] { 0, 0 };
    float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
    for (app.bars.Bar2 bar : bars)
    {
      low = Math.min(low, bar.getLow());
      high = Math.max(high, bar.getHigh());
    }
    return new float[] { low, high };
  }

  /** The index of the last bar that starts at or before the time; -1 when the time is before the first bar. */
  public static int findBarIndexBefore(java.util.List<app.bars.Bar2> bars, long time)
  {
    return findIndex(bars, time);
  }

  /**
   * The fractional index of the time among the bars (sorted by start time): the index of the bar
   * that starts at or before it plus the share of the way to the next bar's start (the last bar's
   * end). Times before the first bar give 0.
   */
  public static double interpolateIndex(java.util.List<app.bars.Bar2> bars, long time)
  {
    int i = findIndex(bars, time);
    if (i < 0) return 0;
    long t1 = bars.get(i).getStartTime();
    long t2 = i < bars.size() - 1 ? bars.get(i + 1).getStartTime() : bars.get(i).getEndTime();
    if (t2 <= t1 || time >= t2) return i;
    return i + (double) (time - t1) / (t2 - t1);
  }

  private static long timeOf(Object item)
  {
    if (item instanceof app.bars.Bar2 bar) return bar.getStartTime();
    if (item instanceof com.melsanex.platform.databean.PricePoint pp) return pp.getTime();
    return ((Number) item).longValue();
  }

  /**
   * The start time of a chart window of barCount bars of the given minutes that ends at endTime.
   * With an instrument, only bars inside its trading hours are counted (pre and post market too
   * unless the chart shows normal data only).
   */
  public static long computeStartTime(MWInstrument instrument, long endTime, int barCount, int minutes, boolean normalData)
  {
    long step = minutes * 60 * 1000L;
    long time = endTime;
    // A week of bars at most is walked back, so an instrument without trading hours still ends.
    long limit = endTime - 7 * 24 * 60 * 60 * 1000L - barCount * step;
    int count = 0;
    while (count < barCount && time > limit)
    {
      time -= step;
      if (instrument == null || instrument.isInsideTradingHours(time, false, !normalData)) count++;
    }
    return time;
  }

  /**
   * Fills the choices of a study's input that the study does not fix itself: the price inputs the
   * service supports for the instrument, then the values the chart's studies export (sources, the
   * chart's data snapshot), less those of the study sourceId itself, which cannot be its own input.
   * An input that settings does not hold yet takes the descriptor's default.
   */
  public static void applyInput(com.melsanex.platform.sdk.common.desc.InputDescriptor in, com.melsanex.platform.sdk.common.SettingsBase settings, Long sourceId, com.melsanex.platform.sdk.study.Study study, MWInstrument instrument, java.util.List sources)
  {
    if (!in.isDiscreteValues()) in.setInputs(collectInputs(sourceId, instrument, sources));
    if (settings.getInput(in.getId()) == null && in.getDefaultValue() != null) settings.setInput(in.getId(), in.getDefaultValue());
  }

  public static void applyInput(com.melsanex.platform.sdk.common.desc.InputDesc in, com.melsanex.platform.sdk.common.SettingsBase settings, Long sourceId, com.melsanex.platform.sdk.study.Study study, MWInstrument instrument, java.util.List sources)
  {
    if (!in.isDiscreteValues()) in.setInputs(collectInputs(sourceId, instrument, sources));
    if (settings.getInput(in.getId()) == null && in.getDefaultValue() != null) settings.setInput(in.getId(), in.getDefaultValue());
  }

  private static Object[] collectInputs(Long sourceId, MWInstrument instrument, java.util.List sources)
  {
    java.util.List inputs = new java.util.ArrayList();
    for (com.melsanex.platform.sdk.common.Enums.BarInput bi : com.melsanex.platform.sdk.common.Enums.BarInput.getPriceInputs())
    {
      if (com.melsanex.platform.service.ServiceManager.supportsBarInput(instrument, bi)) inputs.add(bi);
    }
    if (sources != null)
    {
      for (Object o : sources)
      {
        if (!(o instanceof com.melsanex.platform.ui.draw.graph.ValueSource vs)) continue;
        if (sourceId != null && Util.compare(vs.getStudyId(), sourceId)) continue;
        if (!inputs.contains(vs)) inputs.add(vs);
      }
    }
    return inputs.toArray();
  }

  /** The period of the bar of the given size that holds the time, in the trading hours given (the instrument's when null). */
  public static BarRange getBarRange(MWInstrument instrument, com.melsanex.platform.databean.TradingHours hours, BarSize barSize, long time, boolean rth)
  {
    com.melsanex.platform.databean.TradingHours.StartEndTimes t = com.melsanex.platform.databean.TradingHours.calcStartEndTimes(instrument, hours, barSize, time, rth);
    return new BarRange(t.start, t.end);
  }

  /** Other names of {@link #getBarRange}. */
  public static BarRange getBarPeriod(MWInstrument instrument, com.melsanex.platform.databean.TradingHours hours, BarSize barSize, long time, boolean rth)
  {
    return getBarRange(instrument, hours, barSize, time, rth);
  }

  public static BarRange getPeriodRange(MWInstrument instrument, com.melsanex.platform.databean.TradingHours hours, BarSize barSize, long time, boolean rth)
  {
    return getBarRange(instrument, hours, barSize, time, rth);
  }

  /**
   * A bar of the given size: an OhlcBar for intraday sizes, otherwise an OpenInterestBar that also
   * holds the open interest and settlement. Prices come high, low, open, close.
   */
  public static app.bars.Bar2 createBar(BarSize barSize, long time, float high, float low, float open, float close, float volume,
      int openInterest, int trades, float vwap, float settlement, float volumeAtBid, float volumeAtOffer, int tradesAtBid, int tradesAtOffer)
  {
    if (barSize.isIntraday())
      return new app.bars.OhlcBar(barSize, time, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
    return createSessionBar(barSize, time, high, low, open, close, volume, openInterest, trades, vwap, settlement, volumeAtBid, volumeAtOffer, tradesAtBid, tradesAtOffer);
  }

  /** A bar with prices and volume only. */
  public static app.bars.Bar2 createBar(BarSize barSize, long time, float high, float low, float open, float close, float volume)
  {
    return createBar(barSize, time, high, low, open, close, volume, 0, 0, 0f, 0f, 0f, 0f, 0, 0);
  }

  /**
   * A bar of the instrument from a stored record that lists open, high, low and close (in that
   * order, unlike the other createBar methods), the tick count, the 14-bar average true range, the
   * volume, open interest and settlement. Bars keep no average true range, so that value is not
   * kept.
   */
  public static app.bars.Bar2 createBar(BarSize barSize, long time, float open, float high, float low, float close, float ticks, float atr,
      float volume, float openInterest, float settlement, MWInstrument instrument)
  {
    return createBar(barSize, time, high, low, open, close, volume, (int)openInterest, (int)ticks, 0f, settlement, 0f, 0f, 0, 0).forInstrument(instrument);
  }

  /** A stored bid/ask bar of the instrument: the bid's open, high, low and close, then the ask's, then the volume. */
  public static app.bars.Bar2 createAdjustedBar(BarSize barSize, long time, float open, float high, float low, float close,
      float askOpen, float askHigh, float askLow, float askClose, float volume, MWInstrument instrument)
  {
    return new app.bars.BidAskBar2(barSize, time, open, high, low, close, askOpen, askHigh, askLow, askClose, volume).forInstrument(instrument);
  }

  /** The minutes of the instrument's longest trading day: the extended hours when extended, else the regular ones. */
  public static int getSessionMinutes(MWInstrument instr, boolean extended)
  {
    if (instr == null) return 1440;
    return instr.getTradingHours().getMinutesInDay(!extended);
  }

  /**
   * The name of the instrument's analysis directory (or chart file) as older versions made it, from
   * the symbol alone: upper-cased, the characters a file name cannot hold replaced by '_'.
   */
  public static String getSymbolDirectory(MWInstrument instr)
  {
    return Util.cleanName(instr.getSymbol().toUpperCase());
  }

  /**
   * A strategy setting's value as a report's parameter list shows it: an unset value as the
   * setting's default, an instrument by its symbol, enum constants in words, numbers in plain digits.
   */
  public static String formatSetting(Object value, com.melsanex.platform.sdk.common.desc.SettingDescriptor desc)
  {
    if (value == null && desc != null) value = desc.getDefaultValue();
    if (value instanceof com.melsanex.platform.sdk.common.Instrument) return ((com.melsanex.platform.sdk.common.Instrument)value).getSymbol();
    if (value instanceof Enum) return Util.toDisplayString(value);
    return Util.formatObject(value);
  }

  /**
   * Searches every connected service for instruments matching the symbol (on the exchange and of
   * the type when given, with expired contracts when asked) and returns them all, each once. A
   * service whose search fails is skipped.
   */
  public static java.util.List<MWInstrument> searchSymbols(String symbol, String exchange, Enums.InstrumentType type, boolean includeExpired)
  {
    java.util.List<MWInstrument> found = new java.util.ArrayList<>();
    if (Util.isEmpty(symbol)) return found;
    for (com.melsanex.platform.service.ServiceConnection conn : com.melsanex.platform.service.ServiceManager.getConnectedConnections())
    {
      try
      {
        java.util.List result = conn.getEvent().search(symbol, null, type, null, exchange, includeExpired);
        if (result == null) continue;
        for (Object o : result)
          if (o instanceof MWInstrument && !found.contains(o)) found.add((MWInstrument)o);
      }
      catch (Exception e)
      {
        Util.log.warning("ChartUtil::searchSymbols() " + conn.getServiceType() + ": " + e.getMessage());
      }
    }
    return found;
  }

  /** The instrument's name as it is shown (its display symbol), made fit for a file name; empty with none. */
  public static String getInstrumentName(MWInstrument instr)
  {
    return instr == null ? "" : Util.cleanName(instr.getSymbolDisplay());
  }

  /** A bar that holds the session values (open interest and settlement) whatever its size. */
  public static app.bars.Bar2 createSessionBar(BarSize barSize, long time, float high, float low, float open, float close, float volume,
      int openInterest, int trades, float vwap, float settlement, float volumeAtBid, float volumeAtOffer, int tradesAtBid, int tradesAtOffer)
  {
    return new app.bars.OpenInterestBar(barSize, time, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  /**
   * An arrow with its tip at (x, y) pointing the way of the orientation: a head of the given length
   * whose base is height wide, on a shaft width thick and length long.
   */
  public static java.awt.geom.Path2D createArrow(com.melsanex.common.Enums.Orientation orientation, double x, double y, double width, double height, double length)
  {
    // Built pointing right with the tip at the origin, then turned and moved to the tip.
    java.awt.geom.Path2D p = new java.awt.geom.Path2D.Double();
    p.moveTo(0, 0);
    p.lineTo(-length, -height / 2);
    p.lineTo(-length, -width / 2);
    p.lineTo(-2 * length, -width / 2);
    p.lineTo(-2 * length, width / 2);
    p.lineTo(-length, width / 2);
    p.lineTo(-length, height / 2);
    p.closePath();
    return pointFrom(p, orientation, x, y);
  }

  /** Turns a shape built pointing right with its tip at the origin the way of the orientation, and moves the tip to (x, y). */
  private static java.awt.geom.Path2D pointFrom(java.awt.geom.Path2D p, com.melsanex.common.Enums.Orientation orientation, double x, double y)
  {
    double angle;
    switch (orientation)
    {
      case UP: angle = -Math.PI / 2; break;
      case DOWN: angle = Math.PI / 2; break;
      case LEFT: angle = Math.PI; break;
      default: angle = 0;
    }
    java.awt.geom.AffineTransform at = java.awt.geom.AffineTransform.getTranslateInstance(x, y);
    at.rotate(angle);
    p.transform(at);
    return p;
  }

  /**
   * A triangle with its tip at (x, y) pointing the way of the orientation, length long; its base
   * reaches before pixels to the one side of the axis and after pixels to the other.
   */
  public static java.awt.geom.Path2D createTriangle(com.melsanex.common.Enums.Orientation orientation, double x, int y, int before, int after, int length)
  {
    // Built pointing right with the tip at the origin, then turned and moved to the tip.
    java.awt.geom.Path2D p = new java.awt.geom.Path2D.Double();
    p.moveTo(0, 0);
    p.lineTo(-length, -before);
    p.lineTo(-length, after);
    p.closePath();
    return pointFrom(p, orientation, x, y);
  }

  /**
   * An arrow head with its tip at (x, y) pointing toward the side given (top, bottom, left or
   * right); small, medium and large heads are 6, 9 and 12 px long and very large ones 15.
   */
  public static java.awt.geom.Path2D createArrow(double x, double y, com.melsanex.platform.sdk.common.Enums.Size size, com.melsanex.platform.sdk.common.Enums.Position position)
  {
    double length;
    switch (size)
    {
      case VERY_LARGE: length = 15; break;
      case LARGE: length = 12; break;
      case MEDIUM: length = 9; break;
      default: length = 6;
    }
    double angle;
    switch (position)
    {
      case TOP: angle = -Math.PI / 2; break;
      case BOTTOM: angle = Math.PI / 2; break;
      case LEFT: angle = Math.PI; break;
      default: angle = 0;
    }
    return com.melsanex.common.util.GeometryUtil.createArrowHead(length, angle, x, y);
  }

  /** Another name of {@link #createArrow(double, double, com.melsanex.platform.sdk.common.Enums.Size, com.melsanex.platform.sdk.common.Enums.Position)}: a marker on a handle or a table cell. */
  public static java.awt.geom.Path2D createMarker(double x, double y, com.melsanex.platform.sdk.common.Enums.Size size, com.melsanex.platform.sdk.common.Enums.Position position)
  {
    return createArrow(x, y, size, position);
  }

  /**
   * Joins stored and new bars, sorted by start time. New bars win: an older bar is kept only when
   * no new bar holds its start time.
   */
  public static java.util.List mergeBars(java.util.List oldBars, java.util.List newBars)
  {
    java.util.List<app.bars.Bar2> merged = new java.util.ArrayList<>();
    if (newBars != null) merged.addAll(newBars);
    java.util.Collections.sort(merged);
    java.util.List<app.bars.Bar2> sortedNew = new java.util.ArrayList<>(merged);
    if (oldBars != null)
    {
      for (Object o : oldBars)
      {
        app.bars.Bar2 bar = (app.bars.Bar2) o;
        if (findBarIndex(sortedNew, bar.getStartTime()) < 0) merged.add(bar);
      }
    }
    java.util.Collections.sort(merged);
    return merged;
  }

  /**
   * Builds bars of toSize minutes from bars of fromSize minutes, each in the period of the trading
   * hours that holds it; bars wholly outside a period are dropped (a daily bar, dated at midnight,
   * overlaps its day's session). A built bar whose period ends after
   * the current time is left incomplete.
   */
  public static java.util.List<app.bars.Bar2> resampleBars(java.util.List bars, int fromSize, int toSize, boolean rth, MWInstrument instrument,
      com.melsanex.platform.databean.TradingHours hours, long currentTime)
  {
    java.util.List<app.bars.Bar2> result = new java.util.ArrayList<>();
    if (Util.isEmpty(bars)) return result;
    if (toSize <= fromSize) { result.addAll(bars); return result; }
    BarSize size = BarSize.getBarSize(toSize);
    java.util.List<app.bars.Bar2> sorted = new java.util.ArrayList<>(bars);
    java.util.Collections.sort(sorted);
    BarRange range = null;
    float open = 0, high = 0, low = 0, close = 0, volume = 0, vwapSum = 0, settlement = 0, volumeAtBid = 0, volumeAtOffer = 0;
    int openInterest = 0, trades = 0, tradesAtBid = 0, tradesAtOffer = 0;
    for (app.bars.Bar2 bar : sorted)
    {
      BarRange r = getBarRange(instrument, hours, size, bar.getStartTime(), rth);
      if (bar.getEndTime() <= r.start || bar.getStartTime() >= r.end) continue;
      if (range == null || r.start != range.start)
      {
        if (range != null) result.add(resampled(size, range, high, low, open, close, volume, openInterest, trades, vwapSum, settlement, volumeAtBid, volumeAtOffer, tradesAtBid, tradesAtOffer, currentTime));
        range = r;
        open = bar.getOpen(); high = bar.getHigh(); low = bar.getLow();
        volume = 0; vwapSum = 0; volumeAtBid = 0; volumeAtOffer = 0; trades = 0; tradesAtBid = 0; tradesAtOffer = 0;
      }
      high = Math.max(high, bar.getHigh());
      low = Math.min(low, bar.getLow());
      close = bar.getClose();
      volume += bar.getVolumeAsFloat();
      vwapSum += bar.getVWAP() * bar.getVolumeAsFloat();
      volumeAtBid += bar.getVolumeAtBid();
      volumeAtOffer += bar.getVolumeAtOffer();
      trades += bar.getTrades();
      tradesAtBid += bar.getTradesAtBid();
      tradesAtOffer += bar.getTradesAtOffer();
      openInterest = bar.getOpenInterest();
      settlement = bar.getSettlement();
    }
    if (range != null) result.add(resampled(size, range, high, low, open, close, volume, openInterest, trades, vwapSum, settlement, volumeAtBid, volumeAtOffer, tradesAtBid, tradesAtOffer, currentTime));
    return result;
  }

  /** The bar resampleBars builds for one period; the VWAP is the volume-weighted mean of the parts. */
  private static app.bars.Bar2 resampled(BarSize size, BarRange range, float high, float low, float open, float close, float volume, int openInterest,
      int trades, float vwapSum, float settlement, float volumeAtBid, float volumeAtOffer, int tradesAtBid, int tradesAtOffer, long currentTime)
  {
    app.bars.Bar2 bar = createBar(size, range.start, high, low, open, close, volume, openInterest, trades, volume > 0 ? vwapSum / volume : 0f,
        settlement, volumeAtBid, volumeAtOffer, tradesAtBid, tradesAtOffer);
    if (range.end > currentTime) bar.setComplete(false);
    return bar;
  }

  /** Other names of {@link #resampleBars}. */
  public static java.util.List<app.bars.Bar2> convertBars(java.util.List<app.bars.Bar2> bars, int fromSize, int toSize, boolean rth, MWInstrument instrument,
      com.melsanex.platform.databean.TradingHours hours, long currentTime)
  {
    return resampleBars(bars, fromSize, toSize, rth, instrument, hours, currentTime);
  }

  public static java.util.List<app.bars.Bar2> aggregateBars(java.util.List bars, int fromSize, int toSize, boolean rth, MWInstrument instrument,
      com.melsanex.platform.databean.TradingHours hours, long currentTime)
  {
    return resampleBars(bars, fromSize, toSize, rth, instrument, hours, currentTime);
  }

  /** Another name of {@link #mergeBars}. */
  public static java.util.List mergeBarLists(java.util.List oldBars, java.util.List newBars)
  {
    return mergeBars(oldBars, newBars);
  }

  /** The start of the bar of the given size that holds the time (see {@link #getBarRange}). */
  public static long getBarStartTime(MWInstrument instrument, com.melsanex.platform.databean.TradingHours hours, BarSize barSize, long time, boolean rth)
  {
    return getBarRange(instrument, hours, barSize, time, rth).start;
  }

  public static long alignedStart(MWInstrument instrument, com.melsanex.platform.databean.TradingHours hours, BarSize barSize, long time, boolean rth)
  {
    return getBarStartTime(instrument, hours, barSize, time, rth);
  }

  /**
   * Closing prices of bars of fromSize minutes as the closing prices of bars of toSize minutes:
   * the last price of each larger bar, stamped with its start time. A toSize that is not larger
   * leaves the prices as they are.
   */
  public static java.util.List<com.melsanex.platform.databean.PricePoint> recalcPrices(java.util.List<com.melsanex.platform.databean.PricePoint> prices,
      int fromSize, int toSize, boolean rth, MWInstrument instrument, com.melsanex.platform.databean.TradingHours hours)
  {
    if (prices == null || toSize <= fromSize) return prices;
    BarSize size = BarSize.getBarSize(toSize);
    java.util.List<com.melsanex.platform.databean.PricePoint> out = new java.util.ArrayList<>();
    long current = Long.MIN_VALUE;
    for (com.melsanex.platform.databean.PricePoint pt : prices)
    {
      long start = getBarStartTime(instrument, hours, size, pt.getTime(), rth);
      com.melsanex.platform.databean.PricePoint p = new com.melsanex.platform.databean.PricePoint(start, pt.getPrice());
      if (start == current) out.set(out.size() - 1, p);
      else out.add(p);
      current = start;
    }
    return out;
  }

  /** Another name of {@link #resampleBars}. */
  public static java.util.List<app.bars.Bar2> recalcBars(java.util.List<app.bars.Bar2> bars, int fromSize, int toSize, boolean rth, MWInstrument instrument,
      com.melsanex.platform.databean.TradingHours hours, long currentTime)
  {
    return resampleBars(bars, fromSize, toSize, rth, instrument, hours, currentTime);
  }

  /**
   * The bar size (minutes) that data of the given size is stored in and loaded as: ticks (0) stay
   * ticks, daily and longer sizes come from daily bars, intraday sizes from the largest of the
   * stored sizes (120, 30, 5, 1 minutes) that divides them and that the instrument's service serves.
   */
  public static int getStorageBarSize(int barSize, MWInstrument instrument, boolean rth)
  {
    if (barSize <= 0) return 0;
    if (barSize >= 1440) return 1440;
    for (int stored : new int[] { 120, 30, 5 })
    {
      if (barSize % stored == 0 && com.melsanex.platform.service.ServiceManager.supportsBarInterval(instrument, stored)) return stored;
    }
    return 1;
  }

  /** Other names of {@link #getStorageBarSize}. */
  public static int getFileBarSize(int barSize, MWInstrument instrument, boolean rth) { return getStorageBarSize(barSize, instrument, rth); }
  public static int computeAdjustedInterval(int barSize, MWInstrument instrument, boolean rth) { return getStorageBarSize(barSize, instrument, rth); }
  public static int resolveInterval(int barSize, MWInstrument instrument, boolean rth) { return getStorageBarSize(barSize, instrument, rth); }
  public static int resolvePeriod(int barSize, MWInstrument instrument, boolean rth) { return getStorageBarSize(barSize, instrument, rth); }
  /** The stored bar size that bars of barSize minutes are edited in, with or without the extended hours. */
  public static int adjustInterval(int barSize, MWInstrument instrument, boolean extended) { return getStorageBarSize(barSize, instrument, !extended); }

  /**
   * An estimate of the time from which count bars of barSize minutes reach the end time: back
   * over as many trading days as the bars fill (one a day for daily bars); weekly and longer bars
   * step back in calendar time.
   */
  public static long startTimeForBars(MWInstrument instrument, long endTime, int count, int barSize, boolean rth)
  {
    if (barSize >= 1440 * 7) return endTime - count * (long) barSize * 60000L;
    com.melsanex.platform.databean.TradingHours hours = instrument.getTradingHours();
    int perDay = Math.max(1, hours.getMinutesInDay(rth));
    long days = barSize >= 1440 ? (long) count * (barSize / 1440) : (long) Math.ceil(count * (double) Math.max(1, barSize) / perDay);
    long time = hours.getStartOfDay(endTime, rth);
    for (long i = 1; i < days; i++) time = hours.getStartOfPreviousDay(time, rth);
    return time;
  }

  /**
   * Whether the text has the form of a licence key (six or eight groups of four characters); it
   * says nothing of whether the licence is valid, which only the licence server decides.
   */
  public static boolean isValidLicenseKey(String key)
  {
    return key != null && app.cloud.License.isValidKeyFormat(key);
  }

  /**
   * Whether a change of the ticker's property (tag) leaves a position's P&L as it is: only the last
   * price and the price the position would close at (the bid for a long, the ask for a short) count.
   */
  public static boolean ignorePLUpdate(String tag, float quantity, com.melsanex.platform.databean.Ticker ticker)
  {
    if (ticker == null || tag == null) return true;
    if (tag.equals(com.melsanex.platform.databean.LiveTicker.F_LAST_PRICE)) return false;
    if (quantity > 0) return !tag.equals(com.melsanex.platform.databean.LiveTicker.F_BID_PRICE);
    if (quantity < 0) return !tag.equals(com.melsanex.platform.databean.LiveTicker.F_ASK_PRICE);
    return true;
  }

  /** The account's base currency; without an account (or one that names none) the workspace's base currency. */
  public static String accountCurrency(com.melsanex.platform.databean.Account account)
  {
    String cur = account == null ? null : account.getBaseCurrency();
    return Util.isEmpty(cur) ? com.melsanex.platform.service.ServiceManager.getBaseCurrency() : cur;
  }

  /** The instrument a stored instrument key names, or null when none is known. */
  public static MWInstrument findInstrument(String key)
  {
    return Util.isEmpty(key) ? null : MWJsonUtil.resolveInstrument(key, false, false);
  }

  /** The JSON object text indented for reading; text that is no JSON object is returned as it is. */
  public static String formatJson(String json)
  {
    if (Util.isEmpty(json)) return json;
    try { return new org.json.JSONObject(json).toString(2); }
    catch (Exception e) { return json; }
  }

  /** A quantity as the executions file stores it: whole quantities without a decimal point (see parseQuantity). */
  public static String encodeQuantity(float quantity)
  {
    if (quantity == Math.rint(quantity) && Math.abs(quantity) < Long.MAX_VALUE) return Long.toString((long) quantity);
    return Float.toString(quantity);
  }

  /** Reads a quantity that encodeQuantity wrote; throws NumberFormatException for other text. */
  public static float parseQuantity(String text)
  {
    return Float.parseFloat(text.trim());
  }

  /** The highest high of the bars (Bar2) from index from to index to, both included. */
  public static float getHighestHigh(java.util.List bars, int from, int to)
  {
    float highest = -Float.MAX_VALUE;
    for (int i = from; i <= to; i++) highest = Math.max(highest, ((app.bars.Bar2)bars.get(i)).getHigh());
    return highest;
  }

  /** The lowest low of the bars (Bar2) from index from to index to, both included. */
  public static float getLowestLow(java.util.List bars, int from, int to)
  {
    float lowest = Float.MAX_VALUE;
    for (int i = from; i <= to; i++) lowest = Math.min(lowest, ((app.bars.Bar2)bars.get(i)).getLow());
    return lowest;
  }
}
