package com.melsanex.platform.service.rithmic.api;

/**
 * Adds the size that was not cancelled to the fields inherited from ROrderReport.
 */
public class ROrderNotCancelledReport extends ROrderReport {
  public int notCancelledSize;
}
