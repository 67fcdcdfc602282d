/*
 * Refreshes the service's token and schedules the next refresh, skipping both while the service is
 * interrupted or disconnected. A failure is printed, and this run then schedules no further
 * refresh.
 */
package com.melsanex.platform.service.history;

import com.melsanex.common.Util;

class TokenRefresher implements Runnable {

	TokenRefresher(ServiceBase svc) {
		service = svc;
	}

	public void run() {
		try {
			if (service.isConnectionInterrupted()) return;
			if (!service.isConnected()) return;
			Util.log.info("Service::refreshToken() refreshing token ("+service.getServiceType()+")");
			service.refreshToken();
			service.scheduleRefresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	final ServiceBase service;
}
