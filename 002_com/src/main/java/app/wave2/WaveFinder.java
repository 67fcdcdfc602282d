/*
 * Searches a swing context for a high-scoring Elliott wave pattern of a requested type by
 * generating candidate patterns from swing pivots and ranking them. Public entry points build a
 * context between two points, choose a search strategy (a realtime candidate search, a broad
 * collection, a per-type loop or effort-split tasks), or refine an existing wave from its own
 * pivots. Each strategy follows the same path: make a start pivot, and sometimes an end pivot,
 * from the context; run one or more private builders that enumerate pivot combinations; keep
 * candidates whose isValid holds; then prepareWaves links the parent and rescores, Util.sort
 * orders them and the first entry is returned. Every builder also records the lowest and highest
 * pivot level as the wave's range.
 */
package app.wave2;

import app.fib.Pivot;
import app.fib.SwingContext;
import app.fib.SwingFinder;
import app.fib.WaveScore;
import app.wave.WavePoint;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class contains methods responsible for finding Elliott Waves.
 */
public class WaveFinder extends SwingFinder {

	/**
	 * Builds a swing context spanning two wave points. The wave counts as up only when the first
	 * value is strictly below the second, so equal values give a down wave. Returns null when
	 * segmentForTimeRange cannot build a context for the two times.
	 */
	public static SwingContext createWaveFromBars(CompositeGraph cg, WavePoint p1, WavePoint p2) {
		SwingContext ctx = segmentForTimeRange(cg, p1.getTime(), p2.getTime());
		if (ctx == null) return null;
		ctx.setUp(p1.getValue() < p2.getValue());
		// Fresh Coordinate objects are built from the wave points' time and value, so the context
		// holds its own coordinates rather than the WavePoint objects.
		ctx.setStartCoordinate(new Coordinate(p1.getTime(), p1.getValue()));
		ctx.setEndCoordinate(new Coordinate(p2.getTime(), p2.getValue()));
		return ctx;
	}

	/**
	 * Same as createWaveFromBars but takes coordinates directly; direction is up only when the
	 * first value is strictly below the second, so start 10 and end 10 give a down wave, and a
	 * null context from segmentForTimeRange is passed back as null.
	 */
	public static SwingContext createWaveFromCoordinates(CompositeGraph cg, Coordinate p1, Coordinate p2) {
		SwingContext ctx = segmentForTimeRange(cg, p1.getTime(), p2.getTime());
		if (ctx == null) return null;
		ctx.setUp(p1.getValue() < p2.getValue());
		ctx.setStartCoordinate(new Coordinate(p1.getTime(), p1.getValue()));
		ctx.setEndCoordinate(new Coordinate(p2.getTime(), p2.getValue()));
		return ctx;
	}

	/**
	 * Chooses the search strategy by mode: realtime runs findWave, which ignores parent and
	 * parentType and keeps only the top three candidates, while the non-realtime path runs
	 * findWaveOfType, which links the parent and gathers candidates from four builders.
	 */
	public static WavePattern findBestWave(SwingContext ctx, WavePattern parent, WaveType parentType, Wave type, boolean realtime) {
		if (ctx == null) return null;
		if (realtime) {
			return findWave(ctx, type);
		} else {
			return findWaveOfType(ctx, parent, parentType, type);
		}
	}

	/**
	 * Runs the effort-split search over five fixed types in this order: impulse, leading diagonal,
	 * ending diagonal, correction and triangle; the order matters because findBestWaveSearch keeps
	 * the earlier type when two scores tie.
	 */
	public static WavePattern findBestWaveByCount(SwingContext ctx, WavePattern parent, WaveType parentType, ProgressListener progressListener, int calculationEffort) {
		if (ctx == null) return null;
		return findBestWaveSearch(ctx, parent, parentType, progressListener, calculationEffort, Wave.IMPULSE, Wave.LEADING_DIAGONAL, Wave.ENDING_DIAGONAL, Wave.CORRECTION, Wave.TRIANGLE);
	}

	/**
	 * Tries each requested type in turn with collectBestWaveTrimmed and gathers the winner for
	 * each type; null results are skipped and an empty collection returns null.
	 */
	public static WavePattern findBestWaveOfWaves(SwingContext ctx, WavePattern parent, WaveType parentType, Wave... type) {
		if (ctx == null) return null;
		List<WavePattern> waves = new ArrayList<>();
		for (Wave t : type) {
			WavePattern wave = collectBestWaveTrimmed(ctx, parent, parentType, t);
			if (wave != null) {
				waves.add(wave);
				// If the wave is perfectly formed then we don't have to search anymore
				if (wave.getNormalizedScore() >= 1) break;
			}
		}

		if (Util.isEmpty(waves)) return null;
		// Util.sort reorders the per-type winners, and the entry it places first is returned as
		// the overall best.
		Util.sort(waves);
		return waves.get(0);
	}

