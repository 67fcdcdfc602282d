/*
 * Maps contract kinds to wire numbers 0 through 10, plus -1 for CONTRACT_TYPE_ANY. forNumber holds
 * the single switch that turns a number into a constant. valueOf, the EnumLiteMap and the
 * EnumVerifier delegate to it, so all three accept and reject the same numbers. getNumber is the
 * reverse conversion and throws only for UNRECOGNIZED.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code ContractType}
 */
public enum ContractType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>CONTRACT_TYPE_UNKNOWN = 0;</code>
   */
  CONTRACT_TYPE_UNKNOWN(0),
  /**
   * <code>CONTRACT_TYPE_OPTION = 1;</code>
   */
  CONTRACT_TYPE_OPTION(1),
  /**
   * <code>CONTRACT_TYPE_OPTION_CALL = 2;</code>
   */
  CONTRACT_TYPE_OPTION_CALL(2),
  /**
   * <code>CONTRACT_TYPE_OPTION_PUT = 3;</code>
   */
  CONTRACT_TYPE_OPTION_PUT(3),
  /**
   * <code>CONTRACT_TYPE_STOCK = 4;</code>
   */
  CONTRACT_TYPE_STOCK(4),
  /**
   * <code>CONTRACT_TYPE_FUTURE = 5;</code>
   */
  CONTRACT_TYPE_FUTURE(5),
  /**
   * <code>CONTRACT_TYPE_INDEX = 6;</code>
   */
  CONTRACT_TYPE_INDEX(6),
  /**
   * <code>CONTRACT_TYPE_SYNTHETIC = 7;</code>
   */
  CONTRACT_TYPE_SYNTHETIC(7),
  /**
   * <code>CONTRACT_TYPE_BINARY_OPTION = 8;</code>
   */
  CONTRACT_TYPE_BINARY_OPTION(8),
  /**
   * <code>CONTRACT_TYPE_UDS = 9;</code>
   */
  CONTRACT_TYPE_UDS(9),
  /**
   * <code>CONTRACT_TYPE_FX_SPOT = 10;</code>
   */
  CONTRACT_TYPE_FX_SPOT(10),
  /**
   * <code>CONTRACT_TYPE_ANY = -1;</code>
   */
  CONTRACT_TYPE_ANY(-1),
  /**
   * Has the same -1 as CONTRACT_TYPE_ANY, but forNumber(-1) returns CONTRACT_TYPE_ANY. This
   * constant therefore never results from a lookup, and getNumber throws for it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>CONTRACT_TYPE_UNKNOWN = 0;</code>
   */
  public static final int CONTRACT_TYPE_UNKNOWN_VALUE = 0;
  /**
   * <code>CONTRACT_TYPE_OPTION = 1;</code>
   */
  public static final int CONTRACT_TYPE_OPTION_VALUE = 1;
  /**
   * <code>CONTRACT_TYPE_OPTION_CALL = 2;</code>
   */
  public static final int CONTRACT_TYPE_OPTION_CALL_VALUE = 2;
  /**
   * <code>CONTRACT_TYPE_OPTION_PUT = 3;</code>
   */
  public static final int CONTRACT_TYPE_OPTION_PUT_VALUE = 3;
  /**
   * <code>CONTRACT_TYPE_STOCK = 4;</code>
   */
  public static final int CONTRACT_TYPE_STOCK_VALUE = 4;
  /**
   * <code>CONTRACT_TYPE_FUTURE = 5;</code>
   */
  public static final int CONTRACT_TYPE_FUTURE_VALUE = 5;
  /**
   * <code>CONTRACT_TYPE_INDEX = 6;</code>
   */
  public static final int CONTRACT_TYPE_INDEX_VALUE = 6;
  /**
   * <code>CONTRACT_TYPE_SYNTHETIC = 7;</code>
   */
  public static final int CONTRACT_TYPE_SYNTHETIC_VALUE = 7;
  /**
   * <code>CONTRACT_TYPE_BINARY_OPTION = 8;</code>
   */
  public static final int CONTRACT_TYPE_BINARY_OPTION_VALUE = 8;
  /**
   * <code>CONTRACT_TYPE_UDS = 9;</code>
   */
  public static final int CONTRACT_TYPE_UDS_VALUE = 9;
  /**
   * <code>CONTRACT_TYPE_FX_SPOT = 10;</code>
   */
  public static final int CONTRACT_TYPE_FX_SPOT_VALUE = 10;
  /**
   * <code>CONTRACT_TYPE_ANY = -1;</code>
   */
  public static final int CONTRACT_TYPE_ANY_VALUE = -1;


  /**
   * For example, CONTRACT_TYPE_FX_SPOT returns 10 and CONTRACT_TYPE_ANY returns -1. Only
   * UNRECOGNIZED throws.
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
  public static ContractType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Numbers 0 to 10 and -1 resolve. Anything else, such as 11 or -2, returns null.
   */
  public static ContractType forNumber(int value) {
    switch (value) {
      case 0: return CONTRACT_TYPE_UNKNOWN;
      case 1: return CONTRACT_TYPE_OPTION;
      case 2: return CONTRACT_TYPE_OPTION_CALL;
      case 3: return CONTRACT_TYPE_OPTION_PUT;
      case 4: return CONTRACT_TYPE_STOCK;
      case 5: return CONTRACT_TYPE_FUTURE;
      case 6: return CONTRACT_TYPE_INDEX;
      case 7: return CONTRACT_TYPE_SYNTHETIC;
      case 8: return CONTRACT_TYPE_BINARY_OPTION;
      case 9: return CONTRACT_TYPE_UDS;
      case 10: return CONTRACT_TYPE_FX_SPOT;
      // Here -1 is a real value, not the marker for an unknown number.
      case -1: return CONTRACT_TYPE_ANY;
      default: return null;
    }
  }

  /**
   * Returns one shared map whose lookups go through forNumber.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<ContractType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ContractType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ContractType>() {
          public ContractType findValueByNumber(int number) {
            return ContractType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return ContractTypeVerifier.instance;
  }

  private static final class ContractTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           instance = new ContractTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // True for the same twelve numbers that forNumber maps: 0 through 10 and -1.
            return ContractType.forNumber(number) != null;
          }
        };

  private final int value;

  /**
   * The constructor is private, so the only instances are the constants declared above, each with
   * its fixed number.
   */
  private ContractType(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:ContractType)
}
