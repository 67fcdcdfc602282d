package com.melsanex.platform.ui.table;

import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.TextStyle;

/**
 * Picks the text style a cell is painted in from the row's bean (a column's default font, say).
 */
@FunctionalInterface
public interface FontProvider {
  TextStyle getFont(PropertyBean bean);
}
