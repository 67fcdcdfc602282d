/*
 * Gives each order-source-method number from 0 to 14 a named constant, with getNumber and
 * forNumber converting between the two for protobuf lite code. The numbers happen to equal the
 * ordinal positions, 0 through 14 with no gaps. Code should still use getNumber, since only it
 * rejects UNRECOGNIZED. forNumber returns null for any number outside 0 to 14, including -1. The
 * static value map and verifier accessors pass shared objects to the protobuf runtime.
 */
package com.melsanex.platform.service.cts.proto;

public enum Enums$OrderSourceMethod
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ORDER_SOURCE_METHOD_UNKNOWN = 0;</code>
   */
  ORDER_SOURCE_METHOD_UNKNOWN(0),
  /**
   * <code>ORDER_SOURCE_METHOD_CLICK = 1;</code>
   */
  ORDER_SOURCE_METHOD_CLICK(1),
  /**
   * <code>ORDER_SOURCE_METHOD_PROMPT = 2;</code>
   */
  ORDER_SOURCE_METHOD_PROMPT(2),
  /**
   * <code>ORDER_SOURCE_METHOD_PRICE_CONFIRM = 3;</code>
   */
  ORDER_SOURCE_METHOD_PRICE_CONFIRM(3),
  /**
   * <code>ORDER_SOURCE_METHOD_ORDER_TICKET = 4;</code>
   */
  ORDER_SOURCE_METHOD_ORDER_TICKET(4),
  /**
   * <code>ORDER_SOURCE_METHOD_KEY_ENTRY = 5;</code>
   */
  ORDER_SOURCE_METHOD_KEY_ENTRY(5),
  /**
   * <code>ORDER_SOURCE_METHOD_ORDER_LOAD_BAR = 6;</code>
   */
  ORDER_SOURCE_METHOD_ORDER_LOAD_BAR(6),
  /**
   * <code>ORDER_SOURCE_METHOD_CONTRACT_TICKET = 7;</code>
   */
  ORDER_SOURCE_METHOD_CONTRACT_TICKET(7),
  /**
   * <code>ORDER_SOURCE_METHOD_QUEUED_ORDER_TICKET = 8;</code>
   */
  ORDER_SOURCE_METHOD_QUEUED_ORDER_TICKET(8),
  /**
   * <code>ORDER_SOURCE_METHOD_CLEARING_HOUSE = 9;</code>
   */
  ORDER_SOURCE_METHOD_CLEARING_HOUSE(9),
  /**
   * <code>ORDER_SOURCE_METHOD_ELECTRONIC = 10;</code>
   */
  ORDER_SOURCE_METHOD_ELECTRONIC(10),
  /**
   * <code>ORDER_SOURCE_METHOD_OFF_FACILITY_SWAP = 11;</code>
   */
  ORDER_SOURCE_METHOD_OFF_FACILITY_SWAP(11),
  /**
   * <code>ORDER_SOURCE_METHOD_PIT = 12;</code>
   */
  ORDER_SOURCE_METHOD_PIT(12),
  /**
   * <code>ORDER_SOURCE_METHOD_REGISTERED_MARKET = 13;</code>
   */
  ORDER_SOURCE_METHOD_REGISTERED_MARKET(13),
  /**
   * <code>ORDER_SOURCE_METHOD_EX_PIT = 14;</code>
   */
  ORDER_SOURCE_METHOD_EX_PIT(14),
  /**
   * UNRECOGNIZED has ordinal 15 but stores -1. Because forNumber(-1) returns null, this constant
   * never comes out of a number lookup, and getNumber throws for it.
   */
  UNRECOGNIZED(-1),
  /**
   * Each _VALUE int below must equal its constant's constructor number and its forNumber case. For
   * example, ORDER_SOURCE_METHOD_EX_PIT appears as 14 in all three places.
   */
  ;

  /**
   * <code>ORDER_SOURCE_METHOD_UNKNOWN = 0;</code>
   */
  public static final int ORDER_SOURCE_METHOD_UNKNOWN_VALUE = 0;
  /**
   * <code>ORDER_SOURCE_METHOD_CLICK = 1;</code>
   */
  public static final int ORDER_SOURCE_METHOD_CLICK_VALUE = 1;
  /**
   * <code>ORDER_SOURCE_METHOD_PROMPT = 2;</code>
   */
  public static final int ORDER_SOURCE_METHOD_PROMPT_VALUE = 2;
  /**
   * <code>ORDER_SOURCE_METHOD_PRICE_CONFIRM = 3;</code>
   */
  public static final int ORDER_SOURCE_METHOD_PRICE_CONFIRM_VALUE = 3;
  /**
   * <code>ORDER_SOURCE_METHOD_ORDER_TICKET = 4;</code>
   */
  public static final int ORDER_SOURCE_METHOD_ORDER_TICKET_VALUE = 4;
  /**
   * <code>ORDER_SOURCE_METHOD_KEY_ENTRY = 5;</code>
   */
  public static final int ORDER_SOURCE_METHOD_KEY_ENTRY_VALUE = 5;
  /**
   * <code>ORDER_SOURCE_METHOD_ORDER_LOAD_BAR = 6;</code>
   */
  public static final int ORDER_SOURCE_METHOD_ORDER_LOAD_BAR_VALUE = 6;
  /**
   * <code>ORDER_SOURCE_METHOD_CONTRACT_TICKET = 7;</code>
   */
  public static final int ORDER_SOURCE_METHOD_CONTRACT_TICKET_VALUE = 7;
  /**
   * <code>ORDER_SOURCE_METHOD_QUEUED_ORDER_TICKET = 8;</code>
   */
  public static final int ORDER_SOURCE_METHOD_QUEUED_ORDER_TICKET_VALUE = 8;
  /**
   * <code>ORDER_SOURCE_METHOD_CLEARING_HOUSE = 9;</code>
   */
  public static final int ORDER_SOURCE_METHOD_CLEARING_HOUSE_VALUE = 9;
  /**
   * <code>ORDER_SOURCE_METHOD_ELECTRONIC = 10;</code>
   */
  public static final int ORDER_SOURCE_METHOD_ELECTRONIC_VALUE = 10;
  /**
   * <code>ORDER_SOURCE_METHOD_OFF_FACILITY_SWAP = 11;</code>
   */
  public static final int ORDER_SOURCE_METHOD_OFF_FACILITY_SWAP_VALUE = 11;
  /**
   * <code>ORDER_SOURCE_METHOD_PIT = 12;</code>
   */
  public static final int ORDER_SOURCE_METHOD_PIT_VALUE = 12;
  /**
   * <code>ORDER_SOURCE_METHOD_REGISTERED_MARKET = 13;</code>
   */
  public static final int ORDER_SOURCE_METHOD_REGISTERED_MARKET_VALUE = 13;
  /**
   * <code>ORDER_SOURCE_METHOD_EX_PIT = 14;</code>
   */
  public static final int ORDER_SOURCE_METHOD_EX_PIT_VALUE = 14;


  /**
   * Returns the stored number, for example 9 for ORDER_SOURCE_METHOD_CLEARING_HOUSE, after
   * rejecting UNRECOGNIZED with IllegalArgumentException rather than letting -1 out.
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
  public static Enums$OrderSourceMethod valueOf(int value) {
    // Delegates to forNumber, so it gives the same results, including null for unmatched numbers.
    return forNumber(value);
  }

  /**
   * The inverse of getNumber: forNumber(7) gives ORDER_SOURCE_METHOD_CONTRACT_TICKET, while 15 or
   * any negative reaches the default and yields null, which callers have to check before use.
   */
  public static Enums$OrderSourceMethod forNumber(int value) {
    switch (value) {
      case 0: return ORDER_SOURCE_METHOD_UNKNOWN;
      case 1: return ORDER_SOURCE_METHOD_CLICK;
      case 2: return ORDER_SOURCE_METHOD_PROMPT;
      case 3: return ORDER_SOURCE_METHOD_PRICE_CONFIRM;
      case 4: return ORDER_SOURCE_METHOD_ORDER_TICKET;
      case 5: return ORDER_SOURCE_METHOD_KEY_ENTRY;
      case 6: return ORDER_SOURCE_METHOD_ORDER_LOAD_BAR;
      case 7: return ORDER_SOURCE_METHOD_CONTRACT_TICKET;
      case 8: return ORDER_SOURCE_METHOD_QUEUED_ORDER_TICKET;
      case 9: return ORDER_SOURCE_METHOD_CLEARING_HOUSE;
      case 10: return ORDER_SOURCE_METHOD_ELECTRONIC;
      case 11: return ORDER_SOURCE_METHOD_OFF_FACILITY_SWAP;
      case 12: return ORDER_SOURCE_METHOD_PIT;
      case 13: return ORDER_SOURCE_METHOD_REGISTERED_MARKET;
      case 14: return ORDER_SOURCE_METHOD_EX_PIT;
      // The default covers everything outside 0 to 14, so UNRECOGNIZED is never returned from
      // here.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<Enums$OrderSourceMethod>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Created once at class initialisation, after all constants exist, and shared by every call to
   * internalGetValueMap.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Enums$OrderSourceMethod> internalValueMap =
        new OrderSourceMethodValueMap();

  /**
   * Hands out the shared OrderSourceMethodVerifier.INSTANCE rather than creating a verifier for
   * each call.
   */
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return OrderSourceMethodVerifier.INSTANCE;
  }


  /**
   * Fixed for each constant by the private constructor; only UNRECOGNIZED holds -1.
   */
  private final int value;

  private Enums$OrderSourceMethod(int value) {
    this.value = value;
  }
}
