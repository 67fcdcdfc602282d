package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the imprint of one bar (or of the summary profile): up to three columns side by side,
 * each showing the bar's price rows as a profile, a bid x ask, delta or volume grid, or a ladder.
 */
class ImprintFigure extends Figure
{
  final VolumeImprint study;
  ImprintProfileData data;
  /** Position of this figure in the study's per-bar list and that list, set by the study. */
  int index = -1;
  List siblings;

  /** Layout: the figure's area, the column origins, the column width and one rectangle a row. */
  Rectangle area;
  int[] columnX;
  String[] columnTypes;
  int columnWidth;
  List<Rectangle> rowAreas = new ArrayList<>();
  List<VolumeRow> rows = new ArrayList<>();
  double maxVolume, maxDelta;
  int[] valueArea, ladderValueArea, hvns, lvns;

  ImprintFigure(VolumeImprint study, ImprintProfileData data)
  {
    this.study = study;
    this.data = data;
  }

  void setData(ImprintProfileData data) { this.data = data; }

  VolumeProfile getProfile() { return data == null ? null : data.profile; }

  @Override
  public void layout(DrawContext ctx)
  {
    // Per-bar figures are laid out by the study once all figures are placed (onFiguresLaidOut);
    // the summary figure is in no such list and lays itself out here.
    if (siblings == null) layOut(ctx);
  }

  /**
   * Places the columns and the price rows. A summary profile takes summaryWidth pixels at the
   * left or right edge; a bar takes the bar width (capped by the maximum width when enabled),
   * aligned on its start time by the align setting.
   */
  void layOut(DrawContext ctx)
  {
    VolumeProfile vp = getProfile();
    if (vp == null) { area = null; return; }
    Rectangle bounds = ctx.getBounds();
    List<String> types = new ArrayList<>();
    int left, width;
    if (vp.isSummary()) {
      types.add(study.summaryType);
      width = study.summaryWidth;
      left = VolumeImprint.RIGHT.equals(study.summaryAlign) ? bounds.x + bounds.width - width - study.summaryOffset : bounds.x + study.summaryOffset;
    }
    else {
      if (study.c1Enabled) types.add(study.type1);
      if (study.c1Enabled && study.c2Enabled) types.add(study.type2);
      if (study.c2Enabled && study.c3Enabled) types.add(study.type3);
      width = ctx.getBarWidth() - 2;
      if (study.mwEnabled && width > study.maxWidth) width = study.maxWidth;
      int x = ctx.translateTime(vp.getStartTime());
      if (VolumeImprint.START.equals(study.alignSetting)) left = x;
      else if (VolumeImprint.END.equals(study.alignSetting)) left = x - width;
      else left = x - width / 2;
    }
    if (types.isEmpty() || width <= 0) { area = null; return; }
    columnTypes = types.toArray(new String[0]);
    columnWidth = width / columnTypes.length;
    columnX = new int[columnTypes.length];
    for (int i = 0; i < columnX.length; i++) columnX[i] = left + i * columnWidth;

    List<VolumeRow> rows = new ArrayList<>(vp.getRows());
    List<Rectangle> rowAreas = new ArrayList<>(rows.size());
    int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
    for (VolumeRow row : rows) {
      int y1 = ctx.translateValue(row.getEndPrice());
      int y2 = ctx.translateValue(row.getStartPrice());
      int y = Math.min(y1, y2), h = Math.max(1, Math.abs(y2 - y1));
      rowAreas.add(new Rectangle(left, y, width, h));
      top = Math.min(top, y);
      bottom = Math.max(bottom, y + h);
    }
    this.rows = rows;
    this.rowAreas = rowAreas;
    area = rows.isEmpty() ? null : new Rectangle(left, top, width, bottom - top);

    // Histogram scale: the bar's own largest row, or the largest row of the visible bars.
    maxVolume = vp.getMaxVolume();
    maxDelta = Math.max(Math.abs(vp.getMaxRowDelta()), Math.abs(vp.getMinRowDelta()));
    DataSeries ds = ctx.getDataContext().getDataSeries();
    if (study.histScale == VolumeImprint.HistScale.VISIBLE && !vp.isSummary() && ds != null) {
      long start = ds.getVisibleStartTime(), end = ds.getVisibleEndTime();
      maxVolume = study.getRange(0, VolumeProfile::getMaxVolume, vp, start, end)[1];
      maxDelta = study.getRange(7, p -> Math.max(Math.abs(p.getMaxRowDelta()), Math.abs(p.getMinRowDelta())), vp, start, end)[1];
    }
    valueArea = study.showVPRange ? vp.getValueArea(study.vpPerRange / 100.0) : null;
    ladderValueArea = study.valueLadderColor != null && study.valueLadderColor.isEnabled() ? vp.getValueArea(study.valueRangeLadder / 100.0) : null;
    boolean nodes = study.hlvnMode != null && study.hlvnMode != VolumeImprint.HLVN.NONE;
    hvns = nodes && study.hlvnMode != VolumeImprint.HLVN.LVN ? vp.getHVNs(study.hlvnSensitivity) : null;
    lvns = nodes && study.hlvnMode != VolumeImprint.HLVN.HVN ? vp.getLVNs(study.hlvnSensitivity) : null;
    setBounds(area);
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    Rectangle a = area;
    return a != null && a.contains(x, y);
  }

