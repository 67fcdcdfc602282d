package com.melsanex.platform.service.rithmic.protocol;

/**
 * Relational test for an if-touched order, kept on the wire as its number 1 to 6; there is no zero
 * entry.
 */
public enum RequestModifyOrderOuterClass$RequestModifyOrder$Condition
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <pre>
   * = 
   * </pre>
   *
   * <code>EQUAL_TO = 1;</code>
   */
  EQUAL_TO(1),
  /**
   * <pre>
   * != 
   * </pre>
   *
   * <code>NOT_EQUAL_TO = 2;</code>
   */
  NOT_EQUAL_TO(2),
  /**
   * <pre>
   * &gt; 
   * </pre>
   *
   * <code>GREATER_THAN = 3;</code>
   */
  GREATER_THAN(3),
  /**
   * <pre>
   * &gt;= 
   * </pre>
   *
   * <code>GREATER_THAN_EQUAL_TO = 4;</code>
   */
  GREATER_THAN_EQUAL_TO(4),
  /**
   * <pre>
   * &lt; 
   * </pre>
   *
   * <code>LESSER_THAN = 5;</code>
   */
  LESSER_THAN(5),
  /**
   * <pre>
   * &lt;= 
   * </pre>
   *
   * <code>LESSER_THAN_EQUAL_TO = 6;</code>
   */
  LESSER_THAN_EQUAL_TO(6),
  /**
   * Each entry's number is what goes on the wire, so renumbering an entry changes the meaning of
   * messages already in use.
   */
  ;

  /**
   * <pre>
   * = 
   * </pre>
   *
   * <code>EQUAL_TO = 1;</code>
   */
  public static final int EQUAL_TO_VALUE = 1;
  /**
   * <pre>
   * != 
   * </pre>
   *
   * <code>NOT_EQUAL_TO = 2;</code>
   */
  public static final int NOT_EQUAL_TO_VALUE = 2;
  /**
   * <pre>
   * &gt; 
   * </pre>
   *
   * <code>GREATER_THAN = 3;</code>
   */
  public static final int GREATER_THAN_VALUE = 3;
  /**
   * <pre>
   * &gt;= 
   * </pre>
   *
   * <code>GREATER_THAN_EQUAL_TO = 4;</code>
   */
  public static final int GREATER_THAN_EQUAL_TO_VALUE = 4;
  /**
   * <pre>
   * &lt; 
   * </pre>
   *
   * <code>LESSER_THAN = 5;</code>
   */
  public static final int LESSER_THAN_VALUE = 5;
  /**
   * <pre>
   * &lt;= 
   * </pre>
   *
   * <code>LESSER_THAN_EQUAL_TO = 6;</code>
   */
  public static final int LESSER_THAN_EQUAL_TO_VALUE = 6;


  /**
   * Returns the wire number, e.g. GREATER_THAN gives 3, not its ordinal 2.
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
  public static RequestModifyOrderOuterClass$RequestModifyOrder$Condition valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestModifyOrderOuterClass$RequestModifyOrder$Condition forNumber(int value) {
    // Numbers outside 1 to 6, including 0 and negatives, give null rather than an exception, so
    // callers must check for null.
    switch (value) {
      case 1: return EQUAL_TO;
      case 2: return NOT_EQUAL_TO;
      case 3: return GREATER_THAN;
      case 4: return GREATER_THAN_EQUAL_TO;
      case 5: return LESSER_THAN;
      case 6: return LESSER_THAN_EQUAL_TO;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestModifyOrderOuterClass$RequestModifyOrder$Condition>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * A single shared lookup that defers to forNumber, so it agrees with the switch and also yields
   * null for unknown numbers.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestModifyOrderOuterClass$RequestModifyOrder$Condition> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestModifyOrderOuterClass$RequestModifyOrder$Condition>() {
          public RequestModifyOrderOuterClass$RequestModifyOrder$Condition findValueByNumber(int number) {
            return RequestModifyOrderOuterClass$RequestModifyOrder$Condition.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return ModifyOrderConditionVerifier.INSTANCE;
  }

  private static final class ModifyOrderConditionVerifier implements 
           com.google.protobuf.Internal.EnumVerifier { 
              static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ModifyOrderConditionVerifier();
              @java.lang.Override
              public boolean isInRange(int number) {
                // A number is in range only if forNumber knows it; when a new entry is added to
                // the switch, this check accepts it too.
                return RequestModifyOrderOuterClass$RequestModifyOrder$Condition.forNumber(number) != null;
              }
            };

  private final int value;

  private RequestModifyOrderOuterClass$RequestModifyOrder$Condition(int value) {
    this.value = value;
  }
}
