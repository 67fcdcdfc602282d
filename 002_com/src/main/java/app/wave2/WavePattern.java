package app.wave2;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import app.fib.WaveScore;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import app.wave.WaveModel;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base class for all Elliott Wave patterns.  This class provides methods that are common
 * to all patterns at the pattern level.
 */
public abstract class WavePattern extends WaveScore 
{
  protected static RuleWeight minus1Rule = new RuleWeight(RuleType.GTE, -1.0, ElliottWaveLabels.SP_IGNORED);
  protected static RuleWeight minus15Rule = new RuleWeight(RuleType.GTE, -1.5, ElliottWaveLabels.SP_IGNORED);
  protected static RuleWeight minus25Rule = new RuleWeight(RuleType.GTE, -2.5, ElliottWaveLabels.SP_IGNORED);
  protected static RuleWeight minus30Rule = new RuleWeight(RuleType.GTE, -3.0, ElliottWaveLabels.SP_IGNORED);

  protected WavePattern parent = null;      // This wave's parent (otherwise null)
  protected Wave wave;                      // The wave context for this pattern
  protected double decomposeScore = 0;      // Indicates proper subwaving.  A negative value is bad. 
  protected WaveType waveType;              // Wave type when Decomposed.
  protected Map subwaves = new LinkedHashMap();      // Decomposition subwaves for the pattern
  protected List<WavePoint> points;         // Wave Points
  protected List<Pivot> pivots;             // The pattern's pivots in order: the same list as swings

  /**
   * Creates a new instance.
   * @param swingContext The swingContext for this pattern.
   * @param wave The wave context for this pattern.
   */
  protected WavePattern(SwingContext swingContext, Wave wave)
  {
    super(swingContext);
    this.wave = wave;
    pivots = swings;
  }

  /**
   * Scores the strength of a pivot against the average strength of all pattern pivots.
   * Returns 0 if the pivot is too weak or lies beyond the limit.
   * @param title The title for the score component.
   * @param highList Selects which side of the limit the pivot has to be on.
   * @param limit A number indicating what the retracement or extension cannot exceed.  It is clamped
   *              to the opposite side of the swing context.
   * @param piv The pivot to score.
   * @param allPivots List of all wave pattern pivots.  Used for a factor in the score.
   */
  protected double scoreFibonacci(String title, boolean highList, double limit, Pivot piv, Pivot...allPivots)
  {
    if (piv == null) return 0;

    // With no pivots given the reference strength is 4, the same floor as the absolute minimum
    // below.
    int refStrength = 4;
    if (!Util.isEmpty(allPivots))
    {
      int total = 0;
      for (Pivot pivot : allPivots)
        total += pivot.getStrength();
      // Integer division, so three pivots of strengths 5, 6 and 8 give a reference of 6, not 6.33.
      refStrength = total / allPivots.length;
    }

    int strength = piv.getStrength();
    // A pivot must reach strength 4 and at least a third of the reference; with a reference of 6
    // that third is 2, so strength 4 still passes.
    if (strength < 4 || strength < refStrength / 3)
      return 0;

    // Clamp the limit to the opposite side of the swing context.
    boolean up = context.isUp();
    // The limit is moved to the swing's far extreme when it lies inside the swing, so a pivot on
    // the wrong side of that extreme always scores 0.
    if (highList)
    {
      float opp = up ? context.getLastHigh() : context.getLastLow();
      if (up && limit < opp) limit = opp;
      else if (!up && limit > opp) limit = opp;          
      if (up && piv.getValue() < limit) return 0;
      if (!up && piv.getValue() > limit) return 0;
    }
    else
    {
      float opp = up ? context.getLastLow() : context.getLastHigh();
      if (up && limit > opp) limit = opp;
      else if (!up && limit < opp) limit = opp;          
      if (up && piv.getValue() > limit) return 0;
      if (!up && piv.getValue() < limit) return 0;
    }

    double score = 0.0;
    // The four thresholds use integer arithmetic; with a reference of 6 they are 2, 4, 6 and 2,
    // and each failed rule can only subtract.
    score += minus1Rule.evaluateAndLogNamed(strength, refStrength / 3, notes, title);
    score += minus15Rule.evaluateAndLogNamed(strength, 2 * refStrength / 3, notes, title);
    score += minus25Rule.evaluateAndLogNamed(strength, refStrength, notes, title);
    score += minus30Rule.evaluateAndLogNamed(strength, 2 * refStrength / 5, notes, title);
    return score; 
  }

