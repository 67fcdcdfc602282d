/*
 * Time grid label holding its line x, its pixel extent and its text, ordered by time alone so
 * label lists can be binary-searched.
 */
package com.melsanex.platform.ui.draw.graph;

class TimeLabel implements Comparable {
  int x, left, right;
  String text;
  long time;

  TimeLabel(long time) {
    this.time = time;
  }

  public int compareByTime(TimeLabel l) {
    if (l == null) return 1;
    if (l.time > time) return -1;
    if (l.time < time) return 1;
    return 0;
  }

  @Override
  public int compareTo(Object o) {
    return compareByTime((TimeLabel)o);
  }
}
