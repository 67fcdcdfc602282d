package com.melsanex.platform.service.rithmic.api;

/**
 * Adds the new order size to the fields inherited from ROrderReport.
 */
public class ROrderModifyReport extends ROrderReport {
  public int newSize;
}