  @Override
  public void draw(Graphics2D gc, DrawContext ctx)
  {
    Rectangle a = area;
    VolumeProfile vp = getProfile();
    if (a == null || vp == null || !a.intersects(ctx.getBounds())) return;
    List<VolumeRow> rows = this.rows;
    List<Rectangle> rowAreas = this.rowAreas;
    for (int c = 0; c < columnTypes.length; c++) {
      int x = columnX[c];
      String type = columnTypes[c];
      for (int i = 0; i < rows.size() && i < rowAreas.size(); i++) {
        VolumeRow row = rows.get(i);
        Rectangle r = new Rectangle(x, rowAreas.get(i).y, columnWidth, rowAreas.get(i).height);
        switch (type) {
          case VolumeImprint.PROFILE: drawProfileRow(gc, ctx, row, i, r); break;
          case VolumeImprint.LADDER: drawLadderRow(gc, ctx, vp, row, i, r); break;
          case VolumeImprint.BID_ASK_VALUE: drawGridRow(gc, ctx, row, r, false, study.baShowFill, study.baHist, study.baHistAlign, study.baLabelType, study.baLabelAlign, study.baLabelFont, study.baFontColor, study.baImb, study.baFilterEnabled ? study.baFilter : 0, study.baPocBox, study.baUahBox, study.baUalBox); break;
          case VolumeImprint.DELTA_VALUE: drawGridRow(gc, ctx, row, r, true, study.dShowFill, study.dHist, study.dHistAlign, study.dLabelType, study.dLabelAlign, study.dLabelFont, study.dFontColor, study.dImb, study.dFilterEnabled ? study.dFilter : 0, study.dPocBox, study.dUahBox, study.dUalBox); break;
          default: drawGridRow(gc, ctx, row, r, false, study.vShowFill, study.vHist, study.vHistAlign, study.vLabelType, study.vLabelAlign, study.vLabelFont, study.vFontColor, study.vImb, study.vFilterEnabled ? study.vFilter : 0, study.vPocBox, study.vUahBox, study.vUalBox); break;
        }
      }
      if (VolumeImprint.PROFILE.equals(type) || VolumeImprint.LADDER.equals(type)) drawNodeLines(gc, ctx);
    }
    drawImbalanceStacks(gc, a);
    if (study.showOC && !vp.isSummary()) drawOpenClose(gc, ctx, vp, a);
    if (study.dotEnabled && !vp.isSummary()) drawTradeDots(gc, a);
    if (study.showBidAskVol && !vp.isSummary()) drawCandleTotals(gc, vp, a);
  }

