/*
 * Maps the integer codes of an account mode to enum constants and back, using the protobuf lite
 * EnumLite contract. forNumber is the one decoding path: the deprecated valueOf, the map from
 * internalGetValueMap and the verifier from internalGetVerifier all call it, so a code it maps to
 * null counts as unknown in all three. getNumber goes the other way and reads the code fixed by
 * the constructor. UNRECOGNIZED is never returned by forNumber and has no number it will give
 * back.
 */
package com.melsanex.platform.service.cts.proto;

public enum AccountMode
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ACCOUNT_MODE_BY_MARKET = 0;</code>
   */
  ACCOUNT_MODE_BY_MARKET(0),
  /**
   * <code>ACCOUNT_MODE_BY_CONTRACT = 1;</code>
   */
  ACCOUNT_MODE_BY_CONTRACT(1),
  /**
   * <code>ACCOUNT_MODE_BY_ACCOUNT = 2;</code>
   */
  ACCOUNT_MODE_BY_ACCOUNT(2),
  /**
   * <code>ACCOUNT_MODE_BY_ACCOUNT_DAY = 3;</code>
   */
  ACCOUNT_MODE_BY_ACCOUNT_DAY(3),
  /**
   * <code>ACCOUNT_MODE_BY_PORTFOLIO = 4;</code>
   */
  ACCOUNT_MODE_BY_PORTFOLIO(4),
  /**
   * <code>ACCOUNT_MODE_T500 = 5;</code>
   */
  ACCOUNT_MODE_T500(5),
  /**
   * <code>ACCOUNT_MODE_T500_DEMO = 6;</code>
   */
  ACCOUNT_MODE_T500_DEMO(6),
  /**
   * <code>ACCOUNT_MODE_AUTO_LIQ = 7;</code>
   */
  ACCOUNT_MODE_AUTO_LIQ(7),
  /**
   * <code>ACCOUNT_MODE_UNKNOWN = -1;</code>
   */
  ACCOUNT_MODE_UNKNOWN(-1),
  /**
   * UNRECOGNIZED stores -1, the same code as ACCOUNT_MODE_UNKNOWN, but forNumber(-1) returns
   * ACCOUNT_MODE_UNKNOWN. Decoding therefore never produces UNRECOGNIZED, and getNumber refuses to
   * report its stored -1.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ACCOUNT_MODE_BY_MARKET = 0;</code>
   */
  public static final int ACCOUNT_MODE_BY_MARKET_VALUE = 0;
  /**
   * <code>ACCOUNT_MODE_BY_CONTRACT = 1;</code>
   */
  public static final int ACCOUNT_MODE_BY_CONTRACT_VALUE = 1;
  /**
   * <code>ACCOUNT_MODE_BY_ACCOUNT = 2;</code>
   */
  public static final int ACCOUNT_MODE_BY_ACCOUNT_VALUE = 2;
  /**
   * <code>ACCOUNT_MODE_BY_ACCOUNT_DAY = 3;</code>
   */
  public static final int ACCOUNT_MODE_BY_ACCOUNT_DAY_VALUE = 3;
  /**
   * <code>ACCOUNT_MODE_BY_PORTFOLIO = 4;</code>
   */
  public static final int ACCOUNT_MODE_BY_PORTFOLIO_VALUE = 4;
  /**
   * <code>ACCOUNT_MODE_T500 = 5;</code>
   */
  public static final int ACCOUNT_MODE_T500_VALUE = 5;
  /**
   * <code>ACCOUNT_MODE_T500_DEMO = 6;</code>
   */
  public static final int ACCOUNT_MODE_T500_DEMO_VALUE = 6;
  /**
   * <code>ACCOUNT_MODE_AUTO_LIQ = 7;</code>
   */
  public static final int ACCOUNT_MODE_AUTO_LIQ_VALUE = 7;
  /**
   * <code>ACCOUNT_MODE_UNKNOWN = -1;</code>
   */
  public static final int ACCOUNT_MODE_UNKNOWN_VALUE = -1;


  public final int getNumber() {
    // Asking UNRECOGNIZED for its number throws IllegalArgumentException instead of returning -1,
    // which would otherwise decode back as ACCOUNT_MODE_UNKNOWN.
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
  public static AccountMode valueOf(int value) {
    return forNumber(value);
  }

  public static AccountMode forNumber(int value) {
    switch (value) {
      case 0: return ACCOUNT_MODE_BY_MARKET;
      case 1: return ACCOUNT_MODE_BY_CONTRACT;
      case 2: return ACCOUNT_MODE_BY_ACCOUNT;
      case 3: return ACCOUNT_MODE_BY_ACCOUNT_DAY;
      case 4: return ACCOUNT_MODE_BY_PORTFOLIO;
      case 5: return ACCOUNT_MODE_T500;
      case 6: return ACCOUNT_MODE_T500_DEMO;
      case 7: return ACCOUNT_MODE_AUTO_LIQ;
      case -1: return ACCOUNT_MODE_UNKNOWN;
      // Any code outside -1..7, for example 8 or -2, yields null rather than an exception, and the
      // verifier below treats that null as out of range.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<AccountMode>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * One shared, stateless lookup object created at class initialization; it adds nothing to
   * forNumber, so it returns null for the same codes.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      AccountMode> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<AccountMode>() {
          public AccountMode findValueByNumber(int number) {
            return AccountMode.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return AccountModeVerifier.INSTANCE;
  }

  private static final class AccountModeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AccountModeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // A code is in range exactly when forNumber maps it, so 7 passes and 8 fails, and -1
            // passes because it maps to ACCOUNT_MODE_UNKNOWN.
            return AccountMode.forNumber(number) != null;
          }
        };

  private final int value;

  private AccountMode(int value) {
    this.value = value;
  }
}
