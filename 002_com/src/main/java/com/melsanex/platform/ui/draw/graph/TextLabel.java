/*
 * Text shown at a numeric value, measured once from its style when built; compareTo orders labels
 * by ascending value and fails with a ClassCastException for any other type.
 */
package com.melsanex.platform.ui.draw.graph;


import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.TextStyle;

class TextLabel implements Comparable {
  double value, height;
  String text;
  app.ui3.TextLabel metrics;

  TextLabel(double value, String text, TextStyle style) {
    this.value = value;
    this.text = text;
    this.metrics = ChartUtil.createTextLabel(text, style);
    this.height = metrics.getWidth();
  }

  public int compareByValue(TextLabel obj) {
    return Double.compare(value, obj.value);
  }

  @Override
  public int compareTo(Object obj) {
    return compareByValue((TextLabel)obj);
  }
}