  /** Histogram bar from the column's left edge (right edge with the profile aligned right), its length in proportion to the scale volume. */
  private void drawProfileRow(Graphics2D gc, DrawContext ctx, VolumeRow row, int i, Rectangle r)
  {
    int w = maxVolume <= 0 ? 0 : (int)Math.round(row.getVolume() / maxVolume * r.width);
    if (w < 1) w = 1;
    boolean vpRight = VolumeImprint.RIGHT.equals(study.vpAlign);
    int x = vpRight ? r.x + r.width - w : r.x;
    // Bars of the summary profile take the profile bar colour, bars of a bar the histogram colour.
    Color color = study.vpSchemeEnabled ? schemeColor(row) : getProfile().isSummary() ? study.vpBarColor : histColor(row, ctx);
    if (inRange(valueArea, i) && study.vpRangeBarColor != null && study.vpRangeBarColor.isEnabled()) color = study.vpRangeBarColor.getColor();
    if (row.isPOC() && study.vpPocColor != null && study.vpPocColor.isEnabled()) color = study.vpPocColor.getColor();
    if (contains(hvns, i) && study.hvnBarColor != null && study.hvnBarColor.isEnabled()) color = study.hvnBarColor.getColor();
    if (contains(lvns, i) && study.lvnBarColor != null && study.lvnBarColor.isEnabled()) color = study.lvnBarColor.getColor();
    gc.setColor(color);
    gc.fillRect(x, r.y, w, Math.max(1, r.height - 1));
    if (study.vpRangeFill != null && study.vpRangeFill.isEnabled() && inRange(valueArea, i)) {
      gc.setColor(study.vpRangeFill.getColor());
      gc.fillRect(r.x, r.y, r.width, r.height);
    }
    FontInfo font = study.vpLabelFont;
    if (font != null && font.isEnabled())
      drawLabel(gc, label(row, study.vpLabelType), r, vpRight ? VolumeImprint.RIGHT : VolumeImprint.LEFT, font, study.vpFontColor, study.vpImb ? imbalanceFont(row) : null);
  }

  /** Bid histogram to the left of a candle body, ask histogram to its right. */
  private void drawLadderRow(Graphics2D gc, DrawContext ctx, VolumeProfile vp, VolumeRow row, int i, Rectangle r)
  {
    int cw = Math.min(study.candleWidth, r.width / 3);
    int cx = r.x + (r.width - cw) / 2;
    int side = (r.width - cw) / 2;
    if (row.isPOC() && study.pocLadderColor != null && study.pocLadderColor.isEnabled()) fill(gc, study.pocLadderColor.getColor(), r);
    else if (inRange(ladderValueArea, i)) fill(gc, study.valueLadderColor.getColor(), r);
    double max = maxVolume <= 0 ? 1 : maxVolume;
    int bw = (int)Math.round(row.getBidVolume() / max * side);
    int aw = (int)Math.round(row.getAskVolume() / max * side);
    Color bid = study.bidHistColor != null && study.bidHistColor.isEnabled() ? study.bidHistColor.getColor() : study.bidColor;
    Color ask = study.askHistColor != null && study.askHistColor.isEnabled() ? study.askHistColor.getColor() : study.askColor;
    if (study.adjLadderColor) {
      bid = adjust(bid, row.getBidVolume() / max, ctx);
      ask = adjust(ask, row.getAskVolume() / max, ctx);
    }
    gc.setColor(bid);
    gc.fillRect(cx - bw, r.y, bw, Math.max(1, r.height - 1));
    gc.setColor(ask);
    gc.fillRect(cx + cw, r.y, aw, Math.max(1, r.height - 1));
    // Candle body between open and close, the wick over the rest of the range.
    float lo = Math.min(vp.getOpenPrice(), vp.getLastPrice()), hi = Math.max(vp.getOpenPrice(), vp.getLastPrice());
    gc.setColor(vp.getLastPrice() >= vp.getOpenPrice() ? study.askColor : study.bidColor);
    if (row.getStartPrice() >= lo && row.getStartPrice() <= hi) gc.fillRect(cx, r.y, cw, r.height);
    else gc.fillRect(cx + cw / 2, r.y, 1, r.height);
    FontInfo font = study.ladderFont;
    if (font != null && font.isEnabled()) {
      Rectangle left = new Rectangle(r.x, r.y, side, r.height), right = new Rectangle(cx + cw, r.y, side, r.height);
      FontInfo imb = study.lImb ? imbalanceFont(row) : null;
      drawLabel(gc, study.formatVolume(row.getBidVolume()), left, VolumeImprint.RIGHT, font, study.ladderFontColor, imb != null && row.getBidVolume() >= row.getAskVolume() ? imb : null);
      drawLabel(gc, study.formatVolume(row.getAskVolume()), right, VolumeImprint.LEFT, font, study.ladderFontColor, imb != null && row.getAskVolume() > row.getBidVolume() ? imb : null);
    }
  }

