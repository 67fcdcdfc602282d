/*
 * Supplies map with exit strategy keys: id and name, offset type, break-even and risk values with
 * their enabled flags, and a steps list whose lambda builds each ExitStep from o alone.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;

class ExitStrategyDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    map("id", (String)null);
    map("name", (String)null);

    map("offsetType", Enums.ExitOffset.TICKS);

    // Break-even
    map("beEnabled", false);
    map("beTrigger", 10.0);
    map("beOffset", 0.0);

    // Risk
    map("riskAmount", 2.0);
    map("riskType", Enums.RiskType.PERCENT_OF_ACCOUNT);
    map("riskEnabled", false);

    // Logic
    map("steps", new ArrayList<>(), (o, k) -> new ExitStep(o));
  }
}
