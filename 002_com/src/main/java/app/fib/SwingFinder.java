/*
 * Builds SwingContext slices of a bar list, either between two times or between two pivots, and
 * finds candidate pivots inside a slice. The time-based slicer maps times to bar indices, and the
 * other builders delegate to it or reuse its scanning. findExtreme and findPivots then work on the
 * resulting index range. Each returned pivot carries the context it was found in, and the most
 * extreme pivot is marked through setFlagged.
 */
package app.fib;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.bars.Bar2;

import java.util.ArrayList;
import java.util.List;

public class SwingFinder {
	/**
	 * Returns a SwingContext of the list of bars between the times provided.
	 */
	public static SwingContext segmentForTimes(MWInstrument inst, final List<Bar2> list, long start, long end) {
		int startIndex = 0, endIndex = 0;
		if(Util.isEmpty(list)) return null;
		// There is no slice when the list is empty or the start time lies after the last bar
		// begins.
		if(start > list.get(list.size()-1).getStartTime()) return null;

		for(int i = 0; i < list.size(); i++) {
			Bar2 bar = list.get(i);
			// This keeps the last bar that opens before the start time, or the bar containing it.
			if(bar.getStartTime() < start) startIndex = i;
			else if(bar.contains(start)) startIndex = i;
			// The end index is the first bar ending after the end time, unless a later bar
			// contains the end time, which overrides it.
			if(endIndex == 0 && bar.getEndTime() > end) endIndex = i;
			if(bar.contains(end)) endIndex = i;
		}
		// If the chosen bar only precedes the start time, the slice begins at the next bar.
		if(startIndex < list.size()-1 && !list.get(startIndex).contains(start)) startIndex++;
		// An end index that was never set means the end time runs past the data, so the slice
		// reaches the last bar.
		if(endIndex == 0) endIndex = list.size()-1;
		return new SwingContext(inst, list, startIndex, endIndex);
	}

	/**
	 * Create a SwingContext for the bars between the pivots provided
	 */
	public static SwingContext segmentForPoints(CompositeGraph cg, Pivot start, Pivot end) {
		int startIndex = 0, endIndex = 0;
		long s = start.getTime();
		// The graph's bars are copied into a new list, so the context indexes a snapshot.
		List<Bar2> list = new ArrayList<>(cg.getTimeAxis().getBars());
		for(int i = 0; i < list.size(); i++) {
			Bar2 bar = list.get(i);
			if(bar.getStartTime() < s) startIndex = i;
			else if(bar.contains(s)) startIndex = i;
		}
		if(end != null) {
			long e = end.getTime();
			for(int i = 0; i < list.size(); i++) {
				Bar2 bar = list.get(i);
				if(endIndex == 0 && bar.getEndTime() > e) endIndex = i;
				if(bar.contains(e)) endIndex = i;
			}
		}
		else endIndex = list.size()-1;
		SwingContext swing = new SwingContext(cg.getGraphContext().getInstrument(), list, startIndex, endIndex);
		// A swing starting from a low pivot is treated as rising.
		swing.setUp(start.isFromLow());
		return swing;
	}

	/**
	 * Create a Swing for the bars between times in the same instrument as the graph
	 */
	public static SwingContext segmentForTimeRange(CompositeGraph cg, long start, long end) {
		List<Bar2> list = new ArrayList<>(cg.getTimeAxis().getBars());
		return segmentForTimes(cg.getGraphContext().getInstrument(), list, start, end);
	}

	/**
	 * Create a sub-Swing from the Swing and start and end Pivot passed in
	 */
	public static SwingContext narrowSegment(SwingContext segment, Pivot start, Pivot end) {
		SwingContext c = SwingFinder.segmentForTimes(segment.getInstrument(), segment.getBars(), start.getTime(), end.getTime());
		if(c == null) return null;
		// The direction follows the pivots' values: an end above the start means an up swing.
		c.setUp(end.getValue() > start.getValue());
		return c;
	}

