package com.melsanex.platform.service.rithmic.api;

/**
 * Adds the cancelled size and a status string to the fields inherited from ROrderReport.
 */
public class ROrderFailureReport extends ROrderReport {
  public int cancelledSize;
  public String status;
}
