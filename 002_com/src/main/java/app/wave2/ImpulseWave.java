/*
 * Builds, checks and scores a five-wave motive pattern laid over a chain of pivots: the origin
 * pivot plus the pivots that end waves one to five. discardSubwaves walks the legs in order and
 * asks WaveFinder for a subwave pattern inside a SwingContext spanning each leg, stopping at the
 * first leg that has not ended. buildPoints turns the drawn pivots into six WavePoints and
 * projects prices and times for legs not drawn yet, letting the anchor point stand in for wave 5
 * when there is one. The validate methods reject a shape or set the shared flagged field, and the
 * score methods feed measured ratios to RuleWeight rules, adding the results into s, ratioScore,
 * maxScore and notes, which toString then reports.
 */
package app.wave2;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;

import static com.melsanex.platform.common.Enums.RuleType.EQUALS;
import static com.melsanex.platform.common.Enums.RuleType.GT;
import static com.melsanex.platform.common.Enums.RuleType.GTE;
import static com.melsanex.platform.common.Enums.RuleType.LT;
import static com.melsanex.platform.common.Enums.RuleType.LTE;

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

/**
 * Pivot accessors are offset by one: getFirstSwing is the origin and getWaveN returns the pivot
 * that ends wave N-1, so getWave2 ends wave 1 and getWave6 ends wave 5. A null accessor means that
 * leg has not been drawn, and most methods below branch on the first null they meet.
 */
public class ImpulseWave extends WaveSequenceRule
{
   /**
    * endO is the origin and end1 to end5 the pivots ending waves one to five; discardSubwaves
    * passes only an origin and five nulls to build a bare leg that is not analysed further.
    */
   public ImpulseWave(SwingContext ctx, Pivot endO, Pivot end1, Pivot end2, Pivot end3, Pivot end4, Pivot end5)
   {
      super(ctx, Wave.IMPULSE, endO, end1, end2, end3, end4, end5);
   }

   /**
    * A motive wave of another kind (the leading and ending diagonals), scored by the same rules.
    */
   protected ImpulseWave(SwingContext ctx, Wave wave, Pivot endO, Pivot end1, Pivot end2, Pivot end3, Pivot end4, Pivot end5)
   {
      super(ctx, wave, endO, end1, end2, end3, end4, end5);
   }

   // This method returns a list of possible patterns (including this one) for subwaves of this wave.
   @Override
   public Wave[] getSubwavePatterns(WaveType wt)
   {
      // Wave 1 may be a leading diagonal or an impulse, waves 2 and 4 corrections (wave 4 also a
      // triangle), wave 3 only an impulse and wave 5 an ending diagonal or impulse; any other
      // WaveType gets null.
      switch(wt)
      {
         case ONE:
            return new Wave[]{Wave.LEADING_DIAGONAL, Wave.IMPULSE};
         case TWO:
            return new Wave[]{Wave.CORRECTION};
         case THREE:
            return new Wave[]{Wave.IMPULSE};
         case FOUR:
            return new Wave[]{Wave.CORRECTION, Wave.TRIANGLE};
         case FIVE:
            return new Wave[]{Wave.ENDING_DIAGONAL, Wave.IMPULSE};
         default:
            return null;
      }
   }

