/*
 * Handles connection-level events of the push client. A failed reconnection logs a warning and
 * restarts the service with the error message. Failed connections and retries are only printed to
 * standard error, and the remaining callbacks have empty bodies.
 */
package app.gfx;

import com.lightstreamer.ls_proxy.PushErrorListener;
import com.lightstreamer.ls_proxy.PushException;
import com.melsanex.common.Util;

import java.util.Objects;

class StreamErrorListener implements PushErrorListener {
	final CityIndexService service;

	StreamErrorListener(CityIndexService service) {
		this.service = Objects.requireNonNull(service);
	}

	@Override
	public void onReconnectionAbandoned() {
	}

	@Override
	public void onReconnection() {
	}

	@Override
	public void onFailedReconnection(PushException e) {
		Util.log.warning("streamer onFailedReconnection() " + Util.getMessage(e));
		service.restartService(Util.getMessage(e));
	}

	/**
	 * Unlike a failed reconnection, these two callbacks do not restart the service.
	 */
	@Override
	public void onFailedConnection(PushException e) {
		System.err.println("streamer onFailedConnection() " + Util.getMessage(e));
	}

	@Override
	public void onConnectionRetry(PushException e) {
		System.err.println("streamer onConnectionRetry() " + Util.getMessage(e));
	}

	@Override
	public void onClosedConnection(int code) {
	}
}
