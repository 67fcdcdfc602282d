/*
 * Computes one rolling order-flow figure for an instrument and draws it as a half-circle gauge
 * with a history strip. The constructor picks the feed from type: tick listeners fill a deque that
 * computeValue sums over the last windowSeconds, DOM updates give bid minus ask book size, and
 * bid/ask size property changes give the spread delta. Each path passes isThrottled, sets value
 * and then calls updateStatistics, which records at most one sample per adjusted second, tracks
 * peak and widens scaleMax. layout places the figure by the owner's loc setting and index, and
 * draw reads value, samples, peak and scaleMax; the updating methods are synchronized, but draw is
 * not.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.text.FontSmoothingType;

class ServiceRegistry2 extends Figure implements DOMListener, TickOperation, PropertyChangeListener { // metric computation and UI for the speed gauge
  
  Instrument instrument;
  int windowSeconds;
  /**
   * Start of the last accepted 200 ms slot. It is shared by updateValue, update and
   * propertyChange, so an accepted call from one path throttles the others in the same slot.
   */
  long lastRefreshTime = 0;
  float value;
  /**
   * Full-scale value of the gauge. updateStatistics only ever raises it, so it never shrinks back
   * after a spike.
   */
  float scaleMax = 50;
  /**
   * Value for the second being sampled. For unsigned types it holds the highest value seen in that
   * second; for signed types it holds the latest value.
   */
  float lastSample;
  /**
   * Largest absolute value seen. It scales the history bars and is reset to the maximum of the
   * kept samples whenever samples is trimmed.
   */
  float peak;
  long lastSampleTime;
  String type;
  String title, symbolLabel;
  Deque ticks = new ArrayDeque();
  /**
   * Feed delay copied from onTick. It shifts both the tick window and the sampling clock back by
   * the same amount.
   */
  long lagMillis = 0;
  List samples = new ArrayList();
  int x, y, radius = 44, index = 1;
  boolean showHistory = true, showGauge = true, colored = true, signed;
  final SpeedGauge owner;
  
  ServiceRegistry2(SpeedGauge owner, Instrument instrument, int windowSeconds, String type, boolean showHistory, boolean colored, int index) {
    Objects.requireNonNull(this.owner = owner);
    this.instrument = instrument;
    this.windowSeconds = windowSeconds;
    this.type = type;
    this.index = index;
    this.showHistory = showHistory;
    this.showGauge = owner.getSettings().is("showGuage");
    this.colored = colored;
    // Only one listener is registered, chosen by type. Any other type, including "ticks" and an
    // unknown string, falls through without a listener.
    if (Util.in(type, "ticks", "volume", "askVol", "bidVol", "deltaVol"))
      instrument.addListener((TickOperation)this);
    else if (Util.in(type, "deltaDOM"))
      instrument.addListener((DOMListener)this);
    else if (Util.in(type, "deltaSpread")) {
      instrument.addPropertyChangeListener(this);
      // Seeds the spread delta right away, because it otherwise changes only when a
      // bidSize/askSize event arrives.
      value = this.instrument.getBidSizeAsFloat() - this.instrument.getAskSizeAsFloat();
      updateStatistics();
    }
  
    // The cutoff is captured once here. The scheduled task replaces the whole deque with ticks
    // from the windowSeconds before that time.
    long cutoff = owner.dataContext.getCurrentTime();
    Util.schedule(() -> ticks = new ArrayDeque(instrument.getTicks(cutoff - windowSeconds * 1000, cutoff, owner.dataContext.isRTH()))); // Load the tick history
    
    // The default branch covers "ticks" and any unlisted type.
    switch(type) {
      default: title = owner.get("TITLE_TICKS", windowSeconds); break;
      case "volume": title = owner.get("TITLE_VOL", windowSeconds); break;
      case "askVol": title = owner.get("TITLE_ASK_VOL", windowSeconds); break;
      case "bidVol": title = owner.get("TITLE_BID_VOL", windowSeconds); break;
      case "deltaVol": title = owner.get("TITLE_DELTA_VOL", windowSeconds); break;
      case "deltaSpread": title = owner.get("TITLE_DELTA_SPREAD", windowSeconds); break;
      case "deltaDOM": title = owner.get("TITLE_DELTA_DOM", windowSeconds); break;
    }
    
    Instrument csInstrument = owner.dataContext.getInstrument();
    // The symbol is shown only when this gauge tracks a different instrument than the chart.
    if (!Util.compare(instrument.getSymbol(), csInstrument.getSymbol()))
      symbolLabel = instrument.getSymbol();
    // Signed types draw a centred scale from -scaleMax to +scaleMax and a two-sided history.
    signed = Util.in(type, "deltaVol", "deltaDOM", "deltaSpread");
  }
  
  /**
   * All three listener kinds are removed regardless of which one the constructor added.
   */
  void removeListeners() {
    instrument.removeListener((TickOperation)this);
    instrument.removeListener((DOMListener)this);
    instrument.removePropertyChangeListener(this);
  }
  
  @Override public void layout(DrawContext ctx) {
    Rectangle bounds = ctx.getBounds();
    int maxX = (int)bounds.getMaxX();
    int maxY = (int)bounds.getMaxY();
    // Horizontal step per gauge slot. For example, with loc "tl" and index 1, x = 10 + 135 = 145.
    int incrX = 135; // 110+25
    
    if (!showGauge) incrX = 70;

    switch(owner.getSettings().getString("loc")) {
      case "tl": y = 45; x = 10 + (index*incrX); break;
      case "tr": y = 5; x = maxX - ((1+index)*incrX); break;
      case "bl": y = showGauge ? maxY - 75 : maxY - 45; x = 10 + (index*incrX); break;
      default: y = showGauge ? maxY - 60 : maxY - 30; x = maxX - ((1+index)*incrX); break;
    }
    // The clickable bounds are offset 10 px from x and y and are fixed at 110 by 60.
    this.setBounds(new Rectangle(x+10, y+10, 110, 60));
  }
  
  @Override public void draw(Graphics2D g, DrawContext ctx) {
    boolean isTop = Util.in(owner.getSettings().getString("loc"), "tl", "tr");
    int left = x+20;
    int top = y;
    if (isTop) top += 20;
    // (w, h) is the arc centre, left + radius and top + radius. When the gauge is hidden it is
    // pulled in, and it then only anchors the text and history.
    int w = left+radius;
    int h = top+radius;
    
    if (!showGauge) { // move the gauge in closer if not drawing it
      w -= 35;
      h -= 30;
    }
    
    Color textColor = ctx.getDefaults().getTextColor();
    int c = textColor.getRed() + textColor.getBlue() + textColor.getGreen();
    // The sum of the text colour's R, G and B channels, so white text gives 765 and sets this to
    // true.
    boolean lightTheme = c > 200;
    
    g.setColor(textColor);
    if (showGauge) {
      // Draw the scale tick marks
      g.setStroke(SpeedGauge.tickStroke);
      g.drawLine(w-radius, h, w-radius-7, h);
      g.drawLine(w, h-radius, w, h-radius-7);
      g.drawLine(w+radius, h, w+radius+7, h);
      // The tick marks sit at -90, -45, 0, 45 and 90 degrees around (w, h), each 7 px long just
      // outside the radius.
      Point2D pt1 = Util.rotate(w, h-radius-7, w, h, Util.degreesToRadians(-45));
      Point2D pt2 = Util.rotate(w, h-radius, w, h, Util.degreesToRadians(-45));
      g.draw(new Line2D.Double(pt1, pt2));
  
      pt1 = Util.rotate(w, h-radius-7, w, h, Math.toRadians(45));
      pt2 = Util.rotate(w, h-radius, w, h, Math.toRadians(45));
      g.draw(new Line2D.Double(pt1, pt2));
      g.setStroke(SpeedGauge.gaugeStroke);
  
      // Draw Gauge
      if (colored) {
        if (signed) g.setPaint(new LinearGradientPaint(new Point(left, 0), new Point(left+100, 0), new float[]{0,0.5f,1}, new Color[]{X11Colors.RED, X11Colors.YELLOW, X11Colors.GREEN}));
        else g.setPaint(new LinearGradientPaint(new Point(left, 0), new Point(left+100, 0), new float[]{0,0.5f,1}, new Color[]{X11Colors.GREEN, X11Colors.YELLOW, X11Colors.RED}));
      }
      g.drawArc(left, top, radius*2, radius*2, 0, 180);
      g.setStroke(SpeedGauge.valueStroke);
      Color fillColor = textColor; // for when colored=false
      if (!colored) fillColor = lightTheme ? X11Colors.BLACK : X11Colors.WHITE;

      // Draw the current value
      if (signed) {
        g.setColor(value > 0 ? X11Colors.DARK_GREEN : X11Colors.DARK_RED);
        if (!colored && !lightTheme) g.setColor(value > 0 ? X11Colors.LIGHT_GREEN : X11Colors.RED); // colors work better for dark theme                
        // The arc starts at the top (90°) and spans ±90° at full scale. For example, value 25 with
        // scaleMax 50 gives 45, drawn from 45° to 90°; a negative value gives a negative extent on
        // the other side.
        int arc = (int)((value / scaleMax) * 90);
        g.drawArc(left, top, radius*2, radius*2, 90-arc, arc);
        pt1 = Util.rotate(w, h-radius+9, w, h, Math.toRadians(arc));
        drawArrow(g, fillColor, textColor, pt1.getX(), pt1.getY(), 90+arc);
      }
      else {
        g.setColor(X11Colors.BLUE);
        // Unsigned values sweep from the left end (180°). For example, 25/50 gives 90, drawn from
        // 90° to 180°.
        int arc = (int)((value / scaleMax) * 180);
        g.drawArc(left, top, radius*2, radius*2, 180-arc, arc);
        pt1 = Util.rotate(w-radius+9, h, w, h, Math.toRadians(arc));
        drawArrow(g, fillColor, textColor, pt1.getX(), pt1.getY(), arc);
      }
  
      // Draw scale numbers
      if (signed) {
        // Labels sit 8 px beyond the arc ends and at ±45°. Signed scales read -max, -max/2, 0,
        // max/2, max; unsigned scales read 0 to max in quarters.
        drawRotatedText(g, textColor, "-"+Util.formatMK(scaleMax), w-radius-8, h, -90);
        drawRotatedText(g, textColor, "0", w, h-radius-8, 0);
        drawRotatedText(g, textColor, Util.formatMK(scaleMax), w+radius+8, h, 90);
        pt1 = Util.rotate(w, h-radius-8, w, h, Math.toRadians(-45));
        drawRotatedText(g, textColor, "-"+Util.formatMK(scaleMax/2), (int)pt1.getX(), (int)pt1.getY(), -45);
        pt2 = Util.rotate(w, h-radius-8, w, h, Math.toRadians(45));
        drawRotatedText(g, textColor, Util.formatMK(scaleMax/2), (int)pt2.getX(), (int)pt2.getY(), 45);
      }
      else {
        drawRotatedText(g, textColor, "0", w-radius-8, h, -90);
        drawRotatedText(g, textColor, Util.formatMK(scaleMax/2), w, h-radius-8, 0);
        drawRotatedText(g, textColor, Util.formatMK(scaleMax), w+radius+8, h, 90);
        pt1 = Util.rotate(w, h-radius-8, w, h, Math.toRadians(-45));
        drawRotatedText(g, textColor, Util.formatMK(scaleMax/4), (int)pt1.getX(), (int)pt1.getY(), -45);
        pt2 = Util.rotate(w, h-radius-8, w, h, Math.toRadians(45));
        drawRotatedText(g, textColor, Util.formatMK(scaleMax*3/4), (int)pt2.getX(), (int)pt2.getY(), 45);
      }
    }
    
    // Draw the History Bars
    if (showHistory) {
      // At most the newest 60 samples are shown, one pixel column each, starting 30 px left of
      // centre.
      int maxHistHeight = 16;
      int samplesToShow = 60;
  
      // Works on a copy so that a concurrent trim in updateStatistics does not change the list
      // while it is being drawn.
      List tmp = new ArrayList(samples);
      if (tmp.size() < samplesToShow) samplesToShow = tmp.size();
  
      g.setStroke(new BasicStroke(1));
      int histX = w-30;
      if (signed) {
        int zeroY = h-6; // center y for signed historgram
        int maxDist = 8;
  
        for(int i = 0; i < samplesToShow; i++) {
          float sample = (Float)tmp.get((tmp.size()-samplesToShow)+i);
          if (sample == 0) continue;
  
          g.setColor(sample > 0 ? X11Colors.GREEN : X11Colors.RED);
          double zero = sample > 0 ? zeroY : zeroY;
          // Bars scale to ±8 px relative to peak.
          double dist = maxDist * sample / peak;
          dist = Math.round((float)dist);
          // A non-zero sample that rounds to 0 is forced to 1 px in its sign's direction. For
          // example, sample 5 with peak 100 gives 0.4, which rounds to 0 and is drawn as 1.
          if (dist == 0) dist = sample > 0 ? 1 : -1;
          g.draw(new Line2D.Double(histX+i, zero, histX+i, zero - dist));
        }
      }
      else {
        g.setColor(X11Colors.BLUE);
        int zeroY = h+2; // base y for the histogram
        
        for(int i = 0; i < samplesToShow; i++) {
          float sample = (Float)tmp.get((tmp.size()-samplesToShow)+i);
          if (sample == 0) continue;
  
          // Unsigned bars rise up to 16 px, in proportion to sample / peak.
          g.draw(new Line2D.Double(histX+i, zeroY, histX+i, zeroY - (maxHistHeight * sample / peak)));
        }
      }
    }
    
    // Draw the text
    int labelYOffset = showHistory ? 16 : 7;
    g.setColor(textColor);
    String s = Util.formatMK(value);
    g.setFont(SpeedGauge.valueFont);
    g.drawString(s, w-(g.getFontMetrics().stringWidth(s)/2), h-labelYOffset);
  
    g.setFont(SpeedGauge.titleFont);
    FontMetrics fm = g.getFontMetrics();  
    g.drawString(title, w-(fm.stringWidth(title)/2), h+fm.getHeight());
    
    if (!Util.isEmpty(symbolLabel)) {
      if (isTop)
        g.drawString(symbolLabel, w-(fm.stringWidth(symbolLabel)/2), h+(fm.getHeight()*2));
      else
        g.drawString(symbolLabel, w-(fm.stringWidth(symbolLabel)/2), y-10-fm.getHeight());
    }
  }
  
  /**
   * Draws str centred on (x, y) and rotated by angle degrees. The save/restore pair keeps the
   * transform and font from leaking into later drawing.
   */
  private void drawRotatedText(Graphics2D g, Color fillColor, String str, int x, int y, double angle) {
    // Only FXGraphics2D gives access to the JavaFX graphics context
    if (!(g instanceof FXGraphics2D)) return;
    FontMetrics fm = g.getFontMetrics(SpeedGauge.scaleFont);
    GraphicsContext gc = ((FXGraphics2D)g).getGraphicsContext();
    gc.save();
    gc.setFont(UIUtil.toFXFont(SpeedGauge.scaleFont));
    gc.translate(x, y);
    gc.rotate(angle);
    gc.setFill(UIUtil.toFXColor(fillColor));
    gc.setFontSmoothingType(FontSmoothingType.LCD);
    // The text is shifted by half its width and half its ascent so that it straddles the rotated
    // origin.
    gc.fillText(str, -fm.stringWidth(str)/2, -fm.getAscent()/2);
    gc.restore();
  }
  
  private void drawArrow(Graphics2D g, Color strokeColor, Color fillColor, double x, double y, double angle) {
    // Only FXGraphics2D gives access to the JavaFX graphics context
    if (!(g instanceof FXGraphics2D)) return;
    GraphicsContext gc = ((FXGraphics2D)g).getGraphicsContext();
    gc.save();
    gc.setFill(UIUtil.toFXColor(fillColor));
    gc.setStroke(UIUtil.toFXColor(strokeColor));
    gc.translate(x, y);
    gc.rotate(angle);
    gc.setLineWidth(1);
    // In local coordinates the shaft runs from x = -13 to -2 and the head spans x = -4 to 0. After
    // the rotation the pointer lies along the needle direction at the given point.
    gc.strokeLine(-13, 0, -2, 0);
    gc.fillPolygon(new double[]{-4, 0, 0}, new double[]{0, -3, 3}, 3);
    gc.restore();
  }
  
  @Override synchronized public void onTick(Tick tick) {
    long lag = owner.dataContext.getCurrentTime()-tick.getTime();
    // Only delays between one minute and one hour are adopted; any other lag leaves the previous
    // lagMillis in place.
    if (lag < 3600000 && lag > 60 * 1000) // between 1 minute and 1 hour
      lagMillis = lag;
    // The tick is always queued, even when updateValue is then throttled. The periodic refresh
    // from ServiceSettings recomputes from the queued ticks later.
    ticks.addLast(tick);
    updateValue();
  }
  
  @Override synchronized public void propertyChange(PropertyChangeEvent evt) {
    if (!Util.in(type, "deltaSpread")) return;
    if (isThrottled()) return;
    // The throttle check runs before the property-name filter, so an unrelated property event can
    // still use up the 200 ms slot.
    if (!Util.in(evt.getPropertyName(), "bidSize", "askSize")) return;
    
    float prevValue = value;
    value = instrument.getBidSizeAsFloat() - instrument.getAskSizeAsFloat();
    updateStatistics();
    if (value != prevValue) owner.notifyRedraw();
  }
  
  @Override synchronized public void update(DOM dom) {
    if (!Util.in(type, "deltaDOM")) return;
    if (isThrottled()) return;
    
    float askVol = 0, bidVol = 0;
    // Sums every book level on each side, so the value is total bid size minus total ask size.
    for(DOMRow row : dom.getAskRows()) askVol += row.getSize();
    for(DOMRow row : dom.getBidRows()) bidVol += row.getSize();
    
    float prevValue = value;
    value = bidVol - askVol;
    updateStatistics();
    if (value != prevValue) owner.notifyRedraw();
  }
  
  /**
   * Truncated to whole seconds after removing the lag. For example, 12,345,678 with no lag gives
   * 12,345,000.
   */
  long getAdjustedTime() { return (owner.dataContext.getCurrentTime()-lagMillis)/1000*1000; }
  
  synchronized void updateValue() {
    // These types are driven by update and propertyChange instead of ticks.
    if (Util.in(type, "deltaDOM", "deltaSpread")) return; // handled separately
    if (isThrottled()) return;
  
    long currentTime = getAdjustedTime();
    // Outside trading hours the value is zeroed without statistics or a redraw notification.
    if (!instrument.isInsideTradingHours(currentTime, owner.dataContext.isRTH())) {
      value = 0;
      return;
    }
    
    float prevValue = value;
    value = computeValue();
    updateStatistics();
    if (value != prevValue) owner.notifyRedraw();
  }
  
  private boolean isThrottled() { // throttle updates to 5 times per second (200 millis);
    // Time is floored to a 200 ms slot, and a call is rejected while lastRefreshTime is still that
    // slot. For example, with the last accepted slot at 1000, a call at 1150 floors to 1000 and is
    // rejected, while a call at 1210 floors to 1200 and is accepted.
    long now = System.currentTimeMillis()/200*200;
    if (lastRefreshTime > now-200) return true; // throttled
    lastRefreshTime = now;
    return false;
  }
  
  private void updateStatistics() {
    long currentTime = getAdjustedTime();

    // update the peak value used to scale the history
    if (Math.abs(value) > peak) peak = Math.abs(value);
 
    // update the graph sample data
    if (lastSampleTime > 0 && lastSampleTime < currentTime) {
      // A new adjusted second has begun, so the previous second's lastSample is committed.
      samples.add(lastSample);
      // After more than 90 samples, the last 61 are kept (indices 30 to 90 of 91), and peak is
      // recomputed from them.
      if (samples.size() > 90) { // past 90 samples, trim to the most recent ones
        float max = 0;
        List tmp = new ArrayList(90);
        for(int i = samples.size()-60-1; i < samples.size(); i++) {
          tmp.add(samples.get(i));
          if (Math.abs((Float)samples.get(i)) > max) max = Math.abs((Float)samples.get(i));
        }
        samples = tmp;
        peak = max;
      }
      // The new second starts from the current value. The first call only records lastSampleTime
      // and adds no sample.
      lastSampleTime = currentTime;
      lastSample = value;
    }
    else if (lastSampleTime == 0) {
      lastSampleTime = currentTime;
    }
    
    // update the peak value for the current time interval
    if (signed) lastSample = value;
    else {
      // For unsigned types, lastSample keeps the second's running maximum, and non-positive values
      // do not change it.
      if (value > 0 && value > lastSample)
        lastSample = value;
    }

    // updated the max for the gauge
    float val = Math.abs(value);
    // scaleMax moves to the first scaleSteps entry at or above |value|. If no step reaches it,
    // scaleMax becomes |value| itself.
    if (val > scaleMax) {
      for(long dist : SpeedGauge.scaleSteps) {
        if (dist >= val) { scaleMax = dist; break; }
      }
      if (val > scaleMax) scaleMax = val;
    }    
  }
  
  float computeValue() {
    // Drops ticks older than the window, shifted back by lagMillis, from the head. This relies on
    // the deque being in time order.
    long oldest = owner.dataContext.getCurrentTime() - (windowSeconds*1000);
    oldest -= lagMillis;
    while(ticks.size() > 0 && ((Tick)ticks.getFirst()).getTime() < oldest) ticks.removeFirst();
    
    // An empty or "ticks" type counts the ticks left in the window instead of summing volume.
    if (Util.isEmpty(type) || Util.compare(type, "ticks"))
      return ticks.size();
    
    float res = 0;
    Iterator it = ticks.iterator();
    while(it.hasNext()) {
      Tick tick = (Tick)it.next();
      int toAdd = tick.getVolume();
      // For example, an ask tick of volume 3 and a bid tick of volume 0 give a volume of 4, an
      // askVol of 3, a bidVol of 1 and a deltaVol of 2.
      if (toAdd < 1) toAdd = 1; // count ticks with no volume as 1
      switch(type) {
        // These continue statements skip to the next tick in the while loop, not out of the
        // switch.
        case "askVol": if (!tick.isAskTick()) continue; break;
        case "bidVol": if (tick.isAskTick()) continue; break;
        case "deltaVol": if (!tick.isAskTick()) toAdd *= -1; break;
      }
      res += toAdd;
    }
    return res;
  }

}
