/*
 * Immutable start and end positions paired with an integer index.
 */
package com.melsanex.platform.ui.draw.graph;

class Span {
  final double start, end;
  final int index;

  Span(double startY, double endY, int idx) {
    this.start = startY;
    this.end = endY;
    this.index = idx;
  }
}
