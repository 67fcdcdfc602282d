/*
 * Draws a semicircular dial for one instrument, fixed at 135 by 110 pixels. The dial shows either
 * a statistic built from ticks (tick count, volumes, DOM or spread delta, last price) or a study
 * property value read from a LiveTicker. reloadSource chooses which ticker callbacks to register
 * from the gauge settings. onTick, propertyChange and update(DOM) then recompute value and pass it
 * to updateRange, which keeps per-second history and auto-scales the range, and they post
 * drawGauge through UIUpdater. The tick callbacks and the background history loader mutate
 * tickQueue while synchronized on the pane instance.
 */
package app.gauge;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeomUtil;
import com.melsanex.common.util.UpdateListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.AppWindow;
import com.melsanex.platform.ui.util.PersistentComponent;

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

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.FontSmoothingType;

import org.json.JSONObject;

public class GaugePane extends Pane implements UpdateListener, DirectoryListener, DOMListener, TickOperation, PersistentComponent, PropertyChangeListener
{
  static final Font nameFont=new Font(UIUtil.fontFamily, Font.PLAIN, 10);
  static final Font tickFont=new Font(UIUtil.fontFamily, Font.PLAIN, 8);
  /**
   * Value fonts from 16 down to 9 points; drawGauge steps down through them as the formatted value
   * gets wider.
   */
  static final Font largeValueFont=new Font(UIUtil.fontFamily, Font.PLAIN, 16), mediumValueFont=new Font(UIUtil.fontFamily, Font.PLAIN, 14), smallValueFont=new Font(UIUtil.fontFamily, Font.PLAIN, 12), compactValueFont=new Font(UIUtil.fontFamily, Font.PLAIN, 10), tinyValueFont=new Font(UIUtil.fontFamily, Font.PLAIN, 9);
  static final Stroke thinStroke;
  static final Stroke arcStroke;
  static final Stroke needleStroke;
  /**
   * Ascending list of scale limits that auto-range snaps rangeMax up to, filled in the static
   * initializer.
   */
  private static long[] rangeSteps;
  /**
   * Single task instance, so UIUpdater.postAndReplace can replace a repaint that is already queued
   * rather than stacking another one.
   */
  UIUpdater.Task repaintTask=this::drawGauge;
  private ColumnRegistry gauge;
  /**
   * peak holds the largest positive value seen in the current one-second sample for a plain gauge,
   * or the latest value for a centered one; it is pushed into history when the second rolls over.
   */
  private double value=0, rangeMax=0, rangeMin=0, peak;
  /**
   * Largest absolute value seen, starting at 50; history bar heights are scaled against it, and it
   * is recomputed whenever history is trimmed.
   */
  private double maxAbsValue=50;
  private long lastSampleTime;
  private String title="";
  private String symbol="";
  private boolean centered=false;
  /**
   * Observed lag in milliseconds between the account clock and tick timestamps, used to shift the
   * lookback window and the sampling clock back.
   */
  private long tickLatency=0;
  private long resetTime=0;
  /**
   * Holds ticks inside the lookback window, oldest first; computeTickValue drops expired ones from
   * the head.
   */
  private Deque tickQueue=new ArrayDeque();
  /**
   * One peak value per elapsed second, read by drawGauge to draw the history bars.
   */
  private List history=new ArrayList();
  private LiveTicker ticker;
  private boolean repaintPending=false;
  private Canvas canvas;
  private Paint gradientPaint=null, reverseGradientPaint=null;
  private FXGraphics2D graphics;

  /**
   * Builds the settings from the "gauge" object of a persisted JSON state.
   */
  public GaugePane(JSONObject json)
  { this(new ColumnRegistry(json.obj("gauge"))); }

  public GaugePane(ColumnRegistry gauge)
  {
    this.gauge=gauge;
    // The canvas is created before reloadSource and before graphics, because both drawing paths
    // render onto its context.
    canvas=new GaugeCanvas(this);
    getChildren().addAll(canvas);
    setMinWidth(135);
    setMinHeight(110);
    setMaxSize(135, 110);
    // Listeners are registered on this ticker by reloadSource and must be removed again from the
    // same ticker in onGaugeChanged or destroy.
    ticker=LiveTicker.get(gauge.getInstrument());
    reloadSource();
    setOnContextMenuRequested(e->showContextMenu(e));
    setOnMouseClicked(e->
    {
      if (!UIUtil.isDoubleClick(e)) return;
      GaugeDialog dlg=new GaugeDialog(gauge);
      dlg.show();
    });
    graphics=new FXGraphics2D(getGraphicsContext(), this);
    // Registered as a global settings listener; updated() forwards every change, and
    // onGaugeChanged ignores changes to other gauges.
    ColumnRegistry.addListener(this);
  }

