/*
 * Recognises and projects a six-point O-X-A-B-C-D harmonic pattern over swing pivots taken from a
 * shared SwingContext. Pivots are stored in order in the inherited points list, and each getter
 * reads one slot by position. isDebugEnabled checks the legs one after another and stops at the
 * first missing pivot. computeScore adds ratio and wave-strength scores leg by leg and builds up
 * the best attainable total in maxScore. getPoints fills any missing B, C or D with projected
 * coordinates placed after the last bar, so createSignal can draw six points once O, X and A
 * exist.
 */
package harmonic;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.common.Enums.HarmonicPoint;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.sdk.common.Coordinate;

import java.util.ArrayList;
import java.util.List;

public class FiveOPattern extends BaseHarmonicPattern {
  /**
   * Range rule with weight 1 for the AB/XA ratio, scored alongside the two exact-ratio rules
   * below.
   */
  private static RuleWeight abXa105To180 = new RuleWeight(1.05, 1.8, 1, ElliottWaveLabels.AB_105_180_XA);

  /**
   * Exact-match AB/XA rules, each with weight 3; computeAbScore counts only the larger weight
   * toward maxScore.
   */
  private static RuleWeight abXa113 = new RuleWeight(RuleType.EQUALS, 1.13, 3, ElliottWaveLabels.AB_113_XA);
  private static RuleWeight abXa161 = new RuleWeight(RuleType.EQUALS, 1.618, 3, ElliottWaveLabels.AB_161_XA);

  /**
   * Exact BC/AB ratio rules with weight 1.5 each, plus a range rule with weight 1.
   */
  private static RuleWeight bcAb161 = new RuleWeight(RuleType.EQUALS, 1.618, 1.5, ElliottWaveLabels.BC_161_AB);
  private static RuleWeight bcAb224 = new RuleWeight(RuleType.EQUALS, 2.24, 1.5, ElliottWaveLabels.BC_224_AB);
  private static RuleWeight bcAb150To240 = new RuleWeight(1.5, 2.4, 1, ElliottWaveLabels.BC_150_240_AB);

  /**
   * The CD/BC rules; cdGtXBc is a greater-than rule with a negative weight of -10, and it is left
   * out of maxScore.
   */
  private static RuleWeight cdBc50 = new RuleWeight(RuleType.EQUALS, 0.5, 3, ElliottWaveLabels.CD_50_BC);
  private static RuleWeight cdBc40To60 = new RuleWeight(0.4, 0.6, 1, ElliottWaveLabels.CD_40_60_BC);
  private static RuleWeight cdGtXBc = new RuleWeight(RuleType.GT, 0.7, -10, ElliottWaveLabels.CD_GT_X_BC);

  /**
   * Each non-null pivot is appended in O, X, A, B, C, D order. finished stays true only when all
   * six are given.
   */
  public FiveOPattern(SwingContext ctx, Pivot oPivot, Pivot xPivot, Pivot aPivot, Pivot bPivot, Pivot cPivot, Pivot dPivot) {
    super(ctx, HarmonicPattern.FIVE_O);
    this.finished = true;
    if (oPivot != null) points.add(oPivot);
    else finished = false;

    if (xPivot != null) points.add(xPivot);
    else finished = false;

    if (aPivot != null) points.add(aPivot);
    else finished = false;

    if (bPivot != null) points.add(bPivot);
    else finished = false;

    if (cPivot != null) points.add(cPivot);
    else finished = false;

    if (dPivot != null) points.add(dPivot);
    else finished = false;
  }

  @Override
  public HarmonicPoint getPoint(int i) {
    // Maps a slot index to its label; any index outside 0..5 gives null.
    switch (i) {
      case 0:
        return HarmonicPoint.O;
      case 1:
        return HarmonicPoint.X;
      case 2:
        return HarmonicPoint.A;
      case 3:
        return HarmonicPoint.B;
      case 4:
        return HarmonicPoint.C;
      case 5:
        return HarmonicPoint.D;
    }
    return null;
  }

  @Override
  public ComponentModel getSignal() {
    return createSignal(ComponentRegistry.getComponent("fiveo"));
  }

