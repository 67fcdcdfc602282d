package com.melsanex.common.util;

/**
 * The name some callers use for ResultHolder: holds one value handed back from a lambda or
 * another thread.
 */
public class ResponseHolder<T> extends ResultHolder<T> {

  public ResponseHolder() {
  }

  public ResponseHolder(T value) {
    super(value);
  }
}
