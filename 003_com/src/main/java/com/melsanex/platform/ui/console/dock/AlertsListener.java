/*
 * Turns every alert add or remove event into a scheduled run of its dock's refreshTask after a
 * delay of 50, instead of refreshing at once.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.TaskScheduler;

import events.AlertListener;

class AlertsListener implements AlertListener {
  final AlertsDock dock;

  AlertsListener(AlertsDock dock) {
    this.dock = dock;
  }

  @Override
  public void onAlertsAdded() {
    TaskScheduler.schedule(dock.refreshTask, 50);
  }

  @Override
  public void onAlertsRemoved() {
    TaskScheduler.schedule(dock.refreshTask, 50);
  }

}
