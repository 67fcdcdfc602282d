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
   * custom tool); null if there is none.
   */
  public static app.action.Action getActionById(String id)
  {
    Enums.Action action = findAction(id);
    if (action != null) return action;
    for (Object item : app.icons.ComponentRegistry.getToolItems())
    {
      app.action.Action tool = (app.action.Action)item;
      if (id != null && id.equals(tool.getId())) return tool;
    }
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
}
