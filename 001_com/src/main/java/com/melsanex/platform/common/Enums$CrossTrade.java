package com.melsanex.platform.common;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isEqual;

import com.melsanex.platform.sdk.common.ItemMeta;

public enum Enums$CrossTrade implements ItemMeta
{
  /**
   * The short codes are matched exactly by fromCode, so changing one breaks reading of values
   * stored with it.
   */
  NONE("N"), MINI("I"), MICRO("M"), NANO("A");

  private Enums$CrossTrade(String shortCode) { this.shortCode = shortCode; }

  @Override
  public String getShortCode() { return shortCode; }

  public boolean isEnabled() { return this != NONE; }

  @Override
  public String toString() { return label; }

  /**
   * Null, empty and unknown codes all resolve to NONE, so cross trading is off unless the code
   * matches.
   */
  public static Enums$CrossTrade fromCode(String code)
  {
    if(isEmpty(code)) return NONE;
    for(var ct : values())
      if(isEqual(ct.shortCode, code)) return ct;
    return NONE;
  }

  private String shortCode;
  private String label = Enums.localize("CROSS_TRADE_" + name());
}
