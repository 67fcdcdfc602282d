// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
// The T4 server cannot be had: after start() the handlers hear that the service started, and
// beginConnect() answers with a login response that says there is no server connection, then
// with the Disconnected state. Messages cannot be sent.
package com.t4login.api;

import com.t4login.JavaHost;
import com.t4login.connection.IMessageHandler;
import com.t4login.definitions.LoginResult;
import com.t4login.messages.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class T4HostService {

	public enum ServiceState {
		Stopped, Started, Connecting, Disconnected
	}

	private final List<T4HostServiceHandler> handlers = new CopyOnWriteArrayList<>();
	private final List<IMessageHandler> messageHandlers = new CopyOnWriteArrayList<>();
	private final MarketData marketData = new MarketData();
	private final AccountData accountData = new AccountData();
	private final UserData userData = new UserData();
	private volatile JavaHost host;
	private volatile ServiceState state = ServiceState.Stopped;

	public void initialize(JavaHost host) {
		this.host = host;
	}

	public void registerHostServiceHandler(T4HostServiceHandler handler) {
		handlers.add(handler);
	}

	public void unregisterHostServiceHandler(T4HostServiceHandler handler) {
		handlers.remove(handler);
	}

	public void registerMessageHandler(IMessageHandler handler) {
		messageHandlers.add(handler);
	}

	public void unregisterMessageHandler(IMessageHandler handler) {
		messageHandlers.remove(handler);
	}

	public MarketData getMarketData() {
		return marketData;
	}

	public AccountData getAccountData() {
		return accountData;
	}

	public UserData getUserData() {
		return userData;
	}

	/**
	 * Starts the service for the login. The handlers hear of it on another thread, so a caller may
	 * start the service while holding the lock it then waits on.
	 */
	public void start(UserLogin login) {
		if (host == null)
			throw new IllegalStateException("T4HostService.initialize() was not called");
		userData.setLogin(login);
		Thread.ofVirtual().start(() -> changeState(ServiceState.Started));
	}

	/** Tries to connect; with no T4 server the login fails and the service is disconnected. */
	public void beginConnect() {
		changeState(ServiceState.Connecting);
		LoginResponse response = new LoginResponse(LoginResult.NoServerConnection);
		for (T4HostServiceHandler h : handlers)
			h.onLoginResponse(response);
		changeState(ServiceState.Disconnected);
	}

	public void submit2FAToken(String token) {
		throw new IllegalStateException("Not connected to the T4 server");
	}

	public void sendMessage(Message message) {
		throw new IllegalStateException("Not connected to the T4 server: cannot send " + message.getMessageType());
	}

	public void destroy() {
		handlers.clear();
		messageHandlers.clear();
		state = ServiceState.Stopped;
	}

	private void changeState(ServiceState newState) {
		if (state == newState)
			return;
		state = newState;
		for (T4HostServiceHandler h : handlers)
			h.onServiceStateChanged(newState);
	}
}
