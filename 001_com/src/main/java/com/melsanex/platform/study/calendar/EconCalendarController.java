/*
 * Connects an EconomicCalendar to the shared EconCalendarService while holding the calendar only
 * weakly. The first loadMonth acquires the service, registers a refresh listener and opens a range
 * subscription. Later calls only move that range. loadMonth and dispose both run through
 * Platform.runLater, so their state changes happen in FX-thread order. Service callbacks forward
 * to the calendar while it is reachable, and once it has been collected the next callback disposes
 * the controller.
 */
package com.melsanex.platform.study.calendar;

import com.melsanex.platform.ui.econcalendar.CalendarUpdate;
import com.melsanex.platform.ui.econcalendar.EconCalendarService;

import java.lang.ref.WeakReference;
import java.util.Map;

import javafx.application.Platform;

final class EconCalendarController {
  private final WeakReference calendarRef;
  private final Runnable refreshTask = this::onServiceChanged;
  /**
   * Volatile because getEvents reads it without going through Platform.runLater.
   */
  private volatile EconCalendarService service;
  private com.melsanex.platform.ui.econcalendar.CalendarRangeLoader subscription;
  private boolean disposed;

  EconCalendarController(EconomicCalendar calendar) {
    calendarRef = new WeakReference(calendar);
  }

  void loadMonth(int year) {
    Platform.runLater(() -> {
      // After disposal nothing is acquired again.
      if (disposed) return;
      if (service == null) {
        EconCalendarService instance = EconCalendarService.getInstance();
        service = instance;
        instance.addListener(refreshTask);
        subscription = instance.loadRange(year + 1, 2, 28, this::handleUpdate);
      } else {
        if (subscription != null) subscription.setRange(year + 1, 2, 28);
      }
    });
  }

  void dispose() {
    Platform.runLater(this::disposeNow);
  }

  Map getEvents() {
    EconCalendarService current = service;
    return current == null ? Map.of() : current.eventsByDate();
  }

  private void disposeNow() {
    disposed = true;
    if (subscription != null) {
      subscription.close();
      subscription = null;
    }
    if (service != null) {
      service.removeListener(refreshTask);
      service.release();
      service = null;
    }
  }

  private void handleUpdate(CalendarUpdate update) {
    EconomicCalendar calendar = getCalendar();
    if (calendar != null) calendar.onFeedUpdate(update);
  }

  private void onServiceChanged() {
    EconomicCalendar calendar = getCalendar();
    if (calendar != null) calendar.onDataRefresh();
  }

  /**
   * When the calendar has been collected this releases the subscription and the service on the
   * calling thread.
   */
  private EconomicCalendar getCalendar() {
    EconomicCalendar calendar = (EconomicCalendar)calendarRef.get();
    if (calendar == null) disposeNow();
    return calendar;
  }
}