   /**
    * Rebuilds the subwave map and reports whether it holds anything afterwards. A leg that has
    * ended is searched with findWaveCandidates over its fixed span; the first leg still open is
    * searched with collectBestWave over a context that starts at its first pivot and runs in that
    * leg's direction, and the method returns right after it, so later legs are not visited.
    */
   @Override
   public boolean discardSubwaves()
   {
      // Clearing first means an early return leaves only the legs handled so far in the map.
      subwaves.clear();
      // Passed unchanged to every WaveFinder call below; nothing in this method sets it to true.
      boolean subcorrect = false;
      Pivot origin = getFirstSwing();
      WavePoint best = findAnchorPoint();
      Pivot w2 = getWave2();
      Pivot w3 = getWave3();
      // Without an origin, or without an anchor point while wave 1 is open, no subwaves are built.
      if (origin == null || (best == null && w2 == null))
         return false;

      if (w2 == null) // wave 1 has not ended yet, find w1 only
      {
         SwingContext ctx1 = new SwingContext(context, origin, context.isUp());
         // originalWave is the distance from the origin to the anchor and pctTraveled the share of
         // it covered by the current swing price from the origin. Example: origin 100, anchor 200,
         // swing price 130 gives 30 / 100 = 0.30, above 0.15, so with more than 8 bars wave 1 is
         // searched recursively.
         float originalWave = Math.abs(best.getPrice()-origin.getValue());
         float waveRange = Math.abs(getSwingPrice(origin, true) - origin.getValue());
         float pctTraveled = waveRange / originalWave;
         // When the context spans 8 bars or fewer but pctTraveled is above 0.15, neither branch
         // runs and wave 1 gets no subwave.
         if (ctx1.getLength() > 8 && pctTraveled > 0.15)
         {
            WavePattern pattern = WaveFinder.collectBestWave(ctx1, this, WaveType.ONE, Wave.IMPULSE, subcorrect);
            setSubwave(WaveType.ONE, pattern);
         }
         else if (pctTraveled <= 0.15) // too small, do not recurse
         {
            ImpulseWave w1 = new ImpulseWave(ctx1, origin, null, null, null, null, null);
            setSubwave(WaveType.ONE, w1);
         }
         return !subwaves.isEmpty();
      }
      // From here wave 1 has ended. originalWave is wave 1's height, and pctTraveled compares wave
      // 2's move (to its end if drawn, otherwise to the current swing price) with it; pctTraveled
      // is used only for the open wave 2 test before it is recomputed for waves 3 to 5.
      float w2Val = w2.getValue();
      float originalWave = Math.abs(w2Val - origin.getValue());
      float waveRange = Math.abs((w3 == null ? getSwingPrice(w2, false) : w3.getValue()) - w2Val);
      float pctTraveled = waveRange / originalWave;
      WavePattern pattern;
      // Wave 1 is rebuilt over its fixed span whatever legs follow, provided that span has more
      // than 8 bars.
      SwingContext ctx1 = new SwingContext(context, origin, w2);
      if (ctx1.getLength() > 8)
      {
         WavePattern leadingDiagonal = WaveFinder.findWaveCandidates(ctx1, Wave.LEADING_DIAGONAL, subcorrect);
         WavePattern impulse = WaveFinder.findWaveCandidates(ctx1, Wave.IMPULSE, subcorrect);

         // Prefer the impulse when the diagonal has a negative ratio score or when the impulse scores higher;
         // a flagged impulse must score at least 30% higher
         WavePattern pw = leadingDiagonal;
         // Worked cases: a diagonal with ratio score -1 and normalized score 0.35 against an
         // impulse with ratio score 0 picks the impulse outright. With a diagonal at 0.50 and a
         // flagged impulse at 0.60 the quotient is 1.2, below 1.3, so the diagonal stays; an
         // unflagged impulse at 0.60 would replace it.
         if (impulse != null)
         {
            if (leadingDiagonal != null)
            {
               if (impulse.getRatioScore() >= 0 && leadingDiagonal.getRatioScore() < 0 && leadingDiagonal.getNormalizedScore() < 0.40)
                  pw = impulse;
               else if (impulse.getNormalizedScore() > leadingDiagonal.getNormalizedScore())
               {
                  if (impulse.isFlagged())
                  {
                     if (impulse.getNormalizedScore() / leadingDiagonal.getNormalizedScore() >= 1.3)
                        pw = impulse;
                  }
                  else
                     pw = impulse;
               }
            }
            else
               pw = impulse;
         }
         // pw is null only when both searches returned null; wave 1 then gets no subwave.
         if (pw != null)
            setSubwave(WaveType.ONE, pw);
      }
      if (w3 == null)
      {
         // Wave 2 is open: its context starts at wave 1's end and runs against the trend
         // direction.
         SwingContext ctx2 = new SwingContext(context, w2, !context.isUp());
         // Corrective legs need more than 5 bars before a recursive search, against more than 8
         // for motive legs; a short leg whose move is above 10% of wave 1 gets no subwave.
         if (ctx2.getLength() > 5 && pctTraveled > 0.1)
         {
            pattern = WaveFinder.collectBestWave(ctx2, this, WaveType.TWO, Wave.CORRECTION, subcorrect);
            setSubwave(WaveType.TWO, pattern);
         }
         else if (pctTraveled <= 0.1) // too small, do not recurse
         {
            CorrectionWave w2a = new CorrectionWave(ctx2, w2, null, null, null);
            setSubwave(WaveType.TWO, w2a);
         }
         return !subwaves.isEmpty();
      }
      // Wave 2 has ended; a span of 5 bars or fewer leaves wave 2 without a subwave, but
      // processing still goes on to wave 3.
      SwingContext ctx2 = new SwingContext(context, w2, w3);
      if (ctx2.getLength() > 5)
      {
         pattern = WaveFinder.findWaveCandidates(ctx2, Wave.CORRECTION, subcorrect);
         setSubwave(WaveType.TWO, pattern);
      }
      if (getWave4() == null)
      {
         ImpulseWave w3x;
         SwingContext ctx3 = new SwingContext(context, w3, context.isUp());
         // waveRange is the current swing from wave 2's end, measured against wave 1's height.
         // Example: wave 1 of 50 and a swing of 5 gives 0.10, at most 0.15, so a bare impulse
         // holding only wave 2's end as origin is stored instead of searching.
         waveRange = Math.abs(getSwingPrice(w3, true) - w3.getValue());
         pctTraveled = waveRange / originalWave;
         if (ctx3.getLength() > 8 && pctTraveled > 0.15)
         {
            pattern = WaveFinder.collectBestWave(ctx3, this, WaveType.THREE, Wave.IMPULSE, subcorrect);
            setSubwave(WaveType.THREE, pattern);
         }
         else if (pctTraveled <= 0.15) // too small, do not recurse
         {
            w3x = new ImpulseWave(ctx3, w3, null, null, null, null, null);
            setSubwave(WaveType.THREE, w3x);
         }
         return !subwaves.isEmpty();
      }
      // ctx2 is reused for each leg that has ended from here on, each time spanning that leg's
      // start and end pivots.
      ctx2 = new SwingContext(context, w3, getWave4());
      if (ctx2.getLength() > 8)
      {
         pattern = WaveFinder.findWaveCandidates(ctx2, Wave.IMPULSE, subcorrect);
         setSubwave(WaveType.THREE, pattern);
      }
      if (getWave5() == null)
      {
         SwingContext ctx4 = new SwingContext(context, getWave4(), !context.isUp());
         // approximation for w5, in the case not drawn yet
         waveRange = Math.abs(getSwingPrice(getWave4(), false) - getWave4().getValue());
         // Unlike the other legs, the open wave 4 is measured against wave 3's height with a 0.05
         // threshold. Example: wave 3 of 80 and a swing of 3 gives 0.0375, so a bare correction is
         // stored.
         pctTraveled = waveRange / Math.abs(getWave4().getValue() - w3.getValue());
         if (ctx4.getLength() > 5 && pctTraveled > 0.05)
         {
            // A triangle is tried first; when none is found or it is not strong, a correction
            // takes its place only if one is found, so a weak triangle is kept when the correction
            // search returns null.
            WavePattern bestW4 = WaveFinder.collectBestWave(ctx4, this, WaveType.FOUR, Wave.TRIANGLE, subcorrect);
            if (bestW4 == null || !bestW4.isStrong())
            {
               WavePattern w4x = WaveFinder.collectBestWave(ctx4, this, WaveType.FOUR, Wave.CORRECTION, subcorrect);
               if (w4x != null)
                  bestW4 = w4x;
            }
            setSubwave(WaveType.FOUR, bestW4);
         }
         else if (pctTraveled <= 0.05) // too small, do not recurse
         {
            CorrectionWave w4x = new CorrectionWave(ctx4, getWave4(), null, null, null);
            setSubwave(WaveType.FOUR, w4x);
         }
         return !subwaves.isEmpty();
      }
      ctx2 = new SwingContext(context, getWave4(), getWave5());
      if (ctx2.getLength() > 5)
      {
         WavePattern pw;
         // Same preference for wave 4 once it has ended: the correction is used whenever one
         // exists, otherwise the triangle, which may be null or weak.
         pattern = WaveFinder.findWaveCandidates(ctx2, Wave.TRIANGLE, subcorrect);
         if (pattern == null || !pattern.isStrong())
         {
            WavePattern c = WaveFinder.findWaveCandidates(ctx2, Wave.CORRECTION, subcorrect);
            pw = c != null ? c : pattern;
         }
         else
            pw = pattern;
         setSubwave(WaveType.FOUR, pw);
      }
      if (getWave6() == null)
      {
         // Wave 5 is open: its context starts at wave 4's end in the trend direction, and its move
         // is again measured against wave 1's height.
         SwingContext ctx5 = new SwingContext(context, getWave5(), context.isUp());
         waveRange = Math.abs(getSwingPrice(getWave5(), true) - getWave5().getValue());
         pctTraveled = waveRange / originalWave;
         // This test is >= 0.15 while the fallback is <= 0.15, so a ratio of exactly 0.15 takes
         // the search branch.
         if (ctx5.getLength() > 8 && pctTraveled >= 0.15)
         {
            // Choose between an Ending Diagonal and an Impulse, preferring the impulse as for wave 1
            WavePattern ew = WaveFinder.collectBestWave(ctx5, this, WaveType.FIVE, Wave.ENDING_DIAGONAL, subcorrect);
            WavePattern impulse = WaveFinder.collectBestWave(ctx5, this, WaveType.FIVE, Wave.IMPULSE, subcorrect);
            pattern = ew;
            // The choice between ending diagonal and impulse follows the same thresholds as for
            // wave 1: a negative diagonal ratio score with normalized score under 0.40, or a
            // higher impulse score, flagged impulses needing a 1.3 times lead.
            if (impulse != null)
            {
               if (ew != null)
               {
                  if (impulse.getRatioScore() >= 0 && ew.getRatioScore() < 0 && ew.getNormalizedScore() < 0.40)
                     pattern = impulse;
                  else if (impulse.getNormalizedScore() > ew.getNormalizedScore())
                  {
                     if (impulse.isFlagged())
                     {
                        if (impulse.getNormalizedScore() / ew.getNormalizedScore() >= 1.3)
                           pattern = impulse;
                     }
                     else
                        pattern = impulse;
                  }
               }
               else
                  pattern = impulse;
            }
            setSubwave(WaveType.FIVE, pattern);
         }
         else if (pctTraveled <= 0.15) // too small, do not recurse
         {
            ImpulseWave w5x = new ImpulseWave(ctx5, getWave5(), null, null, null, null, null);
            setSubwave(WaveType.FIVE, w5x);
         }
         return !subwaves.isEmpty();
      }
      // Wave 5 has ended; its span needs more than 8 bars before both candidates are searched.
      ctx2 = new SwingContext(context, getWave5(), getWave6());
      if (ctx2.getLength() > 8)
      {
         WavePattern ew = WaveFinder.findWaveCandidates(ctx2, Wave.ENDING_DIAGONAL, subcorrect);
         WavePattern impulse = WaveFinder.findWaveCandidates(ctx2, Wave.IMPULSE, subcorrect);
         pattern = ew;
         if (impulse != null)
         {
            if (ew != null)
            {
               if (impulse.getRatioScore() >= 0 && ew.getRatioScore() < 0 && ew.getNormalizedScore() < 0.40)
                  pattern = impulse;
               else if (impulse.getNormalizedScore() > ew.getNormalizedScore())
               {
                  if (impulse.isFlagged())
                  {
                     if (impulse.getNormalizedScore() / ew.getNormalizedScore() >= 1.3)
                        pattern = impulse;
                  }
                  else
                     pattern = impulse;
               }
            }
            else
               pattern = impulse;
         }
         setSubwave(WaveType.FIVE, pattern);
      }
      // Reached only when all five legs have ended.
      return !subwaves.isEmpty();
   }

