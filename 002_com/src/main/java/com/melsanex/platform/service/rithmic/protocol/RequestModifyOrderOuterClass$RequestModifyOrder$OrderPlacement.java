package com.melsanex.platform.service.rithmic.protocol;

/**
 * Says whether the order was placed by hand (1) or automatically (2); no entry has number 0.
 */
public enum RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>MANUAL = 1;</code>
   */
  MANUAL(1),
  /**
   * <code>AUTO = 2;</code>
   */
  AUTO(2),
  /**
   * The numbers are wire values; changing one makes stored or sent messages decode as the other
   * entry.
   */
  ;

  /**
   * <code>MANUAL = 1;</code>
   */
  public static final int MANUAL_VALUE = 1;
  /**
   * <code>AUTO = 2;</code>
   */
  public static final int AUTO_VALUE = 2;


  /**
   * Gives the wire number, e.g. AUTO gives 2.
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
  public static RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement forNumber(int value) {
    // Anything but 1 or 2 gives null, so a number from a newer peer reads as null here.
    switch (value) {
      case 1: return MANUAL;
      case 2: return AUTO;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Shared lookup that defers to forNumber, so both agree on which numbers are known.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement>() {
          public RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement findValueByNumber(int number) {
            return RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return ModifyOrderPlacementVerifier.INSTANCE;
  }

  private static final class ModifyOrderPlacementVerifier implements 
           com.google.protobuf.Internal.EnumVerifier { 
              static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ModifyOrderPlacementVerifier();
              @java.lang.Override
              public boolean isInRange(int number) {
                // True only for 1 and 2, the numbers forNumber maps.
                return RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement.forNumber(number) != null;
              }
            };

  private final int value;

  private RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement(int value) {
    this.value = value;
  }
}
