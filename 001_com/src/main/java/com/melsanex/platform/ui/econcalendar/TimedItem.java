package com.melsanex.platform.ui.econcalendar;

/** A zone choice of the zone picker: its group, zone id (or {@link EconTimeZones#LOCAL}) and label. */
public final class TimedItem {
  public final String group;
  public final String zoneId;
  public final String label;

  public TimedItem(String group, String zoneId, String label) {
    this.group = group;
    this.zoneId = zoneId;
    this.label = label;
  }

  public String getGroup() { return group; }

  public String getId() { return zoneId; }
}
