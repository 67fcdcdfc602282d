/*
 * Turns a timed item into its zone label, using the panel's service for the default zone and the
 * current clock instant. The conversion is one way, as fromString returns null.
 */
package com.melsanex.platform.ui.econcalendar;

import java.util.Objects;

import javafx.util.StringConverter;

/** Formats a {@link TimedItem} for display; other values show as empty. */
class EventTimeConverter extends StringConverter {
  final EconCalendarPanel panel;

  EventTimeConverter(EconCalendarPanel panel) {
    Objects.requireNonNull(panel);
    this.panel = panel;
  }

  @Override
  public String toString(Object o) {
    return o instanceof TimedItem item ? EconTimeZones.zoneLabel(item, panel.service.getDefaultZone(), panel.service.getClock().instant()) : "";
  }

  @Override
  public Object fromString(String s) {
    return null;
  }
}
