/*
 * Names three open/close numbers, 0, 1 and -1, and converts between them and their constants for
 * the protobuf lite runtime. forNumber is the lookup that the value map and the verifier share.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code OpenClose}
 */
public enum OpenClose
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>OPEN_CLOSE_OPEN = 0;</code>
   */
  OPEN_CLOSE_OPEN(0),
  /**
   * <code>OPEN_CLOSE_CLOSE = 1;</code>
   */
  OPEN_CLOSE_CLOSE(1),
  /**
   * <code>OPEN_CLOSE_UNDEFINED = -1;</code>
   */
  OPEN_CLOSE_UNDEFINED(-1),
  /**
   * UNRECOGNIZED shares -1 with OPEN_CLOSE_UNDEFINED. Because forNumber(-1) returns
   * OPEN_CLOSE_UNDEFINED, lookups never produce UNRECOGNIZED.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>OPEN_CLOSE_OPEN = 0;</code>
   */
  public static final int OPEN_CLOSE_OPEN_VALUE = 0;
  /**
   * <code>OPEN_CLOSE_CLOSE = 1;</code>
   */
  public static final int OPEN_CLOSE_CLOSE_VALUE = 1;
  /**
   * <code>OPEN_CLOSE_UNDEFINED = -1;</code>
   */
  public static final int OPEN_CLOSE_UNDEFINED_VALUE = -1;


  public final int getNumber() {
    // The check is by identity. OPEN_CLOSE_UNDEFINED returns -1 normally, while UNRECOGNIZED,
    // holding the same -1, throws.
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
  public static OpenClose valueOf(int value) {
    return forNumber(value);
  }

  public static OpenClose forNumber(int value) {
    switch (value) {
      case 0: return OPEN_CLOSE_OPEN;
      case 1: return OPEN_CLOSE_CLOSE;
      case -1: return OPEN_CLOSE_UNDEFINED;
      // Numbers other than 0, 1 and -1, such as 2 or -2, return null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<OpenClose>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      OpenClose> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<OpenClose>() {
          public OpenClose findValueByNumber(int number) {
            return OpenClose.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OpenCloseVerifier.INSTANCE;
  }

  private static final class OpenCloseVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new OpenCloseVerifier();
          public boolean isInRange(int number) {
              // isInRange(-1) is true because OPEN_CLOSE_UNDEFINED claims -1. isInRange(2) is
              // false.
              return OpenClose.forNumber(number) != null;
          }
    };

  private final int value;

  private OpenClose(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:OpenClose)
}
