/*
 * Models a five-pivot X-A-B-C-D harmonic chart pattern for several pattern kinds, and validates,
 * scores and draws it. The constructor stores the given pivots in the inherited points list, and
 * getA to getD read them back by position. isDebugEnabled checks the legs in order through
 * checkXA, checkAB, checkBC and checkCD, and returns true as soon as a later pivot is missing.
 * computeScore resets the inherited score fields, then adds the leg scores from the shared static
 * rules into ratioScore and maxScore. getPoints projects a missing C or D from the known pivots
 * and bar extremes, and createSignal places the resulting five coordinates on a chart component.
 */
package harmonic;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import app.icons.ToolDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import settings.EnumValue;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.sdk.common.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * A 5-point XABCD harmonic pattern with optional C and D points.
 * When the C or D point is not given, its coordinate is estimated from the other points.
 */
public class XabcdPattern extends BaseHarmonicPattern {

  // Rules for scoring
  private static RuleWeight abXa618Rule = new RuleWeight(RuleType.EQUALS, 0.618, 3d, ElliottWaveLabels.AB_618_XA);
  /**
   * These rules are static, so every instance shares them. The compute*Score methods evaluate them
   * against one leg ratio each and add the result to the score, and their getWeight values add up
   * to maxScore. Entries built with RuleType.EQUALS take a single target ratio, while the ones
   * without it take two numbers, such as 1.1 and 1.8.
   */
  private static RuleWeight bcAb382Rule = new RuleWeight(RuleType.EQUALS, 0.382, 1.5, ElliottWaveLabels.BC_382_AB);
  private static RuleWeight bcAb886Rule = new RuleWeight(RuleType.EQUALS, 0.886, 1.5, ElliottWaveLabels.BC_886_AB);
  private static RuleWeight cdBc127Rule = new RuleWeight(RuleType.EQUALS, 1.272, 1.5, ElliottWaveLabels.CD_127_BC);
  private static RuleWeight cdBc161Rule = new RuleWeight(RuleType.EQUALS, 1.618, 1.5, ElliottWaveLabels.CD_161_BC);
  private static RuleWeight cdBc100180Rule = new RuleWeight(1.1, 1.8, 1d, ElliottWaveLabels.CD_100_180_BC);
  private static RuleWeight cdXa786Rule = new RuleWeight(RuleType.EQUALS, 0.786, 3d, ElliottWaveLabels.CD_786_XA);
  private static RuleWeight abXa382Rule = new RuleWeight(RuleType.EQUALS, 0.382, 3d, ElliottWaveLabels.AB_382_XA);
  private static RuleWeight abXa50Rule = new RuleWeight(RuleType.EQUALS, 0.5, 3d, ElliottWaveLabels.AB_50_XA);
  private static RuleWeight cdBc261Rule = new RuleWeight(RuleType.EQUALS, 2.618, 1.5, ElliottWaveLabels.CD_261_BC);
  private static RuleWeight cdBc150280Rule = new RuleWeight(1.5, 2.8, 1d, ElliottWaveLabels.CD_150_280_BC);
  private static RuleWeight cdXa886Rule = new RuleWeight(RuleType.EQUALS, 0.886, 3d, ElliottWaveLabels.CD_886_XA);
  private static RuleWeight cdXa113Rule = new RuleWeight(RuleType.EQUALS, 1.13, 3d, ElliottWaveLabels.CD_113_XA);
  private static RuleWeight cdBc200Rule = new RuleWeight(RuleType.EQUALS, 2d, 1.5, ElliottWaveLabels.CD_200_BC);
  private static RuleWeight cdBc180380Rule = new RuleWeight(1.8, 3.8, 1d, ElliottWaveLabels.CD_180_380_BC);
  private static RuleWeight cdBc224Rule = new RuleWeight(RuleType.EQUALS, 2.24, 1.5, ElliottWaveLabels.CD_224_BC);
  private static RuleWeight cdBc314Rule = new RuleWeight(RuleType.EQUALS, 3.14, 1.5, ElliottWaveLabels.CD_314_BC);
  private static RuleWeight cdBc361Rule = new RuleWeight(RuleType.EQUALS, 3.618, 1.5, ElliottWaveLabels.CD_361_BC);
  private static RuleWeight cdBc210380Rule = new RuleWeight(2.1, 3.8, 1d, ElliottWaveLabels.CD_210_380_BC);
  private static RuleWeight cdXa161Rule = new RuleWeight(RuleType.EQUALS, 1.618, 3d, ElliottWaveLabels.CD_161_XA);
  private static RuleWeight abXa886Rule = new RuleWeight(RuleType.EQUALS, 0.886, 3d, ElliottWaveLabels.AB_886_XA);
  private static RuleWeight cdBc250380Rule = new RuleWeight(2.5, 3.8, 1d, ElliottWaveLabels.CD_250_380_BC);
  private static RuleWeight abXa786Rule = new RuleWeight(RuleType.EQUALS, 0.786, 3d, ElliottWaveLabels.AB_786_XA);
  private static RuleWeight cdXa127Rule = new RuleWeight(RuleType.EQUALS, 1.272, 3d, ElliottWaveLabels.CD_127_XA);
  private static RuleWeight bcAb113161Rule = new RuleWeight(1.13, 1.618, 3d, ElliottWaveLabels.BC_113_161_AB);
  private static RuleWeight dXa886113Rule = new RuleWeight(0.886, 1.13, 2d, ElliottWaveLabels.D_886_113_XA);
  private static RuleWeight cdBc161224Rule = new RuleWeight(1.61, 2.24, 1d, ElliottWaveLabels.CD_161_224_BC);
  private static RuleWeight abXa38786Rule = new RuleWeight(0.38, 0.786, 2d, ElliottWaveLabels.AB_38_786_XA);
  private static RuleWeight abXa382618Rule = new RuleWeight(0.382, 0.618, 3d, ElliottWaveLabels.AB_382_618_XA);
  private static RuleWeight xcXa127141Rule = new RuleWeight(1.272, 1.414, 2d, ElliottWaveLabels.XC_127_141_XA);
  private static RuleWeight cdXc786Rule = new RuleWeight(RuleType.EQUALS, 0.786, 3d, ElliottWaveLabels.CD_786_XC);

