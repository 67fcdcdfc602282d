/*
 * Pairs each integer code of an application type, 0 through 8, with an enum constant and converts
 * between the two for the protobuf lite runtime. forNumber holds the single code-to-constant
 * table, and the deprecated valueOf, the shared value map and the verifier all go through it, so
 * they agree on which codes are known. getNumber returns the code fixed by the constructor and is
 * the way back to an integer. UNRECOGNIZED has no case in that table and throws if asked for its
 * code.
 */
package com.melsanex.platform.service.cts.proto;

public enum ApplicationType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>APPLICATION_TYPE_MANUAL = 0;</code>
   */
  APPLICATION_TYPE_MANUAL(0),
  /**
   * <code>APPLICATION_TYPE_ATS = 1;</code>
   */
  APPLICATION_TYPE_ATS(1),
  /**
   * <code>APPLICATION_TYPE_PROFESSIONAL = 2;</code>
   */
  APPLICATION_TYPE_PROFESSIONAL(2),
  /**
   * <code>APPLICATION_TYPE_NON_PROFESSIONAL = 3;</code>
   */
  APPLICATION_TYPE_NON_PROFESSIONAL(3),
  /**
   * <code>APPLICATION_TYPE_TRADE_DESK = 4;</code>
   */
  APPLICATION_TYPE_TRADE_DESK(4),
  /**
   * <code>APPLICATION_TYPE_WALLBOARD = 5;</code>
   */
  APPLICATION_TYPE_WALLBOARD(5),
  /**
   * <code>APPLICATION_TYPE_SUB_VENDOR = 6;</code>
   */
  APPLICATION_TYPE_SUB_VENDOR(6),
  /**
   * <code>APPLICATION_TYPE_ATS_DISPLAY = 7;</code>
   */
  APPLICATION_TYPE_ATS_DISPLAY(7),
  /**
   * <code>APPLICATION_TYPE_FINANCIAL_PROFESSIONAL = 8;</code>
   */
  APPLICATION_TYPE_FINANCIAL_PROFESSIONAL(8),
  /**
   * Placeholder whose -1 is never returned: forNumber(-1) gives null, and getNumber throws for
   * this constant.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>APPLICATION_TYPE_MANUAL = 0;</code>
   */
  public static final int APPLICATION_TYPE_MANUAL_VALUE = 0;
  /**
   * <code>APPLICATION_TYPE_ATS = 1;</code>
   */
  public static final int APPLICATION_TYPE_ATS_VALUE = 1;
  /**
   * <code>APPLICATION_TYPE_PROFESSIONAL = 2;</code>
   */
  public static final int APPLICATION_TYPE_PROFESSIONAL_VALUE = 2;
  /**
   * <code>APPLICATION_TYPE_NON_PROFESSIONAL = 3;</code>
   */
  public static final int APPLICATION_TYPE_NON_PROFESSIONAL_VALUE = 3;
  /**
   * <code>APPLICATION_TYPE_TRADE_DESK = 4;</code>
   */
  public static final int APPLICATION_TYPE_TRADE_DESK_VALUE = 4;
  /**
   * <code>APPLICATION_TYPE_WALLBOARD = 5;</code>
   */
  public static final int APPLICATION_TYPE_WALLBOARD_VALUE = 5;
  /**
   * <code>APPLICATION_TYPE_SUB_VENDOR = 6;</code>
   */
  public static final int APPLICATION_TYPE_SUB_VENDOR_VALUE = 6;
  /**
   * <code>APPLICATION_TYPE_ATS_DISPLAY = 7;</code>
   */
  public static final int APPLICATION_TYPE_ATS_DISPLAY_VALUE = 7;
  /**
   * <code>APPLICATION_TYPE_FINANCIAL_PROFESSIONAL = 8;</code>
   */
  public static final int APPLICATION_TYPE_FINANCIAL_PROFESSIONAL_VALUE = 8;


  public final int getNumber() {
    // Throws IllegalArgumentException for UNRECOGNIZED, so code that encodes an application type
    // must check for it first.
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
  public static ApplicationType valueOf(int value) {
    // Gives the same result as forNumber, null included.
    return forNumber(value);
  }

  public static ApplicationType forNumber(int value) {
    switch (value) {
      // Codes 0 through 8 each map to one constant and match the constructor arguments above.
      case 0: return APPLICATION_TYPE_MANUAL;
      case 1: return APPLICATION_TYPE_ATS;
      case 2: return APPLICATION_TYPE_PROFESSIONAL;
      case 3: return APPLICATION_TYPE_NON_PROFESSIONAL;
      case 4: return APPLICATION_TYPE_TRADE_DESK;
      case 5: return APPLICATION_TYPE_WALLBOARD;
      case 6: return APPLICATION_TYPE_SUB_VENDOR;
      case 7: return APPLICATION_TYPE_ATS_DISPLAY;
      case 8: return APPLICATION_TYPE_FINANCIAL_PROFESSIONAL;
      // Codes outside 0..8, for example 9 or -1, return null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<ApplicationType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Anonymous map created once; findValueByNumber forwards to forNumber and so returns null for
   * unknown codes.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ApplicationType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ApplicationType>() {
          public ApplicationType findValueByNumber(int number) {
            return ApplicationType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return ApplicationTypeVerifier.INSTANCE;
  }

  private static final class ApplicationTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ApplicationTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // Accepts 0 through 8; for example, 8 passes and 9 fails.
            return ApplicationType.forNumber(number) != null;
          }
        };

  /**
   * Per-constant code, which cannot change after the constructor sets it.
   */
  private final int value;

  private ApplicationType(int value) {
    this.value = value;
  }
}
