/*
 * Draws a compressed view of the chart's whole price history as a shaded line, with a rectangle
 * marking the time range the main chart currently shows, plus optional time grid labels.
 * pricePoints is filled by reloadData, a background history fetch, or by updateLastPoint, which
 * merges the chart's newest bars; both set needsRebuild and ask the chart to update. onReset then
 * rebuilds the line and fill paths and the labels from pricePoints, and paint draws them. Dragging
 * converts x back to a time through the same even per-point spacing and scrolls the main chart,
 * queuing scrolls behind pendingScroll.
 */
package com.melsanex.platform.ui.draw.graph;

import app.analysis.SingleGraphModel;
import app.bars.Bar2;
import app.chart.bars.Drawable;
import app.cloud.AppSettings;
import app.draw.button.BoxButton;
import app.draw.button.IconButton;
import app.ui3.TextLabel;
import replay.BarDataSource;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.HistoryLoader;
import com.melsanex.platform.service.BarRequest;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;

import javafx.scene.input.MouseEvent;

public class BirdsEyeView extends DrawableArea {
  /**
   * Rebuilt only in onReset and drawn in paint; fillPath follows the same vertices but is closed
   * down to the bottom edge so it can take the gradient.
   */
  final Path2D linePath = newPath();
  final Path2D fillPath = newPath();
  ChartAxis priceScale;
  List pricePoints;
  /**
   * Size at the last path rebuild, so onReset can skip rebuilding when neither dimension changed.
   */
  double lastWidth = -1, lastHeight = -1;
  /**
   * Left and right insets in pixels; the points are spread evenly over the width minus both.
   */
  double startX = 1, rightMargin = 18;

  /**
   * Holds the view's start x when a drag begins, then accumulates each drag movement.
   */
  double dragOriginX = 0;
  List timeLabels;
  /**
   * Interval of the loaded series. It starts at 0, and getBarIntervalMinutes never returns less
   * than 30, so the first reloadData always fetches.
   */
  int barIntervalMinutes = 0;
  IconButton navigator;
  boolean needsRebuild = true;
  boolean dragging = false;
  /**
   * Stops a nested paint call from drawing while one is already running.
   */
  boolean painting = false;
  /**
   * Set while either loader runs, so a second updateLastPoint or reloadData call returns at once.
   */
  boolean loading = false;
  ChartModel context;
  /**
   * Scroll future still running from the last scrollTo; drags wait on it so that scrolls don't
   * overlap.
   */
  CompletableFuture pendingScroll = null;
  TextLabel loadingLabel;

  public BirdsEyeView(ChartModel context) {
    super(new SingleGraphModel());
    this.context = context;
    priceScale = new InstrumentScale(this, context, context.getActiveInstrument());
    priceScale.setTopPadding(5);
    priceScale.setBottomPadding(15);
    // Pressing this button turns off the chart's show-birds-eye property, which hides the view.
    navigator = new BoxButton(this, () -> context.getChart().getChartContext().showBirdsEyeProperty().set(false));
    addFigures(new Drawable[] {navigator});

    loadingLabel = new TextLabel(localize("LBL_LOADING_DATA"), new TextStyle(AppFonts.getInterFont(20), ambientColor(140, 120)));
  }

  @Override
  public void destroy() {
    // After the references are cleared, the methods that check context or isDestroyed return
    // early.
    super.destroy();
    pricePoints = null;
    priceScale = null;
    context = null;
  }

  public ChartModel getContext() {
    return context;
  }

  public ChartAxis getPriceScale() {
    return priceScale;
  }


  /**
   * Gives no cursor outside the view, and a hand cursor over the current-view rectangle (the drag
   * variant while the primary button is down).
   */
  public CursorProvider getCursorFor(MouseEvent evt) {
    Point2D point = toPoint(evt.getX(), evt.getY());
    if (!containsPoint(point)) return null;
    if (isOverCurrentView(point)) return evt.isPrimaryButtonDown() ? Enums.Cursor.HAND_DRAG_CURSOR : Enums.Cursor.HAND_CURSOR;
    return Enums.Cursor.DEFAULT;
  }

  @Override
  public void onFiguresChanged() {
    if (context == null) return;
    context.getChart().requestUpdate(false, false);
  }

