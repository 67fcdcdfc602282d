package com.melsanex.platform.sdk.common;

public enum Enums$PathType
{
  PATH("PATH", "P"), BAR("BAR", "B"), POINT("POINT", "PT");

  private String label, shortCode;
  Enums$PathType(String label, String shortCode)
    { this.label = Util.strings.get(label); this.shortCode = shortCode; }

  public String getShortCode() { return shortCode; }
  @Override public String toString() { return label; }

  /**
   * Accepts the short code or the constant name; anything else, including null, maps to PATH.
   */
  public static Enums$PathType fromCode(String shortCode)
  {
    for(Enums$PathType intf : Enums$PathType.values())
    {
      if (Util.compare(intf.getShortCode(), shortCode) || Util.compare(intf.name(), shortCode))
        return intf;
    }
    return PATH;
  }
}
