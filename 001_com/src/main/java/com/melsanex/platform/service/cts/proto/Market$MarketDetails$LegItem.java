/*
 * Defines a message type for one leg: a market id string, group and volume ints, a delta string,
 * and an optional Price whose presence is tracked by bit 0 of bitField0_. Its setters, clearers
 * and merge are package-private, so code outside the package reads an instance only through the
 * public getters. Every static parseFrom and parseDelimitedFrom overload passes the shared
 * DEFAULT_INSTANCE to GeneratedMessageLite, which uses it as the template for the type to build.
 * dynamicMethod answers the runtime's requests for field layout, fresh instances, builders, the
 * default instance and a lazily created parser. The static block must create and register
 * DEFAULT_INSTANCE before any of these paths can work.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Market$MarketDetails$LegItem extends GeneratedMessageLite implements Market$MarketDetails$LegItemOrBuilder {
  /**
   * Only bit 0 is used, and it marks price_ as set; the string and int fields carry no presence
   * bit, so an empty string or zero cannot be told apart from an unset field.
   */
  private int bitField0_;
  public static final int MARKET_ID_FIELD_NUMBER = 1;
  /**
   * Starts empty and cannot become null through the setters, because setMarketId rejects null and
   * setMarketIdBytes stores a decoded string.
   */
  private String marketId_ = "";
  public static final int GROUP_FIELD_NUMBER = 2;
  private int group_;
  public static final int VOLUME_FIELD_NUMBER = 3;
  private int volume_;
  public static final int DELTA_FIELD_NUMBER = 4;
  private String delta_ = "";
  public static final int PRICE_FIELD_NUMBER = 5;
  /**
   * Stays null until a price is set or merged, so readers must go through getPrice, which
   * substitutes the default Price.
   */
  private PriceOuterClass$Price price_;
  /**
   * A single shared empty instance, assigned once in the static block and used as the parse
   * template and the builder prototype.
   */
  static final Market$MarketDetails$LegItem DEFAULT_INSTANCE;
  /**
   * Volatile so that a thread reading it outside the lock in GET_PARSER sees a fully constructed
   * parser.
   */
  private static volatile Parser PARSER;
  
  private Market$MarketDetails$LegItem() {}
  
  public String getMarketId()
  {
    return marketId_;
  }
  
  /**
   * Encodes the string again on each call and returns a new ByteString rather than a cached one.
   */
  public ByteString getMarketIdBytes() { return ByteString.copyFromUtf8(marketId_); }
  
  final void setMarketId(String value)
  {
    // getClass() on a null value throws NullPointerException before the assignment, so a null
    // argument leaves the field unchanged.
    value.getClass();
    marketId_ = value;
  }
  
  final void clearMarketId() {
    // Resets the field to the value held by the shared default instance instead of writing a
    // literal.
    marketId_ = getDefaultInstance().getMarketId();
  }
  
  final void setMarketIdBytes(ByteString value) {
    // Throws on bytes that are not valid UTF-8 before decoding, so malformed input is never stored
    // in a changed form.
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();
  }
  
  public int getGroup()
  {
    return group_;
  }
  
  final void setGroup(int value) {
    group_ = value;
  }
  
  final void clearGroup() {
    group_ = 0;
  }
  
  public int getVolume()
  {
    return volume_;
  }
  
  final void setVolume(int value) {
    volume_ = value;
  }
  
  final void clearVolume() {
    volume_ = 0;
  }
  
  public String getDelta()
  {
    return delta_;
  }
  
  public ByteString getDeltaBytes() { return ByteString.copyFromUtf8(delta_); }
  
  final void setDelta(String value)
  {
    value.getClass();
    delta_ = value;
  }
  
  final void clearDelta() {
    delta_ = getDefaultInstance().getDelta();
  }
  
  final void setDeltaBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    delta_ = value.toStringUtf8();
  }
  
  public boolean hasPrice()
  {
    // Checks the bit, not price_ itself; for example, bitField0_ = 1 gives true and bitField0_ = 0
    // gives false.
    return (bitField0_ & 0x1) != 0;
  }
  
  public PriceOuterClass$Price getPrice() {
    // Never returns null; with no price set, the caller gets the default Price.
    return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
  }
  
  final void setPrice(PriceOuterClass$Price value) {
    value.getClass();
    price_ = value;
    bitField0_ |= 0x1;
  }
  
  /**
   * If no price is held, or the held one is the default instance, value is stored as is. Otherwise
   * a builder copied from price_ takes the fields of value on top and buildPartial forms the
   * result. In both cases the presence bit is set afterwards.
   */
  final void mergePrice(PriceOuterClass$Price value) {
    value.getClass();
    if ((price_ == null) || (price_ == PriceOuterClass$Price.getDefaultInstance())) {
      price_ = value;
    } else {
      price_ = ((PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(price_).mergeFrom(value)).buildPartial());
    }
    
    bitField0_ |= 0x1;
  }
  
  final void clearPrice() {
    price_ = null;
    // The mask keeps every bit except bit 0, so only the price presence flag is cleared.
    bitField0_ &= 0xFFFFFFFE;
  }
  
  public static Market$MarketDetails$LegItem parseFrom(ByteBuffer data)
  {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  
  public static Market$MarketDetails$LegItem parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
  {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  
  public static Market$MarketDetails$LegItem parseFrom(ByteString data)
  {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  
  public static Market$MarketDetails$LegItem parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
  {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  
  public static Market$MarketDetails$LegItem parseFrom(byte[] data)
  {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  
  public static Market$MarketDetails$LegItem parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
  {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  
  public static Market$MarketDetails$LegItem parseFrom(InputStream input)
  {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  
  public static Market$MarketDetails$LegItem parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  
  /**
   * Reads a varint length prefix before the message body, so several messages can be read one
   * after another from the same stream.
   */
  public static Market$MarketDetails$LegItem parseDelimitedFrom(InputStream input) {
    return (Market$MarketDetails$LegItem)parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  
  public static Market$MarketDetails$LegItem parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return (Market$MarketDetails$LegItem)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  
  public static Market$MarketDetails$LegItem parseFrom(CodedInputStream input) {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  
  public static Market$MarketDetails$LegItem parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    return (Market$MarketDetails$LegItem)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  
  public static Market$MarketDetails$LegItem$Builder newBuilder() {
    return (Market$MarketDetails$LegItem$Builder)DEFAULT_INSTANCE.createBuilder();
  }
  
  /**
   * The builder starts out holding the field values of prototype rather than empty ones.
   */
  public static Market$MarketDetails$LegItem$Builder newBuilder(Market$MarketDetails$LegItem prototype) {
    return (Market$MarketDetails$LegItem$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
  }
  
  protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1)
  {
    switch (method) {
    case GET_MEMOIZED_IS_INITIALIZED: 
      // Reports the message as initialized in every case, with no field checks.
      return (byte)1;
    case BUILD_MESSAGE_INFO: 
      // The runtime finds fields by these names, so they must match the declared field names:
      // bitField0_ comes first, then the fields in field-number order.
      Object[] objects = {"bitField0_", "marketId_", "group_", "volume_", "delta_", "price_" };
      
      String info = "\000\005\000\001\001\005\005\000\000\000\001\u0208\002\004\003\004\004\u0208\005\u1009\000";
      return newMessageInfo(DEFAULT_INSTANCE, info, objects);
    case NEW_MUTABLE_INSTANCE: 
      return new Market$MarketDetails$LegItem();
    case NEW_BUILDER: 
      return new Market$MarketDetails$LegItem$Builder();
    case GET_DEFAULT_INSTANCE: 
      return DEFAULT_INSTANCE;
    case GET_PARSER: 
      Parser parser = PARSER;
      // Double-checked locking creates at most one parser and skips the lock once PARSER is set.
      if (parser == null) {
        synchronized (Market$MarketDetails$LegItem.class) {
          parser = PARSER;
          if (parser == null) {
            parser = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            PARSER = parser;
          }
        }
      }
      return parser;
    }
    
    // Any other method value ends here, where throw null raises a NullPointerException.
    throw null;
  }
  
  static
  {
    Market$MarketDetails$LegItem defaultInstance = new Market$MarketDetails$LegItem();
    DEFAULT_INSTANCE = defaultInstance;
    // Registration lets the runtime look up the default instance from the class alone.
    GeneratedMessageLite.registerDefaultInstance(Market$MarketDetails$LegItem.class, defaultInstance);
  }
  
  public static Market$MarketDetails$LegItem getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  
  public static Parser parser()
  {
    // Returns the same parser that the GET_PARSER branch creates and stores.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
