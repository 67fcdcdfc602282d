package com.melsanex.common.util;

/**
 * The name some callers use for ResultHolder: holds one value handed back from a lambda or
 * another thread.
 */
public class ValueHolder<T> extends ResultHolder<T> {

  public ValueHolder() {
  }

  public ValueHolder(T value) {
    super(value);
  }
}
