/*
 * Models a harmonic ABCD pattern over a swing context. The constructor stores up to four pivots as
 * swings. isDebugEnabled checks each leg's direction and ratio in order, and computeScore rates
 * those ratios against Fibonacci targets. When the last pivot is absent, getPoints projects it
 * from the earlier legs, and createSignal draws the four points. The getters name the swings X, A,
 * B and C, but the drawing labels them A, B, C and D.
 */
package harmonic;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import settings.EnumValue;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.common.Enums.HarmonicPoint;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.sdk.common.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * ABCD Pattern
 */
public class AbcdPattern extends BaseHarmonicPattern 
{
  /**
   * The bc rules are applied to the AB/XA ratio in scoreFirstTwoLegs. The cd rules are applied to
   * the BC/AB ratio in scoreLastLeg.
   */
  private static RuleWeight bc618Rule = new RuleWeight(RuleType.EQUALS, .618, 1.5, ElliottWaveLabels.BC_618_AB);
  private static RuleWeight bc786Rule = new RuleWeight(RuleType.EQUALS, .786, 1.5, ElliottWaveLabels.BC_786_AB);
  private static RuleWeight bc6080Rule = new RuleWeight(.600, .800, 1.0, ElliottWaveLabels.BC_60_80_AB);
  private static RuleWeight cd127Rule = new RuleWeight(RuleType.EQUALS, 1.272, 1.5, ElliottWaveLabels.CD_127_BC);
  private static RuleWeight cd161Rule = new RuleWeight(RuleType.EQUALS, 1.618, 1.5, ElliottWaveLabels.CD_161_BC);
  private static RuleWeight cd110180Rule = new RuleWeight(1.100, 1.800, 1.0, ElliottWaveLabels.CD_110_180_BC);

  public AbcdPattern(SwingContext swingContext, Pivot x, Pivot a, Pivot b, Pivot c)
  {
    super(swingContext, HarmonicPattern.ABCD);
    // The pattern counts as finished only when all four pivots are given. Each null pivot clears
    // the flag and is not added to swings.
    this.finished = true;
    if(x != null)
      swings.add(x);
    else
      finished = false;
    if(a != null)
      swings.add(a);
    else
      finished = false;
    if(b != null)
      swings.add(b);
    else
      finished = false;
    if(c != null)
      swings.add(c);
    else
      finished = false;
  }
  
  @Override
  public HarmonicPoint getPoint(int i)
  {
    HarmonicPoint point = null;
    // Indices 0 to 3 map to A to D; any other index returns null.
    switch(i)
    {
      case 0:   point = HarmonicPoint.A; break;
      case 1:   point = HarmonicPoint.B; break;
      case 2:   point = HarmonicPoint.C; break;        
      case 3:   point = HarmonicPoint.D; break;
    }
    return point;
  }

  @Override
  public List getPoints()
  {
    Coordinate x = getPointX().getCoordinate();
    Coordinate a = getPointA().getCoordinate();
    Coordinate b = getPointB().getCoordinate();
    // getPoints reads X, A and B directly, so at least three swings must exist.
    Coordinate c = null;
    if(getPointC() != null)
    {
      c = getPointC().getCoordinate();
    }
    else
    {
      // Project the missing last point from the previous legs
      long d = context.getLastBar().getEndTime();
      // The projected time mirrors the XA duration past A. If that falls before the end of the
      // last bar, it becomes that end plus a quarter of XA. For example, X at 100 and A at 200
      // give 300; with the last bar ending at 350, the time becomes 375.
      long xTime = a.getTime() + (a.getTime() - x.getTime());
      if(xTime < d)
      {
        xTime = d + (((a.getTime() - x.getTime()) / 4));
      }        
      float ab = Math.abs(getPointA().getValue() - getPointX().getValue());
      float bc = Math.abs(getPointB().getValue() - getPointA().getValue());
      float bcRatio = bc / ab;
      float yDir = 0;
      // In a down context the BC extension is negated so the projection moves downward from B.
      if(!context.isUp())
        bc = -bc;
      // The extension depends on how deep B retraced XA. For example, X=10, A=20, B=14 gives a
      // ratio of 0.6, so D = 14 + 1.618*6 = 23.708.
      if(bcRatio > .7)
        yDir = (float)b.getValue() + 1.272f * bc;
      else
        yDir = (float)b.getValue() + 1.618f * bc;
      c = new Coordinate(xTime, yDir);
    }

    ArrayList points = new ArrayList();
    points.add(x);
    points.add(a);
    points.add(b);
    points.add(c);

    return points;
  } 

  @Override
  public ComponentModel getSignal()
  {
    ToolDescriptor tool = ComponentRegistry.getComponent("abcd");
    return createSignal(tool);
  }
  
  @Override
  public ComponentModel createSignal(ToolDescriptor tool)
  {
    ComponentModel model = ComponentRegistry.buildModel(tool, null);
    List points = getPoints();
    model.setCoordinate("A", (Coordinate)points.get(0));
    model.setCoordinate("B", (Coordinate)points.get(1));
    model.setCoordinate("C", (Coordinate)points.get(2));    
    model.setCoordinate("D", (Coordinate)points.get(3));  
    model.getSettings().set("pattern", new EnumValue(pattern));
    return model;
  }

  public Pivot getPointX()
  {
    return getFirstSwing();
  }  

  public Pivot getPointA()
  {
    return swings.size() >= 2 ? swings.get(1) : null;
  }    

  public Pivot getPointB()
  {
    return swings.size() >= 3 ? swings.get(2) : null;
  }
  
