package replay;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceManager;

/**
 * Singleton ReplayContext that resolves tickers by key through LiveTicker.byKey and takes the time
 * from ServiceManager.getCurrentTime; the private constructor leaves the eager static instance as
 * the only one.
 */
public class TickerSource implements ReplayContext {

	static TickerSource instance = new TickerSource();

	public static TickerSource getInstance() {
		return instance;
	}

	private TickerSource() {
	}

	@Override
	public Ticker getTicker(String name) {
		return LiveTicker.byKey(name);
	}

	@Override
	public long getTime() {
		return ServiceManager.getCurrentTime();
	}

}
