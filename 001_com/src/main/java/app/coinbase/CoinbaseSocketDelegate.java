/*
 * Bridges WebSocket callbacks to the shared CoinbaseDelegate. Each text frame is parsed into a
 * JSONObject on the socket callback and queued on the delegate's executor for later handling. A
 * disconnect raises a status action only while the delegate's connection state is still CONNECTED.
 */
package app.coinbase;

import app.action.BaseAction;
import app.action.StatusCodeAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.connection.ConnectionState;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.json.JSONObject;

class CoinbaseSocketDelegate extends WebSocketAdapter {
	final CoinbaseDelegate service;

	CoinbaseSocketDelegate(CoinbaseDelegate srv) {
		this.service = srv;
	}

	@Override
	public void onTextMessage(WebSocket websocket, String message) {
		try {
			// A frame that fails to parse is printed and dropped, and nothing is queued for it.
			service.executor.enqueue(new JSONObject(message));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(WebSocket websocket, WebSocketException cause) {
		CommonUtils.log.warning("CBDelegate::onConnectError() " + cause);
	}

	@Override
	public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,	WebSocketFrame clientCloseFrame, boolean closedByServer) {
		// Disconnects seen in any other connection state are ignored, with no log line and no
		// status action.
		if (service.connection.getState() == ConnectionState.CONNECTED) {
			CommonUtils.log.warning("CBDelegate::onDisconnected() websocket disconnected:  " + closedByServer);
			service.dispatch(new BaseAction[]{ new StatusCodeAction("WebSocket disconnected") });
		}
	}	
}
