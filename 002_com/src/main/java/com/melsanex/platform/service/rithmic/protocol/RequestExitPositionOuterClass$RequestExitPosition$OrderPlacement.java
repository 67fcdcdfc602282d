/*
 * Maps the wire numbers 1 and 2 to the MANUAL and AUTO constants and back for the protobuf lite
 * runtime. forNumber is the single lookup: valueOf, the shared value map and the verifier all call
 * it. An unknown number therefore gives null, or "not in range" from the verifier, in every path.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement
    implements Internal.EnumLite {
  /**
   * <code>MANUAL = 1;</code>
   */
  MANUAL(1),
  /**
   * <code>AUTO = 2;</code>
   */
  AUTO(2),
  ;

  /**
   * <code>MANUAL = 1;</code>
   */
  public static final int MANUAL_VALUE = 1;
  /**
   * <code>AUTO = 2;</code>
   */
  public static final int AUTO_VALUE = 2;


  @java.lang.Override
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The number of the enum to look for.
   * @return The enum associated with the given number.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement valueOf(int value) {
    return forNumber(value);
  }

  public static RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement forNumber(int value) {
    switch (value) {
      case 1: return MANUAL;
      case 2: return AUTO;
      // Any number other than 1 or 2, such as 0 or 3, returns null instead of throwing, so callers
      // must check the result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * One shared instance is handed out by internalGetValueMap, and each lookup it does delegates to
   * forNumber.
   */
  private static final Internal.EnumLiteMap<
      RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement> internalValueMap =
        new Internal.EnumLiteMap<RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement>() {
          public RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement findValueByNumber(int number) {
            return RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement.forNumber(number);
          }
        };

  public static Internal.EnumVerifier 
      internalGetVerifier() {
    return RequestExitPositionOrderPlacementVerifier.INSTANCE;
  }

  private static final class RequestExitPositionOrderPlacementVerifier implements 
           Internal.EnumVerifier { 
              static final Internal.EnumVerifier           INSTANCE = new RequestExitPositionOrderPlacementVerifier();
    @java.lang.Override
              public boolean isInRange(int number) {
                        // A number counts as in range only when forNumber finds a constant, so 2
                        // gives true and 5 gives false.
                        return RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement.forNumber(number) != null;
                      }
  };

  /**
   * Holds the wire number passed to the constructor, which getNumber returns; for example, AUTO
   * gives 2.
   */
  private final int value;

  private RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement(int value) {
    this.value = value;
  }
}
