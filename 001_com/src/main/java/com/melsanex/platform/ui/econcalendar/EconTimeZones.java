package com.melsanex.platform.ui.econcalendar;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/**
 * Zone and date helpers for the economic calendar: the zone choices, zone-relative dates, displayed-time strings and
 * zone labels with their current offsets.
 *
 * <p>Date-only events are the same calendar day in every zone, so the chosen zone never moves them.
 */
public final class EconTimeZones {

  /** Zone id that stands for the local (fallback) zone. */
  public static final String LOCAL = "local";
  public static final String UTC = "UTC";
  private static final char MINUS = '-';

  private EconTimeZones() {
  }

  /** Zone choices for the zone picker: group, zone id and label. */
  public static final List<TimedItem> ZONE_OPTIONS = List.of(
      new TimedItem("General", LOCAL, "Local time"),
      new TimedItem("General", UTC, "UTC"),
      new TimedItem("Americas", "America/New_York", "New York"),
      new TimedItem("Americas", "America/Chicago", "Chicago"),
      new TimedItem("Americas", "America/Toronto", "Toronto"),
      new TimedItem("Americas", "America/Los_Angeles", "Los Angeles"),
      new TimedItem("Americas", "America/Sao_Paulo", "São Paulo"),
      new TimedItem("Europe & Africa", "Europe/London", "London"),
      new TimedItem("Europe & Africa", "Europe/Berlin", "Frankfurt"),
      new TimedItem("Europe & Africa", "Europe/Paris", "Paris"),
      new TimedItem("Europe & Africa", "Europe/Zurich", "Zurich"),
      new TimedItem("Europe & Africa", "Europe/Moscow", "Moscow"),
      new TimedItem("Europe & Africa", "Africa/Johannesburg", "Johannesburg"),
      new TimedItem("Asia & Pacific", "Asia/Dubai", "Dubai"),
      new TimedItem("Asia & Pacific", "Asia/Kolkata", "Mumbai"),
      new TimedItem("Asia & Pacific", "Asia/Singapore", "Singapore"),
      new TimedItem("Asia & Pacific", "Asia/Hong_Kong", "Hong Kong"),
      new TimedItem("Asia & Pacific", "Asia/Shanghai", "Shanghai"),
      new TimedItem("Asia & Pacific", "Asia/Tokyo", "Tokyo"),
      new TimedItem("Asia & Pacific", "Australia/Sydney", "Sydney"),
      new TimedItem("Asia & Pacific", "Pacific/Auckland", "Auckland"));

  /** Resolve a zone id: {@link #LOCAL} → {@code fallback}, null/invalid → {@code fallback}, else the parsed zone. */
  public static ZoneId parseZoneOr(String zoneId, ZoneId fallback) {
    // The LOCAL sentinel is checked before ZoneId.of, which would reject "local" as an id.
    if (zoneId == null || zoneId.equals(LOCAL)) {
      return fallback;
    }
    // Any parse failure, such as an unknown region or a malformed offset, falls back rather than
    // throwing.
    try {
      return ZoneId.of(zoneId);
    } catch (Exception e) {
      return fallback;
    }
  }