  public String getStudyKey()
  { return gauge.getStudyKey(); }

  /**
   * Applies edited settings. If the instrument changed, every subscription is dropped from the old
   * ticker before reloadSource subscribes on the new one. The repaint flag is then set, so
   * scheduleRepaint posts a draw.
   */
  public void onGaugeChanged(ColumnRegistry gauge)
  {
    if (gauge!=this.gauge) return;
    LiveTicker ticker=LiveTicker.get(this.gauge.getInstrument());
    if (ticker!=this.ticker)
    {
      if (this.ticker!=null)
      {
        this.ticker.removeListener((TickOperation)this);
        this.ticker.removeListener((DOMListener)this);
        this.ticker.removePropertyChangeListener(this);
        this.ticker.unsubscribeCustomProperty(this.gauge.getStudyKey(), this);
      }
      this.ticker=ticker;
    }
    reloadSource();
    repaintPending=true;
    scheduleRepaint();
  }

  /**
   * Builds a fresh menu on each request, with an edit entry that opens the settings dialog and a
   * remove entry that calls gauge.remove().
   */
  private void showContextMenu(ContextMenuEvent e) 
  {
    ContextMenu menu=new ContextMenu();
    addMenuItem(menu, "EDIT_GAUGE", Icon.PENCIL, (EventHandler<ActionEvent>)e1->
    {
      new GaugeDialog(gauge).show();
    });
    addMenuItem(menu, "REMOVE_GAUGE", Icon.DELETE, (EventHandler<ActionEvent>)e1->gauge.remove());
    menu.show((AppWindow)getScene().getWindow(), e.getScreenX(), e.getScreenY());
  }

  /**
   * Undoes every registration made by reloadSource and by the constructor's
   * ColumnRegistry.addListener.
   */
  @Override public void destroy()
  {
    PersistentComponent.super.destroy();
    ticker.removeListener((TickOperation)this);
    ticker.removeListener((DOMListener)this);
    ticker.removePropertyChangeListener(this);
    ticker.unsubscribeCustomProperty(gauge.getStudyKey(), this);
    ColumnRegistry.removeListener(this);
  }

