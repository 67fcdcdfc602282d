package com.melsanex.platform.sdk.common;

public enum Enums$BarInput
{
  /**
   * Short labels are persisted codes that fromShortLabel matches, so renaming one breaks lookups
   * of saved values; the first argument is a string key, not display text.
   */
  OPEN("INPUT_OPEN", "O"), CLOSE("INPUT_CLOSE", "C"), MIDPOINT("INPUT_MIDPOINT", "M"), HIGH("INPUT_HIGH", "H"), LOW("INPUT_LOW", "L"),
  TP("INPUT_TP", "TP"), WP("INPUT_WP", "WP"), TR("INPUT_TR", "TR"), WAP("INPUT_WAP", "WAP", "INPUT_WAP_DESC"),
  VOLUME("INPUT_VOLUME", "VOL"), OPEN_INTEREST("INPUT_OPEN_INTEREST", "OI");

  private final String label, shortLabel, desc;
  Enums$BarInput(String label, String shortLabel) { this(label, shortLabel, label); }
  Enums$BarInput(String label, String shortLabel, String desc)
  {
    this.label = Util.strings.get(label);
    this.shortLabel = shortLabel;
    this.desc = Util.strings.get(desc);
  }

  @Override public String toString() { return desc; }
  public String getLabel() { return label; }
  public String getShortLabel() { return shortLabel; }
  public String getDescription() { return desc; }
  /**
   * TR is left out of the price inputs, and a fresh array is returned on each call so callers may
   * modify it.
   */
  public static Enums$BarInput[] getPriceInputs()
    { return new Enums$BarInput[] { OPEN, CLOSE, MIDPOINT, HIGH, LOW, TP, WP, WAP }; }

  public static Enums$BarInput[] getVolumeInputs()
    { return new Enums$BarInput[] { VOLUME, OPEN_INTEREST }; }

  /**
   * Matches the short label or the constant name; returns null when nothing matches, unlike the
   * other lookups here, which fall back to a default.
   */
  public static Enums$BarInput fromShortLabel(String shortLabel)
  {
    for(Enums$BarInput intf : Enums$BarInput.values())
    {
      if (Util.compare(intf.shortLabel, shortLabel) || Util.compare(intf.name(), shortLabel))
        return intf;
    }
    return null;
  }
}
