/*
 * Assigns the numbers 0 and 1 to the two constants besides UNRECOGNIZED and converts between
 * constants and numbers for the protobuf lite runtime. forNumber is the one lookup, and the value
 * map and the verifier both reuse it.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code MasterType}
 */
public enum MasterType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <pre>
   * Master
   * </pre>
   *
   * <code>MASTER_TYPE_MASTER = 0;</code>
   */
  MASTER_TYPE_MASTER(0),
  /**
   * <pre>
   * Child
   * </pre>
   *
   * <code>MASTER_TYPE_CHILD = 1;</code>
   */
  MASTER_TYPE_CHILD(1),
  /**
   * UNRECOGNIZED holds -1. Since forNumber has no case for -1, lookups never return it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <pre>
   * Master
   * </pre>
   *
   * <code>MASTER_TYPE_MASTER = 0;</code>
   */
  public static final int MASTER_TYPE_MASTER_VALUE = 0;
  /**
   * <pre>
   * Child
   * </pre>
   *
   * <code>MASTER_TYPE_CHILD = 1;</code>
   */
  public static final int MASTER_TYPE_CHILD_VALUE = 1;


  /**
   * Throws for UNRECOGNIZED, so only MASTER_TYPE_MASTER (0) and MASTER_TYPE_CHILD (1) give a
   * number.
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
  public static MasterType valueOf(int value) {
    return forNumber(value);
  }

  public static MasterType forNumber(int value) {
    switch (value) {
      case 0: return MASTER_TYPE_MASTER;
      case 1: return MASTER_TYPE_CHILD;
      // Any other number, such as 2 or -1, returns null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<MasterType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      MasterType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<MasterType>() {
          public MasterType findValueByNumber(int number) {
            return MasterType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return MasterTypeVerifier.INSTANCE;
  }

  private static final class MasterTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new MasterTypeVerifier();
          public boolean isInRange(int number) {
              // isInRange is true for 0 and 1 only, so a value of 2 is reported out of range.
              return MasterType.forNumber(number) != null;
          }
    };

  private final int value;

  private MasterType(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:MasterType)
}