  /**
   * Listeners are removed first, so calling this again on the same ticker does not register the
   * pane twice. Only the callbacks needed for the current statistic or study are added afterwards.
   */
  private void reloadSource()
  {
    ticker.removeListener((TickOperation)this);
    ticker.removeListener((DOMListener)this);
    ticker.removePropertyChangeListener(this);
    symbol=ticker.getSymbolDisplay();
    title=gauge.getTitle();
    history.clear();
    centered=gauge.isCentered();
    // With a fixed range the configured limits are used directly, and a negative lower limit turns
    // on centered mode even if it was not selected.
    if (!gauge.isAutoRange())
    {
      rangeMax=gauge.getRangeMax();
      rangeMin=gauge.getRangeMin();
      if (rangeMin<0) centered=true;
    }
    else
    {
      rangeMax=0.0;
      rangeMin=0.0;
      if (gauge.isCentered()) rangeMin=-rangeMax;
    }
    // Statistic gauges seed value from the ticker's current state where one is available;
    // tick-based statistics start from tickQueue and are filled in by the background load below.
    if (gauge.getType()==Enums.GaugeType.STATISTIC)
    {
      switch (gauge.getStatistic())
      {
        case TICKS:
        case VOLUME:
        case ASK_VOL:
        case BID_VOL:
        case DELTA_VOL:
          ticker.addListener((TickOperation)this);
          break;
        case DELTA_DOM:
          ticker.addListener((DOMListener)this);
          value=ticker.getBidSizeAsFloat()-ticker.getAskSizeAsFloat();
          break;
        case PRICE:
          ticker.addPropertyChangeListener(this);
          value=ticker.getLastPrice();
          break;
        case DELTA_SPREAD:
          ticker.addPropertyChangeListener(this);
          value=ticker.getBidSizeAsFloat()-ticker.getAskSizeAsFloat();
          break;
      }
      Enums.GaugeStatistic type=gauge.getStatistic();
      updateRange();
      if (type.requiresTickHistory())
      {
        long now=AccountService.getCurrentTime();
        // The tick history for the lookback window is loaded off the calling thread. The queue is
        // then replaced, keeping any live ticks newer than the loaded history.
        TaskScheduler.schedule(()->
        {
          // The window ends at now as captured before scheduling, so ticks that arrive during the
          // load are collected by onTick in the old queue.
          Deque loaded=new ArrayDeque(ticker.getTicks(now-gauge.getLookback()*1000, now, gauge.getSession()));
          synchronized (GaugePane.this)
          {
            // Only queued ticks strictly newer than the last loaded tick are appended, which keeps
            // a tick from being counted in both lists; with nothing loaded, every queued tick is
            // kept.
            long last=loaded.isEmpty()?Long.MIN_VALUE:((Tick)loaded.getLast()).getTime();
            for(Object obj:tickQueue) if (((Tick)obj).getTime()>last) loaded.addLast(obj);
            tickQueue=loaded;
          }
        });
      }
    }
    else
    {
      ticker.addPropertyChangeListener(this);
      ticker.subscribeCustomProperty(gauge.getStudyKey(), this);
      value=CommonUtil.parseDouble(ticker.getProperty(gauge.getStudyKey()));
      // A negative study value switches the dial to centered mode; only a later reloadSource
      // resets centered from the settings.
      if (value<0) centered=true;
      updateRange();
    }
    // The gradient runs horizontally over x 25 to 125 from the low color through the mid color to
    // the high color, roughly the arc's width. The reversed copy is used when the dial is
    // centered.
    if (gauge.isGradient())
    {
      int x=25;
      gradientPaint=new LinearGradientPaint(new Point(x, 0), new Point(x+100, 0), new float[]{0, .5f, 1f}, new Color[]{gauge.getLowColor(), gauge.getMidColor(), gauge.getHighColor()});
      reverseGradientPaint=new LinearGradientPaint(new Point(x, 0), new Point(x+100, 0), new float[]{0, .5f, 1f}, new Color[]{gauge.getHighColor(), gauge.getMidColor(), gauge.getLowColor()});
    }
  }

  /**
   * Persists the gauge settings as a single name-value pair under the "gauge" name.
   */
  @Override public List getNVPs()
  { return CommonUtil.listOf(new String[]{nameValuePair("gauge", gauge)}); }

  @Override public boolean isResizable()
  { return true; }

  @Override public void resize(double width, double height)
  {
    super.resize(width, height);
    setWidth(width);
    setHeight(height);
    // Sizes of 10 pixels or less are recorded but not drawn.
    if (getWidth()<=10||getHeight()<=10) return;
    UIUpdater.postAndReplace(repaintTask);
  }

  protected GraphicsContext getGraphicsContext()
  { return canvas.getGraphicsContext2D(); }

