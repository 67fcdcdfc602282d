/*
 * Draws a semicircular gauge on a JavaFX canvas for one stored gauge definition and keeps its
 * value live from the instrument's ticker. resubscribe picks the feed by gauge type and statistic:
 * price and bid/ask-size changes arrive through propertyChange, depth updates through update(DOM),
 * trades through onTick, and study values through propertyChange after a custom property
 * subscription. Each feed updates currentValue and calls recordSample, which extends the
 * per-second history and, under auto-scale, widens the bounds; a changed value then posts the
 * shared redraw task. paintGauge reads those fields to draw the arc, needle, scale labels, an
 * optional history strip and the value text. The listener callbacks and sample are synchronized on
 * the pane, which the background tick-history load also locks when it swaps recentTicks.
 */
package app.gauge;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.WindowFrame;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.GaugeStatistic;
import com.melsanex.platform.common.Enums.GaugeType;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.ServiceManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.FontSmoothingType;

import org.json.JSONObject;

public class GaugePane extends Pane implements Refreshable, JSONSerializable, DirectoryListener, DOMListener, TickOperation, PropertyChangeListener {
  /**
   * Seven fonts share one family; the value text steps down from hugeFont to smaller sizes as it
   * gets wider, tinyFont is used for the rotated scale labels and smallFont for title and symbol.
   */
  static final Font smallFont = new Font(UIUtil.FONT_FAMILY, 0, 10);
  static final Font tinyFont = new Font(UIUtil.FONT_FAMILY, 0, 8);
  static final Font hugeFont = new Font(UIUtil.FONT_FAMILY, 0, 16);
  static final Font bigFont = new Font(UIUtil.FONT_FAMILY, 0, 14);
  static final Font mediumFont = new Font(UIUtil.FONT_FAMILY, 0, 12);
  static final Font smallerFont = new Font(UIUtil.FONT_FAMILY, 0, 10);
  static final Font microFont = new Font(UIUtil.FONT_FAMILY, 0, 9);
  /**
   * thinStroke draws the tick marks, thickStroke the 10 pixel background arc and needleStroke the
   * 4 pixel value arc laid over it; the needle itself is drawn with its own 1 pixel line width.
   */
  static final Stroke thinStroke = new BasicStroke(1.0f);
  static final Stroke thickStroke = new BasicStroke(10, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
  static final Stroke needleStroke = new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);

  private ComponentStore gauge;
  /**
   * Latest value of the selected statistic or study property; every feed writes it and paintGauge
   * reads it.
   */
  private double currentValue = 0.0D;
  /**
   * Scale bounds: fixed from the gauge when auto-scale is off, otherwise reset to zero by
   * resubscribe and afterwards only widened by recordSample.
   */
  private double upperBound = 0.0D;
  private double lowerBound = 0.0D;
  /**
   * Value of the history bucket for the current second: the largest positive value seen in it, or
   * in centered mode simply the latest value; recordSample appends it to history when the second
   * ends.
   */
  private double sampleMax;
  /**
   * Largest absolute value seen, used to size the bars of the history strip; it grows with each
   * new value and is recomputed from the kept entries when history is trimmed.
   */
  private double scale = 50.0D;
  /**
   * Whole-second timestamp of the bucket now being filled; zero until the first sample.
   */
  private long lastSampleTime;
  private String title = "";
  private String symbol = "";
  /**
   * Centered mode: the scale is drawn around its midpoint and the needle swings left or right of
   * the top; set from the gauge, by a negative manual minimum or by any negative study value, and
   * only resubscribe can set it back to false.
   */
  private boolean negative = false;
  /**
   * Estimated feed delay, subtracted from the clock when bucketing samples, checking trading hours
   * and windowing trades.
   */
  private long lagMillis = 0L;
  private long lastTime = 0L;
  /**
   * Trades inside the rolling period window, oldest at the head, since computeTickValue prunes
   * from the front; replaced wholesale by the background history load.
   */
  private Deque recentTicks = new ArrayDeque<>();
  /**
   * Per-second bucket values as Double, capped at 90 entries by cutting back to the newest 61.
   */
  private List history = new ArrayList<>();
  private LiveTicker ticker;
  /**
   * Set before scheduleRedraw so that it posts a redraw; consumed there.
   */
  private boolean needsRepaint = false;
  private Canvas canvas;

  /**
   * Built in resubscribe only when the gauge uses a gradient; the negative one runs the same three
   * colors in reverse order.
   */
  private Paint positiveGradient = null;
  private Paint negativeGradient = null;

  private FXGraphics2D graphics;

  /**
   * Restores a pane from the JSON written by getNVPs, which stores the gauge under the key gauge.
   */
  public GaugePane(JSONObject obj) {
    this(new ComponentStore(obj.obj("gauge")));
  }

