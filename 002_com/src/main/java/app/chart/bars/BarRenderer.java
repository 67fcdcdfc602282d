/*
 * Paints one price bar on a chart in one of several forms: an OHLC-style line, a candle body in
 * one of several styles, or a point-and-figure column of X and O boxes. clearCache turns the
 * adjusted high and low into barRect, and the open and close into renkoHigh and renkoLow, all in
 * pixels. getHigh, getLow and getOpen adjust the raw bar values for renko-type bar sizes. paint
 * rebuilds that cache when flagged and may hand off to drawPointFigure. For the last bar of range
 * or renko kinds it also shades a band with price labels, then draws the bar in its barType.
 */
package app.chart.bars;

import app.bars.Bar2;
import app.bars.FlaggedBar;
import app.cloud.AppSettings;
import app.ui3.TextLabel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.PFDisplay;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

/** A painter for bars. */
public class BarRenderer extends BarPainter {
  /**
   * Pixel y of getOpen(), set by clearCache; paint uses it as one edge of the body and as the open
   * tick's height.
   */
  private double renkoHigh = 0;
  /**
   * Pixel y of getClose(); either this or renkoHigh may be the upper one, so paint takes their min
   * and max.
   */
  private double renkoLow = 0;
  /** The bar's body in pixels, worked out by clearCache. */
  private Rectangle2D barRect;

  /**
   * clearCache runs here so barRect and both body pixels exist before the first paint.
   */
  public BarRenderer(ChartGraph chart, Bar2 bar, Bar2 prevBar, double barWidth) {
    super(chart, bar, prevBar, barWidth);
    clearCache();
  }

  public boolean isRenko2() {
    return bar.getBarSize().isRenko();
  }

  public boolean isHybridRenko2() {
    return bar.getBarSize().isHybridRenko();
  }

  public boolean isNtRenko() {
    return bar.getBarSize().getType() == Enums.BarSizeType.NT_RENKO;
  }

  /**
   * With wicks shown on a renko, hybrid renko or NT renko size, a larger wick high replaces the
   * bar high. A completed hybrid renko bar whose open is rebuilt from its close can have that open
   * above the high, so the open is returned to keep the body inside the span.
   */
  @Override
  public double getHigh() {
    float high = bar.getHigh();
    ChartModel model = chart.getChartWindow();
    CGSettings settings = model.getSettings();
    if (settings.isShowWicks() && (isRenko2() || isHybridRenko2() || isNtRenko())) {
      if (bar.getWickHigh() > high) high = bar.getWickHigh();
    }
    if (isHybridRenko2() && settings.isRenkoOpenFromClose() && bar.isComplete() && getOpen() > high) return getOpen();
    return high;
  }

  /**
   * Mirror of getHigh: a smaller wick low replaces the low, and a rebuilt hybrid renko open below
   * the low is returned instead.
   */
  @Override
  public double getLow() {
    float low = bar.getLow();
    ChartModel model = chart.getChartWindow();
    CGSettings settings = model.getSettings();
    if (settings.isShowWicks() && (isRenko2() || isHybridRenko2() || isNtRenko())) {
      if (bar.getWickLow() < low) low = bar.getWickLow();
    }
    if (isHybridRenko2() && settings.isRenkoOpenFromClose() && bar.isComplete() && getOpen() < low) return getOpen();
    return low;
  }

  /**
   * For completed hybrid renko bars with open-from-close on, the open is put one reverse interval
   * from the close, on the raw open's side. With min tick 0.25 and reverse interval 4, the step is
   * 1.0: close 100 over open 98 gives 99, and close 100 under open 102 gives 101.
   */
  @Override
  public double getOpen() {
    ChartModel model = chart.getChartWindow();
    CGSettings settings = model.getSettings();
    if (isHybridRenko2() && settings.isRenkoOpenFromClose() && bar.isComplete()) {
      float close = bar.getClose();
      MWInstrument instrument = model.getActiveInstrument();
      BarSize size = bar.getBarSize();
      double pointTick = instrument.round(instrument.getMinTick() * size.getReverseInterval());
      return close > bar.getOpen() ?  instrument.round(close - pointTick) : instrument.round(close+pointTick);
    }
    return bar.getOpen();
  }

  @Override
  public void clearCache() {
    super.clearCache();
    // barRect is anchored at the high pixel with height |high − low|.
    double high = scale.toPixel(getHigh());
    double low = scale.toPixel(getLow());
    double barHeight = Math.abs(high - low);
    // A flat bar (high equal to low) would get zero height; forcing one pixel keeps it visible,
    // e.g. a height of 0.4 becomes 1.
    if (barHeight < 1) barHeight = 1;
    barRect = createRect(barX - barWidth / 2.0, high, barWidth, barHeight);

    renkoHigh = scale.toPixel(getOpen());
    renkoLow = scale.toPixel(getClose());
  }

