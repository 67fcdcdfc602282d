package com.melsanex.platform.sdk.common;

/**
 * This is the listener that is called on every change to the DOM.
 */
public interface DOMListener {
  /** Called with the DOM whenever it changes. */
  public void update(DOM dom);
}