   /**
    * Each rule pairs a comparison type and threshold (or, in the two-number form, a low and high
    * bound) with a weight and a label. The score methods feed a ratio to evaluateAndLog and sum
    * what it returns, so rules sharing a label, like these three W1_LT_X tiers, all see the same
    * value and their results add up. The wave 1 rules take wave 1's height as a share of the whole
    * pattern's height.
    */
   private static RuleWeight w1Lt5 = new RuleWeight(LTE, 0.05, -5, ElliottWaveLabels.W1_LT_X);
   private static RuleWeight w1Lt7 = new RuleWeight(LTE, 0.07, -3, ElliottWaveLabels.W1_LT_X);
   private static RuleWeight w1Lt10 = new RuleWeight(LTE, 0.10, -2.5, ElliottWaveLabels.W1_LT_X);
   private static RuleWeight w1Gt60 = new RuleWeight(GTE, 0.60, -3, ElliottWaveLabels.W1_GT_60);
   /**
    * Takes the distance from wave 2's end to wave 5's end divided by wave 1's height, not wave 1's
    * share of the pattern.
    */
   private static RuleWeight w1618W35 = new RuleWeight(EQUALS, 0.618, 2.5, ElliottWaveLabels.W1_618_W35);
   /**
    * The wave 2 rules take wave 2's height divided by wave 1's height, both in getWave2Score and
    * getOpenWave2Score.
    */
   private static RuleWeight w2Lt10 = new RuleWeight(LTE, 0.10, -3, ElliottWaveLabels.W2_LT_X);
   private static RuleWeight w2Lt20 = new RuleWeight(LTE, 0.20, -2, ElliottWaveLabels.W2_LT_X);
   private static RuleWeight w2Lt23 = new RuleWeight(LTE, 0.23, -2, ElliottWaveLabels.W2_LT_X);
   private static RuleWeight w2Range25to90 = new RuleWeight(0.25, 0.90, 1, ElliottWaveLabels.W2_25_90_W1);
   private static RuleWeight w2Eq618 = new RuleWeight(EQUALS, 0.618, 3.5, ElliottWaveLabels.W2_618);
   private static RuleWeight w2Eq786 = new RuleWeight(EQUALS, 0.786, 3, ElliottWaveLabels.W2_786);
   /**
    * The W3_LT_X tiers take wave 3's share of the whole pattern; w3EqW1, w3161W1, w3261W1 and the
    * W3_GT_X tiers take wave 3's height divided by wave 1's height.
    */
   private static RuleWeight w3Lt5 = new RuleWeight(LTE, 0.05, -8, ElliottWaveLabels.W3_LT_X);
   private static RuleWeight w3Lt8 = new RuleWeight(LTE, 0.08, -5, ElliottWaveLabels.W3_LT_X);
   private static RuleWeight w3Lt15 = new RuleWeight(LTE, 0.15, -3, ElliottWaveLabels.W3_LT_X);
   private static RuleWeight w3Lt20 = new RuleWeight(LTE, 0.20, -3, ElliottWaveLabels.W3_LT_X);
   private static RuleWeight w3EqW1 = new RuleWeight(EQUALS, 1.0, 2, ElliottWaveLabels.W3_EQ_W1);
   private static RuleWeight w3161W1 = new RuleWeight(EQUALS, 1.618, 3.5, ElliottWaveLabels.W3_161_W1);
   private static RuleWeight w3261W1 = new RuleWeight(EQUALS, 2.618, 2.5, ElliottWaveLabels.W3_261_W1);
   /**
    * Fed the larger of wave 3 to wave 1 and wave 3 to wave 5, and only when both are below 1.0;
    * w3Longest is fed the smaller of the two, so it needs wave 3 above 1.2 times both.
    */
   private static RuleWeight w3Shortest = new RuleWeight(LT, 1.0, -10, ElliottWaveLabels.W3_SHORTEST);
   private static RuleWeight w3Longest = new RuleWeight(GT, 1.2, 4, ElliottWaveLabels.W3_LONGEST);
   private static RuleWeight w3Gt2 = new RuleWeight(GT, 2, -1, ElliottWaveLabels.W3_GT_X);
   private static RuleWeight w3Gt3 = new RuleWeight(GT, 3, -1, ElliottWaveLabels.W3_GT_X);
   private static RuleWeight w3Gt4 = new RuleWeight(GT, 4, -2, ElliottWaveLabels.W3_GT_X);
   private static RuleWeight w3Gt5 = new RuleWeight(GT, 5, -2, ElliottWaveLabels.W3_GT_X);
   private static RuleWeight w3Gt6 = new RuleWeight(GT, 6, -2, ElliottWaveLabels.W3_GT_X);
   private static RuleWeight w3Gt7 = new RuleWeight(GT, 7, -4, ElliottWaveLabels.W3_GT_X);
   private static RuleWeight w3Gt9 = new RuleWeight(GT, 9, -5, ElliottWaveLabels.W3_GT_X);
   /**
    * The wave 4 rules labelled against W3 take wave 4's height divided by wave 3's height; those
    * labelled W2 take wave 4's height divided by wave 2's height.
    */
   private static RuleWeight w4Lt3 = new RuleWeight(LTE, 0.03, -2, ElliottWaveLabels.W4_LT_X);
   private static RuleWeight w4Lt5 = new RuleWeight(LTE, 0.05, -2, ElliottWaveLabels.W4_LT_X);
   private static RuleWeight w4Gt60 = new RuleWeight(GTE, 0.60, -1, ElliottWaveLabels.W4_GT_60);
   private static RuleWeight w4Gt225W2 = new RuleWeight(GTE, 2.25, -2, ElliottWaveLabels.W4_GT_225_W2);
   private static RuleWeight w4Gt300W2 = new RuleWeight(GTE, 3.0, -2.5, ElliottWaveLabels.W4_GT_300_W2);
   private static RuleWeight w4Range15to50 = new RuleWeight(0.15, 0.50, 1, ElliottWaveLabels.W4_15_50);
   private static RuleWeight w4236W3 = new RuleWeight(EQUALS, 0.236, 3, ElliottWaveLabels.W4_23_W3);
   private static RuleWeight w4382W3 = new RuleWeight(EQUALS, 0.382, 3, ElliottWaveLabels.W4_38_W3);
   private static RuleWeight w4618W2 = new RuleWeight(EQUALS, 0.618, 2.8, ElliottWaveLabels.W4_618_W2);
   private static RuleWeight w4EqW2 = new RuleWeight(EQUALS, 1.0, 3, ElliottWaveLabels.W4_EQ_W2);
   /**
    * Fed only a positive overlap of wave 4 into the boundary set by wave 2's end pivot, as a share
    * of wave 1's height.
    */
   private static RuleWeight w4InW1 = new RuleWeight(GTE, 0, -5, ElliottWaveLabels.W4_IN_W1);
   /**
    * The wave 4 time rules take wave 4's bar count divided by wave 2's bar count.
    */
   private static RuleWeight w4TimeLt25 = new RuleWeight(LT, 0.25, -5, ElliottWaveLabels.W4T_LT_X_W2);
   private static RuleWeight w4TimeLt10 = new RuleWeight(LT, 0.10, -5, ElliottWaveLabels.W4T_LT_X_W2);
   private static RuleWeight w4TimeLt5 = new RuleWeight(LT, 0.05, -7, ElliottWaveLabels.W4T_LT_X_W2);
   private static RuleWeight w4TimeLt3 = new RuleWeight(LT, 0.03, -8, ElliottWaveLabels.W4T_LT_X_W2);
   private static RuleWeight w4VsW3Gt35 = new RuleWeight(GT, 0.35, -1, ElliottWaveLabels.W4_VS_W3_X);
   private static RuleWeight w4VsW3Gt50 = new RuleWeight(GT, 0.50, -2, ElliottWaveLabels.W4_VS_W3_X);
   private static RuleWeight w4VsW3Gt70 = new RuleWeight(GT, 0.70, -2, ElliottWaveLabels.W4_VS_W3_X);
   /**
    * The W5_LT_X tiers take wave 5's share of the pattern; the W1, W3 and W4 rules take wave 5's
    * height over that wave's height; the W1_W3 and W5_GT_X rules take wave 5's height over the
    * distance from the origin to wave 3's end.
    */
   private static RuleWeight w5Lt4 = new RuleWeight(LTE, 0.04, -4, ElliottWaveLabels.W5_LT_X);
   private static RuleWeight w5Lt6 = new RuleWeight(LTE, 0.06, -2, ElliottWaveLabels.W5_LT_X);
   private static RuleWeight w5Lt10 = new RuleWeight(LTE, 0.10, -2, ElliottWaveLabels.W5_LT_X);
   private static RuleWeight w5EqW1 = new RuleWeight(EQUALS, 1.0, 3, ElliottWaveLabels.W5_EQ_W1);
   private static RuleWeight w5161W1 = new RuleWeight(EQUALS, 1.618, 2, ElliottWaveLabels.W5_161_W1);
   private static RuleWeight w5618W1 = new RuleWeight(EQUALS, 0.618, 2, ElliottWaveLabels.W5_618_W1);
   private static RuleWeight w5161W4 = new RuleWeight(EQUALS, 1.618, 2.5, ElliottWaveLabels.W5_161_W4);
   private static RuleWeight w5261W4 = new RuleWeight(EQUALS, 2.618, 1.5, ElliottWaveLabels.W5_261_W4);
   private static RuleWeight w5100W4 = new RuleWeight(EQUALS, 1, 1.5, ElliottWaveLabels.W5_100_W4);
   private static RuleWeight w5618W3 = new RuleWeight(EQUALS, 0.618, 3, ElliottWaveLabels.W5_618_W3);
   private static RuleWeight w5100W3 = new RuleWeight(EQUALS, 1, 2.5, ElliottWaveLabels.W5_100_W3);
   private static RuleWeight w5100W1W3 = new RuleWeight(EQUALS, 1, 2.5, ElliottWaveLabels.W5_100_W1_W3);
   private static RuleWeight w5161W1W3 = new RuleWeight(EQUALS, 1.618, 3, ElliottWaveLabels.W5_161_W1_W3);
   private static RuleWeight w5261W1W3 = new RuleWeight(EQUALS, 2.618, 2, ElliottWaveLabels.W5_261_W1_W3);
   /**
    * The wave 5 time rules take wave 5's bar count as a share of the whole pattern's bar count.
    */
   private static RuleWeight w5TimeLt10 = new RuleWeight(LT, 0.10, -1.5, ElliottWaveLabels.W5T_LT_X);
   private static RuleWeight w5TimeLt6 = new RuleWeight(LT, 0.06, -2.5, ElliottWaveLabels.W5T_LT_X);
   private static RuleWeight w5TimeLt3 = new RuleWeight(LT, 0.03, -4, ElliottWaveLabels.W5T_LT_X);
   private static RuleWeight w5Gt125 = new RuleWeight(GT, 1.25, -1, ElliottWaveLabels.W5_GT_X);
   private static RuleWeight w5Gt150 = new RuleWeight(GT, 1.50, -1, ElliottWaveLabels.W5_GT_X);
   private static RuleWeight w5Gt200 = new RuleWeight(GT, 2.00, -2, ElliottWaveLabels.W5_GT_X);
   private static RuleWeight w5Gt250 = new RuleWeight(GT, 2.50, -2, ElliottWaveLabels.W5_GT_X);
   private static RuleWeight w5Gt300 = new RuleWeight(GT, 3.00, -3, ElliottWaveLabels.W5_GT_X);
   private static RuleWeight w5Gt400 = new RuleWeight(GT, 4.00, -3, ElliottWaveLabels.W5_GT_X);
   private static RuleWeight w5Gt500 = new RuleWeight(GT, 5.00, -5, ElliottWaveLabels.W5_GT_X);

