/*
 * Registers order action keys: type and trigger enums, trigger and target values at 0, instrument,
 * order id, replay and gte flags, and created at 0L.
 */
package com.melsanex.platform.databean;

class OrderActionSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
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