  /**
   * Propagates SwingContexts (recursively) down the chain of all subwaves.
   */
  public void recalculate(SwingContext swingContext)
  {
    propagate(swingContext, 1);  
  }

  private void propagate(SwingContext swingContext, int nestLevel)
  {
    // Guards against parent/subwave cycles or very deep trees; past 30 levels propagation stops
    // with a stack trace instead of overflowing.
    if (nestLevel > 30)
    {
      Util.printStackTrace();
      return;
    }
    List<Pivot> tempSwings = new ArrayList<Pivot>();
    for (Pivot p : swings)
    {
      Pivot tp = swingContext.findSwingFor(p);
      // If any pivot has no counterpart in the new context, the pattern keeps its old swings and
      // neither points nor score are touched.
      if (tp == null) return;
      tempSwings.add(tp);
    }
    this.context = swingContext;
    swings = pivots = tempSwings;
    // Reset the points so they get recalculated
    points = null;

    // Go up the parent stack to find all ancestors.  Set state will not be propagated to ancestors.
    List<WavePattern> ancestors = new ArrayList<WavePattern>();
    WavePattern parent = getParent();    
    // The contains check stops the walk if a parent chain loops back on itself.
    while(parent != null && !ancestors.contains(parent))
    {
      ancestors.add(parent);
      parent = parent.getParent();
    }

    nestLevel++;
    for (WavePattern wvi : getSubwaveList())
    {
      // Don't send any swingContext change messages to our ancestors or us!
      if (wvi == this || ancestors.contains(wvi)) continue;
      // A finished subwave is bounded by its own first and last swing inside the new context.
      if (wvi.isFinished())
        wvi.propagate(new SwingContext(swingContext, wvi.getFirstSwing(), wvi.getLastSwing()), nestLevel);
      else
      {
        // This is in progress so lets try to find a destination
        double mid = (swingContext.getLastHigh() + swingContext.getLastLow()) / 2f;
        double wviStart = wvi.getFirstSwing().getValue();
        wvi.propagate(new SwingContext(swingContext, wvi.getFirstSwing(), mid > wviStart), nestLevel);
      }
    }
    // Update the score any time the pivots are modified.
    recalculateScore();
  }

  /**
   * Returns the wave context for this pattern.
   */
  public Wave getContext()
  {
    return wave;
  }

  public WaveType getWaveType()
  {
    return waveType;
  }

  public List<WavePoint> getPoints()
  {
    // Points are built lazily and cached; assigning null forces a rebuild on the next call.
    if (points == null)
      computePoints();
    return points;
  }

  /**
   * A wave drawing of the tool for this pattern: its wave kind, and one labelled point for each
   * of the pattern's points.
   */
  public ComponentModel createModel(ToolDescriptor tool)
  {
    WaveModel model = (WaveModel)ComponentRegistry.buildModel(tool, null);
    model.setWave(wave);
    for (WavePoint p : getPoints())
      model.setCoordinateAt(p.getWaveType().getShortCode(), p.getTime(), p.getPrice());
    return model;
  }

  @Override
  public void printScore(PrintStream out)
  {
    // Locks on the class so that lines from concurrently printed patterns do not interleave.
    synchronized (WaveScore.class)
    {
      out.println(this.toString());
      out.println("Pattern Type: " + wave);
      out.println("Decompose Score: " + Util.roundDouble(decomposeScore, 2));
      super.printScore(out);
    }
  }

  /**
   * Set a subwave for the specified wave type.  
   * @param waveType The wave type (i.e. 1, 2, 3, 4, 5, A,B or C)
   * @param subwave The subwave pattern.  If null this will remove any existing subwave for the specified wave type.
   */
  public void setSubwave(WaveType waveType, WavePattern subwave)
  {
    if (subwave == null)
    {
      subwaves.remove(waveType);
      return;
    }
    // The subwave records this pattern and its wave type before insertion; an existing entry for
    // the same type is replaced but keeps its first insertion position.
    subwave.linkParent(this, waveType);
    subwaves.put(waveType, subwave);
  }

  /**
   * Returns the list (in insertion order) of all subwaves.
   */
  public List<WavePattern> getSubwaveList()
  {
    // A new list is built on each call, so changing it does not alter the subwaves.
    java.util.List list = new ArrayList();
    for (WaveType wt : (Set<WaveType>)subwaves.keySet())
      list.add(subwaves.get(wt));
    return list;
  }

  /**
   * Clear all subwaves from this item.
   */
  public void clearSubwaves()
  {
    subwaves.clear();      
  }
  
