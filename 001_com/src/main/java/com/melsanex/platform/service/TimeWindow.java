/*
 * Pairs an enabled flag with a start time and an optional end time, which stays 0 when only a
 * start is given.
 */
package com.melsanex.platform.service;

class TimeWindow
{
  TimeWindow(boolean enable, long startTime)
  {
    this.enabled = enable;
    this.start = startTime;
  }

  /**
   * The end time comes before the start time in this constructor's parameters.
   */
  TimeWindow(boolean enable, long endTime, long startTime)
  {
    this.enabled = enable;
    this.start = startTime;
    this.end = endTime;
  }

  boolean enabled = true;
  long start = 0;
  long end = 0;
}
