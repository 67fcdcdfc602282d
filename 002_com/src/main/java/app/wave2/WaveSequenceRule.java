package app.wave2;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.Enums.Wave;

/**
 * Scores and filters an impulse count held as up to six pivots in order; pivot index 0 is wave 1
 * and index 5 is wave 6. Rule weights are negative, so each matched rule lowers the score.
 */
public abstract class WaveSequenceRule extends WavePattern
{
	/**
	 * Retrace thresholds are cumulative: a retrace of 0.8 matches all three and costs -1 + -2 + -2
	 * = -5.
	 */
	protected static RuleWeight w2RetraceMin = new RuleWeight(RuleType.GT, 0.37, -1., ElliottWaveLabels.W2_RETRACE_X);
	protected static RuleWeight w2RetraceMid = new RuleWeight(RuleType.GT, 0.50, -2., ElliottWaveLabels.W2_RETRACE_X);
	protected static RuleWeight w2RetraceMax = new RuleWeight(RuleType.GT, 0.75, -2., ElliottWaveLabels.W2_RETRACE_X);

	private static RuleWeight w2Gte50 = new RuleWeight(RuleType.GTE, 0.50, -1., ElliottWaveLabels.W2_GTE_50_W1);
	private static RuleWeight w2Gte60 = new RuleWeight(RuleType.GTE, 0.60, -2., ElliottWaveLabels.W2_GTE_60_W1);	
	private static RuleWeight w2Gte70 = new RuleWeight(RuleType.GTE, 0.70, -2., ElliottWaveLabels.W2_GTE_70_W1);
	private static RuleWeight w2Gte80 = new RuleWeight(RuleType.GTE, 0.80, -3., ElliottWaveLabels.W2_GTE_80_W1);
	/**
	 * Smaller thresholds are nested inside larger ones, so a wave 2 move of 0.08 matches all four
	 * LTE rules and costs -9.
	 */
	private static RuleWeight w2IncLt10 = new RuleWeight(RuleType.LTE, 0.10, -3., ElliottWaveLabels.W2_INC_LT_X);
	private static RuleWeight w2IncLt15 = new RuleWeight(RuleType.LTE, 0.15, -3., ElliottWaveLabels.W2_INC_LT_X);	
	private static RuleWeight w2IncLt25 = new RuleWeight(RuleType.LTE, 0.25, -2., ElliottWaveLabels.W2_INC_LT_X);	
	private static RuleWeight w2IncLt35 = new RuleWeight(RuleType.LTE, 0.35, -1., ElliottWaveLabels.W2_INC_LT_X);	

	protected static RuleWeight w3RetraceMin = new RuleWeight(RuleType.GT, 0.40, -1., ElliottWaveLabels.W3_RETRACE_X);
	protected static RuleWeight w3RetraceMid = new RuleWeight(RuleType.GT, 0.65, -2., ElliottWaveLabels.W3_RETRACE_X);
	protected static RuleWeight w3RetraceMax = new RuleWeight(RuleType.GT, 0.80, -2., ElliottWaveLabels.W3_RETRACE_X);
	protected static RuleWeight w3RetraceHigh = new RuleWeight(RuleType.GT, 0.95, -3., ElliottWaveLabels.W3_RETRACE_X);
	protected static RuleWeight w3IncW2Lt8 = new RuleWeight(RuleType.LTE, 0.08, -2., ElliottWaveLabels.W3_INC_W2_X);
	protected static RuleWeight w3IncW2Lt14 = new RuleWeight(RuleType.LTE, 0.14, -2., ElliottWaveLabels.W3_INC_W2_X);
	protected static RuleWeight w3IncW2Lt20 = new RuleWeight(RuleType.LTE, 0.20, -1., ElliottWaveLabels.W3_INC_W2_X);
	