  /**
   * A text cell of the bid x ask, delta or volume column: an optional fill (full cell or a
   * histogram aligned left, middle or right), the label, and the POC and unfinished auction boxes.
   * Rows below the size filter get no label (the delta column can mark them with a background).
   */
  private void drawGridRow(Graphics2D gc, DrawContext ctx, VolumeRow row, Rectangle r, boolean deltaColumn, boolean showFill, boolean hist, String histAlign,
    String labelType, String labelAlign, FontInfo font, ColorInfo fontColor, boolean imb, int filter, PathInfo pocBox, PathInfo uahBox, PathInfo ualBox)
  {
    Color fillColor = histColor(row, ctx);
    if (showFill) {
      if (hist) {
        double ratio = maxVolume <= 0 ? 0 : row.getVolume() / maxVolume;
        int w = Math.max(1, (int)Math.round(ratio * r.width));
        int x = VolumeImprint.RIGHT.equals(histAlign) ? r.x + r.width - w : VolumeImprint.MIDDLE.equals(histAlign) ? r.x + (r.width - w) / 2 : r.x;
        fill(gc, fillColor, new Rectangle(x, r.y, w, r.height));
      }
      else fill(gc, fillColor, r);
    }
    double size = VolumeImprint.DELTA_VALUE.equals(labelType) ? Math.abs(row.getDelta()) : row.getVolume();
    boolean filtered = filter > 0 && size < filter;
    if (filtered && deltaColumn && !VolumeImprint.TEXT.equals(study.dFilterType) && study.dFilterBgColor != null)
      fill(gc, study.dFilterBgColor, r);
    boolean hideText = filtered && (!deltaColumn || !VolumeImprint.BG.equals(study.dFilterType));
    if (!hideText && font != null && font.isEnabled()) {
      ColorInfo fc = fontColor;
      if ((fc == null || !fc.isEnabled()) && showFill) fc = new ColorInfo(study.getContrastColor(fillColor, ctx));
      drawLabel(gc, label(row, labelType), r, labelAlign, font, fc, imb ? imbalanceFont(row) : null);
    }
    if (row.isPOC()) outline(gc, pocBox, r);
    if (row.isUAHigh()) outline(gc, uahBox, r);
    if (row.isUALow()) outline(gc, ualBox, r);
  }

  private String label(VolumeRow row, String labelType)
  {
    switch (labelType == null ? VolumeImprint.VOLUME : labelType) {
      case VolumeImprint.BID_ASK_VALUE:
        if (!study.showBaZeros && (row.getBidVolume() == 0 || row.getAskVolume() == 0))
          return (row.getBidVolume() == 0 ? "" : study.formatVolume(row.getBidVolume())) + study.baSeparator + (row.getAskVolume() == 0 ? "" : study.formatVolume(row.getAskVolume()));
        return study.formatVolume(row.getBidVolume()) + study.baSeparator + study.formatVolume(row.getAskVolume());
      case VolumeImprint.DELTA_VALUE: return study.formatVolume(row.getDelta());
      default: return study.formatVolume(row.getVolume());
    }
  }

  /** The font of the strongest imbalance level the row reaches, or null. */
  private FontInfo imbalanceFont(VolumeRow row)
  {
    List styles = study.imbalanceStyles;
    if (styles == null) return null;
    for (ImprintStyle s : (List<ImprintStyle>)styles) {
      int minDiff = s.visible ? s.lineWidth : 0;
      if (s.font != null && s.font.isEnabled() && row.isBidImbalance(s.scale, minDiff, s.visible)) return s.font;
      if (s.secondaryFont != null && s.secondaryFont.isEnabled() && row.isAskImbalance(s.scale, minDiff, s.visible)) return s.secondaryFont;
    }
    return null;
  }

