/*
 * Renders a 5-0 pattern from six labeled points. The constructor fixes the type to FIVE_O,
 * registers the points in order and applies settings. rebuild runs the base rebuild and then
 * computeRatios. computeRatios discards the old labels and fills, then labels XA, AB and BC with
 * chosen ratios and shades two fixed bands. drawPatterns measures all five legs.
 */
package app.harmonic;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.LabeledPoint;
import app.icons.ComponentModel;

import java.awt.Color;
import java.util.Iterator;

public class FiveOPattern extends HarmonicPatternBase {
  /**
   * Registration order in the constructor pairs these fields with the labels 0, X, A, B, C, D used
   * by the handler.
   */
  LabeledPoint point0, pointX, pointA, pointB, pointC, pointD;

  FiveOPattern(ComponentModel p, ChartGraph c) {
    super(p, c);
    // This class does not override applySettings, so it never reads the type back from settings.
    this.pattern = Enums.HarmonicPattern.FIVE_O;

    addLabeledPoint(point0 = new LabeledPoint(this), "0");
    addLabeledPoint(pointX = new LabeledPoint(this), "X");
    addLabeledPoint(pointA = new LabeledPoint(this), "A");
    addLabeledPoint(pointB = new LabeledPoint(this), "B");
    addLabeledPoint(pointC = new LabeledPoint(this), "C");
    addLabeledPoint(pointD = new LabeledPoint(this), "D");

    applySettings();
  }

  @Override
  public LabeledPoint getCenterPoint() {
    return pointB;
  }
  
  @Override
  public void rebuild() {
    super.rebuild();
    // Ratios need the point positions set by the base rebuild, so this order matters.
    computeRatios();
  }

  @Override
  public void drawPatterns(FXGraphics2D g) {
    drawMeasurement(g, point0, pointX);
    drawMeasurement(g, pointX, pointA);
    drawMeasurement(g, pointA, pointB);
    drawMeasurement(g, pointB, pointC);
    drawMeasurement(g, pointC, pointD);
  }

  @Override
  public void computeRatios() {
    ratioLabels.clear();
    rangeFills.clear();
    regionFills.clear();

    // Items are cleared so the labels are refilled below rather than appended to on each rebuild.
    for (Iterator iterator = labels2.iterator(); iterator.hasNext();) {
      PatternLabel label = (PatternLabel) iterator.next();
      label.ratioItems.clear();
    }

    double legXA = absDiff(pointX.getPrice() - pointA.getPrice());
    double legAB = absDiff(pointA.getPrice() - pointB.getPrice());
    double legBC = absDiff(pointB.getPrice() - pointC.getPrice());
    // With legs XA=10, AB=15, BC=9, ratioAB is 1.5 and ratioBC is 0.6; a zero divisor gives
    // Infinity or NaN.
    double ratioAB = legAB / legXA;
    double ratioBC = legBC / legAB;

    Color ratio1Fill = AppConfig.getHarmonicSettings().getRatio1Fill();
    Color ratio2Fill = AppConfig.getHarmonicSettings().getRatio2Fill();

    // ratioAB 1.5 is not below 1.444, so XA shows 1.618; ratioBC 0.6 is below 1.929, so AB shows
    // 1.618. A NaN ratio takes the second value.
    addRatioLabel((ratioAB < 1.444) ? 1.13 : 1.618, "XA", pointX, pointA, pointB);
    addRatioLabel((ratioBC < 1.929) ? 1.618 : 2.24, "AB", pointA, pointB, pointC);
    // The BC label is always 0.50, with no measured choice.
    addRatioLabel(0.50, "BC", pointB, pointC, pointD);

    // The bands stay at 1.13 to 1.618 and 1.618 to 2.24 whatever the measured ratios are.
    addRetracementRange(1.13, 1.618, pointX, pointA, pointB, ratio1Fill);
    addRetracementRange(1.618, 2.24, pointA, pointB, pointC, ratio2Fill);

    for (Iterator iterator1 = labels2.iterator(); iterator1.hasNext();) {
      PatternLabel label = (PatternLabel) iterator1.next();
      label.layout();
    }
  }

}
