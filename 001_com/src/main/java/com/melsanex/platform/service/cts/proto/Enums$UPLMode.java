/*
 * Converts codes 0 and 1 of a two-value Protocol Buffers enum to constants and back. forNumber is
 * the one lookup that valueOf, the runtime value map and the verifier all go through, so any other
 * code reads as null or out of range.
 */
package com.melsanex.platform.service.cts.proto;

public enum Enums$UPLMode
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>UPL_MODE_NONE = 0;</code>
   */
  UPL_MODE_NONE(0),
  /**
   * <code>UPL_MODE_AVERAGE = 1;</code>
   */
  UPL_MODE_AVERAGE(1),
  /**
   * Has no code of its own. forNumber never returns it, and getNumber throws for it instead of
   * giving -1.
   */
  UNRECOGNIZED(-1),
  ;
  public static final int UPL_MODE_NONE_VALUE = 0;

  public static final int UPL_MODE_AVERAGE_VALUE = 1;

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
  public static Enums$UPLMode valueOf(int value) {
    return forNumber(value);
  }

  public static Enums$UPLMode forNumber(int value) {
    // Only 0 and 1 are known. The values 2 and -1, and every other int, return null, which the
    // verifier reports as out of range.
    switch (value) {
      case 0: return UPL_MODE_NONE;
      case 1: return UPL_MODE_AVERAGE;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<Enums$UPLMode>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * An anonymous map shared by every caller of internalGetValueMap. It keeps no state and just
   * calls forNumber.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Enums$UPLMode> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<Enums$UPLMode>() {
          public Enums$UPLMode findValueByNumber(int number) {
            return Enums$UPLMode.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return UPLModeVerifier.INSTANCE;
  }

  private static final class UPLModeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new UPLModeVerifier();
          public boolean isInRange(int number) {
            return Enums$UPLMode.forNumber(number) != null;
          }
        };

  private final int value;

  private Enums$UPLMode(int value) {
    this.value = value;
  }
}
