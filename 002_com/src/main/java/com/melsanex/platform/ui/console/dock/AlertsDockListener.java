/*
 * Forwards both alert events to the dock's shared refreshTask through Globals.submitUpdateDelayed
 * with a 50 ms delay, so adds and changes take the same refresh path.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Globals;

import com.melsanex.platform.databean.AlertListener;

class AlertsDockListener implements AlertListener {
  final AlertsDock dock;

  AlertsDockListener(AlertsDock dock) {
    this.dock = dock;
  }

  @Override
  public void onAlertAdded() {
    Globals.submitUpdateDelayed(dock.refreshTask, 50);
  }

  @Override
  public void onAlertsChanged() {
    Globals.submitUpdateDelayed(dock.refreshTask, 50);
  }
}
