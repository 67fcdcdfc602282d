package com.melsanex.common.util;

import java.util.List;

/**
 * The name some callers use for SafeList: a thread safe list whose readers get a snapshot, so
 * listeners may be added or removed while the list is being walked.
 */
public class ActiveRequestList<T> extends SafeList<T> {

  public ActiveRequestList() {
    super();
  }

  public ActiveRequestList(boolean allowDuplicates) {
    super(allowDuplicates);
  }

  public ActiveRequestList(List items) {
    super(items);
  }
}
