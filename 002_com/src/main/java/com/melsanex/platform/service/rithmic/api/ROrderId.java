package com.melsanex.platform.service.rithmic.api;

/**
 * Pairs an int order id with an account id string.
 */
public class ROrderId {
  public int orderId;
  public String acctId;
}
