package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.IndicatorInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the price scale's label of one indicator (bid, ask, last, the day's high...) at the value
 * of the chart's ticker while the indicator is shown; destroy stops listening.
 */
class TickerIndicator implements PropertyChangeListener {
  private final PriceGraph graph;
  private final IndicatorInfo info;
  private final Ticker ticker;

  TickerIndicator(PriceGraph graph, IndicatorInfo info) {
    this.graph = graph;
    this.info = info;
    ticker = graph.getChartWindow().getTicker();
    if (ticker != null) ticker.addPropertyChangeListener(this);
  }

  public IndicatorInfo getInfo() {
    return info;
  }

  @Override
  public void propertyChange(PropertyChangeEvent ev) {
    if (graph.getPriceScale() == null) return;
    if (graph.getPriceScale().updateIndicator(info.getId(), graph.getIndicatorValue(info.getId()))) graph.repaint();
  }

  public void destroy() {
    if (ticker != null) ticker.removePropertyChangeListener(this);
  }
}
