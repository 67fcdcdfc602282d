/*
 * Draws a fixed-size semicircular gauge for one instrument, showing either a live statistic (tick
 * count, volumes, DOM or spread delta, last price) or a named study property from the instrument's
 * LiveTicker. The constructor builds the canvas, looks up the ticker and calls subscribe, which
 * resets the shared state and registers this pane as the listener that matches the gauge's type
 * and statistic. The listener callbacks (onTick, propertyChange, update) run under the object's
 * monitor, recompute currentValue, pass it to recordSample for history bars and auto-scaling, and
 * ask UIUpdater for a redraw. redraw copies that state under the same lock and then paints the
 * arc, needle, labels, history bars, value and title. gaugeChanged moves the listeners when the
 * gauge's instrument changes, and destroy removes them all.
 */
package app.gauge;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.Enums.GaugeStatistic;
import com.melsanex.platform.common.Enums.GaugeType;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DOMRows;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.ChartWindowHost;
import com.melsanex.platform.ui.util.Destroyable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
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

/**
 * One instance receives tick, DOM and property events from its ticker and gauge-definition updates
 * through the DirectoryListener callback updated.
 */
public class GaugePane extends Pane implements JsonUtils, DirectoryListener, DOMListener, TickOperation, Destroyable, PropertyChangeListener
{
  static final Font labelFont = new Font(UIUtil.FONT_FAMILY,Font.PLAIN,10);
  static final Font tickFont = new Font(UIUtil.FONT_FAMILY,Font.PLAIN,8);
  static final Font bigValueFont = new Font(UIUtil.FONT_FAMILY,Font.PLAIN,16);
  static final Font valueFont14 = new Font(UIUtil.FONT_FAMILY,Font.PLAIN,14);
  static final Font valueFont12 = new Font(UIUtil.FONT_FAMILY,Font.PLAIN,12);
  static final Font valueFont10 = new Font(UIUtil.FONT_FAMILY,Font.PLAIN,10);
  static final Font valueFont9 = new Font(UIUtil.FONT_FAMILY,Font.PLAIN,9);
  static final Stroke hairlineStroke = new BasicStroke(1f);
  static final Stroke arcStroke = new BasicStroke(10, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
  static final Stroke needleStroke = new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
  /**
   * Ascending list of round numbers used as auto-scale upper bounds: recordSample picks the first
   * entry at or above the absolute value. For example, 1234 gives 1500. Values beyond the last
   * entry use the raw value instead.
   */
  private static long []scaleSteps = new long[] {1,2,3,4,5,10,20,30,40,50,100,150,200,250,300,400,500,750,1000,1500,1750,2000,2500,3000,4000,5000,7500,10000,15000,17500,20000,25000,30000,40000,50000,75000,100000,150000,175000,200000,250000,300000,400000,500000,750000,1000000,1500000,1750000,2000000,2500000,3000000,4000000,5000000,7500000,10000000,15000000,17500000,20000000,25000000,30000000,40000000,50000000,75000000,100000000,150000000,175000000,200000000,250000000,300000000,400000000,500000000,750000000,1000000000,1500000000,1750000000,2000000000,2500000000L,3000000000L,4000000000L,5000000000L,7500000000L,10000000000L,15000000000L,17500000000L,20000000000L,25000000000L,30000000000L,40000000000L,50000000000L,75000000000L,100000000000L,150000000000L,175000000000L,200000000000L,250000000000L,300000000000L,400000000000L,500000000000L,750000000000L,1000000000000L,1500000000000L,1750000000000L,2000000000000L,2500000000000L,3000000000000L,4000000000000L,5000000000000L,7500000000000L,10000000000000L,15000000000000L,17500000000000L,20000000000000L,25000000000000L,30000000000000L,40000000000000L,50000000000000L,75000000000000L};
  /**
   * The same task instance is posted from both resize and requestRedraw through
   * UIUpdater.postAndReplace.
   */
  UIUpdater.Task redrawTask = () -> redraw();
  private Gauge gauge;
  /**
   * These fields are written inside synchronized blocks or synchronized methods and copied under
   * the lock by redraw. barScale is the magnitude that maps to a full-height history bar. It
   * starts at 50 and grows with the absolute current value.
   */
  private double currentValue = 0, lowerBound = 0, upperBound = 0, peakValue, barScale = 50;
  /**
   * Start time of the current one-second history bar, truncated to whole seconds. Zero means no
   * bar has started yet.
   */
  private long lastBarTime;
  private String title = "", symbolDisplay = "";
  private boolean bipolar = false;
  /**
   * tickLag is the clock drift measured in onTick. currentTime and sumTicks subtract it so that
   * time windows line up with tick timestamps.
   */
  private long tickLag = 0, lastUpdate = 0;
  /**
   * ticks holds the raw ticks inside the statistic's period, oldest first. history holds one peak
   * value per second for the bar strip.
   */
  private Deque ticks = new ArrayDeque();
  private List history = new ArrayList();
  /**
   * Volatile because the UI thread reads it in redraw while gaugeChanged can replace it.
   */
  private volatile LiveTicker ticker;
  private volatile boolean redrawPending = false, destroyed = false;
  private Canvas canvas;
  /**
   * Built in subscribe only when the gauge uses a gradient. The reversed paint is used for bipolar
   * gauges.
   */
  private volatile Paint gradientPaint = null, reversedGradientPaint = null;
  private FXGraphics2D graphics;

  /**
   * Restores a pane from the JSON object stored under "gauge", which getNVPs writes.
   */
  public GaugePane(JSONObject json) {
    this(new Gauge(json.obj("gauge")));

  }

  public GaugePane(Gauge gauge) {
    this.gauge = gauge;
    canvas = new GaugeCanvas(this);
    getChildren().addAll(canvas);
    setMinWidth(135D);
    setMinHeight(110D);
    // The size is fixed at 135 by 110 because the drawing geometry in redraw uses constant pixel
    // offsets.
    setMaxSize(135D, 110D);
    ticker = LiveTicker.get(gauge.getInstrument());
    // Subscribes before the gauge listener is added, so the first state is ready before any
    // gaugeChanged call.
    subscribe();

    setOnContextMenuRequested(e -> showContextMenu(e));
    // A double click opens the same edit dialog as the context menu.
    setOnMouseClicked(e -> {
      if (!UIUtil.isDoubleClick(e)) return;
      new GaugeEditDialog(gauge).show();
    });
    // drawLabel and drawNeedle draw directly on the underlying GraphicsContext, so both paths
    // share this canvas.
    graphics = new FXGraphics2D(getGraphicsContext(),this);
    Gauge.addListener(this);
  }

  public String getValueKey() { return gauge.getPropertyKey(); }

  /**
   * Ignores changes to other gauges. When the instrument changes, every listener and the
   * custom-property subscription is removed from the old ticker before the new one is stored.
   * subscribe then rebuilds all state from the edited gauge.
   */
  public void gaugeChanged(Gauge gauge)
  {
    if (gauge != this.gauge) return;
    var newticker = LiveTicker.get(gauge.getInstrument());
    var oldTicker = this.ticker;
    if (newticker != oldTicker) {
      if (oldTicker != null) {
        oldTicker.removeListener((TickOperation)this);
        oldTicker.removeListener((DOMListener)this);
        oldTicker.removePropertyChangeListener(this);
        oldTicker.unsubscribeCustomProperty(this.gauge.getPropertyKey(), this);
      }
      this.ticker = newticker;
    }
    subscribe();
    // requestRedraw posts only when this flag is set.
    redrawPending = true;
    requestRedraw();
  }

  private void showContextMenu(ContextMenuEvent e) {
    var menu = new ContextMenu();
    addMenuItem(menu,"EDIT_GAUGE", Icon.PENCIL, e2 -> new GaugeEditDialog(gauge).show());
    addMenuItem(menu,"REMOVE_GAUGE", Icon.DELETE, e2 -> gauge.remove());
    // The menu is shown on the hosting chart window at the mouse position.
    menu.show((ChartWindowHost)getScene().getWindow(), e.getScreenX(), e.getScreenY());
  }

  /** @see Destroyable */
  @Override
  public void destroy() {
    // The destroyed flag makes repeated calls harmless. The asynchronous history loader in
    // subscribe also checks it, so late results are dropped.
    if (destroyed) return;
    destroyed = true;
    Destroyable.super.destroy();
    var ticker = this.ticker;
    if (ticker != null) {
      ticker.removeListener((TickOperation)this);
      ticker.removeListener((DOMListener)this);
      ticker.removePropertyChangeListener(this);
      ticker.unsubscribeCustomProperty(gauge.getPropertyKey(), this);
    }
    Gauge.removeListener(this);
  }

  /**
   * Starts by removing this pane's listeners, so repeated calls from gaugeChanged do not register
   * it twice. Listeners are then added according to the gauge type.
   */
  private void subscribe() {
    var ticker = this.ticker;
    if (ticker == null) return;
    ticker.removeListener((TickOperation)this);
    ticker.removeListener((DOMListener)this);
    ticker.removePropertyChangeListener(this);
    // Resets the display strings, history and tick buffer so that samples from an earlier
    // configuration are not mixed in.
    synchronized (this) {
      symbolDisplay = ticker.getSymbolDisplay();
      title = gauge.getTitle();
      history = new ArrayList();
      ticks = new ArrayDeque();
      bipolar = gauge.isBipolar();
      // With a fixed scale, the bounds come from the gauge, and a negative minimum forces the
      // bipolar layout.
      if (!gauge.isAutoScale()) {
        upperBound = gauge.getMaxValue();
        lowerBound = gauge.getMinValue();
        if (lowerBound < 0) bipolar = true;
      }
      else {
        // With auto-scale, both bounds start at zero and recordSample widens them as values
        // arrive.
        lowerBound = upperBound = 0;
        if(gauge.isBipolar()) lowerBound = -upperBound;
      }
    }
    if (gauge.getType() == GaugeType.STATISTIC) {
      switch(gauge.getStatistic()) {
        // These statistics are sums over recent ticks, so they are driven by onTick and sumTicks.
        case TICKS: case VOLUME: case ASK_VOL: case BID_VOL: case DELTA_VOL:
          ticker.addListener((TickOperation)this);
          break;
        case DELTA_DOM:
          ticker.addListener((DOMListener)this);
          // DELTA_DOM starts from the top-of-book sizes. Later values come from full depth in
          // update.
          synchronized (this) { currentValue = ticker.getBidSizeAsFloat() - ticker.getAskSizeAsFloat(); }
          break;
        case PRICE:
          ticker.addPropertyChangeListener(this);
          synchronized (this) { currentValue = ticker.getLastPrice(); }
          break;
        // DELTA_SPREAD is recomputed in propertyChange when bidSize or askSize changes.
        case DELTA_SPREAD:
          ticker.addPropertyChangeListener(this);
          synchronized (this) { currentValue = ticker.getBidSizeAsFloat() - ticker.getAskSizeAsFloat(); }
          break;
      }
      var stat = gauge.getStatistic();
      synchronized (this) { recordSample(); }
      // Loads the ticks of the last period off the UI path, so the tick-based sum covers the full
      // window instead of starting empty.
      if (stat.requiresTickHistory()) {
        long time = AccountService.getCurrentTime();
        LocaleSupport.runAsync(() -> {
          var newTicks = new ArrayDeque(ticker.getTicks(time - gauge.getPeriodSeconds() * 1000, time, gauge.isRTH()));
          synchronized (this) {
            if (destroyed) return;
            // Ticks that onTick received while the load was running are appended after the loaded
            // ones, keeping oldest-first order for sumTicks.
            newTicks.addAll(ticks);
            ticks = newTicks;
          }
        });
      }
    }
    else {
      // Study values arrive as property changes after the ticker is asked to compute the custom
      // property under the gauge's key.
      ticker.addPropertyChangeListener(this);
      ticker.subscribeCustomProperty(gauge.getPropertyKey(), this);
      synchronized (this) {
        currentValue = CommonUtils.toDouble(ticker.getProperty(gauge.getPropertyKey()));
        // A negative study value switches the gauge to the bipolar layout until the next
        // subscribe.
        if (currentValue < 0) bipolar = true;
        recordSample();
      }
    }
    // The gradient runs horizontally from x = 25, the left edge of the arc's bounding box, across
    // 100 pixels, so it roughly spans the arc.
    if (gauge.isGradient()) {
      int width = 25; // offset from left side to start gradient
      gradientPaint = new LinearGradientPaint(new Point(width, 0), new Point(width + 100, 0),
          new float[] { 0f, .5f, 1f },
          new Color[] {  gauge.getGradientStartColor(), gauge.getGradientMidColor(), gauge.getGradientEndColor()});

      reversedGradientPaint = new LinearGradientPaint(new Point(width, 0), new Point(width + 100, 0),
          new float[] { 0f, .5f, 1f },
          new Color[] {gauge.getGradientEndColor(), gauge.getGradientMidColor(),  gauge.getGradientStartColor()});
    }
  }

  /**
   * Serializes the gauge under the key "gauge", which the JSON constructor reads back.
   */
  @Override
  public List getNVPs() {
    return CommonUtils.toList(toNVP("gauge", gauge));
  }

  @Override
  public boolean isResizable() { return true; }

  @Override
  public void resize(double width, double height) {
    super.resize(width, height);
    setWidth(width);
    setHeight(height);
    // Very small sizes skip the redraw, since the fixed layout would not fit.
    if (getWidth() <= 10 || getHeight() <= 10) return;
    UIUpdater.postAndReplace(redrawTask);
  }

  protected GraphicsContext getGraphicsContext() { return canvas.getGraphicsContext2D(); }

  /**
   * Copies all shared fields under the lock and paints without holding it, so painting never
   * blocks the listener threads and sees one consistent set of values.
   */
  private void redraw() {
    double currentValue, upperBound, lowerBound, barScale;
    boolean bipolar;
    String title, symbolDisplay;
    List hist;
    var ticker = this.ticker;
    if (ticker == null) return;
    synchronized (this) {
      currentValue = this.currentValue;
      upperBound = this.upperBound;
      lowerBound = this.lowerBound;
      barScale = this.barScale;
      bipolar = this.bipolar;
      title = this.title;
      symbolDisplay = this.symbolDisplay;
      hist = new ArrayList(history);
    }
    graphics.clearRect(0, 0, (int)getWidth(), (int)getHeight());

    final int pad = 5;
    // The arc's bounding box is 88 pixels square at (25, 25), so the centre (dx, dy) is at (69,
    // 69).
    int r = 44, x = pad + 20, y = pad + 20;
    final int dx = x+r, dy = y+r;
    Color fg = UIUtil.darkMode ? Colors.WHITE : Colors.BLACK;
    Color needleColor, fillColor;
    graphics.setColor(fg);
    graphics.setStroke(hairlineStroke);
    final int overhang = 7;
    // Short hairline marks stick out 7 pixels beyond the arc at the left, top and right. The two
    // diagonal marks follow at plus and minus 45 degrees.
    graphics.drawLine(dx-r, dy, dx-r-overhang, dy);
    graphics.drawLine(dx, dy-r, dx, dy-r-overhang);
    graphics.drawLine(dx+r, dy, dx+r+overhang, dy);

    // Tick marks at -45 and +45 degrees
    var p1 = GeometryUtil.rotate(dx, dy-r-overhang, dx, dy, GeometryUtil.toRadians(-45));
    var p2 = GeometryUtil.rotate(dx, dy-r, dx, dy, GeometryUtil.toRadians(-45));
    var tick = new Line2D.Double(p1,p2);
    graphics.draw(tick);

    p1 = GeometryUtil.rotate(dx, dy-r-overhang, dx, dy, Math.toRadians(45));
    p2 = GeometryUtil.rotate(dx, dy-r, dx, dy, Math.toRadians(45));
    tick = new Line2D.Double(p1,p2);
    graphics.draw(tick);

    graphics.setStroke(arcStroke);
    if (gauge.isGradient()) {
      graphics.setPaint(bipolar ? reversedGradientPaint : gradientPaint);
    }
    else graphics.setColor(gauge.getArcColor());
    // Draws the upper half circle, from 0 to 180 degrees, as the background track.
    graphics.drawArc(x, y, r*2, r*2, 0, 180);
    graphics.setStroke(needleStroke);
    var range = upperBound-lowerBound;
    var mid = (lowerBound+upperBound)/2;
    fillColor = needleColor = fg;
    // Without a gradient, the needle outline uses the colour opposite to the foreground so it
    // stays visible on the solid arc.
    if (!gauge.isGradient()) needleColor = (UIUtil.darkMode ? Colors.BLACK : Colors.WHITE);
    if (bipolar) {
      graphics.setColor(currentValue > mid ? gauge.getAboveColor() : gauge.getBelowColor());
      // Bipolar: the value arc grows from the middle towards either side
      int angle = (currentValue > mid ? (int)(((currentValue-mid)/(upperBound-mid))*90) : (int)(((currentValue-mid)/(mid-lowerBound))*90));
      // Angles are measured from the top. With bounds -100..100 and value 50, the angle is 45 and
      // the arc covers 45 to 90 degrees, the upper right. With value -50, the angle is -45 and the
      // arc runs from 135 back to 90 degrees.
      graphics.drawArc(x, y, r*2, r*2, 90-angle, angle);
      // The needle anchor is 9 pixels inside the top of the arc, rotated by the value angle.
      // drawNeedle adds 90 because its frame is measured from the left.
      var p = GeometryUtil.rotate(dx, dy-r+9, dx, dy, Math.toRadians(angle));
      drawNeedle(needleColor, fillColor, p.getX(), p.getY(), angle+90);
    }
    else {
      graphics.setColor(gauge.getValueColor());
      // Unipolar angles are measured from the left end. With bounds 0..200 and value 50, the angle
      // is 45 and the arc runs from 135 to 180 degrees. If the range is 0 and the value is 0, the
      // NaN result casts to angle 0.
      int angle = (int)(((currentValue-lowerBound)/range)*180);
      graphics.drawArc(x, y, r*2, r*2, 180-angle, angle);
      var p = GeometryUtil.rotate(dx-r+9, dy, dx, dy, Math.toRadians(angle));
      drawNeedle(needleColor, fillColor, p.getX(), p.getY(), angle);
    }

    // Five labels sit 8 pixels outside the arc: the bounds at the ends, the midpoint on top, and
    // the quarter points on the diagonals.
    if (bipolar) {
      drawLabel(fg, formatValue(lowerBound), dx-r-8, dy, -90);
      drawLabel(fg, formatValue(mid), dx, dy-r-8,0);
      drawLabel(fg, formatValue(upperBound), dx+r+8, dy, 90);

      var p = GeometryUtil.rotate(dx, dy-r-8, dx, dy, Math.toRadians(-45));
      drawLabel(fg, formatValue((mid+lowerBound)/2), (int)p.getX(), (int)p.getY(), -45);
      p = GeometryUtil.rotate(dx, dy-r-8, dx, dy, Math.toRadians(45));
      drawLabel(fg, formatValue((mid+upperBound)/2), (int)p.getX(), (int)p.getY(), 45);
    }
    else {
      drawLabel(fg, formatValue(lowerBound), dx-r-8, dy, -90);
      drawLabel(fg, formatValue(lowerBound+range/2), dx, dy-r-8,0);
      drawLabel(fg, formatValue(upperBound), dx+r+8, dy, 90);

      var p = GeometryUtil.rotate(dx, dy-r-8, dx, dy, Math.toRadians(-45));
      drawLabel(fg, formatValue(lowerBound+(range/4)), (int)p.getX(), (int)p.getY(), -45);
      p = GeometryUtil.rotate(dx, dy-r-8, dx, dy, Math.toRadians(45));
      drawLabel(fg, formatValue(lowerBound+(3*range/4)), (int)p.getX(), (int)p.getY(), 45);
    }
    // Draws up to the last 60 per-second samples as one-pixel columns starting 30 pixels left of
    // centre.
    if (gauge.isShowHistory()) {
      int h2 = 16;
      int numSteps = 60;
      if (hist.size() < numSteps) numSteps = hist.size();

      graphics.setStroke(new BasicStroke(1));
      x = dx - 30;
      if (bipolar) {
        y = dy - 6;
        int range2 = 8;
        for(int i = 0; i < numSteps; i++) {
          double v = (double)hist.get(hist.size()-numSteps+i);
          if (v == 0) continue;
          graphics.setColor(v > 0 ? gauge.getHistoryAboveColor() : gauge.getHistoryBelowColor());
          double y2 = (v > 0 ? y : y);
          // Bipolar bars rise or fall from dy - 6, with barScale mapped to 8 pixels. For example,
          // v = 3 and barScale = 50 rounds to 0, which is forced to 1 pixel so any nonzero sample
          // stays visible.
          double val = (Math.round(range2*v/barScale));
          if (val == 0) val = (v > 0 ? 1 : -1);
          graphics.draw(new Line2D.Double(x+i, y2, x+i, y2 - val));
        }
      }
      else {
        graphics.setColor(gauge.getHistoryColor());
        y = dy + 2;
        for(int i = 0; i < numSteps; i++) {
          double v = (double)hist.get(hist.size()-numSteps+i);
          if (v == 0) continue;
          // Unipolar bars rise from dy + 2, with barScale mapped to 16 pixels. For example, v = 25
          // and barScale = 50 gives an 8-pixel bar.
          graphics.draw(new Line2D.Double(x+i, y, x+i, y-(h2*v/barScale)));
        }
      }
    }

    // The value text is lifted higher when history bars occupy the space just above the centre.
    int bias = (gauge.isShowHistory() ? 16 : 7); // depending on if history is on or not
    graphics.setColor(fg);
    String value;
    // Study values and prices use the ticker's own formatting. All other statistics use
    // formatValue.
    if (gauge.getType() == GaugeType.STUDY_VALUE) {
      value = ticker.format(gauge.getPropertyKey());
    }
    else if (gauge.getStatistic() == GaugeStatistic.PRICE) value = ticker.format(currentValue);
    else value = formatValue(currentValue);
    graphics.setFont(bigValueFont);
    FontMetrics fm = graphics.getFontMetrics();
    int width = (int)UIUtil.getStringWidth(value, graphics.getFont());
    // The width measured at 16 points picks a smaller font. For example, a width of 90 selects the
    // 10-point font.
    if (width > 100) graphics.setFont(valueFont9);
    else if (width > 85) graphics.setFont(valueFont10);
    else if (width > 70) graphics.setFont(valueFont12);
    else if (width > 60) graphics.setFont(valueFont14);
    // Measures again after the font changes so the text is centred with its real width.
    if (width > 60) width = (int)UIUtil.getStringWidth(value, graphics.getFont());
    graphics.drawString(value, dx - width/2, dy - bias);

    graphics.setFont(labelFont);
    fm = graphics.getFontMetrics();
    // The title is centred just below the arc's centre line, and the symbol is centred near the
    // bottom edge.
    graphics.drawText(title, dx - UIUtil.getStringWidth(title, graphics.getFont())/2D, dy + fm.getHeight());

    if (!CommonUtils.isEmpty(symbolDisplay)) {
      graphics.drawText(symbolDisplay, dx - UIUtil.getStringWidth(symbolDisplay, graphics.getFont())/2D, (int)getHeight()-fm.getHeight()-2);
    }
  }

  /**
   * Draws text on the FX context, rotated by the angle in degrees about (x, y). It centres the
   * text horizontally by its measured width and vertically by half the tick font's ascent.
   */
  private void drawLabel(Color fg, String text, int x, int y, double angle) {
    FontMetrics fm = graphics.getFontMetrics(tickFont);
    var g = getGraphicsContext();
    g.save();
    g.setFont(UIUtil.toFXFont(tickFont));
    g.translate(x, y);
    g.rotate(angle);
    g.setFill(UIUtil.toFXColor(fg));
    g.setFontSmoothingType(FontSmoothingType.LCD);
    g.fillText(text, -UIUtil.getStringWidth(text, graphics.getFont())/2, -fm.getAscent()/2);
    g.restore();
  }

  /**
   * Works in a frame translated to (x, y) and rotated by the angle in degrees. It strokes a line
   * from 13 to 2 pixels behind the anchor and fills a small triangle whose tip is 4 pixels behind
   * it.
   */
  private void drawNeedle(Color color, Color fillColor, double x, double y, double angle) {
    var g = getGraphicsContext();
    g.save();
    g.setFill(UIUtil.toFXColor(fillColor));
    g.setStroke(UIUtil.toFXColor(color));
    g.translate(x, y);
    g.rotate(angle);
    g.setLineWidth(1);
    g.strokeLine(-13, 0, -2, 0);
    g.fillPolygon(new double[] { -4, 0, 0 }, new double[] { 0, -3, 3 }, 3);
    g.restore();
  }

  /**
   * Clears the flag before posting, so the next change has to set it again to post another redraw.
   */
  private void requestRedraw() {
    if (!redrawPending) return;
    redrawPending = false;
    UIUpdater.postAndReplace(redrawTask);
  }

  @Override
  public synchronized void onTick(Tick tick)
  { // a lag between one minute and one hour is treated as clock drift and kept in tickLag
    // A lag under one minute leaves the previous tickLag in place.
    long lag = AccountService.getCurrentTime()-tick.getTime();
    if (lag < 3600000 && lag > 60000) tickLag = lag;
    // Ticks are appended at the end, and sumTicks trims the oldest ones from the front.
    ticks.addLast(tick);
    updateValueFromTicks();
  }

  /**
   * Each branch checks the property name, recomputes the value, records a sample, and redraws only
   * when the value changed.
   */
  @Override
  public synchronized void propertyChange(PropertyChangeEvent e)
  {
    if (gauge.getType() == GaugeType.STUDY_VALUE) {
      // Only changes to this gauge's own study property are handled.
      if (!CommonUtils.equalsAny(e.getPropertyName(), gauge.getPropertyKey())) return;
      if (isDisabled()) return;
      var value = this.currentValue;
      currentValue = CommonUtils.toDouble(ticker.getProperty(gauge.getPropertyKey()));
      if (currentValue < 0) bipolar = true;
      recordSample();
      if (currentValue != value) {
        redrawPending = true;
        requestRedraw();
      }
    }
    else if (gauge.getStatistic() == GaugeStatistic.DELTA_SPREAD) {
      if (!CommonUtils.equalsAny(e.getPropertyName(), "bidSize", "askSize")) return;
      if (isDisabled()) return;
      var value = this.currentValue;
      currentValue = ticker.getBidSizeAsFloat() - ticker.getAskSizeAsFloat();
      recordSample();
      if (currentValue != value) {
        redrawPending = true;
        requestRedraw();
      }
    }
    else if (gauge.getStatistic() == GaugeStatistic.PRICE) {
      if (!CommonUtils.equalsAny(e.getPropertyName(), "lastPrice")) return;
      if (isDisabled()) return;
      var value = this.currentValue;
      currentValue = ticker.getLastPrice();
      recordSample();
      if (currentValue != value) {
        redrawPending = true;
        requestRedraw();
      }
    }
  }

  /**
   * DELTA_DOM is the total bid size minus the total ask size over all book rows. A positive value
   * means more size is resting on the bid.
   */
  @Override
  public synchronized void update(DOM dom)
  {
    if (isDisabled()) return;
    if (gauge.getStatistic() == GaugeStatistic.DELTA_DOM) {
      double asks = 0, bids = 0;
      DOMRows rows = dom.getRows();
      for(DOMRow row : rows.getAskRows())
        asks += row.getSize();
      for(DOMRow row : rows.getBidRows())
        bids += row.getSize();
      var previous = currentValue;
      currentValue = bids-asks;
      recordSample();
      if (currentValue != previous) {
        redrawPending = true;
        requestRedraw();
      }
    }
  }

  /**
   * Drift-corrected time truncated to whole seconds. For example, 12,345,678 ms with no lag
   * becomes 12,345,000.
   */
  long currentTime() {
    return (((AccountService.getCurrentTime())-tickLag)/1000)*1000; // truncate to whole seconds
  }

  synchronized void updateValueFromTicks() {
    if (isDisabled()) return;
    // The DOM and spread deltas come from other callbacks, not from the tick buffer.
    if (CommonUtils.isOneOf(gauge.getStatistic(), GaugeStatistic.DELTA_DOM, GaugeStatistic.DELTA_SPREAD)) return;
    long time = currentTime();

    // Outside trading hours, the value is set to zero without recording a sample or requesting a
    // redraw.
    if (!gauge.getInstrument().isInsideTradingHours(time, gauge.isRTH())) {
      currentValue = 0;
      return;
    }
    var value = this.currentValue;
    this.currentValue = sumTicks();
    recordSample();
    if (currentValue != value) {
      redrawPending = true;
      requestRedraw();
    }
  }

  /**
   * Always called with the monitor held. When a new second begins, it pushes the previous second's
   * peak into history and starts a new bar with the current value. It then widens the bounds if
   * auto-scale is on.
   */
  private void recordSample() {
    long time = currentTime();

    if (Math.abs(currentValue) > barScale) {
      barScale = Math.abs(currentValue);
    }

    if (lastBarTime > 0 && lastBarTime < time) {
      history.add(peakValue);
      // Past 90 entries, the history is trimmed to the last 61. For example, with 91 entries,
      // indices 30 to 90 are kept. barScale is then reset to the largest magnitude among the kept
      // entries.
      if (history.size() > 90) {
        double bs = 0;
        List newHist = new ArrayList(90);
        for(int i = history.size()-60-1; i < history.size(); i++) {
          newHist.add(history.get(i));
          if (Math.abs((double)history.get(i)) > bs) bs = Math.abs((double)history.get(i));
        }
        history = newHist;
        barScale = bs;
      }
      lastBarTime = time;
      peakValue = currentValue;
    }
    else if (lastBarTime == 0) {
      lastBarTime = time;
    }
    // A bipolar bar keeps the latest value. A unipolar bar keeps the largest positive value seen
    // in that second.
    if (bipolar) {
      peakValue = currentValue;
    }
    else {
      if (currentValue > 0 && currentValue > peakValue) {
        peakValue = currentValue;
      }
    }
    double upper = Math.abs(currentValue);
    if (!gauge.isAutoScale()) return;

    // For example, value 1234 with an upper bound of 1000 moves the bound to 1500. A bipolar gauge
    // also mirrors the lower bound to -1500.
    if (upper > upperBound) {
      for(long n : scaleSteps) {
        if (n >= upper) {
          upperBound = n;
          if (bipolar) lowerBound = -upperBound;
          else lowerBound = 0;
          break;
        }
      }
      // Values above the largest table entry use their own magnitude as the bound.
      if (upper > upperBound) {
        upperBound = upper;
        if (bipolar) lowerBound = -upperBound;
        else lowerBound = 0;
      }
    }
    else if (currentValue < lowerBound) lowerBound = -upperBound;
  }

  /**
   * Drops ticks older than the period, counted back from drift-corrected now. It then counts ticks
   * or sums sizes, treating each tick's volume as at least 1. For example, an ask tick of 5 and a
   * bid tick of 3 give VOLUME 8, ASK_VOL 5, BID_VOL 3 and DELTA_VOL 2.
   */
  double sumTicks() {
    var sum = 0D;
    long initTime = AccountService.getCurrentTime()-gauge.getPeriodSeconds()*1000-tickLag;
    while (ticks.size() > 0 && ((Tick)ticks.getFirst()).getTime() < initTime)
      ticks.removeFirst();
    if (gauge.getStatistic() == GaugeStatistic.TICKS) return ticks.size();
    for(Object o : ticks) {
      Tick tick = (Tick)o;
      int size = tick.getVolume();
      if (size < 1) size = 1;
      switch(gauge.getStatistic()) {
        case VOLUME: break;
        case ASK_VOL: if (!tick.isAskTick()) continue;
          break;
        case BID_VOL: if (tick.isAskTick()) continue;
          break;
        case DELTA_VOL: if (!tick.isAskTick()) size = size* -1;
          break;
      }
      sum += size;
    }
    return sum;
  }

  private boolean isDisabled() {
    return false;
  }

  /**
   * Shortens large magnitudes with T, B, M or K suffixes. For example, 12,000 gives "12K", 1,500
   * goes to the hundreds branch and is formatted as 1.5 with a "K", and 1,234 falls through and
   * prints as the whole number 1234.
   */
  private static String formatValue(double v) {
    if (v >= 1000000000000D || v <= -1000000000000D) { return CommonUtils.formatNumber(v / 1000000000000D, v / 1000000000000D < 100 ? 1 : 0) + "T"; }
    if (v >= 1000000000 || v <= -1000000000) { return CommonUtils.formatNumber(v / 1000000000, v / 1000000000 < 100 ? 1 : 0) + "B"; }
    if (v >= 10000000 || v <= -10000000) { return CommonUtils.formatNumber(v / 1000000, v / 1000000 < 100 ? 1 : 0) + "M"; }
    // Values from one to ten million divide by a million and use two decimals. For example,
    // 1,500,000 is formatted as 1.5 with two places and an "M".
    if (v >= 1000000 || v <= -1000000) { return CommonUtils.formatNumber(v / 1000000, v / 1000000 < 100 ? 2 : 0) + "M"; }
    if (v >= 10000 || v <= -10000) {
      if (v % 1000 == 0) { return (int)CommonUtils.round(v / 1000, 0) + "K"; }
      return CommonUtils.formatNumber(CommonUtils.round(v / 1000, 1), 1) + "K";
    }
    long val = (long)v;
    if (v >= 1000 || v <= -1000) {
      if (val % 1000 == 0) return (int)CommonUtils.round(v / 1000, 0) + "K";
      if (val % 100 == 0) return CommonUtils.formatNumber(CommonUtils.round((double)v / 1000, 1), 1) + "K";
    }
    val = (int)v;
    // Whole numbers below the K thresholds are printed without decimals.
    if (val == v) { return "" + val; }
    // Fractional values get fewer decimals as their magnitude grows: 3 from 1000, 4 from 100, 5
    // from 10 and 6 from 1.
    int decimals = 8;
    if (v >= 1000 || v <= -1000) decimals = Math.min(decimals, 3);
    else if (v >= 100 || v <= -100) decimals = Math.min(decimals, 4);
    else if (v >= 10 || v <= -10) decimals = Math.min(decimals, 5);
    else if (v >= 1 || v <= -1) decimals = Math.min(decimals, 6);
    else {
      // Magnitudes below about 1e-8 print as "0.0". Other fractions below 1 keep their own decimal
      // places, up to 8.
      if (v < 9.99999993922529e-09 && v > -9.99999993922529e-09) return "0.0";
      if (v < 1.0 && v > -1.0) decimals = Math.min(decimals, CommonUtils.getDecimalPlaces(v));
      return CommonUtils.formatDecimal(v, decimals);
    }
    return CommonUtils.formatDecimal(v, decimals);
  }

  /** @see DirectoryListener */
  @Override
  public void updated(Object o) {
    // The directory delivers Gauge objects, so the cast passes each one to gaugeChanged, which
    // ignores gauges other than this pane's own.
    var gauge = (Gauge)o;
    gaugeChanged(gauge);
  }

}
