package com.melsanex.platform.ui.econcalendar;

import java.time.Clock;
import java.time.ZoneId;

import javafx.util.StringConverter;

/** Render-only converter: formats a timed item for the given zone at the clock's current instant. */
class TimeConverter extends StringConverter<Object> {
  final ZoneId zone;
  final Clock clock;

  /**
   * ctx is not stored or used.
   */
  TimeConverter(TimeFormatOwner ctx, ZoneId zone, Clock clock) {
    this.zone = zone;
    this.clock = clock;
  }

  @Override
  public String toString(Object obj) {
    // The label is computed at the clock's current instant, so the same item can read differently
    // later. Non-TimedItem values give "".
    return obj instanceof TimedItem item ? EconTimeZones.zoneLabel(item, zone, clock.instant()) : "";
  }

  @Override
  public Object fromString(String string) {
    return null;
  }
}
