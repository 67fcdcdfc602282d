package com.melsanex.platform.ui.econcalendar;

import java.util.Objects;

/** How long before an event its alert fires: an amount of a unit. */
public final class AlertLead {
  public final int amount;
  public final AlertEngine.Unit unit;

  public AlertLead(int amount, AlertEngine.Unit unit) {
    this.amount = amount;
    this.unit = unit;
  }

  public int value() { return amount; }

  public AlertEngine.Unit unit() { return unit; }

  public long toMillis() { return amount * unit.getMillis(); }

  public long getMillis() { return toMillis(); }

  @Override
  public boolean equals(Object o) {
    return o instanceof AlertLead l && l.amount == amount && l.unit == unit;
  }

  @Override
  public int hashCode() { return Objects.hash(amount, unit); }
}
