// Stand-in for the Interactive Brokers TWS API, which no registry serves: only the members this
// program calls. TWS cannot be reached from this build: the socket is never connected, and every
// request on it fails with an IllegalStateException that says so.
package com.ib.client;

import java.util.List;

public class EClientSocket {

	public boolean isConnected() {
		return false;
	}

	private static IllegalStateException notConnected(String request) {
		return new IllegalStateException("Not connected to TWS: cannot send " + request);
	}

	public void eConnect(String host, int port, int clientId) {
		throw notConnected("eConnect");
	}

	public void eDisconnect() {
		throw notConnected("eDisconnect");
	}

	public void cancelAccountSummary(int reqId) {
		throw notConnected("cancelAccountSummary");
	}

	public void cancelMktData(int tickerId) {
		throw notConnected("cancelMktData");
	}

	public void cancelMktDepth(int tickerId, boolean isSmartDepth) {
		throw notConnected("cancelMktDepth");
	}

	public void cancelOrder(int orderId, String manualOrderCancelTime) {
		throw notConnected("cancelOrder");
	}

	public void placeOrder(int orderId, Contract contract, Order order) {
		throw notConnected("placeOrder");
	}

	public void reqAccountSummary(int reqId, String group, String tags) {
		throw notConnected("reqAccountSummary");
	}

	public void reqAccountUpdates(boolean subscribe, String account) {
		throw notConnected("reqAccountUpdates");
	}

	public void reqAllOpenOrders() {
		throw notConnected("reqAllOpenOrders");
	}

	public void reqAutoOpenOrders(boolean autoBind) {
		throw notConnected("reqAutoOpenOrders");
	}

	public void reqContractDetails(int reqId, Contract contract) {
		throw notConnected("reqContractDetails");
	}

	public void reqCurrentTime() {
		throw notConnected("reqCurrentTime");
	}

	public void reqExecutions(int reqId, ExecutionFilter filter) {
		throw notConnected("reqExecutions");
	}

	public void reqHeadTimestamp(int reqId, Contract contract, String whatToShow, int useRTH, int formatDate) {
		throw notConnected("reqHeadTimestamp");
	}

	public void reqHistoricalData(int reqId, Contract contract, String endDateTime, String duration, String barSize, String whatToShow, int useRTH, int formatDate, boolean keepUpToDate, List<?> chartOptions) {
		throw notConnected("reqHistoricalData");
	}

	public void reqHistoricalTicks(int reqId, Contract contract, String startDateTime, String endDateTime, int numberOfTicks, String whatToShow, int useRth, boolean ignoreSize, List<?> miscOptions) {
		throw notConnected("reqHistoricalTicks");
	}

	public void reqManagedAccts() {
		throw notConnected("reqManagedAccts");
	}

	public void reqMarketDataType(int marketDataType) {
		throw notConnected("reqMarketDataType");
	}

	public void reqMktData(int tickerId, Contract contract, String genericTickList, boolean snapshot, boolean regulatorySnapshot, List<?> mktDataOptions) {
		throw notConnected("reqMktData");
	}

	public void reqMktDepth(int tickerId, Contract contract, int numRows, boolean isSmartDepth, List<?> mktDepthOptions) {
		throw notConnected("reqMktDepth");
	}

	public void reqOpenOrders() {
		throw notConnected("reqOpenOrders");
	}

	public void reqPositions() {
		throw notConnected("reqPositions");
	}

	public void reqSecDefOptParams(int reqId, String underlyingSymbol, String futFopExchange, String underlyingSecType, int underlyingConId) {
		throw notConnected("reqSecDefOptParams");
	}

	public void requestFA(int faDataType) {
		throw notConnected("requestFA");
	}
}
