/*
 * Declares the order action settings. type and trigger are mapped by enum class instead of a
 * default value, and the numeric values start at zero.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.databean.Settings.Definition;

class OrderActionDefinition extends Definition {
  @Override
  protected void doMapping() {
    map("type", OrderAction.ActionType.class);
    map("trigger", OrderAction.TriggerType.class);
    map("triggerValue", 0f);
    map("targetValue", 0f);
    map("instr", (MWInstrument)null);
    map("orderId", (String)null);
    map("replay", false);
    map("gte", true);

    map("created", 0L);
  }
}
