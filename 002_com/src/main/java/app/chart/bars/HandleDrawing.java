package app.chart.bars;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.Colors;

import java.awt.Color;

/**
 * A marker drawn at a point. It shows only while its owner is selected and handles are visible.
 */
public class HandleDrawing extends ResizeHandle {
  public HandleDrawing(ChartFigure figure, boolean isPinned) {
    this(figure, figure.isDark() ? Colors.yellow:Colors.dark_yellow, isPinned, Enums.RoundPolicy.NONE);
  }

  public HandleDrawing(ChartFigure figure, Color color, boolean isPinned, Enums.RoundPolicy roundPolicy) {
    super(figure);
    this.color = color;
    this.roundPolicy = roundPolicy;
    this.square = isPinned;
  }

  @Override
  public void draw(FXGraphics2D g) {
    // Not drawn while the chart paints its magnifier overlay, if this marker is hidden, the owner is unselected, or the
    // marker is fixed.
    if (getChartPanel().isDrawingOverlay() || hidden || !owner.isSelected() || isFixed()) return;
    g.setColor(withAlpha(color, 160));
    g.setStroke(LineStrokes.SOLID_LINE_2PT);
    double size = 12D;
    // Centres a 12 px marker on the point.
    g.drawMarker(getCenterX2() - size/2, getCenterY2() - size/2, size, size);
  }
}
