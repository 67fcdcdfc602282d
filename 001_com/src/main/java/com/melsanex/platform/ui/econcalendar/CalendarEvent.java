package com.melsanex.platform.ui.econcalendar;

import java.util.Currency;
import java.util.Locale;

/**
 * One event of the economic calendar as {@link EconCalendarParser} builds it from a feed entry. {@code timeRaw} is
 * the feed's UTC "yyyy-MM-dd HH:mm:ss" stamp and {@code timeMillis} its instant; {@code hidden} marks an entry that
 * lost the parser's de-duplication to another entry of the same slot.
 */
public record CalendarEvent(String id, String country, String countryName, String title, String timeRaw,
    long timeMillis, Impact impact, Double actual, Double forecast, Double previous, String unit, Category category,
    boolean holidayEntry, boolean holiday, boolean hasData, Directions.Direction direction, boolean hidden) {

  public String getId() { return id; }

  public String getCountry() { return country; }

  public String getCountryCode() { return country; }

  public String getTitle() { return title; }

  public Impact getImpact() { return impact; }

  public Category getType() { return category; }

  public Category getGroup() { return category; }

  public Double getActual() { return actual; }

  public Double getForecast() { return forecast; }

  public Double getPrevious() { return previous; }

  public Directions.Direction getDirection() { return direction; }

  public long getEventTime() { return timeMillis; }

  public long getTimeMillis() { return timeMillis; }

  public long getTimestamp() { return timeMillis; }

  public long getTime() { return timeMillis; }

  public long timestampMillis() { return timeMillis; }

  public boolean isHidden() { return hidden; }

  /** The feed's (UTC) date of the event, "yyyy-MM-dd". */
  public String date() { return timeRaw.trim().substring(0, 10); }

  public String getDate() { return date(); }

  /** Entries of one country and title in the same slot (day) are repeats of one release. */
  public String slotKey() { return date(); }

  /** A holiday-like entry: midnight, no values, not a speech; it has a day but no time of its own. */
  public boolean isDateOnly() { return holiday; }

  public boolean isAllDay() { return holiday; }

  /** True once the actual value is out. */
  public boolean isPast() { return actual != null; }

  /** A repeat that lost de-duplication: it stands for no release of its own. */
  public boolean isCancelled() { return hidden; }

  /** The release time once the actual value is out, else null. */
  public Long getReleasedAt() { return actual != null ? timeMillis : null; }

  public String getCurrency() {
    if ("EU".equals(country)) return "EUR";
    try {
      return Currency.getInstance(Locale.of("", country)).getCurrencyCode();
    } catch (RuntimeException e) {
      return country;
    }
  }

  /** The release state at {@code now}. */
  public ReleaseState getStatusAt(long now) {
    if (holiday) return ReleaseState.HOLIDAY;
    if (actual != null) return ReleaseState.RELEASED;
    if (timeMillis > now) return ReleaseState.UPCOMING;
    return hasData ? ReleaseState.AWAITING : ReleaseState.PAST;
  }
}
