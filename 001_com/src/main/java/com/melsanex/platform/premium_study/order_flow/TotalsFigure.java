package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.profile.VolumeProfile;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The totals table under the imprints: one row per enabled total (volume, volume per second,
 * AVAP, delta, delta percent, cumulative delta, delta change, minimum and maximum delta, time per
 * bar) and one cell per bar, coloured by sign and, with levels on, by the value's place in the
 * visible range. A cell whose value passes its alert level is outlined with the alert line.
 */
class TotalsFigure extends Figure
{
  final VolumeImprint study;
  /** Marks the time-per-bar row, which has no range slot and is shown as a duration. */
  private static final int TIME_SLOT = -2;

  TotalsFigure(VolumeImprint study)
  {
    this.study = study;
  }

  /** One row of the table: its label, range cache slot (-1 for none), value and alert levels. */
  private interface Value { double get(VolumeProfile p); }

  private static class Row
  {
    final String label;
    final int slot;
    final Value value;
    final double posAlert, negAlert;
    final LineInfo posLine, negLine;
    Row(String label, int slot, Value value, double posAlert, LineInfo posLine, double negAlert, LineInfo negLine)
    {
      this.label = label; this.slot = slot; this.value = value;
      this.posAlert = posAlert; this.posLine = posLine; this.negAlert = negAlert; this.negLine = negLine;
    }
  }

  private List<Row> rows()
  {
    VolumeImprint s = study;
    List<Row> rows = new ArrayList<>();
    if (s.showVolume) rows.add(new Row(s.get("LBL_VOLUME"), 1, VolumeProfile::getTotalVolume, s.volAlertLevel, s.volAlertLine, 0, null));
    if (s.showVps) rows.add(new Row(s.get("LBL_VPS"), 2, VolumeProfile::getVolumePerSecond, s.vpsAlertLevel, s.vpsAlertLine, 0, null));
    if (s.showAvap) rows.add(new Row(s.get("LBL_AVAP"), 3, VolumeProfile::getAVAP, s.avapAlertLevel, s.avapAlertLine, 0, null));
    if (s.showDelta) rows.add(new Row(s.get("LBL_DELTA"), 4, VolumeProfile::getTotalDelta, s.pdeltaAlertLevel, s.pdAlertLine, s.ndeltaAlertLevel, s.ndAlertLine));
    if (s.showDeltaPer) rows.add(new Row(s.get("LBL_DELTA_PER"), 5, p -> p.getDeltaPer() * 100, s.pdpAlertLevel, s.pdpAlertLine, s.ndpAlertLevel, s.ndpAlertLine));
    if (s.showCumDelta) rows.add(new Row(s.get("LBL_CUM_DELTA"), -1, p -> s.getCumulativeDelta(p, s.instrument.getStartOfDay(p.getStartTime(), s.rthData), s.instrument.getEndOfDay(p.getStartTime(), s.rthData)), s.pcdeltaAlertLevel, s.pcdAlertLine, s.ncdeltaAlertLevel, s.ncdAlertLine));
    if (s.showDeltaChange) rows.add(new Row(s.get("LBL_DELTA_CHANGE"), 6, VolumeProfile::getDeltaChange, 0, null, 0, null));
    if (s.showMinDelta) rows.add(new Row(s.get("LBL_MIN_DELTA"), -1, VolumeProfile::getMinDelta, 0, null, 0, null));
    if (s.showMaxDelta) rows.add(new Row(s.get("LBL_MAX_DELTA"), -1, VolumeProfile::getMaxDelta, 0, null, 0, null));
    if (s.showTpb) rows.add(new Row(s.get("LBL_TIME_PER_BAR"), TIME_SLOT, p -> p.getLastTime() - p.getFirstTime(), 0, null, 0, null));
    return rows;
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    Rectangle fb = study.footerBounds;
    return fb != null && fb.contains(x, y);
  }