  /**
   * The ticker must be set before resubscribe reads from it; the pane is fixed at 135 by 110
   * pixels, matching the fixed coordinates used in paintGauge.
   */
  public GaugePane(ComponentStore gauge) {
    this.gauge = gauge;

    canvas = new GaugeResizeCanvas(this);
    getChildren().addAll(canvas);
    setMinWidth(135.0D);
    setMinHeight(110.0D);
    setMaxSize(135.0D, 110.0D);

    ticker = LiveTicker.get(gauge.getInstrument());
    resubscribe();

    setOnContextMenuRequested(e -> showContextMenu(e));
    setOnMouseClicked(e -> {
      if (!UIUtil.isDoubleClick(e))return;
      new GaugeDialog(gauge).show();
    });
    // The AWT-style wrapper draws onto the canvas's JavaFX context; it is created after
    // resubscribe, which does not paint.
    graphics = new FXGraphics2D(getGraphicsContext(), this);
    // Registration lets updated receive store changes; destroy removes it.
    ComponentStore.addDirectoryListener(this);
  }

  public String getKey() {
    return gauge.getKey();
  }

  /**
   * Only reacts to the instance this pane already holds; an update for any other store returns at
   * once. If the instrument now maps to a different ticker, every listener is taken off the old
   * one before resubscribe attaches to the new one, and the redraw is forced even when the value
   * is unchanged.
   */
  public void setGauge(ComponentStore gauge) {
    if (gauge != this.gauge)return;
    LiveTicker newTicker = LiveTicker.get(this.gauge.getInstrument());
    if (newTicker != ticker) {
      if (ticker != null) {
        ticker.removeListener((TickOperation)this);
        ticker.removeListener((DOMListener)this);
        ticker.removePropertyChangeListener(this);
        ticker.unsubscribeCustomProperty(this.gauge.getKey(), this);
      }
      ticker = newTicker;
    }
    resubscribe();
    needsRepaint = true;
    scheduleRedraw();
  }

  private void showContextMenu(ContextMenuEvent e) {
    ContextMenu menu = new ContextMenu();
    addMenuItem(menu, "EDIT_GAUGE", Icon.PENCIL, actionEvent -> new GaugeDialog(gauge).show());
    addMenuItem(menu, "REMOVE_GAUGE", Icon.DELETE, actionEvent -> gauge.remove());
    menu.show((WindowFrame)this.getScene().getWindow(), e.getScreenX(), e.getScreenY());
  }

  /**
   * Detaches from every ticker callback and from the store directory so a discarded pane stops
   * receiving updates.
   */
  @Override
  public void destroy() {
    Refreshable.super.destroy();
    ticker.removeListener((TickOperation)this);
    ticker.removeListener((DOMListener)this);
    ticker.removePropertyChangeListener(this);
    ticker.unsubscribeCustomProperty(this.gauge.getKey(), this);
    ComponentStore.removeDirectoryListener(this);
  }

