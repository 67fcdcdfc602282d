package com.melsanex.platform.ui.util;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint.CycleMethod;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a paint from color stops at pixel positions: between two stops the colors blend, before
 * the first and after the last the end colors hold.
 */
public class MultiColorPaintGenerator {
  private final List<Color> colors = new ArrayList<>();
  private final List<Float> positions = new ArrayList<>();

  /** Adds a stop: the color at the given pixel position. */
  public void add(Color color, float position) {
    // Kept in position order; a stop at an existing position comes after the one already there.
    int ix = 0;
    while (ix < positions.size() && positions.get(ix) <= position) ix++;
    colors.add(ix, color);
    positions.add(ix, position);
  }

  /**
   * A paint that changes along y, the positions being y pixels. With one stop, or all stops at
   * one position, it is the first stop's solid color; with no stop, null.
   */
  public Paint vertical() {
    if (colors.isEmpty()) return null;
    float start = positions.get(0), end = positions.get(positions.size() - 1);
    if (colors.size() == 1 || end <= start) return colors.get(0);

    // The gradient needs strictly rising fractions, so of several stops at one position only the
    // first is used.
    List<Float> fractions = new ArrayList<>();
    List<Color> used = new ArrayList<>();
    for (int i = 0; i < colors.size(); i++) {
      float f = (positions.get(i) - start) / (end - start);
      if (!fractions.isEmpty() && f <= fractions.get(fractions.size() - 1)) continue;
      fractions.add(f);
      used.add(colors.get(i));
    }
    float[] f = new float[fractions.size()];
    for (int i = 0; i < f.length; i++) f[i] = fractions.get(i);
    return new LinearGradientPaint(0, start, 0, end, f, used.toArray(new Color[0]), CycleMethod.NO_CYCLE);
  }
}
