/*
 * Maps six response pending codes, 0 through 5, to enum constants and back under the protobuf
 * Internal.EnumLite contract. forNumber turns a number into a constant and gives null for unlisted
 * numbers. getNumber turns a constant back into its number and throws for UNRECOGNIZED, and
 * valueOf(int) just forwards to forNumber. The _VALUE int constants mirror the enum numbers as
 * compile-time constants.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

public enum Enums$ResponsePending implements Internal.EnumLite {
  /**
   * <code>RESPONSE_PENDING_NONE = 0;</code>
   */
  RESPONSE_PENDING_NONE(0),
  /**
   * <code>RESPONSE_PENDING_SUBMISSION = 1;</code>
   */
  RESPONSE_PENDING_SUBMISSION(1),
  /**
   * <code>RESPONSE_PENDING_REVISION = 2;</code>
   */
  RESPONSE_PENDING_REVISION(2),
  /**
   * <code>RESPONSE_PENDING_PULL = 3;</code>
   */
  RESPONSE_PENDING_PULL(3),
  /**
   * <code>RESPONSE_PENDING_STATUS = 4;</code>
   */
  RESPONSE_PENDING_STATUS(4),
  /**
   * <code>RESPONSE_PENDING_NO_CHANGE = 5;</code>
   */
  RESPONSE_PENDING_NO_CHANGE(5),
  /**
   * UNRECOGNIZED holds -1, which no listed constant uses here, yet forNumber(-1) still gives null
   * and getNumber throws for it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>RESPONSE_PENDING_NONE = 0;</code>
   */
  public static final int RESPONSE_PENDING_NONE_VALUE = 0;
  /**
   * <code>RESPONSE_PENDING_SUBMISSION = 1;</code>
   */
  public static final int RESPONSE_PENDING_SUBMISSION_VALUE = 1;
  /**
   * <code>RESPONSE_PENDING_REVISION = 2;</code>
   */
  public static final int RESPONSE_PENDING_REVISION_VALUE = 2;
  /**
   * <code>RESPONSE_PENDING_PULL = 3;</code>
   */
  public static final int RESPONSE_PENDING_PULL_VALUE = 3;
  /**
   * <code>RESPONSE_PENDING_STATUS = 4;</code>
   */
  public static final int RESPONSE_PENDING_STATUS_VALUE = 4;
  /**
   * <code>RESPONSE_PENDING_NO_CHANGE = 5;</code>
   */
  public static final int RESPONSE_PENDING_NO_CHANGE_VALUE = 5;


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
  @Deprecated
  public static Enums$ResponsePending valueOf(int value) {
    return forNumber(value);
  }

  public static Enums$ResponsePending forNumber(int value) {
    // A round trip holds for each listed constant: forNumber(c.getNumber()) returns c itself. For
    // example, RESPONSE_PENDING_PULL gives 3, and 3 gives RESPONSE_PENDING_PULL back.
    switch (value) {
      case 0: return RESPONSE_PENDING_NONE;
      case 1: return RESPONSE_PENDING_SUBMISSION;
      case 2: return RESPONSE_PENDING_REVISION;
      case 3: return RESPONSE_PENDING_PULL;
      case 4: return RESPONSE_PENDING_STATUS;
      case 5: return RESPONSE_PENDING_NO_CHANGE;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<Enums$ResponsePending>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap<
      Enums$ResponsePending> internalValueMap =
        new ResponsePendingValueMap();

  public static Internal.EnumVerifier 
      internalGetVerifier() {
    return ResponsePendingVerifier.INSTANCE;
  }

  /**
   * Fixed by the private constructor. Because this is an enum, no other instances can be created,
   * so the set of seven constants, UNRECOGNIZED included, is closed.
   */
  private final int value;

  private Enums$ResponsePending(int value) {
    this.value = value;
  }
}