  /**
   * True only when range outline is on, this bar is the time axis's last bar, and its size type is
   * one of the six listed kinds.
   */
  protected boolean isRenkoType() {
    ChartModel model = chart.getChartWindow();
    if (model.isRangeOutline() && bar == chart.getTimeAxis().getLastBar()) {
      switch (bar.getBarSize().getType()) {
        case RANGE:
        case RENKO:
        case NT_RENKO:
        case HYBRID_RENKO:
        case POINT_AND_FIGURE:
        case REVERSAL: return true;
        default: return false;
      }
    }
    return false;
  }

  @Override
  public void paint(FXGraphics2D g) {
    // barRect and the body pixels are rebuilt and the selection cleared before any of them are
    // read.
    if (isRecalcNeeded()) {
      clearCache();
      setSelected(false);
    }

    ChartModel model = chart.getChartWindow();
    // The FlaggedBar check guards the cast in drawPointFigure; if that method returns false
    // because the boxes are too small, an ordinary bar is drawn instead.
    if (model.getSettings().getPfDisplay() == PFDisplay.X_AND_O && bar instanceof FlaggedBar)
      if (drawPointFigure(g)) return;

    double h = Math.min(renkoHigh, renkoLow);
    double l = Math.max(renkoHigh, renkoLow);
    // Point-and-figure and reversal sizes pass isRenkoType but are left out here, so only range
    // and renko kinds get the band.
    if (isRenkoType() && (bar.getBarSize().isRange() || isRenko2() || isNtRenko() || isHybridRenko2())) {
      ChartTheme theme = model.getChartTheme();
      BarSize size = bar.getBarSize();
      MWInstrument instrument = chart.getChartWindow().getActiveInstrument();
      // Example: an interval of 10 counted in min ticks of 0.25 gives a range of 2.5.
      double pointTick = size.isIntervalPoints() ? instrument.getPointSize() : instrument.getMinTick();
      double range = instrument.round((float) size.getInterval() * pointTick);
      double low = getLow();
      double high = getHigh();
      double overlapHigh = 0;
      double overlapLow = 0;

      // Range band: one range above the low and below the high, widened to include the bar itself.
      // With low 100, high 101 and range 2.5, it spans 98.5 to 102.5.
      if (size.isRange()) {
        overlapHigh = maxOf(new double[] {
            instrument.round(low + range), high });
        overlapLow = minOf(new double[] {
            instrument.round(high - range), low });
      } else if (size.isRenko() || isNtRenko()) {
        Bar2 rsb = bar;
        // An unfinished bar with a source bar measures the band from the source bar's high and
        // low.
        if (!bar.isComplete() && bar.getSourceBar() != null)
          rsb = bar.getSourceBar();

        overlapHigh = instrument.round(rsb.getHigh() + range);
        overlapLow = instrument.round(rsb.getLow() - range);
      } else if (size.isHybridRenko()) {
        Bar2 rsb = bar;
        if (!bar.isComplete() && bar.getSourceBar() != null)
          rsb = bar.getSourceBar();

        double reverseRange = instrument.round((float) size.getReverseInterval() * pointTick);
        // The up or down direction of rsb decides the side: up bars add the full range above and
        // the reverse range below, and down bars do the reverse.
        if (rsb.getClose() > rsb.getOpen()) { // up bar
          overlapHigh = instrument.round(rsb.getHigh() + range);
          overlapLow = instrument.round(rsb.getLow() - reverseRange);
        } else {
          overlapHigh = instrument.round(rsb.getHigh() + reverseRange);
          overlapLow = instrument.round(rsb.getLow() - range);
        }
      }

      double oh = scale.toPixel(overlapHigh);
      double ol = scale.toPixel(overlapLow);

      g.setColor(model.getChartTheme().SHAPE_FILL);
      // The band starts one pixel left of the body and runs ten pixels wider than it. The two edge
      // lines reach eight pixels past the body's right side.
      g.fillRect2D(barRect.getX() - 1.0, minOf(new double[]{oh, ol}), barRect.getWidth() + 10, Math.abs(ol - oh));

      g.setColor(model.getChartTheme().LINE);
      g.drawLine2D(barRect.getX() - 1.0, oh, barRect.getMaxX() + 7+1, oh);
      g.drawLine2D(barRect.getX() - 1.0, ol, barRect.getMaxX() + 7+1, ol);

      // Draw label rectangles
      TextLabel upLabel = createLabel(instrument.format(overlapHigh), AppSettings.getInfoLabelTextStyle());
      // Labels sit 12 pixels right of the body, vertically centred on each band line.
      upLabel.draw(g, barRect.getMaxX() + 12, oh - upLabel.getHeight() / 2, theme.TEXT_FOREGROUND, null);
      TextLabel lowLabel = createLabel(instrument.format(overlapLow), AppSettings.getInfoLabelTextStyle());
      lowLabel.draw(g, barRect.getMaxX() + 12, ol - lowLabel.getHeight() / 2, theme.TEXT_FOREGROUND, null);
    }

    BasicStroke stroke = model.getSettings().getBarStroke();

    // Draw selected bars thicker than typical bars
    if (selected)
      g.setStroke(new BasicStroke(stroke.getLineWidth()+1));
    else
      g.setStroke(stroke);

    Color c = getColor();
    g.setColor(c);
    // Half the current stroke width; wick and outline coordinates are shifted by it.
    float offset = ((BasicStroke) g.getStroke()).getLineWidth() / 2;
    // A body one pixel wide or narrower is drawn as a single vertical line and nothing else.
    if (barRect.getWidth() <= 1) {
      g.drawLine2D(barX - offset, barRect.getY(), barX - offset, barRect.getMaxY());
      return;
    } else if (barType == BarType.OHLC || barType == BarType.HLC || barType == BarType.HL || barType == BarType.HA_OHLC) {
      // Draw the line first
      g.drawLine2D(barX, barRect.getY(), barX, barRect.getMaxY());

      // Draw ticks
      if (model.getZoomFactor() > 2) {
        // Draw segments
        double wd = barRect.getWidth() / 2;
        if (wd > 8) wd = 8;
        // The open tick goes left at the open pixel (OHLC kinds only), and the close tick goes
        // right at the close pixel (all but HL). Each tick is half the body width, capped at 8.
        if (barType == BarType.OHLC || barType == BarType.HA_OHLC) g.drawLine2D(barX - wd, renkoHigh - offset, barX, renkoHigh - offset);
        if (barType != BarType.HL) g.drawLine2D(barX + wd, renkoLow - offset, barX, renkoLow - offset);
      }
      return;
    }

    // FLATSTICK wicks use the fill colour too, and the later fill uses this colour.
    if (barType == BarType.FLATSTICK) g.setColor(getFillColor());

    // The upper wick is drawn only if at least one pixel separates the bar top from the body top.
    // It stops half a pixel plus the stroke offset short of the body.
    if (h - barRect.getY() >= 1)
      g.drawLine2D(barX - offset, barRect.getY(), barX - offset, h - offset - 0.5);

    if (barRect.getMaxY() - l >= 1)
      g.drawLine2D(barX - offset, l + offset + 0.5, barX - offset, barRect.getMaxY());

    // One pixel is added to the height so a bar with open equal to close still gets a visible
    // body.
    Rectangle2D inner = createRect(barRect.getX(), h, barRect.getWidth(), Math.abs(renkoHigh - renkoLow) + 1);

    // A barType not listed here leaves only the wicks drawn.
    switch (barType) {
      case CANDLESTICK:
      case HA_CANDLE:
        g.setColor(getFillColor()); // fill solid
        g.fill(inner);
        if (enabled) {
          g.setColor(c);
          g.drawRect2D(inner.getX() - offset, inner.getY() - offset, inner.getWidth(), inner.getHeight());
        }
        break;
      case HOLLOWSTICK:
      case HA_HOLLOW:
        g.drawRect2D(inner.getX() - offset, inner.getY() - offset, inner.getWidth(), inner.getHeight());
        break;
      case TRENDSTICK:
      case HA_TREND:
        // Direction comes from the previous bar's close, or from this bar's own open when there is
        // no previous bar. Up bars are hollow and down bars are filled.
        boolean up = previousBar == null ? getClose() > getOpen() : getClose() > previousBar.getClose();
        if (up) {
          g.drawRect2D(inner.getX() - offset, inner.getY() - offset, inner.getWidth(), inner.getHeight());
        } else{
          g.setColor(getFillColor());
          g.fill(inner);
        }
        break;
      case THREED_STICK:
        Paint p = getGradientPaint(c, (int) inner.getX(), (int) inner.getMaxX());
        g.setPaint(p);
        g.fill(inner);
        break;
      case FLATSTICK:
        g.fill(inner);
        break;
    }
  }

