/*
 * Interns connection identifiers keyed by the text "name|id|service", so every get() call with the
 * same text returns the same instance. Each instance resolves lazily to a live ServiceConnection
 * from ServiceManager and caches the match. clearConnections() drops every cache so that the next
 * getConnection() re-resolves. Equality is defined by the resolved connection rather than by the
 * stored fields.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.AbstractService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionID {
  private String name, id;
  private Enums.ServiceType service;
  private ServiceConnection connection;

  /**
   * Splits the key on '|', and fields with no token stay null. For example "Main|x1|S" gives name
   * Main, id x1, and the service read from "S"; "Main" alone sets only name.
   */
  private ConnectionID(String name) {
    List tokens = Util.tokenize(name, '|');
    if (Util.isEmpty(tokens)) return;
    this.name = (String)tokens.get(0);
    if (tokens.size() > 1) id = (String)tokens.get(1);
    if (tokens.size() > 2) service = Enums.ServiceType.read((String)tokens.get(2));
  }

  /**
   * Two IDs are equal when they resolve to the same connection instance, which includes both
   * resolving to null. A non-ConnectionID argument fails the cast and yields false.
   */
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      ConnectionID cid = (ConnectionID) o;
      return getConnection() == cid.getConnection();
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Tries matches in a fixed priority: exact id, then name, then exact service type, then the same
   * service family (Rithmic, CQG or IB). The first hit is cached. A null result is not cached, so
   * every call retries until a connection appears.
   */
  public ServiceConnection getConnection() {
    if (connection != null) return connection;
    List<ServiceConnection> list = ServiceManager.getConnections();
    if (Util.isEmpty(list)) return null;
    for (ServiceConnection sc : list) {
      if (sc != null && Util.compare(sc.getInfo().getId(), id)) {
        connection = sc;
        return connection;
      }
    }
    for (ServiceConnection sc : list) {
      if (sc != null && Util.compare(sc.getInfo().getName(), name)) {
        connection = sc;
        return connection;
      }
    }
    for (ServiceConnection sc : list) {
      if (sc != null && sc.getDescriptor().getType() == service) {
        connection = sc;
        return connection;
      }
    }
    for (ServiceConnection sc : list) {
      if (sc == null || service == null) continue;

      if (sc.isRithmicConnection() && service.isRithmic()) {
        connection = sc;
        return connection;
      }
      if (sc.isCqgConnection() && service.isCQG()) {
        connection = sc;
        return connection;
      }
      if (sc.isIbConnection() && service.isIB()) {
        connection = sc;
        return connection;
      }
    }
    return null;
  }

  public Enums.ServiceType getService() {
    return service;
  }

  public String getName() {
    return name;
  }

  public String getId() {
    return id;
  }

  /**
   * Uses the same layout that get(name, id, service) builds. A null id is printed as "null", so
   * name Main with no id or service gives "Main|null|".
   */
  public String getPersistString() {
    return name + '|' + id + '|' + (service == null ? "" : service.name());
  }

  /**
   * Falls back from name, to the service descriptor's display name, to the persist string.
   */
  public String toString() {
    if (!Util.isEmpty(name)) return name;
    if (service != null) {
      AbstractService ds = ServiceManager.getDescriptor(service);
      if (ds != null) return ds.getDisplayName();
    }
    return getPersistString();
  }

  public static void clearConnections() {
    synchronized (directory) {
      for (ConnectionID cid : (Collection<ConnectionID>) directory.values()) {
        if (cid != null) cid.connection = null;
      }
    }
  }

  /**
   * Returns the first interned ID with that service in HashMap iteration order, so the result is
   * arbitrary when several share a service.
   */
  public static ConnectionID find(Enums.ServiceType type) {
    synchronized (directory) {
      for (ConnectionID cid : (Collection<ConnectionID>) directory.values()) {
        if (cid.getService() == type) return cid;
      }
    }
    return null;
  }

  /**
   * Holds the interned IDs keyed by persist string; it is guarded by synchronizing on itself.
   */
  private static Map directory = new HashMap();

  /**
   * An empty name yields null rather than an ID.
   */
  public static ConnectionID get(String name, String id, Enums.ServiceType service) {
    if (Util.isEmpty(name)) return null;
    synchronized (directory) {
      return get(name + '|' + id + '|' + (service == null ? "" : service.name()));
    }
  }

  /**
   * The lookup and insert happen under one lock, so concurrent callers with the same key share one
   * instance.
   */
  public static ConnectionID get(String name) {
    if (Util.isEmpty(name)) return null;
    synchronized (directory) {
      ConnectionID cid = (ConnectionID)directory.get(name);
      if (cid != null) return cid;
      cid = new ConnectionID(name);
      directory.put(name, cid);
      return cid;
    }
  }
}
