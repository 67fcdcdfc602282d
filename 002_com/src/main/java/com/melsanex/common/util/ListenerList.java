package com.melsanex.common.util;

import java.util.List;

/**
 * The name some callers use for SafeList when it holds listeners: they are added and removed
 * while other threads walk a snapshot of them.
 */
public class ListenerList<T> extends SafeList<T> {

  public ListenerList() {
    super();
  }

  public List getListeners() { return asList(); }
}
