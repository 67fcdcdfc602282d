/*
 * Maps the two request kinds of a market-data update, SUBSCRIBE and UNSUBSCRIBE, to their wire
 * numbers 1 and 2 and back. Each constant stores its number, which getNumber returns. forNumber
 * turns a number back into a constant, and the deprecated valueOf only delegates to it. The value
 * map and verifier accessors hand shared static objects to the protobuf runtime.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request implements com.google.protobuf.Internal.EnumLite {
  SUBSCRIBE(1),
  UNSUBSCRIBE(2),
  ;

  /**
   * <code>SUBSCRIBE = 1;</code>
   */
  public static final int SUBSCRIBE_VALUE = 1;
  /**
   * <code>UNSUBSCRIBE = 2;</code>
   */
  public static final int UNSUBSCRIBE_VALUE = 2;


  public final int getNumber() {
    return value;
  }

  /**
   * @param value The number of the enum to look for.
   * @return The enum associated with the given number.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request valueOf(int value) {
    return forNumber(value);
  }

  public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request forNumber(int value) {
    switch (value) {
      case 1: return SUBSCRIBE;
      case 2: return UNSUBSCRIBE;
      // Any other number, such as 0 or 3, yields null rather than an exception, so callers must
      // check for null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request> internalValueMap =
        new RequestMarketDataUpdateRequestMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return MarketDataUpdateRequestVerifier.INSTANCE;
  }

  /**
   * Set once per constant by the private constructor.
   */
  private final int value;

  private RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request(int value) {
    this.value = value;
  }
}
