/*
 * Maps login outcome codes to named constants and back, for use with the protobuf lite runtime
 * through the EnumLite interface. Each constant keeps a fixed int in its value field, which
 * getNumber reads out, and forNumber turns an int back into a constant through a single switch.
 * The value map and the verifier both delegate to forNumber, so all three agree on which numbers
 * are known: 0 to 14, 16 to 25, and -1. UNRECOGNIZED stands for any number outside that set, and
 * it refuses to report a number of its own.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code LoginResult}
 */
public enum LoginResult
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <pre>
   * No Error - Login succeeded
   * </pre>
   *
   * <code>LOGIN_RESULT_SUCCESS = 0;</code>
   */
  LOGIN_RESULT_SUCCESS(0),
  /**
   * <pre>
   * Generic failure
   * </pre>
   *
   * <code>LOGIN_RESULT_FAILED = 1;</code>
   */
  LOGIN_RESULT_FAILED(1),
  /**
   * <code>LOGIN_RESULT_APPLICATION_NOT_VALID = 2;</code>
   */
  LOGIN_RESULT_APPLICATION_NOT_VALID(2),
  /**
   * <code>LOGIN_RESULT_FIRM_NOT_ALLOWED = 3;</code>
   */
  LOGIN_RESULT_FIRM_NOT_ALLOWED(3),
  /**
   * <code>LOGIN_RESULT_USER_NOT_ALLOWED = 4;</code>
   */
  LOGIN_RESULT_USER_NOT_ALLOWED(4),
  /**
   * <code>LOGIN_RESULT_INCORRECT_VERSION = 5;</code>
   */
  LOGIN_RESULT_INCORRECT_VERSION(5),
  /**
   * <code>LOGIN_RESULT_LOGGED_IN_ELSEWHERE = 6;</code>
   */
  LOGIN_RESULT_LOGGED_IN_ELSEWHERE(6),
  /**
   * <code>LOGIN_RESULT_LOGOUT = 7;</code>
   */
  LOGIN_RESULT_LOGOUT(7),
  /**
   * <code>LOGIN_RESULT_UNEXPECTED_DISCONNECT = 8;</code>
   */
  LOGIN_RESULT_UNEXPECTED_DISCONNECT(8),
  /**
   * <code>LOGIN_RESULT_UNAUTHORIZED = 9;</code>
   */
  LOGIN_RESULT_UNAUTHORIZED(9),
  /**
   * <pre>
   * Some unexpected error message
   * </pre>
   *
   * <code>LOGIN_RESULT_UNEXPECTED_ERROR = 10;</code>
   */
  LOGIN_RESULT_UNEXPECTED_ERROR(10),
  /**
   * <code>LOGIN_RESULT_ROLE_NOT_SUPPORTED = 11;</code>
   */
  LOGIN_RESULT_ROLE_NOT_SUPPORTED(11),
  /**
   * <code>LOGIN_RESULT_API_MESSAGE_BACKLOG = 12;</code>
   */
  LOGIN_RESULT_API_MESSAGE_BACKLOG(12),
  /**
   * <code>LOGIN_RESULT_SERVER_MESSAGE_BACKLOG = 13;</code>
   */
  LOGIN_RESULT_SERVER_MESSAGE_BACKLOG(13),
  /**
   * <code>LOGIN_RESULT_PASSWORD_EXPIRED = 14;</code>
   */
  LOGIN_RESULT_PASSWORD_EXPIRED(14),
  /**
   * <code>LOGIN_RESULT_PASSWORD_CHANGE_FAILED = 16;</code>
   */
  LOGIN_RESULT_PASSWORD_CHANGE_FAILED(16),
  /**
   * <code>LOGIN_RESULT_PASSWORD_ALREADY_USED = 17;</code>
   */
  LOGIN_RESULT_PASSWORD_ALREADY_USED(17),
  /**
   * <code>LOGIN_RESULT_LOCKED_OUT = 18;</code>
   */
  LOGIN_RESULT_LOCKED_OUT(18),
  /**
   * <code>LOGIN_RESULT_ADDITIONAL_USERS_NOT_ALLOWED = 19;</code>
   */
  LOGIN_RESULT_ADDITIONAL_USERS_NOT_ALLOWED(19),
  /**
   * <code>LOGIN_RESULT_MARKET_DATA_NOT_SETUP = 20;</code>
   */
  LOGIN_RESULT_MARKET_DATA_NOT_SETUP(20),
  /**
   * <code>LOGIN_RESULT_TWO_FACTOR_NOT_SETUP = 21;</code>
   */
  LOGIN_RESULT_TWO_FACTOR_NOT_SETUP(21),
  /**
   * <code>LOGIN_RESULT_TWO_FACTOR_FAILED = 22;</code>
   */
  LOGIN_RESULT_TWO_FACTOR_FAILED(22),
  /**
   * <code>LOGIN_RESULT_FIX_SESSION_ERROR = 23;</code>
   */
  LOGIN_RESULT_FIX_SESSION_ERROR(23),
  /**
   * <code>LOGIN_RESULT_TWO_FACTOR_REQUIRED = 24;</code>
   */
  LOGIN_RESULT_TWO_FACTOR_REQUIRED(24),
  /**
   * <code>LOGIN_RESULT_USER_EXISTS = 25;</code>
   */
  LOGIN_RESULT_USER_EXISTS(25),
  /**
   * <code>LOGIN_RESULT_UNKNOWN = -1;</code>
   */
  LOGIN_RESULT_UNKNOWN(-1),
  /**
   * UNRECOGNIZED reuses -1, the same number as LOGIN_RESULT_UNKNOWN. Because forNumber(-1) returns
   * LOGIN_RESULT_UNKNOWN, no lookup by number in this enum ever yields UNRECOGNIZED.
   */
  UNRECOGNIZED(-1),
  /**
   * The lone semicolon ends the constant list so that the fields and methods below can follow in
   * the enum body.
   */
  ;

  /**
   * <pre>
   * No Error - Login succeeded
   * </pre>
   *
   * <code>LOGIN_RESULT_SUCCESS = 0;</code>
   */
  public static final int LOGIN_RESULT_SUCCESS_VALUE = 0;
  /**
   * <pre>
   * Generic failure
   * </pre>
   *
   * <code>LOGIN_RESULT_FAILED = 1;</code>
   */
  public static final int LOGIN_RESULT_FAILED_VALUE = 1;
  /**
   * <code>LOGIN_RESULT_APPLICATION_NOT_VALID = 2;</code>
   */
  public static final int LOGIN_RESULT_APPLICATION_NOT_VALID_VALUE = 2;
  /**
   * <code>LOGIN_RESULT_FIRM_NOT_ALLOWED = 3;</code>
   */
  public static final int LOGIN_RESULT_FIRM_NOT_ALLOWED_VALUE = 3;
  /**
   * <code>LOGIN_RESULT_USER_NOT_ALLOWED = 4;</code>
   */
  public static final int LOGIN_RESULT_USER_NOT_ALLOWED_VALUE = 4;
  /**
   * <code>LOGIN_RESULT_INCORRECT_VERSION = 5;</code>
   */
  public static final int LOGIN_RESULT_INCORRECT_VERSION_VALUE = 5;
  /**
   * <code>LOGIN_RESULT_LOGGED_IN_ELSEWHERE = 6;</code>
   */
  public static final int LOGIN_RESULT_LOGGED_IN_ELSEWHERE_VALUE = 6;
  /**
   * <code>LOGIN_RESULT_LOGOUT = 7;</code>
   */
  public static final int LOGIN_RESULT_LOGOUT_VALUE = 7;
  /**
   * <code>LOGIN_RESULT_UNEXPECTED_DISCONNECT = 8;</code>
   */
  public static final int LOGIN_RESULT_UNEXPECTED_DISCONNECT_VALUE = 8;
  /**
   * <code>LOGIN_RESULT_UNAUTHORIZED = 9;</code>
   */
  public static final int LOGIN_RESULT_UNAUTHORIZED_VALUE = 9;
  /**
   * <pre>
   * Some unexpected error message
   * </pre>
   *
   * <code>LOGIN_RESULT_UNEXPECTED_ERROR = 10;</code>
   */
  public static final int LOGIN_RESULT_UNEXPECTED_ERROR_VALUE = 10;
  /**
   * <code>LOGIN_RESULT_ROLE_NOT_SUPPORTED = 11;</code>
   */
  public static final int LOGIN_RESULT_ROLE_NOT_SUPPORTED_VALUE = 11;
  /**
   * <code>LOGIN_RESULT_API_MESSAGE_BACKLOG = 12;</code>
   */
  public static final int LOGIN_RESULT_API_MESSAGE_BACKLOG_VALUE = 12;
  /**
   * <code>LOGIN_RESULT_SERVER_MESSAGE_BACKLOG = 13;</code>
   */
  public static final int LOGIN_RESULT_SERVER_MESSAGE_BACKLOG_VALUE = 13;
  /**
   * <code>LOGIN_RESULT_PASSWORD_EXPIRED = 14;</code>
   */
  public static final int LOGIN_RESULT_PASSWORD_EXPIRED_VALUE = 14;
  /**
   * <code>LOGIN_RESULT_PASSWORD_CHANGE_FAILED = 16;</code>
   */
  public static final int LOGIN_RESULT_PASSWORD_CHANGE_FAILED_VALUE = 16;
  /**
   * <code>LOGIN_RESULT_PASSWORD_ALREADY_USED = 17;</code>
   */
  public static final int LOGIN_RESULT_PASSWORD_ALREADY_USED_VALUE = 17;
  /**
   * <code>LOGIN_RESULT_LOCKED_OUT = 18;</code>
   */
  public static final int LOGIN_RESULT_LOCKED_OUT_VALUE = 18;
  /**
   * <code>LOGIN_RESULT_ADDITIONAL_USERS_NOT_ALLOWED = 19;</code>
   */
  public static final int LOGIN_RESULT_ADDITIONAL_USERS_NOT_ALLOWED_VALUE = 19;
  /**
   * <code>LOGIN_RESULT_MARKET_DATA_NOT_SETUP = 20;</code>
   */
  public static final int LOGIN_RESULT_MARKET_DATA_NOT_SETUP_VALUE = 20;
  /**
   * <code>LOGIN_RESULT_TWO_FACTOR_NOT_SETUP = 21;</code>
   */
  public static final int LOGIN_RESULT_TWO_FACTOR_NOT_SETUP_VALUE = 21;
  /**
   * <code>LOGIN_RESULT_TWO_FACTOR_FAILED = 22;</code>
   */
  public static final int LOGIN_RESULT_TWO_FACTOR_FAILED_VALUE = 22;
  /**
   * <code>LOGIN_RESULT_FIX_SESSION_ERROR = 23;</code>
   */
  public static final int LOGIN_RESULT_FIX_SESSION_ERROR_VALUE = 23;
  /**
   * <code>LOGIN_RESULT_TWO_FACTOR_REQUIRED = 24;</code>
   */
  public static final int LOGIN_RESULT_TWO_FACTOR_REQUIRED_VALUE = 24;
  /**
   * <code>LOGIN_RESULT_USER_EXISTS = 25;</code>
   */
  public static final int LOGIN_RESULT_USER_EXISTS_VALUE = 25;
  /**
   * <code>LOGIN_RESULT_UNKNOWN = -1;</code>
   */
  public static final int LOGIN_RESULT_UNKNOWN_VALUE = -1;


  /**
   * Returns the number stored in value. For example, LOGIN_RESULT_USER_EXISTS gives 25 and
   * LOGIN_RESULT_UNKNOWN gives -1.
   */
  public final int getNumber() {
    // The test is by identity, not by number. LOGIN_RESULT_UNKNOWN, which also holds -1, passes
    // through, while UNRECOGNIZED is refused.
    if (this == UNRECOGNIZED) {
      // Throwing here keeps the -1 stored in UNRECOGNIZED from being read as if it were the number
      // of LOGIN_RESULT_UNKNOWN.
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static LoginResult valueOf(int value) {
    // Gives the same result as forNumber, including null for unknown numbers. This int overload is
    // separate from the valueOf(String) that every Java enum has for lookup by name.
    return forNumber(value);
  }

  /**
   * Looks a number up in a switch rather than by ordinal, because the declared order does not
   * follow the numbers: 15 is absent and -1 is declared after 25.
   */
  public static LoginResult forNumber(int value) {
    switch (value) {
      case 0: return LOGIN_RESULT_SUCCESS;
      case 1: return LOGIN_RESULT_FAILED;
      case 2: return LOGIN_RESULT_APPLICATION_NOT_VALID;
      case 3: return LOGIN_RESULT_FIRM_NOT_ALLOWED;
      case 4: return LOGIN_RESULT_USER_NOT_ALLOWED;
      case 5: return LOGIN_RESULT_INCORRECT_VERSION;
      case 6: return LOGIN_RESULT_LOGGED_IN_ELSEWHERE;
      case 7: return LOGIN_RESULT_LOGOUT;
      case 8: return LOGIN_RESULT_UNEXPECTED_DISCONNECT;
      case 9: return LOGIN_RESULT_UNAUTHORIZED;
      case 10: return LOGIN_RESULT_UNEXPECTED_ERROR;
      case 11: return LOGIN_RESULT_ROLE_NOT_SUPPORTED;
      case 12: return LOGIN_RESULT_API_MESSAGE_BACKLOG;
      case 13: return LOGIN_RESULT_SERVER_MESSAGE_BACKLOG;
      case 14: return LOGIN_RESULT_PASSWORD_EXPIRED;
      // There is no case 15, so forNumber(15) falls to the default and returns null.
      case 16: return LOGIN_RESULT_PASSWORD_CHANGE_FAILED;
      case 17: return LOGIN_RESULT_PASSWORD_ALREADY_USED;
      case 18: return LOGIN_RESULT_LOCKED_OUT;
      case 19: return LOGIN_RESULT_ADDITIONAL_USERS_NOT_ALLOWED;
      case 20: return LOGIN_RESULT_MARKET_DATA_NOT_SETUP;
      case 21: return LOGIN_RESULT_TWO_FACTOR_NOT_SETUP;
      case 22: return LOGIN_RESULT_TWO_FACTOR_FAILED;
      case 23: return LOGIN_RESULT_FIX_SESSION_ERROR;
      case 24: return LOGIN_RESULT_TWO_FACTOR_REQUIRED;
      case 25: return LOGIN_RESULT_USER_EXISTS;
      // -1 maps to LOGIN_RESULT_UNKNOWN and never to UNRECOGNIZED, even though both constants hold
      // -1.
      case -1: return LOGIN_RESULT_UNKNOWN;
      // Any number not listed, for example 15, 26 or -2, returns null rather than UNRECOGNIZED. A
      // caller that dereferences the result without a null check gets a NullPointerException.
      default: return null;
    }
  }

  /**
   * Exposes the shared lookup object that turns numbers into constants. It gives exactly the same
   * answers as forNumber.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<LoginResult>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Held in a static final field so that one instance serves every caller. The anonymous class
   * only forwards to forNumber, so a change to the switch changes this map as well.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      LoginResult> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<LoginResult>() {
          // Returns null for unlisted numbers, just as forNumber does.
          public LoginResult findValueByNumber(int number) {
            return LoginResult.forNumber(number);
          }
        };

  /**
   * Returns the range check. The verifier instance lives in a nested class, so it is created the
   * first time this method reads it, not when the enum itself loads.
   */
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return LoginResultVerifier.INSTANCE;
  }

  /**
   * Answers whether a number names a known constant by calling forNumber and testing the result
   * for null.
   */
  private static final class LoginResultVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          /**
           * The class has no state, so this one shared instance serves every check.
           */
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new LoginResultVerifier();
          public boolean isInRange(int number) {
              // For example, isInRange(25) and isInRange(-1) are true, while isInRange(15) is
              // false.
              return LoginResult.forNumber(number) != null;
          }
    };

  /**
   * The number passed to the constructor. It is final, so each constant's number stays fixed for
   * the life of the program.
   */
  private final int value;

  /**
   * Enum constructors are private, so only the constant declarations above call this one.
   */
  private LoginResult(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:LoginResult)
}
