package com.melsanex.platform.sdk.common;

public enum Enums$BarSizeType
{
  LINEAR("L"), BID_ASK("BA"), TICK("T"), CONSTANT_VOLUME("V"), RANGE("R"),
  RENKO("RK"), HYBRID_RENKO("HRK"), NT_RENKO("NR"), POINT_AND_FIGURE("PF"), REVERSAL("RV"),
  OFA("OFA"), OFA_LINEAR("OL");

  /**
   * The field initializer runs before the constructor body, so name() is already set and the label
   * key becomes "BAR_" plus the constant name, e.g. "BAR_RENKO".
   */
  private String label = Util.strings.get("BAR_" + name());
  private String shortCode;
  Enums$BarSizeType(String shortCode) { this.shortCode = shortCode; }

  public boolean supportsHistoricalBars()
  {
    return Util.in(this, RANGE, RENKO, NT_RENKO, HYBRID_RENKO, POINT_AND_FIGURE, REVERSAL);
  }

  public boolean supportsRestartDaily()
  {
    return Util.in(this, TICK, CONSTANT_VOLUME, RANGE, RENKO, NT_RENKO, HYBRID_RENKO, POINT_AND_FIGURE, REVERSAL, OFA);
  }

  @Override
  public String toString() { return label; }

  public String getShortCode() { return shortCode; }

  /**
   * Compares only the short code, not the constant name; an unknown or null code gives null.
   */
  public static Enums$BarSizeType fromCode(String code)
  {
    for(Enums$BarSizeType type : Enums$BarSizeType.values())
    {
      if (Util.compare(code, type.getShortCode()))
        return type;
    }
    return null;
  }
}
