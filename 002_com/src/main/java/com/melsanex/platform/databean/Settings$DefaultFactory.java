package com.melsanex.platform.databean;

/**
 * Supplies a default value each time one is asked for, in place of a fixed entry.
 */
public interface Settings$DefaultFactory {
  Object getDefault();
}
