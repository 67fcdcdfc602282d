/*
 * Package-private plain holder of a value array, two ints and a double; it has no behavior.
 */
package com.melsanex.platform.ui.draw.graph;

class SeriesData {
  double[] values;
  int startIndex;
  int size;
  double value;
}
