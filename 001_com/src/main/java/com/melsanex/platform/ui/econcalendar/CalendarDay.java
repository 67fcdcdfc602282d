package com.melsanex.platform.ui.econcalendar;

import com.melsanex.platform.common.Messages;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/** A snapshot of one week's response from the {@link EconCalendarService}: its events (null until some are had),
 *  where they came from, when they were requested and completed, and the last error. */
public final class CalendarDay {
  private final LocalDate date;
  private final List<CalendarEvent> events;
  private final EconCalendarService.Mode mode;
  private final long requestedAt;
  private final long completedAt;
  private final boolean complete;
  private final CalendarException error;
  private final long elapsed;

  CalendarDay(LocalDate date, List<CalendarEvent> events, EconCalendarService.Mode mode, long requestedAt,
      long completedAt, boolean complete, CalendarException error, long elapsed) {
    this.date = date;
    this.events = events;
    this.mode = mode;
    this.requestedAt = requestedAt;
    this.completedAt = completedAt;
    this.complete = complete;
    this.error = error;
    this.elapsed = elapsed;
  }

  /** The first day of the week. */
  public LocalDate getDate() { return date; }

  public LocalDate getWeek() { return date; }

  public List<CalendarEvent> getEvents() { return events; }

  public EconCalendarService.Mode getMode() { return mode; }

  /** When the shown events were requested (for the offline copy: when it was saved). */
  public long getRequestedAt() { return requestedAt; }

  public long getCompletedAt() { return completedAt; }

  public CalendarException getError() { return error; }

  public long getElapsed() { return elapsed; }

  /** No events yet and no error: the first load is running. */
  public boolean isLoading() { return events == null && error == null; }

  /** No events and the load failed. */
  public boolean isUnavailable() { return events == null && error != null; }

  /** A request is in flight. */
  public boolean isRefreshing() { return !complete; }

  /** The refresh control's tip: the running load, the last error, or when the events were had. */
  public String getStatus(ZoneId zone) {
    if (!complete) return Messages.get("ECON_STATUS_LOADING");
    if (error != null) return Messages.get(error.getProblem().getMsgKey());
    return Messages.get("ECON_STATUS_UPDATED", formatWhen(mode == EconCalendarService.Mode.SAVED ? requestedAt : completedAt, zone));
  }

  /** The warning above the table: shown events that come from the offline copy, else an empty text. */
  public String getWarning(ZoneId zone) {
    if (events != null && mode == EconCalendarService.Mode.SAVED)
      return Messages.get("ECON_WARN_OFFLINE", formatWhen(requestedAt, zone));
    return "";
  }

  private static String formatWhen(long millis, ZoneId zone) {
    return EconTimeZones.formatLongDate(LocalDate.ofInstant(Instant.ofEpochMilli(millis), zone)) + " "
        + EconTimeZones.formatTime(millis, zone);
  }
}
