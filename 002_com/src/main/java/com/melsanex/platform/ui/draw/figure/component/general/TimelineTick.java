/*
 * Pairs a tick's x position in pixels with its number label; the constructor rejects a null
 * figure.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import java.util.Objects;

import app.icons.TextAnnotation;

class TimelineTick {
  double position;
  TextAnnotation label;

  TimelineTick(TimelineFigure figure, double position, TextAnnotation label) {
    Objects.requireNonNull(figure);
    this.position = position;
    this.label = label;
  }

}
