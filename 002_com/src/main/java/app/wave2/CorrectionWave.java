package app.wave2;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveType;
import settings.EnumValue;

import java.util.ArrayList;
import java.util.List;

public class CorrectionWave extends WavePattern
{

  /** Wave A at most 20% of the whole correction */
  private static RuleWeight waLt20Rule = new RuleWeight(Enums.RuleType.LTE, 0.20, -2.0, ElliottWaveLabels.WA_LT_20);

  /** Wave A at least 200% of the B to C leg */
  private static RuleWeight waGt280Rule = new RuleWeight(Enums.RuleType.GTE, 2.00, -1.5, ElliottWaveLabels.WA_GT_280);

  /** Wave A at least 280% of the B to C leg */
  private static RuleWeight waGt280StrictRule = new RuleWeight(Enums.RuleType.GTE, 2.80, -3.0, ElliottWaveLabels.WA_GT_280);

  /** Wave A at least 400% of the B to C leg */
  private static RuleWeight waGt400Rule = new RuleWeight(Enums.RuleType.GTE, 4.00, -3.0, ElliottWaveLabels.WA_GT_400);

  /** Wave B at most 30% of wave A */
  private static RuleWeight wbLtXWaRule = new RuleWeight(Enums.RuleType.LTE, 0.30, -2.0, ElliottWaveLabels.WB_LT_X_WA);

  /** Wave B at most 20% of wave A */
  private static RuleWeight wbLtXWaTightRule = new RuleWeight(Enums.RuleType.LTE, 0.20, -2.0, ElliottWaveLabels.WB_LT_X_WA);

  /** Wave B at most 10% of wave A */
  private static RuleWeight wbLtXWaShallowRule = new RuleWeight(Enums.RuleType.LTE, 0.10, -3.0, ElliottWaveLabels.WB_LT_X_WA);

  /** Wave B at most 5% of the origin to C range */
  private static RuleWeight wbLtXTotalRule = new RuleWeight(Enums.RuleType.LTE, 0.05, -3.0, ElliottWaveLabels.WB_LT_X_TOTAL);

  /** Wave B at most 10% of the origin to C range */
  private static RuleWeight wbLtXTotalLooseRule = new RuleWeight(Enums.RuleType.LTE, 0.10, -2.0, ElliottWaveLabels.WB_LT_X_TOTAL);

  /** Wave B at most 20% of the origin to C range */
  private static RuleWeight wbLtXTotalMidRule = new RuleWeight(Enums.RuleType.LTE, 0.20, -2.0, ElliottWaveLabels.WB_LT_X_TOTAL);

  /** Wave B at most 30% of the origin to C range */
  private static RuleWeight wbLtXTotalStrictRule = new RuleWeight(Enums.RuleType.LTE, 0.30, -1.0, ElliottWaveLabels.WB_LT_X_TOTAL);

  /** Wave B about 38.2% of wave A */
  private static RuleWeight wb382WaRule = new RuleWeight(Enums.RuleType.EQUALS, 0.382, 1.5, ElliottWaveLabels.WB_382_WA);

  /** Wave B about 50% of wave A */
  private static RuleWeight wb5WaRule = new RuleWeight(Enums.RuleType.EQUALS, 0.5, 1.5, ElliottWaveLabels.WB_5_WA);

  /** Wave B about 61.8% of wave A */
  private static RuleWeight wb618WaRule = new RuleWeight(Enums.RuleType.EQUALS, 0.618, 2.0, ElliottWaveLabels.WB_618_WA);

  /** Wave B about 78.6% of wave A */
  private static RuleWeight wb786WaRule = new RuleWeight(Enums.RuleType.EQUALS, 0.786, 1.5, ElliottWaveLabels.WB_786_WA);

  /** Wave B between 38% and 79% of wave A */
  private static RuleWeight wb38And79WaRule = new RuleWeight(0.38, 0.79, 1.0, ElliottWaveLabels.WB_38_79_WA);

  /** Wave B at least 50% of wave A */
  private static RuleWeight wbGte50WaRule = new RuleWeight(Enums.RuleType.GTE, 0.5, -1.0, ElliottWaveLabels.WB_GTE_50_WA);

  /** Wave B at least 75% of wave A */
  private static RuleWeight wbGte75WaRule = new RuleWeight(Enums.RuleType.GTE, 0.75, -2.0, ElliottWaveLabels.WB_GTE_75_WA);

  /** Wave B at least 90% of wave A */
  private static RuleWeight wbGte90WaRule = new RuleWeight(Enums.RuleType.GTE, 0.90, -2.0, ElliottWaveLabels.WB_GTE_90_WA);

  /** Wave B at least 110% of wave A */
  private static RuleWeight wbGte110WaRule = new RuleWeight(Enums.RuleType.GTE, 1.10, -3.0, ElliottWaveLabels.WB_GTE_110_WA);

  /** Last retrace at least 40% */
  private static RuleWeight wbRetraceXRule = new RuleWeight(Enums.RuleType.GTE, 0.4, -1.0, ElliottWaveLabels.WB_RETRACE_X);

  /** Last retrace at least 60% */
  private static RuleWeight wbRetraceXSixRule = new RuleWeight(Enums.RuleType.GTE, 0.6, -1.0, ElliottWaveLabels.WB_RETRACE_X);

  /** Last retrace at least 70% */
  private static RuleWeight wbRetraceXSevenRule = new RuleWeight(Enums.RuleType.GTE, 0.7, -2.0, ElliottWaveLabels.WB_RETRACE_X);

  /** Last retrace at least 80% */
  private static RuleWeight wbRetraceXEightRule = new RuleWeight(Enums.RuleType.GTE, 0.8, -2.0, ElliottWaveLabels.WB_RETRACE_X);

  /** Wave B about 100% of wave A */
  private static RuleWeight wb100WaRule = new RuleWeight(Enums.RuleType.EQUALS, 1.000, 1.5, ElliottWaveLabels.WB_100_WA);

  /** Wave B about 138.2% of wave A */
  private static RuleWeight wb138WaRule = new RuleWeight(Enums.RuleType.EQUALS, 1.382, 1.5, ElliottWaveLabels.WB_138_WA);

  /** Wave B between 100% and 138.2% of wave A */
  private static RuleWeight wb100To138WaRule = new RuleWeight(1.000, 1.382, 1.0, ElliottWaveLabels.WB_100_138_WA);

  /** Wave B at most 90% of wave A */
  private static RuleWeight  wbLt90WaRule = new RuleWeight(Enums.RuleType.LTE, 0.9, -2.0, ElliottWaveLabels.WB_LT_90_WA);

  /** Incomplete wave B at most 10% of wave A */
  private static RuleWeight wbIncLtXRule = new RuleWeight(Enums.RuleType.LTE, 0.10, -3.0, ElliottWaveLabels.WB_INC_LT_X);