  /**
   * Repaints the whole dial on each call. The dial center is at (69, 69) with a radius of 44,
   * because the arc box starts at (25, 25) and is 88 pixels square. Ticks and labels sit just
   * outside the radius.
   */
  private void drawGauge()
  {
    graphics.clearRect(0, 0, (int)getWidth(), (int)getHeight());
    int x1=5, x2=x1+20, y1=5, y2=y1+20, radius=44;
    int x=x2+radius, y=y2+radius;

    boolean dark=UIUtil.darkTheme;
    Color fc=dark?com.melsanex.common.Colors.WHITE:com.melsanex.common.Colors.BLACK;
    graphics.setColor(fc);
    graphics.setStroke(thinStroke);
    graphics.drawLine(x-radius, y, x-radius-7, y);
    graphics.drawLine(x, y-radius, x, y-radius-7);
    graphics.drawLine(x+radius, y, x+radius+7, y);

    // The two diagonal tick marks come from rotating the top mark by 45 degrees each way about the
    // center.
    Point2D p1=GeomUtil.rotate(x, y-radius-7, x, y, GeomUtil.toRadians(-45));
    Point2D p2=GeomUtil.rotate(x, y-radius, x, y, GeomUtil.toRadians(-45));
    graphics.draw(new Line2D.Double(p1, p2));
    Point2D p3=GeomUtil.rotate(x, y-radius-7, x, y, Math.toRadians(45));
    Point2D p4=GeomUtil.rotate(x, y-radius, x, y, Math.toRadians(45));
    graphics.draw(new Line2D.Double(p3, p4));

    graphics.setStroke(arcStroke);
    if (gauge.isGradient()) graphics.setPaint(centered?reverseGradientPaint:gradientPaint);
    else graphics.setColor(gauge.getColor());
    graphics.drawArc(x2, y2, radius*2, radius*2, 0, 180);

    graphics.setStroke(needleStroke);
    Color needleColor=fc;
    double range=rangeMax-rangeMin;
    double mid=(rangeMin+rangeMax)/2.0;
    if (!gauge.isGradient()) needleColor=dark?com.melsanex.common.Colors.BLACK:com.melsanex.common.Colors.WHITE;
    // In centered mode the arc grows from the top (90 degrees) toward either end. For example,
    // with a range of -100 to 100, mid is 0, and a value of 50 gives len = 50/100*90 = 45 degrees,
    // colored with the upper color; a negative len draws toward the left.
    if (centered)
    {
      graphics.setColor(value>mid?gauge.getUpperColor():gauge.getLowerColor());
      int len=value>mid?(int)(((value-mid)/(rangeMax-mid))*90):(int)(((value-mid)/(mid-rangeMin))*90);
      graphics.drawArc(x2, y2, radius*2, radius*2, 90-len, len);
      // The needle point sits 9 pixels inside the radius, rotated len degrees from the top. Adding
      // 90 to the needle angle matches the plain mode, whose zero angle points left.
      Point2D pe=GeomUtil.rotate(x, y-radius+9, x, y, Math.toRadians(len));
      drawNeedle(needleColor, fc, pe.getX(), pe.getY(), len+90);
    }
    else
    {
      graphics.setColor(gauge.getArcColor());
      // Plain mode sweeps from the left end. For example, a range of 0 to 40 and a value of 10
      // give len = 10/40*180 = 45, so the arc spans 135 to 180 degrees.
      int len=(int)(((value-rangeMin)/range)*180);
      graphics.drawArc(x2, y2, radius*2, radius*2, 180-len, len);
      Point2D pe=GeomUtil.rotate(x-radius+9, y, x, y, Math.toRadians(len));
      drawNeedle(needleColor, fc, pe.getX(), pe.getY(), len);
    }
    // Five scale labels are drawn at 0, 45, 90, 135 and 180 degrees; centered labels split each
    // half of the range at its midpoint, and plain labels are quarter steps of the range.
    if (centered)
    {
      drawRotatedText(fc, formatValue(rangeMin), x-radius-8, y, -90);
      drawRotatedText(fc, formatValue(mid), x, y-radius-8, 0);
      drawRotatedText(fc, formatValue(rangeMax), x+radius+8, y, 90);

      Point2D p=GeomUtil.rotate(x, y-radius-8, x, y, Math.toRadians(-45));
      drawRotatedText(fc, formatValue((mid+rangeMin)/2), (int)p.getX(), (int)p.getY(), -45);
      p=GeomUtil.rotate(x, y-radius-8, x, y, Math.toRadians(45));
      drawRotatedText(fc, formatValue((mid+rangeMax)/2), (int)p.getX(), (int)p.getY(), 45);
    }
    else
    {
      drawRotatedText(fc, formatValue(rangeMin), x-radius-8, y, -90);
      drawRotatedText(fc, formatValue(rangeMin+range/2.), x, y-radius-8, 0);
      drawRotatedText(fc, formatValue(rangeMax), x+radius+8, y, 90);

      Point2D p=GeomUtil.rotate(x, y-radius-8, x, y, Math.toRadians(-45));
      drawRotatedText(fc, formatValue(rangeMin+range/4.), (int)p.getX(), (int)p.getY(), -45);
      p=GeomUtil.rotate(x, y-radius-8, x, y, Math.toRadians(45));
      drawRotatedText(fc, formatValue(rangeMin+3*range/4.), (int)p.getX(), (int)p.getY(), 45);
    }

    // Draw the history
    if (gauge.isShowHistory())
    {
      int maxLen=16;
      int historySize=60;
      // The list is copied so the loop reads a snapshot while ticker callbacks may append to
      // history.
      List historyCpy=new ArrayList(history);
      // At most the newest 60 samples are drawn, one pixel apart, starting 30 pixels left of the
      // center.
      int len=historyCpy.size()<historySize?historyCpy.size():historySize;
      graphics.setStroke(new BasicStroke(1.0f));
      int inc=1;
      int sx=x-30;
      if (centered)
      {
        int sy=y-6;
        maxLen=8;
        for(int i=0; i<len; i++)
        {
          double val=(double)historyCpy.get(i+historyCpy.size()-len);
          if (val==0) continue;
          graphics.setColor(val>0?gauge.getBarPositiveColor():gauge.getBarNegativeColor());
          // Centered bars start 6 pixels above the center and reach at most 8 pixels, upward for
          // positive values and downward for negative ones. Any non-zero value gets at least 1
          // pixel; for example, with maxAbsValue 200, a value of 50 gives 2 pixels.
          double y1b=val>0?sy:sy, y2b=Math.round(maxLen*val/maxAbsValue);
          if (y2b==0) y2b=val>0?1:-1;
          graphics.draw(new Line2D.Double(sx+(i*inc), y1b, sx+(i*inc), y1b-y2b));
        }
      }
      else
      {
        graphics.setColor(gauge.getBarColor());
        int sy=y+2;
        for(int i=0; i<len; i++)
        {
          double val=(double)historyCpy.get(i+historyCpy.size()-len);
          if (val==0) continue;
          // Plain bars rise from 2 pixels below the center, up to 16 pixels tall; with maxAbsValue
          // 200, a value of 50 gives 4 pixels.
          graphics.draw(new Line2D.Double(sx+(i*inc), sy, sx+(i*inc), sy-(maxLen*val/maxAbsValue)));
        }
      }
    }

    // Draw the value and symbol
    int yo=gauge.isShowHistory()?16:7;
    graphics.setColor(fc);
    String s="";
    // Study values and prices go through the ticker's own formatting, and every other statistic
    // uses the compact formatValue.
    if (gauge.getType()==Enums.GaugeType.STUDY_VALUE)
      s=ticker.format(gauge.getStudyKey());
    else if (gauge.getStatistic()==Enums.GaugeStatistic.PRICE)
      s=ticker.format(value);
    else s=formatValue(value);
    graphics.setFont(largeValueFont);
    FontMetrics fmetrics=graphics.getFontMetrics();
    int width=(int)UIUtil.getStringWidth(s, graphics.getFont());
    // The font is chosen from the width at 16 points: over 100 pixels gives 9 points, over 85
    // gives 10, over 70 gives 12, and over 60 gives 14. The width is measured again in the smaller
    // font so the text is centered correctly.
    if (width>100) graphics.setFont(tinyValueFont);
    else if (width>85) graphics.setFont(compactValueFont);
    else if (width>70) graphics.setFont(smallValueFont);
    else if (width>60) graphics.setFont(mediumValueFont);
    if (width>60) width=(int)UIUtil.getStringWidth(s, graphics.getFont());
    graphics.drawString(s, x-width/2, y-yo);

    // Draw the study name
    graphics.setFont(nameFont);
    fmetrics=graphics.getFontMetrics();
    // The title is centered under the dial center, and the symbol is drawn near the bottom edge
    // only when it is not blank.
    graphics.drawText(title, x-(UIUtil.getStringWidth(title, graphics.getFont())/2), y+fmetrics.getHeight());

    if (!CommonUtil.isBlank(symbol))
      graphics.drawText(symbol, x-(UIUtil.getStringWidth(symbol, graphics.getFont())/2), (int)getHeight()-fmetrics.getHeight()-2);
  }