  /**
   * A null pivot is skipped instead of stored, so any later pivots move down one place in points.
   * For example, with c null and d given, d sits at index 3, and getC then returns it.
   */
  public XabcdPattern(HarmonicPattern pascalCasePattern, SwingContext context, Pivot x, Pivot a, Pivot b, Pivot c, Pivot d) {
    super(context, pascalCasePattern);
    // finished stays true only when all five pivots are given; any null pivot clears it.
    finished = true;
    if (x != null)
      points.add(x);
    else
      finished = false;
    if (a != null)
      points.add(a);
    else
      finished = false;
    if (b != null)
      points.add(b);
    else
      finished = false;
    if (c != null)
      points.add(c);
    else
      finished = false;
    if (d != null)
      points.add(d);
    else
      finished = false;
  }

  /**
   * The signal is built from the xabcd component.
   */
  @Override
  public ComponentModel getSignal() {
    // The registry component looked up by the "xabcd" key is passed on to createSignal, which
    // fills it with this pattern's coordinates.
    return createSignal(ComponentRegistry.getComponent("xabcd"));
  }

  /**
   * Create a signal representing this pattern.
   */
  @Override
  public ComponentModel createSignal(ToolDescriptor component) {
    // The model takes its coordinates from getPoints, not from the raw pivots, so a projected C or
    // D is drawn too. X, A and B must be present, because getPoints reads their coordinates
    // directly.
    ComponentModel cm = ComponentRegistry.buildModel(component, null);
    List<Coordinate> points = getPoints();
    cm.setCoordinate("X", points.get(0));
    cm.setCoordinate("A", points.get(1));
    cm.setCoordinate("B", points.get(2));
    cm.setCoordinate("C", points.get(3));
    cm.setCoordinate("D", points.get(4));
    // The pattern kind is stored in the component settings so that the drawn signal keeps which
    // harmonic variant it stands for.
    cm.getSettings().set("pattern", new EnumValue(pattern));
    return cm;
  }