   /** Returns a list of points used in the drawing. */
   @Override
   protected List buildPoints()
   {
      // Points go in as origin, then ends of waves one to five, so list.get(i) below reads the end
      // of wave i; each step needs the earlier points to be in the list.
      List list = new ArrayList();

      list.add(new WavePoint(WaveType.ORIGIN_M, getFirstSwing()));
      WavePoint w0 = (WavePoint) list.get(0);
      WavePoint anchor = findAnchorPoint(); // we may not have a wave 5, but we may have an anchor point to show
      if (getWave2() != null)
         list.add(new WavePoint(WaveType.ONE, getWave2()));
      else if (anchor != null)
      {
         // With wave 1 open, its end is put 38.2% of the way from the origin to the anchor, then
         // pushed past the origin pivot's end bound when short of it. Up example: origin 100,
         // anchor 200 gives 138.2; if boundAtEnd returns 150, the price becomes 150 + 0.1 × 50 =
         // 155.
         float anchorRange = Math.abs(anchor.getPrice() - w0.getPrice());
         float w1Price;
         if (context.isUp())
         {
            float prevPrice = getFirstSwing().boundAtEnd();
            w1Price = w0.getPrice() + 0.382f * anchorRange;
            if (w1Price < prevPrice)
               w1Price = prevPrice + 0.1f * (prevPrice - w0.getPrice());
         }
         else
         {
            float prevPrice = getFirstSwing().minLowAtEnd();
            w1Price = w0.getPrice() - 0.382f * anchorRange;
            if (w1Price > prevPrice)
               w1Price = prevPrice - 0.1f * (w0.getPrice() - prevPrice);
         }
         // The projected wave 1 end sits a quarter of the way in time from the origin to the
         // anchor, but never before the context's end time.
         long t1 = w0.getTime() + (long) ((anchor.getTime() - w0.getTime()) * 0.25);
         if (t1 < context.getEndTime2())
            t1 = context.getEndTime2();
         list.add(new WavePoint(WaveType.ONE, t1, w1Price));
      }

      // Having found wave1, we can estimate the other end points not yet drawn.
      WavePoint w1 = (WavePoint) list.get(1);
      // range is wave 1's height and sizes the projected waves 2, 3 and 5; one2Price is wave 1's
      // end price and one1Price the origin price.
      float range = Math.abs(w0.getPrice() - w1.getPrice());
      float one2Price = w1.getPrice();
      float one1Price = w0.getPrice();
      // With every pivot drawn, the last four points come straight from the pivots and neither
      // projection nor anchor is used.
      if (getWave6() != null)
      {
         list.add(new WavePoint(WaveType.TWO, getWave3()));
         list.add(new WavePoint(WaveType.THREE, getWave4()));
         list.add(new WavePoint(WaveType.FOUR, getWave5()));
         list.add(new WavePoint(WaveType.FIVE, getWave6()));
         return list;
      }

      // The anchor point stands in for a 5th wave that is not drawn yet
      WavePoint fivePoint = null;
      if (anchor != null)
         fivePoint = new WavePoint(WaveType.FIVE, anchor.getTime(), anchor.getPrice());
      if (getWave3() != null)
         list.add(new WavePoint(WaveType.TWO, getWave3()));
      else
      {
         // Wave 2 is projected as a 61.8% retracement of wave 1, pushed 10% further when the wave
         // 2 pivot's extreme is already beyond it, and clamped at the origin. Up example: origin
         // 100, wave 1 end 150 gives 150 − 30.9 = 119.1; if minLowAtEnd returns 110, it becomes
         // 110 − 0.1 × 40 = 106, still above 100.
         float w2Price;
         long x2;
         if (context.isUp())
         {
            float prevPrice = getWave2() != null ? getWave2().minLowAtEnd() : one2Price;
            w2Price = one2Price - 0.618f * range;
            if (w2Price > prevPrice)
               w2Price = prevPrice - 0.1f * (one2Price - prevPrice);
            if (w2Price < one1Price)
               w2Price = one1Price;
         }
         else
         {
            float prevPrice = getWave2() != null ? getWave2().boundAtEnd() : one2Price;
            w2Price = one2Price + 0.618f * range;
            if (w2Price < prevPrice)
               w2Price = prevPrice + 0.1f * (prevPrice - one2Price);
            if (w2Price > one1Price)
               w2Price = one1Price;
         }
         // x2 sits 61.8% of wave 1's duration after wave 1's end; if that is not past the context
         // end time it moves a quarter of wave 1's duration past it, and with an anchor it is
         // capped at one fifth of the span from the end time to the anchor.
         x2 = w1.getTime() + (long) (0.618 * (w1.getTime() - w0.getTime()));
         if (x2 <= context.getEndTime2())
            x2 = context.getEndTime2() + (long) (0.25 * (w1.getTime() - w0.getTime()));
         if (fivePoint != null)
         {
            long x5 = context.getEndTime2() + (fivePoint.getTime() - context.getEndTime2()) / 5;
            if (x5 <= context.getEndTime2())
               x5 = context.getEndTime2() + (fivePoint.getTime() - context.getEndTime2()) / 5;
            if (x2 > x5)
               x2 = x5;
         }
         list.add(new WavePoint(WaveType.TWO, x2, w2Price));
      }

      WavePoint w2 = (WavePoint) list.get(2);
      // pct is wave 2's retracement of wave 1; above one half the projected wave 3 is 1.618 times
      // wave 1, otherwise equal to it.
      float range2 = Math.abs(w2.getPrice() - w1.getPrice());
      float two1Price = w2.getPrice();
      float pct = Math.abs(range2 / range);

      if (getWave4() != null)
         list.add(new WavePoint(WaveType.THREE, getWave4()));
      else
      {
         // Up example continuing from above: wave 2 end 119.1 and wave 1 height 50 with pct 0.618
         // give 119.1 + 80.9 = 200; when the wave 3 pivot's bound is higher, the price is pushed
         // 10% past that bound instead.
         float w3Price;
         if (context.isUp())
         {
            float prevPrice = (getWave3() != null ? getWave3().boundAtEnd() : one2Price);
            if (pct > 0.5)
               w3Price = two1Price + range * 1.618f;
            else
               w3Price = two1Price + range;
            if (w3Price < prevPrice)
               w3Price = prevPrice + 0.1f * (prevPrice - two1Price);
         }
         else
         {
            float prevPrice = (getWave3() != null ? getWave3().minLowAtEnd() : one2Price);
            if (pct > 0.5)
               w3Price = two1Price - range * 1.618f;
            else
               w3Price = two1Price - range;
            if (w3Price > prevPrice)
               w3Price = prevPrice - 0.1f * (two1Price - prevPrice);
         }
         // Wave 3 is given wave 1's duration, starting at wave 2's end.
         long x3 = w2.getTime() + (w1.getTime() - w0.getTime());
         if (x3 <= context.getEndTime2())
            x3 = context.getEndTime2() + (long) (0.25 * (w1.getTime() - w0.getTime()));
         if (fivePoint != null)
         {
            long x5 = w2.getTime() + ((fivePoint.getTime() - w2.getTime()) / 2);
            if (x5 <= context.getEndTime2())
               x5 = context.getEndTime2() + ((fivePoint.getTime() - context.getEndTime2()) / 2);
            if (x3 > x5)
               x3 = x5;
            // With an anchor, a wave 3 price beyond the anchor is pulled back to three quarters of
            // the way from wave 1's end to the anchor. Example: wave 1 end 150, anchor 190 gives
            // 150 + 3 × 40 / 4 = 180.
            if (context.isUp() && w3Price > fivePoint.getPrice())
               w3Price = one2Price + 3.0f * (fivePoint.getPrice() - one2Price) / 4.0f;
            else if (!context.isUp() && w3Price < fivePoint.getPrice())
               w3Price = one2Price - 3.0f * (one2Price - fivePoint.getPrice()) / 4.0f;
         }
         list.add(new WavePoint(WaveType.THREE, x3, w3Price));
      }

      WavePoint w3 = (WavePoint) list.get(3);
      float three1Price = w3.getPrice();
      float range3 = Math.abs(three1Price - two1Price);
      if (getWave5() != null)
         list.add(new WavePoint(WaveType.FOUR, getWave5()));
      else
      {
         // Wave 4 first retraces wave 3 by wave 2's height; if that crosses wave 1's end it
         // retraces 23.6% of wave 3 instead, then it is pushed past the wave 4 pivot's extreme and
         // finally clamped at wave 1's end. Up example: wave 3 end 200 and wave 2 height 30.9 give
         // 169.1, above 150, so it is kept.
         float w4Price;
         if (context.isUp())
         {
            float prevPrice = (getWave4() != null ? getWave4().minLowAtEnd() : three1Price);
            w4Price = three1Price - range2;
            if (w4Price < one2Price)
               w4Price = three1Price - 0.236f * range3;
            if (w4Price > prevPrice)
               w4Price = prevPrice - 0.1f * (three1Price - prevPrice);
            if (w4Price < one2Price)
               w4Price = one2Price;
         }
         else
         {
            float prevPrice = (getWave4() != null ? getWave4().boundAtEnd() : three1Price);
            w4Price = three1Price + range2;
            if (w4Price > one2Price)
               w4Price = three1Price + 0.236f * range3;
            if (w4Price < prevPrice)
               w4Price = prevPrice + 0.1f * (prevPrice - three1Price);
            if (w4Price > one2Price)
               w4Price = one2Price;
         }
         // Wave 4 is given wave 2's duration; with an anchor it is capped halfway in time from
         // wave 3's end to the anchor.
         long x4 = w3.getTime() + (w2.getTime() - w1.getTime());
         if (x4 <= context.getEndTime2())
            x4 = context.getEndTime2() + (long) (0.25 * (w2.getTime() - w1.getTime()));
         // if we have an anchor wave 5, restrict size of x4
         if (fivePoint != null)
         {
            long x5 = w3.getTime() + ((fivePoint.getTime() - w3.getTime()) / 2);
            if (x5 <= context.getEndTime2())
               x5 = context.getEndTime2() + ((fivePoint.getTime() - context.getEndTime2()) / 2);
            if (x4 > x5)
               x4 = x5;
         }
         list.add(new WavePoint(WaveType.FOUR, x4, w4Price));
      }

      // If we are anchoring to a 5th wave, add it
      if (fivePoint != null)
      {
         // The anchor becomes the wave 5 point and the wave 5 projection below is skipped.
         list.add(fivePoint);
         return list;
      }

      WavePoint w4 = (WavePoint) list.get(4);
      float four1Price = w4.getPrice();
      if (getWave6() != null)
         list.add(new WavePoint(WaveType.FIVE, getWave6()));
      else
      {
         // Wave 5 is projected as wave 1's height added to wave 4's end, pushed past the wave 5
         // pivot's extreme when needed. Up example: 169.1 + 50 = 219.1.
         float w5Price;
         long x5;
         if (context.isUp())
         {
            float prevPrice = (getWave5() != null ? getWave5().boundAtEnd() : four1Price);
            w5Price = four1Price + range;
            if (w5Price < prevPrice)
               w5Price = prevPrice + 0.1f * (prevPrice - four1Price);
         }
         else
         {
            float prevPrice = (getWave5() != null ? getWave5().minLowAtEnd() : four1Price);
            w5Price = four1Price - range;
            if (w5Price > prevPrice)
               w5Price = prevPrice - 0.1f * (four1Price - prevPrice);
         }
         // Wave 5 is given wave 1's duration, starting at wave 4's end.
         x5 = w4.getTime() + (w1.getTime() - w0.getTime());
         if (x5 <= context.getEndTime2())
            x5 = context.getEndTime2() + (long) (0.25 * (w1.getTime() - w0.getTime()));
         list.add(new WavePoint(WaveType.FIVE, x5, w5Price));
      }

      return list;
   }

