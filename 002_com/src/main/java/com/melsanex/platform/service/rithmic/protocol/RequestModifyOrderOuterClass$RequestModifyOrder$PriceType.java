package com.melsanex.platform.service.rithmic.protocol;

/**
 * Order price kind sent as its number 1 to 6; which of these need a price or a trigger price is
 * not checked in this type.
 */
public enum RequestModifyOrderOuterClass$RequestModifyOrder$PriceType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>LIMIT = 1;</code>
   */
  LIMIT(1),
  /**
   * <code>MARKET = 2;</code>
   */
  MARKET(2),
  /**
   * <code>STOP_LIMIT = 3;</code>
   */
  STOP_LIMIT(3),
  /**
   * <code>STOP_MARKET = 4;</code>
   */
  STOP_MARKET(4),
  /**
   * <code>MARKET_IF_TOUCHED = 5;</code>
   */
  MARKET_IF_TOUCHED(5),
  /**
   * <code>LIMIT_IF_TOUCHED = 6;</code>
   */
  LIMIT_IF_TOUCHED(6),
  /**
   * These numbers are the wire encoding; a new kind needs a new number here and a new case in
   * forNumber.
   */
  ;

  /**
   * <code>LIMIT = 1;</code>
   */
  public static final int LIMIT_VALUE = 1;
  /**
   * <code>MARKET = 2;</code>
   */
  public static final int MARKET_VALUE = 2;
  /**
   * <code>STOP_LIMIT = 3;</code>
   */
  public static final int STOP_LIMIT_VALUE = 3;
  /**
   * <code>STOP_MARKET = 4;</code>
   */
  public static final int STOP_MARKET_VALUE = 4;
  /**
   * <code>MARKET_IF_TOUCHED = 5;</code>
   */
  public static final int MARKET_IF_TOUCHED_VALUE = 5;
  /**
   * <code>LIMIT_IF_TOUCHED = 6;</code>
   */
  public static final int LIMIT_IF_TOUCHED_VALUE = 6;


  /**
   * Gives the wire number, e.g. STOP_MARKET gives 4.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static RequestModifyOrderOuterClass$RequestModifyOrder$PriceType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestModifyOrderOuterClass$RequestModifyOrder$PriceType forNumber(int value) {
    // Numbers outside 1 to 6 give null, so a caller that reads a price type must handle null.
    switch (value) {
      case 1: return LIMIT;
      case 2: return MARKET;
      case 3: return STOP_LIMIT;
      case 4: return STOP_MARKET;
      case 5: return MARKET_IF_TOUCHED;
      case 6: return LIMIT_IF_TOUCHED;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestModifyOrderOuterClass$RequestModifyOrder$PriceType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Shared lookup that defers to forNumber and so follows any change to the switch.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestModifyOrderOuterClass$RequestModifyOrder$PriceType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestModifyOrderOuterClass$RequestModifyOrder$PriceType>() {
          public RequestModifyOrderOuterClass$RequestModifyOrder$PriceType findValueByNumber(int number) {
            return RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return ModifyOrderPriceTypeVerifier.INSTANCE;
  }

  private static final class ModifyOrderPriceTypeVerifier implements 
           com.google.protobuf.Internal.EnumVerifier { 
              static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ModifyOrderPriceTypeVerifier();
              @java.lang.Override
              public boolean isInRange(int number) {
                // In range means forNumber returns an entry, so this check stays in step with the
                // switch.
                return RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.forNumber(number) != null;
              }
            };

  private final int value;

  private RequestModifyOrderOuterClass$RequestModifyOrder$PriceType(int value) {
    this.value = value;
  }
}