  /**
   * Outlines runs of at least absorptionLevel rows in a row with a bid (or ask) imbalance of one
   * level, and draws that level's resistance (bid) or support (ask) line from the run across the
   * figure.
   */
  private void drawImbalanceStacks(Graphics2D gc, Rectangle a)
  {
    List styles = study.imbalanceStyles;
    if (styles == null || rows.isEmpty()) return;
    for (int side = 0; side < 2; side++) {
      boolean bid = side == 0;
      PathInfo box = bid ? study.bidBox : study.askBox;
      for (ImprintStyle s : (List<ImprintStyle>)styles) {
        PathInfo line = bid ? s.fillPath : s.borderPath;
        int minDiff = s.visible ? s.lineWidth : 0;
        int run = 0;
        for (int i = 0; i <= rows.size(); i++) {
          boolean hit = i < rows.size() && (bid ? rows.get(i).isBidImbalance(s.scale, minDiff, s.visible) : rows.get(i).isAskImbalance(s.scale, minDiff, s.visible));
          if (hit) { run++; continue; }
          if (run >= Math.max(1, study.absorptionLevel)) {
            Rectangle first = rowAreas.get(i - run), last = rowAreas.get(i - 1);
            Rectangle r = first.union(last);
            outline(gc, box, r);
            if (line != null && line.isEnabled()) {
              int y = bid ? r.y : r.y + r.height;
              gc.setStroke(line.getStroke());
              gc.setColor(line.getColor());
              gc.drawLine(a.x, y, a.x + a.width, y);
            }
          }
          run = 0;
        }
      }
    }
  }

  /** Node lines at high and low volume rows, reaching to this bar's edge, the next bar or the chart's right side. */
  private void drawNodeLines(Graphics2D gc, DrawContext ctx)
  {
    drawNodeLines(gc, ctx, hvns, study.hvnLine);
    drawNodeLines(gc, ctx, lvns, study.lvnLine);
  }

  private void drawNodeLines(Graphics2D gc, DrawContext ctx, int[] nodes, PathInfo line)
  {
    if (nodes == null || line == null || !line.isEnabled() || area == null) return;
    int rx = area.x + area.width;
    if (study.hlvnExtension == VolumeImprint.HLVNExt.RIGHT) rx = ctx.getBounds().x + ctx.getBounds().width;
    else if (study.hlvnExtension == VolumeImprint.HLVNExt.NEXT && siblings != null && index + 1 < siblings.size()) {
      Rectangle next = ((ImprintFigure)siblings.get(index + 1)).area;
      if (next != null) rx = next.x + next.width;
    }
    gc.setStroke(line.getStroke());
    gc.setColor(line.getColor());
    for (int n : nodes) {
      if (n < 0 || n >= rowAreas.size()) continue;
      int y = (int)rowAreas.get(n).getCenterY();
      gc.drawLine(area.x, y, rx, y);
    }
  }

  /** A tick to the left at the open price and to the right at the close. */
  private void drawOpenClose(Graphics2D gc, DrawContext ctx, VolumeProfile vp, Rectangle a)
  {
    gc.setStroke(VolumeImprint.THICK_STROKE);
    gc.setColor(ctx.getDefaults().getLineColor());
    int yo = ctx.translateValue(vp.getOpenPrice()), yc = ctx.translateValue(vp.getLastPrice());
    gc.drawLine(a.x - 4, yo, a.x, yo);
    gc.drawLine(a.x + a.width, yc, a.x + a.width + 4, yc);
    gc.setStroke(VolumeImprint.THIN_STROKE);
  }

  /**
   * Circles at the rows with trades of at least the minimum size: ask trades in the ask font's
   * colours, bid trades in the bid font's. Auto circles grow with the trade size.
   */
  private void drawTradeDots(Graphics2D gc, Rectangle a)
  {
    for (int i = 0; i < rows.size() && i < rowAreas.size(); i++) {
      VolumeRow row = rows.get(i);
      Rectangle r = rowAreas.get(i);
      drawDot(gc, largest(row.getAskTrades()), study.dotAskFont, a, r);
      drawDot(gc, largest(row.getBidTrades()), study.dotBidFont, a, r);
    }
  }

