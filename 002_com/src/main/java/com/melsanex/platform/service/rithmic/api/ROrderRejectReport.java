/*
 * Order report that adds a rejected quantity and prints it ahead of the inherited report text.
 */
package com.melsanex.platform.service.rithmic.api;

public class ROrderRejectReport extends ROrderReport {
  public int rejectedSize;
  
  @Override
  public String toString() {
    return "REJECTED: "+rejectedSize+" "+super.toString();
  }
}
