/*
 * Draws a seven-point Three Drives pattern on the shared harmonic base. Each rebuild measures two
 * drives, one from points 1, t2 and 2 and one from 2, t3 and 3. It snaps each extension to a
 * standard level and shows it as a ratio connector plus a shaded band, while drawPatterns adds
 * measurements between neighbouring points.
 */
package app.harmonic;

import app.chart.bars.LabeledPoint;
import app.icons.ComponentModel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalteVio extends HarmonicPatternBase
{
  LabeledPoint point0, point1, point2, point3, point4, point5, point6;

  CalteVio(ComponentModel model, ChartGraph gr)
  {
    super(model, gr);
    pattern = Enums.HarmonicPattern.THREE_DRIVES;

    // These names must match CalteVioInteraction.getPointLabel for each click index.
    point0 = new LabeledPoint(this); addLabeledPoint(point0, "t1");
    point1 = new LabeledPoint(this); addLabeledPoint(point1, "1");
    point2 = new LabeledPoint(this); addLabeledPoint(point2, "t2");
    point3 = new LabeledPoint(this); addLabeledPoint(point3, "2");
    point4 = new LabeledPoint(this); addLabeledPoint(point4, "t3");
    point5 = new LabeledPoint(this); addLabeledPoint(point5, "3");
    point6 = new LabeledPoint(this); addLabeledPoint(point6, "t4");

    // Runs after all seven points exist, because loading settings builds the labels from them.
    applySettings();
  }

  @Override
  public LabeledPoint getCenterPoint() { return point3; }

  @Override
  public void rebuildLabels()
  {
    labels2.clear();
    for(var entry : (Set<Map.Entry>) labels.entrySet())
    {
      // Points named with a leading "t" keep a label for hit testing and layout, but that label
      // shows no text.
      var name = ((String) entry.getKey()).startsWith("t") ? "" : (String) entry.getKey();
      labels2.add(new PatternLabel(this, name, (LabeledPoint) entry.getValue()));
    }
  }

  @Override
  public void rebuild()
  {
    super.rebuild();
    computeRatios();
  }

  @Override
  public void drawPatterns(FXGraphics2D g)
  {
    drawMeasurement(g, point0, point1);
    drawMeasurement(g, point1, point2);
    drawMeasurement(g, point2, point3);
    drawMeasurement(g, point3, point4);
    drawMeasurement(g, point4, point5);
    drawMeasurement(g, point5, point6);
  }

  @Override
  public void computeRatios()
  {
    // Cleared first so repeated rebuilds do not stack connectors, fills or ratio texts.
    rangeFills.clear();
    regionFills.clear();

    ratioLabels.clear();
    for(var it : (List<PatternLabel>) labels2) it.ratioItems.clear();

    double p1Px = toPriceSpan(point1.getPrice() - point2.getPrice());
    double p3Px = toPriceSpan(point3.getPrice() - point2.getPrice());

    double p3Px2 = toPriceSpan(point3.getPrice() - point4.getPrice());
    double p5Px2 = toPriceSpan(point5.getPrice() - point4.getPrice());

    Color c1 = AppConfig.getHarmonicSettings().getRatio1Fill();
    Color c2 = AppConfig.getHarmonicSettings().getRatio2Fill();

    double ratio1 = p3Px / p1Px;
    double ratio2 = p5Px2 / p3Px2;

    // Snap each drive's extension to the closest of the standard levels
    double minR;
    double maxR;
    // A ratio of 1.3 fails the first test, passes the second and snaps to 1.27; a NaN ratio fails
    // both and snaps to 1.618.
    if (ratio1 < 1.2) minR = 1.13;
    else if (ratio1 < 1.444) minR = 1.27;
    else minR = 1.618;

    if (ratio2 < 1.2) maxR = 1.13;
    else if (ratio2 < 1.444) maxR = 1.27;
    else maxR = 1.618;

    addRatioLabel(minR, "", point1, point2, point3);
    addRatioLabel(maxR, "", point3, point4, point5);

    // With point1 at 110 and point2 at 100, the first band spans prices 112.7 to 116.18 at
    // point3's x.
    addRetracementRange(1.27, 1.618, point1, point2, point3, c1);
    addRetracementRange(1.27, 1.618, point3, point4, point5, c2);

    // Runs last because each label's ratio text is built from the ratio items added above.
    for(var it : (List<PatternLabel>) labels2) it.layout();
  }
}
