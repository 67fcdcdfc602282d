/*
 * Defines the two request kinds carried in the request field, ties each to a wire number, and maps
 * numbers back to constants. forNumber is the one lookup that valueOf, the value map and the
 * verifier all call. As a result, a number it does not know yields null, or a false range check,
 * in every one of those paths alike.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request implements Internal.EnumLite {
  SUBSCRIBE(1),
  UNSUBSCRIBE(2),
  ;

  public static final int SUBSCRIBE_VALUE = 1;
  public static final int UNSUBSCRIBE_VALUE = 2;


  /**
   * Returns the number fixed at construction, for example 2 for UNSUBSCRIBE.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request valueOf(int value) {
    return forNumber(value);
  }

  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request forNumber(int value) {
    switch (value) {
      case 1: return SUBSCRIBE;
      case 2: return UNSUBSCRIBE;
      // Unknown numbers such as 0 or 3 yield null rather than throwing, so callers must check the
      // result before using it.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * A single shared map instance, returned by internalGetValueMap, that defers every lookup to
   * forNumber.
   */
  private static final Internal.EnumLiteMap<
      RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request> internalValueMap =
        new Internal.EnumLiteMap<RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request>() {
          public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request findValueByNumber(int number) {
            return RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.forNumber(number);
          }
        };

  public static Internal.EnumVerifier 
      internalGetVerifier() {
    return RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$RequestVerifier.INSTANCE;
  }

  private static final class RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$RequestVerifier implements Internal.EnumVerifier {
         static final Internal.EnumVerifier
             INSTANCE = new RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$RequestVerifier();
         @java.lang.Override
         public boolean isInRange(int number) {
           // For example, isInRange(1) is true because forNumber(1) gives SUBSCRIBE, and
           // isInRange(5) is false because forNumber(5) gives null.
           return RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.forNumber(number) != null;
         }
       };

  private final int value;

  RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request(int value) {
    this.value = value;
  }
}
