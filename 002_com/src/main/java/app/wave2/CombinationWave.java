/*
 * Models a double or triple corrective combination (start, W, X, Y and, for the triple form, X2
 * and Z) over a price-swing context. Pivots live in the inherited pivots list and are read back by
 * list position, so each getter's leg depends on how many pivots were stored. buildPoints copies
 * known pivots into wave points and projects the missing later legs from earlier leg lengths and
 * durations, bounded by the context's endTime2 and an optional anchor point. discardSubwaves,
 * isDebugEnabled and computeScore all walk the legs in the order W, X, Y, X2, Z and stop at the
 * first missing pivot. The triple flag decides whether X2 and Z are considered at all and raises
 * overlap tolerances.
 */
package app.wave2;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveType;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import settings.EnumValue;

import java.util.ArrayList;
import java.util.List;

public class CombinationWave extends WavePattern {
  /**
   * Ratio rules shared by every instance; each leg's length divided by W's length is checked
   * against 0.618 and 1.0, and the 1.0 rules are built with 3.0 rather than 2.0 as their third
   * argument.
   */
  private static RuleWeight xRule618 = new RuleWeight(Enums.RuleType.EQUALS, 0.618, 2.0, ElliottWaveLabels.WX_618_W);
  private static RuleWeight x2Rule618 = new RuleWeight(Enums.RuleType.EQUALS, 0.618, 2.0, ElliottWaveLabels.WX2_618_W);
  private static RuleWeight yRule618 = new RuleWeight(Enums.RuleType.EQUALS, 0.618, 2.0, ElliottWaveLabels.WY_618_W);
  private static RuleWeight zRule618 = new RuleWeight(Enums.RuleType.EQUALS, 0.618, 2.0, ElliottWaveLabels.WZ_618_W);
  private static RuleWeight xRule100 = new RuleWeight(Enums.RuleType.EQUALS, 1.0, 3.0, ElliottWaveLabels.WX_100_W);
  private static RuleWeight x2Rule100 = new RuleWeight(Enums.RuleType.EQUALS, 1.0, 3.0, ElliottWaveLabels.WX2_100_W);
  private static RuleWeight yRule100 = new RuleWeight(Enums.RuleType.EQUALS, 1.0, 3.0, ElliottWaveLabels.WY_100_W);
  private static RuleWeight zRule100 = new RuleWeight(Enums.RuleType.EQUALS, 1.0, 3.0, ElliottWaveLabels.WZ_100_W);
  /**
   * True only when built by the six-pivot constructor; selects the triple branches in projection,
   * subwave search, validation, scoring and signal type.
   */
  private boolean triple;

  /**
   * Double combination. A null pivot is skipped rather than stored, so later pivots shift down one
   * slot and the positional getters then return the wrong leg; finished is cleared whenever any
   * pivot is null.
   */
  public CombinationWave(SwingContext ctx, Pivot start, Pivot w, Pivot x, Pivot y) {
    super(ctx, Enums.Wave.COMBINATION);
    finished = true;
    if (start != null) pivots.add(start);
    else finished = false;
    if (w != null) pivots.add(w);
    else finished = false;
    if (x != null) pivots.add(x);
    else finished = false;
    if (y != null) pivots.add(y);
    else finished = false;
    triple = false;
  }

  /**
   * Triple combination; missing pivots are handled exactly as in the four-pivot constructor, so
   * finished stays true only when all six pivots are non-null.
   */
  public CombinationWave(SwingContext ctx, Pivot start, Pivot w, Pivot x, Pivot y, Pivot x2, Pivot z) {
    // The wave type stays COMBINATION here even for the triple form; TRIPLE_COMBO only appears on
    // the signal built by createSignal.
    super(ctx, Enums.Wave.COMBINATION);
    finished = true;
    if (start != null) pivots.add(start);
    else finished = false;
    if (w != null) pivots.add(w);
    else finished = false;
    if (x != null) pivots.add(x);
    else finished = false;
    if (y != null) pivots.add(y);
    else finished = false;
    if (x2 != null) pivots.add(x2);
    else finished = false;
    if (z != null) pivots.add(z);
    else finished = false;
    triple = true;
  }

