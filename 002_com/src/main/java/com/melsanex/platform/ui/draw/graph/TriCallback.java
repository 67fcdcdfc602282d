/*
 * Callback contract that takes three untyped values in a single accept call.
 */
package com.melsanex.platform.ui.draw.graph;

public interface TriCallback {
  void accept(Object o1, Object o2, Object o3);
}
