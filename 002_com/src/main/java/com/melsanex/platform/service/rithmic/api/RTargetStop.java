/*
 * Plain pair of a quantity and a distance in ticks.
 */
package com.melsanex.platform.service.rithmic.api;

public class RTargetStop {
  public int qty;
  public int ticks;
}