  /** Return the 5 points of the pattern */
  @Override
  public List getPoints() {
    Coordinate x = getX().getCoordinate();
    Coordinate a = getA().getCoordinate();
    Coordinate b = getB().getCoordinate();
    // Projected times are kept at or after this end time, so an estimated point never lands inside
    // the bars already seen.
    long endTime = context.getEndTime2();
    Coordinate c = null;
    if (getC() != null) {
      c = getC().getCoordinate();
    } else {
      // C is placed one AB duration after B. For example, with A at 100 and B at 130, t is 160. If
      // the end time is 200, the push-out below gives 200 + 30/4 = 207, since the division is
      // integer.
      long t = b.getTime() + (b.getTime() - a.getTime());
      if (t < endTime) // push out
        t = endTime + (b.getTime() - a.getTime()) / 4;
      // For an upward pattern, retrace is how far the highest high from B up to the end index has
      // already risen above B, as a fraction of AB. A downward pattern uses the lowest low
      // instead.
      float abRange = Math.abs(getB().getValue() - getA().getValue());
      float xaRange = Math.abs(getA().getValue() - getX().getValue());
      float retrace, value = 0;
      if (isUpward()) 
        retrace = Math.abs(Math.abs(getB().maxHighAtIndex(context.getEndIndex()) - getB().getValue()) / abRange);
      else {
        float retraceLow = getB().minLowAtIndex(context.getEndIndex());
        retrace = Math.abs(Math.abs(getB().getValue() - retraceLow) / abRange);
        // Negating both ranges in the downward case makes the projections below step down from B
        // or X. In the upward case they step up, using the same formulas.
        abRange *= -1;
        xaRange *= -1;
      }
      switch (pattern) {
        case GARTLEY:
        case BAT:
        case ALT_BAT:
        case CRAB:
        case DEEP_CRAB:
        case BUTTERFLY:
          // With less than 0.35 of AB already retraced, C targets the 0.382 level, otherwise the
          // 0.886 level. For example, with B at 90, A at 110 and retrace 0.2, value is 90 + 0.382
          // × 20 = 97.64.
          if (retrace < .35) value = (float)b.getValue() + (.382f * abRange);
          else value = (float)b.getValue() + (.886f * abRange);
          break;
        case SHARK:
          value = (float)b.getValue() + (1.13f * abRange);
          break;
        case CYPHER:
          // For CYPHER, C is projected from X instead of B, at 1.272 times XA beyond X.
          value = (float)x.getValue() + (1.272f * xaRange);
          break;
      }
      c = new Coordinate (t, value);
    }
    Coordinate d = null;
    if (getD() != null) {
      d = getD().getCoordinate();
    } else {
      float dValue = 0;
      // D is timed one AB duration after C, whether C is real or projected, with the same push-out
      // past the end time.
      long t = c.getTime() + (b.getTime() - a.getTime());
      if (t < endTime) // push out
        t = endTime + (b.getTime() - a.getTime()) / 4;
      float xaRange = Math.abs((float)a.getValue() - (float)x.getValue());
      float xcRange = Math.abs((float)c.getValue() - (float)x.getValue());
      // In the upward case the ranges are negated, so D falls back from A toward X. For example,
      // with X at 100 and A at 110, GARTLEY gives D = 110 − 0.786 × 10 = 102.14.
      if (isUpward()) {
        xaRange *= -1;
        xcRange *= -1;
      }
      switch (pattern) {
        case GARTLEY:
          dValue = (float)a.getValue() + (.786f * xaRange);
          break;
        case BAT:
          dValue = (float)a.getValue() + (.886f * xaRange);
          break;
        case ALT_BAT:
          dValue = (float)a.getValue() + (1.13f * xaRange);
          break;
        case CRAB:
        case DEEP_CRAB:
          dValue = (float)a.getValue() + (1.618f * xaRange);
          break;
        case BUTTERFLY:
          dValue = (float)a.getValue() + (1.618f * xaRange);
          break;
        case SHARK:
          dValue = (float)a.getValue() + (1.13f * xaRange);
          break;
        case CYPHER:
          // CYPHER measures D from C as 0.786 of the X-to-C range, not from A.
          dValue = (float)c.getValue() + (.786f * xcRange);
          break;
      }
      d = new Coordinate (t, dValue);
    }
    // The list always has five entries in X, A, B, C, D order, which is the order createSignal
    // reads it by index.
    List list = new ArrayList();
    list.add(x);
    list.add(a);
    list.add(b);
    list.add(c);
    list.add(d);
    return list;
  }

