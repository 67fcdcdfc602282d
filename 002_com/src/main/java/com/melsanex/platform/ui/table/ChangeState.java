/*
 * Holds one bean's current and previous values plus its last update time. Every update, even with
 * an unchanged value, refreshes the time and sets the changed flag.
 */
package com.melsanex.platform.ui.table;

public class ChangeState
{
  long time;
  boolean changed;
  double value, previousValue;

  ChangeState(ArrowCell arrowCell, double val, long time)
  {
    this.changed = true;
    this.previousValue = val;
    this.value = val;
    this.time = time;
  }

  void update(double newVal, long time)
  {
    this.time = time;
    this.changed = true;
    if (newVal == this.value) return;
    this.previousValue = this.value;
    this.value = newVal;
  }
}
