/*
 * Describes a replay of time bars for a symbol over a start-to-end range in seconds, with a result
 * code. toString converts both bounds to milliseconds before formatting them.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.common.Util;

public class RTimeBarReplay {
  public String symbol;
  public String exchange;
  public String reqId;
  public int code;
  public int startSeconds;
  public int endSeconds;


  @Override
  public String toString() {
    // Long literal keeps each conversion from overflowing int.
    long startTime = startSeconds * 1000L;
    long endTime = endSeconds * 1000L;

    return "REPLAY BAR "+reqId+" "+symbol+":"+exchange+" start: "+Util.formatMMMDDHH(startTime)+" end: "+Util.formatMMMDDHH(endTime)+" code: "+code;
  }
}