  /**
   * Draws one scale label centered on (x, y) and rotated by deg degrees, directly on the JavaFX
   * context; save and restore keep the transform from leaking into later drawing.
   */
  private void drawRotatedText(Color fc, String s, int x, int y, double deg)
  {
    FontMetrics fm=graphics.getFontMetrics(tickFont);
    GraphicsContext gc=getGraphicsContext();
    gc.save();
    gc.setFont(UIUtil.toFXFont(tickFont));
    gc.translate(x, y);
    gc.rotate(deg);
    gc.setFill(UIUtil.toFXColor(fc));
    gc.setFontSmoothingType(FontSmoothingType.LCD);
    gc.fillText(s, -UIUtil.getStringWidth(s, graphics.getFont())/2, -fm.getAscent()/2);
    gc.restore();
  }

  /**
   * In coordinates translated to (x, y) and rotated by deg, draws a line from -13 to -2 on the x
   * axis and a small triangle whose tip is at -4, so the mark points along the negative x axis.
   */
  private void drawNeedle(Color outline, Color fill, double x, double y, double deg)
  {
    GraphicsContext gc=getGraphicsContext();
    gc.save();
    gc.setFill(UIUtil.toFXColor(fill));
    gc.setStroke(UIUtil.toFXColor(outline));
    gc.translate(x, y);
    gc.rotate(deg);
    gc.setLineWidth(1);
    gc.strokeLine(-12-1, 0, -2, 0);
    gc.fillPolygon(new double[]{-4, 0, 0}, new double[]{0, -3, 3}, 3);
    gc.restore();
  }

