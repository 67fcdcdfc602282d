/*
 * Finds wave patterns in chart data by building many candidate Wave objects from pivot points,
 * scoring them, and returning the one that sorts first. waveFromBars and waveFromCoordinates build
 * the AccountSelector for a time range and record its direction and exact end points; every find
 * method needs that selector. Each find method creates a start Pivot from the selector, runs one
 * or more build* helpers that combine pivots in alternating directions, and scores the results
 * with applyWaveSettings. It then sorts them, keeps the top three or five, and rescores that short
 * list with finalizeWaves. All methods are static and share no state between calls; the selector's
 * direction flag decides which pivots each step reads.
 */
package wave;

import analysis.AccountSelector;
import analysis.Pattern;
import analysis.Pivot;
import analysis.WaveBase;
import chart.fibonacci.ChartPoint;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 波浪查找器
 */
public class WaveFinder extends WaveBase {

    /**
     * 从K线数据中创建形态选择器
     */
    public static AccountSelector waveFromBars(CompositeGraph graph, ChartPoint startPoint, ChartPoint endPoint) {
        // createSelector, inherited from WaveBase, builds the selector from the chart series, the
        // view's bar size and the two point times; a null selector makes this method return null
        // before any field is set.
        AccountSelector selector = createSelector(graph.getChart().getSeries(), graph.getView().getBarSize(), startPoint.getTime(), endPoint.getTime());
        if ( selector == null) return null;
        // The strict less-than means equal start and end values mark the selector as down. For
        // example, 12.0 to 15.5 sets up to true, and 15.5 to 15.5 sets it to false.
        selector.setUp(startPoint.getValue() < endPoint.getValue());
        // The exact clicked time and value are stored because the find methods read them back
        // through getStart and getEnd to replace the time and rounded price of the start and end
        // pivots.
        selector.setStart(new Coordinate(startPoint.getTime(), startPoint.getValue()));
        selector.setEnd(new Coordinate(endPoint.getTime(), endPoint.getValue()));
        return selector;
    }

    /**
     * 根据坐标创建形态选择器
     */
    public static AccountSelector waveFromCoordinates(CompositeGraph graph, Coordinate startCoordinate, Coordinate endCoordinate) {
        // Does the same as waveFromBars but takes Coordinate inputs, and copies them into new
        // Coordinate objects rather than storing the caller's instances in the selector.
        AccountSelector selector = createSelector(graph.getChart().getSeries(), graph.getView().getBarSize(), startCoordinate.getTime(), endCoordinate.getTime());
        if ( selector == null) return null;
        selector.setUp(startCoordinate.getValue() < endCoordinate.getValue());
        selector.setStart(new Coordinate(startCoordinate.getTime(), startCoordinate.getValue()));
        selector.setEnd(new Coordinate(endCoordinate.getTime(), endCoordinate.getValue()));
        return selector;
    }

    /**
     * 按标志选择默认查找或详细查找
     */
    public static Wave findWaveInternal(AccountSelector selector, Wave parent, Enums.WaveType type, Enums.Wave wave, boolean useDefault) {
        if ( selector == null) return null;
        // The default path ignores parent and type and goes through findWaveFromEnds with
        // trimming. The other path scores candidates with the given parent context.
        if (useDefault) return findWaveDefault(selector, wave);
        else return findWaveWith(selector, parent, type, wave);
    }

    /**
     * 在推动、引导斜纹、终结斜纹、调整和三角形中查找最佳波浪
     */
    public static Wave findBestWave(AccountSelector selector, Wave parent, Enums.WaveType type, ProgressListener progress, int steps) {
        if ( selector == null) return null;
        // All five types get the same share of the progress steps in findBestWaveAmong. The winner
        // is the highest scoring result over these types.
        return findBestWaveAmong(selector, parent, type, progress, steps, 
            Enums.Wave.IMPULSE, Enums.Wave.LEADING_DIAGONAL, Enums.Wave.ENDING_DIAGONAL, 
            Enums.Wave.CORRECTION, Enums.Wave.TRIANGLE);
    }

    /**
     * 按顺序查找各类型波浪，得分达到1时停止，返回得分最高者
     */
    public static Wave findFirstWave(AccountSelector selector, Wave parent, Enums.WaveType type, Enums.Wave... waves) {
        if ( selector == null) return null;
        List<Wave> found = new ArrayList<>();
        Enums.Wave[] waveTypes = waves;
        // Types are tried in the order the caller passes them, and each call to
        // collectWaveCandidates returns at most one already finalized wave.
        for (Enums.Wave wave : waveTypes) {
            Wave candidate = collectWaveCandidates(selector, parent, type, wave);
            if (candidate != null) {
                found.add(candidate);
                // A score of at least 1.0 stops the loop, so later types are never built. With
                // IMPULSE then CORRECTION, an IMPULSE candidate scoring 1.2 means CORRECTION is
                // skipped.
                if (candidate.getScore() >= 1.00D) break;
            }
        }
        if (CommonUtil.isEmpty((Collection<?>) found)) return null;
        // Found waves are sorted with CommonUtil.sort, and the first element after sorting is
        // returned, whichever type produced it.
        CommonUtil.sort(found);
        return found.get(0);
    }

    /**
     * 从指定类型中查找最佳波浪
     */
    public static Wave findBestWaveAmong(AccountSelector selector, Wave parent, Enums.WaveType type, ProgressListener progress, int steps, Enums.Wave... waves) {
        if ( selector == null) return null;
        // Integer division splits the progress budget evenly and drops any remainder. With 100
        // steps and five types each finder gets 20; with 7 steps it gets 1.
        int stepsPerWave = steps / waves.length;
        List<Figure2> finders = new ArrayList<>();
        for (Enums.Wave wave : waves) {
            try {
                Figure2 finder = new Figure2(selector, parent, type, wave, false, progress, stepsPerWave);
                // run() is called directly, so each type's search finishes on the calling thread
                // before the next type starts.
                finder.run();
                finders.add(finder);
            } catch(Exception e) {
                // A failure in one type's finder is printed and that type is left out. The
                // remaining types still run and can supply the result.
                e.printStackTrace();
            }
        }
        List<Pattern> results = new ArrayList<>();
        Pattern best = null;
        // Finders whose result is null are skipped. Because the comparison is strict greater-than,
        // a tie keeps the result from the type listed earlier in waves.
        for (Figure2 finder : finders) {
            if (finder.getResult() == null) continue;
            if (best == null) {
                best = finder.getResult();
            } else if (finder.getResult().getScore() > best.getScore()) {
                best = finder.getResult();
            }
            results.add(finder.getResult());
        }
        // The chosen Pattern is cast to Wave for the caller. If no finder produced a result, best
        // is still null and null is returned.
        return (Wave) best;
    }

