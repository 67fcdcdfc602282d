/*
 * Converts the integer codes of an account status, 0 through 9, to enum constants and back for the
 * protobuf lite runtime. Decoding goes through forNumber, and the deprecated valueOf, the value
 * map and the range verifier each call it, so adding a status means adding both a constant and a
 * switch case. Encoding goes through getNumber, which returns the code passed to the constructor.
 * UNRECOGNIZED is the only constant whose code, -1, forNumber does not map, so no number decodes
 * to it.
 */
package com.melsanex.platform.service.cts.proto;

public enum AccountStatus
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ACCOUNT_STATUS_UNKNOWN = 0;</code>
   */
  ACCOUNT_STATUS_UNKNOWN(0),
  /**
   * <code>ACCOUNT_STATUS_BLOCKED = 1;</code>
   */
  ACCOUNT_STATUS_BLOCKED(1),
  /**
   * <code>ACCOUNT_STATUS_OK = 2;</code>
   */
  ACCOUNT_STATUS_OK(2),
  /**
   * <code>ACCOUNT_STATUS_UNRESTRICTED = 3;</code>
   */
  ACCOUNT_STATUS_UNRESTRICTED(3),
  /**
   * <code>ACCOUNT_STATUS_DELETED = 4;</code>
   */
  ACCOUNT_STATUS_DELETED(4),
  /**
   * <code>ACCOUNT_STATUS_DISABLED = 5;</code>
   */
  ACCOUNT_STATUS_DISABLED(5),
  /**
   * <code>ACCOUNT_STATUS_OUTSIDE_ACTIVE_TIME = 6;</code>
   */
  ACCOUNT_STATUS_OUTSIDE_ACTIVE_TIME(6),
  /**
   * <code>ACCOUNT_STATUS_NOT_ACCESSIBLE = 7;</code>
   */
  ACCOUNT_STATUS_NOT_ACCESSIBLE(7),
  /**
   * <code>ACCOUNT_STATUS_PIT_TRADE_ONLY = 8;</code>
   */
  ACCOUNT_STATUS_PIT_TRADE_ONLY(8),
  /**
   * <code>ACCOUNT_STATUS_LOSS_LIMIT_EXCEEDED = 9;</code>
   */
  ACCOUNT_STATUS_LOSS_LIMIT_EXCEEDED(9),
  /**
   * Holds -1 only as a placeholder: no switch case returns this constant, and getNumber throws for
   * it rather than expose the -1.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ACCOUNT_STATUS_UNKNOWN = 0;</code>
   */
  public static final int ACCOUNT_STATUS_UNKNOWN_VALUE = 0;
  /**
   * <code>ACCOUNT_STATUS_BLOCKED = 1;</code>
   */
  public static final int ACCOUNT_STATUS_BLOCKED_VALUE = 1;
  /**
   * <code>ACCOUNT_STATUS_OK = 2;</code>
   */
  public static final int ACCOUNT_STATUS_OK_VALUE = 2;
  /**
   * <code>ACCOUNT_STATUS_UNRESTRICTED = 3;</code>
   */
  public static final int ACCOUNT_STATUS_UNRESTRICTED_VALUE = 3;
  /**
   * <code>ACCOUNT_STATUS_DELETED = 4;</code>
   */
  public static final int ACCOUNT_STATUS_DELETED_VALUE = 4;
  /**
   * <code>ACCOUNT_STATUS_DISABLED = 5;</code>
   */
  public static final int ACCOUNT_STATUS_DISABLED_VALUE = 5;
  /**
   * <code>ACCOUNT_STATUS_OUTSIDE_ACTIVE_TIME = 6;</code>
   */
  public static final int ACCOUNT_STATUS_OUTSIDE_ACTIVE_TIME_VALUE = 6;
  /**
   * <code>ACCOUNT_STATUS_NOT_ACCESSIBLE = 7;</code>
   */
  public static final int ACCOUNT_STATUS_NOT_ACCESSIBLE_VALUE = 7;
  /**
   * <code>ACCOUNT_STATUS_PIT_TRADE_ONLY = 8;</code>
   */
  public static final int ACCOUNT_STATUS_PIT_TRADE_ONLY_VALUE = 8;
  /**
   * <code>ACCOUNT_STATUS_LOSS_LIMIT_EXCEEDED = 9;</code>
   */
  public static final int ACCOUNT_STATUS_LOSS_LIMIT_EXCEEDED_VALUE = 9;


  public final int getNumber() {
    // Reading the number of UNRECOGNIZED throws IllegalArgumentException, so test for this
    // constant before encoding a status.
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
  public static AccountStatus valueOf(int value) {
    return forNumber(value);
  }

  public static AccountStatus forNumber(int value) {
    // Codes 0 through 9 are contiguous and each maps to exactly one constant;
    // ACCOUNT_STATUS_UNKNOWN is the result for code 0, not for unlisted codes.
    switch (value) {
      case 0: return ACCOUNT_STATUS_UNKNOWN;
      case 1: return ACCOUNT_STATUS_BLOCKED;
      case 2: return ACCOUNT_STATUS_OK;
      case 3: return ACCOUNT_STATUS_UNRESTRICTED;
      case 4: return ACCOUNT_STATUS_DELETED;
      case 5: return ACCOUNT_STATUS_DISABLED;
      case 6: return ACCOUNT_STATUS_OUTSIDE_ACTIVE_TIME;
      case 7: return ACCOUNT_STATUS_NOT_ACCESSIBLE;
      case 8: return ACCOUNT_STATUS_PIT_TRADE_ONLY;
      case 9: return ACCOUNT_STATUS_LOSS_LIMIT_EXCEEDED;
      // Unlisted codes such as 10 or -1 return null, not UNRECOGNIZED.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<AccountStatus>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Single shared lookup object that delegates to forNumber, so it returns null for the same
   * codes.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      AccountStatus> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<AccountStatus>() {
          public AccountStatus findValueByNumber(int number) {
            return AccountStatus.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return AccountStatusVerifier.INSTANCE;
  }

  private static final class AccountStatusVerifier implements 
       com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AccountStatusVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // Tests forNumber for null, so the result is true for 0 through 9 and false otherwise;
            // for example, 9 passes and 10 fails.
            return AccountStatus.forNumber(number) != null;
          }
        };

  /**
   * Code set once in the constructor and returned by getNumber.
   */
  private final int value;

  private AccountStatus(int value) {
    this.value = value;
  }
}
