/*
 * Text cell that marks recent numeric changes. onUpdate passes each change to recordValue, which
 * keeps one CellValueState per bean with the new value and its time. Painting reads that state,
 * and while the change is younger than the table delay setting it colors the text with the up or
 * down text color (when colorText is set) and draws an arrow or triangle to the left of the text.
 * isTimeEnabled reports true once an active state is older than the delay, and the next paint of
 * that bean marks it inactive. Format rules can then override the background, color, font, text
 * and alignment.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.TableArrow;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ChangeArrowCell extends TextCell {
  protected boolean colorText;
  /**
   * Maps each PropertyBean that has reported a change for this column to its CellValueState.
   */
  protected Map highlights = new HashMap();
  /**
   * All four shapes are built around the origin, so paint translates to the arrow spot, fills the
   * shape, and translates back.
   */
  static Path2D upArrowPath, downArrowPath, upTrianglePath, downTrianglePath;

  public ChangeArrowCell(final TableColumnInfo info) {
    // The property serves as both the column name and the data key; with no style source the
    // TextCell default font is used, and text coloring is on.
    this(info.getProperty(), info.getLabel(), info.getWidth(), info.getAlignEnum
        (), info.getProperty(),
        null, true);
  }

  static {
    {
      // Screen y grows downward: the tip is at y = -6, the head base at y = -6 + 7 = 1 with
      // half-width 7, and the shaft has half-width 3 down to y = 6, giving a shape 14 wide and 12
      // tall.
      final int x = 0, y = 0, w = 7, hw = 3, hh = 6;
      upArrowPath = new Path2D.Double();
      upArrowPath.moveTo(x - hw, y + hh);
      upArrowPath.lineTo(x + hw, y + hh);
      upArrowPath.lineTo(x + hw, y - hh + w);
      upArrowPath.lineTo(x + w, y - hh + w);
      upArrowPath.lineTo(x, y - hh);
      upArrowPath.lineTo(x - w, y - hh + w);
      upArrowPath.lineTo(x - hw, y - hh + w);
      upArrowPath.closePath();
    }

    {
      // Mirror of the up arrow: the shaft runs from y = -6 down to y = -1, and the tip is at y =
      // 6.
      final int x = 0, y = 0, w = 7, hw = 3, hh = 6;
      downArrowPath = new Path2D.Double();
      downArrowPath.moveTo(x - hw, y - hh);
      downArrowPath.lineTo(x + hw, y - hh);
      downArrowPath.lineTo(x + hw, y + hh - w);
      downArrowPath.lineTo(x + w, y + hh - w);
      downArrowPath.lineTo(x, y + hh);
      downArrowPath.lineTo(x - w, y + hh - w);
      downArrowPath.lineTo(x - hw, y + hh - w);
      downArrowPath.closePath();
    }

    {
      // Apex at y = -4 and base at y = 4 with half-width 6, giving a triangle 12 wide and 8 tall.
      final int x = 0, y = 0, h = 4, hw = 6;
      upTrianglePath = new Path2D.Double();
      upTrianglePath.moveTo(x, y - h);
      upTrianglePath.lineTo(x + hw, y + h);
      upTrianglePath.lineTo(x - hw, y + h);
      upTrianglePath.closePath();
    }

    {
      final int x = 0, y = 0, h = 4, hw = 6;
      downTrianglePath = new Path2D.Double();
      downTrianglePath.moveTo(x, y + h);
      downTrianglePath.lineTo(x + hw, y - h);
      downTrianglePath.lineTo(x - hw, y - h);
      downTrianglePath.closePath();
    }
  }

  public ChangeArrowCell(final String name, final String label, final double width,
      final Align align,
      final String dataKey,
      final CellStyleSource styleSource, final boolean colorText) {
    super(name, label, width, align, dataKey, styleSource);
    this.colorText = colorText;
  }

  public void recordValue(final PropertyBean b, final String property, final long time) {
    // Updates for other properties of the bean are ignored, so each column tracks only its own
    // value.
    if (!CommonUtil.isEqual(property, this.name)) {
      return;
    }

    final Object val1 = b.getProperty(this.name);
    if (val1 == null) {
      return;
    }
    double val = 0;
    // Non-Double values are converted and rounded to 8 places, the same rounding paint applies to
    // values read straight from the bean; Double values are stored unrounded.
    if (!(val1 instanceof Double)) {
      val = CommonUtil.round(CommonUtil.toDouble(val1), 8);
    } else {
      val = (Double) val1;
    }
    // The first change for a bean creates its state, and later changes update the existing one.
    final CellValueState prevVal = (CellValueState) this.highlights.get(b);
    if (prevVal == null) {
      this.highlights.put(b, new CellValueState(this, val, time));
    } else {
      prevVal.update(val, time);
    }
  }

  @Override
  public boolean isTimeEnabled(final long time) {
    for (final CellValueState state : (Collection<CellValueState>) this.highlights.values()) {
      // Both times are in the same millisecond clock that paint compares against
      // System.currentTimeMillis.
      if (state.active && time - state.time > PlatformSettings.getTableSettings().getDelay()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void paintCell(final FXGraphics2D g2, final PropertyBean b, final TextStyle font,
      final int row, final CellBounds bounds) {
    paintCellWithRule(g2, b, font, row, bounds, null);
  }

  @Override
  public void paintCellWithRule(final FXGraphics2D g2, final PropertyBean b, final TextStyle font,
      final int row, final CellBounds bounds, final FormatRule rule) {
    final TableSettings settings = PlatformSettings.getTableSettings();
    double val = 0, prev = 0;
    // With no recorded change the live value is used as both current and previous, so no direction
    // is shown.
    final CellValueState vs = (CellValueState) this.highlights.get(b);
    if (vs != null) {
      val = vs.value;
      prev = vs.previous;
    } else {
      final Double val1 = b.getDouble(this.name);
      if (val1 == null) {
        return;
      }
      val = CommonUtil.round(val1.doubleValue(), 8);
      prev = val;
    }
    final TextStyle style = font != null ? font : this.cellStyleSource.getFont(b);

    Boolean upTicker = null;
    // A time of 0 when there is no state makes the age test below true, so that case never
    // highlights.
    final long time = vs == null ? 0 : vs.time;
    Color color = (UIUtil.darkMode ? Colors.white : Colors.black);
    // Example with delay 1000 and a change at 5000: a paint at 5800 highlights, because 5000 <
    // 4800 is false; a paint at 6200 does not, because 5000 < 5200, and the state becomes
    // inactive. A zero current or previous value also suppresses the highlight.
    if (time < System.currentTimeMillis() - settings.getDelay() || val == 0 || prev == 0) {
      if (vs != null) {
        vs.active = false;
      }
    } else {
      // Up only when the rise is over 1E-7; an equal or lower value takes the down color. For
      // example, 10.5 after 10.4 is up and 10.4 after 10.4 is down.
      upTicker = val - prev > 1E-7;
      if (upTicker) {
        color = PlatformSettings.getTableSettings().getUpTextColor();
      } else {
        color = PlatformSettings.getTableSettings().getDownTextColor();
      }
    }
    // With colorText off the style color is kept; a rule color set below still replaces either
    // one.
    TextStyle fg = this.colorText ? style.withColor(color) : style;
    Align align = this.align;
    String cellText = formatCellText(b, rule);

    // A show-empty rule skips every override below and leaves only the " - " text from
    // formatCellText.
    if (rule != null && !rule.isShowEmpty()) {
      if (rule.getBgColor() != null) {
        g2.setColor(UIUtil.toColor(rule.getBgColor()));
        g2.fillRect(0, 0, (int) getWidth(), (int) getTableHeight());
      }
      if (rule.getFgColor() != null) {
        fg = fg.withColor(UIUtil.toColor(rule.getFgColor()));
      }
      if (rule.getFont() != null) {
        fg = fg.withFont(UIUtil.toFont(rule.getFont()));
      }
      if (!rule.isShowValue()) {
        cellText = rule.getDisplayText();
      }
      if (rule.getAlign() != null) {
        align = rule.getAlign();
      }
    }

    final TextLayout textLayout = TimeFormat.createTextLayout(cellText, fg);
    // Centers on the table row height rather than the bounds height that TextCell uses.
    final double yOffset = (table.getRowHeight() - textLayout.getHeight()) / 2.0;
    double pad = this.padding;
    // When the text does not fit between the paddings, the padding shrinks to center it, down to
    // 0. For example, width 60 with text 56 and padding 4 gives 56 > 52, so pad becomes 2.
    if (textLayout.getWidth() > bounds.getWidth() - pad * 2) {
      pad = (bounds.getWidth() - textLayout.getWidth()) / 2.0;
      if (pad < 0) {
        pad = 0;
      }
    }
    // leave room for the arrow on the left
    double xOffset = pad + 12;
    // Right and middle alignment replace the 12-pixel left gap; the arrow is still placed 8 pixels
    // left of the text start, so it can overlap other content.
    if (align == Align.RIGHT) {
      xOffset = bounds.getWidth() - textLayout.getWidth() - pad;
    } else if (align == Align.MIDDLE) {
      xOffset = (bounds.getWidth() - textLayout.getWidth()) / 2.0;
    }
    // Text wider than the cell is clipped to the cell bounds, and the graphics state is restored
    // so later cells are not clipped.
    if (textLayout.getWidth() > bounds.getWidth()) {
      g2.saveState();
      g2.setClip(UIUtil.createRect(0, 0, bounds.getWidth(), bounds.getHeight()));
      textLayout.draw(g2, xOffset, yOffset, null);
      g2.restoreState();
    } else {
      textLayout.draw(g2, xOffset, yOffset, null);
    }

    // Needs a direction, a non-negative text start and an arrow type other than NONE. With left
    // alignment and padding 4 the text starts at 16 and the shape is centered at x = 8, so a
    // triangle spans 2 to 14 and an arrow spans 1 to 15.
    if (xOffset >= 0 && upTicker != null && settings.getArrowType() != TableArrow.NONE) {
      g2.setColor(upTicker ? settings.getUpArrowColor() : settings.getDownArrowColor());
      final double y = bounds.getHeight() / 2.0;
      final double x = xOffset - 8;
      g2.translate(x, y);
      if (settings.getArrowType() == TableArrow.ARROW) {
        g2.fill(upTicker ? upArrowPath : ChangeArrowCell.downArrowPath);
      } else if (settings.getArrowType() == TableArrow.TRIANGLE) {
        g2.fill(upTicker ? upTrianglePath : ChangeArrowCell.downTrianglePath);
      }
      // Undoes the translation so later drawing on the shared graphics is not shifted.
      g2.translate(-x, -y);
    }
  }

  @Override
  public void paintValue(final FXGraphics2D g2, final Object value, final TextStyle font,
      final int row, final CellBounds bounds) {
    // Values passed in must be PropertyBeans, or the cast throws.
    paintCell(g2, (PropertyBean) value, font, row, bounds);
  }

  @Override
  public void onUpdate(final Object object, final String property, final long time) {
    recordValue((PropertyBean) object, property, time);
  }

}
