package com.melsanex.platform.databean;

import com.melsanex.common.TaskUtil;
import listeners.PositionListener;

/** Activates the exit trigger on the first position event and then stops listening */
class ExitTriggerPositionListener implements PositionListener
{
  final ExitTrigger exitTrigger;

  ExitTriggerPositionListener(ExitTrigger trigger) { this.exitTrigger = trigger; }

  /**
   * Any position close fires the trigger once; the listener then removes itself, so later events
   * do nothing.
   */
  @Override
  public void onPositionClosed(final Position position)
  {
    // Activation is handed to TaskUtil so that it does not run inside the listener callback.
    TaskUtil.execute(() -> {
      exitTrigger.activate();
    });
    Positions.removeListener(this);
  }
}
