package com.melsanex.platform.service;

/**
 * Another name under which some screens reach the {@link ServiceManager}: the connections, the
 * workspace and the session are its static members, so they are the same here.
 */
public class ServiceRegistry extends ServiceManager {
}