  /**
   * Returns the map containing all subwaves.
   */
  public Map getSubwaves()
  {
    return subwaves;
  }
  
  /**
   * Override this method (if needed) to discard any subwaves that make sense for this
   * pattern.  This implementation clears all subwaves.
   * @return - True if at least one subwave is set afterwards, as the overrides return; this
   * implementation leaves none, so False.
   */
  public boolean discardSubwaves()
  {
    // No subwave is left, so callers treat this pattern as a leaf.
    subwaves.clear();
    return false;
  }

  /**
   * Returns all the possible subwave patterns that could exist for the specified wave type.
   */
  abstract public Wave[] getSubwavePatterns(WaveType waveType);

  public final void computePoints()
  {
    points = buildPoints();
    // Subwave points are rebuilt but the result is not stored in the subwave.
    for (WavePattern wvi : getSubwaveList())
      wvi.buildPoints();
  }

  abstract protected List buildPoints();

  public void linkParent(WavePattern parent, WaveType waveType) 
  {
    this.parent = parent;
    this.waveType = waveType;
  }

  public WavePattern getParent() 
  {
    return parent;
  }

  /**
   * Returns the pattern's pivots in order (the same list as the swings).
   */
  public List<Pivot> getPivots()
  {
    return pivots;
  }

  /**
   * Returns the number of decomposition levels: 1 for a pattern without subwaves.
   */
  public int getDepth()
  {
    int depth = 0;
    for (WavePattern wvi : getSubwaveList())
      depth = Math.max(depth, wvi.getDepth());
    return depth + 1;
  }

  /**
   * Returns true if WaveFinder.refineWave can search for a better pattern: the wave is not finished
   * and has two to four pivots, a three pivot correction or combination excepted.
   */
  public boolean canRefine()
  {
    if (isFinished() || pivots == null) return false;
    int n = pivots.size();
    if (n == 3) return wave != Wave.CORRECTION && wave != Wave.COMBINATION;
    return n == 2 || n == 4;
  }

  /**
   * Recomputes the strengths of the pivots against their current swing bounds, then the score.
   */
  public void recalculateStrengths()
  {
    for (Pivot p : pivots)
      p.computeStrengths();
    recalculateScore();
  }

  /**
   * Returns true if the points of the pattern do not alternate in direction.
   */
  protected boolean hasBrokenAlternation()
  {
    // Fewer than two points cannot show a direction, so they count as alternating.
    if (points == null || points.size() < 2)
      return false;
    boolean up = points.get(0).getPrice() < points.get(1).getPrice();
    for (int i = 2; i < points.size(); i++)
    {
      // Make sure that the points are alternating properly.
      WavePoint pi = points.get(i);
      WavePoint pi1 = points.get(i - 1);
      // After an up step the next step must go down and the other way round; equal prices count as
      // alternating.
      if (up)
      {
        if (pi.getPrice() > pi1.getPrice()) return true;
      }
      else
      {
        if (pi.getPrice() < pi1.getPrice()) return true;
      }
      up = !up;
    }
    return false;
  }

  protected WavePoint findAnchorPoint()
  {
    // A top level pattern anchors on its own last point, or null when it has no points.
    if (parent == null)
    {
      if (!Util.isEmpty(points))
        return points.get(points.size() - 1);
      return null;
    }
    // A subwave anchors on the parent point carrying the same wave type, or null if none matches.
    for (Object pto : parent.getPoints())
    {
      WavePoint pt = (WavePoint)pto;
      if (pt.getWaveType() == this.waveType)
        return pt;
    }
    return null;
  }

