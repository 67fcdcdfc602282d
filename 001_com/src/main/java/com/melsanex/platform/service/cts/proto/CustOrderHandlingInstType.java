/*
 * Maps customer order handling instruction types to wire numbers 0 through 6, where 0 means not
 * defined. forNumber is the only place where numbers become constants. valueOf, the EnumLiteMap
 * from internalGetValueMap and the EnumVerifier from internalGetVerifier all route through it.
 * getNumber is the inverse and throws for UNRECOGNIZED, the constant that stands for any number
 * forNumber does not know.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code CustOrderHandlingInstType}
 */
public enum CustOrderHandlingInstType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <pre>
   * Not defined
   * </pre>
   *
   * <code>CUST_ORDER_HANDLING_INST_TYPE_NONE = 0;</code>
   */
  CUST_ORDER_HANDLING_INST_TYPE_NONE(0),
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_DESK = 1;</code>
   */
  CUST_ORDER_HANDLING_INST_TYPE_DESK(1),
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_ELECTRONIC = 2;</code>
   */
  CUST_ORDER_HANDLING_INST_TYPE_ELECTRONIC(2),
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_VENDOR_PROVIDED_PLATFORM = 3;</code>
   */
  CUST_ORDER_HANDLING_INST_TYPE_VENDOR_PROVIDED_PLATFORM(3),
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_SPONSORED_ACCESS_VIA_API_OR_FIX = 4;</code>
   */
  CUST_ORDER_HANDLING_INST_TYPE_SPONSORED_ACCESS_VIA_API_OR_FIX(4),
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_PREMIUM_ALGO_TRADING_PROVIDER = 5;</code>
   */
  CUST_ORDER_HANDLING_INST_TYPE_PREMIUM_ALGO_TRADING_PROVIDER(5),
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_OTHER = 6;</code>
   */
  CUST_ORDER_HANDLING_INST_TYPE_OTHER(6),
  /**
   * forNumber never returns this constant and gives null for unknown numbers instead. It cannot be
   * turned into a number either, because getNumber throws for it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <pre>
   * Not defined
   * </pre>
   *
   * <code>CUST_ORDER_HANDLING_INST_TYPE_NONE = 0;</code>
   */
  public static final int CUST_ORDER_HANDLING_INST_TYPE_NONE_VALUE = 0;
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_DESK = 1;</code>
   */
  public static final int CUST_ORDER_HANDLING_INST_TYPE_DESK_VALUE = 1;
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_ELECTRONIC = 2;</code>
   */
  public static final int CUST_ORDER_HANDLING_INST_TYPE_ELECTRONIC_VALUE = 2;
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_VENDOR_PROVIDED_PLATFORM = 3;</code>
   */
  public static final int CUST_ORDER_HANDLING_INST_TYPE_VENDOR_PROVIDED_PLATFORM_VALUE = 3;
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_SPONSORED_ACCESS_VIA_API_OR_FIX = 4;</code>
   */
  public static final int CUST_ORDER_HANDLING_INST_TYPE_SPONSORED_ACCESS_VIA_API_OR_FIX_VALUE = 4;
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_PREMIUM_ALGO_TRADING_PROVIDER = 5;</code>
   */
  public static final int CUST_ORDER_HANDLING_INST_TYPE_PREMIUM_ALGO_TRADING_PROVIDER_VALUE = 5;
  /**
   * <code>CUST_ORDER_HANDLING_INST_TYPE_OTHER = 6;</code>
   */
  public static final int CUST_ORDER_HANDLING_INST_TYPE_OTHER_VALUE = 6;


  /**
   * Returns the declared number, for example 4 for
   * CUST_ORDER_HANDLING_INST_TYPE_SPONSORED_ACCESS_VIA_API_OR_FIX. Throws for UNRECOGNIZED.
   */
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static CustOrderHandlingInstType valueOf(int value) {
    // Gives the same result as forNumber, including null for unknown numbers.
    return forNumber(value);
  }

  /**
   * Cases run from 0 through 6 without gaps. A number such as 7 or -1 falls to default and yields
   * null.
   */
  public static CustOrderHandlingInstType forNumber(int value) {
    switch (value) {
      case 0: return CUST_ORDER_HANDLING_INST_TYPE_NONE;
      case 1: return CUST_ORDER_HANDLING_INST_TYPE_DESK;
      case 2: return CUST_ORDER_HANDLING_INST_TYPE_ELECTRONIC;
      case 3: return CUST_ORDER_HANDLING_INST_TYPE_VENDOR_PROVIDED_PLATFORM;
      case 4: return CUST_ORDER_HANDLING_INST_TYPE_SPONSORED_ACCESS_VIA_API_OR_FIX;
      case 5: return CUST_ORDER_HANDLING_INST_TYPE_PREMIUM_ALGO_TRADING_PROVIDER;
      case 6: return CUST_ORDER_HANDLING_INST_TYPE_OTHER;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<CustOrderHandlingInstType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      CustOrderHandlingInstType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<CustOrderHandlingInstType>() {
          // Delegates to forNumber, so the map and the switch cannot disagree.
          public CustOrderHandlingInstType findValueByNumber(int number) {
            return CustOrderHandlingInstType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return CustOrderHandlingInstTypeVerifier.instance;
  }

  private static final class CustOrderHandlingInstTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           instance = new CustOrderHandlingInstTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // The range check is forNumber(number) != null, so it accepts 0 through 6 and nothing
            // else.
            return CustOrderHandlingInstType.forNumber(number) != null;
          }
        };

  /**
   * Fixed wire number for each constant, read by getNumber.
   */
  private final int value;

  private CustOrderHandlingInstType(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:CustOrderHandlingInstType)
}
