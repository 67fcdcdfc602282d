package com.melsanex.platform.common;

import com.melsanex.platform.sdk.common.ItemMeta;

public
  enum Enums$ScaleType implements ItemMeta
{
  DEFAULT("D"),
  AUTO_SCALE("A"),
  RANGE("R"),
  SPECIFIC_RANGE("U");

  /**
   * If localization throws, the error is only printed and label stays null, so toString() then
   * returns null.
   */
  Enums$ScaleType(String shortCode) {
      this.shortCode = shortCode;
      try {
          label = Enums.localize("SCALE_"+name());
      }catch (Exception e){
          e.printStackTrace();
      }
  }

  @Override public String getShortCode() { return shortCode; }

  @Override public String toString() { return label ; }
  String label;
  String shortCode;

  /**
   * Accepts either the short code or the constant name. Unknown input gives DEFAULT, while a null
   * argument throws NullPointerException.
   */
  public static Enums$ScaleType fromShortCode(String sc) {
    switch(sc)
    {
      case "D": case "DEFAULT": return DEFAULT;
      case "A": case "AUTO_SCALE": return AUTO_SCALE;
      case "R": case "RANGE": return RANGE;
      case "U": case "SPECIFIC_RANGE": return SPECIFIC_RANGE;
      default: return DEFAULT;
    }
  }
}