	/**
	 * Runs one WaveBuilderTask per type, one after another on the calling thread through run(),
	 * splitting the effort budget evenly between them.
	 */
	public static WavePattern findBestWaveSearch(SwingContext ctx, WavePattern parent, WaveType parentType, ProgressListener progressListener, int calculationEffort, Wave... type) {
		if (ctx == null) return null;
		// Integer division: an effort of 100 across five types gives 20 per task, while an effort
		// of 7 across five types gives 1, so the remainder is dropped.
		int effortPerWave = calculationEffort / type.length;

		List<WaveBuilderTask> tasks = new ArrayList<>();
		for (Wave t : type) {
			try {
				WaveBuilderTask task = new WaveBuilderTask(ctx, parent, parentType, t, false, progressListener, effortPerWave);
				task.run();
				tasks.add(task);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		List<WaveScore> waves = new ArrayList<>();
		WaveScore bestWave = null;
		// Picks the task result with the highest normalized score; tasks with no result are
		// skipped.
		for (WaveBuilderTask wbt : tasks) {
			if (wbt.getResult() == null) continue;
			// The first non-null result seeds the best, and later results replace it only when
			// strictly greater, so on a tie the type listed earlier wins; for example, scores 0.8
			// and 0.8 keep the first.
			if (bestWave == null) bestWave = wbt.getResult();
			else if (wbt.getResult().getNormalizedScore() > bestWave.getNormalizedScore()) bestWave = wbt.getResult();
			waves.add(wbt.getResult());
		}
		// The best result is stored as a WaveScore and cast back to WavePattern; when every task
		// fails or yields nothing, the method returns null.
		return (WavePattern) bestWave;
	}

	/**
	 * Refines the passed in wave and returns the better of the refined and the passed in wave
	 */
	public static WavePattern refineWave(WavePattern bestWave, WavePattern parent, WaveType parentType) {
		// Finished waves are returned unchanged, with no rebuilding.
		if (bestWave.isFinished()) return bestWave;
		List<WavePattern> list = null;
		// The refined candidates are built against the wave's own swing context, so they cover the
		// same span as the original.
		SwingContext ctx = ((WaveScore) bestWave).getSwingContext();

		// The builder is chosen from the number of pivots the wave already has, and each builder
		// uses those pivots as fixed anchors; any count other than two, three or four leaves list
		// null, and the original wave is returned.
		List<Pivot> pivots = new ArrayList(bestWave.getSwingList());
		if (pivots.size() == 2) {
			list = buildTwoLevelWavesFromPivots(ctx, pivots.get(0), pivots.get(1), bestWave.getContext());
			prepareWaves(list, parent, parentType);
		} else if (pivots.size() == 3) {
			// With three pivots, correction and combination contexts are returned as they are, and
			// only the other contexts are extended from the third pivot.
			switch (bestWave.getContext()) {
				case CORRECTION:
				case COMBINATION:
					return bestWave;
				default:
					list = buildWavesFromThreePivots(ctx, pivots.get(0), pivots.get(1), pivots.get(2), bestWave.getContext());
					prepareWaves(list, parent, parentType);
					break;
			}
		} else if (pivots.size() == 4) {
			list = buildWavesFromFourPivots(ctx, pivots.get(0), pivots.get(1), pivots.get(2), pivots.get(3), bestWave.getContext());
			prepareWaves(list, parent, parentType);
		}
		if (Util.isEmpty(list)) return bestWave;
		Util.sort(list);
		// Candidates are cut to the leading three and then stripped of subwaves and rescored by
		// sortAndTrimWaves before the comparison.
		list = Util.subList(list, 0, 3);
		sortAndTrimWaves(list);
		WavePattern newWave = list.get(0);
		// The refined wave replaces the original only when its normalized score is strictly
		// higher; for example, 0.7 beats 0.6, but 0.6 against 0.6 keeps the original.
		if (newWave.getNormalizedScore() > bestWave.getNormalizedScore()) {
			return newWave;
		}
		return bestWave;
	}

	/**
	 * Runs the realtime candidate search with results limited to the top three and no parent
	 * linked.
	 */
	public static WavePattern findWave(SwingContext currentContext, Wave waveType) {
		if (currentContext == null) return null;
		return findWaveCandidates(currentContext, waveType, true);
	}

	/**
	 * Builds the start and end pivots from the context and chooses a builder by type; with
	 * limitResults false, the whole sorted list is kept and its first entry is returned with its
	 * subwaves intact.
	 */
	public static WavePattern findWaveCandidates(SwingContext currentContext, Wave waveType, boolean limitResults) {
		if (currentContext == null) return null;
		// The start pivot is flagged opposite to the context direction and the end pivot with it;
		// when the context carries explicit coordinates, they override the pivot time and the
		// rounded value.
		Pivot startPivot = new Pivot(currentContext, currentContext.getStartIndex(), !currentContext.isUp());
		if (currentContext.getStartCoordinate() != null) {
			startPivot.setTime(currentContext.getStartCoordinate().getTime());
			startPivot.setValue(currentContext.round((float)currentContext.getStartCoordinate().getValue()));
		}
		Pivot endPivot = new Pivot(currentContext, currentContext.getEndIndex(), currentContext.isUp());
		if (currentContext.getEndCoordinate() != null) {
			endPivot.setTime(currentContext.getEndCoordinate().getTime());
			endPivot.setValue(currentContext.round((float)currentContext.getEndCoordinate().getValue()));
		}

		List<WavePattern> list = null;
		List<Pivot> startPivots = null;
		switch (waveType) {
			case CORRECTION:
			case COMBINATION:
				// The direction is taken from the start and end pivots
				list = buildCorrectionWaves(currentContext, startPivot, endPivot, waveType);
				prepareWaves(list, null, null);
				break;
			default:
				// Other types first pair up at most 10 secondary pivots, which keeps the number of
				// pairs small: 10 pivots give 45 pairs.
				list = buildWavesFromPivotPairs(currentContext, startPivot, endPivot, waveType, 10);
				prepareWaves(list, null, null);
				Util.sort(list);
				// Search with more pivots when nothing was found or the best wave is weak
				if (Util.isEmpty(list) || list.get(0).isWeak()) {
					list = buildWavesFromPivotPairs(currentContext, startPivot, endPivot, waveType, 20);
					prepareWaves(list, null, null);
				}
				break;
		}

		if (Util.isEmpty(list)) return null;
		Util.sort(list);
		// Limiting keeps the leading three, drops their subwaves and rescores them, so the
		// returned wave is ranked by its own shape.
		if (limitResults) {
			list = Util.subList(list, 0, 3);
			sortAndTrimWaves(list);
		}
		if (list.size() == 1) {
			return list.get(0);
		} else {
			return list.get(0);
		}
	}

	/**
	 * Delegates to collectBestWave with limiting on, so the top five candidates are trimmed of
	 * subwaves before the pick.
	 */
	public static WavePattern findWaveOfType(SwingContext currentContext, WavePattern parent, WaveType parentType, Wave waveType) {
		return collectBestWave(currentContext, parent, parentType, waveType, true);
	}

	/**
	 * Uses only buildSimpleWaves, so the returned wave has the start pivot and one secondary
	 * pivot, with its other pivots left null.
	 */
	public static WavePattern findWaveFromPivot(SwingContext currentContext, Wave waveType) {
		if (currentContext == null) return null;
		Pivot startPivot = new Pivot(currentContext, currentContext.getStartIndex(), !currentContext.isUp());
		if (currentContext.getStartCoordinate() != null) {
			startPivot.setTime(currentContext.getStartCoordinate().getTime());
			startPivot.setValue(currentContext.round((float)currentContext.getStartCoordinate().getValue()));
		}

		// The candidate list is sorted, cut to the leading five and trimmed; an empty result
		// returns null.
		List<WavePattern> list = buildSimpleWaves(currentContext, startPivot, waveType);
		prepareWaves(list, null, null);
		Util.sort(list);
		list = Util.subList(list, 0, 5);
		sortAndTrimWaves(list);

		if (Util.isEmpty(list)) return null;
		else return list.get(0);
	}

	/**
	 * Uses only buildWavesFromOnePivot, so each candidate has a secondary pivot followed by one
	 * opposite-direction pivot.
	 */
	public static WavePattern findWaveFromSecondary(SwingContext currentContext, Wave waveType) {
		if (currentContext == null) return null;
		Pivot startPivot = new Pivot(currentContext, currentContext.getStartIndex(), !currentContext.isUp());
		if (currentContext.getStartCoordinate() != null) {
			startPivot.setTime(currentContext.getStartCoordinate().getTime());
			startPivot.setValue(currentContext.round((float)currentContext.getStartCoordinate().getValue()));
		}

		List<WavePattern> list = buildWavesFromOnePivot(currentContext, startPivot, waveType);
		prepareWaves(list, null, null);
		Util.sort(list);
		list = Util.subList(list, 0, 5);
		sortAndTrimWaves(list);

		if (Util.isEmpty(list)) return null;
		else return list.get(0);
	}

	/**
	 * Uses only buildTwoLevelWaves, so each candidate has two secondary pivots with one opposite
	 * pivot between them.
	 */
	public static WavePattern findWaveFromTertiary(SwingContext currentContext, Wave waveType) {
		if (currentContext == null) return null;
		Pivot startPivot = new Pivot(currentContext, currentContext.getStartIndex(), !currentContext.isUp());
		if (currentContext.getStartCoordinate() != null) {
			startPivot.setTime(currentContext.getStartCoordinate().getTime());
			startPivot.setValue(currentContext.round((float)currentContext.getStartCoordinate().getValue()));
		}

		List<WavePattern> list = buildTwoLevelWaves(currentContext, startPivot, waveType);
		prepareWaves(list, null, null);
		Util.sort(list);
		list = Util.subList(list, 0, 5);
		sortAndTrimWaves(list);

		if (Util.isEmpty(list)) return null;
		else return list.get(0);
	}

	/**
	 * Uses only buildWavesFromPivotPairsLimited with at most 10 secondary pivots, filling four
	 * pivots after the start and leaving the end open.
	 */
	public static WavePattern findWaveLimited(SwingContext currentContext, Wave waveType) {
		if (currentContext == null) return null;
		Pivot startPivot = new Pivot(currentContext, currentContext.getStartIndex(), !currentContext.isUp());
		if (currentContext.getStartCoordinate() != null) {
			startPivot.setTime(currentContext.getStartCoordinate().getTime());
			startPivot.setValue(currentContext.round((float)currentContext.getStartCoordinate().getValue()));
		}

		List<WavePattern> list = buildWavesFromPivotPairsLimited(currentContext, startPivot, waveType, 10);
		prepareWaves(list, null, null);
		Util.sort(list);
		list = Util.subList(list, 0, 5);
		sortAndTrimWaves(list);

		if (Util.isEmpty(list)) return null;
		else return list.get(0);
	}

	/**
	 * Prepares every candidate in place: the parent is linked first and the points are computed
	 * next, so recalculateScore sees both; a null or empty list is left untouched.
	 */
	private static void prepareWaves(List<WavePattern> list, WavePattern parent, WaveType parentType) {
		if (Util.isEmpty(list)) return;
		for (WavePattern w : list) {
			w.linkParent(parent, parentType);
			w.computePoints();
			w.recalculateScore();
		}
	}

	/**
	 * Gathers candidates from four builders into one list and returns the entry Util.sort places
	 * first, or null when none were built.
	 */
	static WavePattern collectBestWave(SwingContext currentContext, WavePattern parent, WaveType parentType, Wave waveType, boolean limitResults) {
		if (currentContext == null) return null;
		// The start pivot takes the context's start index, and the explicit start coordinate
		// overrides it when present, as in the other finders.
		Pivot startPivot = new Pivot(currentContext, currentContext.getStartIndex(), !currentContext.isUp());
		if (currentContext.getStartCoordinate() != null) {
			startPivot.setTime(currentContext.getStartCoordinate().getTime());
			startPivot.setValue(currentContext.round((float)currentContext.getStartCoordinate().getValue()));
		}

		List<WavePattern> list1 = buildSimpleWaves(currentContext, startPivot, waveType);
		prepareWaves(list1, parent, parentType);

		List<WavePattern> list1b = buildWavesFromOnePivot(currentContext, startPivot, waveType);
		prepareWaves(list1b, parent, parentType);

		List<WavePattern> list2 = new ArrayList<>();
		List<WavePattern> list3 = new ArrayList<>();
		// Correction and combination use only the one- and two-pivot builders, because the pair
		// builders below construct nothing for those types.
		switch (waveType) {
			case CORRECTION:
			case COMBINATION:
				break;
			default:
				list2 = buildTwoLevelWaves(currentContext, startPivot, waveType);
				prepareWaves(list2, parent, parentType);

				list3 = buildWavesFromPivotPairsLimited(currentContext, startPivot, waveType, 10);
				prepareWaves(list3, parent, parentType);
				break;
		}

		List<WavePattern> list = new ArrayList<>();
		list.addAll(list1);
		list.addAll(list1b);
		list.addAll(list2);
		list.addAll(list3);

		if (Util.isEmpty(list)) return null;
		Util.sort(list);
		// With limiting on, the leading five are stripped of subwaves and rescored before the
		// final pick; with limiting off, the pick is made on scores that include subwaves.
		if (limitResults) {
			list = Util.subList(list, 0, 5);
			sortAndTrimWaves(list);
		}
		return list.get(0);
	}

	/**
	 * Same collection as collectBestWave, but it always trims to the leading three, which is the
	 * form findBestWaveOfWaves compares across types.
	 */
	static WavePattern collectBestWaveTrimmed(SwingContext currentContext, WavePattern parent, WaveType parentType, Wave waveType) {
		if (currentContext == null) return null;
		Pivot startPivot = new Pivot(currentContext, currentContext.getStartIndex(), !currentContext.isUp());
		if (currentContext.getStartCoordinate() != null) {
			startPivot.setTime(currentContext.getStartCoordinate().getTime());
			startPivot.setValue(currentContext.round((float)currentContext.getStartCoordinate().getValue()));
		}

		List<WavePattern> list1 = buildSimpleWaves(currentContext, startPivot, waveType);
		prepareWaves(list1, parent, parentType);

		List<WavePattern> list1b = buildWavesFromOnePivot(currentContext, startPivot, waveType);
		prepareWaves(list1b, parent, parentType);

		List<WavePattern> list2 = new ArrayList<>();
		List<WavePattern> list3 = new ArrayList<>();
		switch (waveType) {
			case CORRECTION:
			case COMBINATION:
				break;
			default:
				list2 = buildTwoLevelWaves(currentContext, startPivot, waveType);
				prepareWaves(list2, parent, parentType);

				list3 = buildWavesFromPivotPairsLimited(currentContext, startPivot, waveType, 10);
				prepareWaves(list3, parent, parentType);
				break;
		}

		List<WavePattern> list = new ArrayList<>();
		list.addAll(list1);
		list.addAll(list1b);
		list.addAll(list2);
		list.addAll(list3);

		if (Util.isEmpty(list)) return null;
		Util.sort(list);
		list = Util.subList(list, 0, 3);
		sortAndTrimWaves(list);
		return list.get(0);
	}

	/**
	 * Lists of zero or one entry are returned untouched, so a single candidate keeps its subwaves
	 * and its existing score.
	 */
	private static void sortAndTrimWaves(List<WavePattern> waves) {
		if (waves.size() <= 1) return;
		// Subwaves are discarded before recalculateScore runs, so the sort that follows uses
		// scores computed without them.
		for (WavePattern wave : waves) {
			wave.discardSubwaves();
			wave.recalculateScore();
		}
		Util.sort(waves);
	}

	/**
	 * Builds complete patterns of start, secondary, tertiary, secondary, tertiary and end pivots
	 * from every ordered pair of secondary pivots, with one opposite swing chosen from each gap.
	 */
	private static List<WavePattern> buildWavesFromPivotPairs(SwingContext currentContext, Pivot startPivot, Pivot endPivot, Wave waveType, int maxSize) {
		boolean up = currentContext.isUp();
		List<WavePattern> ret = new ArrayList<WavePattern>();
		List<Pivot> secondaryPivots = currentContext.getSwings(up);
		// With fewer than five swings, a short ascending context (length under 50) switches to
		// sorted swings and raises maxSize to their count, so none are cut; otherwise two to four
		// swings are used as they are, and fewer than two return an empty list.
		if (secondaryPivots == null || secondaryPivots.size() < 5) {
			if (currentContext.isAscending() && currentContext.getLength() < 50) {
				secondaryPivots = currentContext.getSortedSwings(up);
				maxSize = secondaryPivots.size();
			} else if (secondaryPivots == null || secondaryPivots.size() < 2) {
				return ret;
			}
		}
		if (secondaryPivots.size() > maxSize) secondaryPivots = Util.subList(secondaryPivots, 0, maxSize);

		if (Util.isEmpty(secondaryPivots)) return ret;
		// Sorting with Pivot.HIGH_ORDER fixes which pivot of each pair is the first; the level
		// scan then stores the lowest level in wavetertlow and the highest in wavetirthi.
		Collections.sort(secondaryPivots, Pivot.HIGH_ORDER);
		double wavetertlow = secondaryPivots.get(0).getLevel();
		double wavetirthi = secondaryPivots.get(0).getLevel();
		for (final Pivot secondaryPivot : secondaryPivots) {
			double val = secondaryPivot.getLevel();
			if (val > wavetirthi) wavetirthi = val;
			else if (val < wavetertlow) wavetertlow = val;
		}

		// Pairs run i less than i2, so 10 pivots give 45 pairs, and at most 5 lower times 5 upper
		// candidates per pair allows up to 1125 wave constructions.
		for (int i = 0; i < secondaryPivots.size() - 1; i++) {
			Pivot secondaryPivot = secondaryPivots.get(i);
			for (int i2 = i + 1; i2 < secondaryPivots.size(); i2++) {
				Pivot secondaryPivot2 = secondaryPivots.get(i2);

				// Keep only the swings that form a higher low/lower high than the first secondary pivot
				SwingContext lowerCtx = new SwingContext(currentContext, secondaryPivot.getIndex(), secondaryPivot2.getIndex());
				List<Pivot> lowerTertiaryPivots = lowerCtx.getSwings(!up);
				if (lowerTertiaryPivots.size() > 20) lowerTertiaryPivots = Util.subList(lowerTertiaryPivots, 0, 20);
				else if (lowerTertiaryPivots.size() <= 5 && currentContext.isAscending() && currentContext.getLength() < 50) {
					lowerTertiaryPivots = lowerCtx.getSortedSwings(!up);
				}

				List<Pivot> lowerTertiaryPivots2 = new ArrayList<>();
				// For an up wave, only swings below the first secondary pivot are kept: with that
				// pivot at 105, swings at 101 and 107 leave only 101; a down wave keeps the swings
				// above it.
				for (Pivot p : lowerTertiaryPivots) {
					if (up && p.getValue() < secondaryPivot.getValue()) lowerTertiaryPivots2.add(p);
					else if (!up && p.getValue() > secondaryPivot.getValue()) lowerTertiaryPivots2.add(p);
				}
				lowerTertiaryPivots = lowerTertiaryPivots2;
				// A pair whose lower gap has no qualifying swing builds nothing and is skipped.
				if (Util.isEmpty(lowerTertiaryPivots)) continue;
				if (lowerTertiaryPivots.size() > 5) lowerTertiaryPivots = Util.subList(lowerTertiaryPivots, 0, 5);

				// The upper gap runs from the second secondary pivot to the end pivot and is
				// filtered against the second pivot in the same way; an empty upper list yields no
				// waves for that pair.
				SwingContext upperCtx = new SwingContext(currentContext, secondaryPivot2.getIndex(), endPivot.getIndex());
				List<Pivot> upperTertiaryPivots = upperCtx.getSwings(!up);
				if (upperTertiaryPivots.size() > 20) upperTertiaryPivots = Util.subList(upperTertiaryPivots, 0, 20);
				else if (upperTertiaryPivots.size() <= 5 && currentContext.isAscending() && currentContext.getLength() < 50) {
					upperTertiaryPivots = upperCtx.getSortedSwings(!up);
				}

				List<Pivot> upperTertiaryPivots2 = new ArrayList<>();
				for (Pivot p : upperTertiaryPivots) {
					if (up && p.getValue() < secondaryPivot2.getValue()) upperTertiaryPivots2.add(p);
					else if (!up && p.getValue() > secondaryPivot2.getValue()) upperTertiaryPivots2.add(p);
				}
				upperTertiaryPivots = upperTertiaryPivots2;
				if (upperTertiaryPivots.size() > 5) upperTertiaryPivots = Util.subList(upperTertiaryPivots, 0, 5);

				for (Pivot lower : lowerTertiaryPivots) {
					for (Pivot upper : upperTertiaryPivots) {
						WavePattern wave = null;
						// Types missing from this switch, such as correction and combination,
						// leave wave null, so nothing is added for them.
						switch (waveType) {
							case LEADING_DIAGONAL: wave = new LeadingDiagonalWave(currentContext, startPivot, secondaryPivot, lower, secondaryPivot2, upper, endPivot);
								break;
							case ENDING_DIAGONAL: wave = new EndingDiagonalWave(currentContext, startPivot, secondaryPivot, lower, secondaryPivot2, upper, endPivot);
								break;
							case IMPULSE: wave = new ImpulseWave(currentContext, startPivot, secondaryPivot, lower, secondaryPivot2, upper, endPivot);
								break;
							case TRIPLE_COMBO: wave = new CombinationWave(currentContext, startPivot, secondaryPivot, lower, secondaryPivot2, upper, endPivot);
								break;
							case TRIANGLE: wave = new TrianglePattern(currentContext, startPivot, secondaryPivot, lower, secondaryPivot2, upper, endPivot);
								break;
						}
						// Only candidates passing isValid are kept, each tagged with the shared
						// level range of the secondary pivots.
						if (wave != null && wave.isValid()) {
							wave.setRangeLow(wavetertlow);
							wave.setRangeHigh(wavetirthi);
							ret.add(wave);
						}
					}
				}
			}
		}
		return ret;
	}

	private static boolean isDateMatch(Pivot p, int year, int month, int day, int hour, int minute) {
		return Util.toDate(year, month, day, hour, minute, 0) == p.getTime();
	}

	/**
	 * Builds one short pattern per secondary pivot (at most five), joining the start pivot to that
	 * pivot and leaving every later pivot null.
	 */
	private static List<WavePattern> buildSimpleWaves(SwingContext currentContext, Pivot startPivot, Wave waveType) {
		boolean up = currentContext.isUp();
		List<WavePattern> ret = new ArrayList<WavePattern>();
		List<Pivot> secondaryPivots = currentContext.getSwings(up);

		// An empty or null swing list returns an empty result; more than five swings are cut to
		// five.
		if (Util.isEmpty(secondaryPivots)) return ret;
		else if (secondaryPivots.size() > 5) secondaryPivots = Util.subList(secondaryPivots, 0, 5);

		Collections.sort(secondaryPivots, Pivot.HIGH_ORDER);
		double wavetertlow = secondaryPivots.get(0).getLevel();
		double wavetirthi = secondaryPivots.get(0).getLevel();
		for (final Pivot secondaryPivot : secondaryPivots) {
			double val = secondaryPivot.getLevel();
			if (val > wavetirthi) wavetirthi = val;
			else if (val < wavetertlow) wavetertlow = val;
		}

		for (int i = 0; i < secondaryPivots.size(); i++) {
			Pivot secondaryPivot1 = secondaryPivots.get(i);

			WavePattern waveObj = null;
			switch (waveType) {
				// Combination uses the five-argument CombinationWave constructor, while triple
				// combo uses the seven-argument one with the same leading pivots.
				case COMBINATION: waveObj = new CombinationWave(currentContext, startPivot, secondaryPivot1, null, null);
					break;
				case CORRECTION: waveObj = new CorrectionWave(currentContext, startPivot, secondaryPivot1, null, null);
					break;
				case LEADING_DIAGONAL: waveObj = new LeadingDiagonalWave(currentContext, startPivot, secondaryPivot1, null, null, null, null);
					break;
				case ENDING_DIAGONAL: waveObj = new EndingDiagonalWave(currentContext, startPivot, secondaryPivot1, null, null, null, null);
					break;
				case IMPULSE: waveObj = new ImpulseWave(currentContext, startPivot, secondaryPivot1, null, null, null, null);
					break;
				case TRIPLE_COMBO: waveObj = new CombinationWave(currentContext, startPivot, secondaryPivot1, null, null, null, null);
					break;
				case TRIANGLE: waveObj = new TrianglePattern(currentContext, startPivot, secondaryPivot1, null, null, null, null);
					break;
			}
			if (waveObj != null && waveObj.isValid()) {
				waveObj.setRangeLow(wavetertlow);
				waveObj.setRangeHigh(wavetirthi);
				ret.add(waveObj);
			}
		}

		return ret;
	}

	/**
	 * For each of up to five secondary pivots, adds one opposite-direction pivot taken from the
	 * context built at that pivot's index.
	 */
	private static List<WavePattern> buildWavesFromOnePivot(SwingContext currentContext, Pivot startPivot, Wave waveType) {
		boolean up = currentContext.isUp();
		List<WavePattern> ret = new ArrayList<WavePattern>();
		List<Pivot> secondaryPivots = currentContext.getSwings(up);
		if (Util.isEmpty(secondaryPivots)) return ret;
		else if (secondaryPivots.size() > 5) secondaryPivots = Util.subList(secondaryPivots, 0, 5);

		Collections.sort(secondaryPivots, Pivot.HIGH_ORDER);
		double wavetertlow = secondaryPivots.get(0).getLevel();
		double wavetirthi = secondaryPivots.get(0).getLevel();
		for (final Pivot secondaryPivot : secondaryPivots) {
			double val = secondaryPivot.getLevel();
			if (val > wavetirthi) wavetirthi = val;
			else if (val < wavetertlow) wavetertlow = val;
		}

		for (int i1 = 0; i1 < secondaryPivots.size(); i1++) {
			Pivot secondaryPivot1 = secondaryPivots.get(i1);

			SwingContext lowerCtx = new SwingContext(currentContext, secondaryPivot1.getIndex());
			List<Pivot> tertiaryPivots = lowerCtx.getSwings(!up);
			// Up to 20 swings are filtered against the secondary pivot's value, and at most three
			// survivors are kept.
			if (tertiaryPivots.size() > 20) tertiaryPivots = Util.subList(tertiaryPivots, 0, 20);

			List<Pivot> tertiaryPivots2 = new ArrayList<>();
			for (Pivot p : tertiaryPivots) {
				if (up && p.getValue() < secondaryPivot1.getValue()) tertiaryPivots2.add(p);
				else if (!up && p.getValue() > secondaryPivot1.getValue()) tertiaryPivots2.add(p);
			}
			tertiaryPivots = tertiaryPivots2;
			if (tertiaryPivots.size() > 3) tertiaryPivots = Util.subList(tertiaryPivots, 0, 3);

			// The extreme of the sub-context is appended without the value filter, so each
			// secondary pivot can try up to four tertiary pivots, and five secondary pivots up to
			// 20 candidates.
			Pivot extremePivot = findExtreme(lowerCtx, !up);
			if (extremePivot != null) tertiaryPivots.add(extremePivot);

			if (Util.isEmpty(tertiaryPivots)) continue;
			for (Pivot lower : tertiaryPivots) {
				WavePattern waveObj = null;
				switch (waveType) {
					case COMBINATION: waveObj = new CombinationWave(currentContext, startPivot, secondaryPivot1, lower, null);
						break;
					case CORRECTION: waveObj = new CorrectionWave(currentContext, startPivot, secondaryPivot1, lower, null);
						break;
					case LEADING_DIAGONAL: waveObj = new LeadingDiagonalWave(currentContext, startPivot, secondaryPivot1, lower, null, null, null);
						break;
					case ENDING_DIAGONAL: waveObj = new EndingDiagonalWave(currentContext, startPivot, secondaryPivot1, lower, null, null, null);
						break;
					case IMPULSE: waveObj = new ImpulseWave(currentContext, startPivot, secondaryPivot1, lower, null, null, null);
						break;
					case TRIPLE_COMBO: waveObj = new CombinationWave(currentContext, startPivot, secondaryPivot1, lower, null, null, null);
						break;
					case TRIANGLE: waveObj = new TrianglePattern(currentContext, startPivot, secondaryPivot1, lower, null, null, null);
						break;
				}
				if (waveObj != null && waveObj.isValid()) {
					waveObj.setRangeLow(wavetertlow);
					waveObj.setRangeHigh(wavetirthi);
					ret.add(waveObj);
				}
			}
		}

		return ret;
	}


	/**
	 * Create intermediary waves between the start pivot and the end pivot
	 */
	private static List<WavePattern> buildTwoLevelWavesFromPivots(SwingContext currentContext, Pivot startPivot, Pivot endPivot, Wave waveType) {
		boolean up = currentContext.isUp();
		List<WavePattern> ret = new ArrayList<WavePattern>();
		List<Pivot> secondaryPivots = currentContext.getSwings(up);
		// Fewer than two same-direction swings return an empty list; unlike the other builders,
		// these swings are not sorted by HIGH_ORDER before the level range is taken.
		if (secondaryPivots == null || secondaryPivots.size() < 2) return ret;

		if (secondaryPivots.size() > 5) secondaryPivots = Util.subList(secondaryPivots, 0, 5);
		if (Util.isEmpty(secondaryPivots)) return ret;

		double wavetertlow = secondaryPivots.get(0).getLevel();
		double wavetirthi = secondaryPivots.get(0).getLevel();
		for (final Pivot secondaryPivot : secondaryPivots) {
			double val = secondaryPivot.getLevel();
			if (val > wavetirthi) wavetirthi = val;
			else if (val < wavetertlow) wavetertlow = val;
		}

		SwingContext endCtx = new SwingContext(currentContext, endPivot.getIndex());
		List<Pivot> tertiaryPivots = endCtx.getSwings(!up);
		if (tertiaryPivots.size() > 20) tertiaryPivots = Util.subList(tertiaryPivots, 0, 20);

		// The extreme pivot may be null; it is added before the value filter, and it is added
		// again after the cut to three if the filter or the cut dropped it.
		Pivot extremePivot = findExtreme(endCtx, !up);
		if (extremePivot != null) tertiaryPivots.add(extremePivot);

		List<Pivot> tertiaryPivots2 = new ArrayList<>();
		for (Pivot p : tertiaryPivots) {
			if (up && p.getValue() < endPivot.getValue()) tertiaryPivots2.add(p);
			else if (!up && p.getValue() > endPivot.getValue()) tertiaryPivots2.add(p);
		}
		tertiaryPivots = tertiaryPivots2;
		if (tertiaryPivots.size() > 3) tertiaryPivots = Util.subList(tertiaryPivots, 0, 3);
		// Because of this step, the extreme, or a null when none was found, is always tried, and
		// the null check in the loop skips the null entry.
		if (!tertiaryPivots.contains(extremePivot)) tertiaryPivots.add(extremePivot);

		if (Util.isEmpty(tertiaryPivots)) return ret;
		for (Pivot lower : tertiaryPivots) {
			if (lower == null) continue;
			WavePattern waveObj = null;
			switch (waveType) {
				case COMBINATION: waveObj = new CombinationWave(currentContext, startPivot, endPivot, lower, null);
					break;
				case CORRECTION: waveObj = new CorrectionWave(currentContext, startPivot, endPivot, lower, null);
					break;
				case LEADING_DIAGONAL: waveObj = new LeadingDiagonalWave(currentContext, startPivot, endPivot, lower, null, null, null);
					break;
				case ENDING_DIAGONAL: waveObj = new EndingDiagonalWave(currentContext, startPivot, endPivot, lower, null, null, null);
					break;
				case IMPULSE: waveObj = new ImpulseWave(currentContext, startPivot, endPivot, lower, null, null, null);
					break;
				case TRIPLE_COMBO: waveObj = new CombinationWave(currentContext, startPivot, endPivot, lower, null, null, null);
					break;
				case TRIANGLE: waveObj = new TrianglePattern(currentContext, startPivot, endPivot, lower, null, null, null);
					break;
			}
			if (waveObj != null && waveObj.isValid()) {
				// The range is widened by the candidate's own level, so a lower pivot at level 2
				// with a stored range of 3 to 8 gives a range of 2 to 8.
				waveObj.setRangeLow(lower.getLevel() < wavetertlow ? lower.getLevel() : wavetertlow);
				waveObj.setRangeHigh(lower.getLevel() > wavetirthi ? lower.getLevel() : wavetirthi);
				ret.add(waveObj);
			}
		}

		return ret;
	}

	/**
	 * Build intermediary waves between the start pivot and other pivots within the context boundary
	 */
	private static List<WavePattern> buildTwoLevelWaves(SwingContext currentContext, Pivot startPivot, Wave waveType) {
		boolean up = currentContext.isUp();
		List<WavePattern> ret = new ArrayList<WavePattern>();
		List<Pivot> secondaryPivots = currentContext.getSwings(up);
		// Fewer than two swings return an empty list, because at least one pair is needed.
		if (Util.isEmpty(secondaryPivots) || secondaryPivots.size() < 2) return ret;

		if (secondaryPivots.size() > 5) secondaryPivots = Util.subList(secondaryPivots, 0, 5);
		Collections.sort(secondaryPivots, Pivot.HIGH_ORDER);
		double wavetertlow = secondaryPivots.get(0).getLevel();
		double wavetirthi = secondaryPivots.get(0).getLevel();
		for (final Pivot secondaryPivot : secondaryPivots) {
			double val = secondaryPivot.getLevel();
			if (val > wavetirthi) wavetirthi = val;
			else if (val < wavetertlow) wavetertlow = val;
		}

		// Five pivots give ten pairs and at most three tertiary pivots each, so at most 30
		// candidates are built.
		for (int i = 0; i < secondaryPivots.size() - 1; i++) {
			Pivot secondaryPivot1 = secondaryPivots.get(i);
			for (int i2 = i + 1; i2 < secondaryPivots.size(); i2++) {
				Pivot secondaryPivot2 = secondaryPivots.get(i2);

				SwingContext lowerCtx = new SwingContext(currentContext, secondaryPivot1.getIndex(), secondaryPivot2.getIndex());
				List<Pivot> tertiaryPivots = lowerCtx.getSwings(!up);
				if (tertiaryPivots.size() > 20) tertiaryPivots = Util.subList(tertiaryPivots, 0, 20);

				List<Pivot> tertiaryPivots2 = new ArrayList<>();
				for (Pivot p : tertiaryPivots) {
					if (up && p.getValue() < secondaryPivot1.getValue()) tertiaryPivots2.add(p);
					else if (!up && p.getValue() > secondaryPivot1.getValue()) tertiaryPivots2.add(p);
				}
				tertiaryPivots = tertiaryPivots2;
				if (Util.isEmpty(tertiaryPivots)) continue;
				if (tertiaryPivots.size() > 3) tertiaryPivots = Util.subList(tertiaryPivots, 0, 3);

				for (Pivot lower : tertiaryPivots) {
					WavePattern waveObj = null;
					switch (waveType) {
						case LEADING_DIAGONAL: waveObj = new LeadingDiagonalWave(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, null, null);
							break;
						case ENDING_DIAGONAL: waveObj = new EndingDiagonalWave(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, null, null);
							break;
						case IMPULSE: waveObj = new ImpulseWave(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, null, null);
							break;
						case TRIPLE_COMBO: waveObj = new CombinationWave(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, null, null);
							break;
						case TRIANGLE: waveObj = new TrianglePattern(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, null, null);
							break;
					}
					if (waveObj != null && waveObj.isValid()) {
						waveObj.setRangeLow(wavetertlow);
						waveObj.setRangeHigh(wavetirthi);
						ret.add(waveObj);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Create waves from three given pivots and the swings that follow the third one
	 */
	private static List<WavePattern> buildWavesFromThreePivots(SwingContext currentContext, Pivot startPivot, Pivot endPivot, Pivot endPivot2, Wave waveType) {
		boolean up = currentContext.isUp();
		List<WavePattern> ret = new ArrayList<WavePattern>();

		List<Pivot> secondaryPivots = currentContext.getSwings(up);
		if (secondaryPivots == null || secondaryPivots.size() < 2) return ret;
		if (secondaryPivots.size() > 5) secondaryPivots = Util.subList(secondaryPivots, 0, 5);

		double wavetertlow = secondaryPivots.get(0).getLevel();
		double wavetirthi = secondaryPivots.get(0).getLevel();
		for (final Pivot secondaryPivot : secondaryPivots) {
			double val = secondaryPivot.getLevel();
			if (val > wavetirthi) wavetirthi = val;
			else if (val < wavetertlow) wavetertlow = val;
		}

		SwingContext lowerCtx = new SwingContext(currentContext, endPivot2.getIndex());
		// These swings follow the context direction, not the opposite direction, and no value
		// filter is applied, so up to 20 candidates are tried.
		List<Pivot> tertiaryPivots = lowerCtx.getSwings(currentContext.isUp());
		if (tertiaryPivots.size() > 20) tertiaryPivots = Util.subList(tertiaryPivots, 0, 20);

		for (int i = 0; i < tertiaryPivots.size(); i++) {
			Pivot lower = tertiaryPivots.get(i);
			WavePattern waveObj = null;
			switch (waveType) {
				case LEADING_DIAGONAL: waveObj = new LeadingDiagonalWave(currentContext, startPivot, endPivot, endPivot2, lower, null, null);
					break;
				case ENDING_DIAGONAL: waveObj = new EndingDiagonalWave(currentContext, startPivot, endPivot, endPivot2, lower, null, null);
					break;
				case IMPULSE: waveObj = new ImpulseWave(currentContext, startPivot, endPivot, endPivot2, lower, null, null);
					break;
				case TRIPLE_COMBO: waveObj = new CombinationWave(currentContext, startPivot, endPivot, endPivot2, lower, null, null);
					break;
				case TRIANGLE: waveObj = new TrianglePattern(currentContext, startPivot, endPivot, endPivot2, lower, null, null);
					break;
			}
			if (waveObj != null && waveObj.isValid()) {
				waveObj.setRangeLow(wavetertlow);
				waveObj.setRangeHigh(wavetirthi);
				ret.add(waveObj);
			}
		}
		return ret;
	}

	/**
	 * Like buildWavesFromPivotPairs, but the second tertiary pivot comes from the context built at
	 * the second secondary pivot's index instead of a gap ending at an end pivot, and the end
	 * pivot is left null.
	 */
	private static List<WavePattern> buildWavesFromPivotPairsLimited(SwingContext currentContext, Pivot startPivot, Wave waveType, int maxSize) {
		boolean up = currentContext.isUp();
		List<WavePattern> ret = new ArrayList<WavePattern>();
		List<Pivot> secondaryPivots = currentContext.getSwings(up);
		// Fewer than two swings return an empty list; otherwise at most maxSize swings are kept,
		// sorted by HIGH_ORDER, and scanned for the level range.
		if (secondaryPivots == null || secondaryPivots.size() < 2) return ret;
		if (secondaryPivots.size() > maxSize) secondaryPivots = Util.subList(secondaryPivots, 0, maxSize);

		Collections.sort(secondaryPivots, Pivot.HIGH_ORDER);
		double wavetertlow = secondaryPivots.get(0).getLevel();
		double wavetirthi = secondaryPivots.get(0).getLevel();
		for (final Pivot secondaryPivot : secondaryPivots) {
			double val = secondaryPivot.getLevel();
			if (val > wavetirthi) wavetirthi = val;
			else if (val < wavetertlow) wavetertlow = val;
		}

		for (int i1 = 0; i1 < secondaryPivots.size() - 1; i1++) {
			Pivot secondaryPivot1 = secondaryPivots.get(i1);
			for (int i2 = i1 + 1; i2 < secondaryPivots.size(); i2++) {
				Pivot secondaryPivot2 = secondaryPivots.get(i2);

				SwingContext lowerCtx = new SwingContext(currentContext, secondaryPivot1.getIndex(), secondaryPivot2.getIndex());
				List<Pivot> tertiaryPivots = lowerCtx.getSwings(!up);
				if (tertiaryPivots.size() > 20) tertiaryPivots = Util.subList(tertiaryPivots, 0, 20);

				List<Pivot> tertiaryPivots2 = new ArrayList<>();
				for (Pivot p : tertiaryPivots) {
					if (up && p.getValue() < secondaryPivot1.getValue()) tertiaryPivots2.add(p);
					else if (!up && p.getValue() > secondaryPivot1.getValue()) tertiaryPivots2.add(p);
				}
				tertiaryPivots = tertiaryPivots2;
				if (Util.isEmpty(tertiaryPivots)) continue;
				if (tertiaryPivots.size() > 3) tertiaryPivots = Util.subList(tertiaryPivots, 0, 3);

				// The upper candidates are filtered against the second secondary pivot and cut to
				// three, then the unfiltered extreme is appended, giving up to four per pair.
				SwingContext upperCtx = new SwingContext(currentContext, secondaryPivot2.getIndex());
				List<Pivot> tertiaryPivots2a = upperCtx.getSwings(!up);
				if (tertiaryPivots2a.size() > 20) tertiaryPivots2a = Util.subList(tertiaryPivots2a, 0, 20);
				List<Pivot> tertiaryPivots2b = new ArrayList<>();
				for (Pivot p : tertiaryPivots2a) {
					if (up && p.getValue() < secondaryPivot2.getValue()) tertiaryPivots2b.add(p);
					else if (!up && p.getValue() > secondaryPivot2.getValue()) tertiaryPivots2b.add(p);
				}
				tertiaryPivots2a = tertiaryPivots2b;
				if (tertiaryPivots2a.size() > 3) tertiaryPivots2a = Util.subList(tertiaryPivots2a, 0, 3);

				Pivot extremePivot = findExtreme(upperCtx, !up);
				if (extremePivot != null) tertiaryPivots2a.add(extremePivot);

				if (Util.isEmpty(tertiaryPivots2a)) continue;
				// Each pair yields up to three lower times four upper candidates, which is 12 wave
				// constructions.
				for (Pivot lower : tertiaryPivots) {
					for (Pivot upper : tertiaryPivots2a) {
						WavePattern waveObj = null;
						switch (waveType) {
							case LEADING_DIAGONAL: waveObj = new LeadingDiagonalWave(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, upper, null);
								break;
							case ENDING_DIAGONAL: waveObj = new EndingDiagonalWave(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, upper, null);
								break;
							case IMPULSE: waveObj = new ImpulseWave(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, upper, null);
								break;
							case TRIPLE_COMBO: waveObj = new CombinationWave(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, upper, null);
								break;
							case TRIANGLE: waveObj = new TrianglePattern(currentContext, startPivot, secondaryPivot1, lower, secondaryPivot2, upper, null);
								break;
						}
						if (waveObj != null && waveObj.isValid()) {
							waveObj.setRangeLow(wavetertlow);
							waveObj.setRangeHigh(wavetirthi);
							ret.add(waveObj);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Create waves that use four pivots for that wavetype
	 */
	private static List<WavePattern> buildWavesFromFourPivots(SwingContext currentContext, Pivot startPivot, Pivot endPivot, Pivot endPivot2, Pivot endPivot3, Wave waveType) {
		boolean up = currentContext.isUp();
		List<WavePattern> ret = new ArrayList<WavePattern>();
		List<Pivot> secondaryPivots = currentContext.getSwings(up);
		if (secondaryPivots == null || secondaryPivots.size() < 2) return ret;
		// Up to 20 same-direction swings are read only to compute the level range; they are never
		// used as wave pivots here.
		if (secondaryPivots.size() > 20) secondaryPivots = Util.subList(secondaryPivots, 0, 20);

		double wavetertlow = secondaryPivots.get(0).getLevel();
		double wavetirthi = secondaryPivots.get(0).getLevel();
		for (final Pivot secondaryPivot : secondaryPivots) {
			double val = secondaryPivot.getLevel();
			if (val > wavetirthi) wavetirthi = val;
			else if (val < wavetertlow) wavetertlow = val;
		}

		SwingContext upperCtx = new SwingContext(currentContext, endPivot3.getIndex());
		List<Pivot> tertiaryPivots = upperCtx.getSwings(!up);
		if (tertiaryPivots.size() > 20) tertiaryPivots = Util.subList(tertiaryPivots, 0, 20);

		// Swings are kept when they lie below the fourth pivot on an up wave, or above it on a
		// down wave; at most three are kept, and then the unfiltered extreme is appended.
		List<Pivot> tertiaryPivots2 = new ArrayList<>();
		for (Pivot p : tertiaryPivots) {
			if (up && p.getValue() < endPivot3.getValue()) tertiaryPivots2.add(p);
			else if (!up && p.getValue() > endPivot3.getValue()) tertiaryPivots2.add(p);
		}
		tertiaryPivots = tertiaryPivots2;
		if (tertiaryPivots.size() > 3) tertiaryPivots = Util.subList(tertiaryPivots, 0, 3);

		Pivot extremePivot = findExtreme(upperCtx, !up);
		if (extremePivot != null) tertiaryPivots.add(extremePivot);

		if (Util.isEmpty(tertiaryPivots)) return null;
		for (Pivot upper : tertiaryPivots) {
			WavePattern waveObj = null;
			switch (waveType) {
				case LEADING_DIAGONAL: waveObj = new LeadingDiagonalWave(currentContext, startPivot, endPivot, endPivot2, endPivot3, upper, null);
					break;
				case ENDING_DIAGONAL: waveObj = new EndingDiagonalWave(currentContext, startPivot, endPivot, endPivot2, endPivot3, upper, null);
					break;
				case IMPULSE: waveObj = new ImpulseWave(currentContext, startPivot, endPivot, endPivot2, endPivot3, upper, null);
					break;
				case TRIPLE_COMBO: waveObj = new CombinationWave(currentContext, startPivot, endPivot, endPivot2, endPivot3, upper, null);
					break;
				case TRIANGLE: waveObj = new TrianglePattern(currentContext, startPivot, endPivot, endPivot2, endPivot3, upper, null);
					break;
			}
			if (waveObj != null && waveObj.isValid()) {
				waveObj.setRangeLow(wavetertlow);
				waveObj.setRangeHigh(wavetirthi);
				ret.add(waveObj);
			}
		}
		return ret;
	}

	/**
	 * Builds correction and combination patterns of start, secondary, tertiary and end pivots,
	 * with the end pivot fixed from the caller.
	 */
	private static List<WavePattern> buildCorrectionWaves(SwingContext currentContext, Pivot startPivot, Pivot endPivot, Wave waveType) {
		// Direction comes from the pivot values and not from the context: an end strictly above
		// the start is up, so a start of 50 and an end of 50 search as down.
		boolean up = endPivot.getValue() > startPivot.getValue();
		List<Pivot> secondaryPivots = currentContext.getSwings(up);
		List<WavePattern> ret = new ArrayList<WavePattern>();
		int limit = 5;
		// With fewer than three swings, a short ascending context (length under 30) uses sorted
		// swings and sets limit to their count; if there is still no swing at all, the result is
		// empty.
		if (secondaryPivots == null || secondaryPivots.size() < 3) {
			if (currentContext.isAscending() && currentContext.getLength() < 30) {
				secondaryPivots = currentContext.getSortedSwings(up);
				limit = secondaryPivots.size();
			}
			if (secondaryPivots == null || secondaryPivots.size() < 1) return ret;
		}

		if (secondaryPivots.size() > 5) secondaryPivots = Util.subList(secondaryPivots, 0, limit);
		if (Util.isEmpty(secondaryPivots)) return ret;
		Collections.sort(secondaryPivots, Pivot.HIGH_ORDER);
		double wavetertlow = secondaryPivots.get(0).getLevel();
		double wavetirthi = secondaryPivots.get(0).getLevel();
		for (final Pivot secondaryPivot : secondaryPivots) {
			double val = secondaryPivot.getLevel();
			if (val > wavetirthi) wavetirthi = val;
			else if (val < wavetertlow) wavetertlow = val;
		}

		for (int i1 = 0; i1 < secondaryPivots.size(); i1++) {
			Pivot secondaryPivot1 = secondaryPivots.get(i1);

			// Tertiary candidates come from the gap between the secondary pivot and the end pivot,
			// with the same short-context fallback to sorted swings when five or fewer are found.
			SwingContext lowerCtx = new SwingContext(currentContext, secondaryPivot1.getIndex(), endPivot.getIndex());
			List<Pivot> tertiaryPivots = lowerCtx.getSwings(!up);
			if (tertiaryPivots.size() > 20) tertiaryPivots = Util.subList(tertiaryPivots, 0, 20);
			else if (tertiaryPivots.size() <= 5 && currentContext.isAscending() && currentContext.getLength() < 30) {
				tertiaryPivots = lowerCtx.getSortedSwings(!up);
			}

			List<Pivot> tertiaryPivots2 = new ArrayList<>();
			for (Pivot p : tertiaryPivots) {
				if (up && p.getValue() < secondaryPivot1.getValue()) tertiaryPivots2.add(p);
				else if (!up && p.getValue() > secondaryPivot1.getValue()) tertiaryPivots2.add(p);
			}
			tertiaryPivots = tertiaryPivots2;
			if (Util.isEmpty(tertiaryPivots)) continue;
			if (tertiaryPivots.size() > 5) tertiaryPivots = Util.subList(tertiaryPivots, 0, 5);

			// Up to five filtered tertiary pivots are tried per secondary pivot; only correction
			// and combination construct a wave here, and every other type leaves waveObj null.
			for (Pivot lower : tertiaryPivots) {
				WavePattern waveObj = null;
				switch (waveType) {
					case COMBINATION: waveObj = new CombinationWave(currentContext, startPivot, secondaryPivot1, lower, endPivot);
						break;
					case CORRECTION: waveObj = new CorrectionWave(currentContext, startPivot, secondaryPivot1, lower, endPivot);
						break;
				}
				if (waveObj != null && waveObj.isValid()) {
					waveObj.setRangeLow(wavetertlow);
					waveObj.setRangeHigh(wavetirthi);
					ret.add(waveObj);
				}
			}
		}
		return ret;
	}
}