  @Override
  public ComponentModel createSignal(ToolDescriptor desc) {
    // Keys "0" through "D" receive the six coordinates from getPoints in order, so projected
    // points are drawn as well as real ones.
    ComponentModel dc = ComponentRegistry.buildModel(desc, null);
    List<Coordinate> points = getPoints();
    dc.setCoordinate("0", points.get(0));
    dc.setCoordinate("X", points.get(1));
    dc.setCoordinate("A", points.get(2));
    dc.setCoordinate("B", points.get(3));
    dc.setCoordinate("C", points.get(4));
    dc.setCoordinate("D", points.get(5));
    return dc;
  }

  @Override
  public List<Coordinate> getPoints() {
    Coordinate c0 = getOPoint().getCoordinate();
    Coordinate c1 = getXPoint().getCoordinate();
    Coordinate c2 = getAPoint().getCoordinate();

    // Projected points must fall after this time so that they are never drawn over existing bars.
    long lastBarEndTime = context.getLastBar().getEndTime();

    Coordinate c3 = null;
    if (getBPoint() != null) c3 = getBPoint().getCoordinate();
    else { // Use A + ratio from X to A
      // B is placed one O-to-A time span after A. Example: O at 1000 and A at 1600 put B at 2200.
      // If that is not after the last bar's end at 2500, it becomes 2500 + 600/4 = 2650.
      long xTime = c2.getTime() + (c2.getTime() - c0.getTime());
      if (xTime <= lastBarEndTime) xTime = lastBarEndTime + (c2.getTime() - c0.getTime()) / 4;
      float xValue = (float) c2.getValue();
      float range = Math.abs(getXPoint().getValue() - getAPoint().getValue());
      float extreme = 0;
      float ratio = 0.0f;
      // In an upward pattern A lies below X, so B is projected above A. Example: X=100, A=90 gives
      // range 10. If A's later high is 95, then 5/10 < 1 selects 1.13 and B = 90 + 11.3 = 101.3. A
      // later high of 102 would select 1.618 instead.
      if (isUpward()) {
        extreme = getAPoint().maxHighAtIndex(context.getEndIndex());

        if (Math.abs((extreme - (getAPoint().getValue()))) / range < 1) ratio = 1.13f;
        else ratio = 1.618f;
        xValue += ratio * range;
      } else {
        extreme = getAPoint().minLowAtIndex(context.getEndIndex());
        // Negating the range makes the same addition move B below A in a downward pattern.
        range *= -1;
        if (Math.abs((extreme - (getAPoint().getValue())) / range) < 1) {
          ratio = 1.13f;
        } else {
          ratio = 1.618f;
        }
        xValue += ratio * range;
      }
      c3 = new Coordinate(xTime, xValue);
    }

    // Project C
    Coordinate c4 = null;
    if (getCPoint() != null) c4 = getCPoint().getCoordinate();
    else {
      // C is placed one A-to-B time span after B, with the same quarter-span fallback when that
      // time is not after the last bar.
      long xTime = c3.getTime() + (c3.getTime() - c2.getTime());
      if (xTime <= lastBarEndTime) xTime = lastBarEndTime + (c3.getTime() - c2.getTime()) / 4;
      float xValue = 0;
      float range = Math.abs((float) c2.getValue() - (float) c3.getValue());
      float ratio = 0.0f;
      if (isUpward()) {
        // With no real B there is no price history to measure, so the default 1.618 extension of
        // AB is used. Example: A=90, B=101.3 gives C = 101.3 - 1.618 * 11.3, about 83.0.
        if (getBPoint() == null) {
          ratio = 1.618f;
          xValue = (float) c3.getValue() - ratio * range;
        } else {
          float lowestPoint = getBPoint().minLowAtIndex(context.getEndIndex());
          // The pullback after B is measured in AB units. One below 1.5 keeps 1.618, and a deeper
          // one switches to 2.24.
          float wavePointRetrace = (Math.abs((float) c3.getValue() - lowestPoint)) / range;
          if (wavePointRetrace < 1.5) ratio = 1.618f;
          else ratio = 2.24f;
          xValue = (float) c3.getValue() - ratio * range;
        }
      } else {
        if (getBPoint() == null) {
          ratio = 1.618f;
          xValue = (float) c3.getValue() + ratio * range;
        } else {
          float maxPoint = getBPoint().maxHighAtIndex(context.getEndIndex());
          float wavePointRetrace = (Math.abs(maxPoint - (float) c3.getValue())) / range;
          if (wavePointRetrace < 1.5) ratio = 1.618f;
          else ratio = 2.24f;
          xValue = (float) c3.getValue() + ratio * range;
        }
      }
      c4 = new Coordinate(xTime, xValue);
    }

    // Project D as a half retracement of BC
    Coordinate c5 = null;
    if (getDPoint() != null) c5 = getDPoint().getCoordinate();
    else {
      // D is offset from C by the A-to-B time span rather than B-to-C, and is pushed past the last
      // bar by a quarter of that span if needed.
      long xTime = c4.getTime() + (c3.getTime() - c2.getTime());
      if (xTime <= lastBarEndTime) xTime = lastBarEndTime + (c3.getTime() - c2.getTime()) / 4;
      float xValue = 0;
      float range = Math.abs((float) c4.getValue() - (float) c3.getValue());
      // D retraces half of BC. Example: B=101, C=83 gives range 18 and an upward D of 83 + 9 = 92.
      float ratio = 0.5f;
      if (isUpward()) xValue = (float) c4.getValue() + ratio * range;
      else xValue = (float) c4.getValue() - ratio * range;

      c5 = new Coordinate(xTime, xValue);
    }

    ArrayList<Coordinate> coords = new ArrayList<Coordinate>();
    coords.add(c0);
    coords.add(c1);
    coords.add(c2);
    coords.add(c3);
    coords.add(c4);
    coords.add(c5);
    return coords;
  }

