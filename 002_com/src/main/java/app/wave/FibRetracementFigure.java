/*
 * Lays out and draws a time-ratio projection from four wave points: a span from p1 to p2, a second
 * span from p3 to p4, and vertical level lines set to the right of p3 at multiples of the p1–p2
 * width. init must run before draw and containsPoint, because it builds the span lines, label
 * positions and handle centres, and calls createLevels to rebuild the level list from the config's
 * ratios. When a handle is dragged, accepts writes the new offsets, ratios and span height back
 * into the shared TimeRatio config. dispose clears cfg and context, so after it draw returns early
 * and containsPoint reports no hit.
 */
package app.wave;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.VerticalLineDrawing;
import app.cloud.AppSettings;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class FibRetracementFigure extends AbstractRatioDrawable {

  public static final int INNER_PADDING = 10;
  /**
   * Minimum pixel gap kept between the chart edge and the level lines or ratio handles.
   */
  public static final int EDGE_MARGIN = 10;
  /**
   * Pixel gap between a span's base line and the point it belongs to: above a rising point, below
   * a falling one.
   */
  public static final int LABEL_OFFSET = 35;

  private TimeRatio cfg;
  private WavePoint p1;
  private WavePoint p2;
  private WavePoint p3;
  /**
   * Package-visible because FibLevelLine reads its direction to decide where a level label sits.
   */
  WavePoint p4;
  private Line2D span1Line;
  private Line2D span2Line;
  private Text summary;
  private Text p1Text;
  private Text p2Text;
  private Text p4Text;
  private Text countText;
  /**
   * span2Handle moves the p3–p4 span vertically; countHandle does the same for the p1–p2 span.
   */
  protected ResizeHandle span2Handle, countHandle;

  public FibRetracementFigure(TimeRatio cfg, WavePoint p1, WavePoint p2, WavePoint p3, WavePoint p4, double[] levels) {
    this.cfg = cfg;
    this.p1 = p1;
    this.p2 = p2;
    this.p3 = p3;
    this.p4 = p4;
    this.levelValues = levels;
    this.context = p2.getWave();
    TextStyle labelStyle = new TextStyle(AppSettings.getRatioLabelFont(), context.getChartTheme().RATIO_SRC_LINE);

    summary = new Text(cfg.getTitle().toString(), AppFonts.getBoldFont12Alt());
    summary.layout(200);
    summary.compact();

    p1Text = new Text("", labelStyle);
    p1Text.setShowOutline(true);
    p1Text.setShowBorder(false);
    p2Text = new Text("", labelStyle);
    p2Text.setHAlign(Enums.TextAlign.HCENTER);
    p2Text.setOutline(Enums.TextOutline.ROUNDED);
    p2Text.setShowOutline(true);
    p4Text = new Text("", labelStyle);
    p4Text.setHAlign(Enums.TextAlign.HCENTER);
    p4Text.setOutline(Enums.TextOutline.ROUNDED);
    p4Text.setShowOutline(true);
    countText = new Text("", AppSettings.getRatioLabelFont());
    countText.setHAlign(Enums.TextAlign.HCENTER);
    countText.setOutline(Enums.TextOutline.ROUNDED);
    countText.setShowOutline(true);

    // The two ratio handles mark the lower and upper ratio bounds along the second span; all four
    // handles are registered with the wave so they can be hit and dragged.
    ratioLine = new ResizableDrawing(context, Enums.ResizeType.ALL, true, false);
    secondRatioLine = new ResizableDrawing(context, Enums.ResizeType.ALL, true, false);
    span2Handle = VerticalLineDrawing.create(context);
    countHandle = VerticalLineDrawing.create(context);
    context.addItems(new ResizeHandle[] {ratioLine, secondRatioLine, span2Handle, countHandle});
  }

  @Override
  public void dispose() {
    super.dispose();
    context.removeItems(new ResizeHandle[] {span2Handle, countHandle});
    cfg = null;
    if (summary != null)
      summary.destroy();
    if (countText != null)
      countText.destroy();
    if (p4Text != null)
      p4Text.destroy();
    if (p1Text != null)
      p1Text.destroy();
    if (p2Text != null)
      p2Text.destroy();
    context = null;
  }

  @Override
  public void init() {
    ChartGraph chart = p1.getWave().getChartPanel();
    Rectangle2D chartRect = context.getChartPanel().getSizeRect();
    int interval = chart.getChartWindow().getSeries().getIntervalMinutes();

    countHandle.setVisible(cfg.isShowLines());
    // Levels are rebuilt first, because the ratio handle positions below read the new list.
    createLevels();
    
    boolean rising = p2.isRising();
    // Example: a rising p2 at y=200 with a label offset of 0 gives a first span line at y=165.
    double tOffset = getLabelY1();
    span1Line = GeometryUtil.clipLine(p1.getX(), tOffset, p2.getX(), tOffset, chartRect);
    countHandle.setCenter((p1.getX() + p2.getX()) / 2, tOffset);

    TimeZone zone = chart.getChartWindow().getTimeZone();
    String p1Str = ChartUtil.formatBarTime(p1.getTime(), interval, zone);
    p1Text.setText(p1Str);
    p1Text.layout(200);
    p1Text.compact();
    p1Text.setCenter(p1.getX(), tOffset);
    // Bar count is the pixel distance divided by bar spacing, truncated: 123 px at 8 px per bar
    // gives 15.
    int bars = (int) ((p2.getX() - p1.getX()) / chart.getChartWindow().getBarSpacing());
    String p2Str = ChartUtil.formatBarTime(p2.getTime(), interval, zone) + "\n" + bars + " bars";
    p2Text.setText(p2Str);
    p2Text.layout(200);
    p2Text.compact();
    p2Text.setCenter(p2.getX(), tOffset);
    // Labels go just below the span line for a falling point and just above it, by their own
    // height plus 2, for a rising one.
    if (!rising) {
      p1Text.setLocation(p1Text.getX(), tOffset + 2);
      p2Text.setLocation(p2Text.getX(), tOffset + 2);
    }
    else {
      p1Text.setLocation(p1Text.getX(), tOffset - p1Text.getHeight() - 2);
      p2Text.setLocation(p2Text.getX(), tOffset - p2Text.getHeight() - 2);
    }

    // Second span (p3 to p4)
    rising = p4.isRising();
    tOffset = getLabelY2();


    String p3Str = ChartUtil.formatBarTime(p3.getTime(), interval, zone);
    bars = (int) ((p3.getX() - p2.getX()) / chart.getChartWindow().getBarSpacing());
    // The p3 label gets a bar count only when p3 lies to the right of p2.
    if (bars > 0)
      p3Str = p3Str + "\n" + bars + " bars";
    countText.setText(p3Str);
    countText.layout(200);
    countText.compact();
    countText.setCenter(p3.getX(), tOffset + 2);
    if (!rising)
      countText.setLocation(countText.getX(), tOffset + 2);
    else
      countText.setLocation(countText.getX(), tOffset - countText.getHeight() - 2);

    bars = (int) ((p4.getX() - p3.getX()) / chart.getChartWindow().getBarSpacing());
    String p4Str = ChartUtil.formatBarTime(p4.getTime(), interval, zone) + "\n" + bars + " bars";
    p4Text.setText(p4Str);
    p4Text.layout(200);
    p4Text.compact();
    p4Text.setCenter(p4.getX(), tOffset);
    if (!rising)
      p4Text.setLocation(p4Text.getX(), tOffset + 2);
    else
      p4Text.setLocation(p4Text.getX(), tOffset - p4Text.getHeight() - 2);

    double width = p2.getX() - p1.getX();
    double offset = cfg.getSpanHeight();
    if (rising)
      offset *= -1;

    // The ratio handles sit one span height beyond the second span line, upward when rising. If
    // that falls outside the chart, they are pulled to EDGE_MARGIN inside it, but never closer
    // than EDGE_MARGIN to the span line. Example: rising, tOffset=15, chart top 0: y=10 exceeds
    // the limit of 5, so y becomes 5.
    double y = tOffset + offset;
    if (y < chartRect.getY() + EDGE_MARGIN) {
      double limit = tOffset + (rising ? -EDGE_MARGIN : EDGE_MARGIN);
      y = chartRect.getY() + EDGE_MARGIN;
      if (y > limit)
        y = limit;
    }
    else if (y > chartRect.getMaxY() - EDGE_MARGIN) {
      double limit = tOffset + (rising ? -EDGE_MARGIN : EDGE_MARGIN);
      y = chartRect.getMaxY() - EDGE_MARGIN;
      if (y < limit)
        y = limit;
    }

    // With levels present, the handles mark the first level's ratio and the largest ratio,
    // measured from p3 in multiples of the p1–p2 width; each part is truncated to int.
    List<RatioShape> lines = levels;
    if (!Util.isEmpty(lines)) {
      RatioShape first = lines.get(0);
      ratioLine.setCenter((int) p3.getX() + (int) (width * first.getRatio()), y);
      double max = 0;
      for (RatioShape line : lines) {
        if (line.getRatio() > max)
          max = line.getRatio();
      }
      secondRatioLine.setCenter((int) p3.getX() + (int) (width * max), y);
    }
    else {
      // Without levels, the handles are placed from the configured lower and upper ratios on
      // either side of p3.
      double span = p3.getX();
      ratioLine.setCenter(span - width*cfg.getLowerRatio(), y);
      secondRatioLine.setCenter(span + width*cfg.getUpperRatio(), y);
    }

    // The second span reaches whichever is further right, p4 or the upper ratio handle, so the
    // handle always sits over the line.
    span2Line = GeometryUtil.clipLine(p3.getX(), tOffset, Math.max(p4.getX(), secondRatioLine.getCenterX2()), tOffset, chartRect);
    span2Handle.setCenter((p3.getX() + p4.getX()) / 2, tOffset);
    // The summary is placed 10 px right of the clipped span end, and only when a clipped span
    // exists.
    y = rising ? tOffset - 12 : tOffset - 2;
    if (span2Line != null)
      summary.setLocation(span2Line.getX2() + 10, y);
  }

  @Override
  public boolean accepts(ResizeHandle point) {
    if (point != ratioLine && point != secondRatioLine && point != span2Handle && point != countHandle)
      return false;
    double width = p2.getX() - p1.getX();
    double x = point.getCenterX2();
    double y = point.getCenterY2();
    if (point == span2Handle) {
      // Vertical offset of the second span
      int offset = (int) (y - getSecondOffset());
      // Example: a falling p4 at y=300 gives a base of 335; dragging to y=360 stores 25. The
      // handle is re-centred on the span midpoint, so only vertical movement is kept.
      cfg.setLowerLabelOffset(offset);
      point.setCenter((p3.getX() + p4.getX()) / 2, y);
      return true;
    }
    else if (point == countHandle) {
      // Vertical offset of the first span
      int offset = (int) (y - getFirstOffset());
      // Same as the second span, measured from the p2 base.
      cfg.setUpperLabelOffset(offset);
      point.setCenter((p1.getX() + p2.getX()) / 2, y);
      return true;
    }
    else if (point == secondRatioLine) {
      // Upper ratio is the handle's distance right of p4 in p1–p2 widths, never below the lower
      // ratio. Example: width 100, p4 at x=500, handle at x=650 gives 1.5.
      double val = (point.getCenterX2() - p4.getX()) / width;
      if (val < cfg.getLowerRatio())
        val = cfg.getLowerRatio();
      cfg.setUpperRatio(val);
    }
    else if (point == ratioLine) {
      // Lower ratio is the handle's distance left of p4 in p1–p2 widths, floored at 0.
      double val = (p4.getX() - point.getCenterX2()) / width;
      if (val < 0)
        val = 0;
      cfg.setLowerRatio(val);
    }
    boolean uptrend = p4.isRising();
    double yOffset = getSecondOffset() + cfg.getSpanOffset();
    // Span height is the handle's distance from the second span line, on the side the trend points
    // to.
    double spanHeight = yOffset - y;
    if (!uptrend)
      spanHeight = (int) (y - yOffset);
    // The floor rises from 10 to 40 px when labels are shown. Example: falling, line at 335,
    // handle dragged to 345: the height of 10 is raised to 40, and the handle is moved to 375.
    int minSpanHeight = 10;
    if (cfg.isShowLabels())
      minSpanHeight += 30;
    if (spanHeight < minSpanHeight)
      spanHeight = minSpanHeight;
    cfg.setSpanHeight(spanHeight);
    if (uptrend)
      spanHeight *= -1;
    point.setCenter(x, yOffset + spanHeight);
    return true;
  }

  @Override
  public TimeRatio getConfig() {
    return cfg;
  }

  @Override
  public void draw(FXGraphics2D gc) {
    // Fields are read once into locals; null cfg or context is the state dispose leaves behind.
    List<RatioShape> lines = levels;
    TimeRatio cfg = this.cfg;
    WaveDrawing wave = this.context;
    if (lines == null || cfg == null || wave == null)
      return;
    Line2D span2 = span2Line;
    Line2D span1 = span1Line;

    gc.setStroke(LineStrokes.RATIO_LINE);
    gc.setColor(wave.getChartTheme().LINE);
    if (cfg.isShowLines() && span1 != null)
      gc.draw(span1);
    if (span2 != null)
      gc.draw(span2);

    for (RatioShape line : lines)
      line.draw(gc);

    if (cfg.isShowLabels()) {
      if (cfg.isShowLines()) {
        if (p1Text != null)
          p1Text.draw(gc);
        if (p2Text != null)
          p2Text.draw(gc);
      }
      if (countText != null)
        countText.draw(gc);
      if (p4Text != null)
        p4Text.draw(gc);
    }

    gc.setColor(wave.getChartTheme().LINE);
    if (cfg.isShowLines() && span1 != null) {
      // Arrow heads at both ends of each span point up for a rising point and down for a falling
      // one.
      gc.fill(UIUtil.transformShape(UIUtil.ARROW_HEAD, p2.isRising() ? -Math.PI / 2 : Math.PI / 2, p1.getX(), span1.getY1()));
      gc.fill(UIUtil.transformShape(UIUtil.ARROW_HEAD, p2.isRising() ? -Math.PI / 2 : Math.PI / 2, p2.getX(), span1.getY1()));
    }
    if (span2 != null) {
      gc.fill(UIUtil.transformShape(UIUtil.ARROW_HEAD, p4.isRising() ? -Math.PI / 2 : Math.PI / 2, p3.getX(), span2.getY1()));
      gc.fill(UIUtil.transformShape(UIUtil.ARROW_HEAD, p4.isRising() ? -Math.PI / 2 : Math.PI / 2, p4.getX(), span2.getY1()));
    }
    if (cfg.isShowSummary()) {
      // The summary is skipped when the clipped second span ends at or left of x=0.
      if (summary != null && (span2 == null || span2.getX2() > 0.0))
        summary.draw(gc);
    }
  }

  @Override
  public boolean containsPoint(double x, double y) {
    TimeRatio cfg = this.cfg;
    // A figure hidden for the current series takes no hits unless it is marked always visible.
    if (cfg == null || !(cfg.isVisibleFor(context.getChartPanel().getChartWindow().getSeries()) || cfg.isAlwaysVisible()))
      return false;

    if (cfg.isSelectable()) {
      if (span2Line != null && GeometryUtil.distanceToLine(x, y, span2Line) < 6)
        return true;
      if (span1Line != null && GeometryUtil.distanceToLine(x, y, span1Line) < 6)
        return true;
    }

    Point2D p = toPoint(x, y);
    if (ratioLine.containsPoint(p) || span2Handle.containsPoint(p) || secondRatioLine.containsPoint(p) || countHandle.containsPoint(p))
      return true;

    List<RatioShape> lines = levels;
    if (!Util.isEmpty(lines)) {
      for (RatioShape line : lines) {
        if (line.containsXY(x, y))
          return true;
      }
    }

    if (cfg.isShowLabels()) {
      if (cfg.isShowLines()) {
        if (p1Text.contains(x, y))
          return true;
        if (p2Text.contains(x, y))
          return true;
      }
      if (countText.contains(x, y))
        return true;
      if (p4Text.contains(x, y))
        return true;
    }

    if (cfg.isShowSummary() && summary.contains(x, y))
      return true;
    return false;
  }

  /**
   * Base y of the first span: LABEL_OFFSET above a rising p2 or below a falling p2, truncated to
   * int.
   */
  private int getFirstOffset() {
    int y = (int) p2.getY();
    if (p2.isRising())
      return y - LABEL_OFFSET;
    else
      return y + LABEL_OFFSET;
  }

  /**
   * Same as the first span's base, taken from p4.
   */
  private int getSecondOffset() {
    int y = (int) p4.getY();
    if (p4.isRising())
      return y - LABEL_OFFSET;
    else
      return y + LABEL_OFFSET;
  }

  /**
   * Adds the user's vertical label offset to the first span's base.
   */
  private double getLabelY1() {
    return getFirstOffset() + cfg.getLabelOffset();
  }

  private double getLabelY2() {
    return getSecondOffset() + cfg.getSpanOffset();
  }

  /**
   * Replaces levels with one FibLevelLine per accepted ratio. The finally block assigns the list
   * even on early return, so a degenerate figure ends up with no levels rather than stale ones.
   */
  protected void createLevels() {
    List<RatioShape> lines = new ArrayList<>();
    try {
      double width = p2.getX() - p1.getX();
      if (width < 1)
        return;
      List<Double> ratios = cfg.getRatioValues();
      if (Util.isEmpty(ratios))
        return;
      colorIndex = 0;
      double leftMarginX = 0;
      double rightMarginX = 0;

      boolean uptrend = p4.isRising();
      Rectangle2D r = context.getChartPanel().getSizeRect();
      double y1, y2;
      // The lines run from the second span line one span height toward the trend side. If the
      // chart edge leaves less than EDGE_MARGIN of room, no lines are made.
      if (uptrend) {
        y2 = getLabelY2();
        y1 = y2 - cfg.getSpanHeight();
        if (y1 < r.getY() + EDGE_MARGIN) {
          double limit = y2 - EDGE_MARGIN;
          y1 = r.getY() + EDGE_MARGIN;
          if (y1 > limit)
            return;
        }
      }
      else {
        y1 = getLabelY2();
        y2 = y1 + cfg.getSpanHeight();
        if (y2 > r.getMaxY() - EDGE_MARGIN) {
          double limit = y1 + EDGE_MARGIN;
          y2 = r.getMaxY() - EDGE_MARGIN;
          if (y2 < limit)
            return;
        }
      }

      int leadFibCount = 0;
      int tailFibCount = 0;
      double w = Math.abs(p2.getX() - p1.getX());
      double w1 = Math.abs(p4.getX() - p3.getX());
      // Margins are distances from p3: the p3–p4 width minus or plus the configured ratios times
      // the p1–p2 width. Example: w=100, w1=120, ratios 0.5 and 0.5 give 70 and 170.
      leftMarginX = w1 - w*cfg.getLowerRatio();
      rightMarginX = w1 + w*cfg.getUpperRatio();
      int index = (int) p3.getX();

      // Counts fractional ratios, and those strictly between 1 and 2, so thinning applies only
      // when a group has at least three.
      for (Double ratio : ratios) {
        if (ratio < 1)
          leadFibCount++;
        else if (ratio > 1 && ratio < 2)
          tailFibCount++;
      }

      for (Double _ratio : ratios) {
        double ratio = _ratio;
        // Skip ratios below the lower bound, and fractional ones when the span is narrow
        if (width*ratio < leftMarginX || (ratio < 1 && width < 60))
          continue;
        boolean b = true;
        // Based on span width, limit which ratios are drawn if too many within range
        if (Util.in(ratio, 0.146, 0.236, 0.382, 0.5, 0.786, 0.887) && leadFibCount >= 3) {
          // Each listed ratio needs its own minimum width: 0.146, 0.5 and 0.887 need 400; 0.236
          // and 0.786 need 250; 0.382 needs 125. For example, 0.5 is dropped at width 300. Ratios
          // not listed are unaffected.
          if (width >= 400 && Util.in(ratio, 0.146, 0.500, 0.887))
            b = true;
          else if (width >= 250 && Util.in(ratio, 0.236, 0.786))
            b = true;
          else if (width >= 125 && Util.in(ratio, 0.382))
            b = true;
          else
            b = false;
        }
        else if (Util.in(ratio, 1.146, 1.236, 1.382, 1.5, 1.786, 1.887) && tailFibCount >= 3) {
          if (width >= 400 && Util.in(ratio, 1.146, 1.887))
            b = true;
          else if (width >= 250 && Util.in(ratio, 1.236, 1.5, 1.786))
            b = true;
          else if (width >= 125 && Util.in(ratio, 1.382))
            b = true;
          else
            b = false;
        }
        if (b) {
          int x = (int) (width * ratio);
          // Stops at the first ratio past the right margin, so no later ratio in the list is
          // considered. With the margins above, 1.786 gives 178 > 170 and ends the loop.
          if (x > rightMarginX)
            break;
          addLevelLine(lines, index + x, y1, y2, formatRatio(ratio), ratio);
        }
      }

    }
    finally {
      this.levels = lines;
    }
  }

  private void addLevelLine(List<RatioShape> list, double x, double y1, double y2, String label, double ratio) {
    // Each level is a vertical line at x, clipped to the chart, and is left out if clipping yields
    // nothing.
    Line2D line = GeometryUtil.clipLine(x, y1, x, y2, context.getChartPanel().getSizeRect());
    if (null == line)
      return;
    FibLevelLine flline = new FibLevelLine(this, ratio, label, line);
    list.add(flline);
  }

}
