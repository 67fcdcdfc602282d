/*
 * Runs one token refresh cycle for a service by reinitializing it and scheduling the next run.
 */
package com.melsanex.platform.service.services;

import com.melsanex.common.CommonUtil;

import java.util.Objects;

class TokenRefresher implements Runnable {
  final ServiceBase service;
  TokenRefresher(ServiceBase service) { this.service=Objects.requireNonNull(service); }

  @Override
  public void run() {
    try {
      // Returning here also skips rescheduling, so the cycle ends once the service stops or goes
      // inactive.
      if (service.getStopping() || !service.isActive()) return;
      CommonUtil.log.info("Service::refreshToken() refreshing token ("+service.getServiceType()+")");
      try { service.onInitialize(); } catch(Exception ex) { ex.printStackTrace(); }
      // Reschedules after onInitialize, even if it throws, so the cycle continues.
      service.scheduleRefreshTask();
    } catch(Exception ex) { ex.printStackTrace(); }
  }
}