	/**
	 * Find the extreme Pivot in the direction of the swing (i.e. up or down)
	 */
	public static Pivot findExtreme(final SwingContext swing, boolean up) {
		List<Bar2> bars = swing.getBars();
		if(up) {
			Bar2 b = bars.get(swing.getStartIndex());
			double v = b.getHigh();
			int index = -1;
			// The scan excludes both slice ends and only records a bar that strictly beats the
			// first bar's extreme.
			for(int i = swing.getStartIndex()+1; i < swing.getEndIndex(); i++) {
				b = bars.get(i);
				if(b.getHigh() > v) {
					v = b.getHigh();
					index = i;
				}
			}

			// If no inner bar beats the first bar, no extreme is reported.
			if(index == -1) return null;
			int leftStrength = 0;
			// The strengths here count across the whole bar list, not just the slice as
			// Pivot.computeStrengths does.
			for(int i = index-1; i >= 0; i--) {
				if(bars.get(i).getHigh() > v) break;
				leftStrength++;
			}
			int rightStrength = 0;
			for(int i = index+1; i < bars.size(); i++) {
				if(bars.get(i).getHigh() > v) break;
				rightStrength++;
			}
			Pivot p = new Pivot(swing, leftStrength, rightStrength, index, true);
			p.setFlagged(true);
			return p;
		}
		else {
			Bar2 b = bars.get(swing.getStartIndex());
			double v = b.getLow();
			int index = -1;
			for(int i = swing.getStartIndex()+1; i < swing.getEndIndex(); i++) {
				b = bars.get(i);
				if(b.getLow() < v) {
					v = b.getLow();
					index = i;
				}
			}

			if(index == -1) return null;
			int leftStrength = 0;
			for(int i = index-1; i >= 0; i--) {
				if(bars.get(i).getLow() < v) break;
				leftStrength++;
			}
			int rightStrength = 0;
			for(int i = index+1; i < bars.size(); i++) {
				if(bars.get(i).getLow() < v) break;
				rightStrength++;
			}
			Pivot p = new Pivot(swing, leftStrength, rightStrength, index, false);
			p.setFlagged(true);
			return p;
		}
	}

	/**
	 * Find the pivots of at least the minimum strength within the swing and
	 * flag the most extreme one
	 */
	public static List<Pivot> findPivots(final SwingContext swing, boolean high) {
		List<Pivot> pivots = new ArrayList<Pivot>();
		if(swing == null) return pivots;
		final int minStrength = 1;
		List<Bar2> bars = swing.getBars();
		int endIndex = swing.getEndIndex()-1;
		// At least minStrength bars must remain to the right of the last candidate. With 10 bars
		// and a swing ending at 9, the scan stops at index 8.
		if(endIndex+minStrength >= bars.size()) endIndex = bars.size()-minStrength-1;
		if(endIndex == bars.size()-1) endIndex--;
		int startIndex = swing.getStartIndex()+1;
		if(startIndex < minStrength) startIndex = minStrength;

		for(int i = startIndex; i <= endIndex; i++) {
			// Each candidate's strengths are measured only within the swing bounds, and it is kept
			// only when both sides reach minStrength.
			Pivot pivot = new Pivot(swing, i, high);
			pivot.computeStrengths();
			if(pivot.getStrength() >= minStrength) pivots.add(pivot);
		}
		if(Util.isEmpty(pivots)) return pivots;
		if(high) {
			Pivot pivot = pivots.get(0);
			for (Pivot pv : pivots) {
				// A strict comparison keeps the earliest pivot on ties, and only that pivot is
				// flagged.
				if(pv.getValue() > pivot.getValue()) pivot = pv;
			}
			pivot.setFlagged(true);
		} else {
			Pivot pivot = pivots.get(0);
			for (Pivot pv : pivots) {
				if(pv.getValue() < pivot.getValue()) pivot = pv;
			}
			pivot.setFlagged(true);
		}
		return pivots;
	}
}