   /** Builds a component model holding the wave type and the six points of this wave. */
   @Override
   public ComponentModel createSignal(ToolDescriptor td)
   {
      // Reads the first six entries of getPoints, so that list needs at least six points;
      // coordinate keys "0" to "5" match the origin and the ends of waves one to five.
      ComponentModel sig = ComponentRegistry.buildModel(td, null);
      List points = getPoints();
      sig.setProperty("wave", new EnumValue(wave));
      sig.setCoordinate("0", ((WavePoint) points.get(0)).toCoordinate());
      sig.setCoordinate("1", ((WavePoint) points.get(1)).toCoordinate());
      sig.setCoordinate("2", ((WavePoint) points.get(2)).toCoordinate());
      sig.setCoordinate("3", ((WavePoint) points.get(3)).toCoordinate());
      sig.setCoordinate("4", ((WavePoint) points.get(4)).toCoordinate());
      sig.setCoordinate("5", ((WavePoint) points.get(5)).toCoordinate());
      return sig;
   }

   /** While wave 4 is not drawn, wave 3 may overlap wave 1 by at most 10% of wave 1; a smaller overlap is flagged. */
   @Override
   protected boolean validateWave5()
   {
      // Once wave 4 has ended only the base checks apply. Up example of the overlap test: a
      // boundary of 150, wave 1 height 50 and a low of 146 give 4 / 50 = 0.08, at most 0.1, so the
      // shape is kept but flagged; a low of 140 gives 0.2 and the shape is rejected.
      if (!super.validateWave5())
         return false;

      Pivot w5 = getWave5();
      if (w5 != null)
         return true;

      Pivot fstSwing = getFirstSwing();
      Pivot w1 = getWave2();
      Pivot w3 = getWave4();

      if (context.isUp())
      {
         float w1Extreme = w1.highBoundAt(fstSwing);
         float w3Extreme = w3.minLowAtIndex(context.getEndIndex());

         if (w3Extreme <= w1Extreme)
         {
            float diff = w1Extreme - w3Extreme;
            float range = Math.abs(w1.getValue() - fstSwing.getValue());
            float pctLoss = diff / range;
            if (pctLoss > 0.1) // mark as broken
               return false;
            // flagged is a shared field that the other validate methods also set; nothing here
            // clears it.
            flagged = true; // otherwise allow, but flag broken rule
         }
      }
      else
      {
         float w1Extreme = w1.boundAt(fstSwing);
         float w3Extreme = w3.maxHighAtIndex(context.getEndIndex());
         if (w3Extreme >= w1Extreme)
         {
            float diff = w3Extreme - w1Extreme;
            float range = Math.abs(w1.getValue() - fstSwing.getValue());
            float pctLoss = diff / range;
            if (pctLoss > 0.1) // mark as broken
               return false;
            flagged = true;
         }
      }
      return true;
   }

   // Wave 4 must end short of wave 3's extreme and may overlap wave 1 by at most 10% of wave 1
   @Override
   protected boolean validateWave6Ratio()
   {
      // While wave 4 is open the base check decides. Once it has ended, an up pattern is rejected
      // when wave 4's end is not below wave 3's end; otherwise the wave 4 pivot's bound is
      // compared with the boundary highBoundAt gives for the wave 2 end pivot, measured from the
      // origin.
      float w3ExtremeValue = getWave4().getValue();
      if (getWave5() == null)
         return super.validateWave6Ratio();
      else
      {
         float w5ExtremeValue = getWave5().getValue();

         float w1Diff = Math.abs(getWave2().getValue() - getFirstSwing().getValue());
         // The bound is read one bar after wave 3's end, but never past wave 4's end: wave 3 at
         // bar 40 and wave 4 at bar 55 read bar 41; both at bar 40 read bar 40.
         int end3 = getWave4().getIndex() + 1;
         if (end3 > getWave5().getIndex())
            end3 = getWave5().getIndex();
         if (context.isUp())
         {
            if (w5ExtremeValue < w3ExtremeValue)
            {
               float boundary = getWave3().highBoundAt(getFirstSwing());
               float w5Extension = getWave5().boundAtIndex(end3);
               if (w5Extension <= boundary)
               {
                  float diff = boundary - w5Extension;
                  // Overlap already reached: allow a small loss only
                  float pctLoss = diff / w1Diff;
                  // Example: boundary 150, wave 4 bound 147 and wave 1 height 50 give 0.06, so the
                  // shape is kept and flagged.
                  if (pctLoss > 0.1) // mark as broken
                     return false;
                  flagged = true; // otherwise allow, but flag broken rule
               }
            }
            else
               return false;
         }
         else
         {
            if (w5ExtremeValue > w3ExtremeValue)
            {
               float boundary = getWave3().boundAt(getFirstSwing());
               float w5Extension = getWave5().highBoundAtIndex(end3);
               if (w5Extension >= boundary)
               {
                  float diff = w5Extension - boundary;
                  // Overlap already reached: allow a small loss only
                  float pctLoss = diff / w1Diff;
                  if (pctLoss > 0.1) // mark as broken
                     return false;
                  flagged = true; // otherwise allow, but flag broken rule
               }
            }
            else
               return false;
         }
         return true;
      }
   }

