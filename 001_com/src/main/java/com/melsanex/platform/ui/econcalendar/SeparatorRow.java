package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDate;

/** The foldable head row of a day in the events table, with the number of events of that day. */
public final class SeparatorRow implements EconRowItem {
  private final LocalDate date;
  private final int eventCount;

  public SeparatorRow(LocalDate date, int eventCount) {
    this.date = date;
    this.eventCount = eventCount;
  }

  public LocalDate getDate() { return date; }

  public int getEventCount() { return eventCount; }
}
