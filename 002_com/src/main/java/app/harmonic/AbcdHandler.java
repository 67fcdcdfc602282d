/*
 * Interactive placement tool for ABCD patterns. It labels the four clicked points A to D, picks a
 * cursor for each click stage and stops at four points. It is interactive only when the
 * AUTO_HARMONIC feature is present. buildPattern narrows the inherited swing context to the given
 * pivots and asks HarmonicPatternFinder for the descriptor's pattern. It returns that pattern's
 * signal model, or null when nothing matches.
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

class AbcdHandler extends PatternTool {

  AbcdHandler(CompositeGraph g, ToolDescriptor descriptor) {
    super(g, descriptor);
  }

  @Override
  protected boolean isInteractive() {
    return FeatureAccess.hasFeature(Enums.Feature.AUTO_HARMONIC);
  }

  @Override
  public String getPointLabel(int pointNumber) {
    // Point numbers outside 0 to 3 fall through the switch and get the empty label.
    String label = "";
    switch (pointNumber) {
      case 0: label = "A"; break;
      case 1: label = "B"; break;
      case 2: label = "C"; break;
      case 3: label = "D"; break;
    }
    return label;
  }

  @Override
  public Enums.Cursor cursorForPointCount(int count) {
    // Counts 0, 1 and anything above 4 keep the click-A cursor; 2, 3 and 4 ask for B, C and D.
    Enums.Cursor cursor = Enums.Cursor.ABCD_CLICKA;
    switch (count) {
      case 2: cursor = Enums.Cursor.ABCD_CLICKB; break;
      case 3: cursor = Enums.Cursor.ABCD_CLICKC; break;
      case 4: cursor = Enums.Cursor.ABCD_CLICKD; break;
    }
    return cursor;
  }

  @Override
  public int maxPoints() {
    return 4;
  }

  @Override
  public ComponentModel buildPattern(Pivot fixedPivot, Pivot movingPivot) {
    // The search runs only on the part of the swing context bounded by the pivots, not on the
    // whole context.
    SwingContext segment = SwingFinder.narrowSegment(swingContext, fixedPivot, movingPivot);
    // With no moving pivot, search by stage 3; both branches look for the descriptor's pattern
    // (ABCD, or ALT_ABCD for the alternate descriptor).
    BaseHarmonicPattern pattern = (movingPivot == null) ? HarmonicPatternFinder.findPatternByStage(segment, ((AbcdDescriptor) context).getPattern(), 3) :
                                                   HarmonicPatternFinder.findPattern(segment, ((AbcdDescriptor) context).getPattern());
    // No match yields null, so no model is produced for the caller.
    if (pattern == null) return null;
    // context is the descriptor this tool was built with, the same object cast to AbcdDescriptor
    // above.
    return pattern.createSignal(context);
  }
}
