/*
 * Registers bid/ask display defaults: bsSize starts at Size.TINY, bsPrice, bsSpread and bsRoll
 * start on, and the rest start off.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.Size;

class BidAskSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    map("bsSize", Size.TINY);
    map("bsGreen", false);
    map("bsPrice", true);
    map("bsSpread", true);
    map("bsRoll", true);
    map("showActiveContract", false);
  }
}