  @Override
  public void onSizeChanged() {
    if (context == null) return;
    context.getChart().requestRepaint(false, false);
  }

  /**
   * Updates the last price point and appends the newer bars of the chart
   */
  public void updateLastPoint() {
    // The loading flag also guards this method; the finally block clears it even on the early
    // returns below.
    if (isDestroyed() || loading || context == null) return;
    try {
      loading = true;
      CompositeGraph graph = context.getChart();
      if (graph == null) return;

      List bars = graph.getTimeAxis().getBars();
      if (Util.isEmpty(bars)) return;

      // Merges into a copy and assigns pricePoints only at the end, so paint and onReset never
      // read a half-merged list.
      ArrayList points = pricePoints == null ? new ArrayList() : new ArrayList(pricePoints);
      if (Util.isEmpty(points)) return;
      PricePoint pp = (PricePoint)points.get(points.size() - 1);

      // Scans back from the newest bar to the last bar starting at or before the last point, and
      // copies that bar's close into it. For example, with a last point at 10:00 and bars at 9:30,
      // 10:00 and 10:30, the 10:00 close is taken and the 10:30 bar is appended.
      int i = bars.size() - 1;
      for (; i >= 0; i--) {
        Bar2 bar = (Bar2)bars.get(i);
        if (bar == null)
          continue;
        if (bar.getStartTime() <= pp.getTime()) {
          pp.setPrice(bar.getClose());
          break;
        }
      }
      // If no bar qualified, i is -1 here and becomes 0, so every bar is appended.
      i++;
      for (; i < bars.size(); i++) {
        Bar2 bar = (Bar2)bars.get(i);
        if (bar == null)
          continue;
        points.add(new PricePoint(bar.getStartTime(), bar.getClose()));
      }

      pricePoints = points;
      needsRebuild = true;
      barIntervalMinutes = getBarIntervalMinutes();
      graph.requestUpdate(true, false);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      loading = false;
    }
  }

  /**
   * Clamps to at least 30 minutes. A null size or 5-minute bars give 30, and 60-minute bars give
   * 60.
   */
  private int getBarIntervalMinutes() {
    BarSize size = context.getBarSize();
    return size == null || size.getIntervalMinutes() <= 30 ? 30 : size.getIntervalMinutes();
  }

  public void reloadData() {
    if (isDestroyed() || loading) return;
    // The flag is set before the task is queued, so calls made while the load waits to run are
    // also rejected.
    loading = true;

    Globals.execute(() -> {
      try {
        MWInstrument instr = context.getActiveInstrument();
        int interval = getBarIntervalMinutes();

        CompositeGraph graph = context.getChart();
        if (priceScale == null || graph == null) return;
        BarDataSource dataSet = graph.getDataSet();
        TimeAxis timeAxis = graph.getTimeAxis();

        if (dataSet == null || timeAxis == null) return;

        // Refetches when the interval differs from the loaded series, or when the last loaded
        // point is more than a week from the data set's end.
        boolean reload = barIntervalMinutes != interval;
        // Set the end time to the end of the data set
        long endTime = dataSet.getEndTime();
        if (!Util.isEmpty(pricePoints)) {
          PricePoint pp = (PricePoint)pricePoints.get(pricePoints.size() - 1);
          // 604,800,000 ms, which still fits in an int before the widening to long.
          long DAY_WEEK = 7 * 1000 * 60 * 60 * 24;
          if (Math.abs(endTime - pp.getTime()) > DAY_WEEK) {
            reload = true;
          }
        }
        if (reload) {
          // Fetches the whole series, from Long.MIN_VALUE up to the data set's end.
          List points = HistoryLoader.getPriceSeries(new BarRequest(dataSet, instr, interval, context.isNormalData()), Long.MIN_VALUE, endTime).getItems();
          // The fetch can outlast the view, so a destroyed view discards the result.
          if (isDestroyed()) return;
          if (Util.isEmpty(points))
            pricePoints = null;
          else {
            pricePoints = points;
          }
        }
        // Even without a refetch, the paths are flagged for rebuild and a repaint is requested.
        needsRebuild = true;
        barIntervalMinutes = interval;

        graph.requestRepaint(true, false);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        loading = false;
      }
    });
  }

