/*
 * Searches a region of swing pivots for harmonic patterns by listing combinations of
 * same-direction and opposite-direction swings, building a scored candidate for each, and keeping
 * the best-ranked ones. The fixed-endpoint search (findBestPattern, findPattern) pins X to the
 * context's start index and the last point to its end index. The scan (scanPatterns,
 * collectPatterns) tries up to four opposite swings as X in each direction, and the staged search
 * builds partial patterns. Every collect helper follows the same steps: take swings, cap them,
 * sort with Pivot.HIGH_ORDER, take the range from their levels, list candidates, drop those whose
 * isDebugEnabled() is false, set the range, then call recalculateScore(). collectPatterns changes
 * the caller's SwingContext direction flag.
 */
package harmonic;

import app.fib.Pivot;
import app.fib.SwingContext;
import app.fib.SwingFinder;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The HarmonicPatternFinder is used to find the best fitting harmonic pattern in a region of existing swings.
 */
public class HarmonicPatternFinder extends SwingFinder {

  /**
   * Each findPattern call already returns the best candidate for one type, so this compares those
   * per-type winners by their natural ordering and returns the first. Types that produce nothing
   * are left out, not added as null.
   */
  public static BaseHarmonicPattern findBestPattern(SwingContext ctx) {
    List<BaseHarmonicPattern> patterns = new ArrayList<>();
    Enums.HarmonicPattern[] p = Enums.HarmonicPattern.xabcd();

    for (Enums.HarmonicPattern pattern : p) {
      BaseHarmonicPattern pat = findPattern(ctx, pattern);
      if (pat != null) patterns.add(pat);
    }
    Collections.sort(patterns);
    return Util.first(patterns);
  }

  /** Find a pattern which fits the harmonic pattern the best. */
  public static BaseHarmonicPattern findPattern(SwingContext ctx, Enums.HarmonicPattern pattern) {
    // Every candidate built below shares this X and D, so only the interior points vary. X is the
    // start-index pivot against the context's direction, and D is the end-index pivot in its
    // direction.
    Pivot x = new Pivot(ctx, ctx.getStartIndex(), !ctx.isUp());
    Pivot d = new Pivot(ctx, ctx.getEndIndex(), ctx.isUp());
    // Pattern types not named in the switch leave this null.
    List<? extends BaseHarmonicPattern> patterns = null;
    // Try 6 first, then 12 if necessary
    switch (pattern) {
      case ABCD:
      case ALT_ABCD:
        patterns = collectSwingPairPatterns(ctx, x, d, pattern);
        break;
      case FIVE_O:
        patterns = collectFivePointPatterns(ctx, x, d, pattern, 6);
        // No sort has run yet, so get(0) is the first candidate built in pair-enumeration order,
        // not the best-scored one.
        if (Util.isEmpty(patterns) || patterns.get(0).isFlagged()) {
          patterns = collectFivePointPatterns(ctx, x, d, pattern, 12);
        }
        break;
      case GARTLEY:
      case BAT:
      case ALT_BAT:
      case CRAB:
      case DEEP_CRAB:
      case BUTTERFLY:
      case SHARK:
      case CYPHER:
        // For the XABCD family, the last point is the end-index pivot taken against the context's
        // direction, the opposite of d above. It is passed as the final point to
        // collectSwingPatterns.
        Pivot a = new Pivot(ctx, ctx.getEndIndex(), !ctx.isUp());
        patterns = collectSwingPatterns(ctx, x, a, pattern, 6);
        if (Util.isEmpty(patterns) || patterns.get(0).isFlagged()) {
          patterns = collectSwingPatterns(ctx, x, a, pattern, 12);
        }
        break;
    }

    if (Util.isEmpty(patterns)) return null;
    // Sorting decides which candidate is returned as best, so this must run before get(0).
    Util.sort(patterns);
    return patterns.get(0);
  }

