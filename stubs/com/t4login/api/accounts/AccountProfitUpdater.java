// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. Keeps the profit of each position and tells its handlers.
package com.t4login.api.accounts;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountProfitUpdater {

	public interface UpdateHandler {
	}

	private final List<UpdateHandler> handlers = new CopyOnWriteArrayList<>();
	private final Map<String, PositionProfit> profits = new ConcurrentHashMap<>();

	public void unregisterForUpdates(UpdateHandler handler) {
		handlers.remove(handler);
	}

	public void disconnect() {
		handlers.clear();
		profits.clear();
	}

	public PositionProfit getPositionProfit(String accountId, String marketId) {
		return profits.get(accountId + "\u0000" + marketId);
	}
}