  @Override
  public void paint(FXGraphics2D g) {
    ChartModel context = this.context;
    if (isDestroyed() || context == null) return;
    ChartTheme theme = context.getChartTheme();
    if (theme == null) return;

    // Guards against re-entry; the finally block resets the flag.
    if (painting) return;
    painting = true;
    try {
      Path2D linePath = this.linePath;
      Path2D fillPath = this.fillPath;

      ChartAxis priceScale = this.priceScale;
      Rectangle2D timeAxisBounds = this.context.getTimeAxis().getBounds();
      // The price axis strip spans from the time axis's right edge to the view's right edge.
      double x = bounds.getWidth() - timeAxisBounds.getMaxX();
      g.setColor(this.context.getChartTheme().BACKGROUND);
      Rectangle2D priceBounds = createRect(timeAxisBounds.getMaxX(), 0, x, bounds.getHeight());

      Rectangle2D timeBounds = null;

      // Drawing happens in view-local coordinates; the finally block undoes this translation on
      // every exit path.
      g.translate(size.getX(), size.getY());
      // With no data, only the axis (when the setting allows it) and the loading text are drawn.
      if (Util.isEmpty(pricePoints) || linePath == null || fillPath == null) {
        if (context.getSettings().isPriceScaleVisible())
          priceScale.paintAxis(g, this.size, timeBounds, priceBounds);
        if (loading) {
          loadingLabel.draw(g, toPoint(this.size.getWidth() / 2.0, this.size.getHeight() / 2.0));
        }
      } else {
        Color color = theme.BIRDS_EYE_LINE_SHADE;
        int alphaStart = theme.isDark() ? 150 : 150;
        int alphaEnd = theme.isDark() ? 40 : 60;
        // The vertical gradient fades the fill from alpha 150 at the top to 40 on dark themes or
        // 60 on light themes at the bottom.
        g.setPaint(new LinearGradientPaint(0, 0, 0, (float)getBoundsHeight(), new float[] {0, 1}, new Color[] {UIUtil.withAlpha(color, alphaStart), UIUtil.withAlpha(color, alphaEnd)}));
        g.fill(fillPath);
        g.setColor(theme.LINE);
        g.setStroke(LineStrokes.SOLID_LINE);
        g.draw(linePath);

        double height = getBoundsHeight();
        // Paint the price scale. First clear the background
        g.setColor(this.context.getChartTheme().BACKGROUND);
        // Filling the strip after the paths covers whatever part of the line and fill falls under
        // the axis.
        g.fill(priceBounds);
        priceScale.paintAxis(g, this.size, timeBounds, priceBounds);

        Rectangle2D currentView = getCurrentViewRect();
        if (currentView.getX() > 0 && currentView.getMaxX() > 0) {
          g.setColor(UIUtil.withAlpha(theme.BIRDS_EYE_CURRENT_VIEW_SHADE, theme.isDark() ? 85 : 75));
          g.fill(currentView);
        }

        // Each edge line is drawn only when that edge lies right of x = 0.
        if (currentView.getX() > 0) {
          g.setColor(theme.LINE);
          g.setStroke(LineStrokes.SOLID_LINE);
          g.drawLine(currentView.getX(), 0, currentView.getX(), height);
        }
        if (currentView.getMaxX() > 0) {
          g.setColor(theme.LINE);
          g.setStroke(LineStrokes.SOLID_LINE);
          g.drawLine(currentView.getMaxX(), 0, currentView.getMaxX(), height);
        }

        List labels = timeLabels;
        // Vertical grid lines and their text are drawn only when the bev-lines default is on; the
        // text sits 4 px right of its line and 4 px above the bottom.
        if (!Util.isEmpty(labels) && AppConfig.getChartDefaults().isBevLines()) {
          g.setStroke(LineStrokes.VERY_THIN_SOLID_LINE);
          g.setColor(theme.LINE);
          g.setFont(AppSettings.getBirdsEyeFont());
          double y = height - 4;
          for (int i = 0, len = labels.size(); i < len; i++) {
            TimeLabel label = (TimeLabel)labels.get(i);
            g.drawLine(label.x, 0, label.x, height);
            g.drawString(label.text, label.x + 4, y);
          }
        }

        // Paint all figures
        List figures = getAllFigures();
        if (figures != null) {
          for (int i = 0, len = figures.size(); i < len; i++) {
            // If the view is destroyed mid-paint, drawing stops; the finally block still restores
            // the translation.
            if (isDestroyed()) return;
            Drawable figure = (Drawable)figures.get(i);

            // Figures lay themselves out lazily, only when flagged.
            if (figure.needsLayout()) {
              figure.layout();
              figure.setNeedsLayout(false);
            }

            figure.draw(g);
          }
        }
      }
    } finally {
      g.translate(-size.getX(), -size.getY());
      painting = false;
    }
  }


