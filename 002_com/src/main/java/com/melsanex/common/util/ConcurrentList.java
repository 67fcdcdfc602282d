package com.melsanex.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that may be read while another thread changes it: every change copies the backing
 * array, so readers and iterators see a consistent snapshot.
 */
public class ConcurrentList<T> extends CopyOnWriteArrayList<T> {

  /** Returns a copy of the items as they stand now; later changes do not reach it. */
  public List<T> get() {
    return new ArrayList<>(this);
  }

  /** Appends item, whether or not it is already in the list. */
  public void addNoCheck(T item) {
    add(item);
  }

  /** Inserts item at index, whether or not it is already in the list. */
  public void addNoCheck(int index, T item) {
    add(index, item);
  }

  /** A new list holding the same items, changed apart from this one. */
  @Override
  @SuppressWarnings("unchecked")
  public ConcurrentList<T> clone() {
    return (ConcurrentList<T>) super.clone();
  }
}
