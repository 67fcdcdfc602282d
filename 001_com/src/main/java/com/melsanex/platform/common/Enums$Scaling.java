package com.melsanex.platform.common;

import com.melsanex.platform.sdk.common.ItemMeta;

public
  enum Enums$Scaling implements ItemMeta
{
  AUTO_SCALE("A"),
  PRICE_RANGE("R"),
  SPECIFIC_RANGE("U"),
  SQUARE("S");

  Enums$Scaling(String shortCode) {
     this.shortCode = shortCode;
  }

  @Override public String getShortCode() { return shortCode; }

  @Override public String toString() { return label; }
   String label = Enums.localize("SCALE_"+name());
   String shortCode;

  /**
   * Accepts either the short code or the constant name. Unknown input gives AUTO_SCALE, while a
   * null argument throws NullPointerException.
   */
  public static Enums$Scaling fromShortCode(String sc) {
    switch(sc)
    {
      case "A": case "AUTO_SCALE": return AUTO_SCALE;
      case "R": case "PRICE_RANGE": return PRICE_RANGE;
      case "U": case "SPECIFIC_RANGE": return SPECIFIC_RANGE;
      case "S": case "SQUARE": return SQUARE;
      default: return AUTO_SCALE;
    }
  }

}
