package com.melsanex.platform.service.cts.proto;

/**
 * Lite-runtime builder for one CreateUDS leg: reads delegate to the wrapped instance and each
 * mutation calls copyOnWrite first so messages already built stay unchanged.
 */
public final class Orderrouting$CreateUDS$Leg$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Orderrouting$CreateUDS$Leg, Orderrouting$CreateUDS$Leg$Builder> implements
    Orderrouting$CreateUDS$LegOrBuilder {
  /**
   * Begins from the shared default leg; copyOnWrite copies it before the first change.
   */
  Orderrouting$CreateUDS$Leg$Builder() {
    super(Orderrouting$CreateUDS$Leg.DEFAULT_INSTANCE);
  }


  /**
   * @return The exchangeId.
   */
  @Override
  public java.lang.String getExchangeId() {
    return instance.getExchangeId();
  }
  /**
   * @return The bytes for exchangeId.
   */
  @Override
  public com.google.protobuf.ByteString
      getExchangeIdBytes() {
    return instance.getExchangeIdBytes();
  }
  /**
   * @param value The exchangeId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder setExchangeId(
      java.lang.String value) {
    // Copy before writing, or a leg already returned by build() would change along with this
    // builder.
    copyOnWrite();
    instance.setExchangeId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder clearExchangeId() {
    copyOnWrite();
    instance.clearExchangeId();
    return this;
  }
  /**
   * @param value The bytes for exchangeId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder setExchangeIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeIdBytes(value);
    return this;
  }

  /**
   * @return The contractId.
   */
  @Override
  public java.lang.String getContractId() {
    return instance.getContractId();
  }
  /**
   * @return The bytes for contractId.
   */
  @Override
  public com.google.protobuf.ByteString
      getContractIdBytes() {
    return instance.getContractIdBytes();
  }
  /**
   * @param value The contractId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder setContractId(
      java.lang.String value) {
    copyOnWrite();
    instance.setContractId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder clearContractId() {
    copyOnWrite();
    instance.clearContractId();
    return this;
  }
  /**
   * @param value The bytes for contractId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder setContractIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setContractIdBytes(value);
    return this;
  }

  /**
   * @return The marketId.
   */
  @Override
  public java.lang.String getMarketId() {
    return instance.getMarketId();
  }
  /**
   * @return The bytes for marketId.
   */
  @Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }
  /**
   * @param value The marketId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder setMarketId(
      java.lang.String value) {
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  /**
   * @param value The bytes for marketId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  /**
   * @return The enum numeric value on the wire for buySell.
   */
  @Override
  public int getBuySellValue() {
    // Raw wire number for buySell, possibly one this enum version does not define; getBuySell
    // gives the typed view.
    return instance.getBuySellValue();
  }
  /**
   * @param value The enum numeric value on the wire for buySell to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder setBuySellValue(int value) {
    // Any int is kept unchecked, so unknown numbers go out on the wire as given.
    copyOnWrite();
    instance.setBuySellValue(value);
    return this;
  }
  /**
   * @return The buySell.
   */
  @Override
  public Enums$BuySell getBuySell() {
    return instance.getBuySell();
  }
  /**
   * @param value The buySell to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder setBuySell(Enums$BuySell value) {
    copyOnWrite();
    instance.setBuySell(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder clearBuySell() {
    copyOnWrite();
    instance.clearBuySell();
    return this;
  }

  /**
   * @return The volume.
   */
  @Override
  public int getVolume() {
    return instance.getVolume();
  }
  /**
   * @param value The volume to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder setVolume(int value) {
    // Plain int with no range check in the builder; zero is the field's default and reads the same
    // as cleared.
    copyOnWrite();
    instance.setVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Leg$Builder clearVolume() {
    copyOnWrite();
    instance.clearVolume();
    return this;
  }

  /**
   * @return Whether the price field is set.
   */
  @Override
  public boolean hasPrice() {
    // Message field, so presence is tracked: unlike volume, a price that was never set can be told
    // apart from a default one.
    return instance.hasPrice();
  }
  /**
   * @return The price.
   */
  @Override
  public PriceOuterClass$Price getPrice() {
    // When unset this returns the default Price, not null; check hasPrice to tell them apart.
    return instance.getPrice();
  }
  public Orderrouting$CreateUDS$Leg$Builder setPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.setPrice(value);
    return this;
  }
  /**
   * The price builder is built at call time; later edits to that builder are not seen here.
   */
  public Orderrouting$CreateUDS$Leg$Builder setPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    instance.setPrice(builderForValue.build());
    return this;
  }
  /**
   * Combines with any existing price field by field instead of replacing it; with no price yet the
   * result equals the given value.
   */
  public Orderrouting$CreateUDS$Leg$Builder mergePrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergePrice(value);
    return this;
  }
  public Orderrouting$CreateUDS$Leg$Builder clearPrice() {
    copyOnWrite();
    instance.clearPrice();
    return this;
  }

  /**
   * @return Whether the delta field is set.
   */
  @Override
  public boolean hasDelta() {
    // Presence is tracked for delta as for price, so an unset delta differs from a zero-valued
    // one.
    return instance.hasDelta();
  }
  /**
   * @return The delta.
   */
  @Override
  public PriceOuterClass$Decimal getDelta() {
    return instance.getDelta();
  }
  public Orderrouting$CreateUDS$Leg$Builder setDelta(PriceOuterClass$Decimal value) {
    copyOnWrite();
    instance.setDelta(value);
    return this;
  }
  /**
   * Snapshot of the builder at call time; later edits to it are not carried over.
   */
  public Orderrouting$CreateUDS$Leg$Builder setDelta(
      PriceOuterClass$Decimal$Builder builderForValue) {
    copyOnWrite();
    instance.setDelta(builderForValue.build());
    return this;
  }
  /**
   * Merges into an existing delta rather than replacing it; use setDelta to overwrite outright.
   */
  public Orderrouting$CreateUDS$Leg$Builder mergeDelta(PriceOuterClass$Decimal value) {
    copyOnWrite();
    instance.mergeDelta(value);
    return this;
  }
  public Orderrouting$CreateUDS$Leg$Builder clearDelta() {
    copyOnWrite();
    instance.clearDelta();
    return this;
  }
}
