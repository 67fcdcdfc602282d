/*
 * Per-account, per-product risk settings: maximum order size, loss limit, commission and margin
 * rates, and buy and sell limits. toString prints only the quantity limits and the commission
 * rate.
 */
package com.melsanex.platform.service.rithmic.api;

public class RProductRmsInfo {
  public String accountId;
  public String productCode;
  public int maxOrderQty;
  public double lossLimit;
  public double commissionFillRate;
  public double buyLongMarginRate;
  public double sellShortMarginRate;
  public int buyLimit;
  public int sellLimit;

  @Override
  public String toString() {
    return accountId+" "+productCode+" maxQty: "+maxOrderQty+" buyLimit: "+buyLimit+" sellLimit: "+sellLimit+" commission: "+commissionFillRate;
  }
}