  public Pivot getPointC()
  {
    return swings.size() >= 4 ? swings.get(3) : null;
  }    

  @Override
  public boolean isDebugEnabled()
  {
    // Returns false without B. Otherwise each leg is checked only if the earlier legs passed and
    // its end point exists.
    flagged = false;
    if(getPointB() == null)
      return false;
    
    boolean valid = true;
    valid &= checkFirstLeg(); 
    if(getPointB() != null && valid)
    {      
      valid &= checkSecondLeg();
      if(getPointC() != null && valid)
      {
        valid &= checkThirdLeg();
      }      
    }
    
    return valid;
  }
  
  protected boolean checkFirstLeg()
  {
    float x = getPointX().getValue();
    float a = getPointA().getValue();

    // XA must move in the context direction.
    if(context.isUp())
    {
      if(a <= x)
        return false;
    }
    else
    {
      if(a >= x)
        return false;
    }

    if(overlaps(getPointX(), getPointA()))
      return false;
    
    return true;
  }

  protected boolean checkSecondLeg()
  {
    float x = getPointX().getValue();
    float a = getPointA().getValue();
    float b = getPointB().getValue();
    float xa = Math.abs(x - a);
    float ab = 0;
    
    // In an up context, AB must fall below A.
    if(context.isUp())
    {
      if(b >= a)
        return false;

      // While C is missing, no bar from B to the context end may break past B. The rebound from B
      // must also be no more than twice XA.
      if(getPointC() == null)
      {
        if(getPointB().minLowAtIndex(context.getEndIndex()) < b)
          return false;
        ab = Math.abs(getPointB().maxHighAtIndex(context.getEndIndex()) - b);
        if((ab / xa) > 2.0)
          return false;
      }        
    }
    else
    {
      if(b <= a)
        return false;

      if(getPointC() == null)
      {
        if(getPointB().maxHighAtIndex(context.getEndIndex()) > b)
          return false;
        ab = Math.abs(b - getPointB().minLowAtIndex(context.getEndIndex()));
        if((ab / xa) > 2.0)
          return false;        
      }      
    }
    // AB must retrace between 0.5 and 0.9 of XA. For example, XA=10 with AB=7 passes, while AB=4
    // fails.
    ab = Math.abs(b - a) / xa;
    if((ab < .5) || (ab > .9))
      return false;
    
    if(overlaps(getPointA(), getPointB()))
      return false;
    
    return true;
  }

  protected boolean checkThirdLeg()
  {
    float a = getPointA().getValue();
    float b = getPointB().getValue();
    float c = getPointC().getValue();
    float ab = Math.abs(b - a);
    
    // BC must move in the context direction again, and its length must be 0.7 to 2.0 times AB.
    if(context.isUp())
    {
      if(c <= b)
        return false;
    }
    else
    {
      if(c >= b)
        return false;
    }
    
    float bc = Math.abs(c - b) / ab;
    if((bc < .7) || (bc > 2.0))
      return false;
    
    if(overlaps(getPointB(), getPointC()))
      return false;
    
    return true;
  }  
  
  @Override
  public boolean isStrong()
  {
    // computeScore is called first because it rebuilds ratioScore, which holds only the Fibonacci
    // ratio part of the score.
    computeScore();
    return (ratioScore >= 2.0);
  }    
  
  @Override
  public double computeScore()
  {
    // The accumulators are reset so that repeated calls do not add onto earlier results.
    swingScore = 0.0;
    overlapScore = 0;
    ratioScore = 0;
    maxScore = 0;
    double score = scoreFirstTwoLegs();
    // Without C, only the first two legs are scored.
    if (getPointC() == null) 
      return score;
    score += scoreLastLeg();
    return score;
  }

  protected double scoreFirstTwoLegs()
  {
    double score = 0.0;
    float x = getPointX().getValue();
    float a = getPointA().getValue();
    float b = getPointB().getValue();
    float xa = Math.abs(a - x);
    float ab = Math.abs(b - a) / xa;
    score += bc618Rule.evaluateAndLog(ab, notes);
    score += bc786Rule.evaluateAndLog(ab, notes);
    // Only the larger weight of the two exact targets is added to the maximum, plus the weight of
    // the range rule.
    maxScore += Util.max(bc618Rule.getWeight(), bc786Rule.getWeight());
    score += bc6080Rule.evaluateAndLog(ab, notes);
    maxScore += bc6080Rule.getWeight();
    // ratioScore is taken before the pivot strengths are added, so it reflects the ratio rules
    // alone.
    ratioScore += score;
    score += addWaveStrength(getPointA(), 8.0, "AB");
    score += addWaveStrength(getPointB(), 8.0, "BC");
    return score;
  }
  
  protected double scoreLastLeg()
  {
    double score = 0.0;
    float a = getPointA().getValue();
    float b = getPointB().getValue();
    float c = getPointC().getValue();
    float ab = Math.abs(b - a);
    float bc = Math.abs(c - b) / ab;
    score += cd127Rule.evaluateAndLog(bc, notes);  
    score += cd161Rule.evaluateAndLog(bc, notes);    
    maxScore += Util.max(cd127Rule.getWeight(), cd161Rule.getWeight());
    score += cd110180Rule.evaluateAndLog(bc, notes);    
    maxScore += cd110180Rule.getWeight();
    // The BC ratio contributions are added to ratioScore before the C pivot's strength is added to
    // the score.
    ratioScore += score;
    score += addWaveStrength(getPointC(), 8.0, "CD");
    return score;
  }      
}
