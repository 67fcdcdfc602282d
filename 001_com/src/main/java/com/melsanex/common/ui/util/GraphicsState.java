/*
 * Saved drawing state holding a fixed shape plus antialias, stroke and composite settings that can
 * be changed later.
 */
package com.melsanex.common.ui.util;

import java.awt.Composite;
import java.awt.Shape;
import java.awt.Stroke;

final class GraphicsState {
  final Shape shape;
  boolean antiAlias;
  /**
   * The constructor never sets this, so it starts false.
   */
  boolean stroked;
  Stroke stroke;
  Composite composite;

  GraphicsState(Shape shape, boolean antiAlias, Stroke stroke, Composite composite) {
    this.shape = shape;
    this.antiAlias = antiAlias;
    this.stroke = stroke;
    this.composite = composite;
  }
}
