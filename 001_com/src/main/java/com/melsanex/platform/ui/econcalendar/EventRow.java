package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDate;

/** An event of the events table on its day in the table's zone; alternate rows are shaded. */
public final class EventRow implements EconRowItem {
  private final CalendarEvent event;
  private final LocalDate date;
  private final boolean alternate;

  public EventRow(CalendarEvent event, LocalDate date, boolean alternate) {
    this.event = event;
    this.date = date;
    this.alternate = alternate;
  }

  public CalendarEvent getEvent() { return event; }

  public LocalDate getDate() { return date; }

  public boolean isAlternate() { return alternate; }
}
