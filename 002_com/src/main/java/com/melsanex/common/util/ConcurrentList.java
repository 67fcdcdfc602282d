package com.melsanex.common.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that may be read while another thread changes it: every change copies the backing
 * array, so readers and iterators see a consistent snapshot.
 */
public class ConcurrentList<T> extends CopyOnWriteArrayList<T> {

  /** Inserts item at index, whether or not it is already in the list. */
  public void addNoCheck(int index, T item) {
    add(index, item);
  }
}
