// Stand-in for the Lightstreamer client, which no registry serves: only the members this
// program calls.
package com.lightstreamer.ls_proxy;

public interface UpdateListener {

	void update(UpdateEvent event);

	void onSnapshotEnd(Item item);

	void onLostUpdates(Item item, int lostUpdates);

	void onException(Item item, RequestException e);

	void onException(Item item, PushException e);
}