  public boolean isOverCurrentView(Point2D point) {
    Rectangle2D bounds = getBounds();
    // The point is in parent coordinates and the rectangle is view-local, so the view origin is
    // subtracted first.
    return getCurrentViewRect().contains(point.getX() - bounds.getX(), point.getY() - bounds.getY());
  }

  /**
   * Clamps the visible range to [0, width] and gives it at least 15 px. For example, with width
   * 300, start 295 and end 297, the end is raised to 310, clamped to 300, and the start is pulled
   * back to 285.
   */
  private Rectangle2D getCurrentViewRect() {
    double startX = getViewStartX();
    double endX = getViewEndX();
    if (endX > getSizeWidth())
      endX = getSizeWidth();
    if (startX < 0)
      startX = 0;
    int minWidth = 15;
    if (endX < startX + minWidth)
      endX = startX + minWidth;
    if (endX > getSizeWidth()) {
      endX = getSizeWidth();
      if (startX > endX - minWidth)
        startX = endX - minWidth;
    }
    return createRect(startX, 0, endX - startX, getBoundsHeight());
  }

  public void startDrag(Point2D point) {
    // A new drag is ignored while the previous scroll is still running.
    if (pendingScroll != null && !pendingScroll.isDone()) return;
    dragging = true;
    dragOriginX = getViewStartX();
    pendingScroll = null;
  }

  public void drag(Point2D point) {
    if (!dragging) return;
    // The point's x is added as a horizontal movement delta, not used as an absolute position.
    dragOriginX += point.getX();

    scrollTo(dragOriginX);
    // Used here only to request a repaint.
    onSizeChanged();
  }

  public void endDrag(Point2D point) {
    dragging = false;

    // The final scroll runs now, or is chained after the scroll still pending.
    if (pendingScroll == null || pendingScroll.isDone()) {
      scrollTo(dragOriginX);
    }
    else {
      pendingScroll.thenRun(() -> scrollTo(dragOriginX));
    }
  }

  private void scrollTo(double x) {
    CompositeGraph graph = context.getChart();
    // getTimeForX returns -1 when there are no points, and then nothing scrolls.
    long time = getTimeForX(x);
    if (graph == null || time == -1) return;

    CompletableFuture cf = graph.scrollTo2(time).thenRun(() ->{
      graph.requestRepaint(true, false);
    });

    // Only a future still in progress is kept, so startDrag can wait on it.
    if (cf.isDone() || cf.isCompletedExceptionally()) return;
    pendingScroll = cf;
  }

  private double getViewStartX() {
    TimeAxis axis = context.getTimeAxis();
    // Returns -1 when the axis has no time yet; getCurrentViewRect then clamps the start to 0.
    if (axis == null || axis.getStartTime() == -1) return -1;
    return getXForTime(axis.getStartTime());
  }

  private double getViewEndX() {
    TimeAxis axis = context.getTimeAxis();
    if (axis == null || axis.getEndTime() == -1) return -1;
    return getXForTime(axis.getEndTime());
  }

  public Coordinate toCoordinate(Point2D point) {
    return toCoordinate(point.getX(), point.getY());
  }

  public Coordinate toCoordinate(double x, double y) {
    return new Coordinate(getTimeForX(x), priceScale.yToValue(y));
  }

