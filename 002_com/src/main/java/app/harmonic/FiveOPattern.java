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
  LabeledPoint point0, pointX, pointA, pointB, pointC, pointD;

  FiveOPattern(ComponentModel p, ChartGraph c) {
    super(p, c);
    this.pattern = Enums.HarmonicPattern.FIVE_O;

    addLabeledPoint(point0 = new LabeledPoint(this), "0");
    addLabeledPoint(pointX = new LabeledPoint(this), "X");
    addLabeledPoint(pointA = new LabeledPoint(this), "A");
    addLabeledPoint(pointB = new LabeledPoint(this), "B");
    addLabeledPoint(pointC = new LabeledPoint(this), "C");
    addLabeledPoint(pointD = new LabeledPoint(this), "D");

    loadSettings();
  }

  @Override
  public LabeledPoint getPivot() {
    return pointB;
  }
  
  @Override
  public void calculate() {
    super.calculate();
    updatePattern();
  }

  @Override
  public void drawPattern(FXGraphics2D g) {
    drawLeg(g, point0, pointX);
    drawLeg(g, pointX, pointA);
    drawLeg(g, pointA, pointB);
    drawLeg(g, pointB, pointC);
    drawLeg(g, pointC, pointD);
  }

  @Override
  public void updatePattern() {
    // Everything derived is cleared first so each point move redraws from fresh values.
    ratioMarkers.clear();
    shadeRegions.clear();
    markers.clear();

    for (Iterator iterator = ratioLines.iterator(); iterator.hasNext();) {
      RatioLine ratioLine = (RatioLine) iterator.next();
      ratioLine.points.clear();
    }

    double legXA = legSize(pointX.getPrice() - pointA.getPrice());
    double legAB = legSize(pointA.getPrice() - pointB.getPrice());
    double legBC = legSize(pointB.getPrice() - pointC.getPrice());
    // A zero XA or AB leg makes these ratios infinite or NaN; NaN fails the checks below, so the
    // larger target is chosen.
    double ratioAB = legAB / legXA;
    double ratioBC = legBC / legAB;

    Color ratio1Fill = AppConfig.getHarmonicSettings().getRatio1Fill();
    Color ratio2Fill = AppConfig.getHarmonicSettings().getRatio2Fill();

    // AB beyond 1.444 of XA targets 1.618, otherwise 1.13; BC beyond 1.929 of AB targets 2.24,
    // otherwise 1.618.
    addRatioLine((ratioAB < 1.444) ? 1.13 : 1.618, "XA", pointX, pointA, pointB);
    addRatioLine((ratioBC < 1.929) ? 1.618 : 2.24, "AB", pointA, pointB, pointC);
    // D is always projected at half of BC, with no shading.
    addRatioLine(0.50, "BC", pointB, pointC, pointD);

    addShadeRegion(1.13, 1.618, pointX, pointA, pointB, ratio1Fill);
    addShadeRegion(1.618, 2.24, pointA, pointB, pointC, ratio2Fill);

    for (Iterator iterator1 = ratioLines.iterator(); iterator1.hasNext();) {
      RatioLine ratioLine = (RatioLine) iterator1.next();
      ratioLine.recalculate();
    }
  }

}
