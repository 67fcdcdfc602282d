/*
 * Computes the ratio text shown beside a point label from the price legs between its stored
 * points.
 */
package caltevio;

import chart.drawings.LabeledPointDrawing;

import java.util.Objects;

public class RatioText 
{
  final HarmonicBase owner;
  PointLabel pointLabel;
  LabeledPointDrawing startPoint, middlePoint, endPoint;
  String ratioName;

  RatioText(HarmonicBase owner, PointLabel pointLabel, String ratioName, LabeledPointDrawing startPoint, LabeledPointDrawing middlePoint, LabeledPointDrawing endPoint)
  {
    this.owner = Objects.requireNonNull(owner);
    this.pointLabel = pointLabel;
    this.ratioName = ratioName;
    this.startPoint = startPoint;
    this.middlePoint = middlePoint;
    this.endPoint = endPoint;
  }
  String getRatioText()
  {
    LabeledPointDrawing endPt = this.endPoint;

    double r1 = owner.toPrice(middlePoint.getValue() - startPoint.getValue());
    // Without endPt, the leg runs from the middle point to the label's point; otherwise it runs
    // from endPt. Example: start=100, middle=110, point=121 gives 11/10=1.1.
    double r2 = endPt == null ? owner.toPrice(pointLabel.point.getValue() - middlePoint.getValue()) : owner.toPrice(pointLabel.point.getValue() - endPt.getValue()); 
    return owner.formatRatio(r2/r1, 1)+" "+ratioName;
  }
}