  /** Incomplete wave B at most 15% of wave A */
  private static RuleWeight  wbIncLtXFifteenRule = new RuleWeight(Enums.RuleType.LTE, 0.15, -3.0, ElliottWaveLabels.WB_INC_LT_X);

  /** Incomplete wave B at most 25% of wave A */
  private static RuleWeight  wbIncLtXTwentyFiveRule = new RuleWeight(Enums.RuleType.LTE, 0.25, -2.0, ElliottWaveLabels.WB_INC_LT_X);

  /** Incomplete wave B at most 35% of wave A */
  private static RuleWeight  wbIncLtXThirtyFiveRule = new RuleWeight(Enums.RuleType.LTE, 0.35, -1.0, ElliottWaveLabels.WB_INC_LT_X);

  /** Wave C at most 20% of the whole correction */
  private static RuleWeight wcLtXRule = new RuleWeight(Enums.RuleType.LTE, 0.2, -2.0, ElliottWaveLabels.WC_LT_X);

  /** Wave C more than 180% of wave A */
  private static RuleWeight wcGtXRule = new RuleWeight(Enums.RuleType.GT, 1.80, -0.75, ElliottWaveLabels.WC_GT_X);

  /** Wave C more than 280% of wave A */
  private static RuleWeight wcGtXTwoEightRule = new RuleWeight(Enums.RuleType.GT, 2.80, -3.0, ElliottWaveLabels.WC_GT_X);

  /** Wave C more than 400% of wave A */
  private static RuleWeight wcGtXFourRule = new RuleWeight(Enums.RuleType.GT, 4.00, -3.0, ElliottWaveLabels.WC_GT_X);

  /** Wave C more than 600% of wave A */
  private static RuleWeight wcGtXSixRule = new RuleWeight(Enums.RuleType.GT, 6.00, -5.0, ElliottWaveLabels.WC_GT_X);

  /** Wave C more than 800% of wave A */
  private static RuleWeight wcGtXEightRule = new RuleWeight(Enums.RuleType.GT, 8.00, -10.0, ElliottWaveLabels.WC_GT_X);

  /** Wave C more than 1000% of wave A */
  private static RuleWeight wcGtXTenRule = new RuleWeight(Enums.RuleType.GT, 10.00, -10.0, ElliottWaveLabels.WC_GT_X);

  /** Wave C about 61.8% of wave A */
  private static RuleWeight wc618WaRule = new RuleWeight(Enums.RuleType.EQUALS, 0.618, 1.5, ElliottWaveLabels.WC_618_WA);

  /** Wave C about 100% of wave A */
  private static RuleWeight wc100WaRule = new RuleWeight(Enums.RuleType.EQUALS, 1.000, 2.5, ElliottWaveLabels.WC_100_WA);

  /** Wave C about 161.8% of wave A */
  private static RuleWeight wc161WaRule = new RuleWeight(Enums.RuleType.EQUALS, 1.618, 2.0, ElliottWaveLabels.WC_161_WA);

  /** Wave C about 261.8% of wave A */
  private static RuleWeight wc261WaRule = new RuleWeight(Enums.RuleType.EQUALS, 2.618, 2.0, ElliottWaveLabels.WC_261_WA);

  /** Wave C about 100% of wave B */
  private static RuleWeight wc100WbRule = new RuleWeight(Enums.RuleType.EQUALS, 1.000, 1.5, ElliottWaveLabels.WC_100_WB);

  /** Wave C about 161.8% of wave B */
  private static RuleWeight wc161WbRule = new RuleWeight(Enums.RuleType.EQUALS, 1.618, 1.5, ElliottWaveLabels.WC_161_WB);

  /** Wave C about 261.8% of wave B */
  private static RuleWeight wc261WbRule = new RuleWeight(Enums.RuleType.EQUALS, 2.618, 1.5, ElliottWaveLabels.WC_261_WB);

  /** Last retrace more than 37% of the B to C swing */
  private static RuleWeight w5RetraceXRule = new RuleWeight(Enums.RuleType.GT, 0.37, -1.0, ElliottWaveLabels.W5_RETRACE_X);

  /** Last retrace more than 50% of the B to C swing */
  private static RuleWeight  w5RetraceXHalfRule = new RuleWeight(Enums.RuleType.GT, 0.50, -2.0, ElliottWaveLabels.W5_RETRACE_X);

  /** Last retrace more than 75% of the B to C swing */
  private static RuleWeight  w5RetraceXThreeQuarterRule = new RuleWeight(Enums.RuleType.GT, 0.75, -3.0, ElliottWaveLabels.W5_RETRACE_X);

  /** Incomplete wave C at most 8% of wave B */
  private static RuleWeight wcIncWbXRule = new RuleWeight(Enums.RuleType.LTE, 0.08, -2.0, ElliottWaveLabels.WC_INC_WB_X);

  /** Incomplete wave C at most 14% of wave B */
  private static RuleWeight wcIncWbX14Rule = new RuleWeight(Enums.RuleType.LTE, 0.14, -2.0, ElliottWaveLabels.WC_INC_WB_X);

  /** Incomplete wave C at most 20% of wave B */
  private static RuleWeight wcIncWbX20Rule = new RuleWeight(Enums.RuleType.LTE, 0.20, -1.0, ElliottWaveLabels.WC_INC_WB_X);

  /** Wave C equal to wave A */
  private static RuleWeight wcLtWaRule = new RuleWeight(Enums.RuleType.EQUALS, 1.00, -2.0, ElliottWaveLabels.WC_LT_WA);


  /**
   * Creates a correction from the origin pivot and the optional wave A, B and C pivots.
   * The wave is only marked finished if all four pivots are given.
   * @param context the swing context for this wave
   * @param a origin pivot
   * @param b wave A pivot or null
   * @param c wave B pivot or null
   * @param d wave C pivot or null
   */
  public CorrectionWave(SwingContext context, Pivot a, Pivot b, Pivot c, Pivot d)
  {
    super(context, Enums.Wave.CORRECTION);
    // The wave counts as finished only if all four pivots are given; a null pivot is skipped, so
    // later pivots move to lower indexes in swings.
    finished = true;
    if (a != null)
      swings.add(a);
    else
      finished = false;
    if (b != null)
      swings.add(b);
    else
      finished = false;
    if (c != null)
      swings.add(c);
    else
      finished = false;
    if (d != null)
      swings.add(d);
    else
      finished = false;
  }