  public Pivot getOPoint() {
    // O comes from getFirstSwing; X through D are read by position only when the list is long
    // enough, and are otherwise null.
    return getFirstSwing();
  }

  public Pivot getXPoint() {
    return points.size() >= 2 ? points.get(1) : null;
  }

  public Pivot getAPoint() {
    return points.size() >= 3 ? points.get(2) : null;
  }

  public Pivot getBPoint() {
    return points.size() >= 4 ? points.get(3) : null;
  }

  public Pivot getCPoint() {
    return points.size() >= 5 ? points.get(4) : null;
  }

  public Pivot getDPoint() {
    return points.size() >= 6 ? points.get(5) : null;
  }

  @Override
  public boolean isDebugEnabled() {
    // The valid field is cleared here. The result is carried in a local variable of the same name,
    // which is never written back to the field.
    this.valid = false;
    if (getXPoint() == null) return false;

    // Legs are checked in order. A pattern without A fails, but one that is valid up to its last
    // present pivot returns true, so partial patterns pass.
    boolean valid = isOxValid();

    // Check XA
    if (getAPoint() == null || !valid) return false;
    valid &= isXaValid();

    // Check AB
    if (getBPoint() == null || !valid) return valid;
    valid &= isAbValid();

    // Check BC
    if (getCPoint() == null || !valid) return valid;
    valid &= isBcValid();

    // Check CD
    if (getDPoint() == null || !valid) return valid;
    valid &= isCdValid();

    return (valid);
  }

  /** Determines if the oPoint/xPoint segment is valid based on move crossings */
  protected boolean isOxValid() {
    if (overlaps(getOPoint(), getXPoint())) return false;  // Cannot have crossing moves
    return true;
  }

  /** Determines if the xPoint/aPoint segment is valid based on move crossings */
  protected boolean isXaValid() {
    // Upward means A lies below X. Until B exists, price must not have dropped below A since then.
    // The rise off A's low must also stay within 2.5 times XA. Example: with XA=10, a high 26
    // above A rejects the pattern.
    float x = getXPoint().getValue();
    float a = getAPoint().getValue();
    float range = Math.abs(a - x);
    if (isUpward()) {
      if (a >= x) return false;
      if (getBPoint() == null) { // Check if we have breached A
        if (getAPoint().minLowAtIndex(context.getEndIndex()) < a) return false;
        float aRange = Math.abs(getAPoint().maxHighAtIndex(context.getEndIndex()) - a);
        if (aRange / range > 2.5) return false;
      }
    } else {
      if (a <= x) return false;
      if (getBPoint() == null) {
        if (getAPoint().maxHighAtIndex(context.getEndIndex()) > a) return false;
        float aRange = Math.abs(a - getAPoint().minLowAtIndex(context.getEndIndex()));
        if (aRange / range > 2.5) return false;
      }
    }
    if (overlaps(getXPoint(), getAPoint())) return false;  // Cannot have crossing moves
    return true;
  }