  /**
   * Returns origin and W, then X and Y, then X2 and Z when triple; known pivots are copied and
   * missing ones are projected in order, so each projection can read the previous point by list
   * index 2, 3 or 4.
   */
  @Override
  protected List buildPoints() {
    List points = new ArrayList();
    points.add(new WavePoint(WaveType.ORIGIN_M, getFirstSwing()));
    points.add(new WavePoint(WaveType.W, getW()));

    WavePoint start = (WavePoint)points.get(0);
    WavePoint w = (WavePoint)points.get(1);

    // wlen is reused as the projected size of the X and Y legs, and h is the reference price for
    // the 10% overshoot applied when a projection crosses a bar extreme.
    float wlen = Math.abs(start.getPrice()-w.getPrice());
    float h = w.getPrice();

    // If we already have X and Y, they're complete, so just return this as the result
    if (!triple && getY() != null) {
      points.add(new WavePoint(WaveType.X, getX()));
      points.add(new WavePoint(WaveType.Y, getY()));
      return points;
    }

    // All pivots of the triple combination are known, nothing to project
    if (triple && getZ() != null) {
      points.add(new WavePoint(WaveType.X, getX()));
      points.add(new WavePoint(WaveType.Y, getY()));
      points.add(new WavePoint(WaveType.X2, getX2()));
      points.add(new WavePoint(WaveType.Z, getZ()));
      return points;
    }


    // Otherwise look for an anchor point that limits the projected times
    WavePoint y = null;
    WavePoint z = null;
    // When an anchor is found it becomes the final leg (Y for a double, Z for a triple) with the
    // anchor's own time and price, and it also caps the times projected for the legs in between.
    WavePoint tl = findAnchorPoint();
    if (tl != null) {
      if (!triple) {
        y = new WavePoint(WaveType.Y, tl.getTime(), tl.getPrice());
      }
      else {
        z = new WavePoint(WaveType.Z, tl.getTime(), tl.getPrice());
      }
    }

    // If we have a point for X, add it to the list, otherwise project it
    if (getX() != null) {
      points.add(new WavePoint(WaveType.X, getX()));
    }
    else {
      float val = 0;
      long time;
      // Up context: X target is W's price minus W's length, but if that is above W's bar low it is
      // pushed below the low by 10% of (W price minus bar low). Example: start 109, W 110, bar low
      // 108 gives proj 109, above 108, so X becomes 108 - 0.1*2 = 107.8.
      if (context.isUp()) {
        // Don't let X rise above W's low
        val = getW().getBarLow();
        float proj = w.getPrice()-wlen;
        if (proj > val) proj = val - (float).1*(h-val);
        val = proj;
      }
      else {
        val = getW().getBarHigh();
        float proj = w.getPrice()+wlen;
        if (proj < val) proj = val + (float).1*(val-h);
        val = proj;
      }
      // X is placed one W duration after W; if that is not past endTime2 it moves to endTime2 plus
      // a quarter of W's duration. Example: start at 0, W at 100, endTime2 250: 200 is not past
      // 250, so X goes to 275.
      time = w.getTime()+(w.getTime()-start.getTime());
      if (time <= context.getEndTime2()) {
        time = context.getEndTime2() + (long)(0.25 * (w.getTime()-start.getTime()));
      }

      // With an anchor Y, X may be no later than halfway from W to Y, or halfway from endTime2 to
      // Y when that midpoint is not past endTime2.
      if (!triple && y != null) {
        long proj = w.getTime() + (y.getTime()-w.getTime())/2;
        if (proj <= context.getEndTime2()) proj = context.getEndTime2() + (y.getTime()-context.getEndTime2())/2;
        if (time > proj) {
          time = proj;
        }
      }
      else if (triple && z != null) {
        // Triple caps use 1/4 here, 1/3 for Y and 1/2 for X2; when all caps apply, the span from W
        // to Z is split into four equal parts, since Y = X + (3D/4)/3 = W + D/2 and X2 = W + 3D/4
        // for span D.
        long proj = w.getTime() + (z.getTime()-w.getTime())/4;
        if (proj <= context.getEndTime2()) proj = context.getEndTime2() + (z.getTime()-context.getEndTime2())/4;
        if (time > proj) {
          time = proj;
        }
      }

      points.add(new WavePoint(WaveType.X, time, val));
    }

    // Check if we have a y already
    if (!triple && y != null) {
      points.add(y);
      return points;
    }

    // Now project Y
    // X is in the list now, either given or projected
    // Get its price to use in Y calculations
    WavePoint x = (WavePoint)points.get(2);
    h = x.getPrice();

    // X's leg length, used later as the size of the projected X2 leg.
    float xlen = Math.abs(x.getPrice() - w.getPrice());

    if (getY() != null) {
      // Just add it to the list
      points.add(new WavePoint(WaveType.Y, getY()));
    }
    else {
      float val = 0;
      long time;
      // Up context: Y target is X's price plus W's length; when X is a real pivot and the target
      // is below X's bar high, Y becomes 10% of (bar high minus X price) above the high. For a
      // projected X the floor is h itself, so the target is kept unchanged.
      if (context.isUp()) {
        // Don't let Y fall below X's high
        val = getX() != null ? getX().getBarHigh() : h;
        float max = h+wlen;
        if (max < val) {
          max = val + (float).1*(val-h);
        }
        val = max;
      }
      else {
        val = getX() != null ? getX().getBarLow() : h;
        float max = h-wlen;
        if (max > val) {
          max = val - (float).1*(h-val);
        }
        val = max;
      }
      // Y is placed one W duration after X, with the same endTime2 rule as for X.
      time = x.getTime()+(w.getTime()-start.getTime());
      if (time <= context.getEndTime2()) {
        time = context.getEndTime2() + (long)(0.25 * (w.getTime()-start.getTime()));
      }

      if (triple && z != null) {
        long proj = x.getTime() + (z.getTime()-x.getTime())/3;
        if (proj <= context.getEndTime2()) proj = context.getEndTime2() + (z.getTime()-context.getEndTime2())/3;
        if (time > proj) {
          time = proj;
        }
      }
      points.add(new WavePoint(WaveType.Y, time, val));
    }

    // A double combination ends with Y.
    if (!triple) {
      return points;
    }

    // Now project X2
    // Y is in the list now, either given or projected
    // Get its price to use in X2 calculations
    WavePoint y2 = (WavePoint)points.get(3);
    h = y2.getPrice();

    // Y's leg length, used later as the size of the projected Z leg.
    float ylen = Math.abs(y2.getPrice() - x.getPrice());

    if (getX2() != null) {
      // Just add it to the list
      points.add(new WavePoint(WaveType.X2, getX2()));
    }
    else {
      float val = 0;
      long time;
      // X2 retraces by X's length from Y's price; the floor mirrors the Y case, using Y's bar low
      // in up context or its bar high in down context when Y is a real pivot.
      if (context.isUp()) {
        // Don't let X2 rise above Y's low
        val = getY() != null ? getY().getBarLow() : h;
        float max = h-xlen;
        if (max > val) {
          max = val - (float).1*(h-val);
        }
        val = max;
      }
      else {
        val = getY() != null ? getY().getBarHigh() : h;
        float max = h+xlen;
        if (max < val) {
          max = val + (float).1*(val-h);
        }
        val = max;
      }
      // X2 is placed one X duration (X time minus W time) after Y, with the same endTime2 rule.
      time = y2.getTime()+(x.getTime()-w.getTime());
      if (time <= context.getEndTime2()) {
        time = context.getEndTime2() + (long)(0.25 * (x.getTime()-w.getTime()));
      }

      if (z != null) {
        long proj = y2.getTime() + (z.getTime()-y2.getTime())/2;
        if (proj <= context.getEndTime2()) proj = context.getEndTime2() + (z.getTime()-context.getEndTime2())/2;
        if (time > proj) {
          time = proj;
        }
      }
      points.add(new WavePoint(WaveType.X2, time, val));
    }

    // Check if we have a z already
    if (z != null) {
      points.add(z);
      return points;
    }

    // Now project Z
    // X2 is in the list now, either given or projected
    // Get its price to use in Z calculations
    WavePoint x2 = (WavePoint)points.get(4);
    h = x2.getPrice();

    if (getZ() != null) {
      // Just add it to the list
      points.add(new WavePoint(WaveType.Z, getZ()));
    }
    else {
      float val = 0;
      long time;
      // Z target is X2's price plus Y's length in up context, pushed past X2's bar high when X2 is
      // a real pivot and the target falls short.
      if (context.isUp()) {
        // Don't let Z fall below X2's high
        val = getX2() != null ? getX2().getBarHigh() : h;
        float max = h+ylen;
        if (max < val) {
          max = val + (float).1*(val-h);
        }
        val = max;
      }
      else {
        val = getX2() != null ? getX2().getBarLow() : h;
        float max = h-ylen;
        if (max > val) {
          max = val - (float).1*(h-val);
        }
        val = max;
      }
      // Z is placed one Y duration (Y time minus X time) after X2, with the same endTime2 rule.
      time = x2.getTime()+(y2.getTime()-x.getTime());
      if (time <= context.getEndTime2()) {
        time = context.getEndTime2() + (long)(0.25 * (y2.getTime()-x.getTime()));
      }
      points.add(new WavePoint(WaveType.Z, time, val));
    }

    return points;
  }

