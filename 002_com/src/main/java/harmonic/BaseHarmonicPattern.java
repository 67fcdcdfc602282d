package harmonic;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import app.fib.WaveScore;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.common.Enums.HarmonicPoint;
import com.melsanex.platform.common.Enums.RuleType;

import java.io.PrintStream;
import java.util.List;

/**
 * Base class for harmonic patterns.
 */
public class BaseHarmonicPattern extends WaveScore {
  // Fibonacci retrace rules
  protected static RuleWeight retrace25Rule = new RuleWeight(RuleType.GT, 0.25, -1, ElliottWaveLabels.D_RETRACE_X);
  /**
   * Retracement penalties grow with depth; these are negative weights, lowering the score.
   */
  protected static RuleWeight retrace37Rule = new RuleWeight(RuleType.GT, 0.37, -1, ElliottWaveLabels.D_RETRACE_X);
  protected static RuleWeight retrace50Rule = new RuleWeight(RuleType.GT, 0.5, -3, ElliottWaveLabels.D_RETRACE_X);
  protected static RuleWeight retrace75Rule = new RuleWeight(RuleType.GT, 0.75, -5, ElliottWaveLabels.D_RETRACE_X);

  protected HarmonicPattern pattern;
  /** The pattern's pivots in order: the same list as swings. */
  protected List<Pivot> points;
  
  protected BaseHarmonicPattern(SwingContext context, HarmonicPattern pattern) {
    super(context);
    this.pattern = pattern;
    points = swings;
  }

  /**
   * Get the harmonic pattern type.
   * @return the harmonic pattern type
   */
  public HarmonicPattern getContext() {
    return pattern;
  }
  
  /**
   * Returns null here; subclasses supply the points, and equals relies on them.
   */
  public List getPoints() {
    return null;
  }
  
  /**
   * Get the harmonic point for the given swing index.
   * @param index the swing index
   * @return the harmonic point or null if there is none for this index
   */
  public HarmonicPoint getPoint(int index) {
    // Base patterns start at X, so swing 0 is X and D is swing 4.
    HarmonicPoint ctx = null;
    switch (index) {
      case 0: ctx = HarmonicPoint.X; break;
      case 1: ctx = HarmonicPoint.A; break;
      case 2: ctx = HarmonicPoint.B; break;
      case 3: ctx = HarmonicPoint.C; break;
      case 4: ctx = HarmonicPoint.D; break;
    }
    return ctx;
  }
  
  @Override
  public void printScore(PrintStream out) {
    // Locks on the shared WaveScore class so output of concurrent prints is not interleaved.
    synchronized(WaveScore.class) {
      out.println("Pattern Type: "+pattern);
      super.printScore(out);
    }
  }

  /**
   * Is this pattern upward.
   * @return true for an upward pattern
   */
  protected boolean isUpward() {
    // With fewer than two swings, direction falls back to the context.
    if (Util.isEmpty(swings) || swings.size() < 2) return context.isUp();
    Pivot p1 = swings.get(1);
    Pivot p0 = swings.get(0);
    return p1.getValue() > p0.getValue();
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    try {
      // A non-pattern object fails the cast and is caught, giving false.
      BaseHarmonicPattern p = (BaseHarmonicPattern) obj;
      if (pattern != p.pattern) return false; 
      // Two patterns are equal when they share a type and their point lists compare equal.
      if (Util.compare(getPoints(), p.getPoints())) return true;
      return false; 
    }
    catch (Exception e) {
      return false;
    }
  }
}