	protected static RuleWeight w4RetraceMin = new RuleWeight(RuleType.GT, 0.40, -1., ElliottWaveLabels.W4_RETRACE_X);
	protected static RuleWeight w4RetraceMid = new RuleWeight(RuleType.GT, 0.60, -1.5, ElliottWaveLabels.W4_RETRACE_X);
	protected static RuleWeight w4RetraceMax = new RuleWeight(RuleType.GT, 0.75, -2., ElliottWaveLabels.W4_RETRACE_X);
	protected static RuleWeight w4RetraceHigh = new RuleWeight(RuleType.GT, 0.95, -3., ElliottWaveLabels.W4_RETRACE_X);
	protected static RuleWeight w4IncW3Lt5 = new RuleWeight(RuleType.LTE, 0.05, -2., ElliottWaveLabels.W4_INC_W3_X);
	protected static RuleWeight w4IncW3Lt8 = new RuleWeight(RuleType.LTE, 0.08, -2., ElliottWaveLabels.W4_INC_W3_X);
	/**
	 * These compare an absolute price distance, not a ratio, so their meaning depends on the
	 * instrument's price scale.
	 */
	protected static RuleWeight w4Gte4Spx = new RuleWeight(RuleType.GTE, 4., -1., ElliottWaveLabels.W4_IGNORE_SPX);
	protected static RuleWeight w4Gte6Spx = new RuleWeight(RuleType.GTE, 6., -1.5, ElliottWaveLabels.W4_IGNORE_SPX);
	protected static RuleWeight w4Gte8Spx = new RuleWeight(RuleType.GTE, 8., -2., ElliottWaveLabels.W4_IGNORE_SPX);
	protected static RuleWeight w4Gte10Spx = new RuleWeight(RuleType.GTE, 10., -2., ElliottWaveLabels.W4_IGNORE_SPX);

	protected static RuleWeight w5RetraceMin = new RuleWeight(RuleType.GT, 0.37, -1., ElliottWaveLabels.W5_RETRACE_X);
	protected static RuleWeight w5RetraceMid = new RuleWeight(RuleType.GT, 0.50, -2., ElliottWaveLabels.W5_RETRACE_X);
	protected static RuleWeight w5RetraceMax = new RuleWeight(RuleType.GT, 0.75, -4., ElliottWaveLabels.W5_RETRACE_X);
	private static RuleWeight w5IncW4Lt10 = new RuleWeight(RuleType.LTE, 0.10, -2., ElliottWaveLabels.W5_INC_W4_X);
	private static RuleWeight w5IncW4Lt25 = new RuleWeight(RuleType.LTE, 0.25, -2., ElliottWaveLabels.W5_INC_W4_X);

	/**
	 * Fires when the rangeRatio from getWave3Score is zero or negative, meaning the later point
	 * did not reach past the projected range.
	 */
	private static RuleWeight w3ProjBeyondW5 = new RuleWeight(RuleType.LTE, 0., -5., ElliottWaveLabels.W3_PROJ_BEYOND_W5);
	private static RuleWeight w3LteXW5Lt25 = new RuleWeight(RuleType.LTE, 0.25, -1., ElliottWaveLabels.W3_LTE_X_W5);
	private static RuleWeight w3LteXW5Lt10 = new RuleWeight(RuleType.LTE, 0.10, -2., ElliottWaveLabels.W3_LTE_X_W5);	
	private static RuleWeight w3LteXW5Lt5 = new RuleWeight(RuleType.LTE, 0.05, -2., ElliottWaveLabels.W3_LTE_X_W5);
	
	/**
	 * Null pivots are skipped rather than stored, so a later non-null pivot moves down into the
	 * earlier slot, and finished is then false. Callers should pass nulls only at the tail if the
	 * getters are to keep their wave meaning.
	 */
	public WaveSequenceRule(SwingContext context, Wave wave, Pivot pivot1, Pivot pivot2, Pivot pivot3, Pivot pivot4, Pivot pivot5, Pivot pivot6)
	{
		super(context, wave);
		finished = true;
		if (pivot1 != null) pivots.add(pivot1);	
		else finished = false;
		if (pivot2 != null) pivots.add(pivot2);	
		else finished = false;
		if (pivot3 != null) pivots.add(pivot3);	
		else finished = false;
		if (pivot4 != null) pivots.add(pivot4);	
		else finished = false;
		if (pivot5 != null) pivots.add(pivot5);	
		else finished = false;
		if (pivot6 != null) pivots.add(pivot6);	
		else finished = false;
	}
	
