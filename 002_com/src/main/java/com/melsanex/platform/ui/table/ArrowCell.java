/*
 * Draws a numeric table cell that marks recent changes with an up or down arrow or triangle to the
 * left of the text. onValueChanged passes each change to update, which keeps one ChangeState per
 * bean in cache. paint reads that state and shows a direction only while the last update is within
 * the configured arrow duration. needsRefresh reports when a flagged change has aged past that
 * duration, and a paint after expiry clears the flag. Text layout and format-rule handling follow
 * BaseCell2.paint.
 */
package com.melsanex.platform.ui.table;

import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.util.HashMap;
import java.util.Map;

public class ArrowCell extends BaseCell2
{
  /**
   * When true, the text takes the up or down text color while a change is recent, and is otherwise
   * white in dark mode or black in light mode.
   */
  protected boolean colorize;
  /**
   * Maps each PropertyBean to its ChangeState, using the bean's equals and hashCode as a HashMap
   * does.
   */
  protected Map cache = new HashMap();
  
  static Path2D upArrow;
  static Path2D downArrow;
  static Path2D upTriangle;
  static Path2D downTriangle;
  static 
  {
    // The shapes are centred on the origin, and aw/2 is integer division, giving 3. The up arrow's
    // shaft spans x -3..3 from y 6 up to y 1 (-6+7). Its head spans x -7..7 at y 1 and rises to a
    // tip at y -6, so the arrow is 14 wide and 12 tall.
    int cx = 0, cy = 0, aw = 7, ah = 6, taw=6, tah=4;
    upArrow = new Path2D.Double();
    upArrow.moveTo(cx-aw/2, cy+ah);
    upArrow.lineTo(cx+aw/2, cy+ah);
    upArrow.lineTo(cx+aw/2, cy-ah+aw);
    upArrow.lineTo(cx+aw, cy-ah+aw);
    upArrow.lineTo(cx, cy-ah);
    upArrow.lineTo(cx-aw, cy-ah+aw);
    upArrow.lineTo(cx-aw/2, cy-ah+aw);
    upArrow.closePath();

    // Vertical mirror of upArrow, with its tip at y 6.
    downArrow = new Path2D.Double();
    downArrow.moveTo(cx-aw/2, cy-ah);
    downArrow.lineTo(cx+aw/2, cy-ah);
    downArrow.lineTo(cx+aw/2, cy+ah-aw);
    downArrow.lineTo(cx+aw, cy+ah-aw);
    downArrow.lineTo(cx, cy+ah);
    downArrow.lineTo(cx-aw, cy+ah-aw);
    downArrow.lineTo(cx-aw/2, cy+ah-aw);
    downArrow.closePath();
    
    // The triangles have their tip at y -4 or 4 and a base 12 wide on the opposite side.
    upTriangle = new Path2D.Double();
    upTriangle.moveTo(cx, cy-tah);
    upTriangle.lineTo(cx+taw, cy+tah);
    upTriangle.lineTo(cx-taw, cy+tah);
    upTriangle.closePath();
    
    downTriangle = new Path2D.Double();
    downTriangle.moveTo(cx, cy+tah);
    downTriangle.lineTo(cx+taw, cy-tah);
    downTriangle.lineTo(cx-taw, cy-tah);
    downTriangle.closePath();
  }

  public ArrowCell(TableColumnInfo p)
  {
    // Uses the property as both name and data key, the default font provider, and colorize on.
    this(p.getProperty(), p.getLabel(), p.getWidth(), p.getAlignEnum(), p.getProperty(), null, true);
  }

  public ArrowCell(String name, String label, double w, Align a, String property, FontProvider fontProvider, boolean colorize)
  {
    super(name, label, w, a, property, fontProvider);
    this.colorize = colorize;
  }

  public void update(PropertyBean bean, String key, long time)
  {
    // Changes to other keys are ignored.
    if (!Util.compare(key, dataKey)) return;
    Object value = bean.getProperty(dataKey);
    if (value == null) return;
    double val = 0;
    // Non-Double values are converted and rounded to 8 decimals. Double values are used unrounded.
    if (!(value instanceof Double)) val = Util.roundDouble(Util.toDouble(value), 8);
    else val = (Double)value;

    // The first update for a bean stores the value as both current and previous.
    ChangeState state = (ChangeState)cache.get(bean);
    if (state == null) cache.put(bean, new ChangeState(this, val, time));
    else state.update(val, time);
  }
  
  @Override
  public boolean needsRefresh(long time)
  {
    for (Object obj : cache.values())
    {
      ChangeState state = (ChangeState)obj;
      // One flagged state older than the duration is enough to request a repaint.
      if (state.changed && time-state.time > AppConfig.getArrowSettings().getDuration()) return true;
    }
    return false;
  }
  
  @Override
  public void paint(FXGraphics2D g, PropertyBean bean, TextStyle textStyle, int row, CellSize size)
  {
    paint(g, bean, textStyle, row, size, null);
  }

