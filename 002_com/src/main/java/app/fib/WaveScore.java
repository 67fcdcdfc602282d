/*
 * Scores a candidate wave pattern built from a list of pivots in a SwingContext. A subclass
 * supplies computeScore, and recalculateScore stores its result as totalScore. Helper methods add
 * to the part scores: addWaveStrength adds to swingScore and to the reachable maxScore, and the
 * overlap methods add negative penalties to overlapScore, with notes recorded when
 * Globals.enabled. The normalized score, totalScore over maxScore, drives the strong and weak
 * tests and the ordering in compareTo, where higher scores sort first. Both setRangeHigh and
 * setRangeLow must be set before addWaveStrength returns anything but 0.
 */
package app.fib;

import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import app.elliott.ElliottWaveLabels;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.service.ServiceManager;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveScore implements Comparable
{
  public final static double THRESHOLD_HIGH = 8.0;
  public final static double THRESHOLD_LOW = 5.0;
  
  protected boolean flagged = false;
  private double totalScore;
  protected double ratioScore = 0;
  protected double overlapScore = 0;
  protected double swingScore = 0;
  
  protected List<Pivot> swings;
  protected List notes = new ArrayList();
  protected SwingContext context;
  private double rangeHigh;
  private double rangeLow;
  protected boolean finished;
  /** The result of the last rule check of the pattern. */
  protected boolean valid = false;
  protected double maxScore;
  
  protected WaveScore(SwingContext context)
  {
    this.swings = new ArrayList();
    this.context = context;
  }

  public SwingContext getSwingContext()
  {
    return context;
  }

  public Pivot getFirstSwing()
  {
    if (Util.isEmpty(swings)) return null;
    return swings.get(0);
  }

  public Pivot getLastSwing()
  {
    if (Util.isEmpty(swings)) return null;
    return swings.get(swings.size() - 1);
  }

  public ComponentModel getSignal()
  {
    return null;
  }
  
  public ComponentModel createSignal(ToolDescriptor td)
  {
    return null;
  }

  public double getTotalScore()
  {
    return totalScore;
  }

  public void setTotalScore(double s)
  {
    totalScore = s;
  }

  public double getMaxScore() {
    return maxScore;
  }
  
  /**
   * With no positive maxScore, a positive total gives 0.5 and any other total gives 0. Otherwise
   * the ratio is clamped to 1 only above 1.0001; a total of 6 and a max of 8 give 0.75.
   */
  public double getNormalizedScore()
  {
 // Protect against negative scores
    if (maxScore <= 0) {
      if (maxScore < 0 && isDebugEnabled()) {
        System.out.println("!!!Max Score Invalid!!!!:  score: " + totalScore + " max: " + maxScore + " " + toString());
        recalculateScore();
      }
      if (totalScore <= 0) return 0;
      return .5;                // else give a default value
    }
    double score = totalScore / maxScore;
 // Clamp the normalized score so that it goes to 1.
    if (score > 1.0001) {   // use small fudge on the clamp value
      if (isDebugEnabled()) {
        System.out.println("!!!Normalized Score > 1!!!!: " + score + " score: " + totalScore + " max: " + maxScore + " " + toString());
      }
      score = 1.0;
    }
    return score;
  }
  
  public double getRatioScore()
  {
    return ratioScore;
  }

  public boolean isDebugEnabled() {
    return false;
  }

  /** The patterns give their rule checks as isDebugEnabled(); a plain score passes none. */
  public boolean isValid() {
    return isDebugEnabled();
  }
  
  /**
   * These tests are thresholds on the normalized score. A flagged score is never strong, and it
   * counts as weak below 0.5 instead of 0.4, so 0.45 flagged is weak.
   */
  public boolean isStrong()
  {
    return (getNormalizedScore() > .7) && !isFlagged();
  }

  public boolean isVeryStrong()
  {
    return (getNormalizedScore() > .9) && !isFlagged();
  }

  public boolean isWeak()
  {
    return (getNormalizedScore() < .4) || (isFlagged() && getNormalizedScore() < .5);
  }

  public boolean isVeryWeak()
  {
    return (getNormalizedScore() < .25);
  }

  /**
   * Only totalScore and notes are reset before computeScore runs; maxScore, swingScore and
   * overlapScore keep their values.
   */
  public void recalculateScore()
  {
    totalScore = 0;
    notes.clear();
    
    totalScore = computeScore();
  }

  protected double computeScore()
  {
    return 0;
  }

  /**
   * The parameter maxScore is this swing's share and shadows the field. Strength maps the swing
   * onto the range: low 2, high 6, a swing strength of 5 and a share of 10 give 3/4 of 10 = 7.5.
   */
  protected double addWaveStrength(Pivot swing, double maxScore, String lbl)
  {
    double range = rangeHigh - rangeLow;
    if (range <= 0) return 0;
    double strength = ((swing.getStrength() - rangeLow) / range) * maxScore;
    if (Globals.enabled)
      notes.add(ElliottWaveLabels.WAVE_STRENGTH.format(lbl, swing.getStrength(),
        Util.roundDouble(strength, 2), swing.isFlagged()));
    if (swing.isFlagged())
    {
      if (strength > 0) this.maxScore += strength;
    }
    else
    { // unflagged swings raise the max score by at least a share of it that shrinks with the swing count
      // With 4 swings and a share of 10 the floor is 5, so a strength of 7.5 adds 7.5 and a
      // strength of 3 adds 5 to the field maxScore. Swing counts other than 3, 4 and 5 use the
      // full share.
      double ms = maxScore;
      if (swings.size() == 3)
        ms = .75 * maxScore;
      if (swings.size() == 4)
        ms = .5 * maxScore;
      if (swings.size() == 5)
        ms = .3 * maxScore;
      double max = Util.max(strength, ms);
      if (max > 0) this.maxScore += max;
    }
    // The strength is added to swingScore even when negative, which happens when the swing's
    // strength is below rangeLow.
    swingScore += strength;
    return strength;
  }
  
  public List getSwingList()
  {
    return swings;
  }

  /**
   * Counts the pivots whose time is strictly before the service's current time.
   */
  public int countSwingsBeforeNow()
  {
    if (swings == null) return 0;
    int cnt = 0;
    for (Iterator it = swings.iterator(); it.hasNext();)
    {
      Pivot sw = (Pivot) it.next();
      if (sw.getCoordinate().getTime() < ServiceManager.getCurrentTime())
        cnt++;
    }
    return cnt;
  }

  public Pivot getSwing(int i)
  {
    if (i >= swings.size() || i < 0) return null;
    return swings.get(i);
  }

  public boolean isFlagged()
  {
    return flagged;
  }

  public boolean isFinished() {
    return finished;
  }

  /**
   * Sorts higher normalized scores first: this at 0.8 against 0.6 gives -1. On equal scores, the
   * one with more swings comes first.
   */
  public int compareScores(WaveScore other)
  {
    if (equals(other)) return 0;
    final double s1 = getNormalizedScore();
    final double s2 = other.getNormalizedScore();

    if (s1 == s2)
    {
      // The one with most swings wins!
      return Integer.compare(other.getSwingList().size(), getSwingList().size());
    }
    if (s1 < s2) return 1;
    return -1;
  }

  public void printScore()
  {
    printScore(System.err);
  }
  
  public void printScore(PrintStream ps)
  {
    // The lock on the class keeps the output of concurrent printScore calls from interleaving.
    synchronized(WaveScore.class)
    {
      ps.println("Total Score: " + Util.roundDouble(totalScore, 2));
      // Prints the raw ratio, not clamped like getNormalizedScore, so a zero maxScore prints
      // Infinity or NaN.
      ps.println("Normalized Score: " + Util.roundDouble(totalScore / maxScore, 3));
      ps.println("Ratio Score: " + Util.roundDouble(ratioScore, 2));
      ps.println("Overlap Score: " + Util.roundDouble(overlapScore, 2));
      ps.println("Swing Score: " + Util.roundDouble(swingScore, 2));
      ps.println("Max Score: " + Util.roundDouble(maxScore, 2));
      
      List N = notes;
      for (Iterator it = N.iterator(); it.hasNext();)
      {
        String note = (String) it.next();
        ps.println(note);
      }
    }
  }
  
  public void setRangeHigh(double rangeHigh) { this.rangeHigh = rangeHigh; }
  
  public void setRangeLow(double rangeLow) { this.rangeLow = rangeLow; }
  
  /**
   * When forward matches the context direction (up and forward, or down and backward), the pivot's
   * highest high up to the context end is used; otherwise its lowest low is used.
   */
  protected float getSwingPrice(Pivot sw, boolean forward)
  {
    if ((context.isUp() && forward) || (!context.isUp() && !forward))
      return sw.maxHighAtIndex(context.getEndIndex());
    return sw.minLowAtIndex(context.getEndIndex());
  }
  
  protected Pivot getSwingPoint(Pivot sw, boolean forward)
  {
    if ((context.isUp() && forward) || (!context.isUp() && !forward))
      return sw.findNextPivot(true);
    return sw.findNextPivot(false);
  }

  /**
   * For a rising leg (swing2 above swing1), an overlap is a low from minLowAfter under swing1 or a
   * high from maxHighAfter over swing2; a falling leg is mirrored. Any excursion outside the band
   * between the two values counts.
   */
  public boolean overlaps(Pivot swing1, Pivot swing2)
  {
    double min = swing2.minLowAfter(swing1);
    double max = swing2.maxHighAfter(swing1);
    if (swing2.getValue() > swing1.getValue())
    {
      if (min < swing1.getValue()) return true;
      if (max > swing2.getValue()) return true;
    }
    else
    {
      if (min < swing2.getValue()) return true;
      if (max > swing1.getValue()) return true;
    }
    return false;
  }

  protected double lastWaveOverlap(Pivot sw0, Pivot last)
  {
    // The penalty input is how far price ran beyond the last pivot, as a fraction of the leg: sw0
    // 100, last 120 and bound 123 give (123-100-20)/20 = 0.15, which scoreOverlapDefault turns
    // into -40 × 0.10 = -4.
    final double w = Math.abs(sw0.getValue() - last.getValue());
    if (last.getValue() > sw0.getValue())
    {
      // We are up check that end is less than 5% of the start swing
      final double per = ((double) last.boundAtEnd() - sw0.getValue() - w) / w;
      return scoreOverlapDefault("LAST", per);

    }
    // We are decending
    final double min = last.minLowAtEnd();
    // For a falling leg, sw0 100, last 80 and a lowest low of 78 give (22-20)/20 = 0.1, a penalty
    // of -2.
    final double per = ((sw0.getValue() - min) - w) / w;
    return scoreOverlapDefault("LAST", per);
  }
  
  protected double scoreOverlapDefault(String name, double percent) {
    return scoreOverlap(name, percent, 0.05, -40.0);
  }
  
  protected double scoreOverlapLenient(String name, double percent) {
    return scoreOverlap(name, percent, 0.0, -10.0);
  }
  
  protected double scoreOverlapWithLimit(String name, double percent, double limit) {
    return scoreOverlap(name, percent, limit, -10.0);
  }
  
  /**
   * At or below the limit there is no penalty; above it, the penalty is power times the excess, so
   * the lenient variant at 0.1 gives -1. The penalty is always added to overlapScore, and the note
   * only when Globals.enabled.
   */
  protected double scoreOverlap(String name, double percent, double limit, double power) {
    if (percent <= limit) return 0;

    double penalty = power * (percent - limit);
    if (notes != null && Globals.enabled)
      notes.add(ElliottWaveLabels.WAVE_OVERLAP.format(name, Util.roundDouble(percent * 100, 2), Util.roundDouble(penalty, 2)));
    
    overlapScore += penalty;
    return penalty;
  }
  
  /**
   * Throws ClassCastException when obj is not a WaveScore.
   */
  @Override
  public int compareTo(Object obj)
  {
    return compareScores((WaveScore) obj);
  }
}
