package com.melsanex.platform.sdk.common;

public enum Enums$PositionType
{
  /**
   * The arguments are string keys that are looked up to produce the display label.
   */
  LONG("LONG"), SHORT("SHORT"), BOTH("BOTH");

  private String label;
  Enums$PositionType(String label) { this.label = Util.strings.get(label); }
  @Override public String toString() { return label; }
}
