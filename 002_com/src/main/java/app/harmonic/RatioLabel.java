/*
 * Computes the ratio shown in a point's label. It divides the span from the reference point to the
 * labeled point by the span of the p1-p2 leg, where the reference is p3 or, when p3 is null, p2.
 */
package app.harmonic;

import app.chart.bars.LabeledPoint;

import java.util.Objects;

public class RatioLabel
{
  LabeledPoint point1, point2, point3;
  String suffix;
  PatternLabel label;
  final HarmonicPatternBase owner;

  RatioLabel(HarmonicPatternBase owner, PatternLabel label, String suffix, LabeledPoint p1, LabeledPoint p2, LabeledPoint p3)
  {
    this.owner = Objects.requireNonNull(owner);
    this.label = label;
    this.suffix = suffix;
    point1 = p1;
    point2 = p2;
    point3 = p3;
  }

  String getText()
  {
    var p3 = point3;
    double num, div;
    num = owner.toPriceSpan(point2.getPrice() - point1.getPrice());
    if(p3 == null) div = owner.toPriceSpan(label.point.getPrice() - point2.getPrice());
    else div = owner.toPriceSpan(label.point.getPrice() - p3.getPrice());
    return owner.formatRatio(div / num, 1) + " " + suffix;
  }
}