  /**
   * Reads points by fixed index; buildPoints yields four points, or six when triple, so the
   * indexes line up. The wave property is overwritten with TRIPLE_COMBO for the triple form.
   */
  @Override
  public ComponentModel createSignal(ToolDescriptor signal) {
    ComponentModel signal2 = ComponentRegistry.buildModel(signal, null);
    List points = getPoints();
    // Default engine wave points to the signal
    signal2.setProperty("wave", new EnumValue(Enums.Wave.COMBINATION));
    signal2.setCoordinate("0", ((WavePoint)points.get(0)).toCoordinate());
    signal2.setCoordinate("W", ((WavePoint)points.get(1)).toCoordinate());
    signal2.setCoordinate("X", ((WavePoint)points.get(2)).toCoordinate());
    signal2.setCoordinate("Y", ((WavePoint)points.get(3)).toCoordinate());
    if (triple) {
      signal2.setProperty("wave", new EnumValue(Enums.Wave.TRIPLE_COMBO));
      signal2.setCoordinate("X2", ((WavePoint)points.get(4)).toCoordinate());
      signal2.setCoordinate("Z", ((WavePoint)points.get(5)).toCoordinate());
    }
    return signal2;
  }

  /**
   * Index 0 holds the start pivot, so W is index 1, X 2, Y 3, X2 4 and Z 5; each getter returns
   * null when the list is too short.
   */
  public Pivot getW() {
    return pivots.size() >= 2 ? pivots.get(1) : null;
  }

