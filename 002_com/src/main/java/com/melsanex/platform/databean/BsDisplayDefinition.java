/*
 * Declares the display settings and their defaults through map: bsSize starts at Enums.Size.TINY,
 * bsGreen and showActiveContract start off, and the rest start on.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;

class BsDisplayDefinition extends Definition
{
  @Override
  protected void doMapping() {
    map("bsSize", Enums.Size.TINY);
    map("bsGreen", false);
    map("bsPrice", true);
    map("bsSpread", true);
    map("bsRoll", true);
    map("showActiveContract", false);
  }
}
