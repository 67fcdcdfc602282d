// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.external.api.transport.listeners;

import com.fxcm.messaging.ISessionStatus;

public interface IStatusMessageListener {

	void messageArrived(ISessionStatus status);
}