  public Pivot getX() {
    return pivots.size() >= 3 ? pivots.get(2) : null;
  }

  public Pivot getY() {
    return pivots.size() >= 4 ? pivots.get(3) : null;
  }

  public Pivot getX2() {
    return pivots.size() >= 5 ? pivots.get(4) : null;
  }

  public Pivot getZ() {
    return pivots.size() >= 6 ? pivots.get(5) : null;
  }

  /**
   * Every leg may be either a correction or a triangle; any other wave type has no subwave
   * patterns.
   */
  @Override
  public Enums.Wave[] getSubwavePatterns(WaveType wt) {
    switch (wt) {
      case W: return new Enums.Wave[]{Enums.Wave.CORRECTION, Enums.Wave.TRIANGLE};
      case X: return new Enums.Wave[]{Enums.Wave.CORRECTION, Enums.Wave.TRIANGLE};
      case Y: return new Enums.Wave[]{Enums.Wave.CORRECTION, Enums.Wave.TRIANGLE};
      case X2: return new Enums.Wave[]{Enums.Wave.CORRECTION, Enums.Wave.TRIANGLE};
      case Z:  return new Enums.Wave[]{Enums.Wave.CORRECTION, Enums.Wave.TRIANGLE};
      default: return null;
    }
  }

  /**
   * Rebuilds subwaves leg by leg. For a leg with both pivots known and a segment longer than five,
   * a triangle is searched first and a correction is used when none is found or it is invalid. The
   * first leg whose end pivot is missing is searched with collectBestWave from its start pivot
   * instead, and the method returns there. Returns whether subwaves ended non-empty.
   */
  @Override
  public boolean discardSubwaves() {
    subwaves.clear();
    boolean debug = false;
    Enums.Wave wave = null;

    // W
    SwingContext segment = new SwingContext(context, getFirstSwing(), getW());
    if (segment.getLength() > 5) { // enough data to check?
      WavePattern best = WaveFinder.findWaveCandidates(segment, Enums.Wave.TRIANGLE, debug);
      if (best == null || !best.isValid()) best = WaveFinder.findWaveCandidates(segment, Enums.Wave.CORRECTION, debug);
      setSubwave(WaveType.W, best);
    }

    // X
    if (getX() == null) {
      // X runs against the context direction, hence !isUp; Y and Z are searched with isUp and X2
      // again with the opposite.
      segment = new SwingContext(context, getW(), !context.isUp());
      WavePattern best = WaveFinder.collectBestWave(segment, this, WaveType.X, Enums.Wave.TRIANGLE,false);
      if (best == null || !best.isValid()) best = WaveFinder.collectBestWave(segment, this, WaveType.X, Enums.Wave.CORRECTION,false);
      setSubwave(WaveType.X, best);
      return !subwaves.isEmpty();
    }
    segment = null;
    segment = new SwingContext(context, getW(), getX());
    if (segment.getLength() > 5) {
      WavePattern best = WaveFinder.findWaveCandidates(segment, Enums.Wave.TRIANGLE, debug);
      if (best == null || !best.isValid()) best = WaveFinder.findWaveCandidates(segment, Enums.Wave.CORRECTION, debug);
      setSubwave(WaveType.X, best);
    }

    // Y
    if (getY() == null) {
      segment = new SwingContext(context, getX(), context.isUp());
      WavePattern best = WaveFinder.collectBestWave(segment, this, WaveType.Y, Enums.Wave.TRIANGLE,false);
      if (best == null || !best.isValid()) best = WaveFinder.collectBestWave(segment, this, WaveType.Y, Enums.Wave.CORRECTION,false);
      setSubwave(WaveType.Y, best);
      return !subwaves.isEmpty();
    }
    segment = null;
    segment = new SwingContext(context, getX(), getY());
    if (segment.getLength() > 5) {
      WavePattern best = WaveFinder.findWaveCandidates(segment, Enums.Wave.TRIANGLE, debug);
      if (best == null || !best.isValid()) best = WaveFinder.findWaveCandidates(segment, Enums.Wave.CORRECTION, debug);
      setSubwave(WaveType.Y, best);
    }

    // A double combination has no X2 or Z subwaves to search.
    if (!triple) return !subwaves.isEmpty();

    // X2
    if (getX2() == null) {
      segment = new SwingContext(context, getY(), !context.isUp());
      WavePattern best = WaveFinder.collectBestWave(segment, this, WaveType.X2, Enums.Wave.TRIANGLE,false);
      if (best == null || !best.isValid()) best = WaveFinder.collectBestWave(segment, this, WaveType.X2, Enums.Wave.CORRECTION,false);
      setSubwave(WaveType.X2, best);
      return !subwaves.isEmpty();
    }
    segment = null;
    segment = new SwingContext(context, getY(), getX2());
    if (segment.getLength() > 5) {
      WavePattern best = WaveFinder.findWaveCandidates(segment, Enums.Wave.TRIANGLE, debug);
      if (best == null || !best.isValid()) best = WaveFinder.findWaveCandidates(segment, Enums.Wave.CORRECTION, debug);
      setSubwave(WaveType.X2, best);
    }

    // Z
    if (getZ() == null) {
      segment = new SwingContext(context, getX2(), context.isUp());
      WavePattern best = WaveFinder.collectBestWave(segment, this, WaveType.Z, Enums.Wave.TRIANGLE,false);
      if (best == null || !best.isValid()) best = WaveFinder.collectBestWave(segment, this, WaveType.Z, Enums.Wave.CORRECTION,false);
      setSubwave(WaveType.Z, best);
      return !subwaves.isEmpty();
    }
    segment = null;
    segment = new SwingContext(context, getX2(), getZ());
    if (segment.getLength() > 5) {
      WavePattern best = WaveFinder.findWaveCandidates(segment, Enums.Wave.TRIANGLE, debug);
      if (best == null || !best.isValid()) best = WaveFinder.findWaveCandidates(segment, Enums.Wave.CORRECTION, debug);
      setSubwave(WaveType.Z, best);
    }

    if (!subwaves.isEmpty()) return true;
    return false;
  }

