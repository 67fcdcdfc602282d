package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.ItemMeta;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.profile.Profile;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import app.icons.ComponentModel;
import app.ui3.TextLabel;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;

/**
 * Draws the ticks between two bars as one row per price, each holding the bid and ask volume traded
 * there: a histogram coloured by delta or volume, an optional delta bar, row labels, POC and
 * unfinished-auction outlines and lines, and a small open-to-last bar.
 */
public class DeltaProfile extends FigureComponent {
  boolean alignLeft, showOpenClose, showHistogram, invertGradient;
  // Zero bid or ask volumes show as blank in the bid x ask labels.
  boolean showZeros = false;
  String bidAskSeparator = " x ";
  HistColorMethod histColorMethod;
  HistColorAdjust histColorAdjust;
  double gradientFactor;
  double lowVolumeLevel, highVolumeLevel, lowPositiveLevel, highPositiveLevel, lowNegativeLevel, highNegativeLevel;
  ColorInfo fill, volumeColor, positiveColor, negativeColor, filterColor;
  ColorInfo lowVolumeColor, highVolumeColor, lowPositiveColor, highPositiveColor, lowNegativeColor, highNegativeColor;
  DoubleValueInfo maxWidth, labelFilter;
  FilterType filterType;
  EnumValue deltaBar;
  FontSetting labelFont, lineFont;
  LabelType labelType;
  Align align;
  PathInfo pocOutline, pocLine, uaHighOutline, uaHighLine, uaLowOutline, uaLowLine;
  List<DeltaProfileRow> deltaRows = new ArrayList<DeltaProfileRow>();
  // Small bar from the open price to the last price
  Rectangle2D openLastBox;

  DeltaProfile(ComponentModel def, ChartGraph chart) {
    super(def, chart);
  }

  @Override
  public String getTooltip(Point2D p) {
    ChartGraph chart = getChartController();
    // An empty string means no tooltip while the chart or its window is not ready.
    if(chart == null || deltaRows == null) return "";
    if(chart.getChartWindow() == null) return "";
    for(DeltaProfileRow r : deltaRows)
      if(r.contains(p.getX(), p.getY())) return r.popupText();
    String s = translate("CMP_DELTA_PROFILE") + "\n" + formatPrice(startPoint.getValue()) + " - " + formatPrice(endPoint.getValue());
    if(profile != null) {
      s += "\n" + translate("LBL_TOP") + ": " + formatPrice(profile.getHighPrice());
      s += "\n" + translate("LBL_BOTTOM") + ": " + formatPrice(profile.getLowPrice());
    }
    return s;
  }

  public VolumeProfile getVolumeProfile() {
    return (VolumeProfile)profile;
  }

  /** The volume profile keeps the bid and ask volume of each price row as the ticks come in. */
  @Override
  public Profile createProfile(long start, long end) {
    return new VolumeProfile(start, end, getChartController().getChartWindow().getTicker(), this.tickInterval);
  }

  @Override
  public void loadSettings() {
    SettingsBase settings = definition.getSettings();
    alignLeft = settings.getEnum("align") == Align.LEFT;
    showOpenClose = settings.is("showOC");
    labelFilter = (DoubleValueInfo)settings.get("filt");
    filterType = settings.getEnum("filtType");
    filterColor = settings.getColorInfo("filtBg");
    showHistogram = settings.is("showFill");
    histColorMethod = settings.getEnum("colorMethod");
    volumeColor = settings.getColorInfo("barColor");
    // A positive delta means more volume traded at the ask, so it takes the ask colours.
    positiveColor = settings.getColorInfo("askColor");
    negativeColor = settings.getColorInfo("bidColor");
    histColorAdjust = settings.getEnum("histAdjust");
    invertGradient = settings.is("reverseGradient");
    gradientFactor = settings.getDouble("histContrast");
    // The levels are percentages of the largest row, used as fractions: 25 becomes 0.25.
    lowVolumeColor = settings.getColorInfo("volLowColor");
    lowVolumeLevel = settings.getDouble("volLowPer") / 100;
    highVolumeColor = settings.getColorInfo("volHighColor");
    highVolumeLevel = settings.getDouble("volHighPer") / 100;
    lowNegativeColor = settings.getColorInfo("bidLowColor");
    lowNegativeLevel = settings.getDouble("bidLowPer") / 100;
    highNegativeColor = settings.getColorInfo("bidHighColor");
    highNegativeLevel = settings.getDouble("bidHighPer") / 100;
    lowPositiveColor = settings.getColorInfo("askLowColor");
    lowPositiveLevel = settings.getDouble("askLowPer") / 100;
    highPositiveColor = settings.getColorInfo("askHighColor");
    highPositiveLevel = settings.getDouble("askHighPer") / 100;
    maxWidth = (DoubleValueInfo)settings.get("maxWidth");
    deltaBar = (EnumValue)settings.get("histAlign");
    fill = settings.getColorInfo("fill");
    labelFont = (FontSetting)settings.get("lblFont");
    labelType = settings.getEnum("lblType");
    align = settings.getEnum("lblAlign");
    pocOutline = settings.getPath("pocBox");
    pocLine = settings.getPath("pocLine");
    uaHighOutline = settings.getPath("uahBox");
    uaHighLine = settings.getPath("uahLine");
    uaLowOutline = settings.getPath("ualBox");
    uaLowLine = settings.getPath("ualLine");
    lineFont = (FontSetting)settings.get("lineFont");
    // The base settings load last, after the fields here are filled in.
    super.loadSettings();
  }

