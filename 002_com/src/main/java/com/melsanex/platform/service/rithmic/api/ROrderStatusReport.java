/*
 * Order report variant that adds a confirmed quantity to the base fields.
 */
package com.melsanex.platform.service.rithmic.api;

public class ROrderStatusReport extends ROrderReport {
  public int confirmedSize;
}
