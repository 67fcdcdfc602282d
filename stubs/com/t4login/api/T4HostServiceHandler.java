// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. Receives the host service's events.
package com.t4login.api;

public abstract class T4HostServiceHandler {

	public abstract boolean isActiveUI();

	public abstract void onLoginResponse(LoginResponse loginResponse);

	public abstract void on2FATokenRequest();

	public abstract void onServiceStateChanged(T4HostService.ServiceState state);
}
