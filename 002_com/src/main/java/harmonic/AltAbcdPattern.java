package harmonic;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import settings.EnumValue;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.common.Enums.HarmonicPoint;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.sdk.common.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the Alternating ABCD pattern.
 */
public class AltAbcdPattern extends BaseHarmonicPattern {
  // ratio rules
  private static RuleWeight bcRatioRule = new RuleWeight(0.40, 0.90, 1, ElliottWaveLabels.BC_40_90_AB);
  /**
   * The three CD rules each score the same CD/BC ratio against one target; computeCdScore adds all
   * three but counts only the largest weight toward maxScore, so at most one is expected to match.
   */
  private static RuleWeight cdRule100 = new RuleWeight(RuleType.EQUALS, 1, 1.5, ElliottWaveLabels.CD_100_AB);
  private static RuleWeight cdRule127 = new RuleWeight(RuleType.EQUALS, 1.272, 1.5, ElliottWaveLabels.CD_127_AB);
  private static RuleWeight cdRule161 = new RuleWeight(RuleType.EQUALS, 1.618, 1.5, ElliottWaveLabels.CD_161_AB);

  /**
   * Construct an ABCD pattern model.
   * @param context the swing context
   * @param a point A
   * @param b point B
   * @param c point C
   * @param d point D
   */
  public AltAbcdPattern(SwingContext context, Pivot a, Pivot b, Pivot c, Pivot d) {
    super(context, HarmonicPattern.ALT_ABCD);
    // Any null pivot leaves the pattern unfinished; later pivots are still added, so a null B with
    // a non-null C would shift C into the B slot.
    finished = true;
    if (a != null) swings.add(a);
    else finished = false;
    if (b != null) swings.add(b);
    else finished = false;
    if (c != null) swings.add(c);
    else finished = false;
    if (d != null) swings.add(d);
    else finished = false;
  }

  @Override
  public ComponentModel getSignal() {
    // Builds the model through createSignal, which calls getPoints and so needs A, B and C to be
    // present.
    return createSignal(ComponentRegistry.getComponent("alt_abcd"));
  }

  /**
   * Get the harmonic point for the given swing index.
   * @param index the swing index
   * @return the harmonic point or null if there is none for this index
   */
  @Override
  public HarmonicPoint getPoint(int index) {
    // Unlike the base class there is no X point, so swing 0 is A; indexes above 3 fall through and
    // give null.
    if (index < 0) return null;
    HarmonicPoint ctx = null;
    switch (index) {
      case 0: ctx = HarmonicPoint.A; break;
      case 1: ctx = HarmonicPoint.B; break;
      case 2: ctx = HarmonicPoint.C; break;
      case 3: ctx = HarmonicPoint.D; break;
    }
    return ctx;
  }
  
  /**
   * Get the coordinates of points A, B, C and D.
   * When D has not been found yet, it is projected from the AB leg.
   * @return the list of point coordinates
   */
  @Override
  public List getPoints() {
    // A, B and C must already exist; only D may be missing and then gets projected.
    Coordinate a = getPointA().getCoordinate();
    Coordinate b = getPointB().getCoordinate();
    Coordinate c = getPointC().getCoordinate();
    Coordinate d = null;
    
    if (getPointD() != null) d = getPointD().getCoordinate();
    else {
      float x = 0;
      long xtime = context.getLastBar().getEndTime();
      // Projected D time mirrors the AB duration past B; if that lands before the last bar's end,
      // D is pushed a quarter of the AB duration beyond it.
      long ctime = b.getTime() + b.getTime()-a.getTime();
      if (ctime < xtime) ctime = xtime + (b.getTime()-a.getTime()) /4;
      
      // Holds the AB leg height, used as the CD leg size; it is negated for a downward pattern so
      // adding it to C moves in the pattern direction.
      float acprice = Math.abs(getPointB().getValue()-getPointA().getValue());
      float cCurrent = 0, cCandidate = 0;
      if (context.isUp()) {
        cCurrent = getPointC().maxHighAtIndex(context.getEndIndex());
      }
      else {
        cCurrent = getPointC().minLowAtIndex(context.getEndIndex());
        acprice *= -1;
      }
      cCandidate = (float) c.getValue() + acprice;
      // How far price has moved from C as a fraction of AB. With AB = 10 and price 12 away from C,
      // the ratio is 1.2, so D is projected at C plus 1.272 times AB.
      float currentRatio = Math.abs(Math.abs(cCurrent-getPointC().getValue())/Math.abs(acprice));
      
      double CURRENT = 0.95;
      double CAND127 = 1.22;
      double CAND161 = 1.55;
      
      // Below 0.95 the target is CD equal to AB; up to 1.22 the 1.272 extension; up to 1.55 the
      // 1.618 extension; past that, the current extreme itself is used.
      if (currentRatio < CURRENT) x = cCandidate;
      else if (currentRatio < CAND127) x = (float) c.getValue() + acprice*1.272f;
      else if (currentRatio < CAND161) x = (float) c.getValue() + acprice*1.618f;
      else x = cCurrent;
      
      d = new Coordinate(ctime, x);
    }
    
    List<Coordinate> list = new ArrayList<Coordinate>();
    list.add(a);
    list.add(b);
    list.add(c);
    list.add(d);
    
    return list;
  }

