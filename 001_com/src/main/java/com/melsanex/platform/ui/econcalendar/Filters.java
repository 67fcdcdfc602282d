package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Filter composition for calendar events: country, impact and category selection.
 *
 * <p>The days are passed in as arguments rather than read from the clock.
 */
public final class Filters {

  private Filters() {}

  /**
   * Resolves the country codes matching a filter: the union of the selected groups'
   * countries and the individually selected countries. Returns {@code null} when the
   * filter selects neither groups nor countries.
   */
  public static Set<String> resolveCountries(EconFilter filter, EconGroupManager groups) {
    // Null means no country filtering, unlike an empty set, which arises when the selected groups
    // are missing or empty.
    if (filter.groups.isEmpty() && filter.countries.isEmpty()) return null;
    Set<String> out = new HashSet<>(filter.countries);
    for (String groupId : filter.groups) {
      // Group ids with no matching group are skipped without error.
      Country group = groups.findGroup(groupId);
      if (group != null) out.addAll(group.countryCodes());
    }
    return out;
  }

  /** The events matching the filter, in input order. */
  public static List<CalendarEvent> filterEvents(List<CalendarEvent> events, EconFilter filter, EconGroupManager groups, LocalDate targetDay, LocalDate day,
      Function<CalendarEvent, LocalDate> recordDay) {
    EventMatcher matcher = new EventMatcher(filter, groups, targetDay, day, recordDay);
    List<CalendarEvent> out = new ArrayList<>();
    for (CalendarEvent event : events) {
      if (matcher.matches(event, Filters$Skip.NONE)) out.add(event);
    }
    return out;
  }

  /** Counts the matching events per impact, ignoring the impact filter. */
  public static Map<Impact, Integer> countByImpact(List<CalendarEvent> events, EconFilter filter, EconGroupManager groups, LocalDate targetDay, LocalDate day,
      Function<CalendarEvent, LocalDate> recordDay) {
    EventMatcher matcher = new EventMatcher(filter, groups, targetDay, day, recordDay);
    Map<Impact, Integer> counts = new EnumMap<>(Impact.class);
    for (CalendarEvent event : events) {
      // The impact filter is skipped, so each impact's count shows what selecting it would add;
      // impacts with no events have no key at all.
      if (matcher.matches(event, Filters$Skip.IMPACTS)) counts.merge(event.impact(), 1, (BiFunction<Integer, Integer, Integer>) Integer::sum);
    }
    return counts;
  }

  /** Counts the matching events per category, ignoring the category filter. */
  public static Map<Category, Integer> countByCategory(List<CalendarEvent> events, EconFilter filter, EconGroupManager groups, LocalDate targetDay, LocalDate day,
      Function<CalendarEvent, LocalDate> recordDay) {
    EventMatcher matcher = new EventMatcher(filter, groups, targetDay, day, recordDay);
    Map<Category, Integer> counts = new EnumMap<>(Category.class);
    for (CalendarEvent event : events) {
      // Same as countByImpact; categories with no events are left out of the map, not set to zero.
      if (matcher.matches(event, Filters$Skip.CATEGORIES)) counts.merge(event.category(), 1, (BiFunction<Integer, Integer, Integer>) Integer::sum);
    }
    return counts;
  }
}