  /**
   * Broken alternation rejects outright; otherwise legs are checked in order W, X, Y, X2, Z,
   * stopping at the first missing pivot or failed leg. A double combination returns after Y.
   */
  @Override
  public boolean isDebugEnabled() {
    if (hasBrokenAlternation()) return false;

    valid = false;
    boolean valid = isWLegValid();

    if (getX() != null && valid) {
      valid &= isXLegValid();
      if (getY() != null && valid) {
        valid &= isYLegValid();
        if (!triple) return valid;

        if (getX2() != null && valid) {
          valid &= isX2LegValid();
          if (getZ() != null && valid) {
            valid &= isZLegValid();
          }
        }
      }
    }

    return valid;
  }

  /**
   * Equal prices fail too: W must be strictly beyond start in the context direction.
   */
  protected boolean isWLegValid() {
    float start = getFirstSwing().getValue();
    float w1 = getW().getValue();
    // Always bigger than start
    if (context.isUp()) {
      if (w1 <= start) return false;
    }
    else {
      if (w1 >= start) return false;
    }

    return true;
  }

  /**
   * X must be strictly back toward start from W; an X equal to W fails.
   */
  protected boolean isXLegValid() {
    float w = getW().getValue();
    float x = getX().getValue();

    // Always smaller than W
    if (context.isUp()) {
      if (x >= w) return false;
    }
    else {
      if (x <= w) return false;
    }

    return true;
  }

