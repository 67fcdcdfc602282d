/*
 * Base table column that paints its cells straight onto an FXGraphics2D and holds its property
 * name, label, alignment, color key and width settings. setTable must come before any method that
 * measures or paints, because row height, styles and row range are read from the table. paint
 * unpacks a BarTickCollector into paintValue, which subclasses override, and the paintText,
 * paintNumber and paintLabel helpers share one layout rule: inset by padding, shrink the margin to
 * centre text that does not fit, and clip text wider than the cell. contrastColor picks a readable
 * text color over colored bars.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.CommonColors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.DoubleFormatter;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

public class TableColumn2
{    
 protected Table table;

 protected double minWidth = 30;
 protected double defaultWidth;

 protected double width;
 /**
  * When above zero, relativeWidth overrides the fixed width as a fraction of the available width
  * in getWidthFor.
  */
 protected double relativeWidth;

 protected String property;
 protected String label;
 protected Align align;
 protected String colorKey;
 protected double padding = 2;
 protected double maxWidth = 1000;
 protected double summaryValue;
 
 /**
  * The default text provider yields an empty string, so paintText(g, w, h) draws nothing until
  * another provider is set. The default align provider returns the column's current align field.
  */
 protected CellFormatter textProvider = (t)-> "";
 protected Handle alignProvider = (t)-> align;

 public TableColumn2(String property, String label, double w)
 {
   this(property, label, w, Align.RIGHT, null);
 }

 public TableColumn2(String property, String label, double w, Align align, String color)
 {
   this.property = property;
   this.label = CommonUtils.formatLabel(label);
   // Kept apart from width so computeWidth can fall back to it when no row yields text.
   this.defaultWidth = w;
   this.width = w;
   this.align = align;
   this.colorKey = color;
 }

 public BarTickCollector createEvent(MouseEvent event, Rectangle2D box, Object obj, TextStyle rowStyle, Color color, int rowNum)
 {
   return new BarTickCollector(event, box, obj, rowStyle, color, rowNum);
 }

 public BarTickCollector createEvent(MouseEvent event, double x, double y, double w, double h, Object obj, TextStyle rowStyle, Color color, int rowNum)
 {
   return createEvent(event, new Rectangle2D.Double(x, y, w, h), obj, rowStyle, color, rowNum);
 }

 public Align getAlign()
 {
   return align;
 }

 public boolean isSpecial()
 {
   return false;
 }

 public boolean isCustom()
 {
   return false;
 }

 public boolean isMultiline()
 {
   return false;
 }

 /**
  * True if any given name equals this property under CommonUtils.isEqual. An empty argument list
  * gives false.
  */
 public boolean matchesProperty(String... properties)
 {
   for (String property : properties)
     if (CommonUtils.isEqual(property, this.property)) return true;
   return false;
 }

 /**
  * The widest row text between the table's first and last row, measured in the default style, sets
  * the size, raised to the label width, plus padding on each side. Widest value 50, label 60 and
  * padding 2 give 64. The base getValueText returns null, so the base class always falls back to
  * defaultWidth.
  */
 public double computeWidth()
 {
   double w = -1;
   for (int y = table.getFirstRow(); y <= table.getLastRow(); y++)
   {
     String value = getValueText(y);
     if (CommonUtils.isEmpty(value)) continue;
     LabelLayout l = measure(value, null);
     if (l.getWidth() > w) w = l.getWidth();
   }
   if (w < 0) return defaultWidth;
   else
   {
     double lw = getLabelWidth();
     if (w < lw) w = lw;  
     return w + (padding * 2);
   }
 }

 /**
  * relativeWidth 0.25 with w 400 gives 100. Zero or less returns the fixed width.
  */
 public double getWidthFor(double w)
 {
   if (relativeWidth > 0)
     return relativeWidth * w;
   else
     return width;
 }

 /**
  * Subclasses supply each row's text; empty or null text is skipped when sizing.
  */
 protected String getValueText(int bar) { return null; }

 public MergedTickOperation createHeader()
 {
   return new MergedTickOperation(property, width);
 }

 public void onClick(BarTickCollector click) {} 
 public void onScroll(ScrollEvent e) {} 

 public void setValues(List values) {}

 public void onUpdate(Object container, String flag, long endTime) {}

 public boolean isVisibleAt(long endTime) { return false; }

 public double getLabelWidth()
 {
   // Returns -1 for an empty label, so computeWidth keeps the measured value width.
   if (CommonUtils.isEmpty(label)) return -1;
   return measure(label, table.getHeaderStyle()).getWidth();
 }

 public Table getTable()
 {
   return table;
 }

 public void setTable(Table table)
 {
   this.table = table;
 }

 public double getMinWidth()
 {
   return minWidth;
 }

 public double getMaxWidth()
 {
   return maxWidth;
 }

 public boolean isAlternating()
 {
   return table.isAlternatingRows();
 }

 public String getProperty()
 {
   return property;
 }

 public double getWidth()
 {
   return width;
 }


 public TableColumn2 setWidth(double width)
 {
   this.width = width;
   return this;
 }

 public double getRelativeWidth()
 {
   return relativeWidth;
 }

 public TableColumn2 setRelativeWidth(double relativeWidth)
 {
   this.relativeWidth = relativeWidth;
   return this;
 }

 public double getTableWidth()
 {
   return table.getRowHeight();
 }

 public double getSummaryValue()
 {
   return summaryValue;
 }

 public void setSummaryValue(double r)
 {
   summaryValue = r;
 }

 public String getLabel()
 {
   return label;
 }

 public Align getEffectiveAlign()
 {
   // A null provider falls back to the fixed align.
   return alignProvider == null ? align : alignProvider.getAlign(table);
 }

 public void setAlignProvider(Handle alignProvider)
 {
   this.alignProvider = alignProvider;
 }

 public void paintBackground(FXGraphics2D g, BarTickCollector click) {}

  public void paint(FXGraphics2D g, BarTickCollector tick)
 {
   paintValue(g, tick.getRow(), tick.getRowStyle(), tick.getRowNum(), tick.getWidth(), tick.getHeight());
 }

 public void paintValue(FXGraphics2D g, Object row, TextStyle rowStyle, int rowNum, double w, double h) {}

 public void paintColor(FXGraphics2D g, ColorInfo color, double w, double h) { paintColor(g, color, w, h, -1); }

 /**
  * A null or disabled ColorInfo paints nothing.
  */
 public void paintColor(FXGraphics2D g, ColorInfo color, double w, double h, int rowNum)
 {
   if (color == null || !color.isEnabled()) return;
  	paintColor(g, color.getValue(), w, h, rowNum);
 }

 public void paintColor(FXGraphics2D g, Color color, double w, double h, int rowNum)
 {
   if (color == null) return;
   // Row -1, from the four-argument overload, keeps the color as given; any other row goes through
   // alternating shading.
   g.setColor(rowNum == -1 ? color : getRowColor(color, rowNum));
   g.fillRect2D(0, 0, w, h);
 }

 public void setTextProvider(CellFormatter textProvider)
 {
   this.textProvider = textProvider;
 }

 public CellFormatter getTextProvider()
 {
   return textProvider;
 }

 /**
  * With alternating rows, even rows get UIUtil.shade(color, 0.85) and odd rows keep the color, so
  * row 0 is shaded.
  */
 public Color getRowColor(Color color, int rowNum)
 {
   if (isAlternating() && color != null)
     return rowNum % 2 == 0 ? UIUtil.shade(color, 0.85) : color;
   else
     return color;
 }

 public Color getRowColor(ColorInfo color, int rowNum)
 {
   // The ColorInfo must be non-null, since getValue is called on it directly.
   return getRowColor(color.getValue(), rowNum);
 }

 public LabelLayout measure(String value, TextStyle style)
 {
   // A null style measures with the table's default style.
   return BarFactory.createLabel(value, style == null ? table.getStyles().getDefaultStyle() : style);
 }
 
 public void paintText(FXGraphics2D g,  double w, double h)
 {
   // Summary text uses the table's summary style and the effective alignment.
   String str = textProvider == null ? "" : textProvider.getText(table);
   if (CommonUtils.isEmpty(str)) return;
   paintText(g, str, w, h, getEffectiveAlign(), table.getSummaryStyle());
 }

 public void paintText(FXGraphics2D g,  String text, double w, double h)
 {
   // The overload chain fills in MIDDLE alignment, no row style, no bar or text color and startX
   // 0.
   paintText(g, text, w, h, Align.MIDDLE);
 }

 public void paintText(FXGraphics2D g,  String text, double w, double h, Align align)
 {
   paintText(g, text, w, h, align, null);
 }

 public void paintText(FXGraphics2D g,  String text, double w, double h, Align align, TextStyle rowStyle)
 {
   paintText(g, text, w, h, align, rowStyle, null);
 }

 public void paintText(FXGraphics2D g, String str, double w, double h, Align align, TextStyle rowStyle, Color barColor)
 {
   paintText(g, str, w, h, align, rowStyle, barColor, null);
 }

 public void paintText(FXGraphics2D g, String text, double w, double h, Align align, TextStyle rowStyle, Color barColor, ColorInfo textColor)
 {
   paintText(g, text, w, h, align, rowStyle, barColor, textColor, 0);
 }

 public void paintText(FXGraphics2D g, String text, double w, double h, Align align, TextStyle rowStyle, Color barColor, ColorInfo textColor, double startX)
 {
   // Color precedence: the row style's color, else the default style's; an enabled textColor
   // overrides both, and a bar color then passes it through contrastColor.
   Color color = rowStyle == null ? table.getStyles().getDefaultStyle().getColor() : rowStyle.getColor();
   if (color == null) color = table.getStyles().getDefaultStyle().getColor();
   if (textColor != null && textColor.isEnabled()) color = textColor.getColor();
   if (barColor != null) color = contrastColor(barColor, color);
   if (rowStyle == null) rowStyle = table.getStyles().getDefaultStyle();
   LabelLayout l = measure(text, rowStyle);
   double y = (table.getRowHeight() - l.getHeight()) / 2;
   double margin = padding;
   double labelWidth = l.getWidth();
   // A label that does not fit between both paddings is centred by shrinking the margin: w 40,
   // label 38 and padding 2 give a margin of 1. A label wider than w gets margin 0.
   if (labelWidth > w - (margin * 2))
   {
     margin = (w - labelWidth) / 2;
     if (margin < 0) margin = 0;
   }
   double x = margin;
   // Right alignment measures from startX when it is positive: w 100, label 30 and startX 10 give
   // x 60.
   if (align == Align.RIGHT)
     x = w - labelWidth - (startX > 0 ? startX : margin);
   else if (align == Align.MIDDLE)
     x = (w - labelWidth) / 2;
   // The text never starts left of startX, whatever the alignment.
   if (x < startX) x = startX;
   // Only text wider than the cell is drawn with a clip to the cell rectangle.
   if (labelWidth > w)
   {
     g.a();
     g.setClip(UIUtil.createRect(0, 0, w, h));
     l.draw(g, x, y, color, null);
     g.b();
   }
   else
     l.draw(g, x, y, color, null);
 }

 public void paintNumber(FXGraphics2D g, double val, DoubleFormatter format, double w, double h, Align align)
 {
   paintNumber(g,  val, format, w, h, align, null);
 }

 public void paintNumber(FXGraphics2D g, double val, DoubleFormatter format, double w, double h, Align align, TextStyle rowStyle)
 {
   paintNumber(g,  val, format, w, h, align, rowStyle, null, null, 0);
 }

 public void paintNumber(FXGraphics2D g, double val, DoubleFormatter format, double w, double h, Align align, TextStyle rowStyle, Color barColor, ColorInfo textColor, double startX)
 {
   // The starting color here is the table's default color, not the row style's.
   Color color = table.getStyles().getDefaultColor();
   if (textColor != null && textColor.isEnabled()) color = textColor.getColor();
   if (barColor != null) color = contrastColor(barColor, color);

   String text = format.format(val);
   table.getValueStyle();
   if (rowStyle == null) rowStyle = table.getStyles().getDefaultStyle();
   // The chosen color is carried in a copy of the row style, made only when it differs.
   if (!CommonUtils.isEqual(rowStyle.getColor(), color)) rowStyle = rowStyle.withColor(color);
   double textHeight = rowStyle.getFontMetrics().getAscent();

   LabelLayout l = BarFactory.createLabel(text, rowStyle);
   // Centred by font ascent within h: h 20 and ascent 12 give y 4.
   double y = (h - textHeight) / 2;
   double margin = padding;
   double labelWidth = l.getWidth();
   if (labelWidth > w - (margin * 2))
   {
     margin = (w - labelWidth) / 2;
     if (margin < 0) margin = 0;
   }

   double x = margin;
   // Right alignment always uses the margin here; startX acts only as the lower bound below.
   if (align == Align.RIGHT)
     x = w - labelWidth - margin;
   else if (align == Align.MIDDLE)
     x = (w - labelWidth) / 2;
   if (x < startX) x = startX;
   if (labelWidth > w)
   {
     g.a();
     g.setClip(UIUtil.createRect(0, 0, w, h));
     l.draw(g, x, y, null);
     g.b();
   }
   else
     l.draw(g, x, y, null);
 }

 /**
  * Bar length is |value| / max of the space right of startX, capped at that space, and max 0 gives
  * an empty bar. With w 100, startX 10, value -30 and max 60, the bar is 45 wide. A left bar
  * starts at startX. A right bar ends at the edge, or startX short of it when the value text is
  * also right-aligned, which puts x at 45. The filled box spans the full row height and is
  * returned.
  */
 public Rectangle2D paintBar(FXGraphics2D g, double w, double h, Align align, Align valueAlign, double value, double max, double startX, Color color)
 {
   double r = w - startX;
   double w2 = max == 0 ? 0 : (Math.abs(value) / max) * r;
   if (w2 > r) w2 = r; // Don't draw past the end of the cell
   double x = startX;
   if (align == Align.RIGHT)
   {
     x = w - w2;
     if (valueAlign == Align.RIGHT) x -= startX;
   }
   Rectangle2D box = UIUtil.createRect(x, 0, w2, table.getRowHeight());
   g.setColor(color);
   g.fill(box);
   return box;
 }

 public static Color contrastColor(Color background, Color preferred)
 {
   // Both null gives null; with no background, the preferred color is returned as is.
   if (preferred == null && background == null) return null;
   if (background == null) return preferred;
   // Light background with a white or missing text color: use black
   if ((preferred == null || preferred == Colors.white) && background.getGreen() > 240)
     return CommonColors.BLACK;
   // Brightness is the plain sum of red, green and blue, from 0 to 765.
   int bgBrightness = background.getBlue() + background.getRed() + background.getGreen();
   if (preferred == null)
     return bgBrightness > 360 ? CommonColors.BLACK : CommonColors.WHITE;
   else
   {
     int txtBrightness = preferred.getBlue() + preferred.getRed() + preferred.getGreen();
     // Very dark text on a very dark background turns white, and very light text on a very light
     // background turns black. When the same Color object serves as both, the split is at 300.
     if (txtBrightness < 50 && bgBrightness < 100) return CommonColors.WHITE;
     if (txtBrightness > 360 && bgBrightness > 360) return CommonColors.BLACK;
     if (background == preferred)
       return bgBrightness > 300 ? CommonColors.BLACK : CommonColors.WHITE;
     return preferred;
   }
 }

 public void paintLabel(FXGraphics2D g, double w, double h, LabelLayout l, double y, Align align, Boolean circle)
 {
   double margin = padding;
   // Unlike paintText, a left-aligned label keeps its padding even when it overflows.
   if (l.getWidth() > w - (margin * 2) && align != Align.LEFT)
   {
     margin = (w - l.getWidth()) / 2;
     if (margin < 0) margin = 0;
   }

   double x = margin;
   if (align == Align.RIGHT)
     x = w - l.getWidth() - margin;
   else if (align == Align.MIDDLE)
     x = (w - l.getWidth()) / 2;
   if (l.getWidth() > w)
   {
     g.a();
     g.setClip(UIUtil.createRect(0, 0, w, h));
     l.draw(g, x, y, null);
     g.b();
   }
   else
     l.draw(g, x, y, null);

   // No marker when the label starts left of the cell. Otherwise a non-null circle adds a marker 8
   // left of the text at its mid-height: green and bottom-positioned for true, red and
   // top-positioned for false.
   if (x < 0) return;
   if (circle != null)
   {
     g.setStroke(LineStyles.SOLID_LINE_2PT);
     g.setColor(circle ? ChartTheme.getTheme().GREEN : ChartTheme.getTheme().RED);
     g.draw(BarFactory.createMarker(x - 8, y + l.getTextHeight() / 2, Enums.Size.LARGE, (circle ? Enums.Position.BOTTOM : Enums.Position.TOP)));
   }
 }
}
