package com.melsanex.platform.sdk.common;

/**
 * A Tick represents a trade (i.e. ask and bid prices with sizes are part of the tick)
 */

public interface Tick {
  /** The price of the trade */
  float getPrice();
  /** The size of the trade */
  int getVolume();
  /** The size of the trade as a float */
  float getVolumeAsFloat();
  /** The ask price */
  float getAskPrice();
  /** The ask size */
  int getAskSize();
  /** The ask size as a float */
  float getAskSizeAsFloat();
  /** The bid price */
  float getBidPrice();
  /** The bid size */
  int getBidSize();
  /** The bid size as a float */
  float getBidSizeAsFloat();
  /** The time of the trade */
  long getTime();
  /** True if the trade took place at the ask, false if at the bid */
  boolean isAskTick();
  /** A numeric representation of the order id as it exists on the exchange */
  long getExchOrderId();
  /** An aggregated numeric representation of the order id as it exists on the exchange */
  long getAggExchOrderId();
}
