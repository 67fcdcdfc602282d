/*
 * Implements TickerSource as one shared instance that resolves keys with LiveTicker.byKey and
 * reports time from AccountService.currentTime. DelegatingTicker uses the same LiveTicker.byKey
 * lookup when it has no ticker set.
 */
package app.history;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AccountService;
import replay.TickerSource;

/**
 * Ticker source that looks up live tickers by key.
 */
public class LiveTickerSource implements TickerSource {

	public static LiveTickerSource getInstance() {
		return INSTANCE;
	}

	static LiveTickerSource INSTANCE = new LiveTickerSource();


	private LiveTickerSource() {
	}

	@Override
	public Ticker getTicker(String key) {
		return LiveTicker.byKey(key);
	}

	@Override
	public long getCurrentTime() {
		return AccountService.currentTime();
	}
}
