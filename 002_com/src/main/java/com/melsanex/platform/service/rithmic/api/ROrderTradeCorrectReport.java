/*
 * Order report variant that adds fill type, trade and settlement dates, and settlement currency.
 */
package com.melsanex.platform.service.rithmic.api;

public class ROrderTradeCorrectReport extends ROrderReport {
  public String fillType;
  public String tradeDate;
  public String settlementDate;
  public String settlementCurrency;
}
