/*
 * Turns one instrument's live data into a single number and draws it as a half-circle gauge with a
 * strip of recent samples. The value is one of two kinds. Tick-based types count ticks or volume
 * inside a trailing window of periodSeconds. "deltaDOM" and "deltaSpread" take bid size minus ask
 * size from the order book or from the quote sizes. The constructor registers just the one
 * listener its type needs. A background task loads past ticks for the window. Each event handler
 * runs under the object lock, is throttled, updates value, folds it into history, maxAbs and scale
 * through updateSample, and asks the gauge to redraw. draw copies that shared state under the same
 * lock before painting. dispose removes all three listener kinds.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DOMRows;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

class GaugeIndicator extends Figure implements DOMListener, TickOperation, PropertyChangeListener {
// Instance Data
  final SpeedGauge gauge;
  /**
   * Current reading; signed for the delta types, otherwise a non-negative count or volume.
   */
  float value;
  /**
   * Full-scale value of the dial; updateSample only ever raises it.
   */
  float scale = 50;
  /**
   * Sample being built for the current second: the latest value for signed types, the peak value
   * otherwise.
   */
  float lastSample;
  /**
   * Largest absolute value among the kept samples; it scales the history bars in draw.
   */
  float maxAbs;
  long lastSampleTime, lastRefresh=0;
  String type;
  String title;
  String symbolLabel;
  /**
   * Ticks inside the window, oldest first; computeValue drops entries from the front as they age
   * out.
   */
  Deque ticks = new ArrayDeque();
  Instrument instrument;
  volatile boolean disposed = false;
  /**
   * Clock offset learned from late ticks; it is subtracted from the current time when cutting the
   * window and stamping samples.
   */
  long tickLag = 0;
  /**
   * Per-second samples as Float, trimmed once it grows past 90 entries.
   */
  List history = new ArrayList();
  int periodSeconds;
  int x, y, radius=44;
  int index = 1;
  boolean showList = true;
  boolean showGauge = true;
  boolean useGradient = true;
  boolean signed;


// Constructors

  GaugeIndicator(SpeedGauge gauge, Instrument instr, int period, String type, boolean showList, boolean showGauge, int index) {
    this.gauge = gauge;
    this.instrument = instr;
    this.periodSeconds = period;
    this.type = type;
    this.index = index;
    this.showList = showList;
    this.showGauge = gauge.getSettings().is("showGuage");
    this.useGradient = showGauge;
    if (Util.in(type, "ticks", "volume", "askVol", "bidVol", "deltaVol"))
      instr.addListener((TickOperation)this);
    else if (Util.in(type, "deltaDOM")) 
      instr.addListener((DOMListener)this);
    else if (Util.in(type, "deltaSpread")) {
      instr.addPropertyChangeListener(this);
      value = this.instrument.getBidSizeAsFloat()-this.instrument.getAskSizeAsFloat();
      updateSample();
    }
    long endTime = gauge.dataContext.getCurrentTime();
    Util.schedule(() -> {
      // Loads past ticks for the window away from the caller's thread. Under the lock, ticks that
      // arrived live in the meantime are appended after them, so the deque stays in time order.
      // The result is then swapped in unless dispose has already run.
      ArrayDeque ticks = new ArrayDeque(instr.getTicks(endTime-period*1000, endTime, gauge.dataContext.isRTH()));
      synchronized(GaugeIndicator.this) {
        if (disposed)
          return;
        ticks.addAll(this.ticks);
        this.ticks = ticks;
      }
    });
    switch(type) {
      case "volume": title = gauge.get("TITLE_VOL", period); break;
      case "askVol": title = gauge.get("TITLE_ASK_VOL", period); break;
      case "bidVol": title = gauge.get("TITLE_BID_VOL", period); break;
      case "deltaVol": title = gauge.get("TITLE_DELTA_VOL", period); break;
      case "deltaSpread": title = gauge.get("TITLE_DELTA_SPREAD", period); break;
      case "deltaDOM": title = gauge.get("TITLE_DELTA_DOM", period); break;
      default: title = gauge.get("TITLE_TICKS", period); break;
    }
    // The symbol is shown only when this instrument differs from the chart's own instrument.
    Instrument compInstr = gauge.dataContext.getInstrument();
    if (!Util.compare(instr.getSymbol(), compInstr.getSymbol()))
      symbolLabel = instr.getSymbol();
    // Signed types use a dial centred on zero and two-coloured history bars.
    signed = Util.in(type, "deltaVol", "deltaDOM", "deltaSpread");
  }


