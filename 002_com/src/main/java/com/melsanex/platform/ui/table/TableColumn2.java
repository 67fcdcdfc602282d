/*
 * Base class for one column of a Table. It holds the column's data key, title, sort key, alignment
 * and width settings, and provides painting helpers that subclasses call from drawCell. Body cells
 * reach drawCell through paintCell(CellEvent), and the footer reaches paintTotal; both are empty
 * here. The text, number, bar, color and marker helpers draw in cell-local coordinates with the
 * origin at the cell's top-left. When content nearly fills the cell they shrink the padding, and
 * they clip content wider than the cell. setTable must be called before any method that reads
 * table.
 */
package com.melsanex.platform.ui.table;

import app.ui3.TextLabel;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.DoubleFormatter;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.scene.input.ScrollEvent;

public class TableColumn2
{
  protected Table table; // reference back to parent
  protected double defaultWidth;
  protected double width; // pixels
  protected double minWidth = 30;
  protected double maxWidth = 1000;
  /**
   * When positive, getWidthFor treats this as a fraction of the parent width and ignores width:
   * 0.25 of 800 gives 200.
   */
  protected double relativeWidth;
  protected String dataKey, title;
  protected double padding = 2;
  protected Align align;
  protected String sortKey;
  /**
   * Only stored and returned by this class.
   */
  protected double measuredWidth;
  /**
   * The default yields empty text, so drawText(g, size) draws nothing until a provider is set.
   */
  protected TextProvider textProvider = t -> "";
  /**
   * The default reads the align field at call time, so later changes to align take effect.
   */
  protected AlignProvider alignProvider = t -> align; // custom align

  /**
   * Defaults to right alignment and no sort key.
   */
  public TableColumn2(String dataKey, String title, double width) { this(dataKey, title, width, Align.RIGHT, null); }
  
  public TableColumn2(String dataKey, String title, double width, Align align, String sortKey)
  {
    this.dataKey = dataKey;
    this.title = Util.toString(title);
    this.defaultWidth = width;
    this.width = width;
    this.align = align;
    this.sortKey = sortKey;
  }

  public CellEvent createEvent(javafx.scene.input.MouseEvent e, Rectangle2D bounds, Object value, TextStyle style, Color bc, int rowIndex)
  {
    return new CellEvent(e, bounds, value, style, bc, rowIndex);
  }

  public CellEvent createEvent(javafx.scene.input.MouseEvent e, double x, double y, double width, double height, Object value, TextStyle style, Color bc, int rowIndex)
  {
    Rectangle2D.Double bounds = new Rectangle2D.Double(x, y, width, height);
    return createEvent(e, bounds, value, style, bc, rowIndex);
  }

  public Align getAlign() { return align; }

  public boolean isFixed() { return false; }

  public boolean isCustom() { return false; }

  public boolean isEditable() { return false; }

  public boolean matchesAny(String... props)
  {
    for (String p : props)
      if (Util.compare(p, dataKey)) return true;
    return false;
  }

  /**
   * Measures the text of the visible rows only, first to last inclusive, in the default header
   * style. If no row yields non-empty text, the result is defaultWidth; the base getRowValue
   * always returns null. Otherwise the widest text is raised to at least the title width, and
   * padding is added on both sides: widest 58, title 40 and padding 2 give 62. The local maxWidth
   * shadows the field.
   */
  public double getPreferredWidth()
  {
    double maxWidth = -1;
    for(int i=table.getFirstVisibleRow(); i<=table.getLastVisibleRow();i++)
    {
      String str = getRowValue(i);
      if (!Util.isEmpty(str))
      {
        TextLabel tl = measureText(str, null);
        if (tl.getWidth() > maxWidth) maxWidth = tl.getWidth();
      }
    }
    if (maxWidth < 0) return defaultWidth;
    double lw = getLabelWidth();
    if (maxWidth < lw)
      maxWidth = lw;
    return maxWidth + 2 * padding;
  }


