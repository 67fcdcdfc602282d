package com.melsanex.platform.ui.econcalendar;

/** The alert of one event: its state, the event's time and what it shows, and when it fired and was acknowledged. */
public final class AlertEntry {
  public final AlertEngine.State state;
  public final long eventTs;
  public final String label;
  public final String country;
  public final Impact impact;
  public final Category type;
  public final long firedAt;
  public final long acknowledgedAt;

  public AlertEntry(AlertEngine.State state, long eventTs, String label, String country, Impact impact, Category type,
      long firedAt, long acknowledgedAt) {
    this.state = state;
    this.eventTs = eventTs;
    this.label = label;
    this.country = country;
    this.impact = impact;
    this.type = type;
    this.firedAt = firedAt;
    this.acknowledgedAt = acknowledgedAt;
  }

  public AlertEntry copyWith(AlertEngine.State state, long firedAt, long acknowledgedAt) {
    return new AlertEntry(state, eventTs, label, country, impact, type, firedAt, acknowledgedAt);
  }

  public long getTriggerMillis() { return eventTs; }

  public String getDisplayName() { return label; }

  public String getCountryCode() { return country; }
}
