/*
 * Paints into a Graphics2D, given two int coordinates.
 */
package com.melsanex.platform.study.calendar;

import java.awt.Graphics2D;

interface Painter {
  void paint(Graphics2D g, int mx, int my);
}
