package com.melsanex.platform.service;

import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;

/**
 * A service of the workspace as the chart context reads it: the service (what it supports) and
 * the connection (its type). The workspace's ServiceConnections are its sessions.
 */
public interface ServiceSession {
  AbstractService getService();
  ServiceInfo getConnection();
  ServiceEvent getEvent();

  /** Looks up and searches the instruments of the session: its service's connection. */
  default ServiceEvent getInstrumentLookup() { return getEvent(); }

  /** The connection whose settings (getSettings) tell how the session's instruments are keyed. */
  default ServiceEvent getInstrumentContext() { return getEvent(); }

  /** Some instrument of the session's service names a primary exchange beside its exchange. */
  default boolean hasPrimaryExchange() { return getService() != null && getService().supportsPrimaryExchange(); }

  /** The service that serves the session's data (see AbstractService). */
  default AbstractService getDataService() { return getService(); }

  /** What the session's service says of its symbols and searches (see AbstractService); false without a service. */
  default boolean isUppercaseSymbols() { return getService() != null && getService().isUppercaseSymbols(); }
  default boolean isLimitedSearch() { return getService() != null && getService().isLimitedSearch(); }
  default boolean isBasic() { return getService() != null && getService().isBasic(); }
  default boolean useBasicColumns() { return isBasic(); }
}
