package com.melsanex.common.ui.dock;

/**
 * Told when a dock item is closed in a station; pages and the DockHome pass the call on to their
 * own listeners.
 */
public interface DockListener {

  /** The item was closed and has left its station. */
  void closed(DockItem item);
}