    /**
     * 细化波浪结构
     */
    public static Wave refineWave(Wave wave, Wave parent, Enums.WaveType type) {
        // A complete wave is returned unchanged. Only partial waves are extended with one more
        // pivot, chosen by how many pivots they already have.
        if (wave.isComplete()) return wave;
        Wave best = null;
        AccountSelector selector = ((Pattern)wave).getSelector();
        // The pivots are copied so that indexing them here cannot alter the wave's own list.
        List<Pivot> pivots = new ArrayList<>(wave.getPivots());
        // With two pivots, candidates search for a second pivot after the given first one. The
        // original wave is kept unless the top rescored candidate scores strictly higher.
        if (pivots.size() == 2) {
            List<Wave> candidates = buildPairWaves(selector, pivots.get(0), pivots.get(1), wave.getWave());
            applyWaveSettings(candidates, parent, type);
            best = wave;
            if (candidates == null) return best;
            if (candidates.size() != 0) {
                CommonUtil.sort(candidates);
                // Only the three leading candidates go through finalizeWaves. The comparison then
                // uses the first of those after their rescoring.
                candidates = CommonUtil.subList(candidates, 0, 3);
                finalizeWaves(candidates);
                best = candidates.get(0);
                if (best.getScore() > wave.getScore()) return best;
                return wave;
            }
            return wave;
        } 
        if (pivots.size() == 3) {
            // Combination and correction waves with three pivots are returned as they are. The
            // extension step below builds only the diagonal, impulse, triple-combo and triangle
            // shapes.
            switch (wave.getWave()) {
                case COMBINATION:
                case CORRECTION:
                    return wave;
            } 
            List<Wave> candidates = buildTripleWaves(selector, pivots.get(0), pivots.get(1), pivots.get(2), wave.getWave());
            applyWaveSettings(candidates, parent, type);
            best = wave;
            if (candidates == null) return best;
            if (candidates.size() != 0) {
                CommonUtil.sort(candidates);
                candidates = CommonUtil.subList(candidates, 0, 3);
                finalizeWaves(candidates);
                best = candidates.get(0);
                if (best.getScore() > wave.getScore()) return best;
                return wave;
            }
            return wave;
        } 
        // With four pivots the search adds a fourth pivot after the third. buildQuadWaves returns
        // null when it finds no fourth pivot, and the null test below handles that case.
        if (pivots.size() == 4) {
            List<Wave> candidates = buildQuadWaves(selector, pivots.get(0), pivots.get(1), pivots.get(2), pivots.get(3), wave.getWave());
            applyWaveSettings(candidates, parent, type);
            best = wave;
            if (candidates == null) return best;
            if (candidates.size() != 0) {
                CommonUtil.sort(candidates);
                candidates = CommonUtil.subList(candidates, 0, 3);
                finalizeWaves(candidates);
                best = candidates.get(0);
                if (best.getScore() > wave.getScore()) return best;
                return wave;
            }
            return wave;
        } 
        // Waves with any other pivot count are returned without any refinement.
        return wave;
    }

    /**
     * 使用默认路径选择波浪
     */
    public static Wave findWaveDefault(AccountSelector selector, Enums.Wave wave) {
        if ( selector == null) return null;
        return findWaveFromEnds(selector, wave, true);
    }

    /**
     * 以起止枢轴点构建候选波浪并返回最佳者
     */
    public static Wave findWaveFromEnds(AccountSelector selector, Enums.Wave wave, boolean trim) {
        if ( selector == null) return null;
        // The start pivot is flagged with the opposite of the selector's direction and the end
        // pivot with the same direction, so the two ends sit on opposite sides of the move.
        Pivot start = new Pivot(selector, selector.getStartIndex(), !selector.isUp());
        if (selector.getStart() != null) {
            start.setTime(Long.valueOf(selector.getStart().getTime()));
            // The stored start value is passed through roundPrice before it becomes the pivot
            // price, so that pivot prices follow the selector's rounding.
            start.setPrice(Float.valueOf(selector.roundPrice((float)selector.getStart().getValue())));
        } 
        Pivot end = new Pivot(selector, selector.getEndIndex(), selector.isUp());
        if (selector.getEnd() != null) {
            end.setTime(Long.valueOf(selector.getEnd().getTime()));
            end.setPrice(Float.valueOf(selector.roundPrice((float)selector.getEnd().getValue())));
        } 
        List<Wave> candidates = null;
        // Combination and correction candidates are built between both fixed ends. All other types
        // take up to 10 same-direction pivots and are later retried with 20.
        switch (wave) {
            case COMBINATION:
            case CORRECTION:
                candidates = buildCorrectiveWaves(selector, start, end, wave);
                applyWaveSettings(candidates, null, null);
                break;
            default:
                candidates = buildLimitedWaves(selector, start, end, wave, 10);
                applyWaveSettings(candidates, null, null);
                CommonUtil.sort(candidates);
                // 结果为空或不完整时用更多枢轴点重试
                if (CommonUtil.isEmpty((Collection<?>) candidates) || candidates.get(0).isPartial()) {
                    // The retry result replaces the first list instead of being merged with it.
                    // The result from the 10-pivot pass is discarded even if the 20-pivot pass
                    // finds nothing.
                    candidates = buildLimitedWaves(selector, start, end, wave, 20);
                    applyWaveSettings(candidates, null, null);
                } 
                break;
        } 
        if (CommonUtil.isEmpty((Collection<?>) candidates)) return null;
        // This sort is needed because neither the corrective list nor the retried list has been
        // sorted yet.
        CommonUtil.sort(candidates);
        // When trim is false, the full list is returned without the evaluateDetails rescoring that
        // finalizeWaves applies.
        if (trim) {
            candidates = CommonUtil.subList(candidates, 0, 3);
            finalizeWaves(candidates);
        } 
        // Both returns give the first element, so a single candidate and many candidates are
        // handled the same way.
        if (candidates.size() == 1) return candidates.get(0);
        return candidates.get(0);
    }

    /**
     * 使用详细路径选择波浪
     */
    public static Wave findWaveWith(AccountSelector selector, Wave parent, Enums.WaveType type, Enums.Wave wave) {
        // The detailed path always trims, so its result has gone through finalizeWaves whenever
        // more than one candidate survives.
        return selectWave(selector, parent, type, wave, true);
    }

