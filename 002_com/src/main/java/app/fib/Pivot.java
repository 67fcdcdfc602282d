package app.fib;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.Coordinate;
import app.bars.Bar2;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pivot {
	private Bar bar;
	private boolean fromHigh;
	// The bar index of this pivot within the bars in the swing context
	private int index;
	// Minimum of the left and right strengths
	// This value is mutable
	private int strength;
	private double averageStrength;
	private int leftStrength, rightStrength;
	private boolean flagged = false;
	private Coordinate coordinate;
	private float low;
	private float high;
	private SwingContext swing;
	// Just keep a cache of recently calculated min bounds
	private Map lowCache = null;
	// Just keep a cache of recently calculated max bounds
	private Map highCache = null;

	public Pivot(SwingContext swing, int index, boolean fromHigh) {
		this.fromHigh = fromHigh;
		this.index = index;
		this.swing = swing;
		// The index must be valid in the swing's bar list, which may reach outside the swing's
		// start and end.
		bar = this.swing.getBars().get(index);
		high = bar.getHigh();
		low = bar.getLow();
		coordinate = new Coordinate(bar.getStartTime(), fromHigh?high:low);
	}

	public Pivot(SwingContext swing, int leftStrength, int rightStrength, int index, boolean fromHigh) {
		this(swing, index, fromHigh);
		this.leftStrength = leftStrength;
		this.rightStrength = rightStrength;
		this.computeStrength();
	}

	/**
	 * Copies the pivot into another swing. The cache maps are shared with the original, not
	 * duplicated.
	 */
	public Pivot(Pivot orig, SwingContext swing) {
		this.swing = swing;
		bar = orig.bar;
		fromHigh = orig.fromHigh;
		index = orig.index;
		leftStrength = orig.leftStrength;
		rightStrength = orig.rightStrength;
		flagged = orig.flagged;
		high = orig.high;
		low = orig.low;
		coordinate = orig.coordinate;
		lowCache = orig.lowCache;
		highCache = orig.highCache;
		strength = orig.strength;
		averageStrength = orig.averageStrength;
	}

	public Bar getBar() { return bar;}
	public boolean isFromHigh() { return fromHigh; }
	public boolean isFromLow() { return !fromHigh; }
	public int getLeftStrength() { return leftStrength; }
	public int getRightStrength() { return rightStrength; }
	public int getIndex() { return index; }
	public int getStrength() { return strength; }
	/** The level of a pivot is its strength, as the wave finder ranks them. */
	public int getLevel() { return strength; }
	public double getAverageStrength() { return averageStrength; }
	public boolean isFlagged() { return flagged; }
	public void setFlagged(boolean b) { flagged = b; }
	public Coordinate getCoordinate() { return coordinate; }

	/**
	 * Calculates this Pivot's current strengths based on the Swing. Swing bounds
	 * can change so this method should be called to recalculate them when needed.
	 */
	public void computeStrengths() {
		int st = swing.getStartIndex();
		List<Bar2> bars = swing.getBars();
		int end = swing.getEndIndex();
		if(isFromHigh()) {
			float hi = this.high;
			leftStrength = 0;
			for(int i = index-1; i >= st; i--) {
				if(bars.get(i).getHigh() > hi) break;
				leftStrength++;
			}
			rightStrength = 0;
			for(int i = index+1; i <= end; i++) {
				if(bars.get(i).getHigh() > hi) break;
				rightStrength++;
			}
		}
		else {
			float lo = this.low;
			leftStrength = 0;
			for(int i = index-1; i >= st; i--) {
				if(bars.get(i).getLow() < lo) break;
				leftStrength++;
			}
			rightStrength = 0;
			for(int i = index+1; i <= end; i++) {
				if(bars.get(i).getLow() < lo) break;
				rightStrength++;
			}
		}
		computeStrength();
	}

	public float getValue() {
		return (float) coordinate.getValue();
	}

	/**
	 * Sets the High/Low value to the rounded provided value.
	 * If the value is null the bar's high or low value
	 * (as appropriate) is used instead. The value is rounded
	 * to the tolerance of the instrument.
	 */
	public void setValue(Float v) {
		if(v == null) {
			float p = fromHigh?high:low;
			if(swing != null) p = swing.round(p);
			coordinate = new Coordinate(coordinate.getTime(), p);
		}
		else {
			float p = v;
			if(swing != null) p = swing.round(p);
			coordinate = new Coordinate(coordinate.getTime(), p);
		}
	}

	public long getTime() {
		return coordinate.getTime();
	}

	public void setTime(Long time) {
		coordinate = new Coordinate(time, coordinate.getValue());
	}

	/**
	 * Find the minimum low between the bar of the provided pivot
	 * and this Pivot.
	 */
	public float minLowAt(final Pivot p) {
		return minLowAtIndex(p.getIndex());
	}

	/**
	 * Find the minimum low between the bar after the provided pivot
	 * and this Pivot.
	 */
	public float minLowAfter(final Pivot p) {
		return minLowAtIndex(p.getIndex() + 1);
	}

	public float minLowAtEnd() {
		return minLowAtIndex(swing.getEndIndex());
	}

	public float minLowAtStart() {
		return minLowAtIndex(swing.getStartIndex());
	}

	public float minLowAtIndex(int i) {
		// Keys are bar indexes; each value is the rounded minimum low between that index and this
		// pivot. Access is synchronized on the map after it is created.
		if(lowCache == null) lowCache = new HashMap(1);

		synchronized (lowCache) {
			Float f = (Float)lowCache.get(i);
			if(f != null) return f;
			List<Bar2> list = swing.getBars();
			float minLow = Float.MAX_VALUE;
			// Out-of-range indexes are clamped to the list, but the value is still cached under
			// the clamped index, not the requested one.
			if(i != index) {
				if(i < index) {
					if(i < 0) i = 0;
					minLow = list.get(i).getLow();
					for(int j=i+1; j<index; j++) {
						f = (Float)lowCache.get(j);
						// Moving toward the pivot, a cached entry at j already covers j up to the
						// pivot, so combining it with the low seen so far finishes the search.
						if(f != null) {
							minLow = Util.minFloat(minLow,f);
							minLow = swing.round(minLow);
							lowCache.put(i, minLow);
							return minLow;
						}
						float v = list.get(j).getLow();
						if(v < minLow) minLow = v;
					}
				}
				else { // (i > index)
					if(i >= list.size()) i = list.size()-1;
					minLow = list.get(i).getLow();
					for(int j=i-1; j>index; j--) {
						f = (Float) lowCache.get(j);
						if (f != null) {
							// Scanning back toward the pivot, a cached entry likewise covers the
							// rest of the range.
							minLow = Util.minFloat(minLow, f);
							break;
						}
						float v = list.get(j).getLow();
						if (v < minLow) minLow = v;
					}
				}
			}
			else minLow = low;
			// Round the low value to the tolerance of the underlying instrument and cache it
			minLow = swing.round(minLow);
			lowCache.put(i, minLow);
			return minLow;
		}
	}

	/**
	 * Find the minimum low between the given pivot and this Pivot
	 * but limit by the low of the current pivot
	 */
	public float boundAt(final Pivot p) {
		return boundAtIndex(p.getIndex());
	}

	/**
	 * Find the minimum low between the given index and this Pivot
	 * but limit by the low of the current pivot
	 */
	public float boundAtIndex(final int i) {
		// The pivot's own low caps the result, so it is never above this bar's low.
		return Util.minFloat(minLowAtIndex(i), low);
	}

	/**
	 * Find the maximum high between this Pivot and the end of the swing
	 */
	public float boundAtEnd() {
		return maxHighAtIndex(swing.getEndIndex());
	}

	/**
	 * Find the maximum high between the start of the swing (or the first bar
	 * when there is no swing) and this Pivot
	 */
	public float boundAtStart() {
		// Here the high side is measured, despite the name.
		return maxHighAtIndex(swing != null?swing.getStartIndex():0);
	}

	/**
	 * Find the maximum high between the given pivot and this Pivot
	 */
	public float maxHighAt(final Pivot p) {
		return maxHighAtIndex(p.getIndex());
	}

	/**
	 * Find the maximum high between the bar after the given pivot and this Pivot
	 */
	public float maxHighAfter(final Pivot p) {
		return maxHighAtIndex(p.getIndex() + 1);
	}

	public float getBarHigh() {
		return bar == null ? 0f : bar.getHigh();
	}

	public float getBarLow() {
		return bar == null ? 0f : bar.getLow();
	}

	/**
	 * Find the maximum high between the given pivot and this Pivot but limit by the high of the current pivot
	 */
	public float highBoundAt(final Pivot p) {
		return highBoundAtIndex(p.getIndex());
	}

	/**
	 * Find the maximum high between the given bar index and this Pivot
	 */
	public float maxHighAtIndex(int i) {
		if(highCache == null) highCache = new HashMap(1);
		synchronized (highCache) {
			Float f = (Float)highCache.get(i);
			if(f != null) return f;
			List<Bar2> list = swing.getBars();
			// Float.MIN_VALUE is the smallest positive float, not the most negative. It is always
			// replaced by a bar high or the pivot's high before use.
			float max = Float.MIN_VALUE;
			if(i != index) {
				if(i < index) {
					if(i < 0) i = 0;
					max = list.get(i).getHigh();
					for(int j=i+1; j<index; j++) {
						f = (Float)highCache.get(j);
						if(f != null) {
							max = Util.maxFloat(max,f);
							max = swing.round(max);
							highCache.put(i, max);
							return max;
						}
						float v = list.get(j).getHigh();
						if(v > max) max = v;
					}
				}
				else {
					if(i >= list.size()) i = list.size()-1;
					max = list.get(i).getHigh();
					for(int j=i-1; j>index; j--) {
						f = (Float)highCache.get(j);
						if(f != null) {
							max = Util.maxFloat(max,f);
							break;
						}
						float v = list.get(j).getHigh();
						if(v > max) max = v;
					}
				}
			}
			else max = high;
			// Round the high value to the tolerance of the underlying instrument and cache it
			max = swing.round(max);
			highCache.put(i, max);
			return max;
		}
	}

	/**
	 * Find the maximum high between the given index and this Pivot but limit by the high of the current pivot
	 */
	public float highBoundAtIndex(int i) {
		return Util.maxFloat(maxHighAtIndex(i), high);
	}

	/**
	 * Find the highest (up) or lowest (down) swing pivot after this one
	 */
	public Pivot findNextPivot(boolean up) {
		// Only swings strictly later in time are considered; ties keep the earlier entry in the
		// list.
		if(up) {
			List<Pivot> list = swing.getTopSwings();
			if(Util.isEmpty(list)) return null;
			Pivot highest = null;
			for(Pivot p : list) {
				if(p.getTime() <= this.getTime()) continue;
				if(highest == null) {
					highest = p;
				} else if(p.getValue() > highest.getValue()) {
					highest = p;
				}
			}
			return highest;
		} else {
			List<Pivot> list = swing.getBottomSwings();
			if(Util.isEmpty(list)) return null;
			Pivot lowest = null;
			for(Pivot p : list) {
				if(p.getTime() <= this.getTime()) continue;
				if(lowest == null) {
					lowest = p;
				} else if(p.getValue() < lowest.getValue()) {
					lowest = p;
				}
			}
			return lowest;
		}
	}

	@Override
	public String toString() {
		return Util.formatMMDDYYYYHHMMSS(getTime())+","+getValue()+" "+fromHigh+" S:"+getStrength()+
				" LS: "+leftStrength+" RS: "+rightStrength;
	}

	/**
	 * Clear the cache because one or more of the bars in the context
	 * may have changed. This Pivot is contained in a SwingContext so
	 * this calls that SwingContext's clearCache method as well.
	 */
	public void clearCache() {
		lowCache = null;
		highCache = null;
		swing.clearCache();
	}

	private void computeStrength() {
		// Strength is the weaker side. Example: left 3, right 5 gives strength 3 and average
		// strength 4.0.
		strength = Math.min(leftStrength, rightStrength);
		// In degenerate cases (pivot is the first or last bar in the sample), return zero
		if(leftStrength == 0 || rightStrength == 0) {
			averageStrength = 0;
		}
		else averageStrength = (leftStrength + rightStrength)/2.0;
	}

	// Compares by strength from highest to lowest
	public static final Comparator STRENGTH_ORDER = (Comparator<Pivot>) (p, qObj) -> {
	    // Main criterion is the minimum strength descending
		if(p.getStrength() < qObj.getStrength()) return 5;
		// Sort order: stronger pivots come first, with ties broken by the higher average strength.
		if(p.getStrength() > qObj.getStrength()) return -5;
		// Secondary criterion is the average strength descending
		if(p.getAverageStrength() < qObj.getAverageStrength()) return 1;
		if(p.getAverageStrength() > qObj.getAverageStrength()) return -1;
		return 0;
	};

	// Compares by time ascending
	public static final Comparator HIGH_ORDER = (Comparator<Pivot>) (p, qObj) -> {
	    // Despite the name, this orders pivots by time, oldest first.
	    if(p.getTime() > qObj.getTime()) return 1;
		if(p.getTime() < qObj.getTime()) return -1;
		return 0;
	};

}