	/**
	 * These getters go by list position, so each returns null until enough pivots exist.
	 */
	/** The per-wave parts of the last computed score. */
	protected double scoreWave2, scoreWave3, scoreWave4, scoreWave5;

	public Pivot getWave1() { return (pivots.size() >= 1) ? pivots.get(0) : null; }
	public Pivot getWave2() { return (pivots.size() >= 2) ? pivots.get(1) : null; }
	public Pivot getWave3() { return (pivots.size() >= 3) ? pivots.get(2) : null; }
	public Pivot getWave4() { return (pivots.size() >= 4) ? pivots.get(3) : null; }
	public Pivot getWave5() { return (pivots.size() >= 5) ? pivots.get(4) : null; }
	public Pivot getWave6() { return (pivots.size() >= 6) ? pivots.get(5) : null; }

	/** The way the count moves from its first pivot to its last: 1 up, -1 down, 0 flat or too short to tell. */
	public int getDirection() {
		if (pivots.size() < 2) return 0;
		return (int)Math.signum(pivots.get(pivots.size() - 1).getValue() - pivots.get(0).getValue());
	}

	/**
	 * Validation runs wave by wave and stops at the first missing pivot. Each missing-pivot branch
	 * checks that the last pivot is still the extreme at the end of the data before accepting the
	 * partial count.
	 */
	@Override
	public boolean isDebugEnabled()
	{
		// Filter out alternation violations first
		if (hasBrokenAlternation()) return false;
		
		// Reset on every call so a flag from an earlier evaluation does not carry over.
		flagged = false;
		
		Pivot wave2 = getWave2();
		if (wave2 == null)
		{
			if (context.isUp()) 
			{
				if (getWave1().minLowAtEnd() <= getWave1().getValue()) return false;	// Filter out wave 1 lows higher than the retracement low at end
			}
			else 
			{
				if (getWave1().boundAtEnd() >= getWave1().getValue()) return false;	// Filter out wave 1 highs lower than the retracement high at end
			}
			return true;		// no wave 2 yet so nothing to filter
		}

		// Needs only waves 1 and 2; validateWave3 reads wave 3 only to decide whether to test the
		// current price.
		if (!validateWave3()) return false;

		Pivot wave3 = getWave3();
		if (wave3 == null)
		{
			if (context.isUp()) 
			{
				if (getWave2().minLowAtEnd() <= getWave1().getValue()) return false;	// Filter out wave 2 spikes below the 1 low at end 
				if (getWave2().boundAtEnd() > getWave2().getValue()) return false;	// Filter out wave 2 highs lower than the retracement high at end
			}
			else 
			{
				if (getWave2().boundAtEnd() >= getWave1().getValue()) return false;	// Filter out wave 2 spikes above the 1 high at end 
				if (getWave2().minLowAtEnd() < getWave2().getValue()) return false;	// Filter out wave 2 lows higher than the retracement low at end
			}
			return true;		// no wave 3 yet to filter on
		}

		if (!validateWave4()) return false;

		Pivot wave4 = getWave4();
		if (wave4 == null)
		{
			if (context.isUp()) 
			{
				if (getWave3().minLowAtEnd() < getWave3().getValue()) return false;		// Filter out wave3 lows lower than the retracement low at end
			}
			else 
			{
				if (getWave3().boundAtEnd() > getWave3().getValue()) return false;		// Filter out wave3 highs higher than the retracement high at end
			}
			return true;		// no wave 4 yet to filter on
		}
	
		// Reached only when wave 4 exists; both validateWave5 and validateWave6Ratio dereference
		// waves 2 to 4 without null checks.
		if (!validateWave5()) return false;
		
		if (!validateWave6Ratio()) return false;

		Pivot wave6 = getWave6();
		if (wave6 == null)
		{
			Pivot wave5 = getWave5();
			if (wave5 != null)
			{
				if (context.isUp()) 
				{
					if (getWave5().minLowAtEnd() < getWave5().getValue()) return false;		// Filter out wave 5 lows lower than the retracement low at end
				}
				else 
				{
					if (getWave5().boundAtEnd() > getWave5().getValue()) return false;		// Filter out wave 5 highs higher than the retracement high at end
				}
			}
			return true;		// no wave 5 or 6 yet to filter on
		}
		
		if (!validateWave6()) return false;

		return true;
	}