  /** True for null, the local sentinel or anything {@link ZoneId#of(String)} accepts. */
  public static boolean isValidZone(String zoneId) {
    // Kept in step with parseZoneOr: whatever passes here resolves there without falling back.
    if (zoneId == null || zoneId.equals(LOCAL)) {
      return true;
    }
    try {
      ZoneId.of(zoneId);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** The current date in {@code zone}. */
  public static LocalDate todayIn(Clock clock, ZoneId zone) {
    return LocalDate.ofInstant(clock.instant(), zone);
  }

  /** The Sunday starting the US-style (Sun–Sat) week containing {@code date}. */
  public static LocalDate startOfWeek(LocalDate date) {
    // Sunday is 7 in ISO numbering, so % 7 maps it to 0 and keeps a Sunday in place; a Wednesday
    // (3) moves back three days to the Sunday.
    return date.minusDays(date.getDayOfWeek().getValue() % 7);
  }

  /**
   * Adds six days with no alignment, so the result is that week's Saturday only when date is
   * already a week start.
   */
  public static LocalDate endOfWeek(LocalDate date) {
    return date.plusDays(6);
  }

  /** The calendar day before {@code date}. */
  public static LocalDate previousDay(LocalDate date) {
    return date.minusDays(1);
  }

  /** The same weekday one week after {@code date}. */
  public static LocalDate nextWeek(LocalDate date) {
    return date.plusDays(7);
  }

  /**
   * Which calendar date an event belongs to in {@code zone}: timed events by their instant, date-only events by their
   * carrier date — the same day in any zone.
   */
  public static LocalDate eventDate(CalendarEvent event, ZoneId zone) {
    if (event.isDateOnly()) {
      // Date-only events are parsed from their date string and never shifted by the zone, so a
      // date-only event dated the 15th stays on the 15th in Tokyo and in New York.
      return LocalDate.parse(event.date());
    }
    // A timed event can fall on different dates in different zones: 23:30 UTC is the next day in
    // Tokyo.
    return LocalDate.ofInstant(Instant.ofEpochMilli(event.timestampMillis()), zone);
  }

  /** 24-hour clock format for timed events. */
  private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm", Locale.US);

  /** The 24-hour displayed-time string for a timed event in {@code zone}. */
  public static String formatTime(long timestampMillis, ZoneId zone) {
    return TIME_FORMAT.format(Instant.ofEpochMilli(timestampMillis).atZone(zone));
  }

  // --- Calendar date labels -------------------------------------------------------------------------------------
  // Fixed en-US patterns, independent of the default locale.

  private static final DateTimeFormatter LONG_DATE_FORMAT =
      DateTimeFormatter.ofPattern("EEEE, MMM d, yyyy", Locale.US);
  private static final DateTimeFormatter WEEKDAY_DAY_FORMAT =
      DateTimeFormatter.ofPattern("EEE d", Locale.US);
  private static final DateTimeFormatter MONTH_DAY_FORMAT =
      DateTimeFormatter.ofPattern("MMM d", Locale.US);
  private static final DateTimeFormatter MONTH_FORMAT =
      DateTimeFormatter.ofPattern("MMM", Locale.US);

  /** "Wednesday, Jul 15, 2026". */
  public static String formatLongDate(LocalDate date) {
    return LONG_DATE_FORMAT.format(date);
  }

  /** "Wed 15". */
  public static String formatWeekdayDay(LocalDate date) {
    return WEEKDAY_DAY_FORMAT.format(date);
  }

  /** "Jul 15". */
  public static String formatMonthDay(LocalDate date) {
    return MONTH_DAY_FORMAT.format(date);
  }

  /** The range label: "Jul 12 – 18, 2026", spelled out with whatever of month/year changes. */
  public static String formatDateRange(LocalDate start, LocalDate end) {
    // Only the parts that differ are repeated: "Dec 28, 2025 – Jan 3, 2026", "Jul 12 – 18, 2026",
    // "Jun 28 – Jul 4, 2026".
    String between = " – ";
    final String startMonth = MONTH_FORMAT.format(start);
    final String endMonth = MONTH_FORMAT.format(end);
    final int startDay = start.getDayOfMonth();
    final int endDay = end.getDayOfMonth();
    if (start.getYear() != end.getYear()) {
      return startMonth + " " + startDay + ", " + start.getYear() + between
          + endMonth + " " + endDay + ", " + end.getYear();
    }
    if (start.getMonth() == end.getMonth()) {
      return startMonth + " " + startDay + between + endDay + ", " + start.getYear();
    }
    return startMonth + " " + startDay + between + endMonth + " " + endDay + ", " + start.getYear();
  }

  // --- Zone labels ----------------------------------------------------------------------------------------------

  /** "UTC+H[:MM]" (or "UTC") offset as observed at {@code instant}, so DST shifts are reflected. */
  public static String formatOffset(ZoneId zone, Instant instant) {
    // The offset is taken at the given instant, so New York reads UTC-5 in winter and UTC-4 in
    // summer.
    final int totalSeconds = zone.getRules().getOffset(instant).getTotalSeconds();
    if (totalSeconds == 0) {
      return "UTC";
    }
    // Works on the absolute value with the sign added separately, so -5:30 gives hours 5 and
    // minutes 30 instead of negative parts; 19800 seconds gives "UTC+5:30".
    final int absoluteMinutes = Math.abs(totalSeconds) / 60;
    final int hours = absoluteMinutes / 60;
    final int minutes = absoluteMinutes % 60;
    final StringBuilder out = new StringBuilder("UTC").append(totalSeconds < 0 ? MINUS : '+').append(hours);
    if (minutes != 0) {
      out.append(':').append(String.format("%02d", minutes));
    }
    return out.toString();
  }

  /** Display label for a zone option, with its current offset. */
  public static String zoneLabel(TimedItem option, ZoneId fallback, Instant instant) {
    if (option.zoneId.equals(LOCAL)) {
      final String id = fallback.getId();
      // Keeps the part after the last '/' with underscores turned into spaces: "America/New_York"
      // becomes "New York"; an id with no '/' is kept whole.
      return "Local: " + id.substring(id.lastIndexOf('/') + 1).replace('_', ' ')
          + " (" + formatOffset(fallback, instant) + ")";
    }
    if (option.zoneId.equals(UTC)) {
      return "UTC";
    }
    // Assumes option ids are valid zone ids; an unparseable id throws here instead of falling
    // back.
    return option.label + " (" + formatOffset(ZoneId.of(option.zoneId), instant) + ")";
  }

  // --- Countdown wording ------------------------------------------------------------------------------------------

  /** Coarse "In …" wording: minutes → hours → days, whatever reads right at that distance. */
  public static String formatRelativeTime(long millisUntilEvent) {
    // floorDiv rounds toward negative infinity, so past or imminent events stay below 1 and read
    // "In under a minute".
    final long minutes = Math.floorDiv(millisUntilEvent, 60_000L);
    if (minutes < 1) {
      return "In under a minute";
    }
    if (minutes < 60) {
      return "In " + pluralize(minutes, "minute");
    }
    // Hours are used up to 47 so that "In 1 day" never appears for a gap under 48 hours; 3000
    // minutes gives "In 2 days".
    if (minutes < 48 * 60) {
      return "In " + pluralize(minutes / 60, "hour");
    }
    return "In " + pluralize(minutes / (24 * 60), "day");
  }

  /** Two-unit countdown wording (days/hours, hours/minutes, minutes/seconds). */
  public static String formatCountdown(long millisUntilEvent) {
    // Negative times are clamped to 0 and read "0 seconds"; 90061 seconds gives "1 day 1 hour",
    // and minutes are dropped once days are shown.
    final long seconds = Math.max(0, millisUntilEvent / 1000);
    final long days = seconds / 86_400;
    final long hours = seconds % 86_400 / 3_600;
    final long minutes = seconds % 3_600 / 60;
    final long secs = seconds % 60;
    if (days > 0) {
      return pluralize(days, "day") + " " + pluralize(hours, "hour");
    }
    if (hours > 0) {
      return pluralize(hours, "hour") + " " + pluralize(minutes, "minute");
    }
    if (minutes > 0) {
      return pluralize(minutes, "minute") + " " + pluralize(secs, "second");
    }
    return pluralize(secs, "second");
  }

  private static String pluralize(long count, String unit) {
    // Only a count of exactly 1 is singular, so 0 reads "0 seconds".
    return count + " " + unit + (count == 1 ? "" : "s");
  }
}
