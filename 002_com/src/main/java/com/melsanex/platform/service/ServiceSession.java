package com.melsanex.platform.service;

import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.history.AbstractService;

/**
 * A service of the workspace as the chart context reads it: the service (what it supports) and
 * the connection (its type). The workspace's ServiceConnections are its sessions.
 */
public interface ServiceSession {
  AbstractService getService();
  ServiceInfo getConnection();
}
