/*
 * Builds Market$MarketPriceLimits messages through chained calls. Every getter and has-check reads
 * straight from the wrapped message held in instance. Every setter, merge and clear first calls
 * copyOnWrite, then hands the change to the message's own package-level mutator and returns this.
 * The copy step keeps any message already returned by build from changing when the builder is
 * reused.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

public final class Market$MarketPriceLimits$Builder extends
          GeneratedMessageLite.Builder<
            Market$MarketPriceLimits, Market$MarketPriceLimits$Builder> implements
          Market$MarketPriceLimitsOrBuilder {
        Market$MarketPriceLimits$Builder() {
          // Starts out wrapping the shared default instance; the first copyOnWrite swaps in a
          // private copy, so the default is not altered.
          super(Market$MarketPriceLimits.DEFAULT_INSTANCE);
        }
  
  
        @Override
        public String getMarketId() {
          return instance.getMarketId();
        }
        @Override
        public ByteString
            getMarketIdBytes() {
          return instance.getMarketIdBytes();
        }
        public Market$MarketPriceLimits$Builder setMarketId(
            String value) {
          copyOnWrite();
          // copyOnWrite has to run before the mutation: writing to instance directly could change
          // a message that an earlier build already handed out.
          instance.setMarketId(value);
          return this;
        }
        public Market$MarketPriceLimits$Builder clearMarketId() {
          copyOnWrite();
          instance.clearMarketId();
          // Returning this lets calls chain, as in
          // builder.setMarketId(id).setDelayed(true).build().
          return this;
        }
        public Market$MarketPriceLimits$Builder setMarketIdBytes(
            ByteString value) {
          copyOnWrite();
          instance.setMarketIdBytes(value);
          return this;
        }
    
        @Override
        public boolean hasHighPrice() {
          return instance.hasHighPrice();
        }
        @Override
        public PriceOuterClass$Price getHighPrice() {
          return instance.getHighPrice();
        }
        public Market$MarketPriceLimits$Builder setHighPrice(PriceOuterClass$Price value) {
          copyOnWrite();
          instance.setHighPrice(value);
          return this;
          }
        public Market$MarketPriceLimits$Builder setHighPrice(
            PriceOuterClass$Price$Builder builderForValue) {
          copyOnWrite();
          // The passed builder is built at this moment, so later edits to builderForValue do not
          // reach this message.
          instance.setHighPrice(builderForValue.build());
          return this;
        }
        public Market$MarketPriceLimits$Builder mergeHighPrice(PriceOuterClass$Price value) {
          copyOnWrite();
          // Merging folds value into any high price already present, rather than overwriting it as
          // setHighPrice does.
          instance.mergeHighPrice(value);
          return this;
        }
        public Market$MarketPriceLimits$Builder clearHighPrice() {  copyOnWrite();
          instance.clearHighPrice();
          return this;
        }
    
        @Override
        public boolean hasLowPrice() {
          return instance.hasLowPrice();
        }
        @Override
        public PriceOuterClass$Price getLowPrice() {
          return instance.getLowPrice();
        }
        public Market$MarketPriceLimits$Builder setLowPrice(PriceOuterClass$Price value) {
          copyOnWrite();
          instance.setLowPrice(value);
          return this;
          }
        public Market$MarketPriceLimits$Builder setLowPrice(
            PriceOuterClass$Price$Builder builderForValue) {
          copyOnWrite();
          // As with the high price, builderForValue is snapshotted by build here, so later changes
          // to it are not seen.
          instance.setLowPrice(builderForValue.build());
          return this;
        }
        public Market$MarketPriceLimits$Builder mergeLowPrice(PriceOuterClass$Price value) {
          copyOnWrite();
          // Merges into the existing low price instead of replacing it; use setLowPrice to
          // overwrite.
          instance.mergeLowPrice(value);
          return this;
        }
        public Market$MarketPriceLimits$Builder clearLowPrice() {  copyOnWrite();
          instance.clearLowPrice();
          return this;
        }
    
        @Override
        public boolean hasTime() {
          return instance.hasTime();
        }
        @Override
        public Timestamp getTime() {
          return instance.getTime();
        }
        public Market$MarketPriceLimits$Builder setTime(Timestamp value) {
          copyOnWrite();
          instance.setTime(value);
          return this;
          }
        public Market$MarketPriceLimits$Builder setTime(
            Timestamp.Builder builderForValue) {
          copyOnWrite();
          // The Timestamp builder is built now, so this message keeps its state as of this call.
          instance.setTime(builderForValue.build());
          return this;
        }
        public Market$MarketPriceLimits$Builder mergeTime(Timestamp value) {
          copyOnWrite();
          instance.mergeTime(value);
          return this;
        }
        public Market$MarketPriceLimits$Builder clearTime() {  copyOnWrite();
          instance.clearTime();
          return this;
        }
    
        @Override
        public boolean getDelayed() {
          return instance.getDelayed();
        }
        public Market$MarketPriceLimits$Builder setDelayed(boolean value) {
          copyOnWrite();
          // Goes through copyOnWrite like the message-typed setters, so a message already built
          // keeps its old delayed value.
          instance.setDelayed(value);
          return this;
        }
        public Market$MarketPriceLimits$Builder clearDelayed() {
          copyOnWrite();
          instance.clearDelayed();
          return this;
        }
        }