// Helper Methods

  void dispose() {
    // Set first so that a backfill still pending sees it and drops its result.
    disposed = true;
    instrument.removeListener((TickOperation)this);
    instrument.removeListener((DOMListener)this);
    instrument.removePropertyChangeListener(this);
  }


// Rendering

  public void layout(DrawContext ctx) {
    Rectangle bounds = ctx.getBounds();
    int w = (int)bounds.getMaxX();
    int h = (int)bounds.getMaxY();
    int offset = 135; // gauge width + padding
    if (!showGauge)
      offset = 70;
    switch (gauge.getSettings().getString("loc")) {
      // Gauges sit side by side, offset by their index. Example: "bl", index 1, gauge shown gives
      // x = 10 + 1*135 = 145 and y = h-75.
      case "bl": x = 10 + index*offset; y = (showGauge) ? h-75 : h-45; break;
      case "tl": x = 10 + index*offset; y = 45; break;
      // Right-aligned slots count back from the right edge. With w = 1000 and index 0, x = 1000 -
      // 135 = 865.
      case "tr": x = w - ((index+1) * offset); y = 5; break;
      case "br": default: x = w - ((index+1) * offset); y = (showGauge) ? h-60 : h-30; break;
    }

    this.setBounds(new Rectangle(x+10, y+10, 110, 60));
  }

  public void draw(Graphics2D g, DrawContext ctx) {
    float value, scale, maxAbs;
    List history;
    // Snapshot the shared fields so that listener threads can keep updating while painting runs.
    synchronized(this) {
      value = this.value;
      scale = this.scale;
      maxAbs = this.maxAbs;
      history = new ArrayList(this.history);
    }
    boolean isTop = Util.in(gauge.getSettings().getString("loc"), "tl", "tr");
    int x = this.x+20;
    int y = this.y + ((isTop) ? 20 : 0);
    int cx = x + radius;
    int cy = y + radius;
    if (!showGauge) {
      cx -= 35;
      cy -= 30;
    }
    Color textColor = ctx.getDefaults().getTextColor();
    // A text color whose channels sum to more than 200 counts as light, which picks a contrasting
    // needle when there is no gradient.
    boolean lightColor = textColor.getRed()+textColor.getBlue()+textColor.getGreen() > 200;
    g.setColor(textColor);
    if (showGauge) {
      g.setStroke(SpeedGauge.thinStroke);
      // Draw the small notches along the edge of the gauge
      g.drawLine(cx-radius, cy, cx-radius-7, cy);
      g.drawLine(cx, cy-radius, cx, cy-radius-7);
      g.drawLine(cx+radius, cy, cx+radius+7, cy);
      // Short notches at 45 degrees either side of the top, matching the half-scale and
      // quarter-scale labels.
      Point2D p1 = Util.rotate(cx, cy-radius-7, cx, cy, Util.degreesToRadians(-45));
      Point2D p2 = Util.rotate(cx, cy-radius, cx, cy, Util.degreesToRadians(-45));
      g.draw(new Line2D.Double(p1, p2));
      Point2D p3 = Util.rotate(cx, cy-radius-7, cx, cy, Math.toRadians(45));
      Point2D p4 = Util.rotate(cx, cy-radius, cx, cy, Math.toRadians(45));
      g.draw(new Line2D.Double(p3, p4));
      // Draw the main gauge arc
      g.setStroke(SpeedGauge.thickStroke);
      if (useGradient) {
        if (signed) g.setPaint( new LinearGradientPaint(new Point(x,0), new Point(x+100,0), new float[] {0, 0.5f, 1}, new Color[] { X11Colors.RED, X11Colors.YELLOW, X11Colors.GREEN}));
        else g.setPaint( new LinearGradientPaint(new Point(x,0), new Point(x+100,0), new float[] {0, 0.5f, 1}, new Color[] { X11Colors.GREEN, X11Colors.YELLOW, X11Colors.RED}));
      }
      g.drawArc(x, y, radius*2, radius*2, 0, 180);
      // Draw the needle
      g.setStroke(SpeedGauge.mediumStroke);
      Color needleCol = textColor;
      if (!useGradient)
        needleCol = (lightColor) ? X11Colors.BLACK : X11Colors.WHITE;
      if (signed) {
        g.setColor((value > 0) ? X11Colors.DARK_GREEN : X11Colors.DARK_RED);
        if (!useGradient && !lightColor) g.setColor((value > 0) ? X11Colors.LIGHT_GREEN : X11Colors.RED);
        // The zero point is at the top and plus or minus scale maps to ±90 degrees. Example: value
        // 25, scale 50 gives 45, so the arc starts at 45 degrees and spans 45 degrees up to the
        // top. A negative value gives a negative extent that sweeps left.
        int percent = (int)(value / scale * 90); 
        g.drawArc(x, y, radius*2, radius*2, 90-percent, percent);
        p1 = Util.rotate(cx, cy-radius+9, cx, cy, Math.toRadians(percent));
        drawNeedle(g, needleCol, textColor, p1.getX(), p1.getY(), percent+90);
      }
      else {
        g.setColor(X11Colors.BLUE);
        // Zero is at the left and scale is at the right. Example: value 25, scale 50 gives 90, an
        // arc from 90 to 180 degrees. The needle tip is the left edge point rotated by that angle.
        int percent = (int)(value / scale * 180); 
        g.drawArc(x, y, radius*2, radius*2, 180-percent, percent);
        p1 = Util.rotate(cx-radius+9, cy, cx, cy, Math.toRadians(percent));
        drawNeedle(g, needleCol, textColor, p1.getX(), p1.getY(), percent);
      }
      if (signed) {
        // Signed labels run from -scale through 0 to +scale, with ±scale/2 on the diagonals.
        drawLabel(g, textColor, "-"+Util.formatMK(scale), cx-radius-8, cy, -90);
        drawLabel(g, textColor, "0", cx, cy-radius-8, 0);
        drawLabel(g, textColor, Util.formatMK(scale), cx+radius+8, cy, 90);
        p1 = Util.rotate(cx, cy-radius-8, cx, cy, Math.toRadians(-45));
        drawLabel(g, textColor, "-"+Util.formatMK(scale/2), (int)p1.getX(), (int)p1.getY(), -45);
        p2 = Util.rotate(cx, cy-radius-8, cx, cy, Math.toRadians(45));
        drawLabel(g, textColor, Util.formatMK(scale/2), (int)p2.getX(), (int)p2.getY(), 45);
      }
      else {
        // Unsigned labels run from 0 through scale/2 to scale, with the quarters on the diagonals.
        drawLabel(g, textColor, "0", cx-radius-8, cy, -90);
        drawLabel(g, textColor, Util.formatMK(scale/2), cx, cy-radius-8, 0);
        drawLabel(g, textColor, Util.formatMK(scale), cx+radius+8, cy, 90);
        p1 = Util.rotate(cx, cy-radius-8, cx, cy, Math.toRadians(-45));
        drawLabel(g, textColor, Util.formatMK(scale/4), (int)p1.getX(), (int)p1.getY(), -45);
        p2 = Util.rotate(cx, cy-radius-8, cx, cy, Math.toRadians(45));
        drawLabel(g, textColor, Util.formatMK(3f*scale/4), (int)p2.getX(), (int)p2.getY(), 45);
      }
    }
    // Draw the historical marks
    if (showList) {
      int maxHeight = 16;
      // Up to the newest 60 samples are drawn, one pixel column each, starting 30 pixels left of
      // the centre.
      int samples = 60;
      if (history.size() < samples)
        samples = history.size();
      g.setStroke(new BasicStroke(1));
      int baseX = cx - 30;
      if (signed) {
        int baseY = cy - 6;
        int height = 8;
        for(int i = 0; i < samples; i++) {
          float sample = (Float)history.get(history.size()-samples+i);
          if (sample == 0) continue;
          g.setColor((sample > 0) ? X11Colors.GREEN : X11Colors.RED);
          double y1 = (sample > 0) ? baseY : baseY;
          // Bar height relative to maxAbs, with a minimum of one pixel. Example: sample 0.5 and
          // maxAbs 20 round to 0, which becomes 1.
          double y2 = Math.round(height * sample / maxAbs);
          y2 = (y2 == 0) ? (sample > 0) ? 1 : -1 : y2;
          g.draw(new Line2D.Double(baseX+i, y1, baseX+i, y1-y2));
        }
      }
      else {
        g.setColor(X11Colors.BLUE);
        int baseY = cy + 2;
        for(int i = 0; i < samples; i++) {
          float sample = (Float)history.get(history.size()-samples+i);
          if (sample == 0) continue;
          g.draw(new Line2D.Double(baseX+i, baseY, baseX+i, baseY-(maxHeight*sample / maxAbs)));
        }
      }
    }
    int textOffset = (showList) ? 16 : 7;
    g.setColor(textColor);
    String txt = Util.formatMK(value);
    g.setFont(SpeedGauge.largeFont);
    // The reading is centred above the dial centre and raised higher when the history strip takes
    // the space below it.
    g.drawString(txt, cx-g.getFontMetrics().stringWidth(txt)/2, cy - textOffset);
    g.setFont(SpeedGauge.smallFont);
    FontMetrics fm = g.getFontMetrics();
    g.drawString(title, cx-fm.stringWidth(title)/2, cy+fm.getHeight());
    // At the top of the chart the symbol goes under the title; otherwise it goes above the gauge.
    if (!Util.isEmpty(symbolLabel)) {
      if (isTop)
        g.drawString(symbolLabel, cx-fm.stringWidth(symbolLabel)/2, cy+fm.getHeight()*2);
      else
        g.drawString(symbolLabel, cx-fm.stringWidth(symbolLabel)/2, y - 10 - fm.getHeight());
    }
  }

  private void drawLabel(Graphics2D g, Color color, String label, int x, int y, double degrees) {
    FontMetrics fm = g.getFontMetrics(SpeedGauge.tinyFont);
    // Transform, font and paint are saved and restored in finally, so the rotation and the tiny
    // font do not leak into later drawing.
    AffineTransform t = g.getTransform();
    Font f = g.getFont();
    Paint paint = g.getPaint();
    try {
      g.translate(x, y);
      g.rotate(Math.toRadians(degrees));
      g.setFont(SpeedGauge.tinyFont);
      g.setColor(color);
      // The label is centred horizontally on the rotated anchor point.
      g.drawString(label, -fm.stringWidth(label)/2, -fm.getAscent()/2);
    }
    finally {
      g.setTransform(t);
      g.setFont(f);
      g.setPaint(paint);
    }
  }

  private void drawNeedle(Graphics2D g, Color color, Color fill, double x, double y, double degrees) {
    AffineTransform t = g.getTransform();
    Stroke stroke = g.getStroke();
    Paint paint = g.getPaint();
    try {
      g.translate(x,y);
      g.rotate(Math.toRadians(degrees));
      g.setStroke(SpeedGauge.roundCapStroke);
      g.setColor(color);
      // In the rotated frame, a shaft runs from 13 to 2 pixels behind the anchor, and a small
      // filled triangle ends at it.
      g.draw(new Line2D.Double(-13, 0, -2, 0));
      g.setColor(fill);
      g.fillPolygon(new int[]{-4, 0, 0}, new int[]{0, -3, 3}, 3);
    }
    finally {
      g.setTransform(t);
      g.setStroke(stroke);
      g.setPaint(paint);
    }
  }

  