  /** Builds the points 0, A, B and C, estimating the ones that are not known yet. */
  @Override
  protected List buildPoints()
  {
    List pts = new ArrayList();

    pts.add(new WavePoint(WaveType.ORIGIN_M, getFirstSwing()));
    WavePoint point0 = (WavePoint)pts.get(0);
    WavePoint end = this.findAnchorPoint();

    Pivot p1 = getWaveA();
    Pivot p2 = getWaveB();
    Pivot p3 = getWaveC();

    // Add the A point
    if (p1 != null)
      pts.add(new WavePoint(WaveType.A, p1));
    else if (end != null)
    {
      float dist = Math.abs(end.getPrice() - point0.getPrice());
      float price = 0;
      if (context.isUp())
      {
        float maxHigh = this.getFirstSwing().boundAtEnd();
        // The estimate of A puts it 61.8% of the way from the origin to the anchor, but at least
        // 10% beyond the extreme already reached.
        price = point0.getPrice() + 0.618f*dist;
        // Origin 100 and a high of 110 give 111 when 0.618 of the distance would fall short of the
        // high.
        if (price < maxHigh) price = maxHigh + 0.1f*(maxHigh - point0.getPrice());
      }
      else
      {
        float minLow = this.getFirstSwing().minLowAtEnd();
        price = point0.getPrice() - 0.618f*dist;
        if (price > minLow) price = minLow - 0.1f*(point0.getPrice() - minLow);
      }
      // The estimated time is 35% of the way from the origin to the anchor, but not before the
      // context's end time.
      long time = point0.getTime() + (long)((end.getTime() - point0.getTime())*.35);
      if (time < context.getEndTime2()) time = context.getEndTime2();
      pts.add(new WavePoint(WaveType.A, time, price));
    }
    // When A and the anchor are both null, no A point was added and this index throws.
    WavePoint a = (WavePoint)pts.get(1);
    float dist = Math.abs(point0.getPrice() - a.getPrice());
    float a_price = a.getPrice();
    float stop = point0.getPrice();

    // If the C wave is defined, build the B and C points
    if (p3 != null)
    {
      // With C known, B is taken from the swings without checking it for null.
      pts.add(new WavePoint(WaveType.B, getWaveB()));
      pts.add(new WavePoint(WaveType.C, getWaveC()));
      return pts;
    }

    // Add optional C point at end if needed for either the C or B point
    WavePoint c = null;
    if (end != null)
    {
      c = new WavePoint(WaveType.C, end.getTime(), end.getPrice());
    }

    // Add the B point
    if (p2 != null)
      pts.add(new WavePoint(WaveType.B, p2));
    else
    {
      float price = 0;
      long t;
      if (context.isUp())
      {
        float minLow = p1==null?a_price:p1.minLowAtEnd();
        price = a_price - 0.618f*dist;
        if (price > minLow) price = minLow - 0.1f*(a_price - minLow);
        // The estimated B never goes past the origin.
        if (price < stop) price = stop;
      }
      else
      {
        float maxHigh = p1==null?a_price:p1.boundAtEnd();
        price = a_price + 0.618f*dist;
        if (price < maxHigh) price = maxHigh + 0.1f*(maxHigh - a_price);
        if (price > stop) price = stop;
      }
      t = a.getTime() + (long)(0.618*(a.getTime() - point0.getTime()));
      // A time at or before the context end moves past it by a quarter of wave A's duration.
      if (t <= context.getEndTime2()) t = context.getEndTime2() + (long)(0.25*(a.getTime() - point0.getTime()));
      if (c != null)
      {
        long t2 = a.getTime() + (c.getTime() - a.getTime())/2;
        if (t2 <= context.getEndTime2())
          t2 = context.getEndTime2() + (c.getTime() - context.getEndTime2())/2;
        // With a known end, B is placed no later than halfway between A and the C point at the
        // anchor.
        if (t > t2) t = t2;
      }
      pts.add(new WavePoint(WaveType.B, t, price));
    }

    // There was a known end so the C point has already been defined
    if (c != null)
    {
      pts.add(c);
      return pts;
    }

    WavePoint b = (WavePoint)pts.get(2);
    float b_price = b.getPrice();


    // Add the C point
    if (p3 != null)
      pts.add(new WavePoint(WaveType.C, p3));
    else
    {
      float price = 0;
      long t;
      if (context.isUp())
      {
        float maxHigh = p2==null?b_price:p2.boundAtEnd();
        // The estimated C repeats wave A's length from B and lasts as long as A did.
        price = b_price + dist;
        if (price < maxHigh) price = maxHigh + 0.1f*(maxHigh - b_price);
      }
      else
      {
        float minLow = p2==null?b_price:p2.minLowAtEnd();
        price = b_price - dist;
        if (price > minLow) price = minLow - 0.1f*(b_price - minLow);
      }
      t = b.getTime() + (a.getTime() - point0.getTime());
      if (t <= context.getEndTime2()) t = context.getEndTime2() + (long)(0.25*(a.getTime() - point0.getTime()));
      pts.add(new WavePoint(WaveType.C, t, price));
    }

    return pts;
  }

  @Override
  public ComponentModel createSignal(ToolDescriptor descriptor)
  {
    ComponentModel signal = ComponentRegistry.buildModel(descriptor, null);
    List points = getPoints();
    signal.setProperty("wave", new EnumValue(this.wave));
    // This expects all four points; buildPoints returns fewer when A or C cannot be placed.
    signal.setCoordinate("0", ((WavePoint)points.get(0)).toCoordinate());
    signal.setCoordinate("A", ((WavePoint)points.get(1)).toCoordinate());
    signal.setCoordinate("B", ((WavePoint)points.get(2)).toCoordinate());
    signal.setCoordinate("C", ((WavePoint)points.get(3)).toCoordinate());
    return signal;
  }


  public Pivot getWaveA()
  {
    // The pivots sit in swings in the order origin, A, B, C; a shorter list gives null for the
    // missing ones.
    return swings.size() < 2 ? null : swings.get(1);
  }

  public Pivot getWaveB()
  {
    return swings.size() < 3 ? null : swings.get(2);
  }

  public Pivot getWaveC()
  {
    return swings.size() < 4 ? null : swings.get(3);
  }

  @Override
  public Enums.Wave[] getSubwavePatterns(WaveType wt)
  {
    switch (wt)
    {
      case A:
        return new Enums.Wave[] {Enums.Wave.LEADING_DIAGONAL, Enums.Wave.IMPULSE, Enums.Wave.CORRECTION};
      case B:
        return new Enums.Wave[] {Enums.Wave.CORRECTION, Enums.Wave.TRIANGLE};
      case C:
        return new Enums.Wave[] {Enums.Wave.IMPULSE, Enums.Wave.ENDING_DIAGONAL};
    }
    // A wave type other than A, B or C has no subwave patterns and gives null.
    return null;
  }