  /**
   * Rebuilds all state derived from the gauge definition and attaches the one feed its statistic
   * needs; it first removes the tick, depth and property listeners that an earlier call may have
   * added.
   */
  private void resubscribe() {
    ticker.removeListener((TickOperation)this);
    ticker.removeListener((DOMListener)this);
    ticker.removePropertyChangeListener(this);

    symbol = ticker.getSymbolDisplay();
    title = gauge.getTitle();
    // Old buckets belong to the previous configuration, so the history strip starts over.
    history.clear();
    negative = gauge.isNegative();

    // With a manual scale a negative minimum forces centered mode; with auto-scale both bounds
    // start at zero and recordSample widens them from the first non-zero value.
    if (!gauge.isAutoScale()) {
      upperBound = gauge.getMaxValue();
      lowerBound = gauge.getMinValue();
      if (lowerBound < 0.0D) negative = true;
    } else {
      upperBound = 0.0D;
      lowerBound = 0.0D;
      if (gauge.isNegative()) lowerBound = -upperBound;
    }
    if (gauge.getType() == GaugeType.STATISTIC) {
      switch (gauge.getStatistic()) {
        case PRICE:
        case DELTA_SPREAD:
          ticker.addPropertyChangeListener(this);
          // Seeds the value from the ticker's current state so the gauge shows something before
          // the first change event.
          currentValue = (gauge.getStatistic() == GaugeStatistic.PRICE) ? ticker.getLastPrice() : (ticker.getBidSizeAsFloat() - ticker.getAskSizeAsFloat());
          break;

        case DELTA_DOM:
          // The depth value is summed from the book in update(DOM).
          ticker.addListener((DOMListener) this);
          currentValue = ticker.getBidSizeAsFloat() - ticker.getAskSizeAsFloat();
          break;

        case TICKS:
        case VOLUME:
        case ASK_VOL:
        case BID_VOL:
        case DELTA_VOL:
          // Trade statistics are recomputed from recentTicks in sample on each trade.
          ticker.addListener((TickOperation) this);
          break;
      }
      GaugeStatistic stat = gauge.getStatistic();
      // Records the seeded value so the bucket clock and the auto-scale bounds start from it.
      recordSample();
      if (stat.requiresTickHistory()) {
        long endTime = ServiceManager.currentTime();
        // The tick window is loaded off the calling thread and replaces recentTicks when done,
        // keeping any live ticks newer than the loaded history.
        Globals.execute(() -> {
          // Fetches the trades of the last period seconds ending at the time taken before the task
          // was queued.
          Deque loaded = new ArrayDeque<>(ticker.getTicks(endTime - gauge.getPeriodSeconds() * 1000, endTime, gauge.isRTH()));
          synchronized (GaugePane.this) {
            // Example: if the load ends at t=5000 and live trades at 4000 and 6000 arrived
            // meanwhile, only 6000 is appended, so no trade already in the load gets a second
            // copy; an empty load keeps every live trade.
            long last = loaded.isEmpty() ? Long.MIN_VALUE : ((Tick) loaded.getLast()).getTime();
            for (Object t : recentTicks) if (((Tick) t).getTime() > last) loaded.addLast(t);
            recentTicks = loaded;
          }
        });
      }
    } else {
      // Study values arrive as a named custom property, so the pane subscribes under the gauge key
      // and reads the value straight away.
      ticker.addPropertyChangeListener(this);
      ticker.subscribeCustomProperty(gauge.getKey(), this);
      currentValue = Util.toDouble(ticker.getProperty(gauge.getKey()));
      if (currentValue < 0.0D) negative = true;
      recordSample();
    }

    // The gradient runs from x 25, the left edge of the arc's bounding box, to x 125.
    if (gauge.isGradient()) {
      int p = 25;
      positiveGradient = new LinearGradientPaint(new Point(p, 0), new Point(p + 100, 0), new float[] { 0.0F, 0.5F, 1.0F }, new Color[] { gauge.getGradientStartColor(),
            gauge.getGradientMidColor(), gauge.getGradientEndColor() });
      negativeGradient = new LinearGradientPaint(new Point(p, 0), new Point(p + 100, 0), new float[] { 0.0F, 0.5F, 1.0F }, new Color[] { gauge.getGradientEndColor(),
            gauge.getGradientMidColor(), gauge.getGradientStartColor() });
    }
  }

  @Override
  public List getNVPs() {
    return Util.list(new String[] { toNVP("gauge", gauge) });
  }

  public boolean isResizable() {
    return true;
  }

  /**
   * Skips drawing while either side is 10 pixels or less; otherwise it posts the shared redraw
   * task.
   */
  @Override
  public void resize(double width, double height) {
    super.resize(width, height);
    setWidth(width);
    setHeight(height);
    if (getWidth() <= 10.0D || getHeight() <= 10.0D) return;
    UIUpdater.postAndReplace(redrawTask);
  }

  /**
   * A single task instance is reused for every redraw request, from resize and scheduleRedraw
   * alike.
   */
  UIUpdater.Task redrawTask = () -> paintGauge();

  protected GraphicsContext getGraphicsContext() {
    return canvas.getGraphicsContext2D();
  }