// Event Handlers

  public synchronized void onTick(Tick tick) {
    // Only a lag between one minute and one hour replaces tickLag; any other lag keeps the
    // previous value.
    long lag = gauge.dataContext.getCurrentTime() - tick.getTime();
    if (lag < 3600000 && lag > 60000) tickLag = lag;
    // The tick is stored even when refresh is throttled, so the next unthrottled pass counts it.
    ticks.addLast(tick);
    refresh();
  }

  public synchronized void propertyChange(PropertyChangeEvent event) {
    if (!Util.in(type, "deltaSpread")) return;
    if (isThrottled()) return;
    if (!Util.in(event.getPropertyName(), "bidSize", "askSize")) return;
    float value = this.value;
    this.value = instrument.getBidSizeAsFloat() - instrument.getAskSizeAsFloat();
    updateSample();
    if (this.value != value) gauge.notifyRedraw();
  }

  public synchronized void update(DOM dom) {
    if (!Util.in(type, "deltaDOM")) return;
    if (isThrottled()) return;
    float totalAskSize = 0, totalBidSize = 0;
    DOMRows rows = dom.getRows();
    for(DOMRow row : rows.getAskRows())
      totalAskSize += row.getSize();
    for(DOMRow row : rows.getBidRows())
      totalBidSize += row.getSize();
    float value = this.value;
    this.value = totalBidSize-totalAskSize;
    updateSample();
    if (this.value != value) gauge.notifyRedraw();
  }


