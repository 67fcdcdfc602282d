/*
 * Holds one indicator's label on the time axis: the formatted time text, an optional tag, and the
 * pixel x where it was last placed. The axis calls updateX to map time to x, and drawLabel and
 * containsX then use that x. Until then x stays at -9999, far left of any visible area.
 */
package com.melsanex.platform.ui.draw.graph;

import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.IndicatorInfo;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/** Used internally by the timeaxis to track an indicator time label. */
public class IndicatorTimeLabel {
  TimeAxis timeAxis;
  String id;
  TextLabel textLayout, tagLayout;
  IndicatorInfo indicatorInfo;
  long time;
  double x = -9999;

  IndicatorTimeLabel(String id, long time, IndicatorInfo indicatorInfo, TimeAxis timeAxis) {
    this.id = id;
    this.time = time;
    this.indicatorInfo = indicatorInfo;
    this.timeAxis = timeAxis;

    this.textLayout = new TextLabel(timeAxis.formatLabel(time), indicatorInfo.getTextStyle());
    if (indicatorInfo.isShowTag()) {
      this.tagLayout = ChartUtil.createTextLabel(indicatorInfo.getTag(), indicatorInfo.getTagStyle());

    }
  }

  public String getId() { return id; }

  public boolean isTimeGuide() {
    return id.startsWith("timeGuide:");
  }

  public Long getGuideTime() {
    // Parses the text after the first colon, so "timeGuide:5000" gives 5000. With no colon it
    // returns null, and null is also the fallback passed for text that does not parse.
    int idx = id.indexOf(':');
    if (idx < 0) {
      return null;
    }
    return Util.toLong(id.substring(idx+1), (Long)null);
  }
  
  public boolean containsX(double x) {
    double w = textLayout.getWidth();
    // The hit test is horizontal only and centered on x: at x 100 with a 40 pixel label, 80 to 120
    // match.
    return x >= (this.x - w/2) && x <= (this.x + w/2);
  }

  public double getX() {
    return x;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    if (time == this.time) {
      return;
    }
    this.time = time;
    this.textLayout = new TextLabel(timeAxis.formatLabel(this.time), indicatorInfo.getTextStyle());

  }

  void updateX() {
    x = timeAxis.timeToXCached(time);
  }

  void drawLabel(FXGraphics2D g, boolean drawGuides) {
    if (!indicatorInfo.isShowLabel()) {
      return;
    }
    Rectangle2D bounds = timeAxis.bounds;
    TextLabel tlo = this.textLayout;
    double w1 = tlo.getWidth();
    double x1 = x-w1/2;
    // Skips a label whose left edge is past the axis' right end, or whose padded box, ending at
    // x1+w1+4, lies wholly left of 0.
    if (x1 > bounds.getMaxX() || x1+w1+4 <= 0) {
      return;
    }

    int h1 = (int) tlo.getHeight();
    double y = bounds.getY() + (drawGuides ? 6 : 3);

    Color bkg = IndicatorHome.getLabelColor(indicatorInfo, timeAxis.chart.getChartTheme());
    if (bkg != null) {
      g.setColor(bkg);
      g.fill(UIUtil.createRect(x1-4, y-2, w1+8, h1+4));
    }

    if (indicatorInfo.isOutlineEnabled() && indicatorInfo.getOutlineColor() != null) {
      g.setColor(indicatorInfo.getOutlineColor());
      g.setStroke(LineStrokes.THIN_SOLID_LINE);
      g.draw(UIUtil.createRect(x1-4, y-2, w1+8, h1+4));
    }
    tlo.draw(g, x1, y);

    TextLabel tlot = this.tagLayout;
    if (indicatorInfo.isShowTag()) {
      // showTag may now be true even though no tag layout was built in the constructor; in that
      // case only the label is drawn.
      if (tlot == null) {
        return;
      }
      h1 = (int) tlot.getHeight();
      w1 = tlot.getWidth();
      // The tag sits above the axis: its box ends 2 pixels above the axis top, and the text starts
      // 2 pixels below the box's top.
      y = bounds.getY()-2;
      x1 = x-w1/2;
      bkg = indicatorInfo.getTagBgColor();
      if (bkg != null) {
        g.setColor(bkg);
        g.fill(UIUtil.createRect(x1-4, y-h1-4, w1+6, h1+4));
      }

      tlot.draw(g, x1, y-h1-2);
    }
  }
}
