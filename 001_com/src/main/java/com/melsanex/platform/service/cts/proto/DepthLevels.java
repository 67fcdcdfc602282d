/*
 * Maps depth level settings to the sparse wire numbers 0, 1, 10 and 255. forNumber is the lookup
 * that valueOf, the EnumLiteMap and the EnumVerifier all reuse. getNumber maps back and throws for
 * UNRECOGNIZED.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code DepthLevels}
 */
public enum DepthLevels
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>DEPTH_LEVELS_UNDEFINED = 0;</code>
   */
  DEPTH_LEVELS_UNDEFINED(0),
  /**
   * <code>DEPTH_LEVELS_BEST_ONLY = 1;</code>
   */
  DEPTH_LEVELS_BEST_ONLY(1),
  /**
   * <code>DEPTH_LEVELS_NORMAL = 10;</code>
   */
  DEPTH_LEVELS_NORMAL(10),
  /**
   * <code>DEPTH_LEVELS_ALL = 255;</code>
   */
  DEPTH_LEVELS_ALL(255),
  /**
   * Stands for an unknown number. forNumber never returns it, and getNumber throws for it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>DEPTH_LEVELS_UNDEFINED = 0;</code>
   */
  public static final int DEPTH_LEVELS_UNDEFINED_VALUE = 0;
  /**
   * <code>DEPTH_LEVELS_BEST_ONLY = 1;</code>
   */
  public static final int DEPTH_LEVELS_BEST_ONLY_VALUE = 1;
  /**
   * <code>DEPTH_LEVELS_NORMAL = 10;</code>
   */
  public static final int DEPTH_LEVELS_NORMAL_VALUE = 10;
  /**
   * <code>DEPTH_LEVELS_ALL = 255;</code>
   */
  public static final int DEPTH_LEVELS_ALL_VALUE = 255;


  /**
   * Returns the declared number, for example 10 for DEPTH_LEVELS_NORMAL. Throws for UNRECOGNIZED.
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
  public static DepthLevels valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Numbers between the listed ones are not known. 2 through 9, 11 through 254, anything above 255
   * and anything below 0 all return null.
   */
  public static DepthLevels forNumber(int value) {
    switch (value) {
      case 0: return DEPTH_LEVELS_UNDEFINED;
      case 1: return DEPTH_LEVELS_BEST_ONLY;
      case 10: return DEPTH_LEVELS_NORMAL;
      case 255: return DEPTH_LEVELS_ALL;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<DepthLevels>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      DepthLevels> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<DepthLevels>() {
          public DepthLevels findValueByNumber(int number) {
            return DepthLevels.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return DepthLevelsVerifier.instance;
  }

  private static final class DepthLevelsVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           instance = new DepthLevelsVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // Accepts only 0, 1, 10 and 255, so 5, for example, is out of range.
            return DepthLevels.forNumber(number) != null;
          }
        };

  /**
   * Wire number for each constant, for example 255 for DEPTH_LEVELS_ALL.
   */
  private final int value;

  private DepthLevels(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:DepthLevels)
}