  @Override
  public boolean containsPoint(Point2D p) {
    if(super.containsPoint(p)) return true;
    List<DeltaProfileRow> rows = deltaRows;
    // Before any rows exist, a hit anywhere in the bounds still selects the figure.
    if(isEmpty(rows)) return bounds.contains(p);
    for(DeltaProfileRow r : rows) {
      if(r.contains(p.getX(), p.getY())) return true;
    }
    return false;
  }

  @Override
  public void updateLayout() {
    super.updateLayout();
    ChartAxis axis = getChartController().getPriceScale();
    VolumeProfile profile = getVolumeProfile();
    List<DeltaProfileRow> rows = new ArrayList<DeltaProfileRow>();
    // With no POC the profile has no rows yet; the empty list still replaces the stale rows.
    if(profile.getPOC() == null) {
      deltaRows = rows;
      return;
    }
    // Every row is as wide as the max width. Without one, the widest label plus 12 pixels.
    double width = maxWidth.getValue();
    if(!maxWidth.isEnabled()) {
      width = 0;
      for(VolumeRow r : profile.getRows()) width = maxOf(width, textWidth(getLabel(r), labelFont.getFont()));
      width += 12;
    }
    // The rows never start more than half their width left of the start point.
    double x = (alignLeft ? startPoint.getX() : bounds.getMaxX() - width);
    if(x < startPoint.getX() - width / 2) x = startPoint.getX() - width / 2;
    // Right-aligned rows leave 5 pixels for the open/last bar.
    if(showOpenClose && !alignLeft) x -= 5;
    for(VolumeRow r : profile.getRows()) {
      double y = axis.valueToY(r.getStartPrice());
      double y2 = axis.valueToY(r.getEndPrice());
      rows.add(new DeltaProfileRow(this, r, createRect(x, minOf(y, y2), width, scale(y - y2))));
    }
    deltaRows = rows;
    // The open/last bar is 3 pixels wide, left of the rows or at the right edge of the bounds.
    double open = axis.valueToY(profile.getOpenPrice());
    double last = axis.valueToY(profile.getLastPrice());
    openLastBox = createRect(alignLeft ? x - 5 : bounds.getMaxX() - 3, minOf(open, last), 3, scale(last - open));
  }

  @Override
  public void draw(FXGraphics2D g) {
    if(fill.isEnabled()) {
      Color c = fill.getValue();
      if(c == null) c = getChartTheme().SHAPE_FILL;
      g.setColor(c);
      // The fill stops 5 pixels short on the right, so it leaves the open/last bar uncovered.
      if(showOpenClose && !alignLeft) g.fill(createRect(bounds.getX(), bounds.getY(), bounds.getWidth() - 5, bounds.getHeight()));
      else g.fill(bounds);
    }

    List<DeltaProfileRow> rows = deltaRows;
    VolumeProfile profile = getVolumeProfile();
    if(isNotEmpty(rows)) {
      VolumeRow r = profile.getPOC();
      if(r != null) drawPriceLine(g, pocLine, "P:", (r.getStartPrice() + r.getEndPrice()) / 2);
      // Rows run from the lowest price up: only the top row can be an unfinished high and only
      // the bottom row an unfinished low.
      r = rows.get(rows.size() - 1).row;
      if(r.isUAHigh()) drawPriceLine(g, uaHighLine, "UAH:", (r.getStartPrice() + r.getEndPrice()) / 2);
      r = rows.get(0).row;
      if(r.isUALow()) drawPriceLine(g, uaLowLine, "UAL:", (r.getStartPrice() + r.getEndPrice()) / 2);
      for(DeltaProfileRow row : rows) {
        if(row.isOnScreen()) row.draw(g);
      }
    }

    Rectangle2D rect = openLastBox;
    if(showOpenClose && rect != null) {
      Defaults defaults = getDefaults();
      // Up, down or neutral colour as the last price is above, below or at the open.
      if(profile.getLastPrice() > profile.getOpenPrice()) g.setColor(defaults.getBarUpColor());
      else if(profile.getLastPrice() < profile.getOpenPrice()) g.setColor(defaults.getBarDownColor());
      else g.setColor(defaults.getBarNeutralColor());
      g.fill(rect);
    }
    paintOverlay(g);
    drawHandles(g);
  }

