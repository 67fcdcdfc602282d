package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

/**
 * <pre>
 * Last trade data for a Rithmic market contract
 * </pre>
 *
 * Protobuf type {@code rti.LastTrade}
 */
public  final class LastTradeOuterClass$LastTrade$Builder extends
    GeneratedMessageLite.Builder<LastTradeOuterClass$LastTrade, LastTradeOuterClass$LastTrade$Builder> implements
    LastTradeOuterClass$LastTradeOrBuilder {
  /**
   * Starts from the shared default instance; the first setter call copies it before any write, so
   * the default is never mutated.
   */
  LastTradeOuterClass$LastTrade$Builder() {
    super(LastTradeOuterClass$LastTrade.DEFAULT_INSTANCE);
  }


  /**
   * <pre>
   * template Id of the message.
   * </pre>
   */
  @Override
  public boolean hasTemplateId() {
    return ((LastTradeOuterClass$LastTrade) instance).hasTemplateId();
  }
  /**
   * <pre>
   * template Id of the message.
   * </pre>
   */
  @Override
  public int getTemplateId() {
    return ((LastTradeOuterClass$LastTrade) instance).getTemplateId();
  }
  /**
   * <pre>
   * template Id of the message.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setTemplateId(int value) {
    // copyOnWrite must run before touching instance, otherwise a message already returned by
    // build() would change under its holder.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setTemplateId(value);
    // Returns this so setters can be chained.
    return this;
  }
  /**
   * <pre>
   * template Id of the message.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearTemplateId() {
    // Clearing also goes through copyOnWrite, so built messages keep their value.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearTemplateId();
    return this;
  }

  /**
   * <pre>
   * Symbol name
   * </pre>
   */
  @Override
  public boolean hasSymbol() {
    return ((LastTradeOuterClass$LastTrade) instance).hasSymbol();
  }
  /**
   * <pre>
   * Symbol name
   * </pre>
   */
  @Override
  public String getSymbol() {
    return ((LastTradeOuterClass$LastTrade) instance).getSymbol();
  }
  /**
   * <pre>
   * Symbol name
   * </pre>
   */
  @Override
  public ByteString
      getSymbolBytes() {
    return ((LastTradeOuterClass$LastTrade) instance).getSymbolBytes();
  }
  /**
   * <pre>
   * Symbol name
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setSymbol(
      String value) {
    // The string is handed to the message setter as is; the message setter decides how null is
    // treated.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setSymbol(value);
    return this;
  }
  /**
   * <pre>
   * Symbol name
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearSymbol() {
    // After clearing, hasSymbol reports false and getSymbol returns the field default.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearSymbol();
    return this;
  }
  /**
   * <pre>
   * Symbol name
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setSymbolBytes(
      ByteString value) {
    // Byte form of setSymbol, for callers that already hold the encoded bytes.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setSymbolBytes(value);
    return this;
  }

  /**
   * <pre>
   * Exchange identifier, e.g. CME, CBOT, etc...
   * </pre>
   */
  @Override
  public boolean hasExchange() {
    return ((LastTradeOuterClass$LastTrade) instance).hasExchange();
  }
  /**
   * <pre>
   * Exchange identifier, e.g. CME, CBOT, etc...
   * </pre>
   */
  @Override
  public String getExchange() {
    return ((LastTradeOuterClass$LastTrade) instance).getExchange();
  }
  /**
   * <pre>
   * Exchange identifier, e.g. CME, CBOT, etc...
   * </pre>
   */
  @Override
  public ByteString
      getExchangeBytes() {
    return ((LastTradeOuterClass$LastTrade) instance).getExchangeBytes();
  }
  /**
   * <pre>
   * Exchange identifier, e.g. CME, CBOT, etc...
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setExchange(
      String value) {
    // Same copy-before-write rule as the other setters.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setExchange(value);
    return this;
  }
  /**
   * <pre>
   * Exchange identifier, e.g. CME, CBOT, etc...
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearExchange() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearExchange();
    return this;
  }
  /**
   * <pre>
   * Exchange identifier, e.g. CME, CBOT, etc...
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setExchangeBytes(
      ByteString value) {
    // Byte form of setExchange.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setExchangeBytes(value);
    return this;
  }

  /**
   * <pre>
   * Presence bits indicating what data update by this update message. See _PresenceBits_ enum definition for more details.
   * </pre>
   */
  @Override
  public boolean hasPresenceBits() {
    // Reports whether the presence mask was set at all, which differs from a mask of zero.
    return ((LastTradeOuterClass$LastTrade) instance).hasPresenceBits();
  }
  /**
   * <pre>
   * Presence bits indicating what data update by this update message. See _PresenceBits_ enum definition for more details.
   * </pre>
   */
  @Override
  public int getPresenceBits() {
    // A mask built from PresenceBits flags; for example LAST_TRADE plus VOLUME gives 1 | 8 = 9.
    return ((LastTradeOuterClass$LastTrade) instance).getPresenceBits();
  }
  /**
   * <pre>
   * Presence bits indicating what data update by this update message. See _PresenceBits_ enum definition for more details.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setPresenceBits(int value) {
    // Accepts any int; bits with no PresenceBits constant are stored unchanged.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setPresenceBits(value);
    return this;
  }
  /**
   * <pre>
   * Presence bits indicating what data update by this update message. See _PresenceBits_ enum definition for more details.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearPresenceBits() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearPresenceBits();
    return this;
  }

  /**
   * <pre>
   * Clear bits indicating what data was cleared by this update message.
   * </pre>
   */
  @Override
  public boolean hasClearBits() {
    return ((LastTradeOuterClass$LastTrade) instance).hasClearBits();
  }
  /**
   * <pre>
   * Clear bits indicating what data was cleared by this update message.
   * </pre>
   */
  @Override
  public int getClearBits() {
    return ((LastTradeOuterClass$LastTrade) instance).getClearBits();
  }
  /**
   * <pre>
   * Clear bits indicating what data was cleared by this update message.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setClearBits(int value) {
    // Uses its own mask and does not change the presence bits.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setClearBits(value);
    return this;
  }
  /**
   * <pre>
   * Clear bits indicating what data was cleared by this update message.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearClearBits() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearClearBits();
    return this;
  }

  /**
   * <pre>
   * Flag indicating whether the data in this message is a snapshot or real-time update.
   * </pre>
   */
  @Override
  public boolean hasIsSnapshot() {
    // Distinguishes an unset flag from an explicit false.
    return ((LastTradeOuterClass$LastTrade) instance).hasIsSnapshot();
  }
  /**
   * <pre>
   * Flag indicating whether the data in this message is a snapshot or real-time update.
   * </pre>
   */
  @Override
  public boolean getIsSnapshot() {
    return ((LastTradeOuterClass$LastTrade) instance).getIsSnapshot();
  }
  /**
   * <pre>
   * Flag indicating whether the data in this message is a snapshot or real-time update.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setIsSnapshot(boolean value) {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setIsSnapshot(value);
    return this;
  }
  /**
   * <pre>
   * Flag indicating whether the data in this message is a snapshot or real-time update.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearIsSnapshot() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearIsSnapshot();
    return this;
  }

  /**
   * <pre>
   * 'Last trade' price 
   * </pre>
   */
  @Override
  public boolean hasTradePrice() {
    // When the field is unset the getter returns the default, so callers check hasTradePrice
    // first.
    return ((LastTradeOuterClass$LastTrade) instance).hasTradePrice();
  }
  /**
   * <pre>
   * 'Last trade' price 
   * </pre>
   */
  @Override
  public double getTradePrice() {
    return ((LastTradeOuterClass$LastTrade) instance).getTradePrice();
  }
  /**
   * <pre>
   * 'Last trade' price 
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setTradePrice(double value) {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setTradePrice(value);
    return this;
  }
  /**
   * <pre>
   * 'Last trade' price 
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearTradePrice() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearTradePrice();
    return this;
  }

  /**
   * <pre>
   * 'Last trade' size
   * </pre>
   */
  @Override
  public boolean hasTradeSize() {
    return ((LastTradeOuterClass$LastTrade) instance).hasTradeSize();
  }
  /**
   * <pre>
   * 'Last trade' size
   * </pre>
   */
  @Override
  public int getTradeSize() {
    return ((LastTradeOuterClass$LastTrade) instance).getTradeSize();
  }
  /**
   * <pre>
   * 'Last trade' size
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setTradeSize(int value) {
    // Size is a plain int; no range check is done here.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setTradeSize(value);
    return this;
  }
  /**
   * <pre>
   * 'Last trade' size
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearTradeSize() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearTradeSize();
    return this;
  }

  /**
   * <pre>
   * 'Last trade' aggressor side flag
   * </pre>
   */
  @Override
  public boolean hasAggressor() {
    return ((LastTradeOuterClass$LastTrade) instance).hasAggressor();
  }
  /**
   * <pre>
   * 'Last trade' aggressor side flag
   * </pre>
   */
  @Override
  public LastTradeOuterClass$LastTrade$TransactionType getAggressor() {
    // Reads the aggressor side through the message; hasAggressor tells whether it was set.
    return ((LastTradeOuterClass$LastTrade) instance).getAggressor();
  }
  /**
   * <pre>
   * 'Last trade' aggressor side flag
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setAggressor(LastTradeOuterClass$LastTrade$TransactionType value) {
    // Takes an enum constant, so only BUY or SELL can be stored from this side.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setAggressor(value);
    return this;
  }
  /**
   * <pre>
   * 'Last trade' aggressor side flag
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearAggressor() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearAggressor();
    return this;
  }

  /**
   * <pre>
   * Exchange order ID
   * </pre>
   */
  @Override
  public boolean hasExchangeOrderId() {
    return ((LastTradeOuterClass$LastTrade) instance).hasExchangeOrderId();
  }
  /**
   * <pre>
   * Exchange order ID
   * </pre>
   */
  @Override
  public String getExchangeOrderId() {
    return ((LastTradeOuterClass$LastTrade) instance).getExchangeOrderId();
  }
  /**
   * <pre>
   * Exchange order ID
   * </pre>
   */
  @Override
  public ByteString
      getExchangeOrderIdBytes() {
    return ((LastTradeOuterClass$LastTrade) instance).getExchangeOrderIdBytes();
  }
  /**
   * <pre>
   * Exchange order ID
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setExchangeOrderId(
      String value) {
    // Same copy-before-write rule as the other setters.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setExchangeOrderId(value);
    return this;
  }
  /**
   * <pre>
   * Exchange order ID
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearExchangeOrderId() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearExchangeOrderId();
    return this;
  }
  /**
   * <pre>
   * Exchange order ID
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setExchangeOrderIdBytes(
      ByteString value) {
    // Byte form of setExchangeOrderId.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setExchangeOrderIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * Exchange order ID for the order for the aggressor side
   * </pre>
   */
  @Override
  public boolean hasAggressorExchangeOrderId() {
    return ((LastTradeOuterClass$LastTrade) instance).hasAggressorExchangeOrderId();
  }
  /**
   * <pre>
   * Exchange order ID for the order for the aggressor side
   * </pre>
   */
  @Override
  public String getAggressorExchangeOrderId() {
    return ((LastTradeOuterClass$LastTrade) instance).getAggressorExchangeOrderId();
  }
  /**
   * <pre>
   * Exchange order ID for the order for the aggressor side
   * </pre>
   */
  @Override
  public ByteString
      getAggressorExchangeOrderIdBytes() {
    return ((LastTradeOuterClass$LastTrade) instance).getAggressorExchangeOrderIdBytes();
  }
  /**
   * <pre>
   * Exchange order ID for the order for the aggressor side
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setAggressorExchangeOrderId(
      String value) {
    // Kept separate from the exchange order id, so both sides of a trade can be carried.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setAggressorExchangeOrderId(value);
    return this;
  }
  /**
   * <pre>
   * Exchange order ID for the order for the aggressor side
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearAggressorExchangeOrderId() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearAggressorExchangeOrderId();
    return this;
  }
  /**
   * <pre>
   * Exchange order ID for the order for the aggressor side
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setAggressorExchangeOrderIdBytes(
      ByteString value) {
    // Byte form of setAggressorExchangeOrderId.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setAggressorExchangeOrderIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * 'Net Change' price
   * </pre>
   */
  @Override
  public boolean hasNetChange() {
    return ((LastTradeOuterClass$LastTrade) instance).hasNetChange();
  }
  /**
   * <pre>
   * 'Net Change' price
   * </pre>
   */
  @Override
  public double getNetChange() {
    return ((LastTradeOuterClass$LastTrade) instance).getNetChange();
  }
  /**
   * <pre>
   * 'Net Change' price
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setNetChange(double value) {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setNetChange(value);
    return this;
  }
  /**
   * <pre>
   * 'Net Change' price
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearNetChange() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearNetChange();
    return this;
  }

  /**
   * <pre>
   * 'Percent Change' floating point value
   * </pre>
   */
  @Override
  public boolean hasPercentChange() {
    return ((LastTradeOuterClass$LastTrade) instance).hasPercentChange();
  }
  /**
   * <pre>
   * 'Percent Change' floating point value
   * </pre>
   */
  @Override
  public double getPercentChange() {
    return ((LastTradeOuterClass$LastTrade) instance).getPercentChange();
  }
  /**
   * <pre>
   * 'Percent Change' floating point value
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setPercentChange(double value) {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setPercentChange(value);
    return this;
  }
  /**
   * <pre>
   * 'Percent Change' floating point value
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearPercentChange() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearPercentChange();
    return this;
  }

  /**
   * <pre>
   * 'Trade Volume'
   * </pre>
   */
  @Override
  public boolean hasVolume() {
    return ((LastTradeOuterClass$LastTrade) instance).hasVolume();
  }
  /**
   * <pre>
   * 'Trade Volume'
   * </pre>
   */
  @Override
  public long getVolume() {
    return ((LastTradeOuterClass$LastTrade) instance).getVolume();
  }
  /**
   * <pre>
   * 'Trade Volume'
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setVolume(long value) {
    // Volume is a long, unlike the int trade size, so large running totals fit.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setVolume(value);
    return this;
  }
  /**
   * <pre>
   * 'Trade Volume'
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearVolume() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearVolume();
    return this;
  }

  /**
   * <pre>
   * 'Volume weighted average price' value.
   * </pre>
   */
  @Override
  public boolean hasVwap() {
    return ((LastTradeOuterClass$LastTrade) instance).hasVwap();
  }
  /**
   * <pre>
   * 'Volume weighted average price' value.
   * </pre>
   */
  @Override
  public double getVwap() {
    return ((LastTradeOuterClass$LastTrade) instance).getVwap();
  }
  /**
   * <pre>
   * 'Volume weighted average price' value.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setVwap(double value) {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setVwap(value);
    return this;
  }
  /**
   * <pre>
   * 'Volume weighted average price' value.
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearVwap() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearVwap();
    return this;
  }

  /**
   * <pre>
   * The trade time string
   * </pre>
   */
  @Override
  public boolean hasTradeTime() {
    return ((LastTradeOuterClass$LastTrade) instance).hasTradeTime();
  }
  /**
   * <pre>
   * The trade time string
   * </pre>
   */
  @Override
  public String getTradeTime() {
    return ((LastTradeOuterClass$LastTrade) instance).getTradeTime();
  }
  /**
   * <pre>
   * The trade time string
   * </pre>
   */
  @Override
  public ByteString
      getTradeTimeBytes() {
    return ((LastTradeOuterClass$LastTrade) instance).getTradeTimeBytes();
  }
  /**
   * <pre>
   * The trade time string
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setTradeTime(
      String value) {
    // The time is kept as text and is not parsed here.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setTradeTime(value);
    return this;
  }
  /**
   * <pre>
   * The trade time string
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearTradeTime() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearTradeTime();
    return this;
  }
  /**
   * <pre>
   * The trade time string
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setTradeTimeBytes(
      ByteString value) {
    // Byte form of setTradeTime.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setTradeTimeBytes(value);
    return this;
  }

  /**
   * <pre>
   * Msg timestamp (seconds since epoch)
   * </pre>
   */
  @Override
  public boolean hasSsboe() {
    return ((LastTradeOuterClass$LastTrade) instance).hasSsboe();
  }
  /**
   * <pre>
   * Msg timestamp (seconds since epoch)
   * </pre>
   */
  @Override
  public int getSsboe() {
    return ((LastTradeOuterClass$LastTrade) instance).getSsboe();
  }
  /**
   * <pre>
   * Msg timestamp (seconds since epoch)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setSsboe(int value) {
    // Seconds part of the message time; usecs holds the fraction, for example ssboe 100 with usecs
    // 250000 is 100.25 s.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setSsboe(value);
    return this;
  }
  /**
   * <pre>
   * Msg timestamp (seconds since epoch)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearSsboe() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearSsboe();
    return this;
  }

  /**
   * <pre>
   * Msg timestamp (microseconds)
   * </pre>
   */
  @Override
  public boolean hasUsecs() {
    return ((LastTradeOuterClass$LastTrade) instance).hasUsecs();
  }
  /**
   * <pre>
   * Msg timestamp (microseconds)
   * </pre>
   */
  @Override
  public int getUsecs() {
    return ((LastTradeOuterClass$LastTrade) instance).getUsecs();
  }
  /**
   * <pre>
   * Msg timestamp (microseconds)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setUsecs(int value) {
    // Microsecond part, meant to be paired with ssboe.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setUsecs(value);
    return this;
  }
  /**
   * <pre>
   * Msg timestamp (microseconds)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearUsecs() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearUsecs();
    return this;
  }

  /**
   * <pre>
   * Source timestamp (seconds since epoch)
   * </pre>
   */
  @Override
  public boolean hasSourceSsboe() {
    return ((LastTradeOuterClass$LastTrade) instance).hasSourceSsboe();
  }
  /**
   * <pre>
   * Source timestamp (seconds since epoch)
   * </pre>
   */
  @Override
  public int getSourceSsboe() {
    return ((LastTradeOuterClass$LastTrade) instance).getSourceSsboe();
  }
  /**
   * <pre>
   * Source timestamp (seconds since epoch)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setSourceSsboe(int value) {
    // The source time is kept apart from the message time, so the two can differ.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setSourceSsboe(value);
    return this;
  }
  /**
   * <pre>
   * Source timestamp (seconds since epoch)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearSourceSsboe() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearSourceSsboe();
    return this;
  }

  /**
   * <pre>
   * Source timestamp (microseconds)
   * </pre>
   */
  @Override
  public boolean hasSourceUsecs() {
    return ((LastTradeOuterClass$LastTrade) instance).hasSourceUsecs();
  }
  /**
   * <pre>
   * Source timestamp (microseconds)
   * </pre>
   */
  @Override
  public int getSourceUsecs() {
    return ((LastTradeOuterClass$LastTrade) instance).getSourceUsecs();
  }
  /**
   * <pre>
   * Source timestamp (microseconds)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setSourceUsecs(int value) {
    // Microsecond part paired with sourceSsboe.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setSourceUsecs(value);
    return this;
  }
  /**
   * <pre>
   * Source timestamp (microseconds)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearSourceUsecs() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearSourceUsecs();
    return this;
  }

  /**
   * <pre>
   * Source timestamp (nanoseconds)
   * </pre>
   */
  @Override
  public boolean hasSourceNsecs() {
    return ((LastTradeOuterClass$LastTrade) instance).hasSourceNsecs();
  }
  /**
   * <pre>
   * Source timestamp (nanoseconds)
   * </pre>
   */
  @Override
  public int getSourceNsecs() {
    return ((LastTradeOuterClass$LastTrade) instance).getSourceNsecs();
  }
  /**
   * <pre>
   * Source timestamp (nanoseconds)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setSourceNsecs(int value) {
    // Nanosecond part of the source time, set separately from sourceUsecs.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setSourceNsecs(value);
    return this;
  }
  /**
   * <pre>
   * Source timestamp (nanoseconds)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearSourceNsecs() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearSourceNsecs();
    return this;
  }

  /**
   * <pre>
   * Jop timestamp (seconds since epoch)
   * </pre>
   */
  @Override
  public boolean hasJopSsboe() {
    return ((LastTradeOuterClass$LastTrade) instance).hasJopSsboe();
  }
  /**
   * <pre>
   * Jop timestamp (seconds since epoch)
   * </pre>
   */
  @Override
  public int getJopSsboe() {
    return ((LastTradeOuterClass$LastTrade) instance).getJopSsboe();
  }
  /**
   * <pre>
   * Jop timestamp (seconds since epoch)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setJopSsboe(int value) {
    // Seconds part of the jop time, paired with jopNsecs.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setJopSsboe(value);
    return this;
  }
  /**
   * <pre>
   * Jop timestamp (seconds since epoch)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearJopSsboe() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearJopSsboe();
    return this;
  }

  /**
   * <pre>
   * Jop timestamp (nanoseconds)
   * </pre>
   */
  @Override
  public boolean hasJopNsecs() {
    return ((LastTradeOuterClass$LastTrade) instance).hasJopNsecs();
  }
  /**
   * <pre>
   * Jop timestamp (nanoseconds)
   * </pre>
   */
  @Override
  public int getJopNsecs() {
    return ((LastTradeOuterClass$LastTrade) instance).getJopNsecs();
  }
  /**
   * <pre>
   * Jop timestamp (nanoseconds)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder setJopNsecs(int value) {
    // Nanosecond part paired with jopSsboe.
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).setJopNsecs(value);
    return this;
  }
  /**
   * <pre>
   * Jop timestamp (nanoseconds)
   * </pre>
   */
  public LastTradeOuterClass$LastTrade$Builder clearJopNsecs() {
    copyOnWrite();
    ((LastTradeOuterClass$LastTrade) instance).clearJopNsecs();
    return this;
  }
}