  /**
   * Create a component model for this model.
   * @return a component model with point drawables and other associated attributes
   */
  @Override
  public ComponentModel createSignal(ToolDescriptor desc) {
    // Coordinates are set in A, B, C, D order, matching the list built by getPoints.
    ComponentModel model = ComponentRegistry.buildModel(desc, null);
    List<Coordinate> coords = getPoints();
    model.setCoordinate("A", coords.get(0));
    model.setCoordinate("B", coords.get(1));
    model.setCoordinate("C", coords.get(2));
    model.setCoordinate("D", coords.get(3));
    model.getSettings().set("pattern", new EnumValue(pattern));
    return model;
  }

  /**
   * Get the point A pivot.
   * @return point A pivot
   */
  public Pivot getPointA() {
    return getFirstSwing();
  }

  /**
   * Get the point B pivot.
   * @return point B pivot
   */
  public Pivot getPointB() {
    return swings.size() >= 2? swings.get(1) : null;
  }

  /**
   * Get the point C pivot.
   * @return point C pivot
   */
  public Pivot getPointC() {
    return swings.size() >= 3? swings.get(2) : null;
  }

  /**
   * Get the point D pivot.
   * @return point D pivot
   */
  public Pivot getPointD() {
    return swings.size() >= 4? swings.get(3) : null;
  }
  
  /**
   * Check whether the pivots found so far form a valid pattern.
   * @return true if all present points satisfy their rules
   */
  @Override
  public boolean isDebugEnabled() {
    // Clears the flag, then checks legs in order, stopping at the first failure or at the first
    // missing point.
    flagged = false;
    if (getPointC() == null) return false;
    boolean valid = isBcValid();
    if (getPointC() == null || !valid) return valid;
    valid &= isCdValid();
    if (getPointD() == null || !valid) return valid;
    valid &= isDValid();
    
    return valid;
  }

  /**
   * Validate that B is valid.
   * @return true if B satisfies rules
   */
  protected boolean isBcValid() {
    // Requires A and B to be present.
    float a = getPointA().getValue();
    float b = getPointB().getValue();

    if (context.isUp()) {
      if (b <= a) return false; // point B > than A
    }
    else if (b >= a) return false; // point B < A

    if (overlaps(getPointA(), getPointB())) return false;
    return true;
  }

