package com.melsanex.common.util;

/**
 * An object that holds listeners, timers or other resources that its owner must let go of when
 * it is closed.
 */
public interface Destroyable {

  /**
   * Releases what the object holds. Objects that hold nothing to release keep this one, which
   * has nothing to do.
   */
  default void destroy() {
  }

  /**
   * Whether destroy() has run. Objects that keep no such state are never reported destroyed;
   * those that do override this.
   */
  default boolean isDestroyed() {
    return false;
  }
}
