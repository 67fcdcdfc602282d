/*
 * Builds a market high/low message: a market id, open, high and low prices, a trade date, a time
 * Timestamp and a delayed flag. Every mutator calls copyOnWrite and then forwards to the matching
 * package-private method on the held instance, and returns this so that calls can be chained.
 * Getters and has-methods read the held instance directly, with no copy. For each submessage field
 * there are set, set-from-builder, merge and clear methods, while the scalar fields have only set
 * and clear. Validation such as the null and UTF-8 checks is done by the message methods, not
 * here.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

public final class Market$MarketHighLow$Builder extends GeneratedMessageLite$Builder implements Market$MarketHighLowOrBuilder {
  Market$MarketHighLow$Builder() {
    // The builder begins with the shared default instance; copyOnWrite replaces it with a private
    // copy before the first change, so the default itself is not mutated.
    super(Market$MarketHighLow.DEFAULT_INSTANCE);
  }
  


  public String getMarketId()
  {
    // Reads straight from the held instance, so it reflects every set made so far.
    return ((Market$MarketHighLow)instance).getMarketId();
  }
  
  public ByteString getMarketIdBytes()
  {
    return ((Market$MarketHighLow)instance).getMarketIdBytes();
  }
  
  public Market$MarketHighLow$Builder setMarketId(String value)
  {
    // copyOnWrite must come before each change, so that a message already returned by build() is
    // not altered by later calls on this builder.
    copyOnWrite();
    ((Market$MarketHighLow)instance).setMarketId(value);
    return this;
  }
  
  public Market$MarketHighLow$Builder clearMarketId() {
    copyOnWrite();
    ((Market$MarketHighLow)instance).clearMarketId();
    return this;
  }
  


  public Market$MarketHighLow$Builder setMarketIdBytes(ByteString value)
  {
    // UTF-8 validation of the bytes happens in the message's setMarketIdBytes.
    copyOnWrite();
    ((Market$MarketHighLow)instance).setMarketIdBytes(value);
    return this;
  }
  


  /**
   * Presence is reported by the message itself; this builder holds no state of its own apart from
   * the instance.
   */
  public boolean hasOpenPrice()
  {
    return ((Market$MarketHighLow)instance).hasOpenPrice();
  }
  
  public PriceOuterClass$Price getOpenPrice() {
    return ((Market$MarketHighLow)instance).getOpenPrice();
  }
  
  public Market$MarketHighLow$Builder setOpenPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setOpenPrice(value);
    return this;
  }
  
  /**
   * Calls build() on the nested builder at the time of the call, so the price is taken as it
   * stands then.
   */
  public Market$MarketHighLow$Builder setOpenPrice(PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setOpenPrice((PriceOuterClass$Price)builderForValue.build());
    return this;
  }
  
  /**
   * The merge rule belongs to the message's mergeOpenPrice; the builder only makes sure it acts on
   * its own copy.
   */
  public Market$MarketHighLow$Builder mergeOpenPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).mergeOpenPrice(value);
    return this;
  }
  
  public Market$MarketHighLow$Builder clearOpenPrice() {
    copyOnWrite();
    ((Market$MarketHighLow)instance).clearOpenPrice();
    return this;
  }
  


  public boolean hasHighPrice()
  {
    return ((Market$MarketHighLow)instance).hasHighPrice();
  }
  
  public PriceOuterClass$Price getHighPrice() {
    return ((Market$MarketHighLow)instance).getHighPrice();
  }
  
  public Market$MarketHighLow$Builder setHighPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setHighPrice(value);
    return this;
  }
  
  /**
   * Same pattern as setOpenPrice with a builder: the nested price is built when this call runs.
   */
  public Market$MarketHighLow$Builder setHighPrice(PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setHighPrice((PriceOuterClass$Price)builderForValue.build());
    return this;
  }
  
  public Market$MarketHighLow$Builder mergeHighPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).mergeHighPrice(value);
    return this;
  }
  
  public Market$MarketHighLow$Builder clearHighPrice() {
    copyOnWrite();
    ((Market$MarketHighLow)instance).clearHighPrice();
    return this;
  }
  


  public boolean hasLowPrice()
  {
    return ((Market$MarketHighLow)instance).hasLowPrice();
  }
  
  public PriceOuterClass$Price getLowPrice() {
    return ((Market$MarketHighLow)instance).getLowPrice();
  }
  
  public Market$MarketHighLow$Builder setLowPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setLowPrice(value);
    return this;
  }
  
  /**
   * Same pattern as the open and high price overloads.
   */
  public Market$MarketHighLow$Builder setLowPrice(PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setLowPrice((PriceOuterClass$Price)builderForValue.build());
    return this;
  }
  
  public Market$MarketHighLow$Builder mergeLowPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).mergeLowPrice(value);
    return this;
  }
  
  public Market$MarketHighLow$Builder clearLowPrice() {
    copyOnWrite();
    ((Market$MarketHighLow)instance).clearLowPrice();
    return this;
  }
  


  /**
   * No has-method exists here for the trade date, so callers see only the long value.
   */
  public long getTradeDate()
  {
    return ((Market$MarketHighLow)instance).getTradeDate();
  }
  
  public Market$MarketHighLow$Builder setTradeDate(long value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setTradeDate(value);
    return this;
  }
  
  public Market$MarketHighLow$Builder clearTradeDate() {
    copyOnWrite();
    ((Market$MarketHighLow)instance).clearTradeDate();
    return this;
  }
  


  public boolean hasTime()
  {
    return ((Market$MarketHighLow)instance).hasTime();
  }
  
  public Timestamp getTime() {
    return ((Market$MarketHighLow)instance).getTime();
  }
  
  public Market$MarketHighLow$Builder setTime(Timestamp value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setTime(value);
    return this;
  }
  
  /**
   * The Timestamp builder is built when this call runs, and the result is passed to setTime.
   */
  public Market$MarketHighLow$Builder setTime(Timestamp$Builder builderForValue) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setTime((Timestamp)builderForValue.build());
    return this;
  }
  
  /**
   * How the two times combine is decided by the message's mergeTime.
   */
  public Market$MarketHighLow$Builder mergeTime(Timestamp value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).mergeTime(value);
    return this;
  }
  
  public Market$MarketHighLow$Builder clearTime() {
    copyOnWrite();
    ((Market$MarketHighLow)instance).clearTime();
    return this;
  }
  


  public boolean getDelayed()
  {
    return ((Market$MarketHighLow)instance).getDelayed();
  }
  
  /**
   * A plain boolean with no presence check here, like the trade date.
   */
  public Market$MarketHighLow$Builder setDelayed(boolean value) {
    copyOnWrite();
    ((Market$MarketHighLow)instance).setDelayed(value);
    return this;
  }
  
  public Market$MarketHighLow$Builder clearDelayed() {
    copyOnWrite();
    ((Market$MarketHighLow)instance).clearDelayed();
    return this;
  }
}
