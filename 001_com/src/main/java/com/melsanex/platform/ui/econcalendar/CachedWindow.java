package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDate;

/** One fetched date window of the {@link OfflineCopy}: its range, when it was saved and the response body. */
public final class CachedWindow {
  public final LocalDate from;
  public final LocalDate to;
  public final long savedAt;
  public final String text;

  public CachedWindow(LocalDate from, LocalDate to, long savedAt, String text) {
    this.from = from;
    this.to = to;
    this.savedAt = savedAt;
    this.text = text;
  }

  public boolean matches(LocalDate from, LocalDate to) {
    return this.from.equals(from) && this.to.equals(to);
  }
}