  /**
   * Searches the best subwave patterns for waves A, B and C and assigns them to this wave.
   * A wave that is not known yet is searched from the last known pivot onwards.
   * @return true if at least one subwave has been assigned
   */
  @Override
  public boolean discardSubwaves()
  {
    subwaves.clear();
    Pivot w0 = getFirstSwing();
    // Without wave A the search starts from the origin; a swing of at most 15% of the anchor range
    // is covered with a bare correction instead.
    if (getWaveA() == null)
    {
      // search for a correction and an impulse and pick the better one
      SwingContext ctx = new SwingContext(context, w0, context.isUp());
      // A zero anchor range makes the ratio infinite or NaN, and a NaN ratio takes neither search
      // branch.
      float length = Math.abs(this.findAnchorPoint().getPrice() - w0.getValue());
      float ratio = Math.abs(getSwingPrice(w0, true) - w0.getValue()) / length;
      // Only search if the context is long enough and the swing is more than 15% of the anchor range
      if (ctx.getLength() > 8 && ratio > 0.15)
      {
        // the impulse wins if its ratio score is not negative while the correction's is negative and weak,
        // or if it has the higher normalized score
        WavePattern pat0 = WaveFinder.collectBestWave(ctx, this, WaveType.A, Enums.Wave.CORRECTION,false);
        WavePattern pat1 = WaveFinder.collectBestWave(ctx, this, WaveType.A, Enums.Wave.IMPULSE,false);
        if (pat0==null)
          pat0 = pat1;
        else if (pat1!=null)
        {
          // The impulse replaces the correction when its ratio score is not negative and the
          // correction's is negative with a normalized score under 0.5, or else when it scores
          // higher.
          if (pat1.getRatioScore() >= 0 && pat0.getRatioScore() < 0 && pat0.getNormalizedScore() < 0.5)
            pat0 = pat1;
          else if (pat1.getNormalizedScore() > pat0.getNormalizedScore())
            pat0 = pat1;
        }
        setSubwave(WaveType.A, pat0);
      }
      else if (ratio <= 0.15)
      {
        // The swing is too small, so use a bare correction as wave A
        setSubwave(WaveType.A, new CorrectionWave(ctx, getFirstSwing(), null, null, null));
      }
    }
    else
    {
      // Compare the size of wave B to wave A to choose the patterns to search for wave A
      Boolean leadB = null;
      float price0 = w0.getValue();
      float priceA = getWaveA().getValue();
      float lengthA = Math.abs(priceA - price0);
      float lengthB;
      float ratio;
      if (getWaveB() != null)
      {
        lengthB = Math.abs(getWaveB().getValue() - priceA);
        ratio = lengthB / lengthA;
        // Between 0.9 and 1.1 leadB stays null, so all three patterns compete for wave A.
        if (ratio <= 0.9) leadB = true;
        else if (ratio >= 1.1) leadB = false;
      }
      else
      {
        lengthB = Math.abs(getSwingPrice(getWaveA(), false) - priceA);
      }
      // The ratio is recomputed here so that it is also set when B is unknown and lengthB comes
      // from the swing after A.
      ratio = lengthB / lengthA;
      WavePattern pat;
      SwingContext ctx = new SwingContext(context, getFirstSwing(), getWaveA());
      if (ctx.getLength() > 5)
      {
        if (leadB != null && leadB)
        {
          // Wave B is at most 90% of A: look for leading diagonal and impulse
          pat = WaveFinder.findWaveCandidates(ctx, Enums.Wave.LEADING_DIAGONAL, false);
          WavePattern pat2 = WaveFinder.findWaveCandidates(ctx, Enums.Wave.IMPULSE, false);
          if (pat2 != null)
          {
            if (pat != null)
            {
              if (pat2.getRatioScore() >= 0 && pat.getRatioScore() < 0 && pat.getNormalizedScore() < 0.5)
                pat = pat2;
              else if (pat2.getNormalizedScore() > pat.getNormalizedScore())
                pat = pat2;
            }
            else
              pat = pat2;
          }
          // fall back to a correction if nothing was found
          if (pat == null)
            pat = WaveFinder.findWaveCandidates(ctx, Enums.Wave.CORRECTION, false);
        }
        else if (leadB != null && !leadB)
        {
          // Wave B is at least 110% of A, so only look for a correction
          pat = WaveFinder.findWaveCandidates(ctx, Enums.Wave.CORRECTION, false);
        }
        else
        {
          // Wave B is unknown or close to A in size, so compare leading diagonal, impulse and correction
          pat = WaveFinder.findWaveCandidates(ctx, Enums.Wave.LEADING_DIAGONAL, false);
          WavePattern pat2 = WaveFinder.findWaveCandidates(ctx, Enums.Wave.IMPULSE, false);
          if (pat2 != null)
          {
            if (pat != null)
            {
              if (pat2.getRatioScore() >= 0 && pat.getRatioScore() < 0 && pat.getNormalizedScore() < 0.5)
                pat = pat2;
              else if (pat2.getNormalizedScore() > pat.getNormalizedScore())
                pat = pat2;
            }
            else
              pat = pat2;
          }
          pat2 = WaveFinder.findWaveCandidates(ctx, Enums.Wave.CORRECTION, false);
          if (pat2 != null)
          {
            if (pat != null)
            {
              // Here the correction needs no weak normalized score to win on ratio score, unlike
              // the impulse test above.
              if (pat2.getRatioScore() >= 0 && pat.getRatioScore() < 0)
                pat = pat2;
              else if (pat2.getNormalizedScore() > pat.getNormalizedScore())
                pat = pat2;
            }
            else
              pat = pat2;
          }
        }
        setSubwave(WaveType.A, pat);
      }

      if (getWaveB() == null)
      {
        ctx = new SwingContext(context, getWaveA(), !context.isUp());
        // Only search for wave B if it retraces more than 10% of wave A
        if (ctx.getLength() > 5 && ratio > 0.1)
        {
          pat = WaveFinder.collectBestWave(ctx, this, WaveType.B, Enums.Wave.TRIANGLE,false);
          // A triangle is kept only if it is strong; otherwise the correction result replaces it,
          // even when that result is null.
          if (pat == null || !pat.isStrong())
            pat = WaveFinder.collectBestWave(ctx, this, WaveType.B, Enums.Wave.CORRECTION,false);
          setSubwave(WaveType.B, pat);
        }
        else if (ratio <= 0.1)
        {
          setSubwave(WaveType.B, new CorrectionWave(ctx, getWaveA(), null, null, null));
        }
        // The method returns as soon as it reaches the first unknown pivot, so later waves are not
        // searched.
        return !subwaves.isEmpty();
      }

      ctx = new SwingContext(context, getWaveA(), getWaveB());
      if (ctx.getLength() > 5)
      {
        pat = WaveFinder.findWaveCandidates(ctx, Enums.Wave.TRIANGLE, false);
        if (pat == null || !pat.isStrong())
          pat = WaveFinder.findWaveCandidates(ctx, Enums.Wave.CORRECTION, false);
        setSubwave(WaveType.B, pat);
      }

      if (getWaveC() == null)
      {
        ctx = new SwingContext(context, getWaveB(), context.isUp());
        // The provisional C is measured against wave A's length, with the same 15% floor as used
        // for wave A.
        ratio = Math.abs(getSwingPrice(getWaveB(), true) - getWaveB().getValue()) / lengthA;
        if (ctx.getLength() > 8 && ratio > 0.15)
        {
          // check for ending diagonal first
          pat = WaveFinder.collectBestWave(ctx, this, WaveType.C, Enums.Wave.ENDING_DIAGONAL,false);
          WavePattern pat2 = WaveFinder.collectBestWave(ctx, this, WaveType.C, Enums.Wave.IMPULSE,false);
          // Let the impulse and the ending diagonal compete
          if (pat2 != null)
          {
            if (pat != null)
            {
              // the impulse wins if its ratio score is not negative while the diagonal's is negative and weak,
              // or if it has the higher normalized score
              if (pat2.getRatioScore() >= 0 && pat.getRatioScore() < 0 && pat.getNormalizedScore() < 0.5)
                pat = pat2;
              else if (pat2.getNormalizedScore() > pat.getNormalizedScore())
                pat = pat2;
            }
            else
              pat = pat2;
          }
          setSubwave(WaveType.C , pat);
        }
        else
        {
          // When the context is short or the move too small, a bare impulse from B stands in for
          // wave C.
          setSubwave(WaveType.C , new ImpulseWave(ctx, getWaveB(), null, null, null, null, null));
        }
        return !subwaves.isEmpty();
      }

      ctx = new SwingContext(context, getWaveB(), getWaveC());
      if (ctx.getLength() > 8)
      {
        pat = WaveFinder.findWaveCandidates(ctx, Enums.Wave.ENDING_DIAGONAL, false);
        WavePattern pat2 = WaveFinder.findWaveCandidates(ctx, Enums.Wave.IMPULSE,false);
        if (pat2 != null)
        {
          if (pat != null)
          {
            if (pat2.getRatioScore() >= 0 && pat.getRatioScore() < 0 && pat.getNormalizedScore() < 0.5)
              pat = pat2;
            else if (pat2.getNormalizedScore() > pat.getNormalizedScore())
              pat = pat2;
          }
          else
            pat = pat2;
        }
        setSubwave(WaveType.C, pat);
      }

    }
    return !subwaves.isEmpty();
  }

