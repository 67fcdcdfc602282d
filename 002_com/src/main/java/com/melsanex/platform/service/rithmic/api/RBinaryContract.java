/*
 * Public-field record of one binary contract entry: exchange, trade route, firm ids, status and an
 * int type, all printed by toString.
 */
package com.melsanex.platform.service.rithmic.api;

public class RBinaryContract {
  public String exchange;
  public String tradeRoute;
  public String fcmid;
  public String ibid;
  public String status;
  public int type;
  @Override public String toString() {
    return "TradeRoute: " + tradeRoute +
        " type: " + type +
        " exchange: " + exchange +
        " fcmid: " + fcmid +
        " ibid: " + ibid +
        " status: " + status;
  }
}
