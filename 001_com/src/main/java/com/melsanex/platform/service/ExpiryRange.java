/*
 * Names a span of time with its start, end and expiry instants, and prints all three as formatted
 * times.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;

class ExpiryRange
{
  String name;
  long start;
  long end;
  long expiry;

  @Override
  public String toString()
  {
    return name + " " + CommonUtils.formatTime(start) + " - " + CommonUtils.formatTime(end) + " expires: " + CommonUtils.formatTime(expiry);
  }

}
