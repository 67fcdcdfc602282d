/*
 * A handle limited to vertical moves: setLocation keeps the handle's current x and takes only y
 * from the requested point.
 */
package app.chart.bars;

import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Color;
import java.awt.geom.Point2D;

public class VerticalLineDrawing extends ResizeHandle {
  /**
   * Yellow on dark charts, dark yellow otherwise.
   */
  public static VerticalLineDrawing create(ChartFigure fig) {
    return new VerticalLineDrawing(fig, fig.isDark() ? Colors.yellow:Colors.dark_yellow);
  }

  public VerticalLineDrawing(ChartFigure figure, Color color) {
    this(figure, RoundPolicy.NONE, color);
  }

  public VerticalLineDrawing(ChartFigure figure, RoundPolicy roundPolicy, Color color) {
    // The resize type is fixed to VERTICAL whatever the caller passes.
    super(figure, Enums.ResizeType.VERTICAL, roundPolicy, color, true, false, false, false);
  }

  @Override
  public void setLocation(Point2D pt) {
    super.setLocation(toCoordinate(getLocation().getX(), pt.getY()));
  }
}