  /**
   * Draws everything from fields: the arc box starts at (25,25) with radius 44, so the centre is
   * (69,69) and the half circle spans x 25 to 113 above it.
   */
  private void paintGauge() {
    graphics.clearRect(0, 0, (int)getWidth(), (int)getHeight());
    int x = 5 + 20;
    int y = 5 + 20;

    int radius = 44;
    int cx = x + radius;
    int cy = y + radius;
    boolean dark = UIUtil.darkTheme;
    Color c = dark ? ColorConstants.WHITE : ColorConstants.BLACK;
    graphics.setColor(c);
    graphics.setStroke(thinStroke);
    // Five 7 pixel tick marks sit just outside the arc: left, top, right and 45 degrees either
    // side of the top.
    graphics.drawLine(cx - radius, cy, cx - radius - 7, cy);
    graphics.drawLine(cx, cy - radius, cx, cy - radius - 7);
    graphics.drawLine(cx + radius, cy, cx + radius + 7, cy);
    Point2D p1 = GeometryUtil.rotate(cx, cy - radius - 7, cx, cy, GeometryUtil.toRadians(-45.0D));
    Point2D p2 = GeometryUtil.rotate(cx, cy - radius, cx, cy, GeometryUtil.toRadians(-45.0D));
    graphics.draw(new Line2D.Double(p1, p2));
    p1 = GeometryUtil.rotate(cx, cy - radius - 7, cx, cy, Math.toRadians(45.0D));
    p2 = GeometryUtil.rotate(cx, cy - radius, cx, cy, Math.toRadians(45.0D));
    graphics.draw(new Line2D.Double(p1, p2));

    graphics.setStroke(thickStroke);

    if (gauge.isGradient()) graphics.setPaint((negative) ? negativeGradient : positiveGradient);
    else graphics.setColor(gauge.getArcColor());

    // The background arc covers 0 to 180 degrees, the upper half of the circle.
    graphics.drawArc(x, y, radius * 2, radius * 2, 0, 180);

    graphics.setStroke(needleStroke);

    int angle;
    Color needleColor = c;

    double range = upperBound - lowerBound;
    double mid = (lowerBound + upperBound) / 2.0D;

    if (!gauge.isGradient()) needleColor = dark ? ColorConstants.BLACK : ColorConstants.WHITE;

    // Centered mode measures from the midpoint with each half worth 90 degrees, so the angle is
    // negative below mid. Example: bounds -100 and 100 with value 50 give angle 45 and an arc from
    // 45 to 90 degrees, right of the top; value -50 gives -45 and an arc from 135 back to 90.
    if (negative) {
      graphics.setColor((currentValue > mid) ? gauge.getPositiveColor() : gauge.getNegativeColor());
      angle = (currentValue > mid) ? (int)((currentValue - mid) / (upperBound - mid) * 90.0D) : (int)((currentValue - mid) / (mid - lowerBound) * 90.0D);
      graphics.drawArc(x, y, radius * 2, radius * 2, 90 - angle, angle);
      // The needle tip starts 9 pixels inside the top of the arc and is rotated by the angle about
      // the centre.
      p1 = GeometryUtil.rotate(cx, cy - radius + 9, cx, cy, Math.toRadians(angle));
      drawNeedle(needleColor, c, p1.getX(), p1.getY(), 90 + angle);
    } else {

      graphics.setColor(gauge.getValueColor());
      // Normal mode spreads the whole range over 180 degrees from the left end. Example: bounds 0
      // and 200 with value 50 give 45, an arc from 135 to 180. When both bounds and the value are
      // zero the division yields NaN, which the int cast turns into 0, so no value arc is drawn.
      angle = (int)((currentValue - lowerBound) / range * 180.0D);
      graphics.drawArc(x, y, radius * 2, radius * 2, 180 - angle, angle);
      // Here the tip starts 9 pixels inside the left end of the arc.
      p1 = GeometryUtil.rotate(cx - radius + 9, cy, cx, cy, Math.toRadians(angle));
      drawNeedle(needleColor, c, p1.getX(), p1.getY(), angle);
    }

    int i;
    // Labels sit 8 pixels outside the arc at the left end, the 45 degree marks, the top and the
    // right end, showing the lower bound, the quarter points, the midpoint and the upper bound.
    if (negative) {
      drawRotatedLabel(c, formatValue(lowerBound), cx - radius - 8, cy, -90.0D);
      drawRotatedLabel(c, formatValue(mid), cx, cy - radius - 8, 0.0D);
      drawRotatedLabel(c, formatValue(upperBound), cx + radius + 8, cy, 90.0D);

      p1 = GeometryUtil.rotate(cx, cy - radius - 8, cx, cy, Math.toRadians(-45.0D));
      drawRotatedLabel(c, formatValue((mid + lowerBound) / 2.0D), (int)p1.getX(), (int)p1.getY(), -45.0D);
      p2 = GeometryUtil.rotate(cx, cy - radius - 8, cx, cy, Math.toRadians(45.0D));
      drawRotatedLabel(c, formatValue((mid + upperBound) / 2.0D), (int)p2.getX(), (int)p2.getY(), 45.0D);
    } else {

      drawRotatedLabel(c, formatValue(lowerBound), cx - radius - 8, cy, -90.0D);
      drawRotatedLabel(c, formatValue(lowerBound + range / 2.0D), cx, cy - radius - 8, 0.0D);
      drawRotatedLabel(c, formatValue(upperBound), cx + radius + 8, cy, 90.0D);

      p1 = GeometryUtil.rotate(cx, cy - radius - 8, cx, cy, Math.toRadians(-45.0D));
      drawRotatedLabel(c, formatValue(lowerBound + range / 4.0D), (int)p1.getX(), (int)p1.getY(), -45.0D);
      p2 = GeometryUtil.rotate(cx, cy - radius - 8, cx, cy, Math.toRadians(45.0D));
      drawRotatedLabel(c, formatValue(lowerBound + 3.0D * range / 4.0D), (int)p2.getX(), (int)p2.getY(), 45.0D);
    }

    // Draws up to the newest 60 buckets as one-pixel columns starting 30 pixels left of centre,
    // working on a copy so the loop indexes a fixed list while recordSample may grow or replace
    // history.
    if (gauge.isShowHistory()) {
      int height = 16;
      int width = 60;
      List recent = new ArrayList(history);
      if (recent.size() < width) width = recent.size();

      BasicStroke stroke = new BasicStroke(1.0F);
      graphics.setStroke(stroke);

      int x1 = cx - 30;

      if (negative) {
        int y0 = cy - 6;
        int rawHeight = 8;
        // Bars rise for positive and drop for negative values from a baseline 6 pixels above
        // centre, up to 8 pixels at the largest magnitude, and zero buckets draw nothing. Example:
        // scale 200 and value 10 give round(0.4) = 0, which is raised to a 1 pixel bar so the
        // value stays visible.
        for (i = 0; i < width; ) {
          double val = ((Double)recent.get(recent.size() - width + i)).doubleValue();
          if (val != 0.0D) {
            graphics.setColor((val > 0.0D) ? gauge.getHistoryPositiveColor() : gauge.getHistoryNegativeColor());
            double y4 = (val > 0.0D) ? y0 : y0;
            double scaledHeight = Math.round(rawHeight * val / scale);
            if (scaledHeight == 0.0D) scaledHeight = (val > 0.0D) ? 1.0D : -1.0D;
            graphics.draw(new Line2D.Double(x1 + i, y4, x1 + i, y4 - scaledHeight));
          }
          i++;
        }
      } else {
        // Bars of up to 16 pixels rise from 2 pixels below centre in one color and are not
        // rounded, so very small values draw almost nothing.
        graphics.setColor(gauge.getHistoryColor());
        int y0 = cy + 2;
        int j;
        for (j = 0; j < width; ) {
          double val = ((Double)recent.get(recent.size() - width + j)).doubleValue();
          if (val != 0.0D) {
            double scaledHeight = height * val / scale;
            graphics.draw(new Line2D.Double((x1 + j), y0, x1 + j, y0 - scaledHeight));
          }
          j++;
        }
      }
    }

    // The value text is lifted higher when the history strip takes the space just above centre.
    int offset = (gauge.isShowHistory()) ? 16 : 7;
    graphics.setColor(c);

    String str = "";

    // Study values are formatted by the ticker from the property key, prices by the ticker's own
    // format, everything else by formatValue.
    if (gauge.getType() == GaugeType.STUDY_VALUE) {
      str = ticker.format(gauge.getKey());
    } else {
      str = (gauge.getStatistic() == GaugeStatistic.PRICE) ? ticker.format(this.currentValue) : formatValue(this.currentValue);
    }
    graphics.setFont(hugeFont);

    FontMetrics fm = graphics.getFontMetrics();
    int strWidthInt = UIUtil.stringWidth(str, graphics.getFont());
    // Measured at 16 points, wider text steps down: over 60 pixels to 14, over 70 to 12, over 85
    // to 10 and over 100 to 9; a 90 pixel string picks the 10 point font. The width is measured
    // again only if the font changed, so centring uses the drawn width.
    if (strWidthInt > 100) graphics.setFont(microFont);
    else if (strWidthInt > 85) graphics.setFont(smallerFont);
    else if (strWidthInt > 70) graphics.setFont(mediumFont);
    else if (strWidthInt > 60) graphics.setFont(bigFont);
    if (strWidthInt > 60) strWidthInt = UIUtil.stringWidth(str, graphics.getFont());
    graphics.drawString(str, (cx - strWidthInt / 2), (cy - offset));

    graphics.setFont(smallFont);
    fm = graphics.getFontMetrics();

    // The title is centred just below the centre line and the symbol near the bottom edge.
    graphics.drawText(this.title, cx - UIUtil.stringWidth(this.title, graphics.getFont()) / 2.0D, (cy + fm.getHeight()));

    if (!Util.isEmpty(this.symbol)) {
      graphics.drawText(this.symbol, cx - UIUtil.stringWidth(this.symbol, graphics.getFont()) / 2.0D, (int)getHeight() - fm.getHeight() - 2);
    }
  }

