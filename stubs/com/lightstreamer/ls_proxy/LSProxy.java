// Stand-in for the Lightstreamer client, which no registry serves: only the members this program
// calls. The push server cannot be had from this build: startPushConnection() tells the listeners
// that the connection failed and throws a PushException that says so. Subscriptions are kept as
// asked for; no update ever arrives.
package com.lightstreamer.ls_proxy;

import com.lightstreamer.ls_client.ConnectionInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LSProxy {

	private final ProxyInfo proxyInfo;
	private final PushErrorListener errorListener;
	private final PushStatusListener statusListener;
	private final Map<UpdateListener, List<String>> subscriptions = new ConcurrentHashMap<>();

	public LSProxy(ProxyInfo proxyInfo, PushErrorListener errorListener, PushStatusListener statusListener) {
		this.proxyInfo = proxyInfo;
		this.errorListener = errorListener;
		this.statusListener = statusListener;
	}

	public void startPushConnection(ConnectionInfo info) throws PushException {
		statusListener.onConnecting();
		PushException failure = new PushException("No connection to the push server " + info.pushServerUrl
				+ " in this build");
		errorListener.onFailedConnection(failure);
		statusListener.onDisconnected();
		throw failure;
	}

	public void subscribeItems(UpdateListener listener, Item[] items, String[] fields) {
		List<String> names = subscriptions.computeIfAbsent(listener, _ -> new CopyOnWriteArrayList<>());
		for (Item item : items)
			names.add(item.getName());
	}

	public void unsubscribeItems(UpdateListener listener, Item[] items, String[] fields) {
		List<String> names = subscriptions.get(listener);
		if (names != null)
			names.removeAll(Arrays.stream(items).map(Item::getName).toList());
	}

	public void clearConnection() {
		subscriptions.clear();
	}
}