  protected boolean isYLegValid() {
    float x = getX().getValue();
    float y = getY().getValue();

    // Must not be smaller or equal to X
    if (context.isUp()) {
      if (y <= x) return false;
    }
    else {
      if (y >= x) return false;
    }

    return true;
  }

  /**
   * X2 mirrors the X rule against Y, and Z below mirrors the Y rule against X2, all with strict
   * comparisons.
   */
  protected boolean isX2LegValid() {
    float y = getY().getValue();
    float x2 = getX2().getValue();

    // Always smaller than Y
    if (context.isUp()) {
      if (x2 >= y) return false;
    }
    else {
      if (x2 <= y) return false;
    }

    return true;
  }

  protected boolean isZLegValid() {
    float x2 = getX2().getValue();
    float z = getZ().getValue();

    // Must not be smaller or equal to X2
    if (context.isUp()) {
      if (z <= x2) return false;
    }
    else {
      if (z >= x2) return false;
    }

    return true;
  }

  /**
   * Components are reset first because the per-leg scorers add into ratioScore and maxScore.
   * Scores are summed leg by leg; at the first missing pivot, the leg ending at the last known
   * pivot is passed to lastWaveOverlap and the sum is returned.
   */
  @Override
  public double computeScore() {
    // Reset the score components
    ratioScore = 0;
    swingScore = 0;
    overlapScore = 0;
    decomposeScore = 0;
    maxScore = 0;
    // If we only have some of the pivots, add up as you go

    double score = 0;
    score += scoreW();

    // Without an X pivot only the last known leg is scored
    if (getX() == null) {
      score += lastWaveOverlap(getFirstSwing(), getW());
      return score;
    }

    score += scoreX();

    // Without a Y pivot only the last known leg is scored
    if (getY() == null) {
      score += lastWaveOverlap(getW(), getX());
      return score;
    }

    score += scoreY();

    // A double combination is fully scored after Y.
    if (!triple) return score;

    // Without an X2 pivot only the last known leg is scored
    if (getX2() == null) {
      score += lastWaveOverlap(getX(), getY());
      return score;
    }

    score += scoreX2();

    // Without a Z pivot only the last known leg is scored
    if (getZ() == null) {
      score += lastWaveOverlap(getY(), getX2());
      return score;
    }

    score += scoreZ();

    return score;
  }

