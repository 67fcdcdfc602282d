/*
 * Builds a three-drives harmonic drawing from seven points in pattern order, with turning points
 * t1 to t4 alternating with drive points 1 to 3. The constructor registers the points and then
 * loads the settings and point labels. Each refresh runs calculateRatios, which measures each
 * drive against the retracement before it, snaps the ratio to 1.13, 1.27 or 1.618, and adds a
 * ratio line and a 1.27 to 1.618 range fill for drives 2 and 3. paintPattern labels the six
 * segments between consecutive points.
 */
package caltevio;

import chart.drawings.LabeledPointDrawing;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.draw.graph.Graph;

import ratio.ComponentInstance;

import java.awt.Color;
import java.util.Map;

public class CalteVio extends HarmonicBase 
{
  LabeledPointDrawing pointT1, point1, pointT2, point2, pointT3, point3, pointT4;

  CalteVio(ComponentInstance instance, Graph graph)
  {
    super(instance, graph);
    pattern = Enums.HarmonicPattern.THREE_DRIVES;
    // The names match what CalteVioDrawer.getPointLabel returns for the same index.
    addPoint(pointT1 = new LabeledPointDrawing(this), "t1");
    addPoint(point1 = new LabeledPointDrawing(this), "1");
    addPoint(pointT2 = new LabeledPointDrawing(this), "t2");
    addPoint(point2 = new LabeledPointDrawing(this), "2");
    addPoint(pointT3 = new LabeledPointDrawing(this), "t3");
    addPoint(point3 = new LabeledPointDrawing(this), "3");
    addPoint(pointT4 = new LabeledPointDrawing(this), "t4");
    // Runs only after all seven addPoint calls, so the point labels are built over the complete
    // set of points.
    syncPointsFromData();
  }

  @Override
  public LabeledPointDrawing getMiddlePoint()
  {
    return point2;
  }

  @Override
  public void rebuildPoints()
  {
    Map<String, LabeledPointDrawing> map = namedPoints;
    pointLabels.clear();
    // Points whose key starts with "t" get an empty caption, so only 1, 2 and 3 show text. Every
    // point still gets a PointLabel, which keeps hit-testing and ratio text working for the t
    // points.
    for(Map.Entry<String, LabeledPointDrawing> pt : map.entrySet())
      pointLabels.add(new PointLabel(this, pt.getKey().startsWith("t") ? "" : pt.getKey(), pt.getValue()));
  }

  @Override
  public void refresh()
  {
    super.refresh();
    calculateRatios();
  }

  @Override
  public void paintPattern(FXGraphics2D g) 
  {
    paintRatioLine(g, pointT1, point1);
    paintRatioLine(g, point1, pointT2);
    paintRatioLine(g, pointT2, point2);
    paintRatioLine(g, point2, pointT3);
    paintRatioLine(g, pointT3, point3);
    paintRatioLine(g, point3, pointT4);
  }

  @Override
  public void calculateRatios()
  {
    // Everything is cleared first because addRatioLabel and addRangeFill append. Without this,
    // each refresh would stack duplicate lines, fills and ratio texts.
    rangeFills.clear();
    regionFills.clear();
    ratioLabels.clear();
    for(PointLabel pl : pointLabels) pl.ratioLines.clear();

    double xA = toPrice(point1.getValue() - pointT2.getValue());
    double xB = toPrice(point2.getValue() - pointT2.getValue());
    double xC = toPrice(point2.getValue() - pointT3.getValue());
    double xD = toPrice(point3.getValue() - pointT3.getValue());

    Color c1 = PlatformSettings.getHarmonicSettings().getRatio1Fill();
    Color c2 = PlatformSettings.getHarmonicSettings().getRatio2Fill();
    // we want the fill ends to represent 1.27 to 1.618
    double r1 = xB / xA;
    double r2 = xD / xC;
    // Example: point1=110, t2=100, point2=113 gives xA=10, xB=13 and r1=1.3, which snaps to 1.27
    // because 1.2 <= 1.3 < 1.444. The label level is then 100 - 1.27*(100-110) = 112.7, drawn at
    // point2's x.
    addRatioLabel(r1 < 1.2 ? 1.13 : r1 < 1.444 ? 1.27 : 1.618, "", point1, pointT2, point2);
    addRatioLabel(r2 < 1.2 ? 1.13 : r2 < 1.444 ? 1.27 : 1.618, "", point2, pointT3, point3);
    // With the same points, the fill spans levels 112.7 and 116.18 and ends at point2's x.
    addRangeFill(1.27, 1.618, point1, pointT2, point2, c1);
    addRangeFill(1.27, 1.618, point2, pointT3, point3, c2);

    // Layout must follow the addRatioLabel calls so that each label's text includes its new ratio
    // lines.
    for(PointLabel pl : pointLabels) pl.layout();
  }

}
