package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * <pre>
 *Enums for If_Touched orders.
 </pre>
 *
 * Protobuf enum {@code RequestBracketOrder.Condition}
 */
public enum RequestBracketOrderOuterClass$RequestBracketOrder$Condition
    implements Internal.EnumLite {
  /**
   * <code>EQUAL_TO = 1;</code>
   */
  EQUAL_TO(1),
  /**
   * <code>NOT_EQUAL_TO = 2;</code>
   */
  NOT_EQUAL_TO(2),
  /**
   * <code>GREATER_THAN = 3;</code>
   */
  GREATER_THAN(3),
  /**
   * <code>GREATER_THAN_EQUAL_TO = 4;</code>
   */
  GREATER_THAN_EQUAL_TO(4),
  /**
   * <code>LESSER_THAN = 5;</code>
   */
  LESSER_THAN(5),
  /**
   * <code>LESSER_THAN_EQUAL_TO = 6;</code>
   */
  LESSER_THAN_EQUAL_TO(6),
  ;

  /**
   * <code>EQUAL_TO = 1;</code>
   */
  public static final int EQUAL_TO_VALUE = 1;
  /**
   * <code>NOT_EQUAL_TO = 2;</code>
   */
  public static final int NOT_EQUAL_TO_VALUE = 2;
  /**
   * <code>GREATER_THAN = 3;</code>
   */
  public static final int GREATER_THAN_VALUE = 3;
  /**
   * <code>GREATER_THAN_EQUAL_TO = 4;</code>
   */
  public static final int GREATER_THAN_EQUAL_TO_VALUE = 4;
  /**
   * <code>LESSER_THAN = 5;</code>
   */
  public static final int LESSER_THAN_VALUE = 5;
  /**
   * <code>LESSER_THAN_EQUAL_TO = 6;</code>
   */
  public static final int LESSER_THAN_EQUAL_TO_VALUE = 6;


  /**
   * This is the number written on the wire, not the ordinal, so EQUAL_TO gives 1 while its ordinal
   * is 0.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestBracketOrderOuterClass$RequestBracketOrder$Condition valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestBracketOrderOuterClass$RequestBracketOrder$Condition forNumber(int value) {
    // Numbers start at 1 and end at 6, so 0 and anything above 6 have no constant and return null.
    switch (value) {
      case 1: return EQUAL_TO;
      case 2: return NOT_EQUAL_TO;
      case 3: return GREATER_THAN;
      case 4: return GREATER_THAN_EQUAL_TO;
      case 5: return LESSER_THAN;
      case 6: return LESSER_THAN_EQUAL_TO;
      // Unknown wire numbers return null instead of throwing, so callers must check before using
      // the result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$Condition>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The lookup map delegates to forNumber, so it and the switch cannot disagree.
   */
  private static final Internal.EnumLiteMap<
      RequestBracketOrderOuterClass$RequestBracketOrder$Condition> internalValueMap =
        new Internal.EnumLiteMap<RequestBracketOrderOuterClass$RequestBracketOrder$Condition>() {
          @Override
          public RequestBracketOrderOuterClass$RequestBracketOrder$Condition findValueByNumber(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$Condition.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return ConditionVerifier.INSTANCE;
  }

  /**
   * The verifier counts a number as in range exactly when forNumber maps it to a constant, so 1 to
   * 6 pass and 7 fails.
   */
  private static final class ConditionVerifier implements
       Internal.EnumVerifier { 
          static final Internal.EnumVerifier           INSTANCE = new ConditionVerifier();

          @Override
          public boolean isInRange(int number) {
            return RequestBracketOrderOuterClass$RequestBracketOrder$Condition.forNumber(number) != null;
          }
        };

  private final int value;

  private RequestBracketOrderOuterClass$RequestBracketOrder$Condition(int value) {
    this.value = value;
  }
}
