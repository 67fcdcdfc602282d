/*
 * Paints one price row of a TPO profile: each cell as a filled rectangle from left to right, an
 * optional count of the row's cells beside it, and the cells' letters on top. The owning
 * TPOComponent supplies every display setting, such as colours, widths, fonts and session times,
 * and isInTimeRange caches the trading day of the last cell it checked so cells of one day share a
 * single day lookup. getTooltip builds the hover text from the row, its profile and the owner's
 * volume profile.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.profile.TPOCell;
import com.melsanex.platform.sdk.profile.TPOProfile;
import com.melsanex.platform.sdk.profile.TPORow;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import app.ui3.TextLabel;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;

class TpoCellPainter
{
  final TPOComponent owner;
  Rectangle2D bounds;
  TPOProfile profile;
  TPORow row;
  TpoCellPainter neighbor;
  /**
   * Bounds of the trading day holding the last cell start checked, plus the midnight inside it;
   * starting at zero, any later timestamp forces the first lookup.
   */
  long dayStart = 0;
  long dayEnd = 0;
  long midnight = 0;
  /**
   * Index of row in the profile's row list, or -1 if absent; paintCells compares it with the
   * value-area index range.
   */
  int rowIndex;

  TpoCellPainter(TPOComponent owner, TPORow row, TpoCellPainter neighbor, Rectangle2D bounds)
  {
    this.owner = owner;
    this.row = row;
    this.neighbor = neighbor;
    this.bounds = bounds;
    profile = row.getProfile();
    rowIndex = profile.getRows().indexOf(row);
  }

  /**
   * Tells whether a cell overlaps a session given as millisecond offsets from midnight; always
   * false when the session colour is disabled.
   */
  boolean isInTimeRange(ColorInfo color, long sStart, long sEnd, long cStart, long cEnd)
  {
    if (!color.isEnabled())
      return false;

    Instrument instr = row.getProfile().getInstrument();
    // The day is looked up only when the cell start falls outside the cached day, and midnight is
    // taken at the day's midpoint in the instrument's time zone.
    if (cStart < dayStart || cStart > dayEnd) 
    {
      dayStart = instr.getStartOfDay(cStart, false);
      dayEnd = instr.getEndOfDay(cStart, false);
      midnight = Util.getMidnight((dayStart + dayEnd)/2, instr.getTimeZone());
    }
    // Session times are offsets from midnight; move them into the current trading day
    long st = midnight + sStart;
    long end = midnight + sEnd;
    if (st > dayEnd)
      st = midnight - 86400000L + sStart;
    if (end > dayEnd)
      end = midnight - 86400000L + sEnd;
    // End before start means the session crosses midnight, so the side that overshoots the day
    // less moves by one day. Example, day from midnight M to M+24h, session 17:00-09:00: st =
    // M+17h, end = M+9h, beyond = 9h, before = 7h, so st becomes M-7h.
    if (end < st)
    {
      long beyond = end + 86400000L - dayEnd;
      long before = dayStart - (st - 86400000L);
      if (before < beyond)
        st -= 86400000L;
      else
        end += 86400000L;
    }

    // A cell counts when its end lies in (st, end], or it starts at or after st and ends before
    // end; a cell ending after the session end does not count.
    if (cEnd > st && cEnd <= end)
      return true;
    else if (cStart >= st && cEnd < end) 
      return true;
    return false;
  }

  String getTooltip()
  {
    // Bid, ask and delta lines appear only when non-zero; profile totals follow a separator only
    // when total volume is positive, and volume-profile totals only when the owner has one.
    String tt = owner.localize("LBL_PRICE_RANGE") + ": " + owner.formatPrice(row.getStartPrice()) + " - " + owner.formatPrice(row.getEndPrice()) + "\n";
    tt += owner.localize("LBL_VOLUME") + ": " + ChartUtil.formatVolume(row.getVolume()) + "\n";
    if (row.getBidVolume() > 0)
      tt += owner.localize("LBL_BID_VOLUME") + ": " + ChartUtil.formatVolume(row.getBidVolume()) + "\n";
    if (row.getAskVolume() > 0)
      tt += owner.localize("LBL_ASK_VOLUME") + ": " + ChartUtil.formatVolume(row.getAskVolume()) + "\n";
    if (row.getDelta() != 0)
      tt += owner.localize("LBL_DELTA") + ": " + ChartUtil.formatVolume(row.getDelta()) + "\n";
    if (profile == null || profile.getTotalVolume() <= 0)
      return tt;
    tt += "-----------------------\n";
    if (profile.getTotalVolume() > 0)
      tt += owner.localize("LBL_TOTAL_VOLUME") + ": " + ChartUtil.formatVolume(profile.getTotalVolume()) + "\n";
    VolumeProfile vp = owner.getProfileData().volumeProfile;
    if (vp != null)
    {
      if (vp.getTotalAskVolume() > 0)
        tt += owner.localize("LBL_TOTAL_ASK_VOLUME") + ": " + ChartUtil.formatVolume(vp.getTotalAskVolume()) + "\n";
      if (vp.getTotalBidVolume() > 0)
        tt += owner.localize("LBL_TOTAL_BID_VOLUME") + ": " + ChartUtil.formatVolume(vp.getTotalBidVolume()) + "\n";
      if (vp.getTotalDelta() != 0)
        tt += owner.localize("LBL_TOTAL_DELTA") + ": " + ChartUtil.formatVolume(vp.getTotalDelta()) + "\n";
    }
    return tt;
  }

  Color adjustCellColor(TPOCell cell, Color c)
  {
    if (!owner.cellGradient)
      return c;

    // Adjust the color for gradient effect
    int maxCells = row.getProfile().getMaxCellIndex()/2;
    // For a max cell index of 20, cell 0 gets -1*2/3, which is about -0.67, and cell 20 gets
    // +0.67; cells near index 10 keep the base colour. A max index below 2 keeps the base colour.
    if (maxCells <= 0)
      return c;
    double adj = (double)(cell.getCellIndex() - maxCells)/(double)maxCells;
    adj = adj*2.0/3.0;
    return com.melsanex.platform.sdk.common.Util.adjustColor(c, adj);
  }
  
  /**
   * vaIndices holds the first and last value-area row indices, a negative first entry meaning
   * none.
   */
  void paintCells(FXGraphics2D gc, int[] vaIndices)
  {
    // The clip test widens the box with ceil so a fractional edge still counts.
    if (!gc.hitClip((int) bounds.getX(), (int) bounds.getY(), (int) Math.ceil(bounds.getWidth()), (int) Math.ceil(bounds.getHeight())))
      return;

    List<TPOCell> cells = row.getCells();
    if (owner.isEmpty(cells))
      return;
    
    double x = bounds.getX();
    double y = bounds.getY();
    double cellWidth = owner.cellWidth;
    // The row total is the cell count, right-aligned to rowTotalsX unless alignLeft and centred
    // vertically.
    if (owner.rowTotals.isEnabled())
    {
      TextLabel label = owner.createLabel(""+row.getCells().size(), owner.rowTotals.getValue());
      double x1 = owner.rowTotalsX;
      if (!owner.alignLeft)
        x1 -= (label.getWidth());
      label.draw(gc, x1, bounds.getY() + (bounds.getHeight()-label.getHeight())/2);
    }

    // The POC colour wins; value-area rows, inclusive at both ends, get vaBarColor only otherwise.
    Color barColor = owner.barColor;
    if (row.isPOC() && owner.pocBarColor.isEnabled())
      barColor = owner.pocBarColor.getValue();
    else if (owner.showValueArea && owner.vaBarColor.isEnabled() && vaIndices[0] >= 0 && rowIndex >= vaIndices[0] && rowIndex <= vaIndices[1])
      barColor = owner.vaBarColor.getValue();

    for (TPOCell cell : cells)
    {
      // One pixel is held back in width and height to leave gaps between cells and rows; height
      // never drops below 1.
      double h = Math.max(bounds.getHeight()-1, 1);
      gc.setColor(adjustCellColor(cell, barColor));
      gc.fillRect(x, y, cellWidth-1, h);
      // Sessions paint over the base in order s1, s2, s3, so a later match hides an earlier one.
      if (isInTimeRange(owner.s1Color, owner.s1Start, owner.s1End, cell.getStartTime(), cell.getEndTime()))
      {
        gc.setColor(adjustCellColor(cell, owner.s1Color.getValue()));
        gc.fillRect(x, y, cellWidth-1, h);
      }
      if (isInTimeRange(owner.s2Color, owner.s2Start, owner.s2End, cell.getStartTime(), cell.getEndTime()))
      {
        gc.setColor(adjustCellColor(cell, owner.s2Color.getValue()));
        gc.fillRect(x, y, cellWidth-1, h);
      }
      if (isInTimeRange(owner.s3Color, owner.s3Start, owner.s3End, cell.getStartTime(), cell.getEndTime()))
      {
        gc.setColor(adjustCellColor(cell, owner.s3Color.getValue()));
        gc.fillRect(x, y, cellWidth-1, h);
      }
      x += cellWidth;
    }
  }

  /** Draws the row's letters over its cells; the owner calls it once all cells are painted. */
  void paintLetters(FXGraphics2D gc)
  {
    List<TPOCell> cells = row.getCells();
    double cellWidth = owner.cellWidth, x, y;
    if (!owner.letters.isEnabled())
      return;

    // Letters are skipped when the font ascent exceeds the row height by more than 5 pixels.
    if (bounds.getHeight() - UIUtil.getFontMetrics(owner.letters.getFont()).getAscent() < -5)
      return;
    
    x = bounds.getX();
    y = bounds.getY() + (bounds.getHeight() - UIUtil.getFontMetrics(owner.letters.getFont()).getAscent())/2.0;

    for (TPOCell cell : cells)
    {
      // An empty letter skips the cell but still moves x, so the letters that follow stay over
      // their cells.
      if (owner.isEmpty(cell.getLetter()))
      {
        x += cellWidth;
        continue;
      }
      TextLabel label = owner.createLabel(cell.getLetter(), owner.letters.getValue());
      label.draw(gc, x + (cellWidth-label.getWidth())/2.0, y);
      x += cellWidth;
    }
  }
}