	protected boolean validateWave3()
	{
		Pivot wave1 = getWave1();
		Pivot wave2 = getWave2();
		float price1 = wave1.getValue();
		float price2 = wave2.getValue();
		
		// Division by this range gives Infinity or NaN when wave 1 and wave 2 prices are equal;
		// the comparisons below then reject on Infinity and pass on NaN.
		float range = Math.abs(price2 - price1);
		if (context.isUp())
		{
			float lowPrice = wave2.minLowAt(wave1);
			// Example: price1 = 100, price2 = 120, low 99 gives (100 - 99) / 20 = 0.05, which is
			// still allowed.
			float ratio = (price1 - lowPrice) / range;
			if (ratio > 0.05) return false;		// max allowable wave 2 decline below wave 1 is 5%
			
			float highPrice = wave2.maxHighAt(wave1);
			ratio = (highPrice - price2) / range;
			if (ratio > 0.15) return false;		// max allowed overrun into wave 1 is 15%

			// If wave 3 is not there yet, the current price must stay inside the wave 1 base
			Pivot wave3 = getWave3();
			if (wave3 == null)
			{
				float currentPrice = getSwingPrice(wave2, false);
				if (currentPrice >= price2) return false;		// filter out wave 2 highs lower than the retracement high at end
				if (currentPrice < price1) return false;		// filter out wave 2 spikes below the 1 low at end 
			}
		}
		else
		{
			float highPrice = wave2.maxHighAt(wave1);
			float ratio = (highPrice - price1) / range;
			if (ratio > 0.05) return false;		// max allowable wave 2 rise above wave 1 is 5%
			
			float lowPrice = wave2.minLowAt(wave1);
			ratio = (price2 - lowPrice) / range;
			if (ratio > 0.15) return false;		// max allowed overrun into wave 1 is 15%

			// If wave 3 is not there yet, the current price must stay inside the wave 1 base
			Pivot wave3 = getWave3();
			if (wave3 == null)
			{
				float currentPrice = getSwingPrice(wave2, false);
				if (currentPrice <= price2) return false;			// filter out wave 2 lows higher than the retracement low at end
				if (currentPrice > price1) return false;		// filter out wave 2 spikes above the 1 high at end 
			}
		}
		
		return true;
	}
	
	protected boolean validateWave4()
	{
		Pivot wave2 = getWave2();
		Pivot wave3 = getWave3();
		float price1 = getWave1().getValue();
		float price2 = wave2.getValue();
		float price3 = wave3.getValue();
	
		if (context.isUp())
		{ 
			// sanity check
			if (price3 >= price2) return false;
			if (price3 < price1) return false; 

			// make sure wave 1 was not violated
			float lowPrice = wave3.minLowAfter(wave2);
			if (lowPrice < price1) return false;

			float highPrice = wave3.maxHighAt(wave2);
			if (highPrice > price2)		// make sure the overrun wave 2 was not too big relative to wave 1 size
			{
				// Example: price1 = 100, price2 = 120, high 125 gives 5 / 20 = 0.25, which is over
				// 0.20 and rejected.
				if ((highPrice - price2)/Math.abs(price2 - price1) > 0.20) return false;	// max allowed overrun is 20% of wave 1 size
			}
			
			Pivot wave4 = getWave4();
			if (wave4 == null)
			{
				lowPrice = wave3.minLowAtIndex(context.getEndIndex());
				if (lowPrice < price3) return false;			// filter out wave3 swing points which have not made a complete low yet
			}
		}
		else
		{
			// sanity check
			if (price3 <= price2) return false;
			if (price3 > price1) return false;
			
			// make sure wave 1 was not violated
			float highPrice = wave3.maxHighAfter(wave2);
			if (highPrice > price1) return false;

			Pivot wave4 = getWave4();
			if (wave4 == null)
			{
				// The down branch checks the end-of-data extreme before the overrun test, while
				// the up branch does it after; both must pass in either order.
				highPrice = wave3.boundAtIndex(context.getEndIndex());
				if (highPrice > price3) return false;			// filter out wave3 swing points which have not made a complete high yet
			}
 			
			float lowPrice = wave3.minLowAt(wave2);
			if (lowPrice < price2)		// make sure the overrun wave 2 was not too big relative to wave 1 size
			{
				if ((price2-lowPrice)/Math.abs(price2 - price1) > 0.20) return false;	// max allowed overrun is 20% of wave 1 size
			}
		}
		
		return true;
	}