   /**
    * Checks the finished pattern. Here w3Extreme is wave 4's end price and w4Extreme wave 5's end
    * price, and w4Height measures wave 5.
    */
   @Override
   protected boolean validateWave6()
   {
      float w3Extreme = getWave5().getValue();
      float w4Extreme = getWave6().getValue();

      // A wave 3 shorter than both waves 1 and 5 is only allowed (and flagged) when it comes close to one of them
      float w1Height = Math.abs(getWave2().getValue() - getFirstSwing().getValue());
      float w3Height = Math.abs(getWave4().getValue() - getWave3().getValue());
      float w4Height = Math.abs(w4Extreme - w3Extreme);

      // Example: wave 1 of 50 and wave 5 of 60 with wave 3 of 46 give 46 / 50 = 0.92, above 0.91,
      // so the shape is flagged; a wave 3 of 40 gives 0.8 and 0.67 and is rejected.
      if (w3Height < w1Height && w3Height < w4Height)
      {
         if (w3Height / w1Height > 0.91 || w3Height / w4Height > 0.91)
            flagged = true;
         else
            return false;
      }

      if (context.isUp())
      {
         // Wave 5 must end beyond wave 4's end, and no price during wave 5, read through minLowAt
         // or maxHighAt from wave 4's end, may cross back past wave 4's end.
         if (w3Extreme >= w4Extreme)
            return false;
         float l = getWave6().minLowAt(getWave5());
         if (l < w3Extreme)
            return false;
      }
      else
      {
         if (w3Extreme <= w4Extreme)
            return false;
         float h = getWave6().maxHighAt(getWave5());
         if (h > w3Extreme)
            return false;
      }
      return true;
   }

   /** Scores wave 1: its overlap, the strength of its end pivot and its subwaves. */
   @Override
   protected double getBaseScore()
   {
      double s = 0.0;

      Pivot fst = getFirstSwing();
      float start = fst.getValue();
      float w1 = getWave2().getValue();
      float range1 = Math.abs(w1 - start);

      if (context.isUp())
      {
         // pctLoss is how far the highest high between the origin and wave 1's end lies beyond
         // wave 1's end, as a share of wave 1. Example: start 100, wave 1 end 150 and a high of
         // 153 give (53 − 50) / 50 = 0.06.
         float highOverlap = getWave2().maxHighAt(getFirstSwing()) - start;
         float pctLoss = (highOverlap - range1) / range1;
         s += scoreOverlapDefault("1", pctLoss);
      }
      else
      {
         float lowOverlap = start - getWave2().minLowAt(getFirstSwing());
         float pctLoss = (lowOverlap - range1) / range1;
         s += scoreOverlapDefault("1", pctLoss);
      }

      // Strength of the wave 1 end pivot
      s += addWaveStrength(getWave2(), 8.0, "1");

      // Once wave 2 has ended, wave 1's subwaves are scored strictly
      Pivot w3 = getWave3();
      if (w3 != null)
         s += scoreSubwave(WaveType.ONE, 50, -0.75, 1.5, 0.75, -0.75);
      else
         s += scoreSubwaveLenient(WaveType.ONE, 25, -2.0, 2.0, 1.0, -2.0);

      return s;
   }

   // Scores a completed wave 2: overlaps, retracement ratios of wave 1, end pivot strength and subwaves
   @Override
   protected double getWave2Score()
   {
      // pctLoss is wave 2's retracement of wave 1. Example: wave 1 of 50 and wave 2 of 30.9 give
      // 0.618, the threshold of w2Eq618 and inside the 0.25 to 0.90 band of w2Range25to90.
      Pivot fstSwing = getFirstSwing();
      Pivot w1 = getWave2();
      Pivot w2 = getWave3();

      float start = fstSwing.getValue();
      float w1Value = w1.getValue();
      float w2Value = w2.getValue();
      float range1 = Math.abs(w1Value - start); // w1 range
      float w2Extreme = Math.abs(w2Value - w1Value); // w2 range
      float pctLoss = w2Extreme / range1;

      double s = 0.0;

      if (context.isUp())
      {
         // The first term measures how far wave 2's high went past wave 1's end, relative to wave
         // 1, with a 0.05 limit; the second how far wave 2's low went past its own end, relative
         // to wave 2, with a 0.1 limit.
         s = s + scoreOverlapWithLimit("2", (w2.maxHighAt(w1) - start - range1) / range1, 0.05)
               + scoreOverlapWithLimit("2", (w1Value - w2.minLowAt(w1) - w2Extreme) / w2Extreme, 0.1);
      }
      else
      {
         s = s + scoreOverlapWithLimit("2", (start - w2.minLowAt(w1) - range1) / range1, 0.05)
               + scoreOverlapWithLimit("2", (w2.maxHighAt(w1) - w1Value - w2Extreme) / w2Extreme, 0.1);
      }

      // Wave 2 percentage predicate
      double rs = 0.0 + w2Lt10.evaluateAndLog(pctLoss, notes) + w2Lt20.evaluateAndLog(pctLoss, notes) + w2Lt23.evaluateAndLog(pctLoss, notes) + w2Range25to90.evaluateAndLog(pctLoss, notes) + w2Eq618.evaluateAndLog(pctLoss, notes) + w2Eq786.evaluateAndLog(pctLoss, notes);
      // rs enters both the total and ratioScore, and maxScore grows by Util.max of rs and the band
      // rule's positive weight.
      s += rs;
      ratioScore += rs;
      maxScore += Util.max(rs, w2Range25to90.getPositiveWeight());

      return s + addWaveStrength(getWave3(), 5.0, "2") + scoreSubwave(WaveType.TWO, 50, -0.5, 1.0, 0.5, -0.5);
   }

   // Scores a completed wave 3: overlap, ratios to wave 1, end pivot strength and subwaves
   @Override
   protected double getWave3PlusScore()
   {
      Pivot start = getFirstSwing();
      Pivot w1 = getWave2();
      Pivot w2 = getWave3();
      Pivot w3 = getWave4();
      double s = 0.0;

      float startValue = start.getValue();
      float w1Value = w1.getValue();
      float w2Value = w2.getValue();
      float w3Value = w3.getValue();
      float range1 = Math.abs(w1Value - startValue);
      float range3 = Math.abs(w3Value - w2Value);
      // ratio is wave 3's height over wave 1's. Example: 80 over 50 gives 1.6, close to the 1.618
      // threshold of w3161W1.
      float ratio = range3 / range1;

      if (context.isUp())
      {
         float highBoundary = getWave4().maxHighAt(getWave3());
         // Measures how far the highest high between wave 2's end and wave 3's end lies beyond
         // wave 3's end, relative to wave 3.
         s += scoreOverlapDefault("3", (highBoundary - w2Value - range3) / range3);
      }
      else
      {
         float lowBoundary = getWave4().minLowAt(getWave3());
         s += scoreOverlapDefault("3", (w2Value - lowBoundary - range3) / range3);
      }

      // Fibonacci proportions of wave 3 to wave 1
      double rs = w3EqW1.evaluateAndLog(ratio, notes) + w3161W1.evaluateAndLog(ratio, notes) + w3261W1.evaluateAndLog(ratio, notes);
      s += rs;
      ratioScore += rs;
      maxScore += Util.max(rs, w3EqW1.getPositiveWeight(), w3161W1.getPositiveWeight(), w3261W1.getPositiveWeight());

      // The W3_GT_X penalties go into the returned score only, not into rs, so ratioScore and
      // maxScore leave them out.
      return s + addWaveStrength(getWave4(), 8.0, "3") + scoreSubwave(WaveType.THREE, 50, -1.5, 2.0, 1.0, -1.5)
            + w3Gt2.evaluateAndLog(ratio, notes) + w3Gt3.evaluateAndLog(ratio, notes) + w3Gt4.evaluateAndLog(ratio, notes)
            + w3Gt5.evaluateAndLog(ratio, notes) + w3Gt7.evaluateAndLog(ratio, notes) + w3Gt9.evaluateAndLog(ratio, notes);
   }

