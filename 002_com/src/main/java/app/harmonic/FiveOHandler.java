/*
 * Interactive placement tool for 5-0 patterns, which have six points labeled 0, X, A, B, C and D.
 * It gives a cursor for each click stage and stops at six points. It is interactive only when the
 * AUTO_HARMONIC feature is present. buildPattern narrows the swing context to the given pivots and
 * searches only for FIVE_O. It returns the found pattern's signal model, or null when nothing
 * matches.
 */
package app.harmonic;

import app.fib.Pivot;
import app.fib.SwingContext;
import app.fib.SwingFinder;
import app.icons.ComponentModel;
import app.icons.PatternTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import harmonic.BaseHarmonicPattern;
import harmonic.HarmonicPatternFinder;

class FiveOHandler extends PatternTool {

  FiveOHandler(CompositeGraph g, ToolDescriptor descriptor) {
    super(g, descriptor);
  }

  @Override
  protected boolean isInteractive() {
    return FeatureAccess.hasFeature(Enums.Feature.AUTO_HARMONIC);
  }

  @Override
  public String getPointLabel(int pointNumber) {
    // Point numbers outside 0 to 5 get the empty label.
    String label = "";
    switch (pointNumber) {
      case 0: label = "0"; break;
      case 1: label = "X"; break;
      case 2: label = "A"; break;
      case 3: label = "B"; break;
      case 4: label = "C"; break;
      case 5: label = "D"; break;
    }
    return label;
  }
  
  @Override
  public int maxPoints() {
    return 6;
  }

  @Override
  public Enums.Cursor cursorForPointCount(int count) {
    // Counts 0, 1 and anything above 6 keep the click-0 cursor; 2 to 6 step through X, A, B, C and
    // D.
    Enums.Cursor cursor = Enums.Cursor.FIVE_0_CLICK0;
    switch (count) {
      case 2: cursor = Enums.Cursor.FIVE_0_CLICKX; break;
      case 3: cursor = Enums.Cursor.FIVE_0_CLICKA; break;
      case 4: cursor = Enums.Cursor.FIVE_0_CLICKB; break;
      case 5: cursor = Enums.Cursor.FIVE_0_CLICKC; break;
      case 6: cursor = Enums.Cursor.FIVE_0_CLICKD; break;
    }
    return cursor;
  }

  @Override
  public ComponentModel buildPattern(Pivot fixedPivot, Pivot movingPivot) {
    // Only the stretch of the swing context bounded by the pivots is searched.
    SwingContext segment = SwingFinder.narrowSegment(swingContext, fixedPivot, movingPivot);
    // Without a moving pivot the search is by stage 5 (ABCD uses 3); otherwise it is the full
    // pattern search.
    BaseHarmonicPattern pattern = (movingPivot == null) ? HarmonicPatternFinder.findPatternByStage(segment, Enums.HarmonicPattern.FIVE_O, 5) :
                                                   HarmonicPatternFinder.findPattern(segment, Enums.HarmonicPattern.FIVE_O);
    // No match yields null and no model.
    if (pattern == null) return null;
    return pattern.createSignal(context);
  }
}
