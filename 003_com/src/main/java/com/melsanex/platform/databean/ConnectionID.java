/*
 * Identifies a connection by a "name|id|service" key and lazily resolves it to a live
 * ConnectionProvider. A static directory hands out one ConnectionID per key string, creating it on
 * first request. getConnection caches the provider it finds, and clearConnections drops every
 * cached provider so that the next call searches again.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.services.ServiceConnection;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionID {
  private String name;
  private String id;
  private Enums.ServiceType service;
  private ConnectionProvider connection;

  /**
   * Splits the key on '|': the first part is the name, the second the id and the third the service
   * type; missing parts stay null.
   */
  private ConnectionID(final String id) {
    List<String> list = CommonUtil.split(id, '|');
    if (CommonUtil.isEmpty(list))
      return;
    this.name = list.get(0);
    if (list.size() > 1)
      this.id = list.get(1);
    if (list.size() > 2)
      this.service = Enums.ServiceType.read(list.get(2));
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null)
      return false;
    if (obj == this)
      return true;
    try {
      ConnectionID cid = (ConnectionID) obj;
      // Two IDs are equal when they resolve to the same provider object, so two that both resolve
      // to null are equal; a non-ConnectionID fails the cast and yields false.
      return this.getConnection() == cid.getConnection();
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Tries four passes in order: exact id, exact name, same service type, then provider family. The
   * result is cached, but null is not, so an unresolved ID searches again on each call.
   */
  public ConnectionProvider getConnection() {
    if (connection != null)
      return connection;
    List<ConnectionProvider> connections = AccountService.getConnectionProviders();
    if (CommonUtil.isEmpty(connections))
      return null;

    // match by id first, then by name, then by service type, then by service family
    for (ConnectionProvider cp : connections) {
      if (cp == null)
        continue;
      if (CommonUtil.equal(cp.getInfo().getId(), id)) {
        connection = cp;
        return connection;
      }
    }
    for (ConnectionProvider cp : connections) {
      if (cp == null)
        continue;
      if (CommonUtil.equal(cp.getInfo().getName(), name)) {
        connection = cp;
        return connection;
      }
    }
    for (ConnectionProvider cp : connections) {
      if (cp == null)
        continue;
      // With a null service this pass matches a provider whose service type is also null.
      if (cp.getServiceConnection().getServiceType() == service) {
        connection = cp;
        return cp;
      }
    }
    if (service == null)
      return null;
    for (ConnectionProvider cp : connections) {
      if (cp == null)
        continue;
      if (cp.isRithmic() && service.isRithmic()) {
        connection = cp;
        return connection;
      }
      if (cp.isCqg() && service.isCQG()) {
        connection = cp;
        return connection;
      }
      if (cp.isIb() && service.isIB()) {
        connection = cp;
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
   * Builds the same key format the constructor parses; name "Main", id "42" and no service give
   * "Main|42|".
   */
  public String getPersistString() {
    return name + "|" + id + "|" + (service == null ? "" : service.name());
  }

  @Override
  public String toString() {
    if (!CommonUtil.isEmpty(name))
      return name;

    if (service != null) {
      ServiceConnection con = AccountService.getServiceConnection(service);
      if (con != null)
        return con.getDisplayName();
    }
    return getPersistString();
  }

  /**
   * Maps each raw key string to its single ConnectionID.
   */
  private static Map directory = new HashMap();

  public static void clearConnections() {
    synchronized (directory) {
      Collection connections = directory.values();
      for (Object obj : connections) {
        ConnectionID con = (ConnectionID) obj;
        if (con != null)
          con.connection = null;
      }
    }
  }

  /**
   * Returns the first match in HashMap iteration order, which is unspecified when several IDs
   * share a service.
   */
  public static ConnectionID find(final Enums.ServiceType service) {
    synchronized (directory) {
      Collection connections = directory.values();
      for (Object obj : connections) {
        ConnectionID con = (ConnectionID) obj;
        if (con.getService() == service)
          return con;
      }
    }
    return null;
  }

  /**
   * Builds the key with the same format as getPersistString and delegates, so the same triple
   * always returns the same object.
   */
  public static ConnectionID get(final String name, final String id, final Enums.ServiceType service) {
    if (CommonUtil.isEmpty(name))
      return null;
    synchronized (directory) {
      String key = name + "|" + id + "|" + (service == null ? "" : service.name());
      return ConnectionID.get(key);
    }
  }

  public static ConnectionID get(final String id) {
    if (CommonUtil.isEmpty(id))
      return null;
    synchronized (directory) {
      ConnectionID con = (ConnectionID) directory.get(id);
      if (con != null)
        return con;
      // Creates and stores a new ID for an unseen key; later lookups with that exact string return
      // this object.
      con = new ConnectionID(id);
      directory.put(id, con);
      return con;
    }
  }
}