  public double getWidthFor(double parentWidth)
  {
    // A relative width of zero or less falls back to the fixed pixel width.
    if (relativeWidth > 0)
      return relativeWidth * parentWidth;
    return width;
  }

  protected String getRowValue(int index) { return null; }

  public ColumnInfo toColumnInfo() { return new ColumnInfo(dataKey, width); }

  public void onPaintCell(FXGraphics2D g, CellEvent e) { }

  public void onClick(CellEvent e) { }

  public void onScroll(ScrollEvent e) { }

  public void setData(List data) { }

  public void onValueChanged(Object obj, String dataKey, long time) { }

  /** Indicates if the column shows or sorts by any of the properties, so their changes concern it. */
  public boolean dependsOn(String[] properties)
  {
    for (String p : properties)
      if (p != null && (p.equals(dataKey) || p.equals(sortKey))) return true;
    return false;
  }

  public boolean needsRefresh(long time) { return false; }

  /**
   * An empty title gives -1, which never exceeds a measured width in getPreferredWidth.
   */
  public double getLabelWidth() { if (Util.isEmpty(title)) return -1; return measureText(title, table.getRowStyle()).getWidth(); }

  public Table getTable() { return table; }

  public void setTable(Table table) { this.table = table; }

  public double getMinWidth() { return minWidth; }

  public double getMaxWidth() { return maxWidth; }

  public boolean isStriped() { return table.supportsEditing(); }

  public String getDataKey() { return dataKey; }

  public double getWidth() { return width; }

  public TableColumn2 setWidth(double width) { this.width = width; return this; }

  public double getRelativeWidth() { return relativeWidth; }

  public TableColumn2 setRelativeWidth(double relativeWidth) { this.relativeWidth = relativeWidth; return this; }

  public double getTableWidth() { return table.getRowHeight(); }

  public double getMeasuredWidth() { return measuredWidth; }

  public void setMeasuredWidth(double measuredWidth) { this.measuredWidth = measuredWidth; }

  public String getTitle() { return title; }

  /**
   * When striped, even rows (row 0 included) get the color scaled by 0.85 and odd rows keep it; a
   * null color passes through.
   */
  public Color alternateColor(Color c, int rowIndex)
  {
    if (isStriped() && c != null)
    {
      if (rowIndex % 2 == 0)
        c = UIUtil.scaleColor(c, 0.85);
    }
    return c;
  }

  public Color resolveColor(ColorInfo ci, int rowIndex) { return alternateColor(ci.getValue(), rowIndex); }

  public TextLabel measureText(String text, TextStyle style)
  {
    // A null style falls back to the header style set's default style.
    if (style == null)
      style = table.getHeaderStyleSet().getDefaultStyle();
    return ChartUtil.createLabel(text, style);
  }

  public void paintCell(FXGraphics2D g, CellEvent e)
  {
    // The event's row index is passed as drawCell's y argument.
    drawCell(g, e.getValue(), e.getTextStyle(), e.getIndex(), new CellSize(e.getWidth(), e.getHeight()));
  }

  public void drawCell(FXGraphics2D g, Object valObj, TextStyle style, int y, CellSize size)
  {
  }

  /** Paints this column's cell of the footer row; columns that show a total override it. */
  public void paintTotal(FXGraphics2D g, CellSize size)
  {
  }

  /** The table paints the footer row through this: the column's total. */
  public void paintCell(FXGraphics2D g, CellSize size)
  {
    paintTotal(g, size);
  }

  public void drawColor(FXGraphics2D g, ColorInfo ci, CellSize size)
  {
    drawColor(g, ci, size, -1);
  }

  public void drawColor(FXGraphics2D g, ColorInfo ci, CellSize size, int rowIdx)
  {
    // A null or disabled ColorInfo paints nothing.
    if (ci == null || !ci.isEnabled()) return;
    drawColor(g, ci.getValue(), size, rowIdx);
  }

