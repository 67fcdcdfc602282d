package com.melsanex.platform.ui.table;

import com.melsanex.platform.common.Enums.Align;

/**
 * Gives a column the alignment of its cells, when it follows a setting rather than being fixed.
 */
@FunctionalInterface
public interface AlignProvider {
  Align getAlign(Table table);
}