   // Scores a completed wave 4: overlaps into waves 3 and 1, ratios to waves 2 and 3, end pivot strength and subwaves
   @Override
   protected double getWave4PlusScore()
   {
      Pivot start = getFirstSwing();
      Pivot w1 = getWave2();
      Pivot w2 = getWave3();
      Pivot w3 = getWave4();
      Pivot w4 = getWave5();

      float startValue = start.getValue();
      float w1Value = w1.getValue();
      float w2Value = w2.getValue();
      float w3Value = w3.getValue();
      float w4Value = w4.getValue();
      float range1 = Math.abs(w1Value - startValue);
      float range2 = Math.abs(w2Value - w1Value);
      float range3 = Math.abs(w3Value - w2Value);
      float range4 = Math.abs(w4Value - w3Value);
      // ratioW2 and ratioW3 are wave 4's height over waves 2 and 3. Example: wave 4 of 30.9 over
      // wave 3 of 80.9 gives 0.382, on the w4382W3 threshold and inside w4Range15to50's band.
      float ratioW2 = range4 / range2;
      float ratioW3 = range4 / range3;
      double s = 0.0;

      // end3 is one bar after wave 3's end unless wave 4 ends on that same bar, matching
      // validateWave6Ratio.
      int end3 = w3.getIndex();
      if (end3 < w4.getIndex())
         end3++;
      if (context.isUp())
      {
         float boundary = w2.highBoundAt(start);
         // "4.1" scores how far wave 4's high since wave 3's end went past wave 3's end, relative
         // to wave 3; "4.2" scores how far wave 4's bound at end3 lies beyond wave 4's own height.
         s += scoreOverlapWithLimit("4.1", (w4.maxHighAt(w3) - w2Value - range3) / range3, 0.05);
         float w4Extension = w4.boundAtIndex(end3);
         s += scoreOverlapWithLimit("4.2", (w3Value - w4Extension - range4) / range4, 0.1);
         // A positive overlap means wave 4 reached past the boundary from wave 2's end pivot.
         // Example: boundary 150, wave 4 bound 147 and wave 1 of 50 feed 0.06 to w4InW1.
         float overlap = boundary - w4Extension;
         if (overlap > 0.0f)
            s += w4InW1.evaluateAndLog(overlap / range1, notes);
      }
      else
      {
         float boundary = w2.boundAt(start);
         s += scoreOverlapWithLimit("4.1", (w2Value - w4.minLowAt(w3) - range3) / range3, 0.05);
         float w4Extension = w4.highBoundAtIndex(end3);
         s += scoreOverlapWithLimit("4.2", (w4Extension - w3Value - range4) / range4, 0.1);
         float overlap = w4Extension - boundary;
         if (overlap > 0.0f)
            s += w4InW1.evaluateAndLog(overlap / range1, notes);
      }

      double rs = w4Lt3.evaluateAndLog(ratioW3, notes) + w4Lt5.evaluateAndLog(ratioW3, notes) + w4Gt60.evaluateAndLog(ratioW3, notes)
            + w4Range15to50.evaluateAndLog(ratioW3, notes) + w4236W3.evaluateAndLog(ratioW3, notes) + w4382W3.evaluateAndLog(ratioW3, notes)
            + w4618W2.evaluateAndLog(ratioW2, notes) + w4EqW2.evaluateAndLog(ratioW2, notes) + w4Gt225W2.evaluateAndLog(ratioW2, notes)
            + w4Gt300W2.evaluateAndLog(ratioW2, notes) + w4VsW3Gt35.evaluateAndLog(ratioW3, notes) + w4VsW3Gt50.evaluateAndLog(ratioW3, notes)
            + w4VsW3Gt70.evaluateAndLog(ratioW3, notes);
      maxScore += Util.max(rs, w4Range15to50.getPositiveWeight());
      s += rs;
      ratioScore += rs;
      s = s + addWaveStrength(w4, 5.0, "4") + scoreSubwave(WaveType.FOUR, 50, -0.5, 1.0, 0.5, -0.5);

      // Duration of wave 4 relative to wave 2; the result is evaluated but not added to the score
      int barsW4 = w4.getIndex() - w3.getIndex();
      int barsW2 = w2.getIndex() - w1.getIndex();
      if (barsW4 > 5 || barsW2 > 5)
      {
         double timeRatio = barsW2 > 0 ? (double) barsW4 / barsW2 : 0.0;
         double timeScore = rs + w4TimeLt25.evaluateAndLog(timeRatio, notes) + w4TimeLt10.evaluateAndLog(timeRatio, notes)
               + w4TimeLt5.evaluateAndLog(timeRatio, notes) + w4TimeLt3.evaluateAndLog(timeRatio, notes);
      }
      return s;
   }

   // Scores a wave 4 that has not ended yet, using its projected end
   @Override
   protected double getWave4Score()
   {
      Pivot start = getFirstSwing();
      Pivot w1 = getWave2();
      Pivot w2 = getWave3();
      Pivot w3 = getWave4();
      double s = 0.0;

      float startValue = start.getValue();
      float w1Value = w1.getValue();
      float w2Value = w2.getValue();
      float w3Value = w3.getValue();
      // Local names are shifted here: range2 is wave 3's height and range3 the move from wave 3's
      // end to the current swing price, so w3Strength is the open wave 4 as a share of wave 3.
      float w3Extreme = getSwingPrice(w3, false);
      float range2 = Math.abs(w3Value - w2Value);
      float range3 = Math.abs(w3Extreme - w3Value);
      float w3Strength = range3 / range2;
      // The direction comes from wave 1's prices rather than from context.isUp.
      boolean up = w1Value > startValue;
      float recentMin = up ? context.getLastHigh() : context.getLastLow();

      // Retracement of the projected wave 4 since its end
      if (w3Strength > 0.15)
      {
         // retrace is the distance between the latest high (up) or low (down) and the projected
         // wave 4 extreme, as a share of wave 4 so far.
         float retrace = Math.abs((recentMin - w3Extreme) / range3);
         s = s + w4RetraceMin.evaluateAndLog(retrace, notes) + w4RetraceMid.evaluateAndLog(retrace, notes)
               + w4RetraceMax.evaluateAndLog(retrace, notes) + w4RetraceHigh.evaluateAndLog(retrace, notes);
      }
      s = s + w4IncW3Lt5.evaluateAndLog(w3Strength, notes) + w4IncW3Lt8.evaluateAndLog(w3Strength, notes);

      // Fibonacci scoring of the wave 4 end
      if (w3Strength >= 0.15)
      {
         Pivot w4Pivot = getSwingPoint(getWave4(), false);
         if (w4Pivot != null && w4Pivot.getStrength() >= 4)
         {
            // Only a swing pivot of strength 4 or more is scored, against a level 15% of wave 3
            // back from wave 3's end. Example: wave 3 from 119.1 to 200 (80.9) gives 187.9.
            float fibValue = up ? w3Value - 0.15f * range2 : w3Value + 0.15f * range2;
            s += scoreFibonacci("Wave 4", false, fibValue, w4Pivot, w1, w2, w3);
         }
      }

      // Here the W4_VS_W3_X rules take the open wave 4 share rather than a finished wave 4.
      return s + w4VsW3Gt35.evaluateAndLog(w3Strength, notes) + w4VsW3Gt50.evaluateAndLog(w3Strength, notes)
            + w4VsW3Gt70.evaluateAndLog(w3Strength, notes);
   }

   // Scores a completed wave 5: proportions of all waves, subwaves and its duration
   @Override
   protected double getWave5PlusScore()
   {
      float startValue = getFirstSwing().getValue();
      float w1Value = getWave2().getValue();
      float w2Value = getWave3().getValue();
      float w3Value = getWave4().getValue();
      float w4Value = getWave5().getValue();
      float w5Value = getWave6().getValue();
      // Worked pattern: points 100, 150, 119.1, 200, 169.1, 219.1 give rangeAll 119.1, w1Pct 0.42,
      // w3Pct 0.68, w5VsW1 1.0, w35VsW1 (219.1 − 119.1) / 50 = 2.0 and w5VsW1W3 50 / 100 = 0.5.
      float rangeAll = Math.abs(w5Value - startValue);
      float range1 = Math.abs(w1Value - startValue);
      float range3 = Math.abs(w3Value - w2Value);
      float range4 = Math.abs(w4Value - w3Value);
      float range5 = Math.abs(w5Value - w4Value);
      float w1Pct = range1 / rangeAll;
      float w35VsW1 = Math.abs(w5Value - w2Value) / range1;
      float w3Pct = range3 / rangeAll;
      float w5Pct = range5 / rangeAll;
      float w5VsW1 = range5 / range1;
      float w5VsW3 = range5 / range3;
      float w5VsW4 = range5 / range4;
      float w5VsW1W3 = range5 / Math.abs(w3Value - startValue);
      float w3VsW1 = range3 / range1;
      float w3VsW5 = range3 / range5;
      double s = 0.0;

      double rs = w1Lt5.evaluateAndLog(w1Pct, notes) + w1Lt7.evaluateAndLog(w1Pct, notes) + w1Lt10.evaluateAndLog(w1Pct, notes)
            + w1Gt60.evaluateAndLog(w1Pct, notes) + w1618W35.evaluateAndLog(w35VsW1, notes);
      maxScore += Util.max(w1618W35.getPositiveWeight());
      rs = rs + w3Lt5.evaluateAndLog(w3Pct, notes) + w3Lt8.evaluateAndLog(w3Pct, notes) + w3Lt15.evaluateAndLog(w3Pct, notes)
            + w3Lt20.evaluateAndLog(w3Pct, notes);
      // Example: wave 3 at 0.9 of wave 1 and 0.8 of wave 5 feeds 0.9 to w3Shortest, which is below
      // its 1.0 threshold.
      if (w3VsW1 < 1.0 && w3VsW5 < 1.0)
         rs += w3Shortest.evaluateAndLog(Math.max(w3VsW1, w3VsW5), notes);
      // The w3Longest result also goes straight into maxScore and ratioScore, apart from the rest
      // of rs.
      double longest = w3Longest.evaluateAndLog(Math.min(w3VsW1, w3VsW5), notes);
      rs += longest;
      maxScore += longest;
      ratioScore += longest;
      rs = rs + w5Lt4.evaluateAndLog(w5Pct, notes) + w5Lt6.evaluateAndLog(w5Pct, notes) + w5Lt10.evaluateAndLog(w5Pct, notes)
            + w5EqW1.evaluateAndLog(w5VsW1, notes) + w5161W1.evaluateAndLog(w5VsW1, notes) + w5618W1.evaluateAndLog(w5VsW1, notes)
            + w5161W4.evaluateAndLog(w5VsW4, notes) + w5261W4.evaluateAndLog(w5VsW4, notes) + w5100W4.evaluateAndLog(w5VsW4, notes)
            + w5618W3.evaluateAndLog(w5VsW3, notes) + w5100W3.evaluateAndLog(w5VsW3, notes) + w5100W1W3.evaluateAndLog(w5VsW1W3, notes)
            + w5161W1W3.evaluateAndLog(w5VsW1W3, notes) + w5261W1W3.evaluateAndLog(w5VsW1W3, notes) + w5Gt125.evaluateAndLog(w5VsW1W3, notes)
            + w5Gt150.evaluateAndLog(w5VsW1W3, notes) + w5Gt200.evaluateAndLog(w5VsW1W3, notes) + w5Gt250.evaluateAndLog(w5VsW1W3, notes)
            + w5Gt300.evaluateAndLog(w5VsW1W3, notes) + w5Gt400.evaluateAndLog(w5VsW1W3, notes) + w5Gt500.evaluateAndLog(w5VsW1W3, notes);
      s += rs;
      ratioScore += rs;
      maxScore += Util.max(rs, 1.0);
      s += scoreSubwave(WaveType.FIVE, 50, -0.75, 1.5, 0.75, -0.75);

      // Duration of wave 5 relative to the whole pattern
      int barsW5 = getWave6().getIndex() - getWave5().getIndex();
      int barsAll = getWave6().getIndex() - getFirstSwing().getIndex();
      if (barsAll > 15)
      {
         double timeRatio = barsW5 > 0 ? (double) barsW5 / barsAll : 0.0;
         s = s + w5TimeLt10.evaluateAndLog(timeRatio, notes) + w5TimeLt6.evaluateAndLog(timeRatio, notes) + w5TimeLt3.evaluateAndLog(timeRatio, notes);
      }
      return s;
   }