  public Pivot getX() {
    return getFirstSwing(); 
  }

  public Pivot getA() {
    // Each accessor returns null while points is too short to hold that position, and the
    // validators and scorers rely on this to tell a partial pattern.
    return (points.size() >= 2) ? points.get(1) : null; 
  }

  public Pivot getB() {
    return (points.size() >= 3) ? points.get(2) : null; 
  }

  public Pivot getC() {
    return (points.size() >= 4) ? points.get(3) : null; 
  }

  public Pivot getD() {
    return (points.size() >= 5) ? points.get(4) : null; 
  }

  @Override
  public boolean isDebugEnabled() {
    // flagged is cleared on every call. Then the legs are checked in order, each check assuming
    // the earlier pivots exist. A missing C or D ends with true, so a partly formed pattern whose
    // known legs pass counts as valid.
    flagged = false;
    if (getA() == null) return false;
    if (!checkXA()) return false;
    if (getB() == null) return false;
    if (!checkAB()) return false;
    if (getC() == null) return true;
    if (!checkBC()) return false;
    if (getD() == null) return true;
    return checkCD();
  }

  protected boolean checkXA() {
    // XA fails only when the two pivots overlap, as judged by the inherited overlaps check.
    if (overlaps(getX(), getA())) return false;
    return true;
  }

  protected boolean checkAB() {
    float x = getX().getValue();
    float a = getA().getValue();
    float b = getB().getValue();
    float xa = Math.abs(a - x);
    float ab = Math.abs(a - b);
    // retrace is AB as a fraction of XA. For example, with X at 100, A at 110 and B at 104, it is
    // 6 / 10 = 0.6, which falls inside the GARTLEY window.
    float retrace = ab / xa;
    if (isUpward()) {
      // For an upward pattern, B must sit below A but not below X. The downward branch mirrors
      // this.
      if (b >= a) return false;
      if (b < x) return false;
      // Without a C point, check B against the bars up to the end index
      if (getC() == null) {
        // While C is absent, B must still be the lowest low up to the end index, and price must
        // not have risen more than 1.2 times AB from B. For example, with AB = 6, B at 104 and a
        // high of 112, 8 / 6 = 1.33 fails.
        if (getB().minLowAtIndex(context.getEndIndex()) < b) return false;
        float bRetrace = Math.abs(getB().maxHighAtIndex(context.getEndIndex()) - b) / ab;
        if (bRetrace > 1.200) return false;
      }
    } else {
      if (b <= a) return false;
      if (b > x) return false;
      if (getC() == null) {
        if (getB().maxHighAtIndex(context.getEndIndex()) > b) return false;
        float bRetrace = Math.abs(b - getB().minLowAtIndex(context.getEndIndex())) / ab;
        if (bRetrace > 1.200) return false;
      }
    }
    // Now check to see if B meets the specific AB retrace requirements for the specific pattern
    switch (pattern) {
      case GARTLEY:
        if (retrace < .57 || retrace > .67) return false;
        break;
      case BAT:
        if (retrace < .34 || retrace > .55) return false;
        // BAT accepts 0.34 to 0.55 but rejects the band strictly between 0.43 and 0.45, and CRAB
        // likewise rejects between 0.43 and 0.57. SHARK has no case here, so only the direction
        // and overlap checks apply to it.
        if (retrace > .43 && retrace < .45) return false;
        break;
      case ALT_BAT:
        if (retrace < .34 || retrace > .43) return false;
        break;
      case CRAB:
        if (retrace < .34 || retrace > .67) return false;
        if (retrace > .43 && retrace < .57) return false;
        break;
      case DEEP_CRAB:
        if (retrace < .83 || retrace > .94) return false;
        break;
      case BUTTERFLY:
        if (retrace < .74 || retrace > .83) return false;
        break;
      case CYPHER:
        if (retrace < .382 || retrace > .618) return false;
        break;
    }
    if (overlaps(getA(), getB())) return false;
    return true;
  }

