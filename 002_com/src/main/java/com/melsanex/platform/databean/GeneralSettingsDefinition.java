package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

/**
 * The defaults are those of GeneralSettings' field copies: account masking off, three masked
 * characters on the left, and buy at bid / sell at ask on.
 */
class GeneralSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping() {
    map("maskAccount", false);
    map("maskChars", 3);
    map("maskSide", Enums.Align.LEFT);
    map("buyBidSellAsk", true);
  }
}
