/*
 * Impact levels of events, each mapped to a lowercase id string.
 */
package com.melsanex.platform.ui.econcalendar;

public enum Impact {
  HIGH("high"),
  MEDIUM("medium"),
  LOW("low");

  private final String id;

  Impact(String id) {this.id = id;}

  public String getId() {return id;}

  /**
   * Unknown or null ids fall back to LOW instead of failing.
   */
  public static Impact of(String id) {
    for (Impact i : values()) {
      if (i.id.equals(id)) return i;
    }
    return LOW;
  }
}
