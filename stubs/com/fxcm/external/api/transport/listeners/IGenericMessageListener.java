// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.external.api.transport.listeners;

import com.fxcm.messaging.ITransportable;

public interface IGenericMessageListener {

	void messageArrived(ITransportable message);
}