  protected boolean checkBC() {
    float a = getA().getValue();
    float b = getB().getValue();
    float c = getC().getValue();
    if (isUpward()) {
      // C must move back past B in the pattern's direction. While D is absent, C must also still
      // be the highest high, or for a downward pattern the lowest low, up to the end index.
      if (c <= b) return false;
      if (getD() == null) {
        float maxHigh = getC().maxHighAtIndex(context.getEndIndex());
        if (maxHigh > c)
          return false;
      }
    } else {
      if (c >= b) return false;
      if (getD() == null) {
        float minLow = getC().minLowAtIndex(context.getEndIndex());
        if (minLow < c)
          return false;
      }
    }
    float ab = Math.abs(a - b);
    // retrace is BC as a fraction of AB. Most kinds accept 0.34 to 0.94, SHARK accepts 1.08 to
    // 1.8, and CYPHER ignores it.
    float retrace = Math.abs(c - b) / ab;
    if (pattern == HarmonicPattern.SHARK) {
      if (retrace < 1.08 || retrace > 1.8) return false;
    } else if (pattern == HarmonicPattern.CYPHER) {
      float x = getX().getValue();
      float xc = Math.abs(x - c);
      float xa = Math.abs(x - a);
      float ratio = xc / xa;
      // CYPHER instead needs XC between 1.27 and 1.42 times XA. For example, with X at 100, A at
      // 110 and C at 113.5, the ratio is 13.5 / 10 = 1.35.
      if (ratio < 1.27 || ratio > 1.42) return false;
    } else if (retrace < .34 || retrace > .94) return false;
    // Having checked all the basic values, now see if we overlap another wave
    if (overlaps(getB(), getC())) return false;
    return true;
  }

