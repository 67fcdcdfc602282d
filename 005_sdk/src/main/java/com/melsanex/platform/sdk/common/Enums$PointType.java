package com.melsanex.platform.sdk.common;

public enum Enums$PointType
{
  X("X", "X"), DOT("DOT", "D"), CIRCLE("CIRCLE", "C"), SQUARE("SQUARE", "S"), 
  TRIANGLE_UP("TRIANGLE_UP", "TU"), TRIANGLE_DOWN("TRIANGLE_DOWN", "TD"), DASH("DASH", "DH");

  private String label, shortCode;
  Enums$PointType(String label, String shortCode)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; }

  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * Accepts the short code or the constant name; an unknown code maps to DOT, not null.
   */
  public static Enums$PointType fromCode(String shortCode)
  {
    for(Enums$PointType intf : Enums$PointType.values())
    {
      if (Util.compare(intf.getShortCode(), shortCode) || Util.compare(intf.name(), shortCode))
        return intf;
    }
    return DOT;
  }
}
