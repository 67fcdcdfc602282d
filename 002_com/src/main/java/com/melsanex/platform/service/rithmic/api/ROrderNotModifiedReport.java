package com.melsanex.platform.service.rithmic.api;

/**
 * Adds the size that was not modified to the fields inherited from ROrderReport.
 */
public class ROrderNotModifiedReport extends ROrderReport {
  public int notModifiedSize;
}
