/*
 * Contract for drawing one table cell into an FXGraphics2D once setSize has given it its size; the
 * defaults report a live renderer, no line limit (-1), no overlay or background property, a no-op
 * refresh, and take dark mode and the chart theme from global state.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.ui.util.CellOverlay;

import javafx.beans.property.ObjectProperty;

public interface CellRenderer
{
  default boolean isDestroyed() {
    return false;
  }

  void setSize(double width, double height);

  void paint(FXGraphics2D g2);

  default int getMaxLines() {
    return -1;
  }

  default CellOverlay getOverlay() {
    return null;
  }

  default ObjectProperty getBackgroundProperty() {
    return null;
  }

  default void onRefresh() {
  }

  default boolean isDarkTheme() {
    return UIUtil.darkMode;
  }

  default ChartTheme getChartTheme() {
    return ChartTheme.getTheme();
  }
}
