/*
 * Fixed list of standard cycle lengths in milliseconds, ordered from longest to shortest. Because
 * of that order, the next lower cycle is the following constant and the next higher one is the
 * preceding constant. The constructor truncates each length to a long. Labels are looked up at
 * call time from a string resource keyed "NC_" plus the constant name.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.StringResolver;

public enum NominalCycle {
  EIGHT_TEEN_YEAR(5.6567808E11),
  NINE_YEAR(2.8283904E11),
  FIFTY_FOUR_MONTH(1.4141952E11),
  EIGHT_TEEN_MONTH(4.713984E10),
  FORTY_WEEK(2.356992E10),
  TWENTY_WEEK(1.178496E10),
  EIGHTY_DAY(5.89248E09),
  FORTY_DAY(2.94624E09),
  TWENTY_DAY(1.4688E09),
  TEN_DAY(7.344E08),
  FIVE_DAY(3.7152E08),
  TWO_DAY(1.9008000000000003E08),
  ONE_DAY(9.590400000000001E07),
  FIVE_HOUR(1.908E07),
  ONE_HUNDRED_SIXTY_MINUTE(9.6E06),
  ONE_HOUR(3.198E06),
  THIRTY_MINUTE(1.6002E06),
  FIFTEEN_MINUTE(798000.0),
  SEVEN_MINUTE(396000.0),
  THREE_MINUTE(198000.0);

  /**
   * Set per constant from its enum name, for example "NC_ONE_DAY".
   */
  private String label = "NC_" + name();

  NominalCycle(double length) {
    this.length = (long)length;
  }

  // largest bar size in minutes that still gives nine bars per cycle
  public int getMaxBarSize() { return (int)((length / 9) / (60 * 1000)); }

  public long getLengthMillis() { return length; }

  public String getLabel() { return strings.getString(label); }

  // ratio of the longer cycle length to the shorter one
  public int getPeriod(NominalCycle cycle) {
    // The result is the same in either direction. FORTY_DAY against TWENTY_DAY gives 2946240000 /
    // 1468800000 ≈ 2.006, which rounds to 2.
    return (int)Math.round(cycle.length > this.length ? (double)cycle.length / this.length : (double)this.length / cycle.length);
  }

  public NominalCycle nextLowerCycle() {
    // A higher ordinal means a shorter cycle, and the last constant has no lower neighbour.
    int idx = ordinal()+1;
    if (idx >= values().length) return null;
    return values()[idx];
  }

  public NominalCycle nextHigherCycle() {
    int idx = ordinal()-1;
    if (idx < 0) return null;
    return values()[idx];
  }

  private long length;
  static StringResolver strings = StringResolver.getInstance("com.melsanex.platform.study.nls.strings");
}
