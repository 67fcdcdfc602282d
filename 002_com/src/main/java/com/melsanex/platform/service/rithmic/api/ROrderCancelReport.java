package com.melsanex.platform.service.rithmic.api;

/**
 * Adds the cancelled size to the fields inherited from ROrderReport.
 */
public class ROrderCancelReport extends ROrderReport {
  public int cancelledSize;
}