// Other Methods

  long getAdjustedTime() {
    long time = gauge.dataContext.getCurrentTime();
    time -= tickLag;
    // Example: 12,345,678 becomes 12,345,000.
    time = (time / 1000) * 1000; // round down to the second
    return time;
  }
  
  synchronized void refresh() {
    // The two book-based types are computed in their own handlers.
    if (Util.in(type, "deltaDOM", "deltaSpread")) return;
    if (isThrottled()) return;
    long time = getAdjustedTime();
    if (!instrument.isInsideTradingHours(time, gauge.dataContext.isRTH())) {
      // Outside trading hours the reading is zeroed without a sample or a redraw.
      value = 0;
      return;
    }
    float value = this.value;
    this.value = computeValue();
    updateSample();
    if (this.value != value) gauge.notifyRedraw();
  }
  
  private boolean isThrottled() {
    long time = System.currentTimeMillis();
    // Passes share one time bucket across all handlers. Example: now 1,234,567 gives 1,234,400,
    // and the call is skipped while lastRefresh is above 1,234,200.
    time = (time / 200) * 200; // round to 200ms
    if (lastRefresh > time - 200)
      return true;
    lastRefresh = time;
    return false;
  }

  private void updateSample() {
    long time = getAdjustedTime();
    if (Math.abs(this.value) > maxAbs)
      maxAbs = Math.abs(this.value);
    // When the adjusted second moves on, the sample built for the previous second is recorded and
    // a new one starts from the current value.
    if (lastSampleTime > 0 && lastSampleTime < time) {
      history.add(lastSample);
      if (history.size() > 90) {
        float localMax = 0;
        int samples = 60;
        List list = new ArrayList(90);
        // This keeps the newest 61 samples and recomputes maxAbs from those alone.
        for(int i = history.size()-samples-1; i < history.size(); i++) {
          list.add((Float)history.get(i));
          if (Math.abs((Float)history.get(i)) > localMax)
            localMax = Math.abs((Float)history.get(i));
        }
        history = list;
        maxAbs = localMax;
      }
      lastSampleTime = time;
      lastSample = this.value;
    }
    else if (lastSampleTime == 0)
      lastSampleTime = time;
    if (signed) {
      lastSample = this.value;
    }
    else {
      if (this.value > 0 && this.value > lastSample)
        lastSample = this.value;
    }
    float value = Math.abs(this.value);
    // The scale grows to the first step in SpeedGauge.intervalSteps that is at least the value. If
    // no step is big enough, it becomes the value itself.
    if (value > scale) {
      for(long interval : SpeedGauge.intervalSteps) {
        if (interval >= value) {
          scale = interval;
          break;
        }
      }
      if (value > scale)
        scale = value;
    }
  }

  float computeValue() {
    float value = 0;
    long now = gauge.dataContext.getCurrentTime();
    // Ticks older than the window, shifted by tickLag, are removed from the front. This relies on
    // the deque being in time order.
    long time = now - (periodSeconds*1000) - tickLag;
    while(ticks.size() > 0) {
      if (((Tick)ticks.getFirst()).getTime() < time)
        ticks.removeFirst();
      else break;
    }
    if (Util.isEmpty(type) || Util.compare(type, "ticks"))
      return ticks.size();
    for(Iterator iter = ticks.iterator(); iter.hasNext(); ) {
      Tick tick = (Tick)iter.next();
      int multiplier = tick.getVolume();
      // A tick with a volume below 1 still counts as 1. Example: for deltaVol, an ask tick of 5
      // and a bid tick of 3 give 5 - 3 = 2.
      if (multiplier < 1) multiplier = 1;
      switch(type) {
        case "volume": break;
        case "askVol": if (!tick.isAskTick()) continue; break;
        case "bidVol": if (tick.isAskTick()) continue; break;
        case "deltaVol": if (!tick.isAskTick()) multiplier *= -1; break;
      }
      value += multiplier;
    }
    return value;
  }
  
}
