// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
// The markets known to the host service. With no T4 server behind it, it knows none, so lookups
// find nothing and depth subscriptions are only recorded.
package com.t4login.api;

import com.t4login.definitions.DepthBuffer;
import com.t4login.definitions.DepthLevels;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarketData {

	private final List<MarketDataHandler> handlers = new CopyOnWriteArrayList<>();
	private final Map<String, Market> markets = new ConcurrentHashMap<>();
	private final List<Exchange> exchanges = new CopyOnWriteArrayList<>();
	private final List<Contract> contracts = new CopyOnWriteArrayList<>();
	private final Map<String, DepthBuffer> depthSubscriptions = new ConcurrentHashMap<>();

	public void registerForMarketData(MarketDataHandler handler) {
		handlers.add(handler);
	}

	public void unregisterForMarketData(MarketDataHandler handler) {
		handlers.remove(handler);
	}

	public Market getMarket(String marketId) {
		return marketId == null ? null : markets.get(marketId);
	}

	public Market getMarket(String exchangeId, String contractId, String marketId) {
		Market market = getMarket(marketId);
		if (market == null || !market.getExchangeID().equals(exchangeId) || !market.getContractID().equals(contractId))
			return null;
		return market;
	}

	public List<Exchange> searchExchanges(String prefix) {
		List<Exchange> found = new ArrayList<>();
		for (Exchange e : exchanges)
			if (e.getExchangeID().startsWith(prefix))
				found.add(e);
		return found;
	}

	public List<Contract> searchExchangeContracts(Exchange exchange, String prefix) {
		List<Contract> found = new ArrayList<>();
		for (Contract c : contracts)
			if (c.getExchangeID().equals(exchange.getExchangeID()) && c.getContractID().startsWith(prefix))
				found.add(c);
		return found;
	}

	/** Answers on another thread with the markets known for the contract. */
	public void requestMarketPickerList(String exchangeId, String contractId, MarketPickerGroup group,
			MarketPickerListHandler handler) {
		List<MarketPickerMarket> found = new ArrayList<>();
		for (Market m : markets.values()) {
			if (m.getExchangeID().equals(exchangeId) && m.getContractID().equals(contractId)) {
				MarketPickerMarket mp = new MarketPickerMarket();
				mp.MarketID = m.getMarketID();
				found.add(mp);
			}
		}
		String requestId = exchangeId + "/" + contractId;
		Thread.ofVirtual().start(() -> handler.onMarketPickerListComplete(requestId, contractId, group, found));
	}

	public void subscribeForMarketDepth(Market market, DepthBuffer buffer, DepthLevels levels, boolean orders) {
		if (buffer == DepthBuffer.NoSubscription)
			depthSubscriptions.remove(market.getMarketID());
		else
			depthSubscriptions.put(market.getMarketID(), buffer);
	}

	/** The market's current data; none is had without a T4 server. */
	public MarketDataSnapshot getMarketDataSnapshot(String marketId) {
		return null;
	}
}
