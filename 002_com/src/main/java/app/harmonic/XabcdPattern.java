/*
 * Draws a five-point harmonic pattern through X, A, B, C and D, and labels and shades it with the
 * Fibonacci ratios of one chosen pattern type. Settings decide whether that type is fixed by the
 * user or detected from the points. rebuild and recalculate run detection when it is on, then call
 * computeRatios, which clears and rebuilds every label, shade and region for the current pattern.
 * refresh writes a detected pattern back into the "pattern" setting, so the setting follows what
 * is drawn.
 */
package app.harmonic;

import app.chart.bars.LabeledPoint;
import app.icons.ComponentModel;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.EnumValue;

import java.awt.geom.Point2D;

/**
 * XABCD harmonic pattern drawn through five points, with Fibonacci ratio labels and shaded ratio
 * zones for the selected or auto-detected pattern.
 */
public class XabcdPattern extends HarmonicPatternBase {

  /**
   * Read from the "autoDetect" setting in applySettings; while true, the "pattern" setting is not
   * read and the pattern is chosen by detectPattern instead.
   */
  boolean autoDetect;
  /**
   * Makes recalculate run detection only on its first call with auto detection on; rebuild still
   * detects on every call.
   */
  boolean initialized = false;

  LabeledPoint pointX;
  LabeledPoint pointA;
  LabeledPoint pointB;
  LabeledPoint pointC;
  LabeledPoint pointD;

  XabcdPattern(ComponentModel model, ChartGraph graph) {
    super(model, graph);
    // Gives the drawing a pattern before any setting or detection runs; with auto detection on,
    // applySettings leaves this value in place.
    pattern = Enums.HarmonicPattern.GARTLEY;
    // Points are added in X, A, B, C, D order, the same order in which the handler labels clicked
    // points.
    addLabeledPoint(pointX = new LabeledPoint(this), "X");
    addLabeledPoint(pointA = new LabeledPoint(this), "A");
    addLabeledPoint(pointB = new LabeledPoint(this), "B");
    addLabeledPoint(pointC = new LabeledPoint(this), "C");
    addLabeledPoint(pointD = new LabeledPoint(this), "D");
    applySettings();
  }

  @Override
  public LabeledPoint getCenterPoint() {
    // B is the middle of the five points.
    return pointB;
  }

  @Override
  public void applySettings() {
    var settings = figure.getSettings();
    autoDetect = settings.is("autoDetect");
    if (!autoDetect) pattern = (Enums.HarmonicPattern)settings.getEnum("pattern");
    super.applySettings();
  }

  @Override
  public void refresh() {
    super.refresh();
    // The setting mirrors the detected pattern, so if auto detection is later turned off,
    // applySettings picks up the last detected pattern rather than an older choice.
    if (autoDetect)
      figure.getSettings().set("pattern", new EnumValue(pattern));
  }

  @Override
  public void rebuild() {
    super.rebuild();
    if (autoDetect) {
      // Detection runs on every rebuild, so moving a point can change the pattern type; ratios are
      // then rebuilt to match it.
      pattern = detectPattern(pointX.getPoint(), pointA.getPoint(), pointB.getPoint(),
              pointC.getPoint(), pointD.getPoint());
      computeRatios();
    }
  }

  @Override
  public void recalculate() {
    super.recalculate();
    if (!initialized && autoDetect) {
      pattern = detectPattern(pointX.getPoint(), pointA.getPoint(), pointB.getPoint(), pointC.getPoint(), pointD.getPoint());
      initialized = true;
    }
    // Runs whether or not detection ran, so a pattern fixed in settings also gets fresh labels.
    computeRatios();
  }

  @Override
  public void drawPatterns(FXGraphics2D gr) {
    // Only the four consecutive legs are measured; X to D gets no measurement.
    drawMeasurement(gr, pointX, pointA);
    drawMeasurement(gr, pointA, pointB);
    drawMeasurement(gr, pointB, pointC);
    drawMeasurement(gr, pointC, pointD);
  }