  @Override
  public void paint(FXGraphics2D g, PropertyBean bean, TextStyle textStyle, int row, CellSize size, FormatRule fmtRule)
  {
    ArrowStyle ay = AppConfig.getArrowSettings();
    double val1 = 0, val2 = 0;

    ChangeState state = (ChangeState)cache.get(bean);
    if (state != null)
    {
      val1 = state.value;
      val2 = state.previousValue;
    }
    else
    {
      // Without state, the bean's current value fills both slots. If the value is null, nothing is
      // drawn.
      Double d = bean.getDouble(dataKey);
      if (d != null) val1 = val2 = Util.roundDouble(d, 8);
      else return;
    }

    if (textStyle==null) textStyle = fontProvider.getFont(bean);

    Boolean up = null;
    long time = (state == null) ? 0 : state.time;
    Color color = (UIUtil.darkMode) ? Colors.white : Colors.black; 
    // A direction is shown only when the last update is within the duration and both values are
    // nonzero. A missing state gives time 0 and fails this test. up needs a rise above 1e-7, so
    // 10.5 after 10.4 is up, while equal or falling values take the down colors. Outside this
    // window the state's changed flag is cleared, so needsRefresh stops reporting it.
    if (time >= System.currentTimeMillis()-ay.getDuration() && val1 != 0 && val2 != 0)
    {
      up = val1-val2 > 1e-7;
      if (up) color = AppConfig.getArrowSettings().getUpTextColor();
      else color = AppConfig.getArrowSettings().getDownTextColor();
    }
    else if (state != null) state.changed = false;  // reset the state so we don't have to process it again

    if (colorize) textStyle = textStyle.withColor(color);

    Align align = this.align;
    String text = formatText(bean, fmtRule);
    if (fmtRule != null && !fmtRule.isShowEmpty())
    {
      if (fmtRule.getBgColor() != null)
      {
        g.setColor(UIUtil.toColor(fmtRule.getBgColor()));
        g.fillRect(0, 0, (int)getWidth(),(int)getTableWidth());
      }
      if (fmtRule.getFgColor() != null) textStyle = textStyle.withColor(UIUtil.toColor(fmtRule.getFgColor()));
      if (fmtRule.getFont() != null) textStyle = textStyle.withFont(UIUtil.toFont(fmtRule.getFont()));
      if (!fmtRule.isShowValue()) text = fmtRule.getDisplayText();
      if (fmtRule.getAlign() != null) align = fmtRule.getAlign();
    }
    TextLabel lbl = ChartUtil.createLabel(text, textStyle);
    end:
    {
      // Centres vertically on the table's row height rather than size.
      double y = (table.getRowHeight() - lbl.getHeight())/2;
      double padding = this.padding;
      // With a cell width of 60, padding 4 and a label width of 55, 55 > 52, so padding becomes
      // 2.5. It is clamped at 0 when the label exceeds the cell.
      if (lbl.getWidth() > size.getWidth()-padding*2)
      {
        padding = (size.getWidth()-lbl.getWidth())/2;  // Center if label is larger than the available size
        if (padding < 0) padding = 0;
      }
      // Left alignment adds 12 so the marker fits. With padding 4, x is 16, the marker centre is
      // 8, and a 14-wide arrow spans x 1..15.
      double x = padding + 12;
      if (align == Align.RIGHT) x = size.getWidth() - lbl.getWidth() - padding;
      else if (align == Align.MIDDLE) x = (size.getWidth() - lbl.getWidth())/2;

      // Check if the label is too wide 
      if (lbl.getWidth() > size.getWidth())
      {
        // The clip is bracketed by saveState() and restoreState() so it applies only to this label's draw.
        g.saveState();
        g.setClip(UIUtil.createRect(0, 0, size.getWidth(), size.getHeight()));
        lbl.draw(g, x, y, null);
        g.restoreState();
      }
      else lbl.draw(g, x, y, null);

      // The marker is skipped when the label starts left of the cell edge, when no direction is
      // known, or when the arrow type is NONE.
      if (x < 0 || up == null || ay.getArrowType()==Enums.TableArrow.NONE) break end;
      g.setColor((up) ? ay.getUpArrowColor() : ay.getDownArrowColor());
      double shape_y = size.getHeight()/2d;
      double shape_x = x - 8d;
      // The shapes are defined around the origin, so the graphics are moved to the marker centre,
      // and the translation is undone after the fill.
      g.translate(shape_x, shape_y);
      if (ay.getArrowType()==Enums.TableArrow.ARROW) g.fill((up) ? upArrow : downArrow);
      else if (ay.getArrowType()==Enums.TableArrow.TRIANGLE) g.fill((up) ? upTriangle : downTriangle);
      g.translate(-shape_x, -shape_y);
    }
  }

  @Override
  public void drawCell(FXGraphics2D g, Object obj, TextStyle textStyle, int row, CellSize size)
  {
    paint(g, (PropertyBean)obj, textStyle, row, size);
  }

  @Override
  public void onValueChanged(Object obj, String key, long time)
  {
    update((PropertyBean)obj, key, time);
  }
}
