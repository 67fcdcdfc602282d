/*
 * Converts the status codes 0 to 3 of a Protocol Buffers enum to constants and back. forNumber is
 * the single lookup behind valueOf, the runtime value map and the verifier. Any code outside 0 to
 * 3 therefore becomes null or out of range, and UNRECOGNIZED cannot report a number.
 */
package com.melsanex.platform.service.cts.proto;

public enum Enums$UDSStatus
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>UDS_STATUS_UNKNOWN = 0;</code>
   */
  UDS_STATUS_UNKNOWN(0),
  /**
   * <code>UDS_STATUS_Success = 1;</code>
   */
  UDS_STATUS_Success(1),
  /**
   * <code>UDS_STATUS_FAILED = 2;</code>
   */
  UDS_STATUS_FAILED(2),
  /**
   * <code>UDS_STATUS_ALREADY_EXISTS = 3;</code>
   */
  UDS_STATUS_ALREADY_EXISTS(3),
  /**
   * Unlike in the time-type enum, -1 matches no other constant here, so forNumber(-1) gives null.
   * Lookups never return this constant, and getNumber throws for it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>UDS_STATUS_UNKNOWN = 0;</code>
   */
  public static final int UDS_STATUS_UNKNOWN_VALUE = 0;
  /**
   * <code>UDS_STATUS_Success = 1;</code>
   */
  public static final int UDS_STATUS_Success_VALUE = 1;
  /**
   * <code>UDS_STATUS_FAILED = 2;</code>
   */
  public static final int UDS_STATUS_FAILED_VALUE = 2;
  /**
   * <code>UDS_STATUS_ALREADY_EXISTS = 3;</code>
   */
  public static final int UDS_STATUS_ALREADY_EXISTS_VALUE = 3;


  /**
   * Throws for UNRECOGNIZED rather than returning -1, so the -1 that constant holds never leaves
   * this method.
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
  public static Enums$UDSStatus valueOf(int value) {
    return forNumber(value);
  }

  public static Enums$UDSStatus forNumber(int value) {
    // Codes 0 to 3 map one to one. Anything else, including -1 and 4, falls to default and returns
    // null.
    switch (value) {
      case 0: return UDS_STATUS_UNKNOWN;
      case 1: return UDS_STATUS_Success;
      case 2: return UDS_STATUS_FAILED;
      case 3: return UDS_STATUS_ALREADY_EXISTS;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<Enums$UDSStatus>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * An anonymous map shared by every caller of internalGetValueMap. It keeps no state and just
   * calls forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Enums$UDSStatus> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<Enums$UDSStatus>() {
          public Enums$UDSStatus findValueByNumber(int number) {
            return Enums$UDSStatus.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return UDSStatusVerifier.INSTANCE;
  }

  private static final class UDSStatusVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new UDSStatusVerifier();
          /**
           * The range check is just forNumber's null test. For example, isInRange(3) is true,
           * while isInRange(4) and isInRange(-1) are false.
           */
          public boolean isInRange(int number) {
            return Enums$UDSStatus.forNumber(number) != null;
          }
        };

  private final int value;

  private Enums$UDSStatus(int value) {
    this.value = value;
  }
}
