/*
 * Renders an ABCD or alternate ABCD pattern from four labeled points A to D. The constructor
 * registers the points in order, then applySettings reads the pattern type back from the model's
 * settings. rebuild runs the base rebuild and then computeRatios. computeRatios discards the
 * previous ratio labels, range fills and region fills and regenerates them from the current
 * prices. drawPatterns measures the AB, BC and CD legs.
 */
package app.harmonic;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.LabeledPoint;
import app.icons.ComponentModel;

import java.awt.Color;
import java.util.Iterator;

public class AbcdPattern extends HarmonicPatternBase {
  /**
   * Registration order in the constructor pairs these fields with the A to D labels the handler
   * uses.
   */
  LabeledPoint pointA, pointB, pointC, pointD;
  
  AbcdPattern(ComponentModel p, ChartGraph c) {
    super(p, c);
    // Only an initial value; applySettings at the end of the constructor replaces it with the
    // saved pattern setting.
    this.pattern = Enums.HarmonicPattern.ABCD;

    addLabeledPoint(pointA = new LabeledPoint(this), "A");
    addLabeledPoint(pointB = new LabeledPoint(this), "B");
    addLabeledPoint(pointC = new LabeledPoint(this), "C");
    addLabeledPoint(pointD = new LabeledPoint(this), "D");

    applySettings();
  }

  @Override
  public LabeledPoint getCenterPoint() {
    return pointC;
  }

  @Override
  public void applySettings() {
    // Reading the type from settings lets this one class draw both ABCD and ALT_ABCD, and the type
    // is set before the base class applies its settings.
    this.pattern = (Enums.HarmonicPattern) figure.getSettings().getEnum("pattern");
    super.applySettings();
  }

  @Override
  public void rebuild() {
    super.rebuild();
    // Ratios depend on point positions the base rebuild sets, so computeRatios must come after it.
    computeRatios();
  }

  @Override
  public void drawPatterns(FXGraphics2D g) {
    drawMeasurement(g, pointA, pointB);
    drawMeasurement(g, pointB, pointC);
    drawMeasurement(g, pointC, pointD);
  }

  @Override
  public void computeRatios() {
    ratioLabels.clear();
    rangeFills.clear();
    regionFills.clear();

    // Label items are cleared here and refilled by the add calls below; without this they would
    // accumulate on every rebuild.
    for (Iterator iterator = labels2.iterator(); iterator.hasNext();) {
      PatternLabel label = (PatternLabel) iterator.next();
      label.ratioItems.clear();
    }

    double legAB = absDiff(pointA.getPrice() - pointB.getPrice());
    double legBC = absDiff(pointB.getPrice() - pointC.getPrice());
    double legCD = absDiff(pointC.getPrice() - pointD.getPrice());
    // Both ratios are relative to AB; e.g. legs AB=10, BC=6, CD=16 give ratioBC 0.6 and ratioCD
    // 1.6. A zero AB leg gives Infinity or NaN, not an exception.
    double ratioBC = legBC / legAB;
    double ratioCD = legCD / legAB;

    Color ratio1Fill = AppConfig.getHarmonicSettings().getRatio1Fill();
    Color ratio2Fill = AppConfig.getHarmonicSettings().getRatio2Fill();

    addRegion(pointA, pointB, pointC);
    addRegion(pointB, pointC, pointD);

    ChartAxis priceAxis = getChartPanel().getPriceScale();
    
    switch (pattern) {
      case ABCD:
        // Both labels are chosen by ratioBC: below 0.71 gives 0.618 and 1.618 (ratioBC 0.6 above),
        // otherwise 0.786 and 1.270. A NaN ratio fails the test and takes the second pair.
        addRatioLabel((ratioBC < .71) ? 0.618 : 0.786, "AB", pointA, pointB, pointC);
        addRatioLabel((ratioBC < .71) ? 1.618 : 1.270, "BC", pointB, pointC, pointD);

        // The shaded bands are fixed at 0.618 to 0.786 and 1.270 to 1.618 whatever the measured
        // ratios are.
        addRetracementRange(0.618, 0.786, pointA, pointB, pointC, ratio1Fill);
        addRetracementRange(1.270, 1.618, pointB, pointC, pointD, ratio2Fill);
        break;
      case ALT_ABCD:
        double ratio;
        // ratioCD below 1.13 picks 1.0, below 1.444 picks 1.270, else 1.618; the ratioCD of 1.6
        // above picks 1.618.
        if (ratioCD < 1.13)
          ratio = 1.0;
        else if (ratioCD < 1.444)
          ratio = 1.270;
        else
          ratio = 1.618;

        addProjectionLabel(ratio, "AB", pointA, pointB, pointC, pointD);

        // Both targets use the signed A minus B difference: the first subtracts it once from C,
        // the second 1.618 times; A=100, B=90, C=96 give 86 and 79.82.
        double priceAbRatio618 = pointC.getPrice() - ((pointA.getPrice() - pointB.getPrice()));
        double priceAbRatio1618 = pointC.getPrice() - (1.618 * (pointA.getPrice() - pointB.getPrice()));
        
        // The fill is a triangle from C to the two target prices at D's x, with prices turned into
        // screen y through the price axis.
        rangeFills.add(new RegionFill(this, pointC.getPoint(),
            toPoint(pointD.getPoint().getX(), priceAxis.valueToY(priceAbRatio618)),
            toPoint(pointD.getPoint().getX(), priceAxis.valueToY(priceAbRatio1618)), ratio1Fill));
        break;
    }

    // Labels lay out their ratio text only after all points and ratios are set above.
    for (Iterator iterator1 = labels2.iterator(); iterator1.hasNext();) {
      PatternLabel label = (PatternLabel) iterator1.next();
      label.layout();
    }

  }

}
