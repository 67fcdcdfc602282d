/*
 * Keeps the first graphics object as original, a replaceable current one, and a deque for saved
 * states.
 */
package com.melsanex.common.ui.util;

import java.util.ArrayDeque;

final class GraphicsStateStack {
  final FXGraphics2D original;
  FXGraphics2D current;
  final ArrayDeque stateStack = new ArrayDeque();

  GraphicsStateStack(FXGraphics2D g) {
    this.current = g;
    this.original = g;
  }
}
