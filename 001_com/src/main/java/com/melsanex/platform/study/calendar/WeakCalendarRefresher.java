/*
 * A Runnable that calls onHighlightTick through a weak reference. It does not keep the calendar
 * alive and does nothing once the calendar is collected.
 */
package com.melsanex.platform.study.calendar;

import java.lang.ref.WeakReference;

final class WeakCalendarRefresher implements Runnable {
  private final WeakReference calendarRef;

  WeakCalendarRefresher(EconomicCalendar calendar) {
    calendarRef = new WeakReference(calendar);
  }

  @Override
  public void run() {
    EconomicCalendar calendar = (EconomicCalendar)calendarRef.get();
    if (calendar != null) calendar.onHighlightTick();
  }
}