  /** Determines if the aPoint/bPoint segment is valid based on move crossings */
  protected boolean isAbValid() {
    float a = getAPoint().getValue();
    float b = getBPoint().getValue();
    // The AB/XA ratio must lie in 1.1..1.65. Example: X=100, A=90, B=103 gives 13/10 = 1.3, which
    // passes.
    float xRange = Math.abs(a - getXPoint().getValue());
    float range = Math.abs(a - b);
    float ratio = range / xRange;
    if (isUpward()) {
      if (b <= a) return false;
      // Check that no extremes have surpassed B
      if (getCPoint() == null) { // Check if we have breached B
        // Until C exists, no later high may exceed B, and the pullback from B may not exceed three
        // AB lengths.
        if (getBPoint().maxHighAtIndex(context.getEndIndex()) > b) return false;
        float bRange = Math.abs(b - getBPoint().minLowAtIndex(context.getEndIndex()));
        if (bRange / range > 3) return false;  // Stop pattern identification at this point
      }
    } else {
      if (b >= a) return false;
      // Check that no extremes have surpassed B
      if (getCPoint() == null) { // Check if we have breached B
        if (getBPoint().minLowAtIndex(context.getEndIndex()) < b) return false;
        float bRange = Math.abs(getBPoint().maxHighAtIndex(context.getEndIndex()) - b);
        if (bRange / range > 3) return false;
      }
    }
    // Is the AB/XA ratio valid
    if (ratio < 1.1 || ratio > 1.65) return false;

    if (overlaps(getAPoint(), getBPoint())) return false;  // Cannot have crossing moves
    return true;
  }

  /** Determines if the bPoint/cPoint segment is valid based on move crossings */
  protected boolean isBcValid() {
    float a = getAPoint().getValue();
    float b = getBPoint().getValue();
    float c = getCPoint().getValue();
    if (isUpward()) {
      if (c >= b) return false;
      // Check that no extremes ahead
      if (getDPoint() == null && getCPoint().minLowAtIndex(context.getEndIndex()) < c) return false;
    } else {
      if (c <= b) return false;
      // Check that no extremes ahead
      if (getDPoint() == null && getCPoint().maxHighAtIndex(context.getEndIndex()) > c) return false;
    }
    // BC is measured against AB and must lie in 1.6..2.25. Example: AB=13 allows BC from 20.8 to
    // 29.25.
    float range = Math.abs(a - b);
    float ratio = Math.abs(c - b) / range;
    if (ratio < 1.6 || ratio > 2.25) return false;  // Stop pattern identification at this point

    if (overlaps(getBPoint(), getCPoint())) return false;  // Cannot have crossing moves
    return true;
  }

  /** Determines if the cPoint/dPoint segment is valid based on move crossings */
  protected boolean isCdValid() {
    float b = getBPoint().getValue();
    float c = getCPoint().getValue();
    float d = getDPoint().getValue();
    if (isUpward()) {
      // D must reverse back toward B, and CD must be 0.3..0.75 of BC.
      if (d <= c) return false;
    } else {
      if (d >= c) return false;
    }
    float range = Math.abs(c - b);
    float ratio = Math.abs(d - c) / range;
    // Is the CD/BC ratio valid
    if (ratio < 0.3 || ratio > 0.75) return false;

    if (overlaps(getCPoint(), getDPoint())) return false;  // Cannot have crossing moves
    return true;
  }

  public boolean meetsMinimumScore() {
    // The score is rebuilt before the comparison, so the threshold of 2.0 applies to the current
    // pivots.
    recalculateScore();
    return getTotalScore() >= 2.0;
  }

  /* Compute the score for the current set of pivots */
  @Override
  public double computeScore() {
    // The component scores and maxScore are reset on each call, so repeated scoring does not pile
    // up. With no B there is no ratio to score.
    swingScore = 0;
    overlapScore = 0;
    ratioScore = 0;
    maxScore = 0;
    if (getBPoint() == null) return 0;

    double score = computeAbScore();

    if (getCPoint() == null) return score;

    score += computeBcScore();

    // Without D, the move already made after C is scored in place of a finished CD leg.
    if (getDPoint() == null) score += computeCdPartialScore();
    else score += computeCdScore();

    return score;

  }

