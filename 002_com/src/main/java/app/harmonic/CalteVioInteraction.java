/*
 * Collects the pattern's points by clicks, up to the seven the renderer registers. It switches to
 * a distinct cursor at point counts 2, 4 and 6, and is interactive only when the auto-harmonic
 * feature is available.
 */
package app.harmonic;

import app.icons.PatternTool;
import app.icons.ToolDescriptor;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

/**
 * Click sequence for Three Drives: seven points, with labels matching the ones CalteVio
 * assigns.
 */
class CalteVioInteraction extends PatternTool
{
  CalteVioInteraction(CompositeGraph graph, ToolDescriptor descr) { super(graph, descr); }

  @Override
  protected boolean isInteractive() { return FeatureAccess.hasFeature(Enums.Feature.AUTO_HARMONIC); }

  @Override public boolean isActive2() { return false; }

  @Override
  public String getPointLabel(int index)
  {
    return switch (index)
    {
      // Indices outside 0 to 6 get an empty label.
      default -> "";
      case 0 -> "t1";
      case 1 -> "1";
      case 2 -> "t2";
      case 3 -> "2";
      case 4 -> "t3";
      case 5 -> "3";
      case 6 -> "t4";
    };
  }

  @Override
  public Enums.Cursor cursorForPointCount(int index)
  {
    return switch (index)
    {
      // Counts 0, 1, 3 and 5, and any other value, use the base click cursor.
      default -> Enums.Cursor.THREE_DRIVES_CLICK;
      case 2 -> Enums.Cursor.THREE_DRIVES_CLICK1;
      case 4 -> Enums.Cursor.THREE_DRIVES_CLICK2;
      case 6 -> Enums.Cursor.THREE_DRIVES_CLICK3;
    };
  }

  @Override
  public int maxPoints() { return 7; }
}
