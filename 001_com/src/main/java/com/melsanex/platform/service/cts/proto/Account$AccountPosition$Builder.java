package com.melsanex.platform.service.cts.proto;

/**
 * Builder for Account$AccountPosition on the protobuf lite runtime. It holds no field storage of
 * its own: every getter reads from the wrapped message instance, and every mutator changes that
 * instance in place, so getters always show the latest value set through this builder.
 */
public final class Account$AccountPosition$Builder extends com.google.protobuf.GeneratedMessageLite.Builder<
    Account$AccountPosition, Account$AccountPosition$Builder> implements
    Account$AccountPositionOrBuilder {
  Account$AccountPosition$Builder() {
    super(Account$AccountPosition.DEFAULT_INSTANCE);
  }


  /**
   * @return The accountId.
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    // String fields keep no presence. An unset account id reads as the empty string, and clearing
    // it restores that default.
    return instance.getAccountId();
  }
  /**
   * @return The bytes for accountId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  /**
   * @param value The accountId to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setAccountId(
      java.lang.String value) {
    // copyOnWrite must run before each change. The instance may still be shared with a message
    // returned from an earlier build() or with the default instance; copying first keeps those
    // callers' messages unchanged. Dropping this call from any setter, clear or merge would let
    // that method change messages other code already holds.
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  /**
   * @param value The bytes for accountId to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    // Sets the raw UTF-8 bytes directly. This is the counterpart of getAccountIdBytes for callers
    // that already hold encoded data.
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  /**
   * @return The exchangeId.
   */
  @java.lang.Override
  public java.lang.String getExchangeId() {
    return instance.getExchangeId();
  }
  /**
   * @return The bytes for exchangeId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeIdBytes() {
    return instance.getExchangeIdBytes();
  }
  /**
   * @param value The exchangeId to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setExchangeId(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchangeId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearExchangeId() {
    copyOnWrite();
    instance.clearExchangeId();
    return this;
  }
  /**
   * @param value The bytes for exchangeId to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setExchangeIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeIdBytes(value);
    return this;
  }

  /**
   * @return The contractId.
   */
  @java.lang.Override
  public java.lang.String getContractId() {
    return instance.getContractId();
  }
  /**
   * @return The bytes for contractId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContractIdBytes() {
    return instance.getContractIdBytes();
  }
  /**
   * @param value The contractId to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setContractId(
      java.lang.String value) {
    copyOnWrite();
    instance.setContractId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearContractId() {
    copyOnWrite();
    instance.clearContractId();
    return this;
  }
  /**
   * @param value The bytes for contractId to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setContractIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setContractIdBytes(value);
    return this;
  }

  /**
   * @return The marketId.
   */
  @java.lang.Override
  public java.lang.String getMarketId() {
    return instance.getMarketId();
  }
  /**
   * @return The bytes for marketId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }
  /**
   * @param value The marketId to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setMarketId(
      java.lang.String value) {
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  /**
   * @param value The bytes for marketId to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  /**
   * @return The buys.
   */
  @java.lang.Override
  public int getBuys() {
    // Scalar numeric fields default to zero and keep no presence, so a value explicitly set to
    // zero cannot be told apart from one never set.
    return instance.getBuys();
  }
  /**
   * @param value The buys to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setBuys(int value) {
    copyOnWrite();
    instance.setBuys(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearBuys() {
    copyOnWrite();
    instance.clearBuys();
    return this;
  }

  /**
   * @return The sells.
   */
  @java.lang.Override
  public int getSells() {
    return instance.getSells();
  }
  /**
   * @param value The sells to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setSells(int value) {
    copyOnWrite();
    instance.setSells(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearSells() {
    copyOnWrite();
    instance.clearSells();
    return this;
  }

  /**
   * @return The workingBuys.
   */
  @java.lang.Override
  public int getWorkingBuys() {
    return instance.getWorkingBuys();
  }
  /**
   * @param value The workingBuys to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setWorkingBuys(int value) {
    copyOnWrite();
    instance.setWorkingBuys(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearWorkingBuys() {
    copyOnWrite();
    instance.clearWorkingBuys();
    return this;
  }

  /**
   * @return The workingSells.
   */
  @java.lang.Override
  public int getWorkingSells() {
    return instance.getWorkingSells();
  }
  /**
   * @param value The workingSells to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setWorkingSells(int value) {
    copyOnWrite();
    instance.setWorkingSells(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearWorkingSells() {
    copyOnWrite();
    instance.clearWorkingSells();
    return this;
  }

  /**
   * @return The rpl.
   */
  @java.lang.Override
  public double getRpl() {
    // Double fields likewise default to 0.0 with no presence tracking. The clear methods return
    // the field to that default.
    return instance.getRpl();
  }
  /**
   * @param value The rpl to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setRpl(double value) {
    copyOnWrite();
    instance.setRpl(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearRpl() {
    copyOnWrite();
    instance.clearRpl();
    return this;
  }

  /**
   * @return The overnightUpl.
   */
  @java.lang.Override
  public double getOvernightUpl() {
    return instance.getOvernightUpl();
  }
  /**
   * @param value The overnightUpl to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setOvernightUpl(double value) {
    copyOnWrite();
    instance.setOvernightUpl(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearOvernightUpl() {
    copyOnWrite();
    instance.clearOvernightUpl();
    return this;
  }

  /**
   * @return The margin.
   */
  @java.lang.Override
  public double getMargin() {
    return instance.getMargin();
  }
  /**
   * @param value The margin to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setMargin(double value) {
    copyOnWrite();
    instance.setMargin(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearMargin() {
    copyOnWrite();
    instance.clearMargin();
    return this;
  }

  /**
   * @return The mp.
   */
  @java.lang.Override
  public double getMp() {
    return instance.getMp();
  }
  /**
   * @param value The mp to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setMp(double value) {
    copyOnWrite();
    instance.setMp(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearMp() {
    copyOnWrite();
    instance.clearMp();
    return this;
  }

  /**
   * @return The overnightPosition.
   */
  @java.lang.Override
  public int getOvernightPosition() {
    return instance.getOvernightPosition();
  }
  /**
   * @param value The overnightPosition to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setOvernightPosition(int value) {
    copyOnWrite();
    instance.setOvernightPosition(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearOvernightPosition() {
    copyOnWrite();
    instance.clearOvernightPosition();
    return this;
  }

  /**
   * @return The currencyRate.
   */
  @java.lang.Override
  public double getCurrencyRate() {
    return instance.getCurrencyRate();
  }
  /**
   * @param value The currencyRate to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setCurrencyRate(double value) {
    copyOnWrite();
    instance.setCurrencyRate(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearCurrencyRate() {
    copyOnWrite();
    instance.clearCurrencyRate();
    return this;
  }

  /**
   * Message fields carry presence. When this returns false, getTradeDate still returns a Timestamp
   * (the default one) and never null, so callers that must tell "unset" from "epoch" need to check
   * this first.
   */
  @java.lang.Override
  public boolean hasTradeDate() {
    return instance.hasTradeDate();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getTradeDate() {
    return instance.getTradeDate();
  }
  public Account$AccountPosition$Builder setTradeDate(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setTradeDate(value);
    return this;
    }
  public Account$AccountPosition$Builder setTradeDate(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    copyOnWrite();
    // The nested builder is built at this moment, so later changes to builderForValue do not reach
    // this position. Call setTradeDate again to pick them up.
    instance.setTradeDate(builderForValue.build());
    return this;
  }
  /**
   * Unlike the setter, merge combines the value with any trade date already present instead of
   * replacing it, following the protobuf merge rules for Timestamp fields.
   */
  public Account$AccountPosition$Builder mergeTradeDate(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.mergeTradeDate(value);
    return this;
  }
  /**
   * Resets presence, so hasTradeDate returns false afterwards, which a zero-valued Timestamp set
   * through setTradeDate would not do.
   */
  public Account$AccountPosition$Builder clearTradeDate() {
    copyOnWrite();
    instance.clearTradeDate();
    return this;
  }

  /**
   * @return The premium.
   */
  @java.lang.Override
  public double getPremium() {
    return instance.getPremium();
  }
  /**
   * @param value The premium to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setPremium(double value) {
    copyOnWrite();
    instance.setPremium(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearPremium() {
    copyOnWrite();
    instance.clearPremium();
    return this;
  }

  /**
   * @return The totalOpenVolume.
   */
  @java.lang.Override
  public int getTotalOpenVolume() {
    return instance.getTotalOpenVolume();
  }
  /**
   * @param value The totalOpenVolume to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setTotalOpenVolume(int value) {
    copyOnWrite();
    instance.setTotalOpenVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearTotalOpenVolume() {
    copyOnWrite();
    instance.clearTotalOpenVolume();
    return this;
  }

  /**
   * @return The feesAndCommissions.
   */
  @java.lang.Override
  public double getFeesAndCommissions() {
    return instance.getFeesAndCommissions();
  }
  /**
   * @param value The feesAndCommissions to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setFeesAndCommissions(double value) {
    copyOnWrite();
    instance.setFeesAndCommissions(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearFeesAndCommissions() {
    copyOnWrite();
    instance.clearFeesAndCommissions();
    return this;
  }

  /**
   * @return The longMp.
   */
  @java.lang.Override
  public double getLongMp() {
    return instance.getLongMp();
  }
  /**
   * @param value The longMp to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setLongMp(double value) {
    copyOnWrite();
    instance.setLongMp(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearLongMp() {
    copyOnWrite();
    instance.clearLongMp();
    return this;
  }

  /**
   * @return The shortMp.
   */
  @java.lang.Override
  public double getShortMp() {
    return instance.getShortMp();
  }
  /**
   * @param value The shortMp to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setShortMp(double value) {
    copyOnWrite();
    instance.setShortMp(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearShortMp() {
    copyOnWrite();
    instance.clearShortMp();
    return this;
  }

  /**
   * @return The prevPosition.
   */
  @java.lang.Override
  public int getPrevPosition() {
    return instance.getPrevPosition();
  }
  /**
   * @param value The prevPosition to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setPrevPosition(int value) {
    copyOnWrite();
    instance.setPrevPosition(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearPrevPosition() {
    copyOnWrite();
    instance.clearPrevPosition();
    return this;
  }

  /**
   * @return The prevMargin.
   */
  @java.lang.Override
  public double getPrevMargin() {
    return instance.getPrevMargin();
  }
  /**
   * @param value The prevMargin to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setPrevMargin(double value) {
    copyOnWrite();
    instance.setPrevMargin(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearPrevMargin() {
    copyOnWrite();
    instance.clearPrevMargin();
    return this;
  }

  /**
   * @return The prevRpl.
   */
  @java.lang.Override
  public double getPrevRpl() {
    return instance.getPrevRpl();
  }
  /**
   * @param value The prevRpl to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setPrevRpl(double value) {
    copyOnWrite();
    instance.setPrevRpl(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearPrevRpl() {
    copyOnWrite();
    instance.clearPrevRpl();
    return this;
  }

  /**
   * @return The prevUpl.
   */
  @java.lang.Override
  public double getPrevUpl() {
    return instance.getPrevUpl();
  }
  /**
   * @param value The prevUpl to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setPrevUpl(double value) {
    copyOnWrite();
    instance.setPrevUpl(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearPrevUpl() {
    copyOnWrite();
    instance.clearPrevUpl();
    return this;
  }

  /**
   * @return The dayBuys.
   */
  @java.lang.Override
  public int getDayBuys() {
    return instance.getDayBuys();
  }
  /**
   * @param value The dayBuys to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setDayBuys(int value) {
    copyOnWrite();
    instance.setDayBuys(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearDayBuys() {
    copyOnWrite();
    instance.clearDayBuys();
    return this;
  }

  /**
   * @return The daySells.
   */
  @java.lang.Override
  public int getDaySells() {
    return instance.getDaySells();
  }
  /**
   * @param value The daySells to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setDaySells(int value) {
    copyOnWrite();
    instance.setDaySells(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearDaySells() {
    copyOnWrite();
    instance.clearDaySells();
    return this;
  }

  /**
   * Same presence rule as the trade date. getAverageOpenPrice returns the default Price when this
   * is false.
   */
  @java.lang.Override
  public boolean hasAverageOpenPrice() {
    return instance.hasAverageOpenPrice();
  }
  @java.lang.Override
  public PriceOuterClass$Price getAverageOpenPrice() {
    return instance.getAverageOpenPrice();
  }
  public Account$AccountPosition$Builder setAverageOpenPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setAverageOpenPrice(value);
    return this;
    }
  public Account$AccountPosition$Builder setAverageOpenPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    // The nested builder is copied by build() at call time. Later edits to builderForValue are not
    // seen here.
    instance.setAverageOpenPrice(builderForValue.build());
    return this;
  }
  /**
   * Merges into any average open price already set instead of replacing it.
   */
  public Account$AccountPosition$Builder mergeAverageOpenPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeAverageOpenPrice(value);
    return this;
  }
  public Account$AccountPosition$Builder clearAverageOpenPrice() {
    copyOnWrite();
    instance.clearAverageOpenPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasTotalOpenPrice() {
    return instance.hasTotalOpenPrice();
  }
  @java.lang.Override
  public PriceOuterClass$Price getTotalOpenPrice() {
    return instance.getTotalOpenPrice();
  }
  public Account$AccountPosition$Builder setTotalOpenPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setTotalOpenPrice(value);
    return this;
    }
  public Account$AccountPosition$Builder setTotalOpenPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    // Built at call time. Changes to builderForValue after this call are not reflected.
    instance.setTotalOpenPrice(builderForValue.build());
    return this;
  }
  /**
   * Field-wise merge with the existing total open price, not a replacement.
   */
  public Account$AccountPosition$Builder mergeTotalOpenPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeTotalOpenPrice(value);
    return this;
  }
  public Account$AccountPosition$Builder clearTotalOpenPrice() {
    copyOnWrite();
    instance.clearTotalOpenPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasTotalBuyFillPrice() {
    return instance.hasTotalBuyFillPrice();
  }
  @java.lang.Override
  public PriceOuterClass$Price getTotalBuyFillPrice() {
    return instance.getTotalBuyFillPrice();
  }
  public Account$AccountPosition$Builder setTotalBuyFillPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setTotalBuyFillPrice(value);
    return this;
    }
  public Account$AccountPosition$Builder setTotalBuyFillPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    // Built at call time. Later edits to the nested builder are not seen.
    instance.setTotalBuyFillPrice(builderForValue.build());
    return this;
  }
  public Account$AccountPosition$Builder mergeTotalBuyFillPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeTotalBuyFillPrice(value);
    return this;
  }
  public Account$AccountPosition$Builder clearTotalBuyFillPrice() {
    copyOnWrite();
    instance.clearTotalBuyFillPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasTotalSellFillPrice() {
    return instance.hasTotalSellFillPrice();
  }
  @java.lang.Override
  public PriceOuterClass$Price getTotalSellFillPrice() {
    return instance.getTotalSellFillPrice();
  }
  public Account$AccountPosition$Builder setTotalSellFillPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setTotalSellFillPrice(value);
    return this;
    }
  public Account$AccountPosition$Builder setTotalSellFillPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    // Built at call time. Later edits to the nested builder are not seen.
    instance.setTotalSellFillPrice(builderForValue.build());
    return this;
  }
  public Account$AccountPosition$Builder mergeTotalSellFillPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeTotalSellFillPrice(value);
    return this;
  }
  public Account$AccountPosition$Builder clearTotalSellFillPrice() {
    copyOnWrite();
    instance.clearTotalSellFillPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasDayTotalBuyFillPrice() {
    return instance.hasDayTotalBuyFillPrice();
  }
  @java.lang.Override
  public PriceOuterClass$Price getDayTotalBuyFillPrice() {
    return instance.getDayTotalBuyFillPrice();
  }
  public Account$AccountPosition$Builder setDayTotalBuyFillPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setDayTotalBuyFillPrice(value);
    return this;
    }
  public Account$AccountPosition$Builder setDayTotalBuyFillPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    // Built at call time. Later edits to the nested builder are not seen.
    instance.setDayTotalBuyFillPrice(builderForValue.build());
    return this;
  }
  public Account$AccountPosition$Builder mergeDayTotalBuyFillPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeDayTotalBuyFillPrice(value);
    return this;
  }
  public Account$AccountPosition$Builder clearDayTotalBuyFillPrice() {
    copyOnWrite();
    instance.clearDayTotalBuyFillPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasDayTotalSellFillPrice() {
    return instance.hasDayTotalSellFillPrice();
  }
  @java.lang.Override
  public PriceOuterClass$Price getDayTotalSellFillPrice() {
    return instance.getDayTotalSellFillPrice();
  }
  public Account$AccountPosition$Builder setDayTotalSellFillPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setDayTotalSellFillPrice(value);
    return this;
    }
  public Account$AccountPosition$Builder setDayTotalSellFillPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    // Built at call time. Later edits to the nested builder are not seen.
    instance.setDayTotalSellFillPrice(builderForValue.build());
    return this;
  }
  public Account$AccountPosition$Builder mergeDayTotalSellFillPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeDayTotalSellFillPrice(value);
    return this;
  }
  public Account$AccountPosition$Builder clearDayTotalSellFillPrice() {
    copyOnWrite();
    instance.clearDayTotalSellFillPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasTotalOvernightPrice() {
    return instance.hasTotalOvernightPrice();
  }
  @java.lang.Override
  public PriceOuterClass$Price getTotalOvernightPrice() {
    return instance.getTotalOvernightPrice();
  }
  public Account$AccountPosition$Builder setTotalOvernightPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setTotalOvernightPrice(value);
    return this;
    }
  public Account$AccountPosition$Builder setTotalOvernightPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    // Built at call time. Later edits to the nested builder are not seen.
    instance.setTotalOvernightPrice(builderForValue.build());
    return this;
  }
  public Account$AccountPosition$Builder mergeTotalOvernightPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeTotalOvernightPrice(value);
    return this;
  }
  public Account$AccountPosition$Builder clearTotalOvernightPrice() {
    copyOnWrite();
    instance.clearTotalOvernightPrice();
    return this;
  }

  /**
   * @return The enum numeric value on the wire for riskStatus.
   */
  @java.lang.Override
  public int getRiskStatusValue() {
    // Returns the raw wire number. This keeps numbers that are not known to
    // Enums$ContractRiskStatus, whereas getRiskStatus maps such numbers to an unrecognized value.
    return instance.getRiskStatusValue();
  }
  /**
   * @param value The enum numeric value on the wire for riskStatus to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setRiskStatusValue(int value) {
    // Accepts any int, including numbers that have no Enums$ContractRiskStatus constant. Those
    // numbers are stored and serialized as given.
    copyOnWrite();
    instance.setRiskStatusValue(value);
    return this;
  }
  /**
   * @return The riskStatus.
   */
  @java.lang.Override
  public Enums$ContractRiskStatus getRiskStatus() {
    return instance.getRiskStatus();
  }
  /**
   * @param value The riskStatus to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setRiskStatus(Enums$ContractRiskStatus value) {
    // Only enum constants are accepted here. To write a number with no matching constant, use
    // setRiskStatusValue.
    copyOnWrite();
    instance.setRiskStatus(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearRiskStatus() {
    copyOnWrite();
    instance.clearRiskStatus();
    return this;
  }

  /**
   * Presence check for the margin time. getMarginTime returns the default Timestamp when this is
   * false.
   */
  @java.lang.Override
  public boolean hasMarginTime() {
    return instance.hasMarginTime();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getMarginTime() {
    return instance.getMarginTime();
  }
  public Account$AccountPosition$Builder setMarginTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setMarginTime(value);
    return this;
    }
  public Account$AccountPosition$Builder setMarginTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    copyOnWrite();
    // Built at call time. Later edits to the nested builder are not seen.
    instance.setMarginTime(builderForValue.build());
    return this;
  }
  /**
   * Merges into an existing margin time rather than replacing it.
   */
  public Account$AccountPosition$Builder mergeMarginTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.mergeMarginTime(value);
    return this;
  }
  public Account$AccountPosition$Builder clearMarginTime() {
    copyOnWrite();
    instance.clearMarginTime();
    return this;
  }

  /**
   * @return The alertingMargin.
   */
  @java.lang.Override
  public double getAlertingMargin() {
    return instance.getAlertingMargin();
  }
  /**
   * @param value The alertingMargin to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setAlertingMargin(double value) {
    copyOnWrite();
    instance.setAlertingMargin(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearAlertingMargin() {
    copyOnWrite();
    instance.clearAlertingMargin();
    return this;
  }

  /**
   * Presence check for the alerting time. getAlertingTime returns the default Timestamp when this
   * is false.
   */
  @java.lang.Override
  public boolean hasAlertingTime() {
    return instance.hasAlertingTime();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getAlertingTime() {
    return instance.getAlertingTime();
  }
  public Account$AccountPosition$Builder setAlertingTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setAlertingTime(value);
    return this;
    }
  public Account$AccountPosition$Builder setAlertingTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    copyOnWrite();
    // Built at call time. Later edits to the nested builder are not seen.
    instance.setAlertingTime(builderForValue.build());
    return this;
  }
  /**
   * Merges into an existing alerting time rather than replacing it.
   */
  public Account$AccountPosition$Builder mergeAlertingTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.mergeAlertingTime(value);
    return this;
  }
  public Account$AccountPosition$Builder clearAlertingTime() {
    copyOnWrite();
    instance.clearAlertingTime();
    return this;
  }

  /**
   * @return The dayMargin.
   */
  @java.lang.Override
  public double getDayMargin() {
    return instance.getDayMargin();
  }
  /**
   * @param value The dayMargin to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setDayMargin(double value) {
    copyOnWrite();
    instance.setDayMargin(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearDayMargin() {
    copyOnWrite();
    instance.clearDayMargin();
    return this;
  }

  /**
   * @return The fullMargin.
   */
  @java.lang.Override
  public double getFullMargin() {
    return instance.getFullMargin();
  }
  /**
   * @param value The fullMargin to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setFullMargin(double value) {
    copyOnWrite();
    instance.setFullMargin(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearFullMargin() {
    copyOnWrite();
    instance.clearFullMargin();
    return this;
  }

  /**
   * @return The preTradeMargin.
   */
  @java.lang.Override
  public double getPreTradeMargin() {
    return instance.getPreTradeMargin();
  }
  /**
   * @param value The preTradeMargin to set.
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder setPreTradeMargin(double value) {
    copyOnWrite();
    instance.setPreTradeMargin(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountPosition$Builder clearPreTradeMargin() {
    copyOnWrite();
    instance.clearPreTradeMargin();
    return this;
  }
}
