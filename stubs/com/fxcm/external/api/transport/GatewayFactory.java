// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls. The broker's server cannot be had, so the gateway it makes connects to nothing.
package com.fxcm.external.api.transport;

public final class GatewayFactory {

	private GatewayFactory() {
	}

	public static IGateway createGateway() {
		return new OfflineGateway();
	}
}
