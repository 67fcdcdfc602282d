/*
 * Collects color stops in call order and turns them into an AWT linear gradient in which each
 * color fills a flat band ending at its own offset, scaled against the last stop's offset. toPaint
 * clamps fractions and drops repeats; toPaintUnchecked skips those checks and lays the gradient
 * horizontally instead of vertically.
 */
package app.ui3;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper API to construct a gradient paint.
 *    Allows defining the endpoints in color and offset.
 */
public class GradientPaintBuilder
{
  /**
   * Parallel lists: index i of colors pairs with index i of offsets, so both must grow together in
   * addStop.
   */
  private List colors = new ArrayList();
  private List offsets = new ArrayList();

  public GradientPaintBuilder() { }

  public void addStop(Color c, float offset)
  {
    colors.add(c);
    offsets.add(offset);
  }

  public Paint toPaint()
  {
    // No stops gives null; one stop returns its Color, which is itself a solid Paint.
    if (colors.isEmpty()) return null;
    if (colors.size() == 1) return (Paint) colors.get(0);

    Color[] pcolors = new Color[colors.size() * 2];
    float[] pdists = new float[colors.size() * 2];
    float last, fracst;
    last = (Float) offsets.get(offsets.size() - 1);
    float start = 0;
    int idx = 0;
    boolean fix = false;
    for(int i=0; i < colors.size(); i++)
    {
      // A tiny step past the previous band's end makes the next color switch in sharply; e.g.
      // stops at 25 and 100 give fractions 0, 0.25, just over 0.25, and 1.
      if (start != 0) start += 0.0000001;
      if (start > 1f) start = 1f;
      if (start < 0) start = 0;
      if (idx > 0 && start == pdists[idx-1])
        fix = true;
      else
      {
        pcolors[idx] = (Color) colors.get(i);  // Start color
        pdists[idx++] = start;
        fracst = (Float) offsets.get(i) / last;
        start = fracst;
        if (start > 1) start = 1;
        if (start < 0) start = 0;
        if (idx > 0 && start == pdists[idx-1])
          fix = true;
        else
        {
          pcolors[idx] = (Color) colors.get(i);  // End color
          pdists[idx++] = start;
        }
      }
    }
    // Check and verify that the distances make sense
    if (fix)
    {
      // When a repeated fraction was skipped, the final stored pair is dropped too before
      // building.
      Color[] c2 = new Color[idx-1];
      float[] d2= new float[idx-1];
      for(int i=0; i < idx-1; i++)
      {
        c2[i] = pcolors[i];
        d2[i] = pdists[i];
      }
      pcolors = c2;
      pdists = d2;
    }
    if (pcolors.length <= 1) return (Paint) colors.get(colors.size()-1);
    return new LinearGradientPaint(0, 0, 0, last, pdists, pcolors);
  }

  // NO checking
  public Paint toPaintUnchecked()
  {
    if (colors.isEmpty()) return null;
    if (colors.size() == 1) return (Paint) colors.get(0);

    Color[] pcolors = new Color[colors.size() * 2];
    float[] pdists = new float[colors.size() * 2];
    float last, fracst;
    last = (Float) offsets.get(offsets.size() - 1);
    float start = 0;
    int idx = 0;
    for(int i=0; i < colors.size(); i++)
    {
      pcolors[idx] = (Color) colors.get(i);  // Start color
      if (start != 0) start += 0.0000001;
      pdists[idx++] = start;

      fracst = (Float) offsets.get(i) / last;
      start = fracst;

      pcolors[idx] = (Color) colors.get(i);  // End color
      pdists[idx++] = start;
    }

    return new LinearGradientPaint(0, 0, last, 0, pdists, pcolors);
  }
}
