package com.melsanex.platform.service.rithmic.api;

/**
 * Fill report adding trade date, code, liquidity indicator, settlement data and fill type to
 * ROrderReport.
 */
public class ROrderFillReport extends ROrderReport {
  public String tradeDate;
  public String code;
  public String liquidityIndicator;
  public String settlementDate;
  public String settlementCurrency;
  public String fillType;
  /**
   * fillSize and fillPrice are inherited from ROrderReport; the parent's own toString text is
   * appended last.
   */
  @Override public String toString() {
    return "FILL: size: " + fillSize + " price: " + fillPrice + " type: " + fillType + " date: " + tradeDate + " " + super.toString();
  }
}
