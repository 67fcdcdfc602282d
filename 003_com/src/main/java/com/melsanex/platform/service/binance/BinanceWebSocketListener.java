package com.melsanex.platform.service.binance;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.service.WebSocketFeed;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.json.JSONObject;

// callback to handle binance websocket events
class BinanceWebSocketListener extends WebSocketAdapter {
	final BFService service;
	final WebSocketFeed feed;

	/**
	 * Connection events are passed to the given service, and text frames go to the feed.
	 */
	BinanceWebSocketListener( BFService service, WebSocketFeed feed) { this.service = service; this.feed = feed; }

	@Override
	public void onTextMessage( WebSocket ws, String msg) {
		try {
			// A message that cannot be parsed is printed and dropped, and the socket stays open.
			JSONObject obj = new JSONObject(msg);
			feed.submit(obj);
		}
		catch (Exception exc) { exc.printStackTrace(); }
	}

	@Override
	public void a( WebSocket webSocket, WebSocketException exc) {
		System.err.println("BFService::onConnectError() " + exc);
		// Status is refreshed only while the service is active and not closing.
		if (!service.isShutdown() && service.isEnabled() && !service.closing) service.updateStatus();
	}

	@Override
	public void onDisconnected( WebSocket ws, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
		// When the service is shutting down, disabled or closing, it cleans up rather than
		// reconnecting; any other disconnect resets state and reconnects.
		if (service.isShutdown() || !service.isEnabled() || service.closing) {
			service.cleanup();
			service.updateStatus();
		}
		else {
			CommonUtil.log.warning( "BFService::onDisconnected() " + closedByServer);
			service.resetState();
			service.reconnect();
		}
	}
}