  /**
   * Draw Point and Figure bar.
   *
   * @param g Graphics object
   * @return Returns true if the X and O drawing was successful. False is returned if it's too small to draw
   */
  protected boolean drawPointFigure(FXGraphics2D g) {
    // The box size comes from the chart model's bar size, not the bar's own. h and l begin as the
    // whole pixel top and bottom of barRect.
    ChartGraph chart = (ChartGraph) getChartPanel();
    ChartModel model = chart.getChartWindow();
    BarSize size = model.getBarSize();
    float open = bar.getOpen();
    float close = bar.getClose();
    float high = bar.getHigh();
    float low = bar.getLow();
    double x1 = barRect.getX();
    double x2 = barRect.getMaxX();
    int startY = (int) barRect.getY();
    int endY = (int) barRect.getMaxY();
    double h = startY;
    int l = endY;

    MWInstrument instrument = chart.getChartWindow().getActiveInstrument();
    float tick = getPointTick(size, instrument);
    float interval = instrument.round((float) size.getInterval()*tick);

    // Check if the empty box is a 'O' or a 'X'
    if (startY == endY) {
      if (previousBar != null && previousBar.getClose() > previousBar.getOpen()) // down column
        h = endY - (int) Math.round(chart.getPriceScale().getPixelsPerUnit() * tick) * size.getInterval();
      else
        l = startY + (int) Math.round(chart.getPriceScale().getPixelsPerUnit() * tick) * size.getInterval();
    }

    double w = x2 - x1;
    // Boxes are the price span over the box size, rounded, with a minimum of 1. A high of 105, a
    // low of 100 and an interval of 1 give 5 boxes sharing the pixel span.
    int boxCount = Math.round((high - low) / interval);
    if (boxCount == 0) boxCount = 1;
    double barHeight = (l - h) / boxCount;
    // Columns narrower than 4 px or boxes shorter than 3 px are refused, and paint falls back to a
    // normal bar.
    if (w < 4 || barHeight < 3) return false;

    // Get style and color
    BasicStroke stroke = model.getSettings().getBarStroke();

    if (selected)
      g.setStroke(new BasicStroke(stroke.getLineWidth() + 1.5f));
    else
      g.setStroke(stroke);

    // The default is the theme line colour. With PF colours on, lineColor wins, then customColor,
    // then the theme's up, down or flat colour. The inside/outside override applies only to that
    // theme colour.
    Color c = model.getChartTheme().LINE;
    if (AppConfig.getHistDataSettings().isShowPFColors()) {
      BarTheme theme = model.getBarTheme();
      c = lineColor;
      if (c == null) c = customColor;
      if (c == null) {
        if (open > close) {
          c = theme.getPriceDownBar();
        } else if (open == close) {
          c = theme.getPriceFlatBar();
        } else {
          c = theme.getPriceUpBar();
        }

        // Override bar color based on bar scheme if it's inside/outside
        if (model.getSettings().getBarScheme() == BarScheme.INSIDE_OUTSIDE && previousBar != null) {
          float prevLow = previousBar.getLow();
          float prevHigh = previousBar.getHigh();
          if (low > prevLow && high < prevHigh) c = theme.getPriceInsideBar();
          else if (high > prevHigh && low < prevLow) c = theme.getPriceOutsideBar();
        }
      }
    }
    g.setColor(c);

    if (boxCount == 0) boxCount = 1;
    // Capping the count at 1000 bounds the drawing loops. boxW is the box height minus 2, at least
    // 2, and is used as the ellipse height.
    if (boxCount > 1000) boxCount = 1000;
    int boxW = (int) barHeight - 2;
    if (boxW < 2) boxW = 2;

    FlaggedBar fb = (FlaggedBar) bar;
    // A rising column draws X boxes top-down, with the bottom box an O when flag one is set. A
    // falling column draws O boxes, with the top box an X when flag one is set.
    if (open < close) {
      for (int i = 0; i < boxCount; i++) {
        if (fb.isFlagOne() && i == boxCount - 1)
          g.drawEllipse(x1, h, w, boxW);
        else {
          double lowY = h + barHeight;
          // Each X is two diagonals from the box's top corners to 2 px above the next box.
          g.drawLine2D(x1, h, x2 - 1, lowY - 2);
          g.drawLine2D(x2 - 1, h, x1, lowY - 2);
        }
        h += barHeight;
      }
    } else {
      for (int i = 0; i < boxCount; i++) {
        if (fb.isFlagOne() && i == 0) {
          double lowY = h + barHeight;
          g.drawLine2D(x1, h, x2 - 1, lowY - 2);
          g.drawLine2D(x2 - 1, h, x1, lowY - 2);
          h += barHeight;
        } else {
          g.drawEllipse(x1, h, w, boxW);
          h += barHeight;
        }
      }
    }
    return true;
  }
  
  /**
   * Point size or min tick, depending on how the bar size counts its interval, rounded by the
   * instrument.
   */
  private float getPointTick(BarSize size, MWInstrument instrument) {
    float tick = (float) (size.isIntervalPoints() ? instrument.getPointSize() : instrument.getMinTick());
    return instrument.round(tick);
  }
}
