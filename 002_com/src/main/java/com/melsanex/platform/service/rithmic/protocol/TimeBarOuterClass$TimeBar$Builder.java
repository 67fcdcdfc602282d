/*
 * Builds TimeBar messages by sending every read to the held instance, and by calling copyOnWrite
 * before sending every write to the same-named method on it. Each setter and clearer returns this,
 * so calls can be chained. Each field has a has query, a getter, a setter and a clearer, and the
 * string fields (symbol, exchange, period) also take a ByteString form. The fields group into
 * identifiers, bar kind and period, trade and volume counts as long, five prices as double, and
 * two booleans about the settlement price.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

  /**
   * Builder for TimeBar messages. Every setter and clearer copies the
   * underlying instance on write before changing it.
   */
  public final class TimeBarOuterClass$TimeBar$Builder extends
      GeneratedMessageLite.Builder<
        TimeBarOuterClass$TimeBar, TimeBarOuterClass$TimeBar$Builder> implements
      TimeBarOuterClass$TimeBarOrBuilder {
    /**
     * The constructor is package-private, so builders are made by code in this package. It starts
     * from the shared DEFAULT_INSTANCE, which is why every write copies the instance first.
     */
    TimeBarOuterClass$TimeBar$Builder() {
      super(TimeBarOuterClass$TimeBar.DEFAULT_INSTANCE);
    }


    @Override
    public boolean hasTemplateId() {
      // Reads make no copy and go straight to instance, so they see every earlier write made
      // through this builder.
      return instance.hasTemplateId();
    }
    @Override
    public int getTemplateId() {
      return instance.getTemplateId();
    }
    public TimeBarOuterClass$TimeBar$Builder setTemplateId(int value) {
      // copyOnWrite must run before the change, because swapping the two steps would write into an
      // instance that may still be shared.
      copyOnWrite();
      instance.setTemplateId(value);
      return this;
    }
    /**
     * Clearing also goes through copyOnWrite and returns this, so a clear can sit in the same
     * chain as the setters.
     */
    public TimeBarOuterClass$TimeBar$Builder clearTemplateId() {
      copyOnWrite();
      instance.clearTemplateId();
      return this;
    }

    @Override
    public boolean hasSymbol() {
      return instance.hasSymbol();
    }
    @Override
    public String getSymbol() {
      return instance.getSymbol();
    }
    @Override
    public ByteString
        getSymbolBytes() {
      return instance.getSymbolBytes();
    }
    /**
     * This takes a String; the matching setSymbolBytes takes the ByteString form, and both go
     * through the same copy step.
     */
    public TimeBarOuterClass$TimeBar$Builder setSymbol(
        String value) {
      copyOnWrite();
      instance.setSymbol(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearSymbol() {
      copyOnWrite();
      instance.clearSymbol();
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder setSymbolBytes(
        ByteString value) {
      copyOnWrite();
      instance.setSymbolBytes(value);
      return this;
    }

    @Override
    public boolean hasExchange() {
      return instance.hasExchange();
    }
    @Override
    public String getExchange() {
      return instance.getExchange();
    }
    @Override
    public ByteString
        getExchangeBytes() {
      return instance.getExchangeBytes();
    }
    public TimeBarOuterClass$TimeBar$Builder setExchange(
        String value) {
      copyOnWrite();
      instance.setExchange(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearExchange() {
      copyOnWrite();
      instance.clearExchange();
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder setExchangeBytes(
        ByteString value) {
      copyOnWrite();
      instance.setExchangeBytes(value);
      return this;
    }

    @Override
    public boolean hasType() {
      return instance.hasType();
    }
    @Override
    public TimeBarOuterClass$TimeBar$BarType getType() {
      return instance.getType();
    }
    /**
     * Only BarType constants can be passed here, so the builder cannot be given a raw number
     * outside 1 to 4 through this method.
     */
    public TimeBarOuterClass$TimeBar$Builder setType(TimeBarOuterClass$TimeBar$BarType value) {
      copyOnWrite();
      instance.setType(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearType() {
      copyOnWrite();
      instance.clearType();
      return this;
    }

    @Override
    public boolean hasPeriod() {
      return instance.hasPeriod();
    }
    @Override
    public String getPeriod() {
      return instance.getPeriod();
    }
    @Override
    public ByteString
        getPeriodBytes() {
      return instance.getPeriodBytes();
    }
    /**
     * The period is held as text, not as a number, so the builder does no range or format check on
     * it.
     */
    public TimeBarOuterClass$TimeBar$Builder setPeriod(
        String value) {
      copyOnWrite();
      instance.setPeriod(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearPeriod() {
      copyOnWrite();
      instance.clearPeriod();
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder setPeriodBytes(
        ByteString value) {
      copyOnWrite();
      instance.setPeriodBytes(value);
      return this;
    }

    @Override
    public boolean hasMarker() {
      return instance.hasMarker();
    }
    @Override
    public int getMarker() {
      return instance.getMarker();
    }
    /**
     * The marker is an int, unlike the counts and volumes below, which use long.
     */
    public TimeBarOuterClass$TimeBar$Builder setMarker(int value) {
      copyOnWrite();
      instance.setMarker(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearMarker() {
      copyOnWrite();
      instance.clearMarker();
      return this;
    }

    @Override
    public boolean hasNumTrades() {
      return instance.hasNumTrades();
    }
    @Override
    public long getNumTrades() {
      return instance.getNumTrades();
    }
    /**
     * Trade counts and the three volume fields use long, so values beyond the int limit of
     * 2147483647 fit without overflow.
     */
    public TimeBarOuterClass$TimeBar$Builder setNumTrades(long value) {
      copyOnWrite();
      instance.setNumTrades(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearNumTrades() {
      copyOnWrite();
      instance.clearNumTrades();
      return this;
    }

    @Override
    public boolean hasVolume() {
      return instance.hasVolume();
    }
    @Override
    public long getVolume() {
      return instance.getVolume();
    }
    public TimeBarOuterClass$TimeBar$Builder setVolume(long value) {
      copyOnWrite();
      instance.setVolume(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearVolume() {
      copyOnWrite();
      instance.clearVolume();
      return this;
    }

    @Override
    public boolean hasBidVolume() {
      return instance.hasBidVolume();
    }
    @Override
    public long getBidVolume() {
      return instance.getBidVolume();
    }
    public TimeBarOuterClass$TimeBar$Builder setBidVolume(long value) {
      copyOnWrite();
      instance.setBidVolume(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearBidVolume() {
      copyOnWrite();
      instance.clearBidVolume();
      return this;
    }

    @Override
    public boolean hasAskVolume() {
      return instance.hasAskVolume();
    }
    @Override
    public long getAskVolume() {
      return instance.getAskVolume();
    }
    public TimeBarOuterClass$TimeBar$Builder setAskVolume(long value) {
      copyOnWrite();
      instance.setAskVolume(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearAskVolume() {
      copyOnWrite();
      instance.clearAskVolume();
      return this;
    }

    @Override
    public boolean hasOpenPrice() {
      return instance.hasOpenPrice();
    }
    @Override
    public double getOpenPrice() {
      return instance.getOpenPrice();
    }
    /**
     * The four prices and the settlement price are doubles that this builder passes on as given,
     * with no rounding or ordering check between open, close, high and low.
     */
    public TimeBarOuterClass$TimeBar$Builder setOpenPrice(double value) {
      copyOnWrite();
      instance.setOpenPrice(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearOpenPrice() {
      copyOnWrite();
      instance.clearOpenPrice();
      return this;
    }

    @Override
    public boolean hasClosePrice() {
      return instance.hasClosePrice();
    }
    @Override
    public double getClosePrice() {
      return instance.getClosePrice();
    }
    public TimeBarOuterClass$TimeBar$Builder setClosePrice(double value) {
      copyOnWrite();
      instance.setClosePrice(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearClosePrice() {
      copyOnWrite();
      instance.clearClosePrice();
      return this;
    }

    @Override
    public boolean hasHighPrice() {
      return instance.hasHighPrice();
    }
    @Override
    public double getHighPrice() {
      return instance.getHighPrice();
    }
    public TimeBarOuterClass$TimeBar$Builder setHighPrice(double value) {
      copyOnWrite();
      instance.setHighPrice(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearHighPrice() {
      copyOnWrite();
      instance.clearHighPrice();
      return this;
    }

    @Override
    public boolean hasLowPrice() {
      return instance.hasLowPrice();
    }
    @Override
    public double getLowPrice() {
      return instance.getLowPrice();
    }
    public TimeBarOuterClass$TimeBar$Builder setLowPrice(double value) {
      copyOnWrite();
      instance.setLowPrice(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearLowPrice() {
      copyOnWrite();
      instance.clearLowPrice();
      return this;
    }

    @Override
    public boolean hasSettlementPrice() {
      return instance.hasSettlementPrice();
    }
    @Override
    public double getSettlementPrice() {
      return instance.getSettlementPrice();
    }
    /**
     * The settlement price and the two flags that follow are separate fields. Setting one here
     * makes no call for the others, so keep them consistent yourself.
     */
    public TimeBarOuterClass$TimeBar$Builder setSettlementPrice(double value) {
      copyOnWrite();
      instance.setSettlementPrice(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearSettlementPrice() {
      copyOnWrite();
      instance.clearSettlementPrice();
      return this;
    }

    /**
     * hasHasSettlementPrice tells whether the flag was set at all, while getHasSettlementPrice
     * gives its value. A flag set to false is therefore present but false.
     */
    @Override
    public boolean hasHasSettlementPrice() {
      return instance.hasHasSettlementPrice();
    }
    @Override
    public boolean getHasSettlementPrice() {
      return instance.getHasSettlementPrice();
    }
    public TimeBarOuterClass$TimeBar$Builder setHasSettlementPrice(boolean value) {
      copyOnWrite();
      instance.setHasSettlementPrice(value);
      return this;
    }
    public TimeBarOuterClass$TimeBar$Builder clearHasSettlementPrice() {
      copyOnWrite();
      instance.clearHasSettlementPrice();
      return this;
    }

    @Override
    public boolean hasMustClearSettlementPrice() {
      return instance.hasMustClearSettlementPrice();
    }
    @Override
    public boolean getMustClearSettlementPrice() {
      return instance.getMustClearSettlementPrice();
    }
    /**
     * Like the other flag, this needs both its has query and its getter to tell "set to false"
     * apart from "never set".
     */
    public TimeBarOuterClass$TimeBar$Builder setMustClearSettlementPrice(boolean value) {
      copyOnWrite();
      instance.setMustClearSettlementPrice(value);
      return this;
    }
    /**
     * This is the last clearer, and like the others it copies before it clears.
     */
    public TimeBarOuterClass$TimeBar$Builder clearMustClearSettlementPrice() {
      copyOnWrite();
      instance.clearMustClearSettlementPrice();
      return this;
    }
  }