  /**
   * Checks that the known pivots can form a correction. This is based on pivot positions and times only.
   * @return true if valid and false if the wave is to be ignored
   */
  @Override
  public boolean isDebugEnabled()
  {
    // Broken alternation rejects the wave before any pivot is read, and flagged is reset only
    // after that check.
    if (hasBrokenAlternation())
      return false;

    flagged = false;
    Pivot w0 = getFirstSwing();
    Pivot wa = getWaveA();
    Pivot wb = getWaveB();
    Pivot wc = getWaveC();
    // With only the origin known, the price after it must not have passed it
    if (wa==null)
    {
      if (context.isUp())
      {
        // If the price after the origin has already reached it in the wrong direction, the
        // correction cannot start there.
        if (getFirstSwing().minLowAtEnd() <= getFirstSwing().getValue())
          return false;
      }
      else
      {
        if (getFirstSwing().boundAtEnd() >= getFirstSwing().getValue())
          return false;
      }
      return true;
    }
    else if (!isWaveBValid())
      return false;
    else if (wb==null)
    {
      // Limit how far the price moved after wave A on either side, relative to wave A
      float w0_value = getFirstSwing().getValue();
      float wa_value = getWaveA().getValue();
      float wa_len = Math.abs(wa_value - w0_value);
      float stop_low = getWaveA().minLowAtEnd();
      float stop_high = getWaveA().boundAtEnd();
      float bullPercent = 0;
      float bearPercent = 0;
      if (context.isUp())
      {
        // In an up wave bullPercent is the pullback below A and bearPercent the rise above A, each
        // in units of A's length; A = 10 with a later high 4 above A gives 0.4 and is rejected.
        bullPercent = (wa_value - stop_low) / wa_len;
        bearPercent = (stop_high - wa_value) / wa_len;
      }
      else
      {
        bullPercent = (stop_high - wa_value) / wa_len;
        bearPercent = (wa_value - stop_low) / wa_len;
      }
      if (bearPercent > 0.30)
        return false;
      // A pullback of at most 10% is rejected only when the price has also moved beyond A.
      if (bullPercent <= 0.10 && bearPercent > 0)
        return false;
      return true;
    }
    else if (!isWaveCValid())
      return false;
    else if (wc==null)
    {
      // wave C not known yet: the price after wave B must not have passed it
      if (context.isUp())
      {
        return getWaveB().minLowAtEnd() > getWaveB().getValue();
      }
      else
      {
        return getWaveB().boundAtEnd() < getWaveB().getValue();
      }
    }
    else
    {
      // verify we have the right series of swing times
      long t0 = w0.getTime();
      long t1 = wa.getTime();
      long t2 = wb.getTime();
      long t3 = wc.getTime();
      // The times must strictly increase from the origin through A and B to C; equal times are
      // rejected.
      if (t0 >= Util.min(t1, t2, t3))
        return false;
      if (t1 >= Util.min(t2, t3))
        return false;
      if (t2 >= t3)
        return false;
      // Wave C must end beyond wave B
      return isWaveCEndValid();
    }
  }

  //-------------------------------------------------------------------------
  // Wave A must end above the origin in an up wave (below it in a down wave)
  protected boolean isWaveBValid()
  {
    Pivot wa = getWaveA();
    if (wa == null)
      return true;
    float w0_value = getFirstSwing().getValue();
    float wa_value = wa.getValue();
    if (context.isUp())
    {
      if (wa_value <= w0_value)
        return false;
    }
    else if (wa_value >= w0_value)
      return false;
    return true;
  }

  //-------------------------------------------------------------------------
  // Wave B must end below wave A in an up wave (above it in a down wave), and the extreme
  // between A and B may pass the origin by at most 60% more than wave A's length
  protected boolean isWaveCValid()
  {
    float w0_value = getFirstSwing().getValue();
    // This is called only after wave A and B have been checked to be known; a null pivot here
    // would throw.
    float wa_value = getWaveA().getValue();
    float wb_value = getWaveB().getValue();

    if (context.isUp())
    {
      if (wb_value >= wa_value)
        return false;
    }
    else
    {
      if (wb_value <= wa_value)
        return false;
    }

    // overshoot beyond wave A in units of wave A's length
    float wa_len = Math.abs(getWaveA().getValue() - getFirstSwing().getValue());
    float wa_Wb = 0;
    if (context.isUp())
    {
      // Origin 100, A 110 and a high of 118 between A and B give (118 - 100 - 10) / 10 = 0.8,
      // which exceeds 0.60 and rejects the wave.
      wa_Wb = (getWaveB().maxHighAt(getWaveA()) - w0_value - wa_len) / wa_len;
    }
    else
    {
      wa_Wb = (w0_value - getWaveB().minLowAt(getWaveA()) - wa_len) / wa_len;
    }
    if (wa_Wb > 0.60)
    {
      return false;
    }
    return true;
  }

  // Wave C must end beyond wave B
  protected boolean isWaveCEndValid()
  {

    float wb_value = getWaveB().getValue();
    float wc_value = getWaveC().getValue();

    if (context.isUp())
    {
      if (wc_value <= wb_value)
        return false;
    }
    else if (wc_value >= wb_value)
      return false;
    return true;
  }


