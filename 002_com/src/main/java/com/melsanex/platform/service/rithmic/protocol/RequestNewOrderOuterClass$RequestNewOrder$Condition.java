/*
 * Maps the wire numbers 1 to 6 of a comparison condition for the new-order request to enum
 * constants and back, for protobuf lite message code. getNumber gives the number a constant is
 * written with, and forNumber turns a read number into a constant or null. The deprecated valueOf,
 * the value map and the verifier all route through forNumber, so its switch alone decides which
 * numbers are known.
 */
package com.melsanex.platform.service.rithmic.protocol;

public enum RequestNewOrderOuterClass$RequestNewOrder$Condition
    implements com.google.protobuf.Internal.EnumLite {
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
  /**
   * The lone semicolon ends the constant list; the number in parentheses is the one written on the
   * wire, not the ordinal, so EQUAL_TO has ordinal 0 but number 1.
   */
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
   * Returns the number fixed at construction, not ordinal(), so reordering the constants leaves
   * the encoded values unchanged.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RequestNewOrderOuterClass$RequestNewOrder$Condition valueOf(int value) {
    return forNumber(value);
  }

  public static RequestNewOrderOuterClass$RequestNewOrder$Condition forNumber(int value) {
    switch (value) {
      case 1: return EQUAL_TO;
      case 2: return NOT_EQUAL_TO;
      case 3: return GREATER_THAN;
      case 4: return GREATER_THAN_EQUAL_TO;
      case 5: return LESSER_THAN;
      case 6: return LESSER_THAN_EQUAL_TO;
      // Any number outside 1 to 6, including 0 and negatives, yields null instead of an exception,
      // so callers must check for null; forNumber(7) returns null.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$Condition>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * One shared stateless instance; findValueByNumber defers to forNumber, so a lookup through the
   * map and a direct call always agree.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestNewOrderOuterClass$RequestNewOrder$Condition> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestNewOrderOuterClass$RequestNewOrder$Condition>() {
          public RequestNewOrderOuterClass$RequestNewOrder$Condition findValueByNumber(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$Condition.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return NewOrderConditionVerifier.INSTANCE;
  }

  /**
   * A number is in range exactly when forNumber finds a constant for it, so 1 to 6 pass and 0 or 7
   * fail.
   */
  private static final class NewOrderConditionVerifier
       implements com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new NewOrderConditionVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return RequestNewOrderOuterClass$RequestNewOrder$Condition.forNumber(number) != null;
          }
        };

  /**
   * Set once by the private constructor and final, so each constant's number cannot change at run
   * time.
   */
  private final int value;

  private RequestNewOrderOuterClass$RequestNewOrder$Condition(int value) {
    this.value = value;
  }
}
