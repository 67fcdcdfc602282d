package com.melsanex.common.util;

import java.util.List;

/**
 * The name some callers use for WeakListenerList: listeners or cells held by weak references, so
 * that holding them here does not keep them alive.
 */
public class CellRegistry extends WeakListenerList
{
  public CellRegistry()
  {
  }

  public void register(Object l) { add(l); }
  public void unregister(Object l) { remove(l); }

  /** The live referents. */
  public List getAll() { return getReferents(); }
  public List getItems() { return getReferents(); }
  public List getCells() { return getReferents(); }

  /** The weak references themselves; some may have been cleared. */
  public List entries() { return getEntries(); }
  public List getRefs() { return getEntries(); }

  /** Whether every referent has been collected (or none was added). */
  public boolean isEffectivelyEmpty() { return isEmpty(); }
}
