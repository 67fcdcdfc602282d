package com.melsanex.platform.service.rithmic.api;

/**
 * Adds settlement date, settlement currency and fill type to the fields inherited from
 * ROrderReport.
 */
public class ROrderBustReport extends ROrderReport {
  public String settlementDate;
  public String settlementCurrency;
  public String fillType;
}
