/*
 * Supplies map with bracket defaults: a quantity of 50.0, then an offset of 10.0, a type and an
 * enabled flag for both the stop and the target.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

class BracketDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    map("qtyPer", 50.0);

    map("stopOffset", 10.0);
    map("stopType", Enums.ExitStop.STOP);
    map("stopEnabled", true);

    map("targetOffset", 10.0);
    map("targetType", Enums.ExitTarget.LIMIT);
    map("targetEnabled", true);
  }
}