  /**
   * Draws straight on the JavaFX context; save and restore keep the translation and rotation from
   * leaking into later drawing, and the text is centred horizontally on the anchor and shifted by
   * half the ascent.
   */
  private void drawRotatedLabel(Color t, String label, int x, int y, double angle) {
    FontMetrics fm = graphics.getFontMetrics(tinyFont);
    GraphicsContext gc = getGraphicsContext();
    gc.save();
    gc.setFont(UIUtil.toFXFont(tinyFont));
    gc.translate(x, y);
    gc.rotate(angle);
    gc.setFill(UIUtil.toFXColor(t));
    gc.setFontSmoothingType(FontSmoothingType.LCD);
    gc.fillText(label, -(UIUtil.stringWidth(label, graphics.getFont())) / 2.0D, -fm.getAscent() / 2);
    gc.restore();
  }

  /**
   * In the rotated frame the needle is a 1 pixel line from 13 to 2 pixels behind the tip plus a
   * small triangle whose base lies on the tip point; border colors the line and fill the triangle.
   */
  private void drawNeedle(Color border, Color fill, double x, double y, double angle) {
    GraphicsContext gc = getGraphicsContext();

    gc.save();
    gc.setFill(UIUtil.toFXColor(fill));
    gc.setStroke(UIUtil.toFXColor(border));
    gc.translate(x, y);
    gc.rotate(angle);
    gc.setLineWidth(1.0D);
    gc.strokeLine(-13.0D, 0.0D, -2.0D, 0.0D);
    gc.fillPolygon(new double[] { -4.0D, 0.0D, 0.0D }, new double[] { 0.0D, -3.0D, 3.0D }, 3);
    gc.restore();
  }

