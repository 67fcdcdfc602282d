/*
 * Request record to move one bracket tier of an order: target chooses target or stop, and ticks
 * and prevTicks hold the new and old distances.
 */
package com.melsanex.platform.service.rithmic.api;

public class RBracketTierModify {
  public String orderNum;
  public String accountId;
  public boolean target;
  public int ticks;
  public int prevTicks;
  @Override public String toString() {
    return "RBracketTierModify() " + accountId + " " + orderNum + " target: " + target + " ticks: " + ticks + " prevTicks: " + prevTicks;
  }
}
