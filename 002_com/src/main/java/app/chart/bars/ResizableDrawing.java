/*
 * A resize handle whose constructors all fill in a theme-dependent yellow and no rounding. Unless
 * the caller gives them, the resize type is ALL and the handle is unpinned and unclipped.
 */
package app.chart.bars;

import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums;

public class ResizableDrawing extends ResizeHandle {
  public ResizableDrawing(ChartFigure figure) {
    this(figure, Enums.ResizeType.ALL, false, false);
  }

  public ResizableDrawing(ChartFigure figure, Enums.ResizeType resizeType) {
    this(figure, resizeType, false, false);
  }

  public ResizableDrawing(ChartFigure figure, Enums.ResizeType resizeType, boolean isPinned) {
    this(figure, resizeType, isPinned, false);
  }

  public ResizableDrawing(ChartFigure figure, Enums.ResizeType resizeType, boolean isPinned, boolean isClipped) {
    super(figure, resizeType, RoundPolicy.NONE, figure.isDark() ? Colors.yellow:Colors.dark_yellow, isPinned, false, isClipped, false);
  }

  /**
   * setPinned and setSquare write the same square field, and both return this so calls can be
   * chained.
   */
  public ResizableDrawing setPinned(boolean pinned) {
    square = pinned;
    return this;
  }

  /**
   * Returns this typed as ResizableDrawing, so chained calls keep the subtype.
   */
  @Override
  public ResizableDrawing setRoundPolicy(RoundPolicy roundPolicy) {
    this.roundPolicy = roundPolicy;
    return this;
  }

  @Override
  public ResizeHandle setSquare(boolean square) {
    return setPinned(square);
  }
}
