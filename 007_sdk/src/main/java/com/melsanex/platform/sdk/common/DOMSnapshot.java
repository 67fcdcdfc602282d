package com.melsanex.platform.sdk.common;

/**
 * A DOM Snapshot is a snapshot of the DOM at a given time.
 */
public interface DOMSnapshot {
  /** Time of this DOM Snapshot **/
  public long getTime();
  /** Ask Prices **/
  public float[] getAskPrices();
  /** Ask Sizes **/
  public float[] getAskSizes();
  /** Bid Prices **/
  public float[] getBidPrices();
  /** Bid Sizes **/
  public float[] getBidSizes();
}