  public void drawColor(FXGraphics2D g, Color c, CellSize size, int rowIdx)
  {
    if (c == null) return;
    // A row index of -1 paints the plain color with no striping.
    g.setColor(rowIdx == -1 ? c : alternateColor(c, rowIdx));
    g.fill(UIUtil.createRect(0, 0, size.getWidth(), size.getHeight()));
  }

  public void setTextProvider(TextProvider textProvider) { this.textProvider = textProvider; }

  public TextProvider getTextProvider() { return textProvider; }

  /**
   * With a null alignProvider, the fixed align is used.
   */
  public Align getCellAlign() { return (alignProvider == null ? align : alignProvider.getAlign(table)); }

  public void setAlignProvider(AlignProvider alignProvider) { this.alignProvider = alignProvider; }

  public void drawText(FXGraphics2D g, CellSize size)
  {
    // Text comes from the provider, and it is drawn with the cell alignment in the header text
    // style.
    String text = (textProvider == null ? "" : textProvider.getText(table));
    if (Util.isEmpty(text)) return;
    drawText(g, text, size, getCellAlign(), table.getHeaderTextStyle());
  }

  /**
   * Draws a laid-out label at the height y of the cell, placed across it by the alignment. A
   * background color picks a contrasting text color.
   */
  public void drawText(FXGraphics2D g, CellSize size, TextLabel l, double y, Align align, Color color)
  {
    // Text color precedence: the label style's color, then the header default color; a background
    // color then passes through contrastColor.
    Color textcolor = (l.getStyle() == null ? null : l.getStyle().getColor());
    if (textcolor == null) textcolor = table.getHeaderStyleSet().getDefaultStyle().getColor();
    if (color != null)
      textcolor = contrastColor(color, textcolor);
    double padding = this.padding;
    double tw = l.getWidth();
    // If the text does not fit with padding on both sides, the padding becomes half the leftover
    // space, floored at 0. With a cell of 50, padding 4 and text 46, the padding becomes 2, so
    // left and right alignment both place x at 2.
    if (tw > size.getWidth() - padding*2)
    {
      padding = (size.getWidth() - tw)/2;
      if (padding < 0) padding = 0;
    }
    double x = padding;

    if (align == Align.RIGHT)
      x = size.getWidth() - tw - padding;
    else if (align == Align.MIDDLE)
      x = (size.getWidth() - tw)/2;

    // Clipping keeps text wider than the cell from spilling into its neighbors.
    if (tw > size.getWidth()) // clip text wider than the cell
    {
      g.save();
      g.setClip(UIUtil.createRect(0, 0, size.getWidth(), size.getHeight()));
      l.draw(g, x, y, textcolor, null);
      g.restore();
    }
    else
      l.draw(g, x, y, textcolor, null);
  }

  public void drawText(FXGraphics2D g, String text, CellSize size) { drawText(g, text, size, Align.MIDDLE); }

  public void drawText(FXGraphics2D g, String text, CellSize size, Align align) { drawText(g, text, size, align, null); }

  public void drawText(FXGraphics2D g, String text, CellSize size, Align align, TextStyle style) { drawText(g, text, size, align, style, null); }

  public void drawText(FXGraphics2D g, String text, CellSize size, Align align, TextStyle style, Color color) { drawText(g, text, size, align, style, color, null); }

  public void drawText(FXGraphics2D g, String text, CellSize size, Align align, TextStyle style, Color color, ColorInfo ci)
  {
    drawText(g, text, size, align, style, color, ci, 0);
  }

