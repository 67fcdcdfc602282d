package com.melsanex.platform.sdk.common;

public enum Enums$ColorPolicy
{
  SOLID("SOLID", "S"), HIGHER_LOWER("HIGHER_LOWER", "HL"), GRADIENT("GRADIENT", "G"),
  POSITIVE_NEGATIVE("POSITIVE_NEGATIVE", "PN"), PRICE_BAR("PRICE_BAR", "PB");

  private String label, shortCode;
  Enums$ColorPolicy(String label, String shortCode)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; }

  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * An unknown code falls back to SOLID instead of null, so callers never receive null here.
   */
  public static Enums$ColorPolicy fromCode(String shortCode)
  {
    for(Enums$ColorPolicy intf : Enums$ColorPolicy.values())
    {
      if (Util.compare(intf.getShortCode(), shortCode) || Util.compare(intf.name(), shortCode))
        return intf;
    }
    return SOLID;
  }
}