	protected boolean validateWave5()
	{
		Pivot wave1 = getWave1();
		Pivot wave2 = getWave2();
		Pivot wave3 = getWave3();
		Pivot wave4 = getWave4();
		Pivot wave5 = getWave5();
		Pivot wave6 = getWave6();

		float price2 = wave2.getValue();
		float price3 = wave3.getValue();
		float price4 = wave4.getValue();

		float range34 = Math.abs(price4 - price3);

		// With waves 1 to 6 present, wave 3-4 may not be the shortest of the three ranges; a tie
		// with either one does not reject.
		if (wave6 != null && wave5 != null)
		{
			float range12 = Math.abs(price2 - wave1.getValue());
			float range56 = Math.abs(wave6.getValue() - wave5.getValue());
			if (range34 < range12 && range34 < range56) return false;
		}
		
		if (context.isUp())
		{
			if (price4 <= price2) return false;					// make sure price 4 remains above price 2
			
			float highPrice = wave3.maxHighAt(wave2);
			// In an up count price4 must stay above every high between wave 2 and wave 3, so any
			// high at or above price4 rejects.
			if (highPrice - price4 >= 0) return false;
			
			highPrice = wave4.maxHighAt(wave3);
			// Example: wave 3 at 100, wave 4 at 120, highs up to 122 give 2 / 20 = 0.10, which is
			// accepted.
			float ratio = (highPrice - price4) / range34;
			if (ratio > .15) return false;				// filter out spikes up beyond wave 4

			float lowPrice = wave4.minLowAfter(wave3);
			if (lowPrice < price3) return false;			// make sure wave 3 not violated
		}
		else
		{
			if (price4 >= price2) return false;			// make sure price 4 remains below price 2
			
			float lowPrice = wave3.minLowAfter(wave2);
			if (price4 - lowPrice >= 0) return false;		// filter out W4 lows lower than W3
			
			float ratio = (price4 - wave4.minLowAt(wave3)) / range34;
			if (ratio > .15) return false;				// filter out spikes down beyond wave 4
			
			float highPrice = wave4.maxHighAfter(wave3);
			if (highPrice > price3) return false;					// make sure wave 3 not violated
		}

		return true;
	}

	// Reject when the move past wave 4 reaches 40% or more of the wave 3-4 range
	protected boolean validateWave6Ratio()
	{
		Pivot wave3 = getWave3();
		Pivot wave4 = getWave4();
		Pivot wave5 = getWave5();
		float price3 = wave3.getValue();	
		float price4 = wave4.getValue(); 
		float range34 = Math.abs(price4 - price3);	
		float ratio = 0;
		if (context.isUp())
		{
			float priceC = (wave5 == null) ? wave4.boundAtEnd() : wave5.maxHighAt(wave4);		
			// Measures the overshoot past wave 3 plus one full wave 3-4 range. Example: price3 =
			// 100, price4 = 110, priceC = 115 gives (115 - 100 - 10) / 10 = 0.5, which is
			// rejected.
			ratio = (priceC - price3 - range34)/range34;
		}
		else
		{
			float priceC = (wave5 == null) ? wave4.minLowAtEnd() : wave5.minLowAt(wave4);		
			ratio = (price3 - priceC - range34)/range34;
		}
		
		if (ratio >= 0.4) return false;
		
		return true;
	}
	