    /**
     * 用起点和一个枢轴点构建候选波浪，返回最佳者
     */
    public static Wave findShortWave(AccountSelector selector, Enums.Wave wave) {
        if ( selector == null) return null;
        Pivot start = new Pivot(selector, selector.getStartIndex(), !selector.isUp());
        if (selector.getStart() != null) {
            start.setTime(Long.valueOf(selector.getStart().getTime()));
            start.setPrice(Float.valueOf(selector.roundPrice((float)selector.getStart().getValue())));
        } 
        // Each candidate here has only the start and one pivot in the selector's direction. Up to
        // five of the leading candidates are rescored.
        List<Wave> candidates = buildSimpleWaves(selector, start, wave);
        applyWaveSettings(candidates, null, null);
        CommonUtil.sort(candidates);
        candidates = CommonUtil.subList(candidates, 0, 5);
        finalizeWaves(candidates);
        // The empty check comes after finalizeWaves. This works because finalizeWaves returns at
        // once for zero or one element.
        if (CommonUtil.isEmpty((Collection<?>) candidates)) return null;
        return candidates.get(0);
    }

    /**
     * 用起点和两个枢轴点构建候选波浪，返回最佳者
     */
    public static Wave findMediumWave(AccountSelector selector, Enums.Wave wave) {
        if ( selector == null) return null;
        Pivot start = new Pivot(selector, selector.getStartIndex(), !selector.isUp());
        if (selector.getStart() != null) {
            start.setTime(Long.valueOf(selector.getStart().getTime()));
            start.setPrice(Float.valueOf(selector.roundPrice((float)selector.getStart().getValue())));
        } 
        // Candidates add a second, opposite-direction pivot after each first pivot, which gives
        // waves of start plus two pivots.
        List<Wave> candidates = buildBackWaves(selector, start, wave);
        applyWaveSettings(candidates, null, null);
        CommonUtil.sort(candidates);
        candidates = CommonUtil.subList(candidates, 0, 5);
        finalizeWaves(candidates);
        if (CommonUtil.isEmpty((Collection<?>) candidates)) return null;
        return candidates.get(0);
    }

    /**
     * 用起点和三个枢轴点构建候选波浪，返回最佳者
     */
    public static Wave findAltWave(AccountSelector selector, Enums.Wave wave) {
        if ( selector == null) return null;
        Pivot start = new Pivot(selector, selector.getStartIndex(), !selector.isUp());
        if (selector.getStart() != null) {
            start.setTime(Long.valueOf(selector.getStart().getTime()));
            start.setPrice(Float.valueOf(selector.roundPrice((float)selector.getStart().getValue())));
        } 
        // Candidates use pairs of same-direction pivots as first and third, with an
        // opposite-direction second between them.
        List<Wave> candidates = buildStepWaves(selector, start, wave);
        applyWaveSettings(candidates, null, null);
        CommonUtil.sort(candidates);
        candidates = CommonUtil.subList(candidates, 0, 5);
        finalizeWaves(candidates);
        if (CommonUtil.isEmpty((Collection<?>) candidates)) return null;
        return candidates.get(0);
    }

    /**
     * 以最多十个枢轴点查找波浪
     */
    public static Wave findTenWave(AccountSelector selector, Enums.Wave wave) {
        if ( selector == null) return null;
        Pivot start = new Pivot(selector, selector.getStartIndex(), !selector.isUp());
        if (selector.getStart() != null) {
            start.setTime(Long.valueOf(selector.getStart().getTime()));
            start.setPrice(Float.valueOf(selector.roundPrice((float)selector.getStart().getValue())));
        } 
        // The limit of 10 caps how many same-direction pivots are paired. Candidates carry up to
        // four pivots after the start but no end pivot.
        List<Wave> candidates = buildCountedWaves(selector, start, wave, 10);
        applyWaveSettings(candidates, null, null);
        CommonUtil.sort(candidates);
        candidates = CommonUtil.subList(candidates, 0, 5);
        finalizeWaves(candidates);
        if (CommonUtil.isEmpty((Collection<?>) candidates)) return null;
        return candidates.get(0);
    }

    /**
     * 将波浪设置应用到波浪结构
     */
    private static void applyWaveSettings(List<Wave> waves, Wave parent, Enums.WaveType type) {
        // An empty list is a no-op, so build helpers that return empty lists need no guard in the
        // callers.
        if (CommonUtil.isEmpty((Collection<?>) waves)) return;
        for (Wave wave : waves) {
            // The context is set first, then the rules are evaluated, then the score is computed.
            // Callers sort right after this, so the score must be computed here before any sort.
            wave.setContext(parent, type);
            wave.evaluateRules();
            wave.computeScore();
        } 
    }

    /**
     * 使用详细路径选择波浪
     */
    static Wave selectWave(AccountSelector selector, Wave parent, Enums.WaveType type, Enums.Wave wave, boolean trim) {
        if ( selector == null) return null;
        Pivot start = new Pivot(selector, selector.getStartIndex(), !selector.isUp());
        if (selector.getStart() != null) {
            start.setTime(Long.valueOf(selector.getStart().getTime()));
            start.setPrice(Float.valueOf(selector.roundPrice((float)selector.getStart().getValue())));
        } 
        // Results from all four builders are pooled so that waves with different numbers of pivots
        // compete in a single sort.
        List<Wave> simpleWaves = buildSimpleWaves(selector, start, wave);
        applyWaveSettings(simpleWaves, parent, type);
        List<Wave> backWaves = buildBackWaves(selector, start, wave);
        applyWaveSettings(backWaves, parent, type);
        List<Wave> stepWaves = new ArrayList<>();
        List<Wave> countedWaves = new ArrayList<>();
        // Combination and correction skip the step and counted builders. Those builders construct
        // only diagonal, impulse, triple-combo and triangle shapes, so they would give nothing for
        // these two types.
        switch (wave) {
            case COMBINATION:
            case CORRECTION:
                break;
            default:
                stepWaves = buildStepWaves(selector, start, wave);
                applyWaveSettings(stepWaves, parent, type);
                countedWaves = buildCountedWaves(selector, start, wave, 10);
                applyWaveSettings(countedWaves, parent, type);
                break;
        } 
        List<Wave> all = new ArrayList<>();
        all.addAll(simpleWaves);
        all.addAll(backWaves);
        all.addAll(stepWaves);
        all.addAll(countedWaves);
        if (CommonUtil.isEmpty((Collection<?>) all)) return null;
        CommonUtil.sort(all);
        if (trim) {
            // The pool is trimmed to the first five and rescored. Without trim, the first element
            // of the full pooled list is returned on its rule-based score alone.
            all = CommonUtil.subList(all, 0, 5);
            finalizeWaves(all);
        } 
        Wave best = all.get(0);
        return best;
    }