  /**
   * Posts one repaint and clears the flag; callers set repaintPending first, and without it this
   * does nothing.
   */
  private void scheduleRepaint() {
    if (!repaintPending) return;
    repaintPending=false;
    UIUpdater.postAndReplace(repaintTask);
  }

  @Override synchronized public void onTick(Tick tick)
  {
    long now=AccountService.getCurrentTime();
    long latency=now-tick.getTime();
    // Only lags between one minute and one hour replace tickLatency; shorter or longer gaps leave
    // the last accepted value in place.
    if (latency<3600*1000L&&latency>60*1000) tickLatency=latency;
    tickQueue.addLast(tick);
    refreshValue();
  }

  /**
   * Each branch reacts only to its own property names and requests a repaint only when the value
   * actually changed. updateRange still runs either way, so the per-second history keeps
   * advancing.
   */
  @Override synchronized public void propertyChange(PropertyChangeEvent evt)
  {
    if (gauge.getType()==Enums.GaugeType.STUDY_VALUE)
    {
      if (!CommonUtil.contains(evt.getPropertyName(), new String[]{gauge.getStudyKey()})) return;
      if (isFrozen()) return;
      double old=value;
      value=CommonUtil.parseDouble(ticker.getProperty(gauge.getStudyKey()));
      if (value<0) centered=true;
      updateRange();
      if (value!=old)
      {
        repaintPending=true;
        scheduleRepaint();
      }
    }
    else if (gauge.getStatistic()==Enums.GaugeStatistic.DELTA_SPREAD)
    {
      if (!CommonUtil.contains(evt.getPropertyName(), new String[]{"bidSize", "askSize"})) return;
      if (isFrozen()) return;
      double old=value;
      value=ticker.getBidSizeAsFloat()-ticker.getAskSizeAsFloat();
      updateRange();
      if (value!=old)
      {
        repaintPending=true;
        scheduleRepaint();
      }
    }
    else if (gauge.getStatistic()==Enums.GaugeStatistic.PRICE)
    {
      if (!CommonUtil.contains(evt.getPropertyName(), new String[]{"lastPrice"})) return;
      if (isFrozen()) return;
      double old=value;
      value=ticker.getLastPrice();
      updateRange();
      if (value!=old)
      {
        repaintPending=true;
        scheduleRepaint();
      }
    }
  }

  /**
   * Sums the sizes of every ask row and every bid row and shows bid minus ask. For example, asks
   * of 10 and 5 against a bid of 8 give -7.
   */
  @Override synchronized public void update(DOM dom)
  {
    if (isFrozen()) return;
    if (gauge.getStatistic()==Enums.GaugeStatistic.DELTA_DOM)
    {
      double ask=0, bid=0;
      for(DOMRow row:dom.getAskRows()) ask+=row.getSize();
      for(DOMRow row:dom.getBidRows()) bid+=row.getSize();
      double old=value;
      value=bid-ask;
      updateRange();
      if (value!=old)
      {
        repaintPending=true;
        scheduleRepaint();
      }
    }
  }

  /**
   * Returns the account time shifted back by tickLatency and truncated to whole seconds. For
   * example, 12345678 ms with no lag gives 12345000. updateRange uses this value to detect when a
   * new second starts.
   */
  long getTickAge()
  {
    long now=AccountService.getCurrentTime();
    return ((now-tickLatency)/1000)*1000;
  }

