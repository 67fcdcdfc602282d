package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;

import java.util.Objects;

/**
 * Refreshes the chart data whenever a key of the instrument is updated,
 * as long as the chart is active.
 */
class InstrumentRefreshListener implements InstrumentListener {
  final CompositeGraph chartView;

  InstrumentRefreshListener(CompositeGraph chartView) {
    this.chartView = Objects.requireNonNull(chartView);
  }

  @Override
  public void keyUpdated(MWInstrument instrument, String key, String value) {
    // Only active charts refresh; key updates on an inactive chart are dropped, not queued for
    // later.
    if (!chartView.active) return;
    TaskScheduler.submit(() -> {
      // Waits on the refresh future so any failure is caught and discarded instead of surfacing on
      // the scheduler.
      try { chartView.refreshData().get(); } catch (Exception ignored) {}
    });
  }
}
