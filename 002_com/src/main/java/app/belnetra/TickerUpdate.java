/*
 * Base for named updates applied to a LiveTicker through update. timestamp is taken at
 * construction, and isDelayed and isEmpty both default to false.
 */
package app.belnetra;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.history.ConnectedService;

public abstract class TickerUpdate {
	private String name;
	private long timestamp = System.currentTimeMillis();
	
	public TickerUpdate(String name) {
		this.name = name;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getName() {
		return name;
	}
	
	public boolean isDelayed() {
		return false;
	}

	public abstract void update(LiveTicker ticker, ConnectedService conn);
	
	public boolean isEmpty() {
		return false;
	}
}