  public void drawText(FXGraphics2D g, String text, CellSize size, Align align, TextStyle style, Color color, ColorInfo ci, double minX)
  {
    // Color precedence: the style color, then the header default, then an enabled ColorInfo's
    // color, and finally contrast against the background color.
    Color textcolor = (style == null ? table.getHeaderStyleSet().getDefaultStyle().getColor() : style.getColor());
    if (textcolor == null) textcolor = table.getHeaderStyleSet().getDefaultStyle().getColor();
    if (ci != null && ci.isEnabled()) textcolor = ci.getColor();
    if (color != null)
      textcolor = contrastColor(color, textcolor);
    if (style == null)
      style = table.getHeaderStyleSet().getDefaultStyle();
    TextLabel l = measureText(text, style);
    double th = l.getHeight();
    // The text is centered vertically within the table's row height, not the given cell height.
    double y = (table.getRowHeight() - th)/2;
    double padding = this.padding;
    double tw = l.getWidth();
    if (tw > size.getWidth() - padding*2)
    {
      padding = (size.getWidth() - tw)/2;
      if (padding < 0) padding = 0;
    }
    double x = padding;

    // A positive minX replaces the padding as the right inset and is also a floor for x. With a
    // cell of 100, text 30 and minX 10, x is 60.
    if (align == Align.RIGHT)
      x = size.getWidth() - tw - (minX > 0 ? minX : padding);
    else if (align == Align.MIDDLE)
      x = (size.getWidth() - tw)/2;

    if (x < minX) x = minX;

    if (tw > size.getWidth()) // clip text wider than the cell
    {
      g.save();
      g.setClip(UIUtil.createRect(0, 0, size.getWidth(), size.getHeight()));
      l.draw(g, x, y, textcolor, null);
      g.restore();
    }
    else
      l.draw(g, x, y, textcolor, null);
  }

  public void drawNumber(FXGraphics2D g, double val, DoubleFormatter numberFormatter, CellSize size, Align align) { drawNumber(g, val, numberFormatter, size, align, null); }

  public void drawNumber(FXGraphics2D g, double val, DoubleFormatter numberFormatter, CellSize size, Align align, TextStyle style)
  {
    drawNumber(g, val, numberFormatter, size, align, style, null, null, 0);
  }

  public void drawNumber(FXGraphics2D g, double val, DoubleFormatter numberFormatter, CellSize size, Align align, TextStyle style, Color color, ColorInfo ci, double minX)
  {
    // The base text color is the header style set's color, overridden by an enabled ColorInfo and
    // then contrasted against the background color.
    Color textcolor = table.getHeaderStyleSet().getColor();
    if (ci != null && ci.isEnabled()) textcolor = ci.getColor();
    if (color != null)
      textcolor = contrastColor(color, textcolor);
    table.getPreferredWidth();
    if (style == null)
      style = table.getHeaderStyleSet().getDefaultStyle();
    // The style is copied only when its color differs from the chosen text color.
    if (!Util.compare(style.getColor(), textcolor))
      style = style.withColor(textcolor);

    // Centering uses the font ascent over the cell height: a height of 20 and an ascent of 12 give
    // y = 4.
    double fh = style.getFontMetrics().getAscent();
    TextLabel l = ChartUtil.createLabel(numberFormatter.format(val), style);
    double tw = l.getWidth();

    double padding = this.padding;
    double y = (size.getHeight() - fh)/2;
    if (tw > size.getWidth() - padding*2)
    {
      padding = (size.getWidth() - tw)/2;
      if (padding < 0) padding = 0;
    }
    double x = padding;

    if (align == Align.RIGHT)
      x = size.getWidth() - tw - padding;
    else if (align == Align.MIDDLE)
      x = (size.getWidth() - tw)/2;

    if (x < minX) x = minX;

    if (tw > size.getWidth()) // clip text wider than the cell
    {
      g.save();
      g.setClip(UIUtil.createRect(0, 0, size.getWidth(), size.getHeight()));
      l.draw(g, x, y, null);
      g.restore();
    }
    else
      l.draw(g, x, y, null);
  }