    /**
     * 收集波浪候选
     */
    static Wave collectWaveCandidates(AccountSelector selector, Wave parent, Enums.WaveType type, Enums.Wave wave) {
        if ( selector == null) return null;
        Pivot start = new Pivot(selector, selector.getStartIndex(), !selector.isUp());
        if (selector.getStart() != null) {
            start.setTime(Long.valueOf(selector.getStart().getTime()));
            start.setPrice(Float.valueOf(selector.roundPrice((float)selector.getStart().getValue())));
        } 
        // Same pooled search as selectWave, with the same parent and type context, but the pool is
        // always cut to three and finalized.
        List<Wave> simpleWaves = buildSimpleWaves(selector, start, wave);
        applyWaveSettings(simpleWaves, parent, type);
        List<Wave> backWaves = buildBackWaves(selector, start, wave);
        applyWaveSettings(backWaves, parent, type);
        List<Wave> stepWaves = new ArrayList<>();
        List<Wave> countedWaves = new ArrayList<>();
        switch (wave) {
            case COMBINATION:
            case CORRECTION:
                break;
            default:
                stepWaves = buildStepWaves(selector, start, wave);
                applyWaveSettings(stepWaves, parent, type);
                countedWaves = buildCountedWaves(selector, start, wave, 10);
                applyWaveSettings(countedWaves, parent, type);
                break;
        } 
        List<Wave> all = new ArrayList<>();
        all.addAll(simpleWaves);
        all.addAll(backWaves);
        all.addAll(stepWaves);
        all.addAll(countedWaves);
        if (CommonUtil.isEmpty((Collection<?>) all)) return null;
        CommonUtil.sort(all);
        List<Wave> top = CommonUtil.subList(all, 0, 3);
        finalizeWaves(top);
        // top is the list that finalizeWaves re-sorted, so its first element reflects the
        // detail-based scores.
        Wave best = top.get(0);
        return best;
    }

    /**
     * 重新评估后按得分排序波浪
     */
    private static void finalizeWaves(List<Wave> waves) {
        // A list with zero or one element is left as it is, so a single candidate keeps its
        // rule-based score without evaluateDetails.
        if (waves.size() <= 1) return;
        for (Wave wave : waves) {
            // evaluateDetails adds to the scoring, and computeScore runs again so that the new
            // evaluation is counted.
            wave.evaluateDetails();
            wave.computeScore();
        } 
        // Re-sorting is needed because the detail rescoring can change the order set by the
        // earlier sort.
        CommonUtil.sort(waves);
    }

    /**
     * 构建有限波浪
     */
    private static List<Wave> buildLimitedWaves(AccountSelector selector, Pivot start, Pivot end, Enums.Wave wave, int limit) {
        boolean up = selector.isUp();
        List<Wave> result = new ArrayList<>();
        List<Pivot> pivots = selector.getPivots(up);
        // With fewer than five pivots, a selector that can expand and covers under 50 bars uses
        // all of its pivots and raises the limit to their count. For example, 3 pivots over 40
        // bars, expanded to 8, sets the limit to 8. Otherwise at least two pivots are required.
        if (pivots == null || pivots.size() < 5) {
            if (selector.canExpand() && selector.getBarCount() < 50) {
                pivots = selector.getAllPivots(up);
                limit = pivots.size();
            } else if (pivots == null || pivots.size() < 2) {
                return result;
            }
        }
        if (pivots.size() > limit) pivots = CommonUtil.subList(pivots, 0, limit);
        if (CommonUtil.isEmpty((Collection<?>) pivots)) return result;
        // The pivots are ordered by Pivot.COMPARATOR before pairing, which fixes which pivot of
        // each pair is treated as first and which as third.
        Collections.sort(pivots, Pivot.COMPARATOR);
        double minWeight = pivots.get(0).getWeight();
        double maxWeight = pivots.get(0).getWeight();
        // This finds the minimum and maximum weight. For weights 3, 7 and 2 it gives min 2 and max
        // 7. The continue is harmless because a weight cannot be both above the maximum and below
        // the minimum.
        for (Pivot pivot : pivots) {
            double weight = pivot.getWeight();
            if (weight > maxWeight) {
                maxWeight = weight;
                continue;
            } 
            if (weight < minWeight) {
                minWeight = weight;
                continue;
            } 
        } 
        // Each ordered pair with i less than j becomes first and third. With 10 pivots that makes
        // 45 pairs, and up to 5 seconds times 5 fourths per pair allows up to 1125 constructions.
        for (int i = 0; i < pivots.size() - 1; i++) {
            Pivot first = pivots.get(i);
            for (int j = i + 1; j < pivots.size(); j++) {
                Pivot third = pivots.get(j);
                AccountSelector innerRange = new AccountSelector(selector, first.getIndex(), third.getIndex());
                List<Pivot> inner = innerRange.getPivots(!up);
                // The opposite-direction pivots between first and third are capped at 20. When
                // there are five or fewer, they are widened to all pivots in the same
                // small-selector case as above.
                if (inner.size() > 20) {
                    inner = CommonUtil.subList(inner, 0, 20);
                } else if (inner.size() <= 5 && selector.canExpand() && selector.getBarCount() < 50) {
                    inner = innerRange.getAllPivots(!up);
                } 
                List<Pivot> filtered = new ArrayList<>();
                for (Pivot pivot : inner) {
                    // In an up move only pivots priced below first are kept as second, and in a
                    // down move only those above. For up with first at 10.0, pivots at 9.5 and
                    // 10.4 keep just 9.5.
                    if (up && pivot.getPrice() < first.getPrice()) {
                        filtered.add(pivot);
                        continue;
                    } 
                    if (!up && pivot.getPrice() > first.getPrice()) {
                        filtered.add(pivot);
                        continue;
                    } 
                } 
                List<Pivot> seconds = filtered;
                if (CommonUtil.isEmpty((Collection<?>) seconds)) continue;
                if (seconds.size() > 5) seconds = CommonUtil.subList(seconds, 0, 5);
                // The fourth pivot is searched between third and the fixed end, with the same rule
                // that it must lie beyond third's price.
                AccountSelector afterRange = new AccountSelector(selector, third.getIndex(), end.getIndex());
                List<Pivot> innerAfter = afterRange.getPivots(!up);
                if (innerAfter.size() > 20) {
                    innerAfter = CommonUtil.subList(innerAfter, 0, 20);
                } else if (innerAfter.size() <= 5 && selector.canExpand() && selector.getBarCount() < 50) {
                    innerAfter = afterRange.getAllPivots(!up);
                } 
                List<Pivot> filteredAfter = new ArrayList<>();
                for (Pivot pivot : innerAfter) {
                    if (up && pivot.getPrice() < third.getPrice()) {
                        filteredAfter.add(pivot);
                        continue;
                    } 
                    if (!up && pivot.getPrice() > third.getPrice()) {
                        filteredAfter.add(pivot);
                        continue;
                    } 
                } 
                // fourths is not checked for emptiness; an empty list just leaves the inner loop
                // with nothing to build for this pair.
                List<Pivot> fourths = filteredAfter;
                if (fourths.size() > 5) fourths = CommonUtil.subList(fourths, 0, 5);
                for (Pivot second : seconds) {
                    for (Pivot fourth : fourths) {
                        Wave candidate = null;
                        // Combination and correction have no case here, so candidates for them
                        // come only from buildCorrectiveWaves.
                        switch (wave) {
                            case LEADING_DIAGONAL:
                                candidate = new LeadingDiagonalWave(selector, start, first, second, third, fourth, end);
                                break;
                            case ENDING_DIAGONAL:
                                candidate = new EndingDiagonalWave(selector, start, first, second, third, fourth, end);
                                break;
                            case IMPULSE:
                                candidate = new ImpulseWave(selector, start, first, second, third, fourth, end);
                                break;
                            case TRIPLE_COMBO:
                                candidate = new CombinationWave(selector, start, first, second, third, fourth, end);
                                break;
                            case TRIANGLE:
                                candidate = new TriangleWave(selector, start, first, second, third, fourth, end);
                                break;
                        } 
                        // Invalid shapes are dropped. Each kept candidate records the weight range
                        // of the whole pivot list, not of its own pivots.
                        if (candidate != null && candidate.isValid()) {
                            candidate.setMinWeight(minWeight);
                            candidate.setMaxWeight(maxWeight);
                            result.add(candidate);
                        } 
                    } 
                } 
            } 
        } 
        return result;
    }

