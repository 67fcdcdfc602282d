/*
 * Splits a rectangle's width into drawing bands: left columns stack from a 22-unit inset with
 * 16-unit gaps, and right columns are reserved leftward from the right inset with 12-unit gaps.
 */
package com.melsanex.platform.study.calendar;

import java.awt.geom.Rectangle2D;

final class OrderFill {
  final double contentLeft;
  final double contentRight;
  final double firstWidth;
  final double firstEnd;
  final double secondWidth;
  final double secondEnd;
  final double thirdWidth;
  final double thirdEnd;
  final double remainingWidth;
  final double primaryEdge;
  final double secondaryEdge;
  final double rightEdge;

  OrderFill(HitPart hit, Rectangle2D r, CalendarColumnMetrics metrics) {
    contentLeft = r.getX() + 22;
    contentRight = r.getMaxX() - 22;
    firstWidth = metrics.firstWidth();
    firstEnd = contentLeft + firstWidth + 16;
    secondWidth = metrics.secondWidth();
    // A zero second width adds no gap, so the third column starts right after the first.
    secondEnd = secondWidth > 0 ? firstEnd + secondWidth + 16 : firstEnd;
    thirdWidth = metrics.thirdWidth();
    thirdEnd = secondEnd + thirdWidth + 16;
    rightEdge = contentRight;
    primaryEdge = reserveSpace(rightEdge, metrics.primaryWidth());
    secondaryEdge = reserveSpace(primaryEdge, metrics.secondaryWidth());
    double tailEdge = reserveSpace(secondaryEdge, metrics.tailWidth());
    // Clamped at zero so a crowded row never gives a negative width; 6 units pad the reserved
    // right columns.
    remainingWidth = Math.max(0, tailEdge - 6 - thirdEnd);
  }

  private static double reserveSpace(double rightEdge, double width) {
    return width > 0 ? rightEdge - width - 12 : rightEdge;
  }
}
