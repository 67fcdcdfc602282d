/*
 * Maps the CTI codes to wire numbers 0 through 4, plus -1 for CTI_NONE. forNumber holds the only
 * number-to-constant switch. valueOf, the EnumLiteMap from internalGetValueMap and the verifier
 * from internalGetVerifier all call it, so they agree on which numbers are known. getNumber gives
 * the reverse mapping and throws for UNRECOGNIZED.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code CTI}
 *
 * <pre>
 * CTI related enums
 * </pre>
 */
public enum CTI
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>CTI_UNDEFINED = 0;</code>
   */
  CTI_UNDEFINED(0),
  /**
   * <code>CTI_MEMBER = 1;</code>
   */
  CTI_MEMBER(1),
  /**
   * <code>CTI_PROPRIETARY = 2;</code>
   */
  CTI_PROPRIETARY(2),
  /**
   * <code>CTI_BROKER_MEMBER = 3;</code>
   */
  CTI_BROKER_MEMBER(3),
  /**
   * <code>CTI_BROKER_CUSTOMER = 4;</code>
   */
  CTI_BROKER_CUSTOMER(4),
  /**
   * <code>CTI_NONE = -1;</code>
   */
  CTI_NONE(-1),
  /**
   * Its -1 matches CTI_NONE, and forNumber(-1) returns CTI_NONE, so a lookup never produces this
   * constant. getNumber throws for it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>CTI_UNDEFINED = 0;</code>
   */
  public static final int CTI_UNDEFINED_VALUE = 0;
  /**
   * <code>CTI_MEMBER = 1;</code>
   */
  public static final int CTI_MEMBER_VALUE = 1;
  /**
   * <code>CTI_PROPRIETARY = 2;</code>
   */
  public static final int CTI_PROPRIETARY_VALUE = 2;
  /**
   * <code>CTI_BROKER_MEMBER = 3;</code>
   */
  public static final int CTI_BROKER_MEMBER_VALUE = 3;
  /**
   * <code>CTI_BROKER_CUSTOMER = 4;</code>
   */
  public static final int CTI_BROKER_CUSTOMER_VALUE = 4;
  /**
   * <code>CTI_NONE = -1;</code>
   */
  public static final int CTI_NONE_VALUE = -1;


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
  public static CTI valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Returns null for numbers with no case, for example 5 or -2. Here -1 is a known value and maps
   * to CTI_NONE.
   */
  public static CTI forNumber(int value) {
    switch (value) {
      case 0: return CTI_UNDEFINED;
      case 1: return CTI_MEMBER;
      case 2: return CTI_PROPRIETARY;
      case 3: return CTI_BROKER_MEMBER;
      case 4: return CTI_BROKER_CUSTOMER;
      case -1: return CTI_NONE;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<CTI>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      CTI> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<CTI>() {
          public CTI findValueByNumber(int number) {
            return CTI.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return CtiVerifier.instance;
  }

  private static final class CtiVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           instance = new CtiVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // Accepts exactly 0 to 4 and -1, the numbers that forNumber maps.
            return CTI.forNumber(number) != null;
          }
        };

  /**
   * Wire number for each constant, set once by the constructor and returned by getNumber.
   */
  private final int value;

  private CTI(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:CTI)
}
