/*
 * Session start and end callbacks; both default to doing nothing.
 */
package com.melsanex.platform.service;

public interface SessionListener {
  default void onSessionStart() {}
  default void onSessionEnd() {}
}
