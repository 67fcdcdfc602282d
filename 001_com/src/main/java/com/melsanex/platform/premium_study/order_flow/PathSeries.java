/*
 * Holds one named series that is drawn as a path, with its markers, labels, bars, time span and
 * visibility and completion flags.
 */
package com.melsanex.platform.premium_study.order_flow;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PathSeries
{
  String name;
  List markers = new ArrayList();

  long startTime;
  long endTime;

  boolean visible;
  boolean complete;

  Path2D path;

  List labels = Collections.emptyList();

  List bars = Collections.emptyList();

  PathSeries(String name)
  {
    this.name = name;
  }

  /**
   * True only if the series ends by end and, unless complete, starts at or after start; e.g. span
   * 100–200 fits window 50–250, but an incomplete series fails window 150–250.
   */
  boolean overlaps(long start, long end)
  {
    if (endTime > end)
      return false;

    if (!complete && startTime < start)
      return false;

    return true;
  }
}
