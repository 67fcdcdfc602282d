package com.melsanex.common.util;

import java.util.List;

/**
 * The name some callers use for WeakListenerList: listeners held by weak references.
 */
public class WeakListenerHolder extends WeakListenerList
{
  public WeakListenerHolder()
  {
  }

  /** The listeners still alive. */
  public List getListeners() { return getReferents(); }
}
