/*
 * Handles clicks that place the five XABCD points, naming each point and setting the cursor for
 * the next click. With the auto-harmonic feature it can also build a whole pattern between pivots
 * by searching a narrowed swing context.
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

/**
 * Tool for placing the five XABCD points, with optional automatic pattern detection.
 */
class XabcdPatternHandler extends PatternTool {
  XabcdPatternHandler(CompositeGraph g, ToolDescriptor d) {
    super(g, d);
  }

  @Override
  public String getPointLabel(int points) {
    // Point indexes follow the order in which XabcdPattern adds its points.
    return switch (points) {
      case 0 -> "X";
      case 1 -> "A";
      case 2 -> "B";
      case 3 -> "C";
      case 4 -> "D";
      default -> "";
    };
  }

  @Override
  protected boolean isInteractive() {
    // Automatic building through buildPattern is only offered when the account has the
    // auto-harmonic feature.
    return FeatureAccess.hasFeature(Enums.Feature.AUTO_HARMONIC);
  }

  @Override
  public int maxPoints() {
    return 5;
  }

  @Override
  public Enums.Cursor cursorForPointCount(int count) {
    return switch (count) {
      // Counts 0 and 1, and any count not listed, show the X cursor.
      case 2 -> Enums.Cursor.HARMONIC_CLICKA;
      case 3 -> Enums.Cursor.HARMONIC_CLICKB;
      case 4 -> Enums.Cursor.HARMONIC_CLICKC;
      case 5 -> Enums.Cursor.HARMONIC_CLICKD;
      default -> Enums.Cursor.HARMONIC_CLICKX;
    };
  }

  @Override
  public ComponentModel buildPattern(Pivot p1, Pivot p2) {
    SwingContext filtered = SwingFinder.narrowSegment(swingContext, p1, p2);
    // With no second pivot the search looks for the best pattern at a position in the narrowed
    // context; otherwise it searches the whole narrowed range.
    BaseHarmonicPattern abcd = p2 == null ? HarmonicPatternFinder.findBestPatternAt(filtered, 3) : HarmonicPatternFinder.findBestPattern(filtered);
    // No match gives null, so nothing is built.
    return abcd == null ? null : abcd.createSignal(context);
  }
}
