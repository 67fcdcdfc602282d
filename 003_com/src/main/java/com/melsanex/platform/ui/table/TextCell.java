/*
 * Base table column that draws one bean property as single-line text. Shorter constructors default
 * the property to the column name, the alignment to LEFT and the style to the table's default
 * font, and padding is set to 4. paintCell goes through paintCellWithRule, which gets the text
 * from formatCellText, applies any format-rule overrides, and draws with drawSignedText, centered
 * vertically in the bounds. The helpers paint meter bars for METER columns and look up a row's
 * format rule by the row's ticker type.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.TableCellType;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.util.List;

public class TextCell extends TableColumn2 {
  /**
   * Gives the text style for each bean and is never null after construction.
   */
  protected CellStyleSource cellStyleSource;

  public TextCell(final TableColumnInfo info) {
    this(info.getProperty(), info.getLabel(), info.getWidth(), info.getAlignEnum(), info
        .getProperty(), null);
  }

  public TextCell(final String name, final String label, final double width) {
    this(name, label, width, Align.LEFT, name, null);
  }

  public TextCell(final String name, final String label, final double width, final Align align) {
    this(name, label, width, align, name, null);
  }

  public TextCell(final String name, final String label, final double width, final Align align,
      final String property, final CellStyleSource styleSource) {
    super(name, label, width, align, property);
    // The default lambda reads the table's font settings when it is called, so the column must be
    // attached to a table before painting.
    this.cellStyleSource = styleSource == null ? (bean
        -> table.getFontSettings().getDefaultFont()) : styleSource;
    this.padding = 4;

  }

  @Override
  protected String getCellText(final int row) {
    // Assumes the owning table is a TableColumns; a missing row gives null text.
    final PropertyBean b = (PropertyBean) ((TableColumns) this.table).rows.getRow(row);
    return b == null ? null : b.format(this.name);
  }

  @Override
  public void onListChanged(final List list) {
    // Adds this column's name to the list once, skipping it when already present.
    if (!list.contains(name)) {
      list.add(name);
    }
  }

  // Override this
  public void paintCell(final FXGraphics2D g2, final PropertyBean b, final TextStyle font,
      final int row, final CellBounds bounds) {
    paintCellWithRule(g2, b, font, row, bounds, null);
  }

  protected void paintCellWithRule(final FXGraphics2D g2, final PropertyBean b,
      final TextStyle font, final int row,
      final CellBounds bounds, final FormatRule rule) {
    // A null font, or a style with no font inside it, falls back to the per-bean style source.
    final TextStyle style = font == null || font.getFont() == null ? this.cellStyleSource.getFont
        (
            b) : font;
    Align align = this.align;
    String cellText = formatCellText(b, rule);
    TextStyle fg = style;
    if (rule != null && !rule.isShowEmpty()) {
      if (rule.getBgColor() != null) {
        g2.setColor(UIUtil.toColor(rule.getBgColor()));
        // The fill covers the column width and the table height, not the passed bounds.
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

    // Rule display text or a bean format can be null, and empty text is laid out instead.
    if (cellText == null) {
      cellText = "";
    }

    final TextLayout textLayout = TimeFormat.createTextLayout(cellText, fg);

    // Centers vertically in the bounds: height 20 with text 14 high gives y = 3.
    final double y = (bounds.getHeight() - textLayout.getHeight()) / 2.0;

    drawSignedText(g2, bounds, textLayout, y, align, null);
  }

  protected String formatCellText(final PropertyBean b, final FormatRule rule) {
    // Show-empty rules replace the value with " - " for every cell type that uses this method.
    if (rule != null && rule.isShowEmpty()) {
      return " - ";
    }
    return b.format(this.name);
  }

  protected void paintMeterBar(final FXGraphics2D g2, final Double val,
      final CustomColumn customColumn, final FormatRule rule) {
    if (customColumn == null || val == null) {
      return;
    }
    final TableCellType colType = customColumn.getCellType();
    if (!(colType == TableCellType.METER || colType == TableCellType.METER_ARROW)) {
      return;
    }

    if (rule != null && rule.isShowEmpty()) {
      return;
    }

    // Fraction of the width to fill. For example, min 0, max 100 and value 25 gives 0.25 of the
    // width, and min 10, max 20 and value 15 gives 0.5. Values at or below min draw nothing.
    final double v = (val - customColumn.getMeterMin()) / (customColumn.getMeterMax() - customColumn.getMeterMin());
    // The width is the fraction times the column width, rounded: width 100 with fraction 0.25
    // gives 25 pixels.
    final int w = (int) Math.round(getWidth() * v);
    if (w <= 0) {
      return;
    }
    // Leaves one pixel above and below, since the bar is drawn from y = 1.
    final int h = ((int) getTableHeight()) - 2;

    // A rule meter color wins over the column's color, which in turn wins over
    // METER_COLOR_DEFAULT.
    Color meterColor = customColumn.getMeterColor() == null ? CustomColumn.METER_COLOR_DEFAULT :
        customColumn.getMeterColor();
    if (rule != null && rule.getMeterColor() != null) {
      meterColor = UIUtil.toColor(rule.getMeterColor());
    }

    final Align meterAlign = customColumn.getAlign();
    g2.setColor(meterColor);
    // The bar follows the custom column's alignment. Middle and any other value center it using
    // integer halving: width 100 and w 25 give x = 50 - 12 = 38.
    switch (meterAlign) {
      case LEFT:
        g2.fillRect(0, 1, w, h);
        break;
      case RIGHT:
        g2.fillRect(((int) getWidth()) - w, 1, w, h);
        break;
      case MIDDLE:
      default:
        g2.fillRect((int) (getWidth() / 2.0 - w / 2), 1, w, h);
        break;
    }
  }

  protected FormatRule getFormatRule2(final PropertyBean row) {
    if (row == null) {
      return null;
    }
    // A WLTicker row delegates to its wrapped ticker and a LiveTicker answers directly; both look
    // the rule up by this column's name, and any other row type gets no rule.
    if (row instanceof WLTicker) {
      final WLTicker ticker = (WLTicker) row;
      return ticker.getTicker().getFormatRule(getName());
    }
    if (row instanceof LiveTicker) {
      final LiveTicker ticker = (LiveTicker) row;
      return ticker.getFormatRule(getName());
    }

    return null;
  }

  @Override
  public void paintValue(final FXGraphics2D g2, final Object value, final TextStyle font,
      final int row, final CellBounds bounds) {
    // Values passed in must be PropertyBeans, or the cast throws.
    paintCell(g2, (PropertyBean) value, font, row, bounds);
  }
}