  /**
   * closenessW is how far the extreme between start and W overshoots W, as a fraction of W's
   * length, and it is 0 when W is itself the extreme. Example: start 100, W 110, highest high 111
   * gives (111-100-10)/10 = 0.1.
   */
  protected double scoreW() {
    double score = 0;
    // Get the pivot values
    float start = getFirstSwing().getValue();
    float w = getW().getValue();

    float wlen = Math.abs(w-start);

    double closenessW = 0;
    if (context.isUp()) {
      closenessW = (getW().maxHighAt(getFirstSwing())-start-wlen)/wlen;
      score += scoreOverlapLenient("W", closenessW);
    }
    else {
      closenessW = (start-getW().minLowAt(getFirstSwing())-wlen)/wlen;
      score += scoreOverlapLenient("W", closenessW);
    }

    score += addWaveStrength(getW(), 8, "W");

    WaveType type;
    int overlap;
    type = WaveType.W;
    // The subwave overlap tolerance is 15 for a double and 25 for a triple; the remaining
    // scoreSubwave arguments are the same for every leg.
    overlap = !triple ? 15 : 25;
    score += scoreSubwave(type, overlap, -.5, 1, .5, -.5);

    return score;
  }

  protected double scoreX() {
    double score = 0;
    // Get the pivot values
    float start = getFirstSwing().getValue();
    float w = getW().getValue();
    float x = getX().getValue();

    float wlen = Math.abs(w-start);
    float xlen = Math.abs(x-w);

    // X length over W length is scored by both the 0.618 and the 1.0 rule; both results are added,
    // but maxScore grows only by the larger weight. Example: W from 100 to 110 and X at 104 give
    // 6/10 = 0.6.
    float ratio = xlen/wlen;
    double ruleScore = xRule618.evaluateAndLog(ratio, notes)
            + xRule100.evaluateAndLog(ratio, notes);
    maxScore += Util.max(xRule618.getWeight(), xRule100.getWeight());
    score += ruleScore;
    ratioScore += ruleScore;

    if (context.isUp()) {
      // Up context: how far the lowest low between W and X goes below X, as a fraction of X's
      // length.
      double closenessX = (w-getX().minLowAt(getW())-xlen)/xlen;
      score += scoreOverlapLenient("X", closenessX);
    }
    else {
      double closenessX = (getX().maxHighAt(getW())-w-xlen)/xlen;
      score += scoreOverlapLenient("X", closenessX);
    }

    score += addWaveStrength(getX(), 8, "X");

    WaveType type;
    int overlap;
    type = WaveType.X;
    overlap = !triple ? 15 : 25;
    score += scoreSubwave(type, overlap, -.5, 1, .5, -.5);


    return score;
  }

