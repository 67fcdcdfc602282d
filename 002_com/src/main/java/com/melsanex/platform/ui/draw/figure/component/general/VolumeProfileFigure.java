/*
 * Draws a volume profile over a chart range as one horizontal bar per profile row, with each bar's
 * width scaled to the point-of-control (POC) volume. loadSettings copies the component's settings
 * into fields, and updateLayout turns the current VolumeProfile rows into VolumeRowShape
 * rectangles kept in volumeRows. draw, containsPoint, getTooltip and drawPriceLine all read that
 * list, so they reflect the most recent layout. Drawing order is the optional background fill, the
 * value-area band and lines, the POC/mid/high/low price lines, the bars coloured by POC or
 * value-area membership, then the overlay and handles.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.profile.Profile;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import app.chart.bars.SettingsUpdater;
import app.icons.ComponentModel;
import app.ui3.TextLabel;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;

public class VolumeProfileFigure extends FigureComponent {
  double valueAreaPercent;
  DoubleValueInfo maxWidth;
  boolean showBidAsk, showValueArea;
  boolean leftAligned, mirrored;
  Color barColor, bidColor, askColor;
  ColorInfo pocBarColor, fill;
  FontSetting volFont, lineFont;
  LineInfo pocLine, midLine, highLine, lowLine;
  ColorInfo vaBarColor;
  LineInfo rangeLines;
  ColorInfo rangeFill;
  /**
   * updateLayout replaces this list wholesale rather than mutating it, and readers copy the
   * reference into a local before iterating.
   */
  List<VolumeRowShape> volumeRows = new ArrayList<VolumeRowShape>();

  VolumeProfileFigure(ComponentModel def, ChartGraph chart) {
    super(def, chart);
  }

  @Override
  public void populateContextMenu(ContextMenu p, Point2D point) {
    addAction(p, Action.SHOW_FILL);
    // Each item flips the stored setting using the field's current value, so the checkmark shows
    // whatever loadSettings last read.
    addItem(p, "LBL_SHOW_VALUE_AREA", showValueArea, (SettingsUpdater) (m) -> m.setBooleanProperty("showValueArea", !showValueArea));
    addItem(p, "LBL_SHOW_BID_ASK", showBidAsk, (SettingsUpdater) (m) -> m.setBooleanProperty("showBAVol", !showBidAsk));
    Menu displayMenu = createSubMenu(p, "LBL_DISPLAY_SIDE");
    // One entry per left/right alignment, checked when it equals the stored "align" value.
    for(Align align : Align.leftRight())
      addItem(displayMenu, align.toString(), align == definition.getSettings().getEnum("align"), (m) -> m.setProperty("align", new EnumValue(align)));
  }

  @Override
  public String getTooltip(Point2D p) {
    ChartGraph figure = getChartController();
    // Without a chart controller or chart window there is nothing to describe, so the tooltip is
    // empty.
    if(figure == null || volumeRows == null) return "";
    if(figure.getChartWindow() == null) return "";
    // A bar under the pointer gives its own row tooltip; otherwise the text shows the range
    // prices, plus top and bottom once a profile exists.
    for(VolumeRowShape r : volumeRows)
      if(r.bounds.contains(p.getX(), p.getY())) return r.getTooltip();
    String s = translate("CMP_VOLUME_PROFILE") + "\n" + formatPrice(startPoint.getValue()) + " - " + formatPrice(endPoint.getValue());
    if(profile != null) {
      s += "\n" + translate("LBL_TOP") + ": " + formatPrice(profile.getHighPrice());
      s += "\n" + translate("LBL_BOTTOM") + ": " + formatPrice(profile.getLowPrice());
    }
    return s;
  }

  public VolumeProfile getVolumeProfile() {
    return (VolumeProfile)profile;
  }

  @Override
  public Profile createProfile(long start, long end) {
    // Requires a chart window with a ticker, and uses the tickInterval held by the superclass.
    return new VolumeProfile(start, end, getChartController().getChartWindow().getTicker(), this.tickInterval);
  }

  @Override
  public void loadSettings() {
    SettingsBase settings = definition.getSettings();
    // Only Align.LEFT counts as left; any other value lays bars out from the right.
    leftAligned = settings.getEnum("align") == Align.LEFT;
    maxWidth = (DoubleValueInfo)settings.get("maxWidth");
    barColor = settings.getColor("barColor");
    pocBarColor = (ColorInfo)settings.get("pocBarColor");
    showBidAsk = settings.is("showBAVol");
    bidColor = settings.getColor("bidColor");
    askColor = settings.getColor("askColor");
    fill = (ColorInfo)settings.get("fill");
    volFont = (FontSetting)settings.get("volFont");
    pocLine = (LineInfo)settings.get("pocLine");
    midLine = (LineInfo)settings.get("midLine");
    highLine = (LineInfo)settings.get("highLine");
    lowLine = (LineInfo)settings.get("lowLine");
    lineFont = (FontSetting)settings.get("lineFont");
    showValueArea = settings.is("showValueArea");
    valueAreaPercent = settings.getDouble("valueAreaPercent");
    vaBarColor = (ColorInfo)settings.get("vaBarColor");
    rangeLines = (LineInfo)settings.get("rangeLines");
    rangeFill = (ColorInfo)settings.get("rangeFill");
    // The superclass call comes after every field is assigned, so anything it runs sees the new
    // values.
    super.loadSettings();
  }

  @Override
  public boolean containsPoint(Point2D p) {
    if(super.containsPoint(p)) return true;
    List<VolumeRowShape> bars = volumeRows;
    // With no bars, hit-testing falls back to the figure bounds; once bars exist, only points
    // inside a bar (or accepted by the superclass) hit.
    if(isEmpty(bars)) return bounds.contains(p);
    for(VolumeRowShape b : bars) {
      if(b.bounds.contains(p)) return true;
    }
    return false;
  }

  @Override
  public void updateLayout() {
    super.updateLayout();
    ChartAxis axis = getChartController().getPriceScale();
    VolumeProfile profile = (VolumeProfile)this.profile;
    // Bar width is maxWidth when enabled, else the distance from the start x to the right edge of
    // the bounds.
    double width =  (maxWidth.isEnabled() ? maxWidth.getValue() : Math.abs(bounds.getMaxX() - startPoint.getX()));
    List<VolumeRowShape> bars = new ArrayList<VolumeRowShape>();
    VolumeRow poc = profile.getPOC();
    // With no POC there is no volume to scale against, so the layout ends with an empty bar list.
    if(poc == null) {
      volumeRows = bars;
      return;
    }
    // The left edge sits at the start x when left-aligned, else at the bounds' right edge minus
    // width, and is never left of start x minus half a width. For example, start 100, width 160
    // and maxX 150 give -10, which is clamped to 20, so mr is 180.
    double ml = (leftAligned ? startPoint.getX() : bounds.getMaxX() - width);
    if(ml < startPoint.getX() - width / 2) ml = startPoint.getX() - width / 2;
    double mr = ml + width;
    for(VolumeRow r : (List<VolumeRow>)(List)profile.getRows()) {
      // Width is proportional to the POC volume, with a 2 px minimum. For example, volume 50
      // against POC 200 at width 160 gives 40 px.
      double w = maxOf(width * (r.getVolume() / poc.getVolume()), 2);
      double y = axis.valueToY(r.getStartPrice());
      double y2 = axis.valueToY(r.getEndPrice());
      // Left-aligned bars grow rightward from ml, right-aligned bars end at mr and grow leftward.
      // The top is the smaller y, and the height is at least 2.
      Rectangle2D.Double b = createRect(leftAligned ? ml : mr - w, minOf(y, y2), w, maxOf(scale(y - y2), 2));
      bars.add(new VolumeRowShape(r, b, leftAligned, showBidAsk, askColor, bidColor, volFont));
    }
    volumeRows = bars;
  }

  @Override
  public void draw(FXGraphics2D g) {
    if(fill.isEnabled()) {
      Color c = fill.getValue();
      if(c == null) c = getChartTheme().SHAPE_FILL;
      g.setColor(c);
      g.fill(bounds);
    }

    List<VolumeRowShape> bars = volumeRows;
    if(isNotEmpty(bars)) {
      VolumeProfile profile = (VolumeProfile)this.profile;
      // The value area comes back as row indices, low at [0] and high at [1]; the band is drawn
      // only when both are non-negative, and both are clamped to the last bar.
      int[] va = profile.getValueArea(valueAreaPercent / 100.0);
      int vaHigh = va[1];
      int vaLow = va[0];

      // Unlike updateLayout, this falls back to the scaled start-to-end distance when maxWidth is
      // off.
      double width =  (maxWidth.isEnabled() ? maxWidth.getValue() : scale(endPoint.getX() - startPoint.getX()));
      if(showValueArea && vaHigh >= 0 && vaLow >= 0) {
        // Draw value area fill and lines
        if(vaHigh >= bars.size()) vaHigh = bars.size() - 1;
        if(vaLow >= bars.size()) vaLow = bars.size() - 1;

        VolumeRowShape high = bars.get(vaHigh);
        VolumeRowShape low = bars.get(vaLow);

        if(rangeFill.isEnabled()) {
          // The band runs from the top of the high row's bar to the bottom of the low row's bar.
          double top = high.bounds.getY();
          double bottom = low.bounds.getMaxY();
          double l = (leftAligned ? startPoint.getX() : bounds.getMaxX() - width);
          Color c = rangeFill.getValue();
          if(c == null) c = getChartTheme().SHAPE_FILL;
          g.setColor(c);
          g.fillRect(l, top, width, bottom - top);
        }
        // Range lines mark the high row's end price and the low row's start price, without a label
        // prefix.
        drawPriceLine(g, rangeLines, "", high.row.getEndPrice());
        drawPriceLine(g, rangeLines, "", low.row.getStartPrice());
      }

      if(pocLine.isEnabled()) {
        VolumeRow r = profile.getPOC();
        // The POC line sits at the midpoint of the POC row's price range.
        if(r  != null) drawPriceLine(g, pocLine, "P:", (r.getStartPrice() + r.getEndPrice()) / 2);
      }
      drawPriceLine(g, midLine, "M:", (profile.getHighPrice() + profile.getLowPrice()) / 2);
      drawPriceLine(g, highLine, "H:", profile.getHighPrice());
      drawPriceLine(g, lowLine, "L:", profile.getLowPrice());

      for(int i = 0; i < bars.size(); i++) {
        VolumeRowShape r = bars.get(i);
        Color color = barColor;
        // Bar colour precedence is the POC colour, then the value-area colour for indices between
        // vaLow and vaHigh, then the plain bar colour.
        if(pocBarColor.isEnabled() && r.row.isPOC())
          color = pocBarColor.getColor();
        else if(showValueArea && vaBarColor.isEnabled() && i >= vaLow && i <= vaHigh)
          color = vaBarColor.getColor();
        r.paint(g, color);
        r.paintLabel(g);
      }
    }
    // The overlay and handles are painted last so they sit above the bars.
    paintOverlay(g);
    drawHandles(g);
  }

  /**
   * Draws a horizontal line at price from the profile start toward its end, stopped at the edge of
   * the first bar whose row contains the price. When lineFont is on, it adds a ticker-formatted
   * label.
   */
  public void drawPriceLine(FXGraphics2D g, LineInfo lineInfo, String prefix, float price) {
    List<VolumeRowShape> rows = volumeRows;
    // Nothing is drawn when the line is disabled or no bars are laid out.
    if(!lineInfo.isEnabled() || isEmpty(rows)) return;
    ChartGraph chart = getChartController();
    VolumeRowShape row = null;
    for(VolumeRowShape r : rows)
      if(r.row.contains(price)) {
        row = r;
        break;
      }
    Rectangle2D chartBounds = getChartController().getBounds();
    double width = endPoint.getX() - startPoint.getX();
    double start = startPoint.getX();
    double end = mirrored ? chartBounds.getMaxX() : endPoint.getX();
    // When right-aligned and the span is narrower than maxWidth, start moves left to end minus
    // maxWidth. For example, start 100, end 150 and max 160 give -10, later clamped to 75 by the
    // half-width rule.
    if(!leftAligned && maxWidth.isEnabled() && end - start < maxWidth.getValue())
      start = end - maxWidth.getValue();
    if(row != null) {
      if(leftAligned)
        start = row.bounds.getMaxX();
      else
        end = row.bounds.getX();
    }
    double y = chart.getPriceScale().valueToY(price);
    if(start < startPoint.getX() - width / 2) start = startPoint.getX() - width / 2;
    // Left-aligned, the label sits at the right end and the line is shortened by its width plus 2;
    // right-aligned, it sits at start+2 and the line starts after width plus 4.
    if(lineFont.isEnabled()) {
      Ticker ticker = chart.getChartWindow().getTicker();
      String label = ticker.format(ticker.round(price));
      if(prefix != "")
        label = prefix + " " + label;
      TextLabel lbl = createLabel(label, lineFont.getFont());
      if(leftAligned) {
        lbl.draw(g, end - lbl.getWidth(), y - lbl.getHeight() / 2);
        end -= (lbl.getWidth() + 2);
      } else {
        lbl.draw(g, start + 2, y - lbl.getHeight() / 2);
        start += (lbl.getWidth() + 4);
      }
    }
    applyLine(g, lineInfo);
    g.drawLine(start, y, end, y);
  }
}
