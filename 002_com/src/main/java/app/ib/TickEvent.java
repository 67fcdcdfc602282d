package app.ib;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;

/**
 * One market data tick from TWS, queued for the quote consumers: the ticker it is for, the tick
 * type and its value, or the text of a string tick (RTVolume, say).
 */
class TickEvent {
  LiveTicker ticker;
  TickType tickType;
  Object value;
  String text;
}
