package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Both the built message and its builder implement these getters, so read-only code can accept
 * either one.
 */
public interface Orderrouting$CreateUDSResponseOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * @return The requestId.
   */
  String getRequestId();
  /**
   * @return The bytes for requestId.
   */
  ByteString
      getRequestIdBytes();

  /**
   * @return The statusDetail.
   */
  String getStatusDetail();
  /**
   * @return The bytes for statusDetail.
   */
  ByteString
      getStatusDetailBytes();

  /**
   * @return The marketRef.
   */
  String getMarketRef();
  /**
   * @return The bytes for marketRef.
   */
  ByteString
      getMarketRefBytes();

  /**
   * @return The enum numeric value on the wire for udsStatus.
   */
  int getUdsStatusValue();
  /**
   * @return The udsStatus.
   */
  Enums$UDSStatus getUdsStatus();
}
