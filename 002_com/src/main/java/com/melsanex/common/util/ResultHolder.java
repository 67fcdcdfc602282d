package com.melsanex.common.util;

/**
 * Holds one value, so that a lambda or another thread can hand back a result. The value is
 * volatile: a set() on one thread is seen by a get() on another.
 */
public class ResultHolder<T> {
  public volatile T value;

  public ResultHolder() {
  }

  public ResultHolder(T value) {
    this.value = value;
  }

  public T get() { return value; }

  public void set(T value) { this.value = value; }

  public T getValue() { return value; }

  public void setValue(T value) { this.value = value; }

  /** The value read as a Boolean; false when it is null. */
  public boolean getBool() { return value != null && (Boolean)value; }
}
