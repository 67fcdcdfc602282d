package com.melsanex.platform.service;

/**
 * Another name under which some screens reach the {@link ServiceManager}: the connections, the
 * workspace and the session are its static members, so they are the same here.
 */
public class ServiceRegistry extends ServiceManager {
  /** The session the instrument screens work with: the primary connection (null when there is none). */
  public static ServiceSession getSession() { return getPrimaryConnection(); }

  /** The primary connection's service (null when there is none). */
  public static com.melsanex.platform.service.history.AbstractService getActiveService() { return getDefaultService(); }

  /** A restore of a backup reloads the saved state between these two: updates wait meanwhile. */
  public static void beginRestore() { suspendUpdates(); }

  public static void endRestore() { resumeUpdates(); }

  public static void refreshServices() { refreshActiveConnections(); }

  /** The primary connection's service can look instruments up (search them at the service). */
  public static boolean isRemoteLookupEnabled() {
    ServiceConnection sc = getPrimaryConnection();
    return sc != null && sc.getService() != null && sc.getService().supportsSymbolLookup();
  }
}
