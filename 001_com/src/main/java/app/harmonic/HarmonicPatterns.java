/*
 * Searches a swing series for harmonic price patterns and returns either the best-scoring
 * candidate or a sorted set of candidates. Public entry points build anchor SwingPoints at the
 * series start or end, or at recent swings, and hand off to private collectors. Each collector
 * pairs up swing points, builds pattern objects from them, drops invalid ones, stamps the min and
 * max swing values it considered, and calls calculateScore. Results are ordered by the patterns'
 * natural ordering, and the first element counts as best. collectPatternsAtDepth changes the
 * series' reversed flag, and a depth argument decides which collectors run.
 */
package app.harmonic;

import app.swing.PatternBase;
import app.swing.SwingPoint;
import app.swing.SwingSeries;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class HarmonicPatterns extends PatternBase
{
  /**
   * Runs findPattern for every kind returned by xabcd(), keeps the non-null results, sorts them by
   * HarmonicPattern's natural ordering and returns the first.
   */
  public static HarmonicPattern findBestPattern(SwingSeries series)
  {
    List<HarmonicPattern> matches = new ArrayList<>();
    Enums.HarmonicPattern ptrn[] = Enums.HarmonicPattern.xabcd();
    for (Enums.HarmonicPattern p : ptrn)
    {
      var m = findPattern(series, p);
      if (m != null)
        matches.add(m);
    }
    Collections.sort(matches);
    return (HarmonicPattern)CommonUtils.first(matches);
  }
  
  
  public static HarmonicPattern findPattern(SwingSeries series, Enums.HarmonicPattern pattern)
  {
    // The start and end anchors take opposite boolean flags, so they are opposite kinds of swing
    // point; the flags are derived from the series' reversed state.
    var p0 = new SwingPoint(series, series.getStartIndex(), !series.isReversed());
    var p4 = new SwingPoint(series, series.getEndIndex(), series.isReversed());
    List<HarmonicPattern> pp = null;
    switch (pattern)
    {
      case ABCD: case ALT_ABCD:
        // The series start serves as the first point and the series end as the last point of the
        // four-point pattern.
        pp = collectAbcdMatches(series, p0, p4, pattern);
        break;
      case GARTLEY: case BAT: case ALT_BAT: case CRAB: case DEEP_CRAB: case BUTTERFLY: case SHARK: case CYPHER:
      {
        // The end anchor for the proportional kinds takes the same flag as p0, unlike p4, which
        // takes the opposite one.
        var p2 = new SwingPoint(series, series.getEndIndex(), !series.isReversed());
        // Tries a cheap search over 6 swing points first and widens to 12 only when it found
        // nothing or the first entry of its unsorted result is incomplete.
        pp = collectXabcdMatches(series, p0, p2, pattern, 6);
        if (CommonUtils.isEmpty(pp) || pp.get(0).isIncomplete())  // if pattern meets all criteria, then don't search for more opposing swing points
          pp = collectXabcdMatches(series, p0, p2, pattern, 12);
        break;
      }
      case FIVE_O:
        pp = collectFiveOMatches(series, p0, p4, pattern, 6);
        if (CommonUtils.isEmpty(pp) || pp.get(0).isIncomplete()) // if pattern meets all criteria, then don't search for more opposing swing points
          pp = collectFiveOMatches(series, p0, p4, pattern, 12);
        break;
    }
    // pp is still null for pattern kinds not listed in the switch, and collectAbcdMatches can also
    // return null when it finds no swing points.
    if (CommonUtils.isEmpty(pp)) return null;
    CommonUtils.sort(pp);
    return pp.get(0);
  }

  
  /**
   * XABCD merges the eight proportional kinds at depth 4 into one TreeSet, so candidates that
   * compare as equal collapse to a single entry. A single kind maps to depth 4 for the
   * proportional kinds, 3 for ABCD and ALT_ABCD, and 5 for FIVE_O. Depth 5 passes neither the
   * depth-3 nor the depth-4 test in collectPatternsAtDepth, so only the FIVE_O collector runs.
   */
  public static SortedSet<HarmonicPattern> scanPatterns(SwingSeries series, Enums.HarmonicScanPattern scanPattern)
  {
    if (scanPattern == Enums.HarmonicScanPattern.XABCD)
    {
      SortedSet<HarmonicPattern> pp = new TreeSet<>();
      pp.addAll(collectPatternsAtDepth(series, Enums.HarmonicPattern.GARTLEY, 4));
      pp.addAll(collectPatternsAtDepth(series, Enums.HarmonicPattern.BUTTERFLY, 4));
      pp.addAll(collectPatternsAtDepth(series, Enums.HarmonicPattern.SHARK, 4));
      pp.addAll(collectPatternsAtDepth(series, Enums.HarmonicPattern.CYPHER, 4));
      pp.addAll(collectPatternsAtDepth(series, Enums.HarmonicPattern.CRAB, 4));
      pp.addAll(collectPatternsAtDepth(series, Enums.HarmonicPattern.DEEP_CRAB, 4));
      pp.addAll(collectPatternsAtDepth(series, Enums.HarmonicPattern.BAT, 4));
      pp.addAll(collectPatternsAtDepth(series, Enums.HarmonicPattern.ALT_BAT, 4));
      return pp;
    }
    switch (scanPattern)
    {
      case GARTLEY: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.GARTLEY, 4));
      case BUTTERFLY: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.BUTTERFLY, 4));
      case SHARK: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.SHARK, 4));
      case CYPHER: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.CYPHER, 4));
      case CRAB: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.CRAB, 4));
      case DEEP_CRAB: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.DEEP_CRAB, 4));
      case BAT: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.BAT, 4));
      case ALT_BAT: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.ALT_BAT, 4));
      case ABCD: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.ABCD, 3));
      case ALT_ABCD: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.ALT_ABCD, 3));
      case FIVE_O: return new TreeSet<>(collectPatternsAtDepth(series, Enums.HarmonicPattern.FIVE_O, 5));
    }
    // Any scan kind without a case falls through to an empty, immutable sorted set.
    return Collections.emptySortedSet();
  }


  /**
   * Runs two passes over the same series, the first with it reversed and the second without. Each
   * pass anchors a sub-series at up to 4 swing points. All candidates from both passes are sorted
   * together.
   */
  private static List<HarmonicPattern> collectPatternsAtDepth(SwingSeries series, Enums.HarmonicPattern pattern, int depth)
  {
    // first pass with the series reversed, second pass without
    series.setReversed(true);
    // Once reversed is true, this reads swing points with the flag false, and only the first 4 are
    // kept as anchors.
    var swings = series.getSwingPoints(!series.isReversed());
    if (swings.size() > 4) swings = CommonUtils.subList(swings, 0, 4);
    List<HarmonicPattern> pp0 = new ArrayList<>();
    for (var swing : swings)
    {
      // The sub-series starts at the anchor swing's index, and the swing itself becomes the
      // pattern's first point.
      var series1 = new SwingSeries(series, swing.getIndex());
      List<HarmonicPattern> pp1 = new ArrayList<>(), pp2 = new ArrayList<>(), pp3 = new ArrayList<>();
      // A depth of 3 or less adds the first-point collector. A depth of 4 or less adds the
      // swing-pair collector, except for the ABCD kinds.
      if (depth <= 3)
      {
        pp1 = collectFromFirstPoint(series1, swing, pattern);
        CommonUtils.sort(pp1);
      }
      if (depth <= 4)
      {
        switch(pattern)
        {
          case ABCD: case ALT_ABCD: break;
          default:
            pp2 = collectSwingMatches(series1, swing, pattern);
            CommonUtils.sort(pp2);
        }
      }
      switch(pattern)
      {
        case FIVE_O: pp3 = collectFiveOFromPoint(series1, swing, pattern); CommonUtils.sort(pp3); break;
      }
      pp0.addAll(pp1);
      pp0.addAll(pp2);
      pp0.addAll(pp3);
    }

    // The second pass leaves the series non-reversed, whatever flag the caller had set before.
    series.setReversed(false);
    swings = series.getSwingPoints(!series.isReversed());
    if (swings.size() > 4) swings = CommonUtils.subList(swings, 0, 4);
    for (var swing : swings)
    {
      var series1 = new SwingSeries(series, swing.getIndex());
      List<HarmonicPattern> pp1 = new ArrayList<>(), pp2 = new ArrayList<>(), pp3 = new ArrayList<>();
      if (depth <= 3)
      {
        pp1 = collectFromFirstPoint(series1, swing, pattern);
        CommonUtils.sort(pp1);
      }
      if (depth <= 4)
      {
        switch(pattern)
        {
          case ABCD: case ALT_ABCD: break;
          default:
            pp2 = collectSwingMatches(series1, swing, pattern);
            CommonUtils.sort(pp2);
        }
      }
      switch(pattern)
      {
        case FIVE_O: pp3 = collectFiveOFromPoint(series1, swing, pattern); CommonUtils.sort(pp3); break;
      }
      pp0.addAll(pp1);
      pp0.addAll(pp2);
      pp0.addAll(pp3);
    }
    CommonUtils.sort(pp0);
    return pp0;
  }


  /**
   * Works like findBestPattern but scores each kind through findBestPatternAtDepth with the given
   * depth.
   */
  public static HarmonicPattern findBestPatternUpToDepth(SwingSeries series, int depth)
  {
    List<HarmonicPattern> matches = new ArrayList<>();
    Enums.HarmonicPattern ptrn[] = Enums.HarmonicPattern.xabcd();
    for (Enums.HarmonicPattern p : ptrn)
    {
      var m = findBestPatternAtDepth(series, p, depth);
      if (m != null)
        matches.add(m);
    }
    Collections.sort(matches);
    return (HarmonicPattern)CommonUtils.first(matches);
  }


  public static HarmonicPattern findBestPatternAtDepth(SwingSeries series, Enums.HarmonicPattern pattern, int depth)
  {
    // The series start is the only anchor here, unlike collectPatternsAtDepth, which anchors at
    // several recent swings.
    var p0 = new SwingPoint(series, series.getStartIndex(), !series.isReversed());
    List<HarmonicPattern> pp1 = new ArrayList<>(), pp2 = new ArrayList<>(), pp3 = new ArrayList<>();
    if (depth <= 3)
    {
      pp1 = collectFromFirstPoint(series, p0, pattern);
      CommonUtils.sort(pp1);
    }
    if (depth <= 4)
    {
      switch(pattern)
      {
        case ABCD: case ALT_ABCD: break;
        default:
          pp2 = collectSwingMatches(series, p0, pattern);
          CommonUtils.sort(pp2);
      }
    }
    switch(pattern)
    {
      case FIVE_O: pp3 = collectFiveOFromPoint(series, p0, pattern); CommonUtils.sort(pp3); break;
    }
    List<HarmonicPattern> pp = new ArrayList<>();
    pp.addAll(pp1);
    pp.addAll(pp2);
    pp.addAll(pp3);
    // highest score first; on equal scores the pattern with fewer points first
    Collections.sort(pp, (x, y) ->
    {
      // Scores are compared exactly. For example, two candidates both scoring 0.8 with 4 and 5
      // points order as the 4-point one first.
      if (x.getScore() == y.getScore())
      {
        if (x.getPoints().size() < y.getPoints().size())
          return 1;
        else if (x.getPoints().size() > y.getPoints().size())
          return -1;
        else
          return 0;
      }
      else if (x.getScore() < y.getScore())
        return 1;
      else
        return -1;
    });
    // Returns null when no collector produced a valid candidate.
    if (CommonUtils.isEmpty(pp)) return null;
    return pp.get(0);
  }




  /**
   * Takes the first depth swing points of the series' own kind and sorts them with
   * SwingPoint.COMPARATOR. For each pair (xx, aa), with xx earlier in that order, it looks for
   * opposite-kind swings between their indices. Each such swing becomes bb in the argument order
   * x, xx, bb, aa, d. With depth 12 that is at most 66 pairs times 5 bb candidates, or 330
   * constructions.
   */
  private static List<HarmonicPattern> collectXabcdMatches(SwingSeries series, SwingPoint x, SwingPoint d, Enums.HarmonicPattern pattern, int depth)
  {
    boolean rev = series.isReversed();
    var pp0 = new ArrayList<HarmonicPattern>();
    var pp = series.getSwingPoints(rev);
    // Fewer than two swing points cannot form a pair, so an empty list is returned.
    if (pp == null || pp.size() < 2)
    {
      return pp0;
    }
    if (pp.size() > depth) pp = CommonUtils.subList(pp, 0, depth);
    Collections.sort(pp, SwingPoint.COMPARATOR);

    // The range spans every swing considered, not just a candidate's own points, and every
    // candidate from this call gets the same min and max.
    double min = pp.get(0).getValue(), max = pp.get(0).getValue();
    for (var swing : pp)
    {
      double val = swing.getValue();
      if (val > max) max = val;
      else if (val < min) min = val;
    }

    for (int i = 0; i < pp.size()-1; i++)
    {
      var xx = pp.get(i);
      for (int j = i + 1; j < pp.size(); j++)
      {
        var aa = pp.get(j);
        var pp1 = new SwingSeries(series, xx.getIndex(), aa.getIndex()).getSwingPoints(!rev);
        List<SwingPoint> kk = new ArrayList<>();
        for (var p : pp1)
        {
          // Keeps only swings beyond xx's price. When reversed, xx at 100 keeps a swing at 95 and
          // drops one at 105; when not reversed, the opposite happens.
          if (rev && p.getPrice() < xx.getPrice())
            kk.add(p);
          else if (!rev && p.getPrice() > xx.getPrice())
            kk.add(p);
        }
        if (CommonUtils.isEmpty(kk)) continue;
        // Caps the in-between candidates at the first 5 to bound the work.
        if (kk.size() > 5) kk = CommonUtils.subList(kk, 0, 5);
        for (var bb : kk)
        {
          HarmonicPattern m = null;
          switch (pattern)
          {
            case GARTLEY: case BAT: case ALT_BAT: case CRAB: case DEEP_CRAB: case BUTTERFLY: case SHARK: case CYPHER:
              m = new ProportionalPattern(pattern, series, x, xx, bb, aa, d);
              break;
          }
          // Only proportional kinds produce a candidate here. Any other kind leaves m null and is
          // skipped, as are candidates that fail isValid.
          if (m == null || !m.isValid()) continue;
          m.setMinValue(min);
          m.setMaxValue(max);
          m.calculateScore();
          pp0.add(m);
        }
      }
    }
    return pp0;
  }


  /**
   * Works like collectXabcdMatches, and also gathers dd: opposite-kind swings between aa and the
   * end anchor c that lie beyond aa's price. Every kk × dd combination becomes a FiveOPattern, so
   * one pair can yield up to 25 candidates.
   */
  private static List<HarmonicPattern> collectFiveOMatches(SwingSeries series, SwingPoint x, SwingPoint c, Enums.HarmonicPattern pattern, int depth)
  {
    boolean rev = series.isReversed();
    var pp0 = new ArrayList<HarmonicPattern>();
    var pp = series.getSwingPoints(rev);
    if (pp == null || pp.size() < 2)
    {
      return pp0;
    }
    if (pp.size() > depth) pp = CommonUtils.subList(pp, 0, depth);
    Collections.sort(pp, SwingPoint.COMPARATOR);

    double min = pp.get(0).getValue(), max = pp.get(0).getValue();
    for (var swing : pp)
    {
      double val = swing.getValue();
      if (val > max) max = val;
      else if (val < min) min = val;
    }

    for (int i = 0; i < pp.size()-1; i++)
    {
      var xx = pp.get(i);
      for (int j = i + 1; j < pp.size(); j++)
      {
        var aa = pp.get(j);
        var pp1 = new SwingSeries(series, xx.getIndex(), aa.getIndex()).getSwingPoints(!rev);
        List<SwingPoint> kk = new ArrayList<>();
        for (var p : pp1)
        {
          if (rev && p.getPrice() < xx.getPrice())
            kk.add(p);
          else if (!rev && p.getPrice() > xx.getPrice())
            kk.add(p);
        }
        if (CommonUtils.isEmpty(kk)) continue;
        if (kk.size() > 5) kk = CommonUtils.subList(kk, 0, 5);
        
        // The window runs from aa's index to the end anchor's index, so a d1 candidate always lies
        // after aa.
        var ww = new SwingSeries(series, aa.getIndex(), c.getIndex()).getSwingPoints(!rev);
        List<SwingPoint> dd = new ArrayList<>();
        for (var p : ww)
        {
          if (rev && p.getPrice() < aa.getPrice())
            dd.add(p);
          else if (!rev && p.getPrice() > aa.getPrice())
            dd.add(p);
        }
        // A pair with no qualifying d1 candidate is skipped entirely, even if it had c1
        // candidates.
        if (CommonUtils.isEmpty(dd)) continue;
        if (dd.size() > 5) dd = CommonUtils.subList(dd, 0, 5);
        
        for (var c1 : kk)
        {
          for (var d1 : dd)
          {
            HarmonicPattern m = null;
            switch (pattern)
            {
              case FIVE_O: m = new FiveOPattern(series, x, xx, c1, aa, d1, c); break;
            }
            if (m == null || !m.isValid()) continue;
            m.setMinValue(min);
            m.setMaxValue(max);
            m.calculateScore();
            pp0.add(m);
          }
        }
      }
    }
    return pp0;
  }



  /**
   * Builds three-point partial patterns. p0 is the first point, each of up to 20 sorted swings is
   * the second, and collectFromPoint supplies the third from the sub-series starting there. The
   * remaining points are passed as null.
   */
  private static List<HarmonicPattern> collectFromFirstPoint(SwingSeries series, SwingPoint p0, Enums.HarmonicPattern pattern)
  {
    boolean rev = series.isReversed();
    var pp0 = new ArrayList<HarmonicPattern>();
    var pp = series.getSwingPoints(rev);
    // An empty swing list yields an empty result, not null.
    if (CommonUtils.isEmpty(pp)) return pp0;
    if (pp.size() > 20) pp = CommonUtils.subList(pp, 0, 20);

    Collections.sort(pp, SwingPoint.COMPARATOR);
    double min = pp.get(0).getValue(), max = pp.get(0).getValue();
    for (var swing : pp)
    {
      double val = swing.getValue();
      if (val > max) max = val;
      else if (val < min) min = val;
    }

    // The loop stops one short of the end, so the last sorted swing is never tried as p1.
    for (int i = 0; i < pp.size()-1; i++)
    {
      var p1 = pp.get(i);
      var series3 = new SwingSeries(series, p1.getIndex());
      SwingPoint p2 = collectFromPoint(series3, !rev);
      // A swing whose sub-series gives no opposite point yields no candidate.
      if (p2 == null) continue;
      
      HarmonicPattern m = null;
      switch (pattern)
      {
        case ABCD: m = new AbcdPattern(series, p0, p1, p2, null); break;
        case ALT_ABCD: m = new AltAbcdPattern(series, p0, p1, p2, null); break;
        case GARTLEY: case BAT: case ALT_BAT: case CRAB: case DEEP_CRAB: case BUTTERFLY: case SHARK: case CYPHER:
          m = new ProportionalPattern(pattern, series, p0, p1, p2, null, null);
          break;
        case FIVE_O: m = new FiveOPattern(series, p0, p1, p2, null, null, null); break;
      }
      if (m == null || !m.isValid()) continue;
      m.setMinValue(min);
      m.setMaxValue(max);
      m.calculateScore();
      pp0.add(m);
    }

    return pp0;
  }
  
  
  
  

  /**
   * Works like collectXabcdMatches, but with no final point: D is passed as null. It scans up to
   * 20 swings, keeps at most 3 in-between candidates per pair and also builds FIVE_O. With 20
   * swings that is 190 pairs times 3, or up to 570 constructions.
   */
  private static List<HarmonicPattern> collectSwingMatches(SwingSeries series, SwingPoint x, Enums.HarmonicPattern pattern)
  {
    boolean rev = series.isReversed();
    var pp0 = new ArrayList<HarmonicPattern>();
    var pp = series.getSwingPoints(rev);
    if (pp == null || pp.size() < 2)
    {
      return pp0;
    }
    if (pp.size() > 20) pp = CommonUtils.subList(pp, 0, 20);
    Collections.sort(pp, SwingPoint.COMPARATOR);

    double min = pp.get(0).getValue(), max = pp.get(0).getValue();
    for (var swing : pp)
    {
      double val = swing.getValue();
      if (val > max) max = val;
      else if (val < min) min = val;
    }

    for (int i = 0; i < pp.size()-1; i++)
    {
      var xx = pp.get(i);
      for (int j = i + 1; j < pp.size(); j++)
      {
        var aa = pp.get(j);
        var series1 = new SwingSeries(series, xx.getIndex(), aa.getIndex());
        var pp1 = series1.getSwingPoints(!rev);
        List<SwingPoint> kk = new ArrayList<>();
        for (var p : pp1)
        {
          if (rev && p.getPrice() < xx.getPrice())
            kk.add(p);
          else if (!rev && p.getPrice() > xx.getPrice())
            kk.add(p);
        }
        if (CommonUtils.isEmpty(kk)) continue;
        // Only 3 bb candidates are kept here, against 5 in the other collectors, because the pair
        // count with 20 swings is much larger.
        if (kk.size() > 3) kk = CommonUtils.subList(kk, 0, 3);
        for (var bb : kk)
        {
          HarmonicPattern m = null;
          switch (pattern)
          {
            case GARTLEY: case BAT: case ALT_BAT: case CRAB: case DEEP_CRAB: case BUTTERFLY: case SHARK: case CYPHER:
              m = new ProportionalPattern(pattern, series, x, xx, bb, aa, null);
              break;
            case FIVE_O:
              m = new FiveOPattern(series, x, xx, bb, aa, null, null);
              break;
          }
          if (m == null || !m.isValid()) continue;
          m.setMinValue(min);
          m.setMaxValue(max);
          m.calculateScore();
          pp0.add(m);
        }
      }
    }
    return pp0;
  }
  
  

  /**
   * Works like collectFiveOMatches, but the d1 window opens at aa and has no end bound. The
   * pattern starts at p0 and its final point is null.
   */
  private static List<HarmonicPattern> collectFiveOFromPoint(SwingSeries series, SwingPoint p0, Enums.HarmonicPattern pattern)
  {
    boolean rev = series.isReversed();
    var pp0 = new ArrayList<HarmonicPattern>();
    var pp = series.getSwingPoints(rev);
    if (pp == null || pp.size() < 2)
    {
      return pp0;
    }
    if (pp.size() > 20) pp = CommonUtils.subList(pp, 0, 20);
    Collections.sort(pp, SwingPoint.COMPARATOR);

    double min = pp.get(0).getValue(), max = pp.get(0).getValue();
    for (var swing : pp)
    {
      double val = swing.getValue();
      if (val > max) max = val;
      else if (val < min) min = val;
    }

    for (int i = 0; i < pp.size()-1; i++)
    {
      var xx = pp.get(i);
      for (int j = i + 1; j < pp.size(); j++)
      {
        var aa = pp.get(j);
        var series1 = new SwingSeries(series, xx.getIndex(), aa.getIndex());
        var pp1 = series1.getSwingPoints(!rev);
        List<SwingPoint> kk = new ArrayList<>();
        for (var p : pp1)
        {
          if (rev && p.getPrice() < xx.getPrice())
            kk.add(p);
          else if (!rev && p.getPrice() > xx.getPrice())
            kk.add(p);
        }
        if (CommonUtils.isEmpty(kk)) continue;
        if (kk.size() > 5) kk = CommonUtils.subList(kk, 0, 5);
        
        // This sub-series starts at aa with no end index, so any later qualifying swing can become
        // d1.
        var series2 = new SwingSeries(series, aa.getIndex());
        var ww = series2.getSwingPoints(!rev);
        List<SwingPoint> dd = new ArrayList<>();
        for (var p : ww)
        {
          if (rev && p.getPrice() < aa.getPrice())
            dd.add(p);
          else if (!rev && p.getPrice() > aa.getPrice())
            dd.add(p);
        }
        if (CommonUtils.isEmpty(dd)) continue;
        if (dd.size() > 5) dd = CommonUtils.subList(dd, 0, 5);
        
        for (var c1 : kk)
        {
          for (var d1 : dd)
          {
            HarmonicPattern m = null;
            switch (pattern)
            {
              case FIVE_O: m = new FiveOPattern(series, p0, xx, c1, aa, d1, null); break;
            }
            if (m == null || !m.isValid()) continue;
            m.setMinValue(min);
            m.setMaxValue(max);
            m.calculateScore();
            pp0.add(m);
          }
        }
      }
    }
    return pp0;
  }




  /**
   * Builds four-point candidates with x and d fixed. Each of up to 6 sorted swings is tried as bb,
   * and up to 5 opposite-kind swings between bb and d that lie beyond bb's price are tried as c.
   */
  private static List<HarmonicPattern> collectAbcdMatches(SwingSeries series, SwingPoint x, SwingPoint d, Enums.HarmonicPattern pattern)
  {
    // The direction comes from prices, not from the series flag. For example, x at 100 and d at
    // 110 give rev true, so c candidates must sit below bb's price.
    boolean rev = d.getPrice() > x.getPrice();
    var pp = series.getSwingPoints(rev);
    // Unlike the other collectors, this returns null rather than an empty list and logs a warning.
    if (pp == null || pp.size() < 1)
    {
      CommonUtils.log.warning("GartleyPatternRecognizer::match4Points() no swing points!");
      return null;
    }
    if (pp.size() > 6) pp = CommonUtils.subList(pp, 0, 6); // limit computation
    Collections.sort(pp, SwingPoint.COMPARATOR);

    double min = pp.get(0).getValue(), max = pp.get(0).getValue();
    for (var swing : pp)
    {
      double val = swing.getValue();
      if (val > max) max = val;
      else if (val < min) min = val;
    }

    var pp0 = new ArrayList<HarmonicPattern>();
    // Unlike the pair loops, every swing, including the last, is tried as bb.
    for (int i = 0; i < pp.size(); i++)
    {
      var bb = pp.get(i);
      var series1 = new SwingSeries(series, bb.getIndex(), d.getIndex());
      var pp1 = series1.getSwingPoints(!rev);
      List<SwingPoint> kk = new ArrayList<>();
      for (var p : pp1)
      {
        if (rev && p.getPrice() < bb.getPrice())
          kk.add(p);
        else if (!rev && p.getPrice() > bb.getPrice())
          kk.add(p);
      }
      // When no c candidate qualifies, the loop below simply does nothing for this bb.
      if (kk.size() > 5) kk = CommonUtils.subList(kk, 0, 5); // limit computation
      for (var c : kk)
      {
        HarmonicPattern m = null;
        switch (pattern)
        {
          case ABCD: m = new AbcdPattern(series, x, bb, c, d); break;
          case ALT_ABCD: m = new AltAbcdPattern(series, x, bb, c, d); break;
        }
        if (m == null || !m.isValid()) continue;
        m.setMinValue(min);
        m.setMaxValue(max);
        m.calculateScore();
        pp0.add(m);
      }
    }
    return pp0;
  }


}
