/*
 * One leg of a multi-instrument strategy: the instrument's identity plus its ratio.
 */
package com.melsanex.platform.service.rithmic.api;

public class RStrategyLeg {
  public int ratio;
  public String exchange;
  public String instrumentType;
  public String productCode;
  public String symbol;
}
