/*
 * Builds an end-of-day price message field by field, covering identifiers, several prices, dates,
 * bit masks and time values. Every getter reads straight from the message held in the inherited
 * instance field. Every setter or clearer first calls copyOnWrite and then changes that same
 * message. Each mutator returns the builder, so calls chain and end with the inherited build().
 * The message type stores the fields and tracks which are present; this class only forwards to it.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Takes the message and this builder as type arguments to the lite base builder. It also
 * implements the read-only OrBuilder interface, so code that only reads fields can accept either a
 * builder or a built message.
 */
public final class EndOfDayPricesOuterClass$EndOfDayPrices$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      EndOfDayPricesOuterClass$EndOfDayPrices, EndOfDayPricesOuterClass$EndOfDayPrices$Builder> implements
    EndOfDayPricesOuterClass$EndOfDayPricesOrBuilder {
  /**
   * Package-private, so builders can only be created from inside this package. The shared default
   * instance is passed to the base builder as the template for the message this builder edits.
   */
  EndOfDayPricesOuterClass$EndOfDayPrices$Builder() {
    super(EndOfDayPricesOuterClass$EndOfDayPrices.DEFAULT_INSTANCE);
  }

  @Override
  public boolean hasTemplateId() {
    // Presence is tracked apart from the value, so when this returns false, getTemplateId gives
    // the field default rather than a value anyone set.
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setTemplateId(int value) {
    // Must run before the write: after build() has handed out the current message, copyOnWrite
    // switches to a fresh copy. Without it, a later setter would change a message that was already
    // returned.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Clearing drops both the value and its presence, so hasTemplateId reads false afterward.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearTemplateId() {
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
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    // Gives the symbol as its UTF-8 bytes, the form protobuf keeps for string fields, for callers
    // that need raw bytes rather than a String.
    return instance.getSymbolBytes();
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setSymbol(
      String value) {
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  /**
   * Sets the same field as setSymbol, but from raw bytes; a later getSymbol reads those bytes back
   * as text.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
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
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setExchange(
      String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  @Override
  public boolean hasPresenceBits() {
    return instance.hasPresenceBits();
  }
  @Override
  public int getPresenceBits() {
    return instance.getPresenceBits();
  }
  /**
   * Takes a plain int rather than enum constants, so the caller decides which bits the mask
   * carries.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setPresenceBits(int value) {
    copyOnWrite();
    instance.setPresenceBits(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearPresenceBits() {
    copyOnWrite();
    instance.clearPresenceBits();
    return this;
  }

  @Override
  public boolean hasClearBits() {
    return instance.hasClearBits();
  }
  @Override
  public int getClearBits() {
    return instance.getClearBits();
  }
  /**
   * Like the presence mask, the clear mask is a separate int field with its own presence, so
   * setting one leaves the other untouched.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setClearBits(int value) {
    copyOnWrite();
    instance.setClearBits(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearClearBits() {
    copyOnWrite();
    instance.clearClearBits();
    return this;
  }

  @Override
  public boolean hasIsSnapshot() {
    // Presence and value are separate here too: hasIsSnapshot true with getIsSnapshot false means
    // false was set explicitly, not left unset.
    return instance.hasIsSnapshot();
  }
  @Override
  public boolean getIsSnapshot() {
    return instance.getIsSnapshot();
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setIsSnapshot(boolean value) {
    copyOnWrite();
    instance.setIsSnapshot(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearIsSnapshot() {
    copyOnWrite();
    instance.clearIsSnapshot();
    return this;
  }

  @Override
  public boolean hasClosePrice() {
    // A double cannot show absence by its value, since 0.0 is a possible price, so check this
    // before trusting getClosePrice.
    return instance.hasClosePrice();
  }
  @Override
  public double getClosePrice() {
    return instance.getClosePrice();
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setClosePrice(double value) {
    copyOnWrite();
    instance.setClosePrice(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearClosePrice() {
    copyOnWrite();
    instance.clearClosePrice();
    return this;
  }

  @Override
  public boolean hasCloseDate() {
    return instance.hasCloseDate();
  }
  @Override
  public String getCloseDate() {
    return instance.getCloseDate();
  }
  @Override
  public com.google.protobuf.ByteString
      getCloseDateBytes() {
    return instance.getCloseDateBytes();
  }
  /**
   * The close date is carried as text; the builder neither parses nor checks its format.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setCloseDate(
      String value) {
    copyOnWrite();
    instance.setCloseDate(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearCloseDate() {
    copyOnWrite();
    instance.clearCloseDate();
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setCloseDateBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setCloseDateBytes(value);
    return this;
  }

  @Override
  public boolean hasAdjustedClosePrice() {
    // The adjusted close is a field of its own, so setting it leaves the plain close price and its
    // presence unchanged.
    return instance.hasAdjustedClosePrice();
  }
  @Override
  public double getAdjustedClosePrice() {
    return instance.getAdjustedClosePrice();
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setAdjustedClosePrice(double value) {
    copyOnWrite();
    instance.setAdjustedClosePrice(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearAdjustedClosePrice() {
    copyOnWrite();
    instance.clearAdjustedClosePrice();
    return this;
  }

  @Override
  public boolean hasSettlementPrice() {
    // As with the close price, 0.0 from getSettlementPrice is only meaningful when this returns
    // true.
    return instance.hasSettlementPrice();
  }
  @Override
  public double getSettlementPrice() {
    return instance.getSettlementPrice();
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setSettlementPrice(double value) {
    copyOnWrite();
    instance.setSettlementPrice(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearSettlementPrice() {
    copyOnWrite();
    instance.clearSettlementPrice();
    return this;
  }

  @Override
  public boolean hasSettlementDate() {
    return instance.hasSettlementDate();
  }
  @Override
  public String getSettlementDate() {
    return instance.getSettlementDate();
  }
  @Override
  public com.google.protobuf.ByteString
      getSettlementDateBytes() {
    return instance.getSettlementDateBytes();
  }
  /**
   * The settlement date is plain text, set apart from the close date, so the two may differ or one
   * may be absent.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setSettlementDate(
      String value) {
    copyOnWrite();
    instance.setSettlementDate(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearSettlementDate() {
    copyOnWrite();
    instance.clearSettlementDate();
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setSettlementDateBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSettlementDateBytes(value);
    return this;
  }

  @Override
  public boolean hasSettlementPriceType() {
    return instance.hasSettlementPriceType();
  }
  @Override
  public String getSettlementPriceType() {
    return instance.getSettlementPriceType();
  }
  @Override
  public com.google.protobuf.ByteString
      getSettlementPriceTypeBytes() {
    return instance.getSettlementPriceTypeBytes();
  }
  /**
   * The settlement price type is held as a free string, not an enum, so any text is passed on to
   * the message.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setSettlementPriceType(
      String value) {
    copyOnWrite();
    instance.setSettlementPriceType(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearSettlementPriceType() {
    copyOnWrite();
    instance.clearSettlementPriceType();
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setSettlementPriceTypeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSettlementPriceTypeBytes(value);
    return this;
  }

  @Override
  public boolean hasProjectedSettlementPrice() {
    // The projected settlement has its own presence flag, distinct from the settlement price, so
    // either can be set without the other.
    return instance.hasProjectedSettlementPrice();
  }
  @Override
  public double getProjectedSettlementPrice() {
    return instance.getProjectedSettlementPrice();
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setProjectedSettlementPrice(double value) {
    copyOnWrite();
    instance.setProjectedSettlementPrice(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearProjectedSettlementPrice() {
    copyOnWrite();
    instance.clearProjectedSettlementPrice();
    return this;
  }

  @Override
  public boolean hasSsboe() {
    return instance.hasSsboe();
  }
  @Override
  public int getSsboe() {
    return instance.getSsboe();
  }
  /**
   * The ssboe and usecs values are two separate int fields, each with its own presence.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setSsboe(int value) {
    copyOnWrite();
    instance.setSsboe(value);
    return this;
  }
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearSsboe() {
    copyOnWrite();
    instance.clearSsboe();
    return this;
  }

  @Override
  public boolean hasUsecs() {
    return instance.hasUsecs();
  }
  @Override
  public int getUsecs() {
    return instance.getUsecs();
  }
  /**
   * Setting usecs does not touch ssboe; callers that need both must set each one.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder setUsecs(int value) {
    copyOnWrite();
    instance.setUsecs(value);
    return this;
  }
  /**
   * Like every clearer here, this returns the builder, so a clear can sit inside a chain of
   * setters.
   */
  public EndOfDayPricesOuterClass$EndOfDayPrices$Builder clearUsecs() {
    copyOnWrite();
    instance.clearUsecs();
    return this;
  }
}