  /**
   * Draws a horizontal line at the price, with an optional price label; the line stops at the edge
   * of the row holding that price.
   */
  public void drawPriceLine(FXGraphics2D g, PathInfo path, String prefix, float price) {
    List<DeltaProfileRow> rows = deltaRows;
    if(!path.isEnabled() || isEmpty(rows)) return;
    ChartGraph chart = getChartController();
    DeltaProfileRow row = null;
    for(DeltaProfileRow r : rows)
      if(r.row.contains(price)) {
        row = r;
        break;
      }
    double width = endPoint.getX() - startPoint.getX();
    double start = startPoint.getX();
    double end = extendToEdge ? chart.getBounds().getMaxX() : endPoint.getX();
    if(!alignLeft && maxWidth.isEnabled() && end - start < maxWidth.getValue())
      start = end - maxWidth.getValue();
    if(row != null) {
      if(alignLeft)
        start = row.bounds.getMaxX();
      else
        end = row.bounds.getX();
    }
    double y = chart.getPriceScale().valueToY(price);
    if(start < startPoint.getX() - width / 2) start = startPoint.getX() - width / 2;
    if(lineFont.isEnabled()) {
      Ticker ticker = chart.getChartWindow().getTicker();
      String label = prefix + " " + ticker.format(ticker.round(price));
      TextLabel lbl = createLabel(label, lineFont.getValue());
      // Left-aligned labels sit at the right end of the line, others at its left end; the line
      // is shortened by the label.
      if(alignLeft) {
        lbl.draw(g, end - lbl.getWidth(), y - lbl.getHeight() / 2);
        end -= (lbl.getWidth() + 2);
      } else {
        lbl.draw(g, start + 2, y - lbl.getHeight() / 2);
        start += (lbl.getWidth() + 4);
      }
    }
    applyPath(g, path);
    g.drawLine(start, y, end, y);
  }

  /** The text of the row label for the label type, as sized when the rows have no fixed width. */
  String getLabel(VolumeRow row) {
    switch(labelType) {
      case VOLUME: return formatValue(row.getVolume());
      case BID_ASK: {
        String bid = !showZeros && row.getBidVolume() == 0 ? "" : formatValue(row.getBidVolume());
        String ask = !showZeros && row.getAskVolume() == 0 ? "" : formatValue(row.getAskVolume());
        return bid + bidAskSeparator + ask;
      }
      default: return formatValue(row.getDelta());
    }
  }

  String formatValue(double value) {
    return ChartUtil.formatVolume(value);
  }

  /** Picks white or black text as the row colour is dark or light; the line colour without one or in between. */
  Color getTextColor(Color c) {
    Color line = getChartTheme().LINE;
    if(c == null) return line;
    int sum = c.getRed() + c.getGreen() + c.getBlue();
    if(sum < 340) return X11Colors.WHITE;
    if(sum > 360) return X11Colors.BLACK;
    return line;
  }

  /** Whether the histogram is coloured by the row volume or by the row delta (ask against bid). */
  enum HistColorMethod { VOLUME, DELTA }

  /** How the histogram colour follows the row size: not at all, in steps at the low and high levels, or in a gradient. */
  enum HistColorAdjust { NONE, LEVELS, GRADIENT }

  /**
   * Filter display modes; the label is translated once when the enum loads, and the short code is
   * the stored key.
   */
  enum FilterType implements ItemMeta { TEXT("FILTER_TEXT", "T"), COLOR("FILTER_COLOR", "C"), TEXT_COLOR("FILTER_TEXT_COLOR", "TC");
    private String label;
    private String shortCode;
    private FilterType(String label, String shortCode) { this.label = BarFactory.translate(label, new Object[0]); this.shortCode = shortCode; }
    @Override
    public String getShortCode() { return shortCode; }
    @Override
    public String toString() { return label; }
  }

  /**
   * Row label content; BID_ASK shows bid and ask joined by the separator, and DELTA shows the row
   * delta.
   */
  enum LabelType implements ItemMeta { VOLUME("LBL_VOLUME", "V"), BID_ASK("LBL_BID_ASK", "BA"), DELTA("LBL_DELTA", "D");
    private String label;
    private String shortCode;
    private LabelType(String label, String shortCode) { this.label = BarFactory.translate(label, new Object[0]); this.shortCode = shortCode; }
    @Override
    public String getShortCode() { return shortCode; }
    @Override
    public String toString() { return label; }
  }
}
