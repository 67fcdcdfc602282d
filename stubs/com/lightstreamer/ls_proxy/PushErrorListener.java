// Stand-in for the Lightstreamer client, which no registry serves: only the members this
// program calls.
package com.lightstreamer.ls_proxy;

public interface PushErrorListener {

	void onFailedConnection(PushException e);

	void onConnectionRetry(PushException e);

	void onReconnection();

	void onFailedReconnection(PushException e);

	void onReconnectionAbandoned();

	void onClosedConnection(int status);
}