  /**
   * Computes the total score for this wave after resetting the score parts.
   * @return the score, or 0 if wave A is not known
   */
  @Override
  public double computeScore()
  {
    // All parts of the score and maxScore are reset here, so calling this twice does not add them
    // up.
    this.decomposeScore = 0;
    this.swingScore = 0;
    this.overlapScore = 0;
    this.ratioScore = 0;
    maxScore = 0;

    if (getWaveA()==null)
      return 0;

    double score1 = scoreWaveA();
    // Each stage stops at the first unknown pivot and scores the next wave only provisionally.
    if (getWaveB() == null)
      return score1 += scoreWaveAOnly();

    double score2 = score1 + scoreWaveB();

    if (getWaveC() == null)
      return score2 += scoreWaveCOnly();

    return score2 + scoreWaveCEnding();
  }

  /**
   * Scores wave A: the overshoot of the origin, the strength of wave A and its subwave.
   * @return the score for wave A
   */
   protected double scoreWaveA()
   {
     double score = 0;

     Pivot w0 = getFirstSwing();
     float price0 = w0.getValue();

     float a_len = Math.abs(getWaveA().getValue() - price0);

    if (context.isUp())
    {
      // This is the overshoot of the high between the origin and wave A beyond A, in units of A's
      // length; origin 100, A 110 and a high of 112 give 0.2.
      float bull = (getWaveA().maxHighAt(getFirstSwing()) - price0 - a_len) / a_len; // overshoot beyond wave A relative to its length
      score += scoreOverlap("A", bull, 0, -15);
    }
    else
    {
      float bear = (price0 - getWaveA().minLowAt(getFirstSwing()) - a_len) / a_len; // overshoot beyond wave A relative to its length
      score += scoreOverlap("A", bear, 0, -15);
    }

    // The next step is to make sure wave A is strong enough
    score += addWaveStrength(getWaveA(), 8.0, "A");

    // score the wave A subwave
    if (getWaveB() != null)
      score += scoreSubwave(WaveType.A, 15, -0.75, 1.5,   0.75, -0.75);
    else
      score += scoreSubwaveLenient(WaveType.A, 15, -0.75, 1.5,   0.75, -0.75);

    return score;
  }

  /**
   * Scores wave B: its ratios to wave A and to the whole range, the overlaps, its strength and its subwave.
   * @return the score for wave B
   */
  protected double scoreWaveB()
  {
    double score = 0;

    Pivot w0 = getFirstSwing();
    float price0 = w0.getValue();
    float priceA = getWaveA().getValue();
    float priceB = getWaveB().getValue();
    // Without wave C the extreme after wave B in the wave direction stands in for it: the high in
    // an up wave and the low in a down wave.
    float priceC = getWaveC()==null?(context.isUp()?getWaveB().boundAtEnd():getWaveB().minLowAtEnd()):getWaveC().getValue();

    float lenA = Math.abs(priceA - price0);
    float lenB = Math.abs(priceB - priceA);
    float lenC = Math.abs(priceC - price0);
    float ratioA = (lenB / lenA);
    float ratioC = (lenB / lenC);

    // Wave B relative to wave A and to the origin to C range
    {
      score += wbLtXWaRule.evaluateAndLog(ratioA, this.notes);
      score += wbLtXWaTightRule.evaluateAndLog(ratioA, this.notes);
      score += wbLtXWaShallowRule.evaluateAndLog(ratioA, this.notes);
      score += wbLtXTotalRule.evaluateAndLog(ratioC, this.notes);
      score += wbLtXTotalLooseRule.evaluateAndLog(ratioC, this.notes);
      score += wbLtXTotalMidRule.evaluateAndLog(ratioC, this.notes);
      score += wbLtXTotalStrictRule.evaluateAndLog(ratioC, this.notes);
    }

    // Retracement of wave A: Fibonacci levels below 100% up to a 95% ratio, else levels from 100%
    {
      double retraceScore = 0;
      boolean isLt100 = true;
      // Above 0.95 wave B is scored against the levels from 100% upward; from 0.95 to 1.0 none of
      // the below 100% levels are tried.
      if (ratioA > 0.95)
        isLt100 = false;
      if (isLt100)
      {
        retraceScore += wb382WaRule.evaluateAndLog(ratioA, this.notes);
        retraceScore += wb5WaRule.evaluateAndLog(ratioA, this.notes);
        retraceScore += wb618WaRule.evaluateAndLog(ratioA, this.notes);
        retraceScore += wb786WaRule.evaluateAndLog(ratioA, this.notes);
        retraceScore += wb38And79WaRule.evaluateAndLog(ratioA, this.notes);
        // maxScore takes at least the weight of the band rule, so a retracement outside every
        // level still raises the ideal total by 1.0.
        maxScore += Util.max(retraceScore, wb38And79WaRule.getPositiveWeight());
      }
      else
      {
        retraceScore += wb100WaRule.evaluateAndLog(ratioA, this.notes);
        maxScore += wb100WaRule.getPositiveWeight();
        retraceScore += wb138WaRule.evaluateAndLog(ratioA, this.notes);
        maxScore += wb138WaRule.getPositiveWeight();
        retraceScore += wb100To138WaRule.evaluateAndLog(ratioA, this.notes);
        maxScore += wb100To138WaRule.getPositiveWeight();
        retraceScore += wbLt90WaRule.evaluateAndLog(ratioA, this.notes);
        // maxScore adds each rule weight and then the larger of the retracement score and the band
        // weight, so this branch counts the band weight twice.
        maxScore += Util.max(retraceScore, wb100To138WaRule.getPositiveWeight());
      }
      score += retraceScore;
      ratioScore += retraceScore;
    }

    // check the overlaps between wave A and wave B
    if (context.isUp())
    {
      // In an up wave, overlap_B is how far the high between A and B rises past wave A, and
      // overlap_C is how far the low falls past the end of B, each in units of its own leg; the
      // down branch mirrors this.
      float overlap_B = getWaveB().maxHighAt(getWaveA()) - price0 - lenA;
      score += scoreOverlapLenient("B", overlap_B / lenA);
      float overlap_C = priceA - getWaveB().minLowAt(getWaveA()) - lenB;
      score += scoreOverlapLenient("B", overlap_C / lenB);
    }
    else
    {
      float overlap_C = price0 - getWaveB().minLowAt(getWaveA()) - lenA;
      score += scoreOverlapLenient("B", overlap_C / lenA);
      float overlap_B = getWaveB().maxHighAt(getWaveA()) - priceA - lenB;
      score += scoreOverlapLenient("B", overlap_B / lenB);
    }

    // The next step is to make sure wave B is strong enough
    score += addWaveStrength(getWaveB(), 8.0, "B");

    // Now score the wave B subwave
    score += scoreSubwave(WaveType.B, 15, -0.50, 1.0, 0.50, -0.50);

    return score;
  }

