package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/** Loads the weeks of a date range from the {@link EconCalendarService} and passes the
 *  merged events of the range to a consumer. */
public final class CalendarRangeLoader
{
  final EconCalendarService calendarService;
  /**
   * Two separate handler instances: the value in requestedDays says which one was subscribed, and
   * unsubscribe has to pass that same one back.
   */
  private final Consumer<CalendarDay> savedHandler = this::onDayUpdate;
  private final Consumer<CalendarDay> unsubscribedHandler = this::onDayUpdate;
  /**
   * Key is the start of a requested week. Value is true when the week lies in the day range and
   * was subscribed recurring with savedHandler.
   */
  private final Map<LocalDate, Boolean> requestedDays = new HashMap<>();
  /**
   * A TreeMap, so weeks are walked in date order when events are merged.
   */
  private final Map<LocalDate, CalendarDay> loadedDays = new TreeMap<>();
  private final Consumer<CalendarUpdate> resultConsumer;
  private final Map<LocalDate, List<CalendarEvent>> eventsByDate = new HashMap<>();
  private List<CalendarEvent> events = List.of();
  private int daysBack;
  private int daysForward;
  private int weeksBack;
  private LocalDate centerDate;
  private boolean closed;

  /** @param resultConsumer receives the merged events of the range together with the
   *                        state of the current week. */
  CalendarRangeLoader(EconCalendarService calendarService,
      Consumer<CalendarUpdate> resultConsumer)
  {
    this.calendarService = calendarService;
    this.resultConsumer = resultConsumer;
  }

  /** Sets the loaded range in days back and forward from today and in weeks back from
   *  today. Weeks already requested stay requested. */
  public void setRange(int daysBack, int daysForward, int weeksBack)
  {
    if (closed)
      return;
    this.daysBack = daysBack;
    this.daysForward = daysForward;
    this.weeksBack = weeksBack;
    refresh();
  }

  public void close()
  {
    closed = true;
    // Each week is unsubscribed with the handler it was subscribed with.
    requestedDays.forEach((day, recurring) -> calendarService.unsubscribe(day,
        recurring ? savedHandler : unsubscribedHandler));
    requestedDays.clear();
  }

  private void refresh()
  {
    // Today in UTC is the centre of the range, so the range moves on when the UTC date changes.
    centerDate = EconTimeZones.todayIn(calendarService.clock, ZoneOffset.UTC);

    var earliestDay = EconTimeZones.startOfWeek(centerDate.minusDays(daysBack));
    var latestDay = EconTimeZones.startOfWeek(centerDate.plusDays(daysForward));
    // value: whether the week lies within the day range (subscribed with the recurring flag)
    var targetDays = new HashMap<LocalDate, Boolean>();
    // The weeks run from weeksBack up to the week of daysForward. Only weeks that begin no earlier
    // than the daysBack week are true. E.g. weeksBack 30, daysBack 7: older weeks are subscribed
    // without the recurring flag.
    for (var date = EconTimeZones.startOfWeek(centerDate.minusWeeks(weeksBack));
         !date.isAfter(latestDay); date = date.plusWeeks(1))
      targetDays.put(date, !date.isBefore(earliestDay));

    // drop the weeks that are no longer targeted or changed their kind of request
    var current = List.copyOf(requestedDays.entrySet());
    for (var entry : current)
    {
      if (entry.getValue().equals(targetDays.get(entry.getKey())))
        continue;
      calendarService.unsubscribe(entry.getKey(), entry.getValue() ? savedHandler : unsubscribedHandler);
      requestedDays.remove(entry.getKey());
      // a week that only changed its kind of request keeps its loaded data
      if (!targetDays.containsKey(entry.getKey()))
        loadedDays.remove(entry.getKey());
    }

    for (var target : targetDays.entrySet())
    {
      // putIfAbsent subscribes only new weeks. Weeks already requested are left alone.
      if (requestedDays.putIfAbsent(target.getKey(), target.getValue()) != null)
        continue;
      if (target.getValue())
        calendarService.subscribe(target.getKey(), savedHandler, true);
      else
        calendarService.subscribe(target.getKey(), unsubscribedHandler);
    }

    publish();
  }

  private void onDayUpdate(CalendarDay day)
  {
    // Updates for weeks that are no longer requested, or that come after close, are dropped.
    if (closed || !requestedDays.containsKey(day.getDate()))
      return;
    loadedDays.put(day.getDate(), day);
    // the date changed: rebuild the requests so the range rolls with the clock
    if (!EconTimeZones.todayIn(calendarService.clock, ZoneOffset.UTC).equals(centerDate))
      refresh();
    else
      publish();
  }

  private void publish()
  {
    if (closed)
      return;
    // the current week decides the state of the result
    var centerDay = loadedDays.get(EconTimeZones.startOfWeek(centerDate));
    var error = centerDay != null && centerDay.getError() != null;
    // While the current week has no events, the result holds no event list, even if other weeks
    // are loaded.
    if (centerDay == null || centerDay.getEvents() == null)
    {
      resultConsumer.accept(new CalendarUpdate(null, 0, false, error));
      return;
    }
    // rebuild only when a week's event list was added, removed or replaced
    var addedOrRemoved = eventsByDate.size() != loadedDays.values().stream().filter(d -> d.getEvents() != null).count();
    for (var day : loadedDays.values())
      if (day.getEvents() != null && eventsByDate.get(day.getDate()) != day.getEvents())
        addedOrRemoved = true;
    if (addedOrRemoved)
      events = buildEvents();
    var isSaved = centerDay.getMode() == EconCalendarService.Mode.SAVED;
    // Saved results report when they were requested, and live results when they completed.
    resultConsumer.accept(new CalendarUpdate(events, isSaved ? centerDay.getRequestedAt() : centerDay.getCompletedAt(), isSaved, error));
  }

  private List<CalendarEvent> buildEvents()
  {
    eventsByDate.clear();
    var eventsById = new HashMap<String, CalendarEvent>();
    for (var day : loadedDays.values())
    {
      if (day.getEvents() == null)
        continue;
      eventsByDate.put(day.getDate(), day.getEvents());
      for (var e : day.getEvents())
      {
        var eDate = LocalDate.parse(e.getDate());
        // An event can come back in more than one week's response. The record from the week that
        // holds its date takes precedence over a copy from any other week.
        if (EconTimeZones.startOfWeek(eDate).equals(day.getDate()))
          eventsById.put(e.getId(), e);   // event of this week: this week's record wins
        else
          eventsById.putIfAbsent(e.getId(), e); // event of another week: kept if not yet seen
      }
    }
    var result = new ArrayList<>(eventsById.values());
    // Ordered by timestamp, with the id breaking ties, so the order is stable.
    result.sort(Comparator.comparingLong(CalendarEvent::getTimestamp).thenComparing(CalendarEvent::getId));
    return List.copyOf(result);
  }
}
