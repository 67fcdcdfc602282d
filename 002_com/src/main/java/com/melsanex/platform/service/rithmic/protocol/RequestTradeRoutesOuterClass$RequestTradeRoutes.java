package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public  final class RequestTradeRoutesOuterClass$RequestTradeRoutes extends
    GeneratedMessageLite<
        RequestTradeRoutesOuterClass$RequestTradeRoutes, 
			RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder> implements
    RequestTradeRoutesOuterClass$RequestTradeRoutesOrBuilder {
  private RequestTradeRoutesOuterClass$RequestTradeRoutes() {
    userMsg_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
  public int getTemplateId() {
    return templateId_;
  }
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private Internal.ProtobufList<String> userMsg_;
  @Override
  public java.util.List<String>
      getUserMsgList() {
    return userMsg_;
  }
  @Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  @Override
  public String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable() {
    Internal.ProtobufList<String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  final void setUserMsg(
      int index, String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  final void addUserMsg(
      String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  final void addAllUserMsg(
      Iterable<String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int SUBSCRIBE_FOR_UPDATES_FIELD_NUMBER = 154352;
  private boolean subscribeForUpdates_;
  @Override
  public boolean hasSubscribeForUpdates() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @Override
  public boolean getSubscribeForUpdates() {
    return subscribeForUpdates_;
  }
  final void setSubscribeForUpdates(boolean value) {
    bitField0_ |= 0x00000002;
    subscribeForUpdates_ = value;
  }
  final void clearSubscribeForUpdates() {
    bitField0_ = (bitField0_ & ~0x00000002);
    subscribeForUpdates_ = false;
  }

  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder newBuilder() {
    return (RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder newBuilder(RequestTradeRoutesOuterClass$RequestTradeRoutes prototype) {
    return (RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestTradeRoutesOuterClass$RequestTradeRoutes();
      }
      case NEW_BUILDER: {
        return new RequestTradeRoutesOuterClass$RequestTradeRoutes$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userMsg_",
            "subscribeForUpdates_",
            "templateId_",
          };
          String info =
              "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0001\u0001"
              + "\ue698\u0010\u001a\ufaf0\u0012\u1007\u0001\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<RequestTradeRoutesOuterClass$RequestTradeRoutes> parser = PARSER;
        if (parser == null) {
          synchronized (RequestTradeRoutesOuterClass$RequestTradeRoutes.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestTradeRoutesOuterClass$RequestTradeRoutes>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return memoizedIsInitialized;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  static final RequestTradeRoutesOuterClass$RequestTradeRoutes DEFAULT_INSTANCE;
  static {
	  RequestTradeRoutesOuterClass$RequestTradeRoutes defaultInstance = new RequestTradeRoutesOuterClass$RequestTradeRoutes();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      RequestTradeRoutesOuterClass$RequestTradeRoutes.class, defaultInstance);
  }

  public static RequestTradeRoutesOuterClass$RequestTradeRoutes getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestTradeRoutesOuterClass$RequestTradeRoutes> PARSER;

  public static com.google.protobuf.Parser<RequestTradeRoutesOuterClass$RequestTradeRoutes> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
