/*
 * Creates handles for resizing a chart annotation. Every constructor passes its defaults on to the
 * four-argument one, which draws the handle yellow on a dark theme and dark yellow otherwise, with
 * no rounding. The setters return this so that calls can be chained.
 */
package chart.drawings;

import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums;

public class ResizeHandle extends ChartDrawing
{
  public ResizeHandle(ChartAnnotation annotation)
  {
    this(annotation, Enums.ResizeType.ALL, false, false);
  }

  public ResizeHandle(ChartAnnotation annotation, Enums.ResizeType resizeType)
  {
    this(annotation, resizeType, false, false);
  }

  public ResizeHandle(ChartAnnotation annotation, Enums.ResizeType resizeType, boolean resizeAll)
  {
    this(annotation, resizeType, resizeAll, false);
  }

  public ResizeHandle(ChartAnnotation annotation, Enums.ResizeType resizeType, boolean resizeAll, boolean vertical)
  {
    // Passes a round policy of NONE and a colour picked from the annotation's theme, plus the
    // resize flags given to this constructor.
    super(annotation, resizeType, com.melsanex.platform.common.Enums.RoundPolicy.NONE, annotation.isDarkTheme() ? Colors.yellow : Colors.dark_yellow, resizeAll, false, vertical, false);
  }

  /**
   * Returns this rather than void so calls can be chained, as setLocked does.
   */
  public ResizeHandle setMovable(boolean movable)
  {
    this.movable = movable;
    return this;
  }

  @Override
  public ResizeHandle setRoundPolicy(com.melsanex.platform.common.Enums.RoundPolicy roundPolicy)
  {
    this.roundPolicy = roundPolicy;
    return this;
  }

  @Override
  public ChartDrawing setLocked(boolean locked)
  {
    // Locking is carried out through setMovable, which sets movable to the opposite of the value
    // passed as locked.
    return setMovable(!locked);
  }
}
