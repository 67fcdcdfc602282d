// Stand-in for the FXCM trading API, which no registry serves: the gateway GatewayFactory makes.
// The broker's server cannot be had, so login fails with an IOException that says so, and every
// request made without a session fails the same way. Listeners are kept as registered.
package com.fxcm.external.api.transport;

import com.fxcm.external.api.transport.listeners.IGenericMessageListener;
import com.fxcm.external.api.transport.listeners.IStatusMessageListener;
import com.fxcm.fix.UTCDate;
import com.fxcm.fix.UTCTimeOnly;
import com.fxcm.messaging.ITransportable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class OfflineGateway implements IGateway {

	private final List<IGenericMessageListener> genericListeners = new CopyOnWriteArrayList<>();
	private final List<IStatusMessageListener> statusListeners = new CopyOnWriteArrayList<>();

	@Override
	public void login(FXCMLoginProperties properties) throws IOException {
		throw new IOException("FXCM server not available: this build has no connection to it (" + properties + ")");
	}

	@Override
	public void logout() {
		// login never opens a session, so there is none to close.
	}

	@Override
	public void registerGenericMessageListener(IGenericMessageListener listener) {
		genericListeners.add(listener);
	}

	@Override
	public void removeGenericMessageListener(IGenericMessageListener listener) {
		genericListeners.remove(listener);
	}

	@Override
	public void registerStatusMessageListener(IStatusMessageListener listener) {
		statusListeners.add(listener);
	}

	@Override
	public void removeStatusMessageListener(IStatusMessageListener listener) {
		statusListeners.remove(listener);
	}

	@Override
	public String requestTradingSessionStatus() throws IOException {
		throw notConnected("trading session status");
	}

	@Override
	public String requestAccounts() throws IOException {
		throw notConnected("accounts");
	}

	@Override
	public String requestOpenPositions() throws IOException {
		throw notConnected("open positions");
	}

	@Override
	public String requestOpenOrders() throws IOException {
		throw notConnected("open orders");
	}

	@Override
	public String requestClosedPositions(int maxRecords, UTCDate startDate, UTCTimeOnly startTime, UTCDate endDate,
			UTCTimeOnly endTime) throws IOException {
		throw notConnected("closed positions");
	}

	@Override
	public String sendMessage(ITransportable message) throws IOException {
		throw notConnected(message.getClass().getSimpleName());
	}

	private static IOException notConnected(String what) {
		return new IOException("FXCM gateway not connected: cannot request " + what);
	}
}