    /**
     * 检查计数是否匹配
     */
    private static boolean isCountMatch(Pivot pivot, int first, int second, int third, int fourth, int fifth) {
        // True when the pivot's stored count equals CommonUtil.count over the five values and a
        // trailing zero.
        int count = CommonUtil.count(first, second, third, fourth, fifth, 0);
        return (count == pivot.getCount());
    }

    /**
     * 构建简单波浪
     */
    private static List<Wave> buildSimpleWaves(AccountSelector selector, Pivot start, Enums.Wave wave) {
        boolean up = selector.isUp();
        List<Wave> result = new ArrayList<>();
        List<Pivot> pivots = selector.getPivots(up);
        if (CommonUtil.isEmpty((Collection<?>) pivots)) return result;
        // The first five pivots are kept before sorting, so the cut depends on the order getPivots
        // returns.
        if (pivots.size() > 5) pivots = CommonUtil.subList(pivots, 0, 5);
        Collections.sort(pivots, Pivot.COMPARATOR);
        double minWeight = pivots.get(0).getWeight();
        double maxWeight = pivots.get(0).getWeight();
        for (Pivot pivot : pivots) {
            double weight = pivot.getWeight();
            if (weight > maxWeight) {
                maxWeight = weight;
                continue;
            } 
            if (weight < minWeight) minWeight = weight;
        } 
        for (int i = 0; i < pivots.size(); i++) {
            Pivot first = pivots.get(i);
            Wave candidate = null;
            // Combination and correction use the five-argument constructors, while TRIPLE_COMBO
            // uses the seven-argument CombinationWave. Unused pivot slots are passed as null.
            switch (wave) {
                case COMBINATION:
                    candidate = new CombinationWave(selector, start, first, null, null);
                    break;
                case CORRECTION:
                    candidate = new CorrectionWave(selector, start, first, null, null);
                    break;
                case LEADING_DIAGONAL:
                    candidate = new LeadingDiagonalWave(selector, start, first, null, null, null, null);
                    break;
                case ENDING_DIAGONAL:
                    candidate = new EndingDiagonalWave(selector, start, first, null, null, null, null);
                    break;
                case IMPULSE:
                    candidate = new ImpulseWave(selector, start, first, null, null, null, null);
                    break;
                case TRIPLE_COMBO:
                    candidate = new CombinationWave(selector, start, first, null, null, null, null);
                    break;
                case TRIANGLE:
                    candidate = new TriangleWave(selector, start, first, null, null, null, null);
                    break;
            } 
            if (candidate != null && candidate.isValid()) {
                candidate.setMinWeight(minWeight);
                candidate.setMaxWeight(maxWeight);
                result.add(candidate);
            } 
        } 
        return result;
    }

    /**
     * 构建后退波浪
     */
    private static List<Wave> buildBackWaves(AccountSelector selector, Pivot start, Enums.Wave wave) {
        boolean up = selector.isUp();
        List<Wave> result = new ArrayList<>();
        List<Pivot> pivots = selector.getPivots(up);
        if (CommonUtil.isEmpty((Collection<?>) pivots)) return result;
        if (pivots.size() > 5) pivots = CommonUtil.subList(pivots, 0, 5);
        Collections.sort(pivots, Pivot.COMPARATOR);
        double minWeight = pivots.get(0).getWeight();
        double maxWeight = pivots.get(0).getWeight();
        for (Pivot pivot : pivots) {
            double weight = pivot.getWeight();
            if (weight > maxWeight) {
                maxWeight = weight;
                continue;
            } 
            if (weight < minWeight) minWeight = weight;
        } 
        for (int i = 0; i < pivots.size(); i++) {
            Pivot first = pivots.get(i);
            // The second pivot is searched in a sub-selector taken from first's index, in the
            // opposite direction.
            AccountSelector afterRange = new AccountSelector(selector, first.getIndex());
            List<Pivot> inner = afterRange.getPivots(!up);
            if (inner.size() > 20) inner = CommonUtil.subList(inner, 0, 20);
            List<Pivot> filtered = new ArrayList<>();
            for (Pivot pivot : inner) {
                if (up && pivot.getPrice() < first.getPrice()) {
                    filtered.add(pivot);
                    continue;
                } 
                if (!up && pivot.getPrice() > first.getPrice()) {
                    filtered.add(pivot);
                    continue;
                } 
            } 
            List<Pivot> seconds = filtered;
            // Up to three price-filtered seconds are kept. The extreme pivot of the range is then
            // appended without the price filter, so up to four seconds can be tried.
            if (seconds.size() > 3) seconds = CommonUtil.subList(seconds, 0, 3);
            Pivot extreme = findExtremePivot(afterRange, !up);
            if (extreme != null) seconds.add(extreme);
            if (CommonUtil.isEmpty((Collection<?>) seconds)) continue;
            for (Pivot second : seconds) {
                Wave candidate = null;
                switch (wave) {
                    case COMBINATION:
                        candidate = new CombinationWave(selector, start, first, second, null);
                        break;
                    case CORRECTION:
                        candidate = new CorrectionWave(selector, start, first, second, null);
                        break;
                    case LEADING_DIAGONAL:
                        candidate = new LeadingDiagonalWave(selector, start, first, second, null, null, null);
                        break;
                    case ENDING_DIAGONAL:
                        candidate = new EndingDiagonalWave(selector, start, first, second, null, null, null);
                        break;
                    case IMPULSE:
                        candidate = new ImpulseWave(selector, start, first, second, null, null, null);
                        break;
                    case TRIPLE_COMBO:
                        candidate = new CombinationWave(selector, start, first, second, null, null, null);
                        break;
                    case TRIANGLE:
                        candidate = new TriangleWave(selector, start, first, second, null, null, null);
                        break;
                } 
                if (candidate != null && candidate.isValid()) {
                    candidate.setMinWeight(minWeight);
                    candidate.setMaxWeight(maxWeight);
                    result.add(candidate);
                } 
            } 
        } 
        return result;
    }

