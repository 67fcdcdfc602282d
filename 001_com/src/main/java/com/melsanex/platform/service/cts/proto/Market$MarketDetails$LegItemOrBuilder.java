/*
 * Read-only accessor contract for a leg: string and byte getters for market id and delta, getters
 * for group and volume, and hasPrice paired with getPrice.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public abstract interface Market$MarketDetails$LegItemOrBuilder extends MessageLiteOrBuilder {
  public abstract String getMarketId();
  
  public abstract ByteString getMarketIdBytes();
  
  public abstract int getGroup();
  
  public abstract int getVolume();
  
  public abstract String getDelta();
  
  public abstract ByteString getDeltaBytes();
  
  public abstract boolean hasPrice();
  
  public abstract PriceOuterClass$Price getPrice();
}
