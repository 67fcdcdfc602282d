/*
 * Order report variant that, like the status report, adds a confirmed quantity.
 */
package com.melsanex.platform.service.rithmic.api;

public class ROrderTriggerReport extends ROrderReport {
  public int confirmedSize;
}