  /**
   * Scores the wave when wave B is not known yet, using the swing after wave A as a provisional wave B.
   * @return the score for the provisional wave B
   */
  protected double scoreWaveAOnly()
  {
    double score = 0;

    Pivot w0 = getFirstSwing();
    Pivot wa = getWaveA();
    float price0 = w0.getValue();
    float priceA = wa.getValue();
    float priceB = getSwingPrice(wa, false);
    float lenA = Math.abs(priceA - price0);
    float lenB = Math.abs(priceB - priceA);
    // The provisional wave B is the swing price after A; for A = 10 and a pullback of 6 the ratio
    // is 0.6, which triggers the at least 50% penalty and the last retrace checks below.
    float lenB_A = (lenB / lenA);
    // The direction comes from the prices of the origin and wave A, and only the target price
    // below uses it.
    boolean isUp = priceA > price0;
    float lastXOscillator;

    score += this.lastWaveOverlap(getFirstSwing(), getWaveA());

    if (context.isUp())
    {
      // The last low or high is compared with the provisional wave B price, and lenB of zero
      // divides by zero.
      lastXOscillator = Math.abs(context.getLastLow() - priceB) / lenB;
    }
    else
    {
      lastXOscillator = Math.abs(context.getLastHigh() - priceB) / lenB;
    }

    score += wbIncLtXRule.evaluateAndLog(lenB_A, this.notes);
    score += wbIncLtXFifteenRule.evaluateAndLog(lenB_A, this.notes);
    score += wbIncLtXTwentyFiveRule.evaluateAndLog(lenB_A, this.notes);
    score += wbIncLtXThirtyFiveRule.evaluateAndLog(lenB_A, this.notes);
    score += wbGte50WaRule.evaluateAndLog(lenB_A, this.notes);
    score += wbGte75WaRule.evaluateAndLog(lenB_A, this.notes);
    score += wbGte90WaRule.evaluateAndLog(lenB_A, this.notes);
    score += wbGte110WaRule.evaluateAndLog(lenB_A, this.notes);
    // The last retrace rules are applied only when the provisional B retraced more than half of
    // wave A.
    if (lenB_A > 0.5)
    {
      score += wbRetraceXRule.evaluateAndLog(lastXOscillator, this.notes);
      score += wbRetraceXSixRule.evaluateAndLog(lastXOscillator, this.notes);
      score += wbRetraceXSevenRule.evaluateAndLog(lastXOscillator, this.notes);
      score += wbRetraceXEightRule.evaluateAndLog(lastXOscillator, this.notes);
    }
    // For a sizable wave B, score a strong turning point against the halfway price of wave A
    if (lenB_A >= 0.25)
    {
      Pivot wb = getSwingPoint(this.getWaveA(), false);
      if (wb!=null && wb.getStrength() >= 4)
      {
        // The target is the halfway point of wave A, below A in an up wave and above it in a down
        // wave.
        float minPrice = isUp?priceA - 0.50f*lenA:priceA + 0.50f*lenA;
        score += scoreFibonacci("Wave B", false, minPrice, wb, wa);
      }
    }

    return score;
  }

  /**
   * Scores the ratios of waves A, B and C, the overlaps of wave C and the wave C subwave.
   * @return the score for wave C
   */
  protected double scoreWaveCEnding()
  {
    double score = 0;

    Pivot w0 = getFirstSwing();
    float price0 = w0.getValue();
    float priceA = getWaveA().getValue();
    float priceB = getWaveB().getValue();
    float priceC = getWaveC().getValue();
    // The direction comes from the prices of the origin and wave C, not from the context, so the
    // overlap branch below follows the actual pivots.
    boolean isUp = priceC - price0 > 0;
    float lenC = Math.abs(priceC - price0);
    float lenA = Math.abs(priceA - price0);
    float lenB = Math.abs(priceB - priceA);
    float lenC_B = Math.abs(priceC - priceB);
    // With origin 100, A 110, B 105 and C 125: lenA 10, lenB 5, lenC 25, C-B leg 20, so A/total =
    // 0.4, A/(C-B) = 0.5, C/total = 0.8, C/A = 2.0 and C/B = 4.0.
    float wa_len_c = lenA / lenC;
    float wa_len_cb = lenA / lenC_B;
    float wc_len_c = lenC_B / lenC;
    float wc_len_a = lenC_B / lenA;
    float wc_len_b = lenC_B / lenB;

    score += waLt20Rule.evaluateAndLog(wa_len_c, this.notes);
    score += waGt280Rule.evaluateAndLog(wa_len_cb, this.notes);
    score += waGt280StrictRule.evaluateAndLog(wa_len_cb, this.notes);
    score += waGt400Rule.evaluateAndLog(wa_len_cb, this.notes);
    score += wcLtXRule.evaluateAndLog(wc_len_c, this.notes);
    score += wcGtXRule.evaluateAndLog(wc_len_a, this.notes);
    score += wcGtXTwoEightRule.evaluateAndLog(wc_len_a, this.notes);
    score += wcGtXFourRule.evaluateAndLog(wc_len_a, this.notes);
    score += wcGtXSixRule.evaluateAndLog(wc_len_a, this.notes);
    score += wcGtXEightRule.evaluateAndLog(wc_len_a, this.notes);
    score += wcGtXTenRule.evaluateAndLog(wc_len_a, this.notes);
    // wcLtXRule is evaluated a second time on the same ratio, so its weight counts twice in the
    // score and is logged twice.
    score += wcLtXRule.evaluateAndLog(wc_len_c, this.notes);

    score += wc618WaRule.evaluateAndLog(wc_len_a, this.notes);
    score += wc100WaRule.evaluateAndLog(wc_len_a, this.notes);
    score += wc161WaRule.evaluateAndLog(wc_len_a, this.notes);
    score += wc261WaRule.evaluateAndLog(wc_len_a, this.notes);

    // weighted max score for an ideal result
    maxScore += Util.max(wc618WaRule.getWeight(), wc100WaRule.getWeight(), wc161WaRule.getWeight(), wc261WaRule.getWeight());

    score += wc100WbRule.evaluateAndLog(wc_len_b, this.notes);
    score += wc161WbRule.evaluateAndLog(wc_len_b, this.notes);
    score += wc261WbRule.evaluateAndLog(wc_len_b, this.notes);

    // weighted max score for an ideal result
    maxScore += Util.max(wc100WbRule.getWeight(), wc161WbRule.getWeight(), wc261WbRule.getWeight());
    // The ratio score takes everything summed so far, including the ratio penalties, and not only
    // the Fibonacci matches.
    ratioScore += score;

    // check the overlaps of wave C with wave B
    if (isUp)
    {
      float overlap_B = priceA - getWaveC().minLowAt(getWaveB()) - lenB;
      score += scoreOverlapLenient("C", overlap_B / lenB);
      float overlap_C = getWaveC().maxHighAt(getWaveB()) - priceB - lenC_B;
      score += scoreOverlap("C", overlap_C / lenC_B, 0, -20);
    }
    else
    {
      float overlap_B = getWaveC().maxHighAt(getWaveB()) - priceA - lenB;
      score += scoreOverlapLenient("C", overlap_B / lenB);
      float overlap_C = priceB - getWaveC().minLowAt(getWaveB()) - lenC_B;
      score += scoreOverlap("C", overlap_C / lenC_B, 0, -20);
    }

    // Score the wave C subwave
    score += scoreSubwave(WaveType.C, 15, -20.0, 1.5, 0.75, -1.0);

    return score;
  }