  public Rectangle2D drawBar(FXGraphics2D g, CellSize size, Align align1, Align align2, double val, double maxVal, double padding, Color c)
  {
    double w2 = size.getWidth() - padding;
    // The bar length is abs(val)/maxVal of the width minus padding, capped at that width; a maxVal
    // of 0 gives no bar. With a cell of 100, padding 4, val -30 and maxVal 60, barW is 48.
    double barW = (maxVal == 0 ? 0 : Math.abs(val)/maxVal * w2);
    if (barW > size.getWidth() - padding)
      barW = size.getWidth() - padding;

    double x = padding;
    // Right-aligned bars are placed from the column's width field, and a second RIGHT also
    // subtracts the padding: with a width of 100, barW 48 and padding 4, x is 48.
    if (align1 == Align.RIGHT)
    {
      x = width - barW;
      if (align2 == Align.RIGHT)
        x -= padding;

    }
    // The bar spans the table's full row height, and its rectangle is returned to the caller.
    Rectangle2D r = UIUtil.createRect(x, 0, barW, table.getRowHeight());
    g.setColor(c);
    g.fill(r);
    return r;
  }

  /**
   * Callers pass the cell background as fg and the preferred text color as bg; the result is the
   * text color to use. Rules are checked in order on channel sums (r+g+b). For example, fg
   * (250,250,200) with no bg returns black because its green exceeds 240.
   */
  public static Color contrastColor(Color fg, Color bg)
  {
    if (bg == null && fg == null) return null;
    if (fg == null) return bg;
    // The comparison against Colors.white and the later fg == bg test compare object identity, not
    // color values.
    if ((bg == null || bg == Colors.white) && fg.getGreen() > 240) return ColorConstants.BLACK;
    int fgSum = fg.getBlue() + fg.getRed() + fg.getGreen();
    if (bg == null)
    {
      if (fgSum > 360) return ColorConstants.BLACK;
      else return ColorConstants.WHITE;
    }
    int bgSum = bg.getBlue() + bg.getRed() + bg.getGreen();

    // Both colors very dark: white is returned. fg (0,0,60) with bg (10,10,10) has sums of 60 and
    // 30 and gives white.
    if (bgSum < 50 && fgSum < 100)
    {
      return ColorConstants.WHITE;
    }
    if (bgSum > 360 && fgSum > 360)
    {
      return ColorConstants.BLACK;
    }
    if (fg == bg)
    {
      if (fgSum > 300) return ColorConstants.BLACK;
      else return ColorConstants.WHITE;
    }
    // When no rule applies, the preferred text color is kept.
    return bg;
  }

  public void drawMarkedText(FXGraphics2D g, CellSize size, TextLabel l, double y, Align align, Boolean marker)
  {
    double padding = this.padding;

    double tw = l.getWidth();

    // Left-aligned text keeps its full padding even when it overflows.
    if (tw > size.getWidth() - padding*2 && align != Align.LEFT)
    {
      padding = (size.getWidth() - tw)/2;
      if (padding < 0) padding = 0;
    }
    double x = padding;

    if (align == Align.RIGHT)
      x = size.getWidth() - tw - padding;
    else if (align == Align.MIDDLE)
      x = (size.getWidth() - tw)/2;

    if (tw > size.getWidth()) // clip text wider than the cell
    {
      g.save();
      g.setClip(UIUtil.createRect(0, 0, size.getWidth(), size.getHeight()));
      l.draw(g, x, y, null);
      g.restore();
    }
    else
      l.draw(g, x, y, null);

    // When the text starts left of the cell, no marker is drawn.
    if (x < 0) return;
    if (marker != null)
    {
      g.setStroke(LineStrokes.SOLID_LINE_2PT);
      g.setColor((marker ? ChartTheme.getTheme().GREEN : ChartTheme.getTheme().RED));
      // A true marker is drawn in green at the BOTTOM position and a false one in red at the TOP
      // position. It sits 8 pixels left of the text, halfway down the label's ascent.
      g.draw(ChartUtil.createMarker(x - 8, y+l.getAscent2()/2, Enums.Size.LARGE, marker ? Enums.Position.BOTTOM : Enums.Position.TOP));
    }
  }
}