  /**
   * Scores the subwave of the specified wave type and adds it to the decompose score.
   * The max score of the pattern is always increased.
   * @param wvType The subwave to score
   * @param fatalLen The swing length above which a missing subwave is scored
   *                 with the none score.
   * @param noneScore The score to add if the subwave is missing.
   * @param strongScore The score to add if the subwave is strong
   * @param averageScore The score to add if the subwave is average.  i.e. above
   *                     the weak threshold
   * @param weakScore The score to add if the subwave is weak.
   */
  protected double scoreSubwave(WaveType wvType, int fatalLen,
      double noneScore, double strongScore, double averageScore, double weakScore)
  {
    // With no subwaves at all nothing is scored and the max score is left unchanged.
    if (Util.isEmpty(subwaves)) return 0;
    double score = 0;
    // Add negative score when we do not have the expected waves even though we have a 
    // swing that is far enough from the node.
    WaveScore sw = (WaveScore)subwaves.get(wvType);
    // A missing subwave is penalised only when the swing is longer than fatalLen, and by 1.5 times
    // when longer than three times fatalLen.
    if (sw == null && context.getLength() > fatalLen)
    {
      if (context.getLength() > 3 * fatalLen)
        noneScore *= 1.5;
      if (Globals.enabled) 
        notes.add(ElliottWaveLabels.NO_SUBWAVE.format(wvType.name(), noneScore));
      decomposeScore += noneScore;
      score += noneScore;
    }
    else if (sw != null)
    {
      // Checks run from strongest to weakest, so a very strong subwave gets 1.5 times the strong
      // score and is not also counted as strong.
      if (sw.isVeryStrong())
      {
        strongScore *= 1.5;
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.STRONG_SUBWAVE.format(wvType.name(), strongScore));
        decomposeScore += strongScore;
        score += strongScore;
      }
      else if (sw.isStrong()) 
      {
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.STRONG_SUBWAVE.format(wvType.name(), strongScore));
        decomposeScore += strongScore;
        score += strongScore;
      }
      else if (sw.isVeryWeak()) 
      {
        weakScore *= 1.5;
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.WEAK_SUBWAVE.format(wvType.name(), weakScore));
        decomposeScore += weakScore;
        score += weakScore;
      }
      else if (sw.isWeak()) 
      {
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.WEAK_SUBWAVE.format(wvType.name(), weakScore));
        decomposeScore += weakScore;
        score += weakScore;
      }
      else
      {
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.NORMAL_SUBWAVE.format(wvType.name(), averageScore));
        decomposeScore += averageScore;
        score += averageScore;
      }
    }
    // The max score grows by at least .5 even when the result is negative or zero.
    maxScore += Util.max(score, .5);
    return score;
  }

  /**
   * Scores the subwave of the specified wave type and adds it to the decompose score.
   * The max score of the pattern is always increased.  Without any subwaves only
   * the max score is changed.
   * @param wvType The subwave to score
   * @param fatalLen The swing length above which a missing subwave is scored
   *                 with the none score.
   * @param noneScore The score to add if the subwave is missing.
   * @param strongScore The score to add if the subwave is strong
   * @param averageScore The score to add if the subwave is average.  i.e. above
   *                     the weak threshold
   * @param weakScore The score to add if the subwave is weak.
   */
  protected double scoreSubwaveLenient(WaveType wvType, int fatalLen,
      double noneScore, double strongScore, double averageScore, double weakScore)
  {
    if (Util.isEmpty(subwaves)) 
    {
      // Without subwaves only the max score grows, and only for a long enough swing with a
      // positive strong score.
      if (context.getLength() >= fatalLen && strongScore > 0)
        maxScore += strongScore;
      return 0;
    }
    double score = 0;
    // Add negative score when we do not have the expected waves even though we have a 
    // swing that is far enough from the node.
    WaveScore sw = (WaveScore)subwaves.get(wvType);
    if (sw == null && context.getLength() > fatalLen)
    {
      if (context.getLength() > 3 * fatalLen)
          noneScore *= 1.5;
      if (Globals.enabled) 
        notes.add(ElliottWaveLabels.NO_SUBWAVE.format(wvType.name(), noneScore));
      decomposeScore += noneScore;
      score += noneScore;
    }
    else if (sw != null)
    {
      if (sw.isVeryStrong())
      {
        strongScore *= 1.5;
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.STRONG_SUBWAVE.format(wvType.name(), strongScore));
        decomposeScore += strongScore;
        score += strongScore;
      }
      else if (sw.isStrong()) 
      {
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.STRONG_SUBWAVE.format(wvType.name(), strongScore));
        decomposeScore += strongScore;
        score += strongScore;
      }
      else if (sw.isVeryWeak()) 
      {
        weakScore *= 1.5;
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.WEAK_SUBWAVE.format(wvType.name(), weakScore));
        decomposeScore += weakScore;
        score += weakScore;
      }
      else if (sw.isWeak()) 
      {
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.WEAK_SUBWAVE.format(wvType.name(), weakScore));
        decomposeScore += weakScore;
        score += weakScore;
      }
      else
      {
        if (Globals.enabled) 
          notes.add(ElliottWaveLabels.NORMAL_SUBWAVE.format(wvType.name(), averageScore));
        decomposeScore += averageScore;
        score += averageScore;
      }
    }
    // Here the max score grows by at least the strong score as passed in, without the 1.5 factor.
    maxScore += Util.max(score, strongScore);
    return score;
  }
}
