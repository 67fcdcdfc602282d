package com.melsanex.common.util;

/**
 * The name some callers use for SafeList: a thread safe list whose readers get a snapshot.
 */
public class SyncList<T> extends SafeList<T> {

  public SyncList() {
    super();
  }
}
