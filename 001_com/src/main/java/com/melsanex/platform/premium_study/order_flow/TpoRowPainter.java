/*
 * Paints one TPO row into its rectangle and finds the cell under a point. Cells are laid out in
 * one of two ways. By default they sit evenly left to right, one cellWidth apart. When the
 * context's alignByLetter is set, each cell sits at the column of its letter index. Drawing and
 * hit testing follow the same rule. cellColor picks each cell's color from, in order: open and
 * close colors, three session ranges, a per-letter cycle palette, an ETH color, or the default or
 * override color, shaded by cell index when enabled. isInSession caches the current day's bounds
 * in ds, de and bs, so calls for cells of the same day reuse them.
 */
package com.melsanex.platform.premium_study.order_flow;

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

/** Knows how to paint or hit-test a single row in a TPO profile. */
class TpoRowPainter {
  /**
   * Shared state for every row of the profile: cell width, the letter-alignment flag, the profile
   * and the owning study.
   */
  final TpoRenderContext context;
  Rectangle2D r;
  TPORow row;
  /**
   * When set, replaces the study's TPO color as the background and default cell color, and turns
   * off the ETH color in cellColor.
   */
  Color colorOverride;
  /**
   * Start of day, end of day and base midnight for the day last seen by isInSession. They are
   * recomputed only when a cell's start time falls outside ds..de.
   */
  long ds, de, bs;

  TpoRowPainter(TpoRenderContext context, TPORow row, Rectangle2D rect) {
    this.context = context;
    this.row = row;
    r = rect;
  }

  boolean containsPoint(double x, double y) {
    if (!r.contains(x, y)) {
      return false;
    }
    if (!context.alignByLetter) return true; // evenly spaced cells fill the row
    return cellAt(x) != null;
  }

  TPOCell cellAt(double x) {
    if (x < r.getX() || x > (r.getX() + r.getWidth())) {
      return null;
    }
    List cells = row.getCells();
    if (!context.alignByLetter) { // cells are evenly spaced, so the index can be computed directly
      // Example: with r.getX() 100 and cellWidth 10, x 127 gives index 2. An index past the last
      // cell returns null.
      int idx = (int) Math.floor((x - r.getX()) / context.cellWidth);
      if (idx >= 0 && idx < cells.size()) return (TPOCell) cells.get(idx);
      return null;

    } else { // cells are placed by letter index and may not be evenly spaced, so scan them
      // Scanning backwards, the first cell whose left edge is at or left of x decides the result.
      // If x lies beyond that cell's width, the point is in a gap and null is returned.
      for (int i = cells.size() - 1; i >= 0; i--) {
        double x2 = r.getX() + (context.profile.getLetterIndex(((TPOCell) cells.get(i)).getLetter()) * context.cellWidth);
        if (x >= x2) {
          if (x <= (x2 + context.cellWidth)) return (TPOCell) cells.get(i);
          return null;
        }
      }
    }

    return null;
  }

  boolean isInSession(ColorInfo ci, TimeFrame range, long cStartTime, long cEndTime) {
    if (!ci.isEnabled()) return false;
    Instrument instr = row.getProfile().getInstrument();
    if (cStartTime < ds || cStartTime > de) { // first time, or out of sync with the current day
      ds = instr.getStartOfDay(cStartTime, false);
      de = instr.getEndOfDay(cStartTime, false);
      bs = Util.getMidnight((ds + de) / 2, instr.getTimeZone()); // this should be midnight on the current day
    }

    // The range start and end are added to the day's midnight, giving absolute times on the
    // current day.
    long s = bs + range.getStartTime();
    long e = bs + range.getEndTime();
    if (s > de) { // start time is beyond the end of day, use the previous day
      s = bs - 86400000L + range.getStartTime();
    }
    if (e > de) { // end time is beyond the end of day, use the previous day
      e = bs - 86400000L + range.getEndTime();
    }

    // d1 is how far e moved forward a day overshoots de, and d2 is how far s moved back a day
    // undershoots ds. The smaller overshoot is applied, and a tie moves e.
    if (e < s) { // still off somewhere, shift either s or e by a day depending on which is closer to the day bounds
      long c1 = e + 86400000L;
      long d1 = c1 - de;
      long d2 = s - 86400000L;
      d2 = ds - d2;
      if (d2 < d1) {
        s -= 86400000L;
      } else {
        e += 86400000L;
      }
    }

    // A cell is in session when it ends inside (s, e], or when it starts at or after s and ends
    // before e.
    if (cEndTime > s && cEndTime <= e) return true;
    if (cStartTime >= s && cEndTime < e) return true;
    return false;
  }

  Color shadeByIndex(TPOCell cell, Color c) {
    if (!context.study.shadeCells) {
      return c;
    }
    // max is half the highest cell index, so a highest index of 0 or 1 skips shading. The factor
    // runs from about -2/3 to +2/3. Example: highest index 20 gives max 10, and cell index 15
    // gives (5/10)*2/3 = 0.333.
    int max = row.getProfile().getMaxCellIndex() / 2;
    if (max <= 0) return c;
    return Util.adjustColor(c, ((((double) (cell.getCellIndex() - max)) / max) * 2.0) / 3.0);
  }

  double rightEdge() {
    return r.getX() + r.getWidth();
  }