  @Override
  public void onReset() {
    if (isDestroyed()) return;
    CompositeGraph graph = context.getChart();
    ChartAxis priceScale = this.priceScale;
    double height = getBoundsHeight();
    List points = pricePoints;
    // With no data, the range comes from the ticker. The top falls back from the 52-week high to
    // the calendar-year high, the session high, last + 100 ticks, and finally 100. The bottom
    // falls back through the matching lows to last − 500 ticks, floored at 0. For example, last 50
    // with tick 0.01 and no highs or lows gives a range of 45 to 51.
    if (Util.isEmpty(points)) {
      priceScale.setAxisLength(height);

      Ticker ticker = context.getTicker();
      double tick = ticker.getInstrument().getMinTick();
      float last = ticker.getMidOrLast();
      float top = ticker.getHigh52Week();
      if (top == 0) top = ticker.getHighCalendarYear();
      if (top == 0) top = ticker.getHigh();
      if (top == 0 && last != 0) top = last + 100f * (float)tick;
      if (top == 0) top = 100;

      float bottom = ticker.getLow52Week();
      if (bottom == 0) bottom = ticker.getLowCalendarYear();
      if (bottom == 0) bottom = ticker.getLow();
      if (bottom == 0 && last != 0) bottom = Math.max(last - 500f * (float)tick, 0);


      priceScale.setRange(ticker.round((double)bottom), ticker.round((double)top));
    } else {
      PriceGraph priceGraph = graph.getPriceGraph();
      if (priceGraph == null || priceGraph.isDestroyed()) return;

      // Rebuilds only when flagged or when the size changed since the last rebuild.
      if (needsRebuild || (getSizeWidth() != lastWidth) || height != lastHeight) {
        double boundsWidth = getSizeWidth();
        float max = ((PricePoint)points.get(0)).getPrice();
        float min = ((PricePoint)points.get(0)).getPrice();
        for (int i = 1, len = points.size(); i < len; i++) {
          PricePoint point = (PricePoint)points.get(i);
          // Points over 1000 times the current max are left out of the range but still drawn. For
          // example, with a max of 20, a price of 25,000 is skipped.
          if (max != 0 && point.getPrice() > max * 1000)
            continue;
          if (point.getPrice() > max)
            max = point.getPrice();
          if (point.getPrice() < min)
            min = point.getPrice();
        }

        priceScale.setAxisLength(height);
        priceScale.setRange(min, max);

        navigator.setOffset(5, 5);


        // The even per-point width; getXForTime and getTimeForX use the same formula, so the line
        // and the view rectangle stay aligned.
        double barWidth = (boundsWidth - startX - rightMargin) / points.size();
        linePath.reset();
        fillPath.reset();

        linePath.moveTo(startX, priceScale.valueToY(((PricePoint)points.get(0)).getPrice()));
        fillPath.moveTo(startX, height);
        fillPath.lineTo(startX, priceScale.valueToY(((PricePoint)points.get(0)).getPrice()));

        double lastX = startX;
        double currX = startX;
        // Vertices are at least 2 px apart, stepping by barWidth rounded up.
        int increment = (int)Math.ceil(barWidth);
        if (increment < 2)
          increment = 2;
        // Points are accumulated until their combined width reaches the next vertex x, and each
        // vertex takes the highest price among them. For example, with barWidth 0.5 and increment
        // 2, every four points make one vertex; with barWidth 5, every point makes its own vertex.
        float priceToDraw = -Float.MAX_VALUE;
        for (int i = 0, len = points.size(); i < len; i++) {
          PricePoint point = (PricePoint)points.get(i);
          if (point == null)
            continue;

          double x = lastX + increment;
          float price = point.getPrice();
          if (price > priceToDraw)
            priceToDraw = price;

          if (currX + barWidth >= x) {
            double y = priceScale.valueToY(priceToDraw);

            linePath.lineTo(x, y);
            fillPath.lineTo(x, y);
            lastX = x;
            priceToDraw = -Float.MAX_VALUE;
          }
          currX += barWidth;
        }
        // Closes the fill down to the bottom edge under the last vertex.
        fillPath.lineTo(lastX, height);
        fillPath.closePath();
        timeLabels = buildTimeLabels(points);

        needsRebuild = false;
        lastHeight = getBoundsHeight();
        lastWidth = getBoundsWidth();
      }
    }
  }

