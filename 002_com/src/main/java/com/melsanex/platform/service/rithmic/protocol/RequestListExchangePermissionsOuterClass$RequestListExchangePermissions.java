package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public  final class RequestListExchangePermissionsOuterClass$RequestListExchangePermissions extends
    GeneratedMessageLite<
    RequestListExchangePermissionsOuterClass$RequestListExchangePermissions, RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder> implements
    RequestListExchangePermissionsOuterClass$RequestListExchangePermissionsOrBuilder {
  private RequestListExchangePermissionsOuterClass$RequestListExchangePermissions() {
	  userMsg_ = emptyProtobufList();
    user_ = "";
  }
  // Bit 0 marks templateId_ as set, bit 1 marks user_ as set.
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
  public List<String>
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
  public ByteString
      getUserMsgBytes(int index) {
    return ByteString.copyFromUtf8(userMsg_.get(index));
  }
  // Replaces a shared immutable list with a mutable copy before it is changed.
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
    AbstractMessageLite.addAll(
        values, userMsg_);
  }
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  final void addUserMsgBytes(
      ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int USER_FIELD_NUMBER = 154220;
  private String user_;
  @Override
  public boolean hasUser() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @Override
  public String getUser() {
    return user_;
  }
  @Override
  public ByteString
      getUserBytes() {
    return ByteString.copyFromUtf8(user_);
  }
  final void setUser(
      String value) {
    value.getClass();
bitField0_ |= 0x00000002;
    user_ = value;
  }
  final void clearUser() {
    bitField0_ = bitField0_ & ~0x00000002;
    user_ = getDefaultInstance().getUser();
  }
  final void setUserBytes(
      ByteString value) {
    user_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }



  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(
	  ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(
		  ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder newBuilder() {
    return (RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder newBuilder(RequestListExchangePermissionsOuterClass$RequestListExchangePermissions prototype) {
    return (RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestListExchangePermissionsOuterClass$RequestListExchangePermissions();
      }
      case NEW_BUILDER: {
        return new RequestListExchangePermissionsOuterClass$RequestListExchangePermissions$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userMsg_",
      	  "user_",
            "templateId_",
          };
          String info =
              "\u0001\u0003\0\u0001\ue698\u0010\ufb63\u0012\u0003\0\u0001\u0001\ue698\u0010\u001a\ufa6c\u0012\u1008\u0001\ufb63\u0012\u1504\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<RequestListExchangePermissionsOuterClass$RequestListExchangePermissions> parser = PARSER;
        if (parser == null) {
          synchronized (RequestListExchangePermissionsOuterClass$RequestListExchangePermissions.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<RequestListExchangePermissionsOuterClass$RequestListExchangePermissions>(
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


  static final RequestListExchangePermissionsOuterClass$RequestListExchangePermissions DEFAULT_INSTANCE;
  static {
	  RequestListExchangePermissionsOuterClass$RequestListExchangePermissions defaultInstance = new RequestListExchangePermissionsOuterClass$RequestListExchangePermissions();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
    		RequestListExchangePermissionsOuterClass$RequestListExchangePermissions.class, defaultInstance);
  }

  public static RequestListExchangePermissionsOuterClass$RequestListExchangePermissions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<RequestListExchangePermissionsOuterClass$RequestListExchangePermissions> PARSER;

  public static Parser<RequestListExchangePermissionsOuterClass$RequestListExchangePermissions> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