  @Override
  public void computeRatios() {
    // Clear out any existing lines / shapes / labels
    ratioLabels.clear();
    // Clearing first keeps repeated calls from piling up old labels and fills.
    rangeFills.clear();
    regionFills.clear();
    for (var item : (java.util.List<PatternLabel>) labels2) item.ratioItems.clear();

    // Leg sizes come only from Y differences, so where a point sits in time does not affect any
    // ratio.
    double xa = absDiff(pointX.getY() - pointA.getY());
    double xc = absDiff(pointX.getY() - pointC.getY());
    double ad = absDiff(pointA.getY() - pointD.getY());
    double ab = absDiff(pointA.getY() - pointB.getY());
    double bc = absDiff(pointB.getY() - pointC.getY());
    double cd = absDiff(pointC.getY() - pointD.getY());

    // Each ratio divides one leg by an earlier leg. A zero divisor gives Infinity or NaN rather
    // than an exception, and NaN fails every comparison below, so such a case falls to the second
    // choice of each test.
    double abRetrace = ab / xa;
    double bcRetrace = bc / ab;
    double adRetrace = ad / xa;
    double cdRetrace = cd / bc;
    double xcRetrace = xc / xa;

    // Fill colours are read from the app config on every call, so a config change shows up on the
    // next recalculation.
    var ratio1Fill = AppConfig.getHarmonicSettings().getRatio1Fill();
    var ratio2Fill = AppConfig.getHarmonicSettings().getRatio2Fill();
    var ratio3Fill = AppConfig.getHarmonicSettings().getRatio3Fill();

    // The two triangles XAB and BCD are shaded whatever the pattern type, including the default
    // case.
    addRegion(pointX, pointA, pointB);
    addRegion(pointB, pointC, pointD);
    switch (pattern) {
      case GARTLEY:
        addRatioLabel(0.618, "XA", pointX, pointA, pointB);
        addRatioLabel(0.786, "XA", pointX, pointA, pointD);
        // The BC retracement chooses the pair. With bcRetrace 0.5 the labels are 0.382 for AB and
        // 1.618 for BC; with 0.8 they are 0.886 and 1.27.
        addRatioLabel(bcRetrace < 0.635 ? 0.382 : 0.886, "AB", pointA, pointB, pointC);
        addRatioLabel(bcRetrace < 0.635 ? 1.618 : 1.27, "BC", pointB, pointC, pointD);
        addShade(0.382, 0.886, pointA, pointB, pointC, ratio1Fill);
        addShade(1.27, 1.618, pointB, pointC, pointD, ratio2Fill);
        break;
      case BUTTERFLY:
        addRatioLabel(0.786, "XA", pointX, pointA, pointB);
        addRatioLabel(bcRetrace < 0.635 ? 0.382 : 0.886, "AB", pointA, pointB, pointC);
        addRatioLabel(bcRetrace < 0.635 ? 2.618 : 1.618, "BC", pointB, pointC, pointD);
        addRatioLabel(adRetrace < 1.444 ? 1.27 : 1.618, "XA", pointX, pointA, pointD);
        addShade(1.27, 1.618, pointX, pointA, pointD, ratio1Fill);
        addShade(0.382, 0.886, pointA, pointB, pointC, ratio2Fill);
        addShade(1.618, 2.618, pointB, pointC, pointD, ratio3Fill);
        break;
      case CYPHER:
        addRatioLabel(abRetrace > 0.5 ? 0.618 : 0.382, "XA", pointX, pointA, pointB);
        // Cypher places C beyond A as a projection of XA, so it uses a projection label and an
        // extension range instead of a shade for that leg.
        addProjectionLabel(xcRetrace > 1.35 ? 1.414 : 1.272, "XA", pointX, pointA, pointX, pointC);
        addRatioLabel(0.786, "XC", pointX, pointC, pointD);
        addShade(0.386, 0.618, pointX, pointA, pointB, ratio1Fill);
        addExtensionRange(1.272, 1.414, pointX, pointA, pointC, ratio2Fill);
        break;
      case SHARK:
        addRatioLabel(cdRetrace < 2.0 ? 1.618 : 2.24, "BC", pointB, pointC, pointD);
        addRatioLabel(bcRetrace < 1.4 ? 1.13 : 1.618, "AB", pointA, pointB, pointC);
        addRatioLabel(adRetrace < 1.0 ? 0.886 : 1.13, "XA", pointX, pointA, pointD);
        addShade(0.886, 1.13, pointX, pointA, pointD, ratio1Fill);
        addShade(1.13, 1.618, pointA, pointB, pointC, ratio2Fill);
        addShade(1.618, 2.24, pointB, pointC, pointD, ratio3Fill);
        break;
      case CRAB:
        addRatioLabel(abRetrace < 0.5 ? 0.382 : 0.618, "XA", pointX, pointA, pointB);
        addRatioLabel(1.618, "XA", pointX, pointA, pointD);
        addRatioLabel(bcRetrace < 0.635 ? 0.382 : 0.886, "AB", pointA, pointB, pointC);
        // Picks the nearest level by threshold. For example, cdRetrace 2.7 is not below 2.423 but
        // is below 2.88, so it gives 2.618; 3.5 fails every test and gives 3.618.
        addRatioLabel(cdRetrace < 2.423 ? 2.24 : cdRetrace < 2.88 ? 2.618 : cdRetrace < 3.38 ? 3.14 : 3.618, "BC", pointB, pointC, pointD);
        addShade(0.382, 0.618, pointX, pointA, pointB, ratio1Fill);
        addShade(0.382, 0.886, pointA, pointB, pointC, ratio2Fill);
        addShade(2.24, 3.618, pointB, pointC, pointD, ratio3Fill);
        break;
      case DEEP_CRAB:
        addRatioLabel(0.886, "XA", pointX, pointA, pointB);
        addRatioLabel(1.618, "XA", pointX, pointA, pointD);
        addRatioLabel(bcRetrace < 0.635 ? 0.382 : 0.886, "AB", pointA, pointB, pointC);
        addRatioLabel(cdRetrace < 2.88 ? 2.618 : 3.618, "BC", pointB, pointC, pointD);
        addShade(0.382, 0.886, pointA, pointB, pointC, ratio1Fill);
        addShade(2.618, 3.618, pointB, pointC, pointD, ratio2Fill);
        break;
      case BAT:
        addRatioLabel(abRetrace < 0.444 ? 0.382 : 0.5, "XA", pointX, pointA, pointB);
        addRatioLabel(0.886, "XA", pointX, pointA, pointD);
        addRatioLabel(bcRetrace < 0.635 ? 0.382 : 0.886, "AB", pointA, pointB, pointC);
        addRatioLabel(bcRetrace < 0.635 ? 2.618 : 1.618, "BC", pointB, pointC, pointD);
        addShade(0.382, 0.5, pointX, pointA, pointB, ratio1Fill);
        addShade(0.382, 0.886, pointA, pointB, pointC, ratio2Fill);
        addShade(1.618, 2.618, pointB, pointC, pointD, ratio3Fill);
        break;
      case ALT_BAT:
        addRatioLabel(0.382, "XA", pointX, pointA, pointB);
        addRatioLabel(1.13, "XA", pointX, pointA, pointD);
        addRatioLabel(bcRetrace < 0.635 ? 0.382 : 0.886, "AB", pointA, pointB, pointC);
        addRatioLabel(bcRetrace < 0.635 ? 3.618 : 2.0, "BC", pointB, pointC, pointD);
        addShade(0.382, 0.886, pointA, pointB, pointC, ratio1Fill);
        addShade(2.0, 3.618, pointB, pointC, pointD, ratio2Fill);
        break;
      default:
        // Any other pattern value gets the two regions only, with no ratio labels or shades.
        break;
    }

    // Post-process the items and update them accordingly
    for (var item : (java.util.List<PatternLabel>) labels2) item.layout();
  }