  /**
   * Adds labels from coarse to fine (years, months, weeks, and days only at the 30-minute
   * interval). Each finer pass fills the gaps where hasRoomForLabel and addLabel allow it;
   * labelWidth carries over between passes and is remeasured only when the text length changes.
   */
  private List buildTimeLabels(List pricePoints) {
    List labels = new ArrayList();
    if (!AppConfig.getChartDefaults().isBevLines())
      return labels;

    String lastLabel = "";
    int labelWidth = 0;
    long start = ((PricePoint)pricePoints.get(0)).getTime();
    long end = ((PricePoint)pricePoints.get(pricePoints.size() - 1)).getTime();
    int pad = 60;

    // Yearly labels
    TimeZone tz = context.getTimeZone();
    long t = Util.roundYear(start, tz);
    long endYear = Util.getNextYear(end, tz);
    while (t < endYear) {
      // Rounding can step back before the first point, so times before start are skipped.
      if (t >= start) {
        if (labelWidth != 0 && !hasRoomForLabel(labels, labelWidth + pad, t)) {
          t = Util.getNextYear(t, tz);
          continue;
        }
        double xp = getXForTime(t);
        String label = ChartUtil.formatYear(t, tz);
        if (labelWidth == 0 || label.length() != lastLabel.length())
          labelWidth = UIUtil.getStringWidth(label, AppSettings.getBirdsEyeFont());
        addLabel(labels, t, (int)xp, label, labelWidth);
        lastLabel = label;
      }
      t = Util.getNextYear(t, tz);
    }

    // Monthly labels
    t = Util.roundMonth(start, tz);
    long endMonth = Util.getNextMonth(end, tz);
    while (t < endMonth) {
      if (t >= start) {
        if (labelWidth != 0 && !hasRoomForLabel(labels, labelWidth + pad, t)) {
          t = Util.getNextMonth(t, tz);
          continue;
        }
        double xp = getXForTime(t);
        String label = ChartUtil.formatMonth(t, tz);
        if (labelWidth == 0 || label.length() != lastLabel.length())
          labelWidth = UIUtil.getStringWidth(label, AppSettings.getBirdsEyeFont());
        addLabel(labels, t, (int)xp, label, labelWidth);
        lastLabel = label;
      }
      t = Util.getNextMonth(t, tz);
    }

    // Weekly labels
    t = Util.roundWeek(start, tz);
    long endWeek = Util.getNextWeek(end, tz);
    while (t < endWeek) {
      if (t >= start) {
        if (labelWidth != 0 && !hasRoomForLabel(labels, labelWidth + pad, t)) {
          t = Util.getNextWeek(t, tz);
          continue;
        }
        double xp = getXForTime(t);
        // Weekly labels use the day format.
        String label = ChartUtil.formatDay(t, tz);
        if (labelWidth == 0 || label.length() != lastLabel.length())
          labelWidth = UIUtil.getStringWidth(label, AppSettings.getBirdsEyeFont());
        addLabel(labels, t, (int)xp, label, labelWidth);
        lastLabel = label;
      }
      t = Util.getNextWeek(t, tz);
    }

    // Daily labels are skipped for intervals over 30 minutes.
    if (getBarIntervalMinutes() > 30)
      return labels;

    // Daily labels
    t = Util.getMidnight(start, tz);
    long endDay = Util.getNextDayMidnight(end, tz);
    while (t < endDay) {
      if (t >= start) {
        if (labelWidth != 0 && !hasRoomForLabel(labels, labelWidth + pad, t)) {
          t = Util.getNextDayMidnight(t, tz);
          continue;
        }
        double xp = getXForTime(t);
        String label = ChartUtil.formatDay(t, tz);
        if (labelWidth == 0 || label.length() != lastLabel.length())
          labelWidth = UIUtil.getStringWidth(label, AppSettings.getBirdsEyeFont());
        addLabel(labels, t, (int)xp, label, labelWidth);
        lastLabel = label;
      }
      t = Util.getNextDayMidnight(t, tz);
    }

    return labels;
  }