	protected boolean validateWave6()
	{
		return true;
	}
	
	@Override
	protected double computeScore()
	{
		// All per-wave parts are cleared first so a partial count does not keep values from an
		// earlier, longer count.
		decomposeScore = 0.;
		scoreWave4 = 0.;
		scoreWave3 = 0.;
		scoreWave2 = 0.;
		scoreWave5 = 0.;

		// Each stage adds the accumulated score for completed waves, plus the pair score and
		// open-wave score of the last pivot only.
		if (getWave2() == null) return 0.;			// wave 2 is minimally required
		
		double totalScore = getBaseScore();

		if (getWave3() == null)
		{
			totalScore += lastWaveOverlap(getWave1(), getWave2()) + getOpenWave2Score();
			return totalScore;
		}

		totalScore += getWave2Score();
		if (getWave4() == null)
		{
			totalScore +=	lastWaveOverlap(getWave2(), getWave3()) + getWave3Score();
			return totalScore;
		}

		totalScore += getWave3PlusScore();
		if (getWave5() == null)
		{
			totalScore += lastWaveOverlap(getWave3(), getWave4()) + getWave4Score();
			return totalScore;
		}

		totalScore += getWave4PlusScore();
		if (getWave6() == null)
		{
			totalScore += lastWaveOverlap(getWave4(), getWave5()) + getWave5Score();
			return totalScore;
		}

		totalScore += getWave5PlusScore();
		return totalScore;
	}

	protected double getBaseScore() { return 0.; }

	protected double getWave2Score() { return 0.; }
	
	protected double getOpenWave2Score()
	{
		double score = 0.;
		Pivot wave2 = getWave2();
		float price1 = getWave1().getValue();
		float price2 = wave2.getValue();
		// Here price3 is the current price after wave 2, so decline2 is how far the open move has
		// gone as a share of wave 1. Example: wave 1 at 100, wave 2 at 120, current price 110
		// gives 10 / 20 = 0.5.
		float price3 = getSwingPrice(wave2, false);
		float range = Math.abs(price2 - price1);
		float decline = Math.abs(price3 - price2);
		float decline2 = decline / range;
		boolean isUp = price2 > price1;
		
		score += w2IncLt10.evaluateAndLog(decline2, notes);
		score += w2IncLt15.evaluateAndLog(decline2, notes);
		score += w2IncLt25.evaluateAndLog(decline2, notes);
		score += w2IncLt35.evaluateAndLog(decline2, notes);
		score += w2Gte50.evaluateAndLog(decline2, notes);
		score += w2Gte60.evaluateAndLog(decline2, notes);
		score += w2Gte70.evaluateAndLog(decline2, notes);
		score += w2Gte80.evaluateAndLog(decline2, notes);
		
		if (decline2 > 0.3)
		{
			float priceHigh = (price2 > price1) ? context.getLastHigh() : context.getLastLow();
			float priceLow = price3;

			float retrace = Math.abs((priceHigh - priceLow) / decline);
			score += w2RetraceMin.evaluateAndLog(retrace, notes);		
			score += w2RetraceMid.evaluateAndLog(retrace, notes);
			score += w2RetraceMax.evaluateAndLog(retrace, notes);
		}
		
		if (decline2 < 0.5) return score;		// Short-circuit if wave 2 is < 50%; no alts

		// For a wave 2 of at least 50%, look for an alternate wave 2 after it and score its fib levels against the 50% target
		float targetPrice = isUp ? price2 - .5f*range : price2 + .5f*range;		// if down trend, 50% would be up; else down
		Pivot wave2Next = getSwingPoint(wave2, false);
		if (wave2Next != null && wave2Next.getStrength() >= 4)
		{
			float price2Next = wave2Next.getValue();
			float priceTemp = getSwingPrice(wave2Next, true);
			// Divides by the wave 2 decline computed above, not by the wave 1 range.
			decline = Math.abs((priceTemp - price2Next) / decline);
			if (decline > .15) score += scoreFibonacci("Wave 2", false, targetPrice, wave2Next, wave2);			// Alternate wave 2 must have moved at least 15% away
		}

		return score;
	}

