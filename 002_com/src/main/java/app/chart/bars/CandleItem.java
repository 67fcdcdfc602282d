package app.chart.bars;

import app.bars.Bar2;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * A price bar drawn in one of the bar styles (BAR, BAR_FLAT, BAR_3D): a column from the bottom of
 * the plot up to the bar's value of the chosen input, colored like the other bar painters.
 */
public class CandleItem extends BarPainter {
  private final double value;
  /** The column in pixels, worked out by clearCache. */
  private Rectangle2D columnRect;

  public CandleItem(ChartGraph chart, Bar2 bar, Bar2 prevBar, double value, double barX) {
    super(chart, bar, prevBar, barX);
    this.value = value;
    clearCache();
  }

  public double getValue() {
    return value;
  }

  @Override
  public void clearCache() {
    super.clearCache();
    double top = scale.valueToY(value);
    double bottom = chart.getPlotBounds().getMaxY();
    double height = Math.abs(bottom - top);
    // A column at least 1 pixel high, so the bar still shows at the bottom of the plot.
    if (height < 1) height = 1;
    columnRect = createRect(barX - barWidth / 2.0, Math.min(top, bottom), barWidth, height);
    bounds = columnRect;
  }

  @Override
  public void paint(FXGraphics2D g) {
    if (isRecalcNeeded()) {
      clearCache();
      setSelected(false);
    }
    BasicStroke stroke = chart.getChartWindow().getSettings().getBarStroke();
    g.setStroke(selected ? new BasicStroke(stroke.getLineWidth() + 1) : stroke);
    Color c = getColor();
    Color f = getFillColor();
    if (columnRect.getWidth() <= 1) {
      g.setColor(c);
      g.drawLine(barX, columnRect.getY(), barX, columnRect.getMaxY());
      return;
    }
    if (barType == BarType.BAR_3D) {
      g.setPaint(getGradientPaint(c, (int) columnRect.getX(), (int) columnRect.getMaxX()));
      g.fill(columnRect);
      return;
    }
    g.setColor(f != null ? f : c);
    g.fill(columnRect);
    // Flat bars are one solid column; the plain bar style outlines it in the line color.
    if (barType == BarType.BAR && enabled) {
      g.setColor(c);
      g.draw(columnRect);
    }
  }
}