  void draw(FXGraphics2D gc) {
    List cells = row.getCells();
    if (cells.isEmpty()) return;
    double x = r.getX();
    double y = r.getY();
    // POC coloring applies only when the POC color is enabled.
    boolean isPOC = row.isPOC() && context.study.pocColor.isEnabled();
    Color bg = (colorOverride == null ? context.study.tpoColor : colorOverride);
    gc.setColor(bg);
    // Keeps a 1-pixel gap between cells and rows, except when the cell is 3 px wide or less or the
    // row is 2 px high or less; then the full size is used.
    double cw = context.cellWidth - 1;
    double ch = r.getHeight() - 1;
    if (cw <= 3) cw = context.cellWidth;
    if (ch <= 2) ch = r.getHeight();
    gc.setFont(context.study.letterFont.getFont());
    FontMetrics fm = gc.getFontMetrics();
    // Backgrounds are skipped when letters are colored instead and the letter font fits. The font
    // fits when the row is no more than 5 px shorter than the font height, the same test used
    // before drawing letters.
    if (!(context.study.colorLetters && context.study.letterFont.isEnabled() && (r.getHeight() - fm.getHeight()) >= -5)) {
      // draw the cell backgrounds
      for (TPOCell cell : (List<TPOCell>) cells) {
        if (context.alignByLetter) {
          x = r.getX() + (row.getProfile().getLetterIndex(cell.getLetter()) * context.cellWidth);
        }
        // The selected cell's color takes priority over the POC color, which takes priority over
        // the cell's own color.
        gc.setColor(cell == context.study.selectedCell ? UIUtil.selectionColor(120) : (isPOC ? context.study.pocColor.getColor()
                                                                                                                           : cellColor(cell)));
        gc.fillRectangle(x, y, cw, ch);
        x += context.cellWidth;
      }
    }

    if (context.study.letterFont.isEnabled() && !((r.getHeight() - fm.getHeight()) < -5)) {
      gc.setColor(context.study.letterFont.getColor());
      // Baseline that centers the font height vertically in the row, raised by 3 px.
      y = r.getMaxY() - ((r.getHeight() - fm.getHeight()) / 2) - 3;
      x = r.getX();
      // The font changes only on transitions between ETH and regular cells, so fm and txt always
      // match the font currently set.
      boolean hasETHFont = (context.study.ethFont != null && context.study.ethFont.isEnabled());
      boolean isETHFont = false;
      Color txt = context.study.letterFont.getColor();
      for (TPOCell cell : (List<TPOCell>) cells) {
        String ltr = cell.getLetter();
        if (Util.isEmpty(ltr)) continue;

        if (hasETHFont) {
          if (cell.isETH() && !isETHFont) { // transitioning to ETH font
            gc.setFont(context.study.ethFont.getFont());
            txt = context.study.ethFont.getColor();
            fm = gc.getFontMetrics();
          } else if (!cell.isETH() && isETHFont) { // transitioning from ETH font
            gc.setFont(context.study.letterFont.getFont());
            txt = context.study.letterFont.getColor();
            fm = gc.getFontMetrics();
          }
          isETHFont = cell.isETH();
        }

        // With colored letters, the letter takes the cell color. Otherwise fixForeground adjusts
        // the font color against the POC or cell background.
        Color fg = context.study.colorLetters ? cellColor(cell)
                                                                     : Util.fixForeground(txt, isPOC ? context.study.pocColor.getValue()
                                                                                                                        : cellColor(cell));
        int w = fm.stringWidth(ltr);
        if (context.alignByLetter) {
          x = r.getX() + (row.getProfile().getLetterIndex(cell.getLetter()) * context.cellWidth);
        }
        // Colored-letter mode drew no backgrounds, so the selected cell gets its highlight here.
        if (context.study.colorLetters && cell == context.study.selectedCell) {
          gc.setColor(UIUtil.selectionColor(120));
          gc.fillRectangle(x, r.getY(), cw, ch);
        }
        gc.setColor(fg);
        // Centers the letter horizontally within its cell column.
        gc.drawString(ltr, (float) (x + ((context.cellWidth - w) / 2.0)), (float) y);
        x += context.cellWidth;
      }
    }
  }

  /**
   * The first match wins: open, close, session 1, 2, 3, cycle palette, ETH (only without an
   * override), then the default or override color. Cycle-palette colors are returned unshaded.
   */
  Color cellColor(TPOCell cell) {
    if (context.study.openColor.isEnabled() && cell.isOpen()) return shadeByIndex(cell, context.study.openColor.getColor());
    if (context.study.closeColor.isEnabled() && cell.isClose()) return shadeByIndex(cell, context.study.closeColor.getColor());

    if (isInSession(context.study.session1Color, context.study.session1Range, cell.getStartTime(), cell.getEndTime())) {
      return shadeByIndex(cell, context.study.session1Color.getColor());
    } else if (isInSession(context.study.session2Color, context.study.session2Range, cell.getStartTime(), cell.getEndTime())) {
      return shadeByIndex(cell, context.study.session2Color.getColor());
    } else if (isInSession(context.study.session3Color, context.study.session3Range, cell.getStartTime(), cell.getEndTime())) {
      return shadeByIndex(cell, context.study.session3Color.getColor());
    } else if (context.study.colorMode == TPOStudy.ColorMode.CYCLE) {
      return (Color) context.study.letterColors.get(cell.getLetter());
    } else if (cell.isETH() && context.study.ethColor.isEnabled() && colorOverride == null) {
      return shadeByIndex(cell, context.study.ethColor.getValue());
    } else {
      return shadeByIndex(cell, colorOverride == null ? context.study.tpoColor : colorOverride);
    }
  }
}
