package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class Orderrouting$CreateUDSResponse extends GeneratedMessageLite<Orderrouting$CreateUDSResponse, Orderrouting$CreateUDSResponse$Builder> implements Orderrouting$CreateUDSResponseOrBuilder {
  private Orderrouting$CreateUDSResponse() {
    super();
    requestId_ = "";
    statusDetail_ = "";
    marketRef_ = "";
  }
  public static final int REQUEST_ID_FIELD_NUMBER = 1;
  private String requestId_;
  /**
   * @return The requestId.
   */
  @Override
  public String getRequestId() {
    return requestId_;
  }
  /**
   * @return The bytes for requestId.
   */
  @Override
  public ByteString getRequestIdBytes() {
    return ByteString.copyFromUtf8(requestId_);
  }
  /**
   * @param value The requestId to set.
   */
  final void setRequestId(String value) {
    Objects.requireNonNull(value);
    
    requestId_ = value;
  }
  final void clearRequestId() {
    
    requestId_ = getDefaultInstance().getRequestId();
  }
  /**
   * @param value The bytes for requestId to set.
   */
  final void setRequestIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
      requestId_ = value.toStringUtf8();
    
  }

  public static final int STATUS_DETAIL_FIELD_NUMBER = 2;
  private String statusDetail_;
  /**
   * @return The statusDetail.
   */
  @Override
  public String getStatusDetail() {
    return statusDetail_;
  }
  /**
   * @return The bytes for statusDetail.
   */
  @Override
  public ByteString getStatusDetailBytes() {
    return ByteString.copyFromUtf8(statusDetail_);
  }
  /**
   * @param value The statusDetail to set.
   */
  final void setStatusDetail(String value) {
    Objects.requireNonNull(value);
    
    statusDetail_ = value;
  }
  final void clearStatusDetail() {
    
    statusDetail_ = getDefaultInstance().getStatusDetail();
  }
  /**
   * @param value The bytes for statusDetail to set.
   */
  final void setStatusDetailBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
      statusDetail_ = value.toStringUtf8();
    
  }

  public static final int MARKETREF_FIELD_NUMBER = 3;
  private String marketRef_;
  /**
   * @return The marketRef.
   */
  @Override
  public String getMarketRef() {
    return marketRef_;
  }
  /**
   * @return The bytes for marketRef.
   */
  @Override
  public ByteString getMarketRefBytes() {
    return ByteString.copyFromUtf8(marketRef_);
  }
  /**
   * @param value The marketRef to set.
   */
  final void setMarketRef(String value) {
    Objects.requireNonNull(value);
    
    marketRef_ = value;
  }
  final void clearMarketRef() {
    
    marketRef_ = getDefaultInstance().getMarketRef();
  }
  /**
   * @param value The bytes for marketRef to set.
   */
  final void setMarketRefBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
      marketRef_ = value.toStringUtf8();
    
  }

  public static final int UDS_STATUS_FIELD_NUMBER = 4;
  private int udsStatus_;
  /**
   * @return The enum numeric value on the wire for udsStatus.
   */
  @Override
  public int getUdsStatusValue() {
    return udsStatus_;
  }
  /**
   * @return The udsStatus.
   */
  @Override
  public Enums$UDSStatus getUdsStatus() {
    Enums$UDSStatus result = Enums$UDSStatus.forNumber(udsStatus_);
    return result == null ? Enums$UDSStatus.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for udsStatus to set.
   */
  final void setUdsStatusValue(int value) {
      udsStatus_ = value;
  }
  /**
   * @param value The udsStatus to set.
   */
  final void setUdsStatus(Enums$UDSStatus value) {
    udsStatus_ = value.getNumber();
    
  }
  final void clearUdsStatus() {
    
    udsStatus_ = 0;
  }

  public static Orderrouting$CreateUDSResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$CreateUDSResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$CreateUDSResponse parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$CreateUDSResponse parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$CreateUDSResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$CreateUDSResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$CreateUDSResponse parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$CreateUDSResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$CreateUDSResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$CreateUDSResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$CreateUDSResponse parseFrom(CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$CreateUDSResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$CreateUDSResponse$Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$CreateUDSResponse$Builder newBuilder(Orderrouting$CreateUDSResponse prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$CreateUDSResponse();
      }
      case NEW_BUILDER: {
        return new Orderrouting$CreateUDSResponse$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "requestId_",
            "statusDetail_",
            "marketRef_",
            "udsStatus_",
          };
          String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Orderrouting$CreateUDSResponse> parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$CreateUDSResponse.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<Orderrouting$CreateUDSResponse>(
                          DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
    case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
    }
    throw null;
  }


  static final Orderrouting$CreateUDSResponse DEFAULT_INSTANCE;
  static {
    Orderrouting$CreateUDSResponse defaultInstance = new Orderrouting$CreateUDSResponse();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$CreateUDSResponse.class, defaultInstance);
  }

  public static Orderrouting$CreateUDSResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Orderrouting$CreateUDSResponse> PARSER;

  public static Parser<Orderrouting$CreateUDSResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
