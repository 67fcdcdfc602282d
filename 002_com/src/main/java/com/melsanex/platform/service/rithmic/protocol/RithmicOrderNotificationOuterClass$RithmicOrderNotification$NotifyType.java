package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * ORDER_RCVD_FROM_CLNT = 1;
 * MODIFY_RCVD_FROM_CLNT = 2;
 * CANCEL_RCVD_FROM_CLNT = 3;
 * OPEN_PENDING = 4;
 * MODIFY_PENDING = 5;
 * CANCEL_PENDING = 6;
 * ORDER_RCVD_BY_EXCH_GTWY = 7;
 * MODIFY_RCVD_BY_EXCH_GTWY = 8;
 * CANCEL_RCVD_BY_EXCH_GTWY = 9;
 * ORDER_SENT_TO_EXCH = 10;
 * MODIFY_SENT_TO_EXCH = 11;
 * CANCEL_SENT_TO_EXCH = 12;
 * OPEN = 13;
 * MODIFIED = 14;
 * COMPLETE = 15;
 * MODIFICATION_FAILED = 16;
 * CANCELLATION_FAILED = 17;
 * TRIGGER_PENDING = 18;
 * GENERIC = 19;
 * LINK_ORDERS_FAILED = 20;
 * </pre>
 */
public enum RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ORDER_RCVD_FROM_CLNT = 1;</code>
   */
  ORDER_RCVD_FROM_CLNT(1),
  /**
   * <code>MODIFY_RCVD_FROM_CLNT = 2;</code>
   */
  MODIFY_RCVD_FROM_CLNT(2),
  /**
   * <code>CANCEL_RCVD_FROM_CLNT = 3;</code>
   */
  CANCEL_RCVD_FROM_CLNT(3),
  /**
   * <code>OPEN_PENDING = 4;</code>
   */
  OPEN_PENDING(4),
  /**
   * <code>MODIFY_PENDING = 5;</code>
   */
  MODIFY_PENDING(5),
  /**
   * <code>CANCEL_PENDING = 6;</code>
   */
  CANCEL_PENDING(6),
  /**
   * <code>ORDER_RCVD_BY_EXCH_GTWY = 7;</code>
   */
  ORDER_RCVD_BY_EXCH_GTWY(7),
  /**
   * <code>MODIFY_RCVD_BY_EXCH_GTWY = 8;</code>
   */
  MODIFY_RCVD_BY_EXCH_GTWY(8),
  /**
   * <code>CANCEL_RCVD_BY_EXCH_GTWY = 9;</code>
   */
  CANCEL_RCVD_BY_EXCH_GTWY(9),
  /**
   * <code>ORDER_SENT_TO_EXCH = 10;</code>
   */
  ORDER_SENT_TO_EXCH(10),
  /**
   * <code>MODIFY_SENT_TO_EXCH = 11;</code>
   */
  MODIFY_SENT_TO_EXCH(11),
  /**
   * <code>CANCEL_SENT_TO_EXCH = 12;</code>
   */
  CANCEL_SENT_TO_EXCH(12),
  /**
   * <code>OPEN = 13;</code>
   */
  OPEN(13),
  /**
   * <code>MODIFIED = 14;</code>
   */
  MODIFIED(14),
  /**
   * <code>COMPLETE = 15;</code>
   */
  COMPLETE(15),
  /**
   * <code>MODIFICATION_FAILED = 16;</code>
   */
  MODIFICATION_FAILED(16),
  /**
   * <code>CANCELLATION_FAILED = 17;</code>
   */
  CANCELLATION_FAILED(17),
  /**
   * <code>TRIGGER_PENDING = 18;</code>
   */
  TRIGGER_PENDING(18),
  /**
   * <code>GENERIC = 19;</code>
   */
  GENERIC(19),
  /**
   * <code>LINK_ORDERS_FAILED = 20;</code>
   */
  LINK_ORDERS_FAILED(20),
  ;

  /**
   * <code>ORDER_RCVD_FROM_CLNT = 1;</code>
   */
  public static final int ORDER_RCVD_FROM_CLNT_VALUE = 1;
  /**
   * <code>MODIFY_RCVD_FROM_CLNT = 2;</code>
   */
  public static final int MODIFY_RCVD_FROM_CLNT_VALUE = 2;
  /**
   * <code>CANCEL_RCVD_FROM_CLNT = 3;</code>
   */
  public static final int CANCEL_RCVD_FROM_CLNT_VALUE = 3;
  /**
   * <code>OPEN_PENDING = 4;</code>
   */
  public static final int OPEN_PENDING_VALUE = 4;
  /**
   * <code>MODIFY_PENDING = 5;</code>
   */
  public static final int MODIFY_PENDING_VALUE = 5;
  /**
   * <code>CANCEL_PENDING = 6;</code>
   */
  public static final int CANCEL_PENDING_VALUE = 6;
  /**
   * <code>ORDER_RCVD_BY_EXCH_GTWY = 7;</code>
   */
  public static final int ORDER_RCVD_BY_EXCH_GTWY_VALUE = 7;
  /**
   * <code>MODIFY_RCVD_BY_EXCH_GTWY = 8;</code>
   */
  public static final int MODIFY_RCVD_BY_EXCH_GTWY_VALUE = 8;
  /**
   * <code>CANCEL_RCVD_BY_EXCH_GTWY = 9;</code>
   */
  public static final int CANCEL_RCVD_BY_EXCH_GTWY_VALUE = 9;
  /**
   * <code>ORDER_SENT_TO_EXCH = 10;</code>
   */
  public static final int ORDER_SENT_TO_EXCH_VALUE = 10;
  /**
   * <code>MODIFY_SENT_TO_EXCH = 11;</code>
   */
  public static final int MODIFY_SENT_TO_EXCH_VALUE = 11;
  /**
   * <code>CANCEL_SENT_TO_EXCH = 12;</code>
   */
  public static final int CANCEL_SENT_TO_EXCH_VALUE = 12;
  /**
   * <code>OPEN = 13;</code>
   */
  public static final int OPEN_VALUE = 13;
  /**
   * <code>MODIFIED = 14;</code>
   */
  public static final int MODIFIED_VALUE = 14;
  /**
   * <code>COMPLETE = 15;</code>
   */
  public static final int COMPLETE_VALUE = 15;
  /**
   * <code>MODIFICATION_FAILED = 16;</code>
   */
  public static final int MODIFICATION_FAILED_VALUE = 16;
  /**
   * <code>CANCELLATION_FAILED = 17;</code>
   */
  public static final int CANCELLATION_FAILED_VALUE = 17;
  /**
   * <code>TRIGGER_PENDING = 18;</code>
   */
  public static final int TRIGGER_PENDING_VALUE = 18;
  /**
   * <code>GENERIC = 19;</code>
   */
  public static final int GENERIC_VALUE = 19;
  /**
   * <code>LINK_ORDERS_FAILED = 20;</code>
   */
  public static final int LINK_ORDERS_FAILED_VALUE = 20;


  /**
   * Returns the protocol number rather than the declaration position. For example, OPEN is the
   * thirteenth entry, so its ordinal is 12 but its number is 13. Code that stores or compares
   * these numbers must use this method, not ordinal().
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType forNumber(int value) {
    // The cases are dense and run in the same order as the declarations. When adding a type, add
    // its entry, its _VALUE constant and its case together, using the next unused number, and
    // never reuse or renumber an existing one.
    switch (value) {
      case 1: return ORDER_RCVD_FROM_CLNT;
      case 2: return MODIFY_RCVD_FROM_CLNT;
      case 3: return CANCEL_RCVD_FROM_CLNT;
      case 4: return OPEN_PENDING;
      case 5: return MODIFY_PENDING;
      case 6: return CANCEL_PENDING;
      case 7: return ORDER_RCVD_BY_EXCH_GTWY;
      case 8: return MODIFY_RCVD_BY_EXCH_GTWY;
      case 9: return CANCEL_RCVD_BY_EXCH_GTWY;
      case 10: return ORDER_SENT_TO_EXCH;
      case 11: return MODIFY_SENT_TO_EXCH;
      case 12: return CANCEL_SENT_TO_EXCH;
      case 13: return OPEN;
      case 14: return MODIFIED;
      case 15: return COMPLETE;
      case 16: return MODIFICATION_FAILED;
      case 17: return CANCELLATION_FAILED;
      case 18: return TRIGGER_PENDING;
      case 19: return GENERIC;
      case 20: return LINK_ORDERS_FAILED;
      // Any number outside 1 to 20 returns null. A notification type added later will therefore
      // decode to null here, and message handlers must allow for that instead of assuming a type
      // is always present.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType> internalValueMap =
        new RithmicNotifyTypeMap();

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    // The verifier and forNumber have to agree on which numbers 1 to 20 are valid; if either one
    // changes alone, a parsed value can pass verification and still resolve to null.
    return RithmicNotifyTypeVerifier.INSTANCE;
  }

  private final int value;

  private RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType(int value) {
    this.value = value;
  }
}
