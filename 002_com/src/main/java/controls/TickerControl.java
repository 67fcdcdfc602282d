package controls;

import com.melsanex.platform.databean.Ticker;

/**
 * A settings control whose values depend on the chart's ticker (prices, tick sizes): the settings
 * panel hands it the ticker when it builds the control and again when the chart's instrument
 * changes.
 */
public interface TickerControl {
  void setTicker(Ticker ticker);
}