  /**
   * The two delta statistics are driven by their own callbacks and are skipped here. Outside
   * trading hours the value is set to 0 without a repaint.
   */
  synchronized void refreshValue()
  {
    if (isFrozen()) return;
    if (CommonUtil.contains(gauge.getStatistic(), new Object[]{Enums.GaugeStatistic.DELTA_DOM, Enums.GaugeStatistic.DELTA_SPREAD})) return;
    long age=getTickAge();
    if (!gauge.getInstrument().isInsideTradingHours(age, gauge.getSession()))
    {
      value=0;
      return;
    }
    double old=value;
    value=computeTickValue();
    updateRange();
    if (value!=old)
    {
      repaintPending=true;
      scheduleRepaint();
    }
  }

  /**
   * When the one-second clock from getTickAge advances, the previous second's peak is appended to
   * history. Once history exceeds 90 entries it is cut to the newest 61, and maxAbsValue is
   * recomputed from them.
   */
  private void updateRange()
  {
    long time=getTickAge();
    if (Math.abs(value)>maxAbsValue) maxAbsValue=Math.abs(value);
    if (lastSampleTime>0&&lastSampleTime<time)
    {
      history.add(peak);
      if (history.size()>90)
      {
        double maxValue=0;
        List newList=new ArrayList(90);
        for(int i=history.size()-60-1;i<history.size();i++)
        {
          newList.add(history.get(i));
          if (Math.abs((double)history.get(i))>maxValue) maxValue=Math.abs((double)history.get(i));
        }
        history=newList;
        maxAbsValue=maxValue;
      }
      lastSampleTime=time;
      peak=value;
    }
    else if (lastSampleTime==0) lastSampleTime=time;
    if (centered) peak=value;
    else
    {
      if (value>0&&value>peak) peak=value;
    }
    double v=Math.abs(value);
    // Auto-range only ever widens. rangeMax becomes the first step at least as large as |value|;
    // for example, 37 gives 40. A value beyond the last step becomes rangeMax itself, and centered
    // dials mirror the limit to -rangeMax.
    if (!gauge.isAutoRange()) return;
    if (v>rangeMax)
    {
      for(long range:rangeSteps)
      {
        if (range>=v)
        {
          rangeMax=range;
          if (centered) rangeMin=-rangeMax;
          else rangeMin=0;
          break;
        }
      }
      if (v>rangeMax)
      {
        rangeMax=v;
        if (centered) rangeMin=-rangeMax;
        else rangeMin=0;
      }
    }
    else if (value<rangeMin)
    {
      rangeMin=-rangeMax;
    }
  }

  /**
   * Drops ticks older than the lookback window, which is shifted back by tickLatency, then counts
   * or sums the remaining ticks. Each tick counts at least 1 unit of volume. For example, with an
   * ask tick of 5 and bid ticks of 3 and 0, DELTA_VOL gives 5 - 3 - 1 = 1, ASK_VOL gives 5 and
   * BID_VOL gives 4.
   */
  double computeTickValue()
  {
    double value=0;
    long start=AccountService.getCurrentTime()-gauge.getLookback()*1000-tickLatency;
    Tick tick;
    while(tickQueue.size()>0)
    {
      tick=(Tick)tickQueue.getFirst();
      if (tick.getTime()<start) tickQueue.removeFirst();
      else break;
    }
    if (gauge.getStatistic()==Enums.GaugeStatistic.TICKS)
      return tickQueue.size();
    for(Object obj:tickQueue)
    {
      tick=(Tick)obj;
      int vol=tick.getVolume();
      if (vol<1) vol=1;
      switch(gauge.getStatistic())
      {
        case ASK_VOL:
          if (!tick.isAskTick()) continue;
          break;
        case BID_VOL:
          if (tick.isAskTick()) continue;
          break;
        case DELTA_VOL:
          if (!tick.isAskTick()) vol*=-1;
          break;
      }
      value+=vol;
    }
    return value;
  }

  private boolean isFrozen()
  {
    return false;
  }

