/*
 * Base class for one column of a Table. It holds the column's width settings, header key,
 * alignment and padding, and supplies empty hooks and false flags that subclasses override.
 * setTable must be called before any measuring or drawing, because styles, row height, visible
 * rows and the alternate-row setting are all read from the table. paintCell hands off to
 * paintValue, which is empty here. drawText, drawNumber, drawBar and drawSignedText draw in
 * cell-local coordinates from 0,0: they choose x from the alignment and padding and clip text that
 * overflows the cell.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.BasicColors;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.DoubleFormatter;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFileInfo;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

public class TableColumn2
{
  protected Table table;
  protected double defaultWidth;
  protected double width;
  /**
   * minWidth and maxWidth are only exposed through getters; setWidth does not apply them.
   */
  protected double minWidth = 30;
  protected double maxWidth = 1000;
  /**
   * When ratio is positive, getScaledWidth makes the width a fraction of the width passed in. Zero
   * keeps the fixed width.
   */
  protected double ratio;
  protected String name;
  protected String valueKey;
  /**
   * Padding is applied on each side, both in getPreferredWidth and when placing text.
   */
  protected double padding = 2.0;
  protected Align align;
  protected String tooltip;
  protected double offset;
  /**
   * The default text provider returns empty text, so paintText draws nothing. The default align
   * provider reads the align field at call time, so later changes to align take effect.
   */
  protected TextProvider textProvider = t -> "";
  protected AlignProvider alignProvider = t -> align;

  public TableColumn2(String name, String valueKey, double defaultWidth)
  {
    // Defaults to right alignment and no tooltip.
    this(name, valueKey, defaultWidth, Align.RIGHT, null);
  }

  public TableColumn2(String name, String valueKey, double defaultWidth, Align align, String tooltip)
  {
    super();
    this.name = name;
    // The resolved key is stored, and getHeaderWidth measures this stored value.
    this.valueKey = Util.resolve(valueKey);
    this.defaultWidth = defaultWidth;
    width = defaultWidth;
    this.align = align;
    this.tooltip = tooltip;
  }

  public CellHit createHit(MouseEvent e, Rectangle2D bounds, Object value, TextStyle ts, Color bkgColor, int row)
  {
    return new CellHit(e, bounds, value, ts, bkgColor, row);
  }

  public CellHit createHit(MouseEvent e, double x, double y, double w, double h, Object value, TextStyle ts, Color bkgColor, int row)
  {
    return createHit(e, new Rectangle2D.Double(x, y, w, h), value, ts, bkgColor, row);
  }

  public Align getAlign()
  {
    return align;
  }

  public boolean isSortable()
  {
    return false;
  }

  public boolean isCustomPainted()
  {
    return false;
  }

  public boolean isAutoWidth()
  {
    return false;
  }

  /**
   * True if any given name equals the column name. Empty arguments give false.
   */
  public boolean isNamed(String...names)
  {
    for(String s : names)
      if (Util.isEqual((Object)s, (Object)name))
        return true;
    return false;
  }

  /**
   * Measures only the visible rows. The widest cell text, raised to at least the header width,
   * gets padding added on both sides. Example: widest cell 50, header 60, padding 2 gives 64.
   */
  public double getPreferredWidth()
  {
    double maxW = -1;
    for(int i=table.getFirstVisibleRow(); i <= table.getLastVisibleRow(); i++)
    {
      String str = getCellText(i);
      if (!Util.isEmpty(str))
      {
        TextLayout layout = measureText(str, null);
        if (layout.getWidth() > maxW)
          maxW = layout.getWidth();
      }
    }
    // If no visible row has text, which is always the case while getCellText returns null, the
    // default width is used and the header is ignored.
    if (maxW < 0) return defaultWidth;
    double headerW = getHeaderWidth();
    if (maxW < headerW)
      maxW = headerW;
    return maxW + padding*2;
  }

  public double getScaledWidth(double width)
  {
    // Example: ratio 0.25 and width 400 give 100. With ratio 0 the argument is ignored.
    if (ratio > 0)
      return ratio * width;
    return this.width;
  }

  protected String getCellText(int row)
  {
    return null;
  }

  public ColumnInfo2 toColumnInfo()
  {
    return new ColumnInfo2(name, width);
  }

  public void onEvent(CellHit hit)
  {
  }

  public void onScroll(ScrollEvent e)
  {
  }

  public void onListChanged(List list)
  {
  }

  public void onUpdate(Object input, String key, long time)
  {
  }

  public boolean isTimeEnabled(long t)
  {
    return false;
  }

  public double getHeaderWidth()
  {
    // -1 is below any measured cell width, so a column without a key never widens to fit its
    // header.
    if (Util.isEmpty(valueKey))
      return -1;
    return measureText(valueKey, table.getHeaderStyle()).getWidth();
  }

  public Table getTable() { return table; }
  public void setTable(Table table) { this.table = table; }
  public double getMinWidth() { return minWidth; }
  public double getMaxWidth() { return maxWidth; }
  public boolean isTableEnabled() { return table.isAlternateRows(); }
  public String getName() { return name; }
  public double getWidth() { return width; }
  public TableColumn2 setWidth(double width)
  {
    this.width = width;
    return this;
  }
  public double getRatio() { return ratio; }
  public TableColumn2 setRatio(double ratio)
  {
    this.ratio = ratio;
    return this;
  }

  public double getTableHeight() { return table.getRowHeight(); }

  public double getOffset() { return offset; }
  public void setOffset(double offset) { this.offset = offset; }
  
  public String getValueKey() { return valueKey; }

  /**
   * When alternate rows are on, even rows, row 0 included, are scaled by .85 and odd rows keep the
   * color.
   */
  public Color getAlternateColor(Color col, int row)
  {
    if (!isTableEnabled() || col == null) return col;
    return row % 2 == 0 ? UIUtil.scaleColor(col, .85) : col;
  }

  public Color getAlternateColor(ColorInfo info, int row)
  {
    return getAlternateColor(info.getValue(), row);
  }

  public TextLayout measureText(String txt, TextStyle ts)
  {
    // A null style falls back to the table's default text style.
    return TimeFormat.layoutText(txt, (ts==null) ? table.getStyleSettings().getTextStyle() : ts);
  }

  public void paintOverlay(FXGraphics2D g, CellHit hit)
  {
  }
  
  public void paintCell(FXGraphics2D g, CellHit hit)
  {
    // Only the width and height are passed on, so paintValue draws relative to the cell's top-left
    // corner.
    paintValue(g, hit.getValue(), hit.getTextStyle(), hit.getRow(), new CellBounds(hit.getWidth(), hit.getHeight()));
  }
  
  public void paintValue(FXGraphics2D g, Object value, TextStyle ts, int row, CellBounds bounds)
  {
  }

  public void paintBackground(FXGraphics2D g, ColorInfo info, CellBounds bounds)
  {
    paintBackground(g, info, bounds, -1);
  }
  
  public void paintBackground(FXGraphics2D g, ColorInfo info, CellBounds bounds, int row)
  {
    if (info == null || !info.isEnabled()) return;
    fillBackground(g, info.getValue(), bounds, row);
  }
  
  public void fillBackground(FXGraphics2D g, Color bkgdColor, CellBounds bounds, int row)
  {
    if (bkgdColor == null) return;
    // Row -1 turns off alternate-row shading.
    Color c = (row == -1) ? bkgdColor : getAlternateColor(bkgdColor, row);
    g.setColor(c);
    g.fill(UIUtil.rect(0, 0, bounds.getWidth(), bounds.getHeight()));
  }

  public void setTextProvider(TextProvider textProvider)
  {
    this.textProvider = textProvider;
  }

  public TextProvider getTextProvider()
  {
    return textProvider;
  }

  public Align getResolvedAlign()
  {
    return alignProvider == null ? align : alignProvider.getAlign(table);
  }

  public void setAlignProvider(AlignProvider alignProvider)
  {
    this.alignProvider = alignProvider;
  }

  public void paintText(FXGraphics2D g, CellBounds bounds)
  {
    // The text comes from the provider and is drawn in the table's label style with the resolved
    // alignment.
    String text = textProvider == null ? "" : textProvider.getText(table);
    if (Util.isEmpty(text)) return;
    drawText(g, text, bounds, getResolvedAlign(), table.getLabelStyle());
  }

  public void drawText(FXGraphics2D g, String text, CellBounds bounds)
  {
    drawText(g, text, bounds, Align.MIDDLE);
  }

  public void drawText(FXGraphics2D g, String text, CellBounds bounds, Align align)
  {
    drawText(g, text, bounds, align, null);
  }
  
  public void drawText(FXGraphics2D g, String text, CellBounds bounds, Align align, TextStyle ts)
  {
    drawText(g, text, bounds, align, ts, null);
  }

  public void drawText(FXGraphics2D g, String text, CellBounds bounds, Align align, TextStyle ts, Color txtColor)
  {
    drawText(g, text, bounds, align, ts, txtColor, null);
  }

  public void drawText(FXGraphics2D g, String text, CellBounds bounds, Align align, TextStyle ts, Color bkgColor, ColorInfo textColor)
  {
    drawText(g, text, bounds, align, ts, bkgColor, textColor, 0);
  }
  
  public void drawText(FXGraphics2D g, String text, CellBounds bounds, Align align, TextStyle ts, Color bkgColor, ColorInfo textColor, double minX)
  {
    // The font color is chosen in this order: the style's color or the table default, then an
    // enabled textColor, then a contrast adjustment against the background if one is given.
    Color fontColor = (ts == null) ? table.getStyleSettings().getTextStyle().getColor() : ts.getColor();
    if (fontColor == null) fontColor = table.getStyleSettings().getTextStyle().getColor();
    if (textColor != null && textColor.isEnabled())
      fontColor = textColor.getColor();
    if (bkgColor != null)
      fontColor = getContrastColor(bkgColor, fontColor);
    if (ts == null)
      ts = table.getStyleSettings().getTextStyle();
    TextLayout layout = measureText(text, ts);
    // Centers the text vertically within the table's row height, not within the bounds height.
    double h = (table.getRowHeight() - layout.getHeight()) / 2;
    double x = padding;
    double fontW = layout.getWidth();
    // Text wider than the padded space is centered and clamped at 0, but RIGHT and MIDDLE then
    // replace x. Example: bounds 100, text 40, padding 2: LEFT gives 2, RIGHT gives 58, and RIGHT
    // with minX 10 gives 50.
    if (fontW > (bounds.getWidth()-padding*2))
    {
      x = (bounds.getWidth()-fontW)/2;
      if (x < 0) x = 0;
    }
    if (align == Align.RIGHT)
      x = (bounds.getWidth()-fontW) - ((minX > 0) ? minX : padding);
    else if (align == Align.MIDDLE)
      x = (bounds.getWidth()-fontW)/2;
    if (x < minX) x = minX;
    // Clipping happens only when the text is wider than the cell. saveState and restoreState keep
    // the clip from affecting later painting.
    if (fontW > bounds.getWidth())
    {
      g.saveState();
      g.setClip(UIUtil.rect(0, 0, bounds.getWidth(), bounds.getHeight()));
      layout.draw(g, x, h, fontColor, null);
      g.restoreState();
    }
    else
      layout.draw(g, x, h, fontColor, null);
  }
  
  public void drawNumber(FXGraphics2D g, double number, DoubleFormatter formatter, CellBounds bounds, Align align)
  {
    drawNumber(g, number, formatter, bounds, align, null);
  }
  
  public void drawNumber(FXGraphics2D g, double number, DoubleFormatter formatter, CellBounds bounds, Align align, TextStyle ts)
  {
    drawNumber(g, number, formatter, bounds, align, ts, null, null, 0);
  }
  
  public void drawNumber(FXGraphics2D g, double number, DoubleFormatter formatter, CellBounds bounds, Align align, TextStyle ts, Color bkgColor, ColorInfo textColor, double minX)
  {
    // Starts from the table's text color rather than the style's color. The color is put into the
    // style because layout.draw is given no color here.
    Color fontColor = table.getStyleSettings().getTextColor();
    if (textColor != null && textColor.isEnabled())
      fontColor = textColor.getColor();
    if (bkgColor != null)
      fontColor = getContrastColor(bkgColor, fontColor);
    table.getFontSize();
    if (ts == null)
      ts = table.getStyleSettings().getTextStyle();
    if (!Util.isEqual(ts.getColor(), fontColor))
      ts = ts.withColor(fontColor);
    double ascent = ts.getFontMetrics().getAscent();
    TextLayout layout = TimeFormat.layoutText(formatter.format(number), ts);
    // Unlike drawText, this centers by the font ascent within the bounds height.
    double h = (bounds.getHeight() - ascent) / 2;
    double x = padding;
    double fontW = layout.getWidth();
    if (fontW > (bounds.getWidth()-padding*2))
    {
      x = (bounds.getWidth()-fontW)/2;
      if (x < 0) x = 0;
    }
    // RIGHT always uses the padding as its margin. minX only sets a lower limit on x.
    if (align == Align.RIGHT)
      x = (bounds.getWidth()-fontW)- padding;
    else if (align == Align.MIDDLE)
      x = (bounds.getWidth()-fontW)/2;
    if (x < minX) x = minX;
    if (fontW > bounds.getWidth())
    {
      g.saveState();
      g.setClip(UIUtil.rect(0, 0, bounds.getWidth(), bounds.getHeight()));
      layout.draw(g, x, h, null);
      g.restoreState();
    }
    else
      layout.draw(g, x, h, null);
  }
    
  public Rectangle2D drawBar(FXGraphics2D g, CellBounds bounds, Align align, Align textAlign, double value, double maxValue, double minX, Color color)
  {
    // The bar fills |value|/maxValue of the width right of minX, capped at that width. Example:
    // bounds 100, minX 10, value -30, max 60 give a width of 45. maxValue 0 gives an empty bar.
    double maxWidth = bounds.getWidth()-minX;
    double w = (maxValue == 0) ? 0 : (Math.abs(value) / maxValue * maxWidth);
    if (w > maxWidth) w = maxWidth;
    double x = minX;
    if (align == Align.RIGHT)
    {
      // Right-aligned bars are placed from the column's width field, not from bounds. With
      // right-aligned text they move further left by minX.
      x = width - w;
      if (textAlign == Align.RIGHT)
        x -= minX;
    }
    // The bar spans the full row height, and its rectangle is returned to the caller.
    Rectangle2D rect = UIUtil.rect(x, 0, w, table.getRowHeight());
    g.setColor(color);
    g.fill(rect);
    return rect;
  }
  
  public static Color getContrastColor(Color bkgColor, Color fontColor)
  {
    // Example: with a white or null font on a background whose green exceeds 240, black is
    // returned. With no font color, black is used when the channel sum is over 360 and white
    // otherwise.
    if (fontColor == null && bkgColor == null) return null;
    if (bkgColor == null) return fontColor;
    if ((fontColor == null || fontColor == Colors.white) && bkgColor.getGreen() > 240)
      return BasicColors.BLACK;
    int c1 = bkgColor.getBlue() + bkgColor.getRed() + bkgColor.getGreen();
    if (fontColor == null)
      return (c1 > 360) ? BasicColors.BLACK : BasicColors.WHITE;
    int c2 = fontColor.getBlue() + fontColor.getRed() + fontColor.getGreen();
    // A dark font (sum under 50) on a dark background (under 100) becomes white. A light font on a
    // light background (both over 360) becomes black.
    if  (c2 < 50 && c1 < 100)
      return BasicColors.WHITE;
    if (c2 > 360 && c1 > 360)
      return BasicColors.BLACK;
    // When both arguments are the same Color instance, the background's sum decides: over 300
    // gives black, otherwise white. In any other case the font color is kept.
    if (bkgColor == fontColor)
    {
      if (c1 > 300)
        return BasicColors.BLACK;
      return BasicColors.WHITE;
    }
    return fontColor;
  }

  /**
   * Uses a layout and vertical offset from the caller. LEFT-aligned text that overflows is not
   * centered, and minX is not applied.
   */
  public void drawSignedText(FXGraphics2D g, CellBounds bounds, TextLayout layout, double h, Align align, Boolean sign)
  {
    double x = padding;
    if (layout.getWidth() > (bounds.getWidth()-padding*2) && align != Align.LEFT)
    {
      x = (bounds.getWidth()-layout.getWidth())/2;
      if (x < 0) x = 0;
    }
    if (align == Align.RIGHT)
      x = (bounds.getWidth()-layout.getWidth()) - padding;
    else if (align == Align.MIDDLE)
      x = (bounds.getWidth()-layout.getWidth())/2;
    if (layout.getWidth() > bounds.getWidth())
    {
      g.saveState();
      g.setClip(UIUtil.rect(0, 0, bounds.getWidth(), bounds.getHeight()));
      layout.draw(g, x, h, null);
      g.restoreState();
    }
    else
      layout.draw(g, x, h, null);
    // The sign arrow is drawn 8 pixels left of the text, halfway down to the baseline: green at
    // BOTTOM for true and red at TOP for false. It is skipped when the text starts left of the
    // cell.
    if (x >= 0 && sign != null)
    {
      g.setStroke(BarFileInfo.SOLID_LINE_2PT);
      g.setColor(sign ? ChartTheme.getTheme().GREEN : ChartTheme.getTheme().RED);
      g.draw(TimeFormat.createArrow(x - 8, h + layout.getBaseline()/2, Size.LARGE, (sign ? Position.BOTTOM : Position.TOP)));
    }
  }
  
}
