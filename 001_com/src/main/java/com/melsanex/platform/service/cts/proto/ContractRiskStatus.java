/*
 * Maps contract risk states to wire numbers 0 through 6, where 0 means no known issue. All
 * number-to-constant conversion goes through forNumber. valueOf, the EnumLiteMap from
 * internalGetValueMap and the verifier from internalGetVerifier are thin wrappers over it, so a
 * new state needs both a constant and a case there. getNumber converts back and throws for
 * UNRECOGNIZED.
 */
package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf enum {@code ContractRiskStatus}
 */
public enum ContractRiskStatus
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <pre>
   * No known issue
   * </pre>
   *
   * <code>CONTRACT_RISK_STATUS_NONE = 0;</code>
   */
  CONTRACT_RISK_STATUS_NONE(0),
  /**
   * <code>CONTRACT_RISK_STATUS_DAY_TRADING = 1;</code>
   */
  CONTRACT_RISK_STATUS_DAY_TRADING(1),
  /**
   * <code>CONTRACT_RISK_STATUS_ALERTING = 2;</code>
   */
  CONTRACT_RISK_STATUS_ALERTING(2),
  /**
   * <code>CONTRACT_RISK_STATUS_LIQUIDATION = 3;</code>
   */
  CONTRACT_RISK_STATUS_LIQUIDATION(3),
  /**
   * <code>CONTRACT_RISK_STATUS_LIQUIDATION_WAITING = 4;</code>
   */
  CONTRACT_RISK_STATUS_LIQUIDATION_WAITING(4),
  /**
   * <code>CONTRACT_RISK_STATUS_BLOCK_EXPIRATION_LIQUIDATION = 5;</code>
   */
  CONTRACT_RISK_STATUS_BLOCK_EXPIRATION_LIQUIDATION(5),
  /**
   * <code>CONTRACT_RISK_STATUS_PRICE_LIMIT_LIQUIDATION = 6;</code>
   */
  CONTRACT_RISK_STATUS_PRICE_LIMIT_LIQUIDATION(6),
  /**
   * Marks a number this enum does not know. forNumber returns null rather than this constant, and
   * getNumber throws for it, so it cannot be turned back into -1.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <pre>
   * No known issue
   * </pre>
   *
   * <code>CONTRACT_RISK_STATUS_NONE = 0;</code>
   */
  public static final int CONTRACT_RISK_STATUS_NONE_VALUE = 0;
  /**
   * <code>CONTRACT_RISK_STATUS_DAY_TRADING = 1;</code>
   */
  public static final int CONTRACT_RISK_STATUS_DAY_TRADING_VALUE = 1;
  /**
   * <code>CONTRACT_RISK_STATUS_ALERTING = 2;</code>
   */
  public static final int CONTRACT_RISK_STATUS_ALERTING_VALUE = 2;
  /**
   * <code>CONTRACT_RISK_STATUS_LIQUIDATION = 3;</code>
   */
  public static final int CONTRACT_RISK_STATUS_LIQUIDATION_VALUE = 3;
  /**
   * <code>CONTRACT_RISK_STATUS_LIQUIDATION_WAITING = 4;</code>
   */
  public static final int CONTRACT_RISK_STATUS_LIQUIDATION_WAITING_VALUE = 4;
  /**
   * <code>CONTRACT_RISK_STATUS_BLOCK_EXPIRATION_LIQUIDATION = 5;</code>
   */
  public static final int CONTRACT_RISK_STATUS_BLOCK_EXPIRATION_LIQUIDATION_VALUE = 5;
  /**
   * <code>CONTRACT_RISK_STATUS_PRICE_LIMIT_LIQUIDATION = 6;</code>
   */
  public static final int CONTRACT_RISK_STATUS_PRICE_LIMIT_LIQUIDATION_VALUE = 6;


  /**
   * Returns the constructor argument, for example 4 for CONTRACT_RISK_STATUS_LIQUIDATION_WAITING.
   * Throws for UNRECOGNIZED.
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
  public static ContractRiskStatus valueOf(int value) {
    return forNumber(value);
  }

  /**
   * A number outside 0 to 6, such as 7 or -1, yields null.
   */
  public static ContractRiskStatus forNumber(int value) {
    switch (value) {
      case 0: return CONTRACT_RISK_STATUS_NONE;
      case 1: return CONTRACT_RISK_STATUS_DAY_TRADING;
      case 2: return CONTRACT_RISK_STATUS_ALERTING;
      case 3: return CONTRACT_RISK_STATUS_LIQUIDATION;
      case 4: return CONTRACT_RISK_STATUS_LIQUIDATION_WAITING;
      case 5: return CONTRACT_RISK_STATUS_BLOCK_EXPIRATION_LIQUIDATION;
      case 6: return CONTRACT_RISK_STATUS_PRICE_LIMIT_LIQUIDATION;
      default: return null;
    }
  }

  /**
   * Exposes the single shared map. Its findValueByNumber just calls forNumber, so it also returns
   * null for unknown numbers.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<ContractRiskStatus>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ContractRiskStatus> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ContractRiskStatus>() {
          public ContractRiskStatus findValueByNumber(int number) {
            return ContractRiskStatus.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return ContractRiskStatusVerifier.instance;
  }

  private static final class ContractRiskStatusVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           instance = new ContractRiskStatusVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // True exactly for 0 through 6.
            return ContractRiskStatus.forNumber(number) != null;
          }
        };

  /**
   * Wire number held by each constant. It is final, so each constant keeps the number it was
   * declared with.
   */
  private final int value;

  private ContractRiskStatus(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:ContractRiskStatus)
}
