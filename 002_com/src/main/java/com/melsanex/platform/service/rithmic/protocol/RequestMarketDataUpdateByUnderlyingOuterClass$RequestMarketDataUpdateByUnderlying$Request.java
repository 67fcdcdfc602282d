/*
 * Gives the two actions a market data update by underlying request can carry, subscribe and
 * unsubscribe, each tied to its protobuf wire number. forNumber maps a number back to a constant,
 * and both the deprecated valueOf and the runtime's value map go through it.
 */
package com.melsanex.platform.service.rithmic.protocol;

  public enum RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>SUBSCRIBE = 1;</code>
     */
    SUBSCRIBE(1),
    /**
     * <code>UNSUBSCRIBE = 2;</code>
     */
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
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Only 1 and 2 are known. Any other number, such as 0 or 3, gives null instead of an
     * exception, so callers must check for null.
     */
    public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request forNumber(int value) {
      switch (value) {
        case 1: return SUBSCRIBE;
        case 2: return UNSUBSCRIBE;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lets the protobuf runtime turn wire numbers into constants. It gives exactly the same
     * answers as forNumber, including null for unknown numbers.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request>() {
            public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request findValueByNumber(int number) {
              return RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request.forNumber(number);
            }
          };

    /**
     * Hands the runtime a shared verifier instance that it can use to check whether a wire number
     * is a known Request value.
     */
    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return RequestMarketDataUpdateByUnderlyingRequestVerifier.INSTANCE;
    }

    private final int value;

    private RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request(int value) {
      this.value = value;
    }
  }