  private static Tick largest(List<Tick> trades)
  {
    Tick max = null;
    for (Tick t : trades)
      if (max == null || t.getVolumeAsFloat() > max.getVolumeAsFloat()) max = t;
    return max;
  }

  private void drawDot(Graphics2D gc, Tick t, FontInfo font, Rectangle a, Rectangle r)
  {
    if (t == null || font == null || t.getVolumeAsFloat() < study.dotTradeSize) return;
    int d = Math.max(4, r.height);
    if (VolumeImprint.SHAPE_AUTO_CIRCLE.equals(study.dotOutline))
      d = (int)Math.min(a.width, d * Math.sqrt(t.getVolumeAsFloat() / Math.max(1, study.dotTradeSize)));
    int x = a.x + (a.width - d) / 2, y = (int)r.getCenterY() - d / 2;
    Color bg = font.getBgColor();
    if (bg != null && !VolumeImprint.SHAPE_NONE.equals(study.dotOutline)) {
      gc.setColor(bg);
      if (VolumeImprint.SHAPE_RECT.equals(study.dotOutline)) gc.fillRect(x, y, d, d);
      else if (VolumeImprint.SHAPE_ROUND_RECT.equals(study.dotOutline)) gc.fillRoundRect(x, y, d, d, d / 3, d / 3);
      else gc.fillOval(x, y, d, d);
    }
    if (!font.isEnabled()) return;
    String s = study.formatVolume(t.getVolumeAsFloat());
    gc.setFont(font.getFont());
    gc.setColor(font.getColor());
    FontMetrics fm = Util.getFontMetrics(font.getFont());
    gc.drawString(s, x + (d - Util.strWidth(s, font.getFont())) / 2, y + (d + fm.getAscent()) / 2 - 1);
  }

  /** Delta, volume and the bid/ask split of the bar, stacked under its low. */
  private void drawCandleTotals(Graphics2D gc, VolumeProfile vp, Rectangle a)
  {
    int y = a.y + a.height + 2;
    double delta = vp.getTotalDelta();
    y = drawTotal(gc, study.formatVolume(delta), delta >= 0 ? study.pdFont : study.ndFont, a, y);
    y = drawTotal(gc, study.formatVolume(vp.getTotalVolume()), study.volFont, a, y);
    double total = vp.getTotalVolume();
    if (total > 0)
      drawTotal(gc, Math.round(vp.getTotalBidVolume() * 100 / total) + "% " + Math.round(vp.getTotalAskVolume() * 100 / total) + "%", study.baPerFont, a, y);
  }

  private int drawTotal(Graphics2D gc, String text, FontInfo font, Rectangle a, int y)
  {
    if (font == null || !font.isEnabled()) return y;
    FontMetrics fm = Util.getFontMetrics(font.getFont());
    gc.setFont(font.getFont());
    gc.setColor(font.getColor());
    gc.drawString(text, a.x + (a.width - Util.strWidth(text, font.getFont())) / 2, y + fm.getAscent());
    return y + fm.getHeight();
  }

  /**
   * Fill colour of a row. By volume: the volume colour; by delta: ask colour for a positive delta,
   * bid colour for a negative one, neutral for none. Levels switch to the low or high colour
   * beyond their ratios; a gradient fades the colour towards the background for small rows.
   */
  Color histColor(VolumeRow row, DrawContext ctx)
  {
    boolean byVolume = study.histColorMethod == VolumeImprint.HistColorMethod.VOLUME;
    double ratio;
    Color base, low, high;
    double lowRatio, highRatio;
    if (byVolume) {
      ratio = maxVolume <= 0 ? 0 : row.getVolume() / maxVolume;
      base = study.volColor; low = study.volLowColor; high = study.volHighColor;
      lowRatio = study.vpLowRatio; highRatio = study.vpHighRatio;
    }
    else {
      double d = row.getDelta();
      if (d == 0) return study.neutralColor;
      ratio = maxDelta <= 0 ? 0 : Math.abs(d) / maxDelta;
      if (d > 0) { base = study.askColor; low = study.acLowColor; high = study.acHighColor; lowRatio = study.apLowRatio; highRatio = study.apHighRatio; }
      else { base = study.bidColor; low = study.bcLowColor; high = study.bcHighColor; lowRatio = study.bpLowRatio; highRatio = study.bpHighRatio; }
    }
    if (study.histColorAdjust == VolumeImprint.HistColorAdjust.LEVELS) {
      if (ratio < lowRatio && low != null) return low;
      if (ratio > highRatio && high != null) return high;
      return base;
    }
    if (study.histColorAdjust == VolumeImprint.HistColorAdjust.GRADIENT) return adjust(base, ratio, ctx);
    return base;
  }

