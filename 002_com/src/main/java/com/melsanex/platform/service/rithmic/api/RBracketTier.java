/*
 * One bracket tier: its distance in ticks, its quantity and the quantity already released.
 */
package com.melsanex.platform.service.rithmic.api;

public class RBracketTier {
  public int ticks;
  public int qty;
  public int qtyReleased;
  @Override public String toString() {
    return "qty: " + qty + " qtyReleased: " + qtyReleased + " ticks: " + ticks;
  }
}