  /** Find and return all patterns in the swing context which fit the specified type. */
  public static SortedSet scanPatterns(SwingContext ctx, Enums.HarmonicScanPattern type) {    
    // Eight types are merged at swingCount 4 into one TreeSet. A TreeSet keeps just one of any
    // candidates whose compareTo returns 0, so equal-ranking candidates from different types
    // collapse into one.
    if (type == Enums.HarmonicScanPattern.XABCD) {
      SortedSet<BaseHarmonicPattern> patterns = new TreeSet<>();
      patterns.addAll(collectPatterns(ctx, Enums.HarmonicPattern.GARTLEY, 4));
      patterns.addAll(collectPatterns(ctx, Enums.HarmonicPattern.BUTTERFLY, 4));
      patterns.addAll(collectPatterns(ctx, Enums.HarmonicPattern.SHARK, 4));
      patterns.addAll(collectPatterns(ctx, Enums.HarmonicPattern.CYPHER, 4));
      patterns.addAll(collectPatterns(ctx, Enums.HarmonicPattern.CRAB, 4));
      patterns.addAll(collectPatterns(ctx, Enums.HarmonicPattern.DEEP_CRAB, 4));
      patterns.addAll(collectPatterns(ctx, Enums.HarmonicPattern.BAT, 4));
      patterns.addAll(collectPatterns(ctx, Enums.HarmonicPattern.ALT_BAT, 4));
      return patterns;
    }
    switch(type) {
      case GARTLEY:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.GARTLEY, 4));
      case BUTTERFLY:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.BUTTERFLY, 4));
      case SHARK:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.SHARK, 4));
      case CYPHER:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.CYPHER, 4));
      case CRAB:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.CRAB, 4));
      case DEEP_CRAB:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.DEEP_CRAB, 4));
      case BAT:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.BAT, 4));
      case ALT_BAT:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.ALT_BAT, 4));
      // swingCount sets which stages collectPatterns runs. 3 enables the XAB stage and the BCD
      // gate (BCD is then skipped for ABCD types). 4 enables the BCD stage alone. 5, used by
      // FIVE_O, passes neither gate and leaves just the CD stage.
      case ABCD:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.ABCD, 3));
      case ALT_ABCD:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.ALT_ABCD, 3));
      case FIVE_O:
        return new TreeSet<>(collectPatterns(ctx, Enums.HarmonicPattern.FIVE_O, 5));
    }
    // Scan types not handled above get the immutable empty sorted set.
    return Collections.emptySortedSet();
  }
 
  /**
   * Two passes are run, one with the direction flag set true and one with it set false. In each
   * pass, up to the first four swings against the direction become X, and each gets its own
   * sub-context starting at its index. The results of all stages and both passes are gathered into
   * one list and sorted.
   */
  private static List collectPatterns(SwingContext ctx, Enums.HarmonicPattern pattern, int swingCount) {
    // This writes to the caller's context. After the second pass sets it to false, ctx.isUp()
    // stays false when this method returns.
    ctx.setUp(true);
    List<Pivot> pivots = ctx.getSwings(!ctx.isUp());
    // At most four X pivots per direction, so each direction runs at most four rounds of stage
    // searches.
    if (pivots.size() > 4) {
      pivots = Util.subList(pivots, 0, 4);
    }
    List<BaseHarmonicPattern> patterns = new ArrayList<>();
    for (Pivot pivot : pivots) {
      SwingContext sic = new SwingContext(ctx, pivot.getIndex());
      List<? extends BaseHarmonicPattern> bp1 = new ArrayList<>(),
          bp2 = new ArrayList<>(), bp3 = new ArrayList<>();
      // Example: GARTLEY with swingCount 4 fails this gate, passes the next one and runs BCD,
      // while bp3 stays empty. ABCD with swingCount 3 runs XAB but skips BCD through the switch.
      if (swingCount <= 3) {
        bp1 = collectXabPatterns(sic, pivot, pattern);
        Util.sort(bp1);
      }
      if (swingCount <= 4) {
        switch (pattern) {
          case ABCD:
          case ALT_ABCD:
            break;
          default:
            bp2 = collectBcdPatterns(sic, pivot, pattern);
            Util.sort(bp2);
        }
      }
      // FIVE_O runs the CD stage whatever the swingCount, so a scan at 5 still yields FIVE_O
      // candidates.
      switch (pattern) {
        case FIVE_O:
          bp3 = collectCdPatterns(sic, pivot, pattern);
          Util.sort(bp3);
          break;
      }
      patterns.addAll(bp1);
      patterns.addAll(bp2);
      patterns.addAll(bp3);
    }

    // This mirror pass repeats the same stage logic with the opposite direction, so patterns of
    // both orientations end up in the result.
    ctx.setUp(false);
    List<Pivot> pivots2 = ctx.getSwings(!ctx.isUp());
    if (pivots2.size() > 4) {
      pivots2 = Util.subList(pivots2, 0, 4);
    }
    for (Pivot pivot : pivots2) {
      SwingContext sic = new SwingContext(ctx, pivot.getIndex());
      List<? extends BaseHarmonicPattern> bp1 = new ArrayList<>(),
          bp2 = new ArrayList<>(), bp3 = new ArrayList<>();
      if (swingCount <= 3) {
        bp1 = collectXabPatterns(sic, pivot, pattern);
        Util.sort(bp1);
      }
      if (swingCount <= 4) {
        switch (pattern) {
          case ABCD:
          case ALT_ABCD:
            break;
          default:
            bp2 = collectBcdPatterns(sic, pivot, pattern);
            Util.sort(bp2);
        }
      }
      switch (pattern) {
        case FIVE_O:
          bp3 = collectCdPatterns(sic, pivot, pattern);
          Util.sort(bp3);
          break;
      }
      patterns.addAll(bp1);
      patterns.addAll(bp2);
      patterns.addAll(bp3);
    }
    // The per-stage sorts above only order each chunk. This final sort orders the merged list.
    Util.sort(patterns);
    return patterns;
  }

  /** Find the best XABCD pattern, looking only at the stages up to the given one. */
  public static BaseHarmonicPattern findBestPatternAt(SwingContext ctx, int stage) {
    List<BaseHarmonicPattern> patterns = new ArrayList<>();
    Enums.HarmonicPattern[] p = Enums.HarmonicPattern.xabcd();

    for (Enums.HarmonicPattern pattern : p) {
      BaseHarmonicPattern pat = findPatternByStage(ctx, pattern, stage);
      if (pat != null) patterns.add(pat);
    }
    Collections.sort(patterns);
    return Util.first(patterns);
  }

  /**
   * The same stage gates as collectPatterns are used, but on the given context and its own
   * direction, with X fixed at the start index. Stage 3 enables XAB, 4 enables BCD (never for ABCD
   * types), and FIVE_O always adds CD candidates. Returns the top candidate under the comparator
   * below, or null when none was built.
   */
  public static BaseHarmonicPattern findPatternByStage(SwingContext ctx, Enums.HarmonicPattern pattern, int stage) {
    Pivot x = new Pivot(ctx, ctx.getStartIndex(), !ctx.isUp());
    List<? extends BaseHarmonicPattern> bp1 = new ArrayList<>(),
        bp2 = new ArrayList<>(), bp3 = new ArrayList<>();
    if (stage <= 3) {
      bp1 = collectXabPatterns(ctx, x, pattern);
      Util.sort(bp1);
    }
    if (stage <= 4) {
      switch (pattern) {
        case ABCD:
        case ALT_ABCD:
          break;
        default:
          bp2 = collectBcdPatterns(ctx, x, pattern);
          Util.sort(bp2);
      }
    }
    switch (pattern) {
      case FIVE_O:
        bp3 = collectCdPatterns(ctx, x, pattern);
        Util.sort(bp3);
        break;
    }
    List<BaseHarmonicPattern> list = new ArrayList<>();
    list.addAll(bp1);
    list.addAll(bp2);
    list.addAll(bp3);

    // Highest score first; on equal scores, the pattern with more swings first
    Collections.sort(list, (p1, p2) -> {
      // Scores are compared with exact equality, so a tie is reached only when the scores are
      // identical. Example: p1 at 0.8 and p2 at 0.7 return -1, so p1 sorts first. If both are 0.8
      // with 4 and 3 swings, p1 still sorts first.
      if (p1.getNormalizedScore() == p2.getNormalizedScore()) {
        if (p1.getSwingList().size() < p2.getSwingList().size()) return 1;
        if (p1.getSwingList().size() > p2.getSwingList().size()) return -1;
        return 0;
      }
      else {
        if (p1.getNormalizedScore() < p2.getNormalizedScore()) return 1;
        else return -1;
      }
    });
    if (Util.isEmpty(list)) return null;
    return list.get(0);
  }

  /**
   * Every ordered pair of same-direction swings in HIGH_ORDER order is paired with each qualifying
   * opposite swing between them, giving complete five-point candidates that end at d.
   */
  private static List collectSwingPatterns(SwingContext ctx, Pivot x, Pivot d, Enums.HarmonicPattern pattern, int swingCount) {
    boolean up = ctx.isUp();
    List<? extends BaseHarmonicPattern> list = new ArrayList<>();
    List<Pivot> pivots = ctx.getSwings(up);
    // Fewer than two same-direction swings cannot form a pair, so the empty list is returned.
    if (pivots == null || pivots.size() < 2) return list;

    // The cap bounds the work. With six pivots there are 15 pairs, and with up to five interior
    // swings each, at most 75 candidates.
    if (pivots.size() > swingCount) pivots = Util.subList(pivots, 0, swingCount);
    // Find the range high/low
    Collections.sort(pivots, Pivot.HIGH_ORDER);
    // The range starts at the first pivot's level and widens over all pivots. The else-if is
    // enough because both bounds start at that same value.
    double rangeLow = pivots.get(0).getLevel(), rangeHigh = pivots.get(0).getLevel();

    for (Pivot pivot : pivots) {
      double price = pivot.getLevel();
      if (price > rangeHigh) rangeHigh = price;
      else if (price < rangeLow) rangeLow = price;
    }

    // Check all possible A & B points
    for (int xIndex = 0; xIndex < pivots.size() - 1; xIndex++) {
      Pivot p1 = pivots.get(xIndex);
      // Must be at least one other point of the same type
      for (int aIndex = xIndex+1; aIndex < pivots.size(); aIndex++) {
        Pivot p2 = pivots.get(aIndex);
        // The sub-context is bounded by the two pivots' indices, so interior candidates come only
        // from swings between them.
        List<Pivot> oppositeOpportunities = new SwingContext(ctx, p1.getIndex(), p2.getIndex()).getSwings(!up);
        List<Pivot> oppositeHighs = new ArrayList<>();
        for (Pivot oo : oppositeOpportunities) {
          // An interior swing must not pass the first pivot. In an up context its value must be
          // below p1's, and in a down context above it. For example, with p1 at 50, swings at 48
          // and 52 leave only 48 when up.
          if (up && oo.getValue() < p1.getValue()) oppositeHighs.add(oo);
          else if (!up && oo.getValue() > p1.getValue()) oppositeHighs.add(oo);
        }
        if (Util.isEmpty(oppositeHighs)) continue;
        // Only the first five interior swings, in the order getSwings returned them, are tried.
        if (oppositeHighs.size() > 5) oppositeHighs = Util.subList(oppositeHighs, 0, 5);
        for (Pivot p3 : oppositeHighs) {
          BaseHarmonicPattern pat = null;
          switch (pattern) {
            case GARTLEY:
            case BAT:
            case ALT_BAT:
            case CRAB:
            case DEEP_CRAB:
            case BUTTERFLY:
            case SHARK:
            case CYPHER:
              // After x, the points go in the order p1, interior p3, p2, then d, so the interior
              // opposite swing lies between the two same-type swings.
              pat = new XabcdPattern(pattern, ctx, x, p1, p3, p2, d);
              break;
          }
          // Candidates whose isDebugEnabled() returns false are discarded before scoring.
          if (pat == null || !pat.isDebugEnabled()) continue;
          pat.setRangeLow(rangeLow);
          pat.setRangeHigh(rangeHigh);
          // The range is set before rescoring so that the score can use the region's high and low.
          pat.recalculateScore();
          ((List)list).add(pat);
        }
      }
    }
    return list;
  }
  /**
   * This follows collectSwingPatterns, but adds a second interior swing between p2 and d, so each
   * pair yields up to 5 × 5 = 25 candidates with six points.
   */
  private static List collectFivePointPatterns(SwingContext ctx, Pivot x, Pivot d, Enums.HarmonicPattern pattern, int swingCount) {
    boolean up = ctx.isUp();
    List<? extends BaseHarmonicPattern> list = new ArrayList<>();
    List<Pivot> pivots = ctx.getSwings(up);
    if (pivots == null || pivots.size() < 2) return list;

    if (pivots.size() > swingCount) pivots = Util.subList(pivots, 0, swingCount);
    // Find the range high/low
    Collections.sort(pivots, Pivot.HIGH_ORDER);
    double rangeLow = pivots.get(0).getLevel(), rangeHigh = pivots.get(0).getLevel();

    for (Pivot pivot : pivots) {
      double price = pivot.getLevel();
      if (price > rangeHigh) rangeHigh = price;
      else if (price < rangeLow) rangeLow = price;
    }

    // Check all possible A & B points
    for (int xIndex = 0; xIndex < pivots.size() - 1; xIndex++) {
      Pivot p1 = pivots.get(xIndex);
      // Must be at least one other point of the same type
      for (int aIndex = xIndex+1; aIndex < pivots.size(); aIndex++) {
        Pivot p2 = pivots.get(aIndex);
        List<Pivot> oppositeOpportunities = new SwingContext(ctx, p1.getIndex(), p2.getIndex()).getSwings(!up);
        List<Pivot> oppositeHighs = new ArrayList<>();
        for (Pivot oo : oppositeOpportunities) {
          if (up && oo.getValue() < p1.getValue()) oppositeHighs.add(oo);
          else if (!up && oo.getValue() > p1.getValue()) oppositeHighs.add(oo);
        }
        if (Util.isEmpty(oppositeHighs)) continue;
        if (oppositeHighs.size() > 5) oppositeHighs = Util.subList(oppositeHighs, 0, 5);

        // Now a third point
        List<Pivot> opportunities2 = new SwingContext(ctx, p2.getIndex(), d.getIndex()).getSwings(!up);
        // The second group is filtered against p2 instead of p1, using the same rule: below p2
        // when up, above it when down.
        List<Pivot> oppositeHighs2 = new ArrayList<>();
        for (Pivot oo : opportunities2) {
          if (up && oo.getValue() < p2.getValue()) oppositeHighs2.add(oo);
          else if (!up && oo.getValue() > p2.getValue()) oppositeHighs2.add(oo);
        }
        // A pair is skipped when either interior group is empty, since a FiveOPattern needs both.
        if (Util.isEmpty(oppositeHighs2)) continue;
        if (oppositeHighs2.size() > 5) oppositeHighs2 = Util.subList(oppositeHighs2, 0, 5);

        for (Pivot p3 : oppositeHighs) {
          for (Pivot p4 : oppositeHighs2) {
            BaseHarmonicPattern pat = null;
            switch (pattern) {
              case FIVE_O:
                pat = new FiveOPattern(ctx, x, p1, p3, p2, p4, d);
                break;
            }
            if (pat == null || !pat.isDebugEnabled()) continue;
            pat.setRangeLow(rangeLow);
            pat.setRangeHigh(rangeHigh);
            pat.recalculateScore();
            ((List)list).add(pat);
          }
        }
      }
    }
    return list;
  }

  /**
   * Each of up to twenty same-direction swings becomes one candidate point p1. From there, the
   * extreme opposite swing after it is the single partner, so at most one partial pattern comes
   * from each pivot.
   */
  private static List collectXabPatterns(SwingContext ctx, Pivot x, Enums.HarmonicPattern pattern) {
    boolean up = ctx.isUp();
    List<? extends BaseHarmonicPattern> patterns = new ArrayList<>();
    List<Pivot> pivots = ctx.getSwings(up);
    // Unlike the pair-based helpers, a single pivot is enough here.
    if (Util.isEmpty(pivots)) return patterns;

    if (pivots.size() > 20) pivots = Util.subList(pivots, 0, 20);
    // Find the range high/low
    Collections.sort(pivots, Pivot.HIGH_ORDER);
    double rangeLow = pivots.get(0).getLevel(), rangeHigh = pivots.get(0).getLevel();

    for (Pivot pivot : pivots) {
      double price = pivot.getLevel();
      if (price > rangeHigh) rangeHigh = price;
      else if (price < rangeLow) rangeLow = price;
    }

    // Check all possible A & B points
    for (int aIndex = 0; aIndex < pivots.size(); aIndex++) {
      Pivot p1 = pivots.get(aIndex);

      // The search starts at p1's index and runs against the context's direction. If it returns
      // null, that pivot produces no candidate.
      Pivot minPrice = SwingFinder.findExtreme(new SwingContext(ctx, p1.getIndex()), !up);
      Pivot p2 = minPrice;
      if (p2 != null) {
        BaseHarmonicPattern pat = null;
        switch (pattern) {
          case ABCD:
            pat = new AbcdPattern(ctx, x, p1, p2, null);
            break;
          case ALT_ABCD:
            pat = new AltAbcdPattern(ctx, x, p1, p2, null);
            break;
          case GARTLEY:
          case BAT:
          case ALT_BAT:
          case CRAB:
          case DEEP_CRAB:
          case BUTTERFLY:
          case SHARK:
          case CYPHER:
            // Points after the first three are passed as null because this stage builds partial
            // patterns.
            pat = new XabcdPattern(pattern, ctx, x, p1, p2, null, null);
            break;
          case FIVE_O:
            pat = new FiveOPattern(ctx, x, p1, p2, null, null, null);
            break;
        }
        if (pat == null || !pat.isDebugEnabled()) continue;
        pat.setRangeLow(rangeLow);
        pat.setRangeHigh(rangeHigh);
        pat.recalculateScore();
        ((List)patterns).add(pat);
      }
    }
    return patterns;
  }

  /**
   * Ordered pairs of up to twenty same-direction swings are combined with interior opposite swings
   * to build four-point partial patterns with no D. ABCD types build nothing here.
   */
  private static List collectBcdPatterns(SwingContext ctx, Pivot x, Enums.HarmonicPattern pattern) {
    boolean up = ctx.isUp();
    List<? extends BaseHarmonicPattern> list = new ArrayList<>();
    List<Pivot> pivots = ctx.getSwings(up);
    if (pivots == null || pivots.size() < 2) return list;

    if (pivots.size() > 20) pivots = Util.subList(pivots, 0, 20);
    // Find the range high/low
    Collections.sort(pivots, Pivot.HIGH_ORDER);
    double rangeLow = pivots.get(0).getLevel(), rangeHigh = pivots.get(0).getLevel();

    for (Pivot pivot : pivots) {
      double price = pivot.getLevel();
      if (price > rangeHigh) rangeHigh = price;
      else if (price < rangeLow) rangeLow = price;
    }

    // Check all possible A & B points
    for (int xIndex = 0; xIndex < pivots.size() - 1; xIndex++) {
      Pivot p1 = pivots.get(xIndex);
      // Must be at least one other point of the same type
      for (int aIndex = xIndex+1; aIndex < pivots.size(); aIndex++) {
        Pivot p2 = pivots.get(aIndex);
        // Now interior retracement approaching but not past
        List<Pivot> insideOpoortunities = new SwingContext(ctx, p1.getIndex(), p2.getIndex()).getSwings(!up);
        List<Pivot> inside = new ArrayList<>();
        for (Pivot o1 : insideOpoortunities) {
          if (up && o1.getValue() < p1.getValue()) inside.add(o1);
          else if (!up && o1.getValue() > p1.getValue()) inside.add(o1);
        }
        if (Util.isEmpty(inside)) continue;
        // This stage keeps three interior swings, not five. With twenty pivots there are 190
        // pairs, so at most 570 candidates.
        if (inside.size() > 3) inside = Util.subList(inside, 0, 3);
        for (Pivot p3 : inside) {
          BaseHarmonicPattern pat = null;
          switch (pattern) {
            case ABCD:
            case ALT_ABCD:
              break;
            case GARTLEY:
            case BAT:
            case ALT_BAT:
            case CRAB:
            case DEEP_CRAB:
            case BUTTERFLY:
            case SHARK:
            case CYPHER:
              // d is null, so the candidate covers points up to the second same-type swing.
              pat = new XabcdPattern(pattern, ctx, x, p1, p3, p2, null);
              break;
            case FIVE_O:
              pat = new FiveOPattern(ctx, x, p1, p3, p2, null, null);
              break;
          }
          if (pat == null || !pat.isDebugEnabled()) continue;
          pat.setRangeLow(rangeLow);
          pat.setRangeHigh(rangeHigh);
          pat.recalculateScore();
          ((List)list).add(pat);
        }
      }
    }
    return list;
  }

  /**
   * Each pair of same-direction swings gets an interior swing between them, plus a later swing
   * after p2, giving FIVE_O candidates with five points and a null final point. Other pattern
   * types create nothing.
   */
  private static List collectCdPatterns(SwingContext ctx, Pivot x, Enums.HarmonicPattern pattern) {
    boolean up = ctx.isUp();
    List list = new ArrayList<>();
    List<Pivot> pivots = ctx.getSwings(up);
    if (pivots == null || pivots.size() < 2) return list;

    if (pivots.size() > 20) pivots = Util.subList(pivots, 0, 20);
    // Find the range high/low
    Collections.sort(pivots, Pivot.HIGH_ORDER);
    double rangeLow = pivots.get(0).getLevel(), rangeHigh = pivots.get(0).getLevel();

    for (Pivot pivot : pivots) {
      double price = pivot.getLevel();
      if (price > rangeHigh) rangeHigh = price;
      else if (price < rangeLow) rangeLow = price;
    }

    // Check all possible B & C points
    for (int xIndex = 0; xIndex < pivots.size() - 1; xIndex++) {
      Pivot p1 = pivots.get(xIndex);
      // Must be at least one other point of the same type
      for (int aIndex = xIndex+1; aIndex < pivots.size(); aIndex++) {
        Pivot p2 = pivots.get(aIndex);

        // Now a point
        List<Pivot> opportunities2 = new SwingContext(ctx, p1.getIndex(), p2.getIndex()).getSwings(!up);
        List<Pivot> oppositeHighs2 = new ArrayList<>();
        for (Pivot oo : opportunities2) {
          if (up && oo.getValue() < p1.getValue()) oppositeHighs2.add(oo);
          else if (!up && oo.getValue() > p1.getValue()) oppositeHighs2.add(oo);
        }
        if (Util.isEmpty(oppositeHighs2)) continue;
        if (oppositeHighs2.size() > 5) oppositeHighs2 = Util.subList(oppositeHighs2, 0, 5);

        // Now D point
        List<Pivot> opportunities3 = new SwingContext(ctx, p2.getIndex()).getSwings(!up);
        // The sub-context is open-ended from p2's index, so the later point can be any qualifying
        // swing after p2 up to the context's end. It is filtered against p2.
        List<Pivot> oppositeHighs3 = new ArrayList<>();
        for (Pivot oo : opportunities3) {
          if (up && oo.getValue() < p2.getValue()) oppositeHighs3.add(oo);
          else if (!up && oo.getValue() > p2.getValue()) oppositeHighs3.add(oo);
        }
        if (Util.isEmpty(oppositeHighs3)) continue;
        if (oppositeHighs3.size() > 5) oppositeHighs3 = Util.subList(oppositeHighs3, 0, 5);

        for (Pivot p3 : oppositeHighs2) {
          for (Pivot p4 : oppositeHighs3) {
            BaseHarmonicPattern pat = null;
            switch (pattern) {
              case FIVE_O:
                // The cross product gives up to 25 candidates per pair. The final point is left
                // null.
                pat = new FiveOPattern(ctx, x, p1, p3, p2, p4, null);
                break;
            }
            if (pat == null || !pat.isDebugEnabled()) continue;
            pat.setRangeLow(rangeLow);
            pat.setRangeHigh(rangeHigh);
            pat.recalculateScore();
            list.add(pat);
          }
        }
      }
    }
    return list;
  }

  /**
   * Each swing, of the direction implied by x and d, is tried as b, and each qualifying opposite
   * swing between b and d is tried as c, to build ABCD or ALT_ABCD candidates.
   */
  private static List collectSwingPairPatterns(SwingContext ctx, Pivot x, Pivot d, Enums.HarmonicPattern pattern) {
    // The direction comes from the endpoint values, not from ctx.isUp(). Example: x at 100 and d
    // at 120 give up = true.
    boolean up = d.getValue() > x.getValue();
    List<Pivot> pivots = ctx.getSwings(up);
    if (pivots == null || pivots.size() < 1) {
      // With no swings, null is returned, not an empty list.
      Util.log.warning("GartleyPatternRecognizer::match4Points() no swing points!");
      return null;
    }

    // At most six b candidates, each with up to five c points, gives at most 30 patterns.
    if (pivots.size() > 6) pivots = Util.subList(pivots, 0, 6);
    // Find the range high/low
    Collections.sort(pivots, Pivot.HIGH_ORDER);
    double rangeLow = pivots.get(0).getLevel(), rangeHigh = pivots.get(0).getLevel();

    for (Pivot pivot : pivots) {
      double price = pivot.getLevel();
      if (price > rangeHigh) rangeHigh = price;
      else if (price < rangeLow) rangeLow = price;
    }

    List<BaseHarmonicPattern> patterns = new ArrayList<>();
    // Check all possible B points
    for (int bIndex = 0; bIndex < pivots.size(); bIndex++) {
      Pivot b = pivots.get(bIndex);
      List<Pivot> cOpportunities = new SwingContext(ctx, b.getIndex(), d.getIndex()).getSwings(!up);
      List<Pivot> cOpportunityHighs = new ArrayList<>();
      for (Pivot cOpportunity : cOpportunities) {
        // The value of c must not pass b: below it when up, above it when down.
        if (up && cOpportunity.getValue() < b.getValue()) cOpportunityHighs.add(cOpportunity);
        else if (!up && cOpportunity.getValue() > b.getValue()) cOpportunityHighs.add(cOpportunity);
      }
      // There is no emptiness check here. An empty list just leaves this b without candidates.
      if (cOpportunityHighs.size() > 5) cOpportunityHighs = Util.subList(cOpportunityHighs, 0, 5);
      // Try all c opportunities
      for (Pivot c : cOpportunityHighs) {
        // Now try as AB=CD
        BaseHarmonicPattern pat = null;
        switch (pattern) {
          case ABCD:
            pat = new AbcdPattern(ctx, x, b, c, d);
            break;
          case ALT_ABCD:
            pat = new AltAbcdPattern(ctx, x, b, c, d);
            break;
        }
        if (pat == null || !pat.isDebugEnabled()) continue;
        pat.setRangeLow(rangeLow);
        pat.setRangeHigh(rangeHigh);
        pat.recalculateScore();
        patterns.add(pat);
      }
    }
    return patterns;
  }
}
