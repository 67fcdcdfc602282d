/*
 * Bar open, close, update and tick callbacks, each a default that does nothing.
 */
package replay;

import app.bars.Bar2;

import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Tick;

public interface BarListener2 {
	default void onBarOpen(Bar2 bar, Ticker ticker) {
	}

	default void onBarClose(Bar2 bar, Ticker ticker) {
	}

	default void onBarUpdate(Bar2 bar, Ticker ticker) {
	}

	default void onTimeAndSale(Tick tick) {
	}
}