  protected boolean checkCD() {
    float x = getX().getValue();
    float b = getB().getValue();
    float c = getC().getValue();
    float d = getD().getValue();
    if (isUpward()) {
      // D must turn back from C, below it when upward and above it when downward.
      if (d >= c) return false;
    } else if (d <= c) return false;
    float bc = Math.abs(c - b);
    float cd = Math.abs(d - c);
    float cx = Math.abs(c - x);
    float retrace = cd / bc;
    // retrace is CD / BC, used by every kind except CYPHER, which uses retraceC = CD / XC.
    float retraceC = cd / cx;
    switch (pattern) {
      case GARTLEY:
        if (retrace < 1.0 || retrace > 1.85) return false;
        // GARTLEY accepts CD between 1.0 and 1.85 times BC, but not strictly between 1.38 and 1.5.
        // The other kinds also use lower and upper limits, some with an excluded middle band.
        if (retrace > 1.38 && retrace < 1.500) return false;
        break;
      case BAT:
        if (retrace < 1.45 || retrace > 2.85) return false;
        if (retrace > 1.8 && retrace < 2.4) return false;
        break;
      case ALT_BAT:
        if (retrace < 1.8 || retrace > 3.9) return false;
        if (retrace > 2.2 && retrace < 3.4) return false;
        break;
      case CRAB:
        if (retrace < 2.15 || retrace > 3.85) return false;
        if (retrace > 2.5 && retrace < 3.4) return false;
        break;
      case DEEP_CRAB:
        if (retrace < 2.4 || retrace > 3.85) return false;
        if (retrace > 2.8 && retrace < 3.4) return false;
        break;
      case BUTTERFLY:
        if (retrace < 1.45 || retrace > 2.85) return false;
        if (retrace > 1.8 && retrace < 2.4) return false;
        break;
      case SHARK:
        if (retrace < 1.3 || retrace > 2.5) return false;
        break;
      case CYPHER:
        if (retraceC < .65 || retraceC > .9) return false;
        break;
    }
    if (overlaps(getC(), getD())) 
      return false;
    return true;
  }

  @Override
  public boolean isStrong() {
    // The score is recomputed on every call. Only ratioScore is compared, so wave strength added
    // by addWaveStrength does not count toward strength.
    computeScore();
    return (ratioScore >= 2.0);
  }

  /**
   * Compute the score for this pattern and return it.
   */
  @Override
  public double computeScore() {
    // These fields are reset because the leg methods add to maxScore and ratioScore with +=.
    // Without the reset, calling the method again would double them.
    swingScore = 0;
    overlapScore = 0;
    ratioScore = 0;
    maxScore = 0;
    double score = computeXabScore();
    if (getC() == null) return score;
    score += computeBcScore();
    // When C exists but D does not, the score is the XAB and BC scores plus computeCdScoreNoD,
    // which leaves ratioScore and maxScore unchanged.
    if (getD() == null) return score + computeCdScoreNoD();
    score += computeCdScore();
    return score;
  }

  protected double computeXabScore() {
    float x = getX().getValue();
    float a = getA().getValue();
    float b = getB().getValue();
    float xa = Math.abs(a - x);
    float ab = Math.abs(b - a);
    // ratio is AB / XA, the same retrace that checkAB filters on.
    float ratio = ab / xa;
    double score = 0;
    switch (pattern) {
      case GARTLEY:
        score = abXa618Rule.evaluateAndLog(ratio, notes);
        maxScore += abXa618Rule.getWeight();
        break;
      case BAT:
        score += abXa382Rule.evaluateAndLog(ratio, notes);
        score += abXa50Rule.evaluateAndLog(ratio, notes);
        // Both alternative targets are evaluated and added, but maxScore takes only the larger of
        // their weights.
        maxScore += Util.max(abXa50Rule.getWeight(), abXa382Rule.getWeight());
        break;
      case ALT_BAT:
        score = abXa382Rule.evaluateAndLog(ratio, notes);
        maxScore += abXa382Rule.getWeight();
        break;
      case CRAB:
        score += abXa618Rule.evaluateAndLog(ratio, notes);
        score += abXa382Rule.evaluateAndLog(ratio, notes);
        maxScore += Util.max(abXa618Rule.getWeight(), abXa382Rule.getWeight());
        break;
      case DEEP_CRAB:
        score = abXa886Rule.evaluateAndLog(ratio, notes);
        maxScore += abXa886Rule.getWeight();
        break;
      case BUTTERFLY:
        score = abXa786Rule.evaluateAndLog(ratio, notes);
        maxScore += abXa786Rule.getWeight();
        break;
      case SHARK:
        score = abXa38786Rule.evaluateAndLog(ratio, notes);
        maxScore += abXa38786Rule.getWeight();
        break;
      case CYPHER:
        score = abXa382618Rule.evaluateAndLog(ratio, notes);
        maxScore += abXa382618Rule.getWeight();
        break;
    }
    // Only the rule scores go into ratioScore. The wave-strength terms added next change the
    // returned score alone.
    ratioScore += score;
    score += this.addWaveStrength(getA(), 8, "XA");
    score += this.addWaveStrength(getB(), 8, "AB");
    return score;
  }

