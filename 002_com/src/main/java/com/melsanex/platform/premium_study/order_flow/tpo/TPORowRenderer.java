/*
 * Lays out and paints one price row of a TPO profile and answers hit tests against it. In letters
 * mode each cell sits in its letter's column; otherwise cells are packed left to right. cellColor
 * chooses each cell's colour through a fixed priority chain. overlaps keeps the day bounds and
 * midnight of the last cell checked in fields, so consecutive cells on the same day skip
 * recomputing them.
 */
package com.melsanex.platform.premium_study.order_flow.tpo;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.TPOCell;
import com.melsanex.platform.sdk.profile.TPORow;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Objects;

/** Renders a row */
class TPORowRenderer {
  final TpoProfileFigure layout;
  TPORow row;
  Rectangle2D bounds;
  Color colorOverride;
  long dayStart, dayEnd, midnight;

  TPORowRenderer(TpoProfileFigure layout, TPORow row, Rectangle2D bounds) {
    this.layout = Objects.requireNonNull(layout);
    this.row = row;
    this.bounds = bounds;
  }

  boolean contains(double x, double y) {
    if (!bounds.contains(x, y)) return false;
    // In letters mode, gaps between letter columns are not hits.
    if (layout.lettersMode) return cellAt(x) != null;
    else return true;
  }
  
  TPOCell cellAt(double x) {
    if (x < bounds.getX() || x > getRight()) return null;
    List<TPOCell> cells = row.getCells();
    if (layout.lettersMode) {
      // Scanning from the last cell, the first cell whose column starts at or before x decides the
      // result: it is a hit if x lies within that column's width, otherwise null.
      for (int i = cells.size() - 1; i >= 0; i--) {
        double loc = bounds.getX() + layout.profile.getLetterIndex(cells.get(i).getLetter()) * layout.rowWidth;
        if (x < loc) continue;
        if (x <= loc + layout.rowWidth) return cells.get(i);
        else return null;
      }
      return null;
    }
    else {
      // With rowWidth 10 and x 25 pixels from the left edge, the index is 2.
      int index = (int)Math.floor((x - bounds.getX()) / layout.rowWidth);
      if (index >= 0 && index < cells.size()) return cells.get(index); 
      return null;
    }
  }

  boolean overlaps(ColorInfo info, TimeFrame tf, long start, long end) {
    if (!info.isEnabled()) return false;
    Instrument instr = row.getProfile().getInstrument();
    // The cached bounds start at zero, so the first call always computes them.
    if (start < dayStart || start > dayEnd) {
      dayStart = instr.getStartOfDay(start, false);
      dayEnd = instr.getEndOfDay(start, false);
      midnight = Util.getMidnight((dayStart + dayEnd) / 2L, instr.getTimeZone());
    }
    long tfStart = midnight + tf.getStartTime();
    long tfEnd = midnight + tf.getEndTime();

    // A window start or end that falls after the day end is taken from the previous calendar
    // midnight instead.
    if (tfStart > dayEnd) tfStart = midnight - 86400000L + tf.getStartTime();
    if (tfEnd > dayEnd) tfEnd = midnight - 86400000L + tf.getEndTime();

    if (tfEnd < tfStart) { // % time of session covered in the day pre and post midnight
      long pre = dayStart - (tfStart - 86400000L);
      long post = tfEnd + 86400000L - dayEnd;
      // When the window crosses midnight it is made ordered: the start moves back a day if pre is
      // smaller than post, otherwise the end moves forward a day.
      if (pre < post) tfStart = tfStart - 86400000L;
      else tfEnd = tfEnd + 86400000L;
    }
    // A cell overlaps if its end lies in (tfStart, tfEnd] or its start lies in [tfStart, tfEnd).
    if (end > tfStart && end <= tfEnd) return true;
    return start >= tfStart && start < tfEnd;
  }

  Color shadeByIndex(TPOCell cell, Color c) {
    if (!layout.study.cellGradient) return c;
    // Shade the cell by its index relative to the middle cell index of the profile
    int poc = row.getProfile().getMaxCellIndex() / 2;
    // When maxCellIndex is 12, poc is 6, so cell 0 is shaded by -2/3, cell 12 by +2/3 and cell 6
    // is unchanged. An index below 2 gives 0, which returns the colour unshaded and avoids
    // dividing by zero.
    if (poc <= 0) return c;
    return Util.adjustColor(c, (double)(cell.getCellIndex() - poc) / poc * 2.0 / 3.0);
  }
  
  double getRight() {
    return bounds.getX() + bounds.getWidth();
  }

