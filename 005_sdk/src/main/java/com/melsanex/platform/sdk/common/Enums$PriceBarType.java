package com.melsanex.platform.sdk.common;

public enum Enums$PriceBarType
{
  OHLC("OHLC_BARS", "O"), CANDLESTICK("CANDLESTICKS", "C"), TRENDSTICK("TRENDSTICKS", "CT"),
  HOLLOWSTICK("HOLLOWSTICKS", "CH"), FLATSTICK("FLATSTICKS", "CF"),
  /**
   * The three flags are line, square and requiresInput; only the line and bar styles set
   * requiresInput, so they plot a single chosen input instead of OHLC.
   */
  HLC("HLC_BARS", "H"), THREED_STICK("THREEDSTICKS", "C3"), LINE("LINE_CHART", "L", true, false, true),
  LINE_FILL("LINE_FILL", "LS", true, false, true), LINE_GRADIENT("LINE_GRADIENT", "LG", true, false, true),
  SQUARE_LINE("SQUARE_LINE_CHART", "SL", true, true, true), SQUARE_LINE_FILL("SQUARE_LINE_FILL", "SLS", true, true, true),
  SQUARE_LINE_GRADIENT("SQUARE_LINE_GRADIENT", "SLG", true, true, true), BAR("BARS", "B", false, false, true),
  BAR_FLAT("BARS_FLAT", "BF", false, false, true), BAR_3D("BARS_3D", "B3", false, false, true);

  final String label;
  final String shortCode;
  final boolean line;
  final boolean square;
  final boolean requiresInput;

  /**
   * Candle and OHLC styles are neither line nor square and need no input.
   */
  Enums$PriceBarType(String label, String shortCode) {
    this(label, shortCode, false, false, false);
  }

  Enums$PriceBarType(String label, String shortCode, boolean line, boolean square, boolean requiresInput)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; this.line = line; this.square = square;
      this.requiresInput = requiresInput; }

  public boolean requiresInput() { return requiresInput; }
  public boolean isLine() { return line; }
  public boolean isSquare() { return square; }
  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * Only short codes are matched, so a constant name such as "LINE" is not recognized; an unknown
   * or null code falls back to OHLC.
   */
  public static Enums$PriceBarType fromCode(String shortCode)
  {
    for(Enums$PriceBarType intf : Enums$PriceBarType.values())
    {
      if (Util.compare(shortCode, intf.getShortCode()))
        return intf;
    }
    return OHLC;
  }
}
