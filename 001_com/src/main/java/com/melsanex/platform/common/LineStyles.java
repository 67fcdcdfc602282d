/*
 * Shared Java2D strokes for chart lines, varying by width, end cap and dash pattern, so painting
 * code picks a ready-made BasicStroke instead of building one on each paint. BasicStroke is
 * immutable, so each constant is created once and can be handed to any Graphics2D.
 */
package com.melsanex.platform.common;

import java.awt.BasicStroke;

/**
 * Interface fields are implicitly public static final, so an implementing class can use these
 * names unqualified.
 */
public interface LineStyles
{
  public static final BasicStroke CHANNEL_LINE = new BasicStroke(1);
  public static final BasicStroke MIDDLE_LINE = new BasicStroke(0.5f);
  /**
   * The {3f, 3f} array draws 3 units and then skips 3, and a miter limit of 1f makes corners
   * render beveled rather than pointed.
   */
  public static final BasicStroke WAVE_LINE_SELECTED = new BasicStroke(0.75f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f);
  public static final BasicStroke FIB_LINE = new BasicStroke(0.75f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {4f, 2f}, 0f);
  public static final BasicStroke EW_FIB_LINE = new BasicStroke();
  public static final BasicStroke WAVE_CHANNEL = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {6f, 6f}, 0f);
  public static final BasicStroke SOLID_LINE = new BasicStroke();
  public static final BasicStroke SOLID_LINE7 = new BasicStroke(7);
  /**
   * The {1f, 5f} pattern inks one unit in every six, so grid lines come out dotted.
   */
  public static final BasicStroke GRID_LINE = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {1f, 5f}, 0f);
  public static final BasicStroke SOLID_LINE_1_5 = new BasicStroke(1.5f);
  public static final BasicStroke SOLID_LINE_1_25 = new BasicStroke(1.25f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
  public static final BasicStroke SOLID_LINE_1_75 = new BasicStroke(1.75f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
  public static final BasicStroke THIN_SOLID_LINE = new BasicStroke(0.75f);
  public static final BasicStroke VERY_THIN_SOLID_LINE = new BasicStroke(0.5f);
  public static final BasicStroke SOLID_LINE_2PT = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
  /**
   * The literal 0 join is BasicStroke.JOIN_MITER, and butt caps stop exactly at the endpoints, so
   * a bar does not run half its width past its ends.
   */
  public static final BasicStroke BAR_LINE_1PT = new BasicStroke(1f, BasicStroke.CAP_BUTT, 0);
  public static final BasicStroke BAR_LINE_1_25 = new BasicStroke(1.25f, BasicStroke.CAP_BUTT, 0);
  public static final BasicStroke BAR_LINE_1_5 = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, 0);
  public static final BasicStroke BAR_LINE_1_75 = new BasicStroke(1.75f, BasicStroke.CAP_BUTT, 0);
  public static final BasicStroke BAR_LINE_2PT = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
  /**
   * Round caps add a half-circle of half the width at each end, so the 4pt version reaches 2 units
   * past each endpoint.
   */
  public static final BasicStroke SOLID_RLINE_2PT = new BasicStroke(2, BasicStroke.CAP_ROUND, 0);
  public static final BasicStroke SOLID_RLINE_3PT = new BasicStroke(3, BasicStroke.CAP_ROUND, 0);
  public static final BasicStroke SOLID_RLINE_4PT = new BasicStroke(4, BasicStroke.CAP_ROUND, 0);
  public static final BasicStroke SOLID_LINE_3PT = new BasicStroke(3, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
  public static final BasicStroke RATIO_LINE = new BasicStroke(1);
  public static final BasicStroke RATIO_TOP_LINE = new BasicStroke(2);
  public static final BasicStroke ORDER_LINE = new BasicStroke();
  /**
   * DASH_LINE, DASH_LINE_1 and DASH_LINE_1PT are built with identical settings and compare equal.
   */
  public static final BasicStroke DASH_LINE = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f);
  public static final BasicStroke DASH_LINE_P5 = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f);
  public static final BasicStroke DASH_LINE_1 = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f);
  public static final BasicStroke DASH_LINE_2 = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f);
  public static final BasicStroke DASH_LINE_1_5 = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f);
  public static final BasicStroke DASH_LINE_1PT = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f);
  /**
   * Dashes of 5 on and 5 off, longer than the 3-unit patterns above.
   */
  public static final BasicStroke MAJOR_TIME = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] {5f, 5f}, 0f);
}