  /**
   * Scores the wave when wave C is not known yet, using the swing after wave B as a provisional wave C.
   * The score is accumulated in float precision.
   * @return the score for the provisional wave C
   */
  protected double scoreWaveCOnly()
  {
    // The score is kept as a float and widened to double only on return, so the rule weights are
    // summed in single precision.
    float score = 0;

    Pivot w0 = getFirstSwing();
    Pivot wa = getWaveA();
    Pivot wb = getWaveB();
    float price0 = w0.getValue();
    float priceA = wa.getValue();
    float priceB = wb.getValue();
    float priceC = getSwingPrice(wb, true);
    boolean isUp = priceA - price0 > 0;
    float lenA = Math.abs(priceA - price0);
    float lenB = Math.abs(priceB - priceA);
    float lastwb;
    float bOscillator;
    float lastXOscillator;
    float xTimeRatio;

    // extent of the incomplete wave C beyond wave B
    if (context.isUp())
    {
      // In an up wave the extreme is taken with maxHighAt, in a down wave with minLowAt, so the
      // two directions do not measure over the same span.
      lastwb = Math.abs(wb.maxHighAt(getLastSwing()) - priceB);
    }
    else
    {
      lastwb = Math.abs(wb.minLowAt(getLastSwing()) - priceB);
    }
    bOscillator = lastwb / lenA;
    score += wcGtXRule.evaluateAndLog(bOscillator, this.notes);
    score += wcGtXTwoEightRule.evaluateAndLog(bOscillator, this.notes);
    score += wcGtXFourRule.evaluateAndLog(bOscillator, this.notes);
    score += wcGtXSixRule.evaluateAndLog(bOscillator, this.notes);
    score += wcGtXEightRule.evaluateAndLog(bOscillator, this.notes);
    score += wcGtXTenRule.evaluateAndLog(bOscillator, this.notes);

    // This is the pullback from the provisional wave C to the last opposite extreme, in units of
    // the B to C leg; it divides by zero when the swing price after B equals B.
    lastXOscillator = (priceA > price0?Math.abs(context.getLastLow() - priceC):Math.abs(context.getLastHigh() - priceC)) / Math.abs(priceC - priceB);
    score += w5RetraceXRule.evaluateAndLog(lastXOscillator, this.notes);
    score += w5RetraceXHalfRule.evaluateAndLog(lastXOscillator, this.notes);
    score += w5RetraceXThreeQuarterRule.evaluateAndLog(lastXOscillator, this.notes);

    if (isUp)
    {
      float overlap_X = (priceA - wb.minLowAtEnd() - lenB);
      score += scoreOverlap("C", overlap_X / lenB, 0, -30); // compare to wave B only
    }
    else
    {
      float overlap_X = (wb.boundAtEnd() - priceA - lenB);
      score += scoreOverlap("C", overlap_X / lenB, 0, -30); // compare to wave B only
    }

    // Penalize a long time after wave B compared to wave A, more so when the price moved little from wave B
    long x_len = wa.getTime() - w0.getTime();
    long cAftermath = context.getEndTime2() - wb.getTime();
    // xTimeRatio first holds the length of wave A and is then replaced by the move from wave B to
    // the last extreme in units of that length; for A = 10 and a move of 3 it ends as 0.3.
    xTimeRatio = Math.abs(priceA - price0);
    xTimeRatio = Math.abs((priceA > price0?context.getLastHigh():context.getLastLow()) - priceB) / xTimeRatio;
    // The division is between two longs, so the ratio is truncated before it becomes a float; an
    // aftermath of 11 time units against a wave A of 4 gives 2, not 2.75, and a wave A of zero
    // duration throws an ArithmeticException.
    float timeRatio = cAftermath / x_len;
    // The penalties add up: a time ratio of 5 costs 6 points here, and in the next block up to 18
    // more when the price has moved less than 10% of wave A.
    if (timeRatio >= 3.0) score -= 2.0f;
    if (timeRatio >= 4.0) score -= 2.0f;
    if (timeRatio >= 5.0) score -= 2.0f;
    if (timeRatio >= 3.0)
    {
      // The thresholds overlap on purpose, so a value below 0.1 takes all three penalties (8 + 5 +
      // 5 = 18 in this band).
      if (xTimeRatio < 0.1) score -= 8.0;
      if (xTimeRatio < 0.33) score -= 5.0;
      if (xTimeRatio < 0.5) score -= 5.0;
    }
    else if (timeRatio >= 2.0)
    {
      if (xTimeRatio < 0.1) score -= 6.0;
      if (xTimeRatio < 0.25) score -= 4.0;
      if (xTimeRatio < 0.4) score -= 1.0;
    }
    else if (timeRatio >= 1.0)
    {
      if (xTimeRatio < 0.1) score -= 3.0;
      if (xTimeRatio < 0.25) score -= 2.0;
      if (xTimeRatio < 0.4) score -= 1.0;
    }
    // The same extent beyond B is scored against wave B here, and against wave A in bOscillator
    // above.
    float cOscillator = lastwb / lenB;
    score += wcIncWbXRule.evaluateAndLog(cOscillator, this.notes);
    score += wcIncWbX14Rule.evaluateAndLog(cOscillator, this.notes);
    score += wcIncWbX20Rule.evaluateAndLog(cOscillator, this.notes);
    // The swing target is scored only once the move beyond B is at least as long as wave A, and
    // the target is B plus or minus the length of A.
    if (bOscillator >= 1.0f)
    {
      Pivot turnPt = getSwingPoint(wb, true);
      score += scoreFibonacci("Wave C", true, isUp?priceB + lenA:priceB - lenA, turnPt, wa, wb);
    }

    return score;
  }


  @Override
  public String toString()
  {
    // The normalized score is 0 when maxScore is zero or negative, so a wave that scored no ideal
    // ratios never divides by zero; with total 6 and maxScore 4 it reads 1.5.
    double normScore = maxScore <= 0 ? 0 : (getTotalScore() / maxScore);
    return "Correction A: " + getWaveA() + " B: " + getWaveB() + " C: " + getWaveC() + " score: " + Util.formatDouble(getTotalScore(),3) + " normalized: " + Util.formatDouble(normScore,3) +
      " (" + waveType + ")";
  }

}