    /**
     * 构建配对波浪
     */
    private static List<Wave> buildPairWaves(AccountSelector selector, Pivot start, Pivot first, Enums.Wave wave) {
        boolean up = selector.isUp();
        List<Wave> result = new ArrayList<>();
        List<Pivot> pivots = selector.getPivots(up);
        if (pivots == null || pivots.size() < 2) return result;
        if (pivots.size() > 5) pivots = CommonUtil.subList(pivots, 0, 5);
        if (CommonUtil.isEmpty((Collection<?>) pivots)) return result;
        // Only the weight range comes from the selector's pivots here. The start and first pivots
        // are fixed by the caller, and this list is not sorted.
        double minWeight = pivots.get(0).getWeight();
        double maxWeight = pivots.get(0).getWeight();
        for (Pivot pivot : pivots) {
            double weight = pivot.getWeight();
            if (weight > maxWeight) {
                maxWeight = weight;
                continue;
            } 
            if (weight < minWeight) minWeight = weight;
        } 
        AccountSelector afterRange = new AccountSelector(selector, first.getIndex());
        List<Pivot> inner = afterRange.getPivots(!up);
        if (inner.size() > 20) inner = CommonUtil.subList(inner, 0, 20);
        Pivot extreme = findExtremePivot(afterRange, !up);
        // The extreme pivot joins the list before filtering, so it survives only if it lies beyond
        // first's price.
        if (extreme != null) inner.add(extreme);
        List<Pivot> filtered = new ArrayList<>();
        for (Pivot pivot : inner) {
            if (up && pivot.getPrice() < first.getPrice()) {
                filtered.add(pivot);
                continue;
            } 
            if (!up && pivot.getPrice() > first.getPrice()) {
                filtered.add(pivot);
                continue;
            } 
        } 
        List<Pivot> seconds = filtered;
        if (seconds.size() > 3) seconds = CommonUtil.subList(seconds, 0, 3);
        // The extreme is appended again if filtering removed it, so it is always tried. It can be
        // null when none exists, which is why the loop skips null seconds.
        if (!seconds.contains(extreme)) seconds.add(extreme);
        if (CommonUtil.isEmpty((Collection<?>) seconds)) return result;
        for (Pivot second : seconds) {
            if (second == null) continue;
            Wave candidate = null;
            switch (wave) {
                case COMBINATION:
                    candidate = new CombinationWave(selector, start, first, second, null);
                    break;
                case CORRECTION:
                    candidate = new CorrectionWave(selector, start, first, second, null);
                    break;
                case LEADING_DIAGONAL:
                    candidate = new LeadingDiagonalWave(selector, start, first, second, null, null, null);
                    break;
                case ENDING_DIAGONAL:
                    candidate = new EndingDiagonalWave(selector, start, first, second, null, null, null);
                    break;
                case IMPULSE:
                    candidate = new ImpulseWave(selector, start, first, second, null, null, null);
                    break;
                case TRIPLE_COMBO:
                    candidate = new CombinationWave(selector, start, first, second, null, null, null);
                    break;
                case TRIANGLE:
                    candidate = new TriangleWave(selector, start, first, second, null, null, null);
                    break;
            } 
            if (candidate != null && candidate.isValid()) {
                // The weight range is widened to include the chosen second. A range of 2 to 7 with
                // a second of weight 9 becomes 2 to 9.
                candidate.setMinWeight((second.getWeight() < minWeight) ? second.getWeight() : minWeight);
                candidate.setMaxWeight((second.getWeight() > maxWeight) ? second.getWeight() : maxWeight);
                result.add(candidate);
            } 
        } 
        return result;
    }

    /**
     * 构建步骤波浪
     */
    private static List<Wave> buildStepWaves(AccountSelector selector, Pivot start, Enums.Wave wave) {
        boolean up = selector.isUp();
        List<Wave> result = new ArrayList<>();
        List<Pivot> pivots = selector.getPivots(up);
        if (CommonUtil.isEmpty((Collection<?>) pivots) || pivots.size() < 2) return result;
        if (pivots.size() > 5) pivots = CommonUtil.subList(pivots, 0, 5);
        Collections.sort(pivots, Pivot.COMPARATOR);
        double minWeight = pivots.get(0).getWeight();
        double maxWeight = pivots.get(0).getWeight();
        for (Pivot pivot : pivots) {
            double weight = pivot.getWeight();
            if (weight > maxWeight) {
                maxWeight = weight;
                continue;
            } 
            if (weight < minWeight) minWeight = weight;
        } 
        // With at most five pivots there are at most 10 first/third pairs, and up to three seconds
        // each gives at most 30 candidates, all without a fourth or end pivot.
        for (int i = 0; i < pivots.size() - 1; i++) {
            Pivot first = pivots.get(i);
            for (int j = i + 1; j < pivots.size(); j++) {
                Pivot third = pivots.get(j);
                AccountSelector innerRange = new AccountSelector(selector, first.getIndex(), third.getIndex());
                List<Pivot> inner = innerRange.getPivots(!up);
                if (inner.size() > 20) inner = CommonUtil.subList(inner, 0, 20);
                List<Pivot> filtered = new ArrayList<>();
                for (Pivot pivot : inner) {
                    if (up && pivot.getPrice() < first.getPrice()) {
                        filtered.add(pivot);
                        continue;
                    } 
                    if (!up && pivot.getPrice() > first.getPrice()) {
                        filtered.add(pivot);
                        continue;
                    } 
                } 
                List<Pivot> seconds = filtered;
                if (CommonUtil.isEmpty((Collection<?>) seconds)) continue;
                if (seconds.size() > 3) seconds = CommonUtil.subList(seconds, 0, 3);
                for (Pivot second : seconds) {
                    Wave candidate = null;
                    switch (wave) {
                        case LEADING_DIAGONAL:
                            candidate = new LeadingDiagonalWave(selector, start, first, second, third, null, null);
                            break;
                        case ENDING_DIAGONAL:
                            candidate = new EndingDiagonalWave(selector, start, first, second, third, null, null);
                            break;
                        case IMPULSE:
                            candidate = new ImpulseWave(selector, start, first, second, third, null, null);
                            break;
                        case TRIPLE_COMBO:
                            candidate = new CombinationWave(selector, start, first, second, third, null, null);
                            break;
                        case TRIANGLE:
                            candidate = new TriangleWave(selector, start, first, second, third, null, null);
                            break;
                    } 
                    if (candidate != null && candidate.isValid()) {
                        candidate.setMinWeight(minWeight);
                        candidate.setMaxWeight(maxWeight);
                        result.add(candidate);
                    } 
                } 
            } 
        } 
        return result;
    }

