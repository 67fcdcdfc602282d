/*
 * Maps each order change kind to a fixed integer wire number for protobuf lite messages, and maps
 * numbers back to kinds. getNumber turns a constant into its number, and forNumber turns a number
 * back into a constant or null. The value map and the verifier both go through forNumber, so its
 * switch is the one place that decides which numbers are known. UNRECOGNIZED stands for a number
 * outside that switch and has no number of its own to give back.
 */
package com.melsanex.platform.service.cts.proto;

public enum Enums$OrderChange
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * Numbers run without gaps from 0 to 35. A new constant needs its number here, a matching _VALUE
   * field and a case in forNumber, or forNumber will return null for it.
   */
  ORDER_CHANGE_NONE(0),
  ORDER_CHANGE_FAILED(1),
  ORDER_CHANGE_SUBMISSION_RISK_SUCCESS(2),
  ORDER_CHANGE_SUBMISSION_RISK_REJECTED(3),
  ORDER_CHANGE_SUBMISSION_SENT(4),
  ORDER_CHANGE_SUBMISSION_FAILED(5),
  ORDER_CHANGE_SUBMISSION_SUCCESS(6),
  ORDER_CHANGE_SUBMISSION_REJECTED(7),
  ORDER_CHANGE_REVISION_RISK_SUCCESS(8),
  ORDER_CHANGE_REVISION_RISK_FAILED(9),
  ORDER_CHANGE_REVISION_SENT(10),
  ORDER_CHANGE_REVISION_FAILED(11),
  ORDER_CHANGE_REVISION_SUCCESS(12),
  ORDER_CHANGE_REVISION_REJECTED(13),
  ORDER_CHANGE_PULL_RISK_SUCCESS(14),
  ORDER_CHANGE_PULL_RISK_FAILED(15),
  ORDER_CHANGE_PULL_SENT(16),
  ORDER_CHANGE_PULL_FAILED(17),
  ORDER_CHANGE_PULL_SUCCESS(18),
  ORDER_CHANGE_PULL_REJECTED(19),
  ORDER_CHANGE_TRADE(20),
  ORDER_CHANGE_TRADE_COMPLETED(21),
  ORDER_CHANGE_TRADE_BUSTED(22),
  ORDER_CHANGE_HANDOVER(23),
  ORDER_CHANGE_STATUS_REQUEST_RISK_SUCCESS(24),
  ORDER_CHANGE_STATUS_REQUEST_RISK_FAILED(25),
  ORDER_CHANGE_STATUS_REQUEST_SENT(26),
  ORDER_CHANGE_STATUS_REQUEST_FAILED(27),
  ORDER_CHANGE_STATUS_REQUEST_SUCCESS(28),
  ORDER_CHANGE_STATUS_REQUEST_REJECTED(29),
  ORDER_CHANGE_ROLLOVER(30),
  ORDER_CHANGE_TAG_SUCCESS(31),
  ORDER_CHANGE_TAG_FAILED(32),
  ORDER_CHANGE_ADD_PIT_TRADE_SUCCESS(33),
  ORDER_CHANGE_ADD_PIT_TRADE_FAILED(34),
  ORDER_CHANGE_ADD_PIT_TRADE_REJECTED(35),
  /**
   * The -1 is held in value only as a placeholder. No case in forNumber returns this constant, so
   * forNumber(-1) yields null, and getNumber throws rather than return -1.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * Unlike the enum constants, these plain int constants are compile-time values that can serve as
   * case labels in a switch over a raw wire number. Each one must equal the number passed to its
   * constant above.
   */
  public static final int ORDER_CHANGE_NONE_VALUE = 0;
  public static final int ORDER_CHANGE_FAILED_VALUE = 1;
  public static final int ORDER_CHANGE_SUBMISSION_RISK_SUCCESS_VALUE = 2;
  public static final int ORDER_CHANGE_SUBMISSION_RISK_REJECTED_VALUE = 3;
  public static final int ORDER_CHANGE_SUBMISSION_SENT_VALUE = 4;
  public static final int ORDER_CHANGE_SUBMISSION_FAILED_VALUE = 5;
  public static final int ORDER_CHANGE_SUBMISSION_SUCCESS_VALUE = 6;
  public static final int ORDER_CHANGE_SUBMISSION_REJECTED_VALUE = 7;
  public static final int ORDER_CHANGE_REVISION_RISK_SUCCESS_VALUE = 8;
  public static final int ORDER_CHANGE_REVISION_RISK_FAILED_VALUE = 9;
  public static final int ORDER_CHANGE_REVISION_SENT_VALUE = 10;
  public static final int ORDER_CHANGE_REVISION_FAILED_VALUE = 11;
  public static final int ORDER_CHANGE_REVISION_SUCCESS_VALUE = 12;
  public static final int ORDER_CHANGE_REVISION_REJECTED_VALUE = 13;
  public static final int ORDER_CHANGE_PULL_RISK_SUCCESS_VALUE = 14;
  public static final int ORDER_CHANGE_PULL_RISK_FAILED_VALUE = 15;
  public static final int ORDER_CHANGE_PULL_SENT_VALUE = 16;
  public static final int ORDER_CHANGE_PULL_FAILED_VALUE = 17;
  public static final int ORDER_CHANGE_PULL_SUCCESS_VALUE = 18;
  public static final int ORDER_CHANGE_PULL_REJECTED_VALUE = 19;
  public static final int ORDER_CHANGE_TRADE_VALUE = 20;
  public static final int ORDER_CHANGE_TRADE_COMPLETED_VALUE = 21;
  public static final int ORDER_CHANGE_TRADE_BUSTED_VALUE = 22;
  public static final int ORDER_CHANGE_HANDOVER_VALUE = 23;
  public static final int ORDER_CHANGE_STATUS_REQUEST_RISK_SUCCESS_VALUE = 24;
  public static final int ORDER_CHANGE_STATUS_REQUEST_RISK_FAILED_VALUE = 25;
  public static final int ORDER_CHANGE_STATUS_REQUEST_SENT_VALUE = 26;
  public static final int ORDER_CHANGE_STATUS_REQUEST_FAILED_VALUE = 27;
  public static final int ORDER_CHANGE_STATUS_REQUEST_SUCCESS_VALUE = 28;
  public static final int ORDER_CHANGE_STATUS_REQUEST_REJECTED_VALUE = 29;
  public static final int ORDER_CHANGE_ROLLOVER_VALUE = 30;
  public static final int ORDER_CHANGE_TAG_SUCCESS_VALUE = 31;
  public static final int ORDER_CHANGE_TAG_FAILED_VALUE = 32;
  public static final int ORDER_CHANGE_ADD_PIT_TRADE_SUCCESS_VALUE = 33;
  public static final int ORDER_CHANGE_ADD_PIT_TRADE_FAILED_VALUE = 34;
  public static final int ORDER_CHANGE_ADD_PIT_TRADE_REJECTED_VALUE = 35;


  /**
   * Returns the number given at construction, for example 20 for ORDER_CHANGE_TRADE.
   */
  @java.lang.Override
  public final int getNumber() {
    // UNRECOGNIZED has no real wire number, so asking for one is treated as a caller error and
    // throws IllegalArgumentException.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static Enums$OrderChange valueOf(int value) {
    // Overloads the implicit valueOf(String) that every Java enum has. This int form only
    // delegates, so it also returns null for unknown numbers.
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static Enums$OrderChange forNumber(int value) {
    // Unknown numbers, whether negative or above 35, give null rather than UNRECOGNIZED, so
    // callers must check for null. For example, 21 gives ORDER_CHANGE_TRADE_COMPLETED and 36 gives
    // null.
    switch (value) {
      case 0: return ORDER_CHANGE_NONE;
      case 1: return ORDER_CHANGE_FAILED;
      case 2: return ORDER_CHANGE_SUBMISSION_RISK_SUCCESS;
      case 3: return ORDER_CHANGE_SUBMISSION_RISK_REJECTED;
      case 4: return ORDER_CHANGE_SUBMISSION_SENT;
      case 5: return ORDER_CHANGE_SUBMISSION_FAILED;
      case 6: return ORDER_CHANGE_SUBMISSION_SUCCESS;
      case 7: return ORDER_CHANGE_SUBMISSION_REJECTED;
      case 8: return ORDER_CHANGE_REVISION_RISK_SUCCESS;
      case 9: return ORDER_CHANGE_REVISION_RISK_FAILED;
      case 10: return ORDER_CHANGE_REVISION_SENT;
      case 11: return ORDER_CHANGE_REVISION_FAILED;
      case 12: return ORDER_CHANGE_REVISION_SUCCESS;
      case 13: return ORDER_CHANGE_REVISION_REJECTED;
      case 14: return ORDER_CHANGE_PULL_RISK_SUCCESS;
      case 15: return ORDER_CHANGE_PULL_RISK_FAILED;
      case 16: return ORDER_CHANGE_PULL_SENT;
      case 17: return ORDER_CHANGE_PULL_FAILED;
      case 18: return ORDER_CHANGE_PULL_SUCCESS;
      case 19: return ORDER_CHANGE_PULL_REJECTED;
      case 20: return ORDER_CHANGE_TRADE;
      case 21: return ORDER_CHANGE_TRADE_COMPLETED;
      case 22: return ORDER_CHANGE_TRADE_BUSTED;
      case 23: return ORDER_CHANGE_HANDOVER;
      case 24: return ORDER_CHANGE_STATUS_REQUEST_RISK_SUCCESS;
      case 25: return ORDER_CHANGE_STATUS_REQUEST_RISK_FAILED;
      case 26: return ORDER_CHANGE_STATUS_REQUEST_SENT;
      case 27: return ORDER_CHANGE_STATUS_REQUEST_FAILED;
      case 28: return ORDER_CHANGE_STATUS_REQUEST_SUCCESS;
      case 29: return ORDER_CHANGE_STATUS_REQUEST_REJECTED;
      case 30: return ORDER_CHANGE_ROLLOVER;
      case 31: return ORDER_CHANGE_TAG_SUCCESS;
      case 32: return ORDER_CHANGE_TAG_FAILED;
      case 33: return ORDER_CHANGE_ADD_PIT_TRADE_SUCCESS;
      case 34: return ORDER_CHANGE_ADD_PIT_TRADE_FAILED;
      case 35: return ORDER_CHANGE_ADD_PIT_TRADE_REJECTED;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<Enums$OrderChange>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Shared, stateless lookup object handed out by internalGetValueMap. It keeps no table of its
   * own and defers to forNumber, so the two always agree.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Enums$OrderChange> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<Enums$OrderChange>() {
          public Enums$OrderChange findValueByNumber(int number) {
            return Enums$OrderChange.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    // Returns the single shared verifier instance instead of creating a new one on each call.
    return OrderChangeVerifier.INSTANCE;
  }

  private static final class OrderChangeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new OrderChangeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // A number is in range exactly when forNumber knows it: 0 through 35 pass, while -1
            // and 36 fail.
            return Enums$OrderChange.forNumber(number) != null;
          }
        };

  /**
   * The wire number fixed at construction, read only through getNumber.
   */
  private final int value;

  private Enums$OrderChange(int value) {
    this.value = value;
  }
}
