/*
 * Maps the fee categories carried in protobuf messages to the wire numbers 0 through 5 and back.
 * forNumber holds the only number-to-constant switch. valueOf, the EnumLiteMap returned by
 * internalGetValueMap and the verifier from internalGetVerifier all call it, so a number outside
 * 0..5 comes back as null or as not in range. getNumber goes the other way and refuses
 * UNRECOGNIZED, which holds -1 and so has no usable number of its own.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code BillingFee}
 */
public enum BillingFee
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>BILLING_FEE_UNDEFINED = 0;</code>
   */
  BILLING_FEE_UNDEFINED(0),
  /**
   * <code>BILLING_FEE_CUSTOMER = 1;</code>
   */
  BILLING_FEE_CUSTOMER(1),
  /**
   * <code>BILLING_FEE_EQUITY_MEMBER = 2;</code>
   */
  BILLING_FEE_EQUITY_MEMBER(2),
  /**
   * <code>BILLING_FEE_FIRM_106HJ = 3;</code>
   */
  BILLING_FEE_FIRM_106HJ(3),
  /**
   * <code>BILLING_FEE_LESSEE_106F_EMPLOYEE = 4;</code>
   */
  BILLING_FEE_LESSEE_106F_EMPLOYEE(4),
  /**
   * <code>BILLING_FEE_CBOE_MEMBER = 5;</code>
   */
  BILLING_FEE_CBOE_MEMBER(5),
  /**
   * Stands for a number that forNumber does not know. forNumber never returns it and yields null
   * instead, and getNumber throws for it rather than return its -1.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>BILLING_FEE_UNDEFINED = 0;</code>
   */
  public static final int BILLING_FEE_UNDEFINED_VALUE = 0;
  /**
   * <code>BILLING_FEE_CUSTOMER = 1;</code>
   */
  public static final int BILLING_FEE_CUSTOMER_VALUE = 1;
  /**
   * <code>BILLING_FEE_EQUITY_MEMBER = 2;</code>
   */
  public static final int BILLING_FEE_EQUITY_MEMBER_VALUE = 2;
  /**
   * <code>BILLING_FEE_FIRM_106HJ = 3;</code>
   */
  public static final int BILLING_FEE_FIRM_106HJ_VALUE = 3;
  /**
   * <code>BILLING_FEE_LESSEE_106F_EMPLOYEE = 4;</code>
   */
  public static final int BILLING_FEE_LESSEE_106F_EMPLOYEE_VALUE = 4;
  /**
   * <code>BILLING_FEE_CBOE_MEMBER = 5;</code>
   */
  public static final int BILLING_FEE_CBOE_MEMBER_VALUE = 5;


  /**
   * Returns the number passed to the constructor, for example 3 for BILLING_FEE_FIRM_106HJ. For
   * UNRECOGNIZED it throws IllegalArgumentException instead of returning -1.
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
  public static BillingFee valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Returns null for any number without a case, for example 6 or -1, so callers must check for
   * null before using the result.
   */
  public static BillingFee forNumber(int value) {
    switch (value) {
      case 0: return BILLING_FEE_UNDEFINED;
      case 1: return BILLING_FEE_CUSTOMER;
      case 2: return BILLING_FEE_EQUITY_MEMBER;
      case 3: return BILLING_FEE_FIRM_106HJ;
      case 4: return BILLING_FEE_LESSEE_106F_EMPLOYEE;
      case 5: return BILLING_FEE_CBOE_MEMBER;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<BillingFee>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      BillingFee> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<BillingFee>() {
          public BillingFee findValueByNumber(int number) {
            return BillingFee.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return BillingFeeVerifier.INSTANCE;
  }

  /**
   * isInRange is true exactly when forNumber finds a constant, so the accepted set is 0 through 5.
   * A new constant needs its own case in forNumber before it can pass this check.
   */
  private static final class BillingFeeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new BillingFeeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return BillingFee.forNumber(number) != null;
          }
        };

  /**
   * Wire number fixed for each constant at construction and read only through getNumber.
   */
  private final int value;

  private BillingFee(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:BillingFee)
}