  /**
   * Clears the flag before posting, so calls without a new change post nothing.
   */
  private void scheduleRedraw() {
    if (!needsRepaint) return;
    needsRepaint = false;
    UIUpdater.postAndReplace(redrawTask);
  }

  @Override
  public synchronized void onTick(Tick tick) {
    long lag = ServiceManager.currentTime() - tick.getTime();
    if (lag < 3600000L && lag > 60000L) lagMillis = lag;

    recentTicks.addLast(tick);
    sample();
  }

  @Override
  public synchronized void propertyChange(PropertyChangeEvent evt) {
    // Each branch ignores events for other properties, reads the new value from the ticker rather
    // than from the event, records it every time and redraws only if it changed. Any negative
    // study value switches the gauge to centered mode.
    double current;
    if (gauge.getType() == GaugeType.STUDY_VALUE) {
      if (!Util.in(evt.getPropertyName(), new String[] {gauge.getKey()}))return;
      if (isPaused())return;
      current = currentValue;
      currentValue = Util.toDouble(ticker.getProperty(gauge.getKey()));
      if (currentValue < 0.0D) negative = true;
      recordSample();
      if (currentValue != current) {
        needsRepaint = true;
        scheduleRedraw();
      }
    } else if (gauge.getStatistic() == GaugeStatistic.DELTA_SPREAD) {
      if (!Util.in(evt.getPropertyName(), new String[] {"bidSize", "askSize"}))return;
      if (isPaused())return;
      current = currentValue;
      currentValue = ticker.getBidSizeAsFloat() - ticker.getAskSizeAsFloat();
      recordSample();
      if (currentValue != current) {
        needsRepaint = true;
        scheduleRedraw();
      }
    } else if (gauge.getStatistic() == GaugeStatistic.PRICE) {
      if (!Util.in(evt.getPropertyName(), new String[] {"lastPrice"}))return;
      if (isPaused())return;
      current = currentValue;
      currentValue = ticker.getLastPrice();
      recordSample();
      if (currentValue != current) {
        needsRepaint = true;
        scheduleRedraw();
      }
    }
  }

  @Override
  public synchronized void update(DOM dom) {
    // Only the depth statistic uses the book: the value is total bid size minus total ask size
    // over all rows, so bids totalling 30 and asks totalling 45 give -15.
    if (isPaused() || gauge.getStatistic() != GaugeStatistic.DELTA_DOM)return;
    double ask = 0.0D;
    double bid = 0.0D;
    for (DOMRow row : dom.getAskRows()) ask += row.getSize();

    for (DOMRow row : dom.getBidRows()) bid += row.getSize();
    double current = currentValue;
    currentValue = bid - ask;
    recordSample();
    if (currentValue != current) {
      needsRepaint = true;
      scheduleRedraw();
    }
  }

  // Current time adjusted by the observed feed lag, truncated to whole seconds
  long getNowTime() {
    // Example: a clock of 12,345,678 ms with no lag gives 12,345,000, so all samples within one
    // second share a bucket.
    long time = ServiceManager.currentTime() - lagMillis;
    time /= 1000L;
    time *= 1000L;
    return time;
  }

  synchronized void sample() {
    // Depth and spread values come from their own callbacks, so only trade statistics are
    // recomputed here. Outside trading hours the value is zeroed without recording or redrawing.
    if (isPaused() || Util.in(gauge.getStatistic(), GaugeStatistic.DELTA_DOM, GaugeStatistic.DELTA_SPREAD)) return;
    long now = getNowTime();

    if (!gauge.getInstrument().isInsideTradingHours(now, gauge.isRTH())) {
      currentValue = 0.0D;
      return;
    }

    double current = currentValue;
    currentValue = computeTickValue();
    recordSample();
    if (currentValue != current) {
      needsRepaint = true;
      scheduleRedraw();
    }
  }

