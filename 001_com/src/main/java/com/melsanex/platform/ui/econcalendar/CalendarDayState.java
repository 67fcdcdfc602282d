package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

/** The state of one week's requests: its listeners, current response (events, mode,
 *  completion flags) and refresh schedule. */
final class CalendarDayState
{
  final LocalDate rangeStart;
  final LocalDate rangeEnd;
  final LocalDate date;
  /**
   * Copy-on-write, so a listener may subscribe or unsubscribe while notifyListeners is iterating.
   */
  final List<Consumer<CalendarDay>> listeners = new CopyOnWriteArrayList<>();
  /**
   * Listeners stay in the list after unsubscribing and are only marked here. hasActiveListeners
   * ignores them, but notifyListeners still calls them.
   */
  final Set<Consumer<CalendarDay>> unsubscribed = new HashSet<>();
  final List<CalendarEvent> history = new ArrayList<>();
  List<CalendarEvent> events;
  String statusCode;
  String statusText;
  EconCalendarService.Mode mode = EconCalendarService.Mode.NONE;
  long requestedAt;
  long completedAt;
  long elapsed;
  CalendarException error;
  boolean complete;
  ScheduledFuture<?> refreshTask;

  CalendarDayState(EconCalendarService service, LocalDate rangeStart)
  {
    this.rangeStart = rangeStart;
    // rangeEnd is the last day of the week (the day before the following week), and date is the
    // following week, both as given by EconTimeZones.
    this.rangeEnd = EconTimeZones.previousDay(EconTimeZones.nextWeek(rangeStart));
    this.date = EconTimeZones.nextWeek(rangeStart);
  }

  /** Snapshot of the current response state. */
  CalendarDay snapshot()
  {
    // The snapshot is dated by rangeStart, not by the date field.
    return new CalendarDay(rangeStart, events, mode, requestedAt, completedAt, complete, error, elapsed);
  }

  /** True if at least one listener has not been unsubscribed. */
  boolean hasActiveListeners()
  {
    return listeners.stream().anyMatch(listener -> !unsubscribed.contains(listener));
  }

  /** Notifies all listeners of the current response state. */
  void notifyListeners()
  {
    var day = snapshot();
    for (var listener : listeners)
      listener.accept(day);
  }
}
