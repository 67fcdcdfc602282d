/*
 * Draws a volume profile over the price range between two anchors, one bar per profile row, with
 * optional point-of-control and upper/lower level lines and a thin box showing the move from open
 * to last price. loadSettings copies the settings into fields. createProfile supplies a
 * VolumeProfile, and getVolumeProfile reads it back from profileData by cast. layout turns the
 * rows into RowShape bounds and places the open/last box. paint, isHit and getTooltipText all read
 * the rowShapes list and openLastBox left by the most recent layout.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.profile.Profile;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.GraphScale;
import com.melsanex.platform.ui.util.LabelLayout;

import component.ComponentData;
import settings.ClockStyle;
import settings.DoubleValue;
import settings.EnumValueSetting;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class DeltaProfile extends ProfileComponent {
  boolean showOpenClose, alignLeft, showFill, reverseGradient, showImbalance, formatThousands;
  DeltaProfile$HistColorMethod histColorMethod;
  ColorInfo fillColor, barColor, bidColor, askColor, volLowColor, volHighColor, bidLowColor,
      bidHighColor, askLowColor, askHighColor, filterBgColor;
  DeltaProfile$HistColorAdjust histAdjust;
  double histContrast, volLowPercent, volHighPercent, bidLowPercent, bidHighPercent,
      askLowPercent, askHighPercent;
  Enums.Align labelAlign;
  EnumValueSetting histAlign;
  PathInfo pocBox, pocLine, uahBox, uahLine, ualBox, ualLine;
  ClockStyle lineFont, labelFont;
  DeltaProfile$LabelType labelType;
  DoubleValue filter, maxWidth;
  DeltaProfile$FilterType filterType;
  DeltaProfile$VolumeDivisor volumeDivisor;

  /**
   * Joins the bid and ask text in BID_ASK labels.
   */
  String separator = " x ";
  boolean hideZeroVolume = false;

  // Small bar showing the move from the open price to the last price
  Rectangle2D openLastBox;
  /**
   * Built by layout; an empty list means there are no bars to draw or hit-test.
   */
  List<RowShape> rowShapes = new ArrayList<>();
  /**
   * Starts disabled, so bid/ask text is not replaced by a dash until the filter is enabled.
   */
  DoubleValue volumeFilter = new DoubleValue(0, false);


  DeltaProfile(ComponentData data, BaseGraph graph) {
    super(data, graph);
  }

  @Override
  public void loadSettings() {
    SettingsBase s = componentData.getSettings();
    alignLeft = s.getEnum("align")==Enums.Align.LEFT;
    showOpenClose = s.is("showOC");
    showFill = s.is("showFill");
    reverseGradient = s.is("reverseGradient");
    showImbalance = s.is("showImb");
    formatThousands = s.is("formatMK");
    histColorMethod = s.getEnum("colorMethod");
    fillColor = s.get("fill");
    barColor = s.get("barColor");
    bidColor = s.get("bidColor");
    askColor = s.get("askColor");
    volLowColor = s.get("volLowColor");
    volHighColor = s.get("volHighColor");
    bidLowColor = s.get("bidLowColor");
    bidHighColor = s.get("bidHighColor");
    askLowColor = s.get("askLowColor");
    askHighColor = s.get("askHighColor");
    filterBgColor = s.get("filtBg");
    maxWidth = s.get("maxWidth");
    histAdjust = s.getEnum("histAdjust");
    histContrast = s.getDouble("histContrast");
    volLowPercent = s.getDouble("volLowPer");
    volHighPercent = s.getDouble("volHighPer");
    // Bid and ask percents become fractions here (25 becomes 0.25), while the volume percents keep
    // their raw value.
    bidLowPercent = s.getDouble("bidLowPer")/100.0;
    bidHighPercent = s.getDouble("bidHighPer")/100.0;
    askLowPercent = s.getDouble("askLowPer")/100.0;
    askHighPercent = s.getDouble("askHighPer")/100.0;
    histAlign = s.get("histAlign");
    labelAlign = s.getEnum("lblAlign");
    pocBox = s.getPath("pocBox");
    pocLine = s.getPath("pocLine");
    uahBox = s.getPath("uahBox");
    uahLine = s.getPath("uahLine");
    ualBox = s.getPath("ualBox");
    ualLine = s.getPath("ualLine");
    lineFont = s.get("lineFont");
    labelFont = s.get("lblFont");
    labelType = s.getEnum("lblType");
    filter = s.get("filt");
    filterType = s.getEnum("filtType");
    volumeDivisor = s.getEnum("volDiv");
    super.loadSettings();
  }

  /**
   * The cast holds as long as profileData came from createProfile.
   */
  public VolumeProfile getVolumeProfile() { return (VolumeProfile)profileData; }

  @Override
  public Profile createProfile(long start, long end) {
    return new VolumeProfile(start, end, getGraph().getData().getTicker(), dataSettings);
  }

  @Override
  public String getTooltipText(Point2D p) {
    BaseGraph gp = getGraph();
    List<RowShape> rs = rowShapes;
    VolumeProfile profile = getVolumeProfile();
    // Without a graph or its data, the tooltip is empty.
    if (gp == null || rs == null) return "";
    if (gp.getData() == null) return "";

    // A row under the pointer gives that row's own text; otherwise the tooltip is a summary of the
    // time span and, when a profile exists, its high and low prices.
    for (RowShape rowShape : rs) {
      if (rowShape.bounds.contains(p.getX(), p.getY()))
        return rowShape.getText();
    }

    String txt = tr("CMP_DELTA_PROFILE") + "\n";
    txt += formatTime(startAnchor.getTime()) + " - " + formatTime(endAnchor.getTime());
    if (profile != null) {
      txt += "\n" + tr("LBL_TOP")+": " + formatPrice(profile.getHighPrice());
      txt += "\n" + tr("LBL_BOTTOM")+": " + formatPrice(profile.getLowPrice());
    }
    return txt;
  }

  @Override
  public boolean isHit(Point2D p) {
    if (super.isHit(p)) return true;
    List<RowShape> rs = rowShapes;
    // Before any rows exist, the whole bounds count as a hit; after that, only a row bar or the
    // base check does.
    if (isEmpty(rs)) return bounds.contains(p);
    for (RowShape rowShape : rs)
      if (rowShape.bounds.contains(p)) return true;
    return false;
  }

  @Override
  public void layout() {
    super.layout();

    BaseGraph gp = getGraph();
    GraphScale scale = gp.getScale();
    VolumeProfile vp = getVolumeProfile();
    List<RowShape> rowShapes = new ArrayList<>();

    // Without a point of control there are no rows to lay out, so the list is cleared but
    // openLastBox keeps its previous value.
    if (vp.getPOC() == null) {
      this.rowShapes = rowShapes;
      return;
    }

    double w = maxWidth.getValue(), x;
    // With no fixed width, each bar is as wide as the widest label in the label font plus 12 px,
    // e.g. a widest label of 48 px gives 60.
    if (!maxWidth.isEnabled()) {
      Font f = labelFont.getFont();

      int max = -1;
      for (VolumeRow row : (List<VolumeRow>)(List)vp.getRows()) {
        String text = getLabel(row);
        int len = UIUtil.getStringWidth(text, f);
        if (len > max) { max = len; }
      }
      w = max + 12;
    }

    // Left-aligned bars start at the start anchor and others end at the right edge of the bounds;
    // x is then held no further left than half a bar width before the start anchor, e.g. start 100
    // and width 60 give at least 70.
    x = alignLeft ? startAnchor.getX() : bounds.getMaxX() - w;
    if (x < (startAnchor.getX() - w / 2)) x = startAnchor.getX() - w / 2;
    // When right-aligned with the open/last box shown, the bars shift 5 px left to leave room for
    // the 3 px box at the right edge.
    if (showOpenClose && !alignLeft) x -= 5;
    for (VolumeRow row : (List<VolumeRow>)(List)vp.getRows()) {
      double y1 = scale.toY(row.getStartPrice());
      double y2 = scale.toY(row.getEndPrice());
      // Each bar spans the row's price range on screen and is at least 2 tall, so thin rows stay
      // visible.
      Rectangle2D r = createRect(x, minOf(new double[] {y1, y2}), w, maxOf(new double[] {scaled(y1 - y2), 2}));
      rowShapes.add(new RowShape(this, row, r));
    }
    // The field is replaced only once the new list is complete.
    this.rowShapes = rowShapes;

    double open = gp.priceToY(vp.getOpenPrice());
    double last = gp.priceToY(vp.getLastPrice());
    // The box is 3 px wide and spans from the open to the last price, sitting 5 px left of the
    // bars when left-aligned or flush with the right edge otherwise.
    if (alignLeft)
      openLastBox = createRect(x - 5, Math.min(open, last), 3, Math.abs(last - open));
    else
      openLastBox = createRect(bounds.getMaxX()-3, Math.min(open, last), 3, Math.abs(last - open));
  }

  @Override
  public void paint(FXGraphics2D g) {
    Color c;
    // A missing fill color falls back to the palette's shape fill; with the open/last box on the
    // right, the fill stops 5 px short of it.
    if (fillColor.isEnabled()) {
      c = fillColor.getValue();
      if (c == null) c = getPalette().SHAPE_FILL;
      g.setColor(c);
      if (showOpenClose && !alignLeft)
        g.fill(createRect(bounds.getX(), bounds.getY(), bounds.getWidth()-5, bounds.getHeight()));
      else
        g.fill(bounds);
    }

    VolumeProfile profile = getVolumeProfile();
    List<RowShape> rs = rowShapes;

    // Level lines are drawn before the bars, so the bars paint over them.
    if (isNotEmpty(rs)) {
      if (pocLine.isEnabled()) {
        VolumeRow r = profile.getPOC();
        if (r != null) drawLabel(g, pocLine, "P:", (r.getStartPrice() + r.getEndPrice()) / 2f);
      }

      if (uahLine.isEnabled()) {
        // Only the last entry of the row list is tested for UAH, and only the first for UAL.
        VolumeRow r = rs.get(rs.size() - 1).row;
        if (r.isUAHigh()) drawLabel(g, uahLine, "UAH:", (r.getStartPrice() + r.getEndPrice()) / 2f);
      }

      if (ualLine.isEnabled()) {
        VolumeRow r = rs.get(0).row;
        if (r.isUALow()) drawLabel(g, ualLine, "UAL:", (r.getStartPrice() + r.getEndPrice()) / 2f);
      }

      for (int i = 0; i < rs.size(); i++)
        rs.get(i).paint(g);
    }

    Rectangle2D rect = openLastBox;
    if (rect != null && showOpenClose) {
      Defaults defaults = getDefaults();
      // The box color shows direction: up when last is above open, down when below, neutral when
      // they are equal.
      if (profile.getLastPrice() > profile.getOpenPrice())
        g.setColor(defaults.getBarUpColor());
      else if (profile.getLastPrice() < profile.getOpenPrice())
        g.setColor(defaults.getBarDownColor());
      else
        g.setColor(defaults.getBarNeutralColor());
      g.fill(rect);
    }

    drawContents(g);
    drawSelection(g);
  }


  /**
   * Draws a horizontal level line at the given price across the profile's span, with an optional
   * price label, stopping at the bar of the row that holds that price.
   */
  public void drawLabel(FXGraphics2D g, PathInfo info, String label, float price) {
    List<RowShape> rs = rowShapes;
    if (!info.isEnabled() || isEmpty(rs)) return;
    BaseGraph gp = getGraph();
    double x, x2, y;
    RowShape hits = null;
    for (RowShape rowShape : rs) {
      if (rowShape.row.contains(price)) { hits = rowShape; break; }
    }
    final Rectangle2D b = getGraph().getBounds();
    // Here w is the anchor span, not the bar width, so the clamp below uses a different width than
    // layout does.
    final double w = endAnchor.getX()-startAnchor.getX();
    y = gp.getScale().toY(price);
    x = startAnchor.getX();
    // A clipped profile runs the line to the graph's right edge instead of to the end anchor.
    x2 = clipped ? b.getMaxX() : endAnchor.getX();
    // When right-aligned with a fixed width, a span narrower than that width pulls the start left
    // to x2 minus the width.
    if (!alignLeft && maxWidth.isEnabled() && (x2 - x) < maxWidth.getValue()) x = x2 - maxWidth.getValue();
    // If a row contains the price, the line starts at that bar's right edge when left-aligned or
    // ends at its left edge otherwise, so it does not cross the bar.
    if (hits != null) {
      if (alignLeft)
        x = hits.bounds.getMaxX();
      else
        x2 = hits.bounds.getX();
    }
    if (x < (startAnchor.getX() - w / 2)) x = startAnchor.getX() - w / 2;
    if (lineFont.isEnabled()) {
      Ticker ticker = gp.getData().getTicker();
      String text = ticker.format(ticker.round(price));
      if (label != "") text = label + " " + text;
      LabelLayout layout = createLabel(text, lineFont.getValue());
      // Left-aligned, the text sits at the line's right end and the line is shortened by the text
      // width plus 2; otherwise the text sits at the left end and the line starts after the text
      // width plus 4.
      if (alignLeft) {
        layout.draw(g, x2 - layout.getWidth(), y - (layout.getHeight() / 2));
        x2 -= layout.getWidth() + 2;
      }
      else {
        layout.draw(g, x + 2, y - (layout.getHeight() / 2));
        x += layout.getWidth() + 4;
      }
    }
    drawPath(g, info);
    g.drawLine(x, y, x2, y);
  }

  /**
   * Builds a row's bar text from the label type: total volume, bid and ask joined by the
   * separator, or delta.
   */
  String getLabel(VolumeRow row) {
    switch (labelType) {
      case VOLUME:
        return formatVolume(row.getVolume());
      case BID_ASK: {
        String bidText = formatVolume(row.getBidVolume());
        if (!hideZeroVolume && row.getBidVolume() == 0) bidText = "";
        // With the volume filter on, a bid below the filter value shows as a dash.
        if (volumeFilter.isEnabled() && row.getBidVolume() < volumeFilter.getValue()) bidText = "-";
        String askText = formatVolume(row.getAskVolume());
        if (!hideZeroVolume && row.getAskVolume() == 0) askText = "";
        if (volumeFilter.isEnabled() && row.getBidVolume() < volumeFilter.getValue()) askText = "-";
        return bidText + separator + askText;
      }
      case DELTA: return formatVolume(row.getDelta());
    }
    return "";
  }

  /** Picks white or black text depending on how bright the given color is */
  Color contrastColor(Color c) {
    Color lc = getPalette().LINE;
    if (c == null) return lc;
    // The channel sum ranges from 0 to 765. Below 340 gives white, above 360 gives black, and the
    // 340–360 band or a null color gives the palette line color; e.g. (50, 50, 50) sums to 150 and
    // gives white.
    int sum = c.getBlue() + c.getRed() + c.getGreen();
    if (sum < 340) {	return X11Colors.WHITE; }
    else if (sum > 360) {	return X11Colors.BLACK; }
    return lc;
  }
}
