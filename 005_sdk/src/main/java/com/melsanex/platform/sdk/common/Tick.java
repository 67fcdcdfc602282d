package com.melsanex.platform.sdk.common;

/**
 * Defines the interface for a Tick object.
 */
public interface Tick {
  /** Returns the volume for the tick */
  public int getVolume();
  /** Returns the volume for the tick as a float */
  public float getVolumeAsFloat();
  /** Returns the ask price for the tick */
  public float getAskPrice();
  /** Returns the ask size for the tick */
  public int getAskSize();
  /** Returns the ask size for the tick as a float */
  public float getAskSizeAsFloat();
  /** Returns the bid price for the tick */
  public float getBidPrice();
  /** Returns the bid size for the tick */
  public int getBidSize();
  /** Returns the bid size for the tick as a float */
  public float getBidSizeAsFloat();
  /** Returns the tick price */
  public float getPrice();
  /** Returns the time of the tick */
  public long getTime();
  /** Returns true if this was an ask tick (aka. buy tick), false if a bid tick (aka. sell tick) */
  public boolean isAskTick();
  /** Returns the price based on the specified Data type. */
  public float getPrice(Enums.BarData data);
  // Returns the exchange assigned order ID of the transaction
  public long getExchOrderId();
  // Returns the exchange assigned aggressor order ID of the transaction
  public long getAggExchOrderId();
}