	protected double getWave3PlusScore() { return 0.; }

	protected double getWave3Score()
	{
		double score = 0.;
		float price1 = getWave1().getValue();
		float price2 = getWave2().getValue();
		float price3 = getWave3().getValue();
		float priceNow = getSwingPrice(getWave3(), true);
		float range = Math.abs(price3 - price2);

		float proj = Math.abs(priceNow - price3)/range;
		boolean isUp = price2 > price1;
		
		if (proj > 1.2)
		{
			float priceLow = isUp ? context.getLastLow() : context.getLastHigh();
			float projRetrace = Math.abs((priceLow - priceNow)/(priceNow - getWave3().getValue()));
			score += w3RetraceMin.evaluateAndLog(projRetrace, notes);		
			score += w3RetraceMid.evaluateAndLog(projRetrace, notes);
			score += w3RetraceMax.evaluateAndLog(projRetrace, notes);
			score += w3RetraceHigh.evaluateAndLog(projRetrace, notes);		
		}
		
		score += w3IncW2Lt8.evaluateAndLog(proj, notes);
		score += w3IncW2Lt14.evaluateAndLog(proj, notes);
		score += w3IncW2Lt20.evaluateAndLog(proj, notes);
		
		// Uses the stored wave points, not the pivots; index 3 and index 5 are read as the wave 4
		// and wave 5 prices.
		if (points != null && points.size() > 5)
		{
			float price5 = points.get(5).getPrice();
			float price4 = points.get(3).getPrice();
			
			float basePrice = priceNow;
			// Takes the further of the current price and the stored wave 4 price in the trend
			// direction as the base of the projected range.
			if (isUp && price4 > priceNow) basePrice = price4;
			else if (!isUp && price4 < priceNow) basePrice = price4;
	
			float projectedRange = Math.abs(basePrice - price3);
			float rangeRatio = Math.abs(price5 - price3) - projectedRange;
			rangeRatio /= projectedRange;		// Ratio expressed as %
			score += w3ProjBeyondW5.evaluateAndLog(rangeRatio, notes);	// might be an extended fifth
			score += w3LteXW5Lt25.evaluateAndLog(rangeRatio, notes);			
			score += w3LteXW5Lt10.evaluateAndLog(rangeRatio, notes);			
			score += w3LteXW5Lt5.evaluateAndLog(rangeRatio, notes);
		}
		return score;
	}

	protected double getWave4PlusScore() { return 0.; }

	protected double getWave4Score() { return 0.; }

	protected double getWave5PlusScore() { return 0.; }

	protected double getWave5Score() 
	{ 
		double score = 0.;
		float price1 = getWave1().getValue();
		float price2 = getWave2().getValue();
		float price4 = getWave4().getValue();
		float price5 = getWave5().getValue();
		float price6 = getSwingPrice(getWave5(), true);

		float priceExpected = price5 - price4;
		float priceActual = price6 - price5;
		// Ratio of the move after wave 5 to the wave 4 to wave 5 move. A zero wave 4 to wave 5
		// move divides by zero.
		float decline = Math.abs(priceActual) / Math.abs(priceExpected);
	
		float priceHigh = (price2 > price1) ? context.getLastLow() : context.getLastHigh();
		float priceLow = price6;

		// Example: wave 5 at 150, current price 140, last low 135 gives |135 - 140| / |140 - 150|
		// = 0.5.
		float decline2 = Math.abs((priceHigh - priceLow)/(priceLow - getWave5().getValue()));
		
		score += w5RetraceMin.evaluateAndLog(decline2, notes);		
		score += w5RetraceMid.evaluateAndLog(decline2, notes);
		score += w5RetraceMax.evaluateAndLog(decline2, notes);
		score += w5IncW4Lt10.evaluateAndLog(decline, notes);					
		score += w5IncW4Lt25.evaluateAndLog(decline, notes);
		return score;
	}
}