  protected double computeBcScore() {
    float x = getX().getValue();
    float a = getA().getValue();
    float b = getB().getValue();
    float c = getC().getValue();
    // ratio is BC / AB, and ratioC is XC / XA, which only CYPHER uses.
    float ratio = Math.abs(b - c) / Math.abs(b - a);
    float ratioC = Math.abs(x - c) / Math.abs(x - a);
    double score = 0;
    switch (pattern) {
      case GARTLEY:
      case BAT:
      case ALT_BAT:
      case CRAB:
      case DEEP_CRAB:
      case BUTTERFLY:
        score += bcAb382Rule.evaluateAndLog(ratio, notes);
        score += bcAb886Rule.evaluateAndLog(ratio, notes);
        maxScore += Util.max(bcAb382Rule.getWeight(), bcAb886Rule.getWeight());
        break;
      case SHARK:
        score += bcAb113161Rule.evaluateAndLog(ratio, notes);
        maxScore += bcAb113161Rule.getWeight();
        break;
      case CYPHER:
        score += xcXa127141Rule.evaluateAndLog(ratioC, notes);
        maxScore += xcXa127141Rule.getWeight();
        break;
    }
    ratioScore += score;
    score += this.addWaveStrength(getC(), 8, "BC");
    return score;
  }

  protected double computeCdScoreNoD() {
    float retrace;
    float c = getC().getValue();
    if (isUpward()) {
      float minLow = getC().minLowAtIndex(context.getEndIndex());
      // For an upward pattern, retrace places the last close between C and the lowest low since C.
      // For example, with C at 115, the low at 105 and the close at 107.5, it is 2.5 / 10 = 0.25.
      // The downward branch mirrors this, using the highest high.
      retrace = Math.abs((context.getLastClose() - minLow) / (c - minLow));
    } else {
      float maxHigh = getC().maxHighAtIndex(context.getEndIndex());
      retrace = Math.abs((maxHigh - context.getLastClose()) / (maxHigh - c));
    }
    double score = 0d;
    // The four inherited retrace rules are each evaluated against the same retrace value, and
    // their results are summed.
    score += retrace25Rule.evaluateAndLog(retrace, notes);
    score += retrace37Rule.evaluateAndLog(retrace, notes);
    score += retrace50Rule.evaluateAndLog(retrace, notes);
    score += retrace75Rule.evaluateAndLog(retrace, notes);
    return score;
  }

