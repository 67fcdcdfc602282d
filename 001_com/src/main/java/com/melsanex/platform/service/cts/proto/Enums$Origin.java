/*
 * Gives the origin numbers 0 to 12 named constants and converts both ways for protobuf lite code.
 * getNumber reads the number each constant stored at construction, and forNumber switches from a
 * number back to its constant. Numbers outside 0 to 12 map to null, not to UNRECOGNIZED, and
 * getNumber throws for UNRECOGNIZED, so that constant can never go out as a number and come back.
 * The value map and verifier are static shared objects handed to the protobuf runtime.
 */
package com.melsanex.platform.service.cts.proto;

public enum Enums$Origin
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ORIGIN_UNDEFINED = 0;</code>
   */
  ORIGIN_UNDEFINED(0),
  /**
   * <code>ORIGIN_CUSTOMER = 1;</code>
   */
  ORIGIN_CUSTOMER(1),
  /**
   * <code>ORIGIN_NON_CUSTOMER = 2;</code>
   */
  ORIGIN_NON_CUSTOMER(2),
  /**
   * <code>ORIGIN_OTHER_MEMBERS = 3;</code>
   */
  ORIGIN_OTHER_MEMBERS(3),
  /**
   * <code>ORIGIN_FLOOR_BROKERS = 4;</code>
   */
  ORIGIN_FLOOR_BROKERS(4),
  /**
   * <code>ORIGIN_POSTING_NONE = 5;</code>
   */
  ORIGIN_POSTING_NONE(5),
  /**
   * <code>ORIGIN_POSTING_MANUAL = 6;</code>
   */
  ORIGIN_POSTING_MANUAL(6),
  /**
   * <code>ORIGIN_POSTING_AUTOMATIC = 7;</code>
   */
  ORIGIN_POSTING_AUTOMATIC(7),
  /**
   * <code>ORIGIN_POSTING_GIVE_UP = 8;</code>
   */
  ORIGIN_POSTING_GIVE_UP(8),
  /**
   * <code>ORIGIN_POSTING_AUTO_AND_ACT_AUTHORISATION = 9;</code>
   */
  ORIGIN_POSTING_AUTO_AND_ACT_AUTHORISATION(9),
  /**
   * <code>ORIGIN_POSTING_MANUAL_AND_ACT_AUTHORISATION = 10;</code>
   */
  ORIGIN_POSTING_MANUAL_AND_ACT_AUTHORISATION(10),
  /**
   * <code>ORIGIN_PRINCIPAL = 11;</code>
   */
  ORIGIN_PRINCIPAL(11),
  /**
   * <code>ORIGIN_MARKET_MAKER = 12;</code>
   */
  ORIGIN_MARKET_MAKER(12),
  /**
   * Because UNRECOGNIZED is listed last with -1, the constants before it keep ordinals equal to
   * their numbers 0 to 12. getNumber, not ordinal(), is still the call to use for the number,
   * since getNumber rejects this constant.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ORIGIN_UNDEFINED = 0;</code>
   */
  public static final int ORIGIN_UNDEFINED_VALUE = 0;
  /**
   * <code>ORIGIN_CUSTOMER = 1;</code>
   */
  public static final int ORIGIN_CUSTOMER_VALUE = 1;
  /**
   * <code>ORIGIN_NON_CUSTOMER = 2;</code>
   */
  public static final int ORIGIN_NON_CUSTOMER_VALUE = 2;
  /**
   * <code>ORIGIN_OTHER_MEMBERS = 3;</code>
   */
  public static final int ORIGIN_OTHER_MEMBERS_VALUE = 3;
  /**
   * <code>ORIGIN_FLOOR_BROKERS = 4;</code>
   */
  public static final int ORIGIN_FLOOR_BROKERS_VALUE = 4;
  /**
   * <code>ORIGIN_POSTING_NONE = 5;</code>
   */
  public static final int ORIGIN_POSTING_NONE_VALUE = 5;
  /**
   * <code>ORIGIN_POSTING_MANUAL = 6;</code>
   */
  public static final int ORIGIN_POSTING_MANUAL_VALUE = 6;
  /**
   * <code>ORIGIN_POSTING_AUTOMATIC = 7;</code>
   */
  public static final int ORIGIN_POSTING_AUTOMATIC_VALUE = 7;
  /**
   * <code>ORIGIN_POSTING_GIVE_UP = 8;</code>
   */
  public static final int ORIGIN_POSTING_GIVE_UP_VALUE = 8;
  /**
   * <code>ORIGIN_POSTING_AUTO_AND_ACT_AUTHORISATION = 9;</code>
   */
  public static final int ORIGIN_POSTING_AUTO_AND_ACT_AUTHORISATION_VALUE = 9;
  /**
   * <code>ORIGIN_POSTING_MANUAL_AND_ACT_AUTHORISATION = 10;</code>
   */
  public static final int ORIGIN_POSTING_MANUAL_AND_ACT_AUTHORISATION_VALUE = 10;
  /**
   * <code>ORIGIN_PRINCIPAL = 11;</code>
   */
  public static final int ORIGIN_PRINCIPAL_VALUE = 11;
  /**
   * <code>ORIGIN_MARKET_MAKER = 12;</code>
   */
  public static final int ORIGIN_MARKET_MAKER_VALUE = 12;


  /**
   * ORIGIN_MARKET_MAKER gives 12. UNRECOGNIZED throws IllegalArgumentException rather than
   * returning -1.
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
  public static Enums$Origin valueOf(int value) {
    return forNumber(value);
  }

  /**
   * forNumber(8) returns ORIGIN_POSTING_GIVE_UP. Both 13 and -1 fall to the default and return
   * null, so a result from this method may be null.
   */
  public static Enums$Origin forNumber(int value) {
    switch (value) {
      case 0: return ORIGIN_UNDEFINED;
      case 1: return ORIGIN_CUSTOMER;
      case 2: return ORIGIN_NON_CUSTOMER;
      case 3: return ORIGIN_OTHER_MEMBERS;
      case 4: return ORIGIN_FLOOR_BROKERS;
      case 5: return ORIGIN_POSTING_NONE;
      case 6: return ORIGIN_POSTING_MANUAL;
      case 7: return ORIGIN_POSTING_AUTOMATIC;
      case 8: return ORIGIN_POSTING_GIVE_UP;
      case 9: return ORIGIN_POSTING_AUTO_AND_ACT_AUTHORISATION;
      case 10: return ORIGIN_POSTING_MANUAL_AND_ACT_AUTHORISATION;
      case 11: return ORIGIN_PRINCIPAL;
      case 12: return ORIGIN_MARKET_MAKER;
      // Every number without a case, including -1 and anything above 12, returns null here.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<Enums$Origin>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Static final, so there is one map instance, built after the constants and returned by every
   * internalGetValueMap call.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Enums$Origin> internalValueMap =
        new OriginValueMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    // Returns the shared OriginVerifier.INSTANCE; no verifier is created per call.
    return OriginVerifier.INSTANCE;
  }


  /**
   * Set once for each constant by the constructor below. Each number here must match the _VALUE
   * field and forNumber case for that constant.
   */
  private final int value;

  private Enums$Origin(int value) {
    this.value = value;
  }
}