  /**
   * Values of 1e12 or more in magnitude are divided by 1e12 with suffix T, by 1e9 with B, and from
   * 1e7 by 1e6 with M. Results under 100 get one decimal place and larger ones none; every
   * negative value counts as under 100. Between 1e6 and 1e7 the M form uses two decimals.
   */
  private static String formatValue(double val)
  {
    if (val>=1e12||val<=-1e12)
    {
      double v=val/1e12;
      return v<100?CommonUtil.formatFixed(v, 1)+"T":(CommonUtil.formatFixed(v, 0)+"T");
    }
    else if (val>=1e9||val<=-1e9)
    {
      double v=val/1e9;
      return v<100?CommonUtil.formatFixed(v, 1)+"B":(CommonUtil.formatFixed(v, 0)+"B");
    }
    else if (val>=1e7||val<=-1e7)
    {
      double v=val/1e6;
      return v<100?CommonUtil.formatFixed(v, 1)+"M":(CommonUtil.formatFixed(v, 0)+"M");
    }
    else if (val>=1e6||val<=-1e6)
    {
      double v=val/1e6;
      return v<100?CommonUtil.formatFixed(v, 2)+"M":(CommonUtil.formatFixed(v, 0)+"M");
    }
    else if ((val>=10000.0)||(val<=-10000.0))
    {
      double v=val;
      if (v%1000==0.0) return ((int)CommonUtil.roundTo(v/1000, 0))+"K";
      return CommonUtil.formatFixed(CommonUtil.roundTo(v/1000, 1), 1)+"K";
    }
    else if (val>=1000||val<=-1000)
    {
      long v2=(long)val;
      if (v2%1000==0) return ((int)CommonUtil.roundTo(val/1000, 0))+"K";
      else if (v2%100==0)
        return CommonUtil.formatFixed(CommonUtil.roundTo(val/1000, 1), 1)+"K";
    }

    int iVal=(int)val;
    if (iVal==val) return iVal+""; // No decimals needed
    int digits=8;
    // The number of significant digits is picked by magnitude band. Magnitudes below 1e-8 print as
    // "0.0", and other fractions are capped at their own decimal place count, up to 8.
    if ((val>=1000)||(val<=-1000)) return CommonUtil.formatSignificant(val, Math.min(digits, 3));
    else if ((val>=100)||(val<=-100)) return CommonUtil.formatSignificant(val, Math.min(digits, 4));
    else if ((val>=10)||(val<=-10)) return CommonUtil.formatSignificant(val, Math.min(digits, 5));
    else if ((val>=1)||(val<=-1)) return CommonUtil.formatSignificant(val, Math.min(digits, 6));
    else if ((val<.00000001f)&&(val>-.00000001f)) return "0.0";
    else if (val<1&&val>-1)
    {
      int dec=CommonUtil.decimalPlaces(val);
      if (dec<digits) digits=dec;
    }
    return CommonUtil.formatSignificant(val, digits);
  }

  /**
   * Settings-change callback; data is cast to the gauge settings and handed to onGaugeChanged.
   */
  @Override public void updated(Object data)
  { onGaugeChanged((ColumnRegistry)data); }

  static
  {
    thinStroke=new BasicStroke(1.0f);
    // The arc and needle strokes are 10 and 4 pixels wide with round caps.
    arcStroke=new BasicStroke(10.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
    needleStroke=new BasicStroke(4.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
    rangeSteps=new long[]{1, 2, 3, 4, 5, 10, 20, 30, 40, 50, 100, 150, 200, 250, 300, 400, 500, 750, 1000, 1500, 1750, 2000, 2500, 3000, 4000, 5000, 7500, 10000, 15000, 17500, 20000, 25000, 30000, 40000, 50000, 75000, 100000, 150000, 175000, 200000, 250000, 300000, 400000, 500000, 750000, 1000000, 1500000, 1750000, 2000000, 2500000, 3000000, 4000000, 5000000, 7500000, 10000000, 15000000, 17500000, 20000000, 25000000, 30000000, 40000000, 50000000, 75000000, 100000000, 150000000, 175000000, 200000000, 250000000, 300000000, 400000000, 500000000, 750000000, 1000000000, 1500000000, 1750000000, 2000000000, 2500000000L, 3000000000L, 4000000000L, 5000000000L, 7500000000L, 10000000000L, 15000000000L, 17500000000L, 20000000000L, 25000000000L, 30000000000L, 40000000000L, 50000000000L, 75000000000L, 100000000000L, 150000000000L, 175000000000L, 200000000000L, 250000000000L, 300000000000L, 400000000000L, 500000000000L, 750000000000L, 1000000000000L, 1500000000000L, 1750000000000L, 2000000000000L, 2500000000000L, 3000000000000L, 4000000000000L, 5000000000000L, 7500000000000L, 10000000000000L, 15000000000000L, 17500000000000L, 20000000000000L, 25000000000000L, 30000000000000L, 40000000000000L, 50000000000000L, 75000000000000L};
  }
}