  /**
   * Validate C rules
   * @return true if C satisfies rules
   */
  protected boolean isCdValid() {
    float a = getPointA().getValue();
    float b = getPointB().getValue();
    float c = getPointC().getValue();

    float abSize = Math.abs(a-b);
    if (context.isUp()) {
      if (c >= b) return false; // point C must be lower than B
      // point C must be the lowest point in the range if D is not found
      if (getPointD() == null) {
        // While D is unknown, no price after C may go beyond C, otherwise C is not yet the turning
        // point.
        float low = getPointC().minLowAtIndex(context.getEndIndex());
        if (low < c) return false;

        low = getPointC().maxHighAtIndex(context.getEndIndex());
        // The opposite extreme after C may not run more than twice the AB size away from C.
        float probdiff = Math.abs(low-c)/abSize;
        if (probdiff > 2) return false; // must be within 2 times the AB size
      }
    }
    else {
      if (c <= b) return false; // point C must be higher than B
      // point C must be the highest point in the range if D is not found
      if (getPointD() == null) {
        float high = getPointC().maxHighAtIndex(context.getEndIndex());
        if (high > c) return false;

        high = getPointC().minLowAtIndex(context.getEndIndex());
        float probdiff = Math.abs(c-high)/abSize;
        if (probdiff > 2) return false; // must be within 2 times the AB size
      }
    }

    // BC must retrace between 30% and 100% of AB
    float cRetrace = Math.abs(c-b);
    // Division by abSize assumes A and B differ; isBcValid rejects equal values first when called
    // through isDebugEnabled.
    float retracePercent = cRetrace/abSize;
    if (retracePercent < 0.30 || retracePercent > 1.0) return false;

    if (overlaps(getPointB(), getPointC())) return false;
    return true;
  }
  
  /**
   * Validate D rules.
   * @return true if D satisfies rules
   */
  protected boolean isDValid() {
    float b = getPointB().getValue();
    float c = getPointC().getValue();
    float d = getPointD().getValue();

    if (context.isUp()) {
      if (d <= c) return false; // point D must be > than C
    }
    else {
      if (d >= c) return false; // point D must be < than C
    }

    // must retrace enough to be a valid wave
    float bcRetrace = Math.abs(c-b);
    float dRetrace = Math.abs(d-c);
    // D must move 70% to 200% of the BC leg; for BC = 5, CD must lie between 3.5 and 10.
    float dRetracePct = dRetrace/bcRetrace;
    if (dRetracePct < 0.70) return false;
    if (dRetracePct > 2) return false;

    if (overlaps(getPointC(), getPointD())) return false;
    return true;
  }

  /**
   * Is this a strong pattern
   * @return true if this is a strong pattern
   */
  @Override
  public boolean isStrong() {
    // Recomputes the score each call, so ratioScore is always current before the check.
    computeScore();
    return ratioScore >= 1.0;
  }

  /**
   * Compute the ABCD pattern score
   * @return the pattern score
   */
  @Override
  public double computeScore() {
    // Resets all accumulators because computeScore may run repeatedly on the same object.
    swingScore = overlapScore = ratioScore = maxScore = 0;
    double total = computeBcScore();
    // Without D only the BC ratio counts.
    if (getPointD() == null) return total;
    total += computeCdScore();
    return total;
  }

  /**
   * Compute the BC leg score
   * @return the BC leg score
   */
  protected double computeBcScore() {
    float start = getPointA().getValue();
    float ab = getPointB().getValue();
    float bc = getPointC().getValue();
    float abSize = Math.abs(ab-start);
    float bcSize = Math.abs(bc-ab);
    float bcPct = bcSize/abSize;

    double total = 0;
    maxScore += bcRatioRule.getWeight();
    total += bcRatioRule.evaluateAndLog(bcPct, notes);

    return total;
  }

  /**
   * Compute the CD leg score.
   * @return the CD leg score
   */
  protected double computeCdScore() {
    float ab = getPointB().getValue();
    float bc = getPointC().getValue();
    float d = getPointD().getValue();
    float bcSize = Math.abs(bc-ab);
    float dSize = Math.abs(d-bc);

    float cdPct = dSize/bcSize;

    double total = 0;
    total += cdRule100.evaluateAndLog(cdPct, notes);
    total += cdRule127.evaluateAndLog(cdPct, notes);
    total += cdRule161.evaluateAndLog(cdPct, notes);
    ratioScore += total;
    // Only the heaviest CD rule is added to maxScore, as one ratio can match at most one target.
    maxScore += Util.max(cdRule100.getWeight(), cdRule127.getWeight(), cdRule161.getWeight());

    // The strength of the swing at D adds up to 8, on top of the ratio rules.
    total += addWaveStrength(getPointD(), 8.0, "CD");
    return total;
  }
}
