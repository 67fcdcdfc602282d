/*
 * Maps the four primary user type codes, 0 to 3, to enum constants and back under the protobuf
 * Internal.EnumLite contract. forNumber converts a number to its constant or to null, and
 * getNumber converts back. The value map and verifier are shared static objects returned by the
 * internalGet accessors.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

public enum Enums$PrimaryUserType implements Internal.EnumLite {
  /**
   * <code>PRIMARY_USER_TYPE_PRIMARY = 0;</code>
   */
  PRIMARY_USER_TYPE_PRIMARY(0),
  /**
   * <code>PRIMARY_USER_TYPE_SECONDARY = 1;</code>
   */
  PRIMARY_USER_TYPE_SECONDARY(1),
  /**
   * <code>PRIMARY_USER_TYPE_SECONDARY_APPLIED = 2;</code>
   */
  PRIMARY_USER_TYPE_SECONDARY_APPLIED(2),
  /**
   * <code>PRIMARY_USER_TYPE_SECONDARY_NOT_APPLIED = 3;</code>
   */
  PRIMARY_USER_TYPE_SECONDARY_NOT_APPLIED(3),
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>PRIMARY_USER_TYPE_PRIMARY = 0;</code>
   */
  public static final int PRIMARY_USER_TYPE_PRIMARY_VALUE = 0;
  /**
   * <code>PRIMARY_USER_TYPE_SECONDARY = 1;</code>
   */
  public static final int PRIMARY_USER_TYPE_SECONDARY_VALUE = 1;
  /**
   * <code>PRIMARY_USER_TYPE_SECONDARY_APPLIED = 2;</code>
   */
  public static final int PRIMARY_USER_TYPE_SECONDARY_APPLIED_VALUE = 2;
  /**
   * <code>PRIMARY_USER_TYPE_SECONDARY_NOT_APPLIED = 3;</code>
   */
  public static final int PRIMARY_USER_TYPE_SECONDARY_NOT_APPLIED_VALUE = 3;


  public final int getNumber() {
    // UNRECOGNIZED is checked by identity before the stored field is read, so calling getNumber on
    // it always throws instead of returning -1.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static Enums$PrimaryUserType valueOf(int value) {
    return forNumber(value);
  }

  public static Enums$PrimaryUserType forNumber(int value) {
    switch (value) {
      case 0: return PRIMARY_USER_TYPE_PRIMARY;
      case 1: return PRIMARY_USER_TYPE_SECONDARY;
      case 2: return PRIMARY_USER_TYPE_SECONDARY_APPLIED;
      case 3: return PRIMARY_USER_TYPE_SECONDARY_NOT_APPLIED;
      // Any number other than 0 to 3 gives null, for example 4 or -1. forNumber never returns
      // UNRECOGNIZED.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<Enums$PrimaryUserType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Built once when the class initializes, and every internalGetValueMap call returns this same
   * object.
   */
  private static final Internal.EnumLiteMap<
      Enums$PrimaryUserType> internalValueMap =
        new PrimaryUserTypeValueMap();

  public static Internal.EnumVerifier 
      internalGetVerifier() {
    return PrimaryUserTypeVerifier.INSTANCE;
  }

  private final int value;

  private Enums$PrimaryUserType(int value) {
    this.value = value;
  }
}
