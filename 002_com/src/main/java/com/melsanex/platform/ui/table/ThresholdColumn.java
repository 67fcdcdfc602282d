/*
 * Paints a numeric column whose cell gets an up or down background when the row's value, rounded
 * with the threshold, reaches the threshold in either direction. Text painting is then left to
 * BaseCell2. The background colours come from the application's table settings.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;

public class ThresholdColumn extends BaseCell2 {
  private double threshold;
  
  public ThresholdColumn(TableColumnInfo col, double threshold) { this(col.getProperty(), col.getLabel(), col.getWidth(), col.getAlignEnum(), col.getProperty(), threshold, null); }
  /**
   * A threshold of 0 colours every nonzero value, since any positive value is at least 0.
   */
  public ThresholdColumn(String key, String text, double percent_width) { this(key, text, percent_width, 0); }
  public ThresholdColumn(String key, String text, double percent_width, double threshold) { this(key, text, percent_width, Enums.Align.RIGHT, key, threshold, null); }
  public ThresholdColumn(String key, String text, double percent_width, Enums.Align align, String sortKey, double threshold, FontProvider fontProvider) {
    super(key, text, percent_width, align, sortKey, fontProvider);
    this.threshold = threshold;
  }

  @Override
  protected void paint(FXGraphics2D gc, PropertyBean row, TextStyle style, int rowIndex, CellSize bounds, FormatRule format) {
    double val = Util.round(Util.toDouble(row.getProperty(dataKey)), threshold); 
    // Zero never gets a background, which matters when the threshold is 0 and 0 >= 0 would
    // otherwise count as up. With a threshold of 0.5, a value of 0.7 gets the up colour, -0.7 the
    // down colour and -0.2 none.
    Color bgnd = (val == 0) ? null : (val >= threshold) ? AppConfig.getTableSettings().getUpBgColor() : ((val <= -threshold) ? AppConfig.getTableSettings().getDownBgColor() : null);
    if (bgnd != null) {
      gc.setColor(bgnd);
      // The background is inset two pixels from the left and drawn before the text, so the text
      // stays on top.
      gc.fillRoundRect(2, 1, (int)bounds.getWidth()-2, (int)bounds.getHeight()-3, 6, 6);
    }
    super.paint(gc, row, style, rowIndex, bounds, format);
  }
}