  /**
   * Lays the table out at the bottom of the chart and records its area as the study's footer
   * bounds; the label column sits left of the first visible cell.
   */
  @Override
  public void draw(Graphics2D gc, DrawContext ctx)
  {
    if (study.totalFont == null || study.instrument == null) { study.footerBounds = null; return; }
    List<Row> rows = rows();
    List figures = study.figures;
    if (rows.isEmpty() || Util.isEmpty(figures)) { study.footerBounds = null; return; }
    Rectangle bounds = ctx.getBounds();
    FontMetrics fm = Util.getFontMetrics(study.totalFont.getFont());
    int rowHeight = fm.getHeight() + 4;
    int top = bounds.y + bounds.height - rows.size() * rowHeight;
    study.footerBounds = new Rectangle(bounds.x, top, bounds.width, rows.size() * rowHeight);

    DataSeries ds = ctx.getDataContext().getDataSeries();
    long start = ds == null ? 0 : ds.getVisibleStartTime(), end = ds == null ? Long.MAX_VALUE : ds.getVisibleEndTime();
    gc.setFont(study.totalFont.getFont());
    int labelX = bounds.x + 2;
    for (Object o : figures) {
      ImprintFigure f = (ImprintFigure)o;
      Rectangle a = f.area;
      VolumeProfile p = f.getProfile();
      if (a == null || p == null || a.x + a.width < bounds.x || a.x > bounds.x + bounds.width) continue;
      int y = top;
      for (int i = 0; i < rows.size(); i++, y += rowHeight) {
        Row row = rows.get(i);
        double v = row.value.get(p);
        Rectangle cell = new Rectangle(a.x, y, a.width, rowHeight - 1);
        Color fill = cellColor(row, v, p, start, end);
        if (fill != null) {
          gc.setColor(fill);
          gc.fillRect(cell.x, cell.y, cell.width, cell.height);
        }
        LineInfo alert = row.posAlert > 0 && v >= row.posAlert ? row.posLine : row.negAlert < 0 && v <= row.negAlert ? row.negLine : null;
        if (alert != null && alert.isEnabled()) {
          gc.setStroke(alert.getStroke());
          gc.setColor(alert.getLineColor());
          gc.drawRect(cell.x, cell.y, cell.width - 1, cell.height - 1);
        }
        String text = format(row, v);
        int w = Util.strWidth(text, study.totalFont.getFont());
        if (w > cell.width) continue;
        gc.setColor(study.totalFontColor != null && study.totalFontColor.isEnabled() ? study.totalFontColor.getColor() : study.totalFont.getColor());
        gc.drawString(text, cell.x + (cell.width - w) / 2, cell.y + (cell.height + fm.getAscent()) / 2 - 1);
      }
      labelX = Math.max(labelX, a.x + a.width + 4);
    }
    // Row names right of the last bar, as the rows are read across.
    gc.setColor(ctx.getDefaults().getLineColor());
    int y = top;
    for (Row row : rows) {
      gc.drawString(row.label, labelX, y + (rowHeight + fm.getAscent()) / 2 - 1);
      y += rowHeight;
    }
  }

  private String format(Row row, double v)
  {
    if (row.slot == TIME_SLOT) {
      long ms = (long)v;
      if (ms < 3600000L) return study.secondsFormat.format(new Date(ms));
      return (ms / 3600000L) + ":" + String.format("%02d", (ms / 60000L) % 60);
    }
    if (row.slot == 5) return Math.round(v) + "%";
    if (row.slot == 3) return study.instrument.format(v);
    return study.formatVolume(v);
  }

  /**
   * Positive values take the positive colour, negative the negative one. With levels, values
   * under the low ratio of the visible range take the low colour and values over the high ratio
   * the high colour.
   */
  private Color cellColor(Row row, double v, VolumeProfile p, long start, long end)
  {
    boolean pos = v >= 0;
    Color base = pos ? (study.posColor != null && study.posColor.isEnabled() ? study.posColor.getColor() : null)
                     : (study.negColor != null && study.negColor.isEnabled() ? study.negColor.getColor() : null);
    if (base == null || !study.totalLevels || row.slot < 0) return base;
    double[] range = study.getRange(row.slot, q -> row.value.get(q), p, start, end);
    double extreme = pos ? range[1] : range[0];
    if (extreme == 0) return base;
    double ratio = v / extreme;
    if (pos) {
      if (ratio < study.ppLowRatio) return study.pcLowColor;
      if (ratio > study.ppHighRatio) return study.pcHighColor;
    }
    else {
      if (ratio < study.npLowRatio) return study.ncLowColor;
      if (ratio > study.npHighRatio) return study.ncHighColor;
    }
    return base;
  }
}
