package com.melsanex.platform.databean;

/**
 * Told when the watched object or list has changed; the listener re-reads what it needs.
 */
@FunctionalInterface
public interface UpdateListener {
  public void updated();
}
