/*
 * Push status listener whose callbacks all have empty bodies; the constructor only checks that the
 * service is not null, so status changes are received and ignored.
 */
package app.gfx;

import com.lightstreamer.ls_proxy.PushStatusListener;

import java.util.Objects;

class StreamStatusListener implements PushStatusListener {
	StreamStatusListener(CityIndexService service) {
		Objects.requireNonNull(service);
	}

	@Override
	public void onStreaming() {
	}

	@Override
	public void onStalled() {
	}

	@Override
	public void onPolling() {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnecting() {
	}
}