  /**
   * Keeps the labels sorted by time. A negative search result -(n+1) means the insertion point is
   * n, so the new label is checked against the neighbours on both sides and inserted there. An
   * equal time or any overlap drops it.
   */
  private void addLabel(List labels, long time, int x, String text, int width) {
    int start = x + 3;
    int end = start + width;
    int idx = 0;
    if (!Util.isEmpty(labels)) {
      TimeLabel tmpLabel = new TimeLabel(time);
      idx = Util.binarySearch(labels, tmpLabel);
      if (idx >= 0)
        return; // Found equal
      idx = Math.abs(idx) - 1;
      if (idx == 0) {
        if (labelOverlaps((TimeLabel)labels.get(0), start, end))
          return;
      } else if (idx == labels.size()) {
        if (labelOverlaps((TimeLabel)labels.get(labels.size() - 1), start, end))
          return;
      } else {
        if (labelOverlaps((TimeLabel)labels.get(idx), start, end))
          return;
        if (labelOverlaps((TimeLabel)labels.get(idx - 1), start, end))
          return;
      }
    }

    TimeLabel label = new TimeLabel(time);
    label.text = text;
    label.x = x;
    label.left = x + 3;
    label.right = x + width + 3;
    labels.add(idx, label);
  }


  /**
   * Widens the candidate span by 30 px on each side. For example, against a label spanning
   * 100–160, a candidate at 185–230 starts at 155 after widening and overlaps, while one at
   * 195–240 does not.
   */
  private boolean labelOverlaps(TimeLabel label, int start, int end) {
    start -= 30;
    end += 30;
    if ((start >= label.left && start <= label.right)
        || (end >= label.left && end <= label.right)
        || (start <= label.left && end >= label.right))
      return true;
    return false;
  }


  /**
   * The pixels value already includes the 60 px pad, which the edge checks subtract again. A time
   * equal to an existing label has no room, a slot before the first label always has room, and
   * between two labels the gap between them must exceed pixels.
   */
  private boolean hasRoomForLabel(List labels, int pixels, long time) {
    if (Util.isEmpty(labels)) {
      if (getXForTime(time) + pixels - 60 < getSizeRect().getWidth() - rightMargin)
        return true;
      return false;
    }
    TimeLabel tmp = new TimeLabel(time);
    int idx = Util.binarySearch(labels, tmp);
    if (idx >= 0)
      return false;
    idx = Math.abs(idx) - 1;
    if (idx <= 0)
      return true;
    if (idx >= labels.size()) {
      if (getXForTime(time) + pixels - 60 < getSizeRect().getWidth() - rightMargin)
        return true;
      return false;
    }
    TimeLabel label1 = (TimeLabel)labels.get(idx);
    TimeLabel label2 = (TimeLabel)labels.get(idx - 1);
    return (label1.left - label2.right) > pixels;
  }


  private double getXForTime(long t) {
    List points = pricePoints;
    if (Util.isEmpty(points)) return -1;

    // Times before the first point map to startX, and times past the end map to the right margin.
    int idx = ChartUtil.findIndex(points, t);
    if (idx < 0)
      return startX;
    double width = getSizeRect().getWidth();
    if (idx >= points.size())
      return width - rightMargin;
    double barWidth = (width - startX - rightMargin) / points.size();
    // Truncated to whole pixels. For example, with width 218 and 100 points, barWidth is 1.99, so
    // index 50 gives 1 + 99.5 = 100.5, which becomes 100.
    return (int)(startX + (idx * barWidth));
  }

  private long getTimeForX(double x) {
    List points = pricePoints;
    if (Util.isEmpty(points)) return -1;

    double width = getSizeRect().getWidth() - startX - rightMargin;
    double barWidth = width / points.size();
    // Rounds to the nearest point index, the inverse of getXForTime.
    int idx = (int)Math.round((x - startX) / barWidth);

    // Left of the first point, the time is extrapolated by the series' average spacing; past the
    // last point, by barIntervalMinutes. For example, with 100 points, index 102 gives the last
    // time plus 3 intervals.
    if (idx < 0) {
      long t1 = ((PricePoint)points.get(0)).getTime();
      return t1 + (idx * ((((PricePoint)points.getLast()).getTime() - t1) / points.size()));
    } else if (idx >= points.size())
      return ((PricePoint)points.getLast()).getTime() + ((idx - points.size() + 1) * barIntervalMinutes * 60000L);
    return ((PricePoint)points.get(idx)).getTime();
  }
}