  /**
   * Buckets values per second: when the whole-second clock moves past the open bucket, its value
   * is appended to history and a new bucket opens with the current value.
   */
  private void recordSample() {
    double absval;
    // Once history exceeds 90 buckets it is cut back to the newest 61 and scale is recomputed from
    // those alone; at 91 entries, indices 30 to 90 are kept.
    int histSize = 60;
    int captureSize = 90;
    long now = getNowTime();
    if (Math.abs(currentValue) > scale) scale = Math.abs(currentValue);
    if (lastSampleTime > 0L && lastSampleTime < now) {
      history.add(Double.valueOf(sampleMax));
      if (history.size() > captureSize) {
        List<Double> list = new ArrayList<>(captureSize);
        double local = 0.0D;
        for (int in = history.size() - histSize - 1; in < history.size(); in++) {
          list.add((Double)history.get(in));
          if (Math.abs(((Double)history.get(in)).doubleValue()) > local) local = Math.abs(((Double)history.get(in)).doubleValue());
        }
        history = (List) list;
        scale = local;
      }

      lastSampleTime = now;
      sampleMax = currentValue;
    } else if (lastSampleTime == 0L) {
      lastSampleTime = now;
    }
    // Centered buckets keep the latest value; otherwise a bucket keeps its largest positive value,
    // so negative values never raise it.
    if (negative) {
      sampleMax = currentValue;
    } else if (currentValue > 0.0D && currentValue > sampleMax) {
      sampleMax = currentValue;
    }
    absval = Math.abs(currentValue);
    // A manual scale keeps the bounds taken from the gauge.
    if (!gauge.isAutoScale()) {
      return;
    }
    // Auto-scale only widens: the upper bound becomes the first step at or above the absolute
    // value, so 180 gives 200, or the value itself past the largest step, and the lower bound
    // mirrors it in centered mode or stays 0.
    if (absval > upperBound) {
      for (long v : stepValues) {
        if (v >= absval) {
          upperBound = v;
          if (negative) {
            lowerBound = -upperBound;
          } else {
            lowerBound = 0.0D;
          }
          break;
        }
      }
      if (absval > upperBound) {
        upperBound = absval;
        if (negative) {
          lowerBound = -upperBound;
        } else {
          lowerBound = 0.0D;
        }
      }
    } else if (currentValue < lowerBound) {
      lowerBound = -upperBound;
    }
  }

  /**
   * Runs under the pane lock from sample. Drops trades from the head that are older than the
   * lag-adjusted period start, stopping at the first one inside the window, then counts trades or
   * sums volumes over what remains.
   */
  double computeTickValue() {
    double total = 0.0D;
    long start = ServiceManager.currentTime() - (gauge.getPeriodSeconds() * 1000) - this.lagMillis;
    while (recentTicks.size() > 0 && ((Tick)recentTicks.getFirst()).getTime() < start) recentTicks.removeFirst();
    if (gauge.getStatistic() == GaugeStatistic.TICKS) return recentTicks.size();
    for (Object t : recentTicks) {
      Tick tick = (Tick)t;
      int volume = tick.getVolume();
      // Trades with volume below 1 count as 1. Example for DELTA_VOL: an ask trade of 3, a non-ask
      // trade of 2 and a non-ask trade of volume 0 give 3 - 2 - 1 = 0, while VOLUME over the same
      // trades gives 6.
      if (volume < 1) volume = 1;
      switch (gauge.getStatistic()) {
        case ASK_VOL:
          if (!tick.isAskTick()) continue;
          break;
        case BID_VOL:
          if (tick.isAskTick()) continue;
          break;
        case DELTA_VOL:
          if (!tick.isAskTick()) volume *= -1;
          break;
      }
      total += volume;
    }
    return total;
  }

  /**
   * Always false, so every pause check lets updates through.
   */
  private boolean isPaused() {
    return false;
  }