  protected double scoreY() {
    double score = 0;
    // Get the pivot values
    float start = getFirstSwing().getValue();
    float w = getW().getValue();
    float x = getX().getValue();
    float y = getY().getValue();

    float wlen = Math.abs(w-start);
    float ylen = Math.abs(y-x);

    // Y is also measured against W's length, not against X's.
    float ratio = ylen/wlen;
    double ruleScore = yRule618.evaluateAndLog(ratio, notes)
            + yRule100.evaluateAndLog(ratio, notes);
    maxScore += Util.max(yRule618.getWeight(), yRule100.getWeight());
    score += ruleScore;
    ratioScore += ruleScore;

    if (context.isUp()) {
      double closenessY = (getY().maxHighAt(getX())-x-ylen)/ylen;
      score += scoreOverlapLenient("Y", closenessY);
    }
    else {
      double closenessY = (x-getY().minLowAt(getX())-ylen)/ylen;
      score += scoreOverlapLenient("Y", closenessY);
    }

    // Only the triple form adds a wave-strength term for Y.
    if (triple) score += addWaveStrength(getY(), 8, "Y");

    WaveType type;
    int overlap;
    type = WaveType.Y;
    overlap = !triple ? 15 : 25;
    score += scoreSubwave(type, overlap, -.5, 1, .5, -.5);

    return score;
  }

  /**
   * Returns 0 for a double combination; otherwise it scores X2's length against W's under the "R2"
   * label, in the same way scoreX scores X.
   */
  protected double scoreX2() {
    if (!triple) return 0;
    double score = 0;
    // Get the pivot values
    float start = getFirstSwing().getValue();
    float w = getW().getValue();
    float y = getY().getValue();
    float x2 = getX2().getValue();

    float wlen = Math.abs(w-start);
    float x2len = Math.abs(x2-y);

    float ratio = x2len/wlen;
    double ruleScore = x2Rule618.evaluateAndLog(ratio, notes)
            + x2Rule100.evaluateAndLog(ratio, notes);
    maxScore += Util.max(x2Rule618.getWeight(), x2Rule100.getWeight());
    score += ruleScore;
    ratioScore += ruleScore;

    if (context.isUp()) {
      double closeness = (y-getX2().minLowAt(getY())-x2len)/x2len;
      score += scoreOverlapLenient("R2", closeness);
    }
    else {
      double closeness = (getX2().maxHighAt(getY())-y-x2len)/x2len;
      score += scoreOverlapLenient("R2", closeness);
    }

    score += addWaveStrength(getX2(), 8, "R2");

    WaveType type;
    int overlap;
    type = WaveType.X2;
    overlap = 25;
    score += scoreSubwave(type, overlap, -.5, 1, .5, -.5);

    return score;
  }

  /**
   * Returns 0 for a double combination; Z is scored like Y against W's length, but it gets no
   * wave-strength term.
   */
  protected double scoreZ() {
    if (!triple) return 0;
    double score = 0;
    // Get the pivot values
    float start = getFirstSwing().getValue();
    float w = getW().getValue();
    float x2 = getX2().getValue();
    float z = getZ().getValue();

    float wlen = Math.abs(w-start);
    float zlen = Math.abs(z-x2);

    float ratio = zlen/wlen;
    double ruleScore = zRule618.evaluateAndLog(ratio, notes)
            + zRule100.evaluateAndLog(ratio, notes);
    maxScore += Util.max(zRule618.getWeight(), zRule100.getWeight());
    score += ruleScore;
    ratioScore += ruleScore;

    if (context.isUp()) {
      double closeness = (getZ().maxHighAt(getX2())-x2-zlen)/zlen;
      score += scoreOverlapLenient("Z", closeness);
    }
    else {
      double closeness = (x2-getZ().minLowAt(getX2())-zlen)/zlen;
      score += scoreOverlapLenient("Z", closeness);
    }

    WaveType type;
    int overlap;
    type = WaveType.Z;
    overlap = 25;
    score += scoreSubwave(type, overlap, -.5, 1, .5, -.5);

    return score;
  }
}
