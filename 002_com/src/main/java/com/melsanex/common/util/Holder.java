package com.melsanex.common.util;

/**
 * The name some callers use for ResultHolder: holds one value handed back from a lambda or
 * another thread.
 */
public class Holder<T> extends ResultHolder<T> {

  public Holder() {
  }

  public Holder(T value) {
    super(value);
  }
}
