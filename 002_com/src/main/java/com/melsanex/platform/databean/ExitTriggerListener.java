/*
 * Activates the held exit trigger on a position change by handing activate to Globals.execute. It
 * then removes itself from Positions, so one change triggers it.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Globals;

class ExitTriggerListener implements PositionsListener
{
  final ExitTrigger trigger;

  ExitTriggerListener(final ExitTrigger exitTrigger) {
    this.trigger = exitTrigger;
  }

  @Override
  public void onPositionChanged(final Position position) {
    Globals.execute(() -> this.trigger.activate());
    Positions.removeListener(this);
  }
}