   // Scores a wave 2 that has not ended yet, using its projected end
   @Override
   protected double getOpenWave2Score()
   {
      float start = getFirstSwing().getValue();
      float w1Value = getWave2().getValue();
      float range1 = Math.abs(w1Value - start);
      // w2Extreme is the projected wave 2 end and w2Counter the swing price in the other
      // direction, both read from wave 1's end pivot.
      float w2Extreme = getSwingPrice(getWave2(), false);
      float w2Counter = getSwingPrice(getWave2(), true);
      float range2 = Math.abs(w2Extreme - w1Value);
      float pctLoss = range2 / range1;
      double s = super.getOpenWave2Score() + w2Lt10.evaluateAndLog(pctLoss, notes) + w2Lt20.evaluateAndLog(pctLoss, notes)
            + w2Lt23.evaluateAndLog(pctLoss, notes) + w2Range25to90.evaluateAndLog(pctLoss, notes) + w2Eq618.evaluateAndLog(pctLoss, notes)
            + w2Eq786.evaluateAndLog(pctLoss, notes);
      // maxScore grows by Util.max of the running score, base included, and the band rule's
      // positive weight.
      maxScore += Util.max(s, w2Range25to90.getPositiveWeight());
      // Same two overlap measures as for a finished wave 2, using the projected prices in place of
      // pivot highs and lows.
      if (context.isUp())
         s = s + scoreOverlapWithLimit("2", (w2Extreme - start - range1) / range1, 0.05) + scoreOverlapWithLimit("2", (w1Value - w2Counter - range2) / range2, 0.1);
      else
         s = s + scoreOverlapWithLimit("2", (start - w2Extreme - range1) / range1, 0.05) + scoreOverlapWithLimit("2", (w2Counter - w1Value - range2) / range2, 0.1);
      return s;
   }

   // Scores a wave 3 that has not ended yet, using its projected end
   @Override
   protected double getWave3Score()
   {
      double base = super.getWave3Score();
      Pivot start = getFirstSwing();
      Pivot w1 = getWave2();
      Pivot w2 = getWave3();
      float startValue = start.getValue();
      float w1Value = w1.getValue();
      float w2Value = w2.getValue();
      float range1 = Math.abs(w1Value - startValue);
      // ratio is the projected wave 3 (from wave 2's end to the current swing price) over wave 1;
      // unlike the finished case, w3Gt6 is included.
      float ratio = Math.abs(getSwingPrice(w2, true) - w2Value) / range1;
      boolean up = w1Value > startValue;
      double s = base + w3Gt2.evaluateAndLog(ratio, notes) + w3Gt3.evaluateAndLog(ratio, notes) + w3Gt4.evaluateAndLog(ratio, notes)
            + w3Gt5.evaluateAndLog(ratio, notes) + w3Gt6.evaluateAndLog(ratio, notes) + w3Gt7.evaluateAndLog(ratio, notes)
            + w3Gt9.evaluateAndLog(ratio, notes);
      // At 1.3 times wave 1 or more, a swing pivot of strength 4 or more is scored against a level
      // 1.3 wave 1 heights from wave 2's end. Example: wave 1 of 50 and wave 2 end 119.1 give
      // 184.1.
      if (ratio >= 1.3)
      {
         Pivot w3Pivot = getSwingPoint(w2, true);
         if (w3Pivot != null && w3Pivot.getStrength() >= 4)
         {
            float fibValue = up ? w2Value + 1.3f * range1 : w2Value - 1.3f * range1;
            s += scoreFibonacci("Wave 3", true, fibValue, w3Pivot, w1, w2);
         }
      }
      return s;
   }

   // Scores a wave 5 that has not ended yet, using its projected end or the drawn 5th point
   @Override
   protected double getWave5Score()
   {
      Pivot start = getFirstSwing();
      Pivot w1 = getWave2();
      Pivot w2 = getWave3();
      Pivot w3 = getWave4();
      Pivot w4 = getWave5();

      float startValue = start.getValue();
      float w1Value = w1.getValue();
      float w2Value = w2.getValue();
      float w3Value = w3.getValue();
      float w4Value = w4.getValue();
      float w5Value = getSwingPrice(w4, true);
      float w5Projection = getSwingPrice(w4, true);
      // When more than five points are built, the drawn fifth point replaces the projection for
      // the pattern share and wave 5 ratios.
      if (points != null && points.size() > 5)
         w5Projection = points.get(5).getPrice();
      float range1 = Math.abs(w1Value - startValue);
      float range3 = Math.abs(w3Value - w2Value);
      float range4 = Math.abs(w4Value - w3Value);
      float rangeAll = Math.abs(w5Projection - startValue);
      float w1Pct = range1 / rangeAll;
      float w3Pct = range3 / rangeAll;
      double s = super.getWave5Score();
      float w5VsW1W3 = Math.abs(w5Projection - w4Value) / Math.abs(w3Value - startValue);
      boolean up = w1Value > startValue;

      s = s + w1Lt5.evaluateAndLog(w1Pct, notes) + w1Lt7.evaluateAndLog(w1Pct, notes) + w1Lt10.evaluateAndLog(w1Pct, notes)
            + w3Lt5.evaluateAndLog(w3Pct, notes) + w3Lt8.evaluateAndLog(w3Pct, notes) + w3Lt15.evaluateAndLog(w3Pct, notes)
            + w3Lt20.evaluateAndLog(w3Pct, notes);
      // Scores how far the low minLowAtEnd gives for the wave 4 end pivot lies beyond wave 4's own
      // height from wave 3's end, relative to wave 4.
      if (w1Value > startValue)
         s += scoreOverlap("W5", (w3Value - w4.minLowAtEnd() - range4) / range4, 0.0, -30.0);
      else
         s += scoreOverlap("W5", (w4.boundAtEnd() - w3Value - range4) / range4, 0.0, -30.0);

      s = s + w5Gt125.evaluateAndLog(w5VsW1W3, notes) + w5Gt150.evaluateAndLog(w5VsW1W3, notes) + w5Gt200.evaluateAndLog(w5VsW1W3, notes)
            + w5Gt250.evaluateAndLog(w5VsW1W3, notes) + w5Gt300.evaluateAndLog(w5VsW1W3, notes) + w5Gt400.evaluateAndLog(w5VsW1W3, notes)
            + w5Gt500.evaluateAndLog(w5VsW1W3, notes);

      // Finally, check for wave 5 fibonacci
      if (Math.abs(w5Value - w4Value) / range1 >= 0.85)
      {
         Pivot w5Pivot = getSwingPoint(w4, true);
         if (w5Pivot != null && w5Pivot.getStrength() >= 4)
         {
            float fibValue = up ? w4Value + 0.85f * range1 : w4Value - 0.85f * range1;
            s += scoreFibonacci("Wave 5", true, fibValue, w5Pivot, w1, w2, w3, w4);
         }
      }

      return s;
   }

   @Override
   public String toString()
   {
      // normalized is the total score over maxScore, and 0 when maxScore is zero or negative; the
      // printed labels follow the offset accessors, so "1:" shows getWave2.
      double percent = maxScore <= 0 ? 0 : getTotalScore() / maxScore;
      return "Impulse O: " + getFirstSwing() + " 1: " + getWave2() + " 2: " + getWave3() + " 3: " + getWave4() + " 4: " + getWave5() + " 5: " + getWave6() + " score: " +
            Util.formatDouble(getTotalScore(), 3) + " normalized: " + Util.formatDouble(percent, 3) + " (" + waveType + ")";
   }
}