  protected double computeAbScore() {
    double score = 0;
    float x = getXPoint().getValue();
    float a = getAPoint().getValue();
    float b = getBPoint().getValue();
    float ba = Math.abs(b - a);
    float xa = Math.abs(a - x);
    float r = ba / xa;

    score += abXa113.evaluateAndLog(r,notes);
    score += abXa161.evaluateAndLog(r,notes);
    score += abXa105To180.evaluateAndLog(r,notes);
    // maxScore gains 3 + 1 = 4 for this leg, while the achieved score can include both exact
    // rules.
    maxScore += Util.max(abXa113.getWeight(), abXa161.getWeight());
    maxScore += abXa105To180.getWeight();

    // Wave strength of the pivots ending XA and AB is added; 8 is passed unchanged to
    // addWaveStrength.
    score += addWaveStrength(getAPoint(), 8, "XA");
    score += addWaveStrength(getBPoint(), 8, "AB");
    return score;
  }

  protected double computeBcScore() {
    double score = 0;
    float a = getAPoint().getValue();
    float b = getBPoint().getValue();
    float c = getCPoint().getValue();
    float bc = Math.abs(b - c);
    float ab = Math.abs(b - a);
    float r = bc / ab;

    score += bcAb161.evaluateAndLog(r,notes);
    score += bcAb224.evaluateAndLog(r,notes);
    score += bcAb150To240.evaluateAndLog(r,notes);

    // This leg adds 1.5 + 1 = 2.5 to maxScore.
    maxScore += Util.max(bcAb161.getWeight(), bcAb224.getWeight());
    maxScore += bcAb150To240.getWeight();

    score += addWaveStrength(getCPoint(), 8, "BC");
    return score;
  }

  protected double computeCdScore() {
    double score = 0;
    float b = getBPoint().getValue();
    float c = getCPoint().getValue();
    float d = getDPoint().getValue();
    float cd = Math.abs(d - c);
    float bc = Math.abs(c - b);
    float r = cd / bc;

    score += cdBc50.evaluateAndLog(r,notes);
    score += cdBc40To60.evaluateAndLog(r,notes);
    score += cdGtXBc.evaluateAndLog(r,notes);

    // This leg adds 3 + 1 = 4 to maxScore; the penalty rule adds nothing to it.
    maxScore += cdBc50.getWeight();
    maxScore += cdBc40To60.getWeight();

    score += addWaveStrength(getDPoint(), 8, "CD");
    return score;
  }

  protected double computeCdPartialScore() {
    double score = 0;
    // Despite its name, ab below holds the BC length, so rcurrentCD is the CD/BC ratio so far.
    float rcurrentCD = 0;
    float c = getCPoint().getValue();
    float ab = Math.abs(c - getBPoint().getValue());
    float barCE = 0;
    if (isUpward()) {
      // The extreme reached since C stands in for an unfinished D. barCE is the share of the move
      // from C to that extreme that the last close has given back. Example: C=83 and high 92 with
      // a close of 89.75 give 2.25/9 = 0.25.
      float formingHighPoint = getCPoint().maxHighAtIndex(context.getEndIndex());
      float copenPrice = Math.abs(formingHighPoint - context.getLastClose());
      float hc = Math.abs(formingHighPoint - c);
      barCE = copenPrice / hc;
      rcurrentCD = Math.abs(formingHighPoint - c) / ab;
    } else {
      float formingLowPoint = getCPoint().minLowAtIndex(context.getEndIndex());
      float copenPrice = Math.abs(context.getLastClose() - formingLowPoint);
      float hc = Math.abs(c - formingLowPoint);
      barCE = copenPrice / hc;
      rcurrentCD = Math.abs(formingLowPoint - c) / ab;
    }

    // Only the penalty rule is applied to the unfinished CD ratio. The retrace rules score barCE,
    // and none of these add to maxScore.
    score += cdGtXBc.evaluateAndLog(rcurrentCD,notes);
    score += retrace25Rule.evaluateAndLog(barCE,notes);
    score += retrace37Rule.evaluateAndLog(barCE,notes);
    score += retrace50Rule.evaluateAndLog(barCE,notes);
    score += retrace75Rule.evaluateAndLog(barCE,notes);
    return score;
  }

}
