package com.melsanex.platform.sdk.common;

public enum Enums$IntervalType
{
  /**
   * Short codes are case-sensitive if Util.compare is: "M" is MINUTE and "MN" is MONTH.
   */
  YEAR("Y", "YEAR"), MONTH("MN", "MONTH"), WEEK("W", "WEEK"), DAY("D", "DAY"), HOUR("H", "HOUR"),
  MINUTE("M", "MINUTE"), SECOND("S", "SECOND"), MILLISECOND("MS", "MILLISECOND"),
  POINT("P", "POINT"), VOLUME("V", "VOLUME"), TICK("T", "TICK");

  private String label, shortCode;
  Enums$IntervalType(String shortCode, String label)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; }

  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * Only the short code is compared, not the constant name; an unknown code gives null.
   */
  public static Enums$IntervalType fromShortCode(String shortCode)
  {
    for(Enums$IntervalType intf : Enums$IntervalType.values())
    {
      if (Util.compare(shortCode, intf.getShortCode()))
        return intf;
    }
    return null;
  }
}