    /**
     * 构建三重波浪
     */
    private static List<Wave> buildTripleWaves(AccountSelector selector, Pivot start, Pivot first, Pivot second, Enums.Wave wave) {
        boolean up = selector.isUp();
        List<Wave> result = new ArrayList<>();
        List<Pivot> pivots = selector.getPivots(up);
        if (pivots == null || pivots.size() < 2) return result;
        if (pivots.size() > 5) pivots = CommonUtil.subList(pivots, 0, 5);
        // The weight range comes from the first five pivots as returned, without sorting.
        double minWeight = pivots.get(0).getWeight();
        double maxWeight = pivots.get(0).getWeight();
        for (Pivot pivot : pivots) {
            double weight = pivot.getWeight();
            if (weight > maxWeight) {
                maxWeight = weight;
                continue;
            } 
            if (weight < minWeight) minWeight = weight;
        } 
        AccountSelector afterRange = new AccountSelector(selector, second.getIndex());
        // Third pivots share the selector's direction and come after the given second. Up to 20
        // are tried, one candidate each.
        List<Pivot> thirds = afterRange.getPivots(up);
        if (thirds.size() > 20) thirds = CommonUtil.subList(thirds, 0, 20);
        for (int i = 0; i < thirds.size(); i++) {
            Pivot third = thirds.get(i);
            Wave candidate = null;
            switch (wave) {
                case LEADING_DIAGONAL:
                    candidate = new LeadingDiagonalWave(selector, start, first, second, third, null, null);
                    break;
                case ENDING_DIAGONAL:
                    candidate = new EndingDiagonalWave(selector, start, first, second, third, null, null);
                    break;
                case IMPULSE:
                    candidate = new ImpulseWave(selector, start, first, second, third, null, null);
                    break;
                case TRIPLE_COMBO:
                    candidate = new CombinationWave(selector, start, first, second, third, null, null);
                    break;
                case TRIANGLE:
                    candidate = new TriangleWave(selector, start, first, second, third, null, null);
                    break;
            } 
            if (candidate != null && candidate.isValid()) {
                candidate.setMinWeight(minWeight);
                candidate.setMaxWeight(maxWeight);
                result.add(candidate);
            } 
        } 
        return result;
    }

    /**
     * 构建限定枢轴点数量的波浪
     */
    private static List<Wave> buildCountedWaves(AccountSelector selector, Pivot start, Enums.Wave wave, int limit) {
        boolean up = selector.isUp();
        List<Wave> result = new ArrayList<>();
        List<Pivot> pivots = selector.getPivots(up);
        if (pivots == null || pivots.size() < 2) return result;
        // The pivots are cut to limit before sorting. Callers pass 10, which allows 45 pairs, and
        // up to 3 seconds times 4 fourths gives at most 540 candidates.
        if (pivots.size() > limit) pivots = CommonUtil.subList(pivots, 0, limit);
        Collections.sort(pivots, Pivot.COMPARATOR);
        double minWeight = pivots.get(0).getWeight();
        double maxWeight = pivots.get(0).getWeight();
        for (Pivot pivot : pivots) {
            double weight = pivot.getWeight();
            if (weight > maxWeight) {
                maxWeight = weight;
                continue;
            } 
            if (weight < minWeight) minWeight = weight;
        } 
        for (int i = 0; i < pivots.size() - 1; i++) {
            Pivot first = pivots.get(i);
            for (int j = i + 1; j < pivots.size(); j++) {
                Pivot third = pivots.get(j);
                AccountSelector innerRange = new AccountSelector(selector, first.getIndex(), third.getIndex());
                List<Pivot> inner = innerRange.getPivots(!up);
                if (inner.size() > 20) inner = CommonUtil.subList(inner, 0, 20);
                List<Pivot> filtered = new ArrayList<>();
                for (Pivot pivot : inner) {
                    if (up && pivot.getPrice() < first.getPrice()) {
                        filtered.add(pivot);
                        continue;
                    } 
                    if (!up && pivot.getPrice() > first.getPrice()) {
                        filtered.add(pivot);
                        continue;
                    } 
                } 
                List<Pivot> seconds = filtered;
                if (CommonUtil.isEmpty((Collection<?>) seconds)) continue;
                if (seconds.size() > 3) seconds = CommonUtil.subList(seconds, 0, 3);
                // The fourth is searched after third with no end bound, because these candidates
                // have no fixed end pivot.
                AccountSelector afterRange = new AccountSelector(selector, third.getIndex());
                List<Pivot> innerAfter = afterRange.getPivots(!up);
                if (innerAfter.size() > 20) innerAfter = CommonUtil.subList(innerAfter, 0, 20);
                List<Pivot> filteredAfter = new ArrayList<>();
                for (Pivot pivot : innerAfter) {
                    if (up && pivot.getPrice() < third.getPrice()) {
                        filteredAfter.add(pivot);
                        continue;
                    } 
                    if (!up && pivot.getPrice() > third.getPrice()) {
                        filteredAfter.add(pivot);
                        continue;
                    } 
                } 
                List<Pivot> fourths = filteredAfter;
                if (fourths.size() > 3) fourths = CommonUtil.subList(fourths, 0, 3);
                // The extreme opposite-direction pivot after third is added to the fourths
                // whatever its price, giving one extra fourth to try beside the three filtered
                // ones.
                Pivot extreme = findExtremePivot(afterRange, !up);
                if (extreme != null) fourths.add(extreme);
                if (CommonUtil.isEmpty((Collection<?>) fourths)) continue;
                for (Pivot second : seconds) {
                    for (Pivot fourth : fourths) {
                        Wave candidate = null;
                        switch (wave) {
                            case LEADING_DIAGONAL:
                                candidate = new LeadingDiagonalWave(selector, start, first, second, third, fourth, null);
                                break;
                            case ENDING_DIAGONAL:
                                candidate = new EndingDiagonalWave(selector, start, first, second, third, fourth, null);
                                break;
                            case IMPULSE:
                                candidate = new ImpulseWave(selector, start, first, second, third, fourth, null);
                                break;
                            case TRIPLE_COMBO:
                                candidate = new CombinationWave(selector, start, first, second, third, fourth, null);
                                break;
                            case TRIANGLE:
                                candidate = new TriangleWave(selector, start, first, second, third, fourth, null);
                                break;
                        } 
                        if (candidate != null && candidate.isValid()) {
                            candidate.setMinWeight(minWeight);
                            candidate.setMaxWeight(maxWeight);
                            result.add(candidate);
                        } 
                    } 
                } 
            } 
        } 
        return result;
    }

