package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDate;
import java.util.Set;
import java.util.function.Function;

/** Decides whether an event passes a filter, optionally ignoring the impact or
    category facet. */
final class EventMatcher {
  final EconFilter filter;
  final Set<String> excludedCountries;
  /** Trimmed, lower-cased search text. */
  final String searchText;
  /** The date window; a null start disables the date check. */
  final LocalDate fromDate, toDate;
  /** Gives the date an event falls on. */
  final Function<CalendarEvent, LocalDate> dateOf;

  /**
   * @param filter the facet snapshot
   * @param groups the country-group config
   * @param from start of the date window; {@code null} = no date check
   * @param to end of the date window (used only when {@code from != null})
   * @param dateOf the event date function
   */
  EventMatcher(EconFilter filter, EconGroupManager groups, LocalDate from,
      LocalDate to, Function<CalendarEvent, LocalDate> dateOf) {
    this.filter = filter;
    // Despite its name, this set lists the countries allowed: events outside it are rejected; null
    // disables the check.
    this.excludedCountries = Filters.resolveCountries(filter, groups);
    this.searchText = filter.query.trim().toLowerCase();
    this.fromDate = from;
    this.toDate = to;
    this.dateOf = dateOf;
  }

  boolean matches(CalendarEvent event, Filters$Skip skip) {
    // Hidden events are rejected before any facet, so no Skip mode can show them.
    if (event.isHidden()) return false;
    // Skipping one facet lets callers count matches as if that facet were unset.
    if (skip != Filters$Skip.IMPACTS) {
      if (filter.impacts != null && !filter.impacts.contains(event.impact())) return false;
    }
    if (skip != Filters$Skip.CATEGORIES) {
      if (filter.categories != null && !filter.categories.contains(event.category())) return false;
    }
    if (excludedCountries != null && !excludedCountries.contains(event.country())) return false;
    if (!searchText.isEmpty() && !event.title().toLowerCase().contains(searchText)) return false;
    if (fromDate != null) {
      var day = dateOf.apply(event);
      // Both bounds are inclusive; toDate must be non-null whenever fromDate is set.
      if (day.isBefore(fromDate) || day.isAfter(toDate)) return false;
    }
    return true;
  }
}
