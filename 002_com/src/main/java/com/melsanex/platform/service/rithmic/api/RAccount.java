/*
 * Public-field record of one trading account: its identifiers, status, cash and margin thresholds,
 * loss limit, buy, sell and order size limits, and two flags.
 */
package com.melsanex.platform.service.rithmic.api;

public class RAccount {
  public String id;
  public String fcmId;
  public String ibId;
  public String algorithm;
  public String status;
  public double cashOnHand;
  public double commissionFillRate;
  public double minMarginBalance;
  public double lossLimit;
  public double minAccountBalance;
  public int buyLimit;
  public int sellLimit;
  public int maxOrderQty;
  public int code;
  public boolean minMarginBalanceFlag;
  public boolean checkMinAccountBalance;

  /**
   * Prints only the id, the fcm and ib ids, cash, the two minimum balances and status; limits,
   * rates and flags are left out.
   */
  @Override
  public String toString() {
    return "ACCOUNT: " + id +
        " fcmId: " + fcmId +
        " ibId: " + ibId +
        " cash: " + cashOnHand +
        " min balance: " + minAccountBalance +
        " min margin: " + minMarginBalance +
        " status: " + status;
  }
}
