package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Each setter or clear copies the wrapped message before it changes it, so messages built earlier
 * from this builder keep their values.
 */
public final class Orderrouting$CreateUDSResponse$Builder extends GeneratedMessageLite.Builder<Orderrouting$CreateUDSResponse, Orderrouting$CreateUDSResponse$Builder> implements Orderrouting$CreateUDSResponseOrBuilder {
  Orderrouting$CreateUDSResponse$Builder() {
    // A new builder starts from the shared default instance, with empty strings and a zero status.
    super(Orderrouting$CreateUDSResponse.DEFAULT_INSTANCE);
  }


  /**
   * @return The requestId.
   */
  @Override
  public String getRequestId() {
    return instance.getRequestId();
  }

  /**
   * @return The bytes for requestId.
   */
  @Override
  public ByteString getRequestIdBytes() {
    return instance.getRequestIdBytes();
  }

  /**
   * @param value The requestId to set.
   */
  public Orderrouting$CreateUDSResponse$Builder setRequestId(
      String value) {
    // The copy must come before the write, or the change would reach the shared default instance
    // or a message already built.
    copyOnWrite();
    // A null value throws from the message's own null check after the copy has been made.
    instance.setRequestId(value);
    return this;
  }

  public Orderrouting$CreateUDSResponse$Builder clearRequestId() {
    copyOnWrite();
    instance.clearRequestId();
    return this;
  }

  /**
   * @param value The bytes for requestId to set.
   */
  public Orderrouting$CreateUDSResponse$Builder setRequestIdBytes(
      ByteString value) {
    copyOnWrite();
    // Bytes that are not valid UTF-8 are rejected here. Otherwise they are stored as a decoded
    // string.
    instance.setRequestIdBytes(value);
    return this;
  }

  /**
   * @return The statusDetail.
   */
  @Override
  public String getStatusDetail() {
    return instance.getStatusDetail();
  }

  /**
   * @return The bytes for statusDetail.
   */
  @Override
  public ByteString getStatusDetailBytes() {
    return instance.getStatusDetailBytes();
  }

  /**
   * @param value The statusDetail to set.
   */
  public Orderrouting$CreateUDSResponse$Builder setStatusDetail(
      String value) {
    copyOnWrite();
    instance.setStatusDetail(value);
    return this;
  }

  public Orderrouting$CreateUDSResponse$Builder clearStatusDetail() {
    copyOnWrite();
    instance.clearStatusDetail();
    return this;
  }

  /**
   * @param value The bytes for statusDetail to set.
   */
  public Orderrouting$CreateUDSResponse$Builder setStatusDetailBytes(
      ByteString value) {
    copyOnWrite();
    instance.setStatusDetailBytes(value);
    return this;
  }

  /**
   * @return The marketRef.
   */
  @Override
  public String getMarketRef() {
    return instance.getMarketRef();
  }

  /**
   * @return The bytes for marketRef.
   */
  @Override
  public ByteString getMarketRefBytes() {
    return instance.getMarketRefBytes();
  }

  /**
   * @param value The marketRef to set.
   */
  public Orderrouting$CreateUDSResponse$Builder setMarketRef(
      String value) {
    copyOnWrite();
    instance.setMarketRef(value);
    return this;
  }

  public Orderrouting$CreateUDSResponse$Builder clearMarketRef() {
    copyOnWrite();
    instance.clearMarketRef();
    return this;
  }

  /**
   * @param value The bytes for marketRef to set.
   */
  public Orderrouting$CreateUDSResponse$Builder setMarketRefBytes(
      ByteString value) {
    copyOnWrite();
    instance.setMarketRefBytes(value);
    return this;
  }

  /**
   * @return The enum numeric value on the wire for udsStatus.
   */
  @Override
  public int getUdsStatusValue() {
    return instance.getUdsStatusValue();
  }

  /**
   * @param value The enum numeric value on the wire for udsStatus to set.
   */
  public Orderrouting$CreateUDSResponse$Builder setUdsStatusValue(int value) {
    copyOnWrite();
    // Any int is stored, even one with no named status, so wire values from a newer peer survive
    // the round trip.
    instance.setUdsStatusValue(value);
    return this;
  }

  /**
   * @return The udsStatus.
   */
  @Override
  public Enums$UDSStatus getUdsStatus() {
    return instance.getUdsStatus();
  }

  /**
   * @param value The udsStatus to set.
   */
  public Orderrouting$CreateUDSResponse$Builder setUdsStatus(Enums$UDSStatus value) {
    copyOnWrite();
    // Only the enum's number is stored. Passing UNRECOGNIZED would fail, since it has no number to
    // give.
    instance.setUdsStatus(value);
    return this;
  }

  public Orderrouting$CreateUDSResponse$Builder clearUdsStatus() {
    // Clearing sets the status back to zero, the same value a new builder starts with.
    copyOnWrite();
    instance.clearUdsStatus();
    return this;
  }
}