  /** Draws the cell and the letter for this row */
  void draw(FXGraphics2D g) {
    List<TPOCell> cells = row.getCells();
    if (cells.isEmpty()) return;
    double x = bounds.getX();
    double y = bounds.getY();
    boolean plotPOC = row.isPOC() && layout.study.pocColor.isEnabled();
    Color defaultBarColor = layout.study.barColor;
    g.setColor(colorOverride != null ? colorOverride : defaultBarColor);
    // Leaves a one-pixel gap between cells unless the cell would become too small.
    double w = layout.rowWidth - 1, h = bounds.getHeight() - 1;
    if (w <= 3) w = layout.rowWidth;
    if (h <= 2) h = bounds.getHeight();

    g.setFont(layout.study.letterFont.getFont());
    FontMetrics fm = g.getFontMetrics();

    // Draw background cells
    if (!layout.study.colorLetters || !layout.study.letterFont.isEnabled() || bounds.getHeight() - fm.getHeight() < -5) {
      for (TPOCell cell : cells) {
        if (layout.lettersMode) {
          x = bounds.getX() + row.getProfile().getLetterIndex(cell.getLetter()) * layout.rowWidth;
        }
        // Hover wins over the POC colour, and the POC colour wins over the normal cell colour.
        Color cellColor = cell == layout.study.hoverCell ? UIUtil.highlightColor(120) :
          plotPOC ? layout.study.pocColor.getColor() : cellColor(cell);

        g.setColor(cellColor);
        g.fillRectangle(x, y, w, h);
        x += layout.rowWidth;
      }
    }

    // Draw letters
    if (layout.study.letterFont.isEnabled()) {
      if (bounds.getHeight() - fm.getHeight() < -5) return;

      g.setColor(layout.study.letterFont.getColor());
      x = bounds.getX();
      // Centres the baseline vertically, with a 3-pixel lift.
      double y2 = bounds.getMaxY() - ((bounds.getHeight() - fm.getHeight()) / 2 + 3);

      boolean mixed = layout.study.letterFontEth != null && layout.study.letterFontEth.isEnabled();
      // Tracks which font is set so the font swaps only when the ETH flag changes. The initial
      // false matches the regular font set above.
      boolean currentEth = false;
      for (TPOCell cell : cells) {
        String letter = cell.getLetter();
        if (Util.isEmpty(letter)) continue;
        Color color = mixed && cell.isETH() ? layout.study.letterFontEth.getColor() : layout.study.letterFont.getColor();
        if (mixed) {
          if (cell.isETH() && !currentEth) {
            g.setFont(layout.study.letterFontEth.getFont());
            fm = g.getFontMetrics();
          }
          else if (!cell.isETH() && currentEth) {
            g.setFont(layout.study.letterFont.getFont());
            fm = g.getFontMetrics();
          }
          currentEth = cell.isETH();
        }
        // color is the configured letter color for the cell. fixForeground then receives the background
        // color to pick a readable foreground.
        Color c = layout.study.colorLetters ? cellColor(cell) : 
          Util.fixForeground(color, plotPOC ? layout.study.pocColor.getValue() : cellColor(cell));
        int lw = fm.stringWidth(letter);
        if (layout.lettersMode) x = bounds.getX() + row.getProfile().getLetterIndex(cell.getLetter()) * layout.rowWidth;
        // In colour-letters mode no background was drawn, so the hover highlight is painted here
        // instead.
        if (layout.study.colorLetters && cell == layout.study.hoverCell) {
          g.setColor(UIUtil.highlightColor(120));
          g.fillRectangle(x, bounds.getY(), w, h);
        }
        g.setColor(c);
        g.drawString(letter, (float) (x + (layout.rowWidth - lw) / 2.0), (float)y2);
        x += layout.rowWidth;
      }
    }
  }

  /**
   * Priority order is open, close, sessions 1 to 3, cycle mode, ETH, then the override or bar
   * colour.
   */
  Color cellColor(TPOCell cell) {
    if (layout.study.openCellColor.isEnabled() && cell.isOpen()) return shadeByIndex(cell, layout.study.openCellColor.getColor());
    if (layout.study.closeCellColor.isEnabled() && cell.isClose()) return shadeByIndex(cell, layout.study.closeCellColor.getColor());
    if (overlaps(layout.study.session1ColorInfo, layout.study.session1, cell.getStartTime(), cell.getEndTime())) return shadeByIndex(cell, layout.study.session1ColorInfo.getColor());
    if (overlaps(layout.study.session2ColorInfo, layout.study.session2, cell.getStartTime(), cell.getEndTime())) return shadeByIndex(cell, layout.study.session2ColorInfo.getColor());
    if (overlaps(layout.study.session3ColorInfo, layout.study.session3, cell.getStartTime(), cell.getEndTime())) return shadeByIndex(cell, layout.study.session3ColorInfo.getColor());
    // Cycle mode returns the letter's colour unshaded.
    if (layout.study.colorMode == TPOStudy.ColorMode.CYCLE) return (Color) layout.study.letterColors.get(cell.getLetter());
    
    // ETH
    if (cell.isETH() && layout.study.ethBarColorInfo.isEnabled() && colorOverride == null) 
      return shadeByIndex(cell, layout.study.ethBarColorInfo.getValue());
    
    // Custom color
    return shadeByIndex(cell, (colorOverride != null ? colorOverride : layout.study.barColor));
  }
}
