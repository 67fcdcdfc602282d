/*
 * Lays out and paints a TPO market profile on a price chart, with an optional volume profile
 * beside it. loadSettings copies the definition's settings into fields; updateLayout turns the
 * profile's rows into cached screen rectangles (cell painters and volume row shapes) and computes
 * profileBounds; paint draws fills, price lines, markers, range bars, value areas, cells, volume
 * bars and labels from that cache. getTooltip and contains hit-test the same cached lists, so they
 * reflect the last layout. paint reads profileBounds and the cached rows, so updateLayout must
 * have run before it.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.SettingsUpdater;
import app.core.CoordinateMapper;
import app.icons.ComponentModel;
import app.ui3.TextLabel;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.PocMethod;
import com.melsanex.platform.common.Enums.VPSide;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.profile.Profile;
import com.melsanex.platform.sdk.profile.TPOProfile;
import com.melsanex.platform.sdk.profile.TPORow;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;
import settings.IntSetting;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class TPOComponent extends FigureComponent {
  // Settings
  int subInterval;
  PocMethod pocMethod;
  /**
   * Both are fractions, not percents: loadSettings divides the stored value by 100, so a setting
   * of 70 becomes 0.7.
   */
  double valueAreaPercent, vpVaPercent;
  double cellWidth;
  DoubleValueInfo openRange, ibRange;
  boolean cellGradient, showVpBidAsk, showValueArea, alignLeft, showVpValueArea, showVp, vpAdjacent;
  Color barColor, orColor, ibrColor, vpBarColor, vpBidColor, vpAskColor;
  ColorInfo openMarker, closeMarker, pocBarColor, fill, vaBarColor, rangeFill, vpPocColor, vpVaBarColor, vpRangeFill;
  FontSetting rowTotals, letters, lineFont, vpVolFont;
  LineInfo pocLine, midLine, highLine, lowLine, rangeLines, vpRangeLines, vpPocLine;
  /**
   * Fractions of the initial balance height, also divided by 100 on load; paint uses them to place
   * the extension lines above and below that range.
   */
  double ibrExt1, ibrExt2, ibrExt3, ibrExt4;
  LineInfo ibrExtTop1, ibrExtBottom1, ibrExtTop2, ibrExtBottom2, ibrExtTop3, ibrExtBottom3, ibrExtTop4, ibrExtBottom4;
  double vpWidth;
  ColorInfo s1Color, s2Color, s3Color;
  int s1Start, s1End, s2Start, s2End, s3Start, s3End;

  /**
   * Holds one TpoCellPainter per profile row, in the profile's row order; updateLayout replaces
   * the whole list, and paint indexes it by value area row numbers.
   */
  List tpoRows = new ArrayList();
  Rectangle2D openRangeRect, ibRangeRect;
  /**
   * Holds VolumeRowShape objects; it is left empty when no volume profile is laid out, so the hit
   * tests and label painting just skip it.
   */
  List volumeRows = new ArrayList();
  double rowTotalsX = 0;
  /**
   * Union of the cells and the OR/IB bars, widened 16px on each side whose marker is enabled;
   * paint anchors the edge markers to it and the volume profile layout positions against it.
   */
  Rectangle2D profileBounds;

  Path2D openMarkerShape;
  Path2D closeMarkerShape;

  {
    // Both markers are triangles 16px tall built around the origin; paint translates the graphics
    // to the anchor point, fills the shape and translates back. The close marker's tip points left
    // (to x - 6), the open marker's tip points right (to x + 6).
    double w = 5, h = 8;
    double x = 0, y = 0;
    closeMarkerShape = new Path2D.Double();
    closeMarkerShape.moveTo(x + w, y - h);
    closeMarkerShape.lineTo(x - w - 1, y);
    closeMarkerShape.lineTo(x + w, y + h);
    closeMarkerShape.closePath();

    openMarkerShape = new Path2D.Double();
    openMarkerShape.moveTo(x - w, y - h);
    openMarkerShape.lineTo(x + w + 1, y);
    openMarkerShape.lineTo(x - w, y + h);
    openMarkerShape.closePath();
  }

  TPOComponent(ComponentModel model, ChartGraph chart) {
    super(model, chart);
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D point) {
    addAction(menu, Action.SHOW_FILL);
    // The menu action writes the negation of the current field value, so it toggles the stored
    // setting rather than setting it outright.
    addItem(menu, "LBL_SHOW_VALUE_AREA", showValueArea, (SettingsUpdater) updater -> updater.setBooleanProperty("showValueArea", !showValueArea));
    Menu subMenu = createSubMenu(menu, "LBL_DISPLAY_SIDE");
    // One entry per left/right alignment; the entry matching the stored "align" enum is shown as
    // selected.
    for(var val : Align.leftRight()) {
      addItem(subMenu, val.toString(), val == definition.getSettings().getEnum("align"), (SettingsUpdater) updater -> updater.setProperty("align", new EnumValue(val)));
    }
  }

  /**
   * The cast holds because createProfile always builds a TpoCombinedProfile.
   */
  public TpoCombinedProfile getProfileData() {
    return (TpoCombinedProfile)profile;
  }

  @Override
  public Profile createProfile(long startTime, long endTime) {
    // The combined profile covers the given time range and uses the chart window's ticker and this
    // figure's tick interval.
    return new TpoCombinedProfile(this, startTime, endTime, getChartController().getChartWindow().getTicker(), tickInterval);
  }

  @Override
  public boolean isDataMissing() {
    if(super.isDataMissing()) return true;
    // With the volume profile turned on, the figure counts as incomplete until that profile has
    // been set.
    if(showVp && getProfileData().volumeProfile == null) return true;
    return false;
  }

  @Override
  public String getTooltip(Point2D point) {
    ChartGraph chart = getChartController();
    if(chart == null) return "";

    if(chart.getChartWindow() == null) return "";

    // TPO cells are tested before volume bars and the first rectangle containing the point
    // supplies the tooltip; with no hit, a summary of the start/end prices and the profile's high
    // and low is returned.
    if(tpoRows != null) {
      for(Object r : tpoRows) {
        TpoCellPainter tp = (TpoCellPainter)r;
        if(tp.bounds.contains(point.getX(), point.getY())) return tp.getTooltip();
      }
    }
    if(volumeRows != null) {
      for(Object r : volumeRows) {
        VolumeRowShape tp = (VolumeRowShape)r;
        if(tp.bounds.contains(point.getX(), point.getY())) return tp.getTooltip();
      }
    }
    // Default back to the normal tooltip
    String tt = getString("CMP_TPO") + "\n" + formatPrice(startPoint.getPrice()) + " - " + formatPrice(endPoint.getPrice());
    if(profile != null) {
      tt += "\n" + getString("LBL_TOP") + ": " + formatPrice(profile.getHighPrice());
      tt += "\n" + getString("LBL_BOTTOM") + ": " + formatPrice(profile.getLowPrice());
    }
    return tt;
  }

  @Override
  public void loadSettings() {
    SettingsBase s = definition.getSettings();
    subInterval = s.getInt("subInterval");
    pocMethod = (PocMethod)s.getEnum("pocMethod");
    rowTotals = (FontSetting)s.get("rowTotals");
    letters = (FontSetting)s.get("letters");
    openMarker = (ColorInfo)s.get("openMarker");
    closeMarker = (ColorInfo)s.get("closeMarker");
    pocLine = (LineInfo)s.get("pocLine");
    midLine = (LineInfo)s.get("midLine");
    highLine = (LineInfo)s.get("highLine");
    lowLine = (LineInfo)s.get("lowLine");
    lineFont = (FontSetting)s.get("lineFont");
    alignLeft = s.getEnum("align") == Align.LEFT;
    cellWidth = s.getDouble("cellWidth");
    cellGradient = s.is("cellGradient");
    barColor = s.getColor("barColor");
    pocBarColor = (ColorInfo)s.get("pocBarColor");
    fill = (ColorInfo)s.get("fill");
    showValueArea = s.is("showValueArea");
    // Percent settings are stored as fractions from here on, for example 70 becomes 0.7.
    valueAreaPercent = s.getDouble("valueAreaPercent") / 100;
    vaBarColor = (ColorInfo)s.get("vaBarColor");
    rangeLines = (LineInfo)s.get("rangeLines");
    rangeFill = (ColorInfo)s.get("rangeFill");
    openRange = (DoubleValueInfo)s.get("openRange");
    orColor = s.getColor("orColor");
    ibRange = (DoubleValueInfo)s.get("ibRange");
    ibrColor = s.getColor("ibrColor");
    ibrExt1 = s.getDouble("ibrExt1") / 100;
    ibrExtTop1 = (LineInfo)s.get("ibrExtTop1");
    ibrExtBottom1 = (LineInfo)s.get("ibrExtBottom1");
    ibrExt2 = s.getDouble("ibrExt2") / 100;
    ibrExtTop2 = (LineInfo)s.get("ibrExtTop2");
    ibrExtBottom2 = (LineInfo)s.get("ibrExtBottom2");
    ibrExt3 = s.getDouble("ibrExt3") / 100;
    ibrExtTop3 = (LineInfo)s.get("ibrExtTop3");
    ibrExtBottom3 = (LineInfo)s.get("ibrExtBottom3");
    ibrExt4 = s.getDouble("ibrExt4") / 100;
    ibrExtTop4 = (LineInfo)s.get("ibrExtTop4");
    ibrExtBottom4 = (LineInfo)s.get("ibrExtBottom4");
    showVp = s.is("showVP");
    vpAdjacent = s.getEnum("vpSide") == VPSide.ADJACENT;
    vpWidth = s.getDouble("vpWidth");
    vpBarColor = s.getColor("vpBarColor");
    vpPocColor = (ColorInfo)s.get("vpPocColor");
    vpPocLine = (LineInfo)s.get("vpPocLine");
    showVpBidAsk = s.is("showVpBA");
    vpBidColor = s.getColor("vpBidColor");
    vpAskColor = s.getColor("vpAskColor");
    vpVolFont = (FontSetting)s.get("vpVolFont");
    showVpValueArea = s.is("showVPVA");
    vpVaPercent = s.getDouble("vpVAP") / 100;
    vpVaBarColor = (ColorInfo)s.get("vpVaBarColor");
    vpRangeFill = (ColorInfo)s.get("vpRangeFill");
    vpRangeLines = (LineInfo)s.get("vpRangeLines");

    s1Color = (ColorInfo)s.get("s1Color");
    s1Start = ((IntSetting)s.get("s1Start")).getValue();
    s1End = ((IntSetting)s.get("s1End")).getValue();
    s2Color = (ColorInfo)s.get("s2Color");
    s2Start = ((IntSetting)s.get("s2Start")).getValue();
    s2End = ((IntSetting)s.get("s2End")).getValue();
    s3Color = (ColorInfo)s.get("s3Color");
    s3Start = ((IntSetting)s.get("s3Start")).getValue();
    s3End = ((IntSetting)s.get("s3End")).getValue();
    super.loadSettings();
    // Turning the volume profile off discards it, so layout and paint skip it; turning it back on
    // makes isDataMissing report true until a volume profile is set again.
    if(!showVp) getProfileData().volumeProfile = null;
  }

  @Override
  public boolean contains(Point2D point) {
    // Extends the hit area past the base shape to every laid-out cell and volume bar.
    if(super.contains(point)) return true;
    for(Object tpoRow : tpoRows) {
      TpoCellPainter tp = (TpoCellPainter)tpoRow;
      if(tp.bounds.contains(point)) return true;
    }
    for(Object value : volumeRows) {
      VolumeRowShape row = (VolumeRowShape)value;
      if(row.bounds.contains(point)) return true;
    }
    return false;
  }

  @Override
  public void updateLayout() {
    super.updateLayout();

    ChartGraph chart = getChartController();
    // w is the width available to the profile; an adjacent volume profile reserves vpWidth of it.
    double w = bounds.getWidth();
    double start = 0;
    if(showVp && vpAdjacent) w -= vpWidth;
    TPOProfile profile = getProfileData().tpoProfile;
    ChartAxis yaxis = chart.getPriceScale();

    // Overhang from the close marker and the OR/IB rectangles. Rectangles are 3px wide
    if(!alignLeft && extendToEdge && closeMarker.isEnabled()) start += 16;

    // start is the running offset from the aligned edge; each range bar is 3px wide plus a 1px
    // gap. Example right-aligned with extendToEdge, close marker and both ranges on: start 16, IB
    // bar at w - 19, start 20, OR bar at w - 23, start 24.
    if(ibRange.isEnabled()) {
      double x = bounds.getX() + (alignLeft ? start: w - start - 3);
      start += 4;
      Point2D tl = ((CoordinateMapper)this).toPoint(x, yaxis.valueToY(profile.getIBRHigh()));
      Point2D lr = ((CoordinateMapper)this).toPoint(x + 3, yaxis.valueToY(profile.getIBRLow()));
      ibRangeRect = rectBetween(tl, lr);
    }
    else ibRangeRect = makeRect(0, 0, 0, 0);

    if(openRange.isEnabled()) {
      double x = bounds.getX() + (alignLeft ? start: w - start - 3);
      start += 4;
      Point2D tl = ((CoordinateMapper)this).toPoint(x, yaxis.valueToY(profile.getORHigh()));
      Point2D lr = ((CoordinateMapper)this).toPoint(x + 3, yaxis.valueToY(profile.getORLow()));
      openRangeRect = rectBetween(tl, lr);
    }
    else openRangeRect = makeRect(0, 0, 0, 0);

    // Reserves room for the row total text, sized by the widest count (getMaxCells as a string)
    // plus 4px.
    if(rowTotals.isEnabled()) {
      rowTotalsX = bounds.getX() + (alignLeft ? (start) : w - start);
      start += textWidth(profile.getMaxCells() + "", rowTotals.getFont()) + 4;
    }

    // Now populate the cell rectangles
    List cells = new ArrayList();
    // Start point of the plot, also used for the volume profile if present
    double wid = 0, xStartPos = bounds.getX() + (alignLeft ? (start) : w - start);
    TpoCellPainter previousCell = null;
    for(TPORow row : (List<TPORow>)(List)profile.getRows()) {
      // Row width is proportional to its cell count, e.g. cellWidth 8 with 5 cells gives 40px.
      wid = cellWidth * row.getCells().size();
      double yStart = yaxis.valueToY(row.getStartPrice());
      double yEnd = yaxis.valueToY(row.getEndPrice());
      // Taking min and max keeps the rectangle's height positive whichever way the axis maps
      // prices to y; the height is kept at least 1px.
      double ys = minOf(yStart, yEnd);
      double ye = maxOf(yStart, yEnd);

      // Each painter receives the previous row's painter, so rows are chained in profile order.
      TpoCellPainter cell = new TpoCellPainter(this, row, previousCell,
          createRect(alignLeft ? xStartPos : xStartPos - wid, ys + yaxis.getScaleFactor() / 2, wid, maxOf(ye - ys, 1)));
      previousCell = cell;
      cells.add(cell);
    }
    // Calculate Bounds
    double xMin=Double.MAX_VALUE, xMax=-Double.MAX_VALUE;
    double yMin=Double.MAX_VALUE, yMax=-Double.MAX_VALUE;

    // Start with the IB and OR rects
    if(ibRange.isEnabled()) {
      if(ibRangeRect.getX() < xMin) xMin = ibRangeRect.getX();
      if(ibRangeRect.getMaxX() > xMax) xMax = ibRangeRect.getMaxX();
    }
    if(openRange.isEnabled()) {
      if(openRangeRect.getX() < xMin) xMin = openRangeRect.getX();
      if(openRangeRect.getMaxX() > xMax) xMax = openRangeRect.getMaxX();
    }
    for(Object item : cells) {
      TpoCellPainter cell = (TpoCellPainter)item;
      if(cell.bounds.getX() < xMin) xMin = cell.bounds.getX();
      if(cell.bounds.getMaxX() > xMax) xMax = cell.bounds.getMaxX();
      if(cell.bounds.getY() < yMin) yMin = cell.bounds.getY();
      if(cell.bounds.getMaxY() > yMax) yMax = cell.bounds.getMaxY();
    }
    // Adds the same 16px the marker triangles need, matching the close-marker overhang reserved
    // above.
    if(openMarker.isEnabled()) xMin -= 16;
    if(closeMarker.isEnabled()) xMax += 16;
    profileBounds = boundsOf(xMin, yMin, xMax, yMax);

    this.tpoRows = cells;

    // Now create the VP rows
    VolumeProfile vp = getProfileData().volumeProfile;
    List sRows = new ArrayList();
    // Volume bars are only built when a POC exists, because every bar width is scaled against the
    // POC's volume.
    if(vp != null && showVp && vp.getPOC() != null) {
      VolumeRow poc = vp.getPOC();
      for(VolumeRow r : (List<VolumeRow>)(List)vp.getRows()) {
        // Bar width is the row's share of POC volume times vpWidth, at least 2px; e.g. POC 1000,
        // row 250, vpWidth 80 gives 20px.
        double barW = maxOf(r.getVolume() / poc.getVolume() * vpWidth, 2);
        double yStart = yaxis.valueToY(r.getStartPrice());
        double yEnd = yaxis.valueToY(r.getEndPrice());
        boolean lr = !alignLeft;
        // Force the shape to never be within the TPO rectangle
        double x1 = profileBounds.getX(), x2 = extendToEdge ? chart.getBounds().getMaxX() : profileBounds.getMaxX() + vpWidth;
        // Keeps the volume span from starting before the TPO plot's start position.
        if(x2 - vpWidth < xStartPos) x2 = xStartPos + vpWidth;
        // Left-aligned and adjacent puts the volume profile 2px left of the profile bounds;
        // left-aligned and not adjacent takes the last vpWidth of the span ending at x2.
        if(alignLeft) {
          if(vpAdjacent) {
            x2 = x1 - 2;
            x1 = x2 - vpWidth;
          }
          else x1 = x2 - vpWidth;
        }
        else {
          // Right-aligned and adjacent ends the span at x2 but moves it to 2px right of the
          // profile bounds if it would overlap them; not adjacent starts it at the figure's start
          // point.
          if(vpAdjacent) {
            x1 = x2 - vpWidth;
            if(x1 < profileBounds.getMaxX()) {
              x1 = profileBounds.getMaxX() + 2;
            }
          }
          else {
            x1 = startPoint.getX();
            x2 = x1 + vpWidth;
          }
        }

        // With lr true (right-aligned TPO) a bar starts at x1 and grows right; otherwise it ends
        // at x2 and grows left.
        sRows.add(new VolumeRowShape(r,
        createRect(lr ? x1 : x2 - barW, minOf(yStart, yEnd), barW, maxOf(scale(yStart-yEnd), 2)),
            lr, showVpBidAsk, vpAskColor, vpBidColor, vpVolFont));
      }
      this.volumeRows = sRows;
    }
    else {
      this.volumeRows = sRows;
    }
  }

  @Override
  public void paint(FXGraphics2D gr) {
    ChartGraph chart = getChartController();
    if(fill.isEnabled()) {
      // A null fill value falls back to the chart theme's shape fill.
      gr.setColor(fill.getValue() == null ? getChartTheme().SHAPE_FILL : fill.getValue());
      gr.fill(bounds);
    }

    ChartAxis yaxis = chart.getPriceScale();
    Ticker ticker = chart.getChartWindow().getTicker();
    TPOProfile profile = getProfileData().tpoProfile;
    // The mid line is the average of the profile's high and low.
    drawPriceLabel(gr, midLine, "M:", (profile.getHighPrice() + profile.getLowPrice()) / 2.0f);
    drawPriceLabel(gr, highLine, "H:", profile.getHighPrice());
    drawPriceLabel(gr, lowLine, "L:", profile.getLowPrice());
    if(pocLine.isEnabled()) {
      TPORow poc = profile.getPOC();
      if(poc != null) {
        drawPriceLabel(gr, pocLine, "P:", (poc.getStartPrice() + poc.getEndPrice()) / 2.0f);
      }
    }

    double ybh = yaxis.valueToY(profile.getIBRHigh());
    double ybl = yaxis.valueToY(profile.getIBRLow());
    // diff is the IB height in pixels; each extension level is offset from the IB edge by diff
    // times its fraction, turned back into a price and rounded to the ticker. Example: ybh 100,
    // ybl 200, ibrExt1 0.5 gives diff -100, a top line at y 50 and a bottom line at y 250.
    double diff = ybh - ybl;

    if(ibrExtTop1.isEnabled()) drawPriceLabel(gr, ibrExtTop1, "E1:", ticker.round(yaxis.yToValue(ybh + diff * ibrExt1)));
    if(ibrExtBottom1.isEnabled()) drawPriceLabel(gr, ibrExtBottom1, "E1:", ticker.round(yaxis.yToValue(ybl - diff * ibrExt1)));
    if(ibrExtTop2.isEnabled()) drawPriceLabel(gr, ibrExtTop2, "E2:", ticker.round(yaxis.yToValue(ybh + diff * ibrExt2)));
    if(ibrExtBottom2.isEnabled()) drawPriceLabel(gr, ibrExtBottom2, "E2:", ticker.round(yaxis.yToValue(ybl - diff * ibrExt2)));
    if(ibrExtTop3.isEnabled()) drawPriceLabel(gr, ibrExtTop3, "E3:", ticker.round(yaxis.yToValue(ybh + diff * ibrExt3)));
    if(ibrExtBottom3.isEnabled()) drawPriceLabel(gr, ibrExtBottom3, "E3:", ticker.round(yaxis.yToValue(ybl - diff * ibrExt3)));
    if(ibrExtTop4.isEnabled()) drawPriceLabel(gr, ibrExtTop4, "E4:", ticker.round(yaxis.yToValue(ybh + diff * ibrExt4)));
    if(ibrExtBottom4.isEnabled()) drawPriceLabel(gr, ibrExtBottom4, "E4:", ticker.round(yaxis.yToValue(ybl - diff * ibrExt4)));

    // Here only the marker on the aligned edge is drawn, at profileBounds; the marker on the other
    // side is drawn in the cell loop beside the row holding its price.
    if(alignLeft && openMarker.isEnabled()) {
      double y = yaxis.valueToY(profile.getOpenPrice());
      gr.translate(profileBounds.getX() + 8, y);
      gr.setColor(openMarker.getColor());
      gr.fill(openMarkerShape);
      gr.translate(-(profileBounds.getX() + 8), -y);
    }
    else if(!alignLeft && closeMarker.isEnabled()) {
      double y = yaxis.valueToY(profile.getLastPrice());
      gr.translate(profileBounds.getMaxX() - 8, y);
      gr.setColor(closeMarker.getColor());
      gr.fill(closeMarkerShape);
      gr.translate(-(profileBounds.getMaxX() - 8), -y);
    }

    if(ibRange.isEnabled()) {
      gr.setColor(ibrColor);
      gr.fill(ibRangeRect);
    }
    if(openRange.isEnabled()) {
      gr.setColor(orColor);
      gr.fill(openRangeRect);
    }

    // Value area row indices come from volume or time according to pocMethod; {-1, -1} means no
    // value area, and the same array is passed to every cell painter.
    int[] idx = showValueArea ? pocMethod == PocMethod.VOLUME ?
        profile.getVolumeValueArea(valueAreaPercent) : profile.getTimeValueArea(valueAreaPercent) : new int[]{-1, -1};
    int vaEnd = idx[1];
    int vaStart = idx[0];
    List rows = tpoRows;
    if(showValueArea && vaEnd >= 0 && vaStart >= 0 && !rows.isEmpty()) {
      // Indices past the last laid-out row are clamped to it so the get calls stay in range.
      if(vaEnd >= rows.size()) vaEnd = rows.size() - 1;
      if(vaStart >= rows.size()) vaStart = rows.size() - 1;
      // The fill runs from the top of the vaEnd row's rectangle down to the bottom of the vaStart
      // row's rectangle, and the range lines go at those rows' end and start prices.
      TpoCellPainter t1 = (TpoCellPainter)rows.get(vaEnd);
      TpoCellPainter t2 = (TpoCellPainter)rows.get(vaStart);

      if(rangeFill.isEnabled()) {
        gr.setColor(rangeFill.getColor());
        gr.fill(boundsOf(startPoint.getX(), t1.bounds.getY(), extendToEdge ? chart.getBounds().getMaxX() : endPoint.getX(), t2.bounds.getMaxY()));
      }
      drawPriceLabel(gr, rangeLines, "", t1.row.getEndPrice());
      drawPriceLabel(gr, rangeLines, "", t2.row.getStartPrice());
    }

    for(Object tpoRow : rows) {
      TpoCellPainter cell = (TpoCellPainter)tpoRow;
      cell.paintCells(gr, idx);

      // The opposite-side marker sits 8px beyond the edge of the row that contains the last price
      // (left-aligned) or the open price (right-aligned).
      if(alignLeft && closeMarker.isEnabled() && cell.row.contains(profile.getLastPrice())) {
        double y = yaxis.valueToY(profile.getLastPrice());
        gr.translate(cell.bounds.getMaxX() + 8, y);
        gr.setColor(closeMarker.getColor());
        gr.fill(closeMarkerShape);
        gr.translate(-(cell.bounds.getMaxX() + 8), -y);
      }
      else if(!alignLeft && openMarker.isEnabled() && cell.row.contains(profile.getOpenPrice())) {
        double y = yaxis.valueToY(profile.getOpenPrice());
        gr.translate(cell.bounds.getX() - 8, y);
        gr.setColor(openMarker.getColor());
        gr.fill(openMarkerShape);
        gr.translate(-(cell.bounds.getX() - 8), -y);
      }
    }

    VolumeProfile vp = getProfileData().volumeProfile;
    List sRows = volumeRows;
    if(vp != null && !isEmpty(sRows)) {
      // The volume profile has its own value area, computed with vpVaPercent and indexed into the
      // volume rows.
      idx = showVpValueArea ? vp.getValueArea(vpVaPercent) : new int[]{-1, -1};
      vaEnd = idx[1];
      vaStart = idx[0];
      if(showVpValueArea && vaEnd >= 0 && vaStart >= 0) {
        if(vaEnd >= sRows.size()) vaEnd = sRows.size() - 1;
        if(vaStart >= sRows.size()) vaStart = sRows.size() - 1;
        VolumeRowShape v1 = (VolumeRowShape)sRows.get(vaEnd);
        VolumeRowShape v2 = (VolumeRowShape)sRows.get(vaStart);

        if(vpRangeFill.isEnabled()) {
          double y1 = v1.bounds.getY();
          double y2 = v2.bounds.getMaxY();
          // x2 defaults to the chart's right edge when extending, else the figure's end point; the
          // branches below mirror the volume bar placement.
          double x1, x2 = extendToEdge ? chart.getSize().getMaxX() : endPoint.getX();

          if(alignLeft) {
            if(vpAdjacent) {
              x1 = startPoint.getX() - vpWidth;
              x2 = startPoint.getX();
            }
            else {
              x1 = x2 - vpWidth;
            }
          }
          else { // Right
            if(vpAdjacent) {
              x1 = x2 - vpWidth;
            }
            else {
              x1 = startPoint.getX();
              x2 = x1 + vpWidth;
            }
          }

          gr.setColor(vpRangeFill.getValue());
          gr.fill(boundsOf(x1, y1, x2, y2));
        }
        drawPriceLabel(gr, vpRangeLines, "", v1.row.getEndPrice());
        drawPriceLabel(gr, vpRangeLines, "", v2.row.getStartPrice());
      }

      if(vpPocLine.isEnabled()) {
        VolumeRow poc = vp.getPOC();
        if(poc != null) {
          drawPriceLabel(gr, vpPocLine, "P:", (poc.getStartPrice() + poc.getEndPrice()) / 2.0f);
        }
      }

      for(int i = 0, length = sRows.size(); i < length; i++) {
        VolumeRowShape r = (VolumeRowShape)sRows.get(i);

        Color c = vpBarColor;
        // The POC colour takes priority over the value area colour. Otherwise the bar uses
        // vpBarColor.
        if(vpPocColor.isEnabled() && r.row.isPOC()) c = vpPocColor.getValue();
        else if(showVpValueArea && vpVaBarColor.isEnabled() && i >= vaStart && i <= vaEnd) c = vpVaBarColor.getValue();
        r.paint(gr, c);
      }
      // Letters and volume labels are drawn after all cells and bars so they sit on top of them.
      paintTpoLabels(gr);
      paintVolumeLabels(gr);
    }
    else {
      paintTpoLabels(gr);
      paintVolumeLabels(gr);
    }
  }

  /** Draws the letters of every TPO row over the painted cells. */
  void paintTpoLabels(FXGraphics2D gr) {
    for(Object r : tpoRows) ((TpoCellPainter)r).paintLetters(gr);
  }

  /** Draws the volume labels of every volume row over the painted bars. */
  void paintVolumeLabels(FXGraphics2D gr) {
    for(Object r : volumeRows) ((VolumeRowShape)r).paintLabel(gr);
  }

  /**
   * Draws a horizontal line from the first bar to the end point or chart edge, with an optional
   * price label; the line is shortened so it never runs through the label.
   */
  public void drawPriceLabel(FXGraphics2D gr, LineInfo li, String suffix, double lineValue) {
    if(!li.isEnabled()) return;

    ChartGraph chart = getChartController();
    Rectangle2D bounds = chart.getBounds();
    double xl = startPoint.getX(); // Always start at the first bar
    double xr = extendToEdge ? bounds.getMaxX() : endPoint.getX();
    double y = chart.getPriceScale().valueToY(lineValue);

    // lineFont
    if(lineFont.isEnabled()) {
      Ticker ticker = chart.getChartWindow().getTicker();
      String label = ticker.format(ticker.round(lineValue));
      // The suffix argument is placed before the price with a space, so "H:" yields a label such
      // as "H: 101.25".
      if(suffix != "") label = suffix + " " + label;
      TextLabel tl = createLabel(label, lineFont.getFont());
      boolean drawLeft = alignLeft;
      // When true the label goes at the right end of the line; a non-adjacent volume profile
      // forces it false, which moves the label before the start point.
      if(showVp && drawLeft && !vpAdjacent) drawLeft = false;
      if(drawLeft) {
        tl.draw(gr, xr - tl.getWidth(), y - tl.getHeight() / 2);
        xr -= tl.getWidth() + 2; // Shorten the line
      }
      else {
        // The label sits 6px left of the line start and the line then begins 2px past the label;
        // e.g. xl 100 and width 40 give lx 54, text at 56, line from 98.
        double lx = xl - tl.getWidth() - 6;
        tl.draw(gr, lx + 2, y - tl.getHeight() / 2);
        xl = lx + (tl.getWidth() + 4);
      }
    }

    applyLine(gr, li);
    gr.drawLine(xl, y, xr, y);
  }
}
