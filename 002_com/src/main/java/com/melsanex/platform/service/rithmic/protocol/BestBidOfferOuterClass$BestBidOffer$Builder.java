/*
 * Builds a best-bid/offer message field by field through the protobuf lite builder. All state
 * lives in the inherited instance field, a message object that every method here delegates to.
 * Reads (has, get and the byte views of string fields) go straight to instance. Every set and
 * clear first calls copyOnWrite, then changes one field and returns this so calls can be chained.
 * Because of that step, a message already returned by build() is not changed by later setter calls
 * on the same builder.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class BestBidOfferOuterClass$BestBidOffer$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      BestBidOfferOuterClass$BestBidOffer, BestBidOfferOuterClass$BestBidOffer$Builder> implements
    BestBidOfferOuterClass$BestBidOfferOrBuilder {
  /**
   * Hands the shared default message to the base builder, which uses it as the starting point for
   * the instance field that all accessors below read and write.
   */
  BestBidOfferOuterClass$BestBidOffer$Builder() {
    super(BestBidOfferOuterClass$BestBidOffer.DEFAULT_INSTANCE);
  }


  /**
   * Getters like this one do not call copyOnWrite, because reading never needs a private copy of
   * the message.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * Setters follow one pattern: call copyOnWrite, write a single field, return this. Chains such
   * as setTemplateId(a).setSymbol(b) therefore act on the same builder.
   */
  public BestBidOfferOuterClass$BestBidOffer$Builder setTemplateId(int value) {
    // Must come before the write, or the change would also show in a message already built from
    // this builder.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Resets the field and its presence, so hasTemplateId reports false until the field is set
   * again.
   */
  public BestBidOfferOuterClass$BestBidOffer$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @java.lang.Override
  public boolean hasSymbol() {
    return instance.hasSymbol();
  }
  @java.lang.Override
  public java.lang.String getSymbol() {
    return instance.getSymbol();
  }
  /**
   * Gives a byte view of the same field that getSymbol returns as a String. Either view reflects
   * the most recent set.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  /**
   * Writes the same field as setSymbol, taking raw bytes instead of a String, so whichever of the
   * two runs last wins.
   */
  public BestBidOfferOuterClass$BestBidOffer$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  @java.lang.Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  /**
   * The enum PresenceBits defines BID, ASK and LEAN_PRICE as 1, 2 and 4. Since these are distinct
   * powers of two, an int field like this one can hold several of them ORed together; for example,
   * 1 | 4 = 5 carries both BID and LEAN_PRICE.
   */
  @java.lang.Override
  public boolean hasPresenceBits() {
    return instance.hasPresenceBits();
  }
  @java.lang.Override
  public int getPresenceBits() {
    return instance.getPresenceBits();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setPresenceBits(int value) {
    copyOnWrite();
    instance.setPresenceBits(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearPresenceBits() {
    copyOnWrite();
    instance.clearPresenceBits();
    return this;
  }

  /**
   * An int field with the same accessor set as presence bits; the code here does not link it to
   * any enum.
   */
  @java.lang.Override
  public boolean hasClearBits() {
    return instance.hasClearBits();
  }
  @java.lang.Override
  public int getClearBits() {
    return instance.getClearBits();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setClearBits(int value) {
    copyOnWrite();
    instance.setClearBits(value);
    return this;
  }
  /**
   * The first "clear" is the builder's reset verb and the rest is the field name: this resets the
   * clear bits field and does not touch presence bits.
   */
  public BestBidOfferOuterClass$BestBidOffer$Builder clearClearBits() {
    copyOnWrite();
    instance.clearClearBits();
    return this;
  }

  /**
   * hasIsSnapshot tells whether the flag was set at all, so getIsSnapshot returning false alone
   * cannot separate an explicit false from an unset field.
   */
  @java.lang.Override
  public boolean hasIsSnapshot() {
    return instance.hasIsSnapshot();
  }
  @java.lang.Override
  public boolean getIsSnapshot() {
    return instance.getIsSnapshot();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setIsSnapshot(boolean value) {
    copyOnWrite();
    instance.setIsSnapshot(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearIsSnapshot() {
    copyOnWrite();
    instance.clearIsSnapshot();
    return this;
  }

  /**
   * Presence is tracked apart from the value, so a price of 0.0 that was set gives hasBidPrice
   * true, while an unset one gives false.
   */
  @java.lang.Override
  public boolean hasBidPrice() {
    return instance.hasBidPrice();
  }
  @java.lang.Override
  public double getBidPrice() {
    return instance.getBidPrice();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setBidPrice(double value) {
    copyOnWrite();
    instance.setBidPrice(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearBidPrice() {
    copyOnWrite();
    instance.clearBidPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasBidSize() {
    return instance.hasBidSize();
  }
  @java.lang.Override
  public int getBidSize() {
    return instance.getBidSize();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setBidSize(int value) {
    copyOnWrite();
    instance.setBidSize(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearBidSize() {
    copyOnWrite();
    instance.clearBidSize();
    return this;
  }

  @java.lang.Override
  public boolean hasBidOrders() {
    return instance.hasBidOrders();
  }
  @java.lang.Override
  public int getBidOrders() {
    return instance.getBidOrders();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setBidOrders(int value) {
    copyOnWrite();
    instance.setBidOrders(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearBidOrders() {
    copyOnWrite();
    instance.clearBidOrders();
    return this;
  }

  @java.lang.Override
  public boolean hasBidImplicitSize() {
    return instance.hasBidImplicitSize();
  }
  @java.lang.Override
  public int getBidImplicitSize() {
    return instance.getBidImplicitSize();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setBidImplicitSize(int value) {
    copyOnWrite();
    instance.setBidImplicitSize(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearBidImplicitSize() {
    copyOnWrite();
    instance.clearBidImplicitSize();
    return this;
  }

  /**
   * A string field with both a String setter and a ByteString setter writing the same storage,
   * like symbol and exchange.
   */
  @java.lang.Override
  public boolean hasBidTime() {
    return instance.hasBidTime();
  }
  @java.lang.Override
  public java.lang.String getBidTime() {
    return instance.getBidTime();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBidTimeBytes() {
    return instance.getBidTimeBytes();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setBidTime(
      java.lang.String value) {
    copyOnWrite();
    instance.setBidTime(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearBidTime() {
    copyOnWrite();
    instance.clearBidTime();
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setBidTimeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setBidTimeBytes(value);
    return this;
  }

  /**
   * The ask side repeats the bid side's shape: price as double, size, orders and implicit size as
   * int, and time as string.
   */
  @java.lang.Override
  public boolean hasAskPrice() {
    return instance.hasAskPrice();
  }
  @java.lang.Override
  public double getAskPrice() {
    return instance.getAskPrice();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setAskPrice(double value) {
    copyOnWrite();
    instance.setAskPrice(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearAskPrice() {
    copyOnWrite();
    instance.clearAskPrice();
    return this;
  }

  @java.lang.Override
  public boolean hasAskSize() {
    return instance.hasAskSize();
  }
  @java.lang.Override
  public int getAskSize() {
    return instance.getAskSize();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setAskSize(int value) {
    copyOnWrite();
    instance.setAskSize(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearAskSize() {
    copyOnWrite();
    instance.clearAskSize();
    return this;
  }

  @java.lang.Override
  public boolean hasAskOrders() {
    return instance.hasAskOrders();
  }
  @java.lang.Override
  public int getAskOrders() {
    return instance.getAskOrders();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setAskOrders(int value) {
    copyOnWrite();
    instance.setAskOrders(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearAskOrders() {
    copyOnWrite();
    instance.clearAskOrders();
    return this;
  }

  @java.lang.Override
  public boolean hasAskImplicitSize() {
    return instance.hasAskImplicitSize();
  }
  @java.lang.Override
  public int getAskImplicitSize() {
    return instance.getAskImplicitSize();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setAskImplicitSize(int value) {
    copyOnWrite();
    instance.setAskImplicitSize(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearAskImplicitSize() {
    copyOnWrite();
    instance.clearAskImplicitSize();
    return this;
  }

  @java.lang.Override
  public boolean hasAskTime() {
    return instance.hasAskTime();
  }
  @java.lang.Override
  public java.lang.String getAskTime() {
    return instance.getAskTime();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAskTimeBytes() {
    return instance.getAskTimeBytes();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setAskTime(
      java.lang.String value) {
    copyOnWrite();
    instance.setAskTime(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearAskTime() {
    copyOnWrite();
    instance.clearAskTime();
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setAskTimeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAskTimeBytes(value);
    return this;
  }

  /**
   * A double field apart from the bid and ask prices. It matches the LEAN_PRICE constant (4) by
   * name only; nothing here ties the two together.
   */
  @java.lang.Override
  public boolean hasLeanPrice() {
    return instance.hasLeanPrice();
  }
  @java.lang.Override
  public double getLeanPrice() {
    return instance.getLeanPrice();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setLeanPrice(double value) {
    copyOnWrite();
    instance.setLeanPrice(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearLeanPrice() {
    copyOnWrite();
    instance.clearLeanPrice();
    return this;
  }

  /**
   * An int field set and cleared like the others. Setting it leaves usecs unchanged, so any
   * pairing of the two is up to the caller.
   */
  @java.lang.Override
  public boolean hasSsboe() {
    return instance.hasSsboe();
  }
  @java.lang.Override
  public int getSsboe() {
    return instance.getSsboe();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setSsboe(int value) {
    copyOnWrite();
    instance.setSsboe(value);
    return this;
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder clearSsboe() {
    copyOnWrite();
    instance.clearSsboe();
    return this;
  }

  @java.lang.Override
  public boolean hasUsecs() {
    return instance.hasUsecs();
  }
  @java.lang.Override
  public int getUsecs() {
    return instance.getUsecs();
  }
  public BestBidOfferOuterClass$BestBidOffer$Builder setUsecs(int value) {
    copyOnWrite();
    instance.setUsecs(value);
    return this;
  }
  /**
   * As with every clear method, copyOnWrite runs first, so clearing does not reach a message
   * already built.
   */
  public BestBidOfferOuterClass$BestBidOffer$Builder clearUsecs() {
    copyOnWrite();
    instance.clearUsecs();
    return this;
  }
}