  /**
   * Classifies the points by checking leg ratios in a fixed order, where the first branch that
   * matches wins and anything unmatched stays GARTLEY. For example, ab/xa 0.6 with ad/xa 0.78
   * gives GARTLEY, and ab/xa 0.5 with ad/xa 1.0, cd/bc 2.0 and bc/ab at most 1.1 gives BAT.
   */
  Enums.HarmonicPattern detectPattern(Point2D x, Point2D a, Point2D b, Point2D c, Point2D d) {
    var xa = absDiff(x.getY() - a.getY());
    var ab = absDiff(a.getY() - b.getY());
    var bc = absDiff(b.getY() - c.getY());
    var xc = absDiff(x.getY() - c.getY());
    var cd = absDiff(c.getY() - d.getY());
    var ad = absDiff(a.getY() - d.getY());

    double abRatio = ab / xa;
    double bcRatio = bc / ab;
    double cdRatio = cd / bc;
    double adRatio = ad / xa;
    double xcRatio = xc / xa;
    // Only the Cypher test uses this ratio.
    double cdXcRatio = cd / xc;

    // Default when no rule below matches
    var pattern = Enums.HarmonicPattern.GARTLEY;
    // Cypher is tested first, so ab/xa 0.5, xc/xa 1.3 and cd/xc 0.8 give CYPHER even when the
    // later rules would also match.
    if (abRatio >= 0.38 && abRatio <= 0.62 && xcRatio >= 1.22 && xcRatio <= 1.46 && cdXcRatio > 0.55 && cdXcRatio < 0.95)
      pattern = Enums.HarmonicPattern.CYPHER;
    else if (bcRatio > 1.1)
      pattern = Enums.HarmonicPattern.SHARK;
    else if (abRatio > 0.55 && abRatio < 0.66) {
      // Gartley or crab
      if (adRatio < 0.85)
        pattern = Enums.HarmonicPattern.GARTLEY;
      else if (adRatio > 1.5 && cdRatio > 2.1)
        pattern = Enums.HarmonicPattern.CRAB;
    } else if (abRatio > 0.73 && abRatio < 0.83)
      pattern = Enums.HarmonicPattern.BUTTERFLY;
    else if (abRatio >= 0.83 && abRatio < 0.95)
      pattern = Enums.HarmonicPattern.DEEP_CRAB;
    else if (abRatio > 0.37 && abRatio <= 0.55) {
      // Bat, crab, alt bat
      pattern = Enums.HarmonicPattern.BAT;
      // This case only confirms the BAT already set. ALT_BAT is reached only when ab/xa is below
      // 0.4 and neither this test nor the crab test matched. An ab/xa of exactly 0.55 lands in
      // this branch, not the one above.
      if (adRatio >= 0.85 && adRatio < 1.5 && cdRatio > 1.55 && cdRatio < 2.7)
        pattern = Enums.HarmonicPattern.BAT;
      else if (adRatio > 1.5 && cdRatio > 2.1)
        pattern = Enums.HarmonicPattern.CRAB;
      else if (abRatio < 0.4)
        pattern = Enums.HarmonicPattern.ALT_BAT;
    } else if (abRatio <= 0.382)
      pattern = Enums.HarmonicPattern.ALT_BAT;
    // Ratios between 0.66 and 0.73, or at 0.95 and above, match no branch and return GARTLEY.
    return pattern;
  }

}
