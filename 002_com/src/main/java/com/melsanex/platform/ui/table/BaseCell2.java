/*
 * Base table column that draws one bean property, looked up by dataKey, as a single text label.
 * paint resolves a text style and applies an optional FormatRule for background, color, font,
 * replacement text and alignment. It then passes the label to drawText. Subclasses reuse
 * formatText, paintMeter and getFormatRule2 for their own layouts, and drawCell casts the row
 * object to PropertyBean.
 */
package com.melsanex.platform.ui.table;

import app.ui3.TextLabel;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.util.List;

public class BaseCell2 extends TableColumn2
{
  protected FontProvider fontProvider;

  public BaseCell2(TableColumnInfo p)
  {
    // The property serves as both column name and data key.
    this(p.getProperty(), p.getLabel(), p.getWidth(), p.getAlignEnum(), p.getProperty(), null);
  }

  public BaseCell2(String name, String label, double w)
  {
    this(name, label, w, Align.LEFT, name, null);
  }
  
  public BaseCell2(String name, String label, double w, Align align)
  {
    this(name, label, w, align, name, null);
  }

  public BaseCell2(String name, String label, double w, Align align, String property, FontProvider fontProvider)
  {
    super(name, label, w, align, property);
    // The default lambda reads table only when called, so table must be set before the first paint
    // rather than at construction.
    this.fontProvider = (fontProvider == null) ? (pb) -> { return table.getHeaderStyleSet().getDefaultStyle(); } : fontProvider;
    padding = 4;
  }

  @Override
  protected String getRowValue(int row)
  {
    // row indexes the sorter's order, so this needs the table to be a ColumnTable.
    Object obj = ((ColumnTable)table).sorter.getObjectAt(row);
    PropertyBean bean = (PropertyBean)obj;
    if (bean == null) return null;
    return bean.format(dataKey);
  }

  @Override
  public void setData(List list)
  {
    // Adds the key once, with no duplicates.
    if (!list.contains(dataKey)) list.add(dataKey);
  }

  public void paint(FXGraphics2D g, PropertyBean bean, TextStyle textStyle, int row, CellSize size)
  {
    paint(g,  bean,  textStyle, row, size, null);
  }

  protected void paint(FXGraphics2D g, PropertyBean bean, TextStyle textStyle, int row, CellSize size, FormatRule fmtRule)
  {
    // A style with no font is also replaced.
    if (textStyle==null || textStyle.getFont()==null) textStyle = fontProvider.getFont(bean);

    Align align = this.align;
    String text = formatText(bean, fmtRule);
    // When showEmpty is set, every override is skipped and formatText supplies " - ".
    if (fmtRule != null && !fmtRule.isShowEmpty())
    {
      if (fmtRule.getBgColor() != null)
      {
        g.setColor(UIUtil.toColor(fmtRule.getBgColor()));
        // Fills a rectangle from the origin, getWidth() wide and getTableWidth() high, before the
        // text is drawn.
        g.fillRect(0, 0, (int)getWidth(),(int)getTableWidth());
      }
      if (fmtRule.getFgColor() != null) textStyle = textStyle.withColor(UIUtil.toColor(fmtRule.getFgColor()));
      if (fmtRule.getFont() != null) textStyle = textStyle.withFont(UIUtil.toFont(fmtRule.getFont()));
      if (!fmtRule.isShowValue()) text = fmtRule.getDisplayText();
      if (fmtRule.getAlign() != null) align = fmtRule.getAlign();
    }
    // A null formatted value is drawn as an empty label.
    if (text == null) text = "";
    TextLabel lbl = ChartUtil.createLabel(text, textStyle);
    // Centres the label vertically within size.
    drawText(g, size, lbl, (size.getHeight() - lbl.getHeight())/2, align, null);
  }
  
  protected String formatText(PropertyBean bean, FormatRule fmtRule)
  {
    if (fmtRule != null && fmtRule.isShowEmpty()) return " - ";
    return bean.format(dataKey);
  }

  protected void paintMeter(FXGraphics2D g, Double val, CustomColumn col, FormatRule fmtRule)
  {
    if (col == null || val == null) return;
    // Other cell types draw no meter.
    if (col.getCellType() != Enums.TableCellType.METER && col.getCellType() != Enums.TableCellType.METER_ARROW) return;
    if (fmtRule != null && fmtRule.isShowEmpty()) return;
    
    double min = col.getMeterMin();
    double max = col.getMeterMax();
    // The offset is divided by the range max-min; with min 10, max 20 and val 15 pct is
    // 0.5. A range of 0 gives infinity or NaN.
    double pct = ((val - min)/(max - min));
    // A width of 80 with pct 0.5 gives a 40 px bar. A value at or below min returns with nothing
    // drawn, and a value above max gives a bar wider than the column.
    int len = (int)Math.round((getWidth()*pct));
    if (len <= 0) return;
    // The bar starts at y 1 and is 2 less than getTableWidth(), leaving 1 px above and below.
    int height = (int)getTableWidth()-2;
    Color c = col.getMeterColor() == null ? CustomColumn.METER_COLOR_DEFAULT : col.getMeterColor();
    // Meter color precedence runs from the format rule to the column color to the default.
    if (fmtRule != null && fmtRule.getMeterColor() != null) c = UIUtil.toColor(fmtRule.getMeterColor());
    Align align = col.getAlign();
    g.setColor(c);

    switch (align)
    {
    case LEFT:
      g.fillRect(0, 1, len, height);
      break;
    case RIGHT:
      g.fillRect((int)getWidth()-len, 1, len, height);
      break;
    default:        
      // Centred: a width of 80 and a len of 40 put the bar at x 20.
      g.fillRect((int)(getWidth()/2.-len/2), 1, len, height);
      break;
    }
  }

  protected FormatRule getFormatRule2(PropertyBean bean)
  {
    if (bean == null) return null;
    // A WLTicker uses its wrapped ticker's rule for this column's key. Other bean types have no
    // rule.
    if (bean instanceof WLTicker) return ((WLTicker)bean).getTicker().getFormatRule(getDataKey());
    else if (bean instanceof LiveTicker) return ((LiveTicker)bean).getFormatRule(getDataKey());
    return null;
  }

  @Override
  public void drawCell(FXGraphics2D g, Object obj, TextStyle textStyle, int row, CellSize size)
  {
    paint(g, (PropertyBean)obj, textStyle, row, size);
  }
}
