/*
 * Pairs a label's text with a numeric sort key, building the text layout and width once at
 * construction. Natural ordering compares the keys with Double.compare, and compareTo casts its
 * argument, throwing for any other type.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.TextLayout;

 class SortableLabel implements Comparable {
  double sortValue, textWidth;
  String text;
  TextLayout textLayout;

  SortableLabel(double sortValue, String text, TextStyle style) {
    this.sortValue = sortValue;
    this.text = text;
    this.textLayout = TimeFormat.createLayout(text, style);
    this.textWidth = textLayout.getWidth();
  }

  public int compareSortValue(SortableLabel other) {
    return Double.compare(sortValue, other.sortValue);
  }

  @Override
  public int compareTo(Object o) {
    return compareSortValue((SortableLabel)o);
  }
}