  protected double computeCdScore() {
    float x = getX().getValue();
    float a = getA().getValue();
    float b = getB().getValue();
    float c = getC().getValue();
    float d = getD().getValue();
    // ratio is CD / BC, ratioA is AD / XA (D's retrace of XA measured from A), and ratioX is CD /
    // XC. For example, with X at 100, A at 110 and D at 102.14, ratioA = 7.86 / 10 = 0.786.
    float ratio = Math.abs(d - c) / Math.abs(c - b);
    float ratioA = Math.abs(a - d) / Math.abs(a - x);
    float ratioX = Math.abs(d - c) / Math.abs(c - x);
    double score = 0;
    switch (pattern) {
      case GARTLEY:
        score += cdBc127Rule.evaluateAndLog(ratio, notes);
        score += cdBc161Rule.evaluateAndLog(ratio, notes);
        score += cdBc100180Rule.evaluateAndLog(ratio, notes);
        // The equality targets count only once, through their largest weight, while the range rule
        // and the XA rule each add their full weight.
        maxScore += Util.max(cdBc127Rule.getWeight(), cdBc161Rule.getWeight());
        maxScore += cdBc100180Rule.getWeight();
        score += cdXa786Rule.evaluateAndLog(ratioA, notes);
        maxScore += cdXa786Rule.getWeight();
        break;
      case BAT:
        score += cdBc161Rule.evaluateAndLog(ratio, notes);
        score += cdBc261Rule.evaluateAndLog(ratio, notes);
        score += cdBc150280Rule.evaluateAndLog(ratio, notes);
        maxScore += Util.max(cdBc161Rule.getWeight(), cdBc261Rule.getWeight());
        maxScore += cdBc150280Rule.getWeight();
        score += cdXa886Rule.evaluateAndLog(ratioA, notes);
        maxScore += cdXa886Rule.getWeight();
        break;
      case ALT_BAT:
        score += cdBc200Rule.evaluateAndLog(ratio, notes);
        score += cdBc361Rule.evaluateAndLog(ratio, notes);
        score += cdBc180380Rule.evaluateAndLog(ratio, notes);
        maxScore += Util.max(cdBc200Rule.getWeight(), cdBc361Rule.getWeight());
        maxScore += cdBc180380Rule.getWeight();
        score += cdXa113Rule.evaluateAndLog(ratioA, notes);
        maxScore += cdXa113Rule.getWeight();
        break;
      case CRAB:
        score += cdBc224Rule.evaluateAndLog(ratio, notes);
        score += cdBc261Rule.evaluateAndLog(ratio, notes);
        score += cdBc314Rule.evaluateAndLog(ratio, notes);
        score += cdBc361Rule.evaluateAndLog(ratio, notes);
        score += cdBc210380Rule.evaluateAndLog(ratio, notes);
        maxScore += Util.max(cdBc224Rule.getWeight(), cdBc261Rule.getWeight(), cdBc314Rule.getWeight(), cdBc361Rule.getWeight());
        maxScore += cdBc210380Rule.getWeight();
        score += cdXa161Rule.evaluateAndLog(ratioA, notes);
        maxScore += cdXa161Rule.getWeight();
        break;
      case DEEP_CRAB:
        score += cdBc261Rule.evaluateAndLog(ratio, notes);
        score += cdBc361Rule.evaluateAndLog(ratio, notes);
        score += cdBc250380Rule.evaluateAndLog(ratio, notes);
        maxScore += Util.max(cdBc261Rule.getWeight(), cdBc361Rule.getWeight());
        maxScore += cdBc250380Rule.getWeight();
        score += cdXa161Rule.evaluateAndLog(ratioA, notes);
        maxScore += cdXa161Rule.getWeight();
        break;
      case BUTTERFLY:
        score += cdBc161Rule.evaluateAndLog(ratio, notes);
        score += cdBc261Rule.evaluateAndLog(ratio, notes);
        score += cdBc150280Rule.evaluateAndLog(ratio, notes);
        maxScore += Util.max(cdBc261Rule.getWeight(), cdBc361Rule.getWeight());
        maxScore += cdBc150280Rule.getWeight();
        score += cdXa161Rule.evaluateAndLog(ratioA, notes);
        score += cdXa127Rule.evaluateAndLog(ratioA, notes);
        maxScore += Util.max(cdXa161Rule.getWeight(), cdXa127Rule.getWeight());
        break;
      case SHARK:
        score += cdBc161224Rule.evaluateAndLog(ratio, notes);
        // SHARK uses only range rules, so both weights are added in full.
        score += dXa886113Rule.evaluateAndLog(ratioA, notes);
        maxScore += cdBc161224Rule.getWeight();
        maxScore += dXa886113Rule.getWeight();
        break;
      case CYPHER:
        score += cdXc786Rule.evaluateAndLog(ratioX, notes);
        maxScore += cdXc786Rule.getWeight();
        break;
    }
    ratioScore += score;
    // D's wave strength is added to the returned score but not to ratioScore.
    score += this.addWaveStrength(getD(), 8, "CD");
    return score;
  }
}
