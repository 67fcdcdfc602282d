// Stand-in for the Lightstreamer client, which no registry serves: only the members this
// program calls.
package com.lightstreamer.ls_proxy;

public interface PushStatusListener {

	void onConnecting();

	void onStreaming();

	void onPolling();

	void onStalled();

	void onDisconnected();
}
