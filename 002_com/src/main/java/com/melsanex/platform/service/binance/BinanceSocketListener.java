package com.melsanex.platform.service.binance;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceBase;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.json.JSONObject;

// callback to handle binance websocket events
class BinanceSocketListener extends WebSocketAdapter {
	final ServiceBase service;
	final AsyncConsumer feed;

	/**
	 * Connection events are passed to the given service, and text frames go to the feed.
	 */
	BinanceSocketListener( ServiceBase service, AsyncConsumer feed) { this.service = service; this.feed = feed; }

	@Override
	public void onTextMessage( WebSocket ws, String msg) {
		try {
			// A message that cannot be parsed is printed and dropped, and the socket stays open.
			JSONObject obj = new JSONObject(msg);
			feed.post2(obj);
		}
		catch (Exception exc) { exc.printStackTrace(); }
	}

	@Override
	public void onConnectError( WebSocket webSocket, WebSocketException exc) {
		System.err.println(service.getServiceType() + "::onConnectError() " + exc);
		// A reconnect is scheduled only while the service is connected and no disconnect or shutdown
		// is under way.
		if (!ServiceManager.isShutdown() && service.isConnected() && !service.isConnectionInterrupted()) service.scheduleReconnect();
	}

	@Override
	public void onDisconnected( WebSocket ws, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
		// During a shutdown, a disconnect asked for or once the service is disconnected (its
		// disconnect has cleaned up) nothing is done; any other drop is reported and a reconnect
		// scheduled.
		if (ServiceManager.isShutdown() || !service.isConnected() || service.isConnectionInterrupted()) return;
		CommonUtil.log.warning( service.getServiceType() + "::onDisconnected() " + closedByServer);
		service.notifyDisconnect();
		service.scheduleReconnect();
	}
}