    /**
     * 构建四重波浪
     */
    private static List<Wave> buildQuadWaves(AccountSelector selector, Pivot start, Pivot first, Pivot second, Pivot third, Enums.Wave wave) {
        boolean up = selector.isUp();
        List<Wave> result = new ArrayList<>();
        List<Pivot> pivots = selector.getPivots(up);
        if (pivots == null || pivots.size() < 2) return result;
        // Up to 20 pivots set the weight range. The first three pivots are fixed by the caller and
        // only the fourth is searched.
        if (pivots.size() > 20) pivots = CommonUtil.subList(pivots, 0, 20);
        double minWeight = pivots.get(0).getWeight();
        double maxWeight = pivots.get(0).getWeight();
        for (Pivot pivot : pivots) {
            double weight = pivot.getWeight();
            if (weight > maxWeight) {
                maxWeight = weight;
                continue;
            } 
            if (weight < minWeight) minWeight = weight;
        } 
        AccountSelector afterRange = new AccountSelector(selector, third.getIndex());
        List<Pivot> inner = afterRange.getPivots(!up);
        if (inner.size() > 20) inner = CommonUtil.subList(inner, 0, 20);
        List<Pivot> filtered = new ArrayList<>();
        for (Pivot pivot : inner) {
            if (up && pivot.getPrice() < third.getPrice()) {
                filtered.add(pivot);
                continue;
            } 
            if (!up && pivot.getPrice() > third.getPrice()) {
                filtered.add(pivot);
                continue;
            } 
        } 
        List<Pivot> fourths = filtered;
        if (fourths.size() > 3) fourths = CommonUtil.subList(fourths, 0, 3);
        Pivot extreme = findExtremePivot(afterRange, !up);
        if (extreme != null) fourths.add(extreme);
        // This returns null rather than an empty list when there is no fourth pivot; refineWave
        // tests for null for this reason.
        if (CommonUtil.isEmpty((Collection<?>) fourths)) return null;
        for (Pivot fourth : fourths) {
            Wave candidate = null;
            switch (wave) {
                case LEADING_DIAGONAL:
                    candidate = new LeadingDiagonalWave(selector, start, first, second, third, fourth, null);
                    break;
                case ENDING_DIAGONAL:
                    candidate = new EndingDiagonalWave(selector, start, first, second, third, fourth, null);
                    break;
                case IMPULSE:
                    candidate = new ImpulseWave(selector, start, first, second, third, fourth, null);
                    break;
                case TRIPLE_COMBO:
                    candidate = new CombinationWave(selector, start, first, second, third, fourth, null);
                    break;
                case TRIANGLE:
                    candidate = new TriangleWave(selector, start, first, second, third, fourth, null);
                    break;
            } 
            if (candidate != null && candidate.isValid()) {
                candidate.setMinWeight(minWeight);
                candidate.setMaxWeight(maxWeight);
                result.add(candidate);
            } 
        } 
        return result;
    }

    /**
     * 构建修正波浪
     */
    private static List<Wave> buildCorrectiveWaves(AccountSelector selector, Pivot start, Pivot end, Enums.Wave wave) {
        // The direction comes from the end and start prices rather than from the selector flag, so
        // it follows the two fixed pivots passed in.
        boolean up = (end.getPrice() > start.getPrice());
        List<Pivot> list = selector.getPivots(up);
        List<Wave> result = new ArrayList<>();
        int limit = 5;
        // With fewer than three pivots, a selector that can expand and covers under 30 bars uses
        // all of its pivots and lifts the limit to their count. Either way, at least one pivot is
        // required.
        if (list == null || list.size() < 3) {
            if (selector.canExpand() && selector.getBarCount() < 30) {
                list = selector.getAllPivots(up);
                limit = list.size();
            } 
            if (list == null || list.size() < 1) return result;
        } 
        // The cut uses limit, so an expanded list of 12 keeps all 12. An unexpanded list of more
        // than five keeps the first five.
        if (list.size() > 5) list = CommonUtil.subList(list, 0, limit);
        if (CommonUtil.isEmpty((Collection<?>) list)) return result;
        Collections.sort(list, Pivot.COMPARATOR);
        double minWeight = list.get(0).getWeight();
        double maxWeight = list.get(0).getWeight();
        for (Pivot pivot : list) {
            double weight = pivot.getWeight();
            if (weight > maxWeight) {
                maxWeight = weight;
                continue;
            } 
            if (weight < minWeight) minWeight = weight;
        } 
        for (int i = 0; i < list.size(); i++) {
            Pivot first = list.get(i);
            // Second pivots are looked for between first and the fixed end. They are widened to
            // all pivots when there are five or fewer in a small selector that can expand.
            AccountSelector innerRange = new AccountSelector(selector, first.getIndex(), end.getIndex());
            List<Pivot> inner = innerRange.getPivots(!up);
            if (inner.size() > 20) {
                inner = CommonUtil.subList(inner, 0, 20);
            } else if (inner.size() <= 5 && selector.canExpand() && selector.getBarCount() < 30) {
                inner = innerRange.getAllPivots(!up);
            } 
            List<Pivot> filtered = new ArrayList<>();
            for (Pivot pivot : inner) {
                if (up && pivot.getPrice() < first.getPrice()) {
                    filtered.add(pivot);
                    continue;
                } 
                if (!up && pivot.getPrice() > first.getPrice()) {
                    filtered.add(pivot);
                    continue;
                } 
            } 
            List<Pivot> seconds = filtered;
            if (seconds.size() > 5) seconds = CommonUtil.subList(seconds, 0, 5);
            for (Pivot second : seconds) {
                Wave candidate = null;
                // Only combination and correction are built here, each with the fixed end pivot.
                // Any other type yields an empty list.
                switch (wave) {
                    case COMBINATION:
                        candidate = new CombinationWave(selector, start, first, second, end);
                        break;
                    case CORRECTION:
                        candidate = new CorrectionWave(selector, start, first, second, end);
                        break;
                } 
                if (candidate != null && candidate.isValid()) {
                    candidate.setMinWeight(minWeight);
                    candidate.setMaxWeight(maxWeight);
                    result.add(candidate);
                } 
            } 
        } 
        return result;
    }
}