  /**
   * Shortens large magnitudes with T, B, M or K suffixes and gives non-integers fewer decimals as
   * they grow. Examples: 2500 gives 2.5K, 25000 gives 25K, 1234 stays 1234 because it is an
   * integer, and a non-integer within 1e-8 of zero prints 0.0.
   */
  private static String formatValue(double val) {
    double x;
    if (val >= 1.0E12D || val <= -1.0E12D) {
      x = val / 1.0E12D;
      if (x < 100.0D) return Util.formatDouble(x, 1) + "T";
      return Util.formatDouble(x, 0) + "T";
    }
    if (val >= 1.0E9D || val <= -1.0E9D) {
      x = val / 1.0E9D;
      if (x < 100.0D) return Util.formatDouble(x, 1) + "B";
      return Util.formatDouble(x, 0) + "B";
    }
    // Values from ten million up take one decimal before M while the quotient is under 100 and
    // none above; from one to ten million two decimals are kept.
    if (val >= 1.0E7D || val <= -1.0E7D) {
      x = val / 1000000.0D;
      if (x < 100.0D) return Util.formatDouble(x, 1) + "M";
      return Util.formatDouble(x, 0) + "M";
    }
    if (val >= 1000000.0D || val <= -1000000.0D) {
      x = val / 1000000.0D;
      if (x < 100.0D) return Util.formatDouble(x, 2) + "M";
      return Util.formatDouble(x, 0) + "M";
    }
    if (val >= 10000.0D || val <= -10000.0D) {
      if (val % 1000.0D == 0.0D) return (int)Util.roundDouble(val / 1000.0D, 0) + "K";
      return Util.formatDouble(Util.roundDouble(val / 1000.0D, 1), 1) + "K";
    }
    if (val >= 1000.0D || val <= -1000.0D) {
      long wa = (long)val;
      if (wa % 1000L == 0L) return (int)Util.roundDouble(val / 1000.0D, 0) + "K";
      if (wa % 100L == 0L) return Util.formatDouble(Util.roundDouble(val / 1000.0D, 1), 1) + "K";
    }
    int i = (int)val;
    if (i == val) return i + "";
    // Non-integers pass a limit of 6, 5, 4 or 3 to formatDoubleShort as the magnitude passes 1,
    // 10, 100 and 1000; below 1 the limit is the smaller of 8 and the value's own places.
    int digits = 8;
    if (val >= 1000.0D || val <= -1000.0D) {
      return Util.formatDoubleShort(val, Math.min(digits, 3));
    }
    if (val >= 100.0D || val <= -100.0D) {
      return Util.formatDoubleShort(val, Math.min(digits, 4));
    }
    if (val >= 10.0D || val <= -10.0D) {
      return Util.formatDoubleShort(val, Math.min(digits, 5));
    }
    if (val >= 1.0D || val <= -1.0D) {
      return Util.formatDoubleShort(val, Math.min(digits, 6));
    }
    if (val < 1.0E-8F && val > -1.0E-8F) {
      return "0.0";
    }
    if (val < 1.0D && val > -1.0D) {
      int p = Util.getPlaces(val);
      if (p < digits) digits = p;
    }
    return Util.formatDoubleShort(val, digits);
  }

  // Steps used for the upper bound when the gauge scales automatically
  private static long[] stepValues = new long[] { 
      1L, 2L, 3L, 4L, 5L, 10L, 20L, 30L, 40L, 50L,
      100L, 150L, 200L, 250L, 300L, 400L, 500L, 750L, 1000L, 1500L,
      1750L, 2000L, 2500L, 3000L, 4000L, 5000L, 7500L, 10000L, 15000L, 17500L,
      20000L, 25000L, 30000L, 40000L, 50000L, 75000L, 100000L, 150000L, 175000L, 200000L,
      250000L, 300000L, 400000L, 500000L, 750000L, 1000000L, 1500000L, 1750000L, 2000000L, 2500000L,
      3000000L, 4000000L, 5000000L, 7500000L, 10000000L, 15000000L, 17500000L, 20000000L, 25000000L, 30000000L,
      40000000L, 50000000L, 75000000L, 100000000L, 150000000L, 175000000L, 200000000L, 250000000L, 300000000L, 400000000L,
      500000000L, 750000000L, 1000000000L, 1500000000L, 1750000000L, 2000000000L, 2500000000L, 3000000000L, 4000000000L, 5000000000L,
      7500000000L, 10000000000L, 15000000000L, 17500000000L, 20000000000L, 25000000000L, 30000000000L, 40000000000L, 50000000000L, 75000000000L,
      100000000000L, 150000000000L, 175000000000L, 200000000000L, 250000000000L, 300000000000L, 400000000000L, 500000000000L, 750000000000L, 1000000000000L,
      1500000000000L, 1750000000000L, 2000000000000L, 2500000000000L, 3000000000000L, 4000000000000L, 5000000000000L, 7500000000000L, 10000000000000L, 15000000000000L,
      17500000000000L, 20000000000000L, 25000000000000L, 30000000000000L, 40000000000000L, 50000000000000L, 75000000000000L };

  /**
   * Directory callback; setGauge ignores any store other than this pane's own.
   */
  @Override
  public void updated(Object value) {
    setGauge((ComponentStore)value);
  }
}
