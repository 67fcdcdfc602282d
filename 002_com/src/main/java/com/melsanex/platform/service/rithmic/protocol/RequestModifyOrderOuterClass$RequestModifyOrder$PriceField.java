package com.melsanex.platform.service.rithmic.protocol;

/**
 * Which market price an if-touched condition watches, sent as its number 1 to 4.
 */
public enum RequestModifyOrderOuterClass$RequestModifyOrder$PriceField
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>BID_PRICE = 1;</code>
   */
  BID_PRICE(1),
  /**
   * <code>OFFER_PRICE = 2;</code>
   */
  OFFER_PRICE(2),
  /**
   * <code>TRADE_PRICE = 3;</code>
   */
  TRADE_PRICE(3),
  /**
   * <code>LEAN_PRICE = 4;</code>
   */
  LEAN_PRICE(4),
  /**
   * Wire numbers are fixed per entry; reordering the entries is fine but renumbering them is not.
   */
  ;

  /**
   * <code>BID_PRICE = 1;</code>
   */
  public static final int BID_PRICE_VALUE = 1;
  /**
   * <code>OFFER_PRICE = 2;</code>
   */
  public static final int OFFER_PRICE_VALUE = 2;
  /**
   * <code>TRADE_PRICE = 3;</code>
   */
  public static final int TRADE_PRICE_VALUE = 3;
  /**
   * <code>LEAN_PRICE = 4;</code>
   */
  public static final int LEAN_PRICE_VALUE = 4;


  /**
   * Gives the wire number, e.g. LEAN_PRICE gives 4.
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
  public static RequestModifyOrderOuterClass$RequestModifyOrder$PriceField valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestModifyOrderOuterClass$RequestModifyOrder$PriceField forNumber(int value) {
    // Unknown numbers such as 0 or 5 give null, not an exception.
    switch (value) {
      case 1: return BID_PRICE;
      case 2: return OFFER_PRICE;
      case 3: return TRADE_PRICE;
      case 4: return LEAN_PRICE;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestModifyOrderOuterClass$RequestModifyOrder$PriceField>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Shared lookup that defers to forNumber, so it returns null for the same unknown numbers.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestModifyOrderOuterClass$RequestModifyOrder$PriceField> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestModifyOrderOuterClass$RequestModifyOrder$PriceField>() {
          public RequestModifyOrderOuterClass$RequestModifyOrder$PriceField findValueByNumber(int number) {
            return RequestModifyOrderOuterClass$RequestModifyOrder$PriceField.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return ModifyOrderPriceFieldVerifier.INSTANCE;
  }

  private static final class ModifyOrderPriceFieldVerifier implements 
           com.google.protobuf.Internal.EnumVerifier { 
              static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ModifyOrderPriceFieldVerifier();
              @java.lang.Override
              public boolean isInRange(int number) {
                // Accepts exactly the numbers forNumber maps, 1 to 4.
                return RequestModifyOrderOuterClass$RequestModifyOrder$PriceField.forNumber(number) != null;
              }
            };

  private final int value;

  private RequestModifyOrderOuterClass$RequestModifyOrder$PriceField(int value) {
    this.value = value;
  }
}
