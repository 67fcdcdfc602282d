/*
 * Describes a market data request by instrument, bar size, and historical and complete flags.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.platform.sdk.common.BarSize;
import trading.Instrument;

public interface MarketDataRequest2 {
	boolean isHistorical();
	Instrument getInstrument();
	BarSize getBarSize();
	boolean isComplete();
}
