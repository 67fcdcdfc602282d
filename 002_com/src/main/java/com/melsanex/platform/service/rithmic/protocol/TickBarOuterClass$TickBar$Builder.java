package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Mutable builder over a TickBar instance; every mutator calls copyOnWrite first so a message
 * already handed out is never changed by later edits.
 */
public final class TickBarOuterClass$TickBar$Builder
    extends GeneratedMessageLite.Builder<
      TickBarOuterClass$TickBar, TickBarOuterClass$TickBar$Builder> implements
      TickBarOuterClass$TickBarOrBuilder {  
  
  /**
   * Starts from the shared default instance; the first copyOnWrite replaces it with a private copy
   * before any field is written.
   */
  TickBarOuterClass$TickBar$Builder() {
    super(TickBarOuterClass$TickBar.DEFAULT_INSTANCE);
  }

  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setTemplateId(int value) {
    // Copy before writing so the shared default or an already built message keeps its old value.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearTemplateId() {
    // Clearing is a write too, so it also copies first.
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * @return Whether the symbol field is set.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    return instance.hasSymbol();
  }
  /**
   * @return The symbol.
   */
  @java.lang.Override
  public java.lang.String getSymbol() {
    return instance.getSymbol();
  }
  /**
   * @return The bytes for symbol.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  /**
   * @param value The symbol to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setSymbol(
      java.lang.String value) {
    // Copy before writing so no message built earlier sees the new symbol.
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  /**
   * @param value The bytes for symbol to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    // Stores the symbol as raw bytes; the string getter decodes them, so they should be valid
    // UTF-8 text.
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  /**
   * @return Whether the exchange field is set.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  /**
   * @return The exchange.
   */
  @java.lang.Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  /**
   * @return The bytes for exchange.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  /**
   * @param value The exchange to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  /**
   * @param value The bytes for exchange to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    // Raw-bytes form of the exchange; copy first for the same reason as the string setter.
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }
  /**
   * @return Whether the type field is set.
   */
  @java.lang.Override
  public boolean hasType() {
    return instance.hasType();
  }
  /**
   * @return The type.
   */
  @java.lang.Override
  public com.melsanex.platform.service.rithmic.protocol.TickBarOuterClass$TickBar$BarType getType() {
    // May return a default constant when the field is unset, so check hasType to tell unset from a
    // sent value.
    return instance.getType();
  }
  /**
   * @param value The type to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setType(com.melsanex.platform.service.rithmic.protocol.TickBarOuterClass$TickBar$BarType value) {
    // Copy before writing so earlier built messages keep their bar type.
    copyOnWrite();
    instance.setType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearType() {
    copyOnWrite();
    instance.clearType();
    return this;
  }

  /**
   * @return Whether the subType field is set.
   */
  @java.lang.Override
  public boolean hasSubType() {
    return instance.hasSubType();
  }
  /**
   * @return The subType.
   */
  @java.lang.Override
  public com.melsanex.platform.service.rithmic.protocol.TickBarOuterClass$TickBar$BarSubType getSubType() {
    // Check hasSubType to tell an unset field from a sent one.
    return instance.getSubType();
  }
  /**
   * @param value The subType to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setSubType(com.melsanex.platform.service.rithmic.protocol.TickBarOuterClass$TickBar$BarSubType value) {
    copyOnWrite();
    instance.setSubType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearSubType() {
    copyOnWrite();
    instance.clearSubType();
    return this;
  }

  /**
   * @return Whether the typeSpecifier field is set.
   */
  @java.lang.Override
  public boolean hasTypeSpecifier() {
    return instance.hasTypeSpecifier();
  }
  /**
   * @return The typeSpecifier.
   */
  @java.lang.Override
  public java.lang.String getTypeSpecifier() {
    return instance.getTypeSpecifier();
  }
  /**
   * @return The bytes for typeSpecifier.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTypeSpecifierBytes() {
    return instance.getTypeSpecifierBytes();
  }
  /**
   * @param value The typeSpecifier to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setTypeSpecifier(
      java.lang.String value) {
    // Copy before writing so earlier built messages keep their type specifier.
    copyOnWrite();
    instance.setTypeSpecifier(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearTypeSpecifier() {
    copyOnWrite();
    instance.clearTypeSpecifier();
    return this;
  }
  /**
   * @param value The bytes for typeSpecifier to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setTypeSpecifierBytes(
      com.google.protobuf.ByteString value) {
    // Raw-bytes form of the type specifier; copy first like the string setter.
    copyOnWrite();
    instance.setTypeSpecifierBytes(value);
    return this;
  }

  /**
   * @return Whether the numTrades field is set.
   */
  @java.lang.Override
  public boolean hasNumTrades() {
    return instance.hasNumTrades();
  }
  /**
   * @return The numTrades.
   */
  @java.lang.Override
  public long getNumTrades() {
    return instance.getNumTrades();
  }
  /**
   * @param value The numTrades to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setNumTrades(long value) {
    // Copy before writing so earlier built messages keep their trade count.
    copyOnWrite();
    instance.setNumTrades(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearNumTrades() {
    copyOnWrite();
    instance.clearNumTrades();
    return this;
  }

  /**
   * @return Whether the volume field is set.
   */
  @java.lang.Override
  public boolean hasVolume() {
    return instance.hasVolume();
  }
  /**
   * @return The volume.
   */
  @java.lang.Override
  public long getVolume() {
    return instance.getVolume();
  }
  /**
   * @param value The volume to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setVolume(long value) {
    // Copy before writing so earlier built messages keep their volume.
    copyOnWrite();
    instance.setVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearVolume() {
    copyOnWrite();
    instance.clearVolume();
    return this;
  }

  /**
   * @return Whether the bidVolume field is set.
   */
  @java.lang.Override
  public boolean hasBidVolume() {
    return instance.hasBidVolume();
  }
  /**
   * @return The bidVolume.
   */
  @java.lang.Override
  public long getBidVolume() {
    return instance.getBidVolume();
  }
  /**
   * @param value The bidVolume to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setBidVolume(long value) {
    copyOnWrite();
    instance.setBidVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearBidVolume() {
    copyOnWrite();
    instance.clearBidVolume();
    return this;
  }

  /**
   * @return Whether the askVolume field is set.
   */
  @java.lang.Override
  public boolean hasAskVolume() {
    return instance.hasAskVolume();
  }
  /**
   * @return The askVolume.
   */
  @java.lang.Override
  public long getAskVolume() {
    return instance.getAskVolume();
  }
  /**
   * @param value The askVolume to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setAskVolume(long value) {
    copyOnWrite();
    instance.setAskVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearAskVolume() {
    copyOnWrite();
    instance.clearAskVolume();
    return this;
  }

  /**
   * @return Whether the openPrice field is set.
   */
  @java.lang.Override
  public boolean hasOpenPrice() {
    return instance.hasOpenPrice();
  }
  /**
   * @return The openPrice.
   */
  @java.lang.Override
  public double getOpenPrice() {
    return instance.getOpenPrice();
  }
  /**
   * @param value The openPrice to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setOpenPrice(double value) {
    // Copy before writing so earlier built messages keep their open price.
    copyOnWrite();
    instance.setOpenPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearOpenPrice() {
    copyOnWrite();
    instance.clearOpenPrice();
    return this;
  }

  /**
   * @return Whether the closePrice field is set.
   */
  @java.lang.Override
  public boolean hasClosePrice() {
    return instance.hasClosePrice();
  }
  /**
   * @return The closePrice.
   */
  @java.lang.Override
  public double getClosePrice() {
    return instance.getClosePrice();
  }
  /**
   * @param value The closePrice to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setClosePrice(double value) {
    copyOnWrite();
    instance.setClosePrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearClosePrice() {
    copyOnWrite();
    instance.clearClosePrice();
    return this;
  }

  /**
   * @return Whether the highPrice field is set.
   */
  @java.lang.Override
  public boolean hasHighPrice() {
    return instance.hasHighPrice();
  }
  /**
   * @return The highPrice.
   */
  @java.lang.Override
  public double getHighPrice() {
    return instance.getHighPrice();
  }
  /**
   * @param value The highPrice to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setHighPrice(double value) {
    copyOnWrite();
    instance.setHighPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearHighPrice() {
    copyOnWrite();
    instance.clearHighPrice();
    return this;
  }

  /**
   * @return Whether the lowPrice field is set.
   */
  @java.lang.Override
  public boolean hasLowPrice() {
    return instance.hasLowPrice();
  }
  /**
   * @return The lowPrice.
   */
  @java.lang.Override
  public double getLowPrice() {
    return instance.getLowPrice();
  }
  /**
   * @param value The lowPrice to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setLowPrice(double value) {
    copyOnWrite();
    instance.setLowPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearLowPrice() {
    copyOnWrite();
    instance.clearLowPrice();
    return this;
  }

  /**
   * @return Whether the customSessionOpenSsm field is set.
   */
  @java.lang.Override
  public boolean hasCustomSessionOpenSsm() {
    return instance.hasCustomSessionOpenSsm();
  }
  /**
   * @return The customSessionOpenSsm.
   */
  @java.lang.Override
  public int getCustomSessionOpenSsm() {
    return instance.getCustomSessionOpenSsm();
  }
  /**
   * @param value The customSessionOpenSsm to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setCustomSessionOpenSsm(int value) {
    // Copy before writing so earlier built messages keep their session open value.
    copyOnWrite();
    instance.setCustomSessionOpenSsm(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearCustomSessionOpenSsm() {
    copyOnWrite();
    instance.clearCustomSessionOpenSsm();
    return this;
  }

  /**
   * @return A list containing the dataBarSsboe.
   */
  @java.lang.Override
  public java.util.List<java.lang.Integer> getDataBarSsboeList() {
    // Read-only view, so callers cannot bypass copyOnWrite by changing the list directly.
    return java.util.Collections.unmodifiableList(
        instance.getDataBarSsboeList());
  }
  /**
   * @return The count of dataBarSsboe.
   */
  @java.lang.Override
  public int getDataBarSsboeCount() {
    return instance.getDataBarSsboeCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The dataBarSsboe at the given index.
   */
  @java.lang.Override
  public int getDataBarSsboe(int index) {
    // Index must be from 0 up to getDataBarSsboeCount() minus 1.
    return instance.getDataBarSsboe(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The dataBarSsboe to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setDataBarSsboe(
      int index, int value) {
    // Replaces an existing element; the index must already be inside the list, since this does not
    // grow it.
    copyOnWrite();
    instance.setDataBarSsboe(index, value);
    return this;
  }
  /**
   * @param value The dataBarSsboe to add.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder addDataBarSsboe(int value) {
    // Appends one value; copying first keeps earlier built messages' lists unchanged.
    copyOnWrite();
    instance.addDataBarSsboe(value);
    return this;
  }
  /**
   * @param values The dataBarSsboe to add.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder addAllDataBarSsboe(
      java.lang.Iterable<? extends java.lang.Integer> values) {
    // Appends every value in order after the existing ones; an empty iterable leaves the list as
    // it was.
    copyOnWrite();
    instance.addAllDataBarSsboe(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearDataBarSsboe() {
    // Empties the list in this builder's copy only.
    copyOnWrite();
    instance.clearDataBarSsboe();
    return this;
  }

  /**
   * @return A list containing the dataBarUsecs.
   */
  @java.lang.Override
  public java.util.List<java.lang.Integer> getDataBarUsecsList() {
    // Read-only view, so edits must go through the builder methods that copy first.
    return java.util.Collections.unmodifiableList(
        instance.getDataBarUsecsList());
  }
  /**
   * @return The count of dataBarUsecs.
   */
  @java.lang.Override
  public int getDataBarUsecsCount() {
    return instance.getDataBarUsecsCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The dataBarUsecs at the given index.
   */
  @java.lang.Override
  public int getDataBarUsecs(int index) {
    // Index must be from 0 up to getDataBarUsecsCount() minus 1.
    return instance.getDataBarUsecs(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The dataBarUsecs to set.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder setDataBarUsecs(
      int index, int value) {
    // Replaces an existing element; the index must already be inside the list, since this does not
    // grow it.
    copyOnWrite();
    instance.setDataBarUsecs(index, value);
    return this;
  }
  /**
   * @param value The dataBarUsecs to add.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder addDataBarUsecs(int value) {
    // Appends one value; copying first keeps earlier built messages' lists unchanged.
    copyOnWrite();
    instance.addDataBarUsecs(value);
    return this;
  }
  /**
   * @param values The dataBarUsecs to add.
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder addAllDataBarUsecs(
      java.lang.Iterable<? extends java.lang.Integer> values) {
    // Appends every value in order after the existing ones; an empty iterable leaves the list as
    // it was.
    copyOnWrite();
    instance.addAllDataBarUsecs(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public TickBarOuterClass$TickBar$Builder clearDataBarUsecs() {
    // Empties the list in this builder's copy only.
    copyOnWrite();
    instance.clearDataBarUsecs();
    return this;
  }
}