  /** Blends the colour towards the background by the contrast share of its missing ratio. */
  private Color adjust(Color c, double ratio, DrawContext ctx)
  {
    if (c == null) return null;
    double r = Math.max(0, Math.min(1, ratio));
    double mix = study.histContrast * (study.revGradient ? r : 1 - r);
    Color bg = ctx.getDefaults().getBackgroundColor();
    if (bg == null) return c;
    return new Color(blend(c.getRed(), bg.getRed(), mix), blend(c.getGreen(), bg.getGreen(), mix), blend(c.getBlue(), bg.getBlue(), mix), c.getAlpha());
  }

  private static int blend(int a, int b, double mix) { return (int)Math.round(a + (b - a) * mix); }

  /** Profile bars coloured by the scheme: bid against ask share, or the sign of the delta. */
  private Color schemeColor(VolumeRow row)
  {
    if (VolumeImprint.DELTA_SCHEME.equals(study.vpScheme)) return row.getDelta() >= 0 ? study.vpColor2 : study.vpColor1;
    double total = row.getVolume();
    if (total <= 0) return study.vpColor1;
    double askShare = row.getAskVolume() / total;
    Color c1 = study.vpColor1, c2 = study.vpColor2;
    return new Color(blend(c1.getRed(), c2.getRed(), askShare), blend(c1.getGreen(), c2.getGreen(), askShare), blend(c1.getBlue(), c2.getBlue(), askShare), blend(c1.getAlpha(), c2.getAlpha(), askShare));
  }

  private void drawLabel(Graphics2D gc, String text, Rectangle r, String align, FontInfo font, ColorInfo color, FontInfo imbalance)
  {
    if (Util.isEmpty(text)) return;
    FontInfo f = imbalance != null ? imbalance : font;
    FontMetrics fm = Util.getFontMetrics(f.getFont());
    // Text is left out where the row is more than 4 px shorter than the font.
    if (r.height - fm.getHeight() < -4) return;
    int w = Util.strWidth(text, f.getFont());
    int x = VolumeImprint.RIGHT.equals(align) ? r.x + r.width - w - 2 : VolumeImprint.MIDDLE.equals(align) ? r.x + (r.width - w) / 2 : r.x + 2;
    gc.setFont(f.getFont());
    if (imbalance != null) gc.setColor(imbalance.getColor());
    else gc.setColor(color != null && color.isEnabled() ? color.getColor() : font.getColor());
    gc.drawString(text, x, r.y + (r.height + fm.getAscent()) / 2 - 1);
  }

  private static void fill(Graphics2D gc, Color c, Rectangle r)
  {
    if (c == null) return;
    gc.setColor(c);
    gc.fillRect(r.x, r.y, r.width, r.height);
  }

  private static void outline(Graphics2D gc, PathInfo path, Rectangle r)
  {
    if (path == null || !path.isEnabled()) return;
    gc.setStroke(path.getStroke());
    gc.setColor(path.getColor());
    gc.drawRect(r.x, r.y, r.width - 1, r.height - 1);
  }

  private static boolean inRange(int[] range, int i) { return range != null && range.length == 2 && i >= range[0] && i <= range[1]; }

  private static boolean contains(int[] list, int i)
  {
    if (list == null) return false;
    for (int n : list) if (n == i) return true;
    return false;
  }
}
